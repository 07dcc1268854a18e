/*
 * Part of the WMS back-end stand-in (not the real server): sort to pack, the REST calls under
 * api/outbound/sort-to-pack (waves, waves/validate, item-suggestions, pickup, drop-off). Its waves are the "waves" of
 * subtyp STP (wvid, wkqid, whid, ownid, duedt, users, orders); each order names its shipment (soid, spid, custid,
 * custname, etd, showorderinfo, autodatecode, delcmt, delcmt2, lines as in "salesOrders": ln, itmid, qty, picked,
 * delist, showlineinfo). A pickup takes the goods from their pickable "stock" row straight into the shipment's open
 * carton on the user's fork (PackingArea's "cartons" and carton rows of "stock", so the packing DC calls listCarton,
 * getCartonList and closeCarton serve it too); a drop-off moves the shipment's cartons from the fork to an OST or
 * STAGE location. The user's SORT_TO_PACK record in "openProcesses" lasts while cartons of theirs are on the fork.
 * An order is OPEN until its first pickup, PACKING while lines are left, PACKED when all is in cartons and some
 * carton is still on a fork, and SHIPPED (the client's finished value) once they are all dropped.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static standin.PickingArea.i;
import static standin.PickingArea.s;

final class SortToPackArea implements BackendStandIn.Area {
    private static final String BASE = "api/outbound/sort-to-pack/";
    private static final String PROCESS = "SORT_TO_PACK";

    private final BackendStandIn server;
    /** The order lines, pickable stock, suggestion walk and item helpers. */
    private final PickingArea picking;
    /** The cartons and the moves of goods into them. */
    private final PackingArea packing;

    SortToPackArea(BackendStandIn server) {
        this.server = server;
        this.picking = new PickingArea(server);
        this.packing = new PackingArea(server);
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        if (!call.path.startsWith(BASE)) {
            return null;
        }
        String user = call.header("X-User-id");
        switch (call.path.substring(BASE.length())) {
            case "waves":
                return waveList(q(call, "warehouseId"), q(call, "ownerId"));
            case "waves/validate":
                return validate(q(call, "warehouseId"), q(call, "ownerId"), q(call, "waveId"));
            case "item-suggestions":
                return suggestion(call);
            case "pickup":
                return pickup(call.json(), user);
            case "drop-off":
                return dropOff(call.json(), user);
            default:
                return null;
        }
    }

    /** The warehouse's and owner's waves with an order not yet dropped: PICKING while lines are left, else PICKED. */
    private BackendStandIn.Reply waveList(String whid, String ownid) {
        JsonArray list = new JsonArray();
        for (JsonObject wave : waves(whid, ownid)) {
            boolean open = false;
            boolean picking = false;
            for (JsonObject so : orders(wave)) {
                open |= !status(so).equals("SHIPPED");
                picking |= !PickingArea.openLines(so, Collections.<String>emptyList()).isEmpty();
            }
            if (open) {
                JsonObject row = new JsonObject();
                row.addProperty("controlNumber", s(wave, "wvid"));
                row.addProperty("status", picking ? "PICKING" : "PICKED");
                row.addProperty("workQueueId", s(wave, "wkqid"));
                list.add(row);
            }
        }
        return server.ok(list);
    }

    /** The orders of the wave named by its wave or work queue id, or the one order named by its order number. */
    private BackendStandIn.Reply validate(String whid, String ownid, String id) {
        JsonArray list = new JsonArray();
        for (JsonObject wave : waves(whid, ownid)) {
            boolean whole = s(wave, "wvid").equalsIgnoreCase(id) || s(wave, "wkqid").equalsIgnoreCase(id);
            for (JsonObject so : orders(wave)) {
                if (whole || s(so, "soid").equalsIgnoreCase(id)) {
                    list.add(summary(so));
                }
            }
        }
        if (list.size() == 0) {
            return fail(404, "No wave or order " + id + " to sort in " + whid + "/" + ownid);
        }
        return server.ok(list);
    }

    /** The next pick of the shipment (its skipped items left out), or none; with what the scan screen needs of it. */
    private BackendStandIn.Reply suggestion(BackendStandIn.Call call) {
        JsonObject so = shipment(q(call, "warehouseId"), q(call, "ownerId"), q(call, "shipmentId"));
        if (so == null) {
            return fail(404, "No shipment " + q(call, "shipmentId") + " to sort");
        }
        List<PickingArea.Pick> picks = picking.candidates(Collections.singletonList(so), skipped(call), "");
        JsonObject reply = new JsonObject();
        reply.addProperty("hasOutstandingItems", !PickingArea.openLines(so, Collections.<String>emptyList()).isEmpty());
        reply.add("orderSummary", summary(so));
        reply.add("capturedSerialNumberList", new JsonArray());
        if (picks.isEmpty()) {
            reply.addProperty("showLineInfo", false);
            reply.addProperty("serialNumberControl", false);
            reply.addProperty("serialNumberManday", false);
            return server.ok(reply);
        }
        PickingArea.Pick next = picking.next(picks, "", "");
        JsonObject item = picking.item(s(next.line, "itmid"));
        int qty = Math.min(PickingArea.remaining(next.line), i(next.row, "qty"));
        JsonObject suggestion = new JsonObject();
        suggestion.add("barcodes", PickingArea.barcodes(item));
        suggestion.addProperty("dateCode", s(next.row, "dc"));
        suggestion.addProperty("description", s(item, "desc"));
        suggestion.addProperty("itemId", s(item, "itmid"));
        suggestion.addProperty("locationId", s(next.row, "locid"));
        suggestion.addProperty("lotNumber", s(next.row, "lot"));
        suggestion.addProperty("quantity", qty);
        suggestion.addProperty("uom", s(item, "uom"));
        reply.add("itemSuggestion", suggestion);
        reply.addProperty("line", s(next.line, "ln"));
        reply.addProperty("lineRemark", s(next.line, "delist"));
        reply.addProperty("showLineInfo", "true".equals(s(next.line, "showlineinfo")));
        boolean serial = item.has("serialControl") && item.get("serialControl").getAsBoolean();
        reply.addProperty("serialNumberControl", serial);
        reply.addProperty("serialNumberManday", serial);
        reply.addProperty("currentItemPickedQty", qty);
        return server.ok(reply);
    }

    /**
     * Takes the quantity of the item (lot, date code; for a serial-controlled item exactly the serials added) from the
     * location into the shipment's open carton named, or a new one on the user's fork; answers the carton and whether
     * the order has lines left.
     */
    private BackendStandIn.Reply pickup(JsonObject body, String user) {
        JsonObject so = shipment(s(body, "warehouseId"), s(body, "ownerId"), s(body, "shipmentId"));
        if (so == null) {
            return fail(404, "No shipment " + s(body, "shipmentId") + " to sort");
        }
        String itmid = s(body, "itemId");
        String lot = s(body, "lotNumber");
        String dc = s(body, "dateCode");
        String locid = s(body, "locationId").toUpperCase();
        JsonObject line = PickingArea.openLine(so, itmid, lot, dc);
        if (line == null) {
            return fail(400, "Item " + itmid + " (lot " + lot + ", date code " + dc + ") is not to be sorted to " + s(so, "soid"));
        }
        JsonObject row = null;
        for (JsonObject candidate : picking.rowsFor(so, line)) {
            if (s(candidate, "locid").equals(locid) && s(candidate, "lot").equals(lot) && s(candidate, "dc").equals(dc)) {
                row = candidate;
            }
        }
        int most = row == null ? 0 : Math.min(PickingArea.remaining(line), i(row, "qty"));
        int qty = body.has("quantity") ? new BigDecimal(s(body, "quantity")).intValue() : 0;
        if (qty <= 0 || qty > most) {
            return fail(400, "Only " + most + " of " + itmid + " (lot " + lot + ", date code " + dc + ") to sort at " + locid);
        }
        List<String> serials = new ArrayList<>();
        if (body.has("serialAction") && body.get("serialAction").isJsonObject()) {
            for (Map.Entry<String, JsonElement> action : body.getAsJsonObject("serialAction").entrySet()) {
                if (action.getValue().getAsString().equals("add")) {
                    serials.add(action.getKey());
                }
            }
        }
        boolean serialControl = picking.item(itmid).has("serialControl") && picking.item(itmid).get("serialControl").getAsBoolean();
        if (serialControl) {
            List<String> missing = new ArrayList<>();
            for (String serial : serials) {
                if (!contains(row.getAsJsonArray("serials"), serial)) {
                    missing.add(serial);
                }
            }
            if (serials.size() != qty || !missing.isEmpty()) {
                return fail(400, qty + " serials of " + itmid + " at " + locid + " are needed; not there: " + missing);
            }
        }
        String fork = user + "FORK";
        JsonObject carton = packing.carton(s(body, "cartonNumber"));
        if (carton == null || !s(carton, "ctncap").isEmpty() || !s(carton, "locid").equals(fork) || !s(carton, "spid").equals(s(so, "spid"))) {
            carton = packing.newCarton(so, fork, user, s(so, "wkqid"));
        }
        if (serialControl) {
            for (String serial : serials) {
                packing.move(row, carton, 1, serial);
                packedSerial(so, itmid, serial);
            }
        } else {
            packing.move(row, carton, qty, null);
        }
        for (JsonObject packed : packing.stock()) {
            if (s(packed, "btid").equals(s(carton, "btid"))) {
                packed.addProperty("soid", s(so, "soid"));
            }
        }
        line.addProperty("picked", i(line, "picked") + qty);
        process(user, so);
        JsonObject reply = new JsonObject();
        reply.addProperty("cartonNumber", s(carton, "btid"));
        reply.addProperty("hasOutstandingItemsOfOrder", !PickingArea.openLines(so, Collections.<String>emptyList()).isEmpty());
        return server.ok(reply);
    }

    /** Moves the shipment's cartons on the user's fork, open or closed, to an OST or STAGE location of the warehouse. */
    private BackendStandIn.Reply dropOff(JsonObject body, String user) {
        JsonObject so = shipment(s(body, "warehouseId"), s(body, "ownerId"), s(body, "shipmentId"));
        if (so == null) {
            return fail(404, "No shipment " + s(body, "shipmentId") + " to sort");
        }
        String destloc = s(body, "dropLocationId").toUpperCase();
        JsonObject location = picking.location(s(so, "whid"), destloc);
        if (location == null) {
            return fail(404, "No location " + destloc + " in " + s(so, "whid"));
        }
        if (!s(location, "locClass").equals("OST") && !s(location, "locClass").equals("STAGE")) {
            return fail(400, "Cartons are dropped at a pack station or staging, not at " + destloc);
        }
        List<JsonObject> dropped = new ArrayList<>();
        for (JsonObject carton : packing.cartons()) {
            if (s(carton, "spid").equals(s(so, "spid")) && s(carton, "locid").equals(user + "FORK")) {
                dropped.add(carton);
            }
        }
        if (dropped.isEmpty()) {
            return fail(400, "No carton of " + s(so, "spid") + " on your fork");
        }
        for (JsonObject carton : dropped) {
            carton.addProperty("locid", destloc);
            for (JsonObject row : packing.stock()) {
                if (s(row, "btid").equals(s(carton, "btid"))) {
                    row.addProperty("locid", destloc);
                }
            }
        }
        process(user, so);
        return server.ok(new JsonObject());
    }

    /** The order as the client's PackingOrderSummary reads it. */
    private JsonObject summary(JsonObject so) {
        int planned = 0;
        int picked = 0;
        for (JsonObject line : PickingArea.lines(so)) {
            planned += i(line, "qty");
            picked += i(line, "picked");
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("shipmentId", s(so, "spid"));
        summary.addProperty("orderNumber", s(so, "soid"));
        summary.addProperty("shipmentStatus", status(so));
        summary.addProperty("eta", s(so, "etd"));
        summary.addProperty("customerId", s(so, "custid"));
        summary.addProperty("customerName", s(so, "custname"));
        summary.addProperty("comment1", s(so, "delcmt"));
        summary.addProperty("comment2", s(so, "delcmt2"));
        summary.addProperty("totalPlannedQuantity", planned);
        // Sorted goods go straight into cartons: what is picked is packed.
        summary.addProperty("totalPickedQuantity", picked);
        summary.addProperty("totalPackedQuantity", picked);
        summary.addProperty("showOrderInfo", "true".equals(s(so, "showorderinfo")));
        summary.addProperty("autoFillEnabled", "true".equals(s(so, "autodatecode")));
        return summary;
    }

    private String status(JsonObject so) {
        boolean started = false;
        for (JsonObject line : PickingArea.lines(so)) {
            started |= i(line, "picked") > 0;
        }
        if (!started) {
            return "OPEN";
        }
        if (!PickingArea.openLines(so, Collections.<String>emptyList()).isEmpty()) {
            return "PACKING";
        }
        for (JsonObject carton : packing.cartons()) {
            if (s(carton, "spid").equals(s(so, "spid")) && s(carton, "locid").endsWith("FORK")) {
                return "PACKED";
            }
        }
        return "SHIPPED";
    }

    /** The user's SORT_TO_PACK record while cartons of theirs are on the fork (the fork list is their goods); else none. */
    private void process(String user, JsonObject so) {
        JsonObject processes = picking.openProcesses();
        JsonObject open = processes.getAsJsonObject(user);
        if (open != null && !s(open, "procd").equals(PROCESS)) {
            return;
        }
        JsonArray forkList = new JsonArray();
        for (JsonObject row : packing.stock()) {
            if (s(row, "locid").equals(user + "FORK") && row.has("btid")) {
                JsonObject goods = new JsonObject();
                goods.addProperty("btid", s(row, "btid"));
                goods.addProperty("itmid", s(row, "itmid"));
                goods.addProperty("invqty", String.valueOf(i(row, "qty")));
                goods.addProperty("locid", s(row, "locid"));
                goods.addProperty("uom", s(picking.item(s(row, "itmid")), "uom"));
                goods.addProperty("lotno", s(row, "lot"));
                goods.addProperty("dtcd", s(row, "dc"));
                forkList.add(goods);
            }
        }
        if (forkList.size() == 0) {
            processes.remove(user);
            return;
        }
        open = new JsonObject();
        open.addProperty("procd", PROCESS);
        for (String key : new String[]{"whid", "ownid", "soid", "wvid", "spid"}) {
            open.addProperty(key, s(so, key));
        }
        open.addProperty("ctrno", s(so, "soid"));
        open.addProperty("actbt", s(so, "wkqid"));
        open.add("forkList", forkList);
        processes.add(user, open);
    }

    /** The serial's pool entry, now packed. */
    private void packedSerial(JsonObject so, String itmid, String serial) {
        JsonObject entry = null;
        for (JsonElement e : packing.array("serialPool")) {
            JsonObject pooled = e.getAsJsonObject();
            if (s(pooled, "whid").equals(s(so, "whid")) && s(pooled, "ownid").equals(s(so, "ownid")) && s(pooled, "itmid").equals(itmid)
                    && s(pooled, "srlno").equals(serial)) {
                entry = pooled;
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("whid", s(so, "whid"));
            entry.addProperty("ownid", s(so, "ownid"));
            entry.addProperty("itmid", itmid);
            entry.addProperty("srlno", serial);
            packing.array("serialPool").add(entry);
        }
        entry.addProperty("status", "packed");
        entry.addProperty("type", "pack");
    }

    /** The order of a sort-to-pack wave in the warehouse for the owner whose shipment is spid, or null. */
    private JsonObject shipment(String whid, String ownid, String spid) {
        for (JsonObject wave : waves(whid, ownid)) {
            for (JsonObject so : orders(wave)) {
                if (s(so, "spid").equalsIgnoreCase(spid)) {
                    return so;
                }
            }
        }
        return null;
    }

    private List<JsonObject> waves(String whid, String ownid) {
        List<JsonObject> waves = new ArrayList<>();
        for (JsonElement e : packing.array("waves")) {
            JsonObject wave = e.getAsJsonObject();
            if (s(wave, "subtyp").equals("STP") && s(wave, "whid").equals(whid) && s(wave, "ownid").equals(ownid)) {
                waves.add(wave);
            }
        }
        return waves;
    }

    /** The wave's orders, each carrying the wave's warehouse, owner and ids as the pick and carton helpers read them. */
    private static List<JsonObject> orders(JsonObject wave) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : wave.getAsJsonArray("orders")) {
            JsonObject so = e.getAsJsonObject();
            for (String key : new String[]{"whid", "ownid", "wvid", "wkqid"}) {
                so.addProperty(key, s(wave, key));
            }
            orders.add(so);
        }
        return orders;
    }

    /** An error body with the detail the client shows (no message id, so no caption stands in for it). */
    private BackendStandIn.Reply fail(int code, String detail) {
        return server.error(code, null, detail);
    }

    private static boolean contains(JsonArray array, String value) {
        if (array != null) {
            for (JsonElement e : array) {
                if (e.getAsString().equalsIgnoreCase(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The query's skippedItems, one a key (URL-decoded). */
    private static List<String> skipped(BackendStandIn.Call call) {
        List<String> skipped = new ArrayList<>();
        String raw = call.exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith("skippedItems=")) {
                skipped.add(decode(pair.substring("skippedItems=".length())));
            }
        }
        return skipped;
    }

    private static String q(BackendStandIn.Call call, String name) {
        String value = call.query.get(name);
        return value == null ? "" : decode(value);
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
