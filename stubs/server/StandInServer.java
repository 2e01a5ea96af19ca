/*
 * Stand-in for the app's backend, the monitoring and field-work server: that server commands the
 * machines at the tower sites, so here is a plain stand-in that only answers the app. It serves
 * every request code the app sends, each in the reply format the app parses, computed from the
 * data file (stubs/server/data.json: users, circles, clusters, sites with their readings and
 * alarms, trouble tickets, site PM and DG plans with their forms, spares, grid bills, fuel logs),
 * and keeps what the app posts in memory. JDK HTTP server plus Gson; loopback only.
 *
 * Requests: <base>?uuid=<user>&app_key=<account ID>&secret=<password>&d=<code>[&c=..&cl=..&s=..
 * &alarmID=..&TTID=..&dgID=..]; the photos of the dynamic forms go multipart to
 * <media base>/api/FileUpload/MediaUpload?<same credentials>&d=85|96&TTID=.. (any path is served,
 * the code d decides). Credentials that match no user of the data file get the failure reply the
 * app expects for that code. Attendance posts its JSON to <base>/post.php with no credentials
 * (recorded with d "attendance").
 *
 * Run: java -cp target/classes:<gson 2.8.5 jar> server.StandInServer [port, default 8080] [data file]
 * Tests: StandInServer s = StandInServer.start(0); ... s.received(); s.stop();
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    static final String NO_DATA = "NO DATA AVAILABLE";
    static final String DEFAULT_DATA = "stubs/server/data.json";

    /** One request as the server received it: code d, the other query parameters, the body. */
    public static class Received {
        public final String d;
        public final String user;
        public final Map<String, String> params;
        public final String body;

        Received(String d, String user, Map<String, String> params, String body) {
            this.d = d;
            this.user = user;
            this.params = params;
            this.body = body;
        }

        /** "d=32 <body>", "d=13 s=KL-1001&m=1,1,1,1,1", "d=85 TTID=401 FileName=x.jpg (2048 bytes)". */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("d=").append(d);
            StringBuilder p = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                p.append(p.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            if (p.length() > 0) {
                sb.append(' ').append(p);
            }
            if (!body.isEmpty()) {
                sb.append(' ').append(body);
            }
            return sb.toString();
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Data data;
    private final Monitoring monitoring;
    private final Field field;
    private final List<Received> received = new ArrayList<>();

    private StandInServer(int port, Data data) throws IOException {
        this.data = data;
        this.monitoring = new Monitoring(data);
        this.field = new Field(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : DEFAULT_DATA;
        StandInServer server = start(port, file);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getPort() + "/mtoc (data: " + file + ")");
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the default data file. */
    public static StandInServer start(int port) {
        return start(port, DEFAULT_DATA);
    }

    public static StandInServer start(int port, String dataFile) {
        try {
            return new StandInServer(port, Data.load(dataFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** What the app sent so far, oldest first, one line per request (see Received.toString). */
    public List<String> received() {
        List<String> lines = new ArrayList<>();
        for (Received r : requests()) {
            lines.add(r.toString());
        }
        return lines;
    }

    public List<Received> requests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            List<String> files = new ArrayList<>();
            String body;
            if (contentType != null && contentType.startsWith("multipart/")) {
                body = multipart(raw, contentType, files);
            } else {
                // The app's posts are ASCII JSON written one byte per char (ServiceHandler,
                // StringEntity), so ISO-8859-1 gives back exactly what it sent.
                body = new String(raw, StandardCharsets.ISO_8859_1);
            }
            String d = exchange.getRequestURI().getPath().endsWith("/post.php") ? "attendance" : query.getOrDefault("d", "");
            Map<String, String> params = new LinkedHashMap<>(query);
            params.keySet().removeAll(List.of("uuid", "app_key", "secret", "d"));
            synchronized (received) {
                received.add(new Received(d, query.get("uuid"), params, body));
            }
            synchronized (data) {
                reply = reply(d, query, body, files);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = "";
            status = 500;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                reply.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private String reply(String d, Map<String, String> q, String body, List<String> files) {
        if (d.equals("attendance")) {
            return field.attendance(json(body));
        }
        Data.User user = data.user(q.getOrDefault("uuid", ""), q.getOrDefault("secret", ""), q.getOrDefault("app_key", ""));
        if (user == null) {
            return failure(d);
        }
        JsonObject json = json(body);
        int ttId = q.containsKey("TTID") ? Monitoring.intParam(q, "TTID") : Field.number(json, "TTID");
        switch (d) {
            // start, account, home
            case "31": return "Success," + user.empId + "," + user.country + "," + user.showNewApp + ",http://127.0.0.1:" + getPort();
            case "32":
                data.pushTokens.put(user.user, Field.text(json, "GCMRegId"));
                return "Success";
            case "29": return monitoring.homeSummary();
            case "1": return monitoring.circleMaster();
            case "2": return monitoring.clusterMaster();
            case "4": return monitoring.alarmMaster();
            case "12": return monitoring.siteMaster();
            case "66": return monitoring.configuration();
            case "100": return monitoring.widget();
            case "3": return monitoring.notificationDashboard();
            case "5": return monitoring.notificationAlarms();
            // monitoring
            case "41": return monitoring.totalStatus();
            case "42": return monitoring.siteStatusCircle();
            case "46": return monitoring.siteStatusCluster(q);
            case "6": return monitoring.siteStatusSites(q);
            case "43": return monitoring.tempCircle();
            case "47": return monitoring.tempCluster(q);
            case "7": return monitoring.tempSites(q);
            case "44": return monitoring.powerCircle();
            case "48": return monitoring.powerCluster(q);
            case "8": return monitoring.powerSites(q);
            case "45": return monitoring.dcCircle();
            case "49": return monitoring.dcCluster(q);
            case "9": return monitoring.dcSites(q);
            case "59": return monitoring.fuelTotal();
            case "60": return monitoring.fuelCircle();
            case "61": return monitoring.fuelCluster(q);
            case "62": return monitoring.fuelSites(q, "CFL");
            case "63": return monitoring.fuelSites(q, "LFL");
            case "55": return monitoring.criticalTotal();
            case "56": return monitoring.criticalCircle();
            case "57": return monitoring.criticalCluster(q);
            case "58": return monitoring.criticalSites(q);
            case "67": return monitoring.alarmSummary();
            case "68": return monitoring.alarmCircle(q);
            case "69": return monitoring.alarmCluster(q);
            case "70": return monitoring.alarmSites(q);
            case "71": return monitoring.siteAlarms(q);
            case "72": return monitoring.alarmHistory(q);
            case "73": return monitoring.ticketHistory(q);
            case "13": return monitoring.siteData(q);
            case "135": return monitoring.rectifier(q);
            case "136": return monitoring.generator(q);
            // Ascend
            case "108": return monitoring.ascendSites();
            case "109": return monitoring.ascendAlarmList();
            case "110": return monitoring.ascendSummary();
            case "111": return monitoring.ascendAlarmHistory(q);
            // field work
            case "30": return field.summary(user);
            case "26": return field.faults();
            case "25": return field.spares();
            case "21": return field.newTickets();
            case "104": return field.scheduledTickets();
            case "107": return field.closedTickets();
            case "22": return field.planTicket(json);
            case "23": return field.ticketLog(json);
            case "28": return field.visit(json);
            case "24": return field.spareDetails(json, false);
            case "27": return field.spareDetails(json, true);
            case "34": return field.accessCode(json);
            case "35": return field.fuelLog(json);
            case "36": return field.gridBill(json);
            case "37": return field.gridPayment(json);
            case "81": return field.dgPlans();
            case "82": return field.form(data.dgMaintenance, ttId);
            case "83": return field.planStep(data.dgMaintenance, ttId, json, "form");
            case "84": return field.planStep(data.dgMaintenance, ttId, json, "complete");
            case "85": return field.upload(data.dgMaintenance, ttId, files);
            case "91": return field.pmPlans();
            case "92": return field.planStep(data.sitePM, ttId, json, "start");
            case "93": return field.form(data.sitePM, ttId);
            case "94": return field.planStep(data.sitePM, ttId, json, "form");
            case "95": return field.planStep(data.sitePM, ttId, json, "complete");
            case "96": return field.upload(data.sitePM, ttId, files);
            default: return NO_DATA;
        }
    }

    /** The reply each request gets when the credentials match no user. */
    static String failure(String d) {
        switch (d) {
            case "31":
            case "32":
            case "34":
            case "24":
            case "27":
                return "Failure";
            case "29":
                // FragmentHome compares the first comma-separated field of the body with "Failure".
                return "Failure,";
            case "35":
            case "36":
            case "37":
                return "Failure:Authentication failed";
            case "22":
            case "23":
                // An empty reply is what these posts count as "not sent".
                return "";
            case "28":
                return "Employee Not Authorized";
            case "83":
            case "84":
            case "85":
            case "92":
            case "94":
            case "95":
            case "96":
                return Data.GSON.toJson(Data.obj("Status", "Failure", "Message", "Authentication failed"));
            default:
                return NO_DATA;
        }
    }

    private static JsonObject json(String body) {
        if (!body.trim().startsWith("{")) {
            return null;
        }
        try {
            JsonElement e = new JsonParser().parse(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Collects the file names of a multipart body into files; returns "FileName=<name> (<n> bytes)". */
    private static String multipart(byte[] raw, String contentType, List<String> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return "";
        }
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        StringBuilder description = new StringBuilder();
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            if (name.find() && fileName.find()) {
                int size = part.length() - headerEnd - 4 - (part.endsWith("\r\n") ? 2 : 0);
                files.add(fileName.group(1));
                description.append(description.length() == 0 ? "" : " ")
                        .append(name.group(1)).append('=').append(fileName.group(1)).append(" (").append(size).append(" bytes)");
            }
        }
        return description.toString();
    }
}
