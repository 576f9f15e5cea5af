/*
 * Generic response envelope. The business payload goes in mData, next to the status fields code,
 * retcode, msg and stat. Only mData is serializable in an Expose-filtering Gson; the status fields
 * are read-only (serialize = false).
 */
package com.evmerel.account.base.passport.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 业务数据返回
 */
public final class DataRsp<T> {// 泛型

    /**
     * Sentinel default for code and retCode. When the response lacks "code" or "retcode", the
     * getters return -99999 instead of 0. The implicit no-arg constructor keeps this initial value
     * when Gson parses.
     */
    private static final int DEFAULT_CODE = -99999;
    @Expose
    @SerializedName("data")
    public T mData;// 返回具体业务数据类
    @Expose(serialize = false)
    @SerializedName("retcode")
    protected int mRetCode = DEFAULT_CODE;
    @Deprecated
    @Expose(serialize = false)
    @SerializedName("stat")
    public int mStat;
    @Expose(serialize = false)
    @SerializedName("msg")
    protected String mMsg;
    @Expose(serialize = false)
    @SerializedName("code")
    protected int mCode = DEFAULT_CODE;

    public int getCode() {
        return mCode;
    }

    /**
     * 返回业务数据类
     */
    public T getData() {
        return mData;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getRetCode() {
        return mRetCode;
    }

    @Deprecated
    public int getStat() {
        return mStat;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setData(T data) {
        mData = data;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public void setRetCode(int retCode) {
        mRetCode = retCode;
    }

    public void setStat(int stat) {
        mStat = stat;
    }

    @Override
    public String toString() {
        // Prints mData through its own toString, so the output's detail depends on the payload
        // class.
        return "DataRsp{" +
                "mCode=" + mCode +
                ", mRetCode=" + mRetCode +
                ", mStat=" + mStat +
                ", mMsg='" + mMsg + '\'' +
                ", mData=" + mData +
                '}';
    }
}
