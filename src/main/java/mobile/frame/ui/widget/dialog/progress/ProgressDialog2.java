/*
 * Builds a download progress dialog in code with no layout file: an icon, a message, a horizontal
 * bar and a text line below it, stacked in a padded vertical box. The bar's maximum is fixed at
 * 100, so progress values are percentages. setProgress updates the bar and the text together, and
 * resetProgress clears both for a new download.
 */
package mobile.frame.ui.widget.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/** A download progress dialog: icon, message, a bar and "percent of total size". */
public class ProgressDialog2 extends Dialog {

    private final ImageView iconView;
    private final TextView messageView;
    private final ProgressBar bar;
    private final TextView progressText;

    public ProgressDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp in pixels, e.g. 40 px at density 2.0, used on all four sides.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        // The horizontal style attribute gives a determinate bar instead of the default spinner.
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With the maximum at 100, setProgress(40, ...) fills the bar 40%.
        bar.setMax(100);
        progressText = new TextView(context);
        box.addView(iconView);
        box.addView(messageView);
        // The bar fills the box width; the other views wrap their content.
        box.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        box.addView(progressText);
        setContentView(box);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public int getMax() {
        return bar.getMax();
    }

    public void setIndeterminate(boolean indeterminate) {
        bar.setIndeterminate(indeterminate);
    }

    public void resetProgress() {
        // Switches back to determinate so the reset to 0 shows, and blanks the text.
        bar.setIndeterminate(false);
        bar.setProgress(0);
        progressText.setText("");
    }

    /** The progress (of getMax()) and the total size in MB. */
    public void setProgress(int progress, double totalSize) {
        bar.setIndeterminate(false);
        bar.setProgress(progress);
        // Percent is progress * 100 / max in integer math, e.g. progress 45 of 100 and total 12.34
        // gives "45% / 12.3M"; Locale.US keeps the decimal point a dot.
        progressText.setText(String.format(Locale.US, "%d%% / %.1fM", progress * 100 / bar.getMax(), totalSize));
    }
}
