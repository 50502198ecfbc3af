/*
 * Dispatches string-addressed calls to registered ActionProvider objects. Callers build a
 * RouterRequest from a dotted path or from separate names. dispatch looks up the provider under
 * "plugin.provider", asks it for the named action, and invokes it with the params and optional
 * data. Providers must be registered through registerProvider before their actions can be
 * dispatched, and the map is shared through the getInstance singleton.
 */
package app.router

import android.content.Context
import app.net.ResponseCallback
import app.component.ActionProvider
import app.core.plugin.BaseAction
import app.component.RouterResponse
import com.google.gson.JsonObject

class Router {

    // pluginName.providerName : ActionProvider
    val actions = HashMap<String, ActionProvider>()

    companion object {
        @JvmStatic
        fun getInstance(): Router = RouterHolder.router
    }

    /**
     * The holder is initialized by the JVM on the first getInstance call, which creates a single
     * shared Router.
     */
    private object RouterHolder {
        val router = Router()
    }

    /**
     *  path 格式为
     *  pluginName.providerName.actionName
     */
    fun routePath(context: Context?,
                  path: String,
                  data: Any?,
                  callback: ResponseCallback<JsonObject>?) {
        // For example, "user.auth.login" fills plugin, provider and action. Segments past the
        // third are ignored, and with fewer than three the request fields stay unset before
        // dispatch.
        val paths = path.split(".")
        val request = RouterRequest.obtain()
        if (paths.size > 2) {
            request.plugin(paths[0])
            request.provider(paths[1])
            request.action(paths[2])
            request.data(data)
        }

        dispatch(context, request, callback)
    }

    /**
     *  path 格式为
     *  pluginName.providerName.actionName
     */
    fun routePathWithParams(context: Context?,
                            path: String,
                            params: Map<String, String>?,
                            callback: ResponseCallback<JsonObject>?) {
        val paths = path.split(".")
        val request = RouterRequest.obtain()
        if (paths.size > 2) {
            request.plugin(paths[0])
            request.provider(paths[1])
            request.action(paths[2])
            request.params(params)
        }

        dispatch(context, request, callback)
    }

    fun routeAction(context: Context?,
                    pluginName: String?,
                    providerName: String?,
                    actionName: String?,
                    params: Map<String, String>?,
                    callback: ResponseCallback<JsonObject>?) {
        val request = RouterRequest.obtain()
        request.plugin(pluginName)
        request.provider(providerName)
        request.action(actionName)
        request.params(params)

        dispatch(context, request, callback)
    }

    fun dispatch(context: Context?,
                 routerRequest: RouterRequest,
                 callback: ResponseCallback<JsonObject>?) {
        val data = routerRequest.data
        // The params are copied into a new HashMap, so the action gets its own map.
        val params = HashMap<String, String>(routerRequest.params)
        // This never returns null: an unresolved action comes back as a RouterResponse, which is
        // invoked like any other action.
        val action = resolveAction(routerRequest)
        try {
            // Whether data is present decides which invoke overload runs.
            if (data == null) {
                action.invoke(context, params, callback)
            } else {
                action.invoke(context, params, data, callback)
            }
        } catch (e: Exception) {
            // Any exception from the action becomes onFailure with code -1 and an empty message.
            // With no callback, the exception is dropped.
            callback?.onFailure(-1, "", null)
        }
    }

    fun registerProvider(pluginName: String, providerName: String, provider: ActionProvider) {
        actions["$pluginName.$providerName"] = provider
    }

    private fun resolveAction(request: RouterRequest): BaseAction {
        val provider = actions["${request.plugin}.${request.provider}"]
        if (provider != null) {
            val action = provider.findAction(request.action)
            if (action != null)
                return action
        }

        // The fallback error message says the component API for request.path was not found.
        return RouterResponse(-1, "组件API[${request.path}]未找到")
    }
}
