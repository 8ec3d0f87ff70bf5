/*
 * Drives TV setup and the remote under Robolectric against TvStandIn, whose TVs the tests expect
 * to be Living Room TV and Bedroom TV. tileNames and tile read the setup screen's device tiles,
 * and saveZipChoice seeds the zip preferences so a run can pass or skip the zip step. The tests
 * cover a port prompt for the Bedroom TV, port 10002 for the Living Room TV, a saved TV that is
 * off being given up after sixty seconds, and the remote's commands and power toggle reaching the
 * TV.
 */
package com.welrirel.sc2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanletix.upnp.services.TVModel;
import com.lanletix.upnp.services.TVModelManager;
import com.welrirel.sc2015.utils.SCPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.TvStandIn;

/**
 * Finding and picking a TV, and the remote, against the TV stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TvJobsTest {

    /**
     * Sorted, so the result does not depend on the order in which TVs were discovered.
     */
    private static List<String> tileNames(AppHost host) {
        List<View> tiles = host.find("tv_device_name_tv");
        String[] names = new String[tiles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) tiles.get(i)).getText().toString();
        }
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    /**
     * Returns the parent of the matching name view, the tile that takes the click; when no tile
     * matches it fails with host.describe() so the screen's state shows in the failure.
     */
    private static View tile(AppHost host, String name) {
        for (View view : host.find("tv_device_name_tv")) {
            if (((TextView) view).getText().toString().equals(name)) {
                return (View) view.getParent();
            }
        }
        throw new AssertionError("no tile " + name + " on " + host.describe());
    }

    /**
     * Writes the same country and zipHit fields the zip screen saves, so screens treat a lineup as
     * chosen.
     */
    private static void saveZipChoice() {
        SCPreferences preferences = SCPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.savePreference("country", "USA");
        preferences.savePreference("zipHit", "lineup-1;Metro Cable;lineup;true;10001");
    }

    /**
     * A later setup, after the zip code was chosen: a tap on the Android TV goes on to home.
     */
    private static void pickTheAndroidTvWithAZipCodeSaved(AppHost host) {
        saveZipChoice();
        // With isZipCodeInitialized also set, the tap on the Living Room TV is expected to go
        // straight on to home.
        SCPreferences.getInstance(RuntimeEnvironment.getApplication()).savePreference("isZipCodeInitialized", true);
        host.open(SCTVSetupActivity.class);
        host.waitFor("the Android TV's tile", 10, () -> tileNames(host).contains("Living Room TV"));
        tile(host, "Living Room TV").performClick();
        host.pump();
    }

    @Test
    public void setupListsTheTvs_aPortIsAskedForOtherTvs_thenTheZipScreenAndHome() throws Exception {
        TvStandIn tvs = AppHost.tvStandIn();
        AppHost host = new AppHost();
        host.open(SCTVSetupActivity.class);
        host.waitFor("two TV tiles", 10, () -> host.find("tv_device_name_tv").size() == 2);
        // The list is checked again a second later, so it must still hold just the two names.
        host.waitSeconds(1);
        assertEquals(Arrays.asList("Bedroom TV", "Living Room TV"), tileNames(host));

        tile(host, "Bedroom TV").performClick();
        host.pump();
        assertEquals(View.VISIBLE, host.view("alert_rl").getVisibility());
        // Blank input must be refused, leaving the port alert open.
        host.type("alert_login_id_port_et", "  ");
        host.tap("input_alert_ok_tv");
        assertEquals(View.VISIBLE, host.view("alert_rl").getVisibility());
        host.type("alert_login_id_port_et", "10003");
        host.tap("input_alert_ok_tv");
        Activity zip = host.top();
        assertTrue(host.describe(), zip instanceof SCZipCodeSetupActivity);

        // Seeds the zip choice and then finishes the zip screen with RESULT_OK as if a lineup had
        // been picked, after which setup must go on to home.
        saveZipChoice();
        zip.setResult(Activity.RESULT_OK);
        zip.finish();
        host.pump();
        assertTrue(host.describe(), host.top() instanceof SCHomeActivity);
        // The last TV must keep the Bedroom TV's id, the typed port and the address the TV
        // answered from.
        TVModel saved = TVModelManager.getInstance().getLastTv(RuntimeEnvironment.getApplication());
        assertEquals(tvs.tv("Bedroom TV").id, saved.getId());
        assertEquals(10003, saved.getPortNumber());
        assertEquals("127.0.0.3", saved.getIpAddress());
    }

    @Test
    public void anAndroidTvGoesOnWithPort10002_andIsFoundAgainOnTheNextStart() throws Exception {
        AppHost.tvStandIn();
        AppHost host = new AppHost();
        pickTheAndroidTvWithAZipCodeSaved(host);
        assertTrue(host.describe(), host.top() instanceof SCHomeActivity);
        assertEquals(10002, TVModelManager.getInstance().getLastTv(RuntimeEnvironment.getApplication()).getPortNumber());

        // A fresh AppHost reopening setup must reach home by itself, since the saved TV is found
        // again.
        AppHost next = new AppHost();
        next.open(SCTVSetupActivity.class);
        next.waitFor("home without a tap", 10, () -> next.top() instanceof SCHomeActivity);
    }

    @Test
    public void aSavedTvThatDoesNotAnswer_isGivenUpAfterAMinute_andTheOthersAreListed() throws Exception {
        TvStandIn tvs = AppHost.tvStandIn();
        AppHost host = new AppHost();
        TVModel saved = new TVModel();
        // Only the id and name are saved, and the TV is turned off so it cannot answer.
        saved.setId(tvs.tv("Bedroom TV").id);
        saved.setName("Bedroom TV");
        TVModelManager.getInstance().saveTV(RuntimeEnvironment.getApplication(), saved);
        tvs.tv("Bedroom TV").setOn(false);

        host.open(SCTVSetupActivity.class);
        host.waitSeconds(2);
        // For the first seconds setup searches only for the saved TV and shows no tiles.
        assertTrue(host.describe(), host.texts().contains("Searching for\nBedroom TV..."));
        assertTrue(host.find("tv_device_name_tv").isEmpty());
        // After sixty seconds setup must give up with a toast and list the TVs that did answer.
        host.passTime(60);
        assertEquals("Could not find Bedroom TV", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Living Room TV"), tileNames(host));
    }

    @Test
    public void theRemoteSendsEachButtonsCommand_powerToggles_andSwitchTvHighlightsTheTv() throws Exception {
        TvStandIn tvs = AppHost.tvStandIn();
        TvStandIn.Tv tv = tvs.tv("Living Room TV");
        AppHost host = new AppHost();
        pickTheAndroidTvWithAZipCodeSaved(host);

        host.tap("tabhost_tab_tv", 4);
        assertTrue(host.texts().contains("Living Room TV"));
        // Fifteen buttons, each expected to carry its command string as its view tag.
        String[] buttons = { "remote_mute_iv", "remote_channel_plus_iv", "remote_channel_minus_iv", "remote_navigation_up_iv",
                "remote_navigation_left_iv", "remote_navigation_right_iv", "remote_navigation_down_iv",
                "remote_navigation_enter_iv", "remote_volume_plus_iv", "remote_volume_minus_iv", "remote_back_iv",
                "remote_view_iv", "remote_input_iv", "remote_exit_iv", "remote_home_iv" };
        // Waits a second after opening the remote before the first tap.
        host.waitSeconds(1);
        for (String button : buttons) {
            host.tap(button);
            // The expected command is read from the button's tag, so the test follows whatever tag
            // the layout sets.
            String command = (String) host.view(button).getTag();
            host.waitFor(button + " at the TV", 5, () -> tv.commands.contains(command));
        }
        assertEquals(15, tv.commands.size());
        // A set of the same size shows that no two buttons sent the same command.
        assertEquals(15, new java.util.HashSet<String>(tv.commands).size());

        host.tap("remote_power_iv");
        host.tap("remote_power_iv");
        host.waitFor("both power commands", 5, () -> tv.commands.size() == 17);
        // Two taps on power send POWR0 and then POWR1, so power toggles between the two.
        assertEquals(Arrays.asList("POWR0", "POWR1"), tv.commands.subList(15, 17));

        // With the TV off, a tap must send nothing, so the count stays at 17.
        tv.setOn(false);
        host.tap("remote_mute_iv");
        host.waitSeconds(1);
        assertEquals(17, tv.commands.size());

        // Strip tab 1 on the remote opens TV setup; once the TV is on again, its tile name must
        // use the highlight colour.
        host.tap("tab_strip_tv", 1);
        assertTrue(host.describe(), host.top() instanceof SCTVSetupActivity);
        tv.setOn(true);
        host.waitFor("the connected TV highlighted", 10, () -> tileNames(host).contains("Living Room TV")
                && ((TextView) tile(host, "Living Room TV").findViewById(R.id.tv_device_name_tv)).getCurrentTextColor()
                        == host.top().getResources().getColor(R.color.text_highlighted_color));
        assertFalse(tileNames(host).isEmpty());
    }
}
