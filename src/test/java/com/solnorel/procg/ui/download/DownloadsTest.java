/*
 * Robolectric tests that drive the download manager singleton and the download screens against the
 * test backend, then check files on disk, stored records and adapter counts. Before each test the
 * manager is released and the root filesystem is reported roomy. Helpers build lesson tasks and
 * queue them in fixed states. Others tap views after the click guard, lay lists out to reach their
 * rows, and catch the screen a route starts. Screens are opened by navigating a route, waiting for
 * the intent it starts and building that activity from the intent, so its extras arrive as the app
 * would pass them.
 */
package com.solnorel.procg.ui.download;

import static com.solnorel.procg.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.player.source.VidAuth;
import com.google.gson.Gson;
import com.solnorel.procg.R;
import com.solnorel.procg.TestSupport;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo.Status;
import com.solnorel.procg.db.entity.CourseFreeInfo;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.repository.AliyunDownloadMediaInfoRepository;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.ui.aliyun.AliyunFreePlayerActivity;
import com.solnorel.procg.ui.aliyun.c.DownloadManager2;
import com.solnorel.procg.ui.home.MainActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * One backend for the whole class, set up by the rule before the first test.
     */
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void freshManager() {
        // Reports 1,048,576 blocks total, free and available for "/", so free-space checks pass;
        // tests that need a full disk re-register with 100 blocks.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // Stops the singleton's work from an earlier test; the last test shows that stored records
        // outlive release and come back stopped.
        manager().release();
    }

    private static DownloadManager2 manager() {
        // Every helper and test reaches the manager through here with the application context.
        return DownloadManager2.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * An unsaved task in Prepare; for example lesson("vfree0002", "f1") gets title "lesson
     * vfree0002" and parent title "course f1", which later tests compare with stored records.
     */
    private static AliyunDownloadMediaInfo lesson(String vid, String course) {
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.setVid(vid);
        info.setTitle("lesson " + vid);
        info.setQuality("FD");
        info.setMParentId(course);
        info.setMParentTitle("course " + course);
        info.setStatus(Status.Prepare);
        return info;
    }

    /**
     * vfree0001 (course f1) and vfree0003 (course f2) downloaded, vfree0002 (course f1) stopped
     * before it began; returns vfree0002.
     */
    private static AliyunDownloadMediaInfo twoDoneOnePending() throws InterruptedException {
        DownloadManager2 manager = manager();
        // Up to three tasks may run at once, so the first two download together.
        manager.setMaxNum(3);
        manager.addTask(lesson("vfree0001", "f1"));
        manager.addTask(lesson("vfree0003", "f2"));
        // Waits for both to finish before queueing the third, so only vfree0002 is left
        // unfinished.
        waitFor(5000, () -> manager.getCompletedDownloads().size() == 2);
        AliyunDownloadMediaInfo pending = lesson("vfree0002", "f1");
        manager.addTask(pending);
        // Paused right after queueing so it stays unfinished, giving the download screen one
        // course with one lesson.
        manager.pauseDownload(pending);
        return pending;
    }

    /**
     * Six lessons stopped before they began, the i-th in course courses[i % courses.length].
     */
    private static void sixStopped(String... courses) {
        DownloadManager2 manager = manager();
        // A limit of zero keeps every added task from starting before it is paused.
        manager.setMaxNum(0);
        String[] vids = {"vfree0001", "vfree0002", "vfree0003", "vrep0001", "vrep0002", "vrep0003"};
        for (int i = 0; i < vids.length; i++) {
            // The course repeats by index: with one course all six share it, with six courses
            // lesson i gets courses[i], e.g. i = 5 goes to c5.
            AliyunDownloadMediaInfo info = lesson(vids[i], courses[i % courses.length]);
            manager.addTask(info);
            manager.pauseDownload(info);
        }
    }

    /**
     * A tap as the user makes it: after the app's half-second repeat guard.
     */
    private static void tap(View view) throws InterruptedException {
        // 510 ms clears the half-second guard, so taps in a row are not dropped as repeats.
        Thread.sleep(510);
        // Runs work posted to the main thread before the click, so the view reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /**
     * Measures and lays the list out at 1080 × 1920 so the RecyclerView binds view holders; before
     * that findViewHolderForAdapterPosition has nothing to return.
     */
    private static View row(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * The next screen started; routes pass the app's interceptor on another thread first.
     */
    private static Intent started() throws InterruptedException {
        // A one-element array because the lambda may only capture effectively final locals.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the polled value is kept in
        // place of being read again.
        waitFor(5000, () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    private static <T extends Activity> T open(Postcard route, Class<T> type) throws InterruptedException {
        // The route passes the app's interceptor off the main thread, so the started intent is
        // awaited, not read at once.
        route.navigation();
        // Building from the captured intent hands the route's extras to the activity.
        T activity = Robolectric.buildActivity(type, started()).setup().get();
        waitFor(5000, () -> true);
        return activity;
    }

    private static File downloadDir() {
        return new File(manager().getStoragePath());
    }

    /**
     * Counts regular files below dir; a file counts 1 and its listFiles is null, which ends the
     * recursion. Used to show a delete left nothing behind.
     */
    private static int files(File dir) {
        int n = dir.isFile() ? 1 : 0;
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            n += files(children[i]);
        }
        return n;
    }

    @Test
    public void lessonsQueuedInTheFreePlayersDialogDownloadToFilesWithRecords() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A course with id f1, the same id that names the directory the lessons are saved under.
        CourseFreeInfo course = new Gson().fromJson("{\"id\":\"f1\",\"name\":\"course f1\"}", CourseFreeInfo.class);
        open(ARouter.getInstance().build("/aliyun/free_player").withSerializable("coursefreeinfo", course)
                .withBoolean("download", true), AliyunFreePlayerActivity.class);
        // Waits until the dialog is showing and holds the start button, since it appears after the
        // player opens.
        waitFor(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_start) != null);

        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_start));
        // Both f1 lessons finish: the files are <storage>/<course>/<vid>/<vid>.mp4 with sizes
        // 65536 and 81920.
        waitFor(5000, () -> manager().getCompletedDownloads().size() == 2);
        assertEquals(65536, new File(downloadDir(), "f1/vfree0001/vfree0001.mp4").length());
        assertEquals(81920, new File(downloadDir(), "f1/vfree0002/vfree0002.mp4").length());
        // Each stored record keeps its course's title.
        for (AliyunDownloadMediaInfo stored : AliyunDownloadMediaInfoRepository.getInstance().getCompletedList()) {
            assertEquals("course f1", stored.getMParentTitle());
        }
        assertEquals(2, AliyunDownloadMediaInfoRepository.getInstance().getCompletedList().size());
    }

    @Test
    public void downloadScreenGroupsByCourseAndManagesThem() throws Exception {
        twoDoneOnePending();
        DownloadActivity activity = open(ARouter.getInstance().build("/download/download"), DownloadActivity.class);
        DownloadingFragment downloading = (DownloadingFragment) activity.fragments.get(0);
        DownloadedFragment downloaded = (DownloadedFragment) activity.fragments.get(1);
        assertEquals(2, activity.mTab.getTabCount());
        // The downloading tab lists one course, f1, holding only vfree0002.
        assertEquals(1, downloading.adapter.getItemCount());
        assertEquals(1, downloading.adapter.getItems().get(0).getList().size());

        // start all: the course row shows its speed while it downloads; pausing the course stops it
        tap(downloading.getRootView().findViewById(R.id.ll_start_all));
        // After start all, the course row shows a speed ending in "KB/s" while it downloads.
        TextView speed = (TextView) row(downloading.mRvDownloading, 0, R.id.tv_speed);
        assertEquals(View.VISIBLE, speed.getVisibility());
        assertTrue(speed.getText().toString().endsWith("KB/s"));
        // The first tap on the course banner pauses it to Stop; the second resumes it, and once it
        // finishes the course leaves the list, with three downloads complete.
        row(downloading.mRvDownloading, 0, R.id.sdv_banner).performClick();
        waitFor(5000, () -> true);
        assertEquals(Status.Stop, downloading.adapter.getItems().get(0).getStatus());
        row(downloading.mRvDownloading, 0, R.id.sdv_banner).performClick();
        waitFor(5000, () -> downloading.adapter.getItemCount() == 0);
        assertEquals(3, manager().getCompletedDownloads().size());

        // The downloaded tab groups the three lessons under two courses, f1 and f2.
        activity.mPager.setCurrentItem(1);
        waitFor(5000, () -> downloaded.adapter.getItemCount() == 2);
        assertEquals(3, downloaded.adapter.getItems().get(0).getList().size() + downloaded.adapter.getItems().get(1).getList().size());
        // Edit, select all, delete: both the files and every repository record must be gone.
        tap(activity.findViewById(R.id.tv_edit));
        tap(downloaded.getRootView().findViewById(R.id.ll_select_all));
        tap(downloaded.getRootView().findViewById(R.id.ll_delete));
        waitFor(5000, () -> downloaded.adapter.getItemCount() == 0);
        assertEquals(0, files(downloadDir()));
        assertTrue(AliyunDownloadMediaInfoRepository.getInstance().getAll().isEmpty());
    }

    @Test
    public void downloadsQueuedAfterTheDownloadScreenOpenedKeepItRunning() throws Exception {
        twoDoneOnePending();
        DownloadActivity activity = open(ARouter.getInstance().build("/download/download"), DownloadActivity.class);
        DownloadedFragment downloaded = (DownloadedFragment) activity.fragments.get(1);

        // one more lesson of the listed course f1, one of a new course c9, and one that no longer fits
        manager().addTask(lesson("vrep0001", "f1"));
        manager().addTask(lesson("vrep0002", "c9"));
        waitFor(5000, () -> manager().getCompletedDownloads().size() == 4);
        // From here 100 blocks are reported, too few for the next lesson.
        ShadowStatFs.registerStats("/", 100, 100, 100);
        AliyunDownloadMediaInfo tooBig = lesson("vrep0003", "c8");
        manager().addTask(tooBig);
        // The task is already Stop when addTask returns, so course c8 never reaches the downloaded
        // tab.
        assertEquals(Status.Stop, tooBig.getStatus());

        activity.mPager.setCurrentItem(1);
        waitFor(5000, () -> downloaded.adapter.getItemCount() == 3);
    }

    @Test
    public void ticksCancelledWithEditAreGoneFromCoursesBelowTheScreen() throws Exception {
        // One lesson per course gives six course rows, the last at position 5.
        sixStopped("c0", "c1", "c2", "c3", "c4", "c5");
        DownloadActivity activity = open(ARouter.getInstance().build("/download/download"), DownloadActivity.class);
        DownloadingFragment downloading = (DownloadingFragment) activity.fragments.get(0);
        // Edit on, select all, edit off, edit on again: after that no row may keep its tick,
        // including rows beyond the screen when edit was turned off.
        tap(activity.findViewById(R.id.tv_edit));
        tap(downloading.getRootView().findViewById(R.id.ll_select_all));
        tap(activity.findViewById(R.id.tv_edit));
        tap(activity.findViewById(R.id.tv_edit));
        // row lays the list out, which binds position 5 so its check box can be read.
        assertFalse(((CheckBox) row(downloading.mRvDownloading, 5, R.id.cb_select)).isChecked());
    }

    @Test
    public void ticksCancelledWithEditAreGoneFromLessonsBelowTheScreen() throws Exception {
        // All six lessons in f1, so the lesson screen has six rows.
        sixStopped("f1");
        // iscomplete false lists the unfinished lessons of course f1.
        DownloadSecondActivity list = open(ARouter.getInstance().build("/download/download_second")
                .withString("parentid", "f1").withBoolean("iscomplete", false), DownloadSecondActivity.class);
        tap(list.findViewById(R.id.tv_edit));
        tap(list.findViewById(R.id.ll_select_all));
        tap(list.findViewById(R.id.tv_edit));
        tap(list.findViewById(R.id.tv_edit));
        assertFalse(((CheckBox) row(list.mRvDownload, 5, R.id.cb_select)).isChecked());
    }

    @Test
    public void courseScreenResumesDeletesAndOpensTheLocalPlayer() throws Exception {
        twoDoneOnePending();
        DownloadSecondActivity pendingList = open(ARouter.getInstance().build("/download/download_second")
                .withString("parentid", "f1").withString("title", "course f1").withBoolean("iscomplete", false), DownloadSecondActivity.class);
        assertEquals(1, pendingList.adapter.getItemCount());
        // Tapping the banner resumes vfree0002; its row leaves the list when it finishes and its
        // file exists.
        row(pendingList.mRvDownload, 0, R.id.sdv_banner).performClick();
        waitFor(5000, () -> pendingList.adapter.getItemCount() == 0);
        assertTrue(new File(downloadDir(), "f1/vfree0002/vfree0002.mp4").isFile());

        // The finished list of f1 now holds vfree0001 and vfree0002.
        DownloadSecondActivity doneList = open(ARouter.getInstance().build("/download/download_second")
                .withString("parentid", "f1").withString("title", "course f1").withBoolean("iscomplete", true), DownloadSecondActivity.class);
        assertEquals(2, doneList.adapter.getItemCount());
        // The first row opens the local player with its task passed as the "downloadinfo" extra.
        row(doneList.mRvDownload, 0, R.id.v_click).performClick();
        Intent player = started();
        assertEquals("com.solnorel.procg.ui.aliyun.AliyunLocalPlayerActivity", player.getComponent().getClassName());
        assertEquals("vfree0001", ((AliyunDownloadMediaInfo) player.getSerializableExtra("downloadinfo")).getVid());

        // Deleting every finished f1 lesson removes the course directory and leaves only the f2
        // lesson in the manager.
        tap(doneList.findViewById(R.id.tv_edit));
        tap(doneList.findViewById(R.id.ll_select_all));
        tap(doneList.findViewById(R.id.ll_delete));
        waitFor(5000, () -> doneList.adapter.getItemCount() == 0);
        assertFalse(new File(downloadDir(), "f1").exists());
        assertEquals(1, manager().getAllDownloads().size());
    }

    @Test
    public void expiredPlayAuthIsRenewedAndTheDownloadRestarts() throws Exception {
        AliyunDownloadMediaInfo pending = twoDoneOnePending();
        // The test expects this auth to be refused and a new one fetched before the download
        // restarts.
        VidAuth expired = new VidAuth();
        expired.setVid("vfree0002");
        expired.setPlayAuth("expired-auth");
        pending.setVidAuth(expired);
        DownloadSecondActivity list = open(ARouter.getInstance().build("/download/download_second")
                .withString("parentid", "f1").withBoolean("iscomplete", false), DownloadSecondActivity.class);

        row(list.mRvDownload, 0, R.id.sdv_banner).performClick();
        waitFor(5000, () -> pending.getStatus() == Status.Complete);
        assertNotEquals("expired-auth", pending.getVidAuth().getPlayAuth());
        // The restarted download writes the full 81920 bytes to the task's save path.
        assertEquals(81920, new File(pending.getSavePath()).length());
    }

    @Test
    public void myCoursesBadgeCountsPendingDownloadsAndAtMostThreeRun() throws Exception {
        // A stored user plus a reset session lets MainActivity start signed in.
        UserInfoRepository.getInstance().save(new UserInfo(1001L, "token-1001", "u1001", "Zhang", null, null,
                null, null, null, "13800000001", null, null, null, null));
        SessionHolder.resetSession();
        AliyunDownloadMediaInfo pending = twoDoneOnePending();
        // Released so MainActivity loads the tasks from storage; the badge counts the one
        // unfinished lesson as "1".
        manager().release();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(5000, () -> true);
        TextView badge = activity.findViewById(R.id.tv_download_count_tip);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        DownloadManager2 manager = manager();
        // Four unfinished tasks now, vfree0002 and three vrep lessons, yet only three may be in
        // Start at once.
        manager.startDownloads(manager.getAllDownloads());
        for (String vid : new String[]{"vrep0001", "vrep0002", "vrep0003"}) {
            manager.addTask(lesson(vid, "c1"));
        }
        int running = 0;
        for (AliyunDownloadMediaInfo info : manager.getAllDownloads()) {
            running += info.getStatus() == Status.Start ? 1 : 0;
        }
        assertEquals(3, running);
        // All six finish, 2 + 1 + 3, and the badge hides with nothing pending.
        waitFor(5000, () -> manager.getCompletedDownloads().size() == 6);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aTaskThatNoLongerFitsTheFreeSpaceStops() throws Exception {
        // 100 blocks leave no room for the lesson.
        ShadowStatFs.registerStats("/", 100, 100, 100);
        AliyunDownloadMediaInfo info = lesson("vfree0001", "f1");
        manager().addTask(info);
        // Runs the posted toast so its text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Status.Stop, info.getStatus());
        assertEquals("Not enough free storage to download", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadCutOffByTheAppsEndIsLoadedStopped() throws Exception {
        // A limit of three lets the task start, and release cuts it off before it finishes.
        manager().setMaxNum(3);
        manager().addTask(lesson("vfree0001", "f1"));
        manager().release();
        // The reloaded record comes back as Stop, and starting it again completes it.
        AliyunDownloadMediaInfo stored = manager().getAllDownloads().peek();
        assertEquals(Status.Stop, stored.getStatus());
        manager().startDownload(stored, 0);
        waitFor(5000, () -> stored.getStatus() == Status.Complete);
    }
}
