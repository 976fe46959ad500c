// Stand-in for the Aliyun player-view module's AliyunVodPlayerView (not served): keeps source, state, speed and quality and calls the app's listeners; decodes and draws no video.
package com.aliyun.vodplayerview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.LiveShift;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.vodplayerview.listener.OnChangeQualityListener;
import com.aliyun.vodplayerview.listener.OnStoppedListener;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.function.PlayerDanmakuView;
import com.aliyun.vodplayerview.view.more.SpeedValue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Valid sources (the course backend replacement issues play auths and live URLs by this rule):
 * a play auth (setAuthInfo) or live URL (setLiveShift) is valid when it is non-empty and, if it
 * carries {@code exp=<epoch millis>} after ';', '?' or '&' (e.g. "abc123;exp=1767225600000"),
 * that time is still ahead. A local source (setLocalSource) is valid when its file exists
 * ("file://" prefix allowed). On the main looper a valid source calls the prepared listener, then
 * with auto play the first-frame listener. An empty source or missing file calls the error
 * listener with ERROR_INVALID_SOURCE; a passed or unreadable exp calls it with
 * ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME and then the time-expired listener.
 * The controls are not drawn: completePlayback, changeQuality, changeScreenMode (also back in full
 * screen), clickShowMore, clickPlayState, clickDownload, slideBrightness and setNetConnected stand
 * for the user's touches and the network.
 */
public class AliyunVodPlayerView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_COMPLETION = 5;
    public static final int STATE_ERROR = 6;

    private static final Pattern EXPIRY = Pattern.compile("[;?&]exp=([^;&]*)");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerDanmakuView danmakuView;
    private Object source;
    private int state = STATE_IDLE;
    private boolean autoPlay;
    private boolean rendered;
    private boolean pausedByStop;
    private boolean netLost;
    private String quality;
    private float speed = 1f;
    private float volume = 1f;
    private int brightness;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;

    private IPlayer.OnPreparedListener preparedListener;
    private IPlayer.OnCompletionListener completionListener;
    private IPlayer.OnRenderingStartListener firstFrameListener;
    private IPlayer.OnErrorListener errorListener;
    private NetConnectedListener netConnectedListener;
    private OnChangeQualityListener qualityListener;
    private OnStoppedListener stoppedListener;
    private OnPlayerViewClickListener playerViewClickListener;
    private OnOrientationChangeListener orientationListener;
    private OnTimeExpiredErrorListener timeExpiredListener;
    private ControlView.OnShowMoreClickListener showMoreListener;
    private OnPlayStateBtnClickListener playStateListener;
    private OnScreenBrightnessListener brightnessListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        danmakuView = new PlayerDanmakuView(context);
        addView(danmakuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAuthInfo(VidAuth auth) {
        quality = auth.getQuality();
        String playAuth = auth.getPlayAuth();
        open(auth, TextUtils.isEmpty(playAuth) ? ErrorCode.ERROR_INVALID_SOURCE : expired(playAuth));
    }

    public void setLiveShift(LiveShift liveShift) {
        String url = liveShift.getUrl();
        open(liveShift, TextUtils.isEmpty(url) ? ErrorCode.ERROR_INVALID_SOURCE : expired(url));
    }

    public void setLocalSource(UrlSource urlSource) {
        String uri = urlSource.getUri() == null ? "" : urlSource.getUri().replaceFirst("^file://", "");
        open(urlSource, !uri.isEmpty() && new File(uri).isFile() ? null : ErrorCode.ERROR_INVALID_SOURCE);
    }

    private static ErrorCode expired(String token) {
        Matcher m = EXPIRY.matcher(token);
        if (!m.find()) return null;
        try {
            return Long.parseLong(m.group(1)) > System.currentTimeMillis() ? null : ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME;
        } catch (NumberFormatException e) {
            return ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME;
        }
    }

    private void open(Object newSource, final ErrorCode error) {
        handler.removeCallbacksAndMessages(null);
        source = newSource;
        state = STATE_IDLE;
        rendered = false;
        pausedByStop = false;
        handler.post(new Runnable() {
            @Override public void run() {
                if (error != null) {
                    fail(error);
                    return;
                }
                state = STATE_PREPARED;
                if (preparedListener != null) preparedListener.onPrepared();
                if (autoPlay && state == STATE_PREPARED) start();
            }
        });
    }

    private void start() {
        state = STATE_STARTED;
        if (!rendered) {
            rendered = true;
            if (firstFrameListener != null) firstFrameListener.onRenderingStart();
        }
    }

    private void fail(ErrorCode code) {
        state = STATE_ERROR;
        if (errorListener != null) errorListener.onError(new ErrorInfo(code));
        if (code == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME && timeExpiredListener != null) {
            timeExpiredListener.onTimeExpiredError();
        }
    }

    public void completePlayback() {
        if (state == STATE_STARTED || state == STATE_PAUSED) {
            state = STATE_COMPLETION;
            if (completionListener != null) completionListener.onCompletion();
        }
    }

    public void changeQuality(String newQuality) {
        if (source instanceof VidAuth && state != STATE_ERROR && !TextUtils.isEmpty(newQuality)) {
            quality = newQuality;
            if (qualityListener != null) qualityListener.onChangeQualitySuccess(newQuality);
        } else if (qualityListener != null) {
            qualityListener.onChangeQualityFail(ErrorCode.ERROR_INVALID_SOURCE.getValue(), "no online source to change quality");
        }
    }

    public void changeScreenMode(AliyunScreenMode mode) {
        if (mode == screenMode) return;
        screenMode = mode;
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(mode == AliyunScreenMode.Full
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (orientationListener != null) orientationListener.orientationChange(mode == AliyunScreenMode.Full, mode);
    }

    public void clickShowMore() {
        if (showMoreListener != null) showMoreListener.showMore();
    }

    public void clickPlayState() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
        } else if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETION) {
            start();
        }
        if (playStateListener != null) playStateListener.onPlayBtnClick(state);
    }

    public void clickDownload() {
        if (playerViewClickListener != null) playerViewClickListener.onClick(screenMode, PlayViewType.Download);
    }

    public void slideBrightness(int value) {
        if (brightnessListener != null) brightnessListener.onScreenBrightness(value);
    }

    public void setNetConnected(boolean connected) {
        if (netConnectedListener == null) return;
        if (connected) {
            netConnectedListener.onReNetConnected(netLost);
        } else {
            netConnectedListener.onNetUnConnected();
        }
        netLost = !connected;
    }

    public int getPlayerState() {
        return state;
    }

    public Object getDataSource() {
        return source;
    }

    public String getCurrentQuality() {
        return quality;
    }

    public AliyunScreenMode getScreenMode() {
        return screenMode;
    }

    /**
     * The code, event and msg are ignored and no tip is shown; this only cancels a pending prepare
     * or error post and sets the error state, while the module's view displays an error tip with
     * the message.
     */
    public void showErrorTipView(int code, String event, String msg) {
        handler.removeCallbacksAndMessages(null);
        state = STATE_ERROR;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && screenMode == AliyunScreenMode.Full) {
            changeScreenMode(AliyunScreenMode.Small);
            return false;
        }
        return true;
    }

    public void onResume() {
        if (autoPlay && (state == STATE_PREPARED || (state == STATE_PAUSED && pausedByStop))) start();
        pausedByStop = false;
    }

    public void onStop() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
            pausedByStop = true;
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        boolean wasPlaying = state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED;
        state = STATE_STOPPED;
        source = null;
        danmakuView.release();
        if (wasPlaying && stoppedListener != null) stoppedListener.onStop();
    }

    /**
     * Only records the speed that getCurrentSpeed returns; no playback rate changes, unlike the
     * module's view, which passes the speed to the player.
     */
    public void changeSpeed(SpeedValue value) {
        speed = value.getSpeed();
    }

    public float getCurrentSpeed() {
        return speed;
    }

    public float getCurrentVolume() {
        return volume;
    }

    public void setCurrentVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public int getScreenBrightness() {
        return brightness;
    }

    public void setScreenBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void addDanmaku(String[] lines, int color) {
        danmakuView.addDanmaku(lines, color);
    }

    /**
     * Returns a new empty map on each call, whereas the module's view returns the player's debug
     * values.
     */
    public Map<String, String> getAllDebugInfo() {
        return new HashMap<>();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Empty body: no cache is set up and every argument is ignored, unlike the module's view,
     * which passes them to the player's cache settings.
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    /**
     * Empty body: the theme is ignored, while the module's view recolours its controls by it.
     */
    public void setTheme(Theme theme) {
    }

    public void setTitleBarCanShowOnlyFull(boolean onlyFull) {
    }

    /**
     * Empty body here; the module's view turns on the player SDK's native logging.
     */
    public void enableNativeLog() {
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        firstFrameListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        netConnectedListener = listener;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        qualityListener = listener;
    }

    public void setOnStoppedListener(OnStoppedListener listener) {
        stoppedListener = listener;
    }

    public void setOnPlayerViewClickListener(OnPlayerViewClickListener listener) {
        playerViewClickListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        orientationListener = listener;
    }

    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
        timeExpiredListener = listener;
    }

    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener listener) {
        showMoreListener = listener;
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener listener) {
        playStateListener = listener;
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
        brightnessListener = listener;
    }

    public enum Theme {
        Blue
    }

    public enum PlayViewType {
        Download
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    public interface OnOrientationChangeListener {
        void orientationChange(boolean isFullScreen, AliyunScreenMode mode);
    }

    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(int playerState);
    }

    public interface OnPlayerViewClickListener {
        void onClick(AliyunScreenMode screenMode, PlayViewType viewType);
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    public interface OnTimeExpiredErrorListener {
        void onTimeExpiredError();
    }
}
