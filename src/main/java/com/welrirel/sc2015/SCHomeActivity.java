/*
 * Shows a five-tab bottom bar and keeps one fragment back stack per tab in the shared
 * SCApplication object, keyed by the tab's title string. The tab change listener restyles the old
 * and new tab indicators and shows the new tab's content. For a tab whose stack is empty it pushes
 * a new root fragment; otherwise it re-shows and refreshes the stack's top fragment. pushFragments
 * and popFragments keep the stack and the single shared content container in step. Back presses
 * pop within the current tab's stack, or offer to exit once only the root is left.
 */
package com.welrirel.sc2015;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrirel.sc2015.fragments.SCFilterFragment;
import com.welrirel.sc2015.fragments.SCHomeFragment;
import com.welrirel.sc2015.fragments.SCRemoteFragment;
import com.welrirel.sc2015.fragments.SCStreamingFragment;
import com.welrirel.sc2015.fragments.SCSuperFragment;
import com.welrirel.sc2015.fragments.SCTVGuideFragment;
import com.welrirel.sc2015.fragments.SCViewingOptionsFragment;
import com.welrirel.sc2015.tvremote.services.SCTVConnectionServiceBinder;
import com.welrirel.sc2015.utils.SCPreferences;
import com.lanletix.upnp.services.UPnPCommunicator;

import java.util.HashMap;
import java.util.Stack;

/**
 * Home activity for the application which consists of bottom tab bar to navigate between the respective sub screens.
 *
 */
public class SCHomeActivity extends SCSuperActivity implements TabsStringTags {

    /**
     * The {@link TabHost} to be displayed at the bottom
     */
    private TabHost mTabHost;

    /**
     * The customized holder to be set to the tab contents
     */
    HashMap<String, TabHostViewsHolder> tabhostViewsList = new HashMap<String, SCHomeActivity.TabHostViewsHolder>();

    /**
     * Instance of shared class {@link SCApplication}
     */
    private SCApplication scApplication;

    /**
     * Applied color to the tab title when it is normal state
     */
    private int normalTextColor;

    /**
     * Holds the value of previous selected tab value
     */
    private String prevTabId;

    /**
     * Tag of the selected tab, written only by setCurrentTab from the tab listener; onBackPressed
     * uses it to pick which stack to pop.
     */
    private String mCurrentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        scApplication = SCApplication.getInstance();

        normalTextColor = getResources().getColor(R.color.text_color);

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // The listener is set before tabs are added, and each holder is registered in
        // createTabView before its addTab, so the listener can find a holder for any tab the host
        // selects while it is being filled.
        mTabHost.setOnTabChangedListener(listener);
        mTabHost.setup();

        initializeTabs();

        // Index 1 follows the add order in initializeTabs, so "TV GUIDE" is selected at start and
        // the listener pushes its root fragment if that stack is empty.
        mTabHost.setCurrentTab(1);

        /**
         * Remember that the zip code has been initialized.
         */
        SCPreferences.getInstance(getApplicationContext()).savePreference("isZipCodeInitialized", true);

        findViewById(R.id.home_activity_search_iv).setOnClickListener(searchClick);

    }

    public View getParentLayout() {
        return findViewById(R.id.home_activity_parent_rl);
    }

    /**
     * The tab change listener to be invoked when a tab is changed in bottom tab host.
     */
    private final TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            // prevTabId is null only before the first change, when there is no earlier tab to
            // return to its normal look.
            if (prevTabId != null) {
                TabHostViewsHolder tempHolder = tabhostViewsList.get(prevTabId);
                tempHolder.titleTv.setTextColor(normalTextColor);
                tempHolder.iconIv.setBackgroundResource(tempHolder.normalImageBgRes);
                tempHolder.circleV.setVisibility(View.GONE);
            }
            prevTabId = tabId;

            // tabId must be one of the five titles passed to createTabView, since those titles are
            // the keys of tabhostViewsList.
            TabHostViewsHolder tempHolder = tabhostViewsList.get(tabId);
            tempHolder.titleTv.setTextColor(tempHolder.textColorId);
            tempHolder.iconIv.setBackgroundResource(tempHolder.hoverImageBgRes);
            tempHolder.circleV.setVisibility(View.VISIBLE);

            // The current tab is set before any fragment is shown, so a back press during the
            // transaction already works on this tab's stack.
            setCurrentTab(tabId);

            // The application's stacks map is keyed by the same title strings. An empty stack
            // means the tab has not been shown yet, or was cleared on exit, so a new root fragment
            // is created and pushed (shouldAdd true).
            if (scApplication.getStacks().get(tabId).size() == 0) {
                if (tabId.equals("HOME")) {
                    pushFragments(tabId, new SCHomeFragment(), false, true);
                } else if (tabId.equals("TV GUIDE")) {
                    pushFragments(tabId, new SCTVGuideFragment(), false, true);
                } else if (tabId.equals("STREAMING")) {
                    pushFragments(tabId, new SCStreamingFragment(), false, true);
                } else if (tabId.equals("FILTER")) {
                    pushFragments(tabId, new SCFilterFragment(), false, true);
                } else if (tabId.equals("REMOTE")) {
                    pushFragments(tabId, new SCRemoteFragment(), false, true);
                }
            } else {
                // Returning to a visited tab re-shows its top fragment with shouldAdd false, so
                // the stack does not grow. Every stack entry must be an SCSuperFragment for this
                // cast and the refresh call to work.
                SCSuperFragment fragment = (SCSuperFragment) scApplication.getStacks().get(tabId).lastElement();
                pushFragments(tabId, fragment, false, false);
                fragment.refresh();
            }
        }
    };

    /**
     * The search click listener
     */
    private final View.OnClickListener searchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            launchActivity(SCSearchActivity.class, null, false);
        }
    };

    /**
     * Adds the tabs to the bottom tab host.
     */
    public void initializeTabs() {
        TabHost.TabSpec spec; // Resusable TabSpec for each tab

        spec = mTabHost.newTabSpec("HOME");
        mTabHost.setCurrentTab(-3);
        // Every tab's content factory returns the same realtabcontent container; the tab's screen
        // is swapped into it by fragment transactions, not by TabHost views.
        spec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return findViewById(R.id.realtabcontent);
            }
        });

        // The hover resource and textColorId are applied only while the tab is selected;
        // normalImageBgRes and normalTextColor restore it afterwards.
        TabHostViewsHolder holder = new TabHostViewsHolder();
        holder.normalImageBgRes = R.drawable.tab_home;
        holder.hoverImageBgRes = R.drawable.tab_home_hover;
        holder.textColorId = getResources().getColor(R.color.welcome_home_bg);
        // The title passed here also becomes the holder's key, so it has to equal the tag given to
        // newTabSpec just above.
        spec.setIndicator(createTabView(holder, R.drawable.tabhost_home_circle, "HOME"));
        mTabHost.addTab(spec);

        spec = mTabHost.newTabSpec("TV GUIDE");
        spec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return findViewById(R.id.realtabcontent);
            }
        });

        holder = new TabHostViewsHolder();
        holder.normalImageBgRes = R.drawable.tab_tv_guide;
        holder.hoverImageBgRes = R.drawable.tab_tv_guide_hover;
        holder.textColorId = getResources().getColor(R.color.welcome_tv_guide_bg);
        spec.setIndicator(createTabView(holder, R.drawable.tabhost_tv_guide_circle, "TV GUIDE"));
        mTabHost.addTab(spec);

        spec = mTabHost.newTabSpec("STREAMING");
        spec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return findViewById(R.id.realtabcontent);
            }
        });

        holder = new TabHostViewsHolder();
        holder.normalImageBgRes = R.drawable.tab_streaming;
        holder.hoverImageBgRes = R.drawable.tab_streaming_hover;
        holder.textColorId = getResources().getColor(R.color.welcome_streaming_bg);
        spec.setIndicator(createTabView(holder, R.drawable.tabhost_streaming_circle, "STREAMING"));
        mTabHost.addTab(spec);

        spec = mTabHost.newTabSpec("FILTER");
        spec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return findViewById(R.id.realtabcontent);
            }
        });

        holder = new TabHostViewsHolder();
        holder.normalImageBgRes = R.drawable.tab_filter;
        holder.hoverImageBgRes = R.drawable.tab_filter_hover;
        holder.textColorId = getResources().getColor(R.color.welcome_filter_bg);
        spec.setIndicator(createTabView(holder, R.drawable.tabhost_filter_circle, "FILTER"));
        mTabHost.addTab(spec);

        spec = mTabHost.newTabSpec("REMOTE");
        spec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return findViewById(R.id.realtabcontent);
            }
        });

        holder = new TabHostViewsHolder();
        holder.normalImageBgRes = R.drawable.tab_remote;
        holder.hoverImageBgRes = R.drawable.tab_remote_hover;
        holder.textColorId = getResources().getColor(R.color.welcome_remote_bg);
        spec.setIndicator(createTabView(holder, R.drawable.tabhost_remote_circle, "REMOTE"));
        mTabHost.addTab(spec);
    }

    @SuppressLint("InflateParams")
    private View createTabView(TabHostViewsHolder holder, int bgCircleId, String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_host_tab_layout, null);
        ImageView iconIv = (ImageView) view.findViewById(R.id.tabhost_tab_icon_iv);
        iconIv.setBackgroundResource(holder.normalImageBgRes);
        TextView TabTitleTV = (TextView) view.findViewById(R.id.tabhost_tab_tv);
        TabTitleTV.setText(title);
        View circle = view.findViewById(R.id.tabhost_tab_circle_iv);
        circle.setBackgroundResource(bgCircleId);

        holder.titleTv = TabTitleTV;
        holder.iconIv = iconIv;
        holder.circleV = circle;
        // Keyed by title; a second tab with the same title would replace the first tab's holder.
        tabhostViewsList.put(title, holder);

        return view;
    }

    /**
     * Set the current tab value that is used to know the current tab name to handle back navigation.
     * 
     * @param tabId
     */
    public void setCurrentTab(String tabId) {
        this.mCurrentTab = tabId;
    }

    /**
     * Holds the current tab name
     * 
     * @return The current tab.
     */
    public String getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Shows fragment in the shared container, first pushing it onto the tag's stack when shouldAdd
     * is true. For example, re-selecting a visited tab passes false, so the stack keeps its size.
     */
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        // Returns before touching the stack or the fragment manager once the activity is
        // finishing.
        if (isFinishing()) {
            return;
        }
        if (shouldAdd) {
            scApplication.getStacks().get(tag).push(fragment);
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        ft.replace(R.id.realtabcontent, fragment);
        ft.commit();
    }

    /**
     * Never pops the last fragment. With a stack of three, element 1 is shown and element 2 is
     * removed, leaving two.
     */
    public void popFragments(String tag) {

        if (scApplication.getStacks().get(tag).size() != 1) {
            // The fragment below the top is read before the pop, because it is the one shown
            // afterwards.
            Fragment fragment = scApplication.getStacks().get(tag).elementAt(scApplication.getStacks().get(tag).size() - 2);

            Fragment fragmenttoRemove = scApplication.getStacks().get(tag).elementAt(scApplication.getStacks().get(tag).size() - 1);

            // A viewing options fragment has clearAllFragmentList called before it leaves the
            // stack.
            if (fragmenttoRemove instanceof SCViewingOptionsFragment)
                ((SCViewingOptionsFragment) fragmenttoRemove).clearAllFragmentList();

            scApplication.getStacks().get(tag).pop();

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();

            ft.replace(R.id.realtabcontent, fragment);
            ft.commit();
        }
    }

    /**
     * Per-tab indicator views and styling; textColorId holds a resolved colour value from
     * getColor, not a resource id.
     */
    class TabHostViewsHolder {

        int normalImageBgRes;
        int hoverImageBgRes;
        ImageView iconIv;
        int textColorId;
        TextView titleTv;
        View circleV;
    }

    @Override
    public void onBackPressed() {
        // On a tab's root screen, back asks whether to exit instead of popping, because
        // popFragments would do nothing there.
        if (scApplication.getStacks().get(mCurrentTab).size() == 1) {
            displayExitAlert();
            return;
        }
        popFragments(mCurrentTab);
    }

    /**
     * Display an exit alert dialog.
     */
    private void displayExitAlert() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        // The positive button carries the "no" label and only closes the dialog; the negative
        // button, labelled "yes", carries out the exit.
        dialog.setPositiveButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.setNegativeButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The stacks live in the application object, so they are cleared here; a later
                // home activity then starts every tab with a new root fragment.
                scApplication.getStacks().get("HOME").clear();
                scApplication.getStacks().get("TV GUIDE").clear();
                scApplication.getStacks().get("STREAMING").clear();
                scApplication.getStacks().get("FILTER").clear();
                scApplication.getStacks().get("REMOTE").clear();

                // Stop all the service;

                SCTVConnectionServiceBinder.getInstance().stopService(getApplicationContext(), null);
                // The TV connection service and UPnP are stopped before the activity finishes.
                UPnPCommunicator.getInstance().stopUPnP(getApplicationContext(), null);

                // finish the activity
                getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();

            }
        });

        dialog.setMessage("Do you want to exit?");
        // Cancelable, so dismissing the dialog with back or an outside touch leaves the activity
        // open.
        dialog.setCancelable(true);
        dialog.create();
        dialog.show();
    }
}
