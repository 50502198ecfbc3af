/*
 * Wraps a page's navigation bar, found under the given root view. The constructor looks up the
 * back, left, title, right text and right image views, adds one hidden image button at the start
 * of nbRightLayout, wires the taps to the Listener and applies the current theme. After that the
 * page changes the bar only through these methods, and all of them act on the one shared
 * ViewHolder. Several holder fields and several methods are aliases of one another, so a change
 * made through one name shows through the others.
 */
package com.frm.ui.frame.navbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.baseactivity.control.ThemeBean;

import androidx.core.content.ContextCompat;

import app.widget.theme.bean.ThemeManager;

/**
 * The page's navigation (title) bar: back button, left text, title and right buttons, over the views
 * of the base layout. Clicks are reported to the {@link Listener} (the page).
 */
public class PortalLayoutBinding {

    /**
     * Both right-side taps report position 0, because the bar has one right text and one right
     * image; only the view argument tells them apart.
     */
    public interface Listener {
        void onNbBack();

        void onNbLeft(View view);

        void onNbRight(View view, int position);
    }

    /** The bar's views. */
    public static class ViewHolder {
        public View nbRoot;
        public ImageView nbBack;
        public TextView titleText;
        public TextView tvTitle;
        public TextView leftButton;
        /**
         * nbRight, nbRightTexts and rightTexts are the same one-element array, and tvTitle is the
         * same view as titleText.
         */
        public TextView[] nbRight;
        public TextView[] nbRightTexts;
        public TextView[] rightTexts;
        public ImageView[] rightButtons;
        /** Image buttons at the bar's end (e.g. "back to home"), hidden until a page sets one up. */
        public com.quaralia.ui.widget.NbImageView[] navButtons;
        public View line;
    }

    /**
     * There is one holder per binding; getViewHolder returns it as is, so callers change the same
     * views directly.
     */
    private final ViewHolder holder = new ViewHolder();

    public PortalLayoutBinding(View root, final Listener listener) {
        holder.nbRoot = root.findViewById(R.id.nbRoot);
        holder.nbBack = root.findViewById(R.id.nbBack);
        holder.titleText = root.findViewById(R.id.nbTitle);
        holder.tvTitle = holder.titleText;
        holder.leftButton = root.findViewById(R.id.nbLeftTv1);
        holder.nbRight = new TextView[]{root.findViewById(R.id.nbRightTv1)};
        holder.nbRightTexts = holder.nbRight;
        holder.rightTexts = holder.nbRight;
        holder.rightButtons = new ImageView[]{root.findViewById(R.id.nbRightIv1)};
        holder.line = root.findViewById(R.id.nbLine);
        // This button is built in code, not taken from the layout: it is hidden, fw_nb_height wide
        // and full height, and inserted at index 0 of nbRightLayout. No click listener is set on
        // it.
        com.quaralia.ui.widget.NbImageView navButton = new com.quaralia.ui.widget.NbImageView(root.getContext());
        navButton.setScaleType(ImageView.ScaleType.CENTER);
        navButton.setVisibility(View.GONE);
        ((ViewGroup) root.findViewById(R.id.nbRightLayout)).addView(navButton, 0, new ViewGroup.LayoutParams(
                root.getResources().getDimensionPixelSize(R.dimen.fw_nb_height), ViewGroup.LayoutParams.MATCH_PARENT));
        holder.navButtons = new com.quaralia.ui.widget.NbImageView[]{navButton};
        // The four listeners all call through to the one Listener passed in.
        holder.nbBack.setOnClickListener(v -> listener.onNbBack());
        holder.leftButton.setOnClickListener(listener::onNbLeft);
        holder.nbRight[0].setOnClickListener(v -> listener.onNbRight(v, 0));
        holder.rightButtons[0].setOnClickListener(v -> listener.onNbRight(v, 0));
        // The theme is applied last because applyTheme reads the holder fields filled in above; a
        // null current theme leaves the layout's own look.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /** Colours, back image and spacing of the theme in use (AppApplication.initThemes). */
    private void applyTheme(ThemeBean theme) {
        if (theme == null) {
            return;
        }
        holder.nbRoot.setBackgroundResource(theme.topbarBackground);
        holder.nbBack.setImageResource(theme.topbarBackImage);
        int buttonColor = ContextCompat.getColor(holder.nbRoot.getContext(), theme.topbarButtonTextColor);
        holder.leftButton.setTextColor(buttonColor);
        holder.nbRight[0].setTextColor(buttonColor);
        holder.titleText.setTextColor(ContextCompat.getColor(holder.nbRoot.getContext(), theme.topbarTitleTextColor));
        // Title margins are added to the layout's values, so a start margin of 8 with titleMargin
        // 4 gives 12. The back start margin, right padding and minimum width are replaced
        // outright.
        if (theme.nbMarginBean != null) {
            ViewGroup.MarginLayoutParams back = (ViewGroup.MarginLayoutParams) holder.nbBack.getLayoutParams();
            back.setMarginStart(theme.nbMarginBean.leftMargin);
            ViewGroup.MarginLayoutParams title = (ViewGroup.MarginLayoutParams) holder.titleText.getLayoutParams();
            title.setMarginStart(title.getMarginStart() + theme.nbMarginBean.titleMargin);
            title.setMarginEnd(title.getMarginEnd() + theme.nbMarginBean.titleMargin);
            holder.nbRight[0].setPadding(theme.nbMarginBean.buttonPadding, 0, theme.nbMarginBean.buttonPadding, 0);
            holder.nbRight[0].setMinWidth(theme.nbMarginBean.buttonMinWidth);
        }
    }

    public ViewHolder getViewHolder() {
        return holder;
    }

    public View getRootView() {
        return holder.nbRoot;
    }

    public void hide() {
        holder.nbRoot.setVisibility(View.GONE);
    }

    public void show() {
        holder.nbRoot.setVisibility(View.VISIBLE);
    }

    public void hideBack() {
        holder.nbBack.setVisibility(View.GONE);
    }

    /**
     * This is an alias of hideBack; in the same way, hideLine and hideBottomLine both go to
     * hideShadow, which hides nbLine.
     */
    public void hideBackButton() {
        hideBack();
    }

    /** Shows the bar's image button with the given image; a tap on it reaches the listener's onNbRight. */
    public void setNavButtonImage(int resId) {
        // This sets rightButtons[0] (nbRightIv1), whose tap reaches onNbRight with position 0, not
        // the navButtons view made in the constructor.
        holder.rightButtons[0].setImageResource(resId);
        holder.rightButtons[0].setVisibility(View.VISIBLE);
    }

    public void hideShadow() {
        holder.line.setVisibility(View.GONE);
    }

    public void hideLine() {
        hideShadow();
    }

    public void hideBottomLine() {
        hideShadow();
    }

    /** Opacity (0-255) of the bar's background. */
    public void setBackgroundAlpha(int alpha) {
        // With no background drawable nothing changes; mutate gives this bar its own drawable
        // state, so the alpha does not carry over to other views sharing that drawable.
        if (holder.nbRoot.getBackground() != null) {
            holder.nbRoot.getBackground().mutate().setAlpha(alpha);
        }
    }

    public void setBackgroundColor(int color) {
        holder.nbRoot.setBackgroundColor(color);
    }

    /** Tints the bar's icons (back and right buttons). */
    public void setIconColor(int color) {
        holder.nbBack.setColorFilter(color);
        // The loops cover the one-element arrays; the navButtons image is not tinted.
        for (ImageView button : holder.rightButtons) {
            button.setColorFilter(color);
        }
    }

    public void setButtonTextColor(int color) {
        holder.leftButton.setTextColor(color);
        for (TextView button : holder.nbRight) {
            button.setTextColor(color);
        }
    }

    public void setTitle(String title) {
        holder.titleText.setText(title);
    }

    /** Shows the given view in the title's place, centred in the bar, instead of the title text. */
    public void setTitleView(View view) {
        // The new view goes right after the hidden title in the same parent. Its RelativeLayout
        // params with CENTER_IN_PARENT only centre it when that parent is a RelativeLayout. Each
        // call adds another view, and no view is removed.
        android.view.ViewGroup bar = (android.view.ViewGroup) holder.titleText.getParent();
        holder.titleText.setVisibility(View.GONE);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        bar.addView(view, bar.indexOfChild(holder.titleText) + 1, params);
    }

    /** Back to the default look: shown, back button and line visible, no left or right buttons. */
    public void reset() {
        // Colours, the title text, navButtons and any view added by setTitleView stay as they are.
        show();
        holder.nbBack.setVisibility(View.VISIBLE);
        holder.line.setVisibility(View.VISIBLE);
        holder.leftButton.setVisibility(View.GONE);
        holder.nbRight[0].setVisibility(View.GONE);
        holder.rightButtons[0].setVisibility(View.GONE);
    }
}
