/*
 * Fragment that lists free courses from UserViewModel in a pull-to-refresh RecyclerView and opens
 * a player route when an item is tapped. A load starts in initView, on a swipe, or on a refresh
 * event at least one minute after the last successful non-empty load. requestCourses asks the view
 * model, and the observer registered in initViewModel pushes the result into CourseFreeAdapter and
 * sets the empty-view text. Then, after 300 ms, it hides the loading overlay and re-enables the
 * swipe control. viewModel must be assigned by initViewModel before any load, since requestCourses
 * calls it without a null check.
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
import com.solnorel.procg.db.entity.CourseFreeInfo;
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
public class CoursesFreeFragment extends BaseFragment {

    LinearLayout mLlEmptyView;
    RecyclerViewEmptySupport mRvCourse;
    SwipeRefreshLayout mSrlCourse;
    TextView mTvEmptyTip;
    RelativeLayout mRlLoading;

    UserViewModel viewModel;
    CourseFreeAdapter adapter;
    /**
     * Time of the last successful non-empty load, in milliseconds. Failed or empty results leave
     * it unchanged, so the next refresh event loads again. While it is 0, the first refresh event
     * loads whenever the clock reads at least 60000.
     */
    long lastLoadTime = 0;

    /**
     * Required public constructor
     */
    public CoursesFreeFragment() {
        setLifecycleEnabled(true);
    }

    /**
     * Wires the swipe listener, layout, empty view, adapter and click routing. The adapter is
     * created here, so updateCourses does nothing until this method has run.
     */
    private void setupRecyclerView() {
        mSrlCourse.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false, so a swipe reload skips showLoading and the overlay stays hidden.
                loadData(false);
            }
        });

        mRvCourse.setNeedRetain(true);
        mRvCourse.setHasFixedSize(true);
        // Phones get a single vertical column, and tablets get a two-column vertical grid.
        if (!AppUtils.isTablet(AppApplication.getAppContext())) {
            mRvCourse.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        } else {
            mRvCourse.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        }

        View emptyView = getRootView().findViewById(R.id.ll_empty_view);
        mRvCourse.setEmptyView(emptyView);
        adapter = new CourseFreeAdapter();
        mRvCourse.setAdapter(adapter);
        // All three handlers open the same free_player route, with the tapped item under the key
        // coursefreeinfo. Only the download button adds the boolean extra download=true.
        adapter.setOnItemBtnClickListener(new CourseFreeAdapter.OnItemBtnClickListener() {
                                      @Override
                                      public void onItemClick(int pos) {
                                          // The item is passed as Serializable, which
                                          // CourseFreeInfo implements.
                                          ARouter.getInstance().build("/aliyun/free_player")
                                                  .withSerializable("coursefreeinfo", adapter.getItems().get(pos))
                                                  .navigation();
                                      }

                                      @Override
                                      public void onAllCoursesClick(int pos) {
                                          ARouter.getInstance().build("/aliyun/free_player")
                                                  .withSerializable("coursefreeinfo", adapter.getItems().get(pos))
                                                  .navigation();
                                      }

                                      @Override
                                      public void onDownloadClick(int pos) {
                                          ARouter.getInstance().build("/aliyun/free_player")
                                                  .withSerializable("coursefreeinfo", adapter.getItems().get(pos))
                                                  .withBoolean("download", true)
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
     * Hides the overlay 300 ms after a result instead of at once. mRlLoading is null-checked
     * because the binding's unbind sets it to null, and timer errors are only logged.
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
                                // Timber.tag applies only to the next log call, which is the e
                                // call below.
                                Timber.tag("hideLoading");
                                Timber.e(throwable);
                            }
                        }
                );
    }

    /**
     * Stops the spinner at once, but calls setControlled(true) only after 300 ms. This undoes the
     * setControlled(false) that requestCourses made when the load began.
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
     * Forwards visibility changes as start/resume or pause/stop, but only once the lifecycle has
     * left INITIALIZED. A visibility change before creation therefore dispatches nothing.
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
     * animate decides whether the loading overlay is shown; the request is sent either way.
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
        // Observed with the fragment as lifecycle owner. Every result, success or not, ends by
        // scheduling hideLoadingDelayed and stopRefreshDelayed.
        viewModel.getFreeCourseList().observe(this, new Observer<JsonResult<ArrayList<CourseFreeInfo>>>() {
                    @Override
                    public void onChanged( JsonResult<ArrayList<CourseFreeInfo>> courseInfoJsonResult) {
                        // Status 1 is taken as success. A non-empty list replaces the items. An
                        // empty or null list keeps any rows already shown and only sets the empty
                        // tip.
                        if (courseInfoJsonResult.status == 1) {
                            if (courseInfoJsonResult.data != null && courseInfoJsonResult.data.size() > 0) {
                                updateCourses(courseInfoJsonResult.data);

                                lastLoadTime = AppUtils.getCurrentTimeMillis();
                            } else {
                                if (adapter.getItemCount() == 0) {
                                    updateCourses(new ArrayList<CourseFreeInfo>());
                                }
                                mTvEmptyTip.setText(R.string.empty_tip);
                            }
                        } else {
                            // On any other status the list is emptied, and the server message is
                            // shown both in the empty view and as a toast.
                            updateCourses(new ArrayList<CourseFreeInfo>());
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
        // Reloads with the overlay only when 60000 ms have passed since lastLoadTime. For example,
        // a refresh event 30 s after a good load does nothing, while one at 61 s reloads.
        if (AppUtils.getCurrentTimeMillis() - lastLoadTime >= 60000L) {
            loadData(true);
        }
    }

    /**
     * setControlled(false) here pairs with setControlled(true) in stopRefreshDelayed, which runs
     * only when the observer gets a result.
     */
    public void requestCourses() {
        mSrlCourse.setControlled(false);
        viewModel.loadFreeCourseList();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * setupRecyclerView must run before loadData, so that the adapter exists when results arrive.
     */
    @Override
    public void initView( LayoutInflater inflater) {
        setupRecyclerView();
        loadData(true);
    }


    /**
     * Skipped while adapter is null, that is, before setupRecyclerView has run.
     */
    public void updateCourses( List<CourseFreeInfo> courseInfoList) {
        if (adapter != null) {
            adapter.updateItems(courseInfoList);
        }
    }

    @Override
    public String getPageName() {
        return "CoursesFreeFragment";
    }

    /**
     * Uses the same layout as CoursesOnLiveFragment, so both bind the same view ids.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_on_live;
    }
}
