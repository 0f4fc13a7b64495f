/*
 * These tests run the uploader against a local stub HTTP server. setUp stores the server URL under
 * the base-URL preference, reports a connected Wi-Fi network and creates a pics folder for
 * generated files. Each test builds image, video or audio options, starts an upload with a Results
 * listener, and polls with waitFor until complete() has run. Uploaded content is checked by
 * fetching each remoteFilePath back over HTTP and comparing bytes.
 * UploadEndpoints.maxBytesPerRequest is static state shared across tests; one test lowers it and
 * tearDown restores it.
 */
package ctrip.business.pic.picupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;


import ctrip.business.plugin.flutter.FlutterImagePlugin;
import ctrip.foundation.sp.SharedPreferenceUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import io.flutter.plugin.common.MethodChannel;
import okhttp3.MediaType;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StubServer;
import server.UploadEndpoints;

/**
 * Native graphics mode makes Android bitmap decoding and encoding really run under Robolectric, so
 * the compressed uploads hold real image data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CtripFileUploaderTest {
    private StubServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server is started for every test and stopped in tearDown, so uploads from
        // one test never show up in another.
        server = StubServer.start(0);
        // Stores the stub server's URL under test_soa_base_url, so the uploads in these tests are
        // sent to the stub server.
        SharedPreferenceUtil.putString("test_soa_base_url", server.url());
        Context context = RuntimeEnvironment.getApplication();
        // Reports an active, connected Wi-Fi network through the shadow ConnectivityManager, so
        // any connectivity check made by the uploader sees the device as online.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // All generated test files go into this folder under the app's files directory; photo and
        // bytes write into it.
        dir = new File(context.getFilesDir(), "pics");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        // The limit is static and outlives a single test, so it is set back to unlimited after the
        // resume test lowers it.
        UploadEndpoints.maxBytesPerRequest = Integer.MAX_VALUE;
        server.stop();
    }

    /**
     * Collects every listener callback so a test can assert on them after waitFor returns.
     */
    static class Results implements CtripFileUploader.UploadFileListProgressCallBack {
        final List<CtripFileUploader.UploadResultInfo> processed = new ArrayList<>();
        /**
         * Stays null until complete runs; allNullOptionsComplete expects it to still be null after
         * complete has been called.
         */
        ArrayList<CtripFileUploader.UploadResultInfo> completed;
        boolean done;
        long progress;

        @Override
        public void complete(ArrayList<CtripFileUploader.UploadResultInfo> list) {
            // kept as handed over, as a caller would
            completed = list;
            // done is the flag every test polls, and it is set only after completed has been
            // stored.
            done = true;
        }

        @Override
        public void process(CtripFileUploader.UploadResultInfo info) {
            processed.add(info);
        }

        @Override
        public void uploadFileProgress(CtripFileUploader.UploadResultInfo result, long sizeUploaded, long fileSize) {
            // Keeps the largest sizeUploaded seen across all files, so the value never falls;
            // tests only check that it rose above zero.
            progress = Math.max(progress, sizeUploaded);
        }

        /**
         * Finds a result by its local path rather than its position, since the tests do not assume
         * the completed list's order; throws AssertionError when no result matches.
         */
        CtripFileUploader.UploadResultInfo of(File file) {
            for (CtripFileUploader.UploadResultInfo info : completed) {
                if (file.getPath().equals(info.localFilePath)) {
                    return info;
                }
            }
            throw new AssertionError("no result for " + file);
        }
    }

    /**
     * Each pass idles the main looper so queued main-thread work runs, then checks the condition,
     * then sleeps 20 ms; with 20000 ms that is at most about 1000 passes before returning false.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private File photo(String name, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Random noise compresses poorly, which makes a 900x700 JPEG larger than 100 KB; the seed
        // is w*31+h, e.g. 900*31+700 = 28600, so equal sizes give equal pixels.
        Random random = new Random(w * 31 + h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        File file = new File(dir, name);
        // The image format is the text after the first dot: "big.png" gives "png" and "big.jpg"
        // gives "jpg".
        ImageIO.write(image, name.substring(name.indexOf('.') + 1), file);
        return file;
    }

    /**
     * Writes random bytes seeded by the size; a size of 0 gives the empty file used in the
     * server-error test.
     */
    private File bytes(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Downloads a URL's body; HttpURLConnection.getInputStream throws on an error status, so a
     * failed download fails the test.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Sets maxSize to 100 * 1024 = 102400 bytes; isNeedOriginalImage chooses between a compressed
     * upload and a byte-for-byte one.
     */
    private static CtripFileUploader.ImageUploadOption image(File file, boolean original) {
        CtripFileUploader.ImageUploadOption option = new CtripFileUploader.ImageUploadOption();
        option.filePath = file.getPath();
        option.channel = "gourmet";
        option.maxSize = 100 * 1024;
        option.isNeedOriginalImage = original;
        return option;
    }

    @Test
    public void uploadImagesCompressesUnlessOriginalAndReportsEachFile() throws Exception {
        File big = photo("big.jpg", 900, 700);
        assertTrue(big.length() > 100 * 1024);
        Results results = new Results();
        // The same file is sent twice, first compressed and then original, so the two results can
        // be compared.
        new CtripFileUploader().uploadImageFileList(Arrays.asList(image(big, false), image(big, true)), null, results);
        assertTrue(waitFor(() -> results.done, 20000));

        assertEquals(2, results.processed.size());
        assertEquals(2, results.completed.size());
        byte[] compressed = fetch(results.completed.get(0).remoteFilePath);
        assertTrue(results.completed.get(0).uploadResult);
        assertTrue(compressed.length + " of " + big.length(), compressed.length <= 100 * 1024);
        // FF D8 is the JPEG start-of-image marker, so the compressed result is still a JPEG.
        assertEquals((byte) 0xFF, compressed[0]);
        assertEquals((byte) 0xD8, compressed[1]);
        // With the original flag set, the stored copy must match the local file exactly.
        assertArrayEquals(Files.readAllBytes(big.toPath()), fetch(results.completed.get(1).remoteFilePath));
        assertTrue(results.progress > 0);

        // a PNG stays a PNG when it is shrunk
        File png = photo("big.png", 400, 300);
        Results pngResults = new Results();
        new CtripFileUploader().uploadImageFileList(Arrays.asList(image(png, false)), null, pngResults);
        assertTrue(waitFor(() -> pngResults.done, 20000));
        assertTrue(pngResults.completed.get(0).remoteFilePath.endsWith(".png"));
        byte[] shrunk = fetch(pngResults.completed.get(0).remoteFilePath);
        assertTrue(shrunk.length + " of " + png.length(), shrunk.length <= 100 * 1024);
        // 0x89 followed by 'P' begins the PNG signature.
        assertEquals((byte) 0x89, shrunk[0]);
        assertEquals((byte) 'P', shrunk[1]);
    }

    @Test
    public void concurrentUploadResumesAfter206AndGivesUpAfterThreeOffsets() throws Exception {
        File small = photo("small.jpg", 200, 150);
        File large = photo("large.jpg", 400, 300);
        // The limit is 40% of the small file plus one byte; if small were 10000 bytes the limit
        // would be 4001, so small needs three requests and large, asserted to exceed three limits,
        // needs at least four.
        UploadEndpoints.maxBytesPerRequest = (int) (small.length() * 0.4) + 1;
        assertTrue(large.length() > 3L * UploadEndpoints.maxBytesPerRequest);
        CtripFileUploader.ExtraConfig config = new CtripFileUploader.ExtraConfig();
        config.isConcurrent = true;
        Results results = new Results();
        new CtripFileUploader().uploadImageFileList(Arrays.asList(image(small, true), image(large, true)), config, results);
        assertTrue(waitFor(() -> results.done, 20000));

        // Results are looked up by file because concurrent uploads may finish in any order.
        assertTrue(results.of(small).uploadResult);
        assertArrayEquals(Files.readAllBytes(small.toPath()), fetch(results.of(small).remoteFilePath));
        assertFalse(results.of(large).uploadResult);
        assertTrue(results.of(large).erroReason.contains("Retry times over!"));
    }

    @Test
    public void missingFileAndServerErrorAreReportedForThatFile() throws Exception {
        // This file is never created; the empty file is expected to fail with a reason that
        // mentions HTTP 400.
        File missing = new File(dir, "missing.jpg");
        File empty = bytes("empty.jpg", 0);
        Results results = new Results();
        new CtripFileUploader().uploadImageFileList(Arrays.asList(image(missing, false), image(empty, false)), null, results);
        assertTrue(waitFor(() -> results.done, 20000));

        assertFalse(results.of(missing).uploadResult);
        assertFalse(results.of(empty).uploadResult);
        assertTrue(results.of(empty).erroReason, results.of(empty).erroReason.contains("400"));
    }

    @Test
    public void allNullOptionsComplete() {
        Results results = new Results();
        // With only null options the listener is expected to run before the call returns, so there
        // is no waitFor, and completed stays null.
        new CtripFileUploader().uploadImageFileList(Arrays.asList(null, null), null, results);
        assertTrue(results.done);
        assertNull(results.completed);
    }

    @Test
    public void uploadVideosV1AndCredentialFormAndAudio() throws Exception {
        File clip = bytes("clip.mp4", 300 * 1024);
        ArrayList<CtripFileUploader.VideoUploadOption> videos = new ArrayList<>();
        // Two options for the same clip differ only in isAuthorization; both must upload and
        // return identical bytes.
        for (boolean credential : new boolean[]{false, true}) {
            CtripFileUploader.VideoUploadOption option = new CtripFileUploader.VideoUploadOption();
            option.filePath = clip.getPath();
            option.channel = "gourmet";
            option.mediaType = MediaType.parse("video/mp4");
            option.isAuthorization = credential;
            videos.add(option);
        }
        Results videoResults = new Results();
        new CtripFileUploader().uploadVideoFileList(videos, null, videoResults);
        assertTrue(waitFor(() -> videoResults.done, 20000));
        for (CtripFileUploader.UploadResultInfo info : videoResults.completed) {
            assertTrue(info.uploadResult);
            assertTrue(info.remoteFileName.endsWith(".mp4"));
            assertArrayEquals(Files.readAllBytes(clip.toPath()), fetch(info.remoteFilePath));
        }

        File voice = bytes("voice.m4a", 20 * 1024);
        CtripFileUploader.FileUploadOption audio = new CtripFileUploader.FileUploadOption();
        audio.filePath = voice.getPath();
        audio.channel = "gourmet";
        audio.mediaType = MediaType.parse("audio/mp4");
        Results audioResults = new Results();
        // uploadAudioFileList takes an ArrayList, so the single option is wrapped in one.
        new CtripFileUploader().uploadAudioFileList(new ArrayList<>(Arrays.asList(audio)), null, audioResults);
        assertTrue(waitFor(() -> audioResults.done, 20000));
        assertArrayEquals(Files.readAllBytes(voice.toPath()), fetch(audioResults.completed.get(0).remoteFilePath));
    }

    @Test
    public void cancelAllStopsUploadsAndCleanUpRemovesTheTempFolder() throws Exception {
        File big = photo("cancel.jpg", 900, 700);
        Results first = new Results();
        CtripFileUploader uploader = new CtripFileUploader();
        uploader.uploadImageFileList(Arrays.asList(image(big, false)), null, first);
        assertTrue(waitFor(() -> first.done, 20000));
        // TEMP_FOLDER is private and static, so reflection reads the path where the compressed
        // copies are kept.
        Field folder = CtripFileUploader.class.getDeclaredField("TEMP_FOLDER");
        folder.setAccessible(true);
        File temp = new File((String) folder.get(null));
        assertTrue(temp.isDirectory());
        // cleanUp must delete the whole temporary folder, not just empty it.
        uploader.cleanUp();
        assertFalse(temp.exists());

        Results cancelled = new Results();
        uploader.uploadImageFileList(Arrays.asList(image(big, false), image(big, true)), null, cancelled);
        // cancelAll is called right after the upload starts, before any callback can run.
        uploader.cancelAll();
        // Success means 1500 ms pass with neither a completion nor any per-file callback.
        assertFalse(waitFor(() -> cancelled.done || !cancelled.processed.isEmpty(), 1500));
    }

    @Test
    public void flutterImagesPluginUploadsAndAnswersWithTheTaskJson() throws Exception {
        File photo = photo("flutter.jpg", 120, 90);
        File clip = bytes("flutter.mp4", 64 * 1024);
        List<Object> answers = new ArrayList<>();
        // error and notImplemented add Strings, so the JSONObject cast below fails the test if
        // either of them is called.
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object o) {
                answers.add(o);
            }

            @Override
            public void error(String code, String message, Object details) {
                answers.add(code + ": " + message);
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        };
        FlutterImagePlugin plugin = new FlutterImagePlugin();
        plugin.onMethodCall(null, null, "uploadImages",
                new JSONObject().put("filePathList", new org.json.JSONArray().put(photo.getPath())).put("channel", "gourmet"), result);
        plugin.onMethodCall(null, null, "uploadVideos",
                new JSONObject().put("filePathList", new org.json.JSONArray().put(clip.getPath())).put("channel", "gourmet").put("isAuthorization", true), result);
        // Each of the two method calls is expected to answer exactly once, after its upload
        // finishes.
        assertTrue(waitFor(() -> answers.size() == 2, 20000));

        for (Object answer : answers) {
            JSONObject json = (JSONObject) answer;
            assertTrue(json.toString(), json.getBoolean("result"));
            // The first file entry in each answer links the local path to the uploaded URL, and
            // their bytes are compared.
            String local = json.getJSONArray("files").getJSONObject(0).getString("localFilePath");
            String remote = json.getJSONArray("files").getJSONObject(0).getString("remoteFilePath");
            assertArrayEquals(Files.readAllBytes(new File(local).toPath()), fetch(remote));
        }
    }
}
