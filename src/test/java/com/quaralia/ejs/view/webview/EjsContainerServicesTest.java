/*
 * Checks that the EJS container's web client uses app services: it refuses a certificate error on
 * the platform host with a notice, and it lets a registered interceptor answer requests. setUp
 * initialises MMKV and AppContext, sets the platform URL, and attaches an EJSFragment to a live
 * activity controller so tests can pause and resume it. A page-resume event reaches the page only
 * when the "ejs_isByt" setting is not "1". tearDown clears the static interceptor handler so it
 * does not leak into other tests.
 */
package com.quaralia.ejs.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.tencent.mmkv.MMKV;

import app.base.AppContext;
import app.base.ConfigStore;
import app.ejs.EJSFragment;
import app.service.ServiceLocator;
import web.intercept.InterceptHandler;
import web.intercept.WebInterceptor;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The EJS container consults the app's services: web client (META-INF/services), request interceptor, page events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EjsContainerServicesTest {
    private ActivityController<FragmentActivity> controller;
    private EJSFragment fragment;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        // The platform URL shares its host and port with the page URL below, which the
        // certificate-error test relies on.
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl("https://127.0.0.1:8443/rest/mobile/");
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = EJSFragment.create(new EJSBean("https://127.0.0.1:8443/page.html"));
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        WebInterceptor.INSTANCE.setHandler(null);
    }

    @Test
    public void platformCertificateErrorIsRefusedWithANoticeAndTheInterceptorAnswersRequests() {
        WebViewClient client = shadowOf(fragment.getWebView()).getWebViewClient();
        boolean[] cancelled = new boolean[1];
        // This handler only records a cancel, so the test can tell the client refused the error
        // instead of proceeding.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // An untrusted certificate on the page URL should make the client cancel and show the
        // network certificate error toast.
        client.onReceivedSslError(fragment.getWebView(), handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://127.0.0.1:8443/page.html"));
        assertTrue(cancelled[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bzt_network_cert_error), ShadowToast.getTextOfLatestToast());

        // With no handler set, the client returns null, leaving the WebView to load the request
        // itself.
        assertNull(client.shouldInterceptRequest(fragment.getWebView(), "https://127.0.0.1:8443/a.js"));
        WebResourceResponse offline = new WebResourceResponse("text/javascript", "utf-8", new ByteArrayInputStream(new byte[0]));
        // Both handler methods return the same response for a .js URL, so the identity check below
        // holds whichever one the client consults.
        WebInterceptor.INSTANCE.setHandler(new InterceptHandler() {
            @Override
            public WebResourceResponse handleRequest(WebResourceRequest request) {
                return offline;
            }

            @Override
            public WebResourceResponse handleUrl(String url) {
                return url.endsWith(".js") ? offline : null;
            }
        });
        assertSame(offline, client.shouldInterceptRequest(fragment.getWebView(), "https://127.0.0.1:8443/a.js"));
    }

    @Test
    public void pageResumeGoesToThePageUnlessTheRegionTakesIt() {
        // Registering "OnPageResume" asks for resume events to be sent to the page.
        fragment.getWebControl().autoCallbackEvent.register("OnPageResume");
        // With "ejs_isByt" set to "1", a pause and resume evaluate nothing; once it is empty, the
        // same cycle evaluates the onEvent call.
        ConfigStore.INSTANCE.putString("ejs_isByt", "1");
        controller.pause().resume();
        assertNull(shadowOf(fragment.getWebView()).getLastEvaluatedJavascript());

        ConfigStore.INSTANCE.putString("ejs_isByt", "");
        controller.pause().resume();
        assertEquals("window.EJSBridge&&EJSBridge.onEvent&&EJSBridge.onEvent(\"OnPageResume\")",
                shadowOf(fragment.getWebView()).getLastEvaluatedJavascript());
    }
}
