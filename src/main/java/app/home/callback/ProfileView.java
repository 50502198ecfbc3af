/*
 * Profile screen view taking JSON info and detail, a key pair and messages.
 */
package app.home.callback;

import com.google.gson.JsonObject;

public interface ProfileView {
    void showInfo(JsonObject jsonObject);
    void showDetail(JsonObject jsonObject);
    void showItem(String guid, String password);
    void showMessage(String message);
}
