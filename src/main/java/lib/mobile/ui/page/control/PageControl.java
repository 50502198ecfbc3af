/*
 * Gives the code that drives a page one object for the page's activity, optional fragment,
 * navigation bar binding and content view, all fixed at construction. Every context and activity
 * getter returns the same activity, and the paired setters such as setShowNavBar and
 * setNavBarVisible forward to one implementation. The loading dialog and the state area (a
 * PageLoader) are built on first use and reused after that. The status bar calls change flags on
 * the activity window, and setText swaps the content view's background for a watermark drawable.
 */
package lib.mobile.ui.page.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.frm.ui.frame.navbar.PortalLayoutBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

import mobile.suite.ui.frame.control.PageLoader;
import shared.core.frame.util.toast.ToastUtil;

/**
 * What a page (an activity, or a fragment inside one) offers to the code that drives it: its context and
 * activity, its navigation bar, toasts, a loading dialog, and the page settings (status bar, navigation
 * bar, slide-back).
 */
public class PageControl {

    /**
     * The host activity, which is also the fragment's activity when a fragment is given; every
     * window, resource and finish call goes through it.
     */
    private final FragmentActivity activity;
    /**
     * Null when the page is a plain activity (the three-argument constructor).
     */
    private final Fragment fragment;
    /**
     * May be null; setNavBarVisible checks for that, but getRootView needs it.
     */
    private final PortalLayoutBinding navBar;
    private final View contentView;
    /**
     * Built on the first showLoading call and kept; loadingText is the label inside it.
     */
    private Dialog loadingDialog;
    private TextView loadingText;
    /** Kept for the page; this framework has no slide-back gesture, so nothing acts on it yet. */
    private boolean slideBackEnabled = true;

    /**
     * For a page that is a whole activity, with no fragment.
     */
    public PageControl(FragmentActivity activity, PortalLayoutBinding navBar, View contentView) {
        this(activity, null, navBar, contentView);
    }

    public PageControl(FragmentActivity activity, Fragment fragment, PortalLayoutBinding navBar, View contentView) {
        this.activity = activity;
        this.fragment = fragment;
        this.navBar = navBar;
        this.contentView = contentView;
    }

    public Context getContext() {
        return activity;
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns the same activity as getContext, getActivity and getHostActivity, whether or not a
     * fragment is set.
     */
    public Activity getPageActivity() {
        return activity;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public PortalLayoutBinding getNavBar() {
        return navBar;
    }

    /**
     * Same binding as getNavBar.
     */
    public PortalLayoutBinding getNbBar() {
        return navBar;
    }

    public View getContentView() {
        return contentView;
    }

    public void toast(String msg) {
        ToastUtil.toast(activity, msg);
    }

    public void showToast(String msg) {
        toast(msg);
    }

    /**
     * Errors are shown the same way as any other toast, with no separate style.
     */
    public void showError(String msg) {
        toast(msg);
    }

    /**
     * The message comes from the fw_loading string resource.
     */
    public void showLoading() {
        showLoading(activity.getString(R.string.fw_loading));
    }

    public void showLoading(String msg) {
        // A finishing activity gets no dialog, so a late call from a closing page does nothing.
        if (activity.isFinishing()) {
            return;
        }
        // The dialog is built once; later calls only change the text and show it again.
        if (loadingDialog == null) {
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            // 24 dp converted to pixels, e.g. 48 px at density 2.0; half of it spaces the text
            // below the spinner.
            int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            // ARGB black with alpha 0xCC, so the box is mostly opaque behind the white text.
            box.setBackgroundColor(0xCC000000);
            box.addView(new ProgressBar(activity));
            loadingText = new TextView(activity);
            loadingText.setTextColor(Color.WHITE);
            loadingText.setPadding(0, pad / 2, 0, 0);
            box.addView(loadingText);
            loadingDialog = new Dialog(activity);
            loadingDialog.setContentView(box);
            // Back and outside touches don't close it; hideLoading has to.
            loadingDialog.setCancelable(false);
            if (loadingDialog.getWindow() != null) {
                // A transparent window background leaves only the dark box visible.
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        loadingText.setText(msg);
        // A null or empty message hides the label, leaving just the spinner.
        loadingText.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing if the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setStatusBarVisible(boolean visible) {
        if (visible) {
            // FLAG_FULLSCREEN on the activity window hides the status bar; clearing it shows the
            // bar again.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setShowStatusBar(boolean visible) {
        setStatusBarVisible(visible);
    }

    public void setNavBarVisible(boolean visible) {
        if (navBar == null) {
            return;
        }
        if (visible) {
            navBar.show();
        } else {
            navBar.hide();
        }
    }

    public void setShowNavBar(boolean visible) {
        setNavBarVisible(visible);
    }

    public void setSlideBackEnabled(boolean enabled) {
        // Only stores the value; nothing in this class reads it.
        slideBackEnabled = enabled;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        setSlideBackEnabled(enabled);
    }

    public void setSlidable(boolean enabled) {
        setSlideBackEnabled(enabled);
    }

    /** Dark (true) or light status bar icons. */
    public void setStatusBarTextDark(boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Setting SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark icons; OR and AND-NOT change just
        // that bit and keep the other visibility flags.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void setStatusBarFontDark(boolean dark) {
        setStatusBarTextDark(dark);
    }

    /** Whether the page draws under a transparent status bar. */
    public boolean isStatusBarTransparent() {
        // Reads the layout-fullscreen bit, which is set when the content is laid out under the
        // status bar.
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    public int getStatusBarHeight() {
        // Looks up the platform dimen by name; 0 when the id isn't found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The page's whole view: the navigation bar and the content below it. */
    public View getRootView() {
        // The parent of the navigation bar's root view, so a navigation bar must be set.
        return (View) navBar.getRootView().getParent();
    }

    /** The closing animation of a page that has just finished. */
    public void finishTransition() {
        // Uses the platform slide animations, the old page leaving to the right.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Null until setPageLoader runs or getStateView builds a fallback.
     */
    private PageLoader pageLoader;
    private String text = "";

    /** The page's state area (status icon and text over the content); set by the page that has one. */
    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public PageLoader getStateView() {
        if (pageLoader == null) {
            // The fallback has no container or content view, so its showStatus returns at once and
            // shows nothing.
            pageLoader = new PageLoader(this, null, null);
        }
        return pageLoader;
    }

    public PageLoader getStatusPage() {
        return getStateView();
    }

    public PageLoader getLoadingView() {
        return getStateView();
    }

    /** The page's watermark text, drawn on its content background. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Each call builds a new background drawable from the text; without a content view the
        // text is only stored.
        this.text = text;
        if (contentView != null) {
            contentView.setBackground(new app.ui.widget.TextBackgroundDrawable(activity, text));
        }
    }

    /** Closes the page: the fragment's host activity, or the activity. */
    public void closePage() {
        // Finishes the activity even when the page is a fragment.
        activity.finish();
    }
}
