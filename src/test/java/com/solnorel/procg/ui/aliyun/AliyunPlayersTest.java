/*
 * Robolectric tests of the Aliyun player screens: the free-course player, the live player, the
 * replay player and the local-file player. Each test signs in, makes the shadowed StatFs report
 * space for "/", and gets a CourseApi to fetch the same course entries the screens receive.
 * noDownloads is the @After step and is also called from @Before, so every test starts and ends
 * with the DownloadManager2 downloads stopped and the manager released. The helpers open a screen
 * from an ARouter postcard, tap rows and views past the 500 ms click guard, and read back the
 * playing vid or a download task by vid.
 */
package com.solnorel.procg.ui.aliyun;

import static com.solnorel.procg.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.player.source.LiveShift;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.solnorel.procg.R;
import com.solnorel.procg.TestSupport;
import com.solnorel.procg.common.AppPaths;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.db.entity.CourseFreeInfo;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.net.api.CourseApi;
import com.solnorel.procg.ui.aliyun.c.DownloadManager2;

import org.junit.After;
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
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AliyunPlayersTest {
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();
    /**
     * Built fresh in setUp from TestSupport's Retrofit, so it talks to the class-rule backend.
     */
    private CourseApi courseApi;

    @Before
    public void signIn() {
        TestSupport.signIn("13800000001", "123456");
        // Registers 1 << 20 (1,048,576) blocks as total, free and available for "/", so code that
        // checks free space sees room.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        courseApi = TestSupport.retrofit().create(CourseApi.class);
        // Clears downloads left behind by an earlier test before this one opens any screen.
        noDownloads();
    }

    @After
    public void noDownloads() {
        DownloadManager2 manager = DownloadManager2.getInstance(RuntimeEnvironment.getApplication());
        // Stops every task the manager knows, then releases the manager.
        manager.stopDownloads(manager.getAllDownloads());
        manager.release();
    }

    /**
     * Navigates, then polls up to 5000 for the started Intent. The one-element array carries it
     * out of the lambda. It asserts that the expected screen was started before building and
     * setting up that activity.
     */
    private <T extends Activity> T open(Postcard postcard, Class<T> type) throws InterruptedException {
        postcard.navigation();
        Intent[] started = new Intent[1];
        waitFor(5000, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps as a user would: the app lets one click through per 500 ms. */
    private static void click(View view) throws InterruptedException {
        // The 510 ms sleep puts the tap just past the 500 ms guard. Idling afterwards runs the
        // work the tap posted.
        Thread.sleep(510);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list must be measured and laid out before it has view holders. Exact 480×800 specs make
     * sure that happens even without a window, or findViewHolderForAdapterPosition would find
     * nothing.
     */
    private static void tapRow(RecyclerView list, int position) throws InterruptedException {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Returns the vid only while the player is started on a VidAuth source; otherwise null, which
     * keeps the polling checks false.
     */
    private static String playingVid(AliyunVodPlayerView player) {
        return player.getPlayerState() == AliyunVodPlayerView.STATE_STARTED && player.getDataSource() instanceof VidAuth
                ? ((VidAuth) player.getDataSource()).getVid() : null;
    }

    /**
     * Finds the download task by vid. A missing task fails the test with that vid as the message.
     */
    private static AliyunDownloadMediaInfo task(String vid) {
        for (AliyunDownloadMediaInfo info : DownloadManager2.getInstance(RuntimeEnvironment.getApplication()).getAllDownloads()) {
            if (info.getVid().equals(vid)) return info;
        }
        throw new AssertionError(vid);
    }

    private CourseFreeInfo freeCourse(String id) {
        // blockingFirst waits for the first response, so the lookup runs in line on the test
        // thread.
        for (CourseFreeInfo course : courseApi.getFreeCourseList(SessionHolder.getUserId()).blockingFirst().data) {
            if (course.getId().equals(id)) return course;
        }
        throw new AssertionError(id);
    }

    private CourseInfo liveCourse(String orderid) {
        for (CourseInfo course : courseApi.getCourseList(SessionHolder.getUserId()).blockingFirst().data) {
            if (course.getOrderid().equals(orderid)) return course;
        }
        throw new AssertionError(orderid);
    }

    /**
     * Grants both storage permissions first, so the screen goes straight on. The download flag is
     * passed through as an extra.
     */
    private AliyunFreePlayerActivity openFreePlayer(boolean download) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AliyunFreePlayerActivity activity = open(ARouter.getInstance().build("/aliyun/free_player")
                .withSerializable("coursefreeinfo", freeCourse("f1")).withBoolean("download", download), AliyunFreePlayerActivity.class);
        // The free course "f1" is expected to list two lessons once loaded.
        waitFor(5000, () -> activity.classAdapter.getItemCount() == 2);
        return activity;
    }

    @Test
    public void freePlayerCopiesTheEncryptFileListsLessonsAndPlaysTheTappedOne() throws Exception {
        AliyunFreePlayerActivity activity = openFreePlayer(false);
        // Opening the player must have put the encrypted file at its fixed path.
        assertTrue(new File(AppPaths.ENCRYPTED_FILE_PATH).isFile());
        AliyunVodPlayerView player = activity.findViewById(R.id.video_view);

        // Row 1 is the second lesson, whose vid is vfree0002. Playing it hides the cover.
        tapRow(activity.mRvClass, 1);
        waitFor(5000, () -> "vfree0002".equals(playingVid(player)));
        assertEquals(View.GONE, activity.mRlCover.getVisibility());

        // Full-screen mode must turn the activity to sensor landscape.
        player.changeScreenMode(AliyunScreenMode.Full);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Back must finish the screen.
        click(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
        // the overlay timer due a second after the start finds the player released
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void freePlayerWithStoragePermissionRefusedExplainsAndLeaves() throws Exception {
        // Both storage permissions are denied, so the screen must ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AliyunFreePlayerActivity activity = open(ARouter.getInstance().build("/aliyun/free_player")
                .withSerializable("coursefreeinfo", freeCourse("f1")), AliyunFreePlayerActivity.class);
        waitFor(5000, () -> shadowOf(activity).getLastRequestedPermission() != null);
        // The request is made with request code 54, which is used again when answering.
        assertEquals(54, shadowOf(activity).getLastRequestedPermission().requestCode);
        // the network drops and returns while the permission is asked
        AliyunVodPlayerView player = activity.findViewById(R.id.video_view);
        // The network drops and comes back while the request is pending; the screen must cope with
        // both calls.
        player.setNetConnected(false);
        player.setNetConnected(true);
        TestSupport.settle(5);

        // -1 is PackageManager.PERMISSION_DENIED, for both permissions.
        activity.onRequestPermissionsResult(54, activity.permissions, new int[] {-1, -1});
        // Choosing the negative button of the dialog that explains the refusal must close the
        // screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
        // Nothing was loaded, because the screen never got the permissions.
        assertEquals(0, activity.classAdapter.getItemCount());
    }

    @Test
    public void freePlayerDownloadDialogHandsTheChosenQualityToTheDownloadManager() throws Exception {
        // With the download flag set, the screen opens a dialog with a quality selector.
        AliyunFreePlayerActivity activity = openFreePlayer(true);
        // Waits until the latest dialog is the one that holds the quality label.
        waitFor(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_size) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView size = dialog.findViewById(R.id.tv_select_size);
        assertEquals("Quality: 流畅", size.getText().toString());

        // Tapping the label opens the list of qualities. The third child is picked, and the label
        // must show it.
        click(size);
        ViewGroup sizes = ShadowDialog.getLatestDialog().findViewById(R.id.size_container);
        click(sizes.getChildAt(2));
        assertEquals("Quality: 标清", size.getText().toString());

        tapRow(activity.downloadRecyclerView, 0);
        // The task for the first lesson must carry the chosen quality as "LD" and the course id
        // "f1" as its parent.
        AliyunDownloadMediaInfo task = task("vfree0001");
        assertEquals("LD", task.getQuality());
        assertEquals("f1", task.getMParentId());
        // The lesson row reflects the running download at once.
        assertTrue(activity.classAdapter.getData().get(0).isDownloading());

        // the finished download plays from its file
        waitFor(5000, () -> activity.classAdapter.getData().get(0).isDownloaded());
        // Closes the download dialog before tapping the lesson in the main list.
        click(dialog.findViewById(R.id.iv_back));
        tapRow(activity.mRvClass, 0);
        AliyunVodPlayerView player = activity.findViewById(R.id.video_view);
        waitFor(5000, () -> player.getPlayerState() == AliyunVodPlayerView.STATE_STARTED);
        // A downloaded lesson plays through a UrlSource pointing at the task's save path, not
        // through a VidAuth.
        assertEquals(task.getSavePath(), ((UrlSource) player.getDataSource()).getUri());
        assertTrue(new File(task.getSavePath()).isFile());
    }

    @Test
    public void livePlayerPlaysTheLiveUrlAndOpensTheReplay() throws Exception {
        AliyunLivePlayerActivity activity = open(ARouter.getInstance().build("/aliyun/live_player")
                .withSerializable("courseinfo", liveCourse("o1001")), AliyunLivePlayerActivity.class);
        AliyunVodPlayerView player = activity.findViewById(R.id.video_view);
        waitFor(5000, () -> player.getPlayerState() == AliyunVodPlayerView.STATE_STARTED);
        // The live player uses a LiveShift source whose URL contains the course's live path.
        assertTrue(((LiveShift) player.getDataSource()).getUrl().contains("media/live-c1"));
        assertEquals("回放将于结课后30天关闭", activity.mTvReplayCloseClassTime.getText().toString());
        // Text of the replay-closing label and the lesson index, as shown for course o1001.
        assertEquals("Lesson 3 of 4", activity.mTvClassIndex.getText().toString());

        // The "more" button opens the replay player for the same course.
        click(activity.findViewById(R.id.aliyun_liveplayer_iv_more));
        Intent[] started = new Intent[1];
        // Once an Intent is captured, the first check returns true without taking another one from
        // the queue.
        waitFor(5000, () -> started[0] != null
                || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent replay = started[0];
        assertEquals(AliyunPlayerActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("o1001", ((CourseInfo) replay.getSerializableExtra("courseinfo")).getOrderid());

        // closed within a second of the start
        click(activity.findViewById(R.id.iv_back));
        // Runs the main looper one second forward after the screen closes, so work due in that
        // time runs against the closed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void livePlayerOfAnExpiredCourseShowsTheTipAndPlaysNothing() throws Exception {
        // Course o1003 is expired, so the screen only shows the tip.
        AliyunLivePlayerActivity activity = open(ARouter.getInstance().build("/aliyun/live_player")
                .withSerializable("courseinfo", liveCourse("o1003")), AliyunLivePlayerActivity.class);
        waitFor(5000, () -> "This course has expired".equals(ShadowToast.getTextOfLatestToast()));
        // No data source was set, so nothing plays.
        assertEquals(null, ((AliyunVodPlayerView) activity.findViewById(R.id.video_view)).getDataSource());
    }

    @Test
    public void replayPlayerListsReplaysPlaysOneAndQueuesItsDownload() throws Exception {
        AliyunPlayerActivity activity = open(ARouter.getInstance().build("/aliyun/player")
                .withSerializable("courseinfo", liveCourse("o1001")), AliyunPlayerActivity.class);
        // The replay list for o1001 is expected to hold two entries.
        waitFor(5000, () -> activity.classAdapter.getItemCount() == 2);
        assertEquals(View.VISIBLE, activity.mTvReplayCloseClassTime.getVisibility());
        AliyunVodPlayerView player = activity.findViewById(R.id.video_view);

        // Row 1 is the second replay, whose vid is vrep0002.
        tapRow(activity.mRvClass, 1);
        waitFor(5000, () -> "vrep0002".equals(playingVid(player)));

        // The download button opens a dialog, and its start button queues the lessons.
        click(activity.mLlDownload);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_start));
        // Both replays of the course are queued with quality "FD".
        assertEquals("FD", task("vrep0001").getQuality());
        assertEquals("FD", task("vrep0002").getQuality());
        // The second row shows it is downloading.
        assertTrue(activity.classAdapter.getList().get(1).isDownloading());
    }

    @Test
    public void localPlayerPlaysTheDownloadedFile() throws Exception {
        // A 16-byte temporary file is enough to stand in as the downloaded lesson.
        File file = File.createTempFile("lesson", ".mp4");
        Files.write(file.toPath(), new byte[16]);
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.setTitle("第1讲 开发环境");
        info.setSavePath(file.getPath());
        // The local player takes the download record as a serializable extra and plays its save
        // path.
        AliyunLocalPlayerActivity activity = open(ARouter.getInstance().build("/aliyun/local_player")
                .withSerializable("downloadinfo", info), AliyunLocalPlayerActivity.class);
        AliyunVodPlayerView player = activity.findViewById(R.id.video_view);
        waitFor(5000, () -> player.getPlayerState() == AliyunVodPlayerView.STATE_STARTED);
        assertEquals(file.getPath(), ((UrlSource) player.getDataSource()).getUri());
        assertEquals("第1讲 开发环境", activity.mTvLessonName.getText().toString());
        // The screen must stay open while playing.
        assertFalse(activity.isFinishing());
    }
}
