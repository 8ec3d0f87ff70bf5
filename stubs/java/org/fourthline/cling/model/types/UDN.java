/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.model.types;

/**
 * A unique device name; written as "uuid:" and the identifier.
 */
public class UDN {
    private final String identifier;

    public UDN(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String toString() {
        return "uuid:" + identifier;
    }
}
