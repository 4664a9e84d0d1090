// Part of the backend stand-in (a small working replacement for the app's server): item viewers.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data key "viewers": {articles: [...], plays: {AttachmentId: count}}, the articles' bodies in
 * three languages with their attachments (AttachmentTypeName image, video, pdf, audio or link,
 * AttachmentLanguageId 1 Spanish, 2 English, 3 Portuguese), and how often each attachment was
 * opened. Both requests need a valid "Auth" envelope.
 * "MediaWS_Article_Get" answers Data.Article for Data.Article.ArticleId;
 * "MultimediaPlay" counts one opening of Data.AttachmentId and answers Data.Plays, its new count.
 */
class ViewerArea implements Area {

    @Override
    public String[] types() {
        return new String[]{"MediaWS_Article_Get", "MultimediaPlay"};
    }

    @Override
    public Object answer(String type, Request request) throws Exception {
        if (request.user() == null) return request.notLoggedIn();
        JSONObject viewers = request.area("viewers");
        if (type.equals("MediaWS_Article_Get")) {
            JSONObject article = find(viewers, "ArticleId", request.data().optJSONObject("Article").optString("ArticleId"));
            if (article == null) return request.reply(404, "El artículo ya no está disponible.");
            return request.ok("OK").put("Data", new JSONObject().put("Article", article));
        }
        String id = request.data().optString("AttachmentId");
        if (find(viewers, "AttachmentId", id) == null) return request.reply(404, "El archivo ya no está disponible.");
        JSONObject plays = viewers.getJSONObject("plays");
        plays.put(id, plays.optInt(id) + 1);
        return request.ok("Reproducción registrada.")
                .put("Data", new JSONObject().put("AttachmentId", id).put("Plays", plays.getInt(id)));
    }

    /** The article with this ArticleId, or the one holding the attachment with this AttachmentId. */
    private static JSONObject find(JSONObject viewers, String key, String id) throws JSONException {
        JSONArray articles = viewers.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            if (key.equals("ArticleId") && article.optString("ArticleId").equals(id)) return article;
            JSONArray attachments = article.optJSONArray("ArticleAttachmentList");
            for (int j = 0; attachments != null && j < attachments.length(); j++)
                if (attachments.getJSONObject(j).optString("AttachmentId").equals(id)) return article;
        }
        return null;
    }
}
