/*
 * Plays a course's live class stream, with the course's classes listed beside the player. On
 * create it binds the course header, sets up the Aliyun player view with callback listeners that
 * each hold the activity through a WeakReference, builds the class list and requests that list by
 * order id. When the class status is 2 and the server allows it, the list reply triggers a second
 * request for the live URL; that reply starts playback and a one-minute timer that overlays the
 * user id on the video. Any of these restarts the chain from the first request: the end of
 * playback, an expired source, a tap on the cover, or a reconnect while the list is empty. Back,
 * the back icon and onDestroy release the player and null playerView, which is why the later
 * lifecycle callbacks check it for null.
 */
package com.solnorel.procg.ui.aliyun;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.LiveShift;
import com.aliyun.vodplayerview.listener.OnChangeQualityListener;
import com.aliyun.vodplayerview.listener.OnStoppedListener;
import com.aliyun.vodplayerview.utils.FixedToastUtils;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.aliyun.vodplayerview.view.choice.AlivcShowMoreDialog;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.gesturedialog.BrightnessDialog;
import com.aliyun.vodplayerview.view.more.AliyunShowMoreValue;
import com.aliyun.vodplayerview.view.more.ShowMoreView;
import com.aliyun.vodplayerview.view.more.SpeedValue;
import com.aliyun.vodplayerview.view.tipsview.ErrorInfo;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.db.entity.ClassForLiveInfo;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.UserViewModel;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import butterknife.BindView;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Registered with ARouter under this path. Callers pass the course as the "courseinfo"
 * serializable extra, which the generated injector copies into courseInfo.
 */
@Route(path = "/aliyun/live_player")
public class AliyunLivePlayerActivity extends BaseActivity {

    @BindView(R.id.aliyun_player_rl_cover)
    RelativeLayout mRlCover;
    @BindView(R.id.aliyun_player_rl_sdv_cover)
    SimpleDraweeView mSdvCover;
    @BindView(R.id.tv_class_time)
    TextView mTvClassTime;
    @BindView(R.id.tv_teacher_name)
    TextView mTvTeacherName;
    @BindView(R.id.tv_lesson_name)
    TextView mTvLessonName;
    @BindView(R.id.aliyun_player_topbar)
    ConstraintLayout mClTopBar;
    /**
     * Must hold non-null class info and lesson info. bindCourseInfo, both request methods and the
     * list observer dereference them without checks.
     */
    @Autowired(name = "courseinfo")
    CourseInfo courseInfo;
    UserViewModel userViewModel;
    @BindView(R.id.tv_empty_tip)
    TextView mTvEmptyTip;
    @BindView(R.id.rv_class)
    RecyclerViewEmptySupport mRvClass;
    /**
     * Created in initClassList. The list observer and playLiveUrl use it without a null check, so
     * it must exist before the first reply arrives; initViews builds the list before it sends the
     * first request.
     */
    ClassForLiveAdapter classAdapter;
    @BindView(R.id.aliyun_liveplayer_tv_class_index)
    TextView mTvClassIndex;
    @BindView(R.id.tv_replay_close_class_time)
    TextView mTvReplayCloseClassTime;
    /**
     * Holds the subscription of the current one-minute polling timer, so startPolling can replace
     * it and onDestroy can dispose it.
     */
    Disposable timerDisposable;

    /**
     * Null until initPlayer runs, and null again after back, the back icon or onDestroy has
     * released the player.
     */
    private AliyunVodPlayerView playerView = null;

    /**
     * Set to UnConnectInternet when the network drops and back to Normal on reconnect.
     */
    private ErrorInfo errorInfo = ErrorInfo.Normal;
    /**
     * Kept so that onOrientationChanged can dismiss the dialog when the player returns to the
     * small screen mode.
     */
    private AlivcShowMoreDialog moreDialog;
    List<AliyunDownloadMediaInfo> mediaInfoList = new ArrayList<>();

    public AliyunLivePlayerActivity() {

    }


    @Override public int getLayoutId() {
        return R.layout.aliyun_activity_player;
    }

    @Override public void initView() {
        // The two observers drive playback in two steps: the class-list reply decides whether to
        // ask for a live URL, and the URL reply starts playing.
        userViewModel = getViewModel(UserViewModel.class);
        userViewModel.getLiveClassList().observe(this, new androidx.lifecycle.Observer<JsonResult<ArrayList<ClassForLiveInfo>>>() {
            @Override public void onChanged(JsonResult<ArrayList<ClassForLiveInfo>> result) {
                // Status 1 counts as success. Any other status clears the list and shows the
                // server message twice: as the empty-list text and as a toast.
                if (result.status == 1) {
                    if (result.data == null || result.data.size() <= 0) {
                        // An empty reply replaces the list only when the list is already empty, so
                        // classes shown from an earlier load stay visible. For example, with 4
                        // classes shown an empty reply leaves all 4, while with 0 shown it sets an
                        // explicit empty list.
                        if (classAdapter.getItemCount() == 0) {
                            setClassList(new ArrayList<>());
                        }
                        mTvEmptyTip.setText(R.string.class_no_contet);
                    } else {
                        setClassList(result.data);
                    }

                    // The replay closing-time line is shown only when the server sends non-empty
                    // text; otherwise it is hidden.
                    if (!TextUtils.isEmpty(result.replay_colsetime_txt)) {
                        mTvReplayCloseClassTime.setVisibility(View.VISIBLE);
                        mTvReplayCloseClassTime.setText(result.replay_colsetime_txt);
                    } else {
                        mTvReplayCloseClassTime.setVisibility(View.GONE);
                    }
                } else {
                    setClassList(new ArrayList<>());
                    mTvEmptyTip.setText(result.message);
                    ToastUtils.showMessage(result.message);
                }
                // Runs after success and failure alike, closing the dialog that
                // requestPlayUrlByOrder opened.
                hideLoadingDialog();
                // Checked after every list reply, including failed ones. Only class status 2
                // together with can equal to 1 goes on to the live URL request. Status 2 with any
                // other can gives the class-ended toast, and any other status gives the
                // course-expired toast.
                if (courseInfo.getClassInfo().getApp_status() == 2) {
                    if (result.can == 1) {
                        requestPlayUrlByClass();
                    } else {
                        ToastUtils.showMessageRes(R.string.class_has_ended);
                    }
                } else {
                    ToastUtils.showMessageRes(R.string.course_expired);
                }
            }
        });

        userViewModel.getLiveUrl().observe(this, new androidx.lifecycle.Observer<JsonResult<String>>() {
            @Override public void onChanged(JsonResult<String> result) {
                // On success the URL goes straight to playLiveUrl. The dialog opened by
                // requestPlayUrlByClass is closed either way.
                if (result.status == 1) {
                    playLiveUrl(result.data);
                } else {
                    ToastUtils.showMessage(result.message);
                }
                hideLoadingDialog();
            }
        });
    }

    @Override public void onEventReload() {
    }

    private class PlayerViewClickListener implements AliyunVodPlayerView.OnPlayerViewClickListener {

        private WeakReference<AliyunLivePlayerActivity> activityWeakReference;

        public PlayerViewClickListener(AliyunLivePlayerActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onClick(AliyunScreenMode screenMode, AliyunVodPlayerView.PlayViewType viewType) {
            if (AppUtils.isRepeatedClick()) {
                return;
            }
            if (viewType == AliyunVodPlayerView.PlayViewType.Download) {
            }
        }
    }

    /**
     * Opens the more-settings dialog from the control bar, except when the activity is gone or
     * AppUtils reports a repeated click. Like the other static listener classes here, it holds the
     * activity only through a WeakReference and forwards only while the activity is still
     * reachable, so the player view's reference does not keep a finished activity alive.
     */
    private static class ShowMoreClickListener implements ControlView.OnShowMoreClickListener {

        WeakReference<AliyunLivePlayerActivity> weakReference;

        ShowMoreClickListener(AliyunLivePlayerActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void showMore() {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                if (AppUtils.isRepeatedClick()) {
                    return;
                }
                activity.showMoreDialog(activity);
            }
        }
    }

    private static class PlayStateBtnListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener {

        WeakReference<AliyunLivePlayerActivity> weakReference;

        PlayStateBtnListener(AliyunLivePlayerActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPlayBtnClick(int playState) {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onPlayButtonClick(playState);
            }
        }
    }


    private static class CompletionListener implements IPlayer.OnCompletionListener {

        private WeakReference<AliyunLivePlayerActivity> weakReference;

        public CompletionListener(AliyunLivePlayerActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        /**
         * When the stream ends, the class-list request runs again, which can lead on to another
         * live URL request for the current class.
         */
        @Override public void onCompletion() {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onPlayCompleted();
            }
        }
    }

    private static class RenderingStartListener implements IPlayer.OnRenderingStartListener {

        private WeakReference<AliyunLivePlayerActivity> weakReference;

        public RenderingStartListener(AliyunLivePlayerActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        /**
         * Registered through setOnFirstFrameStartListener, so it fires when the first frame is
         * rendered.
         */
        @Override public void onRenderingStart() {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onRenderingStarted();
            }
        }
    }

    private static class PlayerStoppedListener implements OnStoppedListener {

        private WeakReference<AliyunLivePlayerActivity> weakReference;

        public PlayerStoppedListener(AliyunLivePlayerActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onStop() {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onPlayerStopped();
            }
        }
    }

    private static class PreparedListener implements IPlayer.OnPreparedListener {

        private WeakReference<AliyunLivePlayerActivity> weakReference;

        public PreparedListener(AliyunLivePlayerActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override public void onPrepared() {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onPlayerPrepared();
            }
        }
    }

    /**
     * Forwards both outcomes of a quality switch to the activity.
     */
    private static class ChangeQualityListener implements OnChangeQualityListener {

        private WeakReference<AliyunLivePlayerActivity> weakReference;

        public ChangeQualityListener(AliyunLivePlayerActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override public void onChangeQualityFail(int code, String msg) {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onQualityChangeFail(code, msg);
            }
        }

        @Override public void onChangeQualitySuccess(String finalQuality) {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onQualityChangeSuccess(finalQuality);
            }
        }
    }

    private static class OrientationChangeListener implements AliyunVodPlayerView.OnOrientationChangeListener {

        private final WeakReference<AliyunLivePlayerActivity> weakReference;

        public OrientationChangeListener(AliyunLivePlayerActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        /**
         * Forwards screen mode changes so the more dialog closes when the player goes back to
         * small mode.
         */
        @Override
        public void orientationChange(boolean isFullScreen, AliyunScreenMode currentMode) {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onOrientationChanged(isFullScreen, currentMode);
            }
        }
    }

    public static class TimeExpiredErrorListener implements AliyunVodPlayerView.OnTimeExpiredErrorListener {

        WeakReference<AliyunLivePlayerActivity> weakReference;

        public TimeExpiredErrorListener(AliyunLivePlayerActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        /**
         * An expired source runs the class-list request again, so the URL step is repeated.
         */
        @Override public void onTimeExpiredError() {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onTimeExpired();
            }
        }
    }

    private static class ScreenBrightnessListener implements AliyunVodPlayerView.OnScreenBrightnessListener {

        private WeakReference<AliyunLivePlayerActivity> weakReference;

        public ScreenBrightnessListener(AliyunLivePlayerActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        /**
         * The gesture's brightness is applied to the window and also stored in the player view, so
         * the more dialog's slider later opens at the same value.
         */
        @Override
        public void onScreenBrightness(int brightness) {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.setWindowBrightness(brightness);
                if (activity.playerView != null) {
                    activity.playerView.setScreenBrightness(brightness);
                }
            }
        }
    }

    private class NetConnectedListener implements AliyunVodPlayerView.NetConnectedListener {

        WeakReference<AliyunLivePlayerActivity> weakReference;

        public NetConnectedListener(AliyunLivePlayerActivity activity) {
            weakReference = new WeakReference<AliyunLivePlayerActivity>(activity);
        }

        /**
         * Losing the network only records the offline state. A reconnect is passed on with its
         * flag and may restart the request chain.
         */
        @Override public void onNetUnConnected() {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.showNetworkError();
            }
        }

        @Override public void onReNetConnected(boolean isReconnect) {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onNetReconnected(isReconnect);
            }
        }
    }

    private static class PlayerErrorListener implements IPlayer.OnErrorListener {

        private WeakReference<AliyunLivePlayerActivity> weakReference;

        public PlayerErrorListener(AliyunLivePlayerActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        /**
         * Uses the player library's ErrorInfo, which differs from the imported ErrorInfo used by
         * the field, hence the fully qualified name.
         */
        @Override
        public void onError(com.aliyun.player.bean.ErrorInfo errorInfo) {
            AliyunLivePlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.handlePlayerError(errorInfo);
            }
        }
    }

    /**
     * Must run after the layout exists, because it looks up video_view. It registers every
     * listener before any source is set, since playLiveUrl sets one only after two network
     * replies.
     */
    private void initPlayer() {
        //获取播放窗口
        playerView = findViewById(R.id.video_view);
        //屏幕常亮
        playerView.setKeepScreenOn(true);
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        playerView.setPlayingCache(false, savePath, 60 * 60, 300L);
        playerView.setTheme(AliyunVodPlayerView.Theme.Blue);
        playerView.setTitleBarCanShowOnlyFull(true);
        // With auto play on, the player starts the live source once it is set. onResume and onStop
        // toggle this flag.
        playerView.setAutoPlay(true);

        playerView.setOnPreparedListener(new PreparedListener(this));
        playerView.setNetConnectedListener(new NetConnectedListener(this));
        playerView.setOnCompletionListener(new CompletionListener(this));
        playerView.setOnFirstFrameStartListener(new RenderingStartListener(this));
        playerView.setOnChangeQualityListener(new ChangeQualityListener(this));
        playerView.setOnStoppedListener(new PlayerStoppedListener(this));
        playerView.setOnPlayerViewClickListener(new PlayerViewClickListener(this));
        playerView.setOrientationChangeListener(new OrientationChangeListener(this));
        playerView.setOnTimeExpiredErrorListener(new TimeExpiredErrorListener(this));
        playerView.setOnShowMoreClickListener(new ShowMoreClickListener(this));
        playerView.setOnPlayStateBtnClickListener(new PlayStateBtnListener(this));
        playerView.setOnScreenBrightness(new ScreenBrightnessListener(this));
        playerView.setOnErrorListener(new PlayerErrorListener(this));

        // Starts the player's stored brightness from the activity's current brightness, so the
        // first more dialog shows the screen's real value.
        playerView.setScreenBrightness(BrightnessDialog.getActivityBrightness(this));

        playerView.enableNativeLog();
    }

    private void initClassList() {
        // 设置空数据显示View
        mRvClass.setNeedRetain(true);
        mRvClass.setHasFixedSize(true);
        mRvClass.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The empty view is the same tv_empty_tip view that the list observer writes its messages
        // into.
        View emptyView = findViewById(R.id.tv_empty_tip);
        // set empty view
        mRvClass.setEmptyView(emptyView);
        // Created after the view setup and before initViews sends its first request, which the
        // list observer relies on.
        classAdapter = new ClassForLiveAdapter();
        mRvClass.setAdapter(classAdapter);
    }

    private void onPlayerPrepared() {

    }

    private void onPlayCompleted() {

        requestPlayUrlByOrder();
    }

    private void onRenderingStarted() {
        if (playerView != null) {
            Map<String, String> debugInfo = playerView.getAllDebugInfo();
            if (debugInfo == null) {
                return;
            }
            double createPlayerCost = 0L;
            double openPlayerCost = 0L;
            double findStreamCost = 0L;
            double openStreamCost = 0;
            if (debugInfo.get("create_player") != null) {
                createPlayerCost = Double.parseDouble(debugInfo.get("create_player"));
            }
            if (debugInfo.get("open-url") != null) {
                openPlayerCost = Double.parseDouble(debugInfo.get("open-url"));
            }
            if (debugInfo.get("find-stream") != null) {
                findStreamCost = Double.parseDouble(debugInfo.get("find-stream"));
            }
            if (debugInfo.get("open-stream") != null) {
                openStreamCost = Double.parseDouble(debugInfo.get("open-stream"));
            }
        }
    }

    private void onPlayerStopped() {
    }

    private void onQualityChangeSuccess(String finalQuality) {
    }

    void onQualityChangeFail(int code, String msg) {
    }

    /**
     * Only records the offline state in errorInfo.
     */
    private void showNetworkError() {
        errorInfo = ErrorInfo.UnConnectInternet;
    }

    /**
     * Resets errorInfo first. On a real reconnect it counts download entries in the Stop state;
     * any count above zero gives a single toast, so 3 stopped entries still show it once. If the
     * class list is still empty, for instance after a failed first request, the chain restarts
     * from requestPlayUrlByOrder.
     */
    private void onNetReconnected(boolean isReconnect) {
        errorInfo = ErrorInfo.Normal;
        if (isReconnect) {
            if (mediaInfoList != null && mediaInfoList.size() > 0) {
                int count = 0;
                for (AliyunDownloadMediaInfo mediaInfo : mediaInfoList) {
                    if (mediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Stop) {
                        count++;
                    }
                }
                if (count > 0) {
                    FixedToastUtils.show(this, "网络恢复, 请手动开启下载任务...");
                }
            }

            if (classAdapter != null && classAdapter.getItemCount() == 0) {
                requestPlayUrlByOrder();
            }
        }
    }

    private void onPlayButtonClick(int playState) {
    }

    private void onTimeExpired() {
        requestPlayUrlByOrder();
    }

    private void onOrientationChanged(boolean isFullScreen, AliyunScreenMode currentMode) {
        if (moreDialog != null && currentMode == AliyunScreenMode.Small) {
            moreDialog.dismiss();
        }
    }

    private void handlePlayerError(com.aliyun.player.bean.ErrorInfo errorInfo) {
        if (errorInfo.getCode().getValue() == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.getValue()) {
        }
    }

    /**
     * Called from onResume, onConfigurationChanged and onWindowFocusChanged so the layout follows
     * the current orientation. Returns early once the player has been released.
     */
    private void updateLayoutForOrientation() {
        if (playerView == null) {
            return;
        }

        int orientation = getResources().getConfiguration().orientation;

        // Landscape hides the status and navigation bars in sticky immersive mode, hides the top
        // bar and lets the player fill the screen. Orientation values other than landscape and
        // portrait leave the layout as it is.
        switch (orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            mClTopBar.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
            lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            break;
        case Configuration.ORIENTATION_PORTRAIT:
            // Portrait clears full screen and brings back the system bars and the top bar.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            mClTopBar.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
            // Portrait keeps a 16:9 strip whose height is 9/16 of the screen width. For example, a
            // width of 1080 pixels gives 607.5, truncated to 607.
            lp1.height = (int) (9.0f * ScreenUtils.getWidth(this) / 16);
            lp1.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            break;
        default:
            break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a player exists, DEL key events return false without reaching super, so they are
        // not dispatched further; every other key goes through normally.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DEL && playerView != null) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The player is destroyed and nulled before the activity finishes, so onStop and the callbacks
     * that follow skip it.
     */
    @Override public void onBackPressed() {
        if (playerView != null) {
            playerView.onDestroy();
            playerView = null;
        }
        super.onBackPressed();
    }

    /**
     * Shared click handler for the back icon, the cover and the more icon. Clicks that AppUtils
     * reports as repeated are dropped, and unknown ids are only logged.
     */
    public void onClick(View view) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        switch (view.getId()) {
        // Releases the player the same way onBackPressed does, then finishes.
        case R.id.iv_back:
            if (playerView != null) {
                playerView.onDestroy();
                playerView = null;
            }
            finish();
            break;
        // The cover is hidden once playback starts, so tapping it restarts the chain from the
        // class-list request.
        case R.id.aliyun_player_rl_cover:
            requestPlayUrlByOrder();
            break;
        // Opens the "/aliyun/player" route, passing the same course under the same "courseinfo"
        // key.
        case R.id.aliyun_liveplayer_iv_more:
            ARouter.getInstance()
                   .build("/aliyun/player")
                   .withSerializable("courseinfo", courseInfo)
                   .navigation();
            break;
        default:
            Timber.e("unknown id: %s", view.getId());
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        setSkipDefaultLayout(true);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE marks the window content as secure, so Android blocks screenshots of it and
        // keeps it off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // initViews reads courseInfo and the bound views, so it runs only after super.onCreate has
        // returned.
        initViews();
    }

    /**
     * Releases the player if back has not already done so, and disposes the polling timer so that
     * no danmaku call runs after destroy.
     */
    @Override protected void onDestroy() {
        if (playerView != null) {
            playerView.onDestroy();
            playerView = null;
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the player view returns false for a key, the activity also returns false without
        // calling super; only keys the player view accepts reach the default handling.
        if (playerView != null && !playerView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Reapplies the orientation layout, then turns auto play back on before resuming, undoing what
     * onStop set.
     */
    @Override protected void onResume() {
        super.onResume();
        updateLayoutForOrientation();
        if (playerView != null) {
            playerView.setAutoPlay(true);
            playerView.onResume();
        }
    }

    /**
     * Auto play is switched off before stopping and switched back on in onResume.
     */
    @Override protected void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.setAutoPlay(false);
            playerView.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateLayoutForOrientation();
    }

    /**
     * Order matters here. bindCourseInfo and initPlayer need the bound views, and initClassList
     * must create classAdapter before requestPlayUrlByOrder, whose reply reads it.
     */
    public void initViews() {
        bindCourseInfo();
        initPlayer();
        initClassList();
        requestPlayUrlByOrder();
    }

    /**
     * Prepends 0–9 newlines before the user id. split keeps leading empty strings, so the id is
     * the last of count + 1 entries. For example, count 3 gives ["", "", "", id]. Needs a non-null
     * user; does nothing once back or close has released the player.
     */
    public void showDanmaku() {
        if (playerView == null) {
            return;
        }
        UserInfo userInfo = UserInfoRepository.getInstance().getUserInfo();
        int count = new Random().nextInt(10);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("\n");
        }
        String[] text = sb.append(userInfo.getUserid()).toString().split("\n");
        playerView.addDanmaku(text, getResources().getColor(R.color.trans));
    }

    /**
     * Any earlier timer is disposed first, so each played URL leaves only one timer running. For
     * example, two plays in a row still give one danmaku per minute, not two.
     */
    public void startPolling() {
        //开启轮询
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // The first danmaku is shown at once, because the interval's first tick comes only after
        // 60000 ms.
        showDanmaku();
        // observeOn delivers each tick on the main thread, so showDanmaku can touch the player
        // view.
        LifecycleBinder.bindUntilDestroy(Observable.interval(60 * 1000L, TimeUnit.MILLISECONDS)
                  .take(Long.MAX_VALUE)
                  .map(new Function<Long, Long>() {
                      @Override public Long apply(Long aLong) throws Exception {
                          return aLong;
                      }
                  })
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread()), this)
                  .subscribe(new Observer<Long>() {
                      @Override public void onSubscribe(Disposable d) {
                          // The disposable is captured at subscription, so onDestroy and the next
                          // startPolling can stop this timer.
                          timerDisposable = d;
                      }

                      @Override public void onNext(Long aLong) {
                          showDanmaku();
                      }

                      @Override public void onError(Throwable e) {

                      }

                      @Override public void onComplete() {

                      }
                  });
    }

    /**
     * First step of the chain: shows the loading dialog, which the class-list observer closes, and
     * asks for the class list of the course's order.
     */
    public void requestPlayUrlByOrder() {
        showLoadingDialog();
        userViewModel.loadLiveClassDetail(courseInfo.getOrderid());
    }

    /**
     * Second step, called from the list observer: asks for the live URL of the course's class. The
     * URL observer closes the dialog.
     */
    public void requestPlayUrlByClass() {
        showLoadingDialog();
        userViewModel.loadLiveUrl(courseInfo.getClassInfo().getId());
    }

    public void bindCourseInfo() {
        // The header labels are resource strings with the values appended directly. The cover
        // image comes from the lesson photo.
        mTvLessonName.setText(courseInfo.getClassInfo().getApp_showtitle());
        mTvTeacherName.setText(getString(R.string.s_teacher_name) + courseInfo.getClassInfo().getTeachername());
        mTvClassTime.setText(getString(R.string.s_class_time) + courseInfo.getClassInfo().getKetime());

        ImageLoader.loadImage(mSdvCover, courseInfo.getLessoninfo().getPhoto());
    }

    private void setWindowBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Divides by 255 to get the window's screenBrightness, so 255 gives 1.0 and 128 gives
        // about 0.502.
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    /**
     * 弹出更多设置视图
     */
    private void showMoreDialog(AliyunLivePlayerActivity activity) {
        // Each call builds a new dialog and stores it in moreDialog. It reads the player's current
        // speed and volume right away, so it needs playerView to still exist.
        moreDialog = new AlivcShowMoreDialog(activity);
        AliyunShowMoreValue moreValue = new AliyunShowMoreValue();
        moreValue.setSpeed(playerView.getCurrentSpeed());
        moreValue.setVolume((int) playerView.getCurrentVolume());

        ShowMoreView showMoreView = new ShowMoreView(activity, moreValue);
        moreDialog.setContentView(showMoreView);
        moreDialog.show();

        // The download, screen-cast and barrage buttons each drop repeated clicks and otherwise
        // only close the dialog.
        showMoreView.setOnDownloadButtonClickListener(new ShowMoreView.OnDownloadButtonClickListener() {
            @Override
            public void onDownloadClick() {
                if (AppUtils.isRepeatedClick()) {
                    return;
                }
                moreDialog.dismiss();
            }
        });

        showMoreView.setOnScreenCastButtonClickListener(new ShowMoreView.OnScreenCastButtonClickListener() {
            @Override
            public void onScreenCastClick() {
                if (AppUtils.isRepeatedClick()) {
                    return;
                }
                moreDialog.dismiss();
            }
        });

        showMoreView.setOnBarrageButtonClickListener(new ShowMoreView.OnBarrageButtonClickListener() {
            @Override
            public void onBarrageClick() {
                if (AppUtils.isRepeatedClick()) {
                    return;
                }
                moreDialog.dismiss();
            }
        });

        showMoreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                // Each speed radio button maps to one SpeedValue; any other checked id leaves the
                // speed unchanged.
                if (checkedId == R.id.rb_speed_normal) {
                    playerView.changeSpeed(SpeedValue.One);
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    playerView.changeSpeed(SpeedValue.OneQuartern);
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    playerView.changeSpeed(SpeedValue.OneHalf);
                } else if (checkedId == R.id.rb_speed_twice) {
                    playerView.changeSpeed(SpeedValue.Twice);
                }
            }
        });

        if (playerView != null) {
            // The slider starts from the brightness stored in the player view, which both the
            // brightness gesture and this slider update.
            showMoreView.setBrightness(playerView.getScreenBrightness());
        }
        showMoreView.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider progress goes through the same division by 255 for the window and is also
                // stored in the player view.
                setWindowBrightness(progress);
                if (playerView != null) {
                    playerView.setScreenBrightness(progress);
                }
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });
        if (playerView != null) {
            showMoreView.setVoiceVolume(playerView.getCurrentVolume());
        }

        showMoreView.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider progress is divided by 100 for the player, so 50 gives a volume of 0.5.
                playerView.setCurrentVolume(progress / 100f);
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });
    }

    /**
     * Third step: hides the cover, updates the class counter, plays the URL as a LiveShift source
     * and starts polling one second later.
     */
    private void playLiveUrl(String url) {
        mRlCover.setVisibility(View.GONE);
        // The literal "%1s" and "%2s" markers in the string are replaced by text, not formatted.
        // The int addition happens before the string join, so selected position 2 of 5 items gives
        // "3" and "5", and no selection (-1) gives "0".
        mTvClassIndex.setText(getString(R.string.s_class_index).replace("%1s", classAdapter.getSelectedPosition() + 1 + "").replace("%2s", classAdapter.getItemCount() + ""));
        LiveShift source = new LiveShift();
        source.setUrl(url);
        int position = classAdapter.getSelectedPosition();
        // A position of -1 means no class is selected, so the source gets no title.
        if (position != -1) {
            ClassForLiveInfo classInfo = classAdapter.getData().get(position);
            source.setTitle(classInfo.getName());
        }
        playerView.setLiveShift(source);
        // startPolling runs on the main thread one second after the source is set, posted through
        // the cover view.
        mRlCover.postDelayed(new Runnable() {
            @Override public void run() {
                startPolling();
            }
        }, 1000);
    }


    public void setClassList(List<ClassForLiveInfo> list) {
        // Does nothing while classAdapter is null, that is, before initClassList has run.
        if (classAdapter != null) {
            classAdapter.setData(list);
        }
    }
}
