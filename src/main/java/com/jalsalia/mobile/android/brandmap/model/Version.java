/*
 * A mutable holder for app version details, with plain getters and setters. String fields stay
 * null and isforce stays 0 until set, and nothing is validated or converted.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 应用版本信息
 */
public class Version {
    private String appname;
    /**
     * Kept as text, so no version comparison or parsing happens here.
     */
    private String appversion;
    private String devicetype;
    private String url;
    /**
     * The size is kept as text, not as a number, so it holds whatever string is passed in.
     */
    private String appsize;
    /**
     * A plain int with no range check; any value passed in is stored.
     */
    private int isforce;
    private String memo;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppsize() {
        return appsize;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
    
    
}
