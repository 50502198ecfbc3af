/*
 * Fragment container for web pages: it hides the navigation bar, enables JavaScript on the
 * inherited web view and lets page script call back into this fragment.
 */
package app.ejs.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.ejs.EJSFragment;

/**
 * 加载WEB页面的容器
 */
public class EjsWebFragment extends EJSFragment {

    /**
     * Null until onActivityCreated assigns it, so onRestartMq must only be called after that.
     */
    public EJSWebView webView;

    public static EjsWebFragment newInstance(EJSBean bean) {
        EjsWebFragment fragment = new EjsWebFragment();
        Bundle bundle = new Bundle();
        bean.pageStyle = -1;
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageControl.getNavBar().hide();

        webView = getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches this fragment's exposed methods through the global name android.
        webView.addJavascriptInterface(this, "android");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    public void onRestartMq() {
        webView.loadUrl("javascript:onRestartMq()");
    }

}
