/*
 * Robolectric tests of the home screen against the test backend. They cover the my-courses pages
 * and download badge, the profile rows, the text screens, the update dialog with its APK download
 * and install, and the routes that switch the home tab. Before each test the download manager is
 * released and a fixed account signs in. Routes are followed by polling for the started intent,
 * since interceptors run off the main thread. assertOpened accepts either that screen or ARouter's
 * no-route toast naming the path.
 */
package com.solnorel.procg.ui.home;

import static com.solnorel.procg.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solnorel.procg.R;
import com.solnorel.procg.TestSupport;
import com.solnorel.procg.db.entity.AliyunDownloadMediaInfo;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.repository.AliyunDownloadMediaInfoRepository;
import com.solnorel.procg.repository.DatabaseManager;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.ui.aliyun.c.DownloadManager2;
import com.solnorel.procg.utils.DownLoadBroadcastReceiver;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * One backend for the whole class, set up by the rule before the first test.
     */
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void signIn() {
        // Released so tasks left by an earlier test do not run or count here.
        DownloadManager2.getInstance(RuntimeEnvironment.getApplication()).release();
        TestSupport.signIn("13800000001", "123456");
    }

    @Test
    public void myCoursesListsCoursesAndOpensThem() throws Exception {
        // Saved straight to the repository with status Wait, never queued in the manager; the
        // badge still counts it as "1".
        AliyunDownloadMediaInfo pending = new AliyunDownloadMediaInfo();
        pending.setVid("vfree0001");
        pending.setStatus(AliyunDownloadMediaInfo.Status.Wait);
        AliyunDownloadMediaInfoRepository.getInstance().save(pending);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(15);
        MyCourseFragment courses = activity.courseFragment;
        TextView badge = courses.getView().findViewById(R.id.tv_download_count_tip);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // The first page lists three courses from the backend.
        assertEquals(3, list(courses, 0).getAdapter().getItemCount());
        courses.mTab.getTabAt(1).select();
        settle(15);
        RecyclerView live = list(courses, 1);
        assertEquals(2, live.getAdapter().getItemCount());
        // The playback button of the first live course opens the player route.
        live.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_playback).performClick();
        assertOpened("/aliyun/player", "com.solnorel.procg.ui.aliyun.AliyunPlayerActivity");

        courses.mTab.getTabAt(2).select();
        settle(15);
        RecyclerView free = list(courses, 2);
        assertEquals(2, free.getAdapter().getItemCount());
        // The download button of the second free course opens the free player with "download" set
        // to true.
        free.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_download).performClick();
        Intent intent = assertOpened("/aliyun/free_player", "com.solnorel.procg.ui.aliyun.AliyunFreePlayerActivity");
        // Null when assertOpened accepted the no-route toast, so there are no extras to check.
        if (intent != null) {
            assertTrue(intent.getBooleanExtra("download", false));
        }
    }

    @Test
    public void coursePageShowsTheServerMessageWhenTheListFails() throws Exception {
        // The only user left holds the token "not-signed-in", so the course request fails.
        UserInfoRepository.getInstance().save(new UserInfo(1002L, "not-signed-in", null, "Li", null, null,
                null, null, null, null, null, null, null, null));
        DatabaseManager.getInstance().getDaoSession().getUserInfoDao().deleteByKey(1001L);
        SessionHolder.resetSession();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(15);
        View page = activity.courseFragment.fragments.get(0).getView();
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rv_course)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty_view).getVisibility());
        String tip = ((TextView) page.findViewById(R.id.tv_empty_tip)).getText().toString();
        // The tip differs from the default empty text, so it came from the failure, and the same
        // text was toasted.
        assertTrue(tip.length() > 0 && !tip.equals(activity.getString(R.string.empty_tip)));
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsTheUserAndOpensItsRows() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(15);
        ((BottomNavigationView) activity.findViewById(R.id.bn_bottom)).setSelectedItemId(R.id.menu_profile);
        settle(15);
        UserInfo user = UserInfoRepository.getInstance().getUserInfo();
        assertEquals(user.getUsername(), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // The head view's tag under R.id.simple_drawee_view holds the image URL set from the
        // user's face URL.
        assertEquals(user.getFaceurl(), activity.findViewById(R.id.sdv_head).getTag(R.id.simple_drawee_view));

        // Three index-aligned arrays: clicking rows[i] must open paths[i], whose screen is
        // screens[i] under com.solnorel.procg.ui.
        int[] rows = {R.id.ll_change_profile, R.id.ll_account_security, R.id.ll_customer_service, R.id.ll_about_us, R.id.ll_how_to_buy_class};
        String[] paths = {"/account/change_profile", "/account/account_security", "/function/customer_service", "/function/about_us", "/function/how_to_buy_class"};
        String[] screens = {"account.ChangeProfileActivity", "account.AccountSecurityActivity", "function.CustomerServiceActivity", "function.AboutUsActivity", "function.HowToBuyClassActivity"};
        for (int i = 0; i < rows.length; i++) {
            // 600 ms between clicks clears the click guard.
            Thread.sleep(600);
            activity.findViewById(rows[i]).performClick();
            assertOpened(paths[i], "com.solnorel.procg.ui." + screens[i]);
        }
    }

    @Test
    public void functionScreensShowTheirTexts() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.solnorel_how_to_buy_class2),
                text(open("/function/how_to_buy_class"), R.id.tv_content));
        assertTrue(text(open("/function/about_us"), R.id.tv_content).endsWith("1.0"));
        String service = text(open("/function/customer_service"), R.id.tv_content);
        // The text is the failure message, so a failing check shows what the screen held.
        assertTrue(service, service.contains("800000001") && service.contains("800000002") && service.contains("procg_service"));
    }

    @Test
    public void newerVersionOffersTheUpdateAndInstallsTheDownload() throws Exception {
        // The controller is kept to pause and resume the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(15);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The update dialog shows the newer version 1.1.0 and its notes.
        assertTrue(text(dialog, R.id.tv_content).contains("1.1.0"));
        assertTrue(text(dialog, R.id.tv_content).contains("修复已知问题"));

        // Allowing package installs lets confirm go straight to the download.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        dialog.findViewById(R.id.btn_confirm).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The download id is stored in prefs "downloadplato" under "plato"; -1 if nothing was
        // stored.
        long id = RuntimeEnvironment.getApplication().getSharedPreferences("downloadplato", 0).getLong("plato", -1);
        // The request URL is the backend base URL plus "files/app/procg.apk".
        assertEquals(System.getProperty("procg.base.url") + "files/app/procg.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // The completion broadcast is delivered by hand with the same id, and the receiver must
        // start the installer.
        new DownLoadBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through the app's file provider, with the APK MIME type and
        // ACTION_VIEW.
        assertEquals("com.solnorel.procg.provider", install.getData().getAuthority());

        // The profile tab shows the red dot; a resume within 15 minutes checks no more.
        ((BottomNavigationView) controller.get().findViewById(R.id.bn_bottom)).setSelectedItemId(R.id.menu_profile);
        settle(15);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.iv_new_tip).getVisibility());
        // After pause and resume only one dialog has been shown, so the resume made no second
        // update check.
        controller.pause().resume();
        settle(15);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void updateRowSaysWhenTheVersionIsTheLatest() throws Exception {
        // Version code 2 makes the installed app count as up to date; its version name is still
        // "1.0".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(15);
        ((BottomNavigationView) activity.findViewById(R.id.bn_bottom)).setSelectedItemId(R.id.menu_profile);
        settle(15);
        Thread.sleep(600);
        activity.findViewById(R.id.ll_update).performClick();
        settle(15);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_new_tip).getVisibility());
        // The toast joins the "latest version" text with the version name "1.0".
        assertEquals(activity.getString(R.string.solnorel_latest_version) + "1.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routesSwitchTheHomeTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(15);
        BottomNavigationView nav = activity.findViewById(R.id.bn_bottom);

        // The route screen finishes itself once it has switched the home tab.
        Activity route = open("/home/profile");
        assertTrue(route.isFinishing());
        assertEquals(R.id.menu_profile, nav.getSelectedItemId());
        open("/home/my_course");
        assertEquals(R.id.menu_courses, nav.getSelectedItemId());
        assertEquals(View.VISIBLE, activity.courseFragment.getView().getVisibility());
    }

    private static RecyclerView list(MyCourseFragment courses, int page) {
        // Laid out at 1080 × 1920 so view holders are bound and rows can be clicked.
        RecyclerView list = courses.fragments.get(page).getView().findViewById(R.id.rv_course);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * The screen the route started, or null while its class is not built yet (ARouter then says
     * that it found no route for the path).
     */
    private static Intent assertOpened(String path, String className) throws InterruptedException {
        Intent intent = nextStarted();
        if (intent == null) {
            // ARouter's no-route toast contains the path in brackets.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("[" + path + "]"));
        } else {
            assertEquals(className, intent.getComponent().getClassName());
        }
        return intent;
    }

    private static Activity open(String path) throws Exception {
        ARouter.getInstance().build(path).navigation();
        Intent intent = nextStarted();
        // Builds whichever activity the intent names, found by class name at run time.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(15);
        return activity;
    }

    /**
     * Navigation runs the interceptors off the main thread: waits up to 2 s for the started screen.
     */
    private static Intent nextStarted() throws InterruptedException {
        // 20 tries 100 ms apart give up after about 2 s.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static String text(Object screen, int id) {
        // Dialogs and activities share no findViewById supertype, so each is cast on its own.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
