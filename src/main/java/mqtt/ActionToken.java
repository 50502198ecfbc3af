package mqtt;

/**
 * User context passed with an MQTT action to tell its callbacks apart.
 */
public class ActionToken {
    static final int CONNECT = 1;
    static final int SENDMESSAGE = 2;
    static final int SUBSCRIBE=3;
    static final int DISCONNECT=4;
    /**
     * This is one of the four constants above. The callbacks compare it to choose the listener
     * method.
     */
    public int action;
    public OutgoingMessage message;
    public ActionToken(int action, OutgoingMessage message){
        this.action=action;
        this.message=message;
    }
}
