package app.platform.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.frm.ui.frame.navbar.PortalLayoutBinding;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.widget.NbImageView;

import java.util.List;

import app.ui.util.CardActionRouter;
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

    /** Hook for loading the page's data; subclasses call it once their views are set up. */
    public void initData() {
    }

    /** The nav bar's title made a chooser: a layout holding the title text and a drop-down arrow after it. */
    public static class PortalHolder {
        public final View titleLayout;
        public final ImageView arrowView;

        public PortalHolder(View titleLayout, ImageView arrowView) {
            this.titleLayout = titleLayout;
            this.arrowView = arrowView;
        }
    }

    public PortalHolder portalHolder;
    /** Id of the view that stands for the page's title in the nav bar (0: the title text itself). */
    public int titleViewId;
    /** The nav bar's quick start buttons (initQuickStart), at the start of its right-hand area. */
    public LinearLayout quickStartLayout;

    /**
     * The nav bar's title with a drop-down arrow: on the first call the title text is moved into a layout,
     * centred in the bar, that also holds the arrow. The title text stays the nav bar's titleText.
     */
    public PortalHolder getPortalHolder() {
        if (portalHolder == null) {
            TextView title = getNbViewHolder().titleText;
            ViewGroup bar = (ViewGroup) title.getParent();
            int index = bar.indexOfChild(title);
            bar.removeView(title);
            LinearLayout titleLayout = new LinearLayout(getContext());
            titleLayout.setId(View.generateViewId());
            titleLayout.setGravity(Gravity.CENTER_VERTICAL);
            titleLayout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView arrow = new ImageView(getContext());
            arrow.setImageResource(R.mipmap.img_nav_pulldown);
            titleLayout.addView(arrow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            bar.addView(titleLayout, index, params);
            portalHolder = new PortalHolder(titleLayout, arrow);
        }
        return portalHolder;
    }

    public void setTitleViewId(int titleViewId) {
        this.titleViewId = titleViewId;
    }

    /** Puts the title into the given text view and shows the view that stands for the title (setTitleViewId). */
    public void showTitle(TextView titleView, String title) {
        titleView.setText(title);
        View standing = titleViewId == 0 ? null : findViewById(titleViewId);
        if (standing != null) {
            standing.setVisibility(View.VISIBLE);
        }
    }

    /** Makes room for quick start buttons in the nav bar, before its right-hand buttons. */
    public void initQuickStart() {
        if (quickStartLayout == null) {
            quickStartLayout = new LinearLayout(getContext());
            ViewGroup right = findViewById(R.id.nbRightLayout);
            right.addView(quickStartLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** One nav bar button per quick start (its icon, its name as description); a tap opens its entrance. */
    public void showQuickStart(List<QuickBean> quickBeans) {
        initQuickStart();
        quickStartLayout.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.fw_nb_height);
        for (QuickBean bean : quickBeans) {
            NbImageView button = new NbImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            button.setContentDescription(bean.getName());
            if (TextUtils.isEmpty(bean.getImgurl())) {
                button.setImageResource(bean.getIconRes());
            } else {
                ImageLoader.getInstance().displayImage(bean.getImgurl(), button);
            }
            button.setOnClickListener(v -> CardActionRouter.getInstance().open(this, getContext(), bean));
            quickStartLayout.addView(button, new LinearLayout.LayoutParams(size, size));
        }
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
