/*
 * Receives either a JsonObject result body or an error message.
 */
package app.home.callback;

import com.google.gson.JsonObject;

public interface ResultView {
    void showResult(JsonObject body);
    void showError(String message);
}
