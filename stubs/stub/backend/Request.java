// Part of the backend stand-in (a small working replacement for the app's server): one request.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A request as the areas see it: its query, its JSON body (empty when it has none), the server's
 * data, and the reply envelope the app reads: {"Response": {"ReturnCode", "ReturnMessage"}, ...}.
 */
public class Request {

    public final Map<String, String> query;
    public final JSONObject body;
    private final JSONObject data;

    Request(Map<String, String> query, JSONObject body, JSONObject data) {
        this.query = query;
        this.body = body;
        this.data = data;
    }

    /** The data file's entry for one area (its top-level key). */
    public JSONObject area(String key) {
        return data.optJSONObject(key);
    }

    /** The body's "Data" object, empty when absent. */
    public JSONObject data() {
        JSONObject d = body.optJSONObject("Data");
        return d != null ? d : new JSONObject();
    }

    /** The account whose e-mail is given, ignoring case, or null. */
    public JSONObject findUser(String mail) {
        JSONArray users = area("accounts").optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user.optString("CredentialLogin").equalsIgnoreCase(mail.trim())) return user;
        }
        return null;
    }

    /**
     * The account the body's "Auth" envelope names, if its platform is "mail" and its password
     * hash matches; null otherwise. Calls that need a login answer 401 on null.
     */
    public JSONObject user() {
        JSONObject auth = body.optJSONObject("Auth");
        if (auth == null || !"mail".equals(auth.optString("CredentialPlatform"))) return null;
        JSONObject user = findUser(auth.optString("CredentialLogin"));
        if (user == null || !user.optString("CredentialPwd").equalsIgnoreCase(auth.optString("CredentialPwd")))
            return null;
        return user;
    }

    public JSONObject ok(String message) throws JSONException {
        return reply(200, message);
    }

    /** The envelope with the given return code and message; add "Data" or other keys to it. */
    public JSONObject reply(int code, String message) throws JSONException {
        JSONObject response = new JSONObject();
        response.put("ReturnCode", code);
        response.put("ReturnMessage", message);
        return new JSONObject().put("Response", response);
    }

    public JSONObject notLoggedIn() throws JSONException {
        return reply(401, "Tu sesión no es válida. Inicia sesión de nuevo.");
    }
}
