/*
 * A mutable holder of brand detail values, each with a plain getter and setter that does no
 * validation or conversion. String fields stay null, and int counts and flags stay 0, until they
 * are set.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 品牌详情
 */
public class BrandDetail {

    /**
     * Both identifiers are kept as strings, exactly as they are passed in.
     */
    private String brand_sn;
    private String brand_id;
    private String cname;
    private String ename;
    private String logo;
    private String img;

    /**
     * The counts are plain ints with no lower bound, so any value a setter gets, including a
     * negative one, is stored.
     */
    private int subscribe_num;
    private int zan_num;

    /**
     * Kept as given; nothing here parses or checks these strings.
     */
    private String tm_wap;
    private String sns_wap;

    /**
     * Stored as given; nothing here parses or checks their format.
     */
    private String story;
    private String sound;

    /**
     * These are ints, not booleans, so any value passed in is kept; the meaning of 0 and other
     * values is up to the callers.
     */
    private int is_zan;
    private int is_subscribe;

    public String getBrand_sn() {
        return brand_sn;
    }

    public void setBrand_sn(String brand_sn) {
        this.brand_sn = brand_sn;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getSubscribe_num() {
        return subscribe_num;
    }

    public void setSubscribe_num(int subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public int getZan_num() {
        return zan_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    public String getTm_wap() {
        return tm_wap;
    }

    public void setTm_wap(String tm_wap) {
        this.tm_wap = tm_wap;
    }

    public String getSns_wap() {
        return sns_wap;
    }

    public void setSns_wap(String sns_wap) {
        this.sns_wap = sns_wap;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(int is_zan) {
        this.is_zan = is_zan;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

}
