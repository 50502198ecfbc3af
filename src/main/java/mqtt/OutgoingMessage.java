/*
 * Empty message type carried in ActionToken and returned to the send callbacks.
 */
package mqtt;

public class OutgoingMessage {
}
