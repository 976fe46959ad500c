/*
 * Draws the playback controls over a video and drives an IMediaController.MediaPlayerControl set
 * through setMediaPlayer. The controls are back, picture-in-picture, play/pause, a seek bar with
 * position and duration labels, and a speed popup. show makes the view visible, restarts a handler
 * loop that polls the player every 50 ms to move the seek bar and labels, and schedules an
 * auto-hide; hide stops the loop. The seek bar runs from 0 to 1000 and is scaled against the last
 * polled duration. Listeners given through the setters are told of clicks, seeks, speed choices
 * and visibility changes. The player must be set before show, toggling or key handling, since
 * those call it without a null check.
 */
package com.solnorel.procg.ui.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.R;
import com.solnorel.procg.utils.ClickUtils;
import com.pili.pldroid.player.IMediaController;

import java.util.ArrayList;
import java.util.Iterator;

public class MediaController extends FrameLayout implements IMediaController {
    /**
     * Auto-hide delay in ms used by show(), the play button and the keys. Because the field is
     * static, the change setAnchorView makes to it applies to every instance.
     */
    private static int DEFAULT_TIMEOUT = 3000;
    private View anchorView;
    private ImageView backButton;
    private AudioManager audioManager;
    /**
     * Last duration read by updateProgress. The seek handlers scale bar progress against it, so it
     * is 0 until the first poll.
     */
    private long duration;
    private TextView durationView;
    private MediaController.BackListener backListener;
    /**
     * When true, dragging seeks while the finger moves, with sound muted. When false, a single
     * seek happens on release.
     */
    private boolean instantSeeking;
    private boolean liveMode;
    private TextView positionView;
    private ImageView picInPicButton;
    private MediaController.PicInPicListener picInPicListener;
    private ImageView playButton;
    private MediaController.PlayStateListener playStateListener;
    private IMediaController.MediaPlayerControl player;
    /**
     * True while the user drags the seek bar; it stops polling from moving the thumb.
     */
    private boolean seeking;
    private SeekBar seekBar;
    /**
     * The pending delayed seek of instant seeking, kept so the next progress change can cancel it.
     */
    private Runnable seekRunnable;
    private MediaController.SeekListener seekListener;
    /**
     * The visible state as this class tracks it. show and hide do their first-show and hide work
     * only when it changes.
     */
    private boolean showing;
    private TextView speedButton;
    private MediaController.SpeedListener speedListener;
    private TextView titleView;
    private MediaController.VisibleChangeListener visibleChangeListener;
    private long seekPosition = 0;
    // what == 1 hides the controller, what == 2 refreshes the progress while playing
    @SuppressLint({"HandlerLeak"})
    private Handler handler = new Handler() { 
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == 1) {
                MediaController.this.hide();
            } else if (what == 2 && MediaController.this.player.isPlaying() && MediaController.this.updateProgress() != -1) {
                if (!MediaController.this.seeking && MediaController.this.showing) {
                    sendMessageDelayed(obtainMessage(2), 50L);
                    MediaController.this.updatePlayButtonImage();
                }
            }
        }
    };
    private View rootView;
    private Context context;
    private LinearLayout speedLayout;
    private PopupWindow speedPopup;

    public interface BackListener {
        void onClick();
    }

    public interface PicInPicListener {
        void onClick();
    }

    public interface PlayStateListener {
        void onPlayStateClick();
    }

    public interface VisibleChangeListener {
        void onHide();

        void onShow();
    }

    public interface SeekListener {
        void onProgressChanged(int i);

        void onSeekEnd(int i);

        void onSeekStart(int i);
    }

    public interface SpeedListener {
        void onSpeed2x();

        void onSpeed1_75x();

        void onSpeed1_5x();

        void onSpeed1_25x();

        void onSpeed1x();

        void onSpeed0_75x();

        void onSpeed0_5x();

        void onSpeed0_25x();
    }

    /**
     * Every constructor turns instant seeking off and builds the views and listeners through init.
     */
    public MediaController(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.instantSeeking = false;

        init(context);
    }

    private void bindListeners() {
        // The back and picture-in-picture buttons only forward to their listeners, if set.
        this.backButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View view) {
                if (MediaController.this.backListener != null) {
                    MediaController.this.backListener.onClick();
                }
            }
        });
        this.picInPicButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View view) {
                if (MediaController.this.picInPicListener != null) {
                    MediaController.this.picInPicListener.onClick();
                }
            }
        });
        this.playButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View view) {
                // The controller is re-shown after toggling so the auto-hide timer restarts from
                // the click.
                MediaController.this.togglePlayPause();
                MediaController.this.show(MediaController.DEFAULT_TIMEOUT);
                if (MediaController.this.playStateListener != null) {
                    MediaController.this.playStateListener.onPlayStateClick();
                }
            }
        });
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled; progress set by updateProgress is ignored here.
                if (!fromUser) {
                    return;
                }
                // Maps bar progress 0..1000 onto the last known duration. With a duration of
                // 600000 ms and progress 250, the position is 150000 ms, shown as "02:30".
                final long position = (MediaController.this.duration * progress) / 1000;
                final String formatTime = MediaController.formatTime(position);
                if (MediaController.this.instantSeeking) {
                    // Each move cancels the previous pending seek and posts a new one 200 ms
                    // later, so only the last position of a quick drag reaches the player.
                    MediaController.this.handler.removeCallbacks(MediaController.this.seekRunnable);
                    MediaController.this.seekRunnable = new Runnable() { 
                        @Override
                        public void run() {
                            MediaController.this.player.seekTo(position);
                        }
                    };
                    MediaController.this.handler.postDelayed(MediaController.this.seekRunnable, 200L);
                }
                if (MediaController.this.positionView != null) {
                    MediaController.this.positionView.setText(formatTime);
                }
                if (MediaController.this.seekListener != null) {
                    MediaController.this.seekListener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                MediaController.this.seeking = true;
                // Cancels any pending auto-hide; show then keeps the controller up for an hour
                // while dragging.
                MediaController.this.handler.removeMessages(1);
                MediaController.this.show(3600000);
                // This must come after show, which queues a progress poll. Removing that poll
                // keeps it from moving the thumb under the finger.
                MediaController.this.handler.removeMessages(2);
                if (MediaController.this.instantSeeking) {
                    MediaController.this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
                if (MediaController.this.seekListener != null) {
                    MediaController.this.seekListener.onSeekStart(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!MediaController.this.instantSeeking) {
                    // Without instant seeking this is the single seek of the drag, made at the
                    // released position.
                    MediaController.this.player.seekTo((MediaController.this.duration * seekBar.getProgress()) / 1000);
                }
                MediaController.this.show(MediaController.DEFAULT_TIMEOUT);
                MediaController.this.handler.removeMessages(2);
                // Unmutes even when instant seeking was off and nothing was muted.
                MediaController.this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                MediaController.this.seeking = false;
                // Polling restarts after one second rather than at once, since the poll queued by
                // show was just removed. seeking is cleared first so the loop is allowed to
                // re-post.
                MediaController.this.handler.sendEmptyMessageDelayed(2, 1000L);
                if (MediaController.this.seekListener != null) {
                    MediaController.this.seekListener.onSeekEnd(seekBar.getProgress());
                }
            }
        });
        this.speedButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View view) {
                // The pending hide is dropped and show(0) sets no new timer, so the controller
                // stays up while the menu is open. The popup's dismiss listener hides it
                // afterwards.
                MediaController.this.handler.removeMessages(1);
                MediaController.this.handler.removeMessages(2);
                MediaController.this.show(0);
                MediaController.this.showSpeedMenu(view);
            }
        });
    }

    private void findViews(View view) {
        this.backButton = view.findViewById(R.id.iv_back);
        this.titleView = view.findViewById(R.id.tv_title);
        this.picInPicButton = view.findViewById(R.id.iv_in);
        this.playButton = view.findViewById(R.id.pause);
        SeekBar seekBar = view.findViewById(R.id.mediacontroller_progress);
        this.seekBar = seekBar;
        // 1000 steps give the seek bar a resolution of a tenth of a percent of the duration.
        seekBar.setMax(1000);
        // liveMode is still false when init runs from a constructor, so these settings only
        // reflect live mode once the live-mode constructor reapplies them.
        this.seekBar.setEnabled(!this.liveMode);
        TextView textView = view.findViewById(R.id.tv_speed);
        this.speedButton = textView;
        textView.setVisibility(this.liveMode ? View.GONE : View.VISIBLE);
        this.positionView = view.findViewById(R.id.position);
        this.durationView = view.findViewById(R.id.duration);
    }

    /**
     * Formats as [hh:]mm:ss with two-digit fields, and adds the hour part only from one hour up.
     * For example, 65000 ms gives "01:05", and 3725000 ms gives 1 h, 2 min, 5 s, which is
     * "01:02:05". Hours of 10 or more print unpadded, and fractions of a second are dropped.
     */
    private static String formatTime(long millis) {
        int totalSeconds = (int) (millis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder sb = new StringBuilder("");
        if (hours > 9) {
            sb.append(hours);
            sb.append(":");
        } else if (hours > 0) {
            sb.append("0");
            sb.append(hours);
            sb.append(":");
        }
        if (minutes > 9) {
            sb.append(minutes);
            sb.append(":");
        } else if (minutes > 0) {
            sb.append("0");
            sb.append(minutes);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }
        if (seconds > 9) {
            sb.append(seconds);
        } else if (seconds > 0) {
            sb.append("0");
            sb.append(seconds);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    private void init(Context context) {
        // The layout is inflated straight into this FrameLayout, so this view is the root that
        // findViews searches.
        LayoutInflater.from(getContext()).inflate(R.layout.avc_layout_media_controller, this, true);
        // The application context is kept for the audio service and for inflating the speed popup.
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.rootView = this;
        findViews(this.rootView);
        bindListeners();
    }

    /**
     * The popup and its listeners are created once and reused. From top to bottom the options
     * speed_4, speed_2, speed_15, speed_1, speed_05, speed_025, speed_125, speed_075 call onSpeed2x
     * down to onSpeed0_25x.
     */
    private void showSpeedMenu(View view) {
        PopupWindow popupWindow = this.speedPopup;
        if (popupWindow == null) {
            final LayoutInflater layoutInflaterSystemService = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (this.speedLayout == null) {
                this.speedLayout = (LinearLayout) layoutInflaterSystemService.inflate(R.layout.avc_view_speed, null);
                final TextView speed2xView = this.speedLayout.findViewById(R.id.speed_4);
                final TextView speed1_75xView = this.speedLayout.findViewById(R.id.speed_2);
                final TextView speed1_5xView = this.speedLayout.findViewById(R.id.speed_15);
                final TextView speed1_25xView = this.speedLayout.findViewById(R.id.speed_1);
                final TextView speed1xView = this.speedLayout.findViewById(R.id.speed_05);
                final TextView speed0_75xView = this.speedLayout.findViewById(R.id.speed_025);
                final TextView speed0_5xView = this.speedLayout.findViewById(R.id.speed_125);
                final TextView speed0_25xView = this.speedLayout.findViewById(R.id.speed_075);
                // The 1x option starts out marked as selected.
                speed1xView.setSelected(true);
                // Shared by all eight handlers, so each click can clear the mark on every option
                // before marking the clicked one.
                final ArrayList arrayList = new ArrayList();
                arrayList.add(speed2xView);
                arrayList.add(speed1_75xView);
                arrayList.add(speed1_5xView);
                arrayList.add(speed1_25xView);
                arrayList.add(speed1xView);
                arrayList.add(speed0_75xView);
                arrayList.add(speed0_5xView);
                arrayList.add(speed0_25xView);
                // Each option tells the listener, moves the selected mark to itself and dismisses
                // the popup, which in turn hides the controller.
                speed2xView.setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view2) {
                        if (MediaController.this.speedListener != null) {
                            MediaController.this.speedListener.onSpeed2x();
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((TextView) it.next()).setSelected(false);
                        }
                        view2.setSelected(true);
                        MediaController.this.speedPopup.dismiss();
                    }
                });
                speed1_75xView.setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view2) {
                        if (MediaController.this.speedListener != null) {
                            MediaController.this.speedListener.onSpeed1_75x();
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((TextView) it.next()).setSelected(false);
                        }
                        view2.setSelected(true);
                        MediaController.this.speedPopup.dismiss();
                    }
                });
                speed1_5xView.setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view2) {
                        if (MediaController.this.speedListener != null) {
                            MediaController.this.speedListener.onSpeed1_5x();
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((TextView) it.next()).setSelected(false);
                        }
                        view2.setSelected(true);
                        MediaController.this.speedPopup.dismiss();
                    }
                });
                speed1_25xView.setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view2) {
                        if (MediaController.this.speedListener != null) {
                            MediaController.this.speedListener.onSpeed1_25x();
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((TextView) it.next()).setSelected(false);
                        }
                        view2.setSelected(true);
                        MediaController.this.speedPopup.dismiss();
                    }
                });
                speed1xView.setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view2) {
                        if (MediaController.this.speedListener != null) {
                            MediaController.this.speedListener.onSpeed1x();
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((TextView) it.next()).setSelected(false);
                        }
                        view2.setSelected(true);
                        MediaController.this.speedPopup.dismiss();
                    }
                });
                speed0_75xView.setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view2) {
                        if (MediaController.this.speedListener != null) {
                            MediaController.this.speedListener.onSpeed0_75x();
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((TextView) it.next()).setSelected(false);
                        }
                        view2.setSelected(true);
                        MediaController.this.speedPopup.dismiss();
                    }
                });
                speed0_5xView.setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view2) {
                        if (MediaController.this.speedListener != null) {
                            MediaController.this.speedListener.onSpeed0_5x();
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((TextView) it.next()).setSelected(false);
                        }
                        view2.setSelected(true);
                        MediaController.this.speedPopup.dismiss();
                    }
                });
                speed0_25xView.setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view2) {
                        if (MediaController.this.speedListener != null) {
                            MediaController.this.speedListener.onSpeed0_25x();
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((TextView) it.next()).setSelected(false);
                        }
                        view2.setSelected(true);
                        MediaController.this.speedPopup.dismiss();
                    }
                });
            }
            this.speedPopup = new PopupWindow(this.speedLayout);
            // Fixed size of 65 by 210 dp, converted to pixels.
            this.speedPopup.setWidth(ClickUtils.dip2px(this.context, 65.0f));
            this.speedPopup.setHeight(ClickUtils.dip2px(this.context, 210.0f));
        }
        // These are applied on every show. The popup is not focusable, and being outside-touchable
        // with a background drawable lets a tap outside it dismiss it.
        this.speedPopup.setFocusable(false);
        this.speedPopup.setOutsideTouchable(true);
        this.speedPopup.setBackgroundDrawable(new BitmapDrawable());
        this.speedPopup.setAnimationStyle(R.style.avc_PopupAnimation);
        // Opens just below the speed button that was clicked.
        this.speedPopup.showAsDropDown(view, 0, 0);
        // Set after showing, each time; dismissal hides the whole controller.
        this.speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() { 
            @Override
            public void onDismiss() {
                MediaController.this.hide();
            }
        });
    }

    /**
     * Flips the player between playing and paused, then updates the icon to match.
     */
    private void togglePlayPause() {
        if (this.player.isPlaying()) {
            this.player.pause();
        } else {
            this.player.start();
        }
        updatePlayButtonImage();
    }

    /**
     * Returns 0 without touching the views when there is no player or the user is dragging;
     * otherwise it returns the current position in ms.
     */
    private long updateProgress() {
        long j;
        if (this.player == null || this.seeking) {
            return 0L;
        }
        long currentPosition = this.player.getCurrentPosition();
        long duration = this.player.getDuration();
        SeekBar seekBar = this.seekBar;
        if (seekBar != null) {
            if (duration > 0) {
                j = duration;
                // Position is scaled to 0..1000 in long arithmetic, so 30000 ms of 120000 ms gives
                // 250. A zero or negative duration leaves the bar where it is.
                seekBar.setProgress((int) ((currentPosition * 1000) / duration));
            } else {
                j = duration;
            }
            // The buffer percentage of 0..100, times 10, fits the same 0..1000 range.
            this.seekBar.setSecondaryProgress(this.player.getBufferPercentage() * 10);
        } else {
            j = duration;
        }
        // Stored even when zero or negative, and then used by the seek handlers.
        this.duration = j;
        TextView textView = this.durationView;
        if (textView != null) {
            textView.setText(formatTime(this.duration));
        }
        TextView textView2 = this.positionView;
        if (textView2 != null) {
            textView2.setText(formatTime(currentPosition));
        }
        return currentPosition;
    }

    private void updatePauseButton() {
        ImageView imageView;
        try {
            // This only ever disables the button, and only when the player cannot pause. An
            // IncompatibleClassChangeError from the call is swallowed so that show carries on.
            if (this.playButton != null && !this.player.canPause() && (imageView = this.playButton) != null) {
                imageView.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError unused) {

        }
    }

    private void updatePlayButtonImage() {
        // Picks the pause icon while playing and the play icon otherwise.
        if (this.rootView != null && this.playButton != null) {
            if (this.player.isPlaying()) {
                this.playButton.setImageResource(R.drawable.avc_icon_pause);
            } else {
                this.playButton.setImageResource(R.drawable.avc_icon_play);
            }
        }
    }

    @Override 
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        // Only the first key down (repeat count 0) toggles, so a press and release or a held key
        // toggles once.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            togglePlayPause();
            show(DEFAULT_TIMEOUT);
            ImageView imageView = this.playButton;
            if (imageView != null) {
                imageView.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (this.player.isPlaying()) {
                this.player.pause();
                updatePlayButtonImage();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            hide();
            return true;
        } else {
            // Any other key keeps the controller up and goes through normal dispatch.
            show(DEFAULT_TIMEOUT);
            return super.dispatchKeyEvent(keyEvent);
        }
    }

    /**
     * Duration from the last poll, or 0 before the first.
     */
    public long getDuration() {
        return this.duration;
    }

    public long getSeekPosition() {
        return this.seekPosition;
    }

    /**
     * Does nothing when already hidden, so onHide fires once per show.
     */
    @Override
    public void hide() {
        if (this.showing) {
            try {
                // Polling is stopped before hiding.
                this.handler.removeMessages(2);
                setVisibility(View.GONE);
            } catch (IllegalArgumentException unused) {
                Log.d("PLMediaController", "MediaController already removed");
            }
            // The state and onHide still change even when setVisibility threw.
            this.showing = false;
            VisibleChangeListener visibleChangeListener = this.visibleChangeListener;
            if (visibleChangeListener != null) {
                visibleChangeListener.onHide();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return this.showing;
    }

    @Override 
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch is consumed, so views beneath never receive it.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // A tap, on release, shows a hidden controller or hides a shown one.
            toggleVisibility();
        }
        return true;
    }

    @Override 
    public boolean onTrackballEvent(MotionEvent motionEvent) {
        // Re-shows on trackball movement but returns false, so the event is not consumed here.
        show(DEFAULT_TIMEOUT);
        return false;
    }

    @Override
    public void setAnchorView(View view) {
        this.anchorView = view;
        // With no anchor the static timeout becomes 0, so show no longer schedules an auto-hide,
        // for any instance.
        if (this.anchorView == null) {
            DEFAULT_TIMEOUT = 0;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // In live mode the seek bar and speed button keep their state. The pause check afterwards
        // may disable the play button again even when enabled is true.
        ImageView imageView = this.playButton;
        if (imageView != null) {
            imageView.setEnabled(enabled);
        }
        SeekBar seekBar = this.seekBar;
        if (seekBar != null && !this.liveMode) {
            seekBar.setEnabled(enabled);
        }
        TextView textView = this.speedButton;
        if (textView != null && !this.liveMode) {
            textView.setEnabled(enabled);
        }
        updatePauseButton();
        super.setEnabled(enabled);
    }

    public void setInstantSeeking(boolean instantSeeking) {
        this.instantSeeking = instantSeeking;
    }

    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl mediaPlayerControl) {
        this.player = mediaPlayerControl;
        // Calls isPlaying at once, so the player passed in must not be null.
        updatePlayButtonImage();
    }

    public void setOnClickBackListener(MediaController.BackListener backListener) {
        this.backListener = backListener;
    }

    public void setOnClickPicInPicListener(MediaController.PicInPicListener picInPicListener) {
        this.picInPicListener = picInPicListener;
    }

    public void setOnClickPlayStateListener(MediaController.PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void setOnClickSpeedAdjustListener(MediaController.SpeedListener speedListener) {
        this.speedListener = speedListener;
    }

    public void setOnSeekListener(MediaController.SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setOnVisibleChangeListener(MediaController.VisibleChangeListener visibleChangeListener) {
        this.visibleChangeListener = visibleChangeListener;
    }

    public void setTitle(String title) {
        // Relies on findViews having run, which every constructor does through init.
        this.titleView.setText(title);
    }

    @Override
    public void show() {
        // Uses the shared default timeout, which is 3000 ms unless setAnchorView set it to 0.
        show(DEFAULT_TIMEOUT);
    }

    /**
     * timeout is the delay in ms until auto-hide; 0 means no timeout. The first-show work runs
     * only on a hidden-to-shown change. The polling loop and the hide timer restart on every call.
     */
    @Override
    public void show(int timeout) {
        if (!this.showing) {
            View view = this.anchorView;
            // Shows the system bars on the anchor, but only when the anchor is attached to a
            // window.
            if (view != null && view.getWindowToken() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                this.anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            ImageView imageView = this.playButton;
            if (imageView != null) {
                imageView.requestFocus();
            }
            updatePauseButton();
            setVisibility(View.VISIBLE);
            this.showing = true;
            VisibleChangeListener visibleChangeListener = this.visibleChangeListener;
            if (visibleChangeListener != null) {
                visibleChangeListener.onShow();
            }
        }
        // Removing any queued poll before sending a new one keeps only a single polling loop
        // running.
        this.handler.removeMessages(2);
        updatePlayButtonImage();
        this.handler.sendEmptyMessage(2);
        // With timeout == 0 a hide that is already queued still fires.
        if (timeout != 0) {
            // The previous hide is cancelled, so the delay counts from this call.
            this.handler.removeMessages(1);
            Handler handler = this.handler;
            handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
        }
    }

    public void toggleVisibility() {
        if (!this.showing) {
            show(DEFAULT_TIMEOUT);
        } else {
            hide();
        }
    }

    /**
     * In live mode the seek bar is disabled and the speed button hidden.
     */
    public MediaController(Context context, boolean liveMode) {
        // this(context) runs init while liveMode is still false, so the live settings are applied
        // here afterwards.
        this(context);
        this.liveMode = liveMode;
        this.seekBar.setEnabled(!liveMode);
        this.speedButton.setVisibility(liveMode ? View.GONE : View.VISIBLE);
    }

    public MediaController(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.instantSeeking = false;

        init(context);
    }

    public MediaController(Context context) {
        super(context);
        this.instantSeeking = false;

        init(context);
    }
}
