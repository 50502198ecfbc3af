package app.ui.util;

import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.service.ServiceLocator;

/**
 * Session facts derived from the signed-in user's permissions: which IM plugin (its router name) serves the
 * user, if any.
 */
public class UserSessionManager {
    private static final UserSessionManager INSTANCE = new UserSessionManager();

    public static UserSessionManager getInstance() {
        return INSTANCE;
    }

    private static ICommonInfoProvider info() {
        return ServiceLocator.getService(ICommonInfoProvider.class);
    }

    public boolean isCCIMAuth() {
        return info().hasPermission("ccim");
    }

    public boolean isRongYAuth() {
        return info().hasPermission("rongy");
    }

    /** The router plugin name of the user's IM ("ccim" or "rongy"), "" without IM. */
    public String getImProviderName() {
        if (isCCIMAuth()) {
            return "ccim";
        }
        return isRongYAuth() ? "rongy" : "";
    }

    public boolean isImEnabled() {
        return !TextUtils.isEmpty(getImProviderName());
    }

    /** The router plugin name that serves the user's IM pages (search, groups): the IM provider's name. */
    public String getPluginName() {
        return getImProviderName();
    }

    public boolean isLoggedIn() {
        return info().isLoggedIn();
    }

    /**
     * Called after the user info changed (login). The facts above are read from the session on each call,
     * so nothing kept here goes stale.
     */
    public void refresh() {
    }
}
