/*
 * Drives the basicCard JS module of a web card hosted in MainActivity. The card page is loaded
 * into a WebCardView, calls go in through the WebView's bridge interface, and answers are read
 * from the last script the WebView evaluated. The tests cover the parameter checks, the footer
 * entrance that opens the big card view with the title the page set, and show(null) leaving that
 * view hidden. Built-in modules are registered before the activity is built.
 */
package com.quaralia.app.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.quaralia.app.view.MainActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.jsapi.JsApiModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A portal card's page calling the "basicCard" module through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BigCardEjsApiTest {

    /**
     * Every call uses callback id "cb1", and only the last evaluated script is returned, so each
     * check sees only the answer to the call just made. Idling the main looper first lets answers
     * posted there run.
     */
    private static String deliver(EJSWebView webView, String method, String params) {
        webView.getBridgeInterface().call("basicCard", method, params, "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static WebCardView loadedCard(MainActivity activity) {
        WebCardView card = new WebCardView(activity);
        activity.setLayout(card);
        card.loadPage(activity.getSupportFragmentManager(), new EJSBean("http://127.0.0.1/card.html"), 200);
        // Runs the fragment transaction that loadPage started right away, so card.ejsFragment and
        // its WebView exist when the tests read them.
        activity.getSupportFragmentManager().executePendingTransactions();
        return card;
    }

    @Test
    public void entranceOpensTheCardInTheBigCardViewWithItsTitle() {
        JsApiModule.registerBuiltInModules();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebCardView card = loadedCard(activity);
        EJSWebView webView = card.ejsFragment.getWebView();

        // A height of -1 is refused with code 0 and an error message.
        assertTrue(deliver(webView, "setCardHeight", "{\"height\":-1}").contains("{\"code\":0,\"msg\":\"参数异常\""));
        assertTrue(deliver(webView, "setBigCardTitle", "{\"text\":\"Bids\"}").contains("{\"code\":1"));
        assertTrue(deliver(webView, "showBigCardEntrance", "{\"bgColor\":\"#FF0000\"}").contains("{\"code\":1"));

        ViewGroup footer = card.getFooterViewHolder().contentLayout;
        // The entrance is the footer's last child, added by showBigCardEntrance. Clicking it opens
        // the big card view with the title set above.
        footer.getChildAt(footer.getChildCount() - 1).performClick();
        assertTrue(activity.getCardView().getShowing());
        assertEquals("Bids", activity.getCardView().getBinding().tvTitle.getText().toString());
    }

    @Test
    public void showingNoCardLeavesTheBigCardHidden() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getCardView().show(null);
        // With no card to show, the big card view stays hidden.
        assertFalse(activity.getCardView().getShowing());
    }

    @Test
    public void entranceIsShownOnceAndGoesWhenTheCardSaysSo() {
        JsApiModule.registerBuiltInModules();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebCardView card = loadedCard(activity);
        EJSWebView webView = card.ejsFragment.getWebView();
        ViewGroup footer = card.getFooterViewHolder().contentLayout;
        int before = footer.getChildCount();

        deliver(webView, "showBigCardEntrance", "{}");
        deliver(webView, "showBigCardEntrance", "{}");
        // The second show call adds nothing, so the footer gains only one child in all.
        assertEquals(before + 1, footer.getChildCount());
        deliver(webView, "showBigCardEntrance", "{\"showEntrance\":false}");
        // showEntrance false removes the entrance and restores the original child count.
        assertEquals(before, footer.getChildCount());
    }
}
