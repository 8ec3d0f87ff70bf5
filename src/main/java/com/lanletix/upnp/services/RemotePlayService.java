/*
 * Each search runs on a new thread, and runSearch is synchronized, so overlapping searches run one
 * after another and foundTvs is only touched under that lock. A search sends one request datagram,
 * collects the LOCATION header of every answer until the wait ends, reads each description into a
 * TVModel and broadcasts it. It then compares the answers with the previous search's TVs to
 * broadcast removals and replaces foundTvs with the new set.
 */
package com.lanletix.upnp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Finds TVs with an SSDP search: an M-SEARCH goes to the discovery address, each answer's
 * description is read, and every TV found is broadcast as addedDeviceBroadcastSC4; a TV that
 * answered the last search but not this one is broadcast as removedDeviceBroadcastSC4. It searches
 * when bound and on each startSearch.
 *
 * The discovery address is the system property sc.discovery.address ("host:port"), the standard
 * discovery group by default; sc.discovery.seconds is how long answers are awaited.
 */
public class RemotePlayService extends Service {
    public static final String ACTION_DEVICE_ADDED = "addedDeviceBroadcastSC4";
    public static final String ACTION_DEVICE_REMOVED = "removedDeviceBroadcastSC4";
    public static final String EXTRA_DEVICE = "addedDeviceBroadcastExtraSC4";
    private static final String DEFAULT_DISCOVERY_ADDRESS = "239.255.255.250:1900";

    /**
     * The TVs from the last finished search, keyed by id; read and written only inside runSearch.
     */
    private final HashMap<String, TVModel> foundTvs = new HashMap<String, TVModel>();

    private final IRemotePlayService.Stub mBinder = new IRemotePlayService.Stub() {
        @Override
        public void startSearch(String searchTarget) {
            search(searchTarget);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind starts a full search for all device types.
        search(null);
        return mBinder;
    }

    /**
     * Android forbids networking on the main thread, so the search runs on its own thread and the
     * call returns at once.
     */
    private void search(final String searchTarget) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runSearch(searchTarget == null ? "ssdp:all" : searchTarget);
            }
        }, "RemotePlayServiceSearch").start();
    }

    private synchronized void runSearch(String searchTarget) {
        String[] address = System.getProperty("sc.discovery.address", DEFAULT_DISCOVERY_ADDRESS).split(":");
        // Decimal seconds to whole milliseconds: "3" gives 3000, "1.5" gives 1500.
        int waitMs = (int) (1000 * Double.parseDouble(System.getProperty("sc.discovery.seconds", "3")));
        Set<String> locations = new LinkedHashSet<String>();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // MX: 1 asks each device to answer within one second of the request.
            String request = "M-SEARCH * HTTP/1.1\r\nHOST: " + address[0] + ":" + address[1]
                    + "\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: " + searchTarget + "\r\n\r\n";
            byte[] bytes = request.getBytes("UTF-8");
            socket.send(new DatagramPacket(bytes, bytes.length,
                    new InetSocketAddress(address[0], Integer.parseInt(address[1]))));
            long end = System.currentTimeMillis() + waitMs;
            byte[] buffer = new byte[4096];
            while (System.currentTimeMillis() < end) {
                // The timeout is the time left before the deadline, so a receive never waits past
                // it; the floor of 1 stops a zero, which would mean wait forever. With 2 ms left
                // it is 2, with none left it is 1.
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                // Answers without a LOCATION are dropped; the set keeps a location that answers
                // twice only once, in arrival order.
                String location = header(new String(packet.getData(), 0, packet.getLength(), "UTF-8"), "LOCATION");
                if (location != null) {
                    locations.add(location);
                }
            }
        } catch (Exception e) {
            // A failure in sending or receiving is logged, and the locations gathered before it
            // are still read below.
            UPnPLogs.e("search failed: " + e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

        // Keyed by id, so two locations describing the same UDN leave only the later one.
        HashMap<String, TVModel> answered = new HashMap<String, TVModel>();
        for (String location : locations) {
            TVModel tv = readDescription(location);
            if (tv != null) {
                answered.put(tv.getId(), tv);
                // A TV is announced as added on every search it answers, even when it was already
                // known.
                broadcast(ACTION_DEVICE_ADDED, tv);
            }
        }
        // Removal means known after the previous search but missing from this one.
        for (TVModel gone : foundTvs.values()) {
            if (!answered.containsKey(gone.getId())) {
                broadcast(ACTION_DEVICE_REMOVED, gone);
            }
        }
        foundTvs.clear();
        foundTvs.putAll(answered);
    }

    private void broadcast(String action, TVModel tv) {
        Intent intent = new Intent(action);
        // Provider reads this JSON back with TVModel.setData.
        intent.putExtra(EXTRA_DEVICE, tv.toString());
        sendBroadcast(intent);
    }

    /**
     * The value of a header in an SSDP answer, or null.
     */
    static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /**
     * Reads a device description: the UDN is the id, the friendly name the name, the model number
     * the model type, and X_IPControlPort the port for commands. Null when it can't be read or
     * has no UDN.
     */
    static TVModel readDescription(String location) {
        try {
            URL url = new URL(location);
            InputStream in = url.openStream();
            Document document;
            try {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
            String udn = text(document, "UDN");
            if (udn == null) {
                return null;
            }
            TVModel tv = new TVModel();
            // "uuid:1234" becomes "1234"; a UDN without that prefix is kept whole.
            tv.setId(udn.startsWith("uuid:") ? udn.substring(5) : udn);
            tv.setName(text(document, "friendlyName"));
            tv.setModelNumber(text(document, "modelNumber"));
            // The TV's address is the host of the description URL.
            tv.setIpAddress(url.getHost());
            String port = text(document, "X_IPControlPort");
            if (port != null) {
                // A non-numeric port throws here, and the catch below turns the whole TV into
                // null.
                tv.setPortNumberFromXml(Integer.parseInt(port));
            }
            return tv;
        } catch (Exception e) {
            UPnPLogs.e("description not read from " + location + ": " + e);
            return null;
        }
    }

    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        // First element with that tag anywhere in the document, trimmed; null when there is none.
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
