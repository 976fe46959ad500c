/*
 * Exercises the account screens (password change, phone binding, security bindings, profile and
 * nickname edits, avatar upload and logout) against the backend replacement started once for the
 * class. Each test starts with Screens.noUser, usually signs a seed user in through TestSupport,
 * and opens a screen with Screens.route and a route path. It then waits on a toast, a label or the
 * screen finishing through Screens.waitFor. Results are checked on screen and again in the stored
 * user or by a direct login call to the backend. tearDown calls Screens.closeAll after each test.
 */
package com.solnorel.procg.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solnorel.procg.R;
import com.solnorel.procg.TestSupport;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.ui.home.MainActivity;
import com.solnorel.procg.utils.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void setUp() {
        Screens.noUser();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void changesThePassword() throws Exception {
        // Uses the second seed user, so changing its password leaves 13800000001 / 123456, which
        // the other tests sign in with, still valid.
        TestSupport.signIn("13800000002", "abc12345");
        ResetPwdActivity screen = Screens.route("/account/reset_pwd");
        ((EditText) screen.findViewById(R.id.account_resetpwd_oldpwd)).setText("abc12345");
        ((EditText) screen.findViewById(R.id.account_resetpwd_newpwd)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.account_resetpwd_v_newpwd)).setText("newpass1");
        Screens.click(screen.findViewById(R.id.account_resetpwd_top_save));

        Screens.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Proves the change reached the backend: logging in with the new password returns status
        // 1.
        assertEquals(1, TestSupport.accountApi().loginByPassword("13800000002", Md5Util.getInstance().md5("newpass1")).blockingFirst().status);
    }

    @Test
    public void emptyOrMismatchedNewPasswordIsNotSent() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        ResetPwdActivity screen = Screens.route("/account/reset_pwd");
        // Calls submitPasswordChange directly. An empty new password and then a mismatched pair
        // each stop with their own toast.
        screen.submitPasswordChange("123456", "", "");
        assertToast(R.string.resetpwd_input_new_pwd);
        screen.submitPasswordChange("123456", "abcdef1", "abcdef2");
        assertToast(R.string.resetpwd_pwd_not_same);
        // The old password still logs in, so neither refused attempt changed anything on the
        // backend.
        assertEquals(1, TestSupport.accountApi().loginByPassword("13800000001", Md5Util.getInstance().md5("123456")).blockingFirst().status);
    }

    @Test
    public void bindsAPhoneThenReloadsTheUserAndCloses() throws Exception {
        // Logs in through the WeChat code call and stores that result, giving a user with no phone
        // bound.
        Screens.store(TestSupport.accountApi().loginByWechatCode("wx_login", "wx:union-wang").blockingFirst());
        BindPhoneActivity screen = Screens.route("/account/bind_phone");
        // Waits for the default country label before submitting, so the bind request has its
        // country code.
        Screens.waitFor(() -> "中国 +86".equals(((TextView) screen.findViewById(R.id.tv_country_code)).getText().toString()));
        screen.submitBind("", "123456");
        // An empty phone number is refused with the account prompt before anything is sent.
        assertToast(R.string.toast_input_account2);

        ((EditText) screen.findViewById(R.id.et_account)).setText("13800000007");
        Button send = screen.findViewById(R.id.btn_send_code);
        Screens.click(send);
        // Once the code is sent, the button counts down and is disabled. The end time is kept in
        // the config preferences under bindphonecode, so the cooldown outlasts the screen.
        Screens.waitFor(() -> send.getText().toString().startsWith("Resend in"));
        assertFalse(send.isEnabled());
        assertTrue(screen.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("bindphonecode", 0) > System.currentTimeMillis());
        screen.submitBind("13800000007", "");
        assertToast(R.string.toast_input_code);

        ((EditText) screen.findViewById(R.id.et_code)).setText(backend.smsCode("13800000007"));
        Screens.click(screen.findViewById(R.id.btn_bind));
        Screens.waitFor(screen::isFinishing);
        // After binding, the screen finishes and the stored user is reloaded with the new phone.
        assertEquals("13800000007", UserInfoRepository.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void securityShowsBindingsAndBindsWeChatThroughItsAnswer() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        AccountSecurityActivity screen = Screens.route("/account/account_security");
        // The first seed user starts with a phone bound and WeChat not bound.
        String bound = screen.getString(R.string.solnorel_has_bind);
        TextView wx = screen.findViewById(R.id.tv_wx);
        assertEquals(bound, ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(screen.getString(R.string.solnorel_not_bind), wx.getText().toString());

        Screens.click(screen.findViewById(R.id.ll_wx));
        // The WeChat answer screen must finish at once. The label then turns to bound, and the
        // stored unionid is the text after wx: in the code.
        assertTrue(Screens.weChatAnswers(0, "wx:union-zhang", "wx_login_state").isFinishing());
        Screens.waitFor(() -> bound.equals(wx.getText().toString()));
        assertEquals("union-zhang", UserInfoRepository.getInstance().getUserInfo().getWeixin_unionid());

        Screens.click(screen.findViewById(R.id.ll_reset_pwd));
        // The reset-password row must start ResetPwdActivity.
        assertEquals(ResetPwdActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void showsTheProfileAndEditsTheNickname() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        ChangeProfileActivity profile = Screens.route("/account/change_profile");
        TextView nickname = profile.findViewById(R.id.tv_nickname);
        // The nickname arrives from the backend, so it is waited for rather than read straight
        // away.
        Screens.waitFor(() -> "张同学".equals(nickname.getText().toString()));
        assertEquals("100001", ((TextView) profile.findViewById(R.id.tv_qq_number)).getText().toString());

        Screens.click(profile.findViewById(R.id.ll_nickname));
        Intent second = Screens.nextStarted();
        // The nickname row opens the second screen with type 1, which shows the nickname section
        // prefilled.
        assertEquals(1, second.getIntExtra("type", -1));
        ChangeProfileSecondActivity edit = Screens.open(second);
        EditText field = edit.findViewById(R.id.et_nickname);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_nickname).getVisibility());
        assertEquals("张同学", field.getText().toString());
        field.setText("小张");
        Screens.click(edit.findViewById(R.id.tv_save));

        Screens.waitFor(edit::isFinishing);
        // After saving, the edit screen finishes and the open profile screen shows the new
        // nickname without being reopened.
        Screens.waitFor(() -> "小张".equals(nickname.getText().toString()));
    }

    @Test
    public void aFieldTheServerRefusesKeepsTheEditScreen() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        // Type 2 opens the same edit screen on the QQ field, prefilled with the stored number.
        ARouter.getInstance().build("/account/change_profile_second").withInt("type", 2).navigation();
        ChangeProfileSecondActivity edit = Screens.open(Screens.nextStarted());
        EditText qq = edit.findViewById(R.id.et_qq_number);
        assertEquals("100001", qq.getText().toString());
        qq.setText("12");
        Screens.click(edit.findViewById(R.id.tv_save));

        Screens.waitFor(() -> "请输入正确的QQ号".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast, the edit screen stays open so the value can be corrected.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void uploadsAnAvatarFromTheGallery() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        ChangeProfileActivity profile = Screens.route("/account/change_profile");
        // Waits for the profile to load before tapping the avatar.
        Screens.waitFor(() -> ((TextView) profile.findViewById(R.id.tv_expend_tip)).length() > 0);
        // With both permissions granted, the avatar tap goes straight to the source dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click(profile.findViewById(R.id.ll_head));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();

        Intent pick;
        // Skips any other intents started for a result until the gallery pick intent appears.
        do {
            pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        File photo = new File(profile.getCacheDir(), "picked.jpg");
        // A tiny file that starts with the JPEG start marker and ends with the end marker.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The upload is done once the stored user's face URL points under /files/avatars/1001/.
        Screens.waitFor(() -> UserInfoRepository.getInstance().getUserInfo().getFaceurl().contains("/files/avatars/1001/"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarWithoutCameraPermissionShowsItsMessage() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        ChangeProfileActivity profile = Screens.route("/account/change_profile");
        // Feeds a denied camera result for request code 17 straight to the screen. The message
        // must show and no image path is set.
        profile.onRequestPermissionsResult(17, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertToast(R.string.toast_need_permission_for_camera);
        assertNull(profile.imagePath);
    }

    @Test
    public void logoutFromTheProfileTabClearsTheUserAndOpensLogin() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        MainActivity main = Screens.route("/home/main");
        ((BottomNavigationView) main.findViewById(R.id.bn_bottom)).setSelectedItemId(R.id.menu_profile);
        Screens.click(main.findViewById(R.id.tv_logout));

        // Logging out from the profile tab starts LoginActivity, clears the stored user and
        // finishes the main screen.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertNull(UserInfoRepository.getInstance().getUserInfo());
        assertTrue(main.isFinishing());
    }

    /**
     * Waits until the latest toast equals the text of the given string resource.
     */
    private static void assertToast(int resId) {
        Screens.waitFor(() -> RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast()));
    }
}
