/*
 * Binds a phone number to the account: the user picks a country code, asks for a verification
 * code, then submits the phone and code. Requests go through the account view model, and results
 * come back through LiveData observers registered in initView. A successful bind fetches fresh
 * user info through the settings view model, and when that succeeds a refresh event is posted and
 * the screen closes. The resend countdown's end time is stored in the "config" preferences so a
 * reopened screen resumes it, and a keyboard listener pads and scrolls the page so the focused
 * field stays visible.
 */
package com.solnorel.procg.ui.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.CountryCodeInfo;
import com.solnorel.procg.db.entity.CountryCodeJson;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.AppUtils;
import com.solnorel.procg.utils.SoftKeyboardListener;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.AccoountViewModel;
import com.solnorel.procg.viewmodels.SettingViewModel;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@Route(path = "/account/bind_phone")
public class BindPhoneActivity extends BaseActivity {

    ScrollView mSlRoot;
    View mVBottom;
    TextView mTvCountryCode;
    EditText mEtAccount;// 手机号输入框
    EditText mEtCode; // 验证码
    Button mBtnSendCode; // 发送验证码按钮

    /**
     * Holds the current countdown's subscription; it is cancelled before a new countdown starts
     * and in onDestroy.
     */
    Subscription countdownSubscription;
    /**
     * Filled by the country-code observer; the picker's adapter reads this field on each call
     * rather than keeping its own copy.
     */
    ArrayList<CountryCodeInfo> countryCodes;
    /**
     * Defaults to the first returned country. While it is null, sendVerificationCode refuses to
     * send and asks for a country.
     */
    CountryCodeInfo selectedCountry;
    AccoountViewModel accountViewModel;
    SettingViewModel settingViewModel;

    private PopupWindow countryPopup;
    private LinearLayout countryPopupContent;

    private SoftKeyboardListener keyboardHelper;

    /**
     * Both offsets are set once the scroll view is laid out. The keyboard scroll target for a
     * field is the keyboard height minus that field's offset.
     */
    private int accountScrollOffset;//账号输入框 scrollview 偏移量
    private int codeScrollOffset; //验证码   scrollview 偏移量

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initView() {
        accountViewModel = getViewModel(AccoountViewModel.class);
        settingViewModel = getViewModel(SettingViewModel.class);
        // A non-empty country list selects and shows its first entry; a null or empty list leaves
        // the previous selection unchanged.
        accountViewModel.getCountryCodeSubject().observe(this, new Observer<JsonResult<CountryCodeJson>>() {
            @Override
            public void onChanged(JsonResult<CountryCodeJson> countryCodeJsonResult) {
                hideLoadingDialog();
                if (countryCodeJsonResult.status == 1) {
                    if (countryCodeJsonResult.data != null) {
                        countryCodes = countryCodeJsonResult.data.getArray2();
                        if (countryCodes != null && countryCodes.size() > 0) {
                            selectedCountry = countryCodes.get(0);
                            mTvCountryCode.setText(selectedCountry.getName() + " +" + selectedCountry.getId());
                        }
                    }
                } else {
                    ToastUtils.showMessage(countryCodeJsonResult.message);
                }
            }
        });

        // On success a 60-second countdown starts. On failure the button is re-enabled with the
        // resend text, undoing the disabled "sending" state set in sendVerificationCode.
        accountViewModel.getSendCodeSubject().observe(this, new Observer<JsonResult<Object>>() {
            @Override
            public void onChanged(JsonResult<Object> jsonResult) {
                hideLoadingDialog();
                if (jsonResult.status == 1) {
                    startCountdown(60);
                } else {
                    mBtnSendCode.setText(getString(R.string.solnorel_resend));
                    mBtnSendCode.setEnabled(true);
                    ToastUtils.showMessage(jsonResult.message);
                }
            }
        });

        // A successful bind does not close the screen here; it refreshes user info, and the
        // user-info observer below closes it.
        accountViewModel.getBindPhoneSubject().observe(this, new Observer<JsonResult<Object>>() {
            @Override
            public void onChanged(JsonResult<Object> jsonResult) {
                hideLoadingDialog();
                if (jsonResult.status == 1) {
                    ToastUtils.showMessage(jsonResult.message);
                    refreshUserProfile();
                } else {
                    ToastUtils.showMessage(jsonResult.message);
                }
            }
        });

        settingViewModel.getUserInfoSubject().observe(this, new Observer<JsonResult<UserInfo>>() {
            @Override
            public void onChanged(JsonResult<UserInfo> result) {
                hideLoadingDialog();
                if (result.status == 1) {
                    // After the refreshed user info arrives, a refresh event is posted and the
                    // screen closes.
                    AppUtils.postRefreshEvent();
                    finish();
                } else {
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
        setupLayout();
    }

    private void setupLayout() {
        // Posting defers the offset calculation and the keyboard listener setup until the scroll
        // view has been laid out.
        mSlRoot.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 1920 px screen with a 60 px status bar, and 273 dp and 5 dp at 819 px
                // and 15 px, gives 1920 - 60 - 819 - 15 = 1026. A 1100 px keyboard then scrolls
                // the account field by 74 px. For the code field, 329 dp at 987 px gives 858, so
                // the scroll is 242 px.
                accountScrollOffset = (AppUtils.getScreenHeight(BindPhoneActivity.this) - AppUtils.getStatusBarHeight(BindPhoneActivity.this) - AppUtils.dpToPx(BindPhoneActivity.this, 273.0F) - AppUtils.dpToPx(BindPhoneActivity.this, 5.0F));
                codeScrollOffset = (AppUtils.getScreenHeight(BindPhoneActivity.this) - AppUtils.getStatusBarHeight(BindPhoneActivity.this) - AppUtils.dpToPx(BindPhoneActivity.this, 329.0F) - AppUtils.dpToPx(BindPhoneActivity.this, 5.0F));
                SoftKeyboardListener.Builder builder = new SoftKeyboardListener.Builder();
                builder.setActivity(BindPhoneActivity.this);
                keyboardHelper = builder.build();
                // 软键盘弹出时滚动页面，避免输入框被遮挡
                keyboardHelper.setOnKeyboardLayoutListener(new SoftKeyboardListener.KeyboardLayoutListener() {
                    @Override
                    public void onKeyboardVisibilityChanged(boolean keyboardVisible, int keyboardHeight) {
                        // mVBottom is a spacer whose height follows the keyboard, which gives the
                        // scroll view room to lift the fields.
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mVBottom.getLayoutParams();
                        if (keyboardVisible == false) {
                            // Layout params are reset only when the height actually changes, so
                            // repeated callbacks cause no extra relayout.
                            if (lp.height != 0) {
                                lp.height = 0;
                                mVBottom.setLayoutParams(lp);
                            }

                            if (mSlRoot.getScrollY() != 0) {
                                // When the keyboard hides, the page scrolls back to the top after
                                // 100 ms.
                                mSlRoot.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSlRoot.smoothScrollTo(0, 0);
                                    }
                                }, 100);
                            }
                        } else {
                            if (lp.height != keyboardHeight) {
                                lp.height = keyboardHeight;
                                mVBottom.setLayoutParams(lp);
                            }

                            // If neither field has focus, the target stays 0 and the page returns
                            // to the top. A keyboard shorter than the offset gives a negative
                            // target, which is passed on unchanged.
                            int scrollOfsset = 0;
                            View view = getCurrentFocus();
                            if (mEtAccount == view) {
                                scrollOfsset = keyboardHeight - accountScrollOffset;
                            } else if (mEtCode == view) {
                                scrollOfsset = keyboardHeight - codeScrollOffset;
                            }

                            if (mSlRoot.getScrollY() != scrollOfsset) {
                                // Copied into a final local so the delayed runnable can capture
                                // it.
                                final int finalScrollOfsset = scrollOfsset;
                                mSlRoot.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSlRoot.smoothScrollTo(0, finalScrollOfsset);
                                    }
                                }, 100);
                            }
                        }
                    }
                });
            }
        });


        // 上次倒计时未结束时继续倒计时
        SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
        // 0 means no countdown was stored. If the end time is still in the future, the countdown
        // resumes with the whole seconds left; for example, 42700 ms remaining becomes 42.
        long countdownEndTime = config.getLong("bindphonecode", 0);
        if (countdownEndTime > AppUtils.getCurrentTimeMillis()) {
            startCountdown((int) ((countdownEndTime - AppUtils.getCurrentTimeMillis()) / 1000));
        }

        // Country codes are requested on every open; the observer fills the picker list and the
        // default selection.
        accountViewModel.fetchCountryCodes();
    }

    // 发送验证码
    private void sendVerificationCode() {
        String phoneNumber = mEtAccount.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (selectedCountry != null) {
                // The button stays disabled during the request; the send-code observer then either
                // starts the countdown or re-enables it.
                mBtnSendCode.setEnabled(false);
                mBtnSendCode.setText(R.string.solnorel_sending);
                showLoadingDialog();
                // The country's id, which the label shows after "+", is sent together with the
                // trimmed number.
                accountViewModel.sendVerificationCode(mEtAccount.getText().toString().trim(), selectedCountry.getId());
            } else {
                ToastUtils.showMessageRes(R.string.toast_choose_country_code);
            }

        } else {
            ToastUtils.showMessageRes(R.string.toast_input_account2);
        }
    }

    /**
     * Saves the end time first, then counts the send button down from seconds to 0 at one tick per
     * second and re-enables it at the end. Example: seconds = 3 takes four interval ticks, 0 to 3,
     * which are mapped to 3, 2, 1 and 0; onComplete then restores the resend text. A resumed
     * countdown overwrites the stored end time with now plus the truncated seconds.
     */
    public void startCountdown(final int seconds) {

        // 记录倒计时结束时间
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong("bindphonecode", AppUtils.getCurrentTimeMillis() + seconds * 1000).apply();

        // Cancels any running countdown so that only one timer drives the button; a subscription
        // that is already cancelled is skipped.
        if (countdownSubscription != null && countdownSubscription != SubscriptionHelper.CANCELLED) {
            countdownSubscription.cancel();
        }

        // onBackpressureDrop discards ticks the main thread has not yet taken, so a slow second
        // shows as a jump in the number rather than a backlog.
        Flowable.interval(0, 1, TimeUnit.SECONDS).onBackpressureDrop().take(seconds + 1).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Exception {
                return seconds - aLong;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onNext(Long value) {
                // The "%" in the resend2 string is replaced with the remaining seconds.
                mBtnSendCode.setText(getString(R.string.solnorel_resend2).replace("%", value.toString()));
                mBtnSendCode.setEnabled(false);
            }

            @Override
            public void onSubscribe(Subscription subscription) {
                countdownSubscription = subscription;
                // Requests ticks without limit; take bounds the total to seconds + 1.
                countdownSubscription.request(Long.MAX_VALUE);
            }

            @Override
            public void onComplete() {
                mBtnSendCode.setText(getString(R.string.solnorel_resend));
                mBtnSendCode.setEnabled(true);
            }

            @Override
            public void onError(Throwable t) {
                mBtnSendCode.setText(getString(R.string.solnorel_resend));
                mBtnSendCode.setEnabled(true);
            }
        });
    }

    public void onClick(View v) {
        // Repeated taps are dropped before the id is dispatched.
        if (AppUtils.isRepeatedClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.ll_skip) {
            this.finish();
        } else if (id == R.id.tv_country_code) { // 国籍
            // If no codes are loaded yet, the tap fetches them instead of opening an empty picker;
            // a later tap opens it.
            if (countryCodes != null && countryCodes.size() > 0) {
                showCountryPicker(v);
            } else {
                showLoadingDialog();
                accountViewModel.fetchCountryCodes();
            }

        } else if (id == R.id.btn_send_code) { // 发送验证码
            sendVerificationCode();
        } else if (id == R.id.btn_bind) {
            // The trimmed phone and code are checked in submitBind before any request is sent.
            submitBind(mEtAccount.getText().toString().trim(), mEtCode.getText().toString().trim());
        } else {
            Timber.e("unknown id: %s", v.getId());
        }
    }

    /**
     * The user-info observer hides this dialog and closes the screen on success.
     */
    public void refreshUserProfile() {
        showLoadingDialog();
        settingViewModel.fetchUserInfo();
    }

    public void submitBind(String phoneNumber, String verificationCode) {
        // The phone is checked before the code, so when both are empty only the phone prompt
        // appears.
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (!TextUtils.isEmpty(verificationCode)) {
                showLoadingDialog();
                accountViewModel.bindPhone(phoneNumber, verificationCode);
            } else {
                ToastUtils.showMessageRes(R.string.toast_input_code);
            }
        } else {
            ToastUtils.showMessageRes(R.string.toast_input_account2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown ticks after the views are torn down. The stored end time remains, so
        // a reopened screen resumes the countdown.
        if (countdownSubscription != null && countdownSubscription != SubscriptionHelper.CANCELLED) {
            countdownSubscription.cancel();
        }
    }

    /**
     * Builds the list content and popup on the first call and reuses them; later calls only
     * reapply the options and show the popup under the trigger.
     */
    private void showCountryPicker(View trigger) {
        if (countryPopup == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (countryPopupContent == null) {
                countryPopupContent = (LinearLayout) layoutInflater.inflate(R.layout.popup_country_code, null);
                ButterKnife.bind(new PopupWindow(), countryPopupContent);

                ListView lv_country_list = countryPopupContent.findViewById(R.id.list_view);
                lv_country_list.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        // Reads the activity's countryCodes field each time the list asks for its
                        // size.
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

                        // The holder caches each row's label, so findViewById runs only when a row
                        // is first inflated and recycled rows reuse it.
                        class ViewHolder {
                            TextView nameView;
                        }

                        if (convertView == null) {
                            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_code, parent, false);
                            ViewHolder holder = new ViewHolder();
                            holder.nameView = convertView.findViewById(R.id.tv_country_code);
                            convertView.setTag(holder);
                        }
                        ViewHolder holder = (ViewHolder) convertView.getTag();
                        holder.nameView.setText(countryCodes.get(position).getName() + " +" + countryCodes.get(position).getId());

                        return convertView;
                    }
                });
                lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (AppUtils.isRepeatedClick()) {
                            return;
                        }
                        // Picking a row updates the selection and its label, then dismisses the
                        // popup; sendVerificationCode uses this selection.
                        selectedCountry = countryCodes.get(position);
                        mTvCountryCode.setText(selectedCountry.getName() + " +" + selectedCountry.getId());
                        countryPopup.dismiss();
                    }
                });
            }

            countryPopup = new PopupWindow(countryPopupContent);
            getResources().getDisplayMetrics();
            // The popup is half the screen wide, and its height wraps the list.
            countryPopup.setWidth(AppUtils.getScreenWidth(this) / 2);
            countryPopup.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        countryPopup.setFocusable(true);
        countryPopup.setOutsideTouchable(true);
        countryPopup.setBackgroundDrawable(new BitmapDrawable());//响应手机键
        countryPopup.setAnimationStyle(R.style.MatchAnim);
        countryPopup.showAsDropDown(trigger, 0, 0);

        countryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
}
