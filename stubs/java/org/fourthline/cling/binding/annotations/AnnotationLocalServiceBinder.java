/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.binding.annotations;

import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.types.UDAServiceType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a service from the annotations of its class and its superclasses.
 */
public class AnnotationLocalServiceBinder {

    public <T> LocalService<T> read(Class<T> serviceClass) {
        UpnpService upnpService = null;
        Map<String, Method> actions = new HashMap<String, Method>();
        for (Class<?> cls = serviceClass; cls != null; cls = cls.getSuperclass()) {
            if (upnpService == null) {
                upnpService = cls.getAnnotation(UpnpService.class);
            }
            for (Method method : cls.getDeclaredMethods()) {
                UpnpAction action = method.getAnnotation(UpnpAction.class);
                if (action != null) {
                    String name = action.name().isEmpty()
                            ? Character.toUpperCase(method.getName().charAt(0)) + method.getName().substring(1)
                            : action.name();
                    if (!actions.containsKey(name)) {
                        actions.put(name, method);
                    }
                }
            }
        }
        if (upnpService == null) {
            throw new IllegalArgumentException(serviceClass + " is not annotated as a UPnP service");
        }
        return new LocalService<T>(new UDAServiceType(upnpService.serviceType()), actions);
    }
}
