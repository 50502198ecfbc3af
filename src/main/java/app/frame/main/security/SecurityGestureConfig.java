package app.frame.main.security;

import app.cert.bzt.AppUtils;

/**
 * Whether the gesture is checked by the security management (server side, SecurityGestureLoginActivity)
 * rather than on the device: the framework version decides ({@link AppUtils#isSecurityEnabled()}).
 */
public class SecurityGestureConfig {
    public static boolean isEnabled() {
        return AppUtils.isSecurityEnabled();
    }
}
