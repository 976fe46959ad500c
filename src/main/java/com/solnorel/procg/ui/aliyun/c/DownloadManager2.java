/*
 * Keeps a download queue of lesson videos and drives one MediaDownloader per vid. Each public
 * operation finds the task by vid, changes its status, saves it through the repository, notifies
 * every registered DownloadCallback, and then calls startWaiting so that free slots get filled.
 * startWaiting moves Wait tasks to Start and fetches a play auth from CourseApi for any task that
 * has none. Each downloader's listener posts progress, file handling, completion and errors back
 * through the main-thread handler. Late answers are dropped unless isRunning still holds, so a
 * task that was paused, deleted or released is not revived.
 */
package com.solnorel.procg.ui.aliyun.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.downloader.MediaDownloader;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidAuth;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.common.AppPaths;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo.Status;
import com.solnorel.procg.db.entity.ClassForFreeInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.net.api.CourseApi;
import com.solnorel.procg.network.ApiObserver;
import com.solnorel.procg.network.RequestTransformer;
import com.solnorel.procg.network.exception.ApiException;
import com.solnorel.procg.repository.AliyunDownloadMediaInfoRepository;
import com.solnorel.procg.utils.ToastUtils;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * Downloads Aliyun VOD lessons, one task per vid, kept in the AliyunDownloadMediaInfo table. A
 * lesson's file is getStoragePath()/parent id/vid/vid.mp4. At most setMaxNum tasks run at once
 * (status Start or File); the others wait (Wait) in the order they came. State changes and the
 * DownloadCallback calls happen on the main thread.
 */
public class DownloadManager2 {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile DownloadManager2 instance;

    /**
     * Filled by the application's component provider in the constructor and used only by
     * fetchPlayAuth.
     */
    @Inject
    CourseApi courseApi;

    /**
     * Application context, so the singleton does not keep an activity alive; it is used for the
     * free-space check.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AliyunDownloadMediaInfoRepository repository = AliyunDownloadMediaInfoRepository.getInstance();
    /**
     * Every known task, including completed, stopped and failed ones, in insertion order. This
     * order decides which waiting task startWaiting runs first, and each vid appears at most once
     * because addTask skips duplicates.
     */
    private final ConcurrentLinkedQueue<AliyunDownloadMediaInfo> downloads = new ConcurrentLinkedQueue<>();
    /**
     * One downloader per vid, created lazily by downloader(info) and reused later, so a restarted
     * task gets the same object and the same listener.
     */
    private final Map<String, MediaDownloader> downloaders = new HashMap<>();
    /**
     * Copy-on-write so that a callback can add or remove itself while a notification loop is
     * iterating.
     */
    private final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Limit on tasks in Start or File at the same time, 1 by default; a value of zero or less lets
     * nothing start.
     */
    private int maxNum = 1;
    /**
     * Set by release. From then on isRunning is false for every task, so listener and network
     * answers still in flight change nothing.
     */
    private boolean released;

    public static DownloadManager2 getInstance(Context context) {
        // The unlocked check skips the lock after the first call, and the locked check keeps two
        // first callers from building two instances; only the first caller's context is ever used.
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Loads the stored tasks. One the app's end cut off stays stopped until it is started again.
     */
    private DownloadManager2(Context context) {
        this.context = context;
        AppApplication.getInstance().getComponentProvider().inject(this);
        for (AliyunDownloadMediaInfo info : repository.getAll()) {
            // Any status other than Complete or Stop (waiting, running or failed) becomes Stop and
            // is saved, so nothing looks active without a downloader and startWaiting does not
            // pick such tasks up by itself.
            if (info.getStatus() != Status.Complete && info.getStatus() != Status.Stop) {
                info.setStatus(Status.Stop);
                repository.save(info);
            }
            // Every stored task is kept, in the order the repository returns it, and that order
            // becomes the start order.
            downloads.add(info);
        }
    }

    /**
     * The encrypt file handed to PrivateService.initService.
     */
    public String getEncryptFilePath() {
        return AppPaths.ENCRYPTED_FILE_PATH;
    }

    public String getStoragePath() {
        return AppPaths.DOWNLOAD_DIR;
    }

    public void setMaxNum(int maxNum) {
        // Raising the limit starts more waiting tasks right away. Lowering it stops none of the
        // running ones; it only holds back new starts until enough of them finish.
        this.maxNum = maxNum;
        startWaiting();
    }

    public void addDownloadCallback(DownloadCallback callback) {
        // A callback that is already registered is not added twice, so it is never notified twice
        // per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeDownloadCallback(DownloadCallback callback) {
        callbacks.remove(callback);
    }

    public ConcurrentLinkedQueue<AliyunDownloadMediaInfo> getAllDownloads() {
        // The queue is copied, so callers can iterate or change it without touching the manager's
        // queue. The task objects inside are shared and keep changing as downloads progress.
        return new ConcurrentLinkedQueue<>(downloads);
    }

    public ConcurrentLinkedQueue<AliyunDownloadMediaInfo> getCompletedDownloads() {
        // The filter runs on status at call time; a task that completes later is not added to the
        // returned queue.
        ConcurrentLinkedQueue<AliyunDownloadMediaInfo> completed = new ConcurrentLinkedQueue<>();
        for (AliyunDownloadMediaInfo info : downloads) {
            if (info.getStatus() == Status.Complete) {
                completed.add(info);
            }
        }
        return completed;
    }

    /**
     * Marks the lessons that have a task: downloaded with their file, or downloading.
     */
    public void setCourseList(ArrayList<ClassForFreeInfo> lessons) {
        for (ClassForFreeInfo lesson : lessons) {
            // Matched by vid. Any task that is not Complete counts as downloading, stopped and
            // failed ones included. Lessons with no task keep whatever flags they already had.
            AliyunDownloadMediaInfo info = find(lesson.getAliyun_vodid());
            if (info != null && info.getStatus() == Status.Complete) {
                lesson.setDownloaded(true);
                lesson.setSavepath(info.getSavePath());
            } else if (info != null) {
                lesson.setDownloading(true);
            }
        }
    }

    /**
     * Queues a new lesson; a vid that already has a task is left as it is.
     */
    public void addTask(AliyunDownloadMediaInfo info) {
        // A vid already in the queue, whatever its status, makes this call a no-op: no callbacks
        // fire and the stored record is not overwritten.
        if (find(info.getVid()) != null) {
            return;
        }
        // Example: storage dir D, parent id 12 and vid abc give D/12/abc/abc.mp4. deleteDownloads
        // relies on this nesting when it removes the two parent directories.
        info.setSavePath(new File(new File(new File(getStoragePath(), info.getMParentId()), info.getVid()), info.getVid() + ".mp4").getPath());
        info.setStatus(Status.Wait);
        downloads.add(info);
        // The task is saved as Wait before startWaiting runs, so if the app ends now the
        // constructor turns it into Stop on the next load.
        repository.save(info);
        for (DownloadCallback callback : callbacks) {
            callback.onWait(info);
        }
        startWaiting();
    }

    public void addTasks(ConcurrentLinkedQueue<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : infos) {
            addTask(info);
        }
    }

    /**
     * Queues a stopped or failed task again, with the VidAuth set on info if there is one (else the
     * task's own, or a new one from the server), for the track at trackIndex.
     */
    public void startDownload(AliyunDownloadMediaInfo info, int trackIndex) {
        AliyunDownloadMediaInfo task = find(info.getVid());
        // Only a known task that is neither running nor Complete is queued again, meaning a Wait,
        // Stop or Error one; a call for a running task is ignored.
        if (task == null || isActive(task) || task.getStatus() == Status.Complete) {
            return;
        }
        // A passed VidAuth replaces the stored one, so a failed task can retry with a fresh play
        // auth. Without one the old VidAuth is kept, and if the task has none at all, startWaiting
        // fetches it.
        if (info.getVidAuth() != null) {
            task.setVidAuth(info.getVidAuth());
        }
        task.setQualityIndex(trackIndex);
        task.setStatus(Status.Wait);
        repository.save(task);
        for (DownloadCallback callback : callbacks) {
            callback.onWait(task);
        }
        startWaiting();
    }

    public void startDownloads(Collection<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : infos) {
            // Each task is restarted with the quality index carried by the passed object.
            startDownload(info, info.getQualityIndex());
        }
    }

    /**
     * Stops a waiting or running task; its downloaded part stays for the next start.
     */
    public void pauseDownload(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo task = find(info.getVid());
        // Because && binds tighter than ||, this reads: unknown vid, or a task that is neither
        // running nor waiting. Stop, Error and Complete tasks are left alone.
        if (task == null || !isActive(task) && task.getStatus() != Status.Wait) {
            return;
        }
        // A waiting task may have no downloader yet, so stop is called only when one exists.
        MediaDownloader downloader = downloaders.get(task.getVid());
        if (downloader != null) {
            downloader.stop();
        }
        // The status changes after stop, so isRunning drops any listener event for this task that
        // is already queued on the handler.
        task.setStatus(Status.Stop);
        task.setDownloadSpeed(0);
        repository.save(task);
        for (DownloadCallback callback : callbacks) {
            callback.onStop(task);
        }
        startWaiting();
    }

    public void stopDownloads(Collection<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : infos) {
            pauseDownload(info);
        }
    }

    /**
     * Removes the tasks with their files and records.
     */
    public void deleteDownloads(ConcurrentLinkedQueue<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : infos) {
            AliyunDownloadMediaInfo task = find(info.getVid());
            if (task == null) {
                continue;
            }
            // downloader(task) creates a downloader if none exists, so delete runs even for a task
            // never started in this process; the map entry is removed right after.
            downloader(task).delete();
            downloaders.remove(task.getVid());
            // Removes the vid directory and then the parent-id directory. File.delete removes a
            // directory only when it is empty, so a parent that still holds another lesson's
            // folder stays.
            File dir = new File(task.getSavePath()).getParentFile();
            dir.delete();
            dir.getParentFile().delete();
            // The task leaves the queue before its status becomes Delete, so find no longer
            // returns it and isRunning is false for any late event.
            downloads.remove(task);
            repository.deleteByVid(task);
            task.setStatus(Status.Delete);
            for (DownloadCallback callback : callbacks) {
                callback.onRemoved(task);
            }
        }
        startWaiting();
    }

    /**
     * Stops every download and lets go of this instance; the next getInstance loads the tasks
     * again.
     */
    public void release() {
        // Set first, so that events posted while the downloaders are stopping are dropped.
        released = true;
        for (MediaDownloader downloader : downloaders.values()) {
            downloader.stop();
        }
        downloaders.clear();
        callbacks.clear();
        // The shared instance is cleared only if no newer instance has replaced this one, under
        // the same lock that getInstance uses.
        synchronized (DownloadManager2.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private AliyunDownloadMediaInfo find(String vid) {
        // Linear scan in queue order; returns the first task whose vid equals the argument, or
        // null.
        for (AliyunDownloadMediaInfo info : downloads) {
            if (info.getVid().equals(vid)) {
                return info;
            }
        }
        return null;
    }

    private static boolean isActive(AliyunDownloadMediaInfo info) {
        // Start covers fetching the auth and downloading, and File covers the downloader's file
        // handling; both hold a slot.
        return info.getStatus() == Status.Start || info.getStatus() == Status.File;
    }

    /**
     * Whether an answer for info still counts: it is running here and this instance is not
     * released (a later instance holds the same records).
     */
    private boolean isRunning(AliyunDownloadMediaInfo info) {
        return !released && isActive(info);
    }

    /**
     * Starts waiting tasks in their order while fewer than maxNum run. A task without a VidAuth
     * gets one from the server first; one that no longer fits the free space stops.
     */
    private void startWaiting() {
        // Tasks already running from an earlier pass are counted first, so they keep their slots.
        int running = 0;
        for (AliyunDownloadMediaInfo info : downloads) {
            if (isActive(info)) {
                running++;
            }
        }
        for (AliyunDownloadMediaInfo info : downloads) {
            // Example: with maxNum 2, one task in File and three in Wait, only the first waiting
            // task starts, and the loop returns at the next one.
            if (running >= maxNum) {
                return;
            }
            if (info.getStatus() != Status.Wait) {
                continue;
            }
            // pauseDownload turns the task to Stop and calls startWaiting itself, so the next
            // waiting task is tried in a nested pass. This pass then returns.
            if (!DownloadSpaceUtils.canDownload(context, info)) {
                ToastUtils.showMessage(R.string.download_no_space);
                pauseDownload(info);
                return;
            }
            // The task is counted and marked Start before its auth is fetched, so it holds the
            // slot while the request is in flight.
            running++;
            info.setStatus(Status.Start);
            repository.save(info);
            for (DownloadCallback callback : callbacks) {
                callback.onStart(info);
            }
            if (info.getVidAuth() == null) {
                // Without a VidAuth the download only begins in fetchPlayAuth's success handler.
                fetchPlayAuth(info);
            } else {
                downloader(info).start(info.getVidAuth());
            }
        }
    }

    /**
     * Requests a play auth for the task's vid. On success it builds a VidAuth and stores it on the
     * task, so a later restart reuses it, then starts the downloader. A failed request marks the
     * task Error with ERROR_INVALID_SOURCE, the API's display message and an empty request id.
     */
    private void fetchPlayAuth(final AliyunDownloadMediaInfo info) {
        RequestTransformer.getInstance().applyRequestPolicy(courseApi.getPlayAuth(info.getVid()))
                .subscribe(new ApiObserver<JsonResult<String>>() {
                    @Override
                    public void onSubscribed(DisposableObserver d) {
                    }

                    @Override
                    public void onSuccess(JsonResult<String> result) {
                        // A task that was paused, deleted or released while the request ran is not
                        // started.
                        if (isRunning(info)) {
                            VidAuth vidAuth = new VidAuth();
                            vidAuth.setPlayAuth(result.data);
                            vidAuth.setVid(info.getVid());
                            vidAuth.setRegion("cn-shanghai");
                            vidAuth.setTitle(info.getTitle());
                            vidAuth.setQuality(info.getQuality(), false);
                            info.setVidAuth(vidAuth);
                            downloader(info).start(vidAuth);
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        if (isRunning(info)) {
                            fail(info, ErrorCode.ERROR_INVALID_SOURCE, e.getDisplayMessage(), "");
                        }
                    }
                });
    }

    /**
     * Returns the task's downloader, creating it for the task's save path with a listener bound to
     * this info object. Each event is handed to the main thread and applied only while isRunning
     * holds.
     */
    private MediaDownloader downloader(final AliyunDownloadMediaInfo info) {
        MediaDownloader downloader = downloaders.get(info.getVid());
        if (downloader == null) {
            downloader = new MediaDownloader(new File(info.getSavePath()), new MediaDownloader.Listener() {
                @Override
                public void onProgress(final int percent, final long size) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning(info)) {
                                // Size and progress are kept in memory only and are not saved to
                                // the repository.
                                info.setSize(size);
                                info.setProgress(percent);
                                for (DownloadCallback callback : callbacks) {
                                    callback.onProgressUpdate(info, percent);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFileProgress(final int percent) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning(info)) {
                                // The File status is not saved, so the stored record stays Start
                                // until the task completes, stops or fails.
                                info.setStatus(Status.File);
                                info.setmFileHandleProgress(percent);
                                for (DownloadCallback callback : callbacks) {
                                    callback.onFileProgress(info, percent);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onCompletion(final File file) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning(info)) {
                                info.setStatus(Status.Complete);
                                info.setProgress(100);
                                // The size is taken from the finished file rather than from the
                                // last progress report.
                                info.setSize(file.length());
                                info.setDownloadSpeed(0);
                                repository.save(info);
                                for (DownloadCallback callback : callbacks) {
                                    callback.onCompleted(info);
                                }
                                // Completion frees the slot for the next waiting task.
                                startWaiting();
                            }
                        }
                    });
                }

                @Override
                public void onError(final ErrorCode code, final String msg, final String requestId) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning(info)) {
                                fail(info, code, msg, requestId);
                            }
                        }
                    });
                }
            });
            downloaders.put(info.getVid(), downloader);
        }
        return downloader;
    }

    /**
     * A failed task keeps its part; an expired play auth is the callbacks' to renew (startDownload
     * with the new VidAuth).
     */
    private void fail(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId) {
        // Error is not a running status, so the startWaiting call at the end reuses the slot, and
        // startDownload can queue the task again.
        info.setStatus(Status.Error);
        info.setErrorCode(code);
        info.setErrorMsg(msg);
        info.setDownloadSpeed(0);
        repository.save(info);
        for (DownloadCallback callback : callbacks) {
            callback.onError(info, code, msg, requestId);
        }
        startWaiting();
    }
}
