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

    /** The user has an IM plugin (either vendor). */
    public boolean isIMAuth() {
        return isImEnabled();
    }

    /** The IM plugin's router name, under the names the message screens use for it. */
    public String getSessionKey() {
        return getImProviderName();
    }

    public String getProviderName() {
        return getImProviderName();
    }

    public String getUserId() {
        return getImProviderName();
    }

    /** Multi-device login is on for the user: the IM tab shows the PC login state. */
    public boolean enableMulti() {
        return info().hasPermission("multilogin");
    }

    /** The pinned-message tab is on for the user. */
    public boolean enablePin() {
        return info().hasPermission("pin");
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

    /** The id of the account that signed in last (kept after logout, cleared with the session), "" when none. */
    public String getLastAccountId() {
        return app.base.session.UserSession.getInstance().getCurrentUserId();
    }

    /**
     * Called after the user info changed (login). The facts above are read from the session on each call,
     * so nothing kept here goes stale.
     */
    public void refresh() {
    }
}
