package com.ixtador.femsaci.retrofit;

public class Responses {

    /**
     * Receives every reply under the request code it was sent with; null means the request failed.
     */
    public interface OnResponse {
        void onResponse(String requestCode, Object response);
    }
}
