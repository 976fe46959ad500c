/*
 * Drives the download manager against an HTTP server on the loopback address that serves a
 * two-segment HLS playlist, with the first segment given as a relative path and the second as an
 * absolute URL with a query string. A listener turns every callback into a string in a shared
 * list, and each wait polls that list or the VideoInfo fields while the main looper is drained.
 * The second segment's answer is held on a latch so a pause can land mid-download. Finished files
 * are read back from port 3783 on the same host.
 */
package com.solnorel.procg.download;

import static com.solnorel.procg.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.network.download.DownloadState;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs on the plain platform Application, so none of the app's own start-up code runs before the
 * manager is built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    /**
     * Two bodies of different lengths, compared byte for byte with what the local port later
     * serves.
     */
    private static final byte[] SEGMENT0 = "segment zero".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SEGMENT1 = "segment one, a little longer".getBytes(StandardCharsets.UTF_8);

    private final String host = InetAddress.getLoopbackAddress().getHostAddress();
    /**
     * Synchronized because callbacks may add entries from another thread while the test thread
     * reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * A single count: the handler blocks every request for segment 1 until it is released.
     */
    private final CountDownLatch segment1Gate = new CountDownLatch(1);
    private HttpServer remote;
    private String base;
    private DownloadManager manager;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default queue length.
        remote = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://" + host + ":" + remote.getAddress().getPort();
        // The second URI is absolute and carries ?sign=1, so the local copy must drop both the
        // remote host and the query to produce the /v/seg1.ts line checked later.
        String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXTINF:10,\n"
                + base + "/v/seg1.ts?sign=1\n#EXT-X-ENDLIST\n";
        remote.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Matching uses getPath, which excludes the query, so /v/seg1.ts?sign=1 still finds
            // SEGMENT1. Any other path gets null and becomes a 404.
            byte[] body = path.equals("/v/index.m3u8") ? playlist.getBytes(StandardCharsets.UTF_8)
                    : path.equals("/v/seg0.ts") ? SEGMENT0 : path.equals("/v/seg1.ts") ? SEGMENT1 : null;
            // Reference comparison works because body holds the very SEGMENT1 array when that
            // segment is asked for.
            if (body == SEGMENT1) {
                try {
                    segment1Gate.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and still answers, so the exchange is never left
                    // open.
                    Thread.currentThread().interrupt();
                }
            }
            // A length of -1 sends no body for the 404. Otherwise the exact byte count goes out as
            // a fixed Content-Length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        remote.start();
        // The listener added next is the only way the tests see state changes, through the events
        // list.
        manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addListener(new DownloadListener2() {
            public void onWait(VideoInfo v) { events.add("wait"); }
            public void onStart(VideoInfo v) { events.add("start"); }
            public void onProgress(VideoInfo v, int progress) { events.add("progress " + progress); }
            public void onPause(VideoInfo v) { events.add("pause"); }
            public void onComplete(VideoInfo v) { events.add("complete"); }
            public void onError(VideoInfo v, Throwable e) { events.add("error"); }
            public void onCancel(VideoInfo v) { events.add("cancel"); }
            public void onRemove(VideoInfo v) { events.add("remove"); }
        });
    }

    @After
    public void tearDown() {
        // Releasing the latch first frees any handler still blocked on segment 1, so stop(0) is
        // not left with a stuck exchange.
        segment1Gate.countDown();
        remote.stop(0);
    }

    @Test
    public void downloadsPausesResumesServesOfflineAndDeletes() throws Exception {
        VideoInfo video = video("/v/index.m3u8");
        manager.startTask(video);
        // Index 1 means the task has moved on to segment 1, whose answer the latch is holding
        // back. The pause below therefore hits a task in the middle of a download.
        await(() -> video.getDownloadIndex() == 1);

        manager.pauseTask(video);
        await(() -> events.contains("pause"));
        assertEquals(DownloadState.Pause, video.getState());
        // Released only after the pause is confirmed, so the held request cannot finish the task
        // early.
        segment1Gate.countDown();

        // Calling startTask on the paused video resumes it. It must reach complete with progress
        // 100.
        manager.startTask(video);
        await(() -> events.contains("complete"));
        assertEquals(DownloadState.Complete, video.getState());
        assertEquals(100, video.getProgress());
        assertEquals(1, manager.getFinishedVideos().size());
        String local = "http://" + host + ":3783";
        String playlist = new String(read(local + "/v/index.m3u8"), StandardCharsets.UTF_8);
        // Both segment lines must be rewritten to local root paths. seg0 is resolved against the
        // playlist directory, and seg1 loses its host and ?sign=1.
        assertTrue(playlist, playlist.contains("\n/v/seg0.ts\n") && playlist.contains("\n/v/seg1.ts\n"));
        assertArrayEquals(SEGMENT0, read(local + "/v/seg0.ts"));
        assertArrayEquals(SEGMENT1, read(local + "/v/seg1.ts"));

        manager.deleteTasks(Collections.singletonList(video));
        await(() -> events.contains("remove"));
        assertTrue(manager.getAllVideos().isEmpty());
        assertNotServed(local + "/v/index.m3u8");
        // After deletion, a path that climbs out with ../ must also get a 404 rather than any file
        // beside the downloads.
        assertNotServed(local + "/../downloads.json");
    }

    @Test
    public void missingPlaylistEndsInErrorAndServesNothing() throws Exception {
        // The remote server answers 404 for this path, so the playlist fetch itself fails.
        VideoInfo video = video("/v/missing.m3u8");
        manager.startTask(video);
        await(() -> events.contains("error"));
        assertEquals(DownloadState.Error, video.getState());
        assertTrue(manager.getFinishedVideos().isEmpty());
        assertNotServed("http://" + host + ":3783/v/missing.m3u8");
    }

    /**
     * The vod id is derived from the path, so each path gives a distinct id. The m3u8 field holds
     * the full remote URL built from base.
     */
    private VideoInfo video(String path) {
        VideoInfo video = new VideoInfo();
        video.setVodid("vod" + path);
        video.setUclassid("7");
        video.setHttp_qiniu_key_m3u8(base + path);
        return video;
    }

    private static byte[] read(String url) throws IOException {
        // HttpURLConnection throws FileNotFoundException on a 404, which is what assertNotServed
        // relies on.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Passes only on a 404. Any other IOException propagates, and a successful read fails with the
     * URL.
     */
    private static void assertNotServed(String url) throws IOException {
        try {
            read(url);
            throw new AssertionError("served: " + url);
        } catch (FileNotFoundException expected) {
            // 404
        }
    }

    /**
     * The extra idle after the condition holds runs anything posted at that moment before the
     * assertions read state.
     */
    private static void await(BooleanSupplier done) {
        waitFor(10_000, done);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
