package app.core.base.net;

import android.text.TextUtils;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.net.api.ServiceFactory;
import app.net.api.SimpleServiceFactory;
import app.service.ServiceLocator;
import app.ui.util.AppSettingKeys;

/**
 * Entry to the app's REST services: a Retrofit proxy for a base URL, made by {@link #INSTANCE} (the application
 * chooses the factory). The services made by create and its other names send the signed-in user's token
 * (Authorization) and the request-protection of the user's SecurityParam; createBasic sends no token.
 * A base URL the factory can't use gives null.
 */
public class RestClient {
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final long READ_TIMEOUT = 30;

    public static ServiceFactory INSTANCE = new SimpleServiceFactory();

    public static <T> T create(String baseUrl, Class<T> serviceClass) {
        return INSTANCE.getCachedDefaultService(baseUrl, serviceClass, AppSettingKeys.CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public static <T> T create(String baseUrl, Class<T> serviceClass, SecurityParam param) {
        return INSTANCE.getCachedService(baseUrl, serviceClass, param, AppSettingKeys.CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public static <T> T createApi(String baseUrl, Class<T> serviceClass) {
        return create(baseUrl, serviceClass);
    }

    public static <T> T getApi(String baseUrl, Class<T> serviceClass) {
        return create(baseUrl, serviceClass);
    }

    public static <T> T createService(String baseUrl, Class<T> serviceClass) {
        return create(baseUrl, serviceClass);
    }

    /** With the given connect and read timeouts (seconds). */
    public static <T> T createWithTimeout(String baseUrl, Class<T> serviceClass, long connectTimeout, long readTimeout) {
        return INSTANCE.getCachedDefaultService(baseUrl, serviceClass, connectTimeout, readTimeout);
    }

    /** Without the user's token. */
    public static <T> T createBasic(String baseUrl, Class<T> serviceClass) {
        return INSTANCE.getDefaultService(baseUrl, serviceClass, AppSettingKeys.CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    /** "Bearer &lt;access_token&gt;" of the saved token, or "" when there is none. */
    public static String getAuthorization() {
        String accessToken = ServiceLocator.getService(ICommonInfoProvider.class).getToken().optString("access_token");
        return TextUtils.isEmpty(accessToken) ? "" : "Bearer " + accessToken;
    }

    public static String getAuthHeader() {
        return getAuthorization();
    }
}
