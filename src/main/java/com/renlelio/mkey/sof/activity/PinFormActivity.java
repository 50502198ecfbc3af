/*
 * Builds a vertical PIN form in code when the activity is created: a title, one input per hint, an
 * empty message line and a confirm button, in that top-to-bottom order. Pressing the button reads
 * every input in order and passes the texts to onConfirm. A subclass supplies the title, the hints
 * and the confirm handler, and can override numeric() to change the keyboard. The fields and
 * message members are only set inside onCreate, so a subclass must not touch them before that.
 */
package com.renlelio.mkey.sof.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Common form of the SDK's PIN screens: a title, the PIN fields and a confirm button. A subclass
 * names the fields and answers its callback when the button is pressed.
 */
public abstract class PinFormActivity extends Activity {

    /**
     * Parallel to the hints() array: fields[i] carries hints()[i]. It is null until onCreate runs.
     */
    public EditText[] fields;
    /**
     * Empty line between the inputs and the button, where a subclass writes validation text.
     */
    public TextView message;

    protected abstract String title();

    /**
     * The array length sets the number of inputs. An empty array gives a form with no inputs, and
     * onConfirm then receives an empty array.
     */
    protected abstract String[] hints();

    /**
     * Called on every button press, not only the first, with values[i] taken from fields[i];
     * untouched inputs give empty strings.
     */
    protected abstract void onConfirm(String[] values);

    /**
     * true (the default) gives a number keypad with masked digits; false gives plain, visible text
     * input.
     */
    protected boolean numeric() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 24 dp to pixels; at density 1.5 that is 36 px, and the cast drops any fraction.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(this);
        titleView.setText(title());
        titleView.setTextSize(18);
        root.addView(titleView);
        String[] hints = hints();
        fields = new EditText[hints.length];
        for (int i = 0; i < hints.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(hints[i]);
            // OR-ing the password variation into the number class is what hides the typed digits.
            fields[i].setInputType(numeric() ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    : InputType.TYPE_CLASS_TEXT);
            root.addView(fields[i]);
        }
        message = new TextView(this);
        root.addView(message);
        Button ok = new Button(this);
        ok.setText("确定");
        // The listener reads the inputs when it is clicked, not when it is built, so it sees the
        // current text.
        ok.setOnClickListener(v -> {
            String[] values = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                values[i] = fields[i].getText().toString();
            }
            onConfirm(values);
        });
        root.addView(ok);
        setContentView(root);
    }
}
