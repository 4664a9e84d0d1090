package com.ixtador.femsaci.retrofit;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Every call takes its full URL, read from the preferences the config reply filled. JSON replies
 * come back as Object (a Bundle or a list of Bundles, see JSONConverterFactory).
 */
public interface RestInterface {

    @GET
    Call<JSONObject> getAllSections(@Url String url, @QueryMap Map<String, String> params);

    @POST
    Call<Object> post(@Url String url, @Body JSONObject body);

    @GET
    Call<Object> get(@Url String url);

    @GET
    Call<String> getText(@Url String url);
}
