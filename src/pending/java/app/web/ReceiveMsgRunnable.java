/*
 * Delivers one message to the activity's web view by calling the page function onReceiveMsg with
 * the message as a single-quoted JavaScript string.
 */
package app.web;

import com.quaralia.app.project.view.BztRabitMQEjsActivity;

public class ReceiveMsgRunnable implements Runnable {
    public final BztRabitMQEjsActivity activity;
    public final String message;

    public ReceiveMsgRunnable(BztRabitMQEjsActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        String content = "run:收到了queue推送消息 " + message;
        // String.valueOf turns a null message into the text "null" before escaping.
        BztRabitMQEjsActivity.getWebView(activity).loadUrl("javascript:onReceiveMsg('" + escapeJsString(String.valueOf(message)) + "')");

    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
