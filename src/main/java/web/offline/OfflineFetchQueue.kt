package web.offline

import app.base.ConfigStore
import app.base.loader.LoaderHelper
import app.net.ResponseCallback
import app.core.base.net.RestClient
import app.base.util.NumberUtils
import app.log.LogSettings
import app.log.StringHasher
import app.service.ServiceLocator
import com.quaralia.platform.service.providers.INetworkProvider
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParser
import com.google.gson.JsonSerializer
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import timber.log.Timber
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URLDecoder
import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Queue of failed fetch requests, persisted to the config store and resent one at a time.
 */
object OfflineFetchQueue {

    private val taskRunner = LoaderHelper()

    /**
     * Capacity 5: offer returns false when full, so a sixth request is dropped while the five are
     * persisted.
     */
    var pending: Queue<JSONObject>? = ArrayBlockingQueue(5)
        private set

    /**
     * True only while flushAndReset runs, so retryOnAuthFailure does not schedule a second flush.
     */
    @Volatile
    private var flushing = false

    /** Cleared when no queued request is in flight. */
    @Volatile
    var idle = true

    @Volatile
    var offlineIntervalSeconds = 300
        private set

    // Requests are kept as their JSON text, so nested objects such as headers read back as JSONObject.
    private var gson = GsonBuilder()
        .registerTypeAdapter(JSONObject::class.java, JsonSerializer<JSONObject> { src, _, _ -> JsonParser.parseString(src.toString()) })
        .registerTypeAdapter(JSONObject::class.java, JsonDeserializer { json, _, _ -> JSONObject(json.toString()) })
        .create()

    private val client: OkHttpClient = OkHttpClient().newBuilder().apply {
        connectTimeout(20, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)
        writeTimeout(30, TimeUnit.SECONDS)
        connectionPool(ConnectionPool(5, 1, TimeUnit.SECONDS))
    }.build()

    /**
     * Flush the queue and reset flag.
     */
    private fun flushAndReset() {
        flushing = true
        flushQueue()
        flushing = false
    }

    /**
     * Run a flush on the task runner.
     */
    @JvmStatic
    fun scheduleFlush() {
        // flushQueue loops until the queue empties, so it runs on taskRunner instead of the
        // caller's thread.
        taskRunner.execute({ flushAndReset() }, null)
    }

    /**
     * Handle auth failure (code 4001) by re-enqueuing.
     *
     * @param code The error code from the response
     * @param retry Whether this is a retry call
     * @param param The original request parameters
     * @return true if handled (re-enqueued), false otherwise
     */
    @JvmStatic
    fun retryOnAuthFailure(code: Int, retry: Boolean, param: JSONObject): Boolean {
        // Handled only for code 4001 with retry set and no matching queued entry; JSONObject
        // equality matches only the same instance.
        if (code == 4001 && retry && !containsPending(param)) {
            try {
                // Store the current token so the resent request does not repeat the rejected one;
                // skipped when there is no headers object.
                param.optJSONObject("headers")?.put("Authorization", RestClient.getAuthorization())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            enqueue(param)
            if (!flushing) {
                scheduleFlush()
            }
            return true
        }
        return false
    }

    /**
     * Execute a fetch request asynchronously.
     *
     * @param headers The request headers
     * @param builder The pre-configured request builder
     * @param callback Response callback
     */
    @JvmStatic
    fun sendRequest(
        headers: JSONObject?,
        builder: Request.Builder,
        callback: ResponseCallback<Map<String, Any>>?
    ) {
        val headerBuilder = Headers.Builder()
        headerBuilder.set("Authorization", RestClient.getAuthorization())

        // Copy headers from JSONObject
        headers?.let { h ->
            val keys = h.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                headerBuilder.set(key, h.optString(key))
            }
        }

        builder.headers(headerBuilder.build())
        client.newCall(builder.build()).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                // With no body, statusCode and header are reported as empty strings too.
                val responseData = if (responseBody == null) "" else responseBody.string()
                val resultMap = HashMap<String, Any>().apply {
                    put("data", responseData)
                    put("statusCode", if (responseBody == null) "" else response.code)
                    put("header", if (responseBody == null) "" else response.headers)
                }
                callback?.onResponse(resultMap)
            }

            override fun onFailure(call: Call, e: IOException) {
                val exception = ServiceLocator.getService(INetworkProvider::class.java).handleException(e)
                callback?.onFailure(exception.code, e.toString(), null)
                if (!call.isCanceled()) {
                    call.cancel()
                }
            }
        })
    }

    /**
     * Set the offline retry interval.
     *
     * @param offlineInterval The interval in seconds; a value above the stored one is not saved and the stored one is used
     */
    @JvmStatic
    fun setOfflineInterval(offlineInterval: Int) {
        val defaultInterval = 300
        // Read current mmkv value
        val intervalFromMmkv = NumberUtils.parseInt(
            ConfigStore.getString("ejs_fetch_offlineInterval"),
            defaultInterval
        )
        // The interval can only shrink: stored 300 and 60 requested saves and uses 60; 600
        // requested keeps 300. An unparsable stored value counts as 300.
        val mInterval = if (intervalFromMmkv >= offlineInterval) {
            ConfigStore.putString("ejs_fetch_offlineInterval", "" + offlineInterval)
            offlineInterval
        } else {
            intervalFromMmkv
        }
        offlineIntervalSeconds = mInterval
    }

    /**
     * Enqueue a failed request for later retry.
     *
     * @param params The request parameters as JSONObject
     */
    fun enqueue(params: JSONObject) {
        pending?.offer(params)
        // The whole queue is rewritten each time so the persisted copy matches memory.
        ConfigStore.putString("ejs_offline_fetchs", gson.toJson(pending))
    }

    /**
     * Check if the queue already contains an equal request.
     *
     * @param json The request parameters to check
     * @return true if already contains, false otherwise
     */
    fun containsPending(json: JSONObject?): Boolean {
        return pending?.contains(json) == true
    }

    /**
     * Reload the persisted queue and send pending requests one at a time.
     */
    fun flushQueue() {
        idle = false
        try {
            // The persisted copy replaces the in-memory queue; if parsing throws, the current
            // queue is kept.
            pending = gson.fromJson(
                ConfigStore.getString("ejs_offline_fetchs"),
                QueueTypeToken().type
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An empty stored string parses to null, so start a fresh queue of 5.
        if (pending == null) {
            pending = ArrayBlockingQueue(5)
        }
        // idle is true while a sent request awaits its callback; each callback sets it false,
        // which lets the loop send the next head item.
        while (hasPending()) {
            if (!idle) {
                idle = true
                // Peek, not poll: the item stays queued and persisted until its callback removes
                // it, so a 4001 failure resends the same item.
                val item = peekPending()!!

                val url = item.optString("url")
                val method = item.optString("method")
                val headers = item.optJSONObject("headers")
                val body = item.optString("body")

                val builder = try {
                    Request.Builder().apply {
                        url(url)
                        // GET sends no body; other methods send the URL-decoded body with the header's
                        // content type, or form by default.
                        if (method == "GET") {
                            get()
                        } else {
                            val form: MediaType = resolveMediaType(headers, RestClient.CONTENT_TYPE_FORM.toMediaType())
                            val reqBody = URLDecoder.decode(body).toRequestBody(form)
                            if (method == "PUT" || method == "DELETE") method(method, reqBody) else post(reqBody)
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    removePending(item)
                    idle = false
                    continue
                }

                sendRequest(headers, builder, QueuedFetchCallback(item))
            }
        }
    }

    /**
     * Resolve MediaType from headers.
     */
    @JvmStatic
    fun resolveMediaType(headers: JSONObject?, defaultMediaType: MediaType): MediaType {
        return headers?.optString("Content-Type")?.toMediaTypeOrNull() ?: defaultMediaType
    }

    /**
     * Check if there are pending requests in the queue.
     *
     * @return true if queue is not empty
     */
    fun hasPending(): Boolean {
        return pending?.isEmpty() == false
    }

    /**
     * Get the next pending request without removing it.
     */
    fun peekPending(): JSONObject? {
        return pending?.peek()
    }

    /**
     * Remove a request from the queue.
     *
     * @param param The request to remove
     */
    fun removePending(param: JSONObject?) {
        pending?.remove(param)
        ConfigStore.putString("ejs_offline_fetchs", gson.toJson(pending))
    }

    /**
     * Type token for Gson deserialization.
     */
    private class QueueTypeToken : TypeToken<Queue<JSONObject>>()

    /**
     * Response callback for queued fetch requests.
     */
    class QueuedFetchCallback(private val item: JSONObject) : ResponseCallback<Map<String, Any>> {

        override fun onResponse(result: Map<String, Any>?) {
            Timber.tag(LogSettings.defaultTag).d(StringHasher.hash("count: ${pending?.size}"))
            Timber.tag(LogSettings.defaultTag).d(StringHasher.hash(result))
            // Removing before clearing idle keeps the loop from resending this item.
            removePending(item)
            idle = false
        }

        override fun onFailure(code: Int, message: String?, errorJson: JsonObject?) {
            // On 4001 the item stays queued and this thread sleeps offlineIntervalSeconds first,
            // e.g. 300 becomes 300000 ms; any other failure drops the item.
            if (code == 4001) {
                try {
                    Thread.sleep((offlineIntervalSeconds * 1000).toLong())
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            } else {
                removePending(item)
            }
            idle = false
        }
    }
}
