/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;

/**
 * What to do when an action the control point runs succeeds or fails.
 */
public abstract class ActionCallback {
    private final ActionInvocation invocation;

    protected ActionCallback(ActionInvocation invocation) {
        this.invocation = invocation;
    }

    public ActionInvocation getActionInvocation() {
        return invocation;
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, String defaultMsg);
}
