/*
 * Test helpers that open screens the way the app does. A route goes through ARouter, the next
 * started Intent is taken from the shadow application, and that Intent is built into a real
 * activity. Every opened controller is kept in one static list until closeAll tears those screens
 * down. Waiting works by moving the main looper's clock forward between checks, and clicks wait
 * out the screens' tap guard. The same path opens WXEntryActivity from a simulated WeChat reply,
 * and Codes collects posted CodeMessage codes.
 */
package com.solnorel.procg.ui.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.TestSupport;
import com.solnorel.procg.common.CodeMessage;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.repository.DatabaseManager;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the account screens as a user would: routes, taps, and the answers of the backend
 * replacement and of WeChat.
 */
class Screens {
    /**
     * Shared by all tests in the JVM. It holds every controller that open built, until closeAll
     * clears it.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /**
     * Deletes every stored UserInfo row and resets the session, so the app sees no logged-in user.
     */
    static void noUser() {
        DatabaseManager.getInstance().getDaoSession().getUserInfoDao().deleteAll();
        SessionHolder.resetSession();
    }

    /**
     * Saves the user from a login result and resets the session, so that session state is built
     * again from the saved user.
     */
    static void store(JsonResult<UserInfo> signedIn) {
        UserInfoRepository.getInstance().save(signedIn.data);
        SessionHolder.resetSession();
    }

    /**
     * The one-element array lets the lambda hand the Intent out, because a lambda can't assign a
     * local variable. Each call takes the Intent off the queue, so calling it twice returns two
     * different started activities.
     */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(controller);
        return (T) controller.get();
    }

    static <T extends Activity> T route(String path) throws ClassNotFoundException {
        // Navigation may start the activity later, so route relies on nextStarted to wait for it.
        ARouter.getInstance().build(path).navigation();
        return open(nextStarted());
    }

    /**
     * Only controllers whose activity is still registered with the default EventBus are taken
     * through pause, stop and destroy. The list is emptied in every case.
     */
    static void closeAll() {
        for (ActivityController<? extends Activity> controller : opened) {
            if (EventBus.getDefault().isRegistered(controller.get())) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /**
     * Moves the main thread's clock on 20 ms before each look.
     */
    static void waitFor(BooleanSupplier done) {
        // Passes the condition to TestSupport.waitFor with a limit of 10000, and each check first
        // runs the main looper forward.
        TestSupport.waitFor(10000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /**
     * The screens drop a tap that comes within 500 ms of the one before.
     */
    static void click(View view) {
        // Sleeps 550 ms, past the 500 ms guard. It then runs pending main-thread work before the
        // tap and again after it, so the tap's effects are done when click returns.
        TestSupport.sleep(550);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens WXEntryActivity with the Intent the WeChat app sends back for a SendAuth request.
     */
    static WXEntryActivity weChatAnswers(int errCode, String code, String state) throws ClassNotFoundException {
        // Fills the SendAuth response with the given error code, auth code and state, exactly as
        // WeChat would return them.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token entry marks the bundle as a WeChat message, so the SDK's handling in the entry
        // activity reads it.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targets this app's own WXEntryActivity, so send starts it with the bundle as its Intent
        // extras.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return open(nextStarted());
    }

    /**
     * Subscriber for CodeMessage events. Register it before the action being tested and unregister
     * it afterwards.
     */
    public static class Codes {
        /**
         * Codes in the order they were posted; duplicates are kept.
         */
        final List<Integer> posted = new ArrayList<>();

        @Subscribe
        public void onMessage(CodeMessage message) {
            posted.add(message.code);
        }
    }
}
