/*
 * Stand-in for the app's backend server, which cannot be had here: a small in-memory HTTP server
 * (JDK HttpServer + Gson) speaking the JSON protocol of the app's Retrofit interface, so the app's
 * networking code can be exercised end to end. Nothing is persisted; every start is empty.
 *
 * Dosage rule of this stand-in (the real server's rule is unknown): a course of dosage_type "t"
 * (treatment) has 8 doses, one every 2 days; dosage_type "m" (maintenance) has 4 doses, one every
 * 7 days. The first dose falls on the requested date, every dose at the requested time, all with
 * status "1" (scheduled). A dose still "1" whose date is before today is answered as "3" (missed).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    private static final String EXPIRED = "Your session has expired, please login again";
    private static final Set<String> PUBLIC_PATHS =
            new HashSet<String>(Arrays.asList("register", "login_check", "app_data_by_user_type"));
    private static final Set<String> GET_PATHS =
            new HashSet<String>(Arrays.asList("getallmembers", "get_detail"));
    private static final Set<String> POST_PATHS = new HashSet<String>(Arrays.asList(
            "register", "login_check", "app_data_by_user_type", "add_member", "editmember",
            "remove_member", "updateprofile", "changepassword", "profile_upload", "patientdosage",
            "getdosageiddwise", "dosagehistory", "update_dosage_time", "update_dosage_status",
            "add_feedback"));

    private static final DateTimeFormatter IN_DATE =
            DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter IN_TIME =
            DateTimeFormatter.ofPattern("H:mm").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter IN_TIME_12H = new DateTimeFormatterBuilder()
            .parseCaseInsensitive().appendPattern("h:mm a").toFormatter(Locale.US);
    private static final DateTimeFormatter OUT_DATE = DateTimeFormatter.ISO_LOCAL_DATE;
    private static final DateTimeFormatter OUT_TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    // ---- in-memory model ----

    private static final class Account {
        int id;
        String name, email, password, gender, age, city, contact;
        String image = "";
        Member owner;
        final List<Member> members = new ArrayList<Member>();
    }

    private static final class Member {
        int id;
        Account account;
        String name, email, age, gender, city, contact;
        String image = "";
        boolean main;
        final List<Course> courses = new ArrayList<Course>(); // creation order, newest last

        Course newest() {
            return courses.isEmpty() ? null : courses.get(courses.size() - 1);
        }
    }

    private static final class Course {
        int id;
        Member member;
        String productType, patientType, dosageType;
        LocalTime time;
        final List<Dose> doses = new ArrayList<Dose>();
    }

    private static final class Dose {
        int id;
        Course course;
        LocalDate date;
        LocalTime time;
        String status;
    }

    /** Thrown by handlers to answer status 0 with a message. */
    private static final class RuleFailure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        RuleFailure(String message) {
            super(message);
        }
    }

    private final Object lock = new Object();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Map<String, Account> accountsByEmail = new HashMap<String, Account>();
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private final Map<Integer, Member> members = new HashMap<Integer, Member>();
    private final Map<Integer, Course> courses = new HashMap<Integer, Course>();
    private final Map<Integer, Dose> doses = new HashMap<Integer, Dose>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final List<String> feedback = new ArrayList<String>();
    private int nextMemberId = 1, nextCourseId = 1, nextDoseId = 1, nextUpload = 1;

    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(int port) throws IOException {
        data = loadData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stand-in server on port " + port, e);
        }
    }

    /** Base URL with trailing slash, e.g. "http://localhost:8080/". */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println(s.url());
    }

    private JsonObject loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/standin-data.json");
        if (in == null) {
            throw new IOException("/standin-data.json not found on the classpath");
        }
        try {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return gson.fromJson(reader, JsonObject.class);
        } finally {
            in.close();
        }
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String name = path.startsWith("/") ? path.substring(1) : path;
            synchronized (lock) {
                if (name.startsWith("uploads/")) {
                    byte[] image = "GET".equals(method) ? uploads.get(name) : null;
                    if (image == null) {
                        send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "image/jpeg", image);
                    }
                    return;
                }
                if (!GET_PATHS.contains(name) && !POST_PATHS.contains(name)) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (!(GET_PATHS.contains(name) ? "GET" : "POST").equals(method)) {
                    sendJson(ex, 405, answer(0, "Method not allowed"));
                    return;
                }
                Account account = null;
                if (!PUBLIC_PATHS.contains(name)) {
                    account = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
                    if (account == null) {
                        sendJson(ex, 200, answer(2, EXPIRED));
                        return;
                    }
                }
                JsonObject reply;
                try {
                    reply = route(name, account, body, ex.getRequestHeaders().getFirst("Content-Type"));
                } catch (RuleFailure f) {
                    reply = answer(0, f.getMessage());
                }
                sendJson(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, answer(0, "Internal error: " + e));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String name, Account account, byte[] body, String contentType) {
        if ("profile_upload".equals(name)) {
            return profileUpload(account, body, contentType);
        }
        if ("getallmembers".equals(name)) {
            return getAllMembers(account);
        }
        if ("get_detail".equals(name)) {
            return getDetail(account);
        }
        JsonObject in = parseJson(body);
        switch (name) {
            case "register": return register(in);
            case "login_check": return login(in);
            case "app_data_by_user_type": return appData();
            case "add_member": return addMember(account, in);
            case "editmember": return editMember(account, in);
            case "remove_member": return removeMember(account, in);
            case "updateprofile": return updateProfile(account, in);
            case "changepassword": return changePassword(account, in);
            case "patientdosage": return patientDosage(account, in);
            case "getdosageiddwise": return getDosageIdWise(account, in);
            case "dosagehistory": return dosageHistory(account, in);
            case "update_dosage_time": return updateDosageTime(account, in);
            case "update_dosage_status": return updateDosageStatus(account, in);
            case "add_feedback": return addFeedback(in);
            default: throw new IllegalStateException("unrouted path " + name);
        }
    }

    private JsonObject parseJson(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e;
        try {
            e = gson.fromJson(text, JsonElement.class);
        } catch (RuntimeException bad) {
            throw new RuleFailure("Invalid request body");
        }
        if (e == null || !e.isJsonObject()) {
            throw new RuleFailure("Invalid request body");
        }
        return e.getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, int code, JsonObject reply) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static JsonObject answer(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** A request field as trimmed text: "" when missing or null; numbers come back as their text. */
    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static String required(JsonObject in, String key) {
        String v = str(in, key);
        if (v.isEmpty()) {
            throw new RuleFailure("Please provide " + key);
        }
        return v;
    }

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String gender(String g) {
        String t = g.trim().toUpperCase(Locale.ROOT);
        if (t.startsWith("M")) {
            return "M";
        }
        return t.startsWith("F") ? "F" : g.trim();
    }

    private static LocalDate parseDate(String text) {
        try {
            return LocalDate.parse(text.trim(), IN_DATE);
        } catch (DateTimeParseException e) {
            throw new RuleFailure("Invalid dosage date: " + text);
        }
    }

    private static LocalTime parseTime(String text) {
        try {
            return LocalTime.parse(text.trim(), IN_TIME);
        } catch (DateTimeParseException e) {
            try {
                return LocalTime.parse(text.trim(), IN_TIME_12H);
            } catch (DateTimeParseException e2) {
                throw new RuleFailure("Invalid dosage time: " + text);
            }
        }
    }

    // ---- lookups ----

    private static Member memberOf(Account account, String id) {
        int mid = parseId(id);
        for (Member m : account.members) {
            if (m.id == mid) {
                return m;
            }
        }
        throw new RuleFailure("Member not found");
    }

    private Course courseOf(Account account, String id) {
        Course c = courses.get(parseId(id));
        if (c == null || c.member.account != account) {
            throw new RuleFailure("No dosage schedule found");
        }
        return c;
    }

    // ---- accounts and members ----

    private JsonObject register(JsonObject in) {
        String name = required(in, "name");
        String email = required(in, "email");
        String password = required(in, "password");
        String key = email.toLowerCase(Locale.ROOT);
        if (accountsByEmail.containsKey(key)) {
            throw new RuleFailure("This email is already registered");
        }
        Account a = new Account();
        a.id = nextMemberId; // the account shares its id with its owner member, created just below
        a.name = name;
        a.email = email;
        a.password = password;
        a.gender = gender(str(in, "gender"));
        a.age = str(in, "age");
        a.city = str(in, "city");
        a.contact = str(in, "contact_no");
        accountsByEmail.put(key, a);
        a.owner = newMember(a, name, email, a.age, a.gender, a.city, a.contact, true);
        if (a.owner.id != a.id) {
            throw new IllegalStateException("owner member id must equal the account id");
        }
        return answer(1, "Registered successfully");
    }

    private Member newMember(Account a, String name, String email, String age, String gender,
                             String city, String contact, boolean main) {
        Member m = new Member();
        m.id = nextMemberId++;
        m.account = a;
        m.name = name;
        m.email = email;
        m.age = age;
        m.gender = gender;
        m.city = city;
        m.contact = contact;
        m.main = main;
        a.members.add(m);
        members.put(m.id, m);
        return m;
    }

    private JsonObject login(JsonObject in) {
        Account a = accountsByEmail.get(str(in, "email").toLowerCase(Locale.ROOT));
        if (a == null || !a.password.equals(str(in, "password"))) {
            throw new RuleFailure("Invalid email or password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        JsonObject o = answer(1, "Login successful");
        o.addProperty("id", String.valueOf(a.id));
        o.addProperty("name", a.name);
        o.addProperty("gender", a.gender);
        o.addProperty("email", a.email);
        o.addProperty("contact_no", a.contact);
        o.addProperty("user_type", "m");
        o.addProperty("token", token);
        o.addProperty("city", a.city);
        o.addProperty("age", a.age);
        o.addProperty("login_type", "email");
        o.addProperty("image", a.image);
        o.addProperty("video_link", dataText("video_link"));
        return o;
    }

    private String dataText(String key) {
        JsonElement e = data.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject appData() {
        JsonObject o = answer(1, "Application data");
        for (String key : new String[] {"how_to_use", "how_to_use_video_link", "how_it_works",
                "how_it_works_video_link"}) {
            o.addProperty(key, dataText(key));
        }
        return o;
    }

    private JsonObject getAllMembers(Account a) {
        JsonArray list = new JsonArray();
        LocalDate today = LocalDate.now();
        for (Member m : a.members) {
            Course c = m.newest();
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(m.id));
            o.addProperty("name", m.name);
            o.addProperty("age", m.age);
            o.addProperty("contact_no", m.contact);
            o.addProperty("gender", m.gender);
            o.addProperty("image", m.image);
            o.addProperty("city", m.city);
            o.addProperty("email", m.email);
            o.addProperty("product_type", c == null ? "0" : c.productType);
            o.addProperty("patient_dosage_id", c == null ? "" : String.valueOf(c.id));
            o.addProperty("is_dosagedate_expire",
                    c == null || c.doses.get(c.doses.size() - 1).date.isBefore(today));
            o.addProperty("is_main_member", m.main ? "1" : "0");
            list.add(o);
        }
        JsonObject o = answer(1, "Members found");
        o.add("data", list);
        o.addProperty("video_link", dataText("video_link"));
        return o;
    }

    private JsonObject addMember(Account a, JsonObject in) {
        newMember(a, required(in, "name"), str(in, "email"), str(in, "age"),
                gender(str(in, "gender")), str(in, "city"), str(in, "contact_no"), false);
        return answer(1, "Member added successfully");
    }

    private JsonObject editMember(Account a, JsonObject in) {
        Member m = memberOf(a, str(in, "member_id"));
        if (in.has("name") && !str(in, "name").isEmpty()) m.name = str(in, "name");
        if (in.has("email")) m.email = str(in, "email");
        if (in.has("age")) m.age = str(in, "age");
        if (in.has("gender")) m.gender = gender(str(in, "gender"));
        if (in.has("city")) m.city = str(in, "city");
        if (in.has("contact_no")) m.contact = str(in, "contact_no");
        if (m.main) { // the owner's member mirrors the account profile (login email stays as is)
            a.name = m.name;
            a.age = m.age;
            a.gender = m.gender;
            a.city = m.city;
            a.contact = m.contact;
        }
        return answer(1, "Member updated successfully");
    }

    private JsonObject removeMember(Account a, JsonObject in) {
        Member m = memberOf(a, str(in, "p_m_id"));
        if (m.main) {
            throw new RuleFailure("The account holder cannot be removed");
        }
        for (Course c : m.courses) {
            for (Dose d : c.doses) {
                doses.remove(d.id);
            }
            courses.remove(c.id);
        }
        a.members.remove(m);
        members.remove(m.id);
        return answer(1, "Member removed successfully");
    }

    private JsonObject updateProfile(Account a, JsonObject in) {
        if (in.has("name") && !str(in, "name").isEmpty()) a.name = str(in, "name");
        if (in.has("age")) a.age = str(in, "age");
        if (in.has("city")) a.city = str(in, "city");
        if (in.has("gender")) a.gender = gender(str(in, "gender"));
        if (in.has("contact_no")) a.contact = str(in, "contact_no");
        Member o = a.owner;
        o.name = a.name;
        o.age = a.age;
        o.city = a.city;
        o.gender = a.gender;
        o.contact = a.contact;
        return answer(1, "Profile updated successfully");
    }

    private JsonObject changePassword(Account a, JsonObject in) {
        if (!a.password.equals(str(in, "old_password"))) {
            throw new RuleFailure("Old password does not match");
        }
        a.password = required(in, "new_password");
        return answer(1, "Password changed successfully");
    }

    private JsonObject addFeedback(JsonObject in) {
        String text = str(in, "feedback");
        if (text.isEmpty()) {
            throw new RuleFailure("Please enter your feedback");
        }
        feedback.add(text);
        return answer(1, "Thank you for your feedback");
    }

    // ---- image upload ----

    private JsonObject profileUpload(Account a, byte[] body, String contentType) {
        Map<String, byte[]> parts = parseMultipart(body, contentType);
        byte[] image = parts.get("image");
        if (image == null || image.length == 0) {
            throw new RuleFailure("No image received");
        }
        String userType = text(parts.get("user_type"));
        Member target;
        if ("p".equals(userType)) {
            target = a.owner;
        } else if ("m".equals(userType)) {
            target = memberOf(a, text(parts.get("p_m_id")));
        } else {
            throw new RuleFailure("Invalid user_type");
        }
        String path = "uploads/" + (nextUpload++) + ".jpg";
        uploads.put(path, image);
        target.image = path;
        if (target.main) {
            a.image = path;
        }
        JsonObject o = answer(1, "Image uploaded successfully");
        o.addProperty("image", path);
        return o;
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }

    /** Minimal multipart/form-data parser: part name -> raw content bytes. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = p.substring("boundary=".length()).replace("\"", "");
                }
            }
        }
        if (boundary == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            throw new RuleFailure("Expected a multipart/form-data request");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int headersStart = start + 2; // skip CRLF after the delimiter
            int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            int contentEnd = next - 2; // the CRLF before the next delimiter
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = dispositionParam(headers, "name");
            if (name != null && contentEnd >= headersEnd + 4) {
                parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, contentEnd));
            }
            pos = next;
        }
        return parts;
    }

    private static String dispositionParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(param + "=")) {
                    return p.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- dosage ----

    /** The status a dose is answered with: a scheduled dose whose day has passed is missed. */
    private static String shownStatus(Dose d) {
        return "1".equals(d.status) && d.date.isBefore(LocalDate.now()) ? "3" : d.status;
    }

    private static JsonArray doseList(Course c, boolean withMember) {
        JsonArray list = new JsonArray();
        for (Dose d : c.doses) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(d.id));
            if (withMember) {
                o.addProperty("p_m_id", String.valueOf(c.member.id));
            }
            o.addProperty("dosage_date", d.date.format(OUT_DATE));
            o.addProperty("dosage_time", d.time.format(OUT_TIME));
            o.addProperty("status", shownStatus(d));
            list.add(o);
        }
        return list;
    }

    private JsonObject patientDosage(Account a, JsonObject in) {
        Member m = memberOf(a, str(in, "p_m_id"));
        int productType = parseId(str(in, "product_type"));
        if (productType < 0) {
            throw new RuleFailure("Invalid product_type");
        }
        String type = str(in, "dosage_type");
        int count, everyDays;
        if ("t".equals(type)) {
            count = 8;
            everyDays = 2;
        } else if ("m".equals(type)) {
            count = 4;
            everyDays = 7;
        } else {
            throw new RuleFailure("Invalid dosage_type");
        }
        LocalDate first = parseDate(required(in, "dosage_date"));
        LocalTime time = parseTime(required(in, "dosage_time"));

        Course c = new Course();
        c.id = nextCourseId++;
        c.member = m;
        c.productType = String.valueOf(productType);
        c.patientType = str(in, "patient_type");
        c.dosageType = type;
        c.time = time;
        for (int i = 0; i < count; i++) {
            Dose d = new Dose();
            d.id = nextDoseId++;
            d.course = c;
            d.date = first.plusDays((long) i * everyDays);
            d.time = time;
            d.status = "1";
            c.doses.add(d);
            doses.put(d.id, d);
        }
        m.courses.add(c);
        courses.put(c.id, c);

        JsonObject o = answer(1, "Dosage schedule created");
        o.addProperty("product_type", productType);
        o.addProperty("patient_type", c.patientType);
        o.addProperty("p_m_id", String.valueOf(m.id));
        o.addProperty("dosage_type", type);
        o.addProperty("dosage_date", first.format(OUT_DATE));
        o.addProperty("dosage_time", time.format(OUT_TIME));
        o.addProperty("id", c.id);
        o.add("dosage_list", doseList(c, false));
        return o;
    }

    private JsonObject getDosageIdWise(Account a, JsonObject in) {
        String id = str(in, "patient_dosage_id");
        Course c;
        if ("last".equalsIgnoreCase(id)) {
            Member m;
            try {
                m = memberOf(a, str(in, "p_m_id"));
            } catch (RuleFailure f) {
                throw new RuleFailure("No dosage schedule found");
            }
            c = m.newest();
            if (c == null) {
                throw new RuleFailure("No dosage schedule found");
            }
        } else {
            c = courseOf(a, id);
        }
        JsonObject o = answer(1, "Dosage schedule found");
        o.addProperty("dosage_time", c.time.format(OUT_TIME));
        o.addProperty("product_type", c.productType);
        o.addProperty("id", String.valueOf(c.id));
        o.add("dosage_list", doseList(c, true));
        return o;
    }

    private JsonObject getDetail(Account a) {
        JsonArray list = new JsonArray();
        for (Member m : a.members) {
            Course c = m.newest();
            JsonObject pd = new JsonObject();
            pd.addProperty("p_m_id", c == null ? "" : String.valueOf(m.id));
            pd.addProperty("product_type", c == null ? "" : c.productType);
            pd.addProperty("id", c == null ? "" : String.valueOf(c.id));
            pd.addProperty("dosage_time", c == null ? "" : c.time.format(OUT_TIME));
            pd.add("dosage_list", c == null ? new JsonArray() : doseList(c, false));
            JsonObject entry = new JsonObject();
            entry.addProperty("name", m.name);
            entry.add("patient_dosage", pd);
            list.add(entry);
        }
        JsonObject o = answer(1, "Dosage details");
        o.add("list", list);
        return o;
    }

    private JsonObject dosageHistory(Account a, JsonObject in) {
        Member m = memberOf(a, str(in, "p_m_id"));
        JsonArray list = new JsonArray();
        for (int i = m.courses.size() - 1; i >= 0; i--) {
            Course c = m.courses.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(c.id));
            o.addProperty("p_m_id", String.valueOf(m.id));
            o.addProperty("name", m.name);
            o.addProperty("product_type", c.productType);
            o.addProperty("start_date", c.doses.get(0).date.format(OUT_DATE));
            o.addProperty("end_date", c.doses.get(c.doses.size() - 1).date.format(OUT_DATE));
            list.add(o);
        }
        JsonObject o = answer(1, list.size() == 0 ? "No dosage history" : "Dosage history");
        o.add("data", list);
        return o;
    }

    private JsonObject updateDosageTime(Account a, JsonObject in) {
        Course c = courseOf(a, str(in, "patient_dosage_id"));
        String memberId = str(in, "member_id");
        if (!memberId.isEmpty() && parseId(memberId) != c.member.id) {
            throw new RuleFailure("No dosage schedule found");
        }
        LocalTime time = parseTime(required(in, "dosage_time"));
        c.time = time;
        for (Dose d : c.doses) {
            if ("1".equals(shownStatus(d))) { // only doses still scheduled move
                d.time = time;
            }
        }
        JsonObject o = answer(1, "Dosage time updated");
        o.addProperty("product_type", c.productType);
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("dosage_time", time.format(OUT_TIME));
        o.add("dosage_list", doseList(c, false));
        return o;
    }

    private JsonObject updateDosageStatus(Account a, JsonObject in) {
        Dose d = doses.get(parseId(str(in, "dosage_list_id")));
        if (d == null || d.course.member.account != a) {
            throw new RuleFailure("Dose not found");
        }
        d.status = required(in, "status");
        return answer(1, "Dosage status updated");
    }
}
