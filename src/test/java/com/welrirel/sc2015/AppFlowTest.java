/*
 * Robolectric tests of the app's screens, driven through AppHost. Launching shows the splash,
 * which after two seconds opens the welcome pages on a first run and the TV setup screen on later
 * runs. Back on the splash closes it and starts nothing. The welcome and home screens rebuild
 * after recreate. On home, five tabs show, an empty history tab refreshes into a seen show, and
 * back at a tab root asks to exit.
 */
package com.welrirel.sc2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.database.SCHomeDBTransactions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Stack;

/**
 * First run and later runs, and the exit from a tab's root, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Test
    public void firstRunShowsWelcomePagesThenSetup_laterRunsGoStraightToSetup() {
        AppHost host = new AppHost();
        assertTrue(host.launch() instanceof SCSplashScreenActivity);
        // The splash waits two seconds before choosing the next screen.
        host.passTime(2);
        assertTrue(host.describe(), host.top() instanceof SCWelcomeActivity);
        assertTrue(host.describe(), host.texts().contains("Home"));

        ViewPager pager = (ViewPager) host.view("welcome_viewpager");
        host.tap("welcome_next_iv");
        // Next moves one page; the circle_remote_iv indicator jumps to page 4, where skip is
        // hidden and get started shows.
        assertEquals(1, pager.getCurrentItem());
        host.tap("circle_remote_iv");
        assertEquals(4, pager.getCurrentItem());
        assertTrue(host.find("welcome_skip_tv").isEmpty());
        host.tap("welcome_get_started_tv");
        assertTrue(host.top() instanceof SCTVSetupActivity);

        // Back from setup and a new launch: the first run is now remembered, so the splash goes
        // straight to setup.
        host.back();
        assertTrue(host.launch() instanceof SCSplashScreenActivity);
        host.passTime(2);
        assertTrue(host.top() instanceof SCTVSetupActivity);
    }

    @Test
    public void backOnTheSplashClosesIt_andAClosedSplashOpensNothing() {
        AppHost host = new AppHost();
        Activity splash = host.launch();
        host.back();
        assertTrue(splash.isFinishing() || splash.isDestroyed());
        // A splash destroyed before its delay ends must not start an activity afterwards.
        Robolectric.buildActivity(SCSplashScreenActivity.class).setup().pause().stop().destroy();
        // Runs the main looper past the two seconds so any pending start would have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theWelcomePagesAndHomeAreBuiltAgainAfterARotation() {
        new AppHost();
        ActivityController<SCWelcomeActivity> welcome = Robolectric.buildActivity(SCWelcomeActivity.class).setup();
        // recreate stands in for a rotation; the rebuilt views must show the same texts.
        welcome.recreate();
        assertEquals("Home", ((TextView) welcome.get().findViewById(R.id.welcome_screen_title_tv)).getText().toString());
        ActivityController<SCHomeActivity> home = Robolectric.buildActivity(SCHomeActivity.class).setup();
        home.recreate();
        assertEquals("HOME", ((TextView) home.get().findViewById(R.id.tabhost_tab_tv)).getText().toString());
    }

    @Test
    public void skipOpensSetupFromAnyWelcomePage() {
        AppHost host = new AppHost();
        host.launch();
        host.passTime(2);
        host.tap("welcome_skip_tv");
        assertTrue(host.top() instanceof SCTVSetupActivity);
    }

    @Test
    public void backAtATabRootAsksToExit_noStays_yesClearsTheStacksAndFinishes() {
        AppHost host = new AppHost();
        SCHomeActivity home = (SCHomeActivity) host.open(SCHomeActivity.class);
        // Opening home puts one entry on the TV GUIDE stack, so back is at the tab root.
        assertEquals(1, SCApplication.getInstance().getStacks().get("TV GUIDE").size());

        host.back();
        AlertDialog dialog = (AlertDialog) host.dialog();
        assertTrue(host.describe(), host.texts().contains("Do you want to exit?"));
        // The positive button means stay: home must not finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump();
        assertFalse(home.isFinishing());

        host.back();
        ((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.pump();
        assertTrue(home.isFinishing() || home.isDestroyed());
        for (Stack<?> stack : SCApplication.getInstance().getStacks().values()) {
            assertTrue(stack.isEmpty());
        }
    }

    @Test
    public void homeOpensWithFiveTabs_andAnEmptyTabShowsItsNoItemsView() {
        AppHost host = new AppHost();
        host.open(SCHomeActivity.class);
        for (String tab : new String[] { "HOME", "TV GUIDE", "STREAMING", "FILTER", "REMOTE" }) {
            assertTrue(tab, host.texts().contains(tab));
        }
        host.tap("tabhost_tab_tv", 0);
        // With no history yet, the tab shows its no-items view.
        host.waitFor("the history grid", 5, () -> !host.find("no_items_tv").isEmpty());
        assertEquals(View.VISIBLE, host.view("refresh_no_items").getVisibility());
        GridShows seen = new GridShows();
        seen.setId("show-1");
        seen.setTitle("Seen Show");
        // Adding a viewed show to the history database and then pulling to refresh on the empty
        // view must make the show appear.
        SCHomeDBTransactions.getInstance().addEntry(host.top(), "show-1", seen, 2);
        host.pullDown("refresh_no_items");
        assertTrue(host.describe(), host.texts().contains("Seen Show"));
    }
}
