/*
 * Part of the WMS back-end stand-in (not the real server): sign-in and sign-out, the captions of a language, the home
 * dashboard, the auto-resume of a user's open process, and the DC calls fork, warehouse and owner. The captions come
 * from stubs/backend/captions.json beside the data file (or -Dstandin.captions), per X-Locale-id, upper-case dotted keys.
 * Data file keys: "users" (usrid, password, userName, forkLocation, signedIn), "orders" (orderId, type
 * inbound/outbound, ownid, whid, status open/closed), "openProcesses" (per usrid: procd, whid,
 * ownid, ctrno, occupiedLocationId, the fork's ids and forkList), and the shared "warehouses" and "owners".
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LoginArea implements BackendStandIn.Area {
    private static final String[] FORK_IDS = {"whid", "ownid", "soid", "wvid", "spid", "wkqid", "actbt", "rcpid", "titem", "tqty", "pqty"};

    private final BackendStandIn server;
    private final JsonObject captions;

    LoginArea(BackendStandIn server) throws IOException {
        this.server = server;
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("standin.captions", "stubs/backend/captions.json")),
                StandardCharsets.UTF_8)) {
            captions = new Gson().fromJson(reader, JsonObject.class);
        }
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        switch (call.path) {
            case "api/sign-in":
                return signIn(call.json());
            case "api/sign-out":
                return signOut(call.header("X-User-id"));
            case "api/captions":
                return captions(call.header("X-Locale-id"));
            case "api/dashboard/orders":
                return dashboard(call.header("X-User-id"));
            case "api/auto-resume/previous-process":
                return previousProcess(call.header("X-User-id"));
            case "fork":
                return fork(call.json());
            case "warehouse":
                return dcList(call.json(), "whList", server.data.getAsJsonArray("warehouses"), "whid", "whnm");
            case "owner":
                return dcList(call.json(), "ownerList", server.data.getAsJsonArray("owners"), "ownid", "ownnm");
            default:
                return null;
        }
    }

    private JsonObject user(String usrid) {
        for (JsonElement element : server.data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("usrid").getAsString().equalsIgnoreCase(usrid == null ? "" : usrid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The signed-in user, or null. */
    private JsonObject session(String usrid) {
        JsonObject user = user(usrid);
        return user != null && user.has("signedIn") && user.get("signedIn").getAsBoolean() ? user : null;
    }

    private BackendStandIn.Reply notSignedIn(String usrid) {
        return server.error(401, "message.hht.alert.common.notsignedin", "User " + usrid + " is not signed in");
    }

    private BackendStandIn.Reply signIn(JsonObject credential) {
        String usrid = credential.has("username") ? credential.get("username").getAsString() : "";
        JsonObject user = user(usrid);
        if (user == null) {
            return server.error(401, "message.hht.alert.common.accountnotfound", "Account " + usrid + " not found");
        }
        if (!credential.has("password") || !user.get("password").getAsString().equals(credential.get("password").getAsString())) {
            return server.error(401, "message.hht.alert.common.invalidpassword", "Invalid password for " + usrid);
        }
        user.addProperty("signedIn", true);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("userName", user.get("userName").getAsString());
        reply.put("forkLocation", user.get("forkLocation").getAsString());
        return server.ok(reply);
    }

    private BackendStandIn.Reply signOut(String usrid) {
        JsonObject user = session(usrid);
        if (user == null) {
            return notSignedIn(usrid);
        }
        user.addProperty("signedIn", false);
        return server.ok(new LinkedHashMap<String, Object>());
    }

    /** The captions of the language (a Windows LCID such as 1033); none asked for gives 1033. */
    private BackendStandIn.Reply captions(String locale) {
        JsonObject captions = this.captions.getAsJsonObject(locale == null ? "1033" : locale);
        if (captions == null) {
            return server.error(404, "message.hht.alert.common.localenotfound", "No captions for locale " + locale);
        }
        return server.ok(captions);
    }

    /**
     * Every owner with every warehouse, owner-major; putaway and pick are the open inbound and outbound orders of the
     * pair (return orders are neither), the totals all of them.
     */
    private BackendStandIn.Reply dashboard(String usrid) {
        if (session(usrid) == null) {
            return notSignedIn(usrid);
        }
        List<String> owners = ids(server.data.getAsJsonArray("owners"), "ownid");
        List<String> warehouses = ids(server.data.getAsJsonArray("warehouses"), "whid");
        List<Map<String, Object>> details = new ArrayList<>();
        for (String ownid : owners) {
            for (String whid : warehouses) {
                int[] counts = new int[4];
                for (JsonElement element : server.data.getAsJsonArray("orders")) {
                    JsonObject order = element.getAsJsonObject();
                    if (order.get("ownid").getAsString().equals(ownid) && order.get("whid").getAsString().equals(whid)
                            && !order.get("type").getAsString().equals("return")) {
                        int kind = order.get("type").getAsString().equals("inbound") ? 0 : 2;
                        counts[kind + 1]++;
                        if (!order.get("status").getAsString().equals("closed")) {
                            counts[kind]++;
                        }
                    }
                }
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("whid", whid);
                detail.put("putaway", counts[0]);
                detail.put("putawayTotal", counts[1]);
                detail.put("pick", counts[2]);
                detail.put("pickTotal", counts[3]);
                details.add(detail);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ownerList", owners);
        reply.put("warehouseList", warehouses);
        reply.put("dashboardDetailList", details);
        return server.ok(reply);
    }

    /** The user's open process as its control record, or {} when nothing is open. */
    private BackendStandIn.Reply previousProcess(String usrid) {
        JsonObject user = session(usrid);
        if (user == null) {
            return notSignedIn(usrid);
        }
        JsonObject open = openProcess(user);
        JsonObject reply = new JsonObject();
        if (open != null) {
            JsonObject control = new JsonObject();
            control.addProperty("procd", open.get("procd").getAsString());
            control.addProperty("whid", open.get("whid").getAsString());
            control.addProperty("ownid", open.get("ownid").getAsString());
            control.add("ctrno", open.get("ctrno"));
            control.addProperty("usrid", user.get("usrid").getAsString());
            reply.add("hhtProControl", control);
            reply.add("occupiedLocationId", open.get("occupiedLocationId"));
        }
        return server.ok(reply);
    }

    private JsonObject openProcess(JsonObject user) {
        return server.data.getAsJsonObject("openProcesses").getAsJsonObject(user.get("usrid").getAsString());
    }

    /** DC fork: what is on the user's fork, with the process it belongs to; an empty forkList when nothing is open. */
    private BackendStandIn.Reply fork(JsonObject request) {
        JsonObject user = session(request.has("usrid") ? request.get("usrid").getAsString() : "");
        if (user == null) {
            return dcError("message.hht.alert.common.notsignedin");
        }
        JsonObject open = openProcess(user);
        JsonObject data = new JsonObject();
        if (open == null) {
            data.add("forkList", new JsonArray());
        } else {
            data.addProperty("processCode", open.get("procd").getAsString());
            for (String id : FORK_IDS) {
                if (open.has(id)) {
                    data.add(id, open.get(id));
                }
            }
            data.add("forkList", open.has("forkList") ? open.get("forkList") : new JsonArray());
        }
        return dcData(data);
    }

    /** DC warehouse or owner: the rows' id and name, as strings, for a signed-in user. */
    private BackendStandIn.Reply dcList(JsonObject request, String listName, JsonArray rows, String idKey, String nameKey) {
        if (session(request.has("usrid") ? request.get("usrid").getAsString() : "") == null) {
            return dcError("message.hht.alert.common.notsignedin");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : rows) {
            JsonObject row = new JsonObject();
            row.addProperty(idKey, element.getAsJsonObject().get(idKey).getAsString());
            row.addProperty(nameKey, element.getAsJsonObject().get(nameKey).getAsString());
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add(listName, list);
        return dcData(data);
    }

    private BackendStandIn.Reply dcData(JsonObject data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
        return server.ok(reply);
    }

    private BackendStandIn.Reply dcError(String base) {
        Map<String, Object> errors = new LinkedHashMap<>();
        errors.put("base", base);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errors", errors);
        return server.ok(reply);
    }

    private static List<String> ids(JsonArray rows, String key) {
        List<String> ids = new ArrayList<>();
        for (JsonElement element : rows) {
            ids.add(element.getAsJsonObject().get(key).getAsString());
        }
        return ids;
    }
}
