/*
 * Routes the outcome of a Retrofit call to a Responses.OnResponse listener, tagged with the
 * request code given at construction. Successful bodies are parsed according to that code.
 * Unsuccessful HTTP responses and transport failures both deliver null, so listeners must treat
 * null as an error.
 */
package com.ixtador.femsaci.retrofit.callbacks;

import android.util.Log;

import com.ixtador.femsaci.classes.XMLParser;
import com.ixtador.femsaci.classes.location.ParseString;
import com.ixtador.femsaci.retrofit.Responses;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback implements Callback {

    private final String requestCode;
    private final Responses.OnResponse mResponse;

    public ResponseCallback(String requestCode, Responses.OnResponse mResponse) {
        this.requestCode = requestCode;
        this.mResponse = mResponse;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            // The request code picks the parser: "SectionSintesis" goes through XMLParser on the
            // body's text, "StockExchange" goes through ParseString.parseStock, and any other code
            // passes the body object on unchanged.
            switch (requestCode) {
                case "SectionSintesis":
                    mResponse.onResponse(requestCode, XMLParser.parse(requestCode, response.body().toString()));
                    break;
                case "StockExchange":
                    mResponse.onResponse(requestCode, ParseString.parseStock(response.body().toString()));
                    break;
                default:
                    mResponse.onResponse(requestCode, response.body());
                    break;
            }
        } else mResponse.onResponse(requestCode, null);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Logged at info level under the tag "error" before the null result is delivered.
        Log.i("error", t.toString());
        mResponse.onResponse(requestCode, null);
    }
}
