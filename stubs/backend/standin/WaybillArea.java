/*
 * Part of the WMS back-end stand-in (not the real server): waybill labelling, the DC calls to waybillLabelling (list,
 * scanSO, printLabel) and the DC printer list ("printer") its print screen reads.
 *
 * Data file keys: the orders are the "salesOrders" that carry a waybill status "wbsts" (LP pending, LR ready, LD
 * printed, LE error; RLR, RLE, LRW, RLD the same after a rework), the source "src" (where the order came from), the
 * booking mode "book_waybill_by" (CTN: one waybill a carton, else one for the order) and the number of waybills
 * "no_of_waybill", beside their customer and comments. The labels are built from these; printing them turns a ready
 * waybill into a printed one. The printers are the "printers" of the printing area.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class WaybillArea implements BackendStandIn.Area {
    static final String LINK = "waybillLabelling";

    private final BackendStandIn server;

    WaybillArea(BackendStandIn server) {
        this.server = server;
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        if (call.path.equals("printer")) {
            return printers(call.json());
        }
        if (!call.path.equals(LINK)) {
            return null;
        }
        JsonObject req = call.json();
        switch (text(req, "type")) {
            case "list":
                return list(req);
            case "scanSO":
                return scanSO(req);
            case "printLabel":
                return printLabel(req);
            default:
                return null;
        }
    }

    /** The orders of the warehouse and owner that have a waybill, with its status and their source. */
    private BackendStandIn.Reply list(JsonObject req) {
        JsonArray soList = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("salesOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (same(order, req, "whid") && same(order, req, "ownid") && order.has("wbsts")) {
                JsonObject so = new JsonObject();
                for (String key : new String[]{"soid", "spid", "wbsts", "src"}) {
                    so.addProperty(key, text(order, key));
                }
                soList.add(so);
            }
        }
        JsonObject data = new JsonObject();
        data.add("soList", soList);
        return dcData(data);
    }

    /** The order's booking mode, number of waybills and comments; an unknown order or one without a label gets an error. */
    private BackendStandIn.Reply scanSO(JsonObject req) {
        JsonObject order = order(req);
        if (order == null || !printable(order)) {
            return notPrintable(req, order);
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"soid", "spid", "book_waybill_by", "no_of_waybill", "showorderinfo", "delcmt", "delcmt2"}) {
            data.addProperty(key, text(order, key));
        }
        return dcData(data);
    }

    /** The order's waybill labels at the printer's dpi: one a carton (CTN) or one for the order. Marks them printed. */
    private BackendStandIn.Reply printLabel(JsonObject req) {
        JsonObject order = order(req);
        if (order == null || !printable(order)) {
            return notPrintable(req, order);
        }
        int count = "CTN".equals(text(order, "book_waybill_by")) ? Integer.parseInt(text(order, "no_of_waybill")) : 1;
        JsonArray zplList = new JsonArray();
        for (int i = 1; i <= count; i++) {
            String waybill = "WB-" + text(order, "spid") + "-" + i;
            zplList.add("^XA\n^FX waybill " + text(req, "dpi") + "dpi\n^CI28\n"
                    + "^FO40,30^A0N,50,50^FDWAYBILL " + i + "/" + count + "^FS\n"
                    + "^FO40,100^A0N,40,40^FDOrder: " + text(order, "soid") + "  Shipment: " + text(order, "spid") + "^FS\n"
                    + "^FO40,150^A0N,30,30^FDTo: " + text(order, "custid") + " " + text(order, "custname") + "^FS\n"
                    + "^FO40,190^A0N,30,30^FDSource: " + text(order, "src") + "^FS\n"
                    + "^FO40,240^BY2^BCN,80,Y,N,N^FD" + waybill + "^FS\n^XZ\n");
        }
        String sts = text(order, "wbsts");
        order.addProperty("wbsts", sts.startsWith("R") ? "RLD" : "LD");
        JsonObject data = new JsonObject();
        data.add("zplList", zplList);
        return dcData(data);
    }

    /** The warehouse's printers, every value a string; they point at the label printer stand-in. */
    private BackendStandIn.Reply printers(JsonObject req) {
        JsonArray ptList = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("printers")) {
            JsonObject p = e.getAsJsonObject();
            if (same(p, req, "whid")) {
                JsonObject pt = new JsonObject();
                for (String key : new String[]{"printerId", "dcpn", "whid", "lbsz", "dpi"}) {
                    pt.addProperty(key, text(p, key));
                }
                pt.addProperty("ip", p.has("ip") ? text(p, "ip") : "127.0.0.1");
                pt.addProperty("port", p.has("port") ? text(p, "port") : String.valueOf(server.printer.port()));
                ptList.add(pt);
            }
        }
        if (ptList.size() == 0) {
            return dcError("message.hht.alert.common.printernotfound", "No printer in warehouse " + text(req, "whid"));
        }
        JsonObject data = new JsonObject();
        data.add("ptList", ptList);
        return dcData(data);
    }

    /** Ready or printed (again after a rework): its labels can be printed. */
    private static boolean printable(JsonObject order) {
        String sts = text(order, "wbsts");
        return sts.equals("LR") || sts.equals("LD") || sts.equals("RLR") || sts.equals("RLD");
    }

    private BackendStandIn.Reply notPrintable(JsonObject req, JsonObject order) {
        if (order == null) {
            return dcError("message.hht.alert.waybilllabelling.ordernotfound",
                    "Order " + text(req, "soid") + " has no waybill in " + text(req, "whid") + "/" + text(req, "ownid"));
        }
        return dcError("message.hht.alert.waybilllabelling.waybillnotready", "The waybill of " + text(order, "soid") + " is not ready");
    }

    /** The waybill order the request names by its soid (any case) in its warehouse and owner, or null. */
    private JsonObject order(JsonObject req) {
        for (JsonElement e : server.data.getAsJsonArray("salesOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (same(order, req, "whid") && same(order, req, "ownid") && order.has("wbsts")
                    && text(order, "soid").equalsIgnoreCase(text(req, "soid"))) {
                return order;
            }
        }
        return null;
    }

    private BackendStandIn.Reply dcData(JsonObject data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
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
