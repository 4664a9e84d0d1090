// Part of the backend stand-in (a small working replacement for the app's server): culture dynamics.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Data key "dynamics": {list: [...], comments: [...]}. A list entry wraps the dynamic as the app
 * reads it: DynamicCulture {DynamicCultureId, titles, descriptions, bodies, image, Period {PeriodName,
 * PeriodNameEn, PeriodNamePt}} beside its attachment lists SupportMaterial, Practice, Bibliography and
 * Reading (AttachmentId, AttachmentTypeId, AttachmentLanguageId, name, description, file, thumbnail).
 * A comment holds DynamicCultureCommentId, DynamicCultureId, UserName, DynamicCultureCommentText and
 * MessageDate. All requests need a valid "Auth" envelope.
 * "GetCultureDynamicsSection" answers Data.DynamicCultures, the whole list; "GetDynamicCulture" the
 * entry of Data.DynamicCultureId as Data.DynamicCulture; "GetComments" that dynamic's comments, oldest
 * first, as Data.Comments; "InsertComment" stores Data.Comment {DynamicCultureId,
 * DynamicCultureCommentText} under the user's name and the current time.
 */
class DynamicsArea implements Area {

    @Override
    public String[] types() {
        return new String[]{"GetCultureDynamicsSection", "GetDynamicCulture", "GetComments", "InsertComment"};
    }

    @Override
    public Object answer(String type, Request request) throws Exception {
        JSONObject user = request.user();
        if (user == null) return request.notLoggedIn();
        JSONObject area = request.area("dynamics");
        if (type.equals("GetCultureDynamicsSection"))
            return request.ok("OK").put("Data", new JSONObject().put("DynamicCultures", area.getJSONArray("list")));
        JSONObject data = request.data();
        if (type.equals("InsertComment")) data = data.optJSONObject("Comment");
        String id = data == null ? "" : data.optString("DynamicCultureId");
        JSONObject dynamic = find(area, id);
        if (dynamic == null) return request.reply(404, "La dinámica no existe.");
        switch (type) {
            case "GetDynamicCulture":
                return request.ok("OK").put("Data", new JSONObject().put("DynamicCulture", dynamic));
            case "GetComments": {
                JSONArray all = area.getJSONArray("comments");
                JSONArray comments = new JSONArray();
                for (int i = 0; i < all.length(); i++)
                    if (all.getJSONObject(i).optString("DynamicCultureId").equals(id)) comments.put(all.getJSONObject(i));
                return request.ok("OK").put("Data", new JSONObject().put("Comments", comments));
            }
            default: {
                String text = data.optString("DynamicCultureCommentText").trim();
                if (text.isEmpty()) return request.reply(400, "Escribe algún comentario.");
                JSONArray all = area.getJSONArray("comments");
                SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                all.put(new JSONObject()
                        .put("DynamicCultureCommentId", String.valueOf(all.length() + 1))
                        .put("DynamicCultureId", id)
                        .put("UserName", user.optString("UserFirstName") + " " + user.optString("UserLastName"))
                        .put("DynamicCultureCommentText", text)
                        .put("MessageDate", utc.format(new Date())));
                return request.ok("Comentario publicado.");
            }
        }
    }

    private static JSONObject find(JSONObject area, String id) {
        JSONArray list = area.optJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry.optJSONObject("DynamicCulture").optString("DynamicCultureId").equals(id)) return entry;
        }
        return null;
    }
}
