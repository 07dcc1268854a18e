/*
 * Stand-in for the WMS back end (not the real server): a plain HTTP server on 127.0.0.1 that answers the
 * client's calls under /REST-hht/ from a small in-memory warehouse seeded from stubs/backend/warehouse.json.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendStandIn {
    public static final String BASE = "/REST-hht/";

    private final HttpServer server;
    private final Gson gson = new Gson();
    /** The warehouse state: read from the data file, changed by the posts it is sent. */
    public final JsonObject data;
    /** The calls of each area of the client, one class an area; the first that knows a call answers it. */
    private final List<Area> areas = new ArrayList<>();
    /** The label printer the printer list points at. */
    public final PrinterStandIn printer;
    /** Every call received, as "METHOD path?query body", for a test to read what the client sent. */
    public final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** One area's calls. */
    interface Area {
        /** The reply to a call of this area, or null when the call is not this area's. */
        Reply answer(Call call);
    }

    /** One call as the client sent it. */
    static final class Call {
        final String method;
        /** The path under the base, e.g. "api/version" or a DC link such as "fork". */
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final HttpExchange exchange;
        final String body;
        /** The body's bytes, for a binary upload. */
        byte[] raw = new byte[0];
        /** The server whose users the call's user ids name (see user(String)). */
        final BackendStandIn users;

        Call(BackendStandIn users, String method, String path, String query, HttpExchange exchange, String body) {
            this.users = users;
            this.method = method;
            this.path = path;
            this.exchange = exchange;
            this.body = body;
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    this.query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : users.user(pair.substring(eq + 1)));
                }
            }
        }

        String header(String name) {
            String value = exchange == null ? null : exchange.getRequestHeaders().getFirst(name);
            return name.equals("X-User-id") ? users.user(value) : value;
        }

        /** The JSON body, its user ids and forks as the data spells them (the sign-in's credentials as typed). */
        JsonObject json() {
            JsonObject json = body.isEmpty() ? new JsonObject() : new Gson().fromJson(body, JsonObject.class);
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (!path.equals("api/sign-in") && e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                    e.setValue(new JsonPrimitive(users.user(e.getValue().getAsString())));
                }
            }
            return json;
        }
    }

    public BackendStandIn(int port, String dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        areas.add(new CoreArea(this));
        printer = new PrinterStandIn(Integer.getInteger("standin.printerPort", 0), System.getProperty("standin.labels", "target/printed-labels")).start();
        areas.add(new PrintingArea(this));
        areas.add(new RegisterArea(this));
        areas.add(new LoginArea(this));
        areas.add(new StockTakeArea(this));
        areas.add(new InventoryArea(this));
        areas.add(new InboundArea(this));
        areas.add(new InboundArea(this, "api/return-receipt/", "return", "RETURN_RECEIPT"));
        areas.add(new WavePickArea(this));
        areas.add(new PickingArea(this));
        areas.add(new PackingArea(this));
        areas.add(new SortToPackArea(this));
        areas.add(new WaybillArea(this));
        areas.add(new M2Area(this));
        server.createContext(BASE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public BackendStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        printer.stop();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The profile url that points the client here. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        byte[] raw = readBytes(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().toString().substring(BASE.length()) + " " + body);
        Reply reply;
        try {
            Call call = new Call(this, exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), exchange, body);
            call.raw = raw;
            reply = answer(call);
        } catch (RuntimeException e) {
            reply = error(500, "message.hht.error.server", String.valueOf(e));
        }
        byte[] bytes = reply.json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers one call from the warehouse state. */
    Reply answer(Call call) {
        for (Area area : areas) {
            Reply reply = area.answer(call);
            if (reply != null) {
                return reply;
            }
        }
        return error(404, "message.hht.error.notfound", "No such call: " + call.method + " " + call.path);
    }

    /**
     * A user id, or a user's fork "<usrid>FORK", as the data spells it; any other value as it is. The client sends the
     * user id as typed at sign-in, and the sign-in finds a user whatever its case, so every area knows the user so too.
     */
    String user(String id) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            String usrid = e.getAsJsonObject().get("usrid").getAsString();
            for (String known : new String[]{usrid, usrid + "FORK"}) {
                if (known.equalsIgnoreCase(id)) {
                    return known;
                }
            }
        }
        return id;
    }

    static Map<String, Object> success() {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", "200");
        status.put("description", "success");
        return status;
    }

    Reply ok(Object reply) {
        return new Reply(200, gson.toJson(reply));
    }

    Reply error(int code, String messageId, String detail) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("messageId", messageId);
        reply.put("detail", detail);
        return new Reply(code, gson.toJson(reply));
    }

    static final class Reply {
        final int code;
        final String json;

        Reply(int code, String json) {
            this.code = code;
            this.json = json;
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in alone: port from -Dstandin.port (default 8080), data file from -Dstandin.data. */
    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = new BackendStandIn(Integer.getInteger("standin.port", 8080),
                System.getProperty("standin.data", "stubs/backend/warehouse.json")).start();
        System.out.println("WMS back-end stand-in at " + standIn.baseUrl());
        System.out.println("Label printer stand-in at 127.0.0.1:" + standIn.printer.port());
    }
}
