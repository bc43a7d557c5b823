/*
 * Backend stand-in: a small working replacement of the app's backend service, which can't be had
 * here. Plain JDK (com.sun.net.httpserver), one file, state in memory, data from
 * stubs/backend/data.txt (system property backend.data; server.p12 is read from the same folder).
 *
 * Start it alone from the repository root, as root (it binds 127.0.0.1:80 and 127.0.0.1:443):
 *     java stubs/backend/java/backend/Backend.java
 * The tests call Backend.start() in their JVM (once; later calls do nothing) and Backend.stop().
 * The app's JVM reaches it with -Djdk.net.hosts.file=stubs/backend/hosts and trusts its
 * certificate with -Djavax.net.ssl.trustStore=stubs/backend/truststore.p12
 * -Djavax.net.ssl.trustStorePassword=changeit (server.p12 and truststore.p12: password changeit).
 *
 * It serves, on every host name of the app, over http and https (parameters are read after '?'
 * or after '&' straight behind the path, as the app sends them):
 *   /session_keys.php               the four credential keys of a device
 *   /search/<sha512 of barcode>     product lookup (key, remaining searches, setting, status, ...)
 *   /search/main, /search/trending, /search/history   happening now, trending, a device's history
 *   /faq, /stats, /status/set, /status/custom, /submitproductimages (multipart POST)
 *   /ingredient/<id>                the ingredient answer behind the links of produced_by
 *   /image/<barcode>.png            a plain placeholder image in the product's colour
 *   .../height=H&width=W            an ad; /impression counts ad views and clicks; /fullscreenad a page
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final String APP = "https://app-service.example";
    static final List<String> RANK = List.of("HALAL", "MUSHBOOH", "HARAM");
    static final int SEARCHES_PER_KEY = 50;
    static final char[] STORE_PASSWORD = "changeit".toCharArray();

    record Ingredient(String id, String name, String zabiha, String nonZabiha, String mark, String text) {}
    record Product(String id, String barcode, String sha, String name, String category, int colour,
                   List<Ingredient> ingredients) {}
    static final class Credential {
        final String device, kind;
        int remaining = SEARCHES_PER_KEY;
        Credential(String device, String kind) { this.device = device; this.kind = kind; }
    }
    record Lookup(String device, Product product, String location, String source, String status) {}
    record Reply(int code, String type, byte[] body) {}

    static final Map<String, Ingredient> ingredients = new LinkedHashMap<>();
    static final List<Product> products = new ArrayList<>();
    static final List<Map<String, Object>> faq = new ArrayList<>();
    static final List<String> customNames = new ArrayList<>();

    static final Map<String, Credential> credentials = new HashMap<>();
    static final Map<String, String> settings = new HashMap<>();       // device -> setting it saved
    static final Map<String, String> emailDevices = new HashMap<>();   // e-mail -> device
    static final Map<String, Set<String>> customLists = new HashMap<>(); // device -> lower-case names
    static final Map<String, Integer> scans = new HashMap<>();
    static final Map<String, Integer> submitted = new HashMap<>();
    static final List<Lookup> lookups = new ArrayList<>();             // oldest first
    static final Map<String, int[]> impressions = new HashMap<>();     // ad id -> {views, clicks}
    static int submissions = 0, adTurn = 0;
    static final SecureRandom random = new SecureRandom();
    static final Object lock = new Object();

    static HttpServer http;
    static HttpsServer https;

    public static void main(String[] args) {
        start();
    }

    /** Starts both servers once per JVM (a marker property also covers a second class loader). */
    public static synchronized void start() {
        if (http != null || System.getProperty("backend.running") != null) {
            return;
        }
        try {
            Path data = Path.of(System.getProperty("backend.data", "stubs/backend/data.txt"));
            load(data);
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(data.resolveSibling("server.p12"))) {
                store.load(in, STORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, STORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : List.of(http, https)) {
                server.createContext("/", Backend::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            System.setProperty("backend.running", "true");
            System.err.println("backend: listening on 127.0.0.1:80 and :443, data " + data);
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        http = null;
        https = null;
        System.clearProperty("backend.running");
    }

    // ---- data file ----

    static void load(Path file) throws Exception {
        ingredients.clear();
        products.clear();
        faq.clear();
        customNames.clear();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "I" -> ingredients.put(f[1], new Ingredient(f[1], f[2], f[3], f[4], f[5], f[6]));
                case "P" -> {
                    List<Ingredient> list = new ArrayList<>();
                    for (String id : f[5].split(",")) {
                        if (!id.isBlank()) list.add(ingredients.get(id.trim()));
                    }
                    products.add(new Product(String.valueOf(products.size() + 1), f[1], sha512(f[1]), f[2],
                            f[3], Integer.parseInt(f[4], 16), list));
                }
                case "F" -> faq.add(map("question", f[1], "answer", f[2]));
                case "C" -> customNames.add(f[1]);
                default -> throw new IllegalArgumentException("bad line in " + file + ": " + line);
            }
        }
    }

    static String sha512(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---- request handling ----

    static void handle(HttpExchange ex) {
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (ex.getRequestURI().getRawQuery() != null) raw += "&" + ex.getRequestURI().getRawQuery();
            System.err.println("backend: " + ex.getRequestMethod() + " "
                    + (raw.length() > 140 ? raw.substring(0, 140) + "..." : raw));
            byte[] body = ex.getRequestBody().readAllBytes();

            // The path ends at the first '&'; a last path segment holding '=' is a parameter too.
            String[] parts = raw.split("&");
            String path = parts[0];
            Map<String, String> q = new HashMap<>();
            int slash = path.lastIndexOf('/');
            if (path.indexOf('=', slash) > 0) {
                param(q, path.substring(slash + 1));
                path = path.substring(0, slash);
            }
            for (int i = 1; i < parts.length; i++) param(q, parts[i]);

            Reply reply;
            try {
                synchronized (lock) {
                    reply = route(path, q, ex.getRequestHeaders().getFirst("Content-Type"), body);
                }
            } catch (Exception e) {
                System.err.println("backend: failed: " + e);
                reply = json(500, map("success", "0", "error_msg", e.toString()));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.code(), reply.body().length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body());
            }
        } catch (IOException e) {
            System.err.println("backend: " + e);
        } finally {
            ex.close();
        }
    }

    static void param(Map<String, String> q, String pair) {
        int eq = pair.indexOf('=');
        String name = eq < 0 ? pair : pair.substring(0, eq);
        q.put(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static Reply route(String path, Map<String, String> q, String contentType, byte[] body) throws Exception {
        switch (path) {
            case "/session_keys.php": return json(200, sessionKeys(q));
            case "/search/main": return json(200, happeningNow(q));
            case "/search/trending": return json(200, trending(q));
            case "/search/history": return json(200, history(q));
            case "/faq": return json(200, faq);
            case "/stats": return json(200, stats(q));
            case "/status/set": return json(200, setStatus(q));
            case "/status/custom": return json(200, custom(q));
            case "/submitproductimages": return json(200, submit(contentType, body));
            case "/impression": return json(200, impression(q));
            case "/fullscreenad": return fullScreenAd(q);
            default:
        }
        if (path.startsWith("/search/")) return json(200, lookup(path.substring(8), q));
        if (path.startsWith("/ingredient/")) return ingredient(path.substring(12), q);
        if (path.startsWith("/image/") && path.endsWith(".png")) return image(path.substring(7, path.length() - 4));
        if (q.containsKey("height") && q.containsKey("width")) return json(200, ad());
        return json(404, map("success", "0", "error_msg", "Nothing at " + path));
    }

    // ---- credentials and lookup ----

    static Map<String, Object> sessionKeys(Map<String, String> q) {
        String device = q.getOrDefault("device_id", "");
        Map<String, Object> m = new LinkedHashMap<>();
        for (String kind : List.of("search_key", "happening_now_key", "history_key", "alternative_key")) {
            String key = String.format("%032x", new java.math.BigInteger(128, random));
            credentials.put(key, new Credential(device, kind));
            m.put(kind, key);
        }
        return m;
    }

    static Map<String, Object> lookup(String code, Map<String, String> q) {
        String device = q.getOrDefault("device_id", "");
        Credential c = credentials.get(q.getOrDefault("key", ""));
        if (c == null || !c.kind.equals("search_key") || !c.device.equals(device)) {
            return map("success", "2", "error_msg", "Your search key is not valid. Please try again.",
                    "remaining", "0");
        }
        if (c.remaining <= 0) {
            return map("success", "2", "error_msg", "You have used all searches of this key. Please try again.",
                    "remaining", "0");
        }
        c.remaining--;
        scans.merge(device, 1, Integer::sum);
        Product p = null;
        for (Product each : products) {
            if (each.sha().equalsIgnoreCase(code) || each.barcode().equals(code)) p = each;
        }
        if (p == null) {
            return map("success", "0", "error_msg", "No product with this barcode exists in our system yet.",
                    "remaining", String.valueOf(c.remaining));
        }
        String setting = q.get("setting");
        int mode = mode(setting);
        Set<String> custom = customList(device);
        String status = status(p, mode, custom);
        lookups.add(new Lookup(device, p, location(q.get("city"), q.get("state")),
                q.getOrDefault("source", "2"), status));

        List<Object> explanation = new ArrayList<>();
        for (Ingredient i : p.ingredients()) {
            String s = status(i, mode, custom);
            if (!s.equals("HALAL")) {
                explanation.add(map("id", i.id(), "name", i.name(), "halal_status", s,
                        "explanation", i.text() + (i.mark().isEmpty() ? "" : " " + i.mark())));
            }
        }
        List<Object> alternative = new ArrayList<>();
        for (Product o : products) {
            if (o != p && o.category().equals(p.category()) && status(o, mode, custom).equals("HALAL")) {
                alternative.add(map("id", o.id(), "barcode", o.barcode(), "product_name", o.name(),
                        "image_url", imageUrl(o), "halal_status", "HALAL"));
            }
        }
        Map<String, Object> m = map("success", "1", "remaining", String.valueOf(c.remaining),
                "Setting", settings.containsKey(device) ? "1" : "0");
        m.putAll(map("id", p.id(), "barcode", p.barcode(), "product_name", p.name(), "image_url", imageUrl(p),
                "halal_status", status, "produced_by", ingredientHtml(p, setting, device),
                "explanation", explanation, "alternative", alternative));
        return m;
    }

    /**
     * The ingredient list as HTML; each ingredient links to its answer under this setting. The
     * links are plain http: the app fetches them with DefaultHttpClient, whose https socket factory
     * the Robolectric host does not have in a form that matches httpclient 4.3.
     */
    static String ingredientHtml(Product p, String setting, String device) {
        if (p.ingredients().isEmpty()) {
            return "<html><body><p>We have no ingredient information for this product yet.</p></body></html>";
        }
        StringBuilder sb = new StringBuilder("<html><body><p><b>Ingredients:</b> ");
        for (Ingredient i : p.ingredients()) {
            if (sb.charAt(sb.length() - 1) != ' ') sb.append(", ");
            sb.append("<a href=\"").append(APP.replace("https:", "http:")).append("/ingredient/").append(i.id())
                    .append("&setting=").append(setting == null ? "" : setting)
                    .append("&device_id=").append(device).append("\">").append(i.name()).append("</a>");
        }
        return sb.append("</p></body></html>").toString();
    }

    static Reply ingredient(String id, Map<String, String> q) {
        Ingredient i = ingredients.get(id);
        if (i == null) return json(404, map("success", "0", "error_msg", "No ingredient " + id));
        String status = status(i, mode(q.get("setting")), customList(q.getOrDefault("device_id", "")));
        return json(200, map("id", i.id(), "name", i.name(),
                "description", i.text() + (i.mark().isEmpty() ? "" : " " + i.mark()), "halal_status", status));
    }

    // ---- status under a setting ----

    /** Setting values as OptionsActivity stores them: "zabiha" 0, "nonzabiha" 1, "custom" 2; else zabiha. */
    static int mode(String setting) {
        String s = setting == null ? "" : setting.toLowerCase().replaceAll("[^a-z0-9]", "");
        if (s.startsWith("non") || s.equals("1")) return 1;
        if (s.startsWith("custom") || s.equals("2")) return 2;
        return 0;
    }

    static Set<String> customList(String device) {
        return customLists.getOrDefault(emailDevices.getOrDefault(device, device), Set.of());
    }

    /** Custom: an ingredient on the device's list is HARAM, any other keeps its non-zabiha status. */
    static String status(Ingredient i, int mode, Set<String> custom) {
        if (mode == 2 && custom.contains(i.name().toLowerCase())) return "HARAM";
        return mode == 0 ? i.zabiha() : i.nonZabiha();
    }

    static String status(Product p, int mode, Set<String> custom) {
        if (p.ingredients().isEmpty()) return "UNKNOWN";
        String worst = "HALAL";
        for (Ingredient i : p.ingredients()) {
            String s = status(i, mode, custom);
            if (RANK.indexOf(s) > RANK.indexOf(worst)) worst = s;
        }
        return worst;
    }

    static String location(String city, String state) {
        List<String> parts = new ArrayList<>();
        for (String s : new String[]{city, state}) {
            if (s != null && !s.isBlank() && !s.equals("null")) parts.add(s.trim());
        }
        return String.join(", ", parts);
    }

    static String imageUrl(Product p) {
        return APP + "/image/" + p.barcode() + ".png";
    }

    // ---- lists ----

    /** The latest lookups of all devices, newest first: [barcode, name, image, status, location, source]. */
    static List<Object> happeningNow(Map<String, String> q) {
        int mode = mode(q.get("status"));
        Set<String> custom = customList(q.getOrDefault("device_id", ""));
        List<Object> rows = new ArrayList<>();
        for (int i = lookups.size() - 1; i >= 0 && rows.size() < 20; i--) {
            Lookup l = lookups.get(i);
            rows.add(List.of(l.product().barcode(), l.product().name(), imageUrl(l.product()),
                    status(l.product(), mode, custom), l.location(), l.source()));
        }
        return rows;
    }

    /** Products (of the category, when given) by lookups, most first: [barcode, name, image, status]. */
    static List<Object> trending(Map<String, String> q) {
        int mode = mode(q.get("status"));
        Set<String> custom = customList(q.getOrDefault("device_id", ""));
        String category = q.getOrDefault("category", "").trim();
        Map<Product, Integer> counts = new HashMap<>();
        for (Lookup l : lookups) counts.merge(l.product(), 1, Integer::sum);
        List<Product> list = new ArrayList<>();
        for (Product p : products) {
            if (category.isEmpty() || p.category().equalsIgnoreCase(category)) list.add(p);
        }
        list.sort(Comparator.comparing((Product p) -> counts.getOrDefault(p, 0)).reversed());
        List<Object> rows = new ArrayList<>();
        for (Product p : list) rows.add(List.of(p.barcode(), p.name(), imageUrl(p), status(p, mode, custom)));
        return rows;
    }

    /** The lookups of the device the history key was issued to, newest first: [barcode, name, image, status]. */
    static List<Object> history(Map<String, String> q) {
        Credential c = credentials.get(q.getOrDefault("key", ""));
        List<Object> rows = new ArrayList<>();
        if (c == null || !c.kind.equals("history_key")) return rows;
        int mode = mode(q.get("status"));
        Set<String> custom = customList(c.device);
        for (int i = lookups.size() - 1; i >= 0; i--) {
            Lookup l = lookups.get(i);
            if (l.device().equals(c.device)) {
                rows.add(List.of(l.product().barcode(), l.product().name(), imageUrl(l.product()),
                        status(l.product(), mode, custom)));
            }
        }
        return rows;
    }

    static Map<String, Object> stats(Map<String, String> q) {
        String device = q.getOrDefault("device_id", "");
        int halal = 0, haram = 0;
        for (Lookup l : lookups) {
            if (!l.device().equals(device)) continue;
            if (l.status().equals("HALAL")) halal++;
            if (l.status().equals("HARAM")) haram++;
        }
        return map("halal", String.valueOf(halal), "haram", String.valueOf(haram),
                "scans", String.valueOf(scans.getOrDefault(device, 0)),
                "submitted", String.valueOf(submitted.getOrDefault(device, 0)));
    }

    // ---- settings ----

    static Map<String, Object> setStatus(Map<String, String> q) {
        String device = q.getOrDefault("device_id", "");
        String status = q.getOrDefault("status", "");
        if (device.isEmpty() || status.isEmpty()) {
            return map("success", "0", "error_msg", "device_id and status are needed");
        }
        settings.put(device, status);
        String email = q.getOrDefault("email_id", "");
        if (!email.isEmpty()) emailDevices.put(email, device);
        return map("success", "1", "device_id", device, "status", status);
    }

    static Map<String, Object> custom(Map<String, String> q) {
        String func = q.getOrDefault("func", "");
        if (func.equals("get")) return map("success", "1", "fields", String.join(",", customNames));
        if (!func.equals("set")) return map("success", "0", "error_msg", "func is get or set");
        String device = q.getOrDefault("device_id", "");
        if (device.isEmpty()) return map("success", "0", "error_msg", "device_id is needed");
        Set<String> names = new HashSet<>();
        List<String> shown = new ArrayList<>();
        for (String name : q.getOrDefault("fields", "").split(",")) {
            if (!name.isBlank() && names.add(name.trim().toLowerCase())) shown.add(name.trim());
        }
        customLists.put(device, names);
        return map("success", "1", "fields", String.join(",", shown));
    }

    // ---- product submission (multipart POST) ----

    static Map<String, Object> submit(String contentType, byte[] body) {
        Map<String, String> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (b.find()) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
            for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher n = name.matcher(head < 0 ? "" : part.substring(0, head));
                if (!n.find()) continue;
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                parts.put(n.group(1), content);
            }
        }
        for (String field : List.of("barcode", "product_name", "device_id", "product_image", "ingredient_image")) {
            if (parts.getOrDefault(field, "").isBlank()) {
                return map("success", "0", "error_msg", "The " + field.replace('_', ' ') + " is missing.");
            }
        }
        String device = new String(parts.get("device_id").getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8).trim();
        submitted.merge(device, 1, Integer::sum);
        submissions++;
        return map("success", "1", "id", String.valueOf(submissions));
    }

    // ---- ads and images ----

    /** The next ad in turn: products halal under every setting. */
    static Product nextAd() {
        List<Product> ads = new ArrayList<>();
        for (Product p : products) {
            if (status(p, 0, Set.of()).equals("HALAL")) ads.add(p);
        }
        return ads.get(adTurn++ % ads.size());
    }

    static Map<String, Object> ad() {
        Product p = nextAd();
        return map("id", p.barcode(), "link", "http://www.app-service.example/fullscreenad&id=" + p.barcode(),
                "ad", "http://ads.example/image/" + p.barcode() + ".png");
    }

    static Map<String, Object> impression(Map<String, String> q) {
        String id = q.getOrDefault("id", "");
        String kind = q.getOrDefault("impression", "");
        if (id.isEmpty() || !(kind.equals("view") || kind.equals("click"))) {
            return map("success", "0", "error_msg", "id and impression (view or click) are needed");
        }
        int[] counts = impressions.computeIfAbsent(id, k -> new int[2]);
        counts[kind.equals("view") ? 0 : 1]++;
        return map("success", "1", "id", id, "views", String.valueOf(counts[0]), "clicks", String.valueOf(counts[1]));
    }

    static Reply fullScreenAd(Map<String, String> q) {
        Product p = null;
        for (Product each : products) {
            if (each.barcode().equals(q.get("id"))) p = each;
        }
        if (p == null) p = nextAd();
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h2>" + p.name() + "</h2><img src=\"" + imageUrl(p) + "\" width=\"240\" height=\"240\">"
                + "<p>Zabiha halal. Look for it in the " + p.category() + " aisle.</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A solid square in the product's colour (grey for any other name). */
    static Reply image(String name) throws IOException {
        int colour = 0x808080;
        for (Product p : products) {
            if (p.barcode().equals(name)) colour = p.colour();
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) img.setRGB(x, y, colour);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- JSON ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Reply json(int code, Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return new Reply(code, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void write(StringBuilder sb, Object v) {
        if (v instanceof Map<?, ?> m) {
            sb.append('{');
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection<?> c) {
            sb.append('[');
            for (Object o : c) {
                if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                write(sb, o);
            }
            sb.append(']');
        } else if (v == null) {
            sb.append("null");
        } else {
            sb.append('"');
            for (char ch : v.toString().toCharArray()) {
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        }
    }
}
