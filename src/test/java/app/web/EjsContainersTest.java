/*
 * Checks the web page containers: the tab fragment, the full-screen EJSWebLoader activity and the
 * home page fragment from app.ejs.fragment, run under Robolectric with a bare Application. Loaded
 * URLs, JavaScript interfaces and evaluated scripts are read from WebView shadows, so no page
 * actually runs. The last test registers a bridge API and calls it as a page would, then checks
 * the script that is sent back.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.app.plugin.TBEJSApi;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.jsbridge.JSBridgeInterface;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.session.UserSession;

/** The web containers of the tabs (BZT) and of the BJM home page, and the page host's answers to a page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EjsContainersTest {

    @Test
    public void tabContainerLoadsItsPageOnFirstResumeWithTheBridge() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EjsWebFragment fragment = EjsWebFragment.newInstance(new EJSBean("http://127.0.0.1/home.html"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // By the time commitNow returns, the fragment has been resumed, so the URL must already be
        // loaded; the shadow records the last loadUrl.
        assertEquals("http://127.0.0.1/home.html", shadowOf(fragment.getWebView()).getLastLoadedUrl());
        // The bridge object must be added under JSBridgeInterface.NAME, or a page could not reach
        // the native APIs.
        assertNotNull(shadowOf(fragment.getWebView()).getJavascriptInterface(JSBridgeInterface.NAME));
    }

    @Test
    public void webPageScreenHasOneBarTitledByThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class)
                .putExtra("bean", new EJSBean("http://127.0.0.1/hall.html"));
        EJSWebLoader page = Robolectric.buildActivity(EJSWebLoader.class, intent).setup().get();
        // Idling the main looper lets posted fragment work finish before the bars are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's own nav bar is hidden while the activity's bar is shown, which leaves one
        // bar on screen.
        assertEquals(View.GONE, page.ejsFragment.getNavBar().getRootView().getVisibility());
        assertEquals(View.VISIBLE, page.getNbViewHolder().nbRoot.getVisibility());
        // Calls the chrome client's title callback directly, as the WebView would when the page
        // title arrives; the activity's bar must then show that title.
        shadowOf(page.ejsFragment.getWebView()).getWebChromeClient().onReceivedTitle(page.ejsFragment.getWebView(), "办事大厅");
        assertEquals("办事大厅", page.getNbViewHolder().titleText.getText().toString());
    }

    @Test
    public void bjmHomeContainerHidesNavBarAndRestartsPageMq() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        app.ejs.fragment.EjsWebFragment fragment = app.ejs.fragment.EjsWebFragment.newInstance(new EJSBean("http://127.0.0.1/bjm.html"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(View.GONE, fragment.getNavBar().getRootView().getVisibility());
        // onRestartMq reaches the page by loading a javascript: URL, which the shadow records like
        // any other URL.
        fragment.onRestartMq();
        assertEquals("javascript:onRestartMq()", shadowOf(fragment.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aRecreatedPageScreenKeepsItsOnePage() {
        org.robolectric.android.controller.ActivityController<EJSWebLoader> controller = Robolectric.buildActivity(EJSWebLoader.class).setup();
        // recreate destroys and rebuilds the activity, and the fragment manager restores the old
        // fragment, so the new activity must not add a second one.
        controller.recreate(); // e.g. after a rotation
        EJSWebLoader page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one EJSFragment may be in the manager after recreation.
        assertEquals(1, page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof app.ejs.EJSFragment).count());
        // ejsFragment must point at the fragment actually placed in the content container.
        assertEquals(page.getSupportFragmentManager().findFragmentById(page.baseContent.getId()), page.ejsFragment);
    }

    @Test
    public void pageHostAnswersTheTokenThatTbejsapiGetTokenAsksFor() throws Exception {
        // MMKV must be initialised before UserSession can store the token.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        UserSession.getInstance().saveToken(new JSONObject("{\"access_token\":\"A1\",\"refresh_token\":\"R1\"}"));
        // Registering the API class under its name lets the bridge dispatch the getToken call
        // below.
        JSBridge.register(TBEJSApi.RegisterName, TBEJSApi.class);
        org.robolectric.android.controller.ActivityController<EJSWebLoader> controller = Robolectric.buildActivity(EJSWebLoader.class).setup();
        EJSWebView webView = controller.get().ejsFragment.getWebView();
        // The arguments are the registered name, the method, the JSON parameters and a callback
        // id, as a page sends them.
        webView.getBridgeInterface().call(TBEJSApi.RegisterName, "getToken", "{\"loginId\":\"u1\"}", "1");
        shadowOf(Looper.getMainLooper()).idle();
        // The answer is a script calling onReceiveToken with the stored token object and the
        // loginId taken from the request.
        assertEquals("onReceiveToken({\"access_token\":\"A1\",\"refresh_token\":\"R1\"},\"u1\")", shadowOf(webView).getLastEvaluatedJavascript());
        // Runs the activity through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }
}
