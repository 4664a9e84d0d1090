// Part of the backend stand-in (a small working replacement for the app's server): benefits.
package stub.backend;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data key "benefits": {lapses: [...], goals: [...], results: {UserId: {LapseId: {IndicatorId: values}}}}.
 * A lapse holds LapseId, Lapse, LapseMissingDays and its initial, tracing and final times (plain and
 * Sp/En/Pt); lapses are listed newest first. A goal holds GoalId, GoalNameSp/En/Pt, GoalColor and its
 * indicators (IndicatorId, IndicatorNameSp/En/Pt, IndicatorUnits, IndicatorIdealValue,
 * IndicatorWeighingValue); a result holds the user's values of one indicator in one lapse.
 * Every request needs the "Auth" of a benefit user, and a sent Data.UserId must be that user's.
 * "getLapses" lists the lapses the user has results in; "GetPatientSummary" answers
 * PatientSummary.GoalTables and "getBenefit" GoalsList and TotalPoints (the sum of the points) for
 * Data.LapseId; "getHistoricIndicator" lists, per lapse, the user's values of Data.IndicatorId.
 * "BenefitReport" (GET ?userId=&LapseId=, the summary's download link, opened without "Auth")
 * answers a PDF of that user's points and indicator values in that lapse; 404 if there are none.
 */
class BenefitArea implements Area {

    @Override
    public String[] types() {
        return new String[]{"getLapses", "GetPatientSummary", "getBenefit", "getHistoricIndicator", "BenefitReport"};
    }

    @Override
    public Object answer(String type, Request request) throws Exception {
        if (type.equals("BenefitReport")) return report(request);
        JSONObject user = request.user();
        if (user == null) return request.notLoggedIn();
        String userId = request.data().optString("UserId", user.optString("UserId"));
        if (!user.optBoolean("UserIsBenefit") || !userId.equals(user.optString("UserId")))
            return request.reply(403, "No tienes acceso a este beneficio.");
        JSONObject benefits = request.area("benefits");
        JSONObject results = benefits.getJSONObject("results").optJSONObject(userId);
        if (results == null) results = new JSONObject();
        JSONArray lapses = benefits.getJSONArray("lapses");
        JSONObject data = new JSONObject();
        switch (type) {
            case "getLapses":
                JSONArray list = new JSONArray();
                for (int i = 0; i < lapses.length(); i++)
                    if (results.has(lapses.getJSONObject(i).getString("LapseId"))) list.put(lapses.get(i));
                data.put("LapseList", list);
                break;
            case "getHistoricIndicator":
                data.put("LapseList", history(benefits, results, request.data().optString("IndicatorId")));
                break;
            default:
                JSONObject lapse = results.optJSONObject(request.data().optString("LapseId"));
                if (lapse == null) return request.reply(404, "No hay resultados para ese periodo.");
                if (type.equals("getBenefit")) goals(benefits, lapse, data);
                else data.put("PatientSummary", new JSONObject().put("GoalTables", goalTables(benefits, lapse)));
                break;
        }
        return request.ok("OK").put("Data", data);
    }

    /** The report's lines (user, lapse, points, then each goal's indicators and values) as a PDF page. */
    private Object report(Request request) throws Exception {
        JSONObject benefits = request.area("benefits");
        String userId = String.valueOf(request.query.get("userId"));
        String lapseId = String.valueOf(request.query.get("LapseId"));
        JSONObject results = benefits.getJSONObject("results").optJSONObject(userId);
        JSONObject lapse = results == null ? null : results.optJSONObject(lapseId);
        if (lapse == null) return null;
        JSONObject data = new JSONObject();
        goals(benefits, lapse, data);
        List<String> lines = new ArrayList<>();
        lines.add("Reporte de beneficios");
        JSONObject user = Area.find(request.area("accounts").getJSONArray("users"), "UserId", userId);
        if (user != null) lines.add(user.optString("UserFirstName") + " " + user.optString("UserLastName"));
        JSONObject period = Area.find(benefits.getJSONArray("lapses"), "LapseId", lapseId);
        if (period != null) lines.add("Periodo: " + period.getString("Lapse"));
        lines.add("Puntos: " + data.getString("TotalPoints"));
        JSONArray goals = data.getJSONArray("GoalsList");
        for (int i = 0; i < goals.length(); i++) {
            lines.add("");
            lines.add(goals.getJSONObject(i).getString("GoalNameSp"));
            JSONArray indicators = goals.getJSONObject(i).getJSONArray("GoalIndicatorList");
            for (int j = 0; j < indicators.length(); j++) {
                JSONObject indicator = indicators.getJSONObject(j);
                lines.add("  " + indicator.getString("IndicatorNameSp") + " (" + indicator.getString("IndicatorUnits") + "): inicial "
                        + value(indicator, "IndicatorInitialValue") + ", seguimiento " + value(indicator, "IndicatorTracingValue")
                        + " / " + value(indicator, "IndicatorTracingValue2") + " / " + value(indicator, "IndicatorTracingValue3")
                        + ", final " + value(indicator, "IndicatorFinalValue") + ", objetivo " + value(indicator, "IndicatorObjectiveValue")
                        + ", puntos " + value(indicator, "IndicatorPointersValue"));
            }
        }
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream out = new PDPageContentStream(document, page)) {
                out.beginText();
                out.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 10);
                out.setLeading(15);
                out.newLineAtOffset(40, page.getMediaBox().getHeight() - 50);
                for (String line : lines) {
                    out.showText(line);
                    out.newLine();
                }
                out.endText();
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            document.save(bytes);
            return bytes.toByteArray();
        }
    }

    private static String value(JSONObject indicator, String key) {
        return indicator.isNull(key) ? "-" : indicator.optString(key);
    }

    /** One page per goal with results in the lapse: its indicators carry their values. */
    private void goals(JSONObject benefits, JSONObject lapse, JSONObject data) throws Exception {
        JSONArray goals = benefits.getJSONArray("goals");
        JSONArray list = new JSONArray();
        int points = 0;
        for (int i = 0; i < goals.length(); i++) {
            JSONObject goal = goals.getJSONObject(i);
            JSONArray indicators = new JSONArray();
            JSONArray defined = goal.getJSONArray("indicators");
            for (int j = 0; j < defined.length(); j++) {
                JSONObject values = lapse.optJSONObject(defined.getJSONObject(j).getString("IndicatorId"));
                if (values == null) continue;
                JSONObject indicator = merge(new JSONObject(defined.getJSONObject(j).toString()), values);
                points += Integer.parseInt(values.optString("IndicatorPointersValue", "0"));
                indicators.put(indicator);
            }
            if (indicators.length() == 0) continue;
            JSONObject page = new JSONObject(goal.toString());
            page.remove("indicators");
            list.put(page.put("GoalIndicatorList", indicators));
        }
        data.put("TotalPoints", String.valueOf(points));
        data.put("GoalsList", list);
    }

    /** One table per goal with results in the lapse; each indicator's values go under IndicatorData. */
    private JSONArray goalTables(JSONObject benefits, JSONObject lapse) throws Exception {
        JSONArray goals = benefits.getJSONArray("goals");
        JSONArray tables = new JSONArray();
        for (int i = 0; i < goals.length(); i++) {
            JSONObject goal = goals.getJSONObject(i);
            JSONArray indicators = new JSONArray();
            JSONArray defined = goal.getJSONArray("indicators");
            for (int j = 0; j < defined.length(); j++) {
                JSONObject values = lapse.optJSONObject(defined.getJSONObject(j).getString("IndicatorId"));
                if (values == null) continue;
                indicators.put(new JSONObject(defined.getJSONObject(j).toString()).put("IndicatorData", values));
            }
            if (indicators.length() == 0) continue;
            tables.put(new JSONObject()
                    .put("GoalName", goal.getString("GoalNameSp"))
                    .put("GoalNameEn", goal.getString("GoalNameEn"))
                    .put("GoalNamePt", goal.getString("GoalNamePt"))
                    .put("GoalColor", goal.getString("GoalColor"))
                    .put("indicatorList", indicators));
        }
        return tables;
    }

    /** The lapses, newest first, in which the user has values of the indicator, each with them under LapseIndicator. */
    private JSONArray history(JSONObject benefits, JSONObject results, String indicatorId) throws Exception {
        JSONObject definition = null;
        JSONArray goals = benefits.getJSONArray("goals");
        for (int i = 0; i < goals.length(); i++) {
            JSONArray defined = goals.getJSONObject(i).getJSONArray("indicators");
            for (int j = 0; j < defined.length(); j++)
                if (defined.getJSONObject(j).getString("IndicatorId").equals(indicatorId)) definition = defined.getJSONObject(j);
        }
        JSONArray lapses = benefits.getJSONArray("lapses");
        JSONArray list = new JSONArray();
        for (int i = 0; definition != null && i < lapses.length(); i++) {
            JSONObject lapse = lapses.getJSONObject(i);
            JSONObject byLapse = results.optJSONObject(lapse.getString("LapseId"));
            JSONObject values = byLapse == null ? null : byLapse.optJSONObject(indicatorId);
            if (values == null) continue;
            list.put(new JSONObject(lapse.toString())
                    .put("LapseIndicator", merge(new JSONObject(definition.toString()), values)));
        }
        return list;
    }

    private static JSONObject merge(JSONObject into, JSONObject values) throws Exception {
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, values.get(key));
        }
        return into;
    }
}
