/*
 * Login screen view: display calls backed by JSON, text messages and errors, plus hideLoading2 and
 * the onLoginSuccess notification.
 */
package app.home.callback;

import com.google.gson.JsonObject;

public interface LoginView {
    void showInfo(JsonObject jsonObject);
    void showTip(String tip);
    void showDetail(JsonObject jsonObject);
    void showSummary(JsonObject jsonObject, String guid);
    void showMessage(String message);
    void showItem(String name, String value);
    void showError(String message);
    void hideLoading2();
    void onLoginSuccess();
}
