/*
 * Tests UpdateManager in two ways: through BztLoginActivity started with needCheckUpdate, which
 * asks the stub server for a newer version and prompts, and directly with an UpdateBean whose
 * package comes from a local HttpServer. setUpApp prepares the plugin application, its route
 * table, the OkDownload singleton and the installed version 4.1.0. The tests accept the prompt and
 * expect an install intent for the 4.1.3 package, cancel it and expect no second prompt that day,
 * and download a 9637-byte package with progress shown, ending in the md5 mismatch dialog.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.liulishuo.okdownload.OkDownload;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.project.view.BztLoginActivity;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.base.AppContext;
import app.main.route.AppRouteRoot;
import app.service.ServiceLocator;
import stubserver.StubServer;

/**
 * The update check that the login screen runs at start: prompt, download with OkDownload (its progress shown),
 * install prompt (a package whose md5 differs asks first); "cancel" puts the update off for the day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class UpdateManagerTest {

    /**
     * Each test calls this first: storage and context, then modules, components and the page route
     * table.
     */
    private static PluginApplication setUpApp() {
        PluginApplication app = (PluginApplication) RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        app.initModules();
        app.initComponents();
        PageRouter.init(app, new AppRouteRoot());
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(app).build());
        } catch (IllegalArgumentException alreadySet) {
            // an earlier test in this JVM set it up
        }
        // what the manifest gives: the installed version
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.1.0";
        return app;
    }

    /** The login screen's update check against the server; the prompt it shows, or null. */
    private static Dialog loginPrompt(PluginApplication app, StubServer server) throws InterruptedException {
        // Points the platform URL at this server so the login screen's version check reaches it.
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(server.platformUrl());
        // Cleared so getLatestDialog can only return a dialog opened by this login screen.
        ShadowDialog.reset();
        Intent start = new Intent(app, BztLoginActivity.class).putExtra("needCheckUpdate", true);
        Robolectric.buildActivity(BztLoginActivity.class, start).setup();
        Dialog prompt = null;
        // Up to 300 rounds of 10 ms and a looper drain, about 3 seconds; a null result means no
        // prompt appeared.
        for (int i = 0; i < 300 && prompt == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            prompt = ShadowDialog.getLatestDialog();
        }
        return prompt;
    }

    @Test
    public void newVersionIsPromptedDownloadedAndOfferedForInstall() throws Exception {
        PluginApplication app = setUpApp();
        // and the file provider that shares the package (it keeps its first folders for the whole JVM)
        ProviderInfo files = new ProviderInfo();
        // FileProvider builds content URIs for the downloaded file from the paths in
        // R.xml.media_file_paths, shared under this authority.
        files.authority = app.getPackageName() + ".fileprovider";
        files.name = FileProvider.class.getName();
        files.packageName = app.getPackageName();
        files.grantUriPermissions = true;
        files.metaData = new Bundle();
        files.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.media_file_paths);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(files);
        // Creating the provider with this info attaches it to the authority above.
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1000, 1000, 1000); // room for the package
        StubServer server = StubServer.start(0);
        try {
            Dialog prompt = loginPrompt(app, server);
            assertNotNull("no update prompt", prompt);
            Button update = prompt.findViewById(R.id.btn_confirm);
            assertEquals(app.getString(com.quaralia.baidumap.R.string.update_now), update.getText().toString());
            update.performClick();

            Intent install = null;
            // Up to 1000 rounds, about 10 seconds; each round reads every activity started so far
            // and keeps only the one whose MIME type is the Android package archive.
            for (int i = 0; i < 1000 && install == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                    if ("application/vnd.android.package-archive".equals(next.getType())) {
                        install = next;
                    }
                }
            }
            assertNotNull("no install prompt", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // 4.1.3 is the version the server offers, newer than the installed 4.1.0.
            assertTrue(install.getData().toString().endsWith("4.1.3.apk"));
            // The server's log shows the package was actually fetched.
            assertTrue(server.log().toString().contains("update package sent"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancelPutsTheUpdateOffForTheDay() throws Exception {
        PluginApplication app = setUpApp();
        StubServer server = StubServer.start(0);
        try {
            // Cancels the first prompt; nothing may be started, not even a browser download.
            loginPrompt(app, server).findViewById(R.id.btn_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("no browser download", shadowOf(app).getNextStartedActivity());
            // A second login screen gets no prompt within its wait, so the update stays put off
            // for the day.
            assertNull("put off until tomorrow", loginPrompt(app, server));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPackageOfSomeKilobytesDownloadsWithItsProgressAndAWrongMd5AsksFirst() throws Exception {
        setUpApp();
        // 9637 zero bytes, served only in ranges by the handler below.
        byte[] apk = new byte[9637];
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/big.apk", ex -> { // answers ranges as web servers do, so the package's length is known
            // substring(6) drops "bytes="; "bytes=0-" gives from 0 and to 9636, so the reply is
            // 206 with "bytes 0-9636/9637" and 9637 bytes, and "bytes=100-199" gives 100 bytes.
            String[] range = ex.getRequestHeaders().getFirst("Range").substring(6).split("-");
            int from = Integer.parseInt(range[0]);
            int to = range.length > 1 ? Math.min(Integer.parseInt(range[1]), apk.length - 1) : apk.length - 1;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
            ex.sendResponseHeaders(206, to - from + 1);
            ex.getResponseBody().write(apk, from, to - from + 1);
            ex.close();
        });
        http.start();
        try {
            FrmBaseActivity page = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
            // The manager is given the page's pageControl for its dialogs.
            UpdateManager update = new UpdateManager(page.pageControl);
            update.setShowProgress(true);
            UpdateBean bean = new UpdateBean();
            bean.version = "4.2.0";
            // No package has this md5, so the finished download ends in the mismatch dialog.
            bean.md5 = "not-its-md5";
            bean.downloadurl = "http://127.0.0.1:" + http.getAddress().getPort() + "/big.apk";
            update.setUpdateBean(bean);
            org.robolectric.shadows.ShadowStatFs.registerStats("/", 1000, 1000, 1000); // room for the package
            ShadowDialog.reset();
            // Acts as the positive button of the prompt, which starts the download straight away.
            update.onClick(null, DialogInterface.BUTTON_POSITIVE);
            // Each round advances the looper clock 50 ms so the progress updates run, until the
            // latest dialog is an AlertDialog or about 1000 rounds pass.
            for (int i = 0; i < 1000 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // progress comes each 150 ms
            }
            assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            // The dialog's message is the download_md5_error string.
            assertEquals(page.getString(R.string.download_md5_error), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        } finally {
            http.stop(0);
        }
    }
}
