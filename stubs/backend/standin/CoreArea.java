/*
 * Part of the WMS back-end stand-in (not the real server): the start-up calls, api/version.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

final class CoreArea implements BackendStandIn.Area {
    private final BackendStandIn server;

    CoreArea(BackendStandIn server) {
        this.server = server;
    }

    @Override
    public BackendStandIn.Reply answer(BackendStandIn.Call call) {
        if (call.path.equals("api/version")) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", server.data.getAsJsonObject("version"));
            reply.put("status", BackendStandIn.success());
            return server.ok(reply);
        }
        return null;
    }
}
