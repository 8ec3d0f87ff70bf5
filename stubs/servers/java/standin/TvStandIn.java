/*
 * Stand-in for the TVs on the network, which can't be had here. It plays a few TVs on loopback,
 * each on its own loopback address: it answers SSDP searches with each TV's description (id,
 * name, model type, IP-control port), takes each TV's plain commands on its command port (eight
 * characters, space-padded, then a carriage return) and SOAP requests on port 12346, and prints
 * each command it receives with the TV's name. A TV can be switched off, so it stops answering.
 *
 * Run alone: java -cp target/test-classes standin.TvStandIn [SSDP port]; then type "off ID" or
 * "on ID" to switch a TV. Point the app at it with -Dsc.discovery.address=127.0.0.1:PORT.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TvStandIn {
    public static final int SOAP_PORT = 12346;

    /** One TV: its identity, its address and what it has received. */
    public class Tv {
        public final String id, name, model, address;
        public final int commandPort;
        public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
        public final List<String> soapRequests = Collections.synchronizedList(new ArrayList<String>());
        private volatile boolean on;
        private HttpServer descriptionServer;
        private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
        private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

        Tv(String id, String name, String model, String address, int commandPort) {
            this.id = id;
            this.name = name;
            this.model = model;
            this.address = address;
            this.commandPort = commandPort;
        }

        String location() {
            return "http://" + address + ":" + descriptionServer.getAddress().getPort() + "/description.xml";
        }

        String description() {
            return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:tvdevice:1</deviceType>"
                    + "<friendlyName>" + name + "</friendlyName><manufacturer>Stand-in</manufacturer>"
                    + "<modelNumber>" + model + "</modelNumber><UDN>uuid:" + id + "</UDN>"
                    + "<X_IPControlPort>" + commandPort + "</X_IPControlPort></device></root>\n";
        }

        /** Switches the TV on (answering and listening) or off (silent, connections closed). */
        public synchronized void setOn(boolean on) throws IOException {
            if (on == this.on) {
                return;
            }
            this.on = on;
            if (on) {
                listen(commandPort, false);
                listen(SOAP_PORT, true);
            } else {
                for (ServerSocket listener : listeners) {
                    listener.close();
                }
                listeners.clear();
                synchronized (clients) {
                    for (Socket client : clients) {
                        client.close();
                    }
                    clients.clear();
                }
            }
        }

        public boolean isOn() {
            return on;
        }

        private void listen(int port, final boolean soap) throws IOException {
            final ServerSocket listener = new ServerSocket();
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(address, port));
            listeners.add(listener);
            daemon(new Runnable() {
                @Override
                public void run() {
                    while (!listener.isClosed()) {
                        try {
                            final Socket client = listener.accept();
                            clients.add(client);
                            daemon(new Runnable() {
                                @Override
                                public void run() {
                                    serve(client, soap);
                                }
                            });
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            });
        }

        private void serve(Socket client, boolean soap) {
            try {
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                if (soap) {
                    String request = readSoap(in);
                    if (request != null) {
                        soapRequests.add(request);
                        System.out.println(name + " received SOAP " + request.split("\r\n")[0]);
                        // Every SOAP request gets 200 with an empty body, whatever action it
                        // names, while a UPnP device answers an action with a SOAP envelope that
                        // holds the action's response or a fault.
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    if (b != '\r') {
                        frame.write(b);
                        continue;
                    }
                    String command = frame.toString("UTF-8").trim();
                    frame.reset();
                    commands.add(command);
                    System.out.println(name + " received " + command);
                    out.write("OK\r".getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // the app or the TV closed the connection
            } finally {
                try {
                    client.close();
                } catch (IOException e) {
                    // closed already
                }
            }
        }
    }

    private final DatagramSocket ssdp;
    public final List<Tv> tvs = new ArrayList<Tv>();

    /**
     * Plays an Android TV (2.0W) at 127.0.0.2 on command port 10002 and another TV (1.0W) at
     * 127.0.0.3 on 10003; the SSDP port is the given one, or any free one for 0.
     */
    public TvStandIn(int ssdpPort) throws IOException {
        ssdp = new DatagramSocket(new InetSocketAddress("127.0.0.1", ssdpPort));
        addTv("tv-android-1", "Living Room TV", "2.0W", "127.0.0.2", 10002);
        addTv("tv-classic-1", "Bedroom TV", "1.0W", "127.0.0.3", 10003);
        daemon(new Runnable() {
            @Override
            public void run() {
                answerSearches();
            }
        });
    }

    private void addTv(String id, String name, String model, String address, int commandPort) throws IOException {
        final Tv tv = new Tv(id, name, model, address, commandPort);
        tv.descriptionServer = HttpServer.create(new InetSocketAddress(address, 0), 0);
        tv.descriptionServer.createContext("/description.xml", exchange -> {
            byte[] body = tv.description().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tv.descriptionServer.start();
        tv.setOn(true);
        tvs.add(tv);
    }

    public int getSsdpPort() {
        return ssdp.getLocalPort();
    }

    public Tv tv(String name) {
        for (Tv tv : tvs) {
            if (tv.name.equals(name) || tv.id.equals(name)) {
                return tv;
            }
        }
        throw new IllegalArgumentException("no TV " + name);
    }

    private void answerSearches() {
        byte[] buffer = new byte[4096];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                // Any M-SEARCH gets an answer at once from every TV that is on, whatever its ST or
                // MAN header says, while a UPnP device answers only a search whose ST names its
                // type or is ssdp:all, and waits a random delay of up to MX seconds first.
                if (!request.startsWith("M-SEARCH")) {
                    continue;
                }
                for (Tv tv : tvs) {
                    if (!tv.isOn()) {
                        continue;
                    }
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + tv.location()
                            + "\r\nST: urn:schemas-upnp-org:device:tvdevice:1\r\nUSN: uuid:" + tv.id + "\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8);
                    ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads one HTTP request with its body, or null at the end of the stream. */
    private static String readSoap(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            String text = head.toString("UTF-8");
            if (text.endsWith("\r\n\r\n")) {
                int length = 0;
                for (String line : text.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                byte[] body = new byte[length];
                int read = 0;
                while (read < length && (b = in.read(body, read, length - read)) != -1) {
                    read += b;
                }
                return text + new String(body, 0, read, StandardCharsets.UTF_8);
            }
        }
        return head.size() == 0 ? null : head.toString("UTF-8");
    }

    public void close() throws IOException {
        ssdp.close();
        for (Tv tv : tvs) {
            tv.setOn(false);
            tv.descriptionServer.stop(0);
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "TvStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        TvStandIn standIn = new TvStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("TV stand-in: SSDP on 127.0.0.1:" + standIn.getSsdpPort());
        for (Tv tv : standIn.tvs) {
            System.out.println("  " + tv.id + " \"" + tv.name + "\" " + tv.model + " at " + tv.address + ", commands on "
                    + tv.commandPort + ", SOAP on " + SOAP_PORT);
        }
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 2);
            if (words.length == 2 && (words[0].equals("off") || words[0].equals("on"))) {
                standIn.tv(words[1]).setOn(words[0].equals("on"));
                System.out.println(words[1] + " is " + words[0]);
            }
        }
        Thread.currentThread().join();
    }
}
