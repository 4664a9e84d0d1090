// Part of the backend stand-in (a small working replacement for the app's server): forms (surveys).
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data key "forms": {list: [...], answers: [...]}. A form holds FormId, names, descriptions, image
 * URLs, FormExpirationDate, FormIsRequired and its QuestionList (QuestionId, QuestionTypeId,
 * texts, QuestionIsRequired, QuestionOptionList). All three requests need a valid "Auth" envelope.
 * "GetForms" answers Data.FormList: the forms the user has not answered yet, without questions;
 * "GetForm" answers Data.Form, the form Data.FormId names, with its questions; "SetAnswers" checks
 * that Data.AnswerDataList answers every required question of Data.FormId's form, then keeps
 * {UserId, FormId, AnswerDataList} in answers, so that form leaves the user's list.
 */
class FormArea implements Area {

    @Override
    public String[] types() {
        return new String[]{"GetForms", "GetForm", "SetAnswers"};
    }

    @Override
    public Object answer(String type, Request request) throws Exception {
        JSONObject user = request.user();
        if (user == null) return request.notLoggedIn();
        JSONObject forms = request.area("forms");
        if (type.equals("GetForms")) {
            JSONArray list = new JSONArray();
            JSONArray all = forms.getJSONArray("list");
            for (int i = 0; i < all.length(); i++) {
                JSONObject form = new JSONObject(all.getJSONObject(i).toString());
                if (answered(forms, user, form.optString("FormId"))) continue;
                form.remove("QuestionList");
                list.put(form);
            }
            return request.ok("OK").put("Data", new JSONObject().put("FormList", list));
        }
        String formId = request.data().optString("FormId");
        JSONObject form = find(forms, formId);
        if (form == null) return request.reply(404, "La encuesta no existe.");
        if (type.equals("GetForm"))
            return request.ok("OK").put("Data", new JSONObject().put("Form", form));
        if (answered(forms, user, formId)) return request.reply(409, "Ya respondiste esta encuesta.");
        JSONArray answers = request.data().optJSONArray("AnswerDataList");
        if (answers == null) answers = new JSONArray();
        JSONArray questions = form.getJSONArray("QuestionList");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            if (question.optBoolean("QuestionIsRequired") && !hasAnswer(answers, question.optString("QuestionId")))
                return request.reply(400, "Responde las preguntas obligatorias.");
        }
        forms.getJSONArray("answers").put(new JSONObject()
                .put("UserId", user.optString("UserId"))
                .put("FormId", formId)
                .put("AnswerDataList", answers));
        return request.ok("¡Gracias por responder!");
    }

    private static JSONObject find(JSONObject forms, String formId) {
        return Area.find(forms.optJSONArray("list"), "FormId", formId);
    }

    private static boolean answered(JSONObject forms, JSONObject user, String formId) {
        JSONArray answers = forms.optJSONArray("answers");
        for (int i = 0; i < answers.length(); i++) {
            JSONObject entry = answers.optJSONObject(i);
            if (entry.optString("UserId").equals(user.optString("UserId")) && entry.optString("FormId").equals(formId))
                return true;
        }
        return false;
    }

    /** An answer counts when it names the question and carries a value or at least one option. */
    private static boolean hasAnswer(JSONArray answers, String questionId) {
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.optJSONObject(i);
            if (!answer.optString("QuestionId").equals(questionId)) continue;
            JSONArray options = answer.optJSONArray("QuestionOptionList");
            if (!answer.optString("AnswerValue").isEmpty() || (options != null && options.length() > 0)) return true;
        }
        return false;
    }
}
