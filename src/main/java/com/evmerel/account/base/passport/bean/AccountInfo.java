/*
 * Holds account data that Gson reads from JSON and that is handed on as an Android Bundle.
 * parseAccountInfo turns a JSON string into an instance and never returns null.
 * getBundledAccountInfo writes the fields back to JSON and copies each top-level value into a
 * Bundle. Some accessors change the object's own fields as they run: getAccountName copies name
 * into account_name, and both parseAccountInfo and getBundledAccountInfo fill vivoToken from
 * authtoken. Call order therefore changes later reads.
 */
package com.evmerel.account.base.passport.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountInfo implements Serializable {

    private static final String TAG = "AccountInfo";
    /**
     * Fixed stream id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("account_name")
    String account_name;
    @Expose
    @SerializedName("accountNameType")
    String accountNameType;
    @SerializedName("accountpwd")
    String accountpwd;
    @Expose
    @SerializedName("authtoken")
    String authtoken;
    @Expose
    @SerializedName("email")
    String email;
    @Expose
    @SerializedName("encryptEmail")
    String email_encrypt;
    @Expose
    @SerializedName("hasEmail")
    String hasEmail;
    @Expose
    @SerializedName("hasPhone")
    String hasPhoneNum;
    @Expose
    @SerializedName("hasPwdPro")
    String hasPwdPro;
    @Expose
    @SerializedName("id")
    String id;
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("openid")
    String openid;
    @Expose
    @SerializedName("pcstoken")
    String pcsToken;
    @Expose
    @SerializedName("phonenum")
    String phoneNum;
    @Expose
    @SerializedName("encryptPhone")
    String phoneNum_encrypt;
    @Expose
    @SerializedName("question")
    String question;
    @Expose
    @SerializedName("retrievedinfo")
    String retrievedinfo;
    @Expose
    @SerializedName("sk")
    String sk;
    @Expose
    @SerializedName("tokenUpTime")
    String tokenUptime;
    @Expose
    @SerializedName("upemail")
    String upemail;
    @Expose
    @SerializedName("uppwd")
    String uppwd;
    @Expose
    @SerializedName("uuid")
    String uuid;
    /**
     * With serialize = false, the field can be read from JSON but is left out of the JSON, and so
     * the Bundle, that getBundledAccountInfo builds.
     */
    @Expose(serialize = false)
    @SerializedName("logintimeinfo")
    String logintimeinfo;
    /**
     * The keys "vivotoken" and "vivoToken" differ only in case and map to separate fields. This
     * one is read and written only through getVivotoken and setVivotoken.
     */
    @Expose
    @SerializedName("vivotoken")
    String vivotoken;
    /**
     * This field sits behind getVivoTokenOld and setVivoTokenOld. It is the only token that gets
     * backfilled from authtoken.
     */
    @Expose
    @SerializedName("vivoToken")
    String vivoToken;
    @Expose
    @SerializedName("regionCode")
    String mRegionCode;

    /**
     * 解析用于账户同步的accountinfo
     *
     * @param accountInfoStr 账户信息json
     * @return 解析失败或入参为空时返回新建的空AccountInfo
     */
    public static AccountInfo parseAccountInfo(String accountInfoStr) {
        // Starts as null so that a parse which fails before assignment falls through to the
        // empty-instance fallback below.
        AccountInfo accountInfo = null;

        try {
            // Gson returns null for null or empty input, so the next line throws
            // NullPointerException. Malformed JSON throws a syntax exception. The empty catch
            // swallows both.
            accountInfo = new Gson().fromJson(accountInfoStr, AccountInfo.class);
            // Backfill example: {"authtoken":"abc"} with no "vivoToken" key gives vivoToken =
            // "abc". A vivoToken that is present and non-empty is kept.
            if (TextUtils.isEmpty(accountInfo.getVivoTokenOld())) {
                accountInfo.setVivoTokenOld(accountInfo.getAuthtoken());
            }
        } catch (Exception e) {
        }

        // Callers always get an object back. After a failed parse every field is null.
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
        }
        return accountInfo;
    }

    /**
     * Lazy fallback that writes to the field. Once account_name has been filled from name, a later
     * setName does not change what this returns, because the field is no longer empty.
     */
    public String getAccountName() {
        if (TextUtils.isEmpty(account_name)) {
            account_name = name;
        }
        return account_name;
    }

    public void setAccountName(String accountName) {
        this.account_name = accountName;
    }

    public String getAccountNameType() {
        return accountNameType;
    }

    public void setAccountNameType(String accountNameType) {
        this.accountNameType = accountNameType;
    }

    public String getAccountpwd() {
        return accountpwd;
    }

    public void setAccountpwd(String accountpwd) {
        this.accountpwd = accountpwd;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailEncrypt() {
        return email_encrypt;
    }

    public void setEmailEncrypt(String emailEncrypt) {
        this.email_encrypt = emailEncrypt;
    }

    public String getHasEmail() {
        return hasEmail;
    }

    public void setHasEmail(String hasEmail) {
        this.hasEmail = hasEmail;
    }

    public String getHasPhoneNum() {
        return hasPhoneNum;
    }

    public void setHasPhoneNum(String hasPhoneNum) {
        this.hasPhoneNum = hasPhoneNum;
    }

    public String getHasPwdPro() {
        return hasPwdPro;
    }

    public void setHasPwdPro(String hasPwdPro) {
        this.hasPwdPro = hasPwdPro;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPcsToken() {
        return pcsToken;
    }

    public void setPcsToken(String pcsToken) {
        this.pcsToken = pcsToken;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNumEncrypt() {
        return phoneNum_encrypt;
    }

    public void setPhoneNumEncrypt(String phoneNumEncrypt) {
        this.phoneNum_encrypt = phoneNumEncrypt;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getRetrievedinfo() {
        return retrievedinfo;
    }

    public void setRetrievedinfo(String retrievedinfo) {
        this.retrievedinfo = retrievedinfo;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public String getTokenUptime() {
        return tokenUptime;
    }

    public void setTokenUptime(String tokenUptime) {
        this.tokenUptime = tokenUptime;
    }

    public String getUpemail() {
        return upemail;
    }

    public void setUpemail(String upemail) {
        this.upemail = upemail;
    }

    public String getUppwd() {
        return uppwd;
    }

    public void setUppwd(String uppwd) {
        this.uppwd = uppwd;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLogintimeinfo() {
        return logintimeinfo;
    }

    public void setLogintimeinfo(String logintimeinfo) {
        this.logintimeinfo = logintimeinfo;
    }

    public String getVivotoken() {
        return vivotoken;
    }

    public void setVivotoken(String vivotoken) {
        this.vivotoken = vivotoken;
    }

    /**
     * Reads the field mapped to the JSON key "vivoToken", not the lowercase "vivotoken" field.
     */
    public String getVivoTokenOld() {
        return vivoToken;
    }

    public void setVivoTokenOld(String vivoTokenOld) {
        this.vivoToken = vivoTokenOld;
    }

    public String getRegionCode() {
        return mRegionCode;
    }

    public void setRegionCode(String regionCode) {
        mRegionCode = regionCode;
    }

    public Bundle getBundledAccountInfo() {
        // account_name 以 name 为准
        account_name = name;
        // vivoToken 为空时用 authtoken 代替
        if (TextUtils.isEmpty(vivoToken)) {
            vivoToken = authtoken;
        }
        Bundle bundle = new Bundle();
        // excludeFieldsWithoutExposeAnnotation drops accountpwd, and the Expose settings drop
        // logintimeinfo and every field added by AccountInfoEx.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonStr = gson.toJson(this);
        try {
            JSONObject jObject = new JSONObject(jsonStr);
            Iterator<String> keys = jObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jObject.opt(key);
                // Skips empty keys and values that opt returns as null.
                if (!TextUtils.isEmpty(key) && null != value) {
                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (Long) value);
                    } else if (value instanceof Short) {
                        bundle.putShort(key, (Short) value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (Float) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (Double) value);
                    } else if (value instanceof Byte) {
                        bundle.putByte(key, (Byte) value);
                    }
                }
            }
        } catch (Exception e) {

        }
        return bundle;
    }
}
