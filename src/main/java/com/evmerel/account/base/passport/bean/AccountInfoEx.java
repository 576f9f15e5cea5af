/*
 * Extends AccountInfo with extra fields returned at login: account variants, avatar, flags,
 * captcha data and random numbers. Every added field is @Expose(serialize = false). Gson fills
 * them when it reads JSON, but getBundledAccountInfo never writes them to the Bundle. Several int
 * flags are exposed as booleans that are true only when the value is exactly 1.
 */
package com.evmerel.account.base.passport.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Desc ： 登录会用到的一些额外数据
 */
public class AccountInfoEx extends AccountInfo {

    @Expose(serialize = false)
    @SerializedName("bizzCode")
    String bizzCode;
    @Expose(serialize = false)
    @SerializedName("account")
    String account;
    @Expose(serialize = false)
    @SerializedName("encryptAccount")
    String encryptAccount;
    @Expose(serialize = false)
    @SerializedName("avatar")
    String avatar;
    /**
     * isSupportFastLogin is true only for 1. A missing key leaves 0, which reads as false, and any
     * other value such as 2 is also false.
     */
    @Expose(serialize = false)
    @SerializedName("fastLoginFlag")
    int fastLoginFlag;
    /**
     * A boolean field, so a missing "simplePwdFlag" key leaves it false.
     */
    @Expose(serialize = false)
    @SerializedName("simplePwdFlag")
    boolean simplePwdFlag;
    @Expose(serialize = false)
    @SerializedName("simplePwdNoteBox")
    int simplePwdNoteBox;
    @Expose(serialize = false)
    @SerializedName("maskAccount")
    String maskAccount;
    /**
     * Starts at 1, and the implicit no-arg constructor keeps that value when Gson finds no
     * "idVerifyFlag" key. getVerifyFlag is then true unless the response sends a value other than
     * 1, such as 0.
     */
    @Expose(serialize = false)
    @SerializedName("idVerifyFlag") // 是否已实名认证
    int verifyFlag = 1;
    @Expose(serialize = false)
    @SerializedName("codeType")
    String codeType;
    /**
     * isReplayAccount is true only when "isReplayNum" equals 1. When the key is missing the int
     * stays 0.
     */
    @Expose(serialize = false)
    @SerializedName("isReplayNum")
    int isReplayNum;
    @Expose(serialize = false)
    @SerializedName("secretUUID")
    String mSecretUUID;
    @Expose(serialize = false)
    @SerializedName("picUrl")
    String picUrl;
    /**
     * Uses the same "picUrl" and "randomNum" keys as VerificationCode, so one captcha JSON object
     * can fill either class.
     */
    @Expose(serialize = false)
    @SerializedName("randomNum")
    String randomNum;
    @Expose(serialize = false)
    @SerializedName("authAppRandomNum")
    String mAuthAppRandomNum;

    public String getBizzCode() {
        return bizzCode;
    }

    public void setBizzCode(String bizzCode) {
        this.bizzCode = bizzCode;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEncryptAccount() {
        return encryptAccount;
    }

    public void setEncryptAccount(String encryptAccount) {
        this.encryptAccount = encryptAccount;
    }

    /**
     * avatar and maskAccount have getters but no setters. Gson sets them while reading JSON, and
     * code in the same package can set them through the package-private fields.
     */
    public String getAvatar() {
        return avatar;
    }

    public boolean isSupportFastLogin() {
        return fastLoginFlag == 1;
    }

    public boolean getVerifyFlag() {
        return verifyFlag == 1;
    }

    public boolean getSimplePwdFlag() {
        return simplePwdFlag;
    }

    public void setSimplePwdFlag(boolean simplePwdFlag) {
        this.simplePwdFlag = simplePwdFlag;
    }

    public int getSimplePwdNoteBox() {
        return simplePwdNoteBox;
    }

    public void setSimplePwdNoteBox(int simplePwdNoteBox) {
        this.simplePwdNoteBox = simplePwdNoteBox;
    }

    public String getMaskAccount() {
        return maskAccount;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public boolean isReplayAccount() {
        return isReplayNum == 1;
    }

    public String getSecretUUID() {
        return mSecretUUID;
    }

    public void setSecretUUID(String secretUUID) {
        mSecretUUID = secretUUID;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public String getAuthAppRandomNum() {
        return mAuthAppRandomNum;
    }

    public void setAuthAppRandomNum(String authAppRandomNum) {
        mAuthAppRandomNum = authAppRandomNum;
    }
}
