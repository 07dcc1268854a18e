/*
 * Part of the WMS back-end stand-in (not the real server): normal move, api/inventory/*. Stock moves between the
 * shared "stock" rows of a location and of the user's fork (locid <user>FORK); the user is the X-User-id header.
 * While a user's fork holds stock, "openProcesses" keeps the user's NORMAL_MOVE process with the fork's rows (LoginArea
 * answers the auto-resume and the DC fork call from it).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InventoryArea implements BackendStandIn.Area {
    static final String NORMAL_MOVE = "NORMAL_MOVE";
    private static final String FORK = "FORK";
    private final BackendStandIn server;

    InventoryArea(BackendStandIn server) {
        this.server = server;
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        Map<String, String> q = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : call.query.entrySet()) {
            q.put(e.getKey(), value(e.getValue()));
        }
        String user = call.header("X-User-id");
        switch (call.path) {
            case "api/inventory/validate-location":
                return server.ok(location(q.get("warehouseId"), q.get("locationId")) != null);
            case "api/inventory/validate-inventory":
                return validate(q, q.get("pickLocation"));
            case "api/inventory/validate-onhand-item":
                return validate(q, user + FORK);
            case "api/inventory/normal-pickup":
                return pickup(call.json(), user);
            case "api/inventory/normal-drop-off":
                return dropOff(call.json(), user, false);
            case "api/inventory/normal-drop-all":
                return dropOff(call.json(), user, true);
            default:
                return null;
        }
    }

    /** The items the scan names that the location holds (lot and date code narrowing), with the date codes to choose. */
    private BackendStandIn.Reply validate(Map<String, String> q, String locid) {
        String whid = q.get("warehouseId");
        String ownid = q.get("ownerId");
        String scan = get(q, "itemId");
        String lot = get(q, "lotNumber");
        String dc = get(q, "dateCode");
        boolean isItemId = "true".equals(q.get("isItemId"));
        List<Map<String, Object>> items = new ArrayList<>();
        List<String> dateCodes = new ArrayList<>();
        boolean dateCodeControl = false;
        for (JsonElement e : server.data.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            boolean named = item.get("itmid").getAsString().equals(scan)
                    || !isItemId && item.getAsJsonArray("barcodes").contains(new JsonPrimitive(scan));
            List<JsonObject> rows = rows(whid, ownid, locid, item.get("itmid").getAsString(), lot, dc);
            if (named && !rows.isEmpty()) {
                Map<String, Object> validated = new LinkedHashMap<>();
                validated.put("itemId", item.get("itmid").getAsString());
                validated.put("description", item.get("desc").getAsString());
                validated.put("def_uom", item.get("uom").getAsString());
                JsonElement itemClass = server.data.getAsJsonObject("itemClasses").get(item.get("itmid").getAsString());
                validated.put("itemClass", itemClass == null ? "" : itemClass.getAsString());
                validated.put("lotNumberControl", item.get("lotControl").getAsBoolean());
                validated.put("dateCodeControl", item.get("dateCodeControl").getAsBoolean());
                validated.put("serialNumberControl", item.get("serialControl").getAsBoolean());
                items.add(validated);
                dateCodeControl |= item.get("dateCodeControl").getAsBoolean();
                for (JsonObject row : rows) {
                    String rowDc = row.get("dc").getAsString();
                    if (!rowDc.isEmpty() && !dateCodes.contains(rowDc)) {
                        dateCodes.add(rowDc);
                    }
                }
            }
        }
        if (items.isEmpty()) {
            return server.error(400, "message.hht.alert.inventory.itemnotfound",
                    "No stock of " + scan + (lot.isEmpty() ? "" : " lot " + lot) + (dc.isEmpty() ? "" : " date code " + dc)
                            + " at " + locid);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ownerId", ownid);
        reply.put("validateItems", items);
        reply.put("clickToConfirm", items.size() == 1 && dateCodeControl && !dateCodes.isEmpty());
        reply.put("dateCodeList", dateCodes);
        return server.ok(reply);
    }

    /** Moves the quantity from the pick location onto the user's fork and opens the user's normal move. */
    private BackendStandIn.Reply pickup(JsonObject body, String user) {
        String whid = string(body, "warehouseId");
        String ownid = string(body, "ownerId");
        BackendStandIn.Reply refused = move(body, string(body, "pickLocationId"), user + FORK);
        if (refused != null) {
            return refused;
        }
        openProcess(user, whid, ownid);
        return server.ok(BackendStandIn.success());
    }

    /** Moves one item (or, for drop all, everything) from the user's fork to the drop location; an empty fork ends the move. */
    private BackendStandIn.Reply dropOff(JsonObject body, String user, boolean all) {
        String whid = string(body, "warehouseId");
        String ownid = string(body, "ownerId");
        String fork = user + FORK;
        String drop = string(body, "dropLocationId");
        if (location(whid, drop) == null) {
            return server.error(400, "message.hht.alert.inbound.invalidlocation", "No location " + drop + " in " + whid);
        }
        if (all) {
            List<JsonObject> onFork = rows(whid, ownid, fork, "", "", "");
            if (onFork.isEmpty()) {
                return server.error(400, "message.hht.alert.inventory.nothingonfork", "Nothing on " + fork);
            }
            for (JsonObject row : onFork) {
                add(whid, ownid, drop, row.get("itmid").getAsString(), row.get("lot").getAsString(), row.get("dc").getAsString(),
                        row.get("qty").getAsBigDecimal());
                server.data.getAsJsonArray("stock").remove(row);
            }
        } else {
            BackendStandIn.Reply refused = move(body, fork, drop);
            if (refused != null) {
                return refused;
            }
        }
        boolean open = openProcess(user, whid, ownid);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("allInventoryDropped", !open);
        return server.ok(reply);
    }

    /** Takes the posted quantity of the item from the rows of one location and puts it on another; null when done. */
    private BackendStandIn.Reply move(JsonObject body, String from, String to) {
        String whid = string(body, "warehouseId");
        String ownid = string(body, "ownerId");
        String itmid = string(body, "itemId");
        BigDecimal qty = body.has("quantity") ? body.get("quantity").getAsBigDecimal() : BigDecimal.ZERO;
        List<JsonObject> rows = rows(whid, ownid, from, itmid, string(body, "lotNumber"), string(body, "dateCode"));
        BigDecimal held = BigDecimal.ZERO;
        for (JsonObject row : rows) {
            held = held.add(row.get("qty").getAsBigDecimal());
        }
        if (qty.signum() <= 0 || rows.isEmpty()) {
            return server.error(400, "message.hht.alert.inventory.itemnotfound", "No stock of " + itmid + " at " + from);
        }
        if (held.compareTo(qty) < 0) {
            return server.error(400, "message.hht.alert.inventory.qtyexceed",
                    "Only " + held.toPlainString() + " of " + itmid + " at " + from);
        }
        BigDecimal left = qty;
        for (JsonObject row : rows) {
            BigDecimal take = left.min(row.get("qty").getAsBigDecimal());
            add(whid, ownid, to, itmid, row.get("lot").getAsString(), row.get("dc").getAsString(), take);
            BigDecimal rest = row.get("qty").getAsBigDecimal().subtract(take);
            if (rest.signum() == 0) {
                server.data.getAsJsonArray("stock").remove(row);
            } else {
                row.add("qty", number(rest));
            }
            left = left.subtract(take);
            if (left.signum() == 0) {
                break;
            }
        }
        return null;
    }

    /** Adds the quantity to the matching row of a location, or to a new row. */
    private void add(String whid, String ownid, String locid, String itmid, String lot, String dc, BigDecimal qty) {
        for (JsonObject row : rows(whid, ownid, locid, itmid, "", "")) {
            if (row.get("lot").getAsString().equals(lot) && row.get("dc").getAsString().equals(dc)) {
                row.add("qty", number(row.get("qty").getAsBigDecimal().add(qty)));
                return;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("whid", whid);
        row.addProperty("ownid", ownid);
        row.addProperty("locid", locid);
        row.addProperty("itmid", itmid);
        row.addProperty("lot", lot);
        row.addProperty("dc", dc);
        row.add("qty", number(qty));
        server.data.getAsJsonArray("stock").add(row);
    }

    /** The stock rows with quantity at a location; a null warehouse/owner and an empty item, lot or date code match any. */
    private List<JsonObject> rows(String whid, String ownid, String locid, String itmid, String lot, String dc) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("stock")) {
            JsonObject row = e.getAsJsonObject();
            if ((whid == null || row.get("whid").getAsString().equals(whid))
                    && (ownid == null || row.get("ownid").getAsString().equals(ownid))
                    && row.get("locid").getAsString().equals(locid)
                    && (itmid.isEmpty() || row.get("itmid").getAsString().equals(itmid))
                    && (lot.isEmpty() || row.get("lot").getAsString().equals(lot))
                    && (dc.isEmpty() || row.get("dc").getAsString().equals(dc))
                    && row.get("qty").getAsBigDecimal().signum() > 0) {
                found.add(row);
            }
        }
        return found;
    }

    private JsonObject item(String itmid) {
        for (JsonElement e : server.data.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("itmid").getAsString().equals(itmid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject location(String whid, String locid) {
        for (JsonElement e : server.data.getAsJsonArray("locations")) {
            JsonObject location = e.getAsJsonObject();
            if (location.get("locid").getAsString().equals(locid) && location.get("whid").getAsString().equals(whid)) {
                return location;
            }
        }
        return null;
    }

    /**
     * The user's NORMAL_MOVE process in "openProcesses" (read by the auto-resume and the DC fork call), with the fork's
     * rows as its forkList while the fork holds anything; an empty fork closes it. True while it stays open.
     */
    private boolean openProcess(String user, String whid, String ownid) {
        if (!server.data.has("openProcesses")) {
            server.data.add("openProcesses", new JsonObject());
        }
        JsonObject processes = server.data.getAsJsonObject("openProcesses");
        JsonArray forkList = new JsonArray();
        for (JsonObject row : rows(null, null, user + FORK, "", "", "")) {
            JsonObject line = new JsonObject();
            line.addProperty("itmid", row.get("itmid").getAsString());
            line.addProperty("invqty", row.get("qty").getAsString());
            line.addProperty("lotno", row.get("lot").getAsString());
            line.addProperty("dtcd", row.get("dc").getAsString());
            JsonObject item = item(row.get("itmid").getAsString());
            line.addProperty("dcpn", item == null ? "" : item.get("desc").getAsString());
            line.addProperty("uom", item == null ? "" : item.get("uom").getAsString());
            forkList.add(line);
        }
        if (forkList.size() == 0) {
            if (processes.has(user) && processes.getAsJsonObject(user).get("procd").getAsString().equals(NORMAL_MOVE)) {
                processes.remove(user);
            }
            return false;
        }
        JsonObject process = new JsonObject();
        process.addProperty("procd", NORMAL_MOVE);
        process.addProperty("whid", whid);
        process.addProperty("ownid", ownid);
        process.addProperty("actbt", "");
        process.add("forkList", forkList);
        processes.add(user, process);
        return true;
    }

    private static JsonPrimitive number(BigDecimal qty) {
        return new JsonPrimitive(qty.stripTrailingZeros().scale() <= 0
                ? (Number) qty.longValue() : (Number) qty.doubleValue());
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static String get(Map<String, String> query, String key) {
        return query.containsKey(key) ? query.get(key) : "";
    }

    /** A query value as sent (URL-decoded), "" when absent. */
    private static String value(String query) {
        try {
            return query == null ? "" : URLDecoder.decode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
