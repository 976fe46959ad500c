/*
 * Receives WeChat SDK callback intents, has IWXAPI parse each one and route it to onReq or onResp,
 * and reacts to the result. A successful login response with the expected state has its
 * authorization code posted on the default EventBus as a CodeMessage, and other outcomes become
 * toasts. The activity finishes after each response and whenever an intent cannot be handled.
 */
package com.solnorel.procg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solnorel.procg.R;
import com.solnorel.procg.common.CodeMessage;
import com.solnorel.procg.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 微信登陆后会回调到这里，需在该界面获取到Code使用
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // False means no callback was delivered, so onResp will not run to finish the activity.
        boolean handleSuccess = wxApi.handleIntent(getIntent(), this);
        if (!handleSuccess) {
            ToastUtils.showMessageRes(R.string.enetr_failed);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets later callbacks here rather than in onCreate, and relies on the
        // wxApi created there.
        boolean handleSuccess = wxApi.handleIntent(intent, this);
        if (!handleSuccess) {
            ToastUtils.showMessageRes(R.string.enetr_failed);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    // Putting the literal first makes a null state simply fail the match, which
                    // gives the unknown-error toast and posts no code.
                    if ("wx_login_state".equals(resp.state)) {
                        //获取授权code
                        EventBus.getDefault().post(new CodeMessage(128, resp.code));
                    } else {
                        ToastUtils.showMessageRes(R.string.errcode_unknown);
                    }
                } else {
                    ToastUtils.showMessageRes(R.string.errcode_unknown);
                }
                break;
            default:
                // For login responses only the denied and cancelled codes show a toast, and any
                // other code closes the activity silently.
                if (baseResp instanceof SendAuth.Resp) {
                    if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) { //用户拒绝授权
                        ToastUtils.showMessageRes(R.string.errcode_deny);
                    }
                    else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) { //用户取消
                        ToastUtils.showMessageRes(R.string.errcode_cancel);
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("errCode=").append(baseResp.errCode);
                    // For example, errCode -3 with an empty errStr shows "errCode=-3", and with
                    // errStr "x" it shows "errCode=-3,errStr=x".
                    if (!TextUtils.isEmpty(baseResp.errStr)) {
                        sb.append(",errStr=").append(baseResp.errStr);
                    }
                    ToastUtils.showMessage(sb.toString());
                }
        }
        // Runs on every branch.
        finish();
    }
}
