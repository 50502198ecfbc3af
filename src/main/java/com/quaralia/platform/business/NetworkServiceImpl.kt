/*
 * Turns thrown errors into ApiException codes and supplies one OkHttp interceptor. That
 * interceptor adds headers to each request, re-encodes the params field of form bodies and
 * rewrites configured response codes to 403. handleException is a pure type switch. The
 * interceptor reads ConfigStore, RequestHelper and RestClient on every request, so a config change
 * applies from the next call without rebuilding anything here. The hostname-verifier and
 * trust-manager hooks both return null.
 */
package com.quaralia.platform.business

import android.net.ParseException
import android.text.TextUtils
import app.base.ConfigStore
import app.base.RequestHelper
import app.core.base.net.RestClient
import app.net.api.OkHttpClients
import app.error.ApiException
import app.service.ServiceLocator
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.INetworkProvider
import com.quaralia.platform.service.providers.ISecurityProvider
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializer
import retrofit2.HttpException
import okhttp3.FormBody
import okhttp3.Interceptor
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import java.io.NotSerializableException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.X509TrustManager

/**
 * 网络服务相关接口
 */
open class NetworkServiceImpl : INetworkProvider {
    /**
     * The branches are checked top to bottom and the first match wins. An ApiException passes
     * through unchanged, and an HttpException reuses its HTTP code in both code positions. Parse
     * and serialization errors give 4005, connection failures, timeouts and unknown hosts give
     * 4001 with a user message, and an SSL handshake failure gives 4003. Anything unmatched,
     * including a null e, falls through to 4000. For example, a SocketTimeoutException becomes
     * 4001 with the timeout message.
     */
    override fun handleException(e: Throwable?): ApiException {

        val ex: ApiException
        when (e) {

            is ApiException -> {
                ex = e
            }
            is HttpException -> {
                ex = ApiException(e.code(), e.message, e.code())
            }
            is JsonParseException,
            is JSONException,
            is JsonSerializer<*>,
            is NotSerializableException,
            is ParseException -> {
                ex = ApiException(4005, "解析错误", e)
            }
            is NullPointerException -> {
                ex = ApiException(4002, "空指针异常", e)
            }
            is ClassCastException -> {
                ex = ApiException(4004, "类型转换错误", e)
            }
            is ConnectException -> {
                ex = ApiException(4001, "网络连接异常，请检查您的网络状态，稍后重试！", e)
            }
            is SSLHandshakeException -> {
                ex = ApiException(4003, "证书验证失败", e)
            }
            is ConnectTimeoutException -> {
                ex = ApiException(4001, "网络连接超时，请检查您的网络状态，稍后重试！", e)
            }
            is SocketTimeoutException -> {
                ex = ApiException(4001, "网络连接超时，请检查您的网络状态，稍后重试！", e)
            }
            is UnknownHostException -> {
                ex = ApiException(4001, "网络连接异常，请检查您的网络状态，稍后重试！", e)
            }
            is IllegalStateException -> {
                ex = ApiException(4006, e)
            }
            else -> {
                ex = ApiException(4000, e)
            }
        }

        return ex
    }

 /**
  * Returns a single interceptor. addAuthorization only decides whether the Authorization header is
  * added. securityParam only matters for form bodies sent to URLs that
  * OkHttpClients.isAppParamsUrl does not match.
  */
 override fun provideExtraInterceptors(securityParam: SecurityParam?,addAuthorization: Boolean): List<Interceptor> {
     val interceptor = Interceptor { chain ->
         val original = chain.request()
         val builder = original.newBuilder()


         // The URL is lowercased once so that the applogin and refreshtoken checks, and
         // isAppParamsUrl, compare without regard to case; for example, .../AppLogin is skipped.
         val originalUrl = original.url.toString().lowercase()

         if (addAuthorization) {
             // 登录与刷新令牌接口不追加 Authorization
             if (!originalUrl.contains("applogin") && !originalUrl.contains("refreshtoken")) {
                 builder.addHeader("Authorization", RestClient.getAuthorization())
             }
         }
         // These three headers are added whether or not addAuthorization is set. addHeader
         // appends, so a header of the same name already on the request stays alongside the new
         // one.
         builder.addHeader("clientid",ConfigStore.getString("oauth-client-id"))
             .addHeader("User-Token", RequestHelper.requestParamsJson())
             .addHeader("MobileFrame-Info", RequestHelper.deviceInfoJson())

         // 只针对表单请求
         var newBody: FormBody? = null
         // Only FormBody bodies are rebuilt. Other body types, and requests with no body, go out
         // with only the added headers.
         if (original.body is FormBody) {
             val oldFormBody: FormBody = original.body as FormBody
             var encodedValue: String
             val size: Int = oldFormBody.size
             // 请求体重新构造
             val formBodyBuilder = FormBody.Builder()
             for (i in 0 until size) {
                 // 对请求参数重新编码
                 if (TextUtils.equals(oldFormBody.name(i), "params")) {
                     // App-params URLs always go through encryptWithFlag with a fixed
                     // SecurityParam and flag 1, ignoring the securityParam argument. Other URLs
                     // encrypt only when securityParam is non-null and enabled, and otherwise send
                     // the value as it was.
                     if (OkHttpClients.isAppParamsUrl(originalUrl)) {
                         encodedValue = ServiceLocator.getService<ISecurityProvider>(ISecurityProvider::class.java).encryptWithFlag(oldFormBody.value(i),
                             SecurityParam(2, arrayOf<String>("")),
                             1)
                     } else {
                         encodedValue =
                             if (securityParam != null && securityParam.isSecurityEnable()) {
                                 ServiceLocator.getService<ISecurityProvider>(ISecurityProvider::class.java).encrypt(oldFormBody.value(i), securityParam)
                             } else {

                                 oldFormBody.value(i)
                             }
                     }
                     // value(i) is the decoded value and add() encodes the result again. All other
                     // fields are copied with addEncoded, so their existing encoding is not
                     // applied a second time.
                     formBodyBuilder.add("params", encodedValue)
                 } else {
                     // 只有 params 参数需要重新编码
                     formBodyBuilder.addEncoded(
                         oldFormBody.encodedName(i),
                         oldFormBody.encodedValue(i)
                     )
                 }

             }
             newBody = formBodyBuilder.build()
             // Keeps the original HTTP method while swapping in the rebuilt body.
             builder.method(original.method, newBody)
         }
         val response = chain.proceed(builder.build())
         // The config entry is matched with String.contains on the code's digits. With an entry of
         // "401,500", a 401 or 500 response becomes 403 and a 200 passes through. An empty or
         // missing entry leaves every response untouched.
         val errorHTTPStatusCode: String =
             ConfigStore.getString("ejs_error-status-code")
         val code = response.code
         // 状态码命中配置的错误码时统一改为 403
         if (!TextUtils.isEmpty(errorHTTPStatusCode) && errorHTTPStatusCode.contains(
                 code.toString()
             )
         ) {
             // Only the status code is replaced; the body, headers and message are carried over
             // from the original response.
             val responseNew = response.newBuilder()
             responseNew.code(HttpURLConnection.HTTP_FORBIDDEN)
             responseNew.build()
         } else response

     }

     return listOf(interceptor)
    }

     override fun provideHostnameVerifier(): HostnameVerifier? {
        return null
    }


     override fun provideTrustManager(): X509TrustManager? {
        return null
    }
}
