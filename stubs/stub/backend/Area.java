// Part of the backend stand-in (a small working replacement for the app's server): one area of it.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One area of the stand-in server, such as accounts or sections. Each type it names is served at
 * /api/TYPE and listed in the config's services under that type, which is the preference key the
 * app reads the URL from. Areas are registered in BackendServer's constructor; each keeps its data
 * under its own top-level key of data.json.
 */
public interface Area {

    String[] types();

    /**
     * Computes the reply to one request: a JSONObject or JSONArray is sent as JSON, a String as
     * text, a byte[] as a PDF if it starts with "%PDF" or else as a JPEG image, null as 404. Every
     * "{base}" in a text or JSON reply becomes the server's own URL.
     */
    Object answer(String type, Request request) throws Exception;

    /** The first entry of the list whose key holds that value, or null. */
    static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.length(); i++)
            if (list.optJSONObject(i).optString(key).equals(value)) return list.optJSONObject(i);
        return null;
    }
}
