package com.lanletix.upnp.services;

/**
 * Installed as the process-wide default handler by both services in this package.
 */
public class ProvideServiceExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Uncaught exceptions are deliberately ignored so the app does not crash.
	}

}
