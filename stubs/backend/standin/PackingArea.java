/*
 * Part of the WMS back-end stand-in (not the real server): packing, the DC calls to packingb2b (link "packingb2b",
 * the RequestObject's "type" says which). Scan pack: list, scanSO, listCarton, validatePackItem, postPack,
 * getCartonList, closeCarton, dropOST. Quick pack: list and scanSO of its orders (pktyp QP), checkCarton (the order
 * keeps the total "totctn"), postQuickPack (a carton closed at once; a QUICK_PACK record in "openProcesses" while the
 * order is partly packed). Sort to pack and waybill labelling add their calls beside these
 * and reuse the helpers below (orders, open and packed stock, cartons, the carton master, the fork's open process).
 *
 * Data file keys: the orders are the "salesOrders" of picking (soid, wvid, wkqid, whid, ownid, custid, custname, etd,
 * the OST "ost", showorderinfo, delcmt, delcmt2, lines with their remark delist) that name a shipment: spid and the
 * packing type pktyp SP/QP. "cartons" (btid, whid, ownid, soid, spid, wvid, locid, ctncap "" while open, ctmid, len,
 * wdt, hgt, weight, cbm, actbt, usrid) and "cartonMaster" (whid, ctmid, len, wdt, hgt, ctncap, cbm). The goods are
 * "stock" rows carrying the order's soid: picked ones not yet packed, once dropped off the picker's fork; packed ones
 * also carry the carton's btid and lie where the carton lies (the packer's fork "<usrid>FORK", then the OST it is
 * dropped at). Packed serials go to "serialPool" (packed, pack); a user with cartons on the fork has a PACK record in
 * "openProcesses" for the auto-resume.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PackingArea implements BackendStandIn.Area {
    static final String LINK = "packingb2b";

    private final BackendStandIn server;

    PackingArea(BackendStandIn server) {
        this.server = server;
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        if (!call.path.equals(LINK)) {
            return null;
        }
        JsonObject req = call.json();
        switch (text(req, "type")) {
            case "list":
                return list(req);
            case "scanSO":
                return scanSO(req);
            case "listCarton":
                return listCarton(req);
            case "validatePackItem":
                return validatePackItem(req);
            case "postPack":
                return postPack(req);
            case "getCartonList":
                return getCartonList(req);
            case "closeCarton":
                return closeCarton(req);
            case "dropOST":
                return dropOST(req);
            case "checkCarton":
                return checkCarton(req);
            case "postQuickPack":
                return postQuickPack(req);
            default:
                return null;
        }
    }

    /** The orders of the warehouse, owner and packing type that still have goods to pack or cartons on a fork. */
    private BackendStandIn.Reply list(JsonObject req) {
        JsonArray soList = new JsonArray();
        for (JsonObject order : orders(req)) {
            if (text(order, "pktyp").equals(text(req, "pktyp")) && packable(order)) {
                JsonObject so = new JsonObject();
                for (String key : new String[]{"soid", "spid", "wvid"}) {
                    so.addProperty(key, text(order, key));
                }
                so.addProperty("locid", text(order, "ost"));
                soList.add(so);
            }
        }
        return dcData(one("soList", soList));
    }

    /**
     * The order named by its soid and spid (a scan sends the same text as both: then either names it), with its
     * totals.
     */
    private BackendStandIn.Reply scanSO(JsonObject req) {
        String soid = text(req, "soid");
        String spid = text(req, "spid");
        JsonArray soList = new JsonArray();
        for (JsonObject order : orders(req)) {
            boolean named = soid.equalsIgnoreCase(spid) ? text(order, "soid").equalsIgnoreCase(soid) || text(order, "spid").equalsIgnoreCase(spid)
                    : text(order, "soid").equals(soid) && text(order, "spid").equals(spid);
            if (text(order, "pktyp").equals(text(req, "pktyp")) && packable(order) && named) {
                soList.add(summary(order));
            }
        }
        if (soList.size() == 0) {
            return dcError("message.hht.alert.packing.ordernotfound", "No order " + text(req, "soid") + " to pack", null);
        }
        return dcData(one("soList", soList));
    }

    /** The header the summary shows: every value a string. */
    JsonObject summary(JsonObject order) {
        JsonObject so = new JsonObject();
        for (String key : new String[]{"soid", "spid", "wvid", "etd", "custid", "custname", "wkqid", "showorderinfo", "delcmt", "delcmt2"}) {
            so.addProperty(key, text(order, key));
        }
        so.addProperty("locid", text(order, "ost"));
        Set<String> items = new LinkedHashSet<>();
        int total = 0;
        int packed = 0;
        for (JsonObject row : stock()) {
            if (ofOrder(row, order) && (row.has("btid") || !text(row, "locid").endsWith("FORK"))) {
                items.add(text(row, "itmid"));
                total += row.get("qty").getAsInt();
                packed += row.has("btid") ? row.get("qty").getAsInt() : 0;
            }
        }
        so.addProperty("titem", String.valueOf(items.size()));
        so.addProperty("kqty", String.valueOf(packed));
        so.addProperty("tqty", String.valueOf(total));
        return so;
    }

    /** The shipment's cartons, wherever they lie, with their contents per item; a shipment no order has is refused. */
    private BackendStandIn.Reply listCarton(JsonObject req) {
        List<JsonObject> orders = orders(req);
        for (JsonElement e : array("waves")) {
            if (same(e.getAsJsonObject(), req, "whid") && same(e.getAsJsonObject(), req, "ownid")) {
                orders.addAll(objects(e.getAsJsonObject().getAsJsonArray("orders")));
            }
        }
        boolean known = false;
        for (JsonObject order : orders) {
            known |= same(order, req, "spid");
        }
        if (!known) {
            return dcError("message.hht.alert.packing.shipmentnotfound", "Shipment " + text(req, "spid") + " not found in "
                    + text(req, "whid") + "/" + text(req, "ownid"), null);
        }
        JsonArray cartonList = new JsonArray();
        for (JsonObject carton : cartons()) {
            if (same(carton, req, "whid") && same(carton, req, "ownid") && same(carton, req, "spid")) {
                JsonObject listed = new JsonObject();
                listed.addProperty("btid", text(carton, "btid"));
                listed.addProperty("locid", text(carton, "locid"));
                listed.addProperty("ctncap", text(carton, "ctncap"));
                listed.add("itmLst", contents(carton));
                cartonList.add(listed);
            }
        }
        JsonObject data = one("cartonList", cartonList);
        data.addProperty("spid", text(req, "spid"));
        return dcData(data);
    }

    /** The carton's goods per item: itmid, qty, uom. */
    JsonArray contents(JsonObject carton) {
        Map<String, Integer> qty = new LinkedHashMap<>();
        for (JsonObject row : stock()) {
            if (text(carton, "btid").equals(text(row, "btid"))) {
                Integer before = qty.get(text(row, "itmid"));
                qty.put(text(row, "itmid"), (before == null ? 0 : before) + row.get("qty").getAsInt());
            }
        }
        JsonArray itmLst = new JsonArray();
        for (Map.Entry<String, Integer> entry : qty.entrySet()) {
            JsonObject itm = new JsonObject();
            itm.addProperty("itmid", entry.getKey());
            itm.addProperty("qty", entry.getValue());
            itm.addProperty("uom", text(item(entry.getKey()), "uom"));
            itmLst.add(itm);
        }
        return itmLst;
    }

    /**
     * The open line of the scanned item id or barcode, narrowed by the lot and date code once they are scanned. An
     * empty soList says the order is all packed; a scan that is no open item of the order, or a lot or date code
     * with nothing open, is an error.
     */
    private BackendStandIn.Reply validatePackItem(JsonObject req) {
        JsonObject order = order(req);
        if (order == null) {
            return dcError("message.hht.alert.packing.ordernotfound", "No order " + text(req, "spid") + " to pack", null);
        }
        JsonObject data = new JsonObject();
        if (open(order, null, null, null).isEmpty()) {
            data.add("soList", new JsonArray());
            return dcData(data);
        }
        String scan = text(req, "itmid");
        boolean isItemOnly = item(scan) != null;
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject item : items()) {
            boolean hit = isItemOnly ? text(item, "itmid").equals(scan) : item.has("barcodes") && contains(item.getAsJsonArray("barcodes"), scan);
            if (hit && !open(order, text(item, "itmid"), null, null).isEmpty()) {
                matches.add(item);
            }
        }
        if (matches.isEmpty()) {
            return dcError("message.hht.alert.packing.itemnotinorder", "Item " + scan + " is not to be packed in order " + text(order, "soid"), null);
        }
        JsonObject item = matches.get(0);
        String itmid = text(item, "itmid");
        String lotno = text(req, "lotno");
        String dtcd = text(req, "dtcd");
        if (!lotno.isEmpty() && open(order, itmid, lotno, null).isEmpty()) {
            return dcError("message.hht.alert.packing.invalidlotno", "Lot " + lotno + " of " + itmid + " is not to be packed", null);
        }
        if (!dtcd.isEmpty() && open(order, itmid, lotno, dtcd).isEmpty()) {
            return dcError("message.hht.alert.packing.invaliddatecode", "Date code " + dtcd + " of " + itmid + " is not to be packed", null);
        }
        List<JsonObject> rows = open(order, itmid, lotno, dtcd);
        String remark = "";
        for (JsonElement line : order.has("lines") ? order.getAsJsonArray("lines") : new JsonArray()) {
            remark = text(line.getAsJsonObject(), "itmid").equals(itmid) ? text(line.getAsJsonObject(), "delist") : remark;
        }
        JsonObject so = line(item, rows);
        so.addProperty("srlctr", flag(item, "serialControl"));
        so.addProperty("delist", remark);
        JsonArray bcdList = new JsonArray();
        for (JsonObject match : matches) {
            JsonObject bcd = line(match, open(order, text(match, "itmid"), null, null));
            bcd.addProperty("totqty", String.valueOf(bcd.remove("tqty").getAsInt()));
            bcd.addProperty("srlctr", String.valueOf(flag(match, "serialControl")));
            bcdList.add(bcd);
        }
        JsonArray dtcdlist = new JsonArray();
        for (JsonObject row : rows) {
            if (!text(row, "dc").isEmpty() && !contains(dtcdlist, text(row, "dc"))) {
                dtcdlist.add(text(row, "dc"));
            }
        }
        JsonArray soList = new JsonArray();
        soList.add(so);
        data.add("soList", soList);
        data.addProperty("isItemOnly", isItemOnly);
        data.addProperty("showlineinfo", !remark.isEmpty());
        data.addProperty("isSerialManday", flag(item, "serialControl"));
        data.addProperty("autodatecode", flag(item, "dateCodeControl"));
        data.add("dtcdlist", dtcdlist);
        data.add("bcdList", bcdList);
        data.add("capturedSrlList", new JsonArray());
        data.addProperty("currentItemPickedQty", so.get("tqty").getAsInt());
        return dcData(data);
    }

    /** An open line of the item: its id, description, uom, open quantity, and the lot and date code of the first row. */
    private JsonObject line(JsonObject item, List<JsonObject> rows) {
        int qty = 0;
        for (JsonObject row : rows) {
            qty += row.get("qty").getAsInt();
        }
        JsonObject line = new JsonObject();
        line.addProperty("itmid", text(item, "itmid"));
        line.addProperty("dcpn", text(item, "desc"));
        line.addProperty("uom", text(item, "uom"));
        line.addProperty("tqty", qty);
        line.addProperty("lotno", rows.isEmpty() ? "" : text(rows.get(0), "lot"));
        line.addProperty("dtcd", rows.isEmpty() ? "" : text(rows.get(0), "dc"));
        return line;
    }

    /**
     * Packs the quantity (and, for a serial-controlled item, exactly those picked serials) into the open carton named,
     * or into a new one on the packer's fork; answers the carton id and whether the order is all packed.
     */
    private BackendStandIn.Reply postPack(JsonObject req) {
        JsonObject order = order(req);
        if (order == null) {
            return dcError("message.hht.alert.packing.ordernotfound", "No order " + text(req, "spid") + " to pack", null);
        }
        String itmid = text(req, "itmid");
        List<JsonObject> rows = open(order, itmid, text(req, "lotno"), text(req, "dtcd"));
        int available = 0;
        for (JsonObject row : rows) {
            available += row.get("qty").getAsInt();
        }
        int qty = req.has("qty") ? req.get("qty").getAsInt() : 0;
        if (qty <= 0 || qty > available) {
            return dcError("message.hht.alert.packing.qtyexceed", "Only " + available + " of " + itmid + " left to pack", null);
        }
        List<String> serials = new ArrayList<>();
        if (req.has("serialNumberList") && req.get("serialNumberList").isJsonArray()) {
            for (JsonElement serial : req.getAsJsonArray("serialNumberList")) {
                serials.add(serial.getAsString());
            }
        }
        if (flag(item(itmid), "serialControl")) {
            if (serials.size() != qty) {
                return dcError("message.hht.alert.packing.serialmustallinput", qty + " serials are needed, " + serials.size() + " were sent", null);
            }
            List<String> notPicked = new ArrayList<>();
            for (String serial : serials) {
                if (rowWithSerial(rows, serial) == null) {
                    notPicked.add(serial);
                }
            }
            if (!notPicked.isEmpty()) {
                return dcError("message.hht.alert.packing.serialnotpicked", "Serials not picked for order " + text(order, "soid"),
                        one("errorList", String.join(", ", notPicked)));
            }
        }
        String usrid = text(req, "usrid");
        String fork = usrid + "FORK";
        JsonObject carton = carton(text(req, "cartonid"));
        if (carton == null || !text(carton, "ctncap").isEmpty() || !text(carton, "locid").equals(fork) || !same(carton, order, "spid")) {
            carton = newCarton(order, fork, usrid, text(req, "actbt"));
        }
        if (serials.isEmpty() || !flag(item(itmid), "serialControl")) {
            int left = qty;
            for (int i = 0; left > 0; i++) {
                JsonObject row = rows.get(i);
                int take = Math.min(left, row.get("qty").getAsInt());
                move(row, carton, take, null);
                left -= take;
            }
        } else {
            for (String serial : serials) {
                move(rowWithSerial(rows, serial), carton, 1, serial);
                packedSerial(order, itmid, serial);
            }
        }
        openProcess(usrid, order, text(req, "actbt"));
        JsonObject data = new JsonObject();
        data.addProperty("cartonid", text(carton, "btid"));
        data.addProperty("allpack", String.valueOf(open(order, null, null, null).isEmpty()));
        return dcData(data);
    }

    /** A new open carton of the order on the fork: "<spid>-C<n>". */
    JsonObject newCarton(JsonObject order, String locid, String usrid, String actbt) {
        int n = 1;
        while (carton(text(order, "spid") + "-C" + n) != null) {
            n++;
        }
        JsonObject carton = new JsonObject();
        carton.addProperty("btid", text(order, "spid") + "-C" + n);
        for (String key : new String[]{"whid", "ownid", "soid", "spid", "wvid"}) {
            carton.addProperty(key, text(order, key));
        }
        carton.addProperty("locid", locid);
        carton.addProperty("ctncap", "");
        carton.addProperty("actbt", actbt);
        carton.addProperty("usrid", usrid);
        array("cartons").add(carton);
        return carton;
    }

    /** Moves qty (or the one serial) of an open stock row into the carton, beside what it holds of the same goods. */
    void move(JsonObject row, JsonObject carton, int qty, String serial) {
        row.addProperty("qty", row.get("qty").getAsInt() - qty);
        JsonObject packed = null;
        for (JsonObject other : stock()) {
            if (text(carton, "btid").equals(text(other, "btid")) && same(other, row, "itmid") && same(other, row, "lot") && same(other, row, "dc")) {
                packed = other;
            }
        }
        if (packed == null) {
            packed = row.deepCopy();
            packed.addProperty("qty", 0);
            packed.addProperty("locid", text(carton, "locid"));
            packed.addProperty("btid", text(carton, "btid"));
            if (packed.has("serials")) {
                packed.add("serials", new JsonArray());
            }
            server.data.getAsJsonArray("stock").add(packed);
        }
        packed.addProperty("qty", packed.get("qty").getAsInt() + qty);
        if (serial != null) {
            remove(row.getAsJsonArray("serials"), serial);
            packed.getAsJsonArray("serials").add(serial);
        }
        if (row.get("qty").getAsInt() == 0) {
            server.data.getAsJsonArray("stock").remove(row);
        }
    }

    /** The pool's entry of the serial, now packed. */
    private void packedSerial(JsonObject order, String itmid, String serial) {
        JsonObject entry = null;
        for (JsonElement e : array("serialPool")) {
            JsonObject pooled = e.getAsJsonObject();
            if (same(pooled, order, "whid") && same(pooled, order, "ownid") && text(pooled, "itmid").equals(itmid) && text(pooled, "srlno").equals(serial)) {
                entry = pooled;
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("whid", text(order, "whid"));
            entry.addProperty("ownid", text(order, "ownid"));
            entry.addProperty("itmid", itmid);
            entry.addProperty("srlno", serial);
            array("serialPool").add(entry);
        }
        entry.addProperty("status", "packed");
        entry.addProperty("type", "pack");
    }

    /** The warehouse's standard cartons; every value a string. */
    private BackendStandIn.Reply getCartonList(JsonObject req) {
        JsonArray cartonList = new JsonArray();
        for (JsonElement e : array("cartonMaster")) {
            if (same(e.getAsJsonObject(), req, "whid")) {
                JsonObject master = new JsonObject();
                for (String key : new String[]{"ctmid", "len", "wdt", "hgt", "ctncap", "cbm"}) {
                    master.addProperty(key, text(e.getAsJsonObject(), key));
                }
                cartonList.add(master);
            }
        }
        return dcData(one("cartonList", cartonList));
    }

    /** Closes the open carton as a standard carton (ctmid of the master) or a custom one (ctmid ""), with its weight. */
    private BackendStandIn.Reply closeCarton(JsonObject req) {
        JsonObject carton = carton(text(req, "cartonid"));
        if (carton == null || !same(carton, req, "whid") || !same(carton, req, "spid")) {
            return dcError("message.hht.alert.packing.cartonnotfound", "No carton " + text(req, "cartonid") + " in shipment " + text(req, "spid"), null);
        }
        if (!text(carton, "ctncap").isEmpty()) {
            return dcError("message.hht.alert.packing.cartonclosed", "Carton " + text(carton, "btid") + " is closed already", null);
        }
        JsonObject master = null;
        for (JsonElement e : array("cartonMaster")) {
            if (same(e.getAsJsonObject(), req, "whid") && same(e.getAsJsonObject(), req, "ctmid")) {
                master = e.getAsJsonObject();
            }
        }
        if (!text(req, "ctmid").isEmpty() && master == null) {
            return dcError("message.hht.alert.packing.cartonmasternotfound", "No standard carton " + text(req, "ctmid"), null);
        }
        for (String key : new String[]{"len", "wdt", "hgt", "weight"}) {
            if (number(text(req, key)) <= 0) {
                return dcError("message.hht.alert.packing.invalid" + key, "The carton's " + key + " must be above 0", null);
            }
        }
        for (String key : new String[]{"ctmid", "len", "wdt", "hgt", "weight", "cbm"}) {
            carton.addProperty(key, text(req, key));
        }
        carton.addProperty("ctncap", master == null ? "CUSTOM" : text(master, "ctncap"));
        return dcData(one("cartonid", text(carton, "btid")));
    }

    /**
     * Drops the packer's cartons of the wave, all that the fork holds (an open one too: the next pack starts a new one),
     * at an OST of the warehouse; "fail" for another place or an empty fork.
     */
    private BackendStandIn.Reply dropOST(JsonObject req) {
        String usrid = text(req, "usrid");
        String destloc = text(req, "destloc");
        boolean ost = false;
        for (JsonElement e : array("locations")) {
            ost |= text(e.getAsJsonObject(), "locid").equals(destloc) && same(e.getAsJsonObject(), req, "whid")
                    && text(e.getAsJsonObject(), "locClass").equals("OST");
        }
        List<JsonObject> dropped = new ArrayList<>();
        for (JsonObject carton : cartons()) {
            if (ost && text(carton, "locid").equals(usrid + "FORK") && same(carton, req, "whid") && same(carton, req, "ownid")
                    && same(carton, req, "wvid")) {
                dropped.add(carton);
            }
        }
        if (dropped.isEmpty()) {
            return dcData(one("result", "fail"));
        }
        for (JsonObject carton : dropped) {
            carton.addProperty("locid", destloc);
            for (JsonObject row : stock()) {
                if (text(carton, "btid").equals(text(row, "btid"))) {
                    row.addProperty("locid", destloc);
                }
            }
        }
        openProcess(usrid, order(dropped.get(0)), text(req, "actbt"));
        return dcData(one("result", "success"));
    }

    /**
     * Quick pack: the total of cartons the order goes into, more than the cartons packed so far (the order keeps it as
     * "totctn"); answers the count packed, the total and the warehouse's standard cartons, every value a string.
     */
    private BackendStandIn.Reply checkCarton(JsonObject req) {
        JsonObject order = order(req);
        if (order == null) {
            return dcError("message.hht.alert.packing.ordernotfound", "No order " + text(req, "soid") + " to pack", null);
        }
        int packed = cartonsOf(order).size();
        int total = (int) number(text(req, "totctn"));
        if (total <= packed) {
            return dcError("message.hht.alert.packing.invalidtotalcarton", packed + " cartons of order " + text(order, "soid")
                    + " are packed already: the total must be more", null);
        }
        order.addProperty("totctn", String.valueOf(total));
        JsonArray cartonList = new JsonArray();
        for (JsonElement e : array("cartonMaster")) {
            if (same(e.getAsJsonObject(), req, "whid")) {
                JsonObject master = new JsonObject();
                for (String key : new String[]{"ctmid", "len", "wdt", "hgt", "ctncap", "cbm"}) {
                    master.addProperty(key, text(e.getAsJsonObject(), key));
                }
                cartonList.add(master);
            }
        }
        JsonObject data = one("cartonList", cartonList);
        data.addProperty("packedctn", String.valueOf(packed));
        data.addProperty("totctn", String.valueOf(total));
        return dcData(data);
    }

    /**
     * Quick pack: one more carton of the order, closed at once where the goods are (locid, else the order's OST), as a
     * standard carton (ctmid of the master) or a custom one, with its weight. It takes its share of the goods left (the
     * goods over the cartons left, rounded up), the last of the total all of them: then allpack is "true".
     */
    private BackendStandIn.Reply postQuickPack(JsonObject req) {
        JsonObject order = order(req);
        if (order == null) {
            return dcError("message.hht.alert.packing.ordernotfound", "No order " + text(req, "soid") + " to pack", null);
        }
        int packed = cartonsOf(order).size();
        int total = (int) number(text(req, "totctn"));
        if (packed >= total) {
            return dcError("message.hht.alert.packing.allcartonspacked", "All " + packed + " cartons of order " + text(order, "soid")
                    + " are packed", null);
        }
        JsonObject master = null;
        for (JsonElement e : array("cartonMaster")) {
            if (same(e.getAsJsonObject(), req, "whid") && same(e.getAsJsonObject(), req, "ctmid")) {
                master = e.getAsJsonObject();
            }
        }
        if (!text(req, "ctmid").isEmpty() && master == null) {
            return dcError("message.hht.alert.packing.cartonmasternotfound", "No standard carton " + text(req, "ctmid"), null);
        }
        for (String key : new String[]{"len", "wdt", "hgt", "weight"}) {
            if (number(text(req, key)) <= 0) {
                return dcError("message.hht.alert.packing.invalid" + key, "The carton's " + key + " must be above 0", null);
            }
        }
        String locid = text(req, "locid").isEmpty() ? text(order, "ost") : text(req, "locid");
        JsonObject carton = newCarton(order, locid, text(req, "usrid"), text(req, "actbt"));
        for (String key : new String[]{"ctmid", "len", "wdt", "hgt", "weight", "cbm"}) {
            carton.addProperty(key, text(req, key));
        }
        carton.addProperty("ctncap", master == null ? "CUSTOM" : text(master, "ctncap"));
        boolean allpack = packed + 1 == total;
        List<JsonObject> rows = open(order, null, null, null);
        int left = 0;
        for (JsonObject row : rows) {
            left += row.get("qty").getAsInt();
        }
        for (int i = 0, share = (left + total - packed - 1) / (total - packed); share > 0; i++) {
            int take = Math.min(share, rows.get(i).get("qty").getAsInt());
            move(rows.get(i), carton, take, null);
            share -= take;
        }
        quickPackProcess(text(req, "usrid"), order, text(req, "actbt"), allpack);
        JsonObject data = new JsonObject();
        data.addProperty("cartonid", text(carton, "btid"));
        data.addProperty("allpack", String.valueOf(allpack));
        return dcData(data);
    }

    /** The order's cartons. */
    private List<JsonObject> cartonsOf(JsonObject order) {
        List<JsonObject> cartons = new ArrayList<>();
        for (JsonObject carton : cartons()) {
            if (same(carton, order, "whid") && same(carton, order, "spid")) {
                cartons.add(carton);
            }
        }
        return cartons;
    }

    /**
     * The user's QUICK_PACK record for the auto-resume while some of the order's cartons are packed and not all; its
     * forkList names the cartons packed so far. Another process of the user's is left as it is.
     */
    private void quickPackProcess(String usrid, JsonObject order, String actbt, boolean allpack) {
        JsonObject processes = server.data.has("openProcesses") ? server.data.getAsJsonObject("openProcesses") : new JsonObject();
        server.data.add("openProcesses", processes);
        JsonObject open = processes.getAsJsonObject(usrid);
        if (open != null && !text(open, "procd").equals("QUICK_PACK")) {
            return;
        }
        if (allpack) {
            if (open != null && same(open, order, "spid")) {
                processes.remove(usrid);
            }
            return;
        }
        JsonArray forkList = new JsonArray();
        for (JsonObject carton : cartonsOf(order)) {
            JsonObject packed = new JsonObject();
            packed.addProperty("btid", text(carton, "btid"));
            packed.addProperty("locid", text(carton, "locid"));
            forkList.add(packed);
        }
        open = new JsonObject();
        open.addProperty("procd", "QUICK_PACK");
        for (String key : new String[]{"whid", "ownid", "soid", "wvid", "spid"}) {
            open.addProperty(key, text(order, key));
        }
        open.addProperty("ctrno", text(order, "soid"));
        open.addProperty("actbt", actbt);
        open.add("forkList", forkList);
        processes.add(usrid, open);
    }

    /**
     * The user's PACK record for the auto-resume while cartons of theirs are on the fork (the fork list is their
     * goods); none once the fork is empty. Another process of the user's is left as it is.
     */
    void openProcess(String usrid, JsonObject order, String actbt) {
        JsonObject processes = server.data.has("openProcesses") ? server.data.getAsJsonObject("openProcesses") : new JsonObject();
        server.data.add("openProcesses", processes);
        JsonObject open = processes.getAsJsonObject(usrid);
        if (open != null && !text(open, "procd").equals("PACK")) {
            return;
        }
        JsonArray forkList = new JsonArray();
        for (JsonObject row : stock()) {
            if (text(row, "locid").equals(usrid + "FORK") && row.has("btid")) {
                JsonObject goods = new JsonObject();
                goods.addProperty("btid", text(row, "btid"));
                goods.addProperty("itmid", text(row, "itmid"));
                goods.addProperty("invqty", String.valueOf(row.get("qty").getAsInt()));
                goods.addProperty("locid", text(row, "locid"));
                goods.addProperty("uom", text(item(text(row, "itmid")), "uom"));
                goods.addProperty("lotno", text(row, "lot"));
                goods.addProperty("dtcd", text(row, "dc"));
                forkList.add(goods);
            }
        }
        if (forkList.size() == 0) {
            processes.remove(usrid);
            return;
        }
        open = new JsonObject();
        open.addProperty("procd", "PACK");
        for (String key : new String[]{"whid", "ownid", "soid", "wvid", "spid"}) {
            open.addProperty(key, text(order, key));
        }
        open.addProperty("ctrno", text(order, "soid"));
        open.addProperty("actbt", actbt);
        open.add("forkList", forkList);
        processes.add(usrid, open);
    }

    /** An order's goods not packed yet (not on a picker's fork), of the item, lot and date code when they are named. */
    List<JsonObject> open(JsonObject order, String itmid, String lotno, String dtcd) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : stock()) {
            if (ofOrder(row, order) && !row.has("btid") && !text(row, "locid").endsWith("FORK") && (itmid == null || text(row, "itmid").equals(itmid))
                    && (lotno == null || lotno.isEmpty() || text(row, "lot").equalsIgnoreCase(lotno))
                    && (dtcd == null || dtcd.isEmpty() || text(row, "dc").equals(dtcd))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Goods left to pack, or cartons on a fork. */
    boolean packable(JsonObject order) {
        for (JsonObject carton : cartons()) {
            if (same(carton, order, "spid") && text(carton, "locid").endsWith("FORK")) {
                return true;
            }
        }
        return !open(order, null, null, null).isEmpty();
    }

    private static boolean ofOrder(JsonObject row, JsonObject order) {
        return same(row, order, "whid") && same(row, order, "ownid") && same(row, order, "soid");
    }

    private static JsonObject rowWithSerial(List<JsonObject> rows, String serial) {
        for (JsonObject row : rows) {
            if (row.has("serials") && contains(row.getAsJsonArray("serials"), serial)) {
                return row;
            }
        }
        return null;
    }

    /** The request's order: by spid, else by soid, in its warehouse and owner. */
    JsonObject order(JsonObject req) {
        for (JsonObject order : orders(req)) {
            if (text(req, "spid").isEmpty() ? text(order, "soid").equals(text(req, "soid")) : text(order, "spid").equals(text(req, "spid"))) {
                return order;
            }
        }
        return null;
    }

    /** The orders of the request's warehouse and owner. */
    List<JsonObject> orders(JsonObject req) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : array("salesOrders")) {
            if (same(e.getAsJsonObject(), req, "whid") && same(e.getAsJsonObject(), req, "ownid")) {
                orders.add(e.getAsJsonObject());
            }
        }
        return orders;
    }

    JsonObject carton(String btid) {
        for (JsonObject carton : cartons()) {
            if (text(carton, "btid").equals(btid)) {
                return carton;
            }
        }
        return null;
    }

    List<JsonObject> cartons() {
        return objects(array("cartons"));
    }

    List<JsonObject> stock() {
        return objects(array("stock"));
    }

    List<JsonObject> items() {
        return objects(array("items"));
    }

    JsonObject item(String itmid) {
        for (JsonObject item : items()) {
            if (text(item, "itmid").equals(itmid)) {
                return item;
            }
        }
        return null;
    }

    /** The data's list under the name, made when it is missing. */
    JsonArray array(String name) {
        if (!server.data.has(name)) {
            server.data.add(name, new JsonArray());
        }
        return server.data.getAsJsonArray(name);
    }

    /** A DC reply with data. */
    BackendStandIn.Reply dcData(JsonObject data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
        return server.ok(reply);
    }

    /** A DC failure: the client shows the caption of messageId, else the message; data only where the client reads it. */
    BackendStandIn.Reply dcError(String messageId, String message, JsonObject data) {
        Map<String, Object> errors = new LinkedHashMap<>();
        errors.put("base", messageId);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
        reply.put("errors", errors);
        reply.put("messageId", messageId);
        reply.put("message", message);
        return server.ok(reply);
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement e : array) {
            objects.add(e.getAsJsonObject());
        }
        return objects;
    }

    private static JsonObject one(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else {
            object.addProperty(key, String.valueOf(value));
        }
        return object;
    }

    private static boolean flag(JsonObject object, String name) {
        return object != null && object.has(name) && object.get(name).getAsBoolean();
    }

    private static boolean same(JsonObject a, JsonObject b, String name) {
        return text(a, name).equals(text(b, name));
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JsonArray array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equalsIgnoreCase(value)) {
                array.remove(i);
                return;
            }
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
