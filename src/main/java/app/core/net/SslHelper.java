package app.core.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import app.net.SslConfig;

/** TLS settings of the download client: the same as the app's HTTP clients. */
public class SslHelper {

    public static SSLSocketFactory getSslSocketFactory() {
        return SslConfig.sslSocketFactory();
    }

    public static X509TrustManager getTrustManager() {
        return SslConfig.trustManager();
    }

    public static HostnameVerifier getHostnameVerifier() {
        return SslConfig.hostnameVerifier();
    }
}
