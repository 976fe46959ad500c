// Stand-in for the course backend: a small HTTP server answering the app's calls.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

/**
 * The course backend the app talks to, rebuilt from the app's calls. Listens on the loopback
 * address and serves:
 * <ul>
 * <li>{@code /appweb.php?m=<call>}: every Retrofit call, parameters in the query or as a form
 * (gzip bodies accepted), answered with the app's JsonResult envelope: status 1 with data, or
 * status 0 with the message the app shows. A call for a user names it by {@code userid} as the
 * app sends it (the user must have signed in), or by a {@code token} header or parameter.</li>
 * <li>{@code POST /upload/<bucket>}: the avatar upload (multipart policy, signature, file) with
 * the policy and signature from {@code m=upload_param}; stores the file and answers
 * {@code {code:200,url}}. Stored files are served at {@code /files/...}.</li>
 * <li>{@code GET /media/<vid>?auth=<play auth>}: a video's bytes, for the play auth that
 * {@code m=play_auth} gave for that vid (or the live URL); a missing, wrong or expired auth gets
 * HTTP 403.</li>
 * <li>{@code GET /hls/<vid>.m3u8} and its segments {@code /hls/<vid>/<n>.ts}: a video as HLS.</li>
 * </ul>
 * The WeChat sign-in service is not rebuilt: a WeChat code of the form {@code wx:<unionid>}
 * stands for the user with that union id (a new user is opened for an unknown one). SMS codes are
 * printed on standard output instead of being sent. Data comes from the seed file and changes in
 * memory; uploads go to a temporary data folder.
 */
public class CourseBackend {

    private static final int SEGMENT = 16384;

    private final HttpServer server;
    private final ExecutorService executor;
    private final CourseData data;
    private final Path files;
    private final Gson gson = new Gson();

    private CourseBackend(int port, File seedFile) throws IOException {
        data = new CourseData(seedFile);
        files = Files.createTempDirectory("procg-backend");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "course-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static CourseBackend start(int port, File seedFile) throws IOException {
        CourseBackend backend = new CourseBackend(port, seedFile);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> walk = Files.walk(files)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The SMS code last sent to mobile and not yet used, as the phone would show it; else null.
     */
    public String smsCode(String mobile) {
        return data.smsCode(mobile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        CourseBackend backend = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("Course backend listening on http://localhost:" + backend.port() + "/ (data in " + backend.files + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (path.equals("/appweb.php")) {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(form(new String(body(ex), StandardCharsets.UTF_8)));
                }
                String token = ex.getRequestHeaders().getFirst("token");
                Map<String, Object> result;
                try {
                    result = data.call(params.get("m"), params, token != null ? token : params.get("token"), base);
                } catch (CourseData.Fail e) {
                    result = CourseData.map("status", 0, "message", e.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/upload/") && ex.getRequestMethod().equals("POST")) {
                upload(ex, path.substring("/upload/".length()), base);
            } else if (path.startsWith("/files/")) {
                Path file = files.resolve(path.substring(1)).normalize();
                if (file.startsWith(files) && Files.isRegularFile(file)) {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/media/")) {
                String vid = path.substring("/media/".length());
                long length = data.mediaLength(vid, form(ex.getRequestURI().getRawQuery()).get("auth"));
                if (length < 0) {
                    send(ex, 403, "application/json; charset=utf-8",
                            gson.toJson(CourseData.map("status", 0, "message", "播放凭证无效或已过期")).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "video/mp4", media(vid, 0, length));
                }
            } else if (path.startsWith("/hls/")) {
                hls(ex, path.substring("/hls/".length()), base);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void upload(HttpExchange ex, String bucket, String base) throws IOException {
        Map<String, Object> reply = new HashMap<>();
        try {
            Map<String, byte[]> parts = multipart(ex);
            String policy = parts.containsKey("policy") ? new String(parts.get("policy"), StandardCharsets.UTF_8) : null;
            String signature = parts.containsKey("signature") ? new String(parts.get("signature"), StandardCharsets.UTF_8) : null;
            String saveKey = data.checkUpload(bucket, policy, signature);
            byte[] file = parts.get("file");
            if (file == null || file.length == 0) {
                throw new CourseData.Fail("没有上传文件");
            }
            Path target = files.resolve("files" + saveKey).normalize();
            Files.createDirectories(target.getParent());
            Files.write(target, file);
            reply.put("code", 200);
            reply.put("message", "ok");
            reply.put("url", base + "files" + saveKey);
        } catch (CourseData.Fail e) {
            reply.put("code", 403);
            reply.put("message", e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A playlist of the video in segments of SEGMENT bytes, or one of its segments.
     */
    private void hls(HttpExchange ex, String name, String base) throws IOException {
        int slash = name.indexOf('/');
        String vid = slash < 0 ? name.replaceFirst("\\.m3u8$", "") : name.substring(0, slash);
        CourseData.Video video = data.findVideo(vid);
        if (video == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int count = (int) ((video.bytes + SEGMENT - 1) / SEGMENT);
        if (slash < 0) {
            double seconds = (double) video.seconds / count;
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + (int) Math.ceil(seconds) + "\n");
            for (int i = 0; i < count; i++) {
                m3u8.append(String.format("#EXTINF:%.3f,\n%shls/%s/%d.ts\n", seconds, base, vid, i));
            }
            m3u8.append("#EXT-X-ENDLIST\n");
            send(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        int n = Integer.parseInt(name.substring(slash + 1).replaceFirst("\\.ts$", ""));
        if (n < 0 || n >= count) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long from = (long) n * SEGMENT;
        send(ex, 200, "video/mp2t", media(vid, from, Math.min(video.bytes, from + SEGMENT)));
    }

    /**
     * The bytes of a video from offset from to to: a fixed pattern made from its id.
     */
    private static byte[] media(String vid, long from, long to) {
        byte[] out = new byte[(int) (to - from)];
        int seed = vid.hashCode();
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (seed + (from + i) * 31);
        }
        return out;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The parts of a multipart/form-data body by their field name.
     */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            throw new CourseData.Fail("需要 multipart/form-data");
        }
        byte[] delimiter = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = body(ex);
        // Prefixing CRLF lets the first delimiter match like the others.
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(all, delimiter, 0);
        while (start >= 0) {
            int headersFrom = start + delimiter.length + 2;
            int next = indexOf(all, delimiter, headersFrom);
            int headersEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersFrom);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(all, headersFrom, headersEnd - headersFrom, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String field = headers.substring(name + 6, headers.indexOf('"', name + 6));
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(all, headersEnd + 4, content, 0, content.length);
                parts.put(field, content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
