/*
 * Runs the main screen: a bottom navigation bar that switches between a course page and a profile
 * page, plus version checking and download setup. onCreate sends a user with no session user id to
 * AppUtils.checkLogin. Otherwise it wires the bar, selects the courses item (which shows
 * MyCourseFragment through the listener) and prepares the shared download manager. onResume asks
 * VersionViewModel for version info at a rate set by two config entries. The observer registered
 * in initView then flags HomeViewModel and shows the update dialog when a newer version code
 * arrives, and EventBus messages can switch tabs from elsewhere.
 */
package com.solnorel.procg.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.aliyun.private_service.PrivateService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.repository.ConfigInfoRepository;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.VersionInfo;
import com.solnorel.procg.event.EventMessage;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.ui.aliyun.c.DownloadManager2;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.ui.base.BaseFragment;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.VersionViewModel;
import com.solnorel.procg.views.AppDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

@Route(path = "/home/main")
public class MainActivity extends BaseActivity {

    /**
     * Bound from R.id.bn_bottom by MainActivity_ViewBinding, and initMainContent uses it right
     * after super.onCreate, so the binding has to be in place by the time super.onCreate returns.
     */
    BottomNavigationView mBnBottom;

    MyCourseFragment courseFragment;
    ProfileFragment profileFragment;
    /**
     * The page now shown. It is null until the first switchFragment call and is compared by
     * identity so that reselecting the same page does nothing.
     */
    BaseFragment currentFragment;

    VersionViewModel versionViewModel;

    HomeViewModel homeViewModel;

    /**
     * Set only in initDownloadService, so it stays null when no user id is present; onDestroy
     * checks for that.
     */
    private DownloadManager2 downloadManager;

    private void initMainContent() {
        // A null or empty user id means no session, so the navigation is never wired and no page
        // is added.
        if (TextUtils.isEmpty(SessionHolder.getUserId())) {
            AppUtils.checkLogin();
        } else {
            setupBottomNavigation();
            // Selecting the item fires the listener installed just above, so setupBottomNavigation
            // must run first or the courses page would not appear.
            mBnBottom.setSelectedItemId(R.id.menu_courses);
            initDownloadService();
        }
    }

    public void initDownloadService() {
        downloadManager = DownloadManager2.getInstance(AppApplication.getAppContext());
        // The encrypt file path comes from the manager, so the manager has to be obtained before
        // the service is initialised with it.
        PrivateService.initService(AppApplication.getAppContext(), downloadManager.getEncryptFilePath());

        // Set how many tasks can download simultaneously.
        downloadManager.setMaxNum(3);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced, because super.onBackPressed is never called.
        AppUtils.handleBackPress();
    }

    public void onClick(View view) {
        // A click judged too close to the previous one is dropped before any dispatch.
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        switch (view.getId()) {
            default:
                Timber.e("unknown id: %s", view.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainContent();
    }

    /**
     * 112 and 113 come from the /home/my_course and /home/profile routes and switch to that tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.type == 112) {
            mBnBottom.setSelectedItemId(R.id.menu_courses);
        } else if (event.type == 113) {
            mBnBottom.setSelectedItemId(R.id.menu_profile);
        }
    }

    @Override
    protected void onDestroy() {
        if (downloadManager != null) {
            // Every download is stopped before the manager is released, and all of this happens
            // before super.onDestroy.
            downloadManager.stopDownloads(downloadManager.getAllDownloads());
            downloadManager.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Entry 2 is parsed as a time in milliseconds and compared with the current time, and
        // entry 1 is compared as a version code. If either entry is missing, checkVersion runs on
        // every resume.
        if (ConfigInfoRepository.getInstance().getByTypeId(2) != null && ConfigInfoRepository.getInstance().getByTypeId(1) != null) {
            // When the stored code is not above the installed one, the check repeats only after
            // more than 3,600,000 ms. Example: stored 20, installed 20 and entry 2 two hours old
            // gives 7,200,000 > 3,600,000, so checkVersion runs; thirty minutes old does not.
            if (Integer.valueOf(ConfigInfoRepository.getInstance().getByTypeId(1).getContent()) <= AppUtils.getVersionCode(MainActivity.this) && AppUtils.getCurrentTimeMillis() - Long.valueOf(ConfigInfoRepository.getInstance().getByTypeId(2).getContent()) > 1 * 60 * 60 * 1000) {
                checkVersion();
            } else if (Integer.valueOf(ConfigInfoRepository.getInstance().getByTypeId(1).getContent()) > AppUtils.getVersionCode(MainActivity.this) && AppUtils.getCurrentTimeMillis() - Long.valueOf(ConfigInfoRepository.getInstance().getByTypeId(2).getContent()) > 15 * 60 * 1000) {
                // Reached when the stored code exceeds the installed one, where the wait drops to
                // 900,000 ms so a known newer version is rechecked sooner. Example: stored 21,
                // installed 20 and 20 minutes elapsed gives 1,200,000 > 900,000.
                checkVersion();
            }
        } else {
            checkVersion();
        }
    }

    @Override
    public void initView() {
        versionViewModel = getViewModel(VersionViewModel.class);
        homeViewModel = getViewModel(HomeViewModel.class);

        // The observer is bound to this activity's lifecycle, so results from loadVersion are
        // delivered only while it is at least started.
        versionViewModel.getVersionInfo().observe(this, new Observer<JsonResult<VersionInfo>>() {
            @Override
            public void onChanged(JsonResult<VersionInfo> versionInfoJsonResult) {
                // Only status 1 with a numeric android version code above the installed one leads
                // to the flag and the dialog. The flag is only ever set to true here, never back
                // to false.
                if (versionInfoJsonResult.status == 1) {
                    if (versionInfoJsonResult.data != null && versionInfoJsonResult.data.getAndroid_version_code() != null && Integer.valueOf(versionInfoJsonResult.data.getAndroid_version_code()) > AppUtils.getVersionCode(MainActivity.this)) {
                        homeViewModel.setUpdateAvailable(true);
                        showUpdateDialog(versionInfoJsonResult.data);
                    }
                }
                // Called for every result whatever its status, so the loading dialog is hidden
                // even when no update is shown.
                hideLoadingDialog();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onEventReload() {

    }

    public void showCourseFragment() {
        // Each page is built once and reused, so switchFragment shows the existing instance
        // instead of adding a second copy.
        if (courseFragment == null) {
            courseFragment = new MyCourseFragment();
        }
        switchFragment(courseFragment);
    }

    public void showProfileFragment() {
        if (profileFragment == null) {
            profileFragment = new ProfileFragment();
        }
        switchFragment(profileFragment);
    }

    public void checkVersion() {
        // Only starts the load; the outcome arrives through the observer registered in initView.
        versionViewModel.loadVersion();
    }

    public void setupBottomNavigation() {
        mBnBottom.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_courses:
                        showCourseFragment();
                        break;

                    case R.id.menu_profile:
                        showProfileFragment();
                        break;
                }
                // Returning true for every item, including ids no case handles, marks the tapped
                // item as selected.
                return true;
            }
        });
    }

    /**
     * Selecting the current page again does nothing. Otherwise the current page is hidden, and the
     * new one is reused when isAdded() holds or added into layout_fragment under its getPageName() tag.
     * The transaction is then committed.
     */
    public void switchFragment(BaseFragment fragment) {
        if (fragment != currentFragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.layout_fragment, fragment, fragment.getPageName());
            }
            transaction.commit();
            // Runs the commit at once, so isAdded() already holds for this fragment on the next
            // switch and the hints below reach fragments whose transaction is applied.
            fragmentManager.executePendingTransactions();
            if (currentFragment != null) {
                // The old page is told it is hidden before the new one is told it is visible, so
                // their hint callbacks run in that order.
                currentFragment.setUserVisibleHint(false);
            }
            fragment.setUserVisibleHint(true);
            currentFragment = fragment;
        }
    }

    private void showUpdateDialog(VersionInfo info) {
        final AppDialog dialog = new AppDialog(this, R.style.CommonDialogStyle);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_version_update, null);
        dialog.setContentView(dialogView);
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogstyle); //设置窗口弹出动画
        Display display = getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        final android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参值
        // The dialog is 80% of the display width; a 1080-pixel display gives (int) 864.0 = 864.
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);

        TextView mTvTitle = dialogView.findViewById(com.aliyun.vodplayer.R.id.tv_title);
        TextView mTvContent = dialogView.findViewById(R.id.tv_content);
        Button mBtnInstall = dialogView.findViewById(R.id.btn_cancel);
        Button mBtnDownload = dialogView.findViewById(R.id.btn_confirm);
        ImageView mIvClose = dialogView.findViewById(R.id.iv_close);

        String androidVersionName = info.getAndroid_version_name();
        String updateInfo = info.getContent();
        // Nulls become empty strings because concatenating null into the HTML below would print
        // the text "null".
        if (androidVersionName == null) {
            androidVersionName = "";
        }
        if (updateInfo == null) {
            updateInfo = "";
        }
        // The current and new version names appear in a larger font, then the tip and the update
        // notes. The notes pass through Html.fromHtml, so any markup in them is rendered.
        mTvContent.setText(Html.fromHtml("<font><big>" + getString(R.string.version_current) + AppUtils.getVersionName(MainActivity.this) +
                "<br>" + getString(R.string.version_new) + androidVersionName + "<br><br>" +
                "</big></font>" + getString(R.string.version_update_tip) + "<br>" + updateInfo));
        mBtnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isRepeatedClick()) {
                    return;
                }
                // The button bound to btn_cancel opens the android_uplink value from the version
                // info, then closes the dialog.
                AppUtils.openUrl(MainActivity.this, info.getAndroid_uplink());
                dialog.dismiss();
            }
        });
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isRepeatedClick()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0+
                    // From API 26 an app needs its own permission to install unknown APKs, so the
                    // permission is checked before any download starts.
                    boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (!haveInstallPermission) { // 没有安装未知来源应用安装权限
                        ToastUtils.showMessageRes(R.string.new_alarm);

                        // 打开未知来源应用安装权限设置界面引导用户开启
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The dialog stays open on this path, so after granting the permission the
                        // user can tap the button again to download.
                        startActivity(intent);
                    } else {
                        AppUtils.downloadApk(MainActivity.this, info.getAndroid_download());
                        dialog.dismiss();
                    }
                } else {
                    // Below API 26 there is no per-app install permission, so the APK download
                    // starts at once and the dialog closes.
                    AppUtils.downloadApk(MainActivity.this, info.getAndroid_download());
                    dialog.dismiss();
                }
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isRepeatedClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
