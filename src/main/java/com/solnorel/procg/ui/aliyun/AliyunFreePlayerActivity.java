/*
 * Plays the free lessons of one course in an Aliyun player view, lists those lessons, and lets the
 * user queue them for offline download. onCreate injects dependencies and runs initViews, which
 * binds the course header, configures the player and lesson list, and then checks storage
 * permission. Once permission is granted and the download and encryption folders exist (copied
 * from assets if needed), initDownloader registers with DownloadManager2 and requests the lesson
 * list. The LiveData observers set up in initView fill the lesson adapter and turn play-auth
 * replies into a VidAuth for the player. Choosing a lesson plays its saved file when it is
 * downloaded, and otherwise requests play auth by vid. Listener classes pass player, network and
 * download events back into activity methods that keep the lesson adapter and the download-dialog
 * adapter in step; the forwarding listeners reach the activity through weak references.
 */
package com.solnorel.procg.ui.aliyun;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.private_service.PrivateService;
import com.aliyun.vodplayerview.listener.OnChangeQualityListener;
import com.aliyun.vodplayerview.listener.OnStoppedListener;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.aliyun.vodplayerview.view.choice.AlivcShowMoreDialog;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.gesturedialog.BrightnessDialog;
import com.aliyun.vodplayerview.view.more.AliyunShowMoreValue;
import com.aliyun.vodplayerview.view.more.ShowMoreView;
import com.aliyun.vodplayerview.view.more.SpeedValue;
import com.aliyun.vodplayerview.view.tipsview.ErrorInfo;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.common.AppPaths;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.db.entity.ClassForFreeInfo;
import com.solnorel.procg.db.entity.CourseFreeInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.SizeSelectInfo;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.net.api.CourseApi;
import com.solnorel.procg.network.ApiObserver;
import com.solnorel.procg.network.RequestTransformer;
import com.solnorel.procg.network.exception.ApiException;
import com.solnorel.procg.ui.aliyun.c.DownloadCallback;
import com.solnorel.procg.ui.aliyun.c.DownloadManager2;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.AssetCopier;
import com.solnorel.procg.utils.PermissionUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.UserViewModel;
import com.solnorel.procg.views.AppDialog;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Registered with ARouter under "/aliyun/free_player". The generated syringe fills courseInfo and
 * downloadRequested from the launching intent. bindCourseInfo reads courseInfo during onCreate, so
 * callers must pass the "coursefreeinfo" extra.
 */
@Route(path = "/aliyun/free_player")
public class AliyunFreePlayerActivity extends BaseActivity {

  /**
   * Set by the component injection in onCreate. Only fetchPlayAuth uses it, to request fresh play
   * auth for a download task whose auth has expired.
   */
  @Inject
  CourseApi      apiService;

  // --- UI 控件 ---
  private AliyunVodPlayerView videoView;
  /** 播放界面顶部的栏 */
  ConstraintLayout mClTopBar;
  RelativeLayout   mRlCover;
  SimpleDraweeView mSdvCover;
  /** 课程名称 */
  TextView         mTvLessonName;
  /**
   * Shows the lessons of the course. Its adapter's selected position decides which lesson is
   * playing and which one playNext starts.
   */
  RecyclerViewEmptySupport mRvClass;
  TextView mTvClassTime;
  TextView mTvTeacherName;
  /** 空数据提示 */
  TextView mTvEmptyTip;
  LinearLayout mLlDownload;
  RecyclerViewEmptySupport downloadRecyclerView;
  /**
   * Holds the lesson list and the selected position. playClassAt, playNext, setPlayAuth and the
   * download callbacks all read or update it, and the download dialog's list is refilled from its
   * data.
   */
  ClassForFreeAdapter      classAdapter;
  /**
   * Created together with the download dialog, so it is null until then. The download callbacks
   * check for null before refreshing it.
   */
  DownloadDialogListForFreeAdapter downloadDialogAdapter;
  /** 播放更多对话框 */
  private AlivcShowMoreDialog showMoreDialog;
  /** 默认清晰度 */
  private SizeSelectInfo       selectedSize      = new SizeSelectInfo("FD", "流畅");
  /**
   * Created when showDownloadDialog first builds its dialog, so it stays null until then. The
   * size-option click handler checks for that.
   */
  TextView                     sizeTextView;
  /**
   * Assigned only in the branch that fills the lesson list with data. showDownloadDialog reads it
   * only after checking that the lesson list is not empty.
   */
  private List<SizeSelectInfo> sizeList;
  /**
   * Built on the first showDownloadDialog call and reused. Later calls only show it again, with
   * the same views and listeners.
   */
  private AppDialog            downloadDialog;
  /**
   * Built from sizeList on the first showSizeDialog call. Later changes to sizeList do not rebuild
   * its rows.
   */
  private AppDialog            sizeDialog;
  /**
   * Filled from the "coursefreeinfo" intent extra. It supplies the name and cover in
   * bindCourseInfo, and the parent id, title and cover of every download task, so it must not be
   * null.
   */
  @Autowired(name = "coursefreeinfo")
  CourseFreeInfo  courseInfo;
  /**
   * When true, every lesson-list result, whether it succeeded or failed, ends by opening the
   * download dialog.
   */
  @Autowired(name = "download")
  boolean         downloadRequested = false;
  /** 弹幕计时器 */
  Disposable      timerDisposable;
  /**
   * Text of the last failed lesson-list load. showDownloadDialog shows it as a toast when there
   * are no lessons to offer.
   */
  String          errorMessage;

  /** 网络状态 */
  private ErrorInfo errorInfo = ErrorInfo.Normal;

  /**
   * Obtained in initView. loadClassList and playVid call into it, and its results arrive in the
   * two observers registered there.
   */
  UserViewModel           userViewModel;
  /**
   * Null until initDownloader runs. onClick treats null as setup not yet finished and reruns
   * checkPermissionsAndInit instead of opening the download dialog.
   */
  private DownloadManager2            downloadManager;
  /**
   * Pending play-auth requests keyed by vid, so a new request for the same vid cancels the old
   * one. onDestroy disposes every entry and drops the map.
   */
  private HashMap<String, Disposable> downloadDisposables = new HashMap<>();

  /**
   * Kept so that onDestroy can unregister the same instance that initDownloader added.
   */
  private DownloadEventListener downloadListener;
  private AssetCopier assetCopier;

  /**
   * Folder from AppPaths.DOWNLOAD_DIR. This folder and parentDir must both exist before
   * initDownloader is called directly.
   */
  File mediaDir;
  /**
   * Parent folder of AppPaths.ENCRYPTED_FILE_PATH. prepareStorage copies the "encrypt" assets into
   * it.
   */
  File parentDir;

  /**
   * Rebuilt on each requestPermissions call so that it holds only the permissions still missing.
   */
  public ArrayList<String> pendingPermissions = new ArrayList<>();

  /**
   * The storage permissions that checkPermissionsAndInit checks and requestPermissions asks for.
   */
  String[] permissions = {
          // 读写存储权限
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
  };


  /**
   * Set only when the result for request code 54 grants every permission. While it is true,
   * checkPermissionsAndInit does nothing.
   */
  boolean permissionsGranted = false;


  /** 下载列表 */
  List<AliyunDownloadMediaInfo> downloadList = new ArrayList<>();

  // --- 生命周期方法 ---

  @Override
  protected void onCreate(
      Bundle savedInstanceState
  ) {
    setSkipDefaultLayout(true);
    super.onCreate(savedInstanceState);
    // 禁止截屏和录屏
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    // Fills the @Inject fields, including apiService, before any view setup starts.
    AppApplication.getInstance().getComponentProvider().inject(this);
    // Runs view and player setup, then starts the permission and storage chain that eventually
    // loads the lessons.
    initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // 恢复时根据屏幕方向更新布局
    updateOrientationLayout();

    // 恢复播放器
    if (videoView != null) {
      // Turns back on the auto-play that onStop switched off, before the player resumes.
      videoView.setAutoPlay(true);
      videoView.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();

    // 停止播放
    if (videoView != null) {
      // Auto-play stays off until onResume switches it back on.
      videoView.setAutoPlay(false);
      videoView.onStop();
    }
  }

  @Override
  protected void onDestroy() {
    // 销毁播放器
    if (videoView != null) {
      // Once this field is null, showDanmaku, onResume, onStop and updateOrientationLayout all
      // skip the player.
      videoView.onDestroy();
      videoView = null;
    }

    // 取消定时任务
    if (timerDisposable != null && !timerDisposable.isDisposed()) {
      timerDisposable.dispose();
    }

    // 移除下载回调
    if (downloadManager != null) {
      // Unregisters the listener so the manager stops delivering download events to this activity.
      downloadManager.removeDownloadCallback(downloadListener);
    }

    // 清理所有下载相关的Disposable
    if (downloadDisposables != null) {
      // Cancels every play-auth request that fetchPlayAuth started and that is still running.
      for (Map.Entry<String, Disposable> entry : downloadDisposables.entrySet()) {
        Disposable disposable = entry.getValue();
        if (disposable != null && !disposable.isDisposed()) {
          disposable.dispose();
        }
      }
      downloadDisposables = null;
    }

    super.onDestroy();
  }

  // 权限请求结果处理
  @Override
  public void onRequestPermissionsResult(
      int                     requestCode,
      String[]                permissions,
      int[]                   grantResults
  ) {
    // Only request code 54 is handled; it is the code scheduleRetryPermission passes to
    // requestPermissions. Any other code is ignored.
    switch(requestCode) {
      case 54:
        // With an empty grantResults array the loop never runs, and the code continues as if every
        // permission had been granted.
        boolean allGranted = true;
        for (int result : grantResults) {
          if (result != PackageManager.PERMISSION_GRANTED) {
            allGranted = false;
            break;
          }
        }

        // If any permission was denied, a dialog either sends the user to the app settings or
        // finishes the activity. permissionsGranted stays false.
        if (!allGranted) {
          new AlertDialog.Builder(this)
                  .setTitle(R.string.permission_required_title)
                  .setMessage(R.string.permission_required_message)
                  .setPositiveButton(R.string.go_to_settings, (dialog, which) -> {
                    // 引导用户去设置页开启存储权限
                    AppUtils.openAppSettings(this);
                  })
                  .setNegativeButton(R.string.exit, (dialog, which) -> {
                    // 退出当前页面
                    ToastUtils.showMessage(R.string.permission_required_hint_msg);
                    finish();
                  })
                  .show();
          return;
        }


        // Marks permission as done so that later checkPermissionsAndInit calls return at once. The
        // storage folders are then checked before the downloader starts.
        permissionsGranted = true;
        // 权限已经有了，继续初始化下载器
        prepareStorage();
        break;
    }
  }

  public void afterResume() {
  }

  @Override public void onEventReload() {
  }

  /**
   * Called only when the manifest declares that the activity handles orientation changes itself.
   * Otherwise the activity is recreated, and onResume applies the layout.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // 屏幕方向变化时更新布局
    updateOrientationLayout();
  }

  /**
   * Reapplies the layout when focus returns, for example after a dialog closes, so the window
   * flags match the current orientation.
   */
  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    updateOrientationLayout();
  }


  /** 数据观察 */
  @Override public void initView() {
    userViewModel = getViewModel(UserViewModel.class);
    userViewModel.getFreeClassList().observe(this, new androidx.lifecycle.Observer<JsonResult<ArrayList<ClassForFreeInfo>>>() {
      @Override public void onChanged(
          JsonResult<ArrayList<ClassForFreeInfo>> result
      ) {
        // Any status other than 1 is a failure. The list is cleared, the server message goes into
        // the empty tip and a toast, and it is also kept in errorMessage for showDownloadDialog.
        if (result.status != 1) {
          setClassList(new ArrayList<>());
          mTvEmptyTip.setText(result.message);
          ToastUtils.showMessage(errorMessage = result.message);

        } else {
          // Success with lessons. downloadManager is set at this point, because loadClassList is
          // reached only from initDownloader, or from onNetReconnected after a null check.
          if (result.data != null && result.data.size() > 0) {
            // 把课程列表交给下载管理器
            downloadManager.setCourseList(result.data);
            sizeList = result.size_select;
            // The first size becomes the download quality, so size_select must hold at least one
            // entry whenever lessons are returned.
            selectedSize = sizeList.get(0);

            setClassList(result.data);
          } else {
            // Success with no lessons keeps any list already shown, and resets the adapter only
            // when it is empty.
            if (classAdapter.getItemCount() == 0) {
              setClassList(new ArrayList<>());
            }
            mTvEmptyTip.setText(R.string.empty_class);
          }
        }

        hideLoadingDialog();
        // downloadRequested is not reset, so each lesson-list result opens the download dialog
        // again, including reloads after reconnecting.
        if (downloadRequested) {
          showDownloadDialog();
        }

      }
    });

    userViewModel.getPlayAuth().observe(this, new androidx.lifecycle.Observer<JsonResult<String>>() {
      @Override public void onChanged(
          JsonResult<String>        result
      ) {
        // Any status other than 1 only shows the message. On success the auth string goes to
        // setPlayAuth. The loading dialog closes in both cases.
        if (result.status != 1) {
          ToastUtils.showMessage(result.message);
        } else {
          setPlayAuth(result.data);
        } hideLoadingDialog();
      }
    });
  }

  /** 初始化 */
  public void initViews() {
    // The order matters. bindCourseInfo needs courseInfo from the intent, and initClassList must
    // create classAdapter before checkPermissionsAndInit can lead to a lesson-list result, because
    // that result's observer calls classAdapter directly.
    bindCourseInfo();
    initPlayer();
    initClassList();
    checkPermissionsAndInit();
  }

  /** 课程信息 */
  public void loadClassList() {
    // The lesson-list observer in initView closes the loading dialog opened here.
    showLoadingDialog();
    userViewModel.loadFreeCourseDetail(courseInfo.getId());
  }

  /** 课信息 */
  public void bindCourseInfo() {

    mTvLessonName.setText(courseInfo.getName());
    mTvTeacherName.setVisibility(View.GONE);
    mTvClassTime.setVisibility(View.GONE);
    mLlDownload.setVisibility(View.VISIBLE);
    ImageLoader.loadImage(mSdvCover, courseInfo.getPhoto());
  }


  public void startDanmakuTimer() {
    // The timer restarts on each call, so the earlier subscription is disposed first and only one
    // timer runs at a time.
    if (timerDisposable != null && !timerDisposable.isDisposed()) {
      timerDisposable.dispose();
    }

    // Adds one danmaku straight away; the interval then adds another on each tick.
    showDanmaku();

    // 60 * 1000 = 60,000 ms, which is both the first delay and the period of Observable.interval.
    // Ticks therefore fall 60 s, 120 s, 180 s and so on after this call.
    long delay = 60 * 1000;

    // 与当前 Activity 同步生命周期
    LifecycleBinder.bindUntilDestroy(Observable.interval(delay, TimeUnit.MILLISECONDS)
        .take(Long.MAX_VALUE)
        .map(new Function<Long, Long>() {

          @Override public Long apply(Long aLong) throws Exception {
            return aLong;
          }
        })
        // 工作在子线程
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()), this)
        .subscribe(new Observer<Long>() {
          @Override public void onSubscribe(Disposable d) {
            // Keeps the disposable so that the next call or onDestroy can cancel the timer.
            timerDisposable = d;
          }

          @Override public void onNext(Long aLong) {
            // Because of observeOn(mainThread) above, each tick runs here on the UI thread, where
            // the player view is updated.
            showDanmaku();
          }

          @Override public void onError(Throwable e) {}

          @Override public void onComplete() { }
        });
  }

  public void initDownloader() {
    downloadManager = DownloadManager2.getInstance(getApplicationContext());
    // The Aliyun private service is initialised with the manager's encrypted file path.
    // prepareStorage copies the "encrypt" assets beside AppPaths.ENCRYPTED_FILE_PATH before this
    // method runs.
    PrivateService.initService(getApplicationContext(), downloadManager.getEncryptFilePath());

    // 设置最大同时下载任务数
    downloadManager.setMaxNum(3);
    // The listener holds only a weak reference to this activity, and onDestroy removes it again.
    downloadListener = new DownloadEventListener(this);
    downloadManager.addDownloadCallback(downloadListener);
    // The lesson list is requested last, after downloadManager is set, because its observer hands
    // the result to downloadManager.
    loadClassList();
  }

  private void initPlayer() {
    videoView = findViewById(com.aliyun.vodplayer.R.id.video_view);

    // 保持屏幕常亮
    videoView.setKeepScreenOn(true);

    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
    // 60 * 60 gives 3600 for the cache-time argument and 300 is the cache-size argument; the first
    // argument is false.
    videoView.setPlayingCache(false, savePath, 60 * 60 /*缓存时间 */, 300 /*缓存大小*/);

    // 设置主题
    videoView.setTheme(AliyunVodPlayerView.Theme.Blue);

    // 设置仅在全屏时显示标题
    videoView.setTitleBarCanShowOnlyFull(true);

    // 设置自动播放
    videoView.setAutoPlay(true);

    // Each listener passes events on to this activity. The static ones reach it through a weak
    // reference and drop the event once the activity has been collected.
    videoView.setOnPreparedListener(new PreparedListener(this));
    videoView.setNetConnectedListener(new NetListener(this));
    videoView.setOnCompletionListener(new CompletionListener(this));
    videoView.setOnFirstFrameStartListener(new RenderingStartListener(this));
    videoView.setOnChangeQualityListener(new QualityListener(this));
    videoView.setOnStoppedListener(new StoppedListener(this));
    videoView.setOnPlayerViewClickListener(new PlayerViewClickListener(this));
    videoView.setOrientationChangeListener(new OrientationListener(this));
    videoView.setOnTimeExpiredErrorListener(new TimeExpiredListener(this));

    videoView.setOnShowMoreClickListener(new ShowMoreListener(this));
    videoView.setOnPlayStateBtnClickListener(new PlayStateListener(this));
    videoView.setOnScreenBrightness(new BrightnessListener(this));
    videoView.setOnErrorListener(new ErrorListener(this));

    //初始化亮度。
    videoView.setScreenBrightness(BrightnessDialog.getActivityBrightness(this));


    videoView.enableNativeLog();
  }

  private void initClassList() {
    mRvClass.setNeedRetain(true);
    mRvClass.setHasFixedSize(true);
    mRvClass.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    // tv_empty_tip is the view the list uses when it has no items. initView writes either the
    // server message or the empty-class text into it.
    mRvClass.setEmptyView(findViewById(R.id.tv_empty_tip));
    classAdapter = new ClassForFreeAdapter();
    mRvClass.setAdapter(classAdapter);

    // Tapping a lesson plays it unless it is already selected. Quick repeat taps are dropped.
    classAdapter.setOnItemBtnClickListener(new ClassForFreeAdapter.OnItemBtnClickListener() {
      @Override public void onItemBtnClick(
          int                 position
      ) {
        if (AppUtils.isRepeatedClick()) return;

        if (classAdapter.getSelectedPosition() != position) {
          playClassAt(position);
        }
      }
    });
  }

  public void showSizeDialog() {
    // The dialog is built only on first use, with one row per entry in sizeList. Later calls only
    // show it.
    if (sizeDialog == null) {
      sizeDialog = new AppDialog(this, R.style.customDialogNoTitle);
      View view = getLayoutInflater().inflate(R.layout.view_section_size_dialog, null);
      sizeDialog.setContentView(view);
      Window dialogWindow = sizeDialog.getWindow();
      Objects.requireNonNull(dialogWindow).setWindowAnimations(R.style.dialog_window_anim);
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      dialogWindow.setGravity(Gravity.BOTTOM);
      // Stretches the bottom sheet to the full display width.
      lp.width = getWindowManager().getDefaultDisplay()
          .getWidth(); //设置宽度
      sizeDialog.setCanceledOnTouchOutside(true);
      sizeDialog.onWindowAttributesChanged(lp);
      dialogWindow.setAttributes(lp);

      LinearLayout sizeContainer = view.findViewById(R.id.size_container);
      // Adds one centred text row per size and a 1-pixel divider between rows, so three sizes give
      // three rows and two dividers.
      for (int i = 0; i < sizeList.size(); i++) {
        SizeSelectInfo sizeInfo = sizeList.get(i);
        TextView tempTextView = new TextView(this);
        tempTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        tempTextView.setPadding(AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10));
        tempTextView.setTextSize(16);
        tempTextView.setTextColor(getResources().getColor(R.color.section_size_text_color));
        tempTextView.setGravity(Gravity.CENTER);
        tempTextView.setText(sizeInfo.getSize_name());
        tempTextView.setTag(sizeInfo);
        tempTextView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(
              View                  view
          ) {

            // Choosing a size updates selectedSize, which both single and bulk downloads use. It
            // also refreshes the label and the download list, then closes the picker.
            selectedSize = sizeInfo;
            if (sizeTextView != null) {
              // String.replace swaps every '%' in the download_number text for the size name.
              sizeTextView.setText(getString(R.string.download_number).replace("%", selectedSize.getSize_name()));
            }
            // downloadDialogAdapter exists at this point, because this picker is opened only from
            // the label inside the download dialog.
            downloadDialogAdapter.setSelectedSize(selectedSize);
            downloadDialogAdapter.notifyDataSetChanged();

            sizeDialog.dismiss();
          }
        });
        sizeContainer.addView(tempTextView);

        if (i != sizeList.size() - 1) {
          View divider = new View(this);
          divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
          divider.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
          sizeContainer.addView(divider);
        }
      }
    }
    sizeDialog.show();
  }

  public void showDownloadDialog() {
    // With no lessons there is nothing to offer, so the last lesson-list error text is shown
    // instead.
    if (classAdapter == null || classAdapter.getItemCount() <= 0) { ToastUtils.showMessage(errorMessage);
      return;
    }
    // Everything in this block runs once. Later calls reuse the built dialog, its adapter and its
    // listeners.
    if (downloadDialog == null) {
      downloadDialog = new AppDialog(this, R.style.customDialogNoTitle);
      View view = getLayoutInflater().inflate(R.layout.popup_download, null);
      downloadDialog.setContentView(view);
      Window dialogWindow = downloadDialog.getWindow();
      dialogWindow.setWindowAnimations(R.style.dialog_window_anim);
      WindowManager.LayoutParams lp = Objects.requireNonNull(dialogWindow).getAttributes();
      // The dialog fills the whole window.
      dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      Objects.requireNonNull(downloadDialog.getWindow()).setAttributes(lp);
      // Touches outside do not close the dialog. The back key below closes it and is consumed, so
      // the activity does not also receive it.
      downloadDialog.setCanceledOnTouchOutside(false);
      downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override public boolean onKey(
            DialogInterface     dialogInterface,
            int                 keyCode,
            KeyEvent            keyEvent
        ) {
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            downloadDialog.dismiss();
            return true;
          }
          return false;
        }
      });

      View backView = view.findViewById(com.aliyun.vodplayer.R.id.iv_back);
      backView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(
            View                  view
        ) {
          downloadDialog.dismiss();
        }
      });
      View toManager = view.findViewById(R.id.download_manager);
      toManager.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(
            View                  view
        ) {
          // Opens the download manager screen by its ARouter path and closes this dialog.
          ARouter.getInstance().build("/download/download").navigation();
          downloadDialog.dismiss();
        }
      });

      sizeTextView = view.findViewById(R.id.tv_select_size);
      sizeTextView.setText(getString(R.string.download_number).replace("%", selectedSize.getSize_name()));
      sizeTextView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(
            View                  view
        ) {
          showSizeDialog();
        }
      });
      // With one size or none there is nothing to choose, so the size label is hidden.
      if (sizeList.size() <= 1) {
        sizeTextView.setVisibility(View.GONE);
      } else {
        sizeTextView.setVisibility(View.VISIBLE);
      }

      downloadRecyclerView = view.findViewById(R.id.rv_section);
      downloadRecyclerView.setNeedRetain(true);
      downloadRecyclerView.setHasFixedSize(true);
      downloadRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
      downloadDialogAdapter = new DownloadDialogListForFreeAdapter();
      downloadRecyclerView.setAdapter(downloadDialogAdapter);

      // Tapping a single row queues that lesson at the selected quality, filed under this course
      // as its parent.
      downloadDialogAdapter.setOnItemBtnClickListener(new DownloadDialogListForFreeAdapter.OnItemBtnClickListener() {
        @Override public void onItemBtnClick(
            int                 position
        ) {
          if (AppUtils.isRepeatedClick()) return;
          ClassForFreeInfo info = downloadDialogAdapter.getData().get(position);
          AliyunDownloadMediaInfo mediaInfo = new AliyunDownloadMediaInfo();
          mediaInfo.setVid(info.getAliyun_vodid());
          mediaInfo.setQuality(selectedSize.getSize());
          mediaInfo.setTitle(info.getName());
          mediaInfo.setMParentId(courseInfo.getId());
          mediaInfo.setMParentTitle(courseInfo.getName());
          mediaInfo.setCoverUrl(courseInfo.getPhoto());
          mediaInfo.setMParentCover(courseInfo.getPhoto());
          // New tasks start in the Prepare status.
          mediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
          downloadManager.addTask(mediaInfo);
        }
      });

      // The dialog list is filled from the lesson adapter's data. The download callbacks refill it
      // each time a lesson's flags change.
      downloadDialogAdapter.setData(classAdapter.getData());


      View completeView = view.findViewById(R.id.btn_start);
      completeView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(
            View                  view
        ) {
          // Queues, in one call, every lesson that is neither downloaded nor downloading. With
          // five lessons, two downloaded and one downloading, two tasks are added.
          List<ClassForFreeInfo> data = downloadDialogAdapter.getData();
          // 批量添加 使用ConcurrentLinkedQueue 而不是List
          ConcurrentLinkedQueue<AliyunDownloadMediaInfo> tasks = new ConcurrentLinkedQueue<>();
          for (ClassForFreeInfo info : data) {
            if (info.isDownloaded() || info.isDownloading()) {
              continue;
            }

            AliyunDownloadMediaInfo mediaInfo = new AliyunDownloadMediaInfo();
            mediaInfo.setVid(info.getAliyun_vodid());
            mediaInfo.setQuality(selectedSize.getSize());
            mediaInfo.setTitle(info.getName());
            mediaInfo.setMParentId(courseInfo.getId());
            mediaInfo.setMParentTitle(courseInfo.getName());
            mediaInfo.setCoverUrl(courseInfo.getPhoto());
            mediaInfo.setMParentCover(courseInfo.getPhoto());
            mediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
            tasks.add(mediaInfo);
          }
          downloadManager.addTasks(tasks);
        }
      });
    }
    // 与当前 Activity 同步生命周期
    LifecycleBinder.bindUntilDestroy(Observable.timer(0, TimeUnit.MILLISECONDS)
        .compose(createScheduler()), this)
        .subscribe(new Consumer<Long>() {
          // The dialog is shown from a zero-delay timer, so showing happens asynchronously after
          // this method returns, on the scheduler that createScheduler supplies.
          @Override public void accept(Long aLong) throws Exception {
            downloadDialog.show();
          }
        });
  }

  private void setScreenBrightness(int brightness) {
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // Maps a brightness of 0–255 onto the window's 0.0–1.0 scale; 128 becomes about 0.502.
    lp.screenBrightness = brightness / 255.0f;
    window.setAttributes(lp);
  }

  public void onClick(
      View                  view
  ) {
    // Repeated taps are ignored for every click target below.
    if (AppUtils.isRepeatedClick()) return;
    switch(view.getId()) {
      // Both ids open the download dialog, but only after the downloader is set up. Before that,
      // the permission and storage setup runs again.
      case R.id.aliyun_local_player_iv_more:
      case R.id.aliyun_local_player_ll_download:
        if(downloadManager==null){
          checkPermissionsAndInit();
        }else{
          showDownloadDialog();
        }
        break;
      // The cover starts the first lesson, once the downloader is set up and at least one lesson
      // exists.
      case R.id.aliyun_player_rl_cover:
        if(downloadManager==null){
          checkPermissionsAndInit();
        }else{
          if (classAdapter.getItemCount() > 0) {
            playClassAt(0);
          }
        }

        break;
      case R.id.iv_back:
        // 停止并释放播放器资源
        if (videoView != null) {
          videoView.onDestroy();
          videoView = null;
        }
        finish();
        break;
      default:
        Timber.e("unknown id: %s", view.getId());
        break;
    }
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    // 忽略退格键
    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DEL && videoView != null) {
      return false;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_aliplayer;
  }

  // --- 弹幕功能 ---
  public void showDanmaku() {
    // Nothing is added once the player has been released.
    if (videoView == null) return;
    UserInfo userInfo = UserInfoRepository.getInstance().getUserInfo();
    Random random = new Random();
    int limit = 10;
    // Picks num in the range 0–9, then places num empty lines before the user id.
    int num = random.nextInt(limit); //生成0到9的随机数
    StringBuilder strBuilder = new StringBuilder();
    for (int i = 0; i < num; i++) {
      strBuilder.append("\n");
    }
    strBuilder.append(userInfo.getUserid());
    // With num = 3 the builder holds three newlines and then the user id. split keeps leading
    // empty strings, so this gives four items, three empty and then the id. The id's index
    // therefore ranges from 0 to 9.
    String[] danmus = strBuilder.toString().split("\n");
    videoView.addDanmaku(danmus, getResources().getColor(R.color.color_999999));
  }

  /** 延迟请求存储权限 */
  public void scheduleRetryPermission() {
    // 与当前 Activity 同步生命周期
    LifecycleBinder.bindUntilDestroy(Observable.timer(1000, TimeUnit.MILLISECONDS)
        .compose(createScheduler()), this)
        .subscribe(new Consumer<Long>() {
          // After a 1000 ms delay, requests the missing permissions with code 54, the code that
          // onRequestPermissionsResult handles.
          @Override public void accept(Long aLong) throws Exception {
            requestPermissions(54);
          }
        });
  }

  public void checkPermissionsAndInit() {

    // Both folders are recomputed on each call, so the existence checks below see the current file
    // system.
    mediaDir = new File(AppPaths.DOWNLOAD_DIR);
    parentDir = new File(AppPaths.ENCRYPTED_FILE_PATH).getParentFile();

    // Once permissionsGranted is true this method does nothing, because the permission result has
    // already led into prepareStorage.
    if (!permissionsGranted) {
      // 检查权限，如果已有权限则继续初始化，否则请求权限
      if (PermissionUtils.hasAllPermissions(this,
                                            permissions
      )) {
        // 权限已经有了，继续初始化下载器
        if(mediaDir.exists() && parentDir.exists()){
          // Permission is present and both folders exist, so the downloader starts at once. If a
          // folder is missing, the asset copy runs first.
          initDownloader();
        }else{
          prepareStorage();
        }
      } else {
        // 延迟请求权限
        scheduleRetryPermission();
      }
    }
  }

  /** 复制文件夹 */
  public void prepareStorage(){
    mediaDir = new File(AppPaths.DOWNLOAD_DIR);
    parentDir = new File(AppPaths.ENCRYPTED_FILE_PATH).getParentFile();

    // If both folders already exist, no copy is needed. Otherwise the "encrypt" asset folder is
    // copied into parentDir, and the downloader starts only from the success callback.
    if (mediaDir.exists() && parentDir.exists()) {
      initDownloader();
    } else {
      assetCopier = AssetCopier.getInstance(getApplicationContext());
      // 复制 encrypt 资产到本地文件系统
      assetCopier.copyAssets("encrypt", parentDir.getPath());
      assetCopier.setCallback(new AssetCopier.Callback() {
        @Override public void onSuccess() {
          if (!mediaDir.exists()) {
            mediaDir.mkdirs();
          }
          // The downloader starts only after the copy reports success.
          initDownloader();
        }

        @Override public void onFailed(
            String          msg
        ) {
          // A failed copy leaves the downloader unset, so the page shows a message and closes.
          ToastUtils.showMessage(R.string.init_download_failed);
          finish();
        }
      });
    }
  }

  /** 重新获取视频鉴权信息 */
  private void fetchPlayAuth(
     AliyunDownloadMediaInfo        info
      ) {
    // Cancels any earlier auth request for the same vid, so only the newest reply restarts the
    // download.
    Disposable existingDisposable = downloadDisposables.get(info.getVid());
    if (existingDisposable != null && !existingDisposable.isDisposed()) {
      existingDisposable.dispose();
    }

    RequestTransformer.getInstance()
        .applyRequestPolicy(apiService.getPlayAuth(info.getVid()))
        .subscribe(new ApiObserver<JsonResult<String>>() {
          @Override public void onSubscribed(
              DisposableObserver  disposable
          ) {
            // Stores the request under its vid so that a repeat call or onDestroy can cancel it.
            downloadDisposables.put(info.getVid(), disposable);
          }

          @Override public void onSuccess(
              JsonResult<String>        result
          ) {
            // Skipped if downloadManager is null. Otherwise the task gets a new VidAuth carrying
            // the fresh auth, its vid, title and quality, and startDownload restarts it.
            if (downloadManager != null) {
              VidAuth vidAuth = new VidAuth();
              vidAuth.setPlayAuth(result.data);
              vidAuth.setVid(info.getVid());
              vidAuth.setRegion("cn-shanghai");
              vidAuth.setTitle(info.getTitle());
              vidAuth.setQuality(info.getQuality(), false);
              info.setVidAuth(vidAuth);
              downloadManager.startDownload(info, 0);
            }
          }

          @Override public void onApiError(
              ApiException        apiException
          ) { }
        });
  }

  /** 请求尚未授予的存储权限 */
  public void requestPermissions(
      int                     requestCode
  ) {
    // Collects only the permissions not yet granted and requests those under the given code.
    pendingPermissions.clear();
    for (String permission : permissions) {
      if (!PermissionUtils.hasPermission(this, permission)) {
        pendingPermissions.add(permission);
      }
    }
    String[] requested = pendingPermissions.toArray(new String[0]);
    PermissionUtils.requestPermissions(this, requested, requestCode);
    // When the system says a rationale should be shown, a hint toast is also posted to the main
    // thread.
    if (PermissionUtils.shouldShowRationale(this, requested)) {
      Observable.just(R.string.permission_rationale_hint).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
        @Override public void accept(Integer resId) throws Exception {
          ToastUtils.showMessage(resId);
        }
      });
    }
  }

  /** 显示更多设置面板 */
  private void showMoreDialog(
      AliyunFreePlayerActivity activity
  ) {
    // Each call creates a new dialog that replaces the stored one. onOrientationChanged dismisses
    // that stored dialog when the screen returns to small mode.
    showMoreDialog = new AlivcShowMoreDialog(activity);
    AliyunShowMoreValue moreValue = new AliyunShowMoreValue();
    // The panel starts from the player's current speed and its current volume truncated to an int.
    moreValue.setSpeed(videoView.getCurrentSpeed());
    moreValue.setVolume((int) videoView.getCurrentVolume());
    ShowMoreView showMoreView = new ShowMoreView(activity, moreValue);
    showMoreDialog.setContentView(showMoreView);
    showMoreDialog.show();

    // The download, screen-cast and barrage buttons only close the panel.
    showMoreView.setOnDownloadButtonClickListener(new ShowMoreView.OnDownloadButtonClickListener() {
      @Override public void onDownloadClick() {
        if (AppUtils.isRepeatedClick()) return;
        showMoreDialog.dismiss();
      }
    });

    showMoreView.setOnScreenCastButtonClickListener(new ShowMoreView.OnScreenCastButtonClickListener() {
      @Override public void onScreenCastClick() {
        if (AppUtils.isRepeatedClick()) return;
        showMoreDialog.dismiss();
      }
    });

    showMoreView.setOnBarrageButtonClickListener(new ShowMoreView.OnBarrageButtonClickListener() {
      @Override public void onBarrageClick() {
        if (AppUtils.isRepeatedClick()) return;
        showMoreDialog.dismiss();
      }
    });

    showMoreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
      @Override public void onSpeedChanged(
          RadioGroup          group,
          int                 checkedId
      ) {
        // Maps the checked radio button to a playback speed. Any other id leaves the speed
        // unchanged.
        if (checkedId == com.aliyun.vodplayer.R.id.rb_speed_normal) {
          videoView.changeSpeed(SpeedValue.One);
        } else if (checkedId == com.aliyun.vodplayer.R.id.rb_speed_onequartern) {
          videoView.changeSpeed(SpeedValue.OneQuartern);
        } else if (checkedId == com.aliyun.vodplayer.R.id.rb_speed_onehalf) {
          videoView.changeSpeed(SpeedValue.OneHalf);
        } else if (checkedId == com.aliyun.vodplayer.R.id.rb_speed_twice) {
          videoView.changeSpeed(SpeedValue.Twice);
        }
      }
    });

    if (videoView != null) {
      showMoreView.setBrightness(videoView.getScreenBrightness());
    }

    showMoreView.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
      @Override public void onStart(
          SeekBar             seekBar
      ) { }

      @Override public void onProgress(
          SeekBar             seekBar,
          int                 progress,
          boolean             fromUser
      ) {
        // Applies the slider value to the window and to the player; setScreenBrightness divides it
        // by 255.
        setScreenBrightness(progress);
        if (videoView != null) {
          videoView.setScreenBrightness(progress);
        }
      }

      @Override public void onStop(
          SeekBar             seekBar
      ) { }
    });

    if (videoView != null) {
      showMoreView.setVoiceVolume(videoView.getCurrentVolume());
    }
    showMoreView.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
      @Override public void onStart(
          SeekBar             seekBar
      ) { }

      @Override public void onProgress(
          SeekBar             seekBar,
          int                 progress,
          boolean             fromUser
      ) {
        // Divides the slider value by 100 to get the player volume, so 50 becomes 0.5.
        videoView.setCurrentVolume(progress / 100f);
      }

      @Override public void onStop(
          SeekBar             seekBar
      ) { }
    });
  }

  /** 根据屏幕方向更新布局 */
  private void updateOrientationLayout() {
    // Does nothing once the player has been released.
    if (videoView != null) {
      int orientation = getResources().getConfiguration().orientation;

      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        // --- 竖屏模式 ---
        // 清除全屏标志，显示状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // View.VISIBLE equals 0, the same value as SYSTEM_UI_FLAG_VISIBLE, so this clears every
        // system UI flag set in landscape.
        videoView.setSystemUiVisibility(View.VISIBLE);
        mClTopBar.setVisibility(View.VISIBLE);
        // The player's layout params are edited in place. In portrait the height is width × 9 /
        // 16, so a screen 1080 pixels wide gives 607 after truncation.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)videoView.getLayoutParams();
        // 设置高度为16:9比例
        layoutParams.height = (int)(ScreenUtils.getWidth(this) * 9f / 16);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;


      } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // --- 横屏模式 ---
        // 设置全屏标志，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the status and navigation bars and keeps them hidden in sticky immersive mode,
        // while the player fills the screen.
        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        mClTopBar.setVisibility(View.GONE);
        // 设置高度和宽度为匹配父布局，使播放器全屏显示
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)videoView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      }
    }
  }

  private void onPlaybackCompleted() {
    // When a lesson ends, the next lesson in the list starts.
    playNext();
  }

  private void handleNetDisconnected() {
    // Records the lost connection, so playNext stops advancing until onNetReconnected resets the
    // status.
    errorInfo = ErrorInfo.UnConnectInternet;
    if (downloadManager != null) {
      // Takes a snapshot of all downloads so onNetReconnected can later count the stopped ones.
      // Every download is then stopped.
      downloadList = new ArrayList<>(downloadManager.getAllDownloads());
    }

    if (downloadList != null && downloadList.size() > 0) {
      downloadManager.stopDownloads(downloadManager.getAllDownloads());
    }
  }

  private void onNetReconnected(
      boolean                 isReconnected
  ) {
    // The status is reset on every reconnect callback, even when isReconnected is false.
    errorInfo = ErrorInfo.Normal;
    if (isReconnected) {
      if (downloadList != null && downloadList.size() > 0) {
        // Counts snapshot entries whose status is Stop. Any count above zero gives one toast
        // asking the user to restart downloads by hand; nothing here resumes them.
        int needResume = 0;
        for (AliyunDownloadMediaInfo info : downloadList) {
          if (info.getStatus() == AliyunDownloadMediaInfo.Status.Stop) {
            needResume++;
          }
        }
        if (needResume > 0) {
          ToastUtils.showMessage("网络恢复, 请手动开启下载任务...");
        }
      }

      // Reloads the lessons only if the list is still empty and the downloader is set up.
      if (downloadManager != null && classAdapter != null && classAdapter.getItemCount() == 0) {
        loadClassList();
      }
    }
  }

  private void setPlayAuth(
      String                  data
  ) {
    // Hides the cover, then builds the player auth. Vid, title, region and the "LD" quality are
    // added only when a lesson is selected, and playClassAt selects one before it requests auth.
    mRlCover.setVisibility(View.GONE);
    VidAuth vidAuth = new VidAuth();
    vidAuth.setPlayAuth(data);
    int selectedPosition = classAdapter.getSelectedPosition();
    if (selectedPosition != -1) {
      ClassForFreeInfo classInfo = classAdapter.getData().get(selectedPosition);

      vidAuth.setTitle(classInfo.getName());
      vidAuth.setVid(classInfo.getAliyun_vodid());
      vidAuth.setRegion("cn-shanghai");
      vidAuth.setQuality("LD", false);
    }
    videoView.setAuthInfo(vidAuth);
    // The danmaku timer starts one second after the source is set.
    mRlCover.postDelayed(new Runnable() {
      @Override public void run() {
        startDanmakuTimer();
      }
    }, 1000);
  }

  public void playVid(
      String                  vid
  ) {
    showLoadingDialog();
    userViewModel.loadPlayAuth(vid);
  }

  public void setClassList(
      List<ClassForFreeInfo> data
  ) {

    // Ignored before initClassList creates the adapter.
    if (classAdapter != null) {
      classAdapter.setData(data);
    }
  }

  /** 播放下一个 */
  private void playNext() {
    if (errorInfo == ErrorInfo.UnConnectInternet) {
      // While offline, the player shows an error tip instead of loading the next lesson.
      videoView.showErrorTipView(4014, "-1", "当前网络不可用");
      return;
    }
    //播放下一个
    if (classAdapter.getSelectedPosition() != classAdapter.getItemCount() - 1) {
      int position = classAdapter.getSelectedPosition() + 1;

      playClassAt(position);
    }

  }

  /** 重播当前 */
  private void replayCurrent() {
    // Used when auth time expires. For a lesson that is not downloaded, playClassAt requests fresh
    // play auth.
    playClassAt(classAdapter.getSelectedPosition());
  }

  /** 播放指定位置的课时 */
  private void playClassAt(int position) {
    // Marks the lesson as selected first, because setPlayAuth reads the selected position when the
    // auth reply arrives.
    classAdapter.setSelectedPosition(position);
    classAdapter.notifyDataSetChanged();
    ClassForFreeInfo classInfo = classAdapter.getData().get(position);
    // A downloaded lesson plays from its saved path with no network request. Otherwise play auth
    // is fetched by vid.
    if (classInfo.isDownloaded()) {

      playLocal(classInfo.getSavepath(), classInfo.getName());
    } else {
      showLoadingDialog();
      playVid(classAdapter.getData().get(classAdapter.getSelectedPosition()).getAliyun_vodid());
    }
  }

  private void playLocal(
      String                  url,
      String                  title
  ) {
    mRlCover.setVisibility(View.GONE);

    UrlSource urlSource = new UrlSource();
    urlSource.setUri(url);
    urlSource.setTitle(title);
    // The local file is passed to the player as a URL source.
    videoView.setLocalSource(urlSource);
    mRlCover.postDelayed(new Runnable() {
      @Override public void run() {
        startDanmakuTimer();
      }
    }, 1000);
  }

  private void onPlayButtonClick(
      int                     playState
  ) { }

  void onQualityChangeFail(
      int code, String msg
  ) { }

  private void logError(
      com.aliyun.player.bean.ErrorInfo info
  ) {
    int code = info.getCode()
        .getValue();
    int value = ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.getValue();
  }

  public void onDownloadReset(
      AliyunDownloadMediaInfo info
  ) {
    // Clears the download flags and saved path of every lesson whose vid matches the removed task,
    // then refreshes both lists.
    if (classAdapter != null) {
      for (ClassForFreeInfo classInfo : classAdapter.getData()) {
        if (classInfo.getAliyun_vodid()
            .equals(info.getVid())) {

          classInfo.setDownloading(false);
          classInfo.setDownloaded(false);
          classInfo.setSavepath(null);
          classAdapter.notifyDataSetChanged();
          if (downloadDialogAdapter != null) {
            downloadDialogAdapter.setData(classAdapter.getData());
            downloadDialogAdapter.notifyDataSetChanged();
          }
        }
      }
    }

  }

  public void onDownloadStart(
      AliyunDownloadMediaInfo info
  ) {
    // Called for both the wait and the start events. Each matching lesson is marked as downloading
    // in both lists.
    if (classAdapter != null) {
      for (ClassForFreeInfo classInfo : classAdapter.getData()) {
        if (classInfo.getAliyun_vodid()
            .equals(info.getVid())) {

          classInfo.setDownloading(true);
          classAdapter.notifyDataSetChanged();
          if (downloadDialogAdapter != null) {
            downloadDialogAdapter.setData(classAdapter.getData());
            downloadDialogAdapter.notifyDataSetChanged();
          }
        }
      }
    }
  }

  public void onDownloadFinished(
      AliyunDownloadMediaInfo info
  ) {
    // Stores the saved path, so from then on playClassAt plays the lesson from the local file.
    if (classAdapter != null) {
      for (ClassForFreeInfo classInfo : classAdapter.getData()) {
        if (classInfo.getAliyun_vodid()
            .equals(info.getVid())) {

          classInfo.setDownloaded(true);
          classInfo.setSavepath(info.getSavePath());
          classAdapter.notifyDataSetChanged();
          if (downloadDialogAdapter != null) {
            downloadDialogAdapter.setData(classAdapter.getData());
            downloadDialogAdapter.notifyDataSetChanged();
          }
        }
      }
    }
  }

  private void onPlayerPrepared() {
  }

  private void onStopped() {
  }

  private void onOrientationChanged(
      boolean                 isFullScreen,
      AliyunScreenMode        mode
  ) {
    // Returning to small-screen mode closes the more-settings panel if one was opened.
    if (showMoreDialog != null && mode == AliyunScreenMode.Small) {
      showMoreDialog.dismiss();
    }
  }

  private void onQualityChanged(
      String                  quality
  ) { }

  /**
   * Applies the brightness reported by the player view to the window and to the player.
   */
  private static class BrightnessListener implements AliyunVodPlayerView.OnScreenBrightnessListener {


    private WeakReference<AliyunFreePlayerActivity> activityRef;

    public BrightnessListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onScreenBrightness(int brightness) {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.setScreenBrightness(brightness);
        if (activity.videoView != null) {
          activity.videoView.setScreenBrightness(brightness);
        }
      }
    }
  }



  /**
   * An expired-time error replays the current lesson, which fetches new play auth unless the
   * lesson is downloaded.
   */
  public static class TimeExpiredListener implements AliyunVodPlayerView.OnTimeExpiredErrorListener {

    WeakReference<AliyunFreePlayerActivity> activityRef;

    public TimeExpiredListener(
        AliyunFreePlayerActivity              activity
    ) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override public void onTimeExpiredError() {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.replayCurrent();
      }

    }
  }

  /**
   * Passes player errors to logError.
   */
  private static class ErrorListener implements IPlayer.OnErrorListener {

    private WeakReference<AliyunFreePlayerActivity> activityRef;

    public ErrorListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onError(com.aliyun.player.bean.ErrorInfo errorInfo){
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.logError(errorInfo);
      }
    }
  }

  /**
   * Opens the more-settings panel and ignores repeated taps.
   */
  private static class ShowMoreListener implements ControlView.OnShowMoreClickListener {

    WeakReference<AliyunFreePlayerActivity> activityRef;

    ShowMoreListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void showMore() {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        if (AppUtils.isRepeatedClick()) {
          return;
        }
        activity.showMoreDialog(activity);
      }
    }
  }

  private static class PlayStateListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener {


    WeakReference<AliyunFreePlayerActivity> activityRef;

    PlayStateListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPlayBtnClick(int playerState) {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.onPlayButtonClick(playerState);
      }
    }
  }

  /**
   * Passes DownloadManager2 callbacks on to the activity. Progress and stop events are not
   * handled.
   */
  private static class DownloadEventListener implements DownloadCallback {

    private WeakReference<AliyunFreePlayerActivity> activityRef;

    public DownloadEventListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Queued tasks are shown as downloading, the same as started tasks.
     */
    @Override public void onWait(
        AliyunDownloadMediaInfo info
    ) {

      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.onDownloadStart(info);
      }
    }

    @Override public void onFileProgress(
        AliyunDownloadMediaInfo info,
        int                     percent
    ) {
    }

    @Override public void onStop(
        AliyunDownloadMediaInfo info
    ) {
    }

    @Override public void onCompleted(
        AliyunDownloadMediaInfo info
    ) {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        // Takes the activity's monitor around the finish update. No other code shown here locks
        // the activity.
        synchronized (activity) {
          activity.onDownloadFinished(info);
        }
      }
    }

    @Override public void onError(
        AliyunDownloadMediaInfo info,
        ErrorCode               errorCode,
        String                  errorMsg,
        String                  requestId
    ) {


      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        // 鉴权过期时重新获取鉴权信息
        if (errorCode.getValue() == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.getValue()) {
          activity.fetchPlayAuth(info);

        }
        // The error text is shown as a toast and logged on the main thread, whatever thread the
        // callback arrived on.
        Observable.just(errorMsg).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
          @Override public void accept(String s) throws Exception {
            ToastUtils.showMessage(s);
            Log.d("donwloadOnError", s);
          }
        });
      }
    }

    @Override public void onRemoved(
        AliyunDownloadMediaInfo info
    ) {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        // A removed task resets the matching lessons to not downloaded.
        activity.onDownloadReset(info);
      }
    }

    @Override public void onStart(
        AliyunDownloadMediaInfo info
    ) {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.onDownloadStart(info);
      }
    }

    @Override public void onProgressUpdate(
        AliyunDownloadMediaInfo info,
        int                     percent
    ) { }
  }

  private static class CompletionListener implements IPlayer.OnCompletionListener {

    private WeakReference<AliyunFreePlayerActivity> activityRef;

    public CompletionListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCompletion() {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.onPlaybackCompleted();
      }
    }
  }

  private static class OrientationListener implements AliyunVodPlayerView.OnOrientationChangeListener {

    private final WeakReference<AliyunFreePlayerActivity> activityRef;

    public OrientationListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void orientationChange(
        boolean                           isFullScreen,
        AliyunScreenMode                  screenMode
    ) {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        // Entering full screen closes the download dialog before the screen-mode change is passed
        // on.
        if (isFullScreen && screenMode == AliyunScreenMode.Full) {

          activity.dismissDownloadDialog();
        }
        activity.onOrientationChanged(isFullScreen, screenMode);
      }
    }
  }

  /**
   * Passes network loss and reconnection on to the activity's download and playback handling.
   */
  private class NetListener implements AliyunVodPlayerView.NetConnectedListener {

    WeakReference<AliyunFreePlayerActivity> activityRef;

    public NetListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onReNetConnected(
        boolean                           isReconnect
    ) {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.onNetReconnected(isReconnect);
      }
    }

    @Override
    public void onNetUnConnected() {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.handleNetDisconnected();
      }
    }
  }

  private static class QualityListener implements OnChangeQualityListener {
    private WeakReference<AliyunFreePlayerActivity> activityRef;

    public QualityListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onChangeQualityFail(int code, String msg) {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.onQualityChangeFail(code, msg);
      }
    }

    @Override
    public void onChangeQualitySuccess(String finalQuality) {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.onQualityChanged(finalQuality);
      }
    }
  }

  private static class StoppedListener implements OnStoppedListener {
    private WeakReference<AliyunFreePlayerActivity> activityRef;

    public StoppedListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onStop() {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.onStopped();
      }
    }
  }

  /**
   * Ignores the screen mode and view type; only the repeated-click check runs.
   */
  private class PlayerViewClickListener implements AliyunVodPlayerView.OnPlayerViewClickListener {

    public PlayerViewClickListener(AliyunFreePlayerActivity activity) {
    }

    @Override
    public void onClick(
        AliyunScreenMode                  screenMode,
        AliyunVodPlayerView.PlayViewType  viewType
    ) {
      if (AppUtils.isRepeatedClick()) {
        return;
      }
    }
  }

  private static class PreparedListener implements IPlayer.OnPreparedListener {
    private WeakReference<AliyunFreePlayerActivity> activityRef;

    public PreparedListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPrepared() {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.onPlayerPrepared();
      }
    }
  }

  /**
   * When the first frame renders, the player's debug timings are read.
   */
  private static class RenderingStartListener implements IPlayer.OnRenderingStartListener {
    private WeakReference<AliyunFreePlayerActivity> activityRef;

    public RenderingStartListener(AliyunFreePlayerActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onRenderingStart() {
      AliyunFreePlayerActivity activity = activityRef.get();
      if (activity != null) {
        activity.logDebugInfo();
      }
    }
  }

  /**
   * Parses the create_player, open-url, find-stream and open-stream timings when they are present.
   * Double.parseDouble throws NumberFormatException if a value is not numeric.
   */
  private void logDebugInfo() {
    if (videoView != null) {
      Map<String, String> debugInfo = videoView.getAllDebugInfo();
      // Returns at once if the player has no debug info.
      if (debugInfo == null) return;
      double createPts = 0;
      if (debugInfo.get("create_player") != null) {
        String times = debugInfo.get("create_player");
        createPts = Double.parseDouble(times);
      }

      if (debugInfo.get("open-url") != null) {
        String times = debugInfo.get("open-url");
        double openPts = Double.parseDouble(times);
      }

      if (debugInfo.get("find-stream") != null) {
        String times = debugInfo.get("find-stream");
        double findPts = Double.parseDouble(times);
      }

      if (debugInfo.get("open-stream") != null) {
        String times = debugInfo.get("open-stream");
        double openstPts = Double.parseDouble(times);
      }

    }
  }

  @Override public boolean onKeyDown(
      int                 keyCode,
      KeyEvent            event
  ) {
    // If the player reports the key as unhandled, this returns false and skips the activity's
    // default handling. Otherwise the default handling runs.
    if (videoView != null && !videoView.onKeyDown(keyCode, event)) {
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void dismissDownloadDialog() {
    if (downloadDialog != null) {
      downloadDialog.dismiss();
    }
  }

  @Override public void onBackPressed() {

    // Releases the player before the default back handling finishes the activity, so onDestroy
    // finds the field null.
    if (videoView != null) {

      videoView.onDestroy();
      videoView = null;
    }
    super.onBackPressed();
  }
}
