/*
 * Shows a list of periods in a centred window and returns the id the user taps. The arguments
 * carry the list under "LapseList" and the current id under "LapseId". The recycler adapter gets
 * this fragment as its listener, and a tap comes back through onResponse as "periodSelectedId".
 * The dialog forwards that id to its own listener under responseKey and closes. show(fm, key,
 * listener) stores the listener and key, and onCreate recovers them from the parent fragment and
 * the tag when the dialog is recreated.
 */
package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.PeriodsAdapterRv;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class PeriodsDialog extends DialogFragment implements Responses.OnResponse {
    /**
     * Starts as the "LapseId" argument, or empty if it is absent, so the adapter can mark the
     * current period. It is then replaced by the tapped id.
     */
    private String selectedPeriodId = "";
    private static final String TAG = "PeriodsDialog";
    private Responses.OnResponse onResponse;
    /**
     * The request code used when answering the listener. show(fm, key, onResponse) also uses it as
     * the fragment tag, which is how onCreate gets it back with getTag.
     */
    private String responseKey = "";

    public static PeriodsDialog newInstance(Bundle arguments) {
        PeriodsDialog dialog = new PeriodsDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after rotation or a process restore, the dialog answers the fragment that
        // showed it (its parent) under its tag, as show(fm, key, onResponse) set them.
        if (onResponse == null) {
            onResponse = (Responses.OnResponse) getParentFragment();
            responseKey = getTag();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The full-screen style is only the starting point; onResume shrinks the window.
        Dialog dialog = new Dialog(getActivity(), R.style.dialogFullScreen);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_periods, container, false);
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();

        display.getSize(size);

        int width = size.x;
        int height = size.y;

        // The window takes 80% of the display width and 65% of its height, truncated to whole
        // pixels. For example, a 1080 x 1920 display gives 864 x 1248.
        window.setLayout((int) (width * 0.80), (int) (height * 0.65));
        window.setGravity(Gravity.CENTER);

        super.onResume();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are required here, since getArguments() is dereferenced. newInstance is the
        // path that supplies them.
        ArrayList<Bundle> periodsList = getArguments().getParcelableArrayList("LapseList");
        selectedPeriodId = getArguments().getString("LapseId","");

        // Passing this as the listener routes row taps to onResponse below.
        PeriodsAdapterRv adapter = new PeriodsAdapterRv(periodsList,this, selectedPeriodId);

        RecyclerView rvPeriods = (RecyclerView) view.findViewById(R.id.rv_periods_dialog);
        LinearLayoutManager ll = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);

        rvPeriods.setLayoutManager(ll);
        rvPeriods.setAdapter(adapter);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeriodsDialog.this.dismiss();
            }
        });

    }

    /**
     * The listener and key are stored before show, so onCreate finds a non-null listener and keeps
     * it rather than falling back to the parent fragment.
     */
    public void show(FragmentManager fm, String key, Responses.OnResponse onResponse){
        this.onResponse = onResponse;
        this.responseKey = key;
        this.show(fm,key);
    }

    @Override
    public void onResponse(String requestCode, Object object) {
        switch (requestCode){
            // This is the only code handled; any other request code from the adapter is ignored
            // and the dialog stays open.
            case "periodSelectedId":
                selectedPeriodId = object.toString();
                onResponse.onResponse(responseKey, selectedPeriodId);
                dismiss();
                break;
        }
    }
}
