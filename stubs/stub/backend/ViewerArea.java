// Part of the backend stand-in (a small working replacement for the app's server): item viewers.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the Article items of data key "home" (see HomeArea), which here also hold their bodies in
 * three languages (ArticleBodySp, ArticleBodyEn, ArticleBodyPt) and, where they have any, their
 * ArticleAttachmentList (AttachmentTypeName image, video, pdf, audio or link, AttachmentLanguageId
 * 1 Spanish, 2 English, 3 Portuguese). Data key "viewers": {plays: {AttachmentId: count}}, how
 * often each attachment was opened. Both requests need a valid "Auth" envelope.
 * "MediaWS_Article_Get" answers Data.Article for Data.Article.ArticleId;
 * "MultimediaPlay" counts one opening of Data.AttachmentId, an article's attachment or one listed by
 * a culture dynamic (see DynamicsArea), and answers Data.Plays, its new count.
 */
class ViewerArea implements Area {

    @Override
    public String[] types() {
        return new String[]{"MediaWS_Article_Get", "MultimediaPlay"};
    }

    @Override
    public Object answer(String type, Request request) throws Exception {
        if (request.user() == null) return request.notLoggedIn();
        JSONArray items = request.area("home").getJSONArray("items");
        if (type.equals("MediaWS_Article_Get")) {
            JSONObject article = article(items, request.data().optJSONObject("Article").optString("ArticleId"));
            if (article == null) return request.reply(404, "El artículo ya no está disponible.");
            JSONObject copy = new JSONObject(article.toString());
            copy.remove("kind");
            return request.ok("OK").put("Data", new JSONObject().put("Article", copy));
        }
        String id = request.data().optString("AttachmentId");
        if (!hasAttachment(items, id, "ArticleAttachmentList") && !hasAttachment(request.area("dynamics").getJSONArray("list"),
                id, "SupportMaterial", "Practice", "Bibliography", "Reading"))
            return request.reply(404, "El archivo ya no está disponible.");
        JSONObject plays = request.area("viewers").getJSONObject("plays");
        plays.put(id, plays.optInt(id) + 1);
        return request.ok("Reproducción registrada.")
                .put("Data", new JSONObject().put("AttachmentId", id).put("Plays", plays.getInt(id)));
    }

    private static JSONObject article(JSONArray items, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.optString("kind").equals("Article") && item.optString("ArticleId").equals(id)) return item;
        }
        return null;
    }

    /** Whether an attachment of that id is in one of the named lists of one of the entries. */
    private static boolean hasAttachment(JSONArray entries, String id, String... lists) throws JSONException {
        for (int i = 0; i < entries.length(); i++)
            for (String list : lists) {
                JSONArray attachments = entries.getJSONObject(i).optJSONArray(list);
                for (int j = 0; attachments != null && j < attachments.length(); j++)
                    if (attachments.getJSONObject(j).optString("AttachmentId").equals(id)) return true;
            }
        return false;
    }
}
