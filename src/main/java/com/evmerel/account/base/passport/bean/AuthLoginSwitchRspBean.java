/*
 * Gson maps this third-party login switch response: a main switch string and a list of per-app
 * entries, each holding an int app type, a sub-switch and a description. No field carries @Expose,
 * so a Gson built with Expose filtering would skip them all.
 */
package com.evmerel.account.base.passport.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Desc ： 第三方登录接口返回的数据
 */
public class AuthLoginSwitchRspBean {

    /**
     * Stays null when the response has no "list" key. The getter returns this same list object.
     */
    @SerializedName("list")
    List<AuthSwitchListBean> mThirdPartyLoginSwitchListBeans;
    @SerializedName("mainSwitch")
    String mMainSwitch;

    public List<AuthSwitchListBean> getAuthLoginSwitchListBeans() {
        return mThirdPartyLoginSwitchListBeans;
    }

    /**
     * The setter's name differs from the getter's, but both use the same field.
     */
    public void setThirdPartyLoginSwitchListBeans(List<AuthSwitchListBean> thirdPartyLoginSwitchListBeans) {
        mThirdPartyLoginSwitchListBeans = thirdPartyLoginSwitchListBeans;
    }

    public String getMainSwitch() {
        return mMainSwitch;
    }

    public void setMainSwitch(String mainSwitch) {
        mMainSwitch = mainSwitch;
    }

    /**
     * Here "authAppType" is read as an int, while ThirdPartyLoginSwitchRspBean reads the same key
     * as a String. A non-numeric value fails parsing in this class only.
     */
    public static class AuthSwitchListBean {

        @SerializedName("authAppType")
        int mAuthAppType;
        @SerializedName("subSwitch")
        String mSwitch;
        @SerializedName("desc")
        String mDesc;

        public int getAuthAppType() {
            return mAuthAppType;
        }

        public void setAuthAppType(int authAppType) {
            mAuthAppType = authAppType;
        }

        public String getSwitch() {
            return mSwitch;
        }

        public void setSwitch(String aSwitch) {
            mSwitch = aSwitch;
        }

        public String getDesc() {
            return mDesc;
        }

        public void setDesc(String desc) {
            mDesc = desc;
        }

    }
}
