/*
 * Fragment that lists live courses from UserViewModel in a pull-to-refresh RecyclerView. It opens
 * a live or a playback player route, depending on which part of an item is tapped. A load starts
 * from initView, a swipe, or a refresh event at least one minute after the last good load, each
 * calling requestCourses. The observer from initViewModel then pushes the result into
 * CourseAdapter, sets the empty-view text and, after 300 ms, hides the overlay and re-enables the
 * swipe control. Each update also scrolls the list back to the top when it has rows.
 */
package com.solnorel.procg.ui.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.ui.base.BaseFragment;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.UserViewModel;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;
import com.solnorel.procg.views.mySwipeRefreshLayout.SwipeRefreshLayout;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 */
public class CoursesOnLiveFragment extends BaseFragment {

    LinearLayout mLlEmptyView;
    RecyclerViewEmptySupport mRvCourse;
    SwipeRefreshLayout mSrlCourse;
    TextView mTvEmptyTip;
    RelativeLayout mRlLoading;

    UserViewModel viewModel;
    CourseAdapter adapter;
    /**
     * Time of the last successful non-empty load, in milliseconds. Empty or failed results leave
     * it unchanged, so the next refresh event reloads.
     */
    long lastLoadTime = 0;

    /**
     * Required public constructor
     */
    public CoursesOnLiveFragment() {
        setLifecycleEnabled(true);
    }

    /**
     * Creates the adapter, so updateCourses does nothing until this method has run. The swipe
     * listener reloads without showing the overlay.
     */
    private void setupRecyclerView() {
        mSrlCourse.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });

        mRvCourse.setNeedRetain(true);
        mRvCourse.setHasFixedSize(true);
        // Phones get one vertical column, and tablets get a two-column vertical grid.
        if (!AppUtils.isTablet(AppApplication.getAppContext())) {
            mRvCourse.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        } else {
            mRvCourse.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        }

        View emptyView = getRootView().findViewById(R.id.ll_empty_view);
        mRvCourse.setEmptyView(emptyView);
        adapter = new CourseAdapter();
        mRvCourse.setAdapter(adapter);
        // The item body and the live button both open live_player, while the playback button opens
        // player. Each passes the tapped CourseInfo under the key courseinfo.
        adapter.setOnItemBtnClickListener(new CourseAdapter.OnItemBtnClickListener() {
             @Override
             public void onItemClick(int pos) {
                 // The item is passed as Serializable, which CourseInfo implements.
                 ARouter.getInstance().build("/aliyun/live_player")
                         .withSerializable("courseinfo", adapter.getCourses().get(pos))
                         .navigation();
             }

             @Override
             public void onLiveClick(int pos) {
                 ARouter.getInstance().build("/aliyun/live_player")
                         .withSerializable("courseinfo", adapter.getCourses().get(pos))
                         .navigation();
             }

             @Override
             public void onPlaybackClick(int pos) {
                 ARouter.getInstance().build("/aliyun/player")
                         .withSerializable("courseinfo", adapter.getCourses().get(pos))
                         .navigation();
             }
         }
        );
    }


    private void showLoading() {
        if (mRlLoading != null) {
            mRlLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay 300 ms after a result. mRlLoading is null-checked because the binding's
     * unbind clears it, and timer errors are only logged.
     */
    private void hideLoadingDelayed() {
        LifecycleBinder.bindUntilDestroy(
                Observable.timer(300, TimeUnit.MILLISECONDS).compose(ioMainTransformer()), this)
                .subscribe(new Consumer<Long>() {
                      @Override
                      public void accept(Long ignored) throws Exception {
                          if (mRlLoading != null) {
                              mRlLoading.setVisibility(View.GONE);
                          }
                      }
                  }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.tag("hideLoading");
                                Timber.e(throwable);
                            }
                        }
                );
    }

    /**
     * Stops the spinner at once and restores setControlled(true) only after 300 ms, undoing the
     * false set in requestCourses.
     */
    public void stopRefreshDelayed() {
        mSrlCourse.setRefreshing(false);
        // add a 300ms delay
        LifecycleBinder.bindUntilDestroy(
                Observable.timer(300, TimeUnit.MILLISECONDS).compose(ioMainTransformer()), this)
                .subscribe(new Consumer<Long>() {
                          @Override
                          public void accept(Long ignored) throws Exception {
                              if (mSrlCourse != null) {
                                  mSrlCourse.setControlled(true);
                              }
                          }
                      }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.tag("stopSwipeRefresh");
                                Timber.e(throwable);
                            }
                        }
                );
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        setLifecycleEnabled(true);
        super.onCreate(savedInstanceState);

    }

    /**
     * Dispatches start/resume or pause/stop only after the lifecycle has left INITIALIZED, so
     * earlier visibility changes dispatch nothing.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        setLifecycleEnabled(true);
        if (getLifecycle().getCurrentState() != Lifecycle.State.INITIALIZED) {
            if (visible) {
                dispatchStartAndResume();
            } else {
                dispatchPauseAndStop();
            }
        }
    }

    /**
     * animate only decides whether the overlay appears; the request is always sent.
     */
    public void loadData(boolean animate) {
        if (animate) {
            showLoading();
        }
        requestCourses();
    }

    @Override
    public void initViewModel() {
        viewModel = getFragmentViewModel(UserViewModel.class);
        viewModel.getLiveCourseList().observe(this, new Observer<JsonResult<ArrayList<CourseInfo>>>() {
                    @Override
                    public void onChanged( JsonResult<ArrayList<CourseInfo>> courseInfoJsonResult) {
                        // Status 1 is success. A non-empty list replaces the rows and records the
                        // time. An empty list keeps any existing rows and just sets the empty tip.
                        if (courseInfoJsonResult.status == 1) {
                            if (courseInfoJsonResult.data != null && courseInfoJsonResult.data.size() > 0) {
                                updateCourses(courseInfoJsonResult.data);

                                lastLoadTime = AppUtils.getCurrentTimeMillis();
                            } else {
                                if (adapter.getItemCount() == 0) {
                                    updateCourses(new ArrayList<CourseInfo>());
                                }
                                mTvEmptyTip.setText(R.string.empty_tip);
                            }
                        } else {
                            // On any other status the rows are cleared, and the server message
                            // appears in the empty view and as a toast.
                            updateCourses(new ArrayList<CourseInfo>());
                            mTvEmptyTip.setText(courseInfoJsonResult.message);
                            ToastUtils.showMessage(courseInfoJsonResult.message);
                        }

                        hideLoadingDelayed();
                        stopRefreshDelayed();
                    }
                }
        );
    }

    @Override
    public void dispatchPauseAndStop() {
        super.dispatchPauseAndStop();
    }

    @Override
    public void dispatchStartAndResume() {
        super.dispatchStartAndResume();
    }

    @Override
    public void onRefreshEvent() {
        // Reloads only after 60000 ms since lastLoadTime. For example, at 45 s nothing happens,
        // while at 75 s loadData(true) runs with the overlay.
        if (AppUtils.getCurrentTimeMillis() - lastLoadTime >= 60000L) {
            loadData(true);
        }
    }

    /**
     * Needs viewModel from initViewModel. setControlled(false) stays in effect until
     * stopRefreshDelayed runs after a result arrives.
     */
    public void requestCourses() {
        mSrlCourse.setControlled(false);
        viewModel.loadLiveCourseList();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView( LayoutInflater inflater) {
        // The adapter must exist before results arrive, so setupRecyclerView runs first.
        setupRecyclerView();
        loadData(true);
    }


    /**
     * Hands the list to CourseAdapter. When the adapter then reports rows, the list smooth-scrolls
     * to the first one, so new data is shown from the top; an empty list causes no scroll.
     */
    public void updateCourses( List<CourseInfo> courseInfoList) {
        if (adapter != null) {
            adapter.setCourses(courseInfoList);
            if ( adapter.getItemCount() > 0) {
                mRvCourse.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public String getPageName() {
        return "CoursesOnLiveFragment";
    }

    /**
     * Uses the same layout as CoursesFreeFragment, so both bind the same five view ids.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_on_live;
    }
}
