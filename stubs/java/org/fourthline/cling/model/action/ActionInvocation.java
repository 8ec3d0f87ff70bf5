/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

import java.util.HashMap;
import java.util.Map;

/**
 * One call of an action: its input arguments, and then its output arguments or its failure.
 */
public class ActionInvocation {
    private final Service<?, ?> service;
    private final String actionName;
    private final Map<String, Object> input = new HashMap<String, Object>();
    private final Map<String, Object> output = new HashMap<String, Object>();
    private Exception failure;

    public ActionInvocation(Service<?, ?> service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public Service<?, ?> getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public void setInput(String name, Object value) {
        input.put(name, value);
    }

    public Object getInput(String name) {
        return input.get(name);
    }

    public void setOutput(String name, Object value) {
        output.put(name, value);
    }

    public Object getOutput(String name) {
        return output.get(name);
    }

    public Exception getFailure() {
        return failure;
    }

    public void setFailure(Exception failure) {
        this.failure = failure;
    }
}
