/*
 * Round-trips a folder through ZipUtils.zipFolder and ZipUtils.unzipFile, and checks that two
 * files with the same name at different depths come back with their own contents at their own
 * relative paths.
 */
package app.cert.bzt;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The backup of the files folder, zipped and unzipped as a reinstall restores it. */
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesInSubfoldersComeBackInTheirSubfolders() throws Exception {
        File files = folder.newFolder("files");
        new File(files, "certs").mkdirs();
        Files.write(new File(files, "a.txt").toPath(), "top".getBytes(StandardCharsets.UTF_8));
        // Both files are named "a.txt" but hold different text, so a zip that flattened paths, or
        // let one entry overwrite the other, fails one of the asserts.
        Files.write(new File(files, "certs/a.txt").toPath(), "inner".getBytes(StandardCharsets.UTF_8));
        File zip = new File(folder.getRoot(), "files.zip");
        ZipUtils.zipFolder(files.getAbsolutePath(), zip.getAbsolutePath());

        // The target folder "files" is not created beforehand, so unzipFile has to create it along
        // with the certs subfolder.
        File restored = new File(folder.newFolder("dir"), "files");
        ZipUtils.unzipFile(zip.getAbsolutePath(), restored.getAbsolutePath());
        assertEquals("top", new String(Files.readAllBytes(new File(restored, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("inner", new String(Files.readAllBytes(new File(restored, "certs/a.txt").toPath()), StandardCharsets.UTF_8));
    }
}
