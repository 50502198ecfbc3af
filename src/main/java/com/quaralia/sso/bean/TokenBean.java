package com.quaralia.sso.bean;

/**
 * The token the server returns (Gson); expires_since1970 is the local deadline in epoch ms worked out when it
 * is saved.
 */
public class TokenBean {
    public String access_token;
    public String refresh_token;
    public long expires_in;
    public long expires_since1970;
}
