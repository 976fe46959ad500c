/*
 * Shows one free course, with its title and period count in a header and its videos in a list;
 * tapping a video opens the "/play/player" route. onCreate calls setupViews, which fills the
 * header from courseFreeInfo, builds the list and asks CourseViewModel for the course's videos.
 * The answer comes back through the observer registered in observeViewModel, which fills the
 * adapter and hides the loading indicator. loadVideoList uses viewModel, so observeViewModel must
 * have assigned it before setupViews runs.
 */
package com.solnorel.procg.ui.course;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.vodplayer.R;
import com.solnorel.procg.db.entity.CourseFreeInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.ClickUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.CourseViewModel;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@Route(path = "/course/free_detail")
public class CourseFreeDetailActivity extends BaseActivity {

    /**
     * Filled from the "coursefreeinfo" Intent extra by
     * CourseFreeDetailActivity$$ARouter$$Autowired; if it is null, setupViews throws
     * NullPointerException.
     */
    @Autowired(name = "coursefreeinfo")
    CourseFreeInfo courseFreeInfo;

    /**
     * Assigned by CourseFreeDetailActivity_ViewBinding and reset to null by its unbind.
     */
    TextView mTvLessonName;
    TextView mTvPeriod;
    TextView mTvEmptyTip;
    RecyclerViewEmptySupport mRvClass;

    FreeVideoAdapter freeVideoAdapter;

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_free_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不允许截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // setupViews reads courseFreeInfo and the bound views, so both must already be set when
        // onCreate reaches this call.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    CourseViewModel viewModel;

    @Override
    public void observeViewModel() {
        viewModel = getViewModel(CourseViewModel.class);
        viewModel.getFreeDetail().observe(this, new Observer<JsonResult<ArrayList<VideoInfo>>>() {
            @Override
            public void onChanged(JsonResult<ArrayList<VideoInfo>> result) {
                // Status 1 means success; any other status clears the list and shows the server
                // message both as the empty-view text and as a toast.
                if (result.status == 1) {
                    if (result.data != null && result.data.size() > 0) {
                        showVideos(result.data);
                    } else {
                        // A successful but empty answer resets the list only when it is already
                        // empty, so rows shown earlier stay while the empty text changes.
                        if (freeVideoAdapter.getItemCount() == 0)
                            showVideos(new ArrayList<VideoInfo>());
                        mTvEmptyTip.setText(R.string.solnorel_no_data);
                    }
                } else {
                    showVideos(new ArrayList<VideoInfo>());
                    mTvEmptyTip.setText(result.message);
                    ToastUtils.show(result.message);
                }
                // Runs for every result, matching the showLoading call in loadVideoList.
                hideLoading();
            }
        });
    }

    public void loadVideoList() {
        showLoading();
        viewModel.loadFreeDetail(courseFreeInfo.getId());
    }

    public void setupViews() {
        bindCourseInfo();
        initRecyclerView();
        loadVideoList();
    }

    public void bindCourseInfo() {
        mTvLessonName.setText(courseFreeInfo.getTitle());
        // Every "%" in the tip is replaced with the period count; for example, a tip "% periods"
        // with getKeshi() of 12 becomes "12 periods".
        mTvPeriod.setText(getString(R.string.solnorel_period_tip).replace("%", courseFreeInfo.getKeshi() + ""));
    }

    public void initRecyclerView() {
        mRvClass.setNeedRetain(true);
        mRvClass.setHasFixedSize(true);
        mRvClass.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvClass.setEmptyView(findViewById(R.id.ll_empty));
        freeVideoAdapter = new FreeVideoAdapter();
        mRvClass.setAdapter(freeVideoAdapter);
        freeVideoAdapter.setOnItemBtnClickListener(new FreeVideoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps for which ClickUtils.isFastClick reports true are dropped before any
                // navigation.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The position indexes the list last handed to the adapter through showVideos; its
                // m3u8 key, name and duration go to the player as url, title and duration.
                VideoInfo videoInfo = freeVideoAdapter.getVideos().get(position);
                ARouter.getInstance().build("/play/player")
                        .withString("url", videoInfo.getHttp_qiniu_key_m3u8())
                        .withString("title", videoInfo.getFname())
                        .withString("duration", videoInfo.getDuration())
                        .navigation();

            }
        });
    }

    /**
     * Does nothing until initRecyclerView has created the adapter.
     */
    public void showVideos(List<VideoInfo> videos) {
        if (freeVideoAdapter != null) {
            freeVideoAdapter.setVideos(videos);
        }
    }


    /**
     * Bound to the back icon by CourseFreeDetailActivity_ViewBinding; any other id is only logged.
     */
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else {
            Timber.e("unknown id: %s", id);
        }
    }
}
