/*
 * Lets the user change a password. onClick reads the three password fields, submitPasswordChange
 * checks them and asks AccoountViewModel for the reset, and the observer set up in initView hides
 * the loading dialog and shows the server message when a result arrives. A keyboard listener,
 * installed from onCreate, sizes the bottom spacer view to the keyboard height and scrolls the
 * ScrollView so the focused field stays in sight. accountViewModel is assigned only in initView,
 * so initView must run before any save tap reaches submitPasswordChange.
 */
package com.solnorel.procg.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.aliyun.vodplayer.R;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.SoftKeyboardListener;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.AccoountViewModel;

import timber.log.Timber;

/** 重置密码界面 */
@Route(path = "/account/reset_pwd")
public class ResetPwdActivity extends BaseActivity {

    private SoftKeyboardListener keyboardHelper;
    /**
     * 各输入框下方到屏幕底部的距离，键盘弹出时用于计算滚动量
     */
    private int oldPwdOffset;
    private int newPwdOffset;
    private int confirmPwdOffset;

    EditText mEtOldpwd;
    EditText mEtNewpwd;
    EditText mEtVNewpwd;
    ScrollView mSlRoot;
    View mVBottom;
    AccoountViewModel accountViewModel;

    private void initKeyboardListener() {
        // Posting defers the offset maths and the listener setup until mSlRoot's message queue
        // runs them, after onCreate has returned. mSlRoot itself must already be bound when this
        // line runs.
        mSlRoot.post(new Runnable() {
            @Override
            public void run() {
                // Each offset is the screen height, minus the status bar, minus the field's depth
                // (185, 265 or 345 dp), minus a 5 dp margin. At 3 px per dp, on a 2000 px screen
                // with a 60 px status bar, the old-password offset is 2000 − 60 − 555 − 15 = 1370
                // and the confirm offset is 2000 − 60 − 1035 − 15 = 890.
                oldPwdOffset = AppUtils.getScreenHeight(ResetPwdActivity.this) - AppUtils.getStatusBarHeight(ResetPwdActivity.this) - AppUtils.dpToPx(ResetPwdActivity.this, 185.0F) - AppUtils.dpToPx(ResetPwdActivity.this, 5.0F);
                newPwdOffset = AppUtils.getScreenHeight(ResetPwdActivity.this) - AppUtils.getStatusBarHeight(ResetPwdActivity.this) - AppUtils.dpToPx(ResetPwdActivity.this, 265.0F) - AppUtils.dpToPx(ResetPwdActivity.this, 5.0F);
                confirmPwdOffset = AppUtils.getScreenHeight(ResetPwdActivity.this) - AppUtils.getStatusBarHeight(ResetPwdActivity.this) - AppUtils.dpToPx(ResetPwdActivity.this, 345.0F) - AppUtils.dpToPx(ResetPwdActivity.this, 5.0F);

                SoftKeyboardListener.Builder builder = new SoftKeyboardListener.Builder();
                builder.setActivity(ResetPwdActivity.this);
                keyboardHelper = builder.build();
                keyboardHelper.setOnKeyboardLayoutListener(new SoftKeyboardListener.KeyboardLayoutListener() {
                    @Override
                    public void onKeyboardVisibilityChanged(boolean keyboardShown, int keyboardHeight) {
                        // mVBottom works as a spacer. Giving it the keyboard's height adds room at
                        // the bottom of the ScrollView, so a field can be scrolled above the
                        // keyboard, and setting it to zero removes that room.
                        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mVBottom.getLayoutParams();
                        if (!keyboardShown) {
                            if (mp.height != 0) {
                                mp.height = 0;
                                mVBottom.setLayoutParams(mp);
                            }
                            if (mSlRoot.getScrollY() != 0) {
                                // The 100 ms delay lets the spacer's new height be laid out before
                                // scrolling, since the scroll range depends on it.
                                mSlRoot.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSlRoot.smoothScrollTo(0, 0);
                                    }
                                }, 100);
                            }
                        } else {
                            if (mp.height != keyboardHeight) {
                                mp.height = keyboardHeight;
                                mVBottom.setLayoutParams(mp);
                            }
                            // scrollY is how far the keyboard reaches past the focused field's
                            // offset. With a 900 px keyboard, the confirm field (offset 890) gives
                            // 10, and the old-password field (1370) gives −470, which
                            // smoothScrollTo clamps to 0 because that field is already clear.
                            // Focus on any other view leaves 0, and no scroll is posted when the
                            // view already sits at the target.
                            int scrollY = 0;
                            View focusView = getCurrentFocus();
                            if (mEtOldpwd == focusView) {
                                scrollY = keyboardHeight - oldPwdOffset;
                            } else if (mEtNewpwd == focusView) {
                                scrollY = keyboardHeight - newPwdOffset;
                            } else if (mEtVNewpwd == focusView) {
                                scrollY = keyboardHeight - confirmPwdOffset;
                            }
                            if (mSlRoot.getScrollY() != scrollY) {
                                // This is copied into an effectively final local because the
                                // anonymous Runnable may only capture such variables.
                                int finalScrollY = scrollY;
                                mSlRoot.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSlRoot.smoothScrollTo(0, finalScrollY);
                                    }
                                }, 100);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRefreshEvent() {
        finish();
    }

    public void onClick(View view) {
        // Taps inside the AppUtils.isRepeatedClick window are dropped, in addition to the binding's
        // own DebouncingOnClickListener.
        if (AppUtils.isRepeatedClick())
            return;
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.account_resetpwd_top_save) {
            // The text is trimmed first, so a field holding only spaces counts as empty in
            // submitPasswordChange.
            submitPasswordChange(mEtOldpwd.getText().toString().trim(),
                    mEtNewpwd.getText().toString().trim(),
                    mEtVNewpwd.getText().toString().trim());
        } else {
            Timber.e("unknown id: %s", view.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate because initKeyboardListener dereferences mSlRoot at
        // once, so mSlRoot must already be bound here.
        initKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        accountViewModel = getViewModel(AccoountViewModel.class);
        // With this activity as lifecycle owner, results are delivered only while the screen is at
        // least started, and the observer is removed when the screen is destroyed.
        accountViewModel.getResetPwdSubject().observe(this, new Observer<JsonResult<Object>>() {
            @Override
            public void onChanged(JsonResult<Object> jsonResult) {
                hideLoadingDialog();
                // Only status 1 counts as success and fires AppUtils.postNotifyEvent. Both branches
                // show the server message.
                if (jsonResult.status == 1) {
                    ToastUtils.showMessage(jsonResult.message);
                    AppUtils.postNotifyEvent();
                } else {
                    ToastUtils.showMessage(jsonResult.message);
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.account_resetpwd_layout;
    }

    /**
     * 修改密码提交
     */
    public void submitPasswordChange(String oldpwd, String newpwd, String newPwdAgain) {
        // The checks run in order: an empty new password shows resetpwd_input_new_pwd, a mismatch
        // shows resetpwd_pwd_not_same, and only a non-empty matching pair starts the request. For
        // example, new "abc" with confirm "abd" only shows a toast and sends nothing.
        if (!TextUtils.isEmpty(newpwd)) {
            if (newpwd.equals(newPwdAgain)) {
                showLoadingDialog();
                // An empty old password is sent as null, so old "", new "abc", confirm "abc" calls
                // resetPassword(null, "abc", "abc"). oldpwd must not be null, or equals throws.
                accountViewModel.resetPassword(oldpwd.equals("") ? null : oldpwd, newpwd, newPwdAgain);
            } else {
                ToastUtils.showMessageRes(R.string.resetpwd_pwd_not_same);
            }
        } else {
            ToastUtils.showMessageRes(R.string.resetpwd_input_new_pwd);
        }
    }

    @Override
    public void initData() {
    }
}
