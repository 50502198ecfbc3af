package app.core.login.api;

import android.content.Context;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;

import java.util.List;

/**
 * The main page's session model (implemented by app.login.impl.SessionManager, used by MainPresenter): the
 * tab list and selected tab, user info, hot start, gesture setting, token refresh, the user check, quick
 * start, login, login-id check and logout.
 */
public interface SessionApi {
    void loadTabs(ResponseCallback<Void> callback);

    void fetchUserInfo(Context context, ResponseCallback<JsonObject> callback);

    void runHotStart(ResponseCallback<JsonObject> callback);

    void setTabIndex(int tabIndex);

    int getTabIndex();

    void checkGesturePassword(ResponseCallback<Void> callback);

    void setTabs(List<TabsBean> tabs, int tabIndex);

    List<TabsBean> getTabs();

    List<TabsBean> getTabsBean();

    void refreshToken(Context context, ResponseCallback callback);

    void checkUser(Context context, ResponseCallback callback);

    boolean consumeFirstRun();

    boolean isFromLogin();

    void loadQuickStart(ResponseCallback<List<QuickBean>> callback);

    void login(Context context, Boolean includeLoginId, ResponseCallback callback);

    void checkLoginId(ResponseCallback<JsonObject> callback);

    void logout(Context context);

    void loginWithErrorCode(Context context, Boolean includeLoginId, int errorCode, ResponseCallback<JsonObject> callback);
}
