// Part of the backend stand-in (a small working replacement for the app's server): home feed and section contents.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Data key "home": {items: [...], superHighlight: {kind, id}, events: [...], sintesis: [...], hits: [...]}.
 * An item has "kind" (Article, Recommendation, Pdf, Multimedia or Campaign), its SectionId and the
 * fields the app reads for that kind (ids, titles and descriptions in three languages, dates, image
 * and file URLs). Sections and their country rule are those of "sections"; all JSON requests need a
 * valid "Auth" envelope.
 * "GetHome" answers Data.SectionList: each section the user sees that has items, with its fields and
 * the newest HOME_LIMIT items of each kind (ArticleList, RecommendationList, PdfList, MultimediaList,
 * CampaignList); Data.SuperHighlight {type, Model}, the item superHighlight names; and, when the
 * "dynamics" area holds any, Data.DynamicCultures, its first HOME_LIMIT entries.
 * "GetSectionContent" answers all the items of Data.SectionId the same way (multimedia as "Multimedia").
 * "GetLiveEvent" answers Data.Event, the event whose EventStartDate..EventEndDate holds now, if any.
 * "getNotificationItem" keeps {UserId, ItemId, ItemType, date} in hits and answers the item under
 * Data.{Recommendation|Pdf|Multimedia|Campaign|Article} by its kind.
 * "Sintesis" (a GET: ?idioma=N[&limit=M]) answers the Síntesis XML, <item>s of that language, newest first.
 */
class HomeArea implements Area {

    private static final int HOME_LIMIT = 3;
    private static final String[] KINDS = {"Article", "Recommendation", "Pdf", "Multimedia", "Campaign"};

    @Override
    public String[] types() {
        return new String[]{"GetHome", "GetSectionContent", "GetLiveEvent", "getNotificationItem", "Sintesis"};
    }

    @Override
    public Object answer(String type, Request request) throws Exception {
        JSONObject home = request.area("home");
        if (type.equals("Sintesis")) return sintesis(home, request);
        JSONObject user = request.user();
        if (user == null) return request.notLoggedIn();
        switch (type) {
            case "GetHome": {
                JSONArray sections = SectionArea.visibleSections(request, user);
                JSONArray list = new JSONArray();
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject section = sections.getJSONObject(i);
                    boolean any = false;
                    for (String kind : KINDS) {
                        JSONArray items = items(home, section.getString("SectionId"), kind, HOME_LIMIT);
                        if (items.length() > 0) section.put(kind.equals("Multimedia") ? "MultimediaList" : kind + "List", items);
                        any |= items.length() > 0;
                    }
                    if (any) list.put(section);
                }
                JSONObject data = new JSONObject().put("SectionList", list);
                JSONObject highlight = home.optJSONObject("superHighlight");
                JSONObject model = highlight == null ? null : find(home, highlight.optString("kind"), highlight.optString("id"));
                if (model != null) data.put("SuperHighlight", new JSONObject().put("type", highlight.getString("kind")).put("Model", model));
                JSONObject dynamics = request.area("dynamics");
                JSONArray all = dynamics == null ? null : dynamics.optJSONArray("list");
                if (all != null && all.length() > 0) {
                    JSONArray first = new JSONArray();
                    for (int i = 0; i < all.length() && i < HOME_LIMIT; i++) first.put(all.get(i));
                    data.put("DynamicCultures", first);
                }
                return request.ok("OK").put("Data", data);
            }
            case "GetSectionContent": {
                String sectionId = request.data().optString("SectionId");
                JSONArray sections = SectionArea.visibleSections(request, user);
                boolean visible = false;
                for (int i = 0; i < sections.length(); i++)
                    visible |= sections.getJSONObject(i).getString("SectionId").equals(sectionId);
                if (!visible) return request.reply(404, "La sección no está disponible.");
                JSONObject data = new JSONObject();
                for (String kind : KINDS)
                    data.put(kind.equals("Multimedia") ? "Multimedia" : kind + "List", items(home, sectionId, kind, Integer.MAX_VALUE));
                return request.ok("OK").put("Data", data);
            }
            case "GetLiveEvent": {
                String now = utc().format(new Date());
                JSONObject data = new JSONObject();
                JSONArray events = home.getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    if (event.getString("EventStartDate").compareTo(now) <= 0 && now.compareTo(event.getString("EventEndDate")) <= 0) {
                        data.put("Event", event);
                        break;
                    }
                }
                return request.ok("OK").put("Data", data);
            }
            default: {
                JSONObject data = request.data();
                String itemType = data.optString("ItemType");
                String kind = itemType.equals("video") || itemType.equals("podcast") ? "Multimedia"
                        : itemType.isEmpty() ? "" : itemType.substring(0, 1).toUpperCase(Locale.ROOT) + itemType.substring(1);
                JSONObject item = find(home, kind, data.optString("ItemId"));
                if (item == null) return request.reply(404, "El contenido ya no está disponible.");
                home.getJSONArray("hits").put(new JSONObject().put("UserId", user.getString("UserId"))
                        .put("ItemId", data.optString("ItemId")).put("ItemType", itemType).put("HitDate", utc().format(new Date())));
                return request.ok("OK").put("Data", new JSONObject().put(kind, item));
            }
        }
    }

    /** The section's items of this kind, newest first (by the kind's date field), at most limit. */
    private static JSONArray items(JSONObject home, String sectionId, String kind, int limit) throws Exception {
        JSONArray all = home.getJSONArray("items");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.getString("kind").equals(kind) && item.getString("SectionId").equals(sectionId)) found.add(item);
        }
        final String date = kind.equals("Article") ? "ArticleCreateDate" : kind + "Date";
        found.sort((a, b) -> b.optString(date).compareTo(a.optString(date)));
        JSONArray list = new JSONArray();
        for (int i = 0; i < found.size() && i < limit; i++) list.put(strip(found.get(i)));
        return list;
    }

    private static JSONObject find(JSONObject home, String kind, String id) throws Exception {
        JSONArray all = home.getJSONArray("items");
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.getString("kind").equals(kind) && item.optString(kind + "Id").equals(id)) return strip(item);
        }
        return null;
    }

    private static JSONObject strip(JSONObject item) throws Exception {
        JSONObject copy = new JSONObject(item.toString());
        copy.remove("kind");
        return copy;
    }

    /** The Síntesis notes of the asked language as the XML the app parses, fecha as dd/MM/yyyy. */
    private static String sintesis(JSONObject home, Request request) throws Exception {
        String language = request.query.containsKey("idioma") ? request.query.get("idioma") : "1";
        int limit = request.query.containsKey("limit") ? Integer.parseInt(request.query.get("limit")) : Integer.MAX_VALUE;
        JSONArray all = home.getJSONArray("sintesis");
        List<JSONObject> notes = new ArrayList<>();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("idioma").equals(language)) notes.add(all.getJSONObject(i));
        notes.sort((a, b) -> b.optString("fecha").compareTo(a.optString("fecha")));
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sintesis>\n");
        for (int i = 0; i < notes.size() && i < limit; i++) {
            JSONObject note = notes.get(i);
            xml.append("  <item>\n");
            for (String tag : new String[]{"id", "titulo", "fecha", "pais", "nombre_autor", "nombre_medio", "archivo_sys1"}) {
                String value = tag.equals("fecha") ? out.format(in.parse(note.getString("fecha"))) : note.getString(tag);
                xml.append("    <").append(tag).append(">").append(escape(value)).append("</").append(tag).append(">\n");
            }
            xml.append("  </item>\n");
        }
        return xml.append("</sintesis>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static SimpleDateFormat utc() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
