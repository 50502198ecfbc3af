package com.quaralia.ui.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.frm.ui.frame.navbar.PortalLayoutBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.baseactivity.service.IBaseActivityServiceProvider;

import app.service.ServiceLocator;
import lib.mobile.ui.page.control.PageControl;

/**
 * Base of the app's activities: a navigation bar over a content container ({@code baseContent}) that
 * {@link #setLayout} fills, and a {@link PageControl} that exists before the subclass's onCreate code runs.
 * Taps on the bar arrive at {@link #onNbBack()}, {@link #onNbLeft(View)} and {@link #onNbRight(View, int)}.
 */
public class FrmBaseActivity extends AppCompatActivity implements PortalLayoutBinding.Listener {

    public PageControl pageControl;
    public FrameLayout baseContent;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The provider (language switch) may wrap the context; without one the context stays as is.
        IBaseActivityServiceProvider provider = ServiceLocator.findService(IBaseActivityServiceProvider.class);
        Context context = provider == null ? null : provider.attachBaseContext(newBase);
        super.attachBaseContext(context == null ? newBase : context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.frm_base_activity, null);
        super.setContentView(root);
        baseContent = root.findViewById(R.id.baseContent);
        pageControl = new PageControl(this, new PortalLayoutBinding(root, this), baseContent);
    }

    /** Puts the layout into the content container, under the navigation bar. */
    public void setLayout(int layoutId) {
        baseContent.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, baseContent, true);
    }

    public void setLayout(View view) {
        baseContent.removeAllViews();
        baseContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The page's title (setTitle) is shown in the navigation bar. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (pageControl != null) {
            pageControl.getNavBar().setTitle(title == null ? "" : title.toString());
        }
    }

    /** Back control of a page's own title bar (android:onClick), where the page hides the navigation bar. */
    public void onBackClick(View view) {
        onNbBack();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public PortalLayoutBinding.ViewHolder getNbViewHolder() {
        return pageControl.getNavBar().getViewHolder();
    }

    public void toast(String msg) {
        pageControl.toast(msg);
    }

    public void showLoading() {
        pageControl.showLoading();
    }

    public void showLoading(String msg) {
        pageControl.showLoading(msg);
    }

    public void hideLoading() {
        pageControl.hideLoading();
    }

    /** Whether a swipe may close the page; screens that must not be swiped away answer false. */
    public boolean enableSlidClose() {
        return true;
    }

    @Override
    public void onNbBack() {
        onBackPressed();
    }

    @Override
    public void onNbLeft(View view) {
    }

    @Override
    public void onNbRight(View view, int position) {
    }

    @Override
    protected void onDestroy() {
        if (pageControl != null) {
            pageControl.hideLoading();
        }
        super.onDestroy();
    }
}
