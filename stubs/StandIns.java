/*
 * Stand-ins, for runs on this machine, for the hosts that this library reaches and that can't be
 * had here. They are plain replacements written from what CloverService sends, not copies of the
 * real services:
 *  - the Clover device's REST API (https://127.0.0.1:12346/connect/v1/...): takes payments, voids
 *    and refunds the payments it took, shows the welcome screen, prints the text it is asked to
 *    display, answers ping; it answers 401 to a bearer token that its sign-in part did not issue;
 *  - the pairing-code relay (https://auth-relay.example/findLastOne/<merchant>&<client id>) and the
 *    sandbox OAuth (https://sandbox.dev.clover.com/oauth/token), both on https://127.0.0.1:443: the
 *    relay issues a pairing code, the OAuth exchanges a code it issued for an access token;
 *  - Sentry (https://...@sentry.vendor.example/2), also on https://127.0.0.1:443: a small receiver
 *    that takes the events that the io.sentry client stores for project 2 and prints each event's
 *    exception, tags and extras.
 * HTTPS uses stubs/keystore.p12; the client JVM maps the names with stubs/hosts (see README).
 *
 * Start from the project's root, as root (port 443):  java stubs/StandIns.java
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIns {

    private static final SecureRandom random = new SecureRandom();
    private static final Set<String> codes = ConcurrentHashMap.newKeySet();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final Set<String> payments = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/keystore.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer device = HttpsServer.create(new InetSocketAddress("127.0.0.1", 12346), 0);
        device.setHttpsConfigurator(new HttpsConfigurator(ssl));
        device.createContext("/connect/v1/", StandIns::device);
        device.start();

        HttpsServer auth = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        auth.setHttpsConfigurator(new HttpsConfigurator(ssl));
        auth.createContext("/findLastOne/", StandIns::relay);
        auth.createContext("/oauth/token", StandIns::oauth);
        auth.createContext("/api/2/store/", StandIns::sentry);
        auth.start();

        System.out.println("stand-ins: device on https://127.0.0.1:12346, relay, OAuth and Sentry on https://127.0.0.1:443");
    }

    private static String newId(String prefix) {
        return prefix + Long.toString(random.nextLong() & Long.MAX_VALUE, 36).toUpperCase();
    }

    /**
     * The JSON text of the first "name" key's value in compact JSON (an object or array with its
     * brackets, a string with its quotes), or null when there is no such key.
     */
    private static String value(String json, String name) {
        int start = json.indexOf("\"" + name + "\":");
        if (start < 0) {
            return null;
        }
        start += name.length() + 3;
        int depth = 0;
        boolean quoted = false;
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"' && json.charAt(i - 1) != '\\') {
                quoted = !quoted;
            } else if (!quoted && (c == '{' || c == '[')) {
                depth++;
            } else if (!quoted && (c == '}' || c == ']' || c == ',') && depth == 0) {
                return json.substring(start, i);
            } else if (!quoted && (c == '}' || c == ']') && --depth == 0) {
                return json.substring(start, i + 1);
            }
        }
        return json.substring(start);
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void device(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/connect/v1/".length());
        String body = read(exchange.getRequestBody());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            System.out.println("device: 401 for " + path);
            answer(exchange, 401, "{\"message\": \"unauthorized\"}");
            return;
        }
        String[] parts = path.split("/");
        if (path.equals("payments")) {
            String id = newId("PAY");
            payments.add(id);
            String amount = value(body, "amount");
            String external = value(body, "externalPaymentId");
            System.out.println("device: payment " + id + " of " + amount + " cents, external id " + external);
            // The tender label is always "Credit Card" here, whereas a real Clover device reports
            // the tender actually used, such as a debit card.
            answer(exchange, 200, "{\"payment\": {\"id\": \"" + id + "\", \"amount\": " + amount
                    + ", \"externalPaymentId\": " + external + ", \"tender\": {\"label\": \"Credit Card\"}}}");
        } else if (parts.length == 3 && parts[0].equals("payments") && (parts[2].equals("void") || parts[2].equals("refunds"))) {
            boolean known = payments.remove(parts[1]);
            System.out.println("device: " + parts[2] + " of " + parts[1] + (known ? "" : ": unknown payment"));
            if (!known) {
                answer(exchange, 404, "{\"message\": \"payment not found\"}");
            } else if (parts[2].equals("void")) {
                answer(exchange, 200, "{\"payment\": {\"id\": \"" + parts[1] + "\", \"result\": \"VOIDED\"}}");
            } else {
                answer(exchange, 200, "{\"refund\": {\"id\": \"" + newId("REF") + "\", \"payment\": {\"id\": \"" + parts[1] + "\"}}}");
            }
        } else if (path.equals("device/welcome")) {
            System.out.println("device: welcome screen");
            answer(exchange, 200, "{}");
        } else if (path.equals("device/display")) {
            System.out.println("device: display " + value(body, "text"));
            answer(exchange, 200, "{}");
        } else if (path.equals("device/ping")) {
            answer(exchange, 200, "{\"connected\": true}");
        } else {
            answer(exchange, 404, "{\"message\": \"not found\"}");
        }
    }

    private static void relay(HttpExchange exchange) throws IOException {
        String code = newId("CODE");
        codes.add(code);
        System.out.println("relay: pairing code " + code + " for " + exchange.getRequestURI().getPath().substring("/findLastOne/".length()));
        answer(exchange, 200, "{\"code\": \"" + code + "\"}");
    }

    private static void oauth(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        // Only the code is checked; client_id and client_secret are ignored. A real OAuth token
        // endpoint rejects a wrong client id or secret.
        String code = query == null ? null : query.replaceFirst("^(.*&)?code=([^&]*).*$", "$2");
        if (code == null || !codes.remove(code)) {
            System.out.println("oauth: refused code " + code);
            answer(exchange, 400, "{\"message\": \"invalid code\"}");
            return;
        }
        String token = newId("TOKEN");
        tokens.add(token);
        System.out.println("oauth: access token issued for code " + code);
        answer(exchange, 200, "{\"access_token\": \"" + token + "\"}");
    }

    /**
     * No X-Sentry-Auth header or DSN key is checked, so any event is accepted, whereas Sentry
     * refuses events without a valid key.
     */
    private static void sentry(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String event = read(in);
        String exception = value(event, "sentry.interfaces.Exception");
        System.out.println("sentry: event " + value(event, "event_id") + " from " + value(event, "server_name")
                + ", release " + value(event, "release"));
        if (exception != null) {
            System.out.println("  exception: " + value(exception, "type") + " " + value(exception, "value"));
        }
        System.out.println("  tags: " + value(event, "tags"));
        System.out.println("  extra: " + value(event, "extra"));
        answer(exchange, 200, "{\"id\": " + value(event, "event_id") + "}");
    }
}
