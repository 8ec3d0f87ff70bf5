/*
 * Bound service that keeps a queue of TV commands and a single SCSharpConnection, reconnecting
 * whenever the next command needs the other transport mode. sendRemoteCommand appends to the queue
 * and calls sendCommand, which either hands the head to the open connection or calls connect in
 * the command's mode. Connection callbacks arrive on the connection thread: onConnected and
 * onCommandSent drain the queue further, while onConnectionFailed reports commandFailed and drops
 * the connection. Setting a non-null address starts a plain connection at once.
 */
package com.welrirel.sc2015.tvremote.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.welrirel.sc2015.utils.SCLogs;

import java.io.IOException;
import java.util.ArrayList;

public class SCTVConnectionService extends Service {

	// Binder given to clients
	private final IBinder BINDER = new LocalBinder();
	private String tvIpAddress;
	private int tvPortNumber;
	private int portNumberFromXml;
	/**
	 * Only the listener from the most recent sendRemoteCommand is kept, and results for every
	 * queued command are reported to it.
	 */
	private SCTVConnectionServiceListener mCommandListener;
	/**
	 * Pending commands in arrival order; index 0 is the next one to send.
	 */
	ArrayList<Command> commandsList = new ArrayList<Command>();
	/**
	 * The mode of the connection last started, which sendCommand compares with each command's
	 * mode.
	 */
	private boolean isTvConnectedToSoap;
	private SCSharpConnection sharpConnection;

	public class LocalBinder extends Binder {
		public SCTVConnectionService getService() {
			// Return this instance of LocalService so clients can call public
			// methods
			return SCTVConnectionService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return BINDER;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the address, so no connection starts, and closes the open one.
		setSelectedRouteIpAddress(null);
		disconnect();
	}

	public void stopRemoteConnection() 
	{
		if (commandsList != null) 
		{
			commandsList.clear();
		}
		setSelectedRouteIpAddress(null);
		disconnect();
		stopSelf();
	}

	public void setSelectedRouteIpAddress(String ipAddress) {
		this.tvIpAddress = ipAddress;
		if (this.tvIpAddress != null) 
		{
			SCLogs.i("Connecting socket");
			// Opens a plain-mode connection on tvPortNumber as read now, so the port must be set
			// before the address.
			connect(false);
		} 
	}
	
	public void setSelectedPortNumber(int portNumber) {
		tvPortNumber = portNumber;
	}

	public String getSelectedRouteIpAddress() {
		return tvIpAddress;
	}

	public synchronized void sendRemoteCommand(String command, boolean isSoap, SCTVConnectionServiceListener mCommandListener) {
		this.mCommandListener = mCommandListener;
		commandsList.add(new Command(command, isSoap));
		sendCommand();
	}

	/**
	 * Sends the head of the queue only when the open connection matches its mode; otherwise
	 * reconnects in that mode, and onConnected resumes draining. A command leaves the queue only
	 * when handed to the socket. The queue and the connection are shared with the connection
	 * thread's callbacks, so they are changed under this service's lock.
	 */
	private synchronized void sendCommand() 
	{
		if (commandsList.size() > 0) 
		{
			Command command = commandsList.get(0);
			Log.e("ConnectionService", "isTvConnectedToSoap.......soap.................." +isTvConnectedToSoap);
			if(command.isSoap() == isTvConnectedToSoap)
			{
				if (isConnected()) {

				try {
					if (commandsList.size() > 0) 
					{
						commandsList.remove(0);
					}
					this.sharpConnection.send(command.getCommand());
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				}
				else 
				{
					connect(command.isSoap());
				}
				}else
				{
					connect(command.isSoap());
				}
		}
	}

	private final SCSharpConnectionListener mSharpConnectionListener = new SCSharpConnectionListener() {

		@Override
		public void onConnectionFailed(Exception exception) {
			SCLogs.i("onConnectionFailed.......fail..................");
			// The queue is kept, so pending commands wait until the next sendRemoteCommand calls
			// sendCommand again.
			if (mCommandListener != null) {
				mCommandListener.commandFailed();
			}
			disconnect();

		}

		@Override
		public void onConnected(String ip, int port) {
			SCLogs.i(",,,,,,,,,,onConnected.........................");
			// Runs on the connection thread after its CommandSender exists, so the head command
			// can be enqueued at once.
			sendCommand();
		}

		@Override
		public void onCommandSent(String command, String ack) {
			SCLogs.i(",,,,,,,,,,onConnected.................command........" + command);
			// Queues the next command before reporting success for this one.
			sendCommand();
			mCommandListener.commandSuccess();
		}
	};

	private synchronized void connect(boolean isSoap) 
	{
		this.isTvConnectedToSoap = isSoap;
		try 
		{			
			SCLogs.i("disconnecting any previously connected devices");
			disconnect();
			// Waits 250 ms after closing the old channel before opening a new one, blocking the
			// calling thread while it holds the service lock.
			SystemClock.sleep(250);
			this.sharpConnection = new SCSharpConnection(isTvConnectedToSoap);
			if (tvIpAddress != null && tvIpAddress.length() > 0) {
				int portNumber;
				// SOAP always goes to port 12346; plain mode uses the port from
				// setSelectedPortNumber, which is 0 if it was never set.
				if (isTvConnectedToSoap) 
				{
					portNumber = SCSharpConnection.SOAP_REQUEST_PORT;
				}
				else 
				{
					portNumber = tvPortNumber;
				}
				

				SCLogs.i("Connecting to " + tvIpAddress + ":" + portNumber
						+ "...");
				sharpConnection.setSharpConnectionListener(mSharpConnectionListener);
				sharpConnection.connect(tvIpAddress, portNumber);

			} else {
				// With no address there is no connection, and queued commands wait until an
				// address is set and its onConnected drains them.
				sharpConnection = null;
			}
		} catch (IOException e) {
			// Raised when the channel cannot be opened or connect is refused at once; the listener
			// sees a failure and no connection remains.
			if (mCommandListener != null) {
				mCommandListener.commandFailed();
			}
			sharpConnection = null;
			e.printStackTrace();
		}

	}

	private boolean isConnected() 
	{
		return sharpConnection != null && sharpConnection.isConnected();
	}

	private synchronized void disconnect() 
	{
		// A pending connection is closed too; it no longer reports to this service.
		if (sharpConnection != null) 
		{
			try 
			{
				this.sharpConnection.setSharpConnectionListener(null);
				this.sharpConnection.disconnect();
				sharpConnection = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setSelectedPortNumberFromXml(int portNumberFromXml) 
	{
		this.portNumberFromXml = portNumberFromXml;
	}

	/**
	 * Pairs a command string with the transport mode it must be sent over.
	 */
	private class Command 
	{
		private String command;
		private boolean isSoap;

		public Command(String command, boolean isSoap) 
		{
			this.command = command;
			this.isSoap = isSoap;
		}

		public String getCommand() 
		{
			return command;
		}

		public boolean isSoap() 
		{
			return isSoap;
		}
	}
}
