/*
 * Keeps every known video in one list, rewrites downloads.json after each change, and moves videos
 * through Wait, Start, Pause, Error and Complete. startTask and pauseTask change state under the
 * manager's lock, then save, post listener events and call schedule, which starts queued videos
 * while fewer than maxTasks run. Each Worker runs on the cached pool: download fetches the
 * playlist once, then the segments from downloadIndex onward, and finish decides the end state. A
 * worker stops once its runningTasks entry no longer points to it, so pausing and deleting only
 * remove that entry and cancel its future.
 */
package com.solnorel.procg.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solnorel.procg.db.entity.DownloadInfo;
import com.solnorel.procg.db.entity.TsInfo;
import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.network.download.DownloadService;
import com.solnorel.procg.network.download.DownloadState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 * Downloads videos as HLS: the playlist and its segments are stored under a folder named after
 * their URL paths, and the local server on 127.0.0.1:3783 serves each finished playlist there.
 * The list of videos is kept in a JSON file. Listeners are called on the main thread.
 */
public class DownloadManager {

    /**
     * If the port is taken, the constructor only logs the failure; the download methods do not use
     * the server.
     */
    private static final int PORT = 3783;

    /**
     * getInstance replaces this when a different application context asks.
     */
    private static DownloadManager instance;

    private final Context context;
    private final File root;
    private final File store;
    private final DownloadService service = new DownloadService(new OkHttpClient());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * CopyOnWriteArrayList lets callers iterate while workers and tasks change it; getAllVideos
     * hands out this live list itself.
     */
    private final List<VideoInfo> videos = new CopyOnWriteArrayList<>();
    /**
     * Videos in Wait state, in the order they were queued; schedule polls from the head.
     */
    private final ConcurrentLinkedQueue<VideoInfo> waitingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Keyed by vodid; the mapped Worker is the only one allowed to keep downloading that video,
     * and download and finish check this by identity.
     */
    private final Map<String, Worker> runningTasks = new ConcurrentHashMap<>();
    private final List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();
    private HlsServer server;
    /**
     * Upper bound on concurrent workers, read by schedule.
     */
    private int maxTasks = 3;

    /**
     * One manager per application; a new application (as in each test) gets a new manager.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Compared by identity: any different application object discards the old manager, and
        // shutdownNow interrupts its workers.
        if (instance == null || instance.context != application) {
            if (instance != null) {
                instance.release();
            }
            instance = new DownloadManager(application);
        }
        return instance;
    }

    private DownloadManager(Context context) {
        this.context = context;
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        root = new File(base, "hls");
        store = new File(base, "downloads.json");
        load();
        try {
            server = new HlsServer(root, PORT, executor);
        } catch (IOException e) {
            Timber.e(e, "local server not started on port %d", PORT);
        }
    }

    private void release() {
        if (server != null) {
            server.close();
        }
        executor.shutdownNow();
    }

    public void setMaxTasks(int maxTasks) {
        this.maxTasks = maxTasks;
        // Raising the limit starts queued videos at once. Lowering it stops nothing that is
        // already running; schedule simply starts no more until the count drops below it. A value
        // of zero or less starts nothing.
        schedule();
    }

    public void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    public List<VideoInfo> getAllVideos() {
        // The live list, not a copy, so a caller sees later changes and its own edits reach what
        // save writes.
        return videos;
    }

    public List<VideoInfo> getFinishedVideos() {
        // A snapshot at call time; videos that complete later are not added to it.
        List<VideoInfo> finished = new ArrayList<>();
        for (VideoInfo video : videos) {
            if (video.getState() == DownloadState.Complete) {
                finished.add(video);
            }
        }
        return finished;
    }

    public ConcurrentLinkedQueue<VideoInfo> getWaitingTasks() {
        return waitingTasks;
    }

    /**
     * Copies the stored download state onto freshly loaded videos.
     */
    public void syncDownloadState(List<VideoInfo> list) {
        // Matching uses VideoInfo.equals, and a fresh object takes the stored task's state,
        // segment list and index; for example, a paused task yields downloaded false and
        // downloading true.
        for (VideoInfo video : list) {
            VideoInfo task = find(video);
            if (task != null) {
                video.setState(task.getState());
                video.setFileList(task.getFileList());
                video.setDownloadIndex(task.getDownloadIndex());
                video.setDownloaded(task.getState() == DownloadState.Complete);
                video.setDownloading(task.getState() != DownloadState.Complete);
            }
        }
    }

    /**
     * Adds a new video, or resumes a paused or failed one, and queues it.
     */
    public void startTask(VideoInfo video) {
        VideoInfo task;
        // The lookup and the add or state change share one lock, so two calls for the same video
        // cannot both queue it.
        synchronized (this) {
            task = find(video);
            if (task == null) {
                task = video;
                videos.add(task);
            } else if (task.getState() != DownloadState.Pause && task.getState() != DownloadState.Error) {
                return;
            }
            task.setState(DownloadState.Wait);
            waitingTasks.add(task);
        }
        save();
        VideoInfo waiting = task;
        // Posted before schedule runs, and the handler keeps order, so listeners get onWait before
        // any onStart for the same video.
        post(listener -> listener.onWait(waiting));
        schedule();
    }

    public void startTasks(Collection<VideoInfo> list) {
        for (VideoInfo video : list) {
            startTask(video);
        }
    }

    public void pauseTask(VideoInfo video) {
        VideoInfo task;
        synchronized (this) {
            task = find(video);
            // Only waiting or running videos can pause; unknown, paused, failed and complete ones
            // are ignored.
            if (task == null || (task.getState() != DownloadState.Start && task.getState() != DownloadState.Wait)) {
                return;
            }
            // After stop removes the map entry, the worker's later finish call finds no entry, so
            // the Pause set here stays.
            stop(task);
            task.setState(DownloadState.Pause);
        }
        save();
        post(listener -> listener.onPause(task));
        // Frees a slot, so the next waiting video can start.
        schedule();
    }

    public void pauseTasks(Collection<VideoInfo> list) {
        for (VideoInfo video : list) {
            pauseTask(video);
        }
    }

    /**
     * Stops the videos and deletes them with their files.
     */
    public void deleteTasks(Collection<VideoInfo> list) {
        for (VideoInfo video : list) {
            VideoInfo task;
            synchronized (this) {
                task = find(video);
                if (task == null) {
                    continue;
                }
                stop(task);
                videos.remove(task);
            }
            // File deletion runs outside the lock; File.delete returns false for a missing file
            // and the loop goes on.
            for (DownloadInfo file : task.getFileList()) {
                new File(file.getSavePath()).delete();
            }
            playlist(task).delete();
            part(task).delete();
            // An unfinished video gets onCancel before onRemove; a complete one gets only
            // onRemove.
            if (task.getState() != DownloadState.Complete) {
                post(listener -> listener.onCancel(task));
            }
            post(listener -> listener.onRemove(task));
        }
        save();
        schedule();
    }

    private VideoInfo find(VideoInfo video) {
        for (VideoInfo task : videos) {
            // Linear search using equals; startTask never adds a second equal video.
            if (task.equals(video)) {
                return task;
            }
        }
        return null;
    }

    /**
     * synchronized is reentrant, so callers already holding the lock can call this. cancel(true)
     * interrupts the thread, and the worker's loop also ends because runningTasks no longer maps
     * its vodid to it.
     */
    private synchronized void stop(VideoInfo task) {
        waitingTasks.remove(task);
        Worker worker = runningTasks.remove(task.getVodid());
        if (worker != null) {
            worker.future.cancel(true);
        }
    }

    private synchronized void schedule() {
        // With maxTasks 3, two running and four waiting, one turn of the loop starts one video and
        // leaves three queued.
        while (runningTasks.size() < maxTasks && !waitingTasks.isEmpty()) {
            VideoInfo task = waitingTasks.poll();
            task.setState(DownloadState.Start);
            post(listener -> listener.onStart(task));
            Worker worker = new Worker(task);
            // Put in the map before submission, so the worker's first check in download already
            // finds itself.
            runningTasks.put(task.getVodid(), worker);
            // Assigned while this lock is held, and stop takes the same lock, so stop never meets
            // a worker whose future is unset.
            worker.future = executor.submit(worker);
        }
    }

    private File playlist(VideoInfo task) {
        // The playlist's URL path placed under root; a playlist at path /v/a.m3u8 is stored as
        // root/v/a.m3u8.
        return new File(root, HttpUrl.get(task.getHttp_qiniu_key_m3u8()).encodedPath());
    }

    private File part(VideoInfo task) {
        // root/v/a.m3u8.part holds the rewritten playlist until finish renames it, so the served
        // name exists only for complete videos.
        return new File(playlist(task).getPath() + ".part");
    }

    /**
     * Reads the playlist into segments and keeps a copy of it, with each segment named by its
     * path, until the segments are stored.
     */
    private ArrayList<DownloadInfo> prepare(VideoInfo task) throws IOException {
        HttpUrl url = HttpUrl.get(task.getHttp_qiniu_key_m3u8());
        ArrayList<DownloadInfo> files = new ArrayList<>();
        StringBuilder playlist = new StringBuilder();
        for (String line : service.getText(url.toString()).split("\r?\n")) {
            // Blank lines and lines starting with # are copied unchanged; every other line is a
            // segment URI, relative or absolute.
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                // Example: line seg0.ts against /v/a.m3u8 resolves to path /v/seg0.ts, which is
                // saved as root/v/seg0.ts, and the written line becomes /v/seg0.ts so the local
                // server finds it by that path.
                HttpUrl segment = url.resolve(line.trim());
                // resolve returns null for a line that is not a valid URL reference, and that
                // fails the whole task.
                if (segment == null) {
                    throw new IOException("bad segment: " + line);
                }
                TsInfo ts = new TsInfo();
                ts.setKeyname(segment.encodedPath());
                ts.setHttp_keyname(segment.toString());
                DownloadInfo file = new DownloadInfo();
                file.setUrl(ts.getHttp_keyname());
                file.setSavePath(new File(root, ts.getKeyname()).getPath());
                file.setState(DownloadState.Wait);
                files.add(file);
                line = ts.getKeyname();
            }
            playlist.append(line).append('\n');
        }
        // A playlist without segment lines counts as an error rather than as an instantly complete
        // download.
        if (files.isEmpty()) {
            throw new IOException("no segments: " + url);
        }
        File part = part(task);
        // Creates the nested folders of the URL path.
        part.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(part), StandardCharsets.UTF_8)) {
            writer.write(playlist.toString());
        }
        return files;
    }

    private void download(Worker worker) throws IOException {
        VideoInfo task = worker.task;
        // Only a task with no segment list fetches the playlist; a resumed task keeps its list and
        // index.
        if (task.getFileList() == null || task.getFileList().isEmpty()) {
            task.setFileList(prepare(task));
            task.setDownloadIndex(0);
        }
        List<DownloadInfo> files = task.getFileList();
        // Ends early, without error, once pause or delete has removed or replaced this worker's
        // entry.
        for (int i = task.getDownloadIndex(); i < files.size() && runningTasks.get(task.getVodid()) == worker; i++) {
            DownloadInfo file = files.get(i);
            file.setState(DownloadState.Start);
            service.download(file);
            file.setState(DownloadState.Complete);
            // Advanced and saved only after a segment finishes, so after a pause, error or restart
            // the loop resumes at the first unfinished segment.
            task.setDownloadIndex(i + 1);
            save();
            // Read on the worker thread and captured, so each event carries the value from its own
            // step.
            int progress = task.getProgress();
            post(listener -> listener.onProgress(task, progress));
        }
    }

    /**
     * Ends a worker's run unless the video was paused or deleted meanwhile.
     */
    private void finish(Worker worker, Throwable error) {
        VideoInfo task = worker.task;
        synchronized (this) {
            // The two-argument remove succeeds only while this worker is still the mapped one; a
            // worker stopped by pause or delete returns here and changes nothing.
            if (!runningTasks.remove(task.getVodid(), worker)) {
                return;
            }
            // The rename is tried only after a clean run; if it fails, the task becomes Error even
            // though every segment is stored.
            if (error == null && !part(task).renameTo(playlist(task))) {
                error = new IOException("playlist not stored: " + playlist(task));
            }
            if (error == null) {
                task.setFsize(task.getDownloadSize());
            }
            task.setState(error == null ? DownloadState.Complete : DownloadState.Error);
        }
        save();
        if (error == null) {
            post(listener -> listener.onComplete(task));
        } else {
            Throwable e = error;
            Timber.w(e, "download of %s failed", task.getVodid());
            post(listener -> listener.onError(task, e));
        }
        // A slot is free now, so the next waiting video starts.
        schedule();
    }

    private void load() {
        // With no file yet, the list starts empty.
        if (!store.isFile()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(store), StandardCharsets.UTF_8)) {
            List<VideoInfo> list = gson.fromJson(reader, new TypeToken<ArrayList<VideoInfo>>() {
            }.getType());
            // Gson returns null for an empty file.
            if (list == null) {
                return;
            }
            for (VideoInfo video : list) {
                // No worker survives a restart, so interrupted videos become Pause, and startTask
                // accepts Pause to resume them.
                if (video.getState() == DownloadState.Start || video.getState() == DownloadState.Wait) {
                    video.setState(DownloadState.Pause);
                }
                videos.add(video);
            }
        } catch (IOException | JsonParseException e) {
            // fromJson fails before the loop, so the list stays empty.
            Timber.e(e, "downloads not read");
        }
    }

    private synchronized void save() {
        // The list is written to a temp file and renamed over the store, so a failed write leaves
        // the previous store untouched.
        File temp = new File(store.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            // Copies the list, so the JSON reflects one moment even while workers change it.
            gson.toJson(new ArrayList<>(videos), writer);
        } catch (IOException e) {
            Timber.e(e, "downloads not saved");
            // Returning skips the rename, so the store keeps its older contents.
            return;
        }
        temp.renameTo(store);
    }

    private void post(Event event) {
        // Each event is one main-thread message that walks the listeners registered when it runs,
        // so a listener removed before then gets nothing.
        handler.post(() -> {
            for (DownloadListener2 listener : listeners) {
                event.send(listener);
            }
        });
    }

    private interface Event {
        void send(DownloadListener2 listener);
    }

    private class Worker implements Runnable {
        private final VideoInfo task;
        private Future<?> future;

        Worker(VideoInfo task) {
            this.task = task;
        }

        @Override
        public void run() {
            Throwable error = null;
            // A worker of the same video that was stopped may still be ending.
            synchronized (task) {
                // An IOException or RuntimeException becomes the task's error instead of escaping,
                // so finish is reached either way.
                try {
                    download(this);
                } catch (IOException | RuntimeException e) {
                    error = e;
                }
            }
            // Called outside the task lock, so a waiting worker of the same video can begin while
            // this one finishes.
            finish(this, error);
        }
    }
}
