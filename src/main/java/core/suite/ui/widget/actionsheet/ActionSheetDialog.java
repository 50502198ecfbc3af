/*
 * Shows a list of text options as a bottom sheet and reports which option was tapped. Callers set
 * the title and options, set a listener, then call show. Each show builds a fresh layout from the
 * current fields: a grey header when a title is set, one tappable row per option, and a cancel
 * row. Both listener interfaces end up in the single itemListener field, so setting one replaces
 * the other.
 */
package core.suite.ui.widget.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A sheet at the bottom of the screen: an optional title, one row per option, and a cancel row. */
public class ActionSheetDialog extends Dialog {

    /**
     * position is the option's index in options, and the title row is not counted; with a title
     * and options "A", "B", a tap on "B" gives 1.
     */
    public interface ActionSheetItemListener {
        void onItemClick(int position, View view);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View menuItem);
    }

    public String title;
    /**
     * Duplicates are kept, and each one becomes its own row.
     */
    public final List<String> options = new ArrayList<>();
    public ActionSheetItemListener itemListener;

    public ActionSheetDialog(Context context) {
        super(context);
        // A window feature has to be requested before any content is set; setContentView runs only
        // in show, so this order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * This overloads Dialog's setTitle(CharSequence) rather than overriding it, so only calls with
     * a String argument land here.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the whole list, where addItems appends to it.
     */
    public void setOptions(String... options) {
        this.options.clear();
        this.options.addAll(Arrays.asList(options));
    }

    public void addItems(String... items) {
        options.addAll(Arrays.asList(items));
    }

    public void setItemListener(ActionSheetItemListener listener) {
        itemListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener::onItemClick;
    }

    @Override
    public void show() {
        LinearLayout sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        if (title != null) {
            TextView tv = row(title);
            tv.setTextColor(Color.GRAY);
            sheet.addView(tv);
        }
        for (int i = 0; i < options.size(); i++) {
            final int position = i;
            TextView tv = row(options.get(i));
            // The sheet is dismissed first and the listener is called after; with no listener set,
            // a tap only closes the sheet.
            tv.setOnClickListener(v -> {
                dismiss();
                if (itemListener != null) {
                    itemListener.onItemClick(position, v);
                }
            });
            sheet.addView(tv);
        }
        // Cancel only dismisses the sheet; the listener is not told.
        TextView cancel = row(getContext().getString(android.R.string.cancel));
        cancel.setOnClickListener(v -> dismiss());
        sheet.addView(cancel);
        setContentView(sheet);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 14 dp is turned into pixels by the display density, e.g. 28 px at density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
