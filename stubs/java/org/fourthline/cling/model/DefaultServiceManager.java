/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.model;

import org.fourthline.cling.model.meta.LocalService;

/**
 * Makes the service's implementation, once, with its no-argument constructor.
 */
public class DefaultServiceManager<T> {
    private final LocalService<?> service;
    private final Class<T> serviceClass;
    private T implementation;

    public DefaultServiceManager(LocalService<?> service, Class<T> serviceClass) {
        this.service = service;
        this.serviceClass = serviceClass;
    }

    public synchronized T getImplementation() throws ReflectiveOperationException {
        if (implementation == null) {
            implementation = serviceClass.getDeclaredConstructor().newInstance();
        }
        return implementation;
    }
}
