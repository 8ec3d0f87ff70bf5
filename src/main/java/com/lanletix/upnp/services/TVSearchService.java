/*
 * Gathers TVs from two sources and merges them into one list that it reports to a single listener.
 * One source is device broadcasts carrying TV data; the other is MediaRouter routes from a bound
 * media-router play service. onStartCommand clears the three maps, starts and binds that router
 * service, and registers the two receivers. When the router binding connects, the route callback
 * is registered, the remote play service is bound and the known TVs are replayed. Broadcasts and
 * route events all feed mergeDevices, which owns finalTvModels and fires the found, updated and
 * removed callbacks. stopRemoteConnection undoes the registrations and bindings and then stops the
 * service.
 */
package com.lanletix.upnp.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * TV Search service which works under background for finding TVs.
 *
 */
public class TVSearchService extends Service {

    /**
     * Returned by onBind. TVSearchServiceBinder casts it to LocalBinder to reach this instance
     * directly.
     */
    private final IBinder BINDER = new LocalBinder();
    private IRemotePlayService mIRemotePlayService;

    /**
     * getService hands back the service object itself, so this binder only works for clients in
     * the same process.
     */
    public class LocalBinder extends Binder {
        public TVSearchService getService() {
            return TVSearchService.this;
        }
    }

    private BroadcastReceiver mDevicesAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVModel currentTVModel = new TVModel();
            currentTVModel.setData(intent.getStringExtra("addedDeviceBroadcastExtraSC4"));
            if (remoteServiceModels.containsKey(currentTVModel.getId())) {
                TVModel previousTVModel = remoteServiceModels.get(currentTVModel.getId());
                String ipAddress = previousTVModel.getIpAddress();
                if (previousTVModel != null && ipAddress != null && !ipAddress.equalsIgnoreCase(currentTVModel.getIpAddress())) {
                    remoteServiceModels.remove(previousTVModel.getId());
                    remoteServiceModels.put(currentTVModel.getId(), currentTVModel);
                    mergeDevices(currentTVModel, UPDATED);
                }
            } else {
                remoteServiceModels.put(currentTVModel.getId(), currentTVModel);
                mergeDevices(currentTVModel, NEW);
            }
        }
    };

    private BroadcastReceiver mDevicesRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVModel currentTVModel = new TVModel();
            // Removal broadcasts are parsed from the same extra key as additions, so only the id
            // taken from that data matters here.
            currentTVModel.setData(intent.getStringExtra("addedDeviceBroadcastExtraSC4"));
            // Ids never seen in an added broadcast are ignored, so no removal callback fires for
            // them.
            if (remoteServiceModels.containsKey(currentTVModel.getId())) {
                remoteServiceModels.remove(currentTVModel.getId());
                mergeDevices(currentTVModel, REMOVED);
            }
        }
    };
    /**
     * Passed to mergeDevices to say which event a model comes from.
     */
    private final int NEW = 0;
    private final int UPDATED = 1;
    private final int REMOVED = 2;
    /**
     * Set only by the remote play connection callbacks. bindRemotePlayService reads it to choose
     * between searching and binding.
     */
    private boolean isRemotePlayServiceConnected = false;
    private ServiceConnection mRemotePlayServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            isRemotePlayServiceConnected = true;
            // Wraps the raw binder in the IRemotePlayService interface so startUPNPSearch can call
            // startSearch on it.
            mIRemotePlayService = IRemotePlayService.Stub
                    .asInterface(service);

            if (mIRemotePlayService != null) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            isRemotePlayServiceConnected = false;
            mIRemotePlayService = null;
        }
    };
    /**
     * The order matters: mMediaRouterPlayService must be set before mediaRouterCallback, which
     * reads the router from it.
     */
    private ServiceConnection mPlayServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mMediaRouterPlayService = (MediaRouterPlayServiceBinder) service;
            mediaRouterCallback();
            bindRemotePlayService();
            if (mTVDiscoverListener != null)
                mTVDiscoverListener.startedSearching();
            // Replays every TV already in finalTvModels as found, so a listener attached before
            // this binding still receives the current list.
            Set<String> keySet = finalTvModels.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String id = iterator.next();
                TVModel tvModel = finalTvModels.get(id);
                sendCallBackDeviceFound(tvModel);

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mMediaRouterPlayService = null;
        }
    };

    /**
     * All three maps share one id space: a route and a broadcast device count as the same TV only
     * when their ids are equal.
     */
    private HashMap<String, TVModel> remoteServiceModels;
    private HashMap<String, MediaRouter.RouteInfo> mediaRouterModels;
    /**
     * Holds only TVs already reported to the listener; mergeDevices is the only writer.
     */
    private HashMap<String, TVModel> finalTvModels;
    private MediaRouterPlayServiceBinder mMediaRouterPlayService;
    private MediaRouter mMediaRouter;
    /**
     * The single listener; each send method skips its call while this is null.
     */
    private UPnPListener mTVDiscoverListener;;
    /**
     * onRouteChanged goes through addMediaRouter like onRouteAdded, so a change to a known route
     * becomes an UPDATED merge.
     */
    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            UPnPLogs.i("onRouteAdded called - " + route.getName());
            addMediaRouter(route);
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            UPnPLogs.i("onRouteChanged called - " + route.getName());
            addMediaRouter(route);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            UPnPLogs.i("onRouteRemoved called - " + route.getName());
            removeMediaRouter(route);
        }
    };
    /**
     * Id from the last successful selectRoute with the package-name prefix removed;
     * isRouteSelected compares against it.
     */
    private String selectedRouteId = "";

    public TVSearchService() {
    }

    /**
     * The maps are created on the first start and cleared on every start, so each start begins
     * with empty lists before the router service and receivers are set up again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UPnPLogs.i("service created");
        if (remoteServiceModels == null)
            remoteServiceModels = new HashMap<String, TVModel>();
        remoteServiceModels.clear();
        if (mediaRouterModels == null)
            mediaRouterModels = new HashMap<String, MediaRouter.RouteInfo>();
        mediaRouterModels.clear();
        if (finalTvModels == null)
            finalTvModels = new HashMap<String, TVModel>();
        finalTvModels.clear();
        startRouterService();
        registerReceiver(mDevicesAddedReceiver, new IntentFilter("addedDeviceBroadcastSC4"));
        registerReceiver(mDevicesRemovedReceiver, new IntentFilter("removedDeviceBroadcastSC4"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return BINDER;
    }

    /**
     * Enables to allow adding the new media router.
     *
     * @param route
     */
    private void addMediaRouter(MediaRouter.RouteInfo route) {
        // Either branch passes mergeDevices a model that holds only the route id; name and IP come
        // from remoteServiceModels. Example: route X has no broadcast entry with id X, so it has
        // no IP and no callback fires.
        if (mediaRouterModels.containsKey(route.getId())) {
            mediaRouterModels.remove(route.getId());
            mediaRouterModels.put(route.getId(), route);
            TVModel tvModel = new TVModel();
            tvModel.setId(route.getId());
            mergeDevices(tvModel, UPDATED);
        } else {
            mediaRouterModels.put(route.getId(), route);
            TVModel tvModel = new TVModel();
            tvModel.setId(route.getId());
            mergeDevices(tvModel, NEW);
        }
    }

    /**
     * Enables to remove media routers which are removed.
     *
     * @param route
     */
    private void removeMediaRouter(MediaRouter.RouteInfo route) {
        // Unknown route ids are ignored. A known one is dropped and merged as REMOVED.
        if (mediaRouterModels.containsKey(route.getId())) {
            mediaRouterModels.remove(route.getId());
            TVModel tvModel = new TVModel();
            tvModel.setId(route.getId());
            mergeDevices(tvModel, REMOVED);
        }
    }

    /**
     * this method enables to merge UPNP devices with wifi and Play Services
     * get list of TVs through two different service
     * 1 - UPNP / Wifi
     * 2- Google Play
     * All these two could contain different set of TVModel
     * e.g.
     * List 1 : UPNP / Wifi {
     *          Device 1: ID 1,
     *          Device 2: ID 2
     *      }
     * List 2 : Play Services {
     *          Device 2: ID 2
     *          Device 3: ID 3
     *      }
     *
     * Here device 2 is available through UPNP/Wifi and Play Services.
     * Routes from the Play Services carry only the id, so the name and
     * IP address are taken from the matching UPNP / Wifi device.
     * Only devices with an IP address are reported.
     *
     * Flags
     * NEW - 0 // When it is newly added
     * UPDATED - 1 // When it is updated
     * REMOVED - 2 // When it is removed
     *
     * @param tvModel
     * @param flag
     */
    private void mergeDevices(TVModel tvModel, int flag) {
        // After a removal the later steps can still fill in fields, but they cannot fire a second
        // callback, because they act only on UPDATED or NEW.
        if (flag == REMOVED) {
            finalTvModels.remove(tvModel.getId());
            sendCallBackDeviceRemoved(tvModel);
        }

        // The fill-in runs only when the IP is null, as for models built from routes; broadcast
        // models keep their own name and IP.
        if (tvModel.getIpAddress() == null && remoteServiceModels.containsKey(tvModel.getId())) {
            TVModel remoteModel = remoteServiceModels.get(tvModel.getId());
            tvModel.setName(remoteModel.getName());
            tvModel.setIpAddress(remoteModel.getIpAddress());
        }

        // Only models with an IP are reported. UPDATED for an id not yet in finalTvModels is
        // dropped. NEW is stored and reported even when the id is already present: broadcast A
        // reported as found, then route A arriving with A's IP reports found again.
        if (tvModel.getIpAddress() != null) {
            if (finalTvModels.containsKey(tvModel.getId()) && flag == UPDATED) {
                finalTvModels.remove(tvModel.getId());
                finalTvModels.put(tvModel.getId(), tvModel);
                sendCallBackDeviceUpdated(tvModel);
            } else if (flag == NEW) {
                finalTvModels.put(tvModel.getId(), tvModel);
                sendCallBackDeviceFound(tvModel);
            }
        }
    }

    /**
     * Here this start the device search through UPNP with Wifi
     *
     */
    private void bindRemotePlayService() {
        // When the remote service is not yet connected, this only binds it through the application
        // context; it starts no search itself.
        if (isRemotePlayServiceConnected && mIRemotePlayService != null) {
            startUPNPSearch();
        } else {
            this.getApplicationContext().bindService(new Intent(this, RemotePlayService.class),
                    mRemotePlayServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * With no remote service yet this binds instead of searching. The route callback is
     * re-registered either way.
     */
    public void startUPNPSearch() {
        if (mIRemotePlayService != null) {
            try {
                mIRemotePlayService.startSearch(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else
            bindRemotePlayService();

        try {
            // mediaRouterCallback dereferences mMediaRouterPlayService, so this catch absorbs the
            // failure when the router service is not yet bound.
            mediaRouterCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here this will start the MediaRoutePlay service through play services
     */
    private void startRouterService() {
        // Started as well as bound, so the router service keeps running apart from this binding;
        // setup continues in mPlayServiceConnection once the bind connects.
        this.getApplicationContext().startService(new Intent(this, MediaRouterPlayService.class));
        this.getApplicationContext().bindService(new Intent(this, MediaRouterPlayService.class),
                mPlayServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * A null listener is ignored and the previous one is kept; a non-null one replaces it.
     */
    public void addCallback(UPnPListener mTVDiscoverListener) {
        if (mTVDiscoverListener != null)
            this.mTVDiscoverListener = mTVDiscoverListener;
    }

    /**
     * Sends callback to the listener after finding TVs
     *
     * @param tvModel
     */
    private void sendCallBackDeviceFound(TVModel tvModel) {
        if (mTVDiscoverListener != null)
            mTVDiscoverListener.onTVFound(tvModel);
    }

    /**
     * Sends callback to the listener after updating TVs
     *
     * @param tvModel
     */
    private void sendCallBackDeviceUpdated(TVModel tvModel) {
        if (mTVDiscoverListener != null)
            mTVDiscoverListener.onTVUpdated(tvModel);
    }

    /**
     * Sends callback to the listener after removing TV
     *
     * @param tvModel
     */
    private void sendCallBackDeviceRemoved(TVModel tvModel) {
        if (mTVDiscoverListener != null)
            mTVDiscoverListener.onTVRemoved(tvModel);
    }

    private void mediaRouterCallback() {
        // The old callback is removed first so that repeated calls do not leave it registered on
        // an earlier router.
        if (mMediaRouter != null)
            mMediaRouter.removeCallback(mMediaRouterCallback);
        // Only routes that support the remote-playback control category reach the callback; the
        // flags request active scanning and discovery.
        final MediaRouteSelector mSelector = new MediaRouteSelector.Builder().addControlCategory(
                "android.media.intent.category.REMOTE_PLAYBACK").build();
        mMediaRouter = mMediaRouterPlayService.getService().getMediaRouter();
        mMediaRouter.addCallback(mSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN
                        | MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

    }

    /**
     * Ids are compared without the package-name prefix, ignoring case, and an already-current
     * route is not selected again. Example: with package com.app, current com.app:tv1 and
     * requested com.app:TV1 match, so only selectedRouteId is set. Unknown ids return false.
     */
    public boolean selectRoute(String id) {
        boolean result = false;
        if (mediaRouterModels.containsKey(id)) {
            MediaRouter.RouteInfo route = mediaRouterModels.get(id);
            MediaRouter.RouteInfo currentSelectedRoute = mMediaRouterPlayService.getService().getCurrentRoute();
            if (currentSelectedRoute != null &&
                    (currentSelectedRoute.getId().replace(this.getApplicationContext().getPackageName() + ":", "")).equalsIgnoreCase(route.getId().replace(this.getApplicationContext().getPackageName() + ":", ""))) {
                UPnPLogs.i("***** selectRoute do nothing called when matched");
            } else {
                UPnPLogs.i("***** selectRoute called in else");
                mMediaRouterPlayService.getService().selectRoute(route);

            }
            selectedRouteId = route.getId().replace(this.getApplicationContext().getPackageName() + ":", "");
            result = true;
        }
        return result;
    }

    public boolean isRouteSelected() {
        UPnPLogs.i("***** isRouteSelected called");
        // Needs the router service bound, since it is read here without a null check.
        MediaRouter.RouteInfo currentSelectedRoute = mMediaRouterPlayService.getService().getCurrentRoute();
        boolean result = false;
        // True only when the current route, with its prefix removed, matches the id recorded by
        // the last successful selectRoute.
        if (currentSelectedRoute != null &&
                (currentSelectedRoute.getId().replace(this.getApplicationContext().getPackageName() + ":", "")).equalsIgnoreCase(selectedRouteId)) {
            UPnPLogs.i("***** isRouteSelected true id = " + currentSelectedRoute);
            result = true;
        } else {
            UPnPLogs.i("***** isRouteSelected false");
        }
        return result;
    }

    public void stopRemoteConnection() {
        UPnPLogs.i("service stopped");
        // Each unregister and unbind sits in its own try, so one failing, such as unregistering a
        // receiver that was never registered, does not skip the rest.
        try {
            this.unregisterReceiver(mDevicesAddedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.unregisterReceiver(mDevicesRemovedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMediaRouter != null) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
        try {
            this.getApplicationContext().unbindService(mPlayServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.getApplicationContext().unbindService(mRemotePlayServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

}
