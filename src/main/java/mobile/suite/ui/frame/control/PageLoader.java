package mobile.suite.ui.frame.control;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.mobile.ui.page.control.PageControl;

/**
 * A page's state area: over the content view it shows a status (an icon and a text, e.g. "no contacts"),
 * or hides it again to show the content. The status is drawn in the given container.
 */
public class PageLoader {

    private final ViewGroup statusLayout;
    private final View contentView;
    private LinearLayout statusView;
    private ImageView statusIcon;
    private TextView statusText;

    public PageLoader(PageControl control, ViewGroup statusLayout, View contentView) {
        this.statusLayout = statusLayout;
        this.contentView = contentView;
    }

    /** Shows the icon and text in place of the content. */
    public void showStatus(int iconRes, String text) {
        if (statusLayout == null) {
            return;
        }
        if (statusView == null) {
            statusView = new LinearLayout(statusLayout.getContext());
            statusView.setOrientation(LinearLayout.VERTICAL);
            statusView.setGravity(Gravity.CENTER);
            statusIcon = new ImageView(statusLayout.getContext());
            statusText = new TextView(statusLayout.getContext());
            statusText.setGravity(Gravity.CENTER);
            statusView.addView(statusIcon);
            statusView.addView(statusText);
            statusLayout.addView(statusView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        statusIcon.setImageResource(iconRes);
        statusText.setText(text);
        statusView.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void showEmpty(int iconRes, String text) {
        showStatus(iconRes, text);
    }

    /** Hides the status and shows the content. */
    public void hideStatus() {
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void showContent() {
        hideStatus();
    }

    public void hide() {
        hideStatus();
    }

    /** The text of the status shown, "" when none is shown. */
    public String getStatusText() {
        return statusView == null || statusView.getVisibility() != View.VISIBLE ? "" : statusText.getText().toString();
    }
}
