// Part of the backend stand-in (a small working replacement for the app's server): holidays, profile
// edits, profile photos and the notification subscription.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;

/**
 * Data key "personal": {holidays: [...], photos: {UserId: base64}, subscriptions: {UserId: bool}}.
 * A holiday holds HolidayMonthDay ("MM-dd", every year), its names in three languages and the
 * CountryIds that observe it. All calls need a valid "Auth" envelope.
 * "HolidayList" answers Data.HolidayList: the holidays of Data.CountryId dated in the current year,
 * each with HolidayDate and the observing countries spelled out as CountryList.
 * "User/Account/UpdateForProvider" stores Data.User's names and Provider.ProviderPhone on the
 * account and answers the updated Data.User. "User/Account/UpdateForProviderImg" stores the JPEG
 * of Data.Provider.ProviderImgBytes and answers Data.Provider.ProviderImgUrl, where
 * "User/Account/Photo?UserId=ID" serves it. "Subscribe" / "Unsuscribe" store the user's choice.
 */
class PersonalArea implements Area {

    @Override
    public String[] types() {
        return new String[]{"HolidayList", "User/Account/UpdateForProvider", "User/Account/UpdateForProviderImg",
                "User/Account/Photo", "Subscribe", "Unsuscribe"};
    }

    @Override
    public Object answer(String type, Request request) throws Exception {
        JSONObject personal = request.area("personal");
        if (type.equals("User/Account/Photo")) {
            String photo = personal.getJSONObject("photos").optString(request.query.get("UserId"), null);
            return photo == null ? null : Base64.getDecoder().decode(photo);
        }
        JSONObject user = request.user();
        if (user == null) return request.notLoggedIn();
        switch (type) {
            case "HolidayList":
                return holidays(request, request.data().optString("CountryId"));
            case "User/Account/UpdateForProvider":
                JSONObject edit = request.data().optJSONObject("User");
                if (edit == null || edit.optString("UserFirstName").trim().isEmpty()
                        || edit.optString("UserLastName").trim().isEmpty())
                    return request.reply(400, "Escribe tu nombre y tus apellidos.");
                user.put("UserFirstName", edit.getString("UserFirstName").trim());
                user.put("UserLastName", edit.getString("UserLastName").trim());
                JSONObject provider = edit.optJSONObject("Provider");
                user.put("ProviderPhone", provider == null ? "" : provider.optString("ProviderPhone"));
                return request.ok("Tus datos se actualizaron.")
                        .put("Data", new JSONObject().put("User", AccountArea.publicUser(request, user)));
            case "User/Account/UpdateForProviderImg":
                JSONObject img = request.data().optJSONObject("Provider");
                byte[] jpeg = Base64.getDecoder().decode(img == null ? "" : img.optString("ProviderImgBytes"));
                if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8)
                    return request.reply(400, "La imagen no es una foto JPEG.");
                String id = user.optString("UserId");
                personal.getJSONObject("photos").put(id, Base64.getEncoder().encodeToString(jpeg));
                user.put("ProviderImgUrl", "{base}/api/User/Account/Photo?UserId=" + id
                        + "&v=" + Integer.toHexString(Arrays.hashCode(jpeg)));
                return request.ok("Tu foto se actualizó.").put("Data", new JSONObject()
                        .put("Provider", new JSONObject().put("ProviderImgUrl", user.getString("ProviderImgUrl"))));
            default:
                boolean on = type.equals("Subscribe");
                personal.getJSONObject("subscriptions").put(user.optString("UserId"), on);
                return request.ok(on ? "Recibirás notificaciones." : "Ya no recibirás notificaciones.");
        }
    }

    private Object holidays(Request request, String countryId) throws Exception {
        JSONArray countries = request.area("accounts").getJSONArray("countries");
        JSONArray all = request.area("personal").getJSONArray("holidays");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject holiday = new JSONObject(all.getJSONObject(i).toString());
            JSONArray ids = (JSONArray) holiday.remove("CountryIds");
            if (!ids.toString().contains("\"" + countryId + "\"")) continue;
            JSONArray names = new JSONArray();
            for (int c = 0; c < countries.length(); c++)
                if (ids.toString().contains("\"" + countries.getJSONObject(c).optString("CountryId") + "\""))
                    names.put(new JSONObject().put("CountryName", countries.getJSONObject(c).optString("CountryName")));
            holiday.put("HolidayDate", year + "-" + holiday.remove("HolidayMonthDay"));
            holiday.put("CountryList", names);
            list.put(holiday);
        }
        if (list.length() == 0) return request.reply(404, "No hay días festivos para tu país.");
        return request.ok("OK").put("Data", new JSONObject().put("HolidayList", list));
    }
}
