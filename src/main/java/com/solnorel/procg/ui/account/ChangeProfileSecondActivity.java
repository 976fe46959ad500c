/*
 * Edits one profile field, chosen by type (0 introduction, 1 nickname, 2 QQ, 3 phone). On create
 * it shows that field's row and fills it from UserInfoRepository, with the cursor at the end and
 * the keyboard open. Save sends changeProfile with the field's key and its trimmed value in that
 * field's argument position. Success fetches user info again, and a successful fetch posts a
 * refresh event and closes the screen.
 */
package com.solnorel.procg.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.aliyun.vodplayer.R;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.SettingViewModel;

import timber.log.Timber;

@Route(path = "/account/change_profile_second")
public class ChangeProfileSecondActivity extends BaseActivity {

    SettingViewModel viewModel;


    /**
     * Injected by ARouter from the "type" extra; values outside 0 to 3 match no case in
     * populateEditField or saveField.
     */
    @Autowired(name = "type")
    int type;

    TextView mTvTitle;
    LinearLayout mLlIntroduction;
    EditText mEtIntroduction;
    LinearLayout mLlNickname;
    EditText mEtNickname;
    LinearLayout mLlQqNumbaer;
    EditText mEtQqNumber;
    LinearLayout mLlPhone;
    EditText mEtPhone;


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_profile_second;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs both type and the bound views to be set by the time it runs after super.onCreate.
        populateEditField();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void initView() {
        viewModel = getViewModel(SettingViewModel.class);

        viewModel.getChangeProfileSubject().observe(this, new Observer<JsonResult<Object>>() {
            @Override
            public void onChanged(JsonResult<Object> result) {
                hideLoadingDialog();
                if (result.status == 1) {
                    ToastUtils.showMessage(result.message);
                    // A successful save is followed by a fetch, so the repository holds the new
                    // value before the screen closes.
                    reloadUserInfo();
                } else {
                    ToastUtils.showMessage(result.message);
                }
            }
        });

        viewModel.getUserInfoSubject().observe(this, new Observer<JsonResult<UserInfo>>() {
            @Override
            public void onChanged(JsonResult<UserInfo> result) {
                hideLoadingDialog();
                if (result.status == 1) {
                    // The refresh event lets the first profile screen redraw before this screen
                    // finishes.
                    AppUtils.postRefreshEvent();
                    finish();
                } else {
                    ToastUtils.showMessage(result.message);
                }
            }
        });
    }

    private void populateEditField() {
        UserInfo user = UserInfoRepository.getInstance().getUserInfo();
        switch (type) {
            // 一句话简介
            case 0:
                mLlIntroduction.setVisibility(View.VISIBLE);
                mEtIntroduction.setText(user.getUserintro_show());
                // Moves the cursor after the prefilled text so typing appends; the other cases do
                // the same.
                mEtIntroduction.setSelection(mEtIntroduction.getText().toString().length());
                AppUtils.showKeyboard(mEtIntroduction);
                break;
            // 昵称
            case 1:
                mLlNickname.setVisibility(View.VISIBLE);
                mEtNickname.setText(user.getUsername());
                mEtNickname.setSelection(mEtNickname.getText().toString().length());
                AppUtils.showKeyboard(mEtNickname);
                break;
            // QQ号码
            case 2:
                mLlQqNumbaer.setVisibility(View.VISIBLE);
                mEtQqNumber.setText(user.getQq());
                mEtQqNumber.setSelection(mEtQqNumber.getText().toString().length());
                AppUtils.showKeyboard(mEtQqNumber);
                break;
            // 手机号码
            case 3:
                mLlPhone.setVisibility(View.VISIBLE);
                mEtPhone.setText(user.getLink_mob());
                mEtPhone.setSelection(mEtPhone.getText().toString().length());
                AppUtils.showKeyboard(mEtPhone);
                break;
        }
    }

    /**
     * Intentionally does nothing on this screen.
     */
    @Override
    public void onEventReload() {
        // ignore
    }

    public void onClick(View view) {
        // Drops repeated clicks on top of the debouncing listeners from the binding class.
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                saveField();
                break;
            default:
                Timber.e("unknown id: %s", view.getId());
                break;
        }
    }

    /**
     * 保存信息
     */
    public void saveField() {
        // 显示进度条
        showLoadingDialog();
        // 保存内容到服务器
        switch (type) {
            // 一句话简介
            case 0:
                // Text that is empty after trimming is sent as null. Example: "  Tom " sends "Tom"
                // and "   " sends null. Positions: introduction goes in the 2nd argument, QQ in
                // the 3rd, username in the 4th and phone in the 5th.
                viewModel.changeProfile("userintro_show", (!mEtIntroduction.getText().toString().trim().equals("")) ? mEtIntroduction.getText().toString().trim() : null, null, null, null, null);
                break;
            // 昵称
            case 1:
                viewModel.changeProfile("username", null, null, (!mEtNickname.getText().toString().trim().equals("")) ? mEtNickname.getText().toString().trim() : null, null, null);
                break;
            // QQ号码
            case 2:
                viewModel.changeProfile("qq", null, (!mEtQqNumber.getText().toString().trim().equals("")) ? mEtQqNumber.getText().toString().trim() : null, null, null, null);
                break;
            // 手机号码
            case 3:
                viewModel.changeProfile("mob", null, null, null, (!mEtPhone.getText().toString().trim().equals("")) ? mEtPhone.getText().toString().trim() : null, null);
                break;
        }
    }

    /**
     * 加载个人信息
     */
    public void reloadUserInfo() {
        showLoadingDialog();
        viewModel.fetchUserInfo();
    }
}
