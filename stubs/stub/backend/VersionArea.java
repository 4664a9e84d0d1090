// Part of the backend stand-in (a small working replacement for the app's server): version control.
package stub.backend;

import org.json.JSONObject;

/**
 * "appUpdateUrl": compares the app version sent in Source.SourceAppVersion with the "version" entry
 * for Source.SourcePlatform in data.json and answers versionData {Status, Message, AppDownloadLink}:
 * "mandatory" below minimum, "recommended" below latest, "current" otherwise.
 */
class VersionArea implements Area {

    @Override
    public String[] types() {
        return new String[]{"appUpdateUrl"};
    }

    @Override
    public Object answer(String type, Request request) throws Exception {
        JSONObject source = request.body.optJSONObject("Source");
        JSONObject platform = source == null ? null : request.area("version").optJSONObject(source.optString("SourcePlatform"));
        if (platform == null) return request.reply(400, "Plataforma desconocida.");
        String version = source.optString("SourceAppVersion");
        String status = "current";
        String message = "";
        if (compare(version, platform.optString("minimum")) < 0) {
            status = "mandatory";
            message = platform.optString("mandatoryMessage");
        } else if (compare(version, platform.optString("latest")) < 0) {
            status = "recommended";
            message = platform.optString("recommendedMessage");
        }
        JSONObject versionData = new JSONObject()
                .put("Status", status)
                .put("Message", message)
                .put("AppDownloadLink", platform.optString("downloadLink"));
        return request.ok("OK").put("versionData", versionData);
    }

    /** Compares dotted versions number by number; a missing number counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(x, i) - number(y, i);
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
