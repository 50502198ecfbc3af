/*
 * Calls the router action "speech.provider.recognize" from a plain activity, after
 * ApplicationLogic.onCreate() has run. speak() then answers the dialog that appears by typing
 * words into its text field and pressing its button. The callback stores a success's text in
 * answer[0] and a failure as "code message" in answer[1]. Each test therefore expects one slot
 * filled and the other null.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.quaralia.app.plugin.ApplicationLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import app.net.ResponseCallback;
import app.router.Router;

/** Speech to text through the router action "speech.provider.recognize": the stand-in engine hears typed text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechInputTest {
    /**
     * Slot 0 holds the voiceString of a success, and slot 1 holds the code and message of a
     * failure. JUnit makes a new instance per test, so both start null.
     */
    private final String[] answer = new String[2];

    private void speak(Activity host, String words) {
        Router.getInstance().routePathWithParams(host, "speech.provider.recognize", new HashMap<>(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                answer[0] = response.get("voiceString").getAsString();
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                answer[1] = code + " " + message;
            }
        });
        // Idling lets the dialog be shown before it is looked up.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The view tagged "textlink" is used only to reach its parent layout, whose first child is
        // the text field and second the button.
        LinearLayout root = (LinearLayout) ((View) dialog.getWindow().getDecorView().findViewWithTag("textlink")).getParent();
        ((EditText) root.getChildAt(0)).setText(words);
        ((Button) root.getChildAt(1)).performClick();
        // A second idle runs the posted result, so the callback has filled its slot before speak()
        // returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recognisedSpeechIsAnsweredAsVoiceString() {
        // ApplicationLogic.onCreate() runs in each test before the router action is called.
        new ApplicationLogic().onCreate();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        speak(host, "你好世界");
        assertEquals("你好世界", answer[0]);
        assertNull(answer[1]);
    }

    @Test
    public void emptyRecognitionIsAFailure() {
        new ApplicationLogic().onCreate();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Empty text must give failure code 10118 with its message and no voiceString.
        speak(host, "");
        assertNull(answer[0]);
        assertEquals("10118 您好像没有说话哦", answer[1]);
    }
}
