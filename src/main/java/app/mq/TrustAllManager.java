package app.mq;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Both check methods accept any chain, and getAcceptedIssuers returns null rather than an empty
 * array.
 */
public class TrustAllManager implements TrustManager, X509TrustManager {
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			{
		// Do nothing
	} @Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			{
		// Do nothing
	} @Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
