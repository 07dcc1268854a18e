/*
 * Part of the WMS back-end stand-in (not the real server): the device registration (POST to the QR code's
 * registerModuleUrl, here <base>register) and authorize-hht, answered from the "registration" key of the data file.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class RegisterArea implements BackendStandIn.Area {
    private final BackendStandIn server;

    RegisterArea(BackendStandIn server) {
        this.server = server;
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        if (call.path.equals("register") && call.method.equals("POST")) {
            return register(call.json());
        }
        if (call.path.equals("authorize-hht")) {
            return authorize(call.query.get("compid"), call.header("Authorization"));
        }
        return null;
    }

    /** Registers the device under the company of a known registration code (the QR's encryptedMessage). */
    private BackendStandIn.Reply register(JsonObject body) {
        JsonObject registration = server.data.getAsJsonObject("registration");
        String code = body.get("encryptedMessage").getAsString();
        String device = body.get("deviceAddress").getAsString();
        Map<String, Object> reply = new LinkedHashMap<>();
        JsonObject known = registration.getAsJsonObject("codes").getAsJsonObject(code);
        if (known == null) {
            reply.put("status", "fail");
            reply.put("errorMessage", "Unknown registration code");
            return server.ok(reply);
        }
        String companyId = known.get("companyId").getAsString();
        JsonObject record = new JsonObject();
        record.addProperty("deviceAddress", device);
        record.addProperty("deviceName", body.get("deviceName").getAsString());
        record.addProperty("companyId", companyId);
        record.addProperty("token", "token-" + companyId + "-" + device);
        JsonArray devices = registration.getAsJsonArray("devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            JsonObject d = devices.get(i).getAsJsonObject();
            if (d.get("deviceAddress").getAsString().equals(device) && d.get("companyId").getAsString().equals(companyId)) {
                devices.remove(i);
            }
        }
        devices.add(record);
        reply.put("status", "success");
        reply.put("deviceName", record.get("deviceName").getAsString());
        reply.put("companyId", companyId);
        reply.put("serverAddress", server.baseUrl() + known.get("serverPath").getAsString());
        return server.ok(reply);
    }

    /** The token of a device registered to the company; the device id comes as the Authorization header. */
    private BackendStandIn.Reply authorize(String companyId, String device) {
        Map<String, Object> reply = new LinkedHashMap<>();
        Map<String, Object> data = new LinkedHashMap<>();
        for (JsonElement element : server.data.getAsJsonObject("registration").getAsJsonArray("devices")) {
            JsonObject d = element.getAsJsonObject();
            if (d.get("companyId").getAsString().equals(companyId) && d.get("deviceAddress").getAsString().equals(device)) {
                data.put("token", d.get("token").getAsString());
                reply.put("data", data);
                reply.put("status", BackendStandIn.success());
                return server.ok(reply);
            }
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", "401");
        status.put("description", "Device not registered for company " + companyId);
        reply.put("data", data);
        reply.put("status", status);
        return server.ok(reply);
    }
}
