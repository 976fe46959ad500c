/*
 * Sets a page up in a fixed order during the fragment's lifecycle: layout inflation, ButterKnife
 * binding, EventBus registration and view-model setup. A second LifecycleRegistry mirrors the
 * fragment's own state through syncLifecycle, which runs on every real lifecycle event and every
 * visibility change. Visibility comes either from setUserVisibleHint or from a host calling
 * dispatchStartAndResume and dispatchPauseAndStop. onCreateView either runs initView, initListener
 * and initData at once, or for lazy pages leaves onViewCreated and onLoadData to the first visible
 * dispatch.
 */
package com.solnorel.procg.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solnorel.procg.common.CodeMessage;
import com.solnorel.procg.event.EventMessage;
import com.vellanix.mvvm.base.viewModel.BaseViewModel;

import io.reactivex.ObservableTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Base for all pages. With the lifecycle enabled, getLifecycle() follows the fragment's own
 * lifecycle once the page has its view, but goes above CREATED only while the page is visible, so
 * observers and bound subscriptions of a hidden page wait. A lazy page builds its content when it is first visible.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Observers attach to whichever registry getLifecycle returns when they are added, so this
     * flag must be set before any observer attaches; switching it later leaves existing observers
     * on the other registry.
     */
    private boolean lifecycleEnabled = false;
    /**
     * Only takes effect if set before onCreateView, where the lazy path is chosen.
     */
    private boolean lazyLoad = false;
    /**
     * Never reset, so onViewCreated and onLoadData run at most once per fragment instance, even if
     * the view is created again.
     */
    private boolean lazyLoaded = false;
    /**
     * Starts true, so a page never told otherwise counts as visible.
     */
    private boolean visible = true;
    /**
     * Stays null until onCreateView, and syncLifecycle treats null as having no view yet.
     */
    private View rootView;
    private Unbinder unbinder;
    private final LifecycleRegistry visibleLifecycle = new LifecycleRegistry(this);

    public BaseFragment() {
        // Observes the real lifecycle, reached through super because getLifecycle may return the
        // mirror; each real transition re-syncs the mirror.
        super.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                syncLifecycle();
            }
        });
    }

    public abstract int getLayoutId();

    public abstract String getPageName();

    public void initView(LayoutInflater inflater) {
    }

    public void initViewModel() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public void onRefreshEvent() {
    }

    public void onSecondaryEvent() {
        // By default the logged-in event reloads the page.
        reloadPage();
    }

    public void reloadPage() {
    }

    /**
     * Lazy pages: the content is built here, then onLoadData runs.
     */
    public void onViewCreated(LayoutInflater inflater) {
    }

    public void onLoadData() {
    }

    public void setLifecycleEnabled(boolean lifecycleEnabled) {
        this.lifecycleEnabled = lifecycleEnabled;
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleEnabled ? visibleLifecycle : super.getLifecycle();
    }

    private void syncLifecycle() {
        // Example: a RESUMED but hidden page gives CREATED, and a STARTED page without a view
        // gives INITIALIZED. DESTROYED always passes through, so mirror observers still receive
        // their destroy events.
        Lifecycle.State state = super.getLifecycle().getCurrentState();
        if (rootView == null && state != Lifecycle.State.DESTROYED) {
            state = Lifecycle.State.INITIALIZED;
        } else if (!visible && state.isAtLeast(Lifecycle.State.STARTED)) {
            state = Lifecycle.State.CREATED;
        }
        visibleLifecycle.setCurrentState(state);
    }

    public void dispatchStartAndResume() {
        visible = true;
        syncLifecycle();
        // The lazy build needs the view. If the view is not there yet, onCreateView calls this
        // method again once it exists and the page is visible.
        if (lazyLoad && !lazyLoaded && rootView != null) {
            lazyLoaded = true;
            onViewCreated(getLayoutInflater());
            onLoadData();
        }
    }

    public void dispatchPauseAndStop() {
        visible = false;
        syncLifecycle();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is stored even before the view exists, so onCreateView knows whether to build a
        // lazy page at once.
        visible = isVisibleToUser;
        onVisibilityChanged(isVisibleToUser);
    }

    public void onVisibilityChanged(boolean visible) {
        // While getLifecycle is still INITIALIZED, only the flag set above changes and no visible
        // or invisible dispatch runs.
        if (getLifecycle().getCurrentState() != Lifecycle.State.INITIALIZED) {
            if (visible) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    public void onVisible() {
        dispatchStartAndResume();
    }

    public void onInvisible() {
        dispatchPauseAndStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the page also receives events while
        // its view is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the views, then sets up the view models before initView, which may start loads whose
     * results the observers take.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Runs after rootView is set, so the mirror can leave INITIALIZED.
        syncLifecycle();
        initViewModel();
        if (lazyLoad) {
            // A lazy page that is not visible yet builds nothing now; the first
            // dispatchStartAndResume does it.
            if (visible) {
                dispatchStartAndResume();
            }
        } else {
            initView(inflater);
            initListener();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null-checked and then cleared, so a second call does nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 81 (logged in) and 84 (data changed) reach the page; other codes belong to the screens.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(CodeMessage event) {
        if (event.code == 81) {
            onSecondaryEvent();
        } else if (event.code == 84) {
            onRefreshEvent();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(EventMessage event) {
        // Every EventMessage is only logged at debug level.
        Timber.d("unhandled EventBus event type %s", event.type);
    }

    public View getRootView() {
        return rootView;
    }

    public View getContentView() {
        return rootView;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public void showActivityLoading() {
        // Only a BaseActivity host shows the dialog; any other host shows nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void hideActivityLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
        }
    }

    /**
     * A view model of this page, bound to its lifecycle.
     */
    public <T extends BaseViewModel> T getFragmentViewModel(Class<T> modelClass) {
        T model = ViewModelProviders.of(this).get(modelClass);
        // The model is attached to whatever getLifecycle returns at call time, so with the
        // lifecycle enabled it follows the page's visibility.
        model.setLifecycleOwner(this);
        getLifecycle().addObserver(model);
        return model;
    }

    /**
     * The host screen's view model of that class, shared with the screen and its other pages.
     */
    public <T extends ViewModel> T getActivityViewModel(Class<T> modelClass) {
        return ViewModelProviders.of(requireActivity()).get(modelClass);
    }

    public <T> ObservableTransformer<T, T> ioMainTransformer() {
        // Casts the host to BaseActivity, so a page hosted by any other activity throws
        // ClassCastException here.
        return ((BaseActivity) requireActivity()).createScheduler();
    }

    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Returns the same transformer as ioMainTransformer, as does bindToLifecycle.
        return ioMainTransformer();
    }

    public <T> ObservableTransformer<T, T> bindToLifecycle() {
        return ioMainTransformer();
    }
}
