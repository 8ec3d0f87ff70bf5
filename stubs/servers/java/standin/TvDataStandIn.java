/*
 * Stand-in for the TV-data web service (tvdata.example, search.example, assets.example), which
 * can't be had here. A small HTTP server on loopback that the app reaches as its HTTP proxy
 * (http.proxyHost / http.proxyPort), its own URLs unchanged. Every answer is computed from the
 * catalog beside it (stubs/servers/tvdata/catalog.json): lineups by postal code and country, the
 * TV guide, streaming titles, details, similar titles, search, suggestions, channels, the director
 * and actor lists and the filter grids, in the JSON shapes the app reads; schedule times are
 * relative to when the server starts. Each image URI of the catalog is served as a small PNG of
 * one colour taken from the URI. An unknown path or a missing parameter gets an HTTP error.
 *
 * Run alone (after mvn test-compile), with org.json from android-all on the class path:
 * java -cp target/test-classes:ANDROID_ALL_JAR standin.TvDataStandIn [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class TvDataStandIn {
    private static final String CORES = "/sd/app/cores/";

    /** An answer other than 200. */
    private static class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final JSONObject catalog;
    private final long startMillis = System.currentTimeMillis();
    private final HttpServer server;
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<String>());

    public TvDataStandIn(File catalogFile, int port) throws IOException, JSONException {
        catalog = new JSONObject(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        InputStream body = exchange.getRequestBody();
        while (body.read() != -1) {
            // the POST form (ovdProvider) adds nothing the URL lacks
        }
        requests.add(exchange.getRequestMethod() + " " + uri);
        byte[] bytes;
        String type;
        int status = 200;
        try {
            if (host != null && host.startsWith("assets.example")) {
                bytes = image(uri.getPath());
                type = "image/png";
            } else {
                bytes = answer(uri.getPath(), query(uri.getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
        } catch (HttpError e) {
            status = e.status;
            bytes = e.getMessage().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } catch (JSONException e) {
            status = 500;
            bytes = e.toString().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(name, URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String need(Map<String, String> params, String name) throws HttpError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new HttpError(400, "missing parameter " + name);
        }
        return value;
    }

    private JSONObject answer(String path, Map<String, String> p) throws HttpError, JSONException {
        if (path.equals(CORES + "lineups-app/search")) {
            java.util.regex.Matcher zip = java.util.regex.Pattern.compile("postalCodes:([^ ]+)").matcher(need(p, "q"));
            String country = need(p, "fq").replace("country:", "");
            return lineups(zip.find() ? zip.group(1) : "", country);
        }
        if (path.equals(CORES + "channels-app/search")) {
            return channels(lineup(need(p, "q").replace("lineupId:", "")));
        }
        if (path.equals(CORES + "assets-app/autoSuggest")) {
            return suggestions(need(p, "q"));
        }
        if (!path.equals(CORES + "assets-app/search")) {
            throw new HttpError(404, "no such path " + path);
        }
        String view = p.get("viewList");
        boolean linear = "LINEAR".equals(p.get("scheduleTypeFilter"));
        if ("tvGuide".equals(view)) {
            return guide(lineup(need(p, "lineupProvider")), need(p, "country"),
                    Long.parseLong(need(p, "tvGuideStartTime")), p.get("genreFilter"));
        } else if ("streamingGuide".equals(view)) {
            return streaming(need(p, "country"), p.get("genreFiltersSet"));
        } else if ("detailView".equals(view)) {
            JSONObject show = show(need(p, "id"));
            String country = need(p, "country");
            return linear ? tvDetail(show, lineup(need(p, "lineupProvider")), country) : streamingDetail(show, country);
        } else if ("similar".equals(view)) {
            JSONObject show = show(need(p, "similarTo"));
            return similar(show, linear ? lineup(need(p, "lineupProvider")) : null, need(p, "country"));
        } else if ("searchPopular".equals(view)) {
            return search(need(p, "q"), lineup(need(p, "lineupProvider")), need(p, "country"));
        } else if (view != null) {
            throw new HttpError(400, "unknown viewList " + view);
        }
        JSONObject lineup = lineup(need(p, "lineupProvider"));
        String country = need(p, "country");
        if ("directors".equals(p.get("fl"))) {
            return people(lineup, country, true);
        } else if ("cast".equals(p.get("fl"))) {
            return people(lineup, country, false);
        }
        return filter(lineup, country, p);
    }

    // ----- the catalog -----

    private JSONArray shows() throws JSONException {
        return catalog.getJSONArray("shows");
    }

    private JSONObject show(String id) throws HttpError, JSONException {
        for (int i = 0; i < shows().length(); i++) {
            if (shows().getJSONObject(i).getString("id").equals(id)) {
                return shows().getJSONObject(i);
            }
        }
        throw new HttpError(404, "no show " + id);
    }

    private JSONObject lineup(String id) throws HttpError, JSONException {
        JSONArray lineups = catalog.getJSONArray("lineups");
        for (int i = 0; i < lineups.length(); i++) {
            if (lineups.getJSONObject(i).getString("id").equals(id)) {
                return lineups.getJSONObject(i);
            }
        }
        throw new HttpError(404, "no lineup " + id);
    }

    private static List<String> strings(JSONObject object, String name) throws JSONException {
        List<String> list = new ArrayList<String>();
        JSONArray array = object.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String item : list) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** The show's schedules on the lineup's channels, as the service gives them. */
    private JSONArray schedules(JSONObject show, JSONObject lineup) throws JSONException {
        JSONArray result = new JSONArray();
        if (lineup == null) {
            return result;
        }
        JSONArray channels = lineup.getJSONArray("channels");
        JSONArray schedules = show.getJSONArray("schedules");
        for (int i = 0; i < schedules.length(); i++) {
            JSONObject schedule = schedules.getJSONObject(i);
            for (int c = 0; c < channels.length(); c++) {
                if (channels.getJSONObject(c).getString("prgSvcId").equals(schedule.getString("prgSvcId"))) {
                    // Airing times are kept in the catalog as minute offsets from when this server
                    // started, not as fixed broadcast times, so the guide always has shows on air
                    // whenever the app asks. For example, start 30 and minutes 60 give startMillis
                    // plus 1,800,000 ms through startMillis plus 5,400,000 ms.
                    long start = startMillis + schedule.getLong("start") * 60000L;
                    JSONObject out = new JSONObject().put("type", "LINEAR").put("startTime", start)
                            .put("endTime", start + schedule.getLong("minutes") * 60000L)
                            .put("prgSvcId", schedule.getString("prgSvcId"))
                            .put("prgSvc", new JSONObject().put("id", schedule.getString("prgSvcId"))
                                    .put("name", catalog.getJSONObject("services").getString(schedule.getString("prgSvcId"))));
                    JSONObject ranks = schedule.getJSONObject("ranks");
                    for (java.util.Iterator<String> it = ranks.keys(); it.hasNext(); ) {
                        String rankCountry = it.next();
                        out.put("rank" + rankCountry, ranks.getInt(rankCountry));
                    }
                    result.put(out);
                }
            }
        }
        return result;
    }

    private static JSONArray offers(JSONObject show) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray offers = show.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            result.put(new JSONObject().put("type", "OVD").put("id", show.getString("id") + "-" + i)
                    .put("host", new JSONObject().put("content", offer.getString("host")))
                    .put("providerUid", offer.getString("providerUid")).put("providerCid", offer.getString("providerCid"))
                    .put("startingPrice", offer.getString("price")).put("ovdType", "SVOD"));
        }
        return result;
    }

    /** One hit: the show's metadata and the given schedules. */
    private static JSONObject hit(JSONObject show, JSONArray schedules) throws JSONException {
        JSONObject metadata = new JSONObject().put("title", show.getString("title"))
                .put("contentType", show.getString("contentType")).put("progType", show.getString("progType"))
                .put("sharpGenres", show.getJSONArray("genres")).put("directors", show.getJSONArray("directors"))
                .put("description", show.getString("description")).put("year", show.getInt("year"));
        if (show.has("runTime")) {
            metadata.put("runTime", show.getString("runTime"));
        }
        if (show.has("seriesSummary")) {
            metadata.put("descriptions", new JSONObject().put("seriessummary", show.getString("seriesSummary")));
        }
        JSONArray cast = new JSONArray();
        for (int i = 0; i < show.getJSONArray("cast").length(); i++) {
            cast.put(new JSONObject(show.getJSONArray("cast").getJSONObject(i).toString()));
        }
        metadata.put("cast", cast);
        if (show.getBoolean("images")) {
            metadata.put("preferredMenuImage", new JSONObject().put("URI", "http://assets.example/menu/" + show.getString("id") + ".png"));
            metadata.put("preferredDetailedImage", new JSONObject().put("URI", "detail/" + show.getString("id") + ".png"));
        }
        return new JSONObject().put("id", show.getString("id")).put("metadata", metadata).put("relevantSchedules", schedules)
                .put("nls", new JSONArray().put(new JSONObject().put("en",
                        new JSONObject().put("description", show.getString("description")))));
    }

    private static JSONObject hits(JSONArray hits) throws JSONException {
        return new JSONObject().put("queryId", Long.toHexString(System.nanoTime())).put("hitCount", hits.length()).put("hits", hits);
    }

    private boolean available(JSONObject show, JSONObject lineup) throws JSONException {
        return schedules(show, lineup).length() > 0 || show.getJSONArray("offers").length() > 0;
    }

    private static boolean hasGenre(JSONObject show, String genre) throws JSONException {
        for (String own : strings(show, "genres")) {
            if (own.equalsIgnoreCase(genre) || (own + "s").equalsIgnoreCase(genre)) {
                return true;
            }
        }
        return false;
    }

    // ----- the answers -----

    private JSONObject lineups(String postalCode, String country) throws JSONException {
        JSONArray hits = new JSONArray();
        JSONArray lineups = catalog.getJSONArray("lineups");
        for (int i = 0; i < lineups.length(); i++) {
            JSONObject lineup = lineups.getJSONObject(i);
            List<String> codes = strings(lineup, "postalCodes");
            if (lineup.getString("country").equals(country) && (codes.isEmpty() || codes.contains(postalCode))) {
                hits.put(new JSONObject().put("hitType", "lineup").put("id", lineup.getString("id")).put("name", lineup.getString("name")));
            }
        }
        return hits(hits);
    }

    private static JSONObject channels(JSONObject lineup) throws JSONException {
        JSONArray hits = new JSONArray();
        JSONArray channels = lineup.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            hits.put(new JSONObject().put("prgSvc", new JSONObject().put("id", channels.getJSONObject(i).getString("prgSvcId")))
                    .put("channel", channels.getJSONObject(i).getString("channel")));
        }
        return hits(hits);
    }

    /** The shows airing on the lineup at the time, the airing schedule first. */
    private JSONObject guide(JSONObject lineup, String country, long time, String genre) throws JSONException {
        JSONArray hits = new JSONArray();
        for (int i = 0; i < shows().length(); i++) {
            JSONObject show = shows().getJSONObject(i);
            if (genre != null && !hasGenre(show, genre)) {
                continue;
            }
            JSONArray schedules = schedules(show, lineup);
            for (int s = 0; s < schedules.length(); s++) {
                JSONObject schedule = schedules.getJSONObject(s);
                if (schedule.getLong("startTime") <= time && time < schedule.getLong("endTime")) {
                    JSONArray ordered = new JSONArray().put(schedule);
                    for (int o = 0; o < schedules.length(); o++) {
                        if (o != s) {
                            ordered.put(schedules.getJSONObject(o));
                        }
                    }
                    hits.put(hit(show, ordered));
                    break;
                }
            }
        }
        return hits(hits);
    }

    private JSONObject streaming(String country, String genre) throws JSONException {
        JSONArray hits = new JSONArray();
        for (int i = 0; i < shows().length(); i++) {
            JSONObject show = shows().getJSONObject(i);
            if (show.getJSONArray("offers").length() > 0 && (genre == null || hasGenre(show, genre))) {
                hits.put(hit(show, offers(show)));
            }
        }
        return hits(hits);
    }

    private JSONObject tvDetail(JSONObject show, JSONObject lineup, String country) throws JSONException {
        JSONArray schedules = schedules(show, lineup);
        return hits(schedules.length() == 0 ? new JSONArray() : new JSONArray().put(hit(show, schedules)));
    }

    private JSONObject streamingDetail(JSONObject show, String country) throws JSONException {
        return hits(show.getJSONArray("offers").length() == 0 ? new JSONArray() : new JSONArray().put(hit(show, offers(show))));
    }

    /** Shows sharing a genre with the given one, on the lineup (or streaming without one), itself left out. */
    private JSONObject similar(JSONObject of, JSONObject lineup, String country) throws JSONException {
        JSONArray hits = new JSONArray();
        for (int i = 0; i < shows().length(); i++) {
            JSONObject show = shows().getJSONObject(i);
            if (show.getString("id").equals(of.getString("id"))) {
                continue;
            }
            boolean shared = false;
            for (String genre : strings(of, "genres")) {
                shared |= hasGenre(show, genre);
            }
            JSONArray schedules = lineup == null ? offers(show) : schedules(show, lineup);
            if (shared && schedules.length() > 0) {
                hits.put(hit(show, schedules));
            }
        }
        return hits(hits);
    }

    private JSONObject search(String text, JSONObject lineup, String country) throws JSONException {
        String wanted = text.toLowerCase(Locale.ROOT);
        JSONArray hits = new JSONArray();
        for (int i = 0; i < shows().length(); i++) {
            JSONObject show = shows().getJSONObject(i);
            boolean match = show.getString("title").toLowerCase(Locale.ROOT).contains(wanted);
            JSONArray cast = show.getJSONArray("cast");
            for (int c = 0; c < cast.length(); c++) {
                match |= cast.getJSONObject(c).getString("name").toLowerCase(Locale.ROOT).contains(wanted);
            }
            if (match && available(show, lineup)) {
                JSONArray schedules = schedules(show, lineup);
                JSONArray offers = offers(show);
                for (int o = 0; o < offers.length(); o++) {
                    schedules.put(offers.getJSONObject(o));
                }
                hits.put(hit(show, schedules));
            }
        }
        return hits(hits);
    }

    /** Titles, names, genres and keywords with a word that starts with the prefix. */
    private JSONObject suggestions(String prefix) throws JSONException {
        String wanted = prefix.toLowerCase(Locale.ROOT);
        TreeSet<String> values = new TreeSet<String>();
        for (int i = 0; i < shows().length(); i++) {
            JSONObject show = shows().getJSONObject(i);
            List<String> candidates = new ArrayList<String>();
            candidates.add(show.getString("title"));
            candidates.addAll(strings(show, "directors"));
            candidates.addAll(strings(show, "genres"));
            candidates.addAll(strings(show, "themes"));
            candidates.addAll(strings(show, "moods"));
            candidates.addAll(strings(show, "subjects"));
            for (int c = 0; c < show.getJSONArray("cast").length(); c++) {
                candidates.add(show.getJSONArray("cast").getJSONObject(c).getString("name"));
            }
            for (String candidate : candidates) {
                String lower = candidate.toLowerCase(Locale.ROOT);
                if (lower.startsWith(wanted) || lower.contains(" " + wanted)) {
                    values.add(candidate);
                }
            }
        }
        JSONArray terms = new JSONArray();
        for (String value : values) {
            if (terms.length() < 10) {
                terms.put(new JSONObject().put("value", value));
            }
        }
        return new JSONObject().put("terms", terms);
    }

    /** One group per director (or actor) of the shows to be had on the lineup. */
    private JSONObject people(JSONObject lineup, String country, boolean directors) throws JSONException {
        TreeMap<String, JSONObject> people = new TreeMap<String, JSONObject>();
        for (int i = 0; i < shows().length(); i++) {
            JSONObject show = shows().getJSONObject(i);
            if (!available(show, lineup)) {
                continue;
            }
            if (directors) {
                for (String name : strings(show, "directors")) {
                    people.put(name, new JSONObject().put("directors", new JSONArray().put(name)));
                }
                continue;
            }
            JSONArray cast = show.getJSONArray("cast");
            for (int c = 0; c < cast.length(); c++) {
                JSONObject person = cast.getJSONObject(c);
                if (person.getString("role").toLowerCase(Locale.ROOT).contains("actor")) {
                    people.put(person.getString("name"), new JSONObject().put("cast", new JSONArray().put(new JSONObject()
                            .put("name", person.getString("name")).put("personId", person.getString("personId")))));
                }
            }
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<String, JSONObject> person : people.entrySet()) {
            groups.put(new JSONObject().put("groupValue", person.getKey())
                    .put("hits", new JSONArray().put(new JSONObject().put("metadata", person.getValue()))));
        }
        return new JSONObject().put("groups", groups);
    }

    /** The shows to be had on the lineup that match the filter, one group per content type. */
    private JSONObject filter(JSONObject lineup, String country, Map<String, String> p) throws HttpError, JSONException {
        String[] kinds = { "director", "actor", "year", "theme", "mood", "subject" };
        String kind = null;
        for (String candidate : kinds) {
            if (p.containsKey(candidate)) {
                kind = candidate;
            }
        }
        if (kind == null) {
            throw new HttpError(400, "missing parameter director, actor, year, theme, mood or subject");
        }
        String value = need(p, kind).replace("\"", "");
        TreeMap<String, JSONArray> groups = new TreeMap<String, JSONArray>();
        for (int i = 0; i < shows().length(); i++) {
            JSONObject show = shows().getJSONObject(i);
            boolean match;
            if (kind.equals("director")) {
                match = containsIgnoreCase(strings(show, "directors"), value);
            } else if (kind.equals("actor")) {
                match = false;
                for (int c = 0; c < show.getJSONArray("cast").length(); c++) {
                    match |= show.getJSONArray("cast").getJSONObject(c).getString("personId").equals(value);
                }
            } else if (kind.equals("year")) {
                match = String.valueOf(show.getInt("year")).equals(value);
            } else {
                match = containsIgnoreCase(strings(show, kind + "s"), value);
            }
            if (match && available(show, lineup)) {
                String type = show.getString("contentType");
                if (!groups.containsKey(type)) {
                    groups.put(type, new JSONArray());
                }
                groups.get(type).put(hit(show, schedules(show, lineup)));
            }
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            result.put(new JSONObject().put("groupValue", group.getKey()).put("hits", group.getValue()));
        }
        return new JSONObject().put("groups", result);
    }

    /** A 24 x 36 PNG of one colour taken from the image's URI; 404 for a URI not in the catalog. */
    private byte[] image(String path) throws HttpError, JSONException, IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/(menu|detail)/(.+)\\.png").matcher(path);
        if (!m.matches() || !show(m.group(2)).getBoolean("images")) {
            throw new HttpError(404, "no image " + path);
        }
        // Each image is a single flat colour taken from the low 24 bits of the path's hash, not
        // real artwork, so a show's menu and detail images differ only in colour.
        int rgb = path.hashCode() & 0xffffff;
        int width = 24, height = 36;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(deflated);
        deflater.write(raw.toByteArray());
        deflater.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] { 8, 2, 0, 0, 0 });
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    public static void main(String[] args) throws Exception {
        TvDataStandIn standIn = new TvDataStandIn(new File("stubs/servers/tvdata/catalog.json"),
                args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("TV-data stand-in on 127.0.0.1:" + standIn.getPort()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + standIn.getPort());
    }
}
