// Stand-in for the conference API server, which can't be had here: a small local HTTP server
// that answers the app's /api/ calls from a JSON data file and keeps account and schedule changes in memory.
package com.renviro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** Local HTTP server answering the conference API from a data file. */
public class ConferenceApiServer {

    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList("speakers", "attendees",
            "abstract_speakers", "info", "version", "documents", "profile_picture", "submission_pdf", "login",
            "password_reset", "password_change", "schedule_update", "schedule"));
    private static final Pattern SUBMISSION_FILE =
            Pattern.compile("/files/submission_([A-Za-z0-9-]+)_([A-Za-z0-9-]+)\\.pdf");
    private static final String PW_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> temporaryPasswords = new HashMap<>();
    private final JsonObject data;
    private final JsonObject schedules;
    private HttpServer server;
    private ExecutorService executor;

    private ConferenceApiServer(JsonObject data) {
        this.data = data;
        this.schedules = data.has("schedules") ? data.getAsJsonObject("schedules") : new JsonObject();
    }

    /** Reads the data file and starts serving on 127.0.0.1:port. */
    public static ConferenceApiServer start(int port, File dataFile) throws IOException {
        ConferenceApiServer s;
        try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            s = new ConferenceApiServer(JsonParser.parseReader(r).getAsJsonObject());
        }
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    /** Stops serving at once. */
    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** The temporary password last "mailed" to this email by password_reset, or null. */
    public synchronized String lastTemporaryPassword(String email) {
        return temporaryPasswords.get(email.toLowerCase(Locale.ROOT));
    }

    /** Args: port [data file]; runs until killed. */
    public static void main(String[] args) throws IOException {
        File file = new File(args.length > 1 ? args[1] : "stubs/data/conference.json");
        start(Integer.parseInt(args[0]), file);
        System.out.println("Conference API stand-in on 127.0.0.1:" + args[0] + " using " + file);
    }

    /** Logs the request and answers /api/ and /files/ requests; anything else is 404. */
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + path);
            String name = path.startsWith("/api/") ? path.substring(5).replaceAll("/$", "") : "";
            Map<String, String> p = params(ex);
            Matcher m = SUBMISSION_FILE.matcher(path);
            if (m.matches()) {
                send(ex, 200, "application/pdf", pdf("Submission " + m.group(1) + " (role " + m.group(2) + ")"));
            } else if (!ENDPOINTS.contains(name)) {
                sendText(ex, 404, "Not found");
            } else if (!keyMatches(p)) {
                sendJson(ex, message("err_msg", "Invalid API key"));
            } else if (name.equals("profile_picture")) {
                profilePicture(ex, p.get("aff_id"));
            } else if (name.equals("submission_pdf")) {
                submissionPdf(ex, p.get("abstract_id"), p.get("ruid"));
            } else {
                sendJson(ex, answer(name, p));
            }
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of a JSON endpoint. */
    private synchronized JsonElement answer(String name, Map<String, String> p) {
        switch (name) {
            case "version":
                return message("version", stored("version"));
            case "documents":
                JsonObject docs = data.has("documents") ? data.getAsJsonObject("documents") : new JsonObject();
                String affId = p.get("aff_id");
                return affId != null && docs.has(affId) ? docs.get(affId).deepCopy() : new JsonArray();
            case "login":
                return login(p.get("email"), p.get("pass"));
            case "password_reset":
                return passwordReset(p.get("email"));
            case "password_change":
                return passwordChange(p.get("email"), p.get("old_pass"), p.get("new_pass"));
            case "schedule_update":
                return scheduleUpdate(p.get("aff_id"), p.get("schedule"));
            case "schedule":
                String id = p.get("aff_id");
                return id != null && schedules.has(id) ? schedules.get(id).deepCopy() : new JsonArray();
            default:
                return stored(name);
        }
    }

    /** Query string and form body merged, body values winning. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : new String[] {ex.getRequestURI().getRawQuery(), body}) {
            for (String pair : s == null ? new String[0] : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if (!k.isEmpty()) {
                    p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    private synchronized boolean keyMatches(Map<String, String> p) {
        return stored("assoc_id").getAsString().equals(p.get("assoc_id"))
                && stored("api_key").getAsString().equals(p.get("api_key"))
                && (!p.containsKey("conf_id") || stored("conf_id").getAsString().equals(p.get("conf_id")));
    }

    /** A copy of a top-level entry of the data file, or [] when absent. */
    private JsonElement stored(String key) {
        return data.has(key) ? data.get(key).deepCopy() : new JsonArray();
    }

    /** First object in the named array whose field equals value (optionally ignoring case). */
    private synchronized JsonObject findBy(String list, String field, String value, boolean ignoreCase) {
        if (value == null || !data.has(list)) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull()
                    && (ignoreCase ? f.getAsString().equalsIgnoreCase(value) : f.getAsString().equals(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void profilePicture(HttpExchange ex, String affId) throws IOException {
        if (findBy("speakers", "aff_id", affId, false) == null && findBy("attendees", "aff_id", affId, false) == null
                && findBy("accounts", "aff_id", affId, false) == null) {
            sendText(ex, 404, "No picture");
            return;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((affId.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private void submissionPdf(HttpExchange ex, String abstractId, String ruid) throws IOException {
        if (findBy("abstract_speakers", "abstract_id", abstractId, false) == null) {
            sendText(ex, 404, "Unknown abstract");
            return;
        }
        ex.getResponseHeaders().set("Location", "/files/submission_" + abstractId + "_" + ruid + ".pdf");
        ex.sendResponseHeaders(302, -1);
    }

    private JsonObject login(String email, String pass) {
        JsonObject acc = findBy("accounts", "email", email, true);
        if (acc == null || !acc.get("password").getAsString().equals(pass)) {
            return message("err_msg", "Invalid email or password");
        }
        JsonObject o = new JsonObject();
        for (String key : new String[] {"fname", "lname", "aff_id"}) {
            o.add(key, acc.get(key));
        }
        return o;
    }

    private JsonObject passwordReset(String email) {
        JsonObject acc = findBy("accounts", "email", email, true);
        if (acc == null) {
            return message("err_msg", "Unknown email");
        }
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            pw.append(PW_CHARS.charAt(random.nextInt(PW_CHARS.length())));
        }
        acc.addProperty("password", pw.toString());
        temporaryPasswords.put(email.toLowerCase(Locale.ROOT), pw.toString());
        System.out.println("Password reset mail to " + email + ": temporary password " + pw);
        return message("success", true);
    }

    private JsonObject passwordChange(String email, String oldPass, String newPass) {
        JsonObject acc = findBy("accounts", "email", email, true);
        if (acc == null || newPass == null || !acc.get("password").getAsString().equals(oldPass)) {
            return message("err_msg", "Old password does not match");
        }
        acc.addProperty("password", newPass);
        return message("success", true);
    }

    private JsonObject scheduleUpdate(String affId, String schedule) {
        try {
            JsonArray items = JsonParser.parseString(schedule).getAsJsonArray();
            for (JsonElement e : items) {
                e.getAsJsonObject().get("abstract_id").getAsInt();
                e.getAsJsonObject().get("role_uid").getAsInt();
            }
            schedules.add(Objects.requireNonNull(affId), items);
            return message("success", true);
        } catch (RuntimeException e) {
            return message("err_msg", "Invalid schedule");
        }
    }

    private JsonObject message(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, gson.toJsonTree(value));
        return o;
    }

    /** A minimal one-page PDF showing one line of (ASCII) text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 720 Td (" + text.replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET\n";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >>"
                    + " /Contents 4 0 R >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = sb.length();
        sb.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\n")
                .append("startxref\n").append(start).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
