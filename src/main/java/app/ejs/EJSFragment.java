package app.ejs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.service.IAutoCallbackEventProvider;
import com.quaralia.ejs.view.cardview.ICardView;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.platform.ui.base.BaseFragment;
import app.service.ServiceLocator;
import lib.mobile.ui.page.control.PageControl;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The EJS page container: one {@link EJSWebView} loading {@code bean.pageUrl} (argument "bean")
 * the first time the fragment is visible. Pages call the JS API modules through the view's bridge.
 */
public class EJSFragment extends BaseFragment {
    protected EJSBean bean;
    private EJSWebView ejsWebView;
    private app.core.web.control.WebControl webControl;
    private ICardView card;
    private boolean firstVisibleDone;

    public static EJSFragment create(EJSBean bean) {
        EJSFragment fragment = new EJSFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bean = (EJSBean) getArguments().getSerializable("bean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ejsWebView = new EJSWebView(requireActivity(), this);
        if (bean != null && !TextUtils.isEmpty(bean.customUserAgent)) {
            ejsWebView.getSettings().setUserAgentString(ejsWebView.getSettings().getUserAgentString() + " " + bean.customUserAgent);
        }
        setLayout(ejsWebView);
        // On a web page screen the screen's own bar is the page's bar: it shows the back control and the page's title.
        if (requireActivity() instanceof com.quaralia.ejs.view.EJSWebLoader) {
            pageControl.getNavBar().hide();
            ejsWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
                @Override
                public void onReceivedTitle(android.webkit.WebView view, String title) {
                    if (getActivity() != null) {
                        getActivity().setTitle(title);
                    }
                }
            });
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFirstVisible();
        } else {
            autoCallback("OnPageResume");
        }
        onVisibleLoad();
    }

    /**
     * A page event: handled by the app's {@link IAutoCallbackEventProvider} when it takes it, else sent to the
     * page when the page registered it ({@link app.core.web.control.AutoCallbackEvent}).
     */
    public void autoCallback(String event) {
        if (ejsWebView == null) {
            return;
        }
        IAutoCallbackEventProvider provider = ServiceLocator.findService(IAutoCallbackEventProvider.class);
        if (provider != null && provider.handleAutoCallback(event, ejsWebView, new HashMap<>())) {
            return;
        }
        if (getWebControl().autoCallbackEvent.isRegistered(event)) {
            ejsWebView.evaluateJavascript("window.EJSBridge&&EJSBridge.onEvent&&EJSBridge.onEvent(" + JSONObject.quote(event) + ")", null);
        }
    }

    /** First time visible: loads the page. */
    public void onFirstVisible() {
        loadPage();
    }

    /** Each time the page becomes visible. */
    public void onVisibleLoad() {
    }

    public void loadPage() {
        if (ejsWebView != null && bean != null && !TextUtils.isEmpty(bean.pageUrl)) {
            ejsWebView.loadUrl(bean.getLoadUrl());
        }
    }

    public EJSWebView getWebView() {
        return ejsWebView;
    }

    public app.core.web.control.WebControl getWebControl() {
        if (webControl == null && ejsWebView != null) {
            webControl = new app.core.web.control.WebControl(ejsWebView);
        }
        return webControl;
    }

    public void goBack() {
        if (ejsWebView != null && ejsWebView.canGoBack()) {
            ejsWebView.goBack();
        } else {
            requireActivity().finish();
        }
    }

    /** The page host; its activity is the one hosting the page. */
    public PageControl getHostActivity() {
        return pageControl;
    }

    public EJSBean getBean() {
        return bean;
    }

    /** The portal card showing this page, or null when it is a full page. */
    public ICardView getCard() {
        return card;
    }

    public void setCard(ICardView card) {
        this.card = card;
    }

    @Override
    public void onDestroyView() {
        if (ejsWebView != null) {
            ejsWebView.destroy();
            ejsWebView = null;
        }
        super.onDestroyView();
    }
}
