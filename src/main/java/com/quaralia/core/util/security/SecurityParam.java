package com.quaralia.core.util.security;

import java.util.Arrays;

/**
 * How request data is protected: type 0 none, 1 AES (params key, iv), 2 SM2 (params public key[, private key]).
 */
public class SecurityParam {
    public int securityType;
    public String[] securityParams;

    public SecurityParam() {
        this(0, new String[0]);
    }

    public SecurityParam(int securityType, String[] securityParams) {
        this.securityType = securityType;
        this.securityParams = securityParams;
    }

    public int getSecurityType() {
        return securityType;
    }

    public String[] getSecurityParams() {
        return securityParams;
    }

    public boolean isSecurityEnable() {
        return securityType != 0;
    }

    @Override
    public String toString() {
        return securityType + ":" + Arrays.toString(securityParams);
    }
}
