/*
 * Runs a small HTTP/1.1 file server. The constructor binds the socket and starts a daemon thread.
 * That thread's run loop accepts connections and hands each one to the executor. There, serve
 * answers one request and then closes the socket. serve maps the request path through resolve,
 * which returns a file only when its canonical path lies strictly inside root, so root itself
 * fails the check; every other path gets a 404. close ends the accept loop by closing the server
 * socket. It does not shut the executor down, which stays with the caller.
 */
package com.solnorel.procg.download;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

import timber.log.Timber;

/**
 * Serves the files under a folder over HTTP on a loopback port, so that downloaded playlists play
 * from this device.
 */
class HlsServer implements Runnable {

    private final File root;
    private final ServerSocket serverSocket;
    private final ExecutorService executor;

    HlsServer(File root, int port, ExecutorService executor) throws IOException {
        this.root = root;
        this.executor = executor;
        serverSocket = new ServerSocket();
        // Set before bind, so the port can be bound again while an earlier socket on it is still
        // in TIME_WAIT.
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        // Started last, after every field is assigned, because run reads serverSocket and executor
        // on the new thread; as a daemon it does not keep the process alive.
        Thread thread = new Thread(this, "hls-server");
        thread.setDaemon(true);
        thread.start();
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            Timber.w(e);
        }
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                executor.execute(() -> serve(socket));
            } catch (IOException | RuntimeException e) {
                Timber.d(e, "hls server stopped");
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            // A request line such as "GET /a.m3u8 HTTP/1.1" splits into method, path and version.
            // String.valueOf turns a null line from a closed connection into "null", which splits
            // into one element and gets the 404 below.
            String[] request = String.valueOf(reader.readLine()).split(" ");
            String header;
            while ((header = reader.readLine()) != null && !header.isEmpty()) {
                // headers are not needed
            }
            OutputStream out = s.getOutputStream();
            File file = request.length > 1 ? resolve(request[1]) : null;
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            String type = file.getName().endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp2t";
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + file.length()
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(request[0])) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            Timber.w(e);
        }
    }

    /**
     * The file for a request path, or null for a path that leaves the folder.
     */
    private File resolve(String target) throws IOException {
        int query = target.indexOf('?');
        File file = new File(root, query < 0 ? target : target.substring(0, query));
        return file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
    }
}
