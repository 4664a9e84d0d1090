/*
 * Lists the forms fetched from the server and opens a quiz-start dialog for the chosen form. The
 * list is requested on every onResume and on pull-to-refresh. Server replies and adapter clicks
 * both arrive through response(), where the tag tells them apart. The adapter starts empty and its
 * items are replaced as a whole by each successful reply.
 */
package com.ixtador.femsaci.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.FormAdapter;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.dialogs.StartQuizDialog;
import com.ixtador.femsaci.retrofit.RestClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class FormListFragment extends MasterFragment implements SwipeRefreshLayout.OnRefreshListener {

    private FormAdapter adapter;
    private SwipeRefreshLayout srList;

    public static FormListFragment newInstance(Bundle data) {
        data.putInt("layout_resource", R.layout.fragment_main);
        FormListFragment fragment = new FormListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public String setNameFragment() {
        return FormListFragment.class.getName();
    }

    @Override
    public void initViews(View view) {
        // SectionColor must be a hex string without "#"; otherwise Color.parseColor throws.
        String colorHeader = "#"+getArguments().getString("SectionColor");
        getActivity().findViewById(R.id.llHeader).setBackgroundColor(Color.parseColor(colorHeader));
        ((ImageView) getActivity().findViewById(R.id.imageView_background)).setVisibility(View.INVISIBLE);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rvMainNoticias);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list so the RecyclerView has an adapter before the first reply
        // arrives; the adapter receives this fragment.
        adapter = new FormAdapter(getContext(), new ArrayList<Bundle>(), this);
        rv.setAdapter(adapter);
        srList = (SwipeRefreshLayout) view.findViewById(R.id.srList);
        srList.setOnRefreshListener(this);
    }

    /**
     * Reloads every time the fragment resumes, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendRequestFormList();
    }

    /**
     * The endpoint URL comes from the GetForms preference. If building the auth fails, the error
     * is printed and an empty JSON object is posted instead.
     */
    private void sendRequestFormList() {
        SharedPreferences prefs = Tools.getSharedPreferences(getContext());
        String url = prefs.getString("GetForms", "");
        JSONObject auth = new JSONObject();
        try {
            auth = RestClient.getAuth(prefs, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyProgressDialog.show(getContext());
        RestClient.post("GetForms", this, url, auth);
    }

    @Override
    protected void response(String tag, Object response) {
        // The dialog is hidden and the spinner stopped for every tag, adapter clicks included.
        MyProgressDialog.hide();
        if (srList.isRefreshing()) {
            srList.setRefreshing(false);
        }
        switch (tag) {
            // A 200 reply without Data or FormList clears the list. A non-200 reply keeps the
            // current items and shows the server message as a toast. A null or non-Bundle reply
            // changes nothing.
            case "GetForms": {
                if (response != null && (response instanceof Bundle)) {
                    Bundle wrapper = (Bundle) response;
                    Bundle res = wrapper.getBundle("Response");
                    if (JSONTools.isCode200(res)) {
                        Bundle bundle = wrapper.getBundle("Data");
                        if (bundle != null) {
                            ArrayList<Bundle> formList = bundle.getParcelableArrayList("FormList");
                            if (formList != null) {
                                adapter.setItems(formList);
                            } else {
                                adapter.setItems(new ArrayList<Bundle>());
                            }
                        } else {
                            adapter.setItems(new ArrayList<Bundle>());
                        }
                    } else {
                        String msg = JSONTools.getReturnMsg(res);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case "AdapterResponse":
                // The clicked form's bundle is passed as is to StartQuizDialog.
                startQuestActivity((Bundle) response);
                break;
        }
    }

    private void startQuestActivity(Bundle response) {
        StartQuizDialog.newInstance(response).show(getChildFragmentManager(), StartQuizDialog.class.getName());
    }

    @Override
    public void setHeader(ImageView left, TextView tv_title, LinearLayout right) {

    }

    @Override
    public void onRefresh() {
        sendRequestFormList();
    }
}
