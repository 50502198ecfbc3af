package app.mq;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.net.SslConfig;

/**
 * Both check methods hand the chain to the system's trust manager, which throws for a chain that
 * it does not trust.
 */
public class TrustAllManager implements TrustManager, X509TrustManager {
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		SslConfig.trustManager().checkClientTrusted(chain, authType);
	} @Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		SslConfig.trustManager().checkServerTrusted(chain, authType);
	} @Override
	public X509Certificate[] getAcceptedIssuers() {
		return SslConfig.trustManager().getAcceptedIssuers();
	}
}
