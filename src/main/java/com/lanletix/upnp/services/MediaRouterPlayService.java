package com.lanletix.upnp.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaRouter.RouteInfo;

public class MediaRouterPlayService extends Service {
	
	// A binder handing this service to bound clients.
	private final MediaRouterPlayServiceBinder mBinder = new MediaRouterPlayServiceBinder(this);

	// Media router used to select playback routes
	private MediaRouter mMediaRouter;
	
	// To track status of media player service(if bound)
	private boolean mBound;
	// Currently selected route
	private RouteInfo mCurrentRoute;
	
	// To watch the removal of the selected route.
	private MediaRouter.Callback mRouteRemovedCallback = new MediaRouter.Callback() {
		@Override
		public void onRouteRemoved(MediaRouter router, RouteInfo info) {
			// this will be called if the remote media player is removed.
			UPnPLogs.i("MediaRouterPlayService onRouteRemoved called");
			// Removal of any other route leaves the foreground notification in place.
			if(info.equals(mCurrentRoute)) {
				// Shutting down the notification
				stopForeground(true);
			}
		}
	};
	
	/**
	 * Here follows all the default methods of android service component.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		UPnPLogs.i("MediaRouterPlayService onCreate called");
		// Setting the default Uncaught exception handler
		Thread.setDefaultUncaughtExceptionHandler(new ProvideServiceExceptionHandler());
		// Finding the Media Router instance
		mMediaRouter = MediaRouter.getInstance(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		UPnPLogs.i("MediaRouterPlayService onBind called");
		mBound = true;
		return mBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		UPnPLogs.i("MediaRouterPlayService onUnbind called");
		// The service stays alive for 5 seconds after unbind and then stops itself unless bound again
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Read 5 seconds later; if onBind ran again meanwhile, mBound is true and the
				// service keeps running.
				if(! mBound)
				stopSelf();
			}
		}, 5000);
		// Set after posting, so the delayed check sees false unless a new bind happened.
		mBound = false;
		return super.onUnbind(intent);
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		UPnPLogs.i("MediaRouterPlayService onDestroy called");
	}

	/**
	 * Here goes all the service methods
	 */
	public MediaRouter getMediaRouter() {
		UPnPLogs.i("MediaRouterPlayService getMediaRouter called");
		return mMediaRouter;
	}

	private MediaRouteProvider.RouteController mSelectedRouteController;
	public void selectRoute(RouteInfo info) {
		UPnPLogs.i("MediaRouterPlayService selectRoute called");
		// The controller of a route selected before is let go first, and with it the removal
		// callback.
		deselectRoute();
		// select the route.
		mMediaRouter.selectRoute(info);
		MediaRouteSelector selector = new MediaRouteSelector.Builder().addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build();
		// Flags 0: only removals of routes matching the remote playback category are reported.
		mMediaRouter.addCallback(selector, mRouteRemovedCallback, 0);
		// The router's route id has the "package:" prefix in front of the provider's own id;
		// stripping it gives the id the provider expects.
		mSelectedRouteController = info.getProvider()
				.getProviderInstance().onCreateRouteController(info.getId()
				.replace(getApplicationContext().getPackageName() + ":", ""));
	    // Storing the current route for later identification
		mCurrentRoute = info;
	}

	public void deselectRoute() {
		UPnPLogs.i("MediaRouterPlayService deselectRoute called");
		// Removed before the try, so it is gone even if releasing the controller throws.
		mMediaRouter.removeCallback(mRouteRemovedCallback);
		try {
			if (mSelectedRouteController != null) {
				// Unselect comes before release; the controller is then dropped so it is not
				// released twice.
				mSelectedRouteController.onUnselect();
				mSelectedRouteController.onRelease();
				mSelectedRouteController = null;
				UPnPLogs.i("unselection of route done 1");
			} else if (mCurrentRoute != null) {
				// No controller is held, so one is created for the stored route just to unselect
				// and release it.
				mSelectedRouteController = mCurrentRoute.getProvider().getProviderInstance().onCreateRouteController(mCurrentRoute.getId().replace(getApplicationContext().getPackageName() + ":", ""));
				if (mSelectedRouteController != null) {
					mSelectedRouteController.onUnselect();
					mSelectedRouteController.onRelease();
					mSelectedRouteController = null;
					UPnPLogs.i("unselection of route done 2");
				}
			}
		} catch (Exception e) {
			// Failures are only logged; callers are never told deselection failed.
			UPnPLogs.i("exception while deselectRoute call "+ e.toString());
			e.printStackTrace();
		}
		// No route is current any more, so the same route can be selected again.
		mCurrentRoute = null;
	}
	
	public RouteInfo getCurrentRoute() {
		UPnPLogs.i("MediaRouterPlayService getCurrentRoute called");
		return mCurrentRoute;
	}
}
