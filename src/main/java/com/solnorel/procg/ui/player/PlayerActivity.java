/*
 * Plays a video or live stream full screen in a PLVideoView, layering a media controller, a
 * danmaku layer that repeats the user id every minute, and an optional image ad above it. onCreate
 * sets window flags and calls initPlayer, which sets player options and listeners, stacks the
 * controller and danmaku views, starts the danmaku timer and requests the ad. The ad data and any
 * refreshed live address arrive through view-model observers registered in observeViewModels.
 * Player callbacks share flags with the ad logic: videoRendering is set on connection and adLoaded
 * once the ad image arrives, and both decide when the ad overlay appears.
 */
package com.solnorel.procg.ui.player;

import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.aliyun.vodplayerview.view.function.PlayerDanmakuView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.solnorel.procg.R;
import com.solnorel.procg.data.user.UserManager;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.db.entity.VideoAdInfo;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.ClickUtils;
import com.solnorel.procg.utils.PlayerStateUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.CourseViewModel;
import com.solnorel.procg.viewmodels.SettingViewModel;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@Route(path = "/play/player")
public class PlayerActivity extends BaseActivity {
    ConstraintLayout mClRoot;
    PLVideoView mVideoView;
    RelativeLayout mRlLoading;
    RelativeLayout mRlAd;
    SimpleDraweeView mSdvAd;
    ImageView mIvCloseAd;
    ImageView mIvCover;

    @Autowired(name = "orderid")
    String orderId;

    @Autowired(name = "url")
    String videoUrl;

    @Autowired(name = "islivestreaming")
    boolean liveStreaming = false;

    @Autowired(name = "duration")
    String duration;

    @Autowired(name = "title")
    String title;

    private PlayerDanmakuView danmakuView;

    /**
     * Static, so the five-second reconnect throttle in refreshPlayUrl spans every instance of this
     * activity in the process; it starts at 0.
     */
    private static long lastReconnectTime;

    private MediaController mediaController;
    AVOptions avOptions;

    /**
     * Holds the current interval subscription so a restart of the timer or onDestroy can dispose
     * it.
     */
    Disposable danmakuTimer;

    CourseViewModel courseViewModel;

    SettingViewModel settingViewModel;

    /**
     * Set only by the ad observer when the response status is 1; while null, the play-state toggle
     * returns at once and the ad click does nothing.
     */
    VideoAdInfo adInfo;

    int displayAspectRatio = 1;

    /**
     * Turns true once the ad image is set; videoRendering turns true on MEDIA_INFO_CONNECTED
     * rather than on the first frame, and this code never resets either flag.
     */
    boolean adLoaded = false;
    boolean videoRendering = false;

    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            Timber.d("OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                // The loading overlay hides on the first video or audio frame and at buffering
                // end, and shows again at buffering start.
                case PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START:
                    mRlLoading.setVisibility(View.GONE);
                    break;
                case PLOnInfoListener.MEDIA_INFO_CONNECTED:
                    videoRendering = true;
                    break;
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:
                    mRlLoading.setVisibility(View.VISIBLE);
                    break;
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:
                    mRlLoading.setVisibility(View.GONE);
                    break;
                case PLOnInfoListener.MEDIA_INFO_AUDIO_RENDERING_START:
                    mRlLoading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    //播放出错处理
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Timber.e("Error happened, errorCode = %s", errorCode);
            // Open, cache and unknown errors show a toast and close the activity; a seek failure
            // returns true without finishing, and an IO error returns false and leaves the
            // activity open.
            switch (errorCode) {
                case PLOnErrorListener.ERROR_CODE_OPEN_FAILED:
                    ToastUtils.show("failed to open player !");
                    break;
                case PLOnErrorListener.ERROR_CODE_SEEK_FAILED:
                    ToastUtils.show("failed to seek !");
                    return true;
                case PLOnErrorListener.ERROR_CODE_IO_ERROR:
                    ToastUtils.show("IO Error !");

                    if (liveStreaming) {
                        // The request may be skipped if another refresh was accepted within the
                        // last five seconds.
                        refreshPlayUrl();
                    }

                    return false;
                case PLOnErrorListener.ERROR_CODE_CACHE_FAILED:
                    ToastUtils.show("failed to cache url !");
                    break;
                default:
                    ToastUtils.show("unknown error !");
                    break;
            }
            finish();
            return true;
        }
    };

    //播放完成
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            ToastUtils.showRes(R.string.toast_play_compleion);
            finish();
        }
    };

    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            Timber.d("onBufferingUpdate: %s", percent);
        }
    };

    private PLOnVideoSizeChangedListener videoSizeListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Timber.d("onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };

    //视频帧获取回调
    private PLOnVideoFrameListener videoFrameListener = new PLOnVideoFrameListener() {
        @Override
        public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
            Timber.d("onVideoFrameAvailable: " + size + ", "
                    + width + " x " + height + ", " + format + ", " + ts);
            // format 2 carries SEI data
            if (format == 2) {
                // Bytes 19 to 22 become an eight-character uppercase hex string that is compared
                // with a fixed value; only on a match are bytes 23 to 30 turned into sixteen hex
                // digits and parsed in base 16, e.g. 000000000000012C gives 300.
                String uuid = bytesToHex(Arrays.copyOfRange(data, 19, 23));
                if (uuid.equals("74733634")) {
                    String timestamp = bytesToHex(Arrays.copyOfRange(data, 23, 31));
                    Long timestampLong = Long.valueOf(timestamp, 16);
                    Timber.d(" timestamp: %s", timestampLong);
                }
            }
        }
    };

    //音频帧获取回调
    private PLOnAudioFrameListener audioFrameListener = new PLOnAudioFrameListener() {
        @Override
        public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channel, int datawidth, long ts) {
            Timber.d("onAudioFrameAvailable: " + size + ", "
                    + samplerate + ", " + channel + ", " + datawidth + ", " + ts);
        }
    };


    /**
     * The options run from fastest to slowest in steps of 0.25, 2.0x down to 0.25x.
     */
    private MediaController.SpeedListener speedListener = new MediaController.SpeedListener() {
        @Override
        public void onSpeed1_5x() {
            mVideoView.setPlaySpeed(1.5f);
        }

        @Override
        public void onSpeed2x() {
            mVideoView.setPlaySpeed(2.0f);
        }

        @Override
        public void onSpeed0_5x() {
            mVideoView.setPlaySpeed(0.5f);
        }

        @Override
        public void onSpeed1_25x() {
            mVideoView.setPlaySpeed(1.25f);
        }

        @Override
        public void onSpeed0_25x() {
            mVideoView.setPlaySpeed(0.25f);
        }

        @Override
        public void onSpeed0_75x() {
            mVideoView.setPlaySpeed(0.75f);
        }

        @Override
        public void onSpeed1_75x() {
            mVideoView.setPlaySpeed(1.75f);
        }

        @Override
        public void onSpeed1x() {
            mVideoView.setPlaySpeed(1.0f);
        }
    };

    private MediaController.BackListener backListener = new MediaController.BackListener() {
        @Override
        public void onClick() {
            finish();
        }
    };

    private MediaController.PicInPicListener picInPicListener = new MediaController.PicInPicListener() {
        @Override
        public void onClick() {
            //画中画播放
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isSupportPip = false;
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), "com.solnorel.procg") == AppOpsManager.MODE_ALLOWED) {
                        isSupportPip = true;
                    }
                }
                if (isSupportPip) {
                    enterPipMode();
                }else {
                    ToastUtils.showRes(R.string.pip_not_allowed);
                }

            } else {
                ToastUtils.showRes(R.string.pip_needs_android_o);
            }
        }
    };

    private MediaController.PlayStateListener playStateListener = new MediaController.PlayStateListener() {
        @Override
        public void onPlayStateClick() {
            // Does nothing until an ad has arrived and its image has loaded; after that the ad
            // shows when the video view reports it is not playing and hides otherwise.
            if (adInfo == null) return;
            if (!adLoaded) return;

            if (!mVideoView.isPlaying()) {
                mRlAd.setVisibility(View.VISIBLE);
            }else {
                mRlAd.setVisibility(View.GONE);
            }
        }
    };

    private MediaController.VisibleChangeListener visibleChangeListener = new MediaController.VisibleChangeListener() {
        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
            // Re-applies the immersive full-screen flags from onCreate each time the controls
            // hide, so the system bars go away with them.
            ClickUtils.hideSystemUi(PlayerActivity.this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    };

    private void enterPipMode(){
        //画中画播放
        PictureInPictureParams.Builder pictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
        // The PiP window takes the screen's width-to-height ratio, e.g. 1920 by 1080 gives
        // 1920/1080, which is 16:9.
        int videoHeight = ClickUtils.getScreenHeight(this);
        int videoWidth = ClickUtils.getScreenWidth(this);
        // Set the aspect ratio of the PiP screen.
        Rational aspectRatio = new Rational(videoWidth, videoHeight);
        pictureInPictureParamsBuilder.setAspectRatio(aspectRatio);

        enterPictureInPictureMode(pictureInPictureParamsBuilder.build());
    }

    private void addDanmakuView(){
        danmakuView = new PlayerDanmakuView(this);
        danmakuView.setDanmakuRegion(3);
        // The danmaku layer covers the whole root.
        ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        // Added after the media controller in initPlayer, so it draws above the controls;
        // setupAdViews later puts the ad above both.
        mClRoot.addView(danmakuView , p);
    }

    public void startDanmakuTimer(){
        // Disposing an earlier subscription keeps repeated calls from running two timers at once.
        if(danmakuTimer != null && !danmakuTimer.isDisposed()){
            danmakuTimer.dispose();
        }

        // One danmaku goes out at once, because the interval's first tick only comes after 60
        // seconds; after that one is sent every 60 seconds on the main thread until the timer is
        // disposed or the activity is destroyed.
        sendDanmaku();

        LifecycleBinder.bindUntilDestroy(Observable.interval(60 * 1000, TimeUnit.MILLISECONDS)
                .take(Long.MAX_VALUE)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), this)
                .subscribe(new io.reactivex.Observer<Long>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        danmakuTimer = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        sendDanmaku();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void setupAdViews(){
        // Removing and re-adding mRlAd makes it the last child of mClRoot, so it draws above the
        // controller and danmaku views that initPlayer added just before.
        mClRoot.removeView(mRlAd);
        mClRoot.addView(mRlAd);

        // The result arrives later in the observer registered in observeViewModels, which must
        // already have assigned settingViewModel.
        settingViewModel.loadVideoAd();
        mSdvAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the ad's url with ACTION_VIEW, and only when a url is present.
                if(adInfo != null && adInfo.getUrl() != null){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getUrl())));
                }
            }
        });

        mIvCloseAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlAd.setVisibility(View.GONE);
            }
        });
    }

    public void initPlayer(){
        // 1 -> hw codec enable, 0 -> disable
        int codec = 0;
        // mRlLoading is also shown and hidden directly by infoListener.
        mVideoView.setBufferingIndicator(mRlLoading);
        mVideoView.setCoverView(mIvCover);

        // Player options
        avOptions = new AVOptions();
        // the unit of timeout is ms
        avOptions.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        avOptions.setInteger(AVOptions.KEY_MEDIACODEC, codec);
        avOptions.setInteger(AVOptions.KEY_LIVE_STREAMING, liveStreaming ? 1 : 0);
        // 1 -> accurate seek enable, 0 -> disable
        avOptions.setInteger(AVOptions.KEY_ACCURATE_SEEK, shouldUseAccurateSeek() ? 1 : 0);

        mVideoView.setAVOptions(avOptions);

        // Set some listeners
        mVideoView.setOnInfoListener(infoListener);
        mVideoView.setOnVideoSizeChangedListener(videoSizeListener);
        mVideoView.setOnBufferingUpdateListener(bufferingListener);
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setOnErrorListener(errorListener);
        mVideoView.setOnVideoFrameListener(videoFrameListener);
        mVideoView.setOnAudioFrameListener(audioFrameListener);

        mVideoView.setDisplayAspectRatio(displayAspectRatio);
        // A live address fetched later by the live-path observer replaces this path and restarts
        // playback.
        mVideoView.setVideoPath(videoUrl);


        // The controller gets the live flag and covers the whole root; the danmaku layer and then
        // the ad are stacked above it in that order.
        mediaController = new MediaController(this, liveStreaming);
        mediaController.setTitle(title);
        mediaController.setOnClickSpeedAdjustListener(speedListener);
        mediaController.setOnClickBackListener(backListener);
        mediaController.setOnClickPlayStateListener(playStateListener);
        mediaController.setOnVisibleChangeListener(visibleChangeListener);
        mediaController.setOnClickPicInPicListener(picInPicListener);
        mVideoView.setMediaController(mediaController);

        ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        mClRoot.addView(mediaController , p);

        addDanmakuView();
        PlayerStateUtils.onPlayerCreated();

        startDanmakuTimer();

        setupAdViews();
    }

    public void loadAdImage(){
        ImageLoader.load(mSdvAd, adInfo.getPhoto(), new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // With no image info adLoaded stays false, so the play-state toggle never shows an
                // empty overlay.
                if (imageInfo == null) {
                    return;
                }

                adLoaded = true;

                // The ad shows only if the stream has already connected and is not playing when
                // the image arrives; otherwise it stays hidden until a play-state click.
                if(videoRendering && !mVideoView.isPlaying()){
                    mRlAd.setVisibility(View.VISIBLE);
                }else{
                    mRlAd.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are added before super.onCreate; FLAG_SECURE blocks screenshots and
        // screen recording of this window, and keep-screen-on stops the display from sleeping
        // during playback.
        setFullScreen(true);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);


        // Hides the system bars with immersive sticky flags, the same state visibleChangeListener
        // restores whenever the controls hide.
        ClickUtils.hideSystemUi(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        initPlayer();
    }

    @Override
    protected void onDestroy() {
        PlayerStateUtils.onPlayerDestroyed();
        // Disposing the timer before releasing the danmaku view means no later sendDanmaku call
        // reaches a released view.
        if(danmakuTimer != null && !danmakuTimer.isDisposed()){
            danmakuTimer.dispose();
        }

        if(danmakuView != null){
            danmakuView.release();
            danmakuView = null;
        }

        super.onDestroy();
        mVideoView.stopPlayback();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);

        // In picture-in-picture the ad is hidden and the controller is hidden and disabled so it
        // cannot open in the small window; leaving PiP only enables it again.
        if (isInPictureInPictureMode) {
            mRlAd.setVisibility(View.GONE);
            // Hide the full-screen UI (controls, etc.) while in picture-in-picture mode.
            mediaController.hide();

            mediaController.setEnabled(false);
        } else {
            mediaController.setEnabled(true);
            // Restore the full-screen UI.
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Playback restarts on resume unless the ad overlay is showing, so a visible ad keeps the
        // video paused.
        if(mRlAd.getVisibility() != View.VISIBLE){
            mVideoView.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping hides the controls and pauses the video; onResume starts it again.
        mediaController.hide();

        mVideoView.pause();
    }

    @Override
    public void observeViewModels() {
        // settingViewModel is needed by setupAdViews during initPlayer, and courseViewModel by
        // refreshPlayUrl when a live stream hits an IO error.
        courseViewModel = getViewModel(CourseViewModel.class);
        settingViewModel = getViewModel(SettingViewModel.class);

        courseViewModel.getLivePath().observe(this, new Observer<JsonResult<String>>() {
            @Override
            public void onChanged(JsonResult<String> stringJsonResult) {
                // A fresh address replaces the stream; a failure (status other than 1) shows the
                // server message and closes the player.
                if (stringJsonResult.status != 1) {
                    //刷新直播地址失败时
                    ToastUtils.show(stringJsonResult.message);
                    finish();
                } else {
                    // The new address replaces videoUrl, so a later refresh flow works from the
                    // latest path, and playback restarts on it.
                    videoUrl = stringJsonResult.data;
                    mVideoView.setVideoPath(videoUrl);
                    mVideoView.start();
                }
            }
        });

        settingViewModel.getVideoAdInfo().observe(this, new Observer<JsonResult<VideoAdInfo>>() {
            @Override
            public void onChanged(JsonResult<VideoAdInfo> videoAdInfoJsonResult) {
                // Any status other than 1 leaves adInfo as it was, so no ad is shown.
                if(videoAdInfoJsonResult.status == 1){
                    adInfo = videoAdInfoJsonResult.data;

                    loadAdImage();
                }
            }
        });
    }

    public void sendDanmaku(){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        Random random = new Random();
        int line = random.nextInt(10);
        StringBuilder sb = new StringBuilder();
        for (int i = 0 ; i < line ; i++){
            sb.append("\n");
        }
        sb.append(userInfo.getUserid());
        String [] array = sb.toString().split("\n");
        int color = getResources().getColor(R.color.danmaku_text);
        danmakuView.addDanmaku(array , color);
    }

    public boolean shouldUseAccurateSeek(){
        // A null or empty duration gives false; otherwise the text is parsed as a decimal and
        // compared with 300000, e.g. 120000 gives true while 300000 or 900000 gives false, and
        // text that is not a number makes BigDecimal throw NumberFormatException.
        boolean shouldUseAccurateSeek = false;

        if(!TextUtils.isEmpty(duration)){
            shouldUseAccurateSeek = new BigDecimal(duration).compareTo(new BigDecimal(300000)) < 0;
        }

        return shouldUseAccurateSeek;
    }

    public void refreshPlayUrl(){
        // A call within 5000 ms of the last accepted one is dropped, e.g. last accepted at 10000
        // and now 14000 gives a gap of 4000 and no request, while 15001 gives 5001 and goes ahead.
        if((ClickUtils.getCurrentTimeMillis() - lastReconnectTime) <= 5000L){
            return;
        }

        // The time is recorded before the request is made, so a failed request still blocks
        // retries for five seconds.
        lastReconnectTime = ClickUtils.getCurrentTimeMillis();

        // The new address, or a failure that closes the player, comes back through the live-path
        // observer in observeViewModels.
        courseViewModel.loadLivePath(orderId);
    }

    private String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a negative byte into 0 to 255 before it is split into high
            // and low nibbles, e.g. byte -1 becomes 255 and then FF, and 0x3A becomes 3 and A.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
