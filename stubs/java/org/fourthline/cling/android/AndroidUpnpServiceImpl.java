/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * An Android service holding the UPnP stack; its binder is the AndroidUpnpService.
 */
public class AndroidUpnpServiceImpl extends Service {
    private AndroidUpnpServiceConfiguration configuration;
    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint();
    private final IBinder binder = new UpnpBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        configuration = createConfiguration();
    }

    protected AndroidUpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class UpnpBinder extends Binder implements AndroidUpnpService {
        @Override
        public AndroidUpnpServiceConfiguration getConfiguration() {
            return configuration;
        }

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}
