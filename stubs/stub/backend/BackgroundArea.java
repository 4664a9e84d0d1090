// Part of the backend stand-in (a small working replacement for the app's server): stock quotes and notification hits.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Data key "background": {stocks: [...], notifications: [...], notificationHits: [...]}.
 * "StockQuote" (GET, ?s=SYMBOL; the config's FinanceUrl and FinanceFemsaUrl point here) answers one
 * CSV line for the stock with that symbol: "name","symbol","date","time",open,previous close,last.
 * "NotificationHit" needs a valid "Auth" envelope; Data.NotificationId must name a sent notification,
 * and the hit {NotificationId, UserId} is stored in notificationHits.
 */
class BackgroundArea implements Area {

    @Override
    public String[] types() {
        return new String[]{"StockQuote", "NotificationHit"};
    }

    @Override
    public Object answer(String type, Request request) throws Exception {
        JSONObject area = request.area("background");
        if (type.equals("StockQuote")) {
            JSONObject stock = Area.find(area.getJSONArray("stocks"), "symbol", request.query.get("s"));
            if (stock == null) return null;
            return String.format(Locale.US, "\"%s\",\"%s\",\"%s\",\"%s\",%.2f,%.2f,%.2f\n",
                    stock.getString("name"), stock.getString("symbol"), stock.getString("date"),
                    stock.getString("time"), stock.getDouble("open"), stock.getDouble("previousClose"),
                    stock.getDouble("last"));
        }
        JSONObject user = request.user();
        if (user == null) return request.notLoggedIn();
        String id = request.data().optString("NotificationId");
        if (Area.find(area.getJSONArray("notifications"), "NotificationId", id) == null)
            return request.reply(404, "La notificación ya no existe.");
        area.getJSONArray("notificationHits").put(new JSONObject()
                .put("NotificationId", id)
                .put("UserId", user.optString("UserId")));
        return request.ok("Gracias por abrir la notificación.");
    }
}
