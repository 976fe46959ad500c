/*
 * Shows whether the user's phone and WeChat accounts are bound, and starts binding or a password
 * reset when a row is tapped. A WeChat tap sends an authorization request, and the answer arrives
 * as a CodeMessage event with code 128 whose message goes to the account view model's bindWechat.
 * A successful bind reloads user info through the settings view model, and a successful reload
 * redraws both labels from UserInfoRepository. Views and click routing come from
 * AccountSecurityActivity_ViewBinding, which sends all four clickable rows to onClick.
 */
package com.solnorel.procg.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.vodplayer.R;
import com.solnorel.procg.common.CodeMessage;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.AccoountViewModel;
import com.solnorel.procg.viewmodels.SettingViewModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

@Route(path = "/account/account_security")
public class AccountSecurityActivity extends BaseActivity {
    TextView mTvPhone;
    TextView mTvWx;
    AccoountViewModel accountViewModel;
    SettingViewModel settingViewModel;
    private IWXAPI wxApi;// 微信登录实例

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    public void initView() {

        accountViewModel = getViewModel(AccoountViewModel.class);
        settingViewModel = getViewModel(SettingViewModel.class);
        // Bind result: success reloads the user info so the labels can show the new binding; the
        // server message is shown in both cases.
        accountViewModel.getBindWxSubject().observe(this, new Observer<JsonResult<Object>>() {
            @Override
            public void onChanged(JsonResult<Object> result) {
                hideLoadingDialog();
                if (result.status == 1) {
                    ToastUtils.showMessage(result.message);
                    reloadUserInfo();
                }else{
                    ToastUtils.showMessage(result.message);
                }
            }
        });

        // On success the labels are redrawn from UserInfoRepository, not from result.data.
        settingViewModel.getUserInfoSubject().observe(this, new Observer<JsonResult<UserInfo>>() {
            @Override
            public void onChanged(JsonResult<UserInfo> result) {
                hideLoadingDialog();
                if (result.status == 1) {
                   updateBindingLabels();
                } else{
                    ToastUtils.showMessage(result.message);
                }
            }
        });
    }

    @Override
    public void onEventReload() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // updateBindingLabels needs mTvPhone and mTvWx to be assigned by the view binding before
        // this point.
        refreshBindingViews();
    }

    private void refreshBindingViews() {
        updateBindingLabels();
    }

    public void onClick(View v) {
        // Taps that AppUtils judges to be repeats are dropped before any navigation.
        if (AppUtils.isRepeatedClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.ll_phone) { // 绑定手机号
            // If a phone is already bound, the tap does nothing.
            if(TextUtils.isEmpty(UserInfoRepository.getInstance().getUserInfo().getPhone())){
                ARouter.getInstance().build("/account/bind_phone").navigation();
            }

        } else if (id == R.id.ll_reset_pwd) {// 重置密码
            ARouter.getInstance().build("/account/reset_pwd").navigation();
        } else if (id == R.id.ll_wx) { // 绑定微信
            // Only an account with no WeChat union id starts authorization; a bound one ignores
            // the tap.
            if(TextUtils.isEmpty(UserInfoRepository.getInstance().getUserInfo().getWeixin_unionid())){
                startWechatLogin();
            }
        } else {
            Timber.e("unknown id: %s", v.getId());
        }
    }

    /// 微信回调
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override
    public void onMessageEvent(CodeMessage event) {
        // Code 128 carries the WeChat authorization result. A non-empty message goes to
        // bindWechat, and an empty one shows a parse-failure toast. Every event, whatever its
        // code, is still passed to the base class.
        if (event.code == 128) {
            if (!TextUtils.isEmpty(event.message)) {
                showLoadingDialog();
                accountViewModel.bindWechat(event.message);
            } else {
                ToastUtils.showMessageRes(R.string.toast_analysis_failed);
            }
        }

        super.onMessageEvent(event);
    }

    @Override
    public void onEventNotify() {
        updateBindingLabels();
    }

    // 打开微信登录界面
    public void startWechatLogin() {
        // The API object is created and registered on the first WeChat tap and reused for later
        // requests.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        // 授权请求
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_state";
        wxApi.sendReq(req);
    }

    // 更新绑定状态
    public void updateBindingLabels() {
        UserInfo user = UserInfoRepository.getInstance().getUserInfo();
        // An empty or null phone shows the not-bound string; anything else shows the bound string.
        mTvPhone.setText(TextUtils.isEmpty(user.getPhone()) ? R.string.solnorel_not_bind : R.string.solnorel_has_bind);
        mTvWx.setText(TextUtils.isEmpty(user.getWeixin_unionid()) ? R.string.solnorel_not_bind : R.string.solnorel_has_bind);
    }

    // 重新获取用户信息
    public void reloadUserInfo() {
        // The loading dialog is hidden again by the user-info observer set up in initView.
        showLoadingDialog();
        settingViewModel.fetchUserInfo();
    }
}
