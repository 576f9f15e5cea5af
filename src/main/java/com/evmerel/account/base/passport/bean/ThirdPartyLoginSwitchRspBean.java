/*
 * Gson-mapped response for third-party login switches and bindings. It holds a main switch string,
 * a list of per-app entries and an authAppRandomNum value. Unlike AuthLoginSwitchRspBean, each
 * entry keeps authAppType as a String and adds the bind result and a nickname. Entries provide
 * toString for readable output.
 */
package com.evmerel.account.base.passport.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Desc ： 第三方登录接口返回的数据
 */
public class ThirdPartyLoginSwitchRspBean {

    @SerializedName("mainSwitch")
    String mMainSwitch;
    @SerializedName("list")
    List<ThirdPartyLoginSwitchListBean> mThirdPartyLoginSwitchListBeans;
    @SerializedName("authAppRandomNum")
    String mAuthAppRandomNum;

    public String getMainSwitch() {
        return mMainSwitch;
    }

    public void setMainSwitch(String mainSwitch) {
        mMainSwitch = mainSwitch;
    }

    public List<ThirdPartyLoginSwitchListBean> getThirdPartyLoginSwitchListBeans() {
        return mThirdPartyLoginSwitchListBeans;
    }

    public void setThirdPartyLoginSwitchListBeans(List<ThirdPartyLoginSwitchListBean> thirdPartyLoginSwitchListBeans) {
        mThirdPartyLoginSwitchListBeans = thirdPartyLoginSwitchListBeans;
    }

    public String getAuthAppRandomNum() {
        return mAuthAppRandomNum;
    }

    public void setAuthAppRandomNum(String authAppRandomNum) {
        mAuthAppRandomNum = authAppRandomNum;
    }


    /**
     * Every field is a String. When the JSON gives a number, such as "authAppType": 3, Gson stores
     * it as the text "3", so comparisons must be done on strings.
     */
    public static class ThirdPartyLoginSwitchListBean {

        /**
         * 授权App类型
         */
        @SerializedName("authAppType")
        String mAuthAppType;
        /**
         * 二级开关
         */
        @SerializedName("subSwitch")
        String mSwitch;
        /**
         * 描述，用于显示
         */
        @SerializedName("desc")
        String mDesc;
        /**
         * 绑定结果
         */
        @SerializedName("bindResult")
        String mBindResult;
        /**
         * 第三方昵称
         */
        @SerializedName("nickName")
        String mNickName;

        public String getAuthAppType() {
            return mAuthAppType;
        }

        public void setAuthAppType(String authAppType) {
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

        public String getBindResult() {
            return mBindResult;
        }

        public void setBindResult(String bindResult) {
            mBindResult = bindResult;
        }

        public String getNickName() {
            return mNickName;
        }

        public void setNickName(String nickName) {
            mNickName = nickName;
        }

        @Override
        public String toString() {
            // Each field is wrapped in single quotes, and null fields print as 'null'. A missing
            // value therefore shows as the word null, not as an empty string.
            return "ThirdPartyLoginSwitchListBean{" +
                    "mAuthAppType='" + mAuthAppType + '\'' +
                    ", mSwitch='" + mSwitch + '\'' +
                    ", mDesc='" + mDesc + '\'' +
                    ", mBindResult='" + mBindResult + '\'' +
                    ", mNickName='" + mNickName + '\'' +
                    '}';
        }
    }
}
