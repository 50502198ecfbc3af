package app.bzt.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.project.view.BztGridCardView;
import com.quaralia.app.project.view.BztMainActivity;
import com.quaralia.app.view.SignedInForTests;
import com.quaralia.app.widget.card.BannerCardView;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.ConfigStore;
import app.cert.bzt.PermissionConst;
import app.login.impl.BaseService;
import stubserver.StubServer;

/**
 * The home tab (/fragment/bztmodule3) in the main screen against the stand-in server: the four quick start
 * buttons the server lists, the cards of the last platform (banner, application grid, web card) and where a tap leads;
 * a scanned code opens the scan page of the app parameters; a portal the server reports deleted shows no cards and
 * does not fail; the location that the start asks for brings the user's platform (its name on the title bar) and offers
 * the nearest one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class BztModuleFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = SignedInForTests.start("13800000001", "Passw0rd1");
        ConfigStore.INSTANCE.putString("tab_list_13800000001", "[{\"tabguid\":\"tab-home\",\"name\":\"首页\",\"type\":\"0\","
                + "\"android\":\"/fragment/bztmodule3\",\"ismaindefault\":1,\"selecttextcolor\":\"#000000\",\"unselecttextcolor\":\"#999999\"}]");
        ConfigStore.INSTANCE.putString("ejs_last_platform_name", "南京市");
    }

    private org.robolectric.android.controller.ActivityController<BztMainActivity> main;

    @After
    public void tearDown() {
        // the main screen is the certificate host: left alive, it would answer later tests' certificate calls too
        main.pause().stop().destroy();
        server.stop();
    }

    private BztModuleFragment openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BztMainActivity.class);
        main = Robolectric.buildActivity(BztMainActivity.class, intent).setup();
        BztMainActivity activity = main.get();
        return (BztModuleFragment) activity.adapter.getItem(0);
    }

    /** The address of the in-app web page an intent opens. */
    private static String pageOf(Intent intent) {
        return ((com.quaralia.ejs.bean.EJSBean) intent.getSerializableExtra("bean")).pageUrl;
    }

    @Test
    public void showsQuickStartsAndCardsOfThePlatform() throws Exception {
        ConfigStore.INSTANCE.putString("ejs_platformcode", "320100");
        BztModuleFragment home = openHome();
        SignedInForTests.await(() -> home.binding.llCardContainer.getChildCount() == 3 && home.quickBeans.size() == 4);

        assertEquals("扫一扫", home.binding.tvFirstButton.getText().toString());
        assertEquals("消息中心", home.binding.tvFourthButton.getText().toString());
        home.binding.tvThirdButton.performClick();
        assertEquals("about:blank#hall", pageOf(shadowOf(home.getActivity()).getNextStartedActivity()));

        assertTrue(home.binding.llCardContainer.getChildAt(0) instanceof BannerCardView);
        BztGridCardView apps = (BztGridCardView) home.binding.llCardContainer.getChildAt(1);
        // the card's two applications and the "more" tile
        assertEquals(3, apps.getAppBeans().size());
        ViewGroup page = (ViewGroup) apps.getGb().getViewPager().getChildAt(0);
        View firstApp = ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        firstApp.performClick();
        assertEquals("about:blank#guide", pageOf(shadowOf(home.getActivity()).getNextStartedActivity()));

        com.quaralia.ejs.view.cardview.WebCardView todo = (com.quaralia.ejs.view.cardview.WebCardView) home.binding.llCardContainer.getChildAt(2);
        assertEquals("about:blank#todo", todo.ejsFragment.getWebView().getUrl());

        // with what the start asks for granted, 证书申领 opens its page (no dialog leading to the settings)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConst.REQUIRED_PERMISSIONS);
        ConfigStore.INSTANCE.putString("init_sdk_result", "1"); // no certificate SDK start here
        home.binding.tvSecondButton.performClick();
        assertEquals(EJSWebLoader.class.getName(), shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedCodeOpensTheScanPageOfTheAppParameters() throws Exception {
        new BaseService().loadAppConfig(null);
        SignedInForTests.await(() -> !ConfigStore.INSTANCE.getString("ejs_scan_url").isEmpty());
        BztModuleFragment home = openHome();
        home.onActivityResult(ScanCaptureActivity.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(ScanCaptureActivity.SCAN_RESULT, "QR 1"));
        assertEquals(server.baseUrl() + "/web/scan.html?qrcodeId=QR%201", pageOf(shadowOf(home.getActivity()).getNextStartedActivity()));
    }

    @Test
    public void locationAtTheStartOffersTheNearestPlatform() throws Exception {
        // the start, with its permissions granted, asks the device's location: it is in Nanjing
        System.setProperty("baidu.location", "32.06,118.80");
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        // the app's own location action, as BztAppApplication puts it on the plugin's provider
        app.router.Router.getInstance().getActions().get("baidumap.provider").registerAction("location",
                new com.quaralia.app.project.plugin.baidu.CustomBaiduPlugin());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConst.REQUIRED_PERMISSIONS);
        com.quaralia.app.view.InitActivity init = Robolectric.buildActivity(com.quaralia.app.view.InitActivity.class).get();
        new com.quaralia.app.project.view.BztInitActivityProvider().onPermissionsResult(init,
                app.base.util.PermissionHelper.PERMISSION_REQUEST_CODE, PermissionConst.REQUIRED_PERMISSIONS, new int[5]);
        ConfigStore.INSTANCE.putString("ejs_isFirstOpenApp", "1");
        try {
            // the user's own platform (江苏省) with its cards, and the nearest (南京市) offered
            BztModuleFragment home = openHome();
            SignedInForTests.await(() -> home.binding.flCutTo.getVisibility() == View.VISIBLE && home.binding.llCardContainer.getChildCount() == 2);
            assertEquals("江苏省", home.addressView.getText().toString());
            // the name is seen on the title bar, beside 切换
            View title = (View) home.addressView.getParent();
            View cut = title.findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.btn_cut);
            assertTrue(home.addressView.getWidth() > 0 && home.addressView.getBottom() <= title.getHeight());
            assertTrue(cut.getTop() < home.addressView.getBottom() && home.addressView.getTop() < cut.getBottom());
            assertEquals(2, home.binding.llCardContainer.getChildCount());
            assertTrue(home.binding.tvCutTo.getText().toString().contains("南京市"));
        } finally {
            System.clearProperty("baidu.location");
            org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Test
    public void deletedPortalShowsNoCards() throws Exception {
        ConfigStore.INSTANCE.putString("ejs_platformcode", "999999");
        BztModuleFragment home = openHome();
        SignedInForTests.await(() -> server.log().stream().anyMatch(line -> line.contains("cards of portal 999999 (deleted)")));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(0, home.binding.llCardContainer.getChildCount());
        assertFalse(home.binding.flStatus.getVisibility() == View.VISIBLE);
    }
}
