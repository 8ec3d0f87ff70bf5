/*
 * Builds search-service request URLs for TV listings, streaming titles, channels, lineups and
 * auto-suggest, and sends them through one shared Volley request queue held by a lazily created
 * singleton. Each public query method fills a URL template with its arguments, hands it to
 * addGetTask or addPostTask with a caller-chosen tag, and returns the URL it used. The listeners
 * parse the response body into a JSONObject for the caller's SCCloudHelperInterface, or report an
 * error string instead. Tags let callers cancel groups of requests, and failed GET responses are
 * evicted from the queue's cache so a retry goes back to the network.
 */
package com.welrirel.sc2015.cloud;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrirel.sc2015.utils.SCLogs;
import com.welrirel.sc2015.utils.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SCCloudHelper {

    /**
     * Created on the first getInstance call and reused afterwards, so a Context passed on any
     * later call is ignored.
     */
    public static SCCloudHelper            mInstance   = null;
    /**
     * Every request of this helper goes through this queue, and its cache is what clearFromCache
     * and clearAllCache act on.
     */
    private RequestQueue queue;

    /**
     * Shared by all auto-suggest requests so that each new one can cancel the one before it.
     */
    private String AUTO_SEARCH_TAG = "auto_search_tag_";

    private SCCloudHelper(Context context)
    {
        // Volley.newRequestQueue builds and starts the queue with its disk cache, so requests can
        // be added right away.
        queue = Volley.newRequestQueue(context);
    }

    public static SCCloudHelper getInstance(Context context)
    {
        if (mInstance == null) {
            mInstance = new SCCloudHelper(context);
        }
        return mInstance;
    }

    /**
     * Looks up lineup names and ids for a postal code within a country, sent as a GET; the values
     * are given in the order of the template's ~ markers, postal code first.
     */
    public String postZipCode(String zipCode, String country, SCCloudHelperInterface mCloudInterface, Object tag) {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/lineups-app/search?q=postalCodes:~%20OR%20(*:*%20-postalCodes:*)&fl=name,id&fq=country:~",
                new String[]{zipCode, country});

        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Requests up to 50 linear TV-guide entries for a lineup provider and country; the start time
     * sent is the current instant in epoch milliseconds, turned into text by the "" +
     * concatenation.
     */
    public String getTVGuide(String lineProvider, String country, SCCloudHelperInterface mCloudInterface,
                             Object tag)  {

        Calendar calNewYork = Calendar.getInstance();
        calNewYork.setTimeZone(TimeZone.getTimeZone("America/New_York"));

        // Values follow the ~ markers left to right: start time, lineup provider, country.
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/search?scheduleTypeFilter=LINEAR&fl=*,images,relevantSchedules&tvGuideStartTime=~&lineupProvider=~&viewList=tvGuide&q=*:*&limit=50&offset=0&hdContent=false&country=~&targetLang=en",
                new String[]{"" + calNewYork.getTimeInMillis(), lineProvider, country});

        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Same query as the other getTVGuide with a genre value added as the fourth ~ marker; the
     * fixed genreFilterSet in the query lists the genre choices.
     */
    public String getTVGuide(String lineProvider, String country, String genre, SCCloudHelperInterface mCloudInterface,
                             Object tag)  {

        Calendar calNewYork = Calendar.getInstance();
        calNewYork.setTimeZone(TimeZone.getTimeZone("America/New_York"));

        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/search?scheduleTypeFilter=LINEAR&fl=*,images,relevantSchedules&tvGuideStartTime=~&lineupProvider=~&viewList=tvGuide&q=*:*&limit=50&offset=0&hdContent=false&country=~&targetLang=en&genreFilter=~&genreFilterSet=%22action%22%20%7C%20%22comedy%22%20%7C%20%22drama%22%20%7C%20%22kids%22%20%7C%20%22news%22%20%7C%20%22sports%22%20%7C%20%22scifi%22%20%7C%20%22reality%22%20%7C%20%22westerns%22",
                new String[]{"" + calNewYork.getTimeInMillis(), lineProvider, country, genre});

        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Requests up to 10 on-demand streaming titles for a country, limited to the fixed provider
     * list in the query.
     */
    public String getStreaming(String country, SCCloudHelperInterface mCloudInterface, Object tag)  {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/search?scheduleTypeFilter=OVD&fl=*,images,relevantSchedules&viewList=streamingGuide&q=*:*&limit=10&offset=0&hdContent=false&country=~&targetLang=en&ovdProvider=Amazon.com*%20%7C%20CinemaNow*%20%7C%20Hulu*%20%7C%20Netflix*%20%7C%20VUDU*%20%7C%20YouTube*", country);

        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Same streaming query with the genre value filling the ~ marker after country.
     */
    public String getStreaming(String country, String genre, SCCloudHelperInterface mCloudInterface, Object tag)  {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/search?scheduleTypeFilter=OVD&fl=*,images,relevantSchedules&viewList=streamingGuide&q=*:*&limit=10&offset=0&hdContent=false&country=~&targetLang=en&ovdProvider=Amazon.com*%20%7C%20CinemaNow*%20%7C%20Hulu*%20%7C%20Netflix*%20%7C%20VUDU*%20%7C%20YouTube*&genreFiltersSet=~", new String[]{country, genre});

        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Requests the detail view of one streaming title by id as a POST, with the provider list also
     * sent as a form parameter.
     */
    public String postStreamingDetail(String id, String country, SCCloudHelperInterface mCloudInterface, Object tag) {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/search?scheduleTypeFilter=OVD&fl=*,images,relevantSchedules&viewList=detailView&id=~&limit=10&offset=0&hdContent=false&country=~&ovdProvider=Amazon.com*%20%7C%20CinemaNow*%20%7C%20Hulu*%20%7C%20Netflix*%20%7C%20VUDU*%20%7C%20YouTube*&targetLang=en", new String[]{id, country});

        HashMap<String, String> params = new HashMap<>();
        // Quoted provider names joined by |, which addPostTask's getParams returns as the form
        // body.
        params.put("ovdProvider", "\"Amazon.com\"|\"CinemaNow\"|\"Hulu\"|\"Netflix\"|\"VUDU\"|\"YouTube\"");

        addPostTask(url, tag, mCloudInterface, params);

        return url;
    }

    /**
     * Requests up to 10 streaming titles similar to the given id, as a POST carrying the same
     * provider form parameter as postStreamingDetail.
     */
    public String postStreamingSimilar(String id, String country, SCCloudHelperInterface mCloudInterface, Object tag) {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/search?scheduleTypeFilter=OVD&fl=*,images,relevantSchedules&viewList=similar&similarTo=~&limit=10&offset=0&hdContent=false&country=~&targetLang=en&ovdProvider=Amazon.com*%20%7C%20CinemaNow*%20%7C%20Hulu*%20%7C%20Netflix*%20%7C%20VUDU*%20%7C%20YouTube*", new String[]{id, country});

        HashMap<String, String> params = new HashMap<>();
        params.put("ovdProvider", "\"Amazon.com\"|\"CinemaNow\"|\"Hulu\"|\"Netflix\"|\"VUDU\"|\"YouTube\"");

        addPostTask(url, tag, mCloudInterface, params);

        return url;
    }

    /**
     * Requests the detail view of a linear TV title by id for a lineup provider, also asking for
     * the nls field.
     */
    public String getTVGuideDetails(String lineProvider, String id, String country, SCCloudHelperInterface mCloudInterface, Object tag)  {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/search?scheduleTypeFilter=LINEAR&fl=*,images,relevantSchedules,nls&lineupProvider=~&viewList=detailView&id=~&limit=50&offset=0&hdContent=false&country=~&targetLang=en", new String[]{lineProvider, id, country});

        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Requests up to 10 linear titles similar to the given id within a lineup provider and
     * country.
     */
    public String getTVGuideSimilar(String lineProvider, String id, String country, SCCloudHelperInterface mCloudInterface, Object tag)  {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/search?scheduleTypeFilter=LINEAR&fl=*,images,relevantSchedules&lineupProvider=~&viewList=similar&similarTo=~&limit=10&offset=0&hdContent=false&country=~&targetLang=en", new String[]{lineProvider, id, country});

        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Requests up to 5000 channels of one lineup, asking only for the program service id and
     * channel fields.
     */
    public String getChannels(String lineProvider, SCCloudHelperInterface mCloudInterface, Object tag)  {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/channels-app/search?fl=prgSvc.id,channel&q=lineupId:~&limit=5000", lineProvider);

        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Requests up to 10 auto-suggest matches over title, cast, directors, genres and keyword
     * fields; there is no tag argument because the fixed auto-search tag is used on every call.
     */
    public String getAutoSearch(String searchKeyword, SCCloudHelperInterface mCloudInterface)  {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/autoSuggest?qf=title,cast.name,directors,genres,keywords.mood,keywords.subject,keywords.theme&q=~&limit=10&offset=0&targetLang=en", searchKeyword);

        // Cancelling first drops any suggestion still pending for an earlier keyword, so fast
        // typing delivers only the latest result; cancelAll compares tags by identity, which
        // matches because the same field object is passed every time.
        cancelTask(AUTO_SEARCH_TAG);

        addGetTask(url, AUTO_SEARCH_TAG, mCloudInterface);

        return url;
    }

    /**
     * Searches on-demand and linear schedules together for free text, up to 63 results, within a
     * lineup provider and country.
     */
    public String getSearch(String lineProvider, String searchText, String country, SCCloudHelperInterface mCloudInterface, Object tag)  {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/search?scheduleTypeFilter=%28OVD%20%7C%20LINEAR%29&fl=*,relevantSchedules&lineupProvider=~&viewList=searchPopular&q=~&limit=63&offset=0&hdContent=false&country=~&ovdProvider=%22Amazon.com%22%20%7C%20%22CinemaNow%22%20%7C%20%22Hulu%22%20%7C%20%22Netflix%22%20%7C%20%22VUDU%22%20%7C%20%22YouTube%22&targetLang=en", new String[]{lineProvider, searchText, country});

        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Requests up to 2500 assets, asking only for their directors field.
     */
    public String getByDirector(String lineProvider, String country, SCCloudHelperInterface mCloudInterface, Object tag) {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/search?q=*:*&platform=mobile&scheduleTypeFilter=%2528OVD%2520%257C%2520LINEAR%2529&fl=directors&ovdProvider=VUDU*%2520%257C%2520Hulu*%2520%257C%2520CinemaNow&lineupProvider=~&limit=2500&country=~&targetLang=en", new String[]{lineProvider, country});

        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Same as getByDirector but asks for the cast field.
     */
    public String getByActor(String lineProvider, String country, SCCloudHelperInterface mCloudInterface, Object tag) {
        String url = StringUtils.getString("http://tvdata.example/sd/app/cores/assets-app/search?q=*:*&platform=mobile&scheduleTypeFilter=%2528OVD%2520%257C%2520LINEAR%2529&fl=cast&ovdProvider=VUDU*%2520%257C%2520Hulu*%2520%257C%2520CinemaNow&lineupProvider=~&country=~&limit=2500", new String[]{lineProvider, country});

        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Sends a GET to a URL the caller already holds, such as one returned earlier by a query
     * method.
     */
    public String getData(String url, SCCloudHelperInterface mCloudInterface, Object tag) {
        addGetTask(url, tag, mCloudInterface);

        return url;
    }

    /**
     * Cancels every queued or running request carrying this tag; Volley then delivers neither a
     * response nor an error for them.
     */
    public void cancelTask(Object tag) {
        queue.cancelAll(tag);
    }

    /**
     * For GET requests Volley keys its cache by the URL itself, so the URLs the query methods
     * return can be passed here.
     */
    public void clearFromCache(String url) {
        queue.getCache().remove(url);
    }

    public void clearAllCache() {
        queue.getCache().clear();
    }

    /**
     * Volley delivers both listeners on the main thread by default; with a null callBack the
     * result is dropped, though a failed request still has its cache entry cleared.
     */
    private void addGetTask(final String url, Object tag, final SCCloudHelperInterface callBack) {
        SCLogs.i("url - " + url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callBack != null) {
                            try {
                                // The body must be a JSON object; a JSON array or plain text makes
                                // the constructor throw.
                                callBack.response(new JSONObject(response));
                            } catch (JSONException e) {
                                e.printStackTrace();

                                if (callBack != null) callBack.errorResponce("Fail to form JSONObject.");

                                // Evicting the unparsable body keeps a later request to the same
                                // URL from being served it again from cache.
                                clearFromCache(url);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callBack != null) {
                            // The message can be null when the VolleyError carries none.
                            callBack.errorResponce(error.getMessage());
                        }

                        // Removes any stale cached entry so a retry goes to the network.
                        clearFromCache(url);
                    }
                });

        // The tag is set before queuing so that cancelTask can match the request as soon as it is
        // added.
        stringRequest.setTag(tag);

        queue.add(stringRequest);
    }

    /**
     * Queues a POST with form parameters; unlike addGetTask it neither logs the URL nor clears the
     * cache on failure.
     */
    private void addPostTask(String url, Object tag, final SCCloudHelperInterface callBack, final HashMap<String, String> params) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callBack != null) {
                            try {
                                callBack.response(new JSONObject(response));
                            } catch (JSONException e) {
                                e.printStackTrace();

                                if (callBack != null) callBack.errorResponce("Fail to form JSONObject.");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callBack != null) {
                            callBack.errorResponce(error.getMessage());
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley encodes this map as the form-encoded request body.
                return params;
            }
        };

        stringRequest.setTag(tag);

        queue.add(stringRequest);
    }
}
