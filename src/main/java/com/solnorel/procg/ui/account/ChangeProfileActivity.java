/*
 * Shows the current user's profile and lets the user change the avatar or open a second screen
 * that edits one text field. For the avatar, a bottom dialog offers camera (request code 17) or
 * gallery (18). If permissions are missing, they are requested after a one-second delay, and the
 * permission callback repeats the same launch. onActivityResult puts the image at imagePath and,
 * after 300 ms, starts a chain of observers: fetch upload parameters, upload the file, call
 * changeProfile with the returned URL, then reload user info. imagePath and uploadParam carry
 * state between these steps, and the displayed values are read from UserInfoRepository whenever a
 * refresh event arrives.
 */
package com.solnorel.procg.ui.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.vodplayer.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.JsonResultForUploadPic;
import com.solnorel.procg.db.entity.UploadPicParamInfo;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.progress.ProgressListener;
import com.solnorel.procg.progress.ProgressRequestBody;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.ImageUtils;
import com.solnorel.procg.utils.PermissionUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.SettingViewModel;
import com.solnorel.procg.views.AppDialog;
import com.vellanix.mvvm.lifecycle.LifecycleBinder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * ARouter opens this screen by this path string; the field rows below navigate to the second
 * screen the same way.
 */
@Route(path = "/account/change_profile")
public class ChangeProfileActivity extends BaseActivity {

    /**
     * Single instance from getViewModel, shared by all four observers registered in initView and
     * by every request method below.
     */
    SettingViewModel viewModel;

    /**
     * Set only by the upload-parameter observer; uploadImageFile reads bucket, policy and
     * signature from it, so it must be filled before any upload.
     */
    UploadPicParamInfo uploadParam; // 上传图片请求参数
    /**
     * Before each camera or gallery launch the old file is deleted and a fresh one is created
     * here. The camera writes into it and the gallery result is copied into it, so the upload
     * always reads this path.
     */
    String imagePath; // 本地图片路径

    /**
     * Both sources need both permissions: hasAllPermissions checks the whole array, while
     * requestMissingPermissions asks only for the ones not yet granted.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Cleared and rebuilt on every requestMissingPermissions call, so results from an earlier
     * request never accumulate.
     */
    public ArrayList<String> missingPermissions = new ArrayList<>();

    SimpleDraweeView mSdvHead;
    TextView mTvUid;
    TextView mTvNickname;
    TextView mTvQqNumber;
    TextView mTvPhone;
    TextView mTvExpendTip;


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Only starts the fetch; drawing happens later through the refresh event posted by the
        // user-info observer.
        loadUserInfo();
    }

    // 请求码17：拍照
    private void takePhotoWithCamera() {
        // If any permission is missing, the launch is deferred to onRequestPermissionsResult,
        // which runs these same three steps for code 17.
        if (!PermissionUtils.hasAllPermissions(this, permissions)) {
            requestPermissionsWithDelay(17);
        } else {
            // Deleting the previous temp file first means repeated attempts leave at most one file
            // behind.
            AppUtils.deletePath(imagePath);
            imagePath = AppUtils.createPhotoFile(this).getPath();
            AppUtils.takePhoto(this, imagePath, 17);
        }
    }

    // 请求码18：从相册选择
    private void pickImageFromGallery() {
        if (!PermissionUtils.hasAllPermissions(this, permissions)) {
            requestPermissionsWithDelay(18);
        } else {
            // The gallery also needs a fresh file, because onActivityResult copies the picked
            // image into imagePath.
            AppUtils.deletePath(imagePath);
            imagePath = AppUtils.createPhotoFile(this).getPath();
            AppUtils.pickImage(this, 18);
        }
    }

    public void requestPermissionsWithDelay(final int requestCode) {
        // Waits 1000 ms before asking, with the timer tied to the activity through
        // LifecycleBinder.bindUntilDestroy.
        LifecycleBinder.bindUntilDestroy(Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .compose(createScheduler()), this)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long t) throws Exception {
                        requestMissingPermissions(requestCode);
                    }
                });
    }


    public void requestMissingPermissions(int requestCode) {
        missingPermissions.clear();
        for (String permission : permissions) {
            if (!PermissionUtils.hasPermission(this, permission)) {
                missingPermissions.add(permission);
            }
        }
        // Example: if CAMERA is granted and WRITE_EXTERNAL_STORAGE is not, the array holds only
        // WRITE_EXTERNAL_STORAGE.
        String[] permissionArray = missingPermissions.toArray(new String[0]);

        PermissionUtils.requestPermissions(this, permissionArray, requestCode);

        // After the request, a toast explains the need whenever shouldShowPermissionTip returns
        // true; it is posted on the main thread.
        if (PermissionUtils.shouldShowPermissionTip(this, permissionArray) == true) {
            Observable.just(R.string.toast_need_permission)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            ToastUtils.showMessageRes(integer);
                        }
                    });
        }

    }

    @Override
    public void initView() {
        viewModel = getViewModel(SettingViewModel.class);

        // Success posts a refresh event instead of drawing directly, and
        // onRefreshEvent/onEventNotify redraw from the repository. Any failure shows the message
        // and closes the screen.
        viewModel.getUserInfoSubject().observe(this, new Observer<JsonResult<UserInfo>>() {
            @Override
            public void onChanged(JsonResult<UserInfo> result) {
                hideLoadingDialog();
                if (result.status == 1) {
                    AppUtils.postRefreshEvent();
                } else {
                    ToastUtils.showMessage(result.message);
                    finish();
                }
            }
        });

        viewModel.getUploadPicParamSubject().observe(this, new Observer<JsonResult<UploadPicParamInfo>>() {
            @Override
            public void onChanged(JsonResult<UploadPicParamInfo> result) {
                hideLoadingDialog();
                if (result.status == 1) {
                    // Stores the parameters first, because uploadImageFile reads them, then
                    // uploads whatever file is at imagePath.
                    uploadParam = result.data;
                    uploadImageFile(imagePath);
                } else {
                    ToastUtils.showMessage(result.message);
                }
            }
        });

        viewModel.getUploadPicSubject().observe(this, new Observer<JsonResultForUploadPic>() {
            @Override
            public void onChanged(JsonResultForUploadPic result) {
                hideLoadingDialog();
                // This result type reports success as code 200, not status 1. The loading dialog
                // is shown again because it was just hidden, and the URL goes in the sixth
                // changeProfile argument under the "face" key.
                if (result.getCode() == 200) {
                    showLoadingDialog();
                    viewModel.changeProfile("face", null, null, null, null, result.getUrl());
                } else {
                    ToastUtils.showMessage(result.getMessage());
                }
            }
        });

        viewModel.getChangeProfileSubject().observe(this, new Observer<JsonResult<Object>>() {
            @Override
            public void onChanged(JsonResult<Object> result) {
                hideLoadingDialog();
                if (result.status == 1) {
                    ToastUtils.showMessage(result.message);
                    // Reloading makes the repository, and through the refresh event the header,
                    // show the new value.
                    loadUserInfo();

                } else {
                    ToastUtils.showMessage(result.message);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: with no data, for example a cancelled pick, nothing happens. The stream
        // is closed by try-with-resources, and any failure deletes the temp file and shows a
        // toast.
        if (requestCode == 18) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                        AppUtils.saveStreamToFile(inputStream, imagePath);
                    }
                    // 延迟300毫秒后再上传
                    mSdvHead.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestAvatarUpload();
                        }
                    }, 300);
                } catch (Exception e) {
                    AppUtils.deletePath(imagePath);
                    ToastUtils.showMessageRes(R.string.toast_loading_failed);
                }
            }
        } else if (requestCode == 17) {
            // Camera result: the result code is not checked; the file existing at imagePath is
            // taken as success. Its orientation is fixed before the upload starts.
            try {
                if (AppUtils.fileExists(imagePath)) {
                    ImageUtils.fixImageOrientation(imagePath);
                    // 延迟300毫秒后再上传
                    mSdvHead.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestAvatarUpload();
                        }
                    }, 300);
                } else {
                    AppUtils.deletePath(imagePath);
                    ToastUtils.showMessageRes(R.string.toast_loading_failed);
                }
            } catch (Exception e) {
                AppUtils.deletePath(imagePath);
                ToastUtils.showMessageRes(R.string.toast_loading_failed);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves allowed true, so the launch still proceeds; one
        // denied entry is enough to stop it.
        if (requestCode == 17) {
            boolean allowed = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allowed = false;
                    break;
                }
            }
            if (allowed == false) {
                ToastUtils.showMessageRes(R.string.toast_need_permission_for_camera);
            } else {
                AppUtils.deletePath(imagePath);
                imagePath = AppUtils.createPhotoFile(this).getPath();
                AppUtils.takePhoto(this, imagePath, 17);
            }
        } else if (requestCode == 18) {
            boolean allowed = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allowed = false;
                    break;
                }
            }
            // Gallery denial shows the same camera-permission toast as code 17.
            if (allowed == false) {
                ToastUtils.showMessageRes(R.string.toast_need_permission_for_camera);
            } else {
                AppUtils.deletePath(imagePath);
                imagePath = AppUtils.createPhotoFile(this).getPath();
                AppUtils.pickImage(this, 18);
            }
        }
    }

    @Override
    public void onEventNotify() {
        showUserInfo();
    }

    @Override
    public void onRefreshEvent() {
        showUserInfo();
    }

    @Override
    public void onEventReload() {
        loadUserInfo();
    }

    public void showUserInfo() {
        // With no cached user, none of the views are touched.
        UserInfo user = UserInfoRepository.getInstance().getUserInfo();
        if (user != null) {
            // 头像
            ImageLoader.loadImage(mSdvHead, user.getFaceurl());
            // ID
            mTvUid.setText(user.getUid());
            // 输入框提示
            mTvExpendTip.setText(Html.fromHtml("<font color=\"#F91D1D\">*</font>" + getString(R.string.solnorel_profile_expend_tip)));
            // 昵称
            if (!TextUtils.isEmpty(user.getUsername())) {
                mTvNickname.setText(user.getUsername());
            } else {
                mTvNickname.setText(R.string.solnorel_input_please);
            }
            // QQ号码
            if (!TextUtils.isEmpty(user.getQq())) {
                mTvQqNumber.setText(user.getQq());
            } else {
                mTvQqNumber.setText(R.string.solnorel_input_please);
            }
            // 手机号码
            if (!TextUtils.isEmpty(user.getLink_mob())) {
                mTvPhone.setText(user.getLink_mob());
            } else {
                mTvPhone.setText(R.string.solnorel_input_please);
            }
        }
    }

    /**
     * 请求头像上传接口
     */
    public void requestAvatarUpload() {
        // 开始上传图片
        showLoadingDialog();
        // First step of the upload chain; the dialog shown here is hidden by the upload-parameter
        // observer.
        viewModel.fetchUploadPicParam();
    }


    /**
     * 加载个人信息
     */
    public void loadUserInfo() {
        showLoadingDialog();
        viewModel.fetchUserInfo();
    }

    public void onClick(View view) {
        // Repeated clicks are dropped here, on top of the debouncing listeners set in
        // ChangeProfileActivity_ViewBinding.
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_head:
                showAvatarPicker();
                break;

            // The type values 0 to 3 (introduction, nickname, QQ, phone) must match the switch
            // cases in ChangeProfileSecondActivity.
            case R.id.ll_introduction:
                ARouter.getInstance().build("/account/change_profile_second")
                        .withInt("type", 0).navigation();
                break;
            case R.id.ll_nickname:
                ARouter.getInstance().build("/account/change_profile_second")
                        .withInt("type", 1).navigation();
                break;
            case R.id.ll_qq_numbaer:
                ARouter.getInstance().build("/account/change_profile_second")
                        .withInt("type", 2).navigation();
                break;
            case R.id.ll_phone:
                ARouter.getInstance().build("/account/change_profile_second")
                        .withInt("type", 3).navigation();
                break;
            default:
                Timber.e("unknown id: %s", view.getId());
                break;
        }
    }

    /**
     * 显示头像选择Dialog
     */
    public void showAvatarPicker() {
        // Builds a dialog anchored to the bottom and as wide as the display, with an enter/exit
        // animation; it closes on an outside touch.
        final AppDialog dialog = new AppDialog(this, R.style.customDialogNoTitle);
        View root = getLayoutInflater().inflate(R.layout.dialog_select_photo, null);
        dialog.setContentView(root);
        Window mWindow = dialog.getWindow();
        Objects.requireNonNull(mWindow).setWindowAnimations(R.style.dialog_window_anim);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        mWindow.setGravity(Gravity.BOTTOM);
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        dialog.setCanceledOnTouchOutside(true);
        // The edited layout params are applied both to the dialog callback and to the window.
        dialog.onWindowAttributesChanged(lp);
        mWindow.setAttributes(lp);
        root.findViewById(R.id.ll_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                takePhotoWithCamera();
                // The dialog closes right after the launch call, even when that call only
                // scheduled a permission request.
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.ll_gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickImageFromGallery();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 上传图片文件
     */
    public void uploadImageFile(String path) {
        // 开始上传
        showLoadingDialog();

        File file = new File(path);

        // The file is always sent as image/jpeg in form field "file", whether it came from the
        // camera or the gallery. It is wrapped in ProgressRequestBody with a listener that ignores
        // progress.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                new ProgressRequestBody(fileBody, new ProgressListener() {
                    @Override
                    public void onProgress(long progress, long max) {
                        // 不显示上传进度
                    }
                }));

        // Reads uploadParam, so this runs only after the upload-parameter observer has filled it.
        viewModel.uploadPic(uploadParam.getBucket(), uploadParam.getPolicy(), uploadParam.getSignature(), part);
    }

}
