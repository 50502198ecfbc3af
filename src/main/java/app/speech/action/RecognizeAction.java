/*
 * Handles the recognize action by starting speech input through the shared SpeechInput, once
 * BaseAction's checkNotNull accepts params and callback.
 */
package app.speech.action;

import android.content.Context;

import com.google.gson.JsonObject;

import app.speech.SpeechInput;
import app.net.ResponseCallback;
import app.core.plugin.BaseAction;

import java.util.Map;

public class RecognizeAction extends BaseAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        SpeechInput.getInstance().recognize(context, callback);
    }
}
