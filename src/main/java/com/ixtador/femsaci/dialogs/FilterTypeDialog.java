/*
 * Shows a list of filter bundles in a full-screen dialog, with the entry at the given position
 * marked as selected. FilterTypeAdapter renders the list using the stored language preference and
 * reports a tap back to this fragment's onResponse. That method closes the dialog and forwards the
 * type and bundle to the listener set through setOnResponse. The close button only dismisses.
 */
package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.FilterTypeAdapter;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class FilterTypeDialog extends DialogFragment implements Responses.OnResponse, View.OnClickListener {

    /**
     * A plain field, so a recreated fragment starts without it. It must be set before the user
     * picks an entry, because onResponse calls it without a check.
     */
    private Responses.OnResponse onResponse;

    public static FilterTypeDialog newInstance(ArrayList<Bundle> filterList, int position) {
        Bundle argument = new Bundle();
        argument.putParcelableArrayList("SectionFilterList", filterList);
        argument.putInt("FilterPosition", position);
        FilterTypeDialog fragment = new FilterTypeDialog();
        fragment.setArguments(argument);
        return fragment;
    }

    public void setOnResponse(Responses.OnResponse onResponse) {
        this.onResponse = onResponse;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_filter_list, container, false);
        initViews(rootView);
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialogFullScreen);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The language preference falls back to "spanish" when unset. The list and the selected
     * position both come from the arguments, so they survive recreation.
     */
    private void initViews(View rootView) {
        rootView.findViewById(R.id.ivDialogClose).setOnClickListener(this);
        RecyclerView rvList = (RecyclerView) rootView.findViewById(R.id.rvDialogList);
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        SharedPreferences prefs = Tools.getSharedPreferences(getContext());
        String langCode = prefs.getString("language", "spanish");
        ArrayList<Bundle> data = getArguments().getParcelableArrayList("SectionFilterList");
        FilterTypeAdapter adapter = new FilterTypeAdapter(data, langCode);
        adapter.setSelected(getArguments().getInt("FilterPosition"));
        adapter.setOnResponse(this);
        rvList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onResponse(String type, Object data) {
        Bundle filter = (Bundle) data;
        dismiss();
        onResponse.onResponse(type, filter);
    }
}
