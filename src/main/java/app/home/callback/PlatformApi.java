/*
 * Platform contract with callback results; fetchNearby and fetchPortals deliver typed lists, the
 * other two raw JsonObject.
 */
package app.home.callback;

import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.project.bean.PlatformBean;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;

import java.util.List;

public interface PlatformApi {
    void fetchConfig(ResponseCallback<JsonObject> callback);

    /**
     * The path is paired with an int method selector.
     */
    void submitAction(int method, String path, ResponseCallback<JsonObject> callback);

    void fetchNearby(double x, double y, ResponseCallback<List<PlatformBean>> callback);

    void fetchPortals(String n, ResponseCallback<List<PortalBean>> callback);
}
