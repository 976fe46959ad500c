/*
 * Base screen that sets up the layout, event handling and a shared loading dialog for its
 * subclasses. onCreate either builds a frame with a status-bar spacer and a content holder that
 * receives getLayoutId(), or sets that layout directly. It then registers with EventBus, binds
 * views, runs ARouter injection and calls the subclass hooks in a fixed order. CodeMessage events
 * map to hooks or to finish(), one reused loading dialog is toggled through timers tied to the
 * lifecycle, and touch dispatch hides the keyboard when a tap ends outside a focused EditText.
 */
package com.solnorel.procg.ui.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.R;
import com.solnorel.procg.common.CodeMessage;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.views.AppDialog;
import com.vellanix.mvvm.base.viewModel.BaseViewModel;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Base for all screens. Subclasses must call the setters for skipDefaultLayout, fullScreen and
 * statusBarPadding before super.onCreate, because onCreate reads them.
 */
@SuppressLint("CheckResult")
public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Read in dispatchTouchEvent: when false, ending a touch never hides the keyboard.
     */
    boolean touchToHideKeyboard = true;
    /**
     * When true, isClickAllowed accepts a touch only if it lasted at most 300 ms.
     */
    boolean enableClickThrottle = false;
    /**
     * When true, the focused EditText also loses focus once the keyboard is hidden.
     */
    boolean clearFocusOnTouch = false;
    /**
     * Used only by the default frame on KITKAT and later, where it sizes top_layout to the status
     * bar height.
     */
    boolean statusBarPadding = true;
    boolean skipDefaultLayout = false;
    boolean fullScreen = false;
    boolean swipeBackEnabled = true;
    /**
     * Created on the first showLoadingDialog call and reused afterwards; stays null if no loading
     * was ever shown.
     */
    private AppDialog loadingDialog;

    /**
     * In the default frame, -1 means no content is inflated and the subclass fills content_holder
     * itself, for example with setContent. With skipDefaultLayout, the value goes straight to
     * setContentView.
     */
    public abstract int getLayoutId();

    public void initView() {
    }

    /**
     * Runs for CodeMessage code 82.
     */
    public void onEventReload() {
    }

    /**
     * Hooks of the older screens. observeViewModel(s) run in onCreate before initView, the others
     * after it; initViews is left to the screens that call it themselves.
     */
    public void observeViewModel() {
    }

    public void observeViewModels() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void initEvent() {
    }

    public void initEvents() {
    }

    /**
     * Runs at the end of every onResume, after the framework's own handling.
     */
    public void afterResume() {
    }

    /**
     * Runs for CodeMessage code 81.
     */
    public void onEventNotify() {

    }


    /**
     * Each call applies a fresh default Configuration to the shared Resources, so a changed system
     * font scale is undone every time resources are fetched.
     */
    @Override
    public Resources getResources() { //还原字体大小，不受系统的影响
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults(); //还原
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**状态栏适配*/
        if (!skipDefaultLayout) {
            if (fullScreen) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                AppUtils.clearFullScreen(this);
            }
            // The frame layout variant is chosen by API level. Whichever is used must provide
            // content_holder, and top_layout when statusBarPadding is on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                setContentView(R.layout.base_activity);
            } else {
                setContentView(R.layout.base_activity_19);
            }
            // With a translucent status bar the content starts under it, so top_layout is given
            // the status bar's height to push the page below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (statusBarPadding) {
                    View top_layout = findViewById(R.id.top_layout);
                    ViewGroup.LayoutParams topLayoutParams = top_layout.getLayoutParams();
                    topLayoutParams.height = AppUtils.getStatusBarHeight(this);
                    top_layout.setLayoutParams(topLayoutParams);
                }
            }
            if (getLayoutId() != -1) {
                setContentLayout(getLayoutId());
            }
        } else {
            // getLayoutId() must be a real layout resource here, and content_holder exists only if
            // that layout has one.
            setContentView(getLayoutId());
        }

        /** 注册EventBus注册界面 */
        EventBus.getDefault().register(this);
        // Views are bound only after the layout is in place, and injection runs before the hooks,
        // so the hooks can use bound views and route extras.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        // Hook order: view-model observers, view setup, data, listeners, events. Each singular and
        // plural pair runs back to back.
        observeViewModel();
        observeViewModels();
        initView();
        initData();
        initListener();
        initListeners();
        initEvent();
        initEvents();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; once it is unregistered, no CodeMessage reaches
        // this screen.
        EventBus.getDefault().unregister(this);
        // The lifecycle has ended, so the delayed hide would never run: dismiss now.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        hideLoadingDialog();
    }


    /**
     * POSTING delivers on the thread that posted the event, so these hooks and finish() run off
     * the main thread whenever the poster is on another thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(CodeMessage event) {
        switch (event.code) {
            // Codes 80 and 83 both close the screen, and any code not listed is only logged.
            case 81:
                onEventNotify();
                break;
            case 82: //重新加载数据
                onEventReload();
                break;
            case 80:
                finish();
                break;
            case 83:
                finish();
                break;
            case 84:
                onRefreshEvent();
                break;
            default:
                Timber.e("unknown EventBus event type %s", event.code);
                break;
        }
    }

    /**
     * Needs content_holder in the current layout, and the new content replaces whatever it held.
     * Inflating with a null parent drops the root's layout_ attributes, so the root gets
     * FrameLayout's default parameters.
     */
    public void setContentLayout(int layoutId) {
        FrameLayout contentLayout = findViewById(R.id.content_holder);
        View contentView = getLayoutInflater().inflate(layoutId, null);
        contentLayout.removeAllViews();
        contentLayout.addView(contentView);
        contentLayout.invalidate();
    }

    public void setContent(View contentView) {
        FrameLayout contentLayout = findViewById(R.id.content_holder);
        contentLayout.removeAllViews();
        contentLayout.addView(contentView);
        contentLayout.invalidate();
    }


    /**
     * ViewModelProviders keeps one instance per class for this activity, so repeated calls return
     * the same model. The model is given this activity as lifecycle owner and added as a lifecycle
     * observer.
     */
    public <T extends BaseViewModel> T getViewModel(Class<T> modelClass) {
         T model = ViewModelProviders.of(this).get(modelClass);
        model.setLifecycleOwner(this);
        getLifecycle().addObserver(model);
        return model;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        afterResume();
    }

    /**
     * Back goes through onBackClick and exit to finish(). super.onBackPressed is never called, so
     * subclasses change back handling by overriding either hook.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    public void onBackClick() {
        exit();
    }

    public void exit() {
        finish();
    }


    /**
     * Subscription and disposal run on Schedulers.io(), and results are delivered on the main
     * thread.
     */
    public <T> ObservableTransformer<T, T> createScheduler() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> response) {
                return response.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Returns the same thread-switching transformer as createScheduler and adds no disposal of its
     * own.
     */
    public <T> ObservableTransformer<T, T> bindToLifecycle() {
        return createScheduler();
    }

    /**
     * The dialog is built once, with no cancel on an outside touch and the back key swallowed.
     * Only hideLoadingDialog or onDestroy closes it.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AppDialog(this, R.style.TransparentDialog);
            View v = getLayoutInflater().inflate(R.layout.dialog_loading, null);
            loadingDialog.setContentView(v);//布局
            Window dialogWindow = loadingDialog.getWindow();
            Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度

            WindowManager.LayoutParams p = Objects.requireNonNull(dialogWindow).getAttributes(); // 获取对话框当前的参数值

            // A display 1080 pixels wide gives a dialog width of 864.
            p.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕宽度的0.8

            Objects.requireNonNull(loadingDialog.getWindow()).setAttributes(p);
            loadingDialog.setCanceledOnTouchOutside(false);

            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //拦截返回键
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });

        }
        // The show is posted through a zero-delay timer observed on the main thread, so it runs on
        // that thread after the current call returns.
        LifecycleBinder.bindUntilDestroy(Observable.timer(0, TimeUnit.MILLISECONDS).compose(createScheduler()), this).subscribe(new Consumer<Long>() {
            @Override
            public void accept(@NonNull Long aLong) throws Exception {
                loadingDialog.show();
            }
        });
    }



    public void hideLoadingDialog() {
        // Dismisses after 300 ms, so a show followed at once by a hide still leaves the dialog up
        // for about that long. Errors are logged, not thrown.
        LifecycleBinder.bindUntilDestroy(Observable.timer(300, TimeUnit.MILLISECONDS).compose(createScheduler()), this).subscribe(new Consumer<Long>() {
            @Override
            public void accept(@NonNull Long aLong) throws Exception {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.tag("hideLoadingDialog");
                Timber.e(throwable);
            }
        });
    }


    /**
     * Time of the latest ACTION_DOWN, which isClickAllowed compares against on ACTION_UP.
     */
    long lastTouchTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchTime = AppUtils.getCurrentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The keyboard is hidden only on ACTION_UP with a focused EditText and an end point
            // outside it. The event is always passed on to the views afterwards.
            View view = getCurrentFocus();
            if (!touchToHideKeyboard) {
            } else if (isOutsideEditText(view, event)) {
                if (isClickAllowed(lastTouchTime)) {
                    AppUtils.hideKeyboard(view);
                    if (clearFocusOnTouch) {
                        // isOutsideEditText returns true only for an EditText, so view is not null
                        // here.
                        view.clearFocus();
                    }
                }

            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 开启限制时，只有按下后300毫秒内抬起才算点击
    public boolean isClickAllowed(long current) {
        // A down at 1000 ms and an up at 1250 ms pass, while an up at 1400 ms fails, but only when
        // enableClickThrottle is on.
        if (!enableClickThrottle || AppUtils.getCurrentTimeMillis() - current <= 300) {
            return true;
        }
        return false;
    }

    /**
     * Compares the touch with the view's rectangle in window coordinates, the same space as the
     * activity's touch coordinates. Points on the border count as outside: left 100 and width 400
     * give right 500, so x = 500 is outside. A null or non-EditText view gives false.
     */
    private boolean isOutsideEditText(View view, MotionEvent motionEvent) {
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (motionEvent.getX() > left && motionEvent.getX() < right && motionEvent.getY() > top && motionEvent.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Alias of showLoadingDialog; hideLoading below likewise calls hideLoadingDialog.
     */
    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        hideLoadingDialog();
    }

    public void setStatusBarPadding(boolean statusBarPadding) {
        this.statusBarPadding = statusBarPadding;
    }

    public void setSkipDefaultLayout(boolean skipDefaultLayout) {
        this.skipDefaultLayout = skipDefaultLayout;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setSwipeBackEnabled(boolean swipeBackEnabled) {
        this.swipeBackEnabled = swipeBackEnabled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the latest intent instead of the one that first started the
        // screen.
        setIntent(intent);
    }

    /**
     * Runs for CodeMessage code 84.
     */
    public void onRefreshEvent() {
    }

}
