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
        JSONArray all = request.area("sections").getJSONArray("list");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject section = new JSONObject(all.getJSONObject(i).toString());
            JSONArray countries = (JSONArray) section.remove("CountryIds");
            if (countries == null || countries.toString().contains("\"" + user.optString("CountryId") + "\""))
                list.put(section);
        }
        return request.ok("OK").put("Data", new JSONObject().put("SectionList", list));
    }
}
