/*
 * Part of the WMS back-end stand-in (not the real server): the wave picks' DC calls to "pickingb2b" with a subtyp
 * (WAV for the wave (B2C) pick, BUK for the bulk pick): waveList, waveScanSO (a wave by its wave or work queue id; the user joins its users),
 * waveGetPickLocation (getLocation from a location or after a skip, pickItem, itemNotFound) and, for a wave, the
 * listOtherLocation and releaseWave calls. Data file key "waves": wvid, wkqid, subtyp, whid, ownid, duedt, wkqpri,
 * maxusr, showorderinfo, autodatecode, users (usrids) and orders (soid, tote, delcmt, delcmt2, lines as in
 * "salesOrders"). A suggestion is one item at one location for all the wave's open lines it serves; a pick is shared
 * out over those lines in order, each order's share on the fork under its soid and tote (PickingArea's pick, drop
 * summary and dropOST). The user's open process carries the wave's totals (titem, tqty, pqty) for the fork call.
 * Another wave pick adds its subtyp and process code to PROCESS.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.PickingArea.i;
import static standin.PickingArea.s;

final class WavePickArea implements BackendStandIn.Area {
    /** The user's process code of each wave pick subtyp. */
    private static final Map<String, String> PROCESS = new LinkedHashMap<>();

    static {
        PROCESS.put("WAV", "PICK_BY_WAVE");
        PROCESS.put("BUK", "BULK_PICK_BY_WAVE");
    }

    private final BackendStandIn server;
    /** The standard pick's order, suggestion, pick and reply helpers. */
    private final PickingArea picking;

    WavePickArea(BackendStandIn server) {
        this.server = server;
        this.picking = new PickingArea(server);
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        if (!call.path.equals("pickingb2b")) {
            return null;
        }
        JsonObject req = call.json();
        switch (s(req, "type")) {
            case "waveList":
                return waveList(req);
            case "waveScanSO":
                return waveScanSO(req);
            case "waveGetPickLocation":
                return waveGetPickLocation(req);
            case "listOtherLocation":
                return s(req, "soid").isEmpty() && wave(req) != null ? listOtherLocation(req) : null;
            case "releaseWave":
                return wave(req) != null ? releaseWave(req) : null;
            default:
                return null;
        }
    }

    /** The warehouse's and owner's waves of the subtyp with lines still to pick. */
    private BackendStandIn.Reply waveList(JsonObject req) {
        JsonArray soList = new JsonArray();
        for (JsonObject wave : waves(req)) {
            if (!openLines(wave, Collections.<String>emptyList()).isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("wkqid", s(wave, "wkqid"));
                row.addProperty("wvid", s(wave, "wvid"));
                soList.add(row);
            }
        }
        return picking.dcData(list("soList", soList));
    }

    /** The wave's summary and its orders' info; the user joins the wave's users. */
    private BackendStandIn.Reply waveScanSO(JsonObject req) {
        JsonObject wave = wave(req);
        if (wave == null) {
            return notFound(req);
        }
        JsonArray users = wave.getAsJsonArray("users");
        if (!users.contains(req.get("usrid"))) {
            users.add(s(req, "usrid"));
        }
        JsonObject summary = totals(wave);
        for (String key : new String[]{"wvid", "wkqid", "duedt", "wkqpri", "maxusr", "showorderinfo", "autodatecode"}) {
            summary.addProperty(key, s(wave, key));
        }
        summary.addProperty("tordno", String.valueOf(orders(wave).size()));
        summary.addProperty("curusr", String.valueOf(users.size()));
        JsonArray soList = new JsonArray();
        soList.add(summary);
        JsonArray orderInfoList = new JsonArray();
        for (JsonObject so : orders(wave)) {
            JsonObject info = new JsonObject();
            for (String key : new String[]{"soid", "delcmt", "delcmt2"}) {
                info.addProperty(key, s(so, key));
            }
            orderInfoList.add(info);
        }
        JsonObject data = list("soList", soList);
        data.add("orderInfoList", orderInfoList);
        return picking.dcData(data);
    }

    /**
     * The wave's next pick after the action: getLocation walks on from the location (leaving out the skip list's items),
     * pickItem first shares the picked quantity out over the lines the location serves, itemNotFound first takes the
     * location's stock of the item out of picking and offers the same item elsewhere first. An empty soList when nothing
     * is left; for a getLocation, the no-inventory error when lines are left that no stock can serve.
     */
    private BackendStandIn.Reply waveGetPickLocation(JsonObject req) {
        JsonObject wave = wave(req);
        if (wave == null) {
            return notFound(req);
        }
        String whid = s(wave, "whid");
        String action = s(req, "action");
        String from = s(req, "locid").toUpperCase();
        String prefer = "";
        if (action.equals("getLocation")) {
            if (!from.isEmpty() && picking.location(whid, from) == null) {
                return picking.dcError("Location " + from + " not found in " + whid);
            }
        } else if (action.equals("pickItem")) {
            String refused = pick(wave, req);
            if (refused != null) {
                return picking.dcError(refused);
            }
        } else if (action.equals("itemNotFound")) {
            for (JsonObject row : picking.stock(whid, s(wave, "ownid"), from, s(req, "itmid"))) {
                if (s(row, "lot").equals(s(req, "lotno")) && s(row, "dc").equals(s(req, "dtcd"))) {
                    row.addProperty("notFound", true);
                }
            }
            prefer = s(req, "itmid");
        } else {
            return picking.dcError("Unknown action " + action);
        }
        List<String> skip = PickingArea.split(s(req, "skiplist"));
        List<PickingArea.Pick> all = picking.candidates(orders(wave), skip, "");
        JsonObject data = list("soList", new JsonArray());
        if (all.isEmpty()) {
            if (action.equals("getLocation") && !openLines(wave, skip).isEmpty()) {
                return picking.dcError(PickingArea.NO_INVENTORY);
            }
            return picking.dcData(data);
        }
        PickingArea.Pick next = picking.next(all, from, prefer);
        List<PickingArea.Pick> served = served(all, next.row);
        JsonObject line = picking.line(next, false);
        line.remove("soid");
        line.remove("otherclspick");
        line.addProperty("plnqty", String.valueOf(Math.min(i(next.row, "qty"), remaining(served))));
        line.addProperty("autodatecode", s(wave, "autodatecode"));
        boolean showLineInfo = false;
        JsonArray lineInfoList = new JsonArray();
        for (PickingArea.Pick pick : served) {
            showLineInfo |= "true".equals(s(pick.line, "showlineinfo"));
            JsonObject info = new JsonObject();
            info.addProperty("ordno", s(pick.so, "soid"));
            info.addProperty("ln", s(pick.line, "ln"));
            info.addProperty("delist", s(pick.line, "delist"));
            info.addProperty("itmid", s(pick.line, "itmid"));
            lineInfoList.add(info);
        }
        line.addProperty("showlineinfo", String.valueOf(showLineInfo));
        data.getAsJsonArray("soList").add(line);
        data.add("lineInfoList", lineInfoList);
        return picking.dcData(data);
    }

    /** The locations the wave's open lines of the item can be picked from, the one the server would suggest reserved. */
    private BackendStandIn.Reply listOtherLocation(JsonObject req) {
        JsonObject wave = wave(req);
        List<PickingArea.Pick> picks = new ArrayList<>();
        Set<JsonObject> rows = new LinkedHashSet<>();
        for (PickingArea.Pick pick : picking.candidates(orders(wave), Collections.<String>emptyList(), "")) {
            if (s(pick.line, "itmid").equalsIgnoreCase(s(req, "itmid"))) {
                picks.add(pick);
                rows.add(pick.row);
            }
        }
        if (picks.isEmpty()) {
            return picking.dcError("Item " + s(req, "itmid") + " has nothing left to pick on wave " + s(wave, "wvid"));
        }
        PickingArea.Pick suggested = picking.next(picks, s(req, "locid").toUpperCase(), "");
        JsonArray locList = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject loc = new JsonObject();
            loc.addProperty("locid", s(row, "locid"));
            loc.addProperty("plnqty", String.valueOf(Math.min(i(row, "qty"), remaining(served(picks, row)))));
            loc.addProperty("lotno", s(row, "lot"));
            loc.addProperty("dtcd", s(row, "dc"));
            loc.addProperty("reserved", String.valueOf(row == suggested.row));
            locList.add(loc);
        }
        return picking.dcData(list("locList", locList));
    }

    /** The user leaves the wave's users. */
    private BackendStandIn.Reply releaseWave(JsonObject req) {
        wave(req).getAsJsonArray("users").remove(req.get("usrid"));
        JsonObject data = new JsonObject();
        data.addProperty("result", "success");
        return picking.dcData(data);
    }

    /**
     * Shares the posted quantity of the item (lot, date code) at the location out over the wave's open lines the
     * location's stock serves, in order, each share picked onto the fork for its order; then the user's process is the
     * wave's. The reason when refused, else null.
     */
    private String pick(JsonObject wave, JsonObject req) {
        String locid = s(req, "locid").toUpperCase();
        List<PickingArea.Pick> served = new ArrayList<>();
        for (PickingArea.Pick pick : picking.candidates(orders(wave), Collections.<String>emptyList(), "")) {
            if (s(pick.line, "itmid").equalsIgnoreCase(s(req, "itmid")) && s(pick.row, "locid").equals(locid)
                    && s(pick.row, "lot").equals(s(req, "lotno")) && s(pick.row, "dc").equals(s(req, "dtcd"))) {
                served.add(pick);
            }
        }
        if (served.isEmpty()) {
            return "No " + s(req, "itmid") + " (lot " + s(req, "lotno") + ", date code " + s(req, "dtcd") + ") to pick at " + locid
                    + " for wave " + s(wave, "wvid");
        }
        int qty = i(req, "qty");
        int most = Math.min(i(served.get(0).row, "qty"), remaining(served));
        if (qty <= 0 || qty > most) {
            return "Quantity " + qty + " of " + s(req, "itmid") + " exceeds the " + most + " to pick at " + locid;
        }
        for (PickingArea.Pick pick : served) {
            int share = Math.min(qty, PickingArea.remaining(pick.line));
            if (share > 0) {
                JsonObject part = req.deepCopy();
                part.addProperty("qty", share);
                String refused = picking.pick(pick.so, part, PROCESS.get(s(wave, "subtyp")));
                if (refused != null) {
                    return refused;
                }
                qty -= share;
            }
        }
        JsonObject process = picking.openProcesses().getAsJsonObject(s(req, "usrid"));
        process.addProperty("ctrno", s(wave, "wvid"));
        // The item sort shows the fork's "wvid / soid": a wave's process names its work queue there.
        process.addProperty("soid", s(wave, "wkqid"));
        for (Map.Entry<String, JsonElement> total : totals(wave).entrySet()) {
            process.add(total.getKey(), total.getValue());
        }
        return null;
    }

    /** The picks of the list served by the stock row. */
    private static List<PickingArea.Pick> served(List<PickingArea.Pick> picks, JsonObject row) {
        List<PickingArea.Pick> served = new ArrayList<>();
        for (PickingArea.Pick pick : picks) {
            if (pick.row == row) {
                served.add(pick);
            }
        }
        return served;
    }

    /** The quantity left to pick on the picks' lines. */
    private static int remaining(List<PickingArea.Pick> picks) {
        int remaining = 0;
        for (PickingArea.Pick pick : picks) {
            remaining += PickingArea.remaining(pick.line);
        }
        return remaining;
    }

    /** The wave's picked and total quantity and its number of items, as strings. */
    private static JsonObject totals(JsonObject wave) {
        int picked = 0;
        int total = 0;
        Set<String> items = new LinkedHashSet<>();
        for (JsonObject so : orders(wave)) {
            for (JsonObject line : PickingArea.lines(so)) {
                picked += i(line, "picked");
                total += i(line, "qty");
                items.add(s(line, "itmid").toUpperCase());
            }
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("titem", String.valueOf(items.size()));
        totals.addProperty("tqty", String.valueOf(total));
        totals.addProperty("pqty", String.valueOf(picked));
        return totals;
    }

    private static List<JsonObject> openLines(JsonObject wave, List<String> skip) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject so : orders(wave)) {
            open.addAll(PickingArea.openLines(so, skip));
        }
        return open;
    }

    /** The wave's orders, each carrying the wave's warehouse, owner and ids as the pick helpers read them. */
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

    /** The request's warehouse's and owner's waves of its subtyp (any when it sends none). */
    private List<JsonObject> waves(JsonObject req) {
        List<JsonObject> waves = new ArrayList<>();
        if (server.data.has("waves")) {
            for (JsonElement e : server.data.getAsJsonArray("waves")) {
                JsonObject wave = e.getAsJsonObject();
                if (s(wave, "whid").equals(s(req, "whid")) && s(wave, "ownid").equals(s(req, "ownid"))
                        && (s(req, "subtyp").isEmpty() || s(wave, "subtyp").equalsIgnoreCase(s(req, "subtyp")))) {
                    waves.add(wave);
                }
            }
        }
        return waves;
    }

    /** The wave the request's wvid names by its wave or work queue id, or null. */
    private JsonObject wave(JsonObject req) {
        for (JsonObject wave : waves(req)) {
            if (!s(req, "wvid").isEmpty() && (s(wave, "wvid").equalsIgnoreCase(s(req, "wvid")) || s(wave, "wkqid").equalsIgnoreCase(s(req, "wvid")))) {
                return wave;
            }
        }
        return null;
    }

    private BackendStandIn.Reply notFound(JsonObject req) {
        return picking.dcError("Wave " + s(req, "wvid") + " not found in " + s(req, "whid") + "/" + s(req, "ownid"));
    }

    private static JsonObject list(String name, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(name, list);
        return data;
    }
}
