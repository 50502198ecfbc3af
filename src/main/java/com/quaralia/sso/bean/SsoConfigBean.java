package com.quaralia.sso.bean;

/**
 * OAuth client settings sent with the token requests.
 */
public class SsoConfigBean {
    public String oauthclientid;
    public String oauthscope;
    public String oauthclientsecret;
}
