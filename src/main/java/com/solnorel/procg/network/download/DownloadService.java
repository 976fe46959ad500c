/*
 * Wraps an OkHttpClient in two blocking calls: one returns a body as text, and one streams a body
 * to disk. Both go through call, which turns any non-2xx reply into an IOException.
 */
package com.solnorel.procg.network.download;

import com.solnorel.procg.db.entity.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches files over HTTP for the HLS downloader. An interrupt of the calling thread stops a
 * transfer.
 */
public class DownloadService {

    private final OkHttpClient client;

    public DownloadService(OkHttpClient client) {
        this.client = client;
    }

    public String getText(String url) throws IOException {
        try (Response response = call(url)) {
            return response.body().string();
        }
    }

    /**
     * Writes the file at info's url to its save path, counting the bytes read in info.
     */
    public void download(DownloadInfo info) throws IOException {
        File file = new File(info.getSavePath());
        file.getParentFile().mkdirs();
        // Reset so a retried task counts from zero.
        info.setReadLength(0);
        try (Response response = call(info.getUrl());
             InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(file)) {
            // contentLength is -1 when the server sends no length, which is stored as 0.
            info.setCountLength(Math.max(0, response.body().contentLength()));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Checked after every read; the exception is an IOException, and the partial file
                // is left on disk.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("download stopped");
                }
                out.write(buffer, 0, count);
                info.setReadLength(info.getReadLength() + count);
            }
        }
        // After a full copy both counts match; for example, an unknown length stored as 0 ends as
        // the number of bytes read.
        info.setCountLength(info.getReadLength());
    }

    private Response call(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            // Closed before throwing, since the caller never gets this response to close.
            response.close();
            throw new IOException("HTTP " + response.code() + ": " + url);
        }
        return response;
    }
}
