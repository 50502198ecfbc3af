/*
 * Portal contract combining callback fetches with synchronous state getters; setTabs, getTabs and
 * getTabsBean share the signatures of TabsHolder.
 */
package app.home.callback;

import android.content.Context;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.project.bean.ServiceApplicationListBean;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;

import java.util.List;

public interface PortalApi{
    void fetchUser(Context context, ResponseCallback<JsonObject> callback);

    void fetchTabs(ResponseCallback<JsonObject> callback);

    void fetchSettings(ResponseCallback<JsonObject> callback);

    int getSelectedTab();

    /**
     * fetchNext and fetchMore take a raw ResponseCallback, so their result type is unchecked.
     */
    void fetchNext(Context context, ResponseCallback callback);

    /**
     * The Void type means the callback carries no result value, only the outcome.
     */
    void fetchCompletion(ResponseCallback<Void> callback);

    void fetchMore(Context context, ResponseCallback callback);

    void setTabs(List<TabsBean> tabs, int tabIndex);

    List<ServiceApplicationListBean> getServiceApplicationList();

    List<TabsBean> getTabs();

    List<TabsBean> getTabsBean();

    boolean isReady();

    boolean isEnabled();

    void fetchQuickStart(ResponseCallback<List<QuickBean>> callback);
}
