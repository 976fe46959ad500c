/*
 * Shows the signed-in user's avatar and name, a new-version marker, and menu rows that either open
 * other screens or start a version check. The avatar, name and marker are filled from the user and
 * config repositories in initView, and again on refresh or secondary events. Tapping the update
 * row shows the activity loading indicator and asks VersionViewModel for version info. Its
 * observer hides the indicator, toggles the marker and, when the server's version code is newer
 * than the installed one, opens an update dialog. An activity-scoped HomeViewModel flag can also
 * show or hide the marker.
 */
package com.solnorel.procg.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.vodplayer.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.repository.ConfigInfoRepository;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.db.entity.VersionInfo;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.ui.base.BaseFragment;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.VersionViewModel;
import com.solnorel.procg.views.AppDialog;

import timber.log.Timber;

public class ProfileFragment extends BaseFragment {

    SimpleDraweeView mSdvHead;
    TextView mTvName;

    ImageView mIvNewTip;

    /**
     * Fragment-scoped; its version result drives the marker and the update dialog.
     */
    VersionViewModel versionViewModel;
    /**
     * Obtained from the activity, so other fragments of the same activity share the update flag
     * this fragment observes.
     */
    HomeViewModel homeViewModel;

    public ProfileFragment() {
        setLifecycleEnabled(true);
    }

    @Override
    public String getPageName() {
        return "ProfileFragment";
    }

    /**
     * Shows the loading indicator before the request; the version observer in initViewModel hides
     * it again on both success and failure.
     */
    public void reloadData() {
        showActivityLoading();
        versionViewModel.loadVersion();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when BaseFragment's onCreate
        // runs.
        setLifecycleEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewModel() {
        versionViewModel = getFragmentViewModel(VersionViewModel.class);
        homeViewModel = getActivityViewModel(HomeViewModel.class);

        versionViewModel.getVersionInfo().observe(this, new Observer<JsonResult<VersionInfo>>() {
            @Override
            public void onChanged(JsonResult<VersionInfo> result) {
                // Status 1 marks success; any other status only toasts the server message. The
                // marker is hidden first, so a stale tip disappears when no newer version is
                // found.
                if (result.status == 1) {
                    mIvNewTip.setVisibility(View.GONE);
                    if (result.data != null && result.data.getAndroid_version_code() != null) {
                        // The server code is parsed as a decimal integer, and a non-numeric string
                        // makes Integer.valueOf throw. For example, server "105" against installed
                        // 104 opens the dialog, while 104 or lower shows the up-to-date toast with
                        // the current version name.
                        if (Integer.valueOf(result.data.getAndroid_version_code()) > AppUtils.getVersionCode(AppApplication.getAppContext())) {
                            showUpdateDialog(result.data);
                            mIvNewTip.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showMessage(getString(R.string.solnorel_latest_version) + AppUtils.getVersionName(getActivity()));
                        }
                    }
                } else {
                    ToastUtils.showMessage(result.message);
                }

                // Runs on every result. That includes a success with null data or a null version
                // code, where neither the dialog nor the toast appears.
                hideActivityLoading();

            }
        });

        homeViewModel.getUpdateAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The Boolean is unboxed, so the flag must never be posted as null.
                mIvNewTip.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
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
    public void onSecondaryEvent() {
        updateProfileInfo();
    }

    @Override
    public void onRefreshEvent() {
        updateProfileInfo();
    }

    /**
     * Same steps as initView, repeated for refresh and secondary events; it requires a non-null
     * stored UserInfo.
     */
    public void updateProfileInfo() {
        UserInfo userInfo = UserInfoRepository.getInstance().getUserInfo();
        ImageLoader.loadImage(mSdvHead, userInfo.getFaceurl());
        mTvName.setText(userInfo.getUsername());

        // The config entry of type 1 holds a version code as text. This path only ever turns the
        // marker on, so it stays visible until the version observer or the update flag hides it.
        if (ConfigInfoRepository.getInstance().getByTypeId(1) != null) {
            if (Integer.valueOf(ConfigInfoRepository.getInstance().getByTypeId(1).getContent()) > AppUtils.getVersionCode(AppApplication.getAppContext())) {
                mIvNewTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(LayoutInflater inflater) {
        UserInfo userInfo = UserInfoRepository.getInstance().getUserInfo();
        ImageLoader.loadImage(mSdvHead, userInfo.getFaceurl());
        mTvName.setText(userInfo.getUsername());

        if (ConfigInfoRepository.getInstance().getByTypeId(1) != null) {
            if (Integer.valueOf(ConfigInfoRepository.getInstance().getByTypeId(1).getContent()) > AppUtils.getVersionCode(AppApplication.getAppContext())) {
                mIvNewTip.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClick(View view) {
        // Drops taps that AppUtils treats as repeats; the binding's debouncing listener has
        // already filtered some before this method is reached.
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_change_profile:
                ARouter.getInstance().build("/account/change_profile").navigation();
                break;
            case R.id.ll_customer_service:
                ARouter.getInstance().build("/function/customer_service").navigation();
                break;
            case R.id.ll_about_us:
                ARouter.getInstance().build("/function/about_us").navigation();
                break;
            case R.id.ll_how_to_buy_class:
                ARouter.getInstance().build("/function/how_to_buy_class").navigation();
                break;
            case R.id.ll_update:
                // Starts a manual version check instead of navigating.
                reloadData();
                break;
            case R.id.ll_account_security:
                ARouter.getInstance().build("/account/account_security").navigation();
                break;
            case R.id.tv_logout:
                AppUtils.checkLogin();
                break;
            default:
                // Only the ids wired in ProfileFragment_ViewBinding reach this switch, so an
                // unexpected id is just logged.
                Timber.e("unknown id: %s", view.getId());
        }
    }

    /**
     * Builds and shows a bottom-animated update dialog for versionInfo. Outside touches are
     * ignored, so it closes only through its three controls.
     */
    private void showUpdateDialog(final VersionInfo versionInfo) {
        final AppDialog dialog = new AppDialog(getActivity(), R.style.MaterialDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_update_version, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);

        Display d = getActivity().getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is 80% of the default display width, truncated: a 1080-pixel-wide display gives
        // 864.
        attributes.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(false);

        TextView textView = view.findViewById(R.id.tv_dialog_version);
        Button btnUplink = view.findViewById(R.id.btn_enter);
        Button btnUpdate = view.findViewById(R.id.btn_update);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        String name = versionInfo.getAndroid_version_name();
        String content = versionInfo.getContent();
        // A null name or content becomes empty, so the HTML text never shows "null".
        name = name == null ? "" : name;
        content = content == null ? "" : content;
        textView.setText(Html.fromHtml("<font><big>"
                + getString(R.string.dialog_version_sname)
                + AppUtils.getVersionName(getActivity())
                + "<br>"
                + getString(R.string.dialog_version_newver)
                + name
                + "<br><br></big></font>"
                + getString(R.string.update_content)
                + "<br>"
                + content));

        btnUplink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isRepeatedClick()) {
                    return;
                }

                // Opens the version's link and closes the dialog.
                AppUtils.openUrl(getActivity(), versionInfo.getAndroid_uplink());
                dialog.dismiss();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isRepeatedClick()) {
                    return;
                }
                // From Android O the app needs its own permission to install packages before a
                // downloaded APK can be installed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //Android O
                    boolean hasInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission) {  //没有打开允许安装未知来源应用的开关，先打开再更新
                        ToastUtils.showMessageRes(R.string.download_install_permissions_tip);
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The dialog stays open, so the user can press update again after granting
                        // the permission in Settings.
                        startActivity(intent);
                    } else {
                        AppUtils.downloadApk(getActivity(), versionInfo.getAndroid_download());
                        dialog.dismiss();
                    }
                } else {
                    // Below Android O, no per-app install permission is checked before
                    // downloading.
                    AppUtils.downloadApk(getActivity(), versionInfo.getAndroid_download());
                    dialog.dismiss();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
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
