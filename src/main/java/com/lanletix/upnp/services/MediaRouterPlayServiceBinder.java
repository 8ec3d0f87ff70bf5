/*
 * Binder returned from onBind that gives same-process clients a direct reference to the
 * MediaRouterPlayService it wraps.
 */
package com.lanletix.upnp.services;

import android.os.Binder;

class MediaRouterPlayServiceBinder extends Binder{
	private MediaRouterPlayService mService;
	public MediaRouterPlayServiceBinder(MediaRouterPlayService service) {
		mService = service;
	}
	public MediaRouterPlayService getService() {
		return mService;
	}
}
