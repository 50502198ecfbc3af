/*
 * Builds a search box in code and lays it over a page's navigation bar, hiding the bar's title
 * text. The constructor creates the views, nests them (container, then the row, then icon, field
 * and icon), attaches the container to the bar and applies reset. After that the setters only
 * change the listener, colours, icons and visibility. Because the field cannot take focus, nothing
 * is typed here and taps go to the search click listener.
 */
package app.ui.base.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.app.R;

import lib.mobile.ui.page.control.PageControl;

/**
 * The search box that a page shows in its navigation bar in place of the title: a rounded field
 * ({@link #container}, holding {@code llSearch}) with a search icon, the hint text and a voice icon. A tap
 * anywhere on it reaches the search click listener (the page then opens its search page).
 */
public class TitleBarView {
    public final LinearLayout container;
    public final EditText searchText;
    public final ImageView searchIcon;
    public final ImageView voiceIcon;
    private final LinearLayout llSearch;

    public TitleBarView(PageControl control) {
        Context context = control.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        llSearch = new LinearLayout(context);
        llSearch.setId(R.id.llSearch);
        llSearch.setGravity(Gravity.CENTER_VERTICAL);
        searchIcon = new ImageView(context);
        searchText = new EditText(context);
        // Without focus the field never raises the keyboard, so it acts as a tappable label
        // showing its hint or text.
        searchText.setFocusable(false);
        searchText.setBackground(null);
        searchText.setTextSize(14);
        searchText.setSingleLine();
        voiceIcon = new ImageView(context);
        // Sizes are dp turned into pixels; at density 3 the icon padding is 24px, the row is 102px
        // high and each bar margin is 144px.
        int pad = (int) (8 * density);
        searchIcon.setPadding(pad, 0, 0, 0);
        voiceIcon.setPadding(0, 0, pad, 0);
        llSearch.addView(searchIcon);
        // Width 0 with weight 1 gives the field all the width left between the two icons.
        llSearch.addView(searchText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        llSearch.addView(voiceIcon);
        container.addView(llSearch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (34 * density)));

        ViewGroup bar = (ViewGroup) control.getNavBar().getRootView();
        // The title is taken out of layout, so the search box replaces it instead of overlapping
        // it.
        control.getNavBar().getViewHolder().titleText.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMarginStart((int) (48 * density));
        params.setMarginEnd((int) (48 * density));
        bar.addView(container, params);
        reset();
    }

    public void setSearchClickListener(View.OnClickListener listener) {
        container.setOnClickListener(listener);
        // The listener goes on all three layers because the field, and the row once clickable,
        // take the touches inside them, and the container alone would miss those taps.
        llSearch.setOnClickListener(listener);
        searchText.setOnClickListener(listener);
    }

    public void setTextColor(int color) {
        searchText.setHintTextColor(color);
        searchText.setTextColor(color);
    }

    public void setSearchIcon(int resId) {
        searchIcon.setImageResource(resId);
    }

    public void setVoiceIcon(int resId) {
        voiceIcon.setImageResource(resId);
    }

    public void setSearchVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Empties the field. */
    public void resetSearch() {
        searchText.setText("");
    }

    /** The default look: icons shown, field empty. */
    public void reset() {
        searchIcon.setVisibility(View.VISIBLE);
        voiceIcon.setVisibility(View.VISIBLE);
        searchText.setTextColor(Color.DKGRAY);
    }
}
