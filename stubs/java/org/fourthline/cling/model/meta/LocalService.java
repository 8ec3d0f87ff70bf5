/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.types.ServiceType;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * A service this process provides: its actions, by name, are methods of its implementation.
 */
public class LocalService<T> extends Service<LocalDevice, LocalService> {
    private final Map<String, Method> actions;
    private DefaultServiceManager<?> manager;

    public LocalService(ServiceType serviceType, Map<String, Method> actions) {
        super(serviceType);
        this.actions = actions;
    }

    public Method getAction(String name) {
        return actions.get(name);
    }

    public void setManager(DefaultServiceManager<?> manager) {
        this.manager = manager;
    }

    public DefaultServiceManager<?> getManager() {
        return manager;
    }
}
