/*
 * The constructor opens the listening socket and starts a daemon thread that accepts connections
 * until the socket fails or is closed. Each connection is handled on its own thread: serve reads
 * the request line, reads past the headers, maps the path to a ContentTree node and answers 404 or
 * streams the file. Every connection carries one request and is closed afterwards.
 */
package com.ralsafen;

import android.util.Log;

import com.ralsafen.model.Res;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * Serves the content tree's files over HTTP: GET /{item id} answers with that item's file and its
 * MIME type; an unknown id gets 404.
 */
public class HttpServer implements Runnable {
	private static final String LOGTAG = "HttpServer";
	private final ServerSocket serverSocket;

	public HttpServer(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		Thread thread = new Thread(this, "HttpServer");
		// Daemon, so the accept loop does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		// Ends when accept throws, which includes the socket being closed.
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "HttpServer request").start();
			} catch (IOException e) {
				Log.i(LOGTAG, "stopped: " + e);
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String requestLine = in.readLine();
			String line;
			// Headers are consumed up to the blank line but not used, so a Range request still
			// gets the whole file.
			while ((line = in.readLine()) != null && line.length() > 0) {
				// the headers change nothing here
			}
			OutputStream out = socket.getOutputStream();
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			ContentNode node = parts.length < 2 ? null
					: ContentTree.getNode(URLDecoder.decode(parts[1].substring(1), "UTF-8"));
			// Containers, unknown ids and paths that are not a regular file all get 404.
			File file = node == null || !node.isItem() ? null : new File(node.getFullPath());
			if (file == null || !file.isFile()) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
			} else {
				// The MIME type comes from the item's first resource.
				Res res = node.getItem().getResources().get(0);
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + res.getMimeType() + "\r\nContent-Length: " + file.length()
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				// HEAD gets the same headers, including the full Content-Length, but no body.
				if (!"HEAD".equals(parts[0])) {
					InputStream data = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int read;
						while ((read = data.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						data.close();
					}
				}
			}
			out.flush();
		} catch (IOException e) {
			Log.i(LOGTAG, "request failed: " + e);
		} finally {
			try {
				// Closing here matches the Connection: close header on every answer.
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}
}
