/*
 * Process-wide singleton that starts and binds TVSearchService and forwards calls to it.
 * startService records the listener, starts the service and binds it. Once mConnection connects,
 * mService is set and the listener is handed to the service. Until then, and after stopService,
 * the forwarding methods do nothing, and the boolean ones return false. A null listener argument
 * keeps the one already stored.
 */
package com.lanletix.upnp.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Singleton class which enables to create an UPNP framework
 *
 */
class TVSearchServiceBinder {
    /**
     * Set only in onServiceConnected; cleared on disconnect and in stopService.
     */
    private TVSearchService mService;
    /**
     * Created lazily on the first getInstance call.
     */
    private static TVSearchServiceBinder mInstance;
    private UPnPListener mUPnPListener;

    private TVSearchServiceBinder() {

    }

    public static TVSearchServiceBinder getInstance() {
        if (mInstance == null) {
            mInstance = new TVSearchServiceBinder();
        }
        return mInstance;
    }

    /**
     * Starts service
     *
     * @param upnpListener
     */
    public void startService(Context context, UPnPListener upnpListener) {
        if (upnpListener != null)
            mUPnPListener = upnpListener;
        if (mUPnPListener != null)
            mUPnPListener.startingService();
        Intent mIntent = new Intent(context, TVSearchService.class);
        context.startService(mIntent);
        doBindService(context);
    }

    /**
     * Stops service
     *
     * @param upnpListener
     */
    public void stopService(Context context, UPnPListener upnpListener) {
        if (upnpListener != null)
            mUPnPListener = upnpListener;
        if (mUPnPListener != null)
            mUPnPListener.stoppingService();
        // The service is told to tear down its own receivers and bindings before this client
        // unbinds from it.
        if (mService != null) {
            mService.stopRemoteConnection();
        }
        if (mConnection != null && context != null) {
            try {
                context.unbindService(mConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unbinding reports no disconnection, so the stopped service is let go here.
            mService = null;
        }
    }

    private void doBindService(Context context) {
        if (context != null) {
            try {
                Intent mService = new Intent(context, TVSearchService.class);
                context.bindService(mService, mConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Service connection to the TV search service
     */
    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast to LocalBinder holds only because the service runs in this process.
            mService = ((TVSearchService.LocalBinder) service)
                    .getService();
            if (mUPnPListener != null) {
                mUPnPListener.serviceReady();
            }
            // The listener is handed over after serviceReady, so results from the service arrive
            // only after that call.
            mService.addCallback(mUPnPListener);

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            if (mUPnPListener != null)
                mUPnPListener.stoppedService();
        }
    };

    /**
     * Search TVs
     *
     * @param mTVDiscoverListener
     */
    public void searchTVs(UPnPListener mTVDiscoverListener) {
        // Replaces the listener on the service, then searches again; does nothing while unbound.
        if (mService != null) {
            mService.addCallback(mTVDiscoverListener);
            mService.startUPNPSearch();
        }
    }

    public void startUPNPSearch() {
        if (mService != null) {
            mService.startUPNPSearch();
        }
    }

    public boolean selectRoute(String id) {
        boolean result = false;
        if (mService != null) {
            return mService.selectRoute(id);
        }
        return result;
    }

    public boolean isRouteSelected() {
        boolean result = false;
        if (mService != null) {
            return mService.isRouteSelected();
        }
        return result;
    }
}
