/*
 * Builds one goal page in list mode. It reads the same arguments as the graphic page and resolves
 * the current lapse bundle by LapseId, then shows its name and missing days on a GoalId-colored
 * background. It lists the indicators through IndicatorListRvAdapter, with this fragment as the
 * adapter's callback. Both the filter icon and the lapse name open PeriodsDialog. The dialog's
 * reply goes up to the parent fragment as "LapseId", while an "IndicatorClick" tag starts
 * BenefitHistoricActivity with the goal color, the user id and the clicked item's extras.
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
import com.ixtador.femsaci.adapters.IndicatorListRvAdapter;
import com.ixtador.femsaci.dialogs.PeriodsDialog;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class BenefitContentListFragment extends Fragment implements Responses.OnResponse, View.OnClickListener {

    private static final String TAG = "BenefitContent";
    /**
     * Parent fragment set in onViewCreated. It gets the lapse chosen in the dialog, and a null
     * value means the choice is ignored.
     */
    private Responses.OnResponse onResponse;
    /**
     * Lapse bundles from the LapseList argument, passed whole to PeriodsDialog on each click.
     */
    private ArrayList<Bundle> periods;
    /**
     * Id of the lapse shown, "" when the argument is missing. It travels to the dialog so the
     * dialog knows the current choice.
     */
    private String currentLapseId;
    /**
     * "#" followed by the GoalColor argument, used by the indicator rows and by the historic
     * screen.
     */
    private String goalColor;


    public BenefitContentListFragment() {
        periods = new ArrayList<>();
    }


    /**
     * The arguments must hold LapseList, LapseId, GoalColor, GoalId and GoalIndicatorList, all of
     * which onViewCreated reads.
     */
    public static BenefitContentListFragment newInstance(Bundle bundle) {
        BenefitContentListFragment fragment = new BenefitContentListFragment();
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
        // Throws ClassCastException if the parent fragment exists but is not a
        // Responses.OnResponse.
        onResponse = (Responses.OnResponse) getParentFragment();
        currentLapseId  = bundle.getString("LapseId", "");
        // Empty fallback bundle: when no period's LapseId equals currentLapseId, the lapse name
        // and the day count read as "".
        Bundle currentLapseBundle = new Bundle();
        // Every period is checked without breaking, so a duplicated id resolves to the last
        // matching bundle.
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

        // Maps GoalId 1, 2, 3 and 4 to the yellow, blue, red and green section shapes.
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
        // LapseMissingDays fills the placeholder of the missing_days template.
        String missingDays = String.format(getString(R.string.missing_days)
                , currentLapseBundle.getString("LapseMissingDays", ""));
        TextView tvLapseMissingDays = (TextView) view.findViewById(R.id.tv_lapse_missing_days);
        tvLapseMissingDays.setText(missingDays);

        ArrayList<Bundle> indicators = bundle.getParcelableArrayList("GoalIndicatorList");

        // The argument order differs from the graphic adapter: list, color, context, then this
        // fragment as callback.
        IndicatorListRvAdapter adapter = new IndicatorListRvAdapter(indicators,
                goalColor, getContext(), this);
        RecyclerView rvIndicators = (RecyclerView) view.findViewById(R.id.rv_indicators);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        rvIndicators.setLayoutManager(layoutManager);
        rvIndicators.setAdapter(adapter);

        view.findViewById(R.id.iv_filter_period).setOnClickListener(this);
        // The lapse name is a second trigger for the period dialog, sharing the filter icon's case
        // in onClick.
        view.findViewById(R.id.tv_lapse_name).setOnClickListener(this);
    }

    @Override
    public void onResponse(String tag, Object data) {
        // Matches "IndicatorClick" with a capital I. The graphic page listens for "indicatorClick"
        // instead.
        switch (tag) {
            case "IndicatorClick":
                // Reads UserId from the host intent's "client" extra, then its "User" bundle.
                String userId = getActivity().getIntent().getBundleExtra("client").getBundle("User").getString("UserId");
                Intent intent = new Intent(getActivity(), BenefitHistoricActivity.class);
                intent.putExtra("GoalColor", goalColor);
                intent.putExtra("UserId", userId);
                // data must be a Bundle. Its keys are copied last and so win over GoalColor or
                // UserId of the same name.
                intent.putExtras((Bundle) data);
                startActivity(intent);
                break;
            case "periodsDialog":
                if (onResponse != null) {
                    // Sent on as a string so the parent can compare it with its own current lapse
                    // id.
                    onResponse.onResponse("LapseId", data.toString());
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_filter_period:
            // Both views fall through to the same branch.
            case R.id.tv_lapse_name:

                // A fresh argument bundle for each click, holding the list and the current id. The
                // "periodsDialog" tag and this listener tie the reply back to onResponse.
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
