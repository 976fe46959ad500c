/*
 * Robolectric tests of the login screen opened through the "/account/login" route. They cover
 * password login, SMS-code login with the country picker and a countdown that survives reopening,
 * empty-field messages, a server error, WeChat authorization answers, and a route that sends a
 * user without a token to login. Each test starts with no stored user and no session. The Codes
 * subscriber on the default EventBus records every CodeMessage code posted during the test, so the
 * tests can check for codes such as 81 and 128. The Screens helpers do the routing, throttled
 * clicks and clock-advancing waits, and tearDown unregisters the subscriber before closing every
 * screen it opened.
 */
package com.solnorel.procg.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.R;
import com.solnorel.procg.TestSupport;
import com.solnorel.procg.common.arouterInterceptor.PendingNavigation;
import com.solnorel.procg.event.EventMessage;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.ui.home.MainActivity;
import com.solnorel.procg.ui.home.ProfileRouteActivity;
import com.solnorel.procg.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * One backend serves the network calls of every test in the class.
     */
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();
    /**
     * JUnit builds a new test instance for each test, so each test gets an empty list of posted
     * codes.
     */
    private final Screens.Codes codes = new Screens.Codes();

    @Before
    public void setUp() {
        // The assertNull checks on the stored user depend on this wipe. Without it, a login from
        // an earlier test would still be stored.
        Screens.noUser();
        // Registered before any screen opens, so codes posted while a screen starts are captured
        // too.
        EventBus.getDefault().register(codes);
    }

    @After
    public void tearDown() {
        // Unregistered before the screens close, so codes posted during teardown don't go into the
        // list.
        EventBus.getDefault().unregister(codes);
        Screens.closeAll();
    }

    @Test
    public void passwordLoginStoresTheUserOpensHomeAndPosts81() throws Exception {
        // Navigates through ARouter, waits for the started Intent and returns the created, started
        // and resumed activity.
        LoginActivity login = Screens.route("/account/login");
        ((EditText) login.findViewById(R.id.et_account_by_pwd)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        // The helper first waits out the screen's 500 ms tap guard; otherwise the tap could be
        // dropped.
        Screens.click(login.findViewById(R.id.btn_login_by_pwd));

        // Login opens the home screen; nextStarted keeps polling until some activity has been
        // started.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // The test expects the backend to give user id 1001 to this account, saved through
        // UserInfoRepository.
        assertEquals(1001L, (long) UserInfoRepository.getInstance().getUserInfo().getUserid());
        // A successful password login must post CodeMessage code 81 on the default EventBus.
        assertTrue(codes.posted.contains(81));
    }

    @Test
    public void codeLoginWithCountryPickerAndACountdownThatOutlivesTheScreen() throws Exception {
        LoginActivity login = Screens.route("/account/login");
        // Switches to the code-login tab, which must make the code-login group visible.
        Screens.click(login.findViewById(R.id.btn_slide_code_tab));
        assertEquals(View.VISIBLE, login.findViewById(R.id.cl_login_by_code).getVisibility());
        TextView country = login.findViewById(R.id.tv_country_code);
        // The country label is filled in later, so the check polls while the main looper's clock
        // moves on.
        Screens.waitFor(() -> "中国 +86".equals(country.getText().toString()));
        Screens.click(country);
        // The picker is added as its own window. The newest view held by the shadow window manager
        // is the last one in the list, and the picker's list view is found there.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(login.getWindowManager())).getViews();
        ListView list = windows.get(windows.size() - 1).findViewById(R.id.list_view);
        // Six country entries are expected.
        assertEquals(6, list.getAdapter().getCount());
        // The item click doesn't go through Screens.click, so this sleep waits out the 500 ms tap
        // guard that started with the tap on the country label.
        Thread.sleep(550);
        // Position 1 is the second entry, which must replace the +86 label with the +852 one.
        list.performItemClick(null, 1, 0);
        assertEquals("中国香港 +852", country.getText().toString());

        ((EditText) login.findViewById(R.id.et_account_by_code)).setText("13800000002");
        // The account field must hold a number before the send-code button will request a code.
        Button send = login.findViewById(R.id.btn_send_code);
        Screens.click(send);
        // Once the request has gone through, the button label turns into the countdown.
        Screens.waitFor(() -> send.getText().toString().startsWith("Resend in"));
        // The countdown deadline is kept in the "config" preferences under "logincode" as a time
        // later than now. This saved deadline is what lets a new screen pick up the countdown.
        assertTrue(login.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("logincode", 0) > System.currentTimeMillis());

        // Closing and reopening shows that the countdown comes from the saved deadline, not from
        // the old activity.
        Screens.closeAll();
        LoginActivity reopened = Screens.route("/account/login");
        Button resumed = reopened.findViewById(R.id.btn_send_code);
        // The reopened button must show the countdown again and stay disabled until it runs out.
        Screens.waitFor(() -> resumed.getText().toString().startsWith("Resend in"));
        assertFalse(resumed.isEnabled());

        ((EditText) reopened.findViewById(R.id.et_account_by_code)).setText("13800000002");
        ((EditText) reopened.findViewById(R.id.et_code)).setText(backend.smsCode("13800000002"));
        // The code comes from the backend's record for this number, so code login succeeds while
        // the countdown is still running.
        Screens.click(reopened.findViewById(R.id.btn_login_by_code));
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // A different account, so a different user id (1002) is expected.
        assertEquals(1002L, (long) UserInfoRepository.getInstance().getUserInfo().getUserid());
    }

    @Test
    public void emptyFieldsShowTheirMessageAndSendNothing() throws Exception {
        LoginActivity login = Screens.route("/account/login");
        // Calling the login methods directly skips the tap guard, so four checks can run back to
        // back without sleeping.
        login.loginByPassword("", "123456");
        assertToast(R.string.toast_input_account);
        login.loginByPassword("13800000001", "");
        assertToast(R.string.login_hint_input_pwd);
        login.loginByCode("13800000001", "");
        assertToast(R.string.login_hint_input_code);
        // Asking for a code with no account must show the account prompt and must not start the
        // countdown.
        Screens.click(login.findViewById(R.id.btn_send_code));
        assertToast(R.string.login_hint_input_email_phone);

        // Sleeps half a second, then advances the looper one 20 ms step, so any delayed work from
        // the calls above has run before the checks.
        Thread.sleep(500);
        Screens.waitFor(() -> true);
        // No login went out, so no user was stored.
        assertNull(UserInfoRepository.getInstance().getUserInfo());
        // Still enabled because no countdown was started.
        assertTrue(login.findViewById(R.id.btn_send_code).isEnabled());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = Screens.route("/account/login");
        ((EditText) login.findViewById(R.id.et_account_by_pwd)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("654321");
        // Wrong password for an existing account; the backend answers with an error message.
        Screens.click(login.findViewById(R.id.btn_login_by_pwd));

        // The server's text is shown as it is, not a local string resource.
        Screens.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserInfoRepository.getInstance().getUserInfo());
    }

    @Test
    public void weChatAnswerLogsInAndSendsAUserWithoutPhoneToBindIt() throws Exception {
        LoginActivity login = Screens.route("/account/login");
        // Starts the WeChat authorization from the login screen.
        Screens.click(login.findViewById(R.id.btn_wx));
        // Simulates WeChat answering with success (0), an auth code and the state value the app
        // accepts, then opens the WXEntryActivity that this answer starts.
        WXEntryActivity entry = Screens.weChatAnswers(0, "wx:union-wang", "wx_login_state");

        // The entry screen finishes once it has handled the answer.
        assertTrue(entry.isFinishing());
        // A WeChat login must post code 128.
        assertTrue(codes.posted.contains(128));
        // Two screens start and their order isn't fixed, so both class names are compared as a
        // set. This user has no phone, so the bind-phone screen opens next to home.
        HashSet<String> opened = new HashSet<>(Arrays.asList(Screens.nextStarted().getComponent().getClassName(),
                Screens.nextStarted().getComponent().getClassName()));
        assertEquals(new HashSet<>(Arrays.asList(MainActivity.class.getName(), BindPhoneActivity.class.getName())), opened);
        assertEquals(1003L, (long) UserInfoRepository.getInstance().getUserInfo().getUserid());
    }

    @Test
    public void deniedOrForeignWeChatAnswersPostNoCode() throws Exception {
        Screens.route("/account/login");
        // errCode -4 means the user denied access; the entry screen still finishes, and the deny
        // message is shown.
        assertTrue(Screens.weChatAnswers(-4, null, "wx_login_state").isFinishing());
        assertToast(R.string.errcode_deny);
        // A success code with a state the app didn't send is treated as unknown and doesn't log
        // in.
        Screens.weChatAnswers(0, "wx:union-wang", "other_state");
        assertToast(R.string.errcode_unknown);
        // Neither answer may post the login code.
        assertFalse(codes.posted.contains(128));
    }

    @Test
    public void profileRouteGoesToLoginWithoutTokenAndKeepsTheBlockedNavigation() throws Exception {
        // With no token, navigation to the profile route is redirected to login.
        ARouter.getInstance().build("/home/profile").navigation();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // The blocked navigation is kept as a sticky event of type 96. Its PendingNavigation holds
        // the original postcard, so the route can be resumed after login.
        EventMessage held = EventBus.getDefault().getStickyEvent(EventMessage.class);
        assertEquals(96, held.type);
        assertEquals("/home/profile", ((PendingNavigation) held.data).postcard.getPath());

        // Once signed in, the same route is no longer blocked and reaches the profile screen.
        TestSupport.signIn("13800000001", "123456");
        ARouter.getInstance().build("/home/profile").navigation();
        assertEquals(ProfileRouteActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /**
     * Polls until the latest toast equals the text of the given string resource in the
     * application's resources.
     */
    private static void assertToast(int resId) {
        Screens.waitFor(() -> RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast()));
    }
}
