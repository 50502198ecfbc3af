/*
 * Robolectric tests for BztMainActivity, opened as it is after a login. setUp starts a StubServer,
 * points the platform and business URLs at it, and sets the session account to JSON whose loginid,
 * 13800000001, matches the suffix of the tab cache key the tests seed. The test instance
 * subscribes to EventBus and keeps the code of each EventMessage it receives. tearDown unregisters
 * the instance, destroys the last opened screen and stops the server. The tests either fetch the
 * tabs from the server through LoginApiImpl or seed the tab cache in ConfigStore, then inspect the
 * adapter, the tab bar and the view pager.
 */
package com.quaralia.app.project.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.AppContext;
import app.base.ConfigStore;
import app.base.session.UserSession;
import app.bzt.module.RegionTabFragment;
import app.contact.MainStatusFragment;
import com.quaralia.ejs.bean.EJSBean;
import app.jsapi.JsApiModule;
import app.main.route.AppRouteRoot;
import app.platform.frame.event.EventMessage;
import app.service.ServiceLocator;
import app.user.api.LoginApiImpl;
import stubserver.StubServer;

/**
 * The main screen (/activity/mainActivity): the tab list the server gives at login is cached per login id and
 * becomes one page per tab with a bottom bar, the default tab selected; the login check then reports on the
 * event bus. An H5 tab loads the page stored for it; a tab of a type the adapter doesn't know gets the status page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class BztMainActivityTest {
    private StubServer server;
    /**
     * A synchronized list, because EventBus may deliver on the thread that posted, which can be a
     * background thread while the test thread is reading.
     */
    private final List<Integer> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        PluginApplication app = (PluginApplication) RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        app.initModules();
        app.initComponents();
        PageRouter.init(app, new AppRouteRoot());
        // as AppApplication does at start (the portal tab's cards load pictures through it)
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(app));
        server = StubServer.start(0);
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(server.platformUrl());
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        // The loginid in this JSON selects which cached tab list ("tab_list_" plus the id) the
        // screen reads.
        UserSession.getInstance().setAccountName("{\"loginid\":\"13800000001\"}");
        EventBus.getDefault().register(this);
    }

    /**
     * Controller of the screen opened by open(). Only the last one is kept, which is enough
     * because each test opens the screen once.
     */
    private org.robolectric.android.controller.ActivityController<BztMainActivity> main;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // the main screen is the certificate host: left alive, it would answer later tests' certificate calls too
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.code);
    }

    /**
     * Polls up to 500 passes of 10 ms (about 5 s), idling the main looper each pass. On timeout it
     * returns without failing, so callers assert the condition again afterwards.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private BztMainActivity open() {
        // "fromlogin" set to 1 opens the screen as it is opened after a login, which starts the
        // login check whose event the first test waits for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BztMainActivity.class).putExtra("fromlogin", 1);
        main = Robolectric.buildActivity(BztMainActivity.class, intent).setup();
        return main.get();
    }

    @Test
    public void showsTheServersTabs() throws Exception {
        // A one-element array, so that the anonymous callback can set a flag the test can still
        // read.
        boolean[] fetched = {false};
        // The settings fetch stores the server's tab list for this login. onFailure leaves the
        // flag false, so the assertTrue after the wait fails in that case.
        new LoginApiImpl().fetchSettings(new app.net.ResponseCallback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(com.google.gson.JsonObject response) {
                fetched[0] = true;
            }

            @Override
            public void onFailure(int code, String message, com.google.gson.JsonObject data) {
            }
        });
        idleUntil(() -> fetched[0]);
        assertTrue(fetched[0]);

        BztMainActivity activity = open();
        // One adapter page per tab and one bar child per tab, so both counts must match and be
        // more than one.
        int tabs = activity.adapter.getCount();
        assertTrue(tabs > 1);
        assertEquals(tabs, activity.binding.llTab.getChildCount());
        // The selected pager item must equal the index defaultIndex derives from the presenter's
        // tab list.
        assertEquals(BztMainActivity.defaultIndex(activity.presenter.getTabsBean()), activity.binding.vp.getCurrentItem());
        assertEquals("首页", ((android.widget.TextView) activity.binding.llTab.getChildAt(0)
                .findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.tv_tab)).getText().toString());

        idleUntil(() -> events.contains(4102));
        assertTrue(events.contains(4102));
    }

    @Test
    public void unknownTabTypeGetsTheStatusPage() {
        // The region tab shows the page stored under this key.
        ConfigStore.INSTANCE.putString("ejs_region_tab_url", "file:///android_asset/region.html");
        // Two cached tabs: tab "A" has type "0" and is routed to /fragment/region; tab "B" has
        // type "7" and ismaindefault 1, a type the adapter does not handle.
        ConfigStore.INSTANCE.putString("tab_list_13800000001", "[{\"tabguid\":\"a\",\"name\":\"A\",\"type\":\"0\","
                + "\"android\":\"/fragment/region\",\"selecttextcolor\":\"#000000\",\"unselecttextcolor\":\"#999999\"},"
                + "{\"tabguid\":\"b\",\"name\":\"B\",\"type\":\"7\",\"ismaindefault\":1,"
                + "\"selecttextcolor\":\"#000000\",\"unselecttextcolor\":\"#999999\"}]");
        BztMainActivity activity = open();
        // ismaindefault on the second tab makes item 1 the selected one.
        assertEquals(1, activity.binding.vp.getCurrentItem());
        RegionTabFragment region = (RegionTabFragment) activity.adapter.getItem(0);
        assertEquals("file:///android_asset/region.html",
                ((EJSBean) region.regionFragment.getArguments().getSerializable("bean")).pageUrl);
        assertTrue(activity.adapter.getItem(1) instanceof MainStatusFragment);
        // The unknown tab gets a MainStatusFragment with status 3.
        assertEquals(3, activity.adapter.getItem(1).getArguments().getInt("status"));
    }

    @Test
    public void aCardsPageOpensAndTitlesTheBigCardOfTheMainScreen() {
        // Registers the built-in JS API modules, so that the "basicCard" calls below have a
        // handler.
        JsApiModule.registerBuiltInModules();
        BztMainActivity activity = open();
        WebCardView card = new WebCardView(activity);
        activity.binding.flStatus.addView(card);
        // The card loads through the activity's fragment manager; executePendingTransactions
        // commits that fragment now, so its web view exists on the next line.
        card.loadPage(activity.getSupportFragmentManager(), new EJSBean("http://127.0.0.1/card.html"), 200);
        activity.getSupportFragmentManager().executePendingTransactions();
        EJSWebView webView = card.ejsFragment.getWebView();
        // Each bridge call passes a module, a method, JSON arguments and a callback id. The title
        // is set first, then the entrance is shown.
        webView.getBridgeInterface().call("basicCard", "setBigCardTitle", "{\"text\":\"Bids\"}", "1");
        webView.getBridgeInterface().call("basicCard", "showBigCardEntrance", "{}", "2");
        // Runs the UI updates the bridge calls posted.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup footer = card.getFooterViewHolder().contentLayout;
        // The last child of the footer is taken as the entrance that showBigCardEntrance added.
        // Clicking it should open the main screen's big-card container with the title set above.
        footer.getChildAt(footer.getChildCount() - 1).performClick();
        assertTrue(activity.binding.cardViewBigCardContainerRoot.getShowing());
        assertEquals("Bids", activity.binding.cardViewBigCardContainerRoot.getBinding().tvTitle.getText().toString());
    }
}
