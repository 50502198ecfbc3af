/*
 * Message screen view taking JSON objects for info, detail and notice, plus key-value items and
 * text.
 */
package app.home.callback;

import com.google.gson.JsonObject;

public interface MessageView {
    void showInfo(JsonObject jsonObject);
    void showDetail(JsonObject jsonObject);
    void showNotice(JsonObject jsonObject);
    void showItem(String key, String value);
    void showTip(String tip);
    void showMessage(String message);
    void showError(String message);
}
