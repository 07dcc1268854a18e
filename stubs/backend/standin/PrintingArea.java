/*
 * Part of the WMS back-end stand-in (not the real server): the printing layer's calls and the helpers beside it.
 * api/warehouses (for the test print), api/printers (each warehouse's printers, pointing at the label printer
 * stand-in unless a printer names its own ip and port), the printer history (kept per warehouse, owner, process,
 * label type and user), the label templates (ZPL with the <#print_qty#> mark the client fills in: the item label from
 * the item, the slips from the order or each order of the wave, the bulk-pick label from the wave, the carton label
 * from the carton and its goods; an unknown order, wave or carton is refused), the item image, location class info,
 * the serial-pool check and the log upload. Data under "printers", "printerHistory", "itemClasses", "serialPool" and
 * "logUploads"; warehouses, items, locations, orders, waves, cartons and the stock are read from "warehouses",
 * "items", "locations", "salesOrders", "waves", "cartons" and "stock".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class PrintingArea implements BackendStandIn.Area {
    /** A 16x16 grey placeholder picture (PNG). */
    static final String PLACEHOLDER_PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAATklEQVR42mOIIhEwQKg7RACEBgiHoGoIyQBX"
            + "ikcPshoGZHVY9aApYEBTRJDLgGkqHkdi1wAPEKzi1NBAmpNI8zRpwUpaxJGWNEhOfCQBAIm7Dg9dr1oHAAAAAElFTkSuQmCC";
    private static final String[] HISTORY_KEY = {"warehouseId", "ownerId", "process", "labelType", "userId"};

    private final BackendStandIn server;

    PrintingArea(BackendStandIn server) {
        this.server = server;
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        switch (call.path) {
            case "api/warehouses":
                return warehouses();
            case "api/printers":
                return printers(q(call, "warehouseId"));
            case "api/printers/get-printer-history":
                return getHistory(call);
            case "api/printers/save-printer-history":
                return saveHistory(call.json());
            case "api/labels/item":
                return itemLabel(call);
            case "api/labels/shipment-slip":
                return shipmentSlip(call);
            case "api/labels/wave-shipment-slip":
            case "api/labels/bulk-pick":
                return waveLabel(call);
            case "api/labels/shipment-carton":
                return cartonLabel(call);
            case "api/item-masters/image":
                return itemImage(q(call, "itmid"), q(call, "ownid"));
            case "api/location-master/classinfo":
                return locationInfo(q(call, "warehouseId"), q(call, "locationID"));
            case "api/serial-pool/check-serial-inuse":
                return serialInUse(call);
            case "api/logs/upload":
                return logUpload(call);
            default:
                return null;
        }
    }

    /** The warehouses to pick a printer from (test print). */
    private BackendStandIn.Reply warehouses() {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : array("warehouses")) {
            Map<String, String> warehouse = new LinkedHashMap<>();
            warehouse.put("warehouseId", text(e.getAsJsonObject(), "whid"));
            warehouse.put("warehouseName", text(e.getAsJsonObject(), "whnm"));
            list.add(warehouse);
        }
        return server.ok(list);
    }

    /** The warehouse's printers; a warehouse without one gets the client's "no printer" message. */
    private BackendStandIn.Reply printers(String whid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : array("printers")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("whid").getAsString().equals(whid)) {
                Map<String, Object> printer = new LinkedHashMap<>();
                printer.put("printerId", p.has("printerId") ? p.get("printerId").getAsString() : null);
                printer.put("dcpn", p.has("dcpn") ? p.get("dcpn").getAsString() : null);
                printer.put("whid", whid);
                printer.put("lbsz", p.get("lbsz").getAsString());
                printer.put("dpi", p.get("dpi").getAsInt());
                printer.put("ip", p.has("ip") ? p.get("ip").getAsString() : "127.0.0.1");
                printer.put("port", p.has("port") ? p.get("port").getAsString() : String.valueOf(server.printer.port()));
                list.add(printer);
            }
        }
        if (list.isEmpty()) {
            return server.error(404, "message.hht.alert.common.printernotfound", "No printer in warehouse " + whid);
        }
        return server.ok(list);
    }

    private BackendStandIn.Reply getHistory(BackendStandIn.Call call) {
        JsonObject key = new JsonObject();
        for (String name : HISTORY_KEY) {
            key.addProperty(name, q(call, name));
        }
        JsonObject saved = history(key);
        JsonObject reply = key.deepCopy();
        reply.add("printerId", saved == null ? null : saved.get("printerId"));
        return server.ok(reply);
    }

    private BackendStandIn.Reply saveHistory(JsonObject posted) {
        JsonObject saved = history(posted);
        if (saved == null) {
            saved = new JsonObject();
            for (String name : HISTORY_KEY) {
                saved.add(name, posted.get(name));
            }
            array("printerHistory").add(saved);
        }
        saved.add("printerId", posted.get("printerId"));
        return server.ok(saved);
    }

    /** The saved entry with the same warehouse, owner, process, label type and user, or null. */
    private JsonObject history(JsonObject key) {
        for (JsonElement e : array("printerHistory")) {
            boolean same = true;
            for (String name : HISTORY_KEY) {
                same &= String.valueOf(e.getAsJsonObject().get(name)).equals(String.valueOf(key.get(name)));
            }
            if (same) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private BackendStandIn.Reply itemLabel(BackendStandIn.Call call) {
        JsonObject item = item(q(call, "itemId"));
        if (item == null) {
            return server.error(404, "message.hht.alert.common.itemnotfound", "No such item: " + q(call, "itemId"));
        }
        String zpl = head(call)
                + "^FO40,30^A0N,50,50^FD" + q(call, "itemId") + "^FS\n"
                + "^FO40,90^A0N,30,30^FD" + text(item, "desc") + "^FS\n"
                + "^FO40,130^A0N,30,30^FDLot: " + q(call, "lotNumber") + "  Date code: " + q(call, "dateCode") + "^FS\n"
                + "^FO40,170^A0N,30,30^FDOwner: " + q(call, "ownerId") + "  Order: " + q(call, "orderId") + "^FS\n"
                + "^FO40,210^BY2^BCN,80,Y,N,N^FD" + q(call, "itemId") + "^FS\n"
                + "^PQ<#print_qty#>\n^XZ";
        return server.ok(label(zpl));
    }

    /** The order's slip; an order unknown in the warehouse and owner is refused. */
    private BackendStandIn.Reply shipmentSlip(BackendStandIn.Call call) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : array("salesOrders")) {
            orders.add(e.getAsJsonObject());
        }
        for (JsonElement e : array("waves")) {
            orders.addAll(orders(e.getAsJsonObject()));
        }
        for (JsonObject order : orders) {
            if (ours(order, call) && text(order, "soid").equalsIgnoreCase(q(call, "orderId"))) {
                return server.ok(label(slip("SHIPMENT SLIP", order, call)));
            }
        }
        return server.error(404, "message.hht.alert.picking.ordernotfound", "No order " + q(call, "orderId"));
    }

    /** A wave (by its wave or work queue id): one slip an order, or its bulk-pick label with the items of all its orders. */
    private BackendStandIn.Reply waveLabel(BackendStandIn.Call call) {
        for (JsonElement e : array("waves")) {
            JsonObject wave = e.getAsJsonObject();
            if (ours(wave, call) && (text(wave, "wvid").equalsIgnoreCase(q(call, "waveId")) || text(wave, "wkqid").equalsIgnoreCase(q(call, "waveId")))) {
                List<Map<String, String>> slips = new ArrayList<>();
                Map<String, Integer> items = new LinkedHashMap<>();
                List<String> soids = new ArrayList<>();
                for (JsonObject order : orders(wave)) {
                    slips.add(label(slip("WAVE SHIPMENT SLIP", order, call)));
                    add(items, order.getAsJsonArray("lines"));
                    soids.add(text(order, "soid"));
                }
                return server.ok(call.path.endsWith("bulk-pick") ? label(zpl(call, "BULK PICK", Arrays.asList("Wave: " + text(wave, "wvid"),
                        "Orders: " + String.join(", ", soids)), items, text(wave, "wvid"))) : slips);
            }
        }
        return server.error(404, "message.hht.alert.picking.wavenotfound", "No wave " + q(call, "waveId"));
    }

    /** The carton's label: its own id as the barcode, its shipment and order, and what it holds. */
    private BackendStandIn.Reply cartonLabel(BackendStandIn.Call call) {
        for (JsonElement e : array("cartons")) {
            JsonObject carton = e.getAsJsonObject();
            if (ours(carton, call) && text(carton, "btid").equalsIgnoreCase(q(call, "handingUnitId")) && text(carton, "spid").equalsIgnoreCase(q(call, "shipmentId"))) {
                Map<String, Integer> items = new LinkedHashMap<>();
                for (JsonElement row : array("stock")) {
                    if (text(row.getAsJsonObject(), "btid").equals(text(carton, "btid"))) {
                        add(items, Arrays.asList(row));
                    }
                }
                return server.ok(label(zpl(call, "CARTON " + text(carton, "btid"), Arrays.asList("Shipment: " + text(carton, "spid")
                        + "  Order: " + text(carton, "soid")), items, text(carton, "btid"))));
            }
        }
        return server.error(404, "message.hht.alert.packing.cartonnotfound", "No carton " + q(call, "handingUnitId") + " in shipment " + q(call, "shipmentId"));
    }

    /** An order's slip: the order, its wave and customer, and its lines. */
    private String slip(String title, JsonObject order, BackendStandIn.Call call) {
        Map<String, Integer> items = new LinkedHashMap<>();
        add(items, order.getAsJsonArray("lines"));
        return zpl(call, title, Arrays.asList("Order: " + text(order, "soid") + "  Wave: " + text(order, "wvid"),
                "Customer: " + text(order, "custid") + " " + text(order, "custname")), items, text(order, "soid"));
    }

    /** A label: its title, what it is for, a row an item with its quantity, and the barcode. */
    private String zpl(BackendStandIn.Call call, String title, List<String> about, Map<String, Integer> items, String barcode) {
        StringBuilder zpl = new StringBuilder(head(call)).append("^FO40,30^A0N,50,50^FD").append(title).append("^FS\n");
        int y = 60;
        for (String text : about) {
            zpl.append("^FO40,").append(y += 40).append("^A0N,30,30^FD").append(text).append("^FS\n");
        }
        for (Map.Entry<String, Integer> entry : items.entrySet()) {
            JsonObject item = item(entry.getKey());
            zpl.append("^FO40,").append(y += 35).append("^A0N,25,25^FD").append(entry.getKey()).append(" ").append(text(item, "desc"))
                    .append("  ").append(entry.getValue()).append(" ").append(text(item, "uom")).append("^FS\n");
        }
        return zpl.append("^FO40,").append(y + 50).append("^BY2^BCN,80,Y,N,N^FD").append(barcode).append("^FS\n^PQ<#print_qty#>\n^XZ").toString();
    }

    /** Adds the quantities of the lines or stock rows to their items'. */
    private static void add(Map<String, Integer> items, Iterable<JsonElement> rows) {
        for (JsonElement row : rows) {
            String itmid = text(row.getAsJsonObject(), "itmid");
            items.put(itmid, (items.containsKey(itmid) ? items.get(itmid) : 0) + row.getAsJsonObject().get("qty").getAsInt());
        }
    }

    /** The wave's orders, each with the wave's id, warehouse and owner. */
    private static List<JsonObject> orders(JsonObject wave) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : wave.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject().deepCopy();
            for (String key : new String[]{"wvid", "whid", "ownid"}) {
                order.add(key, wave.get(key));
            }
            orders.add(order);
        }
        return orders;
    }

    /** Whether the record is of the call's warehouse and owner. */
    private static boolean ours(JsonObject record, BackendStandIn.Call call) {
        return text(record, "whid").equals(q(call, "warehouseId")) && text(record, "ownid").equals(q(call, "ownerId"));
    }

    private String head(BackendStandIn.Call call) {
        return "^XA\n^FX " + q(call, "labelSize") + " " + q(call, "desiredDpi") + "dpi for " + q(call, "deviceId") + "\n^CI28\n";
    }

    private static Map<String, String> label(String zpl) {
        Map<String, String> label = new LinkedHashMap<>();
        label.put("template", zpl);
        return label;
    }

    private BackendStandIn.Reply itemImage(String itmid, String ownid) {
        if (item(itmid) == null) {
            return server.error(404, "message.hht.alert.common.itemnotfound", "No such item: " + itmid);
        }
        JsonObject classes = server.data.has("itemClasses") ? server.data.getAsJsonObject("itemClasses") : new JsonObject();
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("itmid", itmid);
        reply.put("ownid", ownid);
        reply.put("itmimage", PLACEHOLDER_PNG);
        reply.put("itmclass", classes.has(itmid) ? classes.get(itmid).getAsString() : "");
        return server.ok(reply);
    }

    private BackendStandIn.Reply locationInfo(String whid, String locid) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("inputLocation", locid);
        reply.put("inputLocationClass", "");
        reply.put("locationExist", false);
        for (JsonElement e : array("locations")) {
            JsonObject loc = e.getAsJsonObject();
            if (text(loc, "locid").equalsIgnoreCase(locid) && text(loc, "whid").equals(whid)) {
                reply.put("inputLocation", text(loc, "locid"));
                reply.put("inputLocationClass", text(loc, "locClass"));
                reply.put("locationExist", true);
            }
        }
        return server.ok(reply);
    }

    /**
     * Whether the serial is in the pool with the status asked (an empty status: in use, i.e. neither void nor
     * shipped out) and, when a type is asked, that type. The stock's serials are in the warehouse; "serialPool"
     * holds the others.
     */
    private BackendStandIn.Reply serialInUse(BackendStandIn.Call call) {
        String status = q(call, "status");
        String type = q(call, "type");
        List<JsonObject> pool = new ArrayList<>();
        for (JsonElement e : array("stock")) {
            JsonObject stock = e.getAsJsonObject();
            if (stock.has("serials")) {
                for (JsonElement serial : stock.getAsJsonArray("serials")) {
                    JsonObject entry = new JsonObject();
                    entry.add("whid", stock.get("whid"));
                    entry.add("ownid", stock.get("ownid"));
                    entry.add("itmid", stock.get("itmid"));
                    entry.add("srlno", serial);
                    entry.addProperty("status", "in_warehouse");
                    pool.add(entry);
                }
            }
        }
        for (JsonElement e : array("serialPool")) {
            pool.add(e.getAsJsonObject());
        }
        boolean found = false;
        for (JsonObject entry : pool) {
            String has = text(entry, "status");
            found |= text(entry, "whid").equals(q(call, "warehouseId")) && text(entry, "ownid").equals(q(call, "ownerId"))
                    && text(entry, "itmid").equals(q(call, "itemId")) && text(entry, "srlno").equalsIgnoreCase(q(call, "serialNumber"))
                    && (status.isEmpty() ? !has.equals("void") && !has.equals("shipped_out") : has.equalsIgnoreCase(status))
                    && (type.isEmpty() || type.equalsIgnoreCase(text(entry, "type")));
        }
        return server.ok(found);
    }

    /** Keeps the uploaded zip (its name, who sent it, its entries and bytes) under "logUploads". */
    private BackendStandIn.Reply logUpload(BackendStandIn.Call call) {
        String contentType = call.header("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return server.error(400, "message.hht.error.upload", "Not a multipart upload");
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = call.raw;
        int start = indexOf(raw, boundary, 0);
        while (start >= 0) {
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, boundary, start + boundary.length);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(raw, start, headEnd - start, StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"file\"")) {
                byte[] zip = Arrays.copyOfRange(raw, headEnd + 4, next - 2);
                int name = head.indexOf("filename=\"");
                JsonObject upload = new JsonObject();
                upload.addProperty("fileName", name < 0 ? "" : head.substring(name + 10, head.indexOf('"', name + 10)));
                upload.addProperty("userId", call.header("X-User-id"));
                upload.addProperty("companyId", call.header("X-Company-id"));
                upload.add("entries", entries(zip));
                upload.addProperty("zip", Base64.getEncoder().encodeToString(zip));
                array("logUploads").add(upload);
                Map<String, String> reply = new LinkedHashMap<>();
                reply.put("fileName", upload.get("fileName").getAsString());
                return server.ok(reply);
            }
            start = next;
        }
        return server.error(400, "message.hht.error.upload", "No file part in the upload");
    }

    private static JsonArray entries(byte[] zip) {
        JsonArray names = new JsonArray();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                names.add(entry.getName());
            }
        } catch (IOException e) {
            names.add("(not a zip: " + e.getMessage() + ")");
        }
        return names;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject item(String itmid) {
        for (JsonElement e : array("items")) {
            if (text(e.getAsJsonObject(), "itmid").equals(itmid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The data's list under the name, made when it is missing. */
    private JsonArray array(String name) {
        if (!server.data.has(name)) {
            server.data.add(name, new JsonArray());
        }
        return server.data.getAsJsonArray(name);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A query value, decoded; "" when it is missing. */
    private static String q(BackendStandIn.Call call, String name) {
        String value = call.query.get(name);
        try {
            return value == null ? "" : URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
