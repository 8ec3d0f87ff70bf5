/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.android;

import org.fourthline.cling.model.types.ServiceType;

/**
 * Settings of the UPnP service; subclasses override what they change.
 */
public class AndroidUpnpServiceConfiguration {

    /**
     * The only service types to handle; null for all of them.
     */
    public ServiceType[] getExclusiveServiceTypes() {
        return null;
    }
}
