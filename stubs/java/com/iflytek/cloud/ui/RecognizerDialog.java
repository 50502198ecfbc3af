// Stand-in for the iFlytek MSC speech SDK's RecognizerDialog (com.iflytek.cloud.ui; the engine needs a microphone
// and iFlytek's cloud). The typed text stands for the recognised speech: "说完了" answers it as one last IAT
// segment {"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}; nothing typed answers error 10118 (no speech).
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerDialogListener listener;
    private final EditText speech;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        speech = new EditText(context);
        speech.setHint("说话内容");
        TextView link = new TextView(context);
        link.setTag("textlink");
        link.setText("语音听写");
        Button done = new Button(context);
        done.setText("说完了");
        done.setOnClickListener(v -> finishSpeech());
        root.addView(speech);
        root.addView(done);
        root.addView(link);
        setContentView(root);
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
    }

    /**
     * Keys and values are stored here but nothing in this stub ever reads them. In iFlytek's
     * dialog, setParameter configures the recognition engine (for example its language).
     */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    private void finishSpeech() {
        String text = speech.getText().toString();
        speech.setText("");
        dismiss();
        if (listener == null) {
            return;
        }
        if (text.isEmpty()) {
            listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            JSONObject segment = new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws));
            listener.onResult(new RecognizerResult(segment.toString()), true);
        } catch (JSONException e) {
            listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, e.getMessage()));
        }
    }
}
