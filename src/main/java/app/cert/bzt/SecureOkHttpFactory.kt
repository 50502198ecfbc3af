/*
 * Builds the OkHttp client used for platform requests, with fixed timeouts, a small connection
 * pool and up to three interceptors. The last interceptor sets the authorization and client id
 * headers according to the URL. When the security parameter is enabled, it also rewrites the
 * "params" field of form bodies through ParamEncryptor. getBaseUrl supplies the platform origin,
 * which decides the encryption path a request takes.
 */
package app.cert.bzt

import android.text.TextUtils
import app.base.ConfigStore
import app.base.session.UserSession
import app.locale.LocaleManager
import app.net.LogInterceptor
import app.core.base.net.RestClient
import app.net.api.ClientBuilderFactory
import app.net.api.OkHttpClients
import app.net.HeaderInterceptor
import app.base.security.ParamEncryptor
import com.quaralia.core.net.SimpleRequest
import com.quaralia.core.util.security.SecurityParam
import okhttp3.ConnectionPool
import okhttp3.FormBody
import okhttp3.OkHttpClient
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

class SecureOkHttpFactory : ClientBuilderFactory{
    override fun newClientBuilder(param: SecurityParam? , sign: Boolean, timeout1: Long, timeout2: Long): OkHttpClient.Builder {
        val client = OkHttpClient()
        return client.newBuilder().apply {
            connectTimeout(20L, TimeUnit.SECONDS)
            readTimeout(30L, TimeUnit.SECONDS)
            // Keeps at most 5 idle connections and closes each one after it has been idle for 1
            // second.
            connectionPool(ConnectionPool(5, 1L, TimeUnit.SECONDS))
            addInterceptor(HeaderInterceptor())
            if (SimpleRequest.NEED_LOG) {
                val loggingInterceptor = LogInterceptor()
                loggingInterceptor.setLevel(LogInterceptor.Level.BODY)
                addInterceptor(loggingInterceptor)
            }
            // Added last, so it changes the request after the header and log interceptors have
            // already seen it; all URL checks use the lowercased URL.
            addInterceptor{
                val original = it.request()
                val builder = original.newBuilder()
                val originUrl = original.url.toString()
                val originUrlLC = originUrl.lowercase()
                val thirdEmp = ConfigStore.getString("ejs_thirdEmp")
                // Login and token refresh calls get no authorization header. Requests under the
                // thirdEmp prefix get a Bearer sub token, and all others get the platform
                // authorization plus the language type.
                if(sign && !originUrlLC.contains("applogin") && !originUrlLC.contains("refreshtoken")) {
                    if (thirdEmp != null && thirdEmp.isNotEmpty() && originUrlLC.startsWith(thirdEmp!!)) {
                        builder.header(
                            "Authorization",
                            "Bearer " + ConfigStore.getString("ejs_subToken")
                        )
                    } else {
                        builder.header("Authorization", RestClient.getAuthorization())
                        builder.header("languagetype", LocaleManager.getCurrentLocaleName())
                    }
                }
                // The client id goes to every URL that is not an app params URL, and also to login
                // URLs even when they are app params URLs.
                if(!OkHttpClients.isAppParamsUrl(originUrlLC) || originUrlLC.contains("applogin")){
                    builder.header("clientid", ConfigStore.getString("oauth-client-id"))
                }
                if(original.body is FormBody){
                    val oldBody = original.body as FormBody
                    if(param != null && param?.isSecurityEnable() == true && oldBody != null){
                        val formBuilder = FormBody.Builder()
                        // Rebuilds the form in its original order and replaces only the "params"
                        // field. That field is added decoded, so the builder encodes it again,
                        // while every other field is copied in its already encoded form.
                        for(pos in 0 until oldBody.size){
                            // 根据接口地址判断是否需要加密
                            if(oldBody.name(pos) == "params") {
                                var sendParams = oldBody.value(pos)
                                // Platform app params URLs use encryptData, and other platform
                                // URLs use encryptParams with the security parameter. URLs under
                                // thirdEmp use encryptData, and any other host keeps the value as
                                // it was sent.
                                if (originUrlLC.startsWith(getBaseUrl())) {
                                    if (OkHttpClients.isAppParamsUrl(originUrlLC)) {
                                        sendParams = ParamEncryptor.encryptData(oldBody.value(pos), "", 1)
                                    } else {
                                        sendParams = ParamEncryptor.encryptParams(sendParams,param)
                                    }
                                } else if (thirdEmp != null && thirdEmp.isNotEmpty() && originUrlLC.startsWith(thirdEmp!!)) {
                                    sendParams = ParamEncryptor.encryptData(oldBody.value(pos), "", 1)
                                }
                                formBuilder.add("params", sendParams)
                            } else {
                                formBuilder.addEncoded(
                                    oldBody.encodedName(pos),
                                    oldBody.encodedValue(pos)
                                )
                            }
                        }
                        formBuilder.build().also { formBody ->
                            builder.method(original.method, formBody)
                        }
                    }
                }
                it.proceed(builder.build())
            }
        }
    }

    @Throws(MalformedURLException::class)
    fun getBaseUrl(): String {
        // Falls back to the session's platform REST URL when the configured URL is empty.
        var serviceUrl = ConfigStore.getString("ejs_bztPlatformUrl")
        if (TextUtils.isEmpty(serviceUrl)) {
            serviceUrl = UserSession.getInstance().getPlatformRestUrl()
        }
        //去掉路径和默认端口，得到平台基础地址
        val aURL = URL(serviceUrl)
        val path = aURL.path
        // For an https URL with port 443 and path /rest/api, the path is removed first and then
        // ":443", leaving only the scheme and host. A root path only loses its trailing slash, and
        // a non-default port such as 8080 stays.
        val our_url: String = (if (path == "/") serviceUrl!!.removeSuffix("/") else serviceUrl!!.replace(path, "")).replace(":"+aURL.defaultPort,"")
        return our_url
    }

}
