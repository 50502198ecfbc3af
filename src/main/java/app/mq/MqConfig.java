/*
 * Holds the broker credentials and the default exchange type as mutable static fields.
 */
package app.mq;

public class MqConfig {

	public static String mqUser = "YOUR_MQ_USER";
	public static String mqPassword = "YOUR_MQ_PASSWORD";

	public static String defaultExchangeType = "topic";
}
