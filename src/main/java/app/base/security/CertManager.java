package app.base.security;

import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server certificates the app has accepted during this run, by host. "Clear cache" (other settings)
 * empties it, so that each host's certificate is checked afresh.
 */
public class CertManager {
    private static final CertManager INSTANCE = new CertManager();

    public final Map<String, X509Certificate> accepted = new ConcurrentHashMap<>();

    public static CertManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        accepted.clear();
    }
}
