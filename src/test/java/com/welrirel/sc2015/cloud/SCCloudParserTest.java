/*
 * Unit checks of SCCloudParser on hand-built JSON, with no screens involved: which guide hits are
 * kept and in what order, how repeated TV schedules and streaming offers are reduced, and how a TV
 * detail picks its description, run time, genres, cast and default image. hit builds a guide hit
 * with one schedule and an optional USA rank, and ids reduces parsed shows to their ids for
 * comparison.
 */
package com.welrirel.sc2015.cloud;

import static org.junit.Assert.assertEquals;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.cloud.model.RelevantSchedules;
import com.welrirel.sc2015.cloud.model.TVStreamingDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the guide, detail and viewing options rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SCCloudParserTest {

    /**
     * The title equals the id and the genre is comedy; rankUSA is omitted when null, so a show can
     * be unranked.
     */
    private static JSONObject hit(String id, String contentType, Integer rankUSA) throws Exception {
        JSONObject schedule = new JSONObject().put("startTime", 1000).put("prgSvcId", "ps-1");
        if (rankUSA != null) {
            schedule.put("rankUSA", rankUSA);
        }
        return new JSONObject().put("id", id)
                .put("metadata", new JSONObject().put("title", id).put("contentType", contentType)
                        .put("sharpGenres", new JSONArray().put("comedy")))
                .put("relevantSchedules", new JSONArray().put(schedule));
    }

    private static List<String> ids(List<GridShows> shows) {
        List<String> ids = new ArrayList<String>();
        for (GridShows show : shows) {
            ids.add(show.getId());
        }
        return ids;
    }

    @Test
    public void theAllGenreGuideDropsUnrankedShows_sortsByRank_andKeepsTheEpisodeOfEqualRanks() throws Exception {
        // Hit a is a movie of rank 2, b a series of rank 1, c an episode of rank 1, and d is
        // unranked. For the all-genre USA guide, d is dropped, the rank-1 tie keeps episode c over
        // series b, and ascending rank gives c then a.
        JSONObject json = new JSONObject().put("hits", new JSONArray().put(hit("a", "MOVIE", 2))
                .put(hit("b", "SERIES", 1)).put(hit("c", "EPISODE", 1)).put(hit("d", "MOVIE", null)));
        List<GridShows> guide = new SCCloudParser().getTVGuide(json, true, "USA");
        assertEquals(List.of("c", "a"), ids(guide));
        // The default image follows the hit's comedy genre.
        assertEquals(R.drawable.grid_bg_default_comedy, guide.get(0).getDefaultImage());
        // Without the all-genre flag, every hit stays in input order, the unranked one included.
        assertEquals(List.of("a", "b", "c", "d"), ids(new SCCloudParser().getTVGuide(json, false, "")));
    }

    @Test
    public void tvSchedulesDropRepeats_andStreamingDropsSomeHostsAndRepeatedHosts() throws Exception {
        // The first two schedules share start time and channel id, so one is dropped and two
        // remain.
        JSONArray schedules = new JSONArray()
                .put(new JSONObject().put("startTime", 1000).put("prgSvcId", "ps-1"))
                .put(new JSONObject().put("startTime", 1000).put("prgSvcId", "ps-1"))
                .put(new JSONObject().put("startTime", 1000).put("prgSvcId", "ps-2"));
        assertEquals(2, new SCCloudParser().getRelevantSchedulesForTv(new JSONObject().put("relevantSchedules", schedules)).size());

        JSONArray offers = new JSONArray();
        // Of six offers only Hulu and VUDU survive: Netflix, YouTube and Amazon.com are dropped,
        // and the second Hulu repeats a host already kept.
        for (String host : new String[] { "Netflix", "Hulu", "YouTube", "Hulu", "VUDU", "Amazon.com" }) {
            offers.put(new JSONObject().put("host", new JSONObject().put("content", host)).put("startingPrice", "0"));
        }
        List<RelevantSchedules> streaming = new SCCloudParser()
                .getRelevantSchedulesForStreaming(new JSONObject().put("relevantSchedules", offers));
        assertEquals(2, streaming.size());
        assertEquals("Hulu", streaming.get(0).getHostName());
        assertEquals("VUDU", streaming.get(1).getHostName());
        // A starting price of "0" is shown as "Free".
        assertEquals("Free", streaming.get(0).getPrice());
    }

    @Test
    public void aTvDetailPrefersTheSeriesSummary_andWithoutARunTimeTakesTheScheduleLength() throws Exception {
        // The series summary wins over the episode description. Actor and Guest Star roles go to
        // stars, and Director goes to directors.
        JSONObject metadata = new JSONObject().put("title", "Show").put("description", "One episode.")
                .put("descriptions", new JSONObject().put("seriessummary", "The series."))
                .put("sharpGenres", new JSONArray().put("drama").put("comedy"))
                .put("cast", new JSONArray().put(new JSONObject().put("name", "A").put("role", "Actor"))
                        .put(new JSONObject().put("name", "B").put("role", "Guest Star"))
                        .put(new JSONObject().put("name", "C").put("role", "Director")));
        // No run time is given, so the length comes from the schedule: 5401000 minus 1000 is
        // 5400000 ms, 90 minutes, shown as "1H30Min".
        JSONObject json = new JSONObject().put("hits", new JSONArray().put(new JSONObject().put("metadata", metadata)
                .put("relevantSchedules", new JSONArray().put(new JSONObject().put("startTime", "1000").put("endTime", "5401000")))));
        TVStreamingDetail detail = new SCCloudParser().parseDetails(json, true);
        assertEquals("The series.", detail.getDescription());
        assertEquals("1H30Min", detail.getDateTime());
        assertEquals("Drama, Comedy", detail.getSharpGenre());
        assertEquals("A, B", detail.getStars());
        assertEquals("C", detail.getDirectors());
        // Genres are capitalised and joined with commas; the large default image follows the first
        // genre, drama, and a missing image gives an empty URL.
        assertEquals(R.drawable.grid_bg_default_drama_large, detail.getDefaultImage());
        assertEquals("", detail.getImageUrl());
    }
}
