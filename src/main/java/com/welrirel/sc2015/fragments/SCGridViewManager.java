/*
 * Keeps a single set of grid views for the whole process: a three-column header-footer grid whose
 * header row is a two-column grid. It also owns the two adapters that feed them. getGridView
 * builds the views on first use, detaches them from any earlier parent, splits the given list
 * between the header and the main grid, and scrolls back to the top. The two item lookups turn
 * click positions from either view back into the adapters' data.
 */
package com.welrirel.sc2015.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.welrirel.sc2015.SCApplication;
import com.welrirel.sc2015.adapters.SCGridAdapter;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.customview.SCHeaderFooterGridView;

import java.util.ArrayList;

public class SCGridViewManager {

    /**
     * Built from the first Activity passed to getInstance. Later arguments are ignored.
     */
    private static SCGridViewManager mInstance;
    private SCHeaderFooterGridView headeredGridView;
    private SCGridAdapter headeredGridViewAdapter;
    private GridView headerView;
    private SCGridAdapter headerViewAdapter;

    /**
     * The header adapter uses the application's big image dimension and the main grid adapter the
     * medium one. Both start with null data.
     */
    private SCGridViewManager(Activity activityContext) {
        SCApplication mSCApplication = (SCApplication) activityContext.getApplication();
        headeredGridViewAdapter = new SCGridAdapter(activityContext.getApplicationContext(), null, mSCApplication.getMediumImageDimen(activityContext));
        headerViewAdapter = new SCGridAdapter(activityContext.getApplicationContext(), null, mSCApplication.getBigImageDimen(activityContext));
    }

    public static SCGridViewManager getInstance(Activity mActivity) {
        if(mInstance == null) {
            mInstance = new SCGridViewManager(mActivity);
        }
        return mInstance;
    }

    /**
     * Later calls reuse the same view and only detach it from its current parent, so the caller
     * can add it elsewhere. The header grid is built here through getHeaderView if it does not
     * exist yet. dataList is modified by setDataToAdapter, so callers pass a copy.
     */
    public SCHeaderFooterGridView getGridView(Context context, ArrayList<GridShows> dataList) {
        if(headeredGridView == null) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            headeredGridView = new SCHeaderFooterGridView(context);
            headeredGridView.setHorizontalSpacing(2);
            headeredGridView.setVerticalSpacing(2);
            headeredGridView.setPadding(2, 2, 2, 2);
            headeredGridView.setLayoutParams(rllp);
            headeredGridView.addHeaderView(getHeaderView(context));
            headeredGridView.setGravity(Gravity.CENTER);
            headeredGridView.setAdapter(headeredGridViewAdapter);
            // The three columns also set the offset that getHeaderedGridViewListItem subtracts for
            // the header row.
            headeredGridView.setNumColumns(3);
        } else if(headeredGridView.getParent() != null) {
            ViewGroup parent = (ViewGroup) headeredGridView.getParent();
            parent.removeView(headeredGridView);
        }
        setDataToAdapter(context, dataList);
        headeredGridView.smoothScrollToPosition(0);
        return headeredGridView;
    }

    public GridView getHeaderView(Context context) {
        // Two columns for the two top shows. After the first call, the context argument is
        // ignored.
        if(headerView == null) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            headerView = new GridView(context);
            headerView.setHorizontalSpacing(2);
            headerView.setVerticalSpacing(2);
            headerView.setPadding(1, 2, 2, 0);
            headerView.setLayoutParams(rllp);
            headerView.setGravity(Gravity.CENTER);
            headerView.setAdapter(headerViewAdapter);
            headerView.setNumColumns(2);
        }
        return headerView;
    }

    /**
     * Moves up to two leading items into the header and leaves the rest for the main grid. With 5
     * items, the header gets 2 and the grid 3. With 1 item, the header gets 1 and the grid none.
     * With 0, both are empty. Both views must already exist, which getGridView ensures.
     */
    private void setDataToAdapter(Context context, ArrayList<GridShows> headeredGridViewList) {
        ArrayList<GridShows> headerViewList = new ArrayList<GridShows>();

        // set adapter for top 2 shows - GridView
        if(headeredGridViewList.size() >= 1) {
            headerViewList.add(headeredGridViewList.get(0));
            headeredGridViewList.remove(0);
        }
        if(headeredGridViewList.size() >= 1) {
            headerViewList.add(headeredGridViewList.get(0));
            headeredGridViewList.remove(0);
        }
        headerViewAdapter.setData(headerViewList);

        // set adapter for remaining shows - HeaderedGridView
        headeredGridViewAdapter.setData(headeredGridViewList);

        // call invalidateViews at the end
        headerView.invalidateViews();
        headeredGridView.invalidateViews();
    }

    public GridShows getHeaderListItem(int position) {
        // The position comes straight from the header grid's own adapter, so no offset is needed.
        return (GridShows) headerViewAdapter.getData().get(position);
    }

    public GridShows getHeaderedGridViewListItem(int position) {
        // In the header-footer grid, the header occupies the first numColumns positions, so they
        // are subtracted to reach the adapter index.
        return (GridShows) headeredGridViewAdapter.getData().get(position - headeredGridView.getNumColumns());
    }
}
