/*
 * Shows one tab of shows. It fetches a list through SCCloudHelper, picked by loadData and
 * genreFilter, parses the reply with SCCloudParser, and draws it in grid views owned by the shared
 * SCGridViewManager. setUserVisibleHint drives a small state machine in dataStatus: on becoming
 * visible it draws cached data, starts a fetch, or does both, and on being hidden it cancels work.
 * Three callback objects end each fetch, stop the spinners and call setData, which draws only
 * while the tab is visible. Item clicks push a detail fragment through SCHomeActivity and flag the
 * grid to be redrawn in onResume.
 */
package com.welrirel.sc2015.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.SCHomeActivity;
import com.welrirel.sc2015.cloud.SCCloudHelper;
import com.welrirel.sc2015.cloud.SCCloudHelperInterface;
import com.welrirel.sc2015.cloud.SCCloudParser;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.cloud.model.ZipHit;
import com.welrirel.sc2015.customview.SCHeaderFooterGridView;
import com.welrirel.sc2015.utils.SCLogs;
import com.welrirel.sc2015.utils.SCPreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SCGridFragment extends SCSuperFragment{

    private View rootView;
    /**
     * An empty genreFilter means all genres in every request branch and in the click titles.
     * currentURL holds the URL of the last request, so a reply that fails to parse can have that
     * URL cleared from the helper's cache.
     */
    private String genreFilter = "", currentURL;
    /**
     * color tints both refresh spinners and is passed on to the detail screen. loadData must be
     * TV_GUIDE, STREAMING or FILTER to pick a request in getData.
     */
    private int color, loadData;
    /**
     * tag is the key given to pushFragments and also passed into each detail fragment.
     */
    private String tag;
    private String country;
    private SwipeRefreshLayout swipeRefreshLayout, errorSwipeRefreshLayout;
    /**
     * Last value given to setUserVisibleHint. setData does nothing while it is false, so replies
     * that arrive for a hidden tab are kept but not drawn.
     */
    private boolean isVisibleToUser;
    /**
     * executeApi defers a fetch to onResume when triggerData runs with no activity attached.
     * setDataOnResume is set by item clicks so the grid is drawn again when this fragment resumes.
     */
    private boolean executeApi, setDataOnResume;

    /**
     * Container that receives the shared grid view on each setData.
     */
    private RelativeLayout gridParentRl;
    /**
     * Latest parsed list. setData hands the manager a clone, because the manager strips the first
     * two items from the list it gets. With 5 shows, the header gets 2 and the grid gets 3, while
     * this list still holds all 5 for the next redraw.
     */
    private ArrayList<GridShows> headeredGridViewList ;
    // data status
    private final int STATUS_FETCHED = 0, STATUS_NOT_FETCHED = 1, STATUS_FETCHING = 2, STATUS_FAILED_TO_FETCH = 3, STATUS_REFRESHING = 4, REFRESH_REQUEST = 5;
    // data fetch status
    private int dataStatus = STATUS_NOT_FETCHED;
    // boolean for refresh
    private boolean isRefresh = true;
    // runnable for refresh
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs 500 ms after a fetch starts and reads isRefresh only then. If the reply
            // has already come back and set isRefresh to false, the spinner never appears for fast
            // responses.
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(isRefresh);
            }
        }
    };

    public SCGridFragment() {
        super();
    }

    /**
     * country is read once here, from the "country" preference, and is used in every TV guide and
     * streaming request.
     */
    public SCGridFragment(String genreFilter, int loadData, int color, String tag) {
        this.genreFilter = genreFilter;
        this.loadData = loadData;
        this.color = color;
        this.tag = tag;
        country = SCPreferences.getInstance(getActivity()).getPreference("country", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation. A kept view is first detached from its old
        // parent, because Android throws if a view that still has a parent is added again.
        if(rootView == null){
            rootView = inflater.inflate(com.welrirel.sc2015.R.layout.grid_layout, container, false);

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.grid_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(color);

            errorSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_no_items);
            errorSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
            errorSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(color);

            gridParentRl = (RelativeLayout) rootView.findViewById(R.id.grid_parent_rl);
        }else{
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        SCLogs.i("onResume - "+setDataOnResume);
        super.onResume();
        // Runs the fetch that triggerData deferred while no activity was attached. executeApi
        // stays set until setUserVisibleHint clears it.
        if(executeApi){
            new Handler().postDelayed(refreshRunnable, 500);
            getData();
        }
        // After returning from a detail screen, draws the list again into this fragment's
        // container.
        if(setDataOnResume){
            setDataOnResume = false;
            setData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Drops any deferred fetch. triggerData below sets it again if the activity is still
        // missing.
        executeApi = false;
        this.isVisibleToUser = isVisibleToUser;
        if(isVisibleToUser){
            // FETCHED only draws. NOT_FETCHED and FAILED fetch. REFRESH_REQUEST draws the old list
            // and then fetches again. FETCHING and REFRESHING do nothing, so a request already in
            // flight is not repeated.
            if(dataStatus == STATUS_FETCHED){
                setData();
            } else if(dataStatus == STATUS_NOT_FETCHED || dataStatus == STATUS_FAILED_TO_FETCH){
                triggerData();
            } else if(dataStatus == REFRESH_REQUEST){
                setData();
                triggerData();
            }
        }else{
            // Hiding cancels the task below, so an interrupted fetch goes back to NOT_FETCHED and
            // an interrupted pull-to-refresh becomes REFRESH_REQUEST. Either way the next show
            // restarts it.
            if(dataStatus == STATUS_FETCHING ){
                dataStatus = STATUS_NOT_FETCHED;
            } else if(dataStatus == STATUS_REFRESHING){
                dataStatus = REFRESH_REQUEST;
            }
            // A non-null swipeRefreshLayout means onCreateView has run, so both layouts exist and
            // the fragment has an activity for cancelTask.
            if(swipeRefreshLayout != null){
                // clear existing state
                isRefresh = false;
                swipeRefreshLayout.setRefreshing(isRefresh);
                errorSwipeRefreshLayout.setRefreshing(isRefresh);
                SCCloudHelper.getInstance(getActivity().getApplicationContext()).cancelTask(this);
            }
        }
    }

    @Override
    public void refresh() {
        // Draws the already fetched list again without sending a new request.
        setData();
    }

    /**
     * trigger to load data
     */

    private void triggerData() {
        // Each fetch shows the spinner again. With no activity attached, the request waits for
        // onResume through executeApi.
        isRefresh = true;
        if(getActivity() == null){
            executeApi = true;
        }else{
            new Handler().postDelayed(refreshRunnable, 500);
            getData();
        }
    }

    /**
     * //////////////////////////// ALL CALLBACK BELOW //////////////////////////////
     */
    public static final int TV_GUIDE = 0, STREAMING = 1,FILTER = 2;

    /**
     * Each SCCloudHelper call registers one of the callback objects below, passes this fragment
     * (the same object later given to cancelTask), and returns the request URL that is kept in
     * currentURL. A loadData outside the three constants sends nothing and leaves dataStatus at
     * FETCHING.
     */
    private void getData(){
        // A pull-to-refresh keeps its own status.
        if(dataStatus != STATUS_REFRESHING) {
            dataStatus = STATUS_FETCHING;
        }
        if(loadData == TV_GUIDE){
            ZipHit zipHit = new ZipHit();
            // The stored zipHit preference is loaded into a ZipHit, and its id is what the TV
            // guide requests send.
            zipHit.setData(SCPreferences.getInstance(getActivity()).getPreference("zipHit", null));
            // Only the all-genres TV guide uses mTvGuideCloudInterface. The genre-filtered TV
            // guide shares the streaming callback, so it is parsed with false and an empty
            // country.
            if(genreFilter.length() == 0){
                // get tv guide filter by no genre(All genre)
                currentURL = SCCloudHelper.getInstance(getActivity().getApplicationContext()).getTVGuide(zipHit.getId(), country, mTvGuideCloudInterface, this);
            }else{
                // get tv guide filter by zip code and genre
                currentURL = SCCloudHelper.getInstance(getActivity().getApplicationContext()).getTVGuide(zipHit.getId(), country, genreFilter, mStreamingAndGenreCloudInterface, this);
            }
        }else if(loadData == STREAMING){
            if(genreFilter.length() == 0){
                // get streaming filter by no genre(All genre)
                currentURL = SCCloudHelper.getInstance(getActivity().getApplicationContext()).getStreaming(country, mStreamingAndGenreCloudInterface, this);
            }else{
                // get streaming filter by genre
                currentURL = SCCloudHelper.getInstance(getActivity().getApplicationContext()).getStreaming(country, genreFilter, mStreamingAndGenreCloudInterface, this);
            }
        } else if(loadData == FILTER){
            currentURL = SCCloudHelper.getInstance(getActivity().getApplicationContext()).getData(genreFilter, mFilterCloudInterface, this);
        }
    }

    private void setData(){
        if(!isVisibleToUser){
            return;
        }
        // The manager is a process-wide singleton, so every grid fragment shares the same two
        // views. Each call moves them into this container and attaches this fragment's click and
        // scroll listeners, so the fragment that drew last receives the clicks.
        if(headeredGridViewList != null && headeredGridViewList.size() > 0){
            SCHeaderFooterGridView headeredGridView = SCGridViewManager.getInstance(getActivity()).getGridView(getActivity().getApplicationContext(), (ArrayList<GridShows>)headeredGridViewList.clone());
            gridParentRl.removeAllViews();
            gridParentRl.addView(headeredGridView);
            // Fades the grid in from alpha 0 to 1 over 250 ms.
            headeredGridView.setAnimation(getAnimation());
            headeredGridView.startAnimation(getAnimation());
            GridView headerView = SCGridViewManager.getInstance(getActivity()).getHeaderView(getActivity().getApplicationContext());
            headerView.setOnItemClickListener(mHeaderViewOnItemClickListener);
            headeredGridView.setOnItemClickListener(mHeaderedGridViewOnItemClickListener);
            headeredGridView.setOnScrollListener(headeredGridViewScrollListener);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            errorSwipeRefreshLayout.setVisibility(View.GONE);
        }else{
            swipeRefreshLayout.setVisibility(View.GONE);
            errorSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private final SCCloudHelperInterface mTvGuideCloudInterface = new SCCloudHelperInterface() {
        @Override
        public void response(JSONObject jsonObject) {
            // The status is set before parsing and is lowered back to FAILED only if the JSON
            // cannot be parsed.
            dataStatus = STATUS_FETCHED;
            // clear existing state of refresh layout
            isRefresh = false;
            swipeRefreshLayout.setRefreshing(isRefresh);
            errorSwipeRefreshLayout.setRefreshing(isRefresh);
            try {
                // Clearing the old list does not affect the adapters, because they were given a
                // clone.
                if(headeredGridViewList != null){
                    headeredGridViewList.clear();
                }
                // The TV guide parse gets true and the stored country. The streaming callback
                // passes false and an empty string instead.
                headeredGridViewList = new SCCloudParser().getTVGuide(jsonObject, true, country);
                setData();
            } catch (JSONException e) {
                e.printStackTrace();
                // Clears currentURL from the helper's cache and marks the status FAILED, so the
                // next show of the tab sends a new request.
                SCCloudHelper.getInstance(getActivity().getApplicationContext()).clearFromCache(currentURL) ;
                // Failed, so showing the tab again fetches anew.
                dataStatus = STATUS_FAILED_TO_FETCH;
                swipeRefreshLayout.setVisibility(View.GONE);
                errorSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void errorResponce(String error) {
            // Network errors use the same end state as parse errors: FAILED, spinners off, and the
            // error layout shown.
            dataStatus = STATUS_FAILED_TO_FETCH;
            // clear existing state of refresh layout
            isRefresh = false;
            swipeRefreshLayout.setRefreshing(isRefresh);
            errorSwipeRefreshLayout.setRefreshing(isRefresh);
            swipeRefreshLayout.setVisibility(View.GONE);
            errorSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    };

    private final SCCloudHelperInterface mStreamingAndGenreCloudInterface = new SCCloudHelperInterface() {
        @Override
        public void response(JSONObject jsonObject) {
            dataStatus = STATUS_FETCHED;
            // clear existing state of refresh layout
            isRefresh = false;
            swipeRefreshLayout.setRefreshing(isRefresh);
            errorSwipeRefreshLayout.setRefreshing(isRefresh);
            try {
                if(headeredGridViewList != null){
                    headeredGridViewList.clear();
                }
                // Used for streaming with or without a genre and for the genre-filtered TV guide.
                headeredGridViewList = new SCCloudParser().getTVGuide(jsonObject, false, "");
                setData();
            } catch (JSONException e) {
                e.printStackTrace();
                SCCloudHelper.getInstance(getActivity().getApplicationContext()).clearFromCache(currentURL) ;
                // Failed, so showing the tab again fetches anew.
                dataStatus = STATUS_FAILED_TO_FETCH;
                swipeRefreshLayout.setVisibility(View.GONE);
                errorSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void errorResponce(String error) {
            dataStatus = STATUS_FAILED_TO_FETCH;
            // clear existing state of refresh layout
            isRefresh = false;
            swipeRefreshLayout.setRefreshing(isRefresh);
            errorSwipeRefreshLayout.setRefreshing(isRefresh);
            swipeRefreshLayout.setVisibility(View.GONE);
            errorSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    };

    private final SCCloudHelperInterface mFilterCloudInterface = new SCCloudHelperInterface() {
        @Override
        public void response(JSONObject jsonObject) {
            dataStatus = STATUS_FETCHED;
            // clear existing state of refresh layout
            isRefresh = false;
            swipeRefreshLayout.setRefreshing(isRefresh);
            errorSwipeRefreshLayout.setRefreshing(isRefresh);
            try {
                if(headeredGridViewList != null){
                    headeredGridViewList.clear();
                }
                // FILTER replies have their own list format, parsed with getByGridList.
                headeredGridViewList = new SCCloudParser().getByGridList(jsonObject);
                setData();
            } catch (JSONException e) {
                e.printStackTrace();
                SCCloudHelper.getInstance(getActivity().getApplicationContext()).clearFromCache(currentURL) ;
                // Failed, so showing the tab again fetches anew.
                dataStatus = STATUS_FAILED_TO_FETCH;
                swipeRefreshLayout.setVisibility(View.GONE);
                errorSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void errorResponce(String error) {
            dataStatus = STATUS_FAILED_TO_FETCH;
            // clear existing state of refresh layout
            isRefresh = false;
            swipeRefreshLayout.setRefreshing(isRefresh);
            errorSwipeRefreshLayout.setRefreshing(isRefresh);
            swipeRefreshLayout.setVisibility(View.GONE);
            errorSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * OnScrollListener class - headeredGridView
     */
    private AbsListView.OnScrollListener headeredGridViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Pull-to-refresh is enabled only while the first item is at the top. Further down, a
            // downward drag scrolls the grid instead of starting a refresh.
            if(firstVisibleItem == 0){
                swipeRefreshLayout.setEnabled(true);
            }else{
                swipeRefreshLayout.setEnabled(false);
            }
        }
    };

    /**
     * OnRefreshListener class
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Set before getData, which keeps REFRESHING instead of overwriting it with FETCHING.
            // If the tab is hidden mid-refresh, this becomes REFRESH_REQUEST.
            dataStatus = STATUS_REFRESHING;
            getData();
        }
    };

    /**
     * OnItemClickListener class - headerView
     */
    private final AdapterView.OnItemClickListener mHeaderViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header positions index the header adapter's list directly. Those are the first two
            // shows of the list.
            setDataOnResume = true;
            GridShows gridShow = SCGridViewManager.getInstance(getActivity()).getHeaderListItem(position);
            String titleToSend = genreFilter;
            if(genreFilter.length()<=0){
                titleToSend = "All Genres";
            }
            // The detail screen gets 1 for TV_GUIDE and FILTER and 2 for STREAMING. Its title is
            // the genre, or "All Genres" when no genre is set.
            if(loadData == TV_GUIDE) {
                ((SCHomeActivity)getActivity()).pushFragments(tag, new SCGridDetailScreenFragment(1, gridShow.getId(), titleToSend, color, tag, gridShow), false, true);
            } else if(loadData == STREAMING) {
                ((SCHomeActivity)getActivity()).pushFragments(tag, new SCGridDetailScreenFragment(2, gridShow.getId(), titleToSend, color, tag, gridShow), false, true);
            } else {
                ((SCHomeActivity)getActivity()).pushFragments(tag, new SCGridDetailScreenFragment(1, gridShow.getId(), titleToSend, color, tag, gridShow), false, true);
            }
        }
    };

    /**
     * OnItemClickListener class - headeredGridView
     */
    private final AdapterView.OnItemClickListener mHeaderedGridViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            setDataOnResume = true;
            // The manager subtracts the grid's column count from the position, because the header
            // row takes the first positions. With 3 columns, position 3 maps to adapter index 0.
            GridShows gridShow = SCGridViewManager.getInstance(getActivity()).getHeaderedGridViewListItem(position);
            String titleToSend = genreFilter;
            if(genreFilter.length()<=0){
                titleToSend = "All Genres";
            }
            if(loadData == TV_GUIDE) {
                ((SCHomeActivity)getActivity()).pushFragments(tag, new SCGridDetailScreenFragment(1, gridShow.getId(), titleToSend, color, tag, gridShow), false, true);
            } else if(loadData == STREAMING) {
                ((SCHomeActivity)getActivity()).pushFragments(tag, new SCGridDetailScreenFragment(2, gridShow.getId(), titleToSend, color, tag, gridShow), false, true);
            } else {
                ((SCHomeActivity)getActivity()).pushFragments(tag, new SCGridDetailScreenFragment(1, gridShow.getId(), titleToSend, color, tag, gridShow), false, true);
            }
        }
    };

    private AlphaAnimation getAnimation() {
        // A new animation is built on each call, and setData calls this twice.
        AlphaAnimation alphaAnimation = new AlphaAnimation(
                0.0f, 1.0f);
        alphaAnimation.setDuration(250);
        alphaAnimation.start();
        return alphaAnimation;
    }
}
