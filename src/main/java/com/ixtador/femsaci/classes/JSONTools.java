package com.ixtador.femsaci.classes;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status of a server reply and fills request bodies. The status methods take either the
 * whole reply (its "Response" bundle is read) or that "Response" bundle itself; a null bundle
 * reads as no code and no message.
 */
public class JSONTools {

    private static Bundle getResponse(Bundle bundle) {
        if (bundle != null && bundle.getBundle("Response") != null) {
            return bundle.getBundle("Response");
        }
        return bundle;
    }

    public static String getReturnCode(Bundle bundle) {
        Bundle response = getResponse(bundle);
        return response != null ? response.getString("ReturnCode", "") : "";
    }

    /**
     * The return code as a number, or 0 when it is missing or not a number.
     */
    public static int getIntegerReturnCode(Bundle bundle) {
        try {
            return Integer.parseInt(getReturnCode(bundle));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isCode200(Bundle bundle) {
        return getReturnCode(bundle).equals("200");
    }

    public static String getReturnMsg(Bundle bundle) {
        Bundle response = getResponse(bundle);
        return response != null ? response.getString("ReturnMessage", "") : "";
    }

    /**
     * True for a text with content: not null, not empty and not the "null" that replies carry
     * for a null field.
     */
    public static boolean notNull(String text) {
        return text != null && !text.equals("") && !text.equals("null");
    }

    public static void putInJSON(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
