/*
 * Callbacks from SCSharpConnection, all raised on its connection thread: connected, failed, and
 * command written.
 */
package com.welrirel.sc2015.tvremote.services;

public interface SCSharpConnectionListener 
{
	public abstract void onConnectionFailed(Exception error);

	public abstract void onConnected(String host, int port);

	public abstract void onCommandSent(String command, String ack);
}
