/*
 * Binding state from the binder, and each command's outcome from the service.
 */
package com.welrirel.sc2015.tvremote.services;

public interface SCTVConnectionServiceListener 
{
	public void serviceConnected();
	public void serviceDisconnected();
	public void commandSuccess();
	public void commandFailed();
	
}
