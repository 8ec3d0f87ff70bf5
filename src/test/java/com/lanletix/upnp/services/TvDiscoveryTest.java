/*
 * Robolectric tests that drive TV discovery through the AppHost harness and the TvStandIn fake
 * TVs, with TVSearchServiceBinder, UPnPCommunicator and TVModelManager singletons shared across
 * steps. The first test opens the setup screen and waits until a found TV's route can be selected.
 * It then switches routes, deselects, powers a TV off and searches again until that route is gone.
 * The others check that an uncaught thread exception still reaches the default handler set before
 * the play service exists. They also check the listener events that add and remove broadcasts
 * produce, and that a saved TV whose port changed is matched and stored once.
 */
package com.lanletix.upnp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.welrirel.sc2015.AppHost;
import com.welrirel.sc2015.SCTVSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.TvStandIn;

/**
 * The found TVs as media routes, and the rules of finding TVs: the search service's merge,
 * and the saved TVs.
 */
@RunWith(RobolectricTestRunner.class)
public class TvDiscoveryTest {
    /**
     * Robolectric's application: its package name prefixes route ids and it sends the discovery
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void foundTvsBecomeRoutes_aRouteIsSelectedAndReleased_andWithdrawnWhenItsTvGoes() throws Exception {
        TvStandIn tvs = AppHost.tvStandIn();
        AppHost host = new AppHost();
        host.open(SCTVSetupActivity.class);
        final String routeId = app.getPackageName() + ":" + tvs.tv("Living Room TV").id;
        // The test treats a true selectRoute as proof that discovery has published the TV's route,
        // so it polls until that happens.
        host.waitFor("the TV's route", 10, () -> TVSearchServiceBinder.getInstance().selectRoute(routeId));
        assertTrue(TVSearchServiceBinder.getInstance().isRouteSelected());
        MediaRouterPlayService play = (MediaRouterPlayService) host.service(MediaRouterPlayService.class);
        assertEquals("Living Room TV", play.getCurrentRoute().getName());
        // The play service's current route must be the very route the MediaRouter has selected.
        assertEquals(play.getCurrentRoute(), play.getMediaRouter().getSelectedRoute());
        // Another TV: the first route's controller is let go.
        final String otherId = app.getPackageName() + ":" + tvs.tv("Bedroom TV").id;
        host.waitFor("the other TV's route", 10, () -> TVSearchServiceBinder.getInstance().selectRoute(otherId));
        // Switching to the second TV logs this message, showing the first route's controller was
        // let go before the switch.
        assertTrue(logged("unselection of route done 1"));
        assertEquals("Bedroom TV", play.getCurrentRoute().getName());
        assertTrue(TVSearchServiceBinder.getInstance().selectRoute(routeId));
        // Living Room is selected again; the log is cleared so the next check sees only the
        // message from deselectRoute.
        ShadowLog.clear();

        play.deselectRoute();
        assertTrue(logged("unselection of route done 1"));
        // After deselection the binder reports no route, yet the same id can be selected again
        // because the TV is still found.
        assertFalse(TVSearchServiceBinder.getInstance().isRouteSelected());
        assertTrue(TVSearchServiceBinder.getInstance().selectRoute(routeId));
        assertTrue(TVSearchServiceBinder.getInstance().isRouteSelected());

        tvs.tv("Living Room TV").setOn(false);
        TVSearchServiceBinder.getInstance().startUPNPSearch();
        host.waitFor("the route withdrawn", 10, () -> !TVSearchServiceBinder.getInstance().selectRoute(routeId));
        UPnPCommunicator.getInstance().stopUPnP(app, null);
        // Once UPnP is stopped, even the Bedroom TV's route is gone.
        assertFalse("a stopped search has no routes", TVSearchServiceBinder.getInstance().selectRoute(otherId));
    }

    @Test
    public void anExceptionNoThreadCatchesIsHandedToTheHandlerBefore() throws Exception {
        final List<Throwable> seen = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler is set before the service is created; whatever the service
        // installs, the thread's exception must still end up in this list.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> seen.add(error));
        try {
            Robolectric.buildService(MediaRouterPlayService.class).create();
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("lost");
            });
            thread.start();
            // join ensures the thread has died and its uncaught exception was dispatched before
            // the list is read.
            thread.join();
            assertEquals("lost", seen.get(0).getMessage());
        } finally {
            // Restores the earlier default so later tests do not record into this list.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * True if any captured log message equals the text exactly, whatever its tag or level.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Listener that records only the found, updated and removed callbacks as strings in arrival
     * order; the lifecycle callbacks do nothing.
     */
    private static class Recorder implements UPnPListener {
        final List<String> events = new ArrayList<String>();

        public void startingService() {
        }

        public void serviceReady() {
        }

        public void startedSearching() {
        }

        public void stoppingService() {
        }

        public void stoppedService() {
        }

        public void stoppedSearching() {
        }

        public void onTVFound(TVModel tvModel) {
            events.add("found " + tvModel.getName() + " " + tvModel.getIpAddress());
        }

        public void onTVUpdated(TVModel tvModel) {
            events.add("updated " + tvModel.getName() + " " + tvModel.getIpAddress());
        }

        public void onTVRemoved(TVModel tvModel) {
            events.add("removed " + tvModel.getId());
        }
    }

    /**
     * The TV travels as its toString text under the same extra key for both add and remove
     * actions; its name is "TV " plus the id.
     */
    private void announce(String action, String id, String ip) {
        TVModel tv = new TVModel();
        tv.setId(id);
        tv.setName("TV " + id);
        tv.setIpAddress(ip);
        app.sendBroadcast(new Intent(action).putExtra("addedDeviceBroadcastExtraSC4", tv.toString()));
    }

    @Test
    public void theSearchServiceReportsANewTvOnce_anAddressChangeAsAnUpdate_andItsRemoval() {
        AppHost host = new AppHost();
        Recorder recorder = new Recorder();
        UPnPCommunicator.getInstance().startUPnPDevicesSearch(app, recorder);
        // Lets the search start settle before the broadcasts are sent.
        host.pump();
        announce("addedDeviceBroadcastSC4", "a", "127.0.0.5");
        // A repeat with the same address must produce no event, and a new address an update rather
        // than a second find.
        announce("addedDeviceBroadcastSC4", "a", "127.0.0.5");
        announce("addedDeviceBroadcastSC4", "a", "127.0.0.6");
        announce("removedDeviceBroadcastSC4", "a", null);
        // Removing id "b", which was never found, must produce nothing, so exactly three events
        // are expected.
        announce("removedDeviceBroadcastSC4", "b", null);
        host.pump();
        List<String> expected = new ArrayList<String>();
        expected.add("found TV a 127.0.0.5");
        expected.add("updated TV a 127.0.0.6");
        expected.add("removed a");
        assertEquals(expected, recorder.events);
    }

    @Test
    public void aSavedTvIsFoundAgainAfterItsPortChanges_andIsNotStoredTwice() throws Exception {
        new AppHost();
        TVModel tv = new TVModel();
        tv.setId("tv-1");
        tv.setName("Den TV");
        tv.setIpAddress("127.0.0.7");
        // Saved with port 10003 and this model type; the copy below differs only in port and login
        // id.
        tv.setModelNumber(TVModelManager.MODEL_TYPE_NON_ANDROID_WORLD_WIDE);
        tv.setPortNumber(10003);
        TVModelManager manager = TVModelManager.getInstance();
        manager.saveTV(app, tv);

        TVModel moved = new TVModel();
        // setData reads the toString text back, so the copy starts identical to the saved TV.
        moved.setData(tv.toString());
        moved.setPortNumber(5000);
        moved.setLoginId("other");
        TVModel found = manager.isTVExists(app, moved);
        assertNotNull(found);
        // isTVExists returns the stored record, matched despite the new port, so it still carries
        // 10003 and the saved name.
        assertEquals(10003, found.getPortNumber());
        assertEquals("Den TV", found.getName());

        manager.saveTV(app, moved);
        // Saving the moved TV replaces the stored entry: the JSON array under allDiscoveredTvs
        // still holds one element, and the last TV now has port 5000.
        assertEquals(1, new org.json.JSONArray(com.welrirel.sc2015.utils.SCPreferences.getInstance(app)
                .getPreference("allDiscoveredTvs", "")).length());
        assertEquals(5000, manager.getLastTv(app).getPortNumber());

        TVModel other = new TVModel();
        other.setId("tv-2");
        // A different id with no other fields set matches nothing.
        assertNull(manager.isTVExists(app, other));
    }
}
