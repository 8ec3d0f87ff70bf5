/*
 * Keeps a map of TVs fed by RemotePlayService's added and removed broadcasts and turns it into
 * this provider's route list. Each broadcast carries a TV as TVModel JSON text; the receiver
 * updates the map by id and then republishes the whole descriptor, so the published routes always
 * match the map. The constructor registers the receiver on the given context, and close() must be
 * called to unregister it. Route controllers are handed out only for ids that are in the map at
 * that moment.
 */
package com.lanletix.upnp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteDescriptor;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouteProviderDescriptor;

import java.util.LinkedHashMap;

/**
 * Publishes one remote-playback route per TV that RemotePlayService announces (route id = TV id,
 * name = TV name) and withdraws it when the TV goes.
 */
public class Provider extends MediaRouteProvider {
    /**
     * Keyed by TV id; insertion order sets route order, and putting an id that is already present
     * keeps its first position.
     */
    private final LinkedHashMap<String, TVModel> tvs = new LinkedHashMap<String, TVModel>();

    private final BroadcastReceiver mDevicesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // setData leaves fields null when the extra is not readable JSON, so such a TV has a
            // null id.
            TVModel tvModel = new TVModel();
            tvModel.setData(intent.getStringExtra(RemotePlayService.EXTRA_DEVICE));
            // The filter admits only the added and removed actions, so anything that is not an add
            // is treated as a removal.
            if (RemotePlayService.ACTION_DEVICE_ADDED.equals(intent.getAction())) {
                tvs.put(tvModel.getId(), tvModel);
            } else {
                tvs.remove(tvModel.getId());
            }
            publishRoutes();
        }
    };

    public Provider(Context context) {
        super(context);
        IntentFilter filter = new IntentFilter(RemotePlayService.ACTION_DEVICE_ADDED);
        filter.addAction(RemotePlayService.ACTION_DEVICE_REMOVED);
        context.registerReceiver(mDevicesReceiver, filter);
    }

    /**
     * Builds a fresh descriptor each time; every route gets one control filter with the
     * remote-playback category, and an empty map publishes no routes.
     */
    private void publishRoutes() {
        IntentFilter remotePlayback = new IntentFilter();
        remotePlayback.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
        for (TVModel tv : tvs.values()) {
            builder.addRoute(new MediaRouteDescriptor.Builder(tv.getId(), tv.getName())
                    .addControlFilter(remotePlayback).build());
        }
        setDescriptor(builder.build());
    }

    public void close() {
        getContext().unregisterReceiver(mDevicesReceiver);
    }

    @Override
    public RouteController onCreateRouteController(final String routeId) {
        // Null for an id no longer in the map, for example a TV removed after its route was
        // listed.
        if (!tvs.containsKey(routeId)) {
            return null;
        }
        // The controller only logs selection and release; it sends nothing to the TV.
        return new RouteController() {
            @Override
            public void onSelect() {
                UPnPLogs.i("route selected " + routeId);
            }

            @Override
            public void onUnselect() {
                UPnPLogs.i("route unselected " + routeId);
            }

            @Override
            public void onRelease() {
                UPnPLogs.i("route controller released " + routeId);
            }
        };
    }
}
