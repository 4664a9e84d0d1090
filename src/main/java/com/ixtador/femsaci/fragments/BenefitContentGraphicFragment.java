/*
 * Builds one goal page in graphic mode from its arguments. It picks the lapse bundle whose LapseId
 * matches the LapseId argument, shows that lapse's name and missing days on a background chosen by
 * GoalId, and lists the goal's indicators through IndicatorRvGraficAdapter. The fragment is passed
 * to the adapter and to PeriodsDialog as their callback, so replies come back through onResponse.
 * An indicator tag opens BenefitHistoricActivity, and a period tag is sent on to the parent
 * fragment under the tag LapseId.
 */
package com.ixtador.femsaci.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.BenefitHistoricActivity;
import com.ixtador.femsaci.adapters.IndicatorRvGraficAdapter;
import com.ixtador.femsaci.dialogs.PeriodsDialog;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class BenefitContentGraphicFragment extends Fragment implements Responses.OnResponse, View.OnClickListener {

    private static final String TAG = "BenefitContentGraphicFr";
    /**
     * Parent fragment, cast in onViewCreated, that receives the chosen lapse id. It is null when
     * this fragment has no parent, and then the choice goes nowhere.
     */
    private Responses.OnResponse onResponse;
    /**
     * Lapse bundles from the LapseList argument. onViewCreated replaces the constructor's empty
     * list, and every filter click passes the whole list to PeriodsDialog.
     */
    private ArrayList<Bundle> periods;
    /**
     * Id of the lapse shown, or "" when the argument is missing. It is sent to the dialog as the
     * current selection.
     */
    private String currentLapseId;
    /**
     * Goal color as "#" plus the GoalColor argument, so "237698" gives "#237698". The adapter and
     * BenefitHistoricActivity both receive it.
     */
    private String goalColor;

    public BenefitContentGraphicFragment() {
        periods = new ArrayList<>();
    }

    public static BenefitContentGraphicFragment newInstance(Bundle bundle) {
        BenefitContentGraphicFragment fragment = new BenefitContentGraphicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_benfit_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();

        periods = bundle.getParcelableArrayList("LapseList");
        // A non-null parent that doesn't implement Responses.OnResponse makes this cast throw
        // ClassCastException.
        onResponse = (Responses.OnResponse) getParentFragment();

        currentLapseId  = bundle.getString("LapseId", "");
        // Starts as an empty Bundle, so when no lapse matches currentLapseId the getString calls
        // below fall back to "".
        Bundle currentLapseBundle = new Bundle();
        // The loop has no break, so if several lapses share the id the last match is kept.
        for (Bundle period : periods) {
            if (period.getString("LapseId", "").equals(currentLapseId)) {
                currentLapseBundle = period;
            }
        }

        TextView tvLapse = (TextView) view.findViewById(R.id.tv_lapse_name);
        tvLapse.setText(currentLapseBundle.getString("Lapse", ""));

        goalColor = "#" + bundle.getString("GoalColor");

        int goalBKResource = 0;
        int goalId = Integer.valueOf(bundle.getString("GoalId", ""));

        // GoalId values 1 to 4 select the yellow, blue, red or green background shape for the
        // period section.
        switch (goalId) {
            case 1:
                goalBKResource = R.drawable.shape_benefit_bk_yellow;
                break;
            case 2:
                goalBKResource = R.drawable.shape_benefit_bk_blue;
                break;
            case 3:
                goalBKResource = R.drawable.shape_benefit_bk_red;
                break;
            case 4:
                goalBKResource = R.drawable.shape_benefit_bk_green;
                break;
        }

        Drawable backgroundOfLapse = ContextCompat.getDrawable(getContext(),
                goalBKResource);
        view.findViewById(R.id.ll_section_period).setBackground(backgroundOfLapse);
        // The missing_days resource is a format template, and its placeholder takes
        // LapseMissingDays as a string.
        String missingDays = String.format(getString(R.string.missing_days), currentLapseBundle.getString("LapseMissingDays", ""));
        TextView tvLapseMissingDays = (TextView) view.findViewById(R.id.tv_lapse_missing_days);
        tvLapseMissingDays.setText(missingDays);

        ArrayList<Bundle> indicators = bundle.getParcelableArrayList("GoalIndicatorList");

        RecyclerView rvIndicators = (RecyclerView) view.findViewById(R.id.rv_indicators);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        rvIndicators.setLayoutManager(layoutManager);
        IndicatorRvGraficAdapter adapter = new IndicatorRvGraficAdapter(indicators,
                getContext(), goalColor, this, currentLapseBundle);
        rvIndicators.setAdapter(adapter);

        View ivFilterPeriod = view.findViewById(R.id.iv_filter_period);
        ivFilterPeriod.setOnClickListener(this);
    }

    @Override
    public void onResponse(String tag, Object data) {
        // Tags match case-sensitively: this page handles "indicatorClick", while the list page
        // handles "IndicatorClick".
        switch (tag) {
            case "indicatorClick":
                // The user id comes from the host activity's intent, inside the "User" bundle of
                // the "client" bundle extra.
                String userId = getActivity().getIntent().getBundleExtra("client").getBundle("User").getString("UserId");
                Intent intent = new Intent(getActivity(), BenefitHistoricActivity.class);
                intent.putExtra("GoalColor", goalColor);
                intent.putExtra("UserId", userId);
                // These extras are added after GoalColor and UserId, so keys of the same name in
                // data overwrite them.
                intent.putExtras((Bundle) data);
                startActivity(intent);
                break;
            case "periodsDialog":
                if (onResponse != null) {
                    // Sends the chosen id on as a string under "LapseId", the tag
                    // BenefitFragment.response uses to reload goals when the id changes.
                    onResponse.onResponse("LapseId", data.toString());
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_filter_period:
                // The dialog receives the full lapse list and the current id. It is shown with
                // this fragment as listener under "periodsDialog", the same tag onResponse
                // handles.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("LapseList", periods);
                bundle.putString("LapseId", currentLapseId);
                PeriodsDialog dialog = PeriodsDialog
                        .newInstance(bundle);
                dialog.show(getChildFragmentManager(), "periodsDialog", this);
                break;
        }
    }
}
