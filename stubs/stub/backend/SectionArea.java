// Part of the backend stand-in (a small working replacement for the app's server): news sections.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data key "sections": {list: [...]}, the news sections shown after login (SectionId, SectionIndex,
 * names, colour, icons). A section with CountryIds is shown only to users of those countries.
 * "SectionList" needs a valid "Auth" envelope and answers Data.SectionList.
 */
class SectionArea implements Area {

    @Override
    public String[] types() {
        return new String[]{"SectionList"};
    }

    @Override
    public Object answer(String type, Request request) throws Exception {
        JSONObject user = request.user();
        if (user == null) return request.notLoggedIn();
        return request.ok("OK").put("Data", new JSONObject().put("SectionList", visibleSections(request, user)));
    }

    /** Copies of the sections the user sees (those of the user's country or of all), without CountryIds. */
    static JSONArray visibleSections(Request request, JSONObject user) throws Exception {
        JSONArray all = request.area("sections").getJSONArray("list");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject section = new JSONObject(all.getJSONObject(i).toString());
            JSONArray countries = (JSONArray) section.remove("CountryIds");
            if (countries == null || countries.toString().contains("\"" + user.optString("CountryId") + "\""))
                list.put(section);
        }
        return list;
    }
}
