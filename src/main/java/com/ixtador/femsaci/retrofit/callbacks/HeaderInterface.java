package com.ixtador.femsaci.retrofit.callbacks;

import android.os.Bundle;

public class HeaderInterface {

    /**
     * Implemented by whatever should receive a Bundle when a fragment is set.
     */
    public interface OnFragmentSetListener {
        void onFragmentSet(Bundle bundle);
    }
}
