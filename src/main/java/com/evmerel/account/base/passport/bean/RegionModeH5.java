/*
 * Gson-mapped region entry from a region picker: a numeric code, a region code, a display name and
 * a phone prefix. The class holds plain getters and setters with no logic.
 */
package com.evmerel.account.base.passport.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Desc ： 地区选择的代码
 */
public class RegionModeH5 {

    @SerializedName("code")
    private int mCode;
    @SerializedName("regionCode")
    private String mRegionCode; //地区编码
    @SerializedName("regionName")
    private String mRegionName; //地区名字
    @SerializedName("regionPhoneCode")
    private String mRegionPhoneCode;//区域码

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getRegionCode() {
        return mRegionCode;
    }

    public void setRegionCode(String regionCode) {
        mRegionCode = regionCode;
    }

    public String getRegionName() {
        return mRegionName;
    }

    public void setRegionName(String regionName) {
        mRegionName = regionName;
    }

    public String getRegionPhoneCode() {
        return mRegionPhoneCode;
    }

    public void setRegionPhoneCode(String regionPhoneCode) {
        mRegionPhoneCode = regionPhoneCode;
    }
}
