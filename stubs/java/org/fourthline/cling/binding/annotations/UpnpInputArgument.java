/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface UpnpInputArgument {
    String name();
}
