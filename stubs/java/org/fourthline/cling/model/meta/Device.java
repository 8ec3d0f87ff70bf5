/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

/**
 * A device: its identity, type, details and services.
 */
public abstract class Device<DI extends DeviceIdentity, D extends Device, S extends Service> {
    private final DI identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final S[] services;

    @SafeVarargs
    protected Device(DI identity, DeviceType type, DeviceDetails details, S... services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /**
     * The device's service of that type, or null.
     */
    public S findService(ServiceType serviceType) {
        for (S service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Friendly name, manufacturer and model, for people to read.
     */
    public String getDisplayString() {
        return details.getFriendlyName() + " " + details.getManufacturerDetails().getManufacturer() + " "
                + details.getModelDetails().getModelName();
    }
}
