/*
 * Holds a picture captcha's picUrl and randomNum as read by Gson, with plain accessors.
 * AccountInfoEx uses the same two keys, so one JSON object can fill either class.
 */
package com.evmerel.account.base.passport.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Desc ：图片验证码信息
 */
public class VerificationCode {

    @SerializedName("picUrl")
    private String mPicUrl;
    @SerializedName("randomNum")
    private String mRandomNum;

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public String getRandomNum() {
        return mRandomNum;
    }

    public void setRandomNum(String randomNum) {
        mRandomNum = randomNum;
    }
}
