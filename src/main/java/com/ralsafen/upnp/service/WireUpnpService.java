/*
 * Runs the Cling UPnP stack as an Android service, and gives it the default Android configuration
 * through an empty anonymous subclass.
 */
package com.ralsafen.upnp.service;

import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class WireUpnpService extends AndroidUpnpServiceImpl {

    @Override
    protected AndroidUpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration() {
        };
    }

}
