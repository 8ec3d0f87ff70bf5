/*
 * Stores discovered TVs in app preferences as a JSON array of TVModel strings, with the most
 * recently connected TV under its own key. saveTV always overwrites that recent entry, then calls
 * isTVExists to scan the stored array and appends the TV only when no stored entry equals it.
 * getLastTv rebuilds the recent TV from its saved string.
 */
package com.lanletix.upnp.services;

import android.content.Context;

import com.welrirel.sc2015.utils.SCPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class TVModelManager {
    public static final String MODEL_TYPE_NON_ANDROID_WORLD_WIDE = "1.0W";
    public static final String MODEL_TYPE_NON_ANDROID_JAPAN = "1.0J";
    public static final String MODEL_TYPE_ANDROID_WORLD_WIDE = "2.0W";
    public static final String MODEL_TYPE_ANDROID_JAPAN = "2.0J";
    private static final String KEY_ALL_TVS = "allDiscoveredTvs";
    public static TVModelManager mInstance = null;

    private TVModelManager() {
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static TVModelManager getInstance() {
        if (mInstance == null) {
            mInstance = new TVModelManager();
        }
        return mInstance;
    }

    public void saveTV(Context context, TVModel tvModel) {

        // The lookup runs before any write, so a TV already in the array is not added twice. The
        // recent entry is still updated either way.
        TVModel currentTV = isTVExists(context, tvModel);
        SCPreferences.getInstance(context).savePreference("recentTvConnected", tvModel.toString());

        try {
            if (currentTV == null) {
                JSONArray allTvData;
                // An empty stored value means nothing has been saved yet, so a new array is
                // started instead of parsing the value.
                if (SCPreferences.getInstance(context).getPreference(KEY_ALL_TVS, "").equalsIgnoreCase(""))
                    allTvData = new JSONArray();
                else
                    allTvData = new JSONArray(SCPreferences.getInstance(context).getPreference(KEY_ALL_TVS, ""));
                allTvData.put(tvModel.toString());
                SCPreferences.getInstance(context).savePreference(KEY_ALL_TVS, allTvData.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a TVModel rebuilt from the first stored string that equals the argument. It returns
     * null when nothing matches or when parsing fails, because any exception is caught and
     * printed.
     */
    public TVModel isTVExists(Context context, TVModel tvModel) {

        try {
            JSONArray allTvData;
            if (SCPreferences.getInstance(context).getPreference(KEY_ALL_TVS, "").equalsIgnoreCase(""))
                allTvData = new JSONArray();
            else
                allTvData = new JSONArray(SCPreferences.getInstance(context).getPreference(KEY_ALL_TVS, ""));

            for (int i = 0; i < allTvData.length(); i++) {
                TVModel model = new TVModel();
                model.setData((String) allTvData.get(i));
                if (model.equals(tvModel))
                    return model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public TVModel getLastTv(Context context) {
        TVModel model = null;

        // An empty value means no TV has been recorded yet, and the method returns null.
        if (!SCPreferences.getInstance(context).getPreference("recentTvConnected", "").equalsIgnoreCase("")) {
            model = new TVModel();
            model.setData(SCPreferences.getInstance(context).getPreference("recentTvConnected", ""));
        }
        return model;

    }
}
