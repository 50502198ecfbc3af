package mkey.api;

public interface DeviceEventSink  {

	void onDeviceEvent(Long handle);

	/**
	 * handle and code are boxed Longs, so they may be null. The five String arguments are told
	 * apart only by position.
	 */
	void reportEvent(String source, String type, String target, Long handle,
			String detail, Long code, String extra);

	String queryDevice(String key, String name);

	String queryDeviceSetting(String key, String name);

	String queryDeviceStatus(String key, String name);

}
