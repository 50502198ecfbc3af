/*
 * Builds a trust manager and socket factory lazily, once each, and caches them in static fields.
 * Both methods are synchronized so two threads cannot build them at once. sslSocketFactory builds
 * on trustManager(), so the two always share the same trust manager.
 */
package app.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS settings of the app's HTTP clients when the network provider gives none: the system's trusted
 * certificates and the standard host name check.
 */
public class SslConfig {
    private static X509TrustManager trustManager;
    private static SSLSocketFactory socketFactory;

    public static synchronized X509TrustManager trustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted CA
                // certificates.
                factory.init((KeyStore) null);
                // Takes the first X509TrustManager the factory returns.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wraps checked setup errors in an unchecked exception, so callers need no
                // try/catch.
                throw new IllegalStateException(e);
            }
            // If no X509 manager was found, the field stays null, so the next call tries again.
            if (trustManager == null) {
                throw new IllegalStateException("no X509TrustManager");
            }
        }
        return trustManager;
    }

    public static synchronized SSLSocketFactory sslSocketFactory() {
        if (socketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Calls trustManager() while holding the same class lock; the lock is reentrant,
                // so this nested call does not block.
                context.init(null, new TrustManager[]{trustManager()}, null);
                socketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return socketFactory;
    }

    public static HostnameVerifier hostnameVerifier() {
        // OkHttp's verifier matches the host name against the certificate's subject alternative
        // names. It holds no state, so this method needs no lock.
        return OkHostnameVerifier.INSTANCE;
    }
}
