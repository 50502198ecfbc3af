/*
 * Downloads from the stub server through FileDownloader and checks both the emitted progress and
 * the file written to disk. Each test starts the server on a free port in setUp and stops it in
 * tearDown. Each test also writes into its own temporary folder, so a file left by one test cannot
 * satisfy another. One test fetches a path the server answers with a body; the other fetches a
 * path that fails, and expects an error and no file.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import io.reactivex.subscribers.TestSubscriber;
import stubserver.StubServer;

/** A download with progress from the stand-in server (the update package), and one that fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and platformUrl() then carries that port, so no
        // test hard-codes it.
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fileIsWrittenWithProgressUpToItsLength() throws Exception {
        File dir = folder.newFolder("dl");
        TestSubscriber<Long> progress = FileDownloader.INSTANCE.download(server.platformUrl() + "update/package", dir.getPath(), "app.apk")
                .map(DownloadProgress::getDownloadedBytes).test();
        // The download completes off the test thread, so the values and the file can only be read
        // once the terminal event has arrived.
        progress.awaitTerminalEvent();
        progress.assertComplete();
        File file = new File(dir, "app.apk");
        List<Long> sizes = progress.values();
        // The last progress value must equal the size on disk: a 1200-byte body must end its
        // progress at 1200.
        assertEquals(file.length(), (long) sizes.get(sizes.size() - 1));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("stand-in update package"));
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        File dir = folder.newFolder("dl");
        TestSubscriber<DownloadProgress> progress = FileDownloader.INSTANCE.download(server.platformUrl() + "update/nothing", dir.getPath(), "x.apk").test();
        progress.awaitTerminalEvent();
        progress.assertError(Throwable.class);
        // Even after the error, nothing may exist under the target name, so a partly written file
        // must not survive a failed download.
        assertFalse(new File(dir, "x.apk").exists());
    }
}
