/*
 * Runs the login screen: a password panel and an SMS-code panel, switched by tab buttons, plus a
 * WeChat authorization button. Clicks arrive at onClick, which checks the input and calls
 * AccoountViewModel. Results come back through four subjects observed in initView; each observer
 * hides the loading dialog, then either toasts an error or opens "/home/main". The SMS countdown
 * stores its end time in the "config" preferences under "logincode", so setupKeyboardListener
 * resumes it on the next create. A soft-keyboard listener resizes a bottom spacer and scrolls the
 * root ScrollView so the focused input stays visible, and the view fields are assigned by
 * LoginActivity_ViewBinding.
 */
package com.solnorel.procg.ui.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.R;
import com.solnorel.procg.common.CodeMessage;
import com.solnorel.procg.db.entity.CountryCodeInfo;
import com.solnorel.procg.db.entity.CountryCodeJson;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.SoftKeyboardListener;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.AccoountViewModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import timber.log.Timber;

/**
 * Screen for password, SMS-code and WeChat login, opened through the "/account/login" route. After
 * a successful login it opens "/home/main" and calls AppUtils.postNotifyEvent.
 */
@Route(path = "/account/login")
public class LoginActivity extends BaseActivity {
    /**
     * Views assigned by LoginActivity_ViewBinding and set back to null by its unbind.
     */
    ScrollView mSlRoot;
    View mVBottom;
    ConstraintLayout mClLoginByPwd;
    EditText mEtAccountByPwd;
    EditText mEtPwd;
    ConstraintLayout mClLoginByCode;
    TextView mTvCountryCode;
    EditText mEtAccountByCode;
    EditText mEtCode;
    Button mBtnSendCode;

    /**
     * Pixel distances computed in setupKeyboardListener; subtracting one of them from the keyboard
     * height gives the scroll position for the matching input.
     */
    private int scrollOffsetPwd;
    private int scrollOffsetPwdAccount;
    private int scrollOffsetCodeAccount;
    private int scrollOffsetCode;
    private SoftKeyboardListener keyboardHelper;
    /**
     * Country list from the latest successful fetch. While it is null or empty, a tap on the
     * country field fetches it again instead of opening the popup.
     */
    ArrayList<CountryCodeInfo> countryCodes;
    /**
     * Country sent with the SMS code request; it defaults to the first fetched entry.
     */
    CountryCodeInfo selectedCountry;
    AccoountViewModel viewModel;
    /**
     * Handle of the running countdown, replaced by each startCountdown and cancelled in onDestroy.
     */
    Subscription countdownSubscription;
    private IWXAPI wxApi;

    /**
     * The popup and its content view are created on first use in showCountryCodePopup and reused
     * after that.
     */
    private LinearLayout countryPopupView;
    private PopupWindow countryPopup;

    @Override
    public void onEventReload() {
    }

    @Override
    public void onRefreshEvent() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes this activity by itself; what happens is
        // left to AppUtils.handleBackPress.
        AppUtils.handleBackPress();
    }

    public void onClick(View view) {
        // Drops a click that AppUtils.isRepeatedClick reports as too soon after the previous one,
        // on top of the debouncing the binding already applies.
        if (AppUtils.isRepeatedClick()) {
            return;
        }

        switch (view.getId()) {

            // The tab buttons only swap which of the two panels is visible; text typed in the
            // hidden panel is kept.
            case R.id.btn_slide_code_tab:
                mClLoginByPwd.setVisibility(View.GONE);
                mClLoginByCode.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_slide_pwd_tab:
                mClLoginByPwd.setVisibility(View.VISIBLE);
                mClLoginByCode.setVisibility(View.GONE);
                break;

            case R.id.btn_login_by_pwd:
                loginByPassword(mEtAccountByPwd.getText().toString().trim(), mEtPwd.getText().toString().trim());
                break;
            case R.id.btn_login_by_code:
                loginByCode(mEtAccountByCode.getText().toString().trim(), mEtCode.getText().toString().trim());
                break;
            case R.id.btn_wx:
            case R.id.btn_slide_pwd_wx:
                loginWithWeChat();
                break;

            case R.id.tv_country_code:
                // With no list yet, this fetches one instead. The country observer then selects
                // the first entry but does not open the popup, so a second tap is needed.
                if (countryCodes != null && countryCodes.size() > 0) {
                    showCountryCodePopup(view);
                } else {
                    showLoadingDialog();
                    viewModel.fetchCountryCodes();
                }
                break;

            case R.id.btn_send_code:
                sendVerificationCode();
                break;

            default:
                Timber.e("unknown id: %s", view.getId());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupKeyboardListener reads mSlRoot and viewModel at once, so both must be set by the
        // time super.onCreate returns.
        super.onCreate(savedInstanceState);
        setupKeyboardListener();
        // Creates and registers the WeChat API client that loginWithWeChat sends through.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the countdown so no tick or completion touches the button after the screen is
        // destroyed; CANCELLED marks a subscription that has already been cancelled.
        if (countdownSubscription != null && countdownSubscription != SubscriptionHelper.CANCELLED) {
            countdownSubscription.cancel();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(CodeMessage message) {
        // Code 83 is swallowed here; every other code is passed on to the base class.
        if (message.code != 83) {
            // A non-empty message is passed to viewModel.loginWithWechat, whose result reaches the
            // WeChat subject observed in initView; an empty one only shows a failure toast.
            if (message.code == 128) {
                if (!TextUtils.isEmpty(message.message)) {
                    showLoadingDialog();
                    viewModel.loginWithWechat(message.message);
                } else {
                    ToastUtils.showMessageRes(R.string.wechat_login_failed);
                }
            }
            // Reached for every code other than 83, including 128.
            super.onMessageEvent(message);
        }
    }

    @Override
    public void initView() {
        // Each observer below first hides the loading dialog shown before its request. It treats
        // status 1 as success and any other status as a message to toast.
        viewModel = getViewModel(AccoountViewModel.class);
        viewModel.getLoginSubject().observe(this, new Observer<JsonResult<UserInfo>>() {
            @Override
            public void onChanged(JsonResult<UserInfo> userInfo) {
                hideLoadingDialog();
                // On success the server message is still toasted before the home route opens.
                if (userInfo.status == 1) {
                    ToastUtils.showMessage(userInfo.message);
                    ARouter.getInstance().build("/home/main").navigation();
                    AppUtils.postNotifyEvent();
                } else {
                    ToastUtils.showMessage(userInfo.message);
                }
            }
        });

        viewModel.getCountryCodeSubject().observe(this, new Observer<JsonResult<CountryCodeJson>>() {
            @Override
            public void onChanged(JsonResult<CountryCodeJson> countryCodeInfo) {
                hideLoadingDialog();
                // A successful fetch replaces countryCodes and preselects its first entry; a null
                // or empty list leaves selectedCountry as it was.
                if (countryCodeInfo.status == 1) {
                    if (countryCodeInfo.data != null) {
                        countryCodes = countryCodeInfo.data.getArray2();
                        if (countryCodes != null && countryCodes.size() > 0) {
                            selectedCountry = countryCodes.get(0);
                            mTvCountryCode.setText(selectedCountry.getName() + " +" + selectedCountry.getId());
                        }
                    }
                } else {
                    ToastUtils.showMessage(countryCodeInfo.message);
                }
            }
        });
        viewModel.getSendCodeSubject().observe(this, new Observer<JsonResult<Object>>() {
            @Override
            public void onChanged(JsonResult<Object> response) {
                hideLoadingDialog();
                if (response.status == 1) {
                    // Success starts a 60 second lock on the send button. Failure restores the
                    // button that sendVerificationCode disabled.
                    startCountdown(60);
                } else {
                    mBtnSendCode.setText(getString(R.string.login_send_code));
                    mBtnSendCode.setEnabled(true);
                    ToastUtils.showMessage(response.message);
                }
            }
        });
        viewModel.getLoginByWxSubject().observe(this, new Observer<JsonResult<UserInfo>>() {
            @Override
            public void onChanged(JsonResult<UserInfo> userInfo) {
                hideLoadingDialog();
                if (userInfo.status == 1) {
                    ToastUtils.showMessage(userInfo.message);
                    ARouter.getInstance().build("/home/main").navigation();

                    // An account with no phone number is also sent to the bind-phone route, after
                    // home has been opened.
                    if (TextUtils.isEmpty(userInfo.data.getPhone())) {
                        ARouter.getInstance().build("/account/bind_phone").navigation();
                    }
                    AppUtils.postNotifyEvent();
                } else {
                    ToastUtils.showMessage(userInfo.message);
                }
            }
        });
    }

    /**
     * Asks the WeChat client for an snsapi_userinfo authorization with a fixed state; nothing in
     * this method waits for the reply.
     */
    public void loginWithWeChat() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_state";
        wxApi.sendReq(req);
    }

    private void setupKeyboardListener() {
        // Posted to mSlRoot, so the measurements and the listener setup run later on the main
        // thread rather than inside onCreate.
        mSlRoot.post(new Runnable() {
            @Override
            public void run() {
                // Space left below each input, used to scroll the focused input above the keyboard.
                scrollOffsetPwd = AppUtils.getScreenHeight(LoginActivity.this) - AppUtils.getStatusBarHeight(LoginActivity.this) - AppUtils.dpToPx(LoginActivity.this, 237) - AppUtils.dpToPx(LoginActivity.this, 5);
                // Example at density 3, with a 1920 px screen and a 60 px status bar: this offset
                // is 1920 - 60 - 879 - 15 = 966.
                scrollOffsetPwdAccount = AppUtils.getScreenHeight(LoginActivity.this) - AppUtils.getStatusBarHeight(LoginActivity.this) - AppUtils.dpToPx(LoginActivity.this, 293) - AppUtils.dpToPx(LoginActivity.this, 5);
                scrollOffsetCodeAccount = AppUtils.getScreenHeight(LoginActivity.this) - AppUtils.getStatusBarHeight(LoginActivity.this) - AppUtils.dpToPx(LoginActivity.this, 273) - AppUtils.dpToPx(LoginActivity.this, 5);
                scrollOffsetCode = AppUtils.getScreenHeight(LoginActivity.this) - AppUtils.getStatusBarHeight(LoginActivity.this) - AppUtils.dpToPx(LoginActivity.this, 329) - AppUtils.dpToPx(LoginActivity.this, 5);


                SoftKeyboardListener.Builder builder = new SoftKeyboardListener.Builder();
                builder.setActivity(LoginActivity.this);
                keyboardHelper = builder.build();
                keyboardHelper.setOnKeyboardLayoutListener(new SoftKeyboardListener.KeyboardLayoutListener() {
                    @Override
                    public void onKeyboardVisibilityChanged(final boolean visible, final int keyboardHeight) {
                        // A hidden keyboard shrinks the spacer to 0 and scrolls back to the top. A
                        // shown keyboard sets the spacer to the keyboard height, giving the
                        // content room to scroll, and scrolls to the position for the focused
                        // input.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mVBottom.getLayoutParams();
                        if (!visible) {
                            // The height checks skip setLayoutParams when nothing changed, which
                            // avoids a needless relayout.
                            if (layoutParams.height != 0) {
                                layoutParams.height = 0;
                                mVBottom.setLayoutParams(layoutParams);
                            }

                            if (mSlRoot.getScrollY() != 0) {
                                // The 100 ms delay gives the spacer height change time to be laid
                                // out before the scroll.
                                mSlRoot.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSlRoot.smoothScrollTo(0, 0);
                                    }
                                }, 100);
                            }
                        } else {
                            if (layoutParams.height != keyboardHeight) {
                                layoutParams.height = keyboardHeight;
                                mVBottom.setLayoutParams(layoutParams);
                            }

                            // Only the four inputs have offsets; any other focus leaves
                            // centerValue at 0 and scrolls to the top. Example: with
                            // keyboardHeight 1100, mEtPwd focused and the 966 px offset above, the
                            // scroll target is 134 px.
                            final View view = getCurrentFocus();
                            int centerValue = 0;
                            if (mEtAccountByPwd == view) {
                                centerValue = keyboardHeight - scrollOffsetPwd;
                            } else if (mEtPwd == view) {
                                centerValue = keyboardHeight - scrollOffsetPwdAccount;
                            } else if (mEtAccountByCode == view) {
                                centerValue = keyboardHeight - scrollOffsetCodeAccount;
                            } else if (mEtCode == view) {
                                centerValue = keyboardHeight - scrollOffsetCode;
                            }

                            final int targetScrollY = centerValue;
                            if (mSlRoot.getScrollY() != targetScrollY) {
                                mSlRoot.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSlRoot.smoothScrollTo(0, targetScrollY);
                                    }
                                }, 100);
                            }
                        }
                    }

                });

            }
        });

        // A deadline still in the future resumes the countdown with the whole seconds left. For
        // 45,500 ms left, 45500 / 1000 gives 45.
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        long logincode = sharedPreferences.getLong("logincode", 0);
        if (logincode > AppUtils.getCurrentTimeMillis()) {
            startCountdown((int) ((logincode - AppUtils.getCurrentTimeMillis()) / 1000));
        }

        // Loads the country list at start, so selectedCountry is set before the first code
        // request.
        viewModel.fetchCountryCodes();
    }

    /**
     * Locks the send button for the given number of seconds and stores now + seconds * 1000 under
     * "logincode", so a later create can resume the lock.
     */
    public void startCountdown(final int seconds) {
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("logincode", AppUtils.getCurrentTimeMillis() + seconds * 1000).apply();

        // Cancel a countdown that is still running.
        if (countdownSubscription != null && countdownSubscription != SubscriptionHelper.CANCELLED) {
            countdownSubscription.cancel();
        }

        // The interval ticks 0, 1, 2 and so on, one second apart and starting at once.
        // take(seconds + 1) and the map turn these into seconds down to 0, so an input of 60 shows
        // 60 through 0 over about 60 s, then onComplete re-enables the button.
        Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .take(seconds + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return seconds - aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Stored so a later startCountdown or onDestroy can cancel it. Requesting
                        // Long.MAX_VALUE lets every tick through.
                        countdownSubscription = s;
                        countdownSubscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Each "%" in the countdown text is replaced by the number of seconds
                        // left.
                        mBtnSendCode.setText(getString(R.string.login_code_countdown).replace("%", "" + aLong));
                        mBtnSendCode.setEnabled(false);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error ends the lock the same way completion does.
                        mBtnSendCode.setText(getString(R.string.login_send_code));
                        mBtnSendCode.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        mBtnSendCode.setText(getString(R.string.login_send_code));
                        mBtnSendCode.setEnabled(true);
                    }
                });
    }

    /**
     * Needs an account and a selected country. The send button stays disabled while the request
     * runs; the send-code observer then either starts the countdown or restores the button.
     */
    private void sendVerificationCode() {
        String account = mEtAccountByCode.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showMessageRes(R.string.login_hint_input_email_phone);
            return;
        }

        if (selectedCountry == null) {
            ToastUtils.showMessageRes(R.string.login_hint_select_country_code);
            return;
        }

        mBtnSendCode.setEnabled(false);
        mBtnSendCode.setText(R.string.login_sending);
        showLoadingDialog();
        viewModel.sendVerificationCode(mEtAccountByCode.getText().toString().trim(), selectedCountry.getId());
    }

    /**
     * The caller has already trimmed both values. If either one is empty, a toast is shown and no
     * request is made.
     */
    public void loginByPassword(String account, String pwd) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showMessageRes(R.string.toast_input_account);
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showMessageRes(R.string.login_hint_input_pwd);
            return;
        }

        showLoadingDialog();
        viewModel.loginWithEncryptedPassword(account, pwd);
    }

    public void loginByCode(String account, String code) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showMessageRes(R.string.login_hint_input_email_phone);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showMessageRes(R.string.login_hint_input_code);
            return;
        }

        showLoadingDialog();
        viewModel.login(account, code);
    }

    /**
     * The first call inflates the list layout and builds the popup at half the screen width. Later
     * calls reuse it and only show it again below the tapped view.
     */
    private void showCountryCodePopup(View view) {
        if (countryPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (countryPopupView == null) {
                countryPopupView = (LinearLayout) inflater.inflate(R.layout.popup_country_code, null);
                ButterKnife.bind(new PopupWindow(), countryPopupView);
                ListView listView = countryPopupView.findViewById(R.id.list_view);
                listView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        // Reads the field on each call, so it counts whatever list countryCodes
                        // holds now; onClick only opens the popup while that list is non-empty.
                        return countryCodes.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        ViewHolder holder;
                        // Rows are recycled: a new row stores its TextView in a ViewHolder tag,
                        // and a reused row reads the holder back.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_code, parent, false);
                            holder = new ViewHolder();
                            holder.text = convertView.findViewById(R.id.tv_country_code);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }

                        holder.text.setText(countryCodes.get(position).getName() + " +" + countryCodes.get(position).getId());

                        return convertView;
                    }

                    class ViewHolder {
                        TextView text;
                    }
                });

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (AppUtils.isRepeatedClick()) {
                            return;
                        }

                        // Picking a row sets the country that sendVerificationCode uses, shows it
                        // in the country field and closes the popup.
                        selectedCountry = countryCodes.get(position);
                        mTvCountryCode.setText(selectedCountry.getName() + " +" + selectedCountry.getId());
                        countryPopup.dismiss();
                    }
                });
            }

            countryPopup = new PopupWindow(countryPopupView);
            DisplayMetrics display = getResources().getDisplayMetrics();
            countryPopup.setWidth(AppUtils.getScreenWidth(this) / 2);
            countryPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Focusable and outside-touchable, together with a background drawable, let a tap outside
        // the popup or Back dismiss it.
        countryPopup.setFocusable(true);
        countryPopup.setOutsideTouchable(true);
        countryPopup.setBackgroundDrawable(new BitmapDrawable());
        countryPopup.setAnimationStyle(R.style.MatchAnim);
        countryPopup.showAsDropDown(view, 0, 0);
        countryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_login;
    }
}
