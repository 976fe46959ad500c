/*
 * Robolectric tests of how the home screen routes on start-up, run against a backend that a class
 * rule keeps for the whole class. Before every test the stored users and the session are cleared,
 * so a test sees a signed-in user only if it saves one itself. With no user, the activity finishes
 * and hands off to the login screen. With a saved user, it stays open, shows the course tabs and
 * the profile page, and exits only on a second back press.
 */
package com.solnorel.procg.ui.home;

import static com.solnorel.procg.TestSupport.waitFor;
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
import com.solnorel.procg.TestSupport;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.repository.DatabaseManager;
import com.solnorel.procg.repository.UserInfoRepository;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void noUser() {
        // Clearing both the user table and the session stops a sign-in from one test leaking into
        // the next.
        DatabaseManager.getInstance().getDaoSession().getUserInfoDao().deleteAll();
        SessionHolder.resetSession();
    }

    @Test
    public void withoutUserGoesToLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work queued during setup before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // Navigation runs the interceptors off the main thread.
        Intent[] started = new Intent[1];
        // A lambda can't assign a local, so the one-element array carries the intent out. The
        // intent is kept from the first non-null poll because getNextStartedActivity removes what
        // it returns.
        waitFor(5000, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.solnorel.procg.ui.account.LoginActivity", started[0].getComponent().getClassName());
    }

    @Test
    public void withStoredUserShowsHomeTabs() {
        // Unlike the first test, here a saved user with a token keeps the activity from finishing.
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
        // findFragmentByTag still returns MyCourseFragment after the switch, so the courses page
        // is hidden by setting its view to GONE, not removed.
        assertEquals(View.GONE, activity.getSupportFragmentManager().findFragmentByTag("MyCourseFragment").getView().getVisibility());

        // The first back press only shows the toast. The second, with no idling in between,
        // finishes the activity.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
