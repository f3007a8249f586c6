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

    private static final Pattern SUBMISSION_FILE = Pattern.compile("/files/submission ([A-Za-z0-9-]+)_([A-Za-z0-9-]+)\\.pdf");
    private static final String PW_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final Map<String, JsonArray> schedules = new HashMap<>();
    private final Map<String, String> temporaryPasswords = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private ConferenceApiServer(JsonObject data) {
        this.data = data;
        if (data.has("schedules")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("schedules").entrySet()) {
                schedules.put(e.getKey(), e.getValue().getAsJsonArray());
            }
        }
    }

    /** Reads the data file and starts serving on 127.0.0.1:port. */
    public static ConferenceApiServer start(int port, File dataFile) throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        ConferenceApiServer s = new ConferenceApiServer(data);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/api/", s::handleApi);
        s.server.createContext("/files/", s::handleFiles);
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

    /** The temporary password last mailed to this email by password_reset, or null. */
    public synchronized String lastTemporaryPassword(String email) {
        return temporaryPasswords.get(email.toLowerCase());
    }

    /** Args: port [data file], runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File file = new File(args.length > 1 ? args[1] : "stubs/data/conference.json");
        start(port, file);
        System.out.println("Conference API stand-in on http://127.0.0.1:" + port + "/api/ using " + file);
    }

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            Map<String, String> p = params(ex);
            String name = ex.getRequestURI().getPath().substring("/api/".length());
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            if (!keyMatches(p)) {
                sendJson(ex, error("Invalid API key"));
                return;
            }
            switch (name) {
                case "speakers":
                case "attendees":
                case "abstract_speakers":
                case "info":
                    sendJson(ex, stored(name));
                    break;
                case "version":
                    JsonObject v = new JsonObject();
                    v.add("version", stored("version"));
                    sendJson(ex, v);
                    break;
                case "documents":
                    sendJson(ex, documents(p.get("aff_id")));
                    break;
                case "profile_picture":
                    profilePicture(ex, p.get("aff_id"));
                    break;
                case "submission_pdf":
                    submissionPdf(ex, p.get("abstract_id"), p.get("ruid"));
                    break;
                case "login":
                    sendJson(ex, login(p.get("email"), p.get("pass")));
                    break;
                case "password_reset":
                    sendJson(ex, passwordReset(p.get("email")));
                    break;
                case "password_change":
                    sendJson(ex, passwordChange(p.get("email"), p.get("old_pass"), p.get("new_pass")));
                    break;
                case "schedule_update":
                    sendJson(ex, scheduleUpdate(p.get("aff_id"), p.get("schedule")));
                    break;
                case "schedule":
                    sendJson(ex, schedule(p.get("aff_id")));
                    break;
                default:
                    send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void handleFiles(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + path);
            Matcher m = SUBMISSION_FILE.matcher(path);
            if (m.matches()) {
                send(ex, 200, "application/pdf", pdf("Submission " + m.group(1) + " (role " + m.group(2) + ")"));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** Query string and form body merged, body values winning. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseInto(p, ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            parseInto(p, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void parseInto(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    private boolean keyMatches(Map<String, String> p) {
        return value("assoc_id").equals(p.get("assoc_id")) && value("api_key").equals(p.get("api_key"))
                && (!p.containsKey("conf_id") || value("conf_id").equals(p.get("conf_id")));
    }

    private String value(String key) {
        return data.get(key).getAsString();
    }

    private synchronized JsonElement stored(String key) {
        return data.has(key) ? data.get(key).deepCopy() : new JsonArray();
    }

    private synchronized JsonElement documents(String affId) {
        JsonObject docs = data.has("documents") ? data.getAsJsonObject("documents") : new JsonObject();
        return affId != null && docs.has(affId) ? docs.get(affId).deepCopy() : new JsonArray();
    }

    /** True if aff_id belongs to a speaker, attendee or account. */
    private synchronized boolean knownPerson(String affId) {
        for (String list : new String[] {"speakers", "attendees", "accounts"}) {
            if (findBy(list, "aff_id", affId, false) != null) {
                return true;
            }
        }
        return false;
    }

    /** First object in the named array whose field equals value (optionally ignoring case). */
    private JsonObject findBy(String list, String field, String value, boolean ignoreCase) {
        if (value == null || !data.has(list)) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull()) {
                String s = f.getAsString();
                if (ignoreCase ? s.equalsIgnoreCase(value) : s.equals(value)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private void profilePicture(HttpExchange ex, String affId) throws IOException {
        if (!knownPerson(affId)) {
            send(ex, 404, "text/plain; charset=utf-8", "No picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((affId.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private void submissionPdf(HttpExchange ex, String abstractId, String ruid) throws IOException {
        boolean known;
        synchronized (this) {
            known = findBy("abstract_speakers", "abstract_id", abstractId, false) != null;
        }
        if (!known) {
            send(ex, 404, "text/plain; charset=utf-8", "Unknown abstract".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Location", "/files/submission%20" + abstractId + "_" + ruid + ".pdf");
        ex.sendResponseHeaders(302, -1);
    }

    private synchronized JsonObject login(String email, String pass) {
        JsonObject acc = findBy("accounts", "email", email, true);
        if (acc == null || !acc.get("password").getAsString().equals(pass)) {
            return error("Invalid email or password");
        }
        JsonObject o = new JsonObject();
        o.add("fname", acc.get("fname"));
        o.add("lname", acc.get("lname"));
        o.add("aff_id", acc.get("aff_id"));
        return o;
    }

    private synchronized JsonObject passwordReset(String email) {
        JsonObject acc = findBy("accounts", "email", email, true);
        if (acc == null) {
            return error("Unknown email");
        }
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            pw.append(PW_CHARS.charAt(random.nextInt(PW_CHARS.length())));
        }
        acc.addProperty("password", pw.toString());
        temporaryPasswords.put(email.toLowerCase(), pw.toString());
        System.out.println("Password reset mail to " + email + ": temporary password " + pw);
        return success();
    }

    private synchronized JsonObject passwordChange(String email, String oldPass, String newPass) {
        JsonObject acc = findBy("accounts", "email", email, true);
        if (acc == null || newPass == null || !acc.get("password").getAsString().equals(oldPass)) {
            return error("Old password does not match");
        }
        acc.addProperty("password", newPass);
        return success();
    }

    private synchronized JsonObject scheduleUpdate(String affId, String schedule) {
        JsonArray items;
        try {
            items = JsonParser.parseString(schedule).getAsJsonArray();
            for (JsonElement e : items) {
                JsonObject o = e.getAsJsonObject();
                o.get("abstract_id").getAsInt();
                o.get("role_uid").getAsInt();
            }
        } catch (RuntimeException e) {
            return error("Invalid schedule");
        }
        if (affId == null) {
            return error("Invalid schedule");
        }
        schedules.put(affId, items);
        return success();
    }

    private synchronized JsonArray schedule(String affId) {
        JsonArray a = affId == null ? null : schedules.get(affId);
        return a == null ? new JsonArray() : a.deepCopy();
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("err_msg", msg);
        return o;
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** A minimal one-page PDF showing the given line of text. */
    private static byte[] pdf(String text) {
        String escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 18 Tf 72 720 Td (" + escaped + ") Tj ET\n";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
