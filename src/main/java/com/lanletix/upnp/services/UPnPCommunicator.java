package com.lanletix.upnp.services;

import android.content.Context;

/**
 * Singleton class which enables to create an UPNP framework
 *
 */
public class UPnPCommunicator {

    private static UPnPCommunicator self;

    private UPnPCommunicator() {
    }

    /**
     * Returns the single instance, need to use only this
     * to get its instance
     *
     * @return
     */
    public static UPnPCommunicator getInstance() {
        if (self == null)
            self = new UPnPCommunicator();
        return self;
    }

    /**
     * Start to search for devices through UPNP
     *
     * @param context
     * @param listener
     */
    public void startUPnPDevicesSearch(Context context, UPnPListener listener) {
        TVSearchServiceBinder.getInstance().startService(context, listener);
    }

    /**
     * Public method to start the search again
     *
     * @param listener
     */
    public void search(UPnPListener listener) {
        TVSearchServiceBinder.getInstance().searchTVs(listener);
    }


    /**
     * Stop the upnp to not search for further devices
     * or need to stop show the available devices
     *
     * @param context
     * @param listener
     */
    public void stopUPnP(Context context, UPnPListener listener) {
        TVSearchServiceBinder.getInstance().stopService(context, listener);
    }
}
