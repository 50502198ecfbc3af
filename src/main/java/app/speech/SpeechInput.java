/*
 * Drives one shared speech recognition dialog and turns its partial results into a single text
 * string for a callback. recognize creates or reuses the RecognizerDialog tied to the last
 * Context, and clears the per-session results when it opens the dialog. Each RecognizerResult is
 * parsed by parseWords and stored under its sn key. The concatenation of all stored pieces is sent
 * as voiceString once the last result arrives.
 */
package app.speech;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import app.net.ResponseCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechInput {
    public static SpeechInput instance;
    public RecognizerDialog dialog;
    /**
     * Pieces are keyed by sn, and the LinkedHashMap keeps first-insertion order, so a repeated sn
     * replaces its text in place.
     */
    public HashMap<String, String> results = new LinkedHashMap<>();
    public ResponseCallback<JsonObject> callback;
    public TextView textView;
    public Context context;

    public static SpeechInput getInstance() {
        if (instance == null) {
            instance = new SpeechInput();
        }
        return instance;
    }

    /**
     * Joins the first candidate word of each segment: ws [{cw:[{w:"ab"}]},{cw:[{w:"c"}]}] yields
     * "abc". A parse error is logged, and the text built so far is returned.
     */
    public final String parseWords(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret.toString();
    }

    public final StringBuilder accumulateResult(RecognizerResult results) {
        String text = parseWords(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If sn could not be read, the key is null and all such pieces share one slot. The full
        // text is rebuilt from every stored piece on each call.
        this.results.put(sn, text);
        StringBuilder resultBuffer = new StringBuilder();
        for (String key : this.results.keySet()) {
            resultBuffer.append(this.results.get(key));
        }
        return resultBuffer;
    }

    public InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                // Dropping the dialog makes the next recognize build a new one.
                dialog = null;
                callback.onFailure(code, "语言初始化失败，错误码：" + code, null);
            }
        }
    };

    public RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            JsonObject obj = new JsonObject();
            obj.addProperty("voiceString", accumulateResult(results).toString());
            // Every partial result updates results, but only the final one is delivered.
            if ((callback != null) && isLast) {
                callback.onResponse(obj);
            }
        }

        @Override
        public void onError(SpeechError error) {
            callback.onFailure(error.getErrorCode(), error.getErrorDescription(), null);
        }
    };

    public void recognize(Context context, ResponseCallback<JsonObject> callback) {
        // A different Context discards the old callback and the old dialog, detaching the dialog's
        // listener before dismissing it.
        if (context != this.context) {
            this.callback = null;
            if (dialog != null) {
                dialog.setListener(null);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
            this.context = context;
        }
        // Within the same Context, only the callback is replaced, and a dialog that is already
        // showing keeps its results and delivers them to the new callback.
        this.callback = callback;
        if (dialog == null) {
            dialog = new RecognizerDialog(context, initListener);
            // 不显示标点
            dialog.setParameter("asr_ptt", "0");
            dialog.setListener(dialogListener);
        }
        if (!dialog.isShowing()) {
            // Results from the previous session are cleared only when the dialog is opened again.
            results.clear();
            dialog.show();
            textView = dialog.getWindow().getDecorView().findViewWithTag("textlink");
            textView.setText("");
            // setFlags replaces all the paint flags with the subpixel text flag alone.
            textView.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG);
            textView.setEnabled(false);
        }
    }
}
