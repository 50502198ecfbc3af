package com.quaralia.ejs.jsbridge;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-module sets of API names ("*" = every method of the module) that a page may not call in a
 * given context. Filled by {@code app.jsapi.JsApiModule.registerEnableConfig}; read by
 * {@link JSBridge} before each call.
 */
public final class JSApiEnable {
    /** Not exposed to pages outside the authorized domains. */
    public static final Map<String, Set<String>> PUBLIC_EXPOSED_API = new ConcurrentHashMap<>();
    /** System-level: only pages of the authorized domains. */
    public static final Map<String, Set<String>> SYSTEM_LEVEL_LIST = new ConcurrentHashMap<>();
    /** Not callable from an EPTH5 applet (recorded; this app has no applet container). */
    public static final Map<String, Set<String>> EPTH5_UNABLE_LIST = new ConcurrentHashMap<>();
    /** Not callable from a page shown in a portal card. */
    public static final Map<String, Set<String>> CARD_UNABLE_LIST = new ConcurrentHashMap<>();

    private JSApiEnable() {
    }

    static boolean listed(Map<String, Set<String>> list, String module, String method) {
        Set<String> names = list.get(module);
        return names != null && (names.contains(method) || names.contains("*"));
    }

    /** Whether only pages of the authorized domains may call it. */
    public static boolean isRestricted(String module, String method) {
        return listed(SYSTEM_LEVEL_LIST, module, method) || listed(PUBLIC_EXPOSED_API, module, method);
    }

    public static boolean isEnabled(String module, String method, boolean inCard, boolean trustedPage) {
        if (inCard && listed(CARD_UNABLE_LIST, module, method)) {
            return false;
        }
        return trustedPage || !isRestricted(module, method);
    }
}
