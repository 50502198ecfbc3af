package app.core.push.provider;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.component.ActionProvider;
import app.core.plugin.BaseAction;
import app.net.ResponseCallback;
import app.router.Router;

/**
 * The epointpush plugin's router provider ("epointpush.provider.operation"). The platform's own push is the
 * message-centre MQTT push: registerPush (after sign-in, again after boot with isreregister) starts it
 * through the message plugin, unRegisterPush (sign-out; issqueezed when another device took the account)
 * stops it. Without the message plugin the route answers as the router does for a missing provider.
 */
public class PushProvider extends ActionProvider {

    @Override
    public void registerActions() {
        registerAction("operation", new Operation());
    }

    public static class Operation extends BaseAction {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            if (!checkNotNull(params, callback)) return;
            String method = params.get("method");
            Map<String, String> action = new HashMap<>(1);
            if ("registerPush".equals(method)) {
                action.put("method", "registerMqttPush");
            } else if ("unRegisterPush".equals(method)) {
                action.put("method", "unRegisterMqttPush");
            } else {
                dataError(callback);
                return;
            }
            Router.getInstance().routePathWithParams(context, "message.provider.serverOperation", action, callback);
        }
    }
}
