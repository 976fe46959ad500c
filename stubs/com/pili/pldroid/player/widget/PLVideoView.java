// Stand-in for the Pili player's PLVideoView (not served): keeps path, state, position and speed and calls the app's listeners; decodes and draws no video.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.io.File;

/**
 * start() opens the path: an empty path, or a local one ("/..." or "file://...") whose file is
 * missing, gives ERROR_CODE_OPEN_FAILED; any other path gives MEDIA_INFO_CONNECTED, then on the
 * first start MEDIA_INFO_VIDEO_RENDERING_START and MEDIA_INFO_AUDIO_RENDERING_START, and hides the
 * buffering indicator and cover. The position runs with SystemClock.uptimeMillis() times the speed
 * while playing. Nothing is decoded, so the duration is 0 (unknown, as for live) until setDuration
 * gives it; playback then completes at its end. completePlayback and reportError stand for the
 * stream ending or failing.
 */
public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = new Runnable() {
        @Override public void run() {
            completePlayback();
        }
    };
    private String path;
    private boolean opened;
    private boolean rendered;
    private boolean playing;
    private long position;
    private long duration;
    private long startedAt;
    private float speed = 1f;
    private View bufferingIndicator;
    private View coverView;
    private AVOptions options;
    private IMediaController mediaController;
    private PLOnInfoListener infoListener;
    private PLOnErrorListener errorListener;
    private PLOnCompletionListener completionListener;
    private PLOnBufferingUpdateListener bufferingUpdateListener;
    private PLOnVideoSizeChangedListener videoSizeChangedListener;
    private PLOnVideoFrameListener videoFrameListener;
    private PLOnAudioFrameListener audioFrameListener;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String path) {
        stopPlayback();
        this.path = path;
        duration = 0;
        if (bufferingIndicator != null) bufferingIndicator.setVisibility(VISIBLE);
    }

    @Override public void start() {
        if (path == null || playing) return;
        if (!opened) {
            String file = path.startsWith("file://") ? path.substring(7) : path;
            if (TextUtils.isEmpty(file) || (file.startsWith("/") && !new File(file).isFile())) {
                path = null;
                if (errorListener != null) errorListener.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
                return;
            }
            opened = true;
            info(PLOnInfoListener.MEDIA_INFO_CONNECTED);
        }
        if (duration > 0 && position >= duration) position = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        if (!rendered) {
            rendered = true;
            if (bufferingIndicator != null) bufferingIndicator.setVisibility(GONE);
            if (coverView != null) coverView.setVisibility(GONE);
            info(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START);
            info(PLOnInfoListener.MEDIA_INFO_AUDIO_RENDERING_START);
        }
    }

    private void info(int what) {
        if (infoListener != null) infoListener.onInfo(what, 0);
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (playing && duration > 0) handler.postDelayed(end, (long) ((duration - position) / speed));
    }

    @Override public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(end);
    }

    public void stopPlayback() {
        handler.removeCallbacks(end);
        path = null;
        opened = false;
        rendered = false;
        playing = false;
        position = 0;
    }

    @Override public void seekTo(long pos) {
        position = Math.max(0, duration > 0 ? Math.min(pos, duration) : pos);
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    public void setPlaySpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        scheduleEnd();
    }

    public float getPlaySpeed() {
        return speed;
    }

    @Override public long getCurrentPosition() {
        if (!playing) return position;
        long now = position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        scheduleEnd();
    }

    @Override public boolean isPlaying() {
        return playing;
    }

    /**
     * Fixed value: 100 once opened and 0 before, whereas the Pili player reports how much of the
     * stream is buffered.
     */
    @Override public int getBufferPercentage() {
        return opened ? 100 : 0;
    }

    @Override public boolean canPause() {
        return true;
    }

    public void completePlayback() {
        if (!opened) return;
        handler.removeCallbacks(end);
        playing = false;
        position = duration;
        if (completionListener != null) completionListener.onCompletion();
    }

    public void reportError(int errorCode) {
        if (errorCode != PLOnErrorListener.ERROR_CODE_SEEK_FAILED) pause();
        if (errorListener != null) errorListener.onError(errorCode);
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        if (controller != null) controller.setMediaPlayer(this);
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    /**
     * The options are only kept and never read, so prepare timeout, decoding mode, live streaming
     * and accurate seek change nothing here; the Pili player applies them when it opens the
     * stream.
     */
    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    /**
     * Empty body: the ratio is ignored, while the Pili view uses it to fit, fill or fix the aspect
     * of the drawn video.
     */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Kept but never called here, unlike the Pili player, which reports buffering progress as data
     * arrives.
     */
    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    /**
     * Kept but never called, since nothing is decoded; the Pili player calls it once the video
     * size is known.
     */
    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setOnVideoFrameListener(PLOnVideoFrameListener listener) {
        videoFrameListener = listener;
    }

    public void setOnAudioFrameListener(PLOnAudioFrameListener listener) {
        audioFrameListener = listener;
    }
}
