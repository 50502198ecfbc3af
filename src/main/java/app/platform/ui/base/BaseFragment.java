package app.platform.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.frm.ui.frame.navbar.PortalLayoutBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

import lib.mobile.ui.page.control.PageControl;

/**
 * Base of the app's fragments: like the base activity, a navigation bar over a content container that
 * {@link #setLayout} / {@link #setContentView} fill, and a {@link PageControl} made in onCreateView.
 */
public class BaseFragment extends Fragment implements PortalLayoutBinding.Listener {

    public PageControl pageControl;
    /** The same page control as {@link #pageControl}, under the name the fragments read it by. */
    public PageControl host;
    public View rootView;
    public FrameLayout baseContent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frm_base_activity, container, false);
        baseContent = rootView.findViewById(R.id.baseContent);
        pageControl = new PageControl(requireActivity(), this, new PortalLayoutBinding(rootView, this), baseContent);
        host = pageControl;
        // pageStyle -1: a page shown inside another page, without its own navigation bar.
        if (getArguments() != null && getArguments().getInt("pageStyle", 0) == -1) {
            pageControl.getNavBar().hide();
        }
        return rootView;
    }

    public void setLayout(int layoutId) {
        baseContent.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, baseContent, true);
    }

    public void setLayout(View view) {
        baseContent.removeAllViews();
        baseContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        setLayout(view);
    }

    public void setContentLayout(int layoutId) {
        setLayout(layoutId);
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public PortalLayoutBinding getNavBar() {
        return pageControl.getNavBar();
    }

    public PortalLayoutBinding.ViewHolder getNbViewHolder() {
        return pageControl.getNavBar().getViewHolder();
    }

    /** The main screen when it holds this page in its side drawer (a "mine" page in drawer mode), else null. */
    public MainHost getMainHost() {
        return getActivity() instanceof MainHost ? (MainHost) getActivity() : null;
    }

    /** A main screen that can show pages in a drawer; collapse() closes the drawer. */
    public interface MainHost {
        void collapse();
    }

    /** Hook for the subclass's view setup; subclasses call it where their views are ready. */
    public void initView() {
    }

    public void toast(String msg) {
        pageControl.toast(msg);
    }

    public void showToast(String msg) {
        pageControl.toast(msg);
    }

    public void showLoading() {
        pageControl.showLoading();
    }

    public void hideLoading() {
        pageControl.hideLoading();
    }

    @Override
    public void onNbBack() {
        requireActivity().onBackPressed();
    }

    @Override
    public void onNbLeft(View view) {
    }

    @Override
    public void onNbRight(View view, int position) {
    }
}
