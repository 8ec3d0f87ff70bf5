/*
 * Shows a show's viewing options as two swipeable tabs, one grid of TV schedules and one of
 * streaming options. After the view is built, a delayed runnable reads the saved zip data and asks
 * the cloud helper for channels. The channel callback parses a channel map and hands it, with both
 * schedule lists, to each grid. Tapping the title leaves the screen through the back stack or the
 * home activity, chosen by isDetailActivity. The share icon draws the activity's parent layout
 * into a JPEG on external storage and sends it with a text. The root view is kept, so later
 * onCreateView calls reuse it.
 */
package com.welrirel.sc2015.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.SCGridDetailActivity;
import com.welrirel.sc2015.SCHomeActivity;
import com.welrirel.sc2015.SCSuperActivity;
import com.welrirel.sc2015.adapters.GridPagerAdapter;
import com.welrirel.sc2015.cloud.SCCloudHelper;
import com.welrirel.sc2015.cloud.SCCloudHelperInterface;
import com.welrirel.sc2015.cloud.SCCloudParser;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.cloud.model.RelevantSchedules;
import com.welrirel.sc2015.cloud.model.ZipHit;
import com.welrirel.sc2015.slidingtab.SlidingTabLayout;
import com.welrirel.sc2015.utils.SCPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SCViewingOptionsFragment extends SCSuperFragment {

    public static final String TAG_FRAGMENT = "SCViewingOptionsFragment";
    private View rootView;

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private GridPagerAdapter gridPagerAdapter;
    private ArrayList<SCSuperFragment> fragments;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ArrayList<RelevantSchedules> tvOptions, streamingOptions;
    /**
     * Starts true and turns false only when the channel request answers or fails; onCreateView
     * reads it to post the load again when the kept view is reused.
     */
    private boolean isRefresh = true;
    /**
     * Tints the refresh spinner background, the selected tab and the tab indicator.
     */
    private int color;

    private String[] tabsTitles;

    private String title;
    private String tag;
    private GridShows gridShow;
    /**
     * A value of 1 puts the TV schedule tab first, and any other value puts streaming first; it is
     * also passed on to each grid.
     */
    private int detailWhich;
    /**
     * Set only by the eight-argument constructor; it picks which activity class getActivity() is
     * cast to on a title tap and when taking the screenshot.
     */
    private boolean isDetailActivity;

    /**
     * Posted 250 ms after the view is built or reused; it checks again that the fragment still has
     * an activity before loading.
     */
    private final Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Nothing is loaded once the fragment has left its activity.
            if (swipeRefreshLayout != null && getActivity() != null) {
                swipeRefreshLayout.setRefreshing(isRefresh);
                loadData();
            }
        }
    };
    /**
     * Leaves every field at its default, so detailWhich is 0 and the streaming tab comes first.
     */
    public SCViewingOptionsFragment() {
        super();
    }

    /**
     * Leaves isDetailActivity false, so the title tap goes through SCHomeActivity.popFragments and
     * the screenshot casts to SCHomeActivity.
     */
    public SCViewingOptionsFragment(String title, ArrayList<RelevantSchedules> streamingOptions, ArrayList<RelevantSchedules> tvOptions, int color, String tag, GridShows gridShow, int detailWhich) {
        super();
        this.title = title;
        this.streamingOptions = streamingOptions;
        this.tvOptions = tvOptions;
        this.color = color;
        this.tag = tag;
        this.gridShow = gridShow;
        this.detailWhich = detailWhich;
    }

    public SCViewingOptionsFragment(String title, ArrayList<RelevantSchedules> streamingOptions, ArrayList<RelevantSchedules> tvOptions, int color, String tag, GridShows gridShow, int detailWhich, boolean isFromDetailActivity) {
        super();
        this.title = title;
        this.streamingOptions = streamingOptions;
        this.tvOptions = tvOptions;
        this.color = color;
        this.tag = tag;
        this.gridShow = gridShow;
        this.detailWhich = detailWhich;
        this.isDetailActivity = isFromDetailActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is null only on the first call; after that the same view and child grids are
        // returned unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.viewing_options_layout, container, false);
            // The order of this list matters: the channel callback fills index 0 and index 1, and
            // the titles array must name the tabs in the same order.
            fragments = new ArrayList<SCSuperFragment>();

            // TV schedules first when opened for a TV schedule, otherwise streaming options first
            if (detailWhich == 1) {
                tabsTitles = getResources().getStringArray(R.array.viewing_options_list);
                fragments.add(new SCViewingOptionsGridLayoutFargment(color, SCViewingOptionsGridLayoutFargment.TYPE_TV_SCHEDULES, gridShow, detailWhich));
                fragments.add(new SCViewingOptionsGridLayoutFargment(color, SCViewingOptionsGridLayoutFargment.TYPE_STREAMING_OPTIONS, gridShow, detailWhich));
            } else {
                tabsTitles = getResources().getStringArray(R.array.viewing_options_list_streaming_first);
                fragments.add(new SCViewingOptionsGridLayoutFargment(color, SCViewingOptionsGridLayoutFargment.TYPE_STREAMING_OPTIONS, gridShow, detailWhich));
                fragments.add(new SCViewingOptionsGridLayoutFargment(color, SCViewingOptionsGridLayoutFargment.TYPE_TV_SCHEDULES, gridShow, detailWhich));
            }

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.viewing_options_refresh_layout);
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(color);

            slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.viewing_options_sliding_tabs);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewing_options_viewpager);
            // The adapter pages the grids through the activity's fragment manager, with the
            // matching tab titles.
            gridPagerAdapter = new GridPagerAdapter(tabsTitles, getActivity().getSupportFragmentManager(), fragments);
            viewPager.setAdapter(gridPagerAdapter);

            viewPager.setHorizontalScrollBarEnabled(false);
            slidingTabLayout.setCustomTabView(R.layout.home_slide_tab_strip_text, R.id.tab_strip_tv);
            slidingTabLayout.setSelectedColor(color);
            slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                @Override
                public int getIndicatorColor(int position) {
                    return color;
                }
            });
            slidingTabLayout.setDistributeEvenly(true);

            slidingTabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
            // The load waits 250 ms after the views are set up, and the runnable itself guards
            // against a detached fragment.
            new Handler().postDelayed(refreshRunnable, 250);

            rootView.findViewById(R.id.viewing_options_share_iv).setOnClickListener(clickListener);
            TextView titleTv = ((TextView) rootView.findViewById(R.id.viewing_options_title_tv));
            titleTv.setText(title);
            titleTv.setOnClickListener(clickListener);
            // Removes a screenshot left from an earlier visit, because share() reuses any file
            // already at this path instead of taking a new one.
            deletePrevShareImg();
        } else {
            // A load that has not answered yet, as one skipped while the fragment was away, starts
            // again.
            if (isRefresh)
                new Handler().postDelayed(refreshRunnable, 250);
            // In case when this fragment still has a parent, remove it.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A view that already has a parent cannot be added to another, so the kept view is
            // detached before it is returned.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * The value stored under "zipHit" (null if never saved) goes to ZipHit.setData, and its id
     * keys the channel request, whose answer arrives in mChannelInterface.
     */
    private void loadData() {

        ZipHit zipHit = new ZipHit();
        // fetching zip code from preferences
        String zipCode = SCPreferences.getInstance(getActivity()).getPreference("zipHit", null);
        zipHit.setData(zipCode);

        SCCloudHelper.getInstance(getActivity().getApplicationContext()).getChannels(zipHit.getId(), mChannelInterface, this);

    }

    /**
     * Does nothing if the view was never built, because the adapter is still null; otherwise it
     * empties the pager and pops the top back-stack entry.
     */
    public void clearAllFragmentList() {
        if (gridPagerAdapter != null) {
            gridPagerAdapter.clearAllFragments();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Both callbacks clear isRefresh and turn off the pull-to-refresh gesture, so the list is
     * loaded once per fragment and is not posted again on view reuse.
     */
    private SCCloudHelperInterface mChannelInterface = new SCCloudHelperInterface() {

        @Override
        public void response(JSONObject jsonObj) {
            isRefresh = false;
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
            SCCloudParser cloudParser = new SCCloudParser();

            try {
                // Both grids get the same inputs, and each one picks its own list by its type. On
                // a JSONException neither grid is filled, and the failure is told.
                HashMap<String, String> channelList = cloudParser.parseChannels(jsonObj);
                ((SCViewingOptionsGridLayoutFargment) fragments.get(0)).loadData(channelList, tvOptions, streamingOptions);
                ((SCViewingOptionsGridLayoutFargment) fragments.get(1)).loadData(channelList, tvOptions, streamingOptions);

            } catch (JSONException e) {
                e.printStackTrace();
                ((SCSuperActivity) getActivity()).displayAlert(getString(R.string.unable_to_process));
            }
        }

        // On error the spinner stops and both grids stay empty, with no alert.
        @Override
        public void errorResponce(String errorResponce) {
            isRefresh = false;
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        }
    };

    /**
     * The delete result is ignored, so a missing file is no problem.
     */
    private void deletePrevShareImg() {
        File shareImg = new File(SHARE_IMAGE_PATH);
        shareImg.delete();
    }

    /**
     * The folder sits directly under the external storage root; the path is fixed when the
     * fragment object is built.
     */
    private final String SHARE_IMAGE_FOLDER = Environment.getExternalStorageDirectory() + File.separator + "SC_4.0";
    private final String SHARE_IMAGE_PATH = SHARE_IMAGE_FOLDER + File.separator + "sharable.jpg";

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.viewing_options_share_iv) {
                share();

            } else if (v.getId() == R.id.viewing_options_title_tv) {
                // From the detail screen the back stack is popped; from the home screen the home
                // activity pops the fragments under this fragment's tag.
                if (isDetailActivity) {
                    gridPagerAdapter.clearAllFragments();
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    ((SCHomeActivity) getActivity()).popFragments(tag);
                    gridPagerAdapter.clearAllFragments();
                }
            }
        }
    };

    /**
     * An existing image at the share path is sent as is; a new screenshot is taken only when none
     * is there.
     */
    private void share() {
        File shareImgFile = new File(SHARE_IMAGE_PATH);
        if (!shareImgFile.exists()) {
            generateAndSaveSharableBitmap();
            // Without a screenshot there is nothing to share; the failure was told.
            if (!shareImgFile.exists())
                return;
        }

        // The send intent carries a subject, a text with the show title, the JPEG as a file URI,
        // and a read grant for the receiving app.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        //for subject I am just putting the app name
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharp SmartCentral 4.0 Mobile App");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "I am watching '" + title + "' on my Sharp TV. Join me!\nHere is the screenshot from My Sharp SmartCentral 4.0 Mobile App.");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(SHARE_IMAGE_PATH)));
        sharingIntent.setType("image/jpeg");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(sharingIntent);
    }

    /**
     * Draws the current parent layout at full size; ARGB_8888 takes four bytes a pixel, so a 1080
     * by 1920 layout needs about 8.3 MB before compression.
     */
    public void generateAndSaveSharableBitmap() {
        View parentLayout;
        if (isDetailActivity) {
            parentLayout = ((SCGridDetailActivity)getActivity()).getParentLayout();
        } else {
            parentLayout = ((SCHomeActivity) getActivity()).getParentLayout();
        }
        Bitmap bitmap = Bitmap.createBitmap(parentLayout.getWidth(), parentLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        parentLayout.draw(canvas);
        writeToSdcard(bitmap);
    }

    /**
     * Saves the image as JPEG at quality 70. On an exception the partial file is removed and the
     * failure told, so share() sends nothing. mkdir creates only the last folder level.
     */
    public void writeToSdcard(Bitmap bmp) {
        try {

            //Creating sc folder if not exist
            File path = new File(SHARE_IMAGE_FOLDER);
            if (!path.isDirectory()) {
                path.mkdir();
            }


            // Opening the stream creates the file or cuts an existing one to zero length.
            FileOutputStream image = new FileOutputStream(SHARE_IMAGE_PATH);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, image);
                image.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws.
                image.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(SHARE_IMAGE_PATH).delete();
            ((SCSuperActivity) getActivity()).displayAlert(getString(R.string.unable_to_process));
        }
    }

    @Override
    public void refresh() {

    }

}
