/*
 * Callback contract: success delivers a list of AppModel entries; error carries nothing.
 */
package com.welrirel.sc2015.cloud;

import com.welrirel.sc2015.cloud.model.AppModel;

import java.util.ArrayList;

public interface SCCloudAppsHelperInterface {

	public void success (ArrayList<AppModel> apps);
	
	public void error ();
	
}
