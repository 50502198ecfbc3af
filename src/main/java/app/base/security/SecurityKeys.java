package app.base.security;

import com.quaralia.mobileframenew.mshield.upperversion.BuildConfig;

/**
 * The app's AES key and IV for the user sign of each request (RequestHelper): the build's AESKey serves as both.
 */
public class SecurityKeys {

    public static String key() {
        return BuildConfig.AESKey;
    }

    public static String iv() {
        return BuildConfig.AESKey;
    }
}
