/*
 * Holds the strings of a login reply, with plain getters and setters and no validation. Unset
 * fields stay null.
 */
package com.jalsalia.mobile.android.brandmap.model;

/**
 * 登录的回复
 */
public class UserLogin {
    /**
     * The first three fields match those in UserReg; this class adds login_id.
     */
    private String user_token;
    private String user_secret;
    private String wap_token;
    private String login_id;

    private String nickname;

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getUser_secret() {
        return user_secret;
    }

    public void setUser_secret(String user_secret) {
        this.user_secret = user_secret;
    }

    public String getWap_token() {
        return wap_token;
    }

    public void setWap_token(String wap_token) {
        this.wap_token = wap_token;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

}
