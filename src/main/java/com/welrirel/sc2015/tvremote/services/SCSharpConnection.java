/*
 * Opens one TCP channel to a TV and writes text commands to it from a background thread. connect
 * starts a thread that blocks on the socket connect, creates a CommandSender, reports onConnected
 * and then runs the sender's loop on that same thread until the channel closes. send only
 * enqueues; the loop takes commands in order and writes each one, raw in SOAP mode or padded and
 * terminated otherwise. Failures from either step reach the listener as onConnectionFailed, and a
 * write lock shared with disconnect keeps a close from cutting into a write.
 */
package com.welrirel.sc2015.tvremote.services;

import com.welrirel.sc2015.utils.SCLogs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SCSharpConnection {

	public static final int DEFAULT_PORT = 10002;
	public static final int SOAP_REQUEST_PORT = 12346;

	private SCSharpConnectionListener sharpConnectionListener;
	private CommandSender commandSender;
	private SocketChannel socketChannel;
	/**
	 * Static, so the mode is shared by every instance: the last constructor or setSoapRequest call
	 * decides how all senders format commands.
	 */
	private static boolean isSOAP = false;

	public SCSharpConnection(boolean isSOAP) throws IOException {
		SCSharpConnection.isSOAP = isSOAP;
		socketChannel = SocketChannel.open();
		// Blocking mode makes the connection thread's connect call return only once the socket is
		// connected or has failed.
		socketChannel.configureBlocking(true);
	}

	public void setSoapRequest(boolean isSoapConnected) {
		isSOAP = isSoapConnected;
	}

	public void connect(final String ip, final int port) throws IOException {
		// Calling connect again on an already connected channel throws here rather than starting a
		// second thread.
		if (socketChannel.isConnected() || socketChannel.isConnectionPending()) {
			throw new IOException("Reconnection failed:" + ip + ":" + port);
		}
		Runnable connector = new Runnable() {
			@Override
			public void run() {
				try {
					socketChannel.connect((new InetSocketAddress(ip, port)));
					// The sender exists only from here on, and onConnected is raised after it, so
					// a listener that sends from onConnected finds the queue ready.
					commandSender = new CommandSender(SCSharpConnection.this,
							mCommandSenderConnectionListener);
					if (isSharpConnectionListenerAvailable()) {
						if (isSharpConnectionListenerAvailable()) {
							sharpConnectionListener
									.onConnected(ip, port);
						}
					}
					try {
						// Blocks this thread until the channel is no longer connected or a write
						// fails, so the thread lives as long as the connection.
						commandSender.run();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (isSharpConnectionListenerAvailable()) {
						Exception exception = new Exception(
								"Connection Failed:" + e.getMessage());
						if (isSharpConnectionListenerAvailable()) {
							sharpConnectionListener
									.onConnectionFailed(exception);
						}
					}
				}
			}
		};
		new Thread(connector, "SharpConnection").start();
	}

	/**
	 * Synchronized on this object, the same lock CommandSender.send holds while writing, so a
	 * close waits for a write in progress.
	 */
	public synchronized void disconnect() throws IOException {
		// Also closes a channel that is still connecting, which ends its connection thread.
		if (socketChannel.isOpen()) {
			socketChannel.close();
		}
	}

	public boolean isConnected() {
		return socketChannel != null && socketChannel.isConnected();
	}

	/**
	 * Only enqueues; the write happens later on the connection thread and its outcome arrives
	 * through onCommandSent. Before the sender exists the command is not kept.
	 */
	public void send(String command) throws InterruptedException {
		SCLogs.i("CommandSender = " + commandSender);
		if (commandSender != null) {
			SCLogs.i("command enqueued");
			commandSender.enqueue(command);
		}
	}

	public void setSharpConnectionListener(
			SCSharpConnectionListener sharpConnectionListener) {
		this.sharpConnectionListener = sharpConnectionListener;
	}

	private boolean isSharpConnectionListenerAvailable() {
		return sharpConnectionListener != null;
	}

	/**
	 * Called by CommandSender on the connection thread after each write.
	 */
	private void notifyCommandSent(String command, String ack) {
		if (isSharpConnectionListenerAvailable()) {
			sharpConnectionListener.onCommandSent(command, ack);
		}
	}

	/**
	 * Owns the FIFO command queue and the write loop, and runs on the thread that opened the
	 * connection.
	 */
	private static final class CommandSender implements Runnable {

		private static final int COMMAND_LENGH = 8;
		private static final char COMMAND_PADDING = 0x20;
		private static final char COMMAND_END = 0x0D;

		private SCSharpConnectionListener mCommandSenderConnectionListener;
		private BlockingQueue<String> commands;
		private SCSharpConnection connection;

		public CommandSender(SCSharpConnection connection,
				SCSharpConnectionListener mCommandSenderConnectionListener) {
			this.mCommandSenderConnectionListener = mCommandSenderConnectionListener;
			commands = new LinkedBlockingQueue<String>();
			this.connection = connection;
		}

		@Override
		public void run() {
			SCLogs.i("Sharp connection CommandSender started...");

			String command;
			while (connection.isConnected()) {
				try {
					// The one-second poll timeout makes the loop re-check isConnected at least
					// once a second, so it ends soon after disconnect closes the channel even with
					// an empty queue.
					command = commands.poll(1, TimeUnit.SECONDS);
					if (command != null) {
						String ack = send(command);
						connection.notifyCommandSent(command, ack);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					SCLogs.i(
							"InterruptedException - Sharp connection CommandSender Exception",
							e);

					// Goes to the outer forwarding listener, which passes the failure on to
					// whatever listener is set at that moment; the loop then stops.
					if (mCommandSenderConnectionListener != null) {
						mCommandSenderConnectionListener
								.onConnectionFailed(e);
					}

					break;
				} catch (IOException e) {
					e.printStackTrace();
					SCLogs.i(
							"IOException - Sharp connection CommandSender Exception",
							e);

					if (mCommandSenderConnectionListener != null) {
						mCommandSenderConnectionListener
								.onConnectionFailed(e);
					}

					break;
				}
			}

			SCLogs.i("Sharp connection CommandSender Exit");
		}

		private String send(String commandValue) throws IOException {
			ByteBuffer buffer;
			String formattedCommand;
			String ack = null;

			if (commandValue != null) {
				synchronized (connection) {
					SCLogs.i("------ Executing command - " + commandValue
							+ " ------");

					// Reads the shared static mode at write time, not the mode in force when this
					// sender was created.
					if (isSOAP) {
						buffer = ByteBuffer.wrap(commandValue.getBytes());
					} else {
						formattedCommand = getFormattedCommand(commandValue);
						buffer = ByteBuffer.wrap(formattedCommand.getBytes());
					}

					connection.socketChannel.write(buffer);
					
					buffer.clear();
					// No reply is read from the socket; ack is built from zero bytes of the
					// buffer, so it is always an empty string.
					ack = new String(buffer.array(), 0, 0);
				}
			}

			return ack;
		}

		public void enqueue(String command) throws InterruptedException {
			commands.put(command);
		}

		/**
		 * Pads to eight characters with spaces and appends a carriage return; longer commands are
		 * kept whole. Example: "ABC" becomes "ABC" plus five spaces plus CR, nine characters, and
		 * a ten-character command becomes eleven.
		 */
		public static String getFormattedCommand(String command) {
			StringBuilder formattedCommand = new StringBuilder();
			formattedCommand.append(command);
			while (formattedCommand.length() < COMMAND_LENGH) {
				formattedCommand.append(COMMAND_PADDING);
			}
			formattedCommand.append(COMMAND_END);

			return formattedCommand.toString();
		}

	} // CommandSender

	/**
	 * Handed to each CommandSender. Only failures are forwarded, read from sharpConnectionListener
	 * when they occur, so after disconnect clears that listener nothing is reported.
	 */
	private SCSharpConnectionListener mCommandSenderConnectionListener = new SCSharpConnectionListener() {
		@Override
		public void onConnected(String host, int port) {
			// NA
		}

		@Override
		public void onConnectionFailed(Exception error) {
			if (sharpConnectionListener != null) {
				sharpConnectionListener.onConnectionFailed(error);
			}
		}

		@Override
		public void onCommandSent(String command, String ack) {
			// NA
		}
	};
}
