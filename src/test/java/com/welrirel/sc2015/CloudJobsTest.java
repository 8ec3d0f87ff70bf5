/*
 * Drives the app's screens under Robolectric through AppHost against a TvDataStandIn server, and
 * checks what the TV-data jobs show: zip-code lineup setup, the guide, streaming and filter tabs,
 * search, detail and viewing options. Each test calls AppHost.tvDataStandIn() before building its
 * AppHost, seeds the country and zipHit preferences where a lineup must already be chosen, opens
 * an activity and steps it with tap, type, imeAction and waitFor. Results are read back through
 * texts, which gathers visible TextViews by id name, and gridTitles, which walks the top window's
 * view tree for SCGridAdapter data. cloudCache reaches the Volley cache behind SCCloudHelper by
 * reflection, so a test can see whether a search answer is still cached.
 */
package com.welrirel.sc2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanletix.upnp.services.TVModel;
import com.welrirel.sc2015.adapters.SCGridAdapter;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.cloud.model.ZipHit;
import com.welrirel.sc2015.tvremote.services.SCTVConnectionServiceBinder;
import com.welrirel.sc2015.utils.SCPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.TvDataStandIn;
import standin.TvStandIn;

/**
 * The jobs that read the TV-data service (provider setup, the tabs' grids, search, detail and
 * viewing options), from the app's screens against the TV-data stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    /**
     * Returns SCPreferences for the Robolectric application; tests use it both to seed a choice
     * before a screen opens and to read back what a screen saved.
     */
    private static SCPreferences preferences() {
        return SCPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Seeds the preferences as if the zip screen had saved a choice. The zipHit value holds
     * semicolon-separated fields, with the lineup id first and the zip code last, as the first
     * test reads them back through ZipHit.getId and getZipCode. For example, chooseLineup("USA",
     * "lin-usa-metro") stores "lin-usa-metro;Lineup;lineup;true;10001".
     */
    private static void chooseLineup(String country, String lineupId) {
        preferences().savePreference("country", country);
        preferences().savePreference("zipHit", lineupId + ";Lineup;lineup;true;10001");
    }

    /** The texts of the shown views with this id name. */
    private static List<String> texts(AppHost host, String idName) {
        // Order follows host.find; the cast means the id name must belong to TextViews, or a
        // ClassCastException ends the test.
        List<String> texts = new ArrayList<String>();
        for (View view : host.find(idName)) {
            // getGlobalVisibleRect is false for views with no visible area, so rows with the same
            // id on hidden or scrolled-off screens are left out.
            if (view.getGlobalVisibleRect(new Rect())) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The titles the shown grids hold, a grid's header before its own items. */
    private static List<String> gridTitles(AppHost host) {
        List<String> titles = new ArrayList<String>();
        // Starts at the top activity's decor view, so only that window's grids count.
        collectTitles(host.top().getWindow().getDecorView(), titles);
        return titles;
    }

    private static void collectTitles(View view, List<String> titles) {
        // Returning here prunes the whole subtree, so grids inside hidden tabs or off-screen
        // containers add no titles.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Children are visited before this view's own adapter is read, so titles from grids nested
        // inside a view come before that view's items, which gives the documented header-first
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
        // Only SCGridAdapter data is collected; lineup, filter and viewing-option lists are
        // ignored.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() instanceof SCGridAdapter) {
            for (GridShows show : ((SCGridAdapter) ((AdapterView<?>) view).getAdapter()).getData()) {
                titles.add(show.getTitle());
            }
        }
    }

    private static com.android.volley.Cache cloudCache() throws Exception {
        // Reads the private field named queue; renaming or retyping it in SCCloudHelper breaks
        // this at run time with NoSuchFieldException or ClassCastException.
        java.lang.reflect.Field queue = com.welrirel.sc2015.cloud.SCCloudHelper.class.getDeclaredField("queue");
        queue.setAccessible(true);
        return ((com.android.volley.RequestQueue) queue.get(com.welrirel.sc2015.cloud.SCCloudHelper
                .getInstance(RuntimeEnvironment.getApplication()))).getCache();
    }

    @Test
    public void theZipScreenListsLineupsPerCountry_warnsOnBadInput_andSavesTheChoice() throws Exception {
        TvDataStandIn server = AppHost.tvDataStandIn();
        AppHost host = new AppHost();
        Activity zip = host.open(SCZipCodeSetupActivity.class);
        // An empty field must raise the "enter a zip code" message, and back dismisses it before
        // the next input.
        host.imeAction("zip_code_et");
        assertTrue(host.texts().contains("Please enter a zip code."));
        host.back();
        // Several space-separated numbers must be refused as an invalid zip code.
        host.type("zip_code_et", "10001 23456 7");
        host.imeAction("zip_code_et");
        assertTrue(host.texts().contains("Please enter a valid zip code."));
        host.back();

        host.type("zip_code_et", "10001");
        host.imeAction("zip_code_et");
        // Waits for exactly two lineup rows; the USA tab is the one first shown after a search.
        host.waitFor("the USA lineups", 10, () -> texts(host, "cable_provider_name_tv").size() == 2);
        assertEquals(Arrays.asList("Metro Cable", "SkyDish"), texts(host, "cable_provider_name_tv"));
        // Tab 0 is expected to hold the Canadian lineups and tab 2 the Mexican ones, which makes
        // tab 1 the USA.
        host.tap("tab_strip_tv", 0);
        host.waitFor("the Canadian lineups", 10, () -> texts(host, "cable_provider_name_tv").equals(Arrays.asList("North Satellite")));
        // The selected tab's text colour must not be fully transparent, so its name stays
        // readable.
        assertTrue("the selected tab's name shows", android.graphics.Color.alpha(((TextView) host.find("tab_strip_tv").get(0)).getCurrentTextColor()) > 0);
        host.tap("tab_strip_tv", 2);
        // The Mexican tab must end with no error dialog and an empty list.
        host.waitFor("no Mexican lineup", 10, () -> host.dialog() == null && texts(host, "cable_provider_name_tv").isEmpty());
        // Snapshots the request count, so that going back to the USA tab proves the earlier answer
        // is reused without a new request.
        int requests = server.requests.size();
        host.tap("tab_strip_tv", 1);
        assertEquals(Arrays.asList("Metro Cable", "SkyDish"), texts(host, "cable_provider_name_tv"));
        assertEquals("the USA answer is kept, not asked again", requests, server.requests.size());

        // Row 1 is SkyDish; selecting it must switch Next to the normal text colour before Next is
        // tapped.
        host.tap("zip_code_cable_providers_lv", 1);
        assertEquals(zip.getResources().getColor(R.color.text_color), ((TextView) host.view("zip_code_next_tv")).getCurrentTextColor());
        host.tap("zip_code_next_tv");
        // Next must finish the screen with RESULT_OK and save country USA plus a zipHit whose id
        // and zip are SkyDish's and 10001.
        assertTrue(zip.isFinishing() || zip.isDestroyed());
        assertEquals(Activity.RESULT_OK, shadowOf(zip).getResultCode());
        assertEquals("USA", preferences().getPreference("country", ""));
        ZipHit saved = new ZipHit();
        saved.setData(preferences().getPreference("zipHit", ""));
        assertEquals("lin-usa-sky", saved.getId());
        assertEquals("10001", saved.getZipCode());

        // While http.proxyPort is 9 the lookup for 10002 is expected to fail and show the request
        // error; the finally block puts the earlier value back.
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "9");
        try {
            host.open(SCZipCodeSetupActivity.class);
            host.type("zip_code_et", "10002");
            host.imeAction("zip_code_et");
            host.waitFor("the failure told", 10, () -> host.texts().contains("Unable to process the request."));
            host.back();
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }

        // With no active network the message is asserted at once, without waitFor, so the check
        // must happen before any request is sent.
        shadowOf((ConnectivityManager) zip.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.open(SCZipCodeSetupActivity.class);
        host.type("zip_code_et", "10001");
        host.imeAction("zip_code_et");
        assertTrue(host.texts().contains("No network connection."));
    }

    @Test
    public void fromTheRemotesSettingsTheSavedZipIsSearchedAndItsLineupReselected_andDoneClearsTheCache() throws Exception {
        TvDataStandIn server = AppHost.tvDataStandIn();
        AppHost host = new AppHost();
        preferences().savePreference("country", "USA");
        preferences().savePreference("zipHit", "lin-usa-sky;SkyDish;lineup;true;10001");
        host.open(SCHomeActivity.class);
        // Tab 4 of the home tab host is the remote tab, whose settings icon opens the zip screen.
        host.tap("tabhost_tab_tv", 4);
        host.tap("remote_mobile_settings_iv");
        assertTrue(host.top() instanceof SCZipCodeSetupActivity);
        // The saved zip is searched again, and the saved lineup's row alone must carry the select
        // mark.
        host.waitFor("the saved lineup selected", 10, () -> host.find("zip_code_select_iv").size() == 1);
        View selectedRow = (View) host.view("zip_code_select_iv").getParent();
        assertEquals("SkyDish", ((TextView) selectedRow.findViewById(R.id.cable_provider_name_tv)).getText().toString());
        // Opened from the remote's settings, the next button reads Done instead of Next.
        assertEquals("Done", ((TextView) host.view("zip_code_next_tv")).getText().toString());
        // The last request line without its "GET " prefix is the URL that keys the cache entry.
        String search = server.requests.get(server.requests.size() - 1).replaceFirst("^GET ", "");
        assertTrue(search.contains("lineups-app"));
        assertTrue(cloudCache().get(search) != null);
        host.tap("zip_code_next_tv");
        assertTrue(host.top() instanceof SCHomeActivity);
        assertEquals(null, cloudCache().get(search));
    }

    @Test
    public void theGuideStreamingAndFilterTabsShowTheCatalogsTitles() throws Exception {
        AppHost.tvDataStandIn();
        AppHost host = new AppHost();
        chooseLineup("USA", "lin-usa-metro");
        host.open(SCHomeActivity.class);
        // Waits for the five titles of the all-genre guide before checking their order.
        host.waitFor("the TV guide", 10, () -> gridTitles(host).size() == 5);
        // Ranked by the USA rank; of the two shows ranked 3, the episode stays.
        assertEquals(Arrays.asList("Evening News", "The Last Frontier", "Kitchen Rivals: The Final", "Tiny Explorers",
                "Match Night"), gridTitles(host));
        // The header holds the first two; the grid's positions start after the header row.
        assertEquals("Kitchen Rivals: The Final",
                com.welrirel.sc2015.fragments.SCGridViewManager.getInstance(host.top()).getHeaderedGridViewListItem(3).getTitle());
        // Counts requests before pull-to-refresh, which must send exactly one more.
        TvDataStandIn server = AppHost.tvDataStandIn();
        int requests = server.requests.size();
        host.pullDown("grid_refresh_layout");
        host.waitFor("the guide asked again", 10, () -> server.requests.size() == requests + 1);
        // Tab 1 of the guide's strip narrows it to one action title.
        host.tap("tab_strip_tv", 1);
        host.waitFor("the action guide", 10, () -> gridTitles(host).equals(Arrays.asList("The Last Frontier")));

        // Home tab 2 shows the streaming catalogue, again five titles.
        host.tap("tabhost_tab_tv", 2);
        host.waitFor("the streaming titles", 10, () -> gridTitles(host).size() == 5);
        assertEquals(Arrays.asList("The Last Frontier", "Star Harbor", "Kitchen Rivals", "Winter Lights", "Comedy Hour"),
                gridTitles(host));

        // Home tab 3 is the filter screen, whose list starts with years; the first entry follows
        // the clock of the machine running the test.
        host.tap("tabhost_tab_tv", 3);
        List<String> years = texts(host, "text1");
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), years.get(0));
        // The filter list is expected to hold 15 rows at this point.
        assertEquals(15, ((AdapterView<?>) host.view("filter_director_lv")).getAdapter().getCount());
        host.tap("tab_strip_tv", 0);
        // Strip tab 0 lists directors, tab 1 actors and tab 3 a holiday category; tapping a name
        // opens its titles with the name in by_grid_title_tv.
        host.waitFor("the directors", 10, () -> texts(host, "text1").equals(Arrays.asList("Ellen Park", "Omar Haddad", "Sofia Marin")));
        host.tap("filter_director_lv", 0);
        host.waitFor("Ellen Park's titles", 10, () -> gridTitles(host).equals(Arrays.asList("The Last Frontier", "Star Harbor")));
        assertEquals("Ellen Park", ((TextView) host.view("by_grid_title_tv")).getText().toString());
        host.back();
        host.tap("tab_strip_tv", 1);
        host.waitFor("the actors", 10, () -> texts(host, "text1").equals(Arrays.asList("Jack Holt", "June Alder", "Mara Lind",
                "Ravi Kapoor", "Sam Ortiz")));
        // Row 3 of the actors list is Ravi Kapoor, the fourth of the five names above.
        host.tap("filter_director_lv", 3);
        host.waitFor("Ravi Kapoor's titles", 10, () -> gridTitles(host).equals(Arrays.asList("Star Harbor", "Winter Lights")));
        host.back();
        host.tap("tab_strip_tv", 3);
        host.waitFor("the Christmas titles", 10, () -> gridTitles(host).equals(Arrays.asList("Winter Lights")));
    }

    @Test
    public void aTitleWithoutTvSchedulesOpenedAsTvFallsBackToItsStreamingDetail() throws Exception {
        AppHost.tvDataStandIn();
        AppHost host = new AppHost();
        chooseLineup("USA", "lin-usa-metro");
        GridShows show = new GridShows();
        show.setId("movie-star-harbor");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context. detailWhich 1 asks for the TV detail of a title with no TV schedules, and the
        // gridShow extra carries GridShows in its toString form.
        app.startActivity(new Intent(app, SCGridDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("detailWhich", 1).putExtra("detailId", "movie-star-harbor").putExtra("gridShow", show.toString()));
        // Runs pending work so the started activity comes up before the waits read its views.
        host.pump();
        host.waitFor("the streaming detail", 10, () -> texts(host, "grid_detail_main_title_tv").contains("Star Harbor"));
        host.waitFor("its similar titles", 10, () -> gridTitles(host).equals(Arrays.asList("The Last Frontier")));
    }

    @Test
    public void aGuideThatFailsShowsTheNoItemsView() throws Exception {
        AppHost.tvDataStandIn();
        AppHost host = new AppHost();
        // A lineup id the server does not know makes the guide request fail, which must show
        // no_items_tv and leave no grid titles.
        chooseLineup("USA", "lin-unknown");
        host.open(SCHomeActivity.class);
        host.waitFor("the no-items view", 10, () -> !texts(host, "no_items_tv").isEmpty());
        assertTrue(gridTitles(host).isEmpty());
    }

    @Test
    public void searchDetailAndViewingOptions_reachTheTv_andFillTheHomeGrids() throws Exception {
        TvStandIn.Tv tv = AppHost.tvStandIn().tv("Living Room TV");
        AppHost.tvDataStandIn();
        AppHost host = new AppHost();
        chooseLineup("USA", "lin-usa-metro");
        // A TVModel copied from the Living Room TV's id, name, address and command port is stored
        // in preferences before home opens, so that the remote tab connects to it.
        TVModel connected = new TVModel();
        connected.setId(tv.id);
        connected.setName(tv.name);
        connected.setIpAddress(tv.address);
        connected.setPortNumber(tv.commandPort);
        preferences().savePreference("", connected.toString());
        host.open(SCHomeActivity.class);
        host.tap("tabhost_tab_tv", 4);
        host.waitFor("the TV connected", 10, () -> SCTVConnectionServiceBinder.getInstance().isRemoteTvConnected());

        host.tap("home_activity_search_iv");
        // An empty search must show a prompt that back dismisses.
        host.imeAction("search_et");
        assertTrue(host.texts().contains("Please enter text to search."));
        host.back();
        // A two-word query matches only the title holding both words.
        host.type("search_et", "The Final");
        host.imeAction("search_et");
        host.waitFor("the results of two words", 10, () -> gridTitles(host).equals(Arrays.asList("Kitchen Rivals: The Final")));
        // A query with no hits must show search_no_items_tv and clear the results of the previous
        // search.
        host.type("search_et", "Nothing Like It");
        host.imeAction("search_et");
        host.waitFor("no results", 10, () -> !texts(host, "search_no_items_tv").isEmpty());
        assertTrue("no earlier result is left", gridTitles(host).isEmpty());
        // Typing alone, without the IME action, must bring suggestions; tapping the first one runs
        // the search.
        host.type("search_et", "Kit");
        host.waitFor("suggestions", 10, () -> texts(host, "text1").equals(Arrays.asList("Kitchen Rivals", "Kitchen Rivals: The Final")));
        host.tap("search_auto_lv", 0);
        host.waitFor("the results", 10, () -> gridTitles(host).equals(Arrays.asList("Kitchen Rivals", "Kitchen Rivals: The Final")));

        // Result 1 is "Kitchen Rivals: The Final", the second of the two results.
        host.tap("search_gv", 1);
        assertTrue(host.describe(), host.top() instanceof SCGridDetailActivity);
        host.waitFor("the detail", 10, () -> texts(host, "grid_detail_main_title_tv").contains("Kitchen Rivals: The Final"));
        assertEquals("Kitchen Rivals: The Final", texts(host, "grid_detail_main_tv").get(0));
        assertEquals("Two kitchens, one trophy.", texts(host, "grid_detail_main_description_tv").get(0));
        assertTrue(texts(host, "grid_detail_main_cast_tv").get(0).contains("Leo Brandt"));
        host.waitFor("similar titles", 10, () -> gridTitles(host).equals(Arrays.asList("Kitchen Rivals")));
        // Marks the title as a favourite, which the favourites tab checks at the end.
        host.tap("grid_detail_fav_iv");
        host.tap("grid_detail_share_iv");
        // The share intent is read from the intents AppHost recorded as sent to other apps.
        Intent share = host.sentToOtherApps.get(host.sentToOtherApps.size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Kitchen Rivals: The Final"));

        // Opening the similar title moves to "Kitchen Rivals", whose play button lists its two TV
        // schedules, both on CH22.
        host.tap("grid_detail_similar_gv", 0);
        host.waitFor("the similar title's detail", 10, () -> texts(host, "grid_detail_main_title_tv").contains("Kitchen Rivals"));
        host.tap("grid_detail_play_iv");
        host.waitFor("the TV schedules", 10, () -> texts(host, "viewing_option_row_text_1").size() == 2);
        assertEquals(Arrays.asList("CH22 -\nKids Zone", "CH22 -\nKids Zone"), texts(host, "viewing_option_row_text_1"));
        host.tap("viewing_options_grid_view", 0);
        // Tapping the first schedule must send the channel command the TV is expected to receive
        // for that row.
        host.waitFor("the channel at the TV", 10, () -> tv.commands.contains("IBCH0016"));
        // Sets a reminder on that schedule, which the reminders tab checks at the end.
        host.tap("viewing_option_row_alarm_iv");
        host.back();
        host.back();

        // Result 0 is plain "Kitchen Rivals", whose play button lists streaming options rather
        // than TV schedules.
        host.tap("search_gv", 0);
        host.waitFor("the streaming detail", 10, () -> texts(host, "grid_detail_main_title_tv").contains("Kitchen Rivals"));
        host.tap("grid_detail_play_iv");
        host.waitFor("the streaming options", 10, () -> texts(host, "viewing_option_row_text_1").equals(Arrays.asList("Hulu")));
        assertEquals(Arrays.asList("Free"), texts(host, "viewing_option_row_text_2"));
        host.tap("viewing_options_grid_view", 0);
        // Starting the Hulu option must send the TV a SOAP request naming the app and the content
        // id.
        host.waitFor("the streaming start at the TV", 10, () -> !tv.soapRequests.isEmpty());
        assertTrue(tv.soapRequests.get(0).contains("<AppName>HuluPlus01</AppName>"));
        assertTrue(tv.soapRequests.get(0).contains("<ContentID>hulu-c-77</ContentID>"));

        // Three backs leave the viewing options and both details to return to home.
        host.back();
        host.back();
        host.back();
        assertTrue(host.describe(), host.top() instanceof SCHomeActivity);
        // Back on home the guide loads again; the grid it shares with the home tab settles first.
        host.waitSeconds(1);
        // Home tab 0's strip holds history, favourites and reminders. History holds "Kitchen
        // Rivals" because both viewing-option taps were on it, and favourites holds the title
        // marked earlier.
        host.tap("tabhost_tab_tv", 0);
        host.waitFor("the history", 10, () -> gridTitles(host).equals(Arrays.asList("Kitchen Rivals")));
        host.tap("tab_strip_tv", 1);
        host.waitFor("the favourites", 10, () -> gridTitles(host).equals(Arrays.asList("Kitchen Rivals: The Final")));
        host.tap("tab_strip_tv", 2);
        host.waitFor("the reminders", 10, () -> gridTitles(host).equals(Arrays.asList("Kitchen Rivals")));
    }
}
