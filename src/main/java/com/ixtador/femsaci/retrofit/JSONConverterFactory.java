package com.ixtador.femsaci.retrofit;

import com.ixtador.femsaci.classes.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Turns reply bodies into what the callbacks hand on: String stays text (XML, CSV), JSONObject is
 * parsed as is (the config), and Object becomes a Bundle for a JSON object or an ArrayList of
 * Bundles for an array. A body that does not parse throws, so the callback's onFailure answers
 * null. Request bodies are JSONObjects sent as JSON.
 */
public class JSONConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                String text = value.string();
                if (type == String.class) return text;
                try {
                    if (type == JSONObject.class) return new JSONObject(text);
                    Object json = new JSONTokener(text).nextValue();
                    if (json instanceof JSONObject) return Tools.createBundle((JSONObject) json);
                    if (json instanceof JSONArray) return Tools.createBundleArray((JSONArray) json);
                    throw new IOException("Not a JSON object or array: " + text);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<JSONObject, RequestBody>() {
            @Override
            public RequestBody convert(JSONObject value) {
                return RequestBody.create(JSON, value.toString());
            }
        };
    }
}
