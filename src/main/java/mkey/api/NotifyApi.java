/*
 * Declares configureSymmetric, which takes a callback id, event type, filter and DN strings, plus
 * setAppHandle.
 */
package mkey.api;

public interface NotifyApi {

	public void configureSymmetric(String strCallbackID, String strEventType, 
            Long hProp, String bstrSourceDN, Long prvCallback, String strFilter, String strOriginDN);
	
	public void setAppHandle(final Long appHandle);
}
