/*
 * Exercises the app-update and hot-fix code under Robolectric, using a freshly set-up MainActivity
 * as the context. Each test works in the activity's external Pictures files directory. Downloads
 * go to LocalServer instances, and the test waits on a results list filled by callbacks. Other
 * tests call the hot-fix helpers directly on a zip built in the test, check the update checker's
 * verdicts on a file that is not an APK, and check the URIs the file provider builds.
 */
package com.quavedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Environment;

import com.quavedor.fileprovider.RhFileProvider;
import com.quavedor.util.Md5Util;
import com.sdk.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The update and hot-fix downloads, as far as UpdateManager and HotFixManager run. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Activity activity;
    private File dir;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume before the test touches it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update-apk URI test depends on this directory, since "Pictures" appears in the
        // expected path.
        dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    @Test
    public void updateAndHotFixStopAtTheirHiddenMessages() {
        // Both entry points are expected to fail with Resources.NotFoundException, which fixes how
        // far these paths run in the test build.
        assertThrows(Resources.NotFoundException.class, () -> new UpdateManager(activity, new UpdateConfig("http://localhost/", "")));
        assertThrows(Resources.NotFoundException.class, () -> HotFixManager.getInstance(activity).hotFixRequest());
    }

    @Test
    public void hotFixTakesOnlyANewerVersion() {
        // Segments compare as numbers, so 10 beats 9 where a string compare would not; the result
        // is true only when the first version is strictly newer, so "1.0" against "1.0.0" is
        // false.
        assertTrue(HotFixDownloader.compareVersions("1.0.10", "1.0.9"));
        assertTrue(HotFixDownloader.compareVersions("2", "1.9.9"));
        assertFalse(HotFixDownloader.compareVersions("1.0", "1.0.0"));
        assertFalse(HotFixDownloader.compareVersions("1.0.9", "1.0.10"));
    }

    @Test
    public void hotFixDownloadsFromTheServer() throws Exception {
        // These four bytes are only a zip signature; the download is expected to save the bytes
        // unchanged, not to check that they form an archive.
        byte[] zip = {'P', 'K', 3, 4};
        // Synchronized because the download callbacks may be called from another thread.
        List<Boolean> results = Collections.synchronizedList(new ArrayList<>());
        try (LocalServer server = new LocalServer(200, zip); LocalServer missing = new LocalServer(404, "")) {
            // The second download starts only after the first has answered, so the results come in
            // a fixed order: true for the 200 reply, then false for the 404.
            HotFixDownloader.getInstance().download(dir.getPath(), "fix.zip", server.url(), results::add);
            LocalServer.waitFor(() -> results.size() == 1);
            HotFixDownloader.getInstance().download(dir.getPath(), "gone.zip", missing.url(), results::add);
            LocalServer.waitFor(() -> results.size() == 2);
        }
        assertEquals(List.of(true, false), results);
        assertArrayEquals(zip, Files.readAllBytes(new File(dir, "fix.zip").toPath()));
    }

    @Test
    public void unzippedFilesAreCheckedAgainstTheirMd5Files() throws Exception {
        File zip = new File(dir, "fix.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // a.md5 holds the right hash followed by a newline and still has to match, so the
            // comparison depends on readFileContent not returning that newline; b.md5 holds the
            // hash of different text and must not match.
            for (String[] entry : new String[][]{{"a.js", "alert(1)"}, {"a.md5", Md5Util.getMD5("alert(1)") + "\n"},
                    {"b.js", "alert(2)"}, {"b.md5", Md5Util.getMD5("tampered")}}) {
                out.putNextEntry(new ZipEntry(entry[0]));
                out.write(entry[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // The trailing slash matters because the paths below are built by joining this directory
        // and a file name as strings.
        String unzipDir = dir + "/fix/";

        HotFixDownloader.unzipFile(zip, unzipDir);
        List<String> scripts = HotFixDownloader.getFiles(unzipDir, ".js");
        // Sorted because the listing order of the directory is not fixed.
        Collections.sort(scripts);
        assertEquals(List.of("a.js", "b.js"), scripts);
        List<Boolean> matches = new ArrayList<>();
        for (String script : scripts) {
            // getFileNameNoEx drops the extension, so "a.js" leads to the file "a.md5" in the same
            // directory.
            String truth = HotFixDownloader.readFileContent(new File(unzipDir + HotFixDownloader.getFileNameNoEx(script) + ".md5"));
            matches.add(HotFixDownloader.getFileMD5(new File(unzipDir + script)).equals(truth));
        }
        assertEquals(List.of(true, false), matches);
        // The directory still holds files here, so true means deleteDirectory removed its contents
        // as well.
        assertTrue(HotFixDownloader.deleteDirectory(unzipDir));
        assertFalse(new File(unzipDir).exists());
    }

    @Test
    public void updateCheckerRefusesAnApkThatDoesNotMatch() throws Exception {
        File apk = new File(dir, "update.apk");
        Files.write(apk.toPath(), "not an apk".getBytes(StandardCharsets.UTF_8));
        UpdateChecker checker = new UpdateChecker();

        // A wrong hash gives SIGN_DIFFERENT, and a matching hash on a file that is not an APK
        // gives APPID_DIFFERENT, so the hash is checked before the app id.
        assertEquals(UpdateChecker.UpdateCheckResult.SIGN_DIFFERENT, checker.compare(activity, apk.getPath(), Md5Util.getMD5("other")));
        assertEquals(UpdateChecker.UpdateCheckResult.APPID_DIFFERENT, checker.compare(activity, apk.getPath(), Md5Util.getMD5("not an apk")));
    }

    @Test
    public void updateApkIsSharedThroughTheFileProvider() throws Exception {
        File apk = new File(dir, "update.apk");
        apk.createNewFile();

        // The URI is the authority, then the root name "downloads", then the file's path below the
        // directory that root stands for.
        assertEquals("content://com.dgz1hf.guopan.fileprovider/downloads/Pictures/update.apk",
                RhFileProvider.getUriForFile(activity, "com.dgz1hf.guopan.fileprovider", apk).toString());
        // UpdateManager names the authority with a hidden suffix, so its install stops here
        assertThrows(IllegalArgumentException.class, () -> RhFileProvider.getUriForFile(activity, activity.getPackageName(), apk));
    }
}
