/*
 * Declares a handle setter, a seven-argument configure call, certificate-based publicEncrypt and
 * two privateDecrypt forms that take a pin.
 */
package mkey.api;

public interface DeviceEventSink  {

	void setAppHandle(Long handle);

	void configure(String source, String type, String target, Long handle,
			String detail, Long code, String extra);

	String publicEncrypt(String cert, String data);

	String privateDecrypt(String encData, String pin);

	String privateDecryptWithEncode(String encData, String pin);

}
