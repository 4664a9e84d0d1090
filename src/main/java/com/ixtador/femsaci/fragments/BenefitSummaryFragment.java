/*
 * Shows a benefit summary for one lapse chosen from a server-supplied list, and drives the
 * activity's shared header while it is visible. initViews asks for "getLapses". The response
 * stores the list, picks the first lapse, requests "GetPatientSummary" for it and fills the lapse
 * labels through setViews. The summary response loads its GoalTables into the list adapter.
 * Picking another lapse in the periods dialog, or receiving a "LapseId" result, changes
 * currentLapseId and repeats the summary request. lapses, currentLapseId and mainView are shared
 * across these callbacks, so setViews must only run after lapses has been received.
 */
package com.ixtador.femsaci.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.adapters.SummaryListRvAdapter;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.dialogs.PeriodsDialog;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BenefitSummaryFragment extends MasterFragment implements View.OnClickListener {

    private static final String TAG = "BenefitSummaryFragment";
    /**
     * Parent fragment cast to Responses.OnResponse in initViews; the cast fails with
     * ClassCastException if a parent does not implement that interface.
     */
    private Responses.OnResponse onResponse;
    /**
     * The activity's llHeader layout, found in setHeader; onResume and onStop toggle its icons.
     */
    private View header;
    private SharedPreferences preferences;
    private SummaryListRvAdapter adapter;
    private ImageView headerMenu, ivShareMenu;
    /**
     * Null until a successful "getLapses" response arrives; setViews iterates it, so it must not
     * run earlier.
     */
    private ArrayList<Bundle> lapses;
    private View mainView;
    /**
     * Starts empty. It is set from the first lapse, the periods dialog or a "LapseId" result, and
     * passed to Integer.valueOf, so it must hold a numeric id when a summary is requested.
     */
    private String currentLapseId = "";
    private ArrayList<Bundle> periods = new ArrayList<>();

    /**
     * Writes the layout id into the caller's own bundle and attaches that bundle as the arguments.
     */
    public static BenefitSummaryFragment newInstance(Bundle bundle){
        BenefitSummaryFragment mInstance = new BenefitSummaryFragment();
        bundle.putInt("layout_resource", R.layout.fragment_benefit_summary);
        mInstance.setArguments(bundle);
        return mInstance;
    }

    @Override
    public void onResume(){
        super.onResume();

        header.findViewById(R.id.ivHeaderFilter).setVisibility(View.GONE);
        headerMenu.setVisibility(View.VISIBLE);
        ivShareMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        header.findViewById(R.id.ivHeaderFilter).setVisibility(View.VISIBLE);
        headerMenu.setVisibility(View.GONE);
        ivShareMenu.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {


        // One listener serves the two header icons and the two period selectors in the layout.
        switch (v.getId()) {
            case R.id.iv_benefit_share:
                // The info icon replaces the content of flMain with a BenefitFragment that gets
                // the same arguments bundle.
                Tools.fragmentChooser(R.id.flMain, BenefitFragment.newInstance(getArguments()), getFragmentManager());
                break;
            case R.id.tv_lapse_name:
            case R.id.iv_filter_period:

                // The dialog gets the full lapse list and the current id; the "periodsDialog" case
                // in response handles a chosen id.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("LapseList",lapses);
                bundle.putString("LapseId",currentLapseId);
                PeriodsDialog.newInstance(bundle)
                        .show(getChildFragmentManager(), "periodsDialog", this);
                break;
            case R.id.iv_benefit_menu:
                downloadPdf();
                break;
        }

    }




    @Override
    public String setNameFragment() {
        return null;
    }

    @Override
    public void initViews(View v) {

        mainView = v;
        onResponse = (Responses.OnResponse) getParentFragment();
        getService("getLapses", new JSONObject(), this, getContext());
        preferences = Tools.getSharedPreferences(getContext());
        setHeader();
        adapter = new SummaryListRvAdapter(new ArrayList<Bundle>(), getContext(), this);
        RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.rvSummary);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),  LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        v.findViewById(R.id.iv_filter_period).setOnClickListener(this);
        v.findViewById(R.id.tv_lapse_name).setOnClickListener(this);
        v.findViewById(R.id.ll_section_period).setVisibility(View.VISIBLE);
    }


    /**
     * Takes the last lapse whose LapseId equals currentLapseId. If none matches, the empty Bundle
     * makes both labels empty strings. For example, LapseMissingDays "12" is substituted into the
     * missing_days format string.
     */
    public void setViews(View v) {

        preferences.getString("language", "spanish");

        Bundle currentLapse = new Bundle();

        for (Bundle b : lapses){
            if(b.getString("LapseId","").equals(currentLapseId)) currentLapse = b;
        }

        String missingDays = String.format(getString(R.string.missing_days),currentLapse.getString("LapseMissingDays",""));

        ((TextView)  v.findViewById(R.id.tv_lapse_missing_days)).setText(missingDays);
        ((TextView)  v.findViewById(R.id.tv_lapse_name)).setText(currentLapse.getString("Lapse",""));

    }


    /**
     * From API 23 on, returns true only if write-storage access is already granted; otherwise it
     * starts a permission request with code 1 and returns false. Earlier versions grant the
     * permission at install, so they return true.
     */
    public static boolean isStoragePermissionGranted(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {

            return true;
        }
    }

    /**
     * Builds the URL from the stored pdfDownloadUrl base, e.g. base B with user 7 and lapse 3
     * gives "B?userId=7&LapseId=3", without encoding the values. An ACTION_VIEW intent opens it in
     * whatever app handles it. The activity intent must carry a "client" bundle with a nested
     * "User" bundle.
     */
    private void downloadPdf(){

        String userId = getActivity().getIntent().getBundleExtra("client").getBundle("User").getString("UserId");
        String url = Tools.getSharedPreferences(getContext()).getString("pdfDownloadUrl","")+"?userId="+userId+"&LapseId="+currentLapseId;

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Sends {LapseId, UserId} under the "GetPatientSummary" tag; the matching response case
     * replaces the adapter items.
     */
    private void getPatientSummary(int lapseId){
        JSONObject request = new JSONObject();
        String userId = getActivity().getIntent().getBundleExtra("client").getBundle("User").getString("UserId");

        try {
            request.put("LapseId", lapseId);
            request.put("UserId",userId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        getService("GetPatientSummary", request,this, getContext());
    }

    /**
     * Same request body as getPatientSummary but with the "getPatientPDF" tag, whose response case
     * also loads GoalTables into the adapter.
     */
    private void getPatientSummaryPDF(int lapseId){
        JSONObject request = new JSONObject();
        String userId = getActivity().getIntent().getBundleExtra("client").getBundle("User").getString("UserId");

        try {
            request.put("LapseId", lapseId);
            request.put("UserId",userId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        getService("getPatientPDF", request,this, getContext());
    }

    @Override
    public void setHeader(ImageView left, TextView title, LinearLayout right) {
        if(getArguments().getBoolean("fromHome")){
            left.setImageResource(R.drawable.icon_back_seccion);
            ((MainActivity)getActivity()).disableMenu();
        }else{
            left.setImageResource(R.drawable.menu_tab);
            ((MainActivity)getActivity()).enableMenu();
        }
    }

    /**
     * Hides the header image and filter, turns the two benefit icons into download and info
     * buttons routed to onClick, and shows the benefit logo as background.
     */
    private void setHeader() {
        header = getActivity().findViewById(R.id.llHeader);
        header.findViewById(R.id.ivHeaderIMG).setVisibility(View.INVISIBLE);
        header.findViewById(R.id.ivHeaderFilter).setVisibility(View.GONE);

        headerMenu = header.findViewById(R.id.iv_benefit_menu);
        headerMenu.setImageResource(R.drawable.icon_download);
        headerMenu.setVisibility(View.VISIBLE);
        headerMenu.setOnClickListener(this);

        ivShareMenu = header.findViewById(R.id.iv_benefit_share);
        ivShareMenu.setOnClickListener(this);
        ivShareMenu.setImageResource(R.drawable.icon_info);
        ivShareMenu.setVisibility(View.VISIBLE);

        ImageView iv = getActivity().findViewById(R.id.imageView_background);
        iv.setImageResource(R.drawable.logo_benefit);
        iv.setVisibility(View.VISIBLE);

        // SectionColor is stored without '#', e.g. "1A2B3C" becomes "#1A2B3C"; Color.parseColor
        // throws IllegalArgumentException on a malformed value.
        String color = "#" + getArguments().getString("SectionColor");
        this.header.setBackgroundColor(Color.parseColor(color));

        String language = getPref().getString("language", "spanish");

        TextView mTitle = getActivity().findViewById(R.id.tvHeader);
        // Any language value other than the three handled cases leaves the title text unchanged.
        switch (language) {
            case "spanish":
                mTitle.setText(getArguments().getString("SectionNameSp"));
                break;
            case "english":
                mTitle.setText(getArguments().getString("SectionNameEn"));
                break;
            case "portuguez":
                mTitle.setText(getArguments().getString("SectionNamePt"));
                break;
            default:
                break;
        }

        if (getArguments().getBoolean("fromHome")) {
            left.setImageResource(R.drawable.icon_back_seccion);
            ((MainActivity) getActivity()).disableMenu();
        } else {
            left.setImageResource(R.drawable.menu_tab);
            ((MainActivity) getActivity()).enableMenu();
        }
    }

    @Override
    protected void response(String tag, Object result) {
        switch (tag) {
            case "GetPatientSummary":
                final Bundle item1 = (Bundle) result;
                final Bundle response = item1.getBundle("Response");
                // A non-200 code shows the server's ReturnMessage in a toast instead of touching
                // the list.
                if (JSONTools.isCode200(response)) {
                    Bundle data = item1.getBundle("Data");
                    Bundle summary = data.getBundle("PatientSummary");
                    ArrayList<Bundle> goalTables = summary.getParcelableArrayList("GoalTables");
                    if (goalTables != null)
                        adapter.setItems(goalTables);
                } else {
                    final String returnMessage = response.getString("ReturnMessage");
                    Toast.makeText(getContext(), returnMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            case "getPatientPDF":
                final Bundle item2 = (Bundle) result;
                final Bundle response2 = item2.getBundle("Response");
                if (JSONTools.isCode200(response2)) {
                    Bundle data = item2.getBundle("Data");
                    Bundle summary = data.getBundle("PatientSummary");
                    ArrayList<Bundle> goalTables = summary.getParcelableArrayList("GoalTables");
                    if (goalTables != null)
                        adapter.setItems(goalTables);
                } else {
                    final String returnMessage = response2.getString("ReturnMessage");
                    Toast.makeText(getContext(), returnMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            // A non-200 answer, or an empty or missing LapseList, changes nothing, and
            // currentLapseId stays as it was.
            case "getLapses":
                final Bundle item3 = (Bundle) result;
                final Bundle response3 = item3.getBundle("Response");
                if (JSONTools.isCode200(response3)) {
                    Bundle data = item3.getBundle("Data");
                    lapses = data.getParcelableArrayList("LapseList");

                    if(lapses != null && !lapses.isEmpty()) {
                        // The first lapse in server order becomes the default selection.
                        currentLapseId = lapses.get(0).getString("LapseId","");
                        getPatientSummary(Integer.valueOf(currentLapseId));
                        setViews(mainView);
                    }


                }
                break;
            // A null result means no choice was passed back; otherwise the result's text is taken
            // as the new lapse id, and the labels are refreshed along with the summary.
            case "periodsDialog":
                if(result != null) {
                    currentLapseId = result.toString();
                    getPatientSummary(Integer.valueOf(currentLapseId));
                    setViews(mainView);
                }
                break;
            // An unchanged id returns early to avoid a duplicate request; unlike the dialog case,
            // this path does not refresh the labels.
            case "LapseId":
                final String lapseId = result.toString();
                if (lapseId.equals(currentLapseId)) return;
                currentLapseId = lapseId;
                getPatientSummary(Integer.valueOf(currentLapseId));
                break;
        }
    }

}
