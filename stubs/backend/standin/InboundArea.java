/*
 * Part of the WMS back-end stand-in (not the real server): the inbound order receipt, api/normal-receipt/*, and (a second
 * instance) the return receipt, api/return-receipt/*. The orders are the "orders" rows of type inbound (return), with
 * their vendor (customer), comments and lines (line, itmid, qty, received, remark,
 * suggestedLocation); the receipts go to "inboundReceipts"; received goods go into the shared "stock" rows, a piece
 * received in pieces mode onto the user's fork (locid <user>FORK). While that fork holds stock, "openProcesses" keeps
 * the user's ORDER_RECEIPT (RETURN_RECEIPT) process with the fork's rows (LoginArea answers the auto-resume and the DC fork call from it).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InboundArea implements BackendStandIn.Area {
    private final String P;
    private final BackendStandIn server;
    /** The orders' "type" and the process code of the user's open process. */
    private final String type;
    private final String procd;

    InboundArea(BackendStandIn server) {
        this(server, "api/normal-receipt/", "inbound", "ORDER_RECEIPT");
    }

    InboundArea(BackendStandIn server, String prefix, String type, String procd) {
        this.server = server;
        this.P = prefix;
        this.type = type;
        this.procd = procd;
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        if (!call.path.startsWith(P)) {
            return null;
        }
        String what = call.path.substring(P.length());
        String user = call.header("X-User-id");
        if (what.equals("orders")) {
            List<Object> orders = new ArrayList<>();
            for (JsonElement e : server.data.getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.has("lines") && str(order, "type").equals(type) && order.get("whid").getAsString().equals(q(call, "warehouseId")) && order.get("ownid").getAsString().equals(q(call, "ownerId"))
                        && pendingQuantity(order) > 0) {
                    orders.add(summary(order));
                }
            }
            return server.ok(orders);
        }
        if (what.equals("receive/validate") || what.equals("receive/validate-onhand-item")) {
            JsonObject order = order(q(call, "warehouseId"), q(call, "ownerId"), q(call, "orderId"));
            if (order == null) {
                return server.error(404, "message.hht.alert.inbound.ordernotfound", "No open order " + q(call, "orderId"));
            }
            List<JsonObject> items = items(q(call, "itemId"));
            if (items.isEmpty()) {
                return server.error(404, "message.hht.alert.inbound.itemnotfound", "Item <itmid> not found");
            }
            if (what.equals("receive/validate")) {
                return server.ok(validate(order, items, q(call, "quantity")));
            }
            return validateOnhand(order, items, user + "FORK", q(call, "lotNumber"), q(call, "dateCode"));
        }
        if (!call.method.equals("POST")) {
            return null;
        }
        JsonObject body = call.json();
        JsonObject order = order(str(body, "warehouseId"), str(body, "ownerId"),
                body.has("inboundOrderNumber") ? str(body, "inboundOrderNumber") : str(body, "orderId"));
        if (order == null) {
            return server.error(404, "message.hht.alert.inbound.ordernotfound", "No such order");
        }
        if (what.equals("orders/occupy")) {
            return server.ok(summary(order));
        }
        String fork = user + "FORK";
        if (!what.equals("pieces-dropall") && items(str(body, "itemId")).isEmpty()) {
            return server.error(404, "message.hht.alert.inbound.itemnotfound", "Item <itmid> not found");
        }
        if (!str(body, "dropLocationId").equals(fork) && location(str(body, "warehouseId"), str(body, "dropLocationId")) == null) {
            return server.error(400, "message.hht.alert.inbound.invalidlocation", "No location " + str(body, "dropLocationId"));
        }
        if (what.equals("receive") || what.equals("pieces-receive")) {
            return receive(order, body, user);
        }
        if (what.equals("pieces-dropoff")) {
            JsonObject row = stock(order, fork, str(body, "itemId"), str(body, "lotNumber"), str(body, "dateCode"), false);
            if (row == null || row.get("qty").getAsInt() < 1) {
                return server.error(400, "message.hht.alert.inbound.itemnotonfork", "Item " + str(body, "itemId") + " is not on the fork");
            }
            move(order, row, 1, str(body, "dropLocationId"));
            openProcess(order, user, str(body, "actionBatchId"), str(body, "receiptId"));
            return server.ok(summary(order));
        }
        if (what.equals("pieces-dropall")) {
            JsonArray rows = server.data.getAsJsonArray("stock");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject row = rows.get(i).getAsJsonObject();
                if (str(row, "locid").equals(fork) && str(row, "whid").equals(str(order, "whid")) && str(row, "ownid").equals(str(order, "ownid"))) {
                    move(order, row, row.get("qty").getAsInt(), str(body, "dropLocationId"));
                }
            }
            openProcess(order, user, str(body, "actionBatchId"), str(body, "receiptId"));
            return server.ok(summary(order));
        }
        return null;
    }

    /** The receive validation: the matching items, and for one item its order line's rules. */
    private Map<String, Object> validate(JsonObject order, List<JsonObject> items, String quantity) {
        Map<String, Object> reply = new LinkedHashMap<>();
        JsonObject line = items.size() == 1 ? line(order, items.get(0).get("itmid").getAsString()) : null;
        int qty = quantity.isEmpty() ? 1 : new BigDecimal(quantity).intValue();
        reply.put("validatedItems", validatedItems(items));
        reply.put("suggestedDropLocation", line == null ? "" : str(line, "suggestedLocation"));
        reply.put("suggestedDropLocationClass", suggestedClasses(line, items.get(0)));
        reply.put("showLineInfo", line != null && !str(line, "remark").isEmpty());
        reply.put("lineRemark", line == null ? "" : str(line, "remark"));
        reply.put("line", line == null ? "0" : str(line, "line"));
        reply.put("unplannedItem", items.size() == 1 && line == null);
        reply.put("overReceived", line != null && line.get("received").getAsInt() + qty > line.get("qty").getAsInt());
        reply.put("serialMandayory", items.size() == 1 && items.get(0).get("serialControl").getAsBoolean());
        reply.put("lotNumberSpecified", line != null && !str(line, "lot").isEmpty());
        reply.put("dateCodeSpecified", line != null && !str(line, "dc").isEmpty());
        reply.put("locationSpecified", line != null && !str(line, "suggestedLocation").isEmpty());
        reply.put("serialIsVoided", false);
        reply.put("allItemsReceived", pendingQuantity(order) == 0);
        return reply;
    }

    /** The validation of a piece on the user's fork: the item (and its lot and date code once sent) must be there. */
    private BackendStandIn.Reply validateOnhand(JsonObject order, List<JsonObject> items, String fork, String lot, String dc) {
        List<JsonObject> onFork = new ArrayList<>();
        for (JsonObject item : items) {
            if (stock(order, fork, item.get("itmid").getAsString(), lot, dc, true) != null) {
                onFork.add(item);
            }
        }
        if (onFork.isEmpty()) {
            return server.error(400, "message.hht.alert.inbound.itemnotonfork", "Item <itmid> is not on the fork");
        }
        JsonObject line = onFork.size() == 1 ? line(order, onFork.get(0).get("itmid").getAsString()) : null;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("validatedItems", validatedItems(onFork));
        reply.put("suggestedDropLocation", line == null ? "" : str(line, "suggestedLocation"));
        reply.put("suggestedDropLocationClass", suggestedClasses(line, onFork.get(0)));
        reply.put("lotNumberSpecified", line != null && !str(line, "lot").isEmpty());
        reply.put("dateCodeSpecified", line != null && !str(line, "dc").isEmpty());
        return server.ok(reply);
    }

    /**
     * Posts a receipt: the line's received quantity grows (an unplanned item gets a line), the goods go into stock. A
     * serial already in the warehouse's stock of the item is refused.
     */
    private BackendStandIn.Reply receive(JsonObject order, JsonObject body, String user) {
        JsonObject item = items(str(body, "itemId")).get(0);
        String itmid = item.get("itmid").getAsString();
        for (JsonElement e : server.data.getAsJsonArray("stock")) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("serials") && str(row, "whid").equals(str(order, "whid")) && str(row, "itmid").equals(itmid)
                    && body.has("serialNumber") && body.get("serialNumber").isJsonArray()) {
                for (JsonElement serial : body.getAsJsonArray("serialNumber")) {
                    if (row.getAsJsonArray("serials").contains(serial)) {
                        return server.error(400, "message.hht.alert.inbound.scanitem.serialnumberalreadyinwarehouse", "Serial " + serial.getAsString() + " is in the warehouse");
                    }
                }
            }
        }
        int qty = body.get("quantity").getAsInt();
        JsonObject line = line(order, itmid);
        if (line == null) {
            line = new JsonObject();
            line.addProperty("line", String.valueOf(order.getAsJsonArray("lines").size() + 1));
            line.addProperty("itmid", itmid);
            line.addProperty("qty", 0);
            line.addProperty("received", 0);
            order.getAsJsonArray("lines").add(line);
        }
        line.addProperty("received", line.get("received").getAsInt() + qty);
        order.addProperty("status", pendingQuantity(order) == 0 ? "closed" : "open");
        JsonObject row = stock(order, str(body, "dropLocationId"), itmid, str(body, "lotNumber"), str(body, "dateCode"), false);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("whid", str(order, "whid"));
            row.addProperty("ownid", str(order, "ownid"));
            row.addProperty("locid", str(body, "dropLocationId"));
            row.addProperty("itmid", itmid);
            row.addProperty("lot", str(body, "lotNumber"));
            row.addProperty("dc", str(body, "dateCode"));
            row.addProperty("qty", 0);
            server.data.getAsJsonArray("stock").add(row);
        }
        row.addProperty("qty", row.get("qty").getAsInt() + qty);
        if (body.has("serialNumber") && body.get("serialNumber").isJsonArray()) {
            for (JsonElement serial : body.getAsJsonArray("serialNumber")) {
                if (!serial.getAsString().isEmpty()) {
                    if (!row.has("serials")) {
                        row.add("serials", new JsonArray());
                    }
                    row.getAsJsonArray("serials").add(serial.getAsString());
                }
            }
        }
        String receiptId = str(body, "receiptId");
        JsonArray receipts = server.data.getAsJsonArray("inboundReceipts");
        if (receiptId.isEmpty()) {
            receiptId = "RCP-" + (1001 + receipts.size());
        }
        JsonObject receipt = body.deepCopy();
        receipt.addProperty("receiptId", receiptId);
        receipt.addProperty("itemId", itmid);
        receipt.addProperty("userId", user);
        receipts.add(receipt);
        if (row.get("locid").getAsString().equals(user + "FORK")) {
            openProcess(order, user, str(body, "actionBatchId"), receiptId);
        }
        Map<String, Object> reply = summary(order);
        reply.put("receiptId", receiptId);
        return server.ok(reply);
    }

    /** Moves qty of a fork row to a location of the same warehouse and owner. */
    private void move(JsonObject order, JsonObject row, int qty, String locid) {
        JsonObject to = stock(order, locid, str(row, "itmid"), str(row, "lot"), str(row, "dc"), false);
        if (to == null) {
            to = row.deepCopy();
            to.addProperty("locid", locid);
            to.addProperty("qty", 0);
            to.remove("serials");
            server.data.getAsJsonArray("stock").add(to);
        }
        to.addProperty("qty", to.get("qty").getAsInt() + qty);
        row.addProperty("qty", row.get("qty").getAsInt() - qty);
        if (row.has("serials")) {
            JsonArray serials = row.getAsJsonArray("serials");
            for (int i = 0; i < qty && serials.size() > 0; i++) {
                if (!to.has("serials")) {
                    to.add("serials", new JsonArray());
                }
                to.getAsJsonArray("serials").add(serials.remove(0));
            }
        }
        if (row.get("qty").getAsInt() == 0) {
            server.data.getAsJsonArray("stock").remove(row);
        }
    }

    /** InboundOrderSummary of an order, its counts from its lines. */
    private Map<String, Object> summary(JsonObject order) {
        int pendingItems = 0;
        int total = 0;
        for (JsonElement e : order.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            total += line.get("qty").getAsInt();
            if (line.get("received").getAsInt() < line.get("qty").getAsInt()) {
                pendingItems++;
            }
        }
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("orderId", str(order, "orderId"));
        summary.put("orderType", str(order, "orderType"));
        summary.put("status", pendingQuantity(order) == 0 ? "RECEIVED" : "OPEN");
        summary.put("externalPartyId", str(order, "externalPartyId"));
        summary.put("externalPartyName", str(order, "externalPartyName"));
        summary.put("pendingItems", pendingItems);
        summary.put("totalItems", order.getAsJsonArray("lines").size());
        summary.put("pendingQuantity", pendingQuantity(order));
        summary.put("totalQuantity", total);
        summary.put("showOrderInfo", order.has("showOrderInfo") && order.get("showOrderInfo").getAsBoolean());
        summary.put("comment1", str(order, "comment1"));
        summary.put("comment2", str(order, "comment2"));
        summary.put("allItemsReceived", pendingQuantity(order) == 0);
        return summary;
    }

    private static int pendingQuantity(JsonObject order) {
        int pending = 0;
        for (JsonElement e : order.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            pending += Math.max(0, line.get("qty").getAsInt() - line.get("received").getAsInt());
        }
        return pending;
    }

    private JsonObject order(String whid, String ownid, String orderId) {
        for (JsonElement e : server.data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.has("lines") && str(order, "type").equals(type) && str(order, "whid").equals(whid) && str(order, "ownid").equals(ownid) && str(order, "orderId").equalsIgnoreCase(orderId)) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject line(JsonObject order, String itmid) {
        for (JsonElement e : order.getAsJsonArray("lines")) {
            if (str(e.getAsJsonObject(), "itmid").equals(itmid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The items whose id or one of whose barcodes is the scan. */
    private List<JsonObject> items(String scan) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            boolean barcode = false;
            for (JsonElement b : item.getAsJsonArray("barcodes")) {
                barcode |= b.getAsString().equalsIgnoreCase(scan);
            }
            if (barcode || str(item, "itmid").equalsIgnoreCase(scan)) {
                found.add(item);
            }
        }
        return found;
    }

    private List<Object> validatedItems(List<JsonObject> items) {
        List<Object> list = new ArrayList<>();
        for (JsonObject item : items) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("itemId", str(item, "itmid"));
            v.put("description", str(item, "desc"));
            v.put("def_uom", str(item, "uom"));
            v.put("itemClass", itemClass(item));
            v.put("lotNumberControl", item.get("lotControl").getAsBoolean());
            v.put("dateCodeControl", item.get("dateCodeControl").getAsBoolean());
            v.put("serialNumberControl", item.get("serialControl").getAsBoolean());
            list.add(v);
        }
        return list;
    }

    private String itemClass(JsonObject item) {
        return str(server.data.getAsJsonObject("itemClasses"), str(item, "itmid"));
    }

    /** The location classes suggested for a planned item: its own class. */
    private List<String> suggestedClasses(JsonObject line, JsonObject item) {
        List<String> classes = new ArrayList<>();
        if (line != null) {
            classes.add(itemClass(item));
        }
        return classes;
    }

    /**
     * The user's process (procd) in "openProcesses", with the fork's rows as its forkList while the fork holds
     * anything; an empty fork closes it.
     */
    private void openProcess(JsonObject order, String user, String actbt, String receiptId) {
        JsonArray forkList = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("stock")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "locid").equals(user + "FORK")) {
                JsonObject line = new JsonObject();
                line.addProperty("itmid", str(row, "itmid"));
                line.addProperty("invqty", str(row, "qty"));
                line.addProperty("lotno", str(row, "lot"));
                line.addProperty("dtcd", str(row, "dc"));
                forkList.add(line);
            }
        }
        JsonObject processes = server.data.getAsJsonObject("openProcesses");
        if (forkList.size() == 0) {
            if (processes.has(user) && str(processes.getAsJsonObject(user), "procd").equals(procd)) {
                processes.remove(user);
            }
            return;
        }
        JsonObject process = new JsonObject();
        process.addProperty("procd", procd);
        process.addProperty("whid", str(order, "whid"));
        process.addProperty("ownid", str(order, "ownid"));
        process.addProperty("ctrno", "");
        process.addProperty("soid", str(order, "orderId"));
        process.addProperty("actbt", actbt);
        process.addProperty("rcpid", receiptId);
        process.add("forkList", forkList);
        processes.add(user, process);
    }

    private JsonObject location(String whid, String locid) {
        for (JsonElement e : server.data.getAsJsonArray("locations")) {
            JsonObject location = e.getAsJsonObject();
            if (str(location, "whid").equals(whid) && str(location, "locid").equalsIgnoreCase(locid)) {
                return location;
            }
        }
        return null;
    }

    /** The stock row of the order's warehouse and owner at a location; with anyLotDc an empty lot or date code matches any. */
    private JsonObject stock(JsonObject order, String locid, String itmid, String lot, String dc, boolean anyLotDc) {
        for (JsonElement e : server.data.getAsJsonArray("stock")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "whid").equals(str(order, "whid")) && str(row, "ownid").equals(str(order, "ownid"))
                    && str(row, "locid").equalsIgnoreCase(locid) && str(row, "itmid").equals(itmid)
                    && ((anyLotDc && lot.isEmpty()) || str(row, "lot").equalsIgnoreCase(lot))
                    && ((anyLotDc && dc.isEmpty()) || str(row, "dc").equalsIgnoreCase(dc))) {
                return row;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String q(BackendStandIn.Call call, String key) {
        try {
            return call.query.containsKey(key) ? URLDecoder.decode(call.query.get(key), "UTF-8") : "";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
