/*
 * Robolectric tests of the older course screens: the live course page, the replay list with
 * downloads played through a local HLS server, the free-course detail, the two download list
 * screens, the homepage and downloaded-course fragments, and the PLVideoView player. Before each
 * test, a Retrofit for the class-rule backend is built, the user signs in and storage permissions
 * are granted. Most tests navigate with ARouter and then let startedIntent check which screen was
 * started before building it, so each navigation has to be matched by exactly one consumed Intent.
 * Taps go through tap, which waits out the 500 ms click guard in both real time and looper time.
 * Checks on list rows first lay the RecyclerView out, so that view holders exist.
 */
package com.solnorel.procg.ui.course;

import static com.solnorel.procg.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.aliyun.vodplayerview.view.function.PlayerDanmakuView;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.solnorel.procg.R;
import com.solnorel.procg.TestSupport;
import com.solnorel.procg.data.api.CourseService;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.ReplayCourseInfo;
import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.download.DownloadManager;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.network.download.DownloadState;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.ui.function.DetailWebViewActivity;
import com.solnorel.procg.ui.home.DownloadedCourseFragment;
import com.solnorel.procg.ui.home.HomepageFragment;
import com.solnorel.procg.ui.newDownload.NewDownloadActivity;
import com.solnorel.procg.ui.newDownload.NewDownloadSecondActivity;
import com.solnorel.procg.ui.player.PlayerActivity;
import com.solnorel.procg.viewmodels.SettingViewModel;
import com.solnorel.procg.views.QrCodeDialog;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();
    /**
     * Rebuilt before every test; used to fetch the same course data the screens load.
     */
    private Retrofit retrofit;

    @Before
    public void logIn() {
        retrofit = TestSupport.retrofit();
        TestSupport.signIn("13800000001", "123456");
        // Granted up front, so screens that touch storage don't stop to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void liveCourseShowsLessonsContactForumAndReplay() {
        // Course o1001 is looked up from the backend's course list and passed in as it would be in
        // the app.
        CourseLiveActivity live = open(ARouter.getInstance().build("/course/live").withSerializable("courseinfo", course("o1001")), CourseLiveActivity.class);
        RecyclerView lessons = live.findViewById(R.id.rv_class);
        // The course is expected to list four lessons, and the period label must end in "/4".
        waitFor(10_000, () -> lessons.getAdapter().getItemCount() == 4);
        assertTrue(text(live, R.id.tv_period).endsWith("/4"));

        click(live, R.id.btn_qr_code);
        // The QR button opens a QrCodeDialog holding the contact's QQ number and phone.
        waitFor(10_000, () -> ShadowDialog.getLatestDialog() instanceof QrCodeDialog);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("200001", ((TextView) qr.findViewById(R.id.tv_qrcode_qq)).getText().toString());
        assertEquals("13900000001", ((TextView) qr.findViewById(R.id.qr_cellphone)).getText().toString());

        click(live, R.id.ll_detail);
        DetailWebViewActivity web = started(DetailWebViewActivity.class);
        // The detail screen adds its WebView as the first child of the content view; the shadow
        // reports the last URL loaded.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The forum page is loaded with the course's class id.
        assertEquals("https://courses.example/appweb.php?m=bbs&classid=c1", shadowOf(page).getLastLoadedUrl());

        click(live, R.id.ll_replay);
        // The replay screen receives the same course.
        assertEquals("o1001", ((CourseInfo) startedIntent(CourseReplayActivity.class).getSerializableExtra("courseinfo")).getOrderid());

        click(live, R.id.rl_cover);
        // Tapping the cover starts the player in live mode, with the order id and an http URL.
        Intent player = startedIntent(PlayerActivity.class);
        assertTrue(player.getBooleanExtra("islivestreaming", false));
        assertEquals("o1001", player.getStringExtra("orderid"));
        assertTrue(player.getStringExtra("url").startsWith("http"));
    }

    @Test
    public void replayDownloadsAVideoThatThenPlaysFromTheLocalServer() throws Exception {
        CourseReplayActivity replay = open(ARouter.getInstance().build("/course/replay").withSerializable("courseinfo", course("o1001")), CourseReplayActivity.class);
        // Two replay videos are expected; first is the entry whose download is watched.
        waitFor(10_000, () -> replay.adapter.getItemCount() == 2);
        VideoInfo first = replay.adapter.getVideos().get(0);

        RecyclerView list = replay.findViewById(R.id.rv_class);
        // measure(0, 0) followed by layout 1000×2000 creates the row view holders without a
        // window.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download));
        // Polls the video's own state, which the download manager updates.
        waitFor(10_000, first::isDownloaded);
        assertEquals("Downloaded", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download_status)).getText().toString());

        String local = "http://127.0.0.1:3783/hls/" + first.getVodid() + ".m3u8";
        try (InputStream in = new URL(local).openStream()) {
            // The playlist must point at segments under the same local path, so playback never
            // goes back to the backend.
            assertTrue(new String(in.readAllBytes()).contains("/hls/" + first.getVodid() + "/0.ts"));
        }
        // The manager's record of the video is Complete as well.
        assertEquals(DownloadState.Complete, DownloadManager.getInstance(replay).getAllVideos().get(0).getState());
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        // A downloaded row opens the player with the local URL instead of the remote one.
        assertEquals(local, startedIntent(PlayerActivity.class).getStringExtra("url"));
    }

    @Test
    public void closedReplayShowsTheServersMessageAndDownloadsNothing() {
        // Course o1003's replay is closed, so the screen shows the server's message in the empty
        // tip.
        CourseReplayActivity replay = open(ARouter.getInstance().build("/course/replay").withSerializable("courseinfo", course("o1003")), CourseReplayActivity.class);
        waitFor(10_000, () -> "本课程回放已关闭".equals(text(replay, R.id.tv_emptyTip)));
        // Tapping download with nothing listed queues nothing and keeps the screen open.
        click(replay, R.id.ib_download);
        assertEquals(0, replay.adapter.getItemCount());
        assertFalse(replay.isFinishing());
    }

    @Test
    public void freeDetailListsTheCoursesVideos() {
        // Takes the first free course from the backend and opens its detail.
        CourseFreeDetailActivity detail = open(ARouter.getInstance().build("/course/free_detail")
                .withSerializable("coursefreeinfo", retrofit.create(CourseService.class).getCourseFreeList(SessionHolder.getUserId()).blockingFirst().data.get(0)), CourseFreeDetailActivity.class);
        waitFor(10_000, () -> detail.freeVideoAdapter.getItemCount() == 2);
        // Two videos give the "2 lessons" label.
        assertEquals("2 lessons", text(detail, R.id.tv_period));
        RecyclerView list = detail.findViewById(R.id.rv_class);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        Intent player = startedIntent(PlayerActivity.class);
        // The player gets the second video's m3u8 key as its URL and the duration as the string
        // "905000".
        assertEquals(detail.freeVideoAdapter.getVideos().get(1).getHttp_qiniu_key_m3u8(), player.getStringExtra("url"));
        assertEquals("905000", player.getStringExtra("duration"));
    }

    @Test
    public void downloadListsSelectAllAndDelete() {
        ReplayCourseInfo replay = retrofit.create(CourseService.class).getCourseReplayList(SessionHolder.getUserId(), "o1001").blockingFirst().data;
        // The second replay video gets its course's uclass, so the download lists can group it
        // under class c1.
        VideoInfo video = replay.getVideoList().get(1);
        video.setUclass(replay.getUclass());
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // Starts a real download and waits until it is Complete before opening the lists.
        manager.startTask(video);
        waitFor(10_000, () -> video.getState() == DownloadState.Complete);

        // The overview list shows one course, and the class c1 list shows one video.
        NewDownloadActivity all = open(ARouter.getInstance().build("/download/new_download"), NewDownloadActivity.class);
        assertEquals(1, count(all, R.id.rv_batch_download));
        NewDownloadSecondActivity second = open(ARouter.getInstance().build("/download/new_download_second")
                .withString("classid", "c1").withString("title", "Java"), NewDownloadSecondActivity.class);
        assertEquals(1, count(second, R.id.rv_download));

        // Edit mode, then select-all must put the count of one in the delete label.
        click(second, R.id.tv_edit);
        click(second, R.id.ll_check_all);
        assertEquals("Delete (1)", text(second, R.id.tv_delete));
        click(second, R.id.ll_delete);
        // Deleting from the class list must empty both lists, including the overview screen that
        // is still open, and the manager.
        waitFor(10_000, () -> count(second, R.id.rv_download) == 0 && count(all, R.id.rv_batch_download) == 0);
        assertTrue(manager.getAllVideos().isEmpty());
    }

    @Test
    public void downloadListsShowTicksAsSelected() {
        ReplayCourseInfo replay = retrofit.create(CourseService.class).getCourseReplayList(SessionHolder.getUserId(), "o1001").blockingFirst().data;
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // Passes 0 to setMaxTasks. Each task is paused right after it is started, so all eight
        // stay paused.
        manager.setMaxTasks(0);
        for (int i = 0; i < 8; i++) {
            // The Gson round trip makes a separate copy of the first video each time. The vod ids
            // paused0 to paused7 keep the copies distinct.
            VideoInfo video = new Gson().fromJson(new Gson().toJson(replay.getVideoList().get(0)), VideoInfo.class);
            video.setVodid("paused" + i);
            video.setUclass(replay.getUclass());
            manager.startTask(video);
            manager.pauseTask(video);
        }
        // Runs pending main-thread work, so the screens open on settled task data.
        shadowOf(Looper.getMainLooper()).idle();
        NewDownloadActivity all = open(ARouter.getInstance().build("/download/new_download"), NewDownloadActivity.class);
        NewDownloadSecondActivity second = open(ARouter.getInstance().build("/download/new_download_second")
                .withString("classid", "c1").withString("title", "Java"), NewDownloadSecondActivity.class);

        // select all, cancel, select mode again: rows below the screen show no stale tick
        for (Activity screen : new Activity[]{all, second}) {
            // Each screen has its own list id.
            int list = screen == all ? R.id.rv_batch_download : R.id.rv_download;
            // Edit, select all, edit to leave, edit to enter again. Row 7, the eighth, must come
            // back unticked.
            click(screen, R.id.tv_edit);
            click(screen, R.id.ll_check_all);
            click(screen, R.id.tv_edit);
            click(screen, R.id.tv_edit);
            assertFalse(box(screen, list, 7).isChecked());
        }

        // a box tapped again within the click guard keeps showing what is selected
        tap(box(all, R.id.rv_batch_download, 0));
        // An immediate second click falls inside the guard. Row 1 stays unticked, and the count
        // stays at one.
        box(all, R.id.rv_batch_download, 1).performClick();
        assertFalse(box(all, R.id.rv_batch_download, 1).isChecked());
        assertEquals("Delete (1)", text(all, R.id.tv_batch_delete));
        // On the class list, tapping row 0 and clicking it again at once must leave it ticked, and
        // the count at one.
        tap(box(second, R.id.rv_download, 0));
        box(second, R.id.rv_download, 0).performClick();
        assertTrue(box(second, R.id.rv_download, 0).isChecked());
        assertEquals("Delete (1)", text(second, R.id.tv_delete));
    }

    @Test
    public void homepageAndDownloadedCoursesWorkWhereHosted() {
        ReplayCourseInfo replay = retrofit.create(CourseService.class).getCourseReplayList(SessionHolder.getUserId(), "o1001").blockingFirst().data;
        // Two videos of the same course: one downloaded to completion and one meant to fail.
        VideoInfo done = replay.getVideoList().get(0);
        VideoInfo failing = replay.getVideoList().get(1);
        done.setUclass(replay.getUclass());
        failing.setUclass(replay.getUclass());
        // The changed m3u8 key names a playlist the backend doesn't serve; the wait below requires
        // this task to end in Error.
        failing.setHttp_qiniu_key_m3u8(failing.getHttp_qiniu_key_m3u8().replace(".m3u8", "x.m3u8"));
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.startTask(done);
        manager.startTask(failing);
        waitFor(10_000, () -> done.getState() == DownloadState.Complete && failing.getState() == DownloadState.Error);

        // The two fragments are added to a bare Host activity.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HomepageFragment home = new HomepageFragment();
        // Marked visible before it is added, as it would be in the app's pager.
        home.setUserVisibleHint(true);
        DownloadedCourseFragment downloaded = new DownloadedCourseFragment();
        // commitNow adds both fragments in one step; idling afterwards runs their posted work.
        host.getSupportFragmentManager().beginTransaction().add(R.id.content_holder, home).add(R.id.content_holder, downloaded).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The homepage WebView loads the homepage URL, and the download badge shows "1".
        assertEquals("https://homepage.example/appweb.php", shadowOf((WebView) home.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("1", ((TextView) home.getView().findViewById(R.id.tv_download_count_tip)).getText().toString());
        // The download icon opens the new-download overview.
        tap(home.getView().findViewById(R.id.iv_download));
        startedIntent(NewDownloadActivity.class);

        RecyclerView courses = downloaded.getView().findViewById(R.id.rv_download);
        courses.measure(0, 0);
        courses.layout(0, 0, 1000, 2000);
        // Both videos, done and failed, count toward the course row.
        assertEquals("2 videos", ((TextView) courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_num)).getText().toString());
        // The row's click area opens the class list for c1.
        tap(courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_click));
        assertEquals("c1", startedIntent(NewDownloadSecondActivity.class).getStringExtra("classid"));
    }

    @Test
    public void homepageComesBackAfterALoadErrorAndSkipsAMissingChatApp() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HomepageFragment home = new HomepageFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id.content_holder, home).commitNow();
        WebView page = home.getView().findViewById(R.id.webview);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A load error hides the WebView, and starting a new page load shows it again.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://homepage.example/appweb.php");
        assertEquals(View.GONE, page.getVisibility());
        client.onPageStarted(page, "https://homepage.example/appweb.php", null);
        assertEquals(View.VISIBLE, page.getVisibility());

        // With activity checking on, Robolectric throws ActivityNotFoundException for an Intent
        // that no activity matches. The call below must handle a link for a chat app that isn't
        // installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The weixin: link is taken over by the client, returning true, and the host doesn't
        // finish.
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://dl/business/?t=1"));
        assertFalse(host.isFinishing());
    }

    @Test
    public void playerControlsWatermarkAdAndPictureInPicture() {
        // The backend's base URL comes from the "procg.base.url" system property.
        PlayerActivity player = open(ARouter.getInstance().build("/play/player").withString("url", System.getProperty("procg.base.url") + "hls/vfree0001.m3u8")
                .withString("title", "Lesson").withString("duration", "120000"), PlayerActivity.class);
        PLVideoView video = player.findViewById(R.id.video_view);
        // Sets the duration on the shadowed video view, so seeking has a length to work against.
        video.setDuration(120000);
        assertTrue(video.isPlaying());
        assertEquals("Lesson", text(player, R.id.tv_title));
        ViewGroup root = player.findViewById(R.id.cl_root);
        // Every PlayerDanmakuView found must have the user id as its last watermark line.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof PlayerDanmakuView) {
                String[] lines = ((PlayerDanmakuView) root.getChildAt(i)).getDanmaku();
                assertEquals(SessionHolder.getUserId(), lines[lines.length - 1]);
            }
        }
        // The ad info arrives through the SettingViewModel's LiveData; its URL must end in the ad
        // page path.
        waitFor(10_000, () -> ViewModelProviders.of(player).get(SettingViewModel.class).getVideoAdInfo().getValue() != null);
        assertTrue(ViewModelProviders.of(player).get(SettingViewModel.class).getVideoAdInfo().getValue().data.getUrl().endsWith("/files/ad/index.html"));

        // The pause control toggles playback off, then on again.
        player.findViewById(R.id.pause).performClick();
        assertFalse(video.isPlaying());
        player.findViewById(R.id.pause).performClick();
        assertTrue(video.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar seek = player.findViewById(R.id.mediacontroller_progress);
        // Progress 500 followed by the end of a drag must seek to 60000 ms or later, half of the
        // 120000 ms duration.
        seek.setProgress(500);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertTrue(video.getCurrentPosition() >= 60000);

        player.findViewById(R.id.tv_speed).performClick();
        // The speed popup's 1.5x entry must set the play speed exactly.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.speed_15).performClick();
        assertEquals(1.5f, video.getPlaySpeed(), 0f);

        // The iv_in button must put the activity in picture-in-picture mode.
        player.findViewById(R.id.iv_in).performClick();
        assertTrue(player.isInPictureInPictureMode());

        // The end of playback shows a toast and closes the screen.
        video.completePlayback();
        assertEquals("Playback finished", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void oneHeadsetKeyPressPausesThePlayer() {
        PlayerActivity player = open(ARouter.getInstance().build("/play/player").withString("url", System.getProperty("procg.base.url") + "hls/vfree0001.m3u8"), PlayerActivity.class);
        PLVideoView video = player.findViewById(R.id.video_view);
        // One down and up pair of the headset key counts as one press, and it must pause.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        assertFalse(video.isPlaying());
    }

    @Test
    public void liveStreamPlaysAFreshAddressAfterAnIoError() {
        // A live stream opened on a URL the backend doesn't serve.
        PlayerActivity player = open(ARouter.getInstance().build("/play/player").withString("url", System.getProperty("procg.base.url") + "gone.m3u8")
                .withString("orderid", "o1001").withBoolean("islivestreaming", true), PlayerActivity.class);
        PLVideoView video = player.findViewById(R.id.video_view);
        // Live mode hides the speed control and disables the seek bar.
        assertEquals(View.GONE, player.findViewById(R.id.tv_speed).getVisibility());
        assertFalse(player.findViewById(R.id.mediacontroller_progress).isEnabled());

        // After an IO error, playback stops and must start again without closing the screen.
        video.reportError(PLOnErrorListener.ERROR_CODE_IO_ERROR);
        assertFalse(video.isPlaying());
        waitFor(10_000, video::isPlaying);
        assertFalse(player.isFinishing());
    }

    /**
     * The two fragments have no screen in the app; the test hosts them.
     */
    public static class Host extends BaseActivity {
        /**
         * The layout id -1 is what this host returns. The tests add the fragments into
         * R.id.content_holder by hand.
         */
        @Override
        public int getLayoutId() {
            return -1;
        }
    }

    /**
     * Looks up a course by order id in the backend's list. An unknown id fails the test with that
     * id.
     */
    private CourseInfo course(String orderId) {
        for (CourseInfo course : retrofit.create(CourseService.class).getCourseList(SessionHolder.getUserId()).blockingFirst().data) {
            if (course.getOrderid().equals(orderId)) {
                return course;
            }
        }
        throw new AssertionError(orderId);
    }

    /**
     * Navigates, then builds the activity from the Intent that startedIntent has checked.
     */
    private static <T extends Activity> T open(Postcard postcard, Class<T> type) {
        postcard.navigation();
        return Robolectric.buildActivity(type, startedIntent(type)).setup().get();
    }

    /**
     * For screens started by a tap rather than by a postcard: it takes the next started Intent and
     * builds it.
     */
    private static <T extends Activity> T started(Class<T> type) {
        return Robolectric.buildActivity(type, startedIntent(type)).setup().get();
    }

    /**
     * Navigation runs through the route interceptors, off the main thread.
     */
    private static Intent startedIntent(Class<?> type) {
        // peek leaves the Intent in the queue, so polling doesn't consume it. It is taken only
        // once, by the line after.
        waitFor(10_000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Looks the view up by id and taps it with the guard wait.
     */
    private static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Waits out the app's 500 ms click throttle first.
     */
    private static void tap(View view) {
        // Moves both real time and the main looper's clock 510 ms on, past the 500 ms guard, then
        // taps and runs the work posted.
        TestSupport.sleep(510);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out so the row exists, then returns the row's selection checkbox.
     */
    private static CheckBox box(Activity activity, int list, int position) {
        RecyclerView rows = activity.findViewById(list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_select);
    }

    /**
     * Reads the adapter's item count, not the rows on screen.
     */
    private static int count(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * Returns the view's current text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
