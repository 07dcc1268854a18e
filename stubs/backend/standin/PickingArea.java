/*
 * Part of the WMS back-end stand-in (not the real server): outbound picking. The standard (B2B) pick's DC calls to
 * "pickingb2b" (list, scanSO, getPickLocation with action "" (start location), pickItem, itemNotFound and getLocation
 * (skip), listOtherLocation, releaseWave, dropSummary, getOST, dropOST) and the REST list-other-item. Data file key
 * "salesOrders" (soid, wvid, wkqid, whid, ownid, custid, custname, etd, the suggested OST "ost", showorderinfo, delcmt,
 * delcmt2, and lines: ln, itmid, qty, picked, the lotno/dtcd a line insists on, delist, showlineinfo). A pick moves
 * the shared "stock" from its location onto the user's fork (locid <usrid>FORK, rows carrying the soid), a drop from the
 * fork onto an OST location; "openProcesses" keeps the user's pick process with the fork's rows while the fork holds
 * anything (LoginArea answers the auto-resume and the DC fork call from it). The wave (B2C) and bulk picks' calls are
 * WavePickArea's, which reuses the order, suggestion, pick and fork helpers here; their drop summary and dropOST are
 * answered here (a fork row keeps its order's soid and tote).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class PickingArea implements BackendStandIn.Area {
    static final String OPEN_PICK = "OPEN_PICK";
    /** The error the client's skip takes for "nothing left to pick" (errors.base, compared literally). */
    static final String NO_INVENTORY = "No Available or Matched Inventory.";
    private static final String FORK = "FORK";
    /** Location classes that hold picked goods rather than pickable stock. */
    private static final List<String> NOT_PICKABLE = Arrays.asList("OST", "STAGE");

    private final BackendStandIn server;

    PickingArea(BackendStandIn server) {
        this.server = server;
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        if (call.path.equals("pickingb2b")) {
            return dc(call.json());
        }
        if (call.path.equals("api/outbound-picking/workqueues/standard-pick/list-other-item")) {
            return otherItems(call);
        }
        return null;
    }

    /** One DC call by its type; null for a type this area does not know. */
    private BackendStandIn.Reply dc(JsonObject req) {
        switch (s(req, "type")) {
            case "list":
                return list(req);
            case "scanSO":
                return scanSO(req);
            case "getPickLocation":
                return getPickLocation(req);
            case "listOtherLocation":
                return listOtherLocation(req);
            case "releaseWave":
                return dcData(result("success"));
            case "dropSummary":
                return dropSummary(req);
            case "getOST":
                return getOST(req);
            case "dropOST":
                return dropOST(req);
            default:
                return null;
        }
    }

    // ---- the standard pick's calls

    /** The warehouse's and owner's orders with lines still to pick. */
    private BackendStandIn.Reply list(JsonObject req) {
        JsonArray soList = new JsonArray();
        for (JsonObject so : orders(s(req, "whid"), s(req, "ownid"))) {
            if (!openLines(so, Collections.<String>emptyList()).isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("soid", s(so, "soid"));
                row.addProperty("wvid", s(so, "wvid"));
                soList.add(row);
            }
        }
        return dcData(soList("soList", soList));
    }

    /** The order's summary and, second, the location classes its open lines can be picked from. */
    private BackendStandIn.Reply scanSO(JsonObject req) {
        JsonObject so = order(req);
        if (so == null) {
            return dcError("Outbound order " + s(req, "soid") + " not found in " + s(req, "whid") + "/" + s(req, "ownid"));
        }
        int picked = 0;
        int total = 0;
        int reserved = 0;
        TreeSet<String> classes = new TreeSet<>();
        for (JsonObject line : lines(so)) {
            picked += i(line, "picked");
            total += i(line, "qty");
            int available = 0;
            for (JsonObject row : rowsFor(so, line)) {
                available += i(row, "qty");
                classes.add(locClass(s(so, "whid"), s(row, "locid")));
            }
            if (remaining(line) > 0 && available >= remaining(line)) {
                reserved++;
            }
        }
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"soid", "wvid", "wkqid", "custid", "custname", "etd", "showorderinfo", "delcmt", "delcmt2"}) {
            summary.addProperty(key, s(so, key));
        }
        summary.addProperty("titem", String.valueOf(lines(so).size()));
        summary.addProperty("ritem", String.valueOf(reserved));
        summary.addProperty("pqty", String.valueOf(picked));
        summary.addProperty("tqty", String.valueOf(total));
        JsonObject classList = new JsonObject();
        JsonArray locclsList = new JsonArray();
        for (String cls : classes) {
            locclsList.add(cls);
        }
        classList.add("locclsList", locclsList);
        JsonArray soList = new JsonArray();
        soList.add(summary);
        soList.add(classList);
        return dcData(soList("soList", soList));
    }

    /**
     * The next line to pick, after the action: "" starts at the scanned location, pickItem first moves the picked
     * quantity onto the fork, itemNotFound first takes the location's stock of the item out of picking (and offers the
     * same item elsewhere first), getLocation (skip) leaves out the items of the skip list. An empty soList when
     * nothing is left; for a skip, the no-inventory error when lines are left that no stock can serve.
     */
    private BackendStandIn.Reply getPickLocation(JsonObject req) {
        JsonObject so = order(req);
        if (so == null) {
            return dcError("Outbound order " + s(req, "soid") + " not found in " + s(req, "whid") + "/" + s(req, "ownid"));
        }
        String action = s(req, "action");
        String from = s(req, "locid").toUpperCase();
        String prefer = "";
        if (action.isEmpty()) {
            if (location(s(so, "whid"), from) == null) {
                return dcError("Location " + from + " not found in " + s(so, "whid"));
            }
        } else if (action.equals("pickItem")) {
            String refused = pick(so, req, OPEN_PICK);
            if (refused != null) {
                return dcError(refused);
            }
        } else if (action.equals("itemNotFound")) {
            for (JsonObject row : stock(s(so, "whid"), s(so, "ownid"), from, s(req, "itmid"))) {
                if (s(row, "lot").equals(s(req, "lotno")) && s(row, "dc").equals(s(req, "dtcd"))) {
                    row.addProperty("notFound", true);
                }
            }
            prefer = s(req, "itmid");
        } else if (!action.equals("getLocation")) {
            return dcError("Unknown action " + action);
        }
        List<String> skip = split(s(req, "skiplist"));
        List<Pick> all = candidates(Collections.singletonList(so), skip, "");
        if (all.isEmpty()) {
            if (action.equals("getLocation") && !openLines(so, skip).isEmpty()) {
                return dcError(NO_INVENTORY);
            }
            return dcData(soList("soList", new JsonArray()));
        }
        String cls = s(req, "pickByLocClass");
        List<Pick> inClass = cls.isEmpty() ? all : candidates(Collections.singletonList(so), skip, cls);
        Pick next = next(inClass.isEmpty() ? all : inClass, from, prefer);
        JsonArray soList = new JsonArray();
        soList.add(line(next, inClass.isEmpty()));
        return dcData(soList("soList", soList));
    }

    /** The other locations the current line's item can be picked from, the one the server would suggest reserved. */
    private BackendStandIn.Reply listOtherLocation(JsonObject req) {
        JsonObject so = order(req);
        if (so == null) {
            return dcError("Outbound order " + s(req, "soid") + " not found in " + s(req, "whid") + "/" + s(req, "ownid"));
        }
        JsonObject line = openLine(so, s(req, "itmid"), "", "");
        if (line == null) {
            return dcError("Item " + s(req, "itmid") + " has nothing left to pick on " + s(so, "soid"));
        }
        List<Pick> picks = new ArrayList<>();
        for (JsonObject row : rowsFor(so, line)) {
            if (s(req, "pickByLocClass").isEmpty() || s(req, "pickByLocClass").equalsIgnoreCase(locClass(s(so, "whid"), s(row, "locid")))) {
                picks.add(new Pick(so, line, row));
            }
        }
        Pick suggested = picks.isEmpty() ? null : next(picks, s(req, "locid").toUpperCase(), "");
        JsonArray locList = new JsonArray();
        for (Pick pick : picks) {
            JsonObject loc = new JsonObject();
            loc.addProperty("locid", s(pick.row, "locid"));
            loc.addProperty("plnqty", String.valueOf(Math.min(remaining(line), i(pick.row, "qty"))));
            loc.addProperty("lotno", s(pick.row, "lot"));
            loc.addProperty("dtcd", s(pick.row, "dc"));
            loc.addProperty("reserved", String.valueOf(pick == suggested));
            locList.add(loc);
        }
        return dcData(soList("locList", locList));
    }

    /** What the user's fork holds in the warehouse for the owner, one row per item, lot and date code (of any order). */
    private BackendStandIn.Reply dropSummary(JsonObject req) {
        Map<String, JsonObject> items = new LinkedHashMap<>();
        for (JsonObject row : stock(s(req, "whid"), s(req, "ownid"), fork(req), "")) {
            String key = s(row, "itmid") + "|" + s(row, "lot") + "|" + s(row, "dc");
            JsonObject item = items.get(key);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("itmid", s(row, "itmid"));
                item.addProperty("lotno", s(row, "lot"));
                item.addProperty("dtcd", s(row, "dc"));
                item.addProperty("uom", s(item(s(row, "itmid")), "uom"));
                item.addProperty("invqty", "0");
                items.put(key, item);
            }
            item.addProperty("invqty", String.valueOf(i(item, "invqty") + i(row, "qty")));
        }
        JsonArray itmList = new JsonArray();
        for (JsonObject item : items.values()) {
            itmList.add(item);
        }
        return dcData(soList("itmList", itmList));
    }

    /** The order's suggested OST ("" lets the client drop anywhere). */
    private BackendStandIn.Reply getOST(JsonObject req) {
        JsonObject so = order(req);
        if (so == null) {
            return dcError("Outbound order " + s(req, "soid") + " not found in " + s(req, "whid") + "/" + s(req, "ownid"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("locid", s(so, "ost"));
        return dcData(data);
    }

    /** Drops everything on the user's fork onto an OST location of the warehouse; result "fail" for any other place. */
    private BackendStandIn.Reply dropOST(JsonObject req) {
        String whid = s(req, "whid");
        String destloc = s(req, "destloc").toUpperCase();
        JsonObject location = location(whid, destloc);
        if (location == null || !s(location, "locClass").equals("OST") || stock(whid, s(req, "ownid"), fork(req), "").isEmpty()) {
            return dcData(result("fail"));
        }
        drop(req, whid, s(req, "ownid"), destloc);
        return dcData(result("success"));
    }

    /** REST list-other-item: the stock at the pick location of the work queue's other open lines (skipped items left out). */
    private BackendStandIn.Reply otherItems(BackendStandIn.Call call) {
        Map<String, List<String>> q = query(call);
        String whid = first(q, "warehouseId");
        String ownid = first(q, "ownerId");
        JsonObject so = null;
        for (JsonObject order : orders(whid, ownid)) {
            if (s(order, "wkqid").equalsIgnoreCase(first(q, "workQueueId"))) {
                so = order;
            }
        }
        if (so == null) {
            return server.error(404, "message.hht.alert.picking.workqueuenotfound", "Work queue " + first(q, "workQueueId") + " not found");
        }
        List<String> skip = q.containsKey("skipItems") ? q.get("skipItems") : Collections.<String>emptyList();
        List<Map<String, Object>> suggestions = new ArrayList<>();
        for (Pick pick : candidates(Collections.singletonList(so), skip, "")) {
            if (s(pick.row, "locid").equalsIgnoreCase(first(q, "pickLocation"))) {
                JsonObject item = item(s(pick.line, "itmid"));
                Map<String, Object> suggestion = new LinkedHashMap<>();
                suggestion.put("itemId", s(pick.line, "itmid"));
                suggestion.put("description", s(item, "desc"));
                suggestion.put("uom", s(item, "uom"));
                suggestion.put("barcodes", barcodes(item));
                suggestion.put("locationId", s(pick.row, "locid"));
                suggestion.put("lotNumber", s(pick.row, "lot"));
                suggestion.put("dateCode", s(pick.row, "dc"));
                suggestion.put("plannedQuantity", Math.min(remaining(pick.line), i(pick.row, "qty")));
                suggestion.put("line", s(pick.line, "ln"));
                suggestion.put("lineRemark", s(pick.line, "delist"));
                suggestion.put("showLineInfo", "true".equals(s(pick.line, "showlineinfo")));
                suggestions.add(suggestion);
            }
        }
        return server.ok(suggestions);
    }

    // ---- helpers for every pick (standard, wave, bulk)

    /** One way to serve an open line: the order, the line and the stock row to take it from. */
    static final class Pick {
        final JsonObject so;
        final JsonObject line;
        final JsonObject row;

        Pick(JsonObject so, JsonObject line, JsonObject row) {
            this.so = so;
            this.line = line;
            this.row = row;
        }
    }

    /** The pickable stock rows that serve the open lines of the orders (skipped items left out; class "" is any). */
    List<Pick> candidates(List<JsonObject> orders, List<String> skip, String locClass) {
        List<Pick> picks = new ArrayList<>();
        for (JsonObject so : orders) {
            for (JsonObject line : openLines(so, skip)) {
                for (JsonObject row : rowsFor(so, line)) {
                    if (locClass.isEmpty() || locClass.equalsIgnoreCase(locClass(s(so, "whid"), s(row, "locid")))) {
                        picks.add(new Pick(so, line, row));
                    }
                }
            }
        }
        return picks;
    }

    /**
     * The next pick on the walk from a location: locations from it onwards in id order, then those before it; at one
     * location the order's line order. Picks of the preferred item (if any) come first.
     */
    Pick next(List<Pick> picks, final String from, final String prefer) {
        final List<Pick> order = new ArrayList<>(picks);
        List<Pick> sorted = new ArrayList<>(picks);
        Collections.sort(sorted, new Comparator<Pick>() {
            @Override
            public int compare(Pick a, Pick b) {
                int c = Boolean.compare(!s(a.line, "itmid").equalsIgnoreCase(prefer), !s(b.line, "itmid").equalsIgnoreCase(prefer));
                if (c == 0) {
                    c = Boolean.compare(s(a.row, "locid").compareTo(from) < 0, s(b.row, "locid").compareTo(from) < 0);
                }
                if (c == 0) {
                    c = s(a.row, "locid").compareTo(s(b.row, "locid"));
                }
                return c != 0 ? c : Integer.compare(order.indexOf(a), order.indexOf(b));
            }
        });
        return sorted.get(0);
    }

    /** A pick as the client's scan-item screen reads it; all values strings. */
    JsonObject line(Pick pick, boolean otherClass) {
        JsonObject item = item(s(pick.line, "itmid"));
        JsonObject line = new JsonObject();
        line.addProperty("soid", s(pick.so, "soid"));
        line.addProperty("ln", s(pick.line, "ln"));
        line.addProperty("locid", s(pick.row, "locid"));
        line.addProperty("itmid", s(pick.line, "itmid"));
        line.addProperty("dcpn", s(item, "desc"));
        line.addProperty("uom", s(item, "uom"));
        line.add("bcdList", barcodes(item));
        line.addProperty("lotno", s(pick.row, "lot"));
        line.addProperty("dtcd", s(pick.row, "dc"));
        line.addProperty("lotnolock", String.valueOf(!s(pick.line, "lotno").isEmpty()));
        line.addProperty("dtcdlock", String.valueOf(!s(pick.line, "dtcd").isEmpty()));
        line.addProperty("plnqty", String.valueOf(Math.min(remaining(pick.line), i(pick.row, "qty"))));
        line.addProperty("autodatecode", String.valueOf("true".equals(s(item, "dateCodeControl"))));
        line.addProperty("showlineinfo", String.valueOf("true".equals(s(pick.line, "showlineinfo"))));
        line.addProperty("delist", s(pick.line, "delist"));
        line.addProperty("otherclspick", String.valueOf(otherClass));
        return line;
    }

    /**
     * Takes the posted quantity of the item (lot, date code) from the location onto the user's fork for the order's
     * open line of it; the reason when refused, else null. The user's process is kept open under the code.
     */
    String pick(JsonObject so, JsonObject req, String procd) {
        String whid = s(so, "whid");
        String ownid = s(so, "ownid");
        String itmid = s(req, "itmid");
        String locid = s(req, "locid").toUpperCase();
        int qty = i(req, "qty");
        JsonObject line = openLine(so, itmid, s(req, "lotno"), s(req, "dtcd"));
        if (line == null) {
            return "Item " + itmid + " (lot " + s(req, "lotno") + ", date code " + s(req, "dtcd") + ") is not to be picked on " + s(so, "soid");
        }
        JsonObject row = null;
        for (JsonObject candidate : rowsFor(so, line)) {
            if (s(candidate, "locid").equals(locid) && s(candidate, "lot").equals(s(req, "lotno")) && s(candidate, "dc").equals(s(req, "dtcd"))) {
                row = candidate;
            }
        }
        if (row == null) {
            return "No " + itmid + " (lot " + s(req, "lotno") + ", date code " + s(req, "dtcd") + ") to pick at " + locid;
        }
        if (qty <= 0 || qty > remaining(line) || qty > i(row, "qty")) {
            return "Quantity " + qty + " of " + itmid + " exceeds the " + Math.min(remaining(line), i(row, "qty")) + " to pick at " + locid;
        }
        row.addProperty("qty", i(row, "qty") - qty);
        if (i(row, "qty") == 0) {
            server.data.getAsJsonArray("stock").remove(row);
        }
        line.addProperty("picked", i(line, "picked") + qty);
        JsonObject onFork = null;
        for (JsonObject held : stock(whid, ownid, fork(req), itmid)) {
            if (s(held, "lot").equals(s(req, "lotno")) && s(held, "dc").equals(s(req, "dtcd")) && s(held, "soid").equals(s(so, "soid"))) {
                onFork = held;
            }
        }
        if (onFork == null) {
            onFork = new JsonObject();
            onFork.addProperty("whid", whid);
            onFork.addProperty("ownid", ownid);
            onFork.addProperty("locid", fork(req));
            onFork.addProperty("itmid", itmid);
            onFork.addProperty("lot", s(req, "lotno"));
            onFork.addProperty("dc", s(req, "dtcd"));
            onFork.addProperty("qty", 0);
            onFork.addProperty("soid", s(so, "soid"));
            if (so.has("tote")) {
                onFork.addProperty("tote", s(so, "tote"));
            }
            server.data.getAsJsonArray("stock").add(onFork);
        }
        onFork.addProperty("qty", i(onFork, "qty") + qty);
        JsonObject process = new JsonObject();
        process.addProperty("procd", procd);
        process.addProperty("whid", whid);
        process.addProperty("ownid", ownid);
        process.addProperty("ctrno", s(so, "soid"));
        process.addProperty("soid", s(so, "soid"));
        process.addProperty("wvid", s(so, "wvid"));
        process.addProperty("wkqid", s(so, "wkqid"));
        process.addProperty("actbt", s(req, "actbt"));
        openProcesses().add(s(req, "usrid"), process);
        forkList(req);
        return null;
    }

    /** Moves everything on the user's fork in the warehouse for the owner to the location; the fork's process ends. */
    void drop(JsonObject req, String whid, String ownid, String destloc) {
        for (JsonObject row : stock(whid, ownid, fork(req), "")) {
            row.addProperty("locid", destloc);
        }
        forkList(req);
    }

    /** Refreshes the forkList of the user's open process from the fork's rows; an empty fork closes the process. */
    private void forkList(JsonObject req) {
        JsonObject process = openProcesses().getAsJsonObject(s(req, "usrid"));
        if (process == null) {
            return;
        }
        JsonArray forkList = new JsonArray();
        for (JsonObject row : stock(null, null, fork(req), "")) {
            JsonObject item = item(s(row, "itmid"));
            JsonObject held = new JsonObject();
            held.addProperty("itmid", s(row, "itmid"));
            held.addProperty("invqty", String.valueOf(i(row, "qty")));
            held.addProperty("locid", s(row, "locid"));
            held.addProperty("lotno", s(row, "lot"));
            held.addProperty("dtcd", s(row, "dc"));
            held.addProperty("dcpn", s(item, "desc"));
            held.addProperty("uom", s(item, "uom"));
            held.addProperty("soid", s(row, "soid"));
            held.addProperty("tote", s(row, "tote"));
            JsonArray bcdList = new JsonArray();
            for (JsonElement barcode : barcodes(item)) {
                JsonObject bcd = new JsonObject();
                bcd.add("bcdcd", barcode);
                bcdList.add(bcd);
            }
            held.add("bcdList", bcdList);
            forkList.add(held);
        }
        if (forkList.size() == 0) {
            openProcesses().remove(s(req, "usrid"));
        } else {
            process.add("forkList", forkList);
        }
    }

    /** The order the request names by soid (a scanned wave id also finds it) in its warehouse for its owner, or null. */
    JsonObject order(JsonObject req) {
        for (JsonObject so : orders(s(req, "whid"), s(req, "ownid"))) {
            if (s(so, "soid").equalsIgnoreCase(s(req, "soid")) || !s(req, "soid").isEmpty() && s(so, "wvid").equalsIgnoreCase(s(req, "soid"))) {
                return so;
            }
        }
        return null;
    }

    List<JsonObject> orders(String whid, String ownid) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("salesOrders")) {
            if (s(e.getAsJsonObject(), "whid").equals(whid) && s(e.getAsJsonObject(), "ownid").equals(ownid)) {
                orders.add(e.getAsJsonObject());
            }
        }
        return orders;
    }

    static List<JsonObject> lines(JsonObject so) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : so.getAsJsonArray("lines")) {
            lines.add(e.getAsJsonObject());
        }
        return lines;
    }

    /** The lines with quantity left to pick whose item is not skipped. */
    static List<JsonObject> openLines(JsonObject so, List<String> skip) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject line : lines(so)) {
            if (remaining(line) > 0 && !containsIgnoreCase(skip, s(line, "itmid"))) {
                open.add(line);
            }
        }
        return open;
    }

    /** The order's first open line of the item that allows the lot and date code ("" allows any). */
    static JsonObject openLine(JsonObject so, String itmid, String lotno, String dtcd) {
        for (JsonObject line : openLines(so, Collections.<String>emptyList())) {
            if (s(line, "itmid").equalsIgnoreCase(itmid)
                    && (lotno.isEmpty() || s(line, "lotno").isEmpty() || s(line, "lotno").equals(lotno))
                    && (dtcd.isEmpty() || s(line, "dtcd").isEmpty() || s(line, "dtcd").equals(dtcd))) {
                return line;
            }
        }
        return null;
    }

    static int remaining(JsonObject line) {
        return i(line, "qty") - i(line, "picked");
    }

    /** The pickable stock of the line's item (and the lot and date code it insists on) in the order's warehouse. */
    List<JsonObject> rowsFor(JsonObject so, JsonObject line) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : stock(s(so, "whid"), s(so, "ownid"), null, s(line, "itmid"))) {
            JsonObject location = location(s(so, "whid"), s(row, "locid"));
            if (location != null && !NOT_PICKABLE.contains(s(location, "locClass")) && !row.has("notFound")
                    && (s(line, "lotno").isEmpty() || s(line, "lotno").equals(s(row, "lot")))
                    && (s(line, "dtcd").isEmpty() || s(line, "dtcd").equals(s(row, "dc")))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Stock rows with quantity; a null warehouse, owner or location and an empty item match any. */
    List<JsonObject> stock(String whid, String ownid, String locid, String itmid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("stock")) {
            JsonObject row = e.getAsJsonObject();
            if ((whid == null || s(row, "whid").equals(whid)) && (ownid == null || s(row, "ownid").equals(ownid))
                    && (locid == null || s(row, "locid").equalsIgnoreCase(locid))
                    && (itmid.isEmpty() || s(row, "itmid").equalsIgnoreCase(itmid)) && i(row, "qty") > 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    JsonObject location(String whid, String locid) {
        for (JsonElement e : server.data.getAsJsonArray("locations")) {
            if (s(e.getAsJsonObject(), "whid").equals(whid) && s(e.getAsJsonObject(), "locid").equalsIgnoreCase(locid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    String locClass(String whid, String locid) {
        JsonObject location = location(whid, locid);
        return location == null ? "" : s(location, "locClass");
    }

    JsonObject item(String itmid) {
        for (JsonElement e : server.data.getAsJsonArray("items")) {
            if (s(e.getAsJsonObject(), "itmid").equalsIgnoreCase(itmid)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** The item's barcodes, upper-cased as the client compares them. */
    static JsonArray barcodes(JsonObject item) {
        JsonArray barcodes = new JsonArray();
        if (item.has("barcodes")) {
            for (JsonElement barcode : item.getAsJsonArray("barcodes")) {
                barcodes.add(barcode.getAsString().toUpperCase());
            }
        }
        return barcodes;
    }

    /** The user's fork location as the client names it (defadc, <usrid>FORK). */
    static String fork(JsonObject req) {
        return s(req, "defadc").isEmpty() ? s(req, "usrid") + FORK : s(req, "defadc");
    }

    JsonObject openProcesses() {
        if (!server.data.has("openProcesses")) {
            server.data.add("openProcesses", new JsonObject());
        }
        return server.data.getAsJsonObject("openProcesses");
    }

    BackendStandIn.Reply dcData(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return server.ok(reply);
    }

    BackendStandIn.Reply dcError(String base) {
        JsonObject errors = new JsonObject();
        errors.addProperty("base", base);
        JsonObject reply = new JsonObject();
        reply.add("data", JsonNull.INSTANCE);
        reply.add("errors", errors);
        return server.ok(reply);
    }

    private static JsonObject soList(String name, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(name, list);
        return data;
    }

    private static JsonObject result(String result) {
        JsonObject data = new JsonObject();
        data.addProperty("result", result);
        return data;
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        for (String item : list.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String entry : list) {
            if (entry.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** The query's values by name (URL-decoded), a repeated name (skipItems) keeping each value. */
    private static Map<String, List<String>> query(BackendStandIn.Call call) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        String raw = call.exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!q.containsKey(name)) {
                    q.put(name, new ArrayList<String>());
                }
                q.get(name).add(decode(eq < 0 ? "" : pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String first(Map<String, List<String>> q, String name) {
        return q.containsKey(name) ? q.get(name).get(0) : "";
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
