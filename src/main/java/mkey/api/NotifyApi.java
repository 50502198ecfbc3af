package mkey.api;

public interface NotifyApi {

	/**
	 * Five of the seven arguments are Strings and two are Longs, so order alone fixes each role.
	 */
	public void registerNotify(String strCallbackID, String strEventType, 
            Long hProp, String bstrSourceDN, Long prvCallback, String strFilter, String strOriginDN);
	
	public void unregisterNotify(final Long callBack);
}
