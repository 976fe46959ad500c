// Stand-in for the part of the Aliyun VOD SDK that downloads a video (not served): fetches a vid's media with its play auth from the course backend replacement (GET <procg.base.url>media/<vid>?auth=<play auth>) into a file.
package com.aliyun.downloader;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidAuth;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One video's download into one file, each start on its own thread; the listener is called on
 * that thread. Bytes go to the file's ".part" file first: stop keeps them and the next start
 * continues after them; when all are in, the part file becomes the file (the file handling step,
 * reported as file progress). HTTP 403 (missing, wrong or expired play auth) gives
 * ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME, any other failure ERROR_INVALID_SOURCE, with the
 * server's message. A stopped or deleted start ends at its next read.
 */
public class MediaDownloader {

    public interface Listener {
        void onProgress(int percent, long size);

        void onFileProgress(int percent);

        void onCompletion(File file);

        void onError(ErrorCode code, String msg, String requestId);
    }

    private final File file;
    private final File part;
    private final Listener listener;
    private Thread thread;
    /** The running start's token; a start whose token is no longer here has been stopped. */
    private volatile Object current;

    public MediaDownloader(File file, Listener listener) {
        this.file = file;
        this.part = new File(file.getPath() + ".part");
        this.listener = listener;
    }

    public synchronized void start(final VidAuth auth) {
        final Thread previous = thread;
        final Object token = new Object();
        current = token;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                join(previous);
                download(auth, token);
            }
        }, "vod-download");
        thread.start();
    }

    public synchronized void stop() {
        current = null;
    }

    /**
     * Stops, waits for the running thread, and deletes the file and its part file.
     */
    public synchronized void delete() {
        stop();
        join(thread);
        part.delete();
        file.delete();
    }

    private static void join(Thread thread) {
        try {
            if (thread != null) {
                thread.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void download(VidAuth auth, Object token) {
        HttpURLConnection connection = null;
        try {
            String base = System.getProperty("procg.base.url", "http://localhost:8080/");
            String vid = auth.getVid();
            String playAuth = auth.getPlayAuth() == null ? "" : auth.getPlayAuth();
            URL url = new URL(base + (base.endsWith("/") ? "" : "/") + "media/" + URLEncoder.encode(vid, "UTF-8")
                    + "?auth=" + URLEncoder.encode(playAuth, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                String body = read(connection.getErrorStream());
                fail(token, code == HttpURLConnection.HTTP_FORBIDDEN ? ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME
                        : ErrorCode.ERROR_INVALID_SOURCE, message(body, "HTTP " + code));
                return;
            }
            long size = connection.getContentLengthLong();
            long done = part.length();
            if (size >= 0 && done > size) {
                part.delete();
                done = 0;
            }
            part.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, true)) {
                for (long skipped = 0; skipped < done; ) {
                    long n = in.skip(done - skipped);
                    if (n <= 0) {
                        throw new IOException("media shorter than the part file");
                    }
                    skipped += n;
                }
                byte[] buffer = new byte[8192];
                int last = -1;
                int n;
                while (current == token && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = size > 0 ? (int) (done * 100 / size) : 0;
                    if (percent != last && current == token) {
                        last = percent;
                        listener.onProgress(percent, size);
                    }
                }
            }
            if (current != token) {
                return;
            }
            listener.onFileProgress(0);
            file.delete();
            if (!part.renameTo(file)) {
                fail(token, ErrorCode.ERROR_INVALID_SOURCE, "cannot write " + file);
                return;
            }
            listener.onFileProgress(100);
            listener.onCompletion(file);
        } catch (IOException e) {
            fail(token, ErrorCode.ERROR_INVALID_SOURCE, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(Object token, ErrorCode code, String msg) {
        if (current == token) {
            current = null;
            listener.onError(code, msg, "");
        }
    }

    private static String message(String body, String fallback) {
        try {
            return new JSONObject(body).optString("message", fallback);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
