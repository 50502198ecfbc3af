/*
 * Web fragment that keeps a reference to its web view and replaces the superclass's visibility
 * hooks with one dispatch on the first resume. onActivityCreated captures the web view. onResume
 * then fires the superclass's onFirstVisible and onVisibleLoad once through the dispatch methods,
 * because this class's own overrides of those hooks do nothing. setUserVisibleHint turns on
 * hardware layers when the fragment becomes visible.
 */
package app.web;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.ejs.EJSFragment;

public class EjsWebFragment extends EJSFragment {
    public EJSWebView webView;
    /**
     * Cleared on the first onResume, so the dispatch runs once per instance.
     */
    public boolean initialLoad = true;

    public static EjsWebFragment newInstance(EJSBean params) {
        EjsWebFragment fragment = new EjsWebFragment();
        Bundle bundle = new Bundle();
        params.pageStyle = -1;
        bundle.putSerializable("bean", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView = getWebView();
    }

    /**
     * Does nothing until onActivityCreated has set webView.
     */
    public void useSoftwareLayer() {
        if (null != webView) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Calls the superclass method directly, going around the empty override below.
     */
    public final void dispatchFirstVisible() {
        super.onFirstVisible();
    }

    public final void dispatchVisibleLoad() {
        super.onVisibleLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialLoad) {
            initialLoad = false;
            dispatchFirstVisible();
            dispatchVisibleLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleFragment) {
        super.setUserVisibleHint(isVisibleFragment);
        // A hint that arrives before onActivityCreated is dropped and not replayed later.
        if (null != webView) {
            if (isVisibleFragment) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // Hardware acceleration is also flagged on the host window, not only on this view.
                pageControl.getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                );

            }
        }
    }

    /**
     * Calling these hooks on this class does nothing; the parent's behaviour runs only through the
     * dispatch methods.
     */
    @Override
    public void onFirstVisible() {

    }

    @Override
    public void onVisibleLoad() {

    }
}
