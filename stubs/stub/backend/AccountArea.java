// Part of the backend stand-in (a small working replacement for the app's server): accounts.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data key "accounts": {users: [...], countries: [...], outbox: [...]}. A user holds UserId,
 * CredentialLogin (e-mail), CredentialPwd (MD5 hex of the password, as the app sends it),
 * UserFirstName, UserLastName, UserIsBenefit, ProviderImgUrl, ProviderPhone and CountryId.
 * "User/Login/Provider" checks the "Auth" envelope, keeps the push token sent in
 * Data.ProviderToken on the user and answers Data.User; "User/ForgotPassword" puts a recovery
 * mail for a known Data.CredentialMail in the outbox.
 */
class AccountArea implements Area {

    @Override
    public String[] types() {
        return new String[]{"User/Login/Provider", "User/ForgotPassword"};
    }

    @Override
    public Object answer(String type, Request request) throws Exception {
        if (type.equals("User/ForgotPassword")) return recover(request);
        JSONObject auth = request.body.optJSONObject("Auth");
        if (auth == null || !"mail".equals(auth.optString("CredentialPlatform")))
            return request.reply(400, "Tipo de acceso no soportado.");
        JSONObject user = request.findUser(auth.optString("CredentialLogin"));
        if (user == null) return request.reply(404, "El correo no está registrado.");
        if (request.user() == null) return request.reply(401, "La contraseña es incorrecta.");
        JSONObject token = request.data().optJSONObject("ProviderToken");
        if (token != null && !token.optString("ProviderTokenCode").isEmpty())
            user.put("ProviderTokenCode", token.optString("ProviderTokenCode"));
        return request.ok("Bienvenido, " + user.optString("UserFirstName"))
                .put("Data", new JSONObject().put("User", publicUser(request, user)));
    }

    /** The user as the app reads it: no credentials, the country spelled out under Provider. */
    static JSONObject publicUser(Request request, JSONObject user) throws Exception {
        JSONObject provider = new JSONObject()
                .put("ProviderImgUrl", user.optString("ProviderImgUrl"))
                .put("ProviderPhone", user.optString("ProviderPhone"));
        JSONArray countries = request.area("accounts").optJSONArray("countries");
        for (int i = 0; i < countries.length(); i++)
            if (countries.getJSONObject(i).optString("CountryId").equals(user.optString("CountryId")))
                provider.put("Country", countries.getJSONObject(i));
        return new JSONObject()
                .put("UserId", user.optString("UserId"))
                .put("UserFirstName", user.optString("UserFirstName"))
                .put("UserLastName", user.optString("UserLastName"))
                .put("UserIsBenefit", user.optBoolean("UserIsBenefit"))
                .put("Provider", provider);
    }

    private Object recover(Request request) throws Exception {
        String mail = request.data().optString("CredentialMail").trim();
        if (!mail.contains("@")) return request.reply(400, "Escribe un correo válido.");
        JSONObject user = request.findUser(mail);
        if (user == null) return request.reply(404, "No encontramos una cuenta con ese correo.");
        JSONObject accounts = request.area("accounts");
        if (!accounts.has("outbox")) accounts.put("outbox", new JSONArray());
        accounts.getJSONArray("outbox").put(new JSONObject()
                .put("To", user.optString("CredentialLogin"))
                .put("Subject", "Recupera tu contraseña")
                .put("Body", "Hola " + user.optString("UserFirstName")
                        + ", sigue las instrucciones de este correo para crear una contraseña nueva."));
        return request.ok("Te enviamos un correo a " + mail + " para recuperar tu contraseña.");
    }
}
