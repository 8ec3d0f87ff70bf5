/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The devices known to this process; here, the local devices added to it.
 */
public class Registry {
    private final List<Device> devices = new ArrayList<Device>();

    public synchronized void addDevice(LocalDevice device) {
        devices.add(device);
    }

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<Device>(devices);
    }
}
