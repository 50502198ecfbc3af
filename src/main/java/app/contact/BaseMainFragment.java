package app.contact;

import android.widget.TextView;

import app.platform.frame.event.EventMessage;
import app.platform.ui.base.BaseFragment;
import mobile.suite.ui.frame.control.PageLoader;

/**
 * Base of a main-screen tab page: a tab has no back button, shows its title in its navigation bar, and
 * receives the main screen's events (a subclass registers on EventBus and passes them here first).
 */
public class BaseMainFragment extends BaseFragment {

    /** A tab is a top-level page: no back button in its bar. */
    public void initNavigation() {
        getNavBar().hideBack();
    }

    /** The tab's state area (empty / error status over its content), once the content is set. */
    public void initLoad() {
        pageControl.setPageLoader(new PageLoader(pageControl, baseContent, baseContent.getChildCount() > 0 ? baseContent.getChildAt(0) : null));
    }

    public void setTitle(String title) {
        setTitleText(getNbViewHolder().titleText, title);
    }

    public void setTitleText(TextView titleView, String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The main screen's events; a tab page adds its own handling after this. */
    public void onReceiveMsg(EventMessage msg) {
    }
}
