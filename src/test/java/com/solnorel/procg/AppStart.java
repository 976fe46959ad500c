/*
 * Robolectric run that drives the real app against the Backend class rule. It can log in first and
 * store the user. It then picks a start intent, either the launcher intent or an ARouter route
 * with one optional Serializable extra. Next it builds each activity the previous one starts,
 * calling settle(20) after every step, until no activity is started. The last activity reached is
 * named, its visible texts and latest toast are printed, and its window is drawn to a PNG.
 */
package com.solnorel.procg;

import static com.solnorel.procg.TestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.utils.Md5Util;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * Starts the app against the backend replacement: mvn -B test -Dtest=AppStart [-Droute=/x/y]
 * [-Dlogin=mobile:password]. Opens the launcher activity (or the route), follows the screens it
 * opens, prints the texts on screen and saves target/screenshots/<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * As a class rule, the backend is set up once for the class before start runs.
     */
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void start() throws Exception {
        // The free space the app sees (download checks) is this machine's.
        int blocks = (int) Math.min(Integer.MAX_VALUE, new File("/").getUsableSpace() / 4096);
        // Registers total, free and available counts in 4096-byte blocks. The cap at
        // Integer.MAX_VALUE prevents int overflow; 500 GB usable is about 122 million blocks, well
        // under it.
        ShadowStatFs.registerStats("/", blocks, blocks, blocks);
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            // The limit of 2 keeps colons inside the password: "a:b:c" gives mobile "a" and
            // password "b:c". Input without a colon throws when account[1] is read.
            String[] account = login.split(":", 2);
            // Sends the password's MD5; blockingFirst waits on this thread for the first result.
            JsonResult<UserInfo> result = TestSupport.accountApi().loginByPassword(account[0], Md5Util.getInstance().md5(account[1])).blockingFirst();
            System.out.println("login: " + result.status + " " + result.message);
            if (result.status == 1) {
                // The user is stored only on status 1; on any other status nothing is saved and
                // the run goes on.
                UserInfoRepository.getInstance().save(result.data);
                SessionHolder.resetSession();
            }
        }
        // Storage permission checks made by the app pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent;
        String route = System.getProperty("route", "");
        // Without a route, the package's launcher intent is used. It is null when there is no
        // launcher activity, which ends in "nothing opened".
        if (route.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            Postcard postcard = ARouter.getInstance().build(route);
            String extra = System.getProperty("extra", "");
            if (!extra.isEmpty()) {
                // name=class:json, the one Serializable extra the route is opened with
                String[] parts = extra.split("[=:]", 3);
                postcard.withSerializable(parts[0], (Serializable) new Gson().fromJson(parts[2], Class.forName(parts[1])));
            }
            postcard.navigation();
            settle(20);
            // The route's intent is read from the application's queue of started activities.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity activity = null;
        // setup takes each activity through create, start, resume and visible. The next intent is
        // taken from that activity first and then from the application. When both are empty the
        // loop ends, and activity holds the last screen reached.
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(20);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        if (activity == null) {
            System.out.println("nothing opened for route " + route);
            return;
        }
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Each side is at least 1 because createBitmap rejects 0, which a window that was never
        // laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        // The path is relative to the working directory, so screenshots land under that
        // directory's target folder.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    private static void printTexts(View view) {
        // isShown checks this view and all its ancestors, so a hidden group skips its whole
        // subtree. getGlobalVisibleRect also drops texts clipped entirely off screen. The walk is
        // depth-first, with children in index order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText()) && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
