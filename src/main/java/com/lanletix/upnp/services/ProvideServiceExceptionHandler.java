package com.lanletix.upnp.services;

/**
 * Installed as the process-wide default handler by both services in this package.
 */
public class ProvideServiceExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Handed on to the handler installed before, so a dead thread is reported, not hidden.
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}

}
