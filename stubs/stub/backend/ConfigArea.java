// Part of the backend stand-in (a small working replacement for the app's server): the app's config.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GET /config/all_section?configid=ID: the "config" entry of data.json whose configId matches
 * (appData, about, metrics, the public sections), plus services: one {type, content} per request
 * type the areas serve, content being its URL here. An unknown config id answers 404.
 */
class ConfigArea {

    private final BackendServer server;

    ConfigArea(BackendServer server) {
        this.server = server;
    }

    JSONObject answer(Request request) throws Exception {
        JSONObject stored = request.area("config");
        if (!stored.optString("configId").equals(request.query.get("configid"))) return null;
        JSONObject config = new JSONObject(stored.toString());
        config.remove("configId");
        JSONArray services = new JSONArray();
        for (String type : server.types())
            services.put(new JSONObject().put("type", type).put("content", server.base() + "/api/" + type));
        config.put("services", services);
        return new JSONObject().put("config", config);
    }
}
