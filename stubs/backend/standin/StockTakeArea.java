/*
 * Part of the WMS back-end stand-in (not the real server): stock take, api/stock-take/*. The work queues, the
 * locations to count in each, who holds a queue or a location, and the counts are kept under "stockTakes"; the holder's
 * open STOCK_TAKE process (for the auto-resume at login) under "openProcesses". Items from the shared "items".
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StockTakeArea implements BackendStandIn.Area {
    private static final String PREFIX = "api/stock-take/";
    private final BackendStandIn server;

    StockTakeArea(BackendStandIn server) {
        this.server = server;
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        if (!call.path.startsWith(PREFIX)) {
            return null;
        }
        String op = call.path.substring(PREFIX.length());
        String user = String.valueOf(call.header("X-User-id"));
        boolean get = call.method.equals("GET");
        JsonObject body = get ? new JsonObject() : call.json();
        String whid = value(call, body, "warehouseId");
        String ownid = value(call, body, "ownerId");
        if (get && op.equals("orders")) {
            List<Object> orders = new ArrayList<>();
            for (JsonElement e : queues()) {
                JsonObject queue = e.getAsJsonObject();
                if (same(queue, "whid", whid) && same(queue, "ownid", ownid) && freeFor(queue, user)) {
                    orders.add(summary(queue));
                }
            }
            return server.ok(orders);
        }
        String wkqid = value(call, body, "workQueueId");
        JsonObject queue = null;
        for (JsonElement e : queues()) {
            if (same(e.getAsJsonObject(), "whid", whid) && same(e.getAsJsonObject(), "ownid", ownid)
                    && same(e.getAsJsonObject(), "wkqid", wkqid)) {
                queue = e.getAsJsonObject();
            }
        }
        if (queue == null) {
            return server.error(404, "message.hht.alert.stocktake.workqueuenotfound",
                    "No stock-take work queue " + wkqid + " for owner " + ownid + " in warehouse " + whid);
        }
        if (!freeFor(queue, user)) {
            return server.error(409, "message.hht.alert.stocktake.workqueueoccupied",
                    "Work queue " + wkqid + " is held by " + queue.get("heldBy").getAsString());
        }
        if (!post(call, op, "order/occupy") && !user.equals(queue.get("heldBy").getAsString())) {
            return server.error(409, "message.hht.alert.stocktake.workqueuenotoccupied", "Work queue " + wkqid + " is not held by " + user);
        }
        if (post(call, op, "order/occupy")) {
            queue.addProperty("heldBy", user);
            openProcess(user, queue, "");
            return server.ok(summary(queue));
        }
        if (post(call, op, "order/release")) {
            queue.addProperty("heldBy", "");
            for (JsonElement e : queue.getAsJsonArray("locations")) {
                if (user.equals(e.getAsJsonObject().get("heldBy").getAsString())) {
                    e.getAsJsonObject().addProperty("heldBy", "");
                }
            }
            openProcess(user, null, null);
            return server.ok(new JsonObject());
        }
        if (get && op.equals("item/validate")) {
            return validateItem(value(call, body, "itemId"), ownid);
        }
        String locid = value(call, body, "locationId");
        JsonObject location = null;
        for (JsonElement e : queue.getAsJsonArray("locations")) {
            if (same(e.getAsJsonObject(), "locid", locid)) {
                location = e.getAsJsonObject();
            }
        }
        if (location == null) {
            return server.error(404, "message.hht.alert.stocktake.locationnotinworkqueue",
                    "Location " + locid + " is not counted in work queue " + wkqid);
        }
        String holder = location.get("heldBy").getAsString();
        if (get && op.equals("location/validate")) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("locationId", location.get("locid").getAsString());
            return server.ok(reply);
        }
        if (post(call, op, "location/occupy")) {
            if (!holder.isEmpty() && !holder.equals(user)) {
                return server.error(409, "message.hht.alert.stocktake.locationoccupied", "Location " + locid + " is held by " + holder);
            }
            location.addProperty("heldBy", user);
            openProcess(user, queue, location.get("locid").getAsString());
            return server.ok(new JsonObject());
        }
        if (!holder.equals(user)) {
            return server.error(409, "message.hht.alert.stocktake.locationnotoccupied", "Location " + locid + " is not held by " + user);
        }
        if (post(call, op, "location/release")) {
            location.addProperty("heldBy", "");
            openProcess(user, queue, "");
            return server.ok(new JsonObject());
        }
        if (post(call, op, "count")) {
            return count(queue, location, body, user);
        }
        return null;
    }

    /** item/validate: the items whose id or barcode is the scan. */
    private BackendStandIn.Reply validateItem(String scan, String ownid) {
        List<Object> matches = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (same(item, "itmid", scan) || item.getAsJsonArray("barcodes").contains(new JsonPrimitive(scan))) {
                Map<String, Object> validated = new LinkedHashMap<>();
                validated.put("itemId", item.get("itmid").getAsString());
                validated.put("description", item.get("desc").getAsString());
                validated.put("def_uom", item.get("uom").getAsString());
                JsonObject classes = server.data.getAsJsonObject("itemClasses");
                if (classes != null && classes.has(item.get("itmid").getAsString())) {
                    validated.put("itemClass", classes.get(item.get("itmid").getAsString()).getAsString());
                }
                validated.put("lotNumberControl", item.get("lotControl").getAsBoolean());
                validated.put("dateCodeControl", item.get("dateCodeControl").getAsBoolean());
                validated.put("serialNumberControl", item.get("serialControl").getAsBoolean());
                matches.add(validated);
            }
        }
        if (matches.isEmpty()) {
            return server.error(404, "message.hht.alert.stocktake.itemnotfound", "No item or barcode " + scan);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ownerId", ownid);
        reply.put("validatedItems", matches);
        return server.ok(reply);
    }

    /** count: adds the counted quantity to the location's count of that item, lot and date code. */
    private BackendStandIn.Reply count(JsonObject queue, JsonObject location, JsonObject body, String user) {
        String itmid = string(body, "itemId");
        String lot = string(body, "lotNumber");
        String dc = string(body, "dateCode");
        JsonObject item = null;
        for (JsonElement e : server.data.getAsJsonArray("items")) {
            if (same(e.getAsJsonObject(), "itmid", itmid)) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null) {
            return server.error(404, "message.hht.alert.stocktake.itemnotfound", "No item " + itmid);
        }
        if (item.get("lotControl").getAsBoolean() && lot.isEmpty() || item.get("dateCodeControl").getAsBoolean() && dc.isEmpty()) {
            return server.error(400, "message.hht.alert.stocktake.lotordatecoderequired", "Item " + itmid + " needs its lot and date code");
        }
        BigDecimal qty = body.has("quantity") && !body.get("quantity").isJsonNull() ? body.get("quantity").getAsBigDecimal() : BigDecimal.ZERO;
        if (qty.signum() <= 0) {
            return server.error(400, "message.hht.alert.stocktake.invalidqty", "Quantity must be above zero: " + qty);
        }
        String locid = location.get("locid").getAsString();
        JsonObject row = null;
        for (JsonElement e : queue.getAsJsonArray("counts")) {
            JsonObject c = e.getAsJsonObject();
            if (same(c, "locid", locid) && same(c, "itmid", itmid) && same(c, "lot", lot) && same(c, "dc", dc)) {
                row = c;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("locid", locid);
            row.addProperty("itmid", item.get("itmid").getAsString());
            row.addProperty("lot", lot);
            row.addProperty("dc", dc);
            row.addProperty("qty", 0);
            queue.getAsJsonArray("counts").add(row);
        }
        row.addProperty("qty", new BigDecimal(row.get("qty").getAsBigDecimal().add(qty).stripTrailingZeros().toPlainString()));
        row.addProperty("usrid", user);
        return server.ok(new JsonObject());
    }

    /** A work queue as orders and order/occupy return it: its locations with the items and quantity counted there. */
    private Map<String, Object> summary(JsonObject queue) {
        List<Object> locations = new ArrayList<>();
        for (JsonElement e : queue.getAsJsonArray("locations")) {
            String locid = e.getAsJsonObject().get("locid").getAsString();
            Set<String> items = new HashSet<>();
            BigDecimal qty = BigDecimal.ZERO;
            for (JsonElement c : queue.getAsJsonArray("counts")) {
                if (same(c.getAsJsonObject(), "locid", locid)) {
                    items.add(c.getAsJsonObject().get("itmid").getAsString());
                    qty = qty.add(c.getAsJsonObject().get("qty").getAsBigDecimal());
                }
            }
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("locationId", locid);
            location.put("countedItems", items.size());
            location.put("countedQuantity", qty);
            locations.add(location);
        }
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("workQueueId", queue.get("wkqid").getAsString());
        summary.put("locationCountSummaries", locations);
        return summary;
    }

    /**
     * The user's open STOCK_TAKE process in "openProcesses" (read by the auto-resume call): the held queue and the held
     * location; a null queue closes it.
     */
    private void openProcess(String user, JsonObject queue, String locid) {
        if (!server.data.has("openProcesses")) {
            server.data.add("openProcesses", new JsonObject());
        }
        JsonObject processes = server.data.getAsJsonObject("openProcesses");
        if (queue == null) {
            if (processes.has(user) && processes.getAsJsonObject(user).get("procd").getAsString().equals("STOCK_TAKE")) {
                processes.remove(user);
            }
            return;
        }
        JsonObject process = new JsonObject();
        process.addProperty("procd", "STOCK_TAKE");
        process.addProperty("whid", queue.get("whid").getAsString());
        process.addProperty("ownid", queue.get("ownid").getAsString());
        process.addProperty("ctrno", queue.get("wkqid").getAsString());
        process.addProperty("occupiedLocationId", locid);
        processes.add(user, process);
    }

    private JsonArray queues() {
        return server.data.getAsJsonArray("stockTakes");
    }

    private static boolean freeFor(JsonObject queue, String user) {
        String holder = queue.get("heldBy").getAsString();
        return holder.isEmpty() || holder.equals(user);
    }

    private static boolean post(BackendStandIn.Call call, String op, String name) {
        return call.method.equals("POST") && op.equals(name);
    }

    private static boolean same(JsonObject record, String field, String value) {
        return record.has(field) && record.get(field).getAsString().equalsIgnoreCase(value);
    }

    private static String string(JsonObject body, String field) {
        return body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsString() : "";
    }

    /** A field of the posted body, or of the query of a GET, decoded. */
    private static String value(BackendStandIn.Call call, JsonObject body, String field) {
        if (call.method.equals("GET")) {
            try {
                return call.query.containsKey(field) ? URLDecoder.decode(call.query.get(field), "UTF-8") : "";
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return string(body, field);
    }
}
