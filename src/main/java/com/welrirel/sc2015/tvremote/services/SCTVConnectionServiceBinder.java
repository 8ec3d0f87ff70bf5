/*
 * Process-wide single holder of the binding to SCTVConnectionService, used to start, bind and stop
 * it and to forward calls. startService starts the service and binds through the application
 * context. The service reference exists only after onServiceConnected, and until then every
 * forwarding method does nothing or returns null or false. The listener given to startService or
 * stopService hears when the binding is made or lost.
 */
package com.welrirel.sc2015.tvremote.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welrirel.sc2015.utils.SCLogs;

public class SCTVConnectionServiceBinder 
{
	private SCTVConnectionService mService;
	private static SCTVConnectionServiceBinder mInstance;
	private SCTVConnectionServiceListener mSCTVConnectionServiceListener;
	
	private SCTVConnectionServiceBinder()
	{
		// NA
	}
	
	public static SCTVConnectionServiceBinder getInstance()
	{
		if (mInstance == null) 
		{
			mInstance = new SCTVConnectionServiceBinder();
		}
		return mInstance;
	}
	
	public void startService(Context mContext, SCTVConnectionServiceListener mSCTVConnectionServiceListener)
	{
		this.mSCTVConnectionServiceListener = mSCTVConnectionServiceListener;
		// Starting as well as binding keeps the service alive after unbinding, until
		// stopRemoteConnection calls stopSelf.
		mContext.startService(new Intent(mContext, SCTVConnectionService.class));
		// Binding is asynchronous; mService stays null until onServiceConnected runs.
		doBindService(mContext);
	}
	
	/**
	 * Disconnects the TV, asks the service to stop itself and releases the binding.
	 */
	public void stopService(Context mContext, SCTVConnectionServiceListener mSCTVConnectionServiceListener)
	{
		this.mSCTVConnectionServiceListener = mSCTVConnectionServiceListener;
		if (mService != null) 
		{
			mService.stopRemoteConnection();
			// Unbinds through the application context, the same context doBindService bound with,
			// and with the same ServiceConnection.
			mContext.getApplicationContext().unbindService(mConnection);
			// Cleared here because onServiceDisconnected is not called for a deliberate unbind.
			mService = null;
		}
	}

	public void setSelectedRouteIpAddress(String ipAddress) {
		if(mService != null)
		{
			SCLogs.i("setSelectedRouteIpAddress - " + ipAddress);
			mService.setSelectedRouteIpAddress(ipAddress);
		}
	}

	 /**
	  * The single ServiceConnection used for both bind and unbind; unbindService needs this same
	  * object.
	  */
	 private ServiceConnection mConnection = new ServiceConnection() {

	        @Override
	        public void onServiceConnected(ComponentName className, IBinder service) {
	            // Called when the connection with the service has been
	            // established; the binder gives direct access to the service.
	            mService = ((SCTVConnectionService.LocalBinder)service).getService();
	            if (mSCTVConnectionServiceListener != null) 
	            {
	            	mSCTVConnectionServiceListener.serviceConnected();
				}
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName className) {
	            // Called when the connection with the service has been
	            // unexpectedly lost.
	            if (mSCTVConnectionServiceListener != null) 
	            {
	            	mSCTVConnectionServiceListener.serviceDisconnected();
				}
	            mService = null;
	        }
	    };

	private void doBindService(Context context) {
		// This local Intent shadows the mService field; the field is set only by
		// onServiceConnected.
		Intent mService;
		try {
			if (context != null) {
				// Establish a connection with the service using an explicit
				// class name.
				mService = new Intent(context,
						SCTVConnectionService.class);
				context.getApplicationContext().bindService(mService, mConnection,
						Context.BIND_AUTO_CREATE);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public String getSelectedRouteIpAddress()
	{
		if(mService != null)
		{
			return mService.getSelectedRouteIpAddress();
		}
		return null;
	}
	
	public boolean isRemoteTvConnected()
	{
		// Reports whether the bound service has an address set, not whether its socket is
		// connected.
		return mService != null && mService.getSelectedRouteIpAddress() != null;
	}
	
	public void sendRemoteCommand(String command, boolean isSoap, SCTVConnectionServiceListener mCommandListener)
	{
		if (mService != null) 
		{
			// A command sent before the service binds is not queued anywhere.
			mService.sendRemoteCommand(command, isSoap, mCommandListener);
		}
	}
	
	public void setSelectedPortNumber(int portNumber) {
		if (mService != null) {
			SCLogs.i("setSelectedPortNumber - " + portNumber);
			mService.setSelectedPortNumber(portNumber);
		}
	}
	
	public void setSelectedPortNumberFromXml(int portNumber) 
	{
		if(mService != null)
		{
			mService.setSelectedPortNumberFromXml(portNumber);
		}
	}
	
	

}
