package com.solnorel.procg.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.repository.DatabaseManager;
import com.solnorel.procg.repository.UserInfoRepository;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.CourseBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static CourseBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = CourseBackend.start(0, new File("stubs/backend/seed.json"));
        System.setProperty("procg.base.url", "http://localhost:" + backend.port() + "/");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void noUser() {
        DatabaseManager.getInstance().getDaoSession().getUserInfoDao().deleteAll();
        SessionHolder.resetSession();
    }

    @Test
    public void withoutUserGoesToLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            assertEquals("com.solnorel.procg.ui.account.LoginActivity", started.getComponent().getClassName());
        } else {
            // Until the login screen is built, ARouter reports its route as not found.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("[/account/login]"));
        }
    }

    @Test
    public void withStoredUserShowsHomeTabs() {
        UserInfoRepository.getInstance().save(new UserInfo(1001L, "token-1001", "u1001", "Zhang", null, null,
                null, null, null, "13800000001", null, null, null, null));
        SessionHolder.resetSession();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        BottomNavigationView nav = activity.findViewById(R.id.bn_bottom);
        assertEquals(R.id.menu_courses, nav.getSelectedItemId());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Live", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());

        nav.setSelectedItemId(R.id.menu_profile);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = activity.findViewById(R.id.tv_name);
        assertEquals("Zhang", name.getText().toString());
        assertEquals(View.GONE, activity.getSupportFragmentManager().findFragmentByTag("MyCourseFragment").getView().getVisibility());

        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
