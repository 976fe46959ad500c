/*
 * Reads the downloaded media info from the intent and fills the shared player layout with its
 * title and cover. It hides the cover layer and the views used for online courses, then hands the
 * saved file path to AliyunVodPlayerView, which starts playing on its own. Lifecycle and back-key
 * events are forwarded to the player view.
 */
package com.solnorel.procg.ui.aliyun;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.aliyun.player.source.UrlSource;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

/**
 * Offline player: plays the downloaded file of the "downloadinfo" extra.
 */
@Route(path = "/aliyun/local_player")
public class AliyunLocalPlayerActivity extends BaseActivity {

    ConstraintLayout mClTopBar;
    RelativeLayout mRlCover;
    SimpleDraweeView mSdvCover;
    TextView mTvLessonName;
    TextView mTvTeacherName;
    TextView mTvClassTime;
    TextView mTvEmptyTip;
    RecyclerViewEmptySupport mRvClass;

    private AliyunVodPlayerView videoView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        setSkipDefaultLayout(true);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and non-secure
        // displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The launching screen must put an AliyunDownloadMediaInfo under this key, because the
        // lines below read it without a null check.
        AliyunDownloadMediaInfo info = (AliyunDownloadMediaInfo) getIntent().getSerializableExtra("downloadinfo");
        mTvLessonName.setText(info.getTitle());
        mTvTeacherName.setVisibility(View.GONE);
        mTvClassTime.setVisibility(View.GONE);
        ImageLoader.loadImage(mSdvCover, info.getCoverUrl());
        mRlCover.setVisibility(View.GONE);
        // In AliyunPlayerActivity this id opens the download dialog, so that entry point is not
        // offered for a local file.
        findViewById(R.id.aliyun_local_player_iv_more).setVisibility(View.GONE);

        videoView = findViewById(R.id.video_view);
        videoView.setKeepScreenOn(true);
        videoView.setAutoPlay(true);
        UrlSource urlSource = new UrlSource();
        // The save path goes in as the URI, so playback reads the local file.
        urlSource.setUri(info.getSavePath());
        urlSource.setTitle(info.getTitle());
        videoView.setLocalSource(urlSource);
    }

    @Override public int getLayoutId() {
        return R.layout.activity_aliplayer;
    }

    @Override public void initView() {
    }

    @Override public void onEventReload() {
    }

    @Override protected void onResume() {
        super.onResume();
        videoView.onResume();
    }

    @Override protected void onStop() {
        super.onStop();
        videoView.onStop();
    }

    @Override protected void onDestroy() {
        // Releases the player before the base class's own teardown.
        videoView.onDestroy();
        super.onDestroy();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player leaves full screen on back before the screen closes.
        if (!videoView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the back icon finishes the screen; clicks on other views do nothing here.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
