/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, org.teleal.common), which no registry
 * here serves. Only the members this app calls, working in-process: a registry of the devices
 * added to it and a control point that runs actions on local services. It does no network
 * discovery or remote control.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpInputArgument;
import org.fourthline.cling.binding.annotations.UpnpOutputArgument;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.LocalService;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs actions, each on a thread of its own: the service's implementation method gets the input
 * arguments by name, and the getters of its result give the output arguments. Only services of
 * this process's own devices can be called.
 */
public class ControlPoint {

    public void execute(final ActionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActionInvocation invocation = callback.getActionInvocation();
                try {
                    invoke(invocation);
                } catch (InvocationTargetException e) {
                    invocation.setFailure(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
                } catch (Exception e) {
                    invocation.setFailure(e);
                }
                if (invocation.getFailure() == null) {
                    callback.success(invocation);
                } else {
                    callback.failure(invocation, "Action " + invocation.getActionName() + " failed: "
                            + invocation.getFailure().getMessage());
                }
            }
        }, "ControlPoint").start();
    }

    private static void invoke(ActionInvocation invocation) throws Exception {
        if (!(invocation.getService() instanceof LocalService)) {
            throw new UnsupportedOperationException("only local services can be called here");
        }
        LocalService<?> service = (LocalService<?>) invocation.getService();
        Method method = service.getAction(invocation.getActionName());
        if (method == null) {
            throw new IllegalArgumentException("no action " + invocation.getActionName());
        }
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof UpnpInputArgument) {
                    arguments[i] = convert(invocation.getInput(((UpnpInputArgument) annotation).name()), types[i]);
                }
            }
        }
        method.setAccessible(true);
        Object result = method.invoke(service.getManager().getImplementation(), arguments);
        for (UpnpOutputArgument out : method.getAnnotation(UpnpAction.class).out()) {
            invocation.setOutput(out.name(), result.getClass().getMethod(out.getterName()).invoke(result));
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        String text = value.toString();
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        return text;
    }
}
