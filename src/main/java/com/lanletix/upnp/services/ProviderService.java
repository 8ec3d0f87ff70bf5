/*
 * Media route provider service that creates one Provider on demand and closes and drops it when
 * the service is destroyed.
 */
package com.lanletix.upnp.services;

import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouteProviderService;

public class ProviderService extends MediaRouteProviderService {
	private Provider mProvider;
	
    @Override
    public MediaRouteProvider onCreateMediaRouteProvider() {
    	UPnPLogs.i("ProviderService onCreateMediaRouteProvider called");
    	// Setting the default Uncaught exception handler
		Thread.setDefaultUncaughtExceptionHandler(new ProvideServiceExceptionHandler());
        if (mProvider == null) { // Should to be created only once
            mProvider = new Provider(this);
        }
        return mProvider;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UPnPLogs.i("ProviderService onDestroy called");
        // Clearing the field means a later onCreateMediaRouteProvider call builds a new Provider
        // instead of returning the closed one.
        mProvider.close();
        mProvider = null;
    }

}
