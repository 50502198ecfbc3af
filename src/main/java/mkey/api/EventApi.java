/*
 * Declares configureStore, which takes an event type, start and end date-time strings and a
 * callback value, plus setAppHandle.
 */
package mkey.api;

public interface EventApi {

	public void configureStore(final String source, final Long eventType,final String startDateTime, final String endDateTime,
            final Long userData,final String originCondition, final Long callBack);
	
	public void setAppHandle(final Long appHandle);
}
