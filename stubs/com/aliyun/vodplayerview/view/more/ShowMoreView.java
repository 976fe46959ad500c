// Stand-in for the Aliyun player-view module's ShowMoreView (not served): keeps brightness and volume, calls the panel's listeners.
package com.aliyun.vodplayerview.view.more;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

/**
 * The panel draws no buttons: clickDownload, clickScreenCast, clickBarrage, checkSpeed (with the
 * checked radio id), seekLight (0..255) and seekVoice (0..100) stand for the user's touches.
 */
public class ShowMoreView extends View {
    private final RadioGroup speedGroup;
    private final SeekBar lightBar;
    private final SeekBar voiceBar;
    private OnDownloadButtonClickListener downloadListener;
    private OnScreenCastButtonClickListener screenCastListener;
    private OnBarrageButtonClickListener barrageListener;
    private OnSpeedCheckedChangedListener speedListener;
    private OnLightSeekChangeListener lightListener;
    private OnVoiceSeekChangeListener voiceListener;

    public ShowMoreView(Context context, AliyunShowMoreValue value) {
        super(context);
        speedGroup = new RadioGroup(context);
        lightBar = new SeekBar(context);
        lightBar.setMax(255);
        voiceBar = new SeekBar(context);
        voiceBar.setProgress(value.getVolume() * 100);
    }

    public void setBrightness(int brightness) {
        lightBar.setProgress(brightness);
    }

    public void setVoiceVolume(float volume) {
        voiceBar.setProgress((int) (volume * 100));
    }

    public void setOnDownloadButtonClickListener(OnDownloadButtonClickListener listener) {
        downloadListener = listener;
    }

    public void setOnScreenCastButtonClickListener(OnScreenCastButtonClickListener listener) {
        screenCastListener = listener;
    }

    public void setOnBarrageButtonClickListener(OnBarrageButtonClickListener listener) {
        barrageListener = listener;
    }

    public void setOnSpeedCheckedChangedListener(OnSpeedCheckedChangedListener listener) {
        speedListener = listener;
    }

    public void setOnLightSeekChangeListener(OnLightSeekChangeListener listener) {
        lightListener = listener;
    }

    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener listener) {
        voiceListener = listener;
    }

    public void clickDownload() {
        if (downloadListener != null) downloadListener.onDownloadClick();
    }

    public void clickScreenCast() {
        if (screenCastListener != null) screenCastListener.onScreenCastClick();
    }

    public void clickBarrage() {
        if (barrageListener != null) barrageListener.onBarrageClick();
    }

    public void checkSpeed(int checkedId) {
        if (speedListener != null) speedListener.onSpeedChanged(speedGroup, checkedId);
    }

    public void seekLight(int progress) {
        lightBar.setProgress(progress);
        if (lightListener != null) {
            // One call gives exactly one onStart, one onProgress with fromUser true and one
            // onStop, in that order, while a real drag on the module's bars reports onProgress
            // repeatedly as the thumb moves; the value passed is the bar's progress after SeekBar
            // clamps it to 0..max, so seekLight(300) reports 255.
            lightListener.onStart(lightBar);
            lightListener.onProgress(lightBar, lightBar.getProgress(), true);
            lightListener.onStop(lightBar);
        }
    }

    public void seekVoice(int progress) {
        voiceBar.setProgress(progress);
        if (voiceListener != null) {
            voiceListener.onStart(voiceBar);
            voiceListener.onProgress(voiceBar, voiceBar.getProgress(), true);
            voiceListener.onStop(voiceBar);
        }
    }

    public interface OnDownloadButtonClickListener {
        void onDownloadClick();
    }

    public interface OnScreenCastButtonClickListener {
        void onScreenCastClick();
    }

    public interface OnBarrageButtonClickListener {
        void onBarrageClick();
    }

    public interface OnSpeedCheckedChangedListener {
        void onSpeedChanged(RadioGroup group, int checkedId);
    }

    public interface OnLightSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    public interface OnVoiceSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }
}
