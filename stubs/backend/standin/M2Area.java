/*
 * Part of the WMS back-end stand-in (not the real server): the DC calls of the M2 menu that no flow's area answers.
 * The inventory inquiries (link "inventory", action locationInventory: a location's stock in the warehouse, every
 * owner's; itemInventory: an owner's stock of an item by location, lot and date code, or the items a shared barcode
 * names), the checks before a reprint (pickingb2b checkSO, checkWave) and the item check before an item label (inbound
 * validItem). Read from the shared "items", "locations", "stock", "salesOrders" and "waves"; nothing is changed.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class M2Area implements BackendStandIn.Area {
    private final BackendStandIn server;

    M2Area(BackendStandIn server) {
        this.server = server;
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        if (call.path.equals("inventory")) {
            JsonObject req = call.json();
            return text(req, "action").equals("itemInventory") ? itemInventory(req) : locationInventory(req);
        }
        if (call.path.equals("pickingb2b") && text(call.json(), "type").equals("checkSO")) {
            return checkSO(call.json());
        }
        if (call.path.equals("pickingb2b") && text(call.json(), "type").equals("checkWave")) {
            return checkWave(call.json());
        }
        if (call.path.equals("inbound") && text(call.json(), "type").equals("validItem")) {
            return validItem(call.json());
        }
        return null;
    }

    /** The location's stock, one row an item, lot and date code; an empty list for a location that holds nothing. */
    private BackendStandIn.Reply locationInventory(JsonObject req) {
        String locid = text(req, "locid");
        boolean known = false;
        for (JsonObject loc : rows("locations")) {
            known |= same(loc, req, "whid") && text(loc, "locid").equalsIgnoreCase(locid);
        }
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject stock : rows("stock")) {
            if (same(stock, req, "whid") && text(stock, "locid").equalsIgnoreCase(locid)) {
                known = true;
                add(rows, stock, text(stock, "itmid") + "|" + text(stock, "lot") + "|" + text(stock, "dc"));
            }
        }
        if (!known) {
            return dcError("message.hht.alert.common.locationnotfound", "Location " + locid + " not found in " + text(req, "whid"));
        }
        return itmList(rows.values(), new JsonArray());
    }

    /**
     * The owner's stock of the item by location, lot and date code. A scan (isItemID false) may be an item id or a
     * barcode; when it names several items they come back in bcditmlist for the user to pick one.
     */
    private BackendStandIn.Reply itemInventory(JsonObject req) {
        List<JsonObject> items = items(text(req, "itmid"), req.has("isItemID") && req.get("isItemID").getAsBoolean());
        if (items.isEmpty()) {
            return dcError("message.hht.alert.common.itemnotfound", "Item " + text(req, "itmid") + " not found");
        }
        JsonArray bcditmlist = new JsonArray();
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        if (items.size() > 1) {
            for (JsonObject item : items) {
                JsonObject choice = new JsonObject();
                choice.addProperty("itmid", text(item, "itmid"));
                bcditmlist.add(choice);
            }
        } else {
            for (JsonObject stock : rows("stock")) {
                if (same(stock, req, "whid") && same(stock, req, "ownid") && text(stock, "itmid").equals(text(items.get(0), "itmid"))) {
                    add(rows, stock, text(stock, "locid") + "|" + text(stock, "lot") + "|" + text(stock, "dc"));
                }
            }
        }
        return itmList(rows.values(), bcditmlist);
    }

    /** The order exists in the warehouse and owner: a shipment slip can be reprinted. */
    private BackendStandIn.Reply checkSO(JsonObject req) {
        for (JsonObject so : rows("salesOrders")) {
            if (same(so, req, "whid") && same(so, req, "ownid") && text(so, "soid").equalsIgnoreCase(text(req, "soid"))) {
                return dcData(new JsonObject());
            }
        }
        for (JsonObject wave : rows("waves")) {
            if (same(wave, req, "whid") && same(wave, req, "ownid")) {
                for (JsonElement so : wave.getAsJsonArray("orders")) {
                    if (text(so.getAsJsonObject(), "soid").equalsIgnoreCase(text(req, "soid"))) {
                        return dcData(new JsonObject());
                    }
                }
            }
        }
        return dcError("message.hht.alert.picking.ordernotfound",
                "Outbound order " + text(req, "soid") + " not found in " + text(req, "whid") + "/" + text(req, "ownid"));
    }

    /** The wave (by wave or work queue id) exists in the warehouse and owner: its slips can be reprinted. */
    private BackendStandIn.Reply checkWave(JsonObject req) {
        for (JsonObject wave : rows("waves")) {
            if (same(wave, req, "whid") && same(wave, req, "ownid") && (text(wave, "wvid").equalsIgnoreCase(text(req, "wvid"))
                    || text(wave, "wkqid").equalsIgnoreCase(text(req, "wvid")))) {
                return dcData(new JsonObject());
            }
        }
        return dcError("message.hht.alert.picking.wavenotfound",
                "Wave " + text(req, "wvid") + " not found in " + text(req, "whid") + "/" + text(req, "ownid"));
    }

    /** The items the scan names by id or barcode, with their lot and date-code control and unit. */
    private BackendStandIn.Reply validItem(JsonObject req) {
        List<JsonObject> items = items(text(req, "itmid"), false);
        if (items.isEmpty()) {
            return dcError("message.hht.alert.common.itemnotfound", "Item " + text(req, "itmid") + " not found");
        }
        JsonArray itmList = new JsonArray();
        for (JsonObject item : items) {
            JsonObject row = new JsonObject();
            row.addProperty("itmid", text(item, "itmid"));
            row.addProperty("dcpn", text(item, "desc"));
            row.addProperty("lotctr", item.has("lotControl") && item.get("lotControl").getAsBoolean());
            row.addProperty("dtctr", item.has("dateCodeControl") && item.get("dateCodeControl").getAsBoolean());
            JsonArray uomList = new JsonArray();
            uomList.add(text(item, "uom"));
            row.add("uomList", uomList);
            itmList.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("itmList", itmList);
        return dcData(data);
    }

    /** Adds the stock row's quantity to the row of its key (made from the row when new); empty rows are left out. */
    private void add(Map<String, JsonObject> rows, JsonObject stock, String key) {
        int qty = stock.get("qty").getAsInt();
        if (qty <= 0) {
            return;
        }
        JsonObject row = rows.get(key);
        if (row == null) {
            JsonObject item = item(text(stock, "itmid"));
            row = new JsonObject();
            row.addProperty("itmid", text(stock, "itmid"));
            row.addProperty("dcpn", item == null ? "" : text(item, "desc"));
            row.addProperty("locid", text(stock, "locid"));
            row.addProperty("lotno", text(stock, "lot"));
            row.addProperty("dtcd", text(stock, "dc"));
            row.addProperty("invqty", "0");
            row.addProperty("uom", item == null ? "" : text(item, "uom"));
            rows.put(key, row);
        }
        row.addProperty("invqty", String.valueOf(Integer.parseInt(text(row, "invqty")) + qty));
    }

    private BackendStandIn.Reply itmList(Iterable<JsonObject> rows, JsonArray bcditmlist) {
        JsonArray itmList = new JsonArray();
        for (JsonObject row : rows) {
            itmList.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("itmList", itmList);
        data.add("bcditmlist", bcditmlist);
        return dcData(data);
    }

    /** The items of the id (exact when isItemID) or, for a scan, of the id or a barcode, any case. */
    private List<JsonObject> items(String scan, boolean isItemID) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : rows("items")) {
            boolean byBarcode = false;
            if (!isItemID && item.has("barcodes")) {
                for (JsonElement barcode : item.getAsJsonArray("barcodes")) {
                    byBarcode |= barcode.getAsString().equalsIgnoreCase(scan);
                }
            }
            if (text(item, "itmid").equalsIgnoreCase(scan) || byBarcode) {
                items.add(item);
            }
        }
        return items;
    }

    private JsonObject item(String itmid) {
        for (JsonObject item : rows("items")) {
            if (text(item, "itmid").equals(itmid)) {
                return item;
            }
        }
        return null;
    }

    private List<JsonObject> rows(String name) {
        List<JsonObject> rows = new ArrayList<>();
        if (server.data.has(name)) {
            for (JsonElement e : server.data.getAsJsonArray(name)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private BackendStandIn.Reply dcData(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return server.ok(reply);
    }

    private BackendStandIn.Reply dcError(String messageId, String message) {
        Map<String, Object> errors = new LinkedHashMap<>();
        errors.put("base", messageId);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", null);
        reply.put("errors", errors);
        reply.put("messageId", messageId);
        reply.put("message", message);
        return server.ok(reply);
    }

    private static boolean same(JsonObject row, JsonObject req, String key) {
        return text(row, key).equals(text(req, key));
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
