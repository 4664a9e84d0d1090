/*
 * Shows a user's benefit goals for one lapse as tabbed ViewPager pages. onViewCreated styles the
 * activity's shared header and requests getLapses. The first lapse in that reply becomes current,
 * and getBenefit is requested for it with the user id from the activity intent. Each successful
 * getBenefit reply replaces goalsList, and setInfo rebuilds the adapter, the tab labels and the
 * tab colors. Child pages report a lapse choice under "LapseId", which triggers a new getBenefit
 * only when the id differs. The header menu button toggles between graphic and list pages. The
 * header views belong to the activity, so onResume and onStop set and reset their visibility.
 */
package com.ixtador.femsaci.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.adapters.BenefitVpAdapter;
import com.ixtador.femsaci.classes.JSONTools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BenefitFragment extends MasterFragment implements View.OnClickListener {
    private static final String TAG = "BenefitFragment";

    /**
     * Root view from onViewCreated; setInfo finds the TabLayout in it.
     */
    private View mainView;
    /**
     * Goals of the current lapse. It stays null until a getBenefit reply carries GoalsList, and
     * onClick checks for that before rebuilding.
     */
    private ArrayList<Bundle> goalsList;
    /**
     * The activity's llHeader, shared with other screens. It is assigned in setHeader, which
     * onResume and onStop rely on having run.
     */
    private View header;
    private ImageView headerMenu;
    /**
     * False means list pages and true means graphic pages. BenefitVpAdapter receives it, and it
     * also picks the menu icon.
     */
    private boolean isGraphicView;
    private ViewPager viewPager;
    private ImageView ivShareMenu;
    /**
     * Id of the lapse whose goals are shown. It stays "" until getLapses answers, and it is
     * compared in response to skip reloading the same lapse.
     */
    private String currentLapseId = "";
    /**
     * Tab index kept across adapter rebuilds and clamped to the last goal.
     */
    private int lastPosition = 0;
    /**
     * LapseList from getLapses, handed to each goal page for its period dialog.
     */
    private ArrayList<Bundle> lapses;

    public BenefitFragment() { }

    @Override
    public String setNameFragment() {
        return null;
    }

    public static BenefitFragment newInstance(Bundle bundle) {
        BenefitFragment fragment = new BenefitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hides the filter and share icons and shows the benefit menu again each time the screen
     * returns, undoing onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        View headerFilter = header.findViewById(R.id.ivHeaderFilter);
        headerFilter.setVisibility(View.GONE);
        headerMenu.setVisibility(View.VISIBLE);
        ivShareMenu.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_benefit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and header are set up before any request, so viewPager and headerMenu exist when a
        // reply reaches response.
        initViews(view);
        JSONObject bodyPeriod = new JSONObject();
        // getLapses is sent with an empty JSON body, and its reply starts the chain that loads the
        // goals.
        getService("getLapses", bodyPeriod, this, getContext());
    }

    @Override
    public void initViews(View mainView) {
        this.mainView = mainView;
        isGraphicView = false;
        setHeader();
        viewPager = (ViewPager) this.mainView.findViewById(R.id.vp_goals);
    }

    @Override
    public void setHeader(ImageView izqView, TextView tvHeader, LinearLayout right) {
        Bundle bundle = getArguments();
        boolean fromHome = bundle.getBoolean("fromHome");
        if (!fromHome) {
            izqView.setImageResource(R.drawable.icon_back_seccion);
            ((MainActivity) getActivity()).disableMenu();
        } else {
            izqView.setImageResource(R.drawable.menu_tab);
            ((MainActivity) getActivity()).enableMenu();
        }

    }

    private void getGoalsInfo(int lapse) {
        JSONObject bodyPeriod = new JSONObject();
        // The user id is read from the host intent's "client" extra, then its "User" bundle.
        String userId = getActivity().getIntent().getBundleExtra("client").getBundle("User").getString("UserId");

        // LapseId is put as an int and UserId as a string. A JSONException is only printed, and
        // the request is still sent.
        try {
            bodyPeriod.put("LapseId", lapse);
            bodyPeriod.put("UserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getService("getBenefit", bodyPeriod, this, getContext());
    }

    /**
     * Styles the activity header for this screen: it hides the logo and filter, shows the benefit
     * menu wired to onClick, hides share, and sets the background image and color. It also sets
     * the title from a language-specific argument and the left icon from fromHome.
     */
    private void setHeader() {
        header = getActivity().findViewById(R.id.llHeader);
        View logo = header.findViewById(R.id.ivHeaderIMG);
        logo.setVisibility(View.INVISIBLE);
        View headerFilter = header.findViewById(R.id.ivHeaderFilter);
        headerFilter.setVisibility(View.GONE);
        headerMenu = (ImageView) header.findViewById(R.id.iv_benefit_menu);
        headerMenu.setVisibility(View.VISIBLE);
        headerMenu.setOnClickListener(this);

        ivShareMenu = (ImageView) header.findViewById(R.id.iv_benefit_share);
        ivShareMenu.setVisibility(View.GONE);

        // left is a field of MasterFragment, filled here from the activity header.
        left = (ImageView) header.findViewById(R.id.ivHeaderLeft);
        ImageView imageView = (ImageView) getActivity().findViewById(R.id.imageView_background);
        imageView.setImageResource(R.drawable.logo_benefit);
        imageView.setVisibility(View.VISIBLE);

        // SectionColor is stored without "#", so "237698" becomes "#237698" for Color.parseColor.
        String color = "#" + getArguments().getString("SectionColor");
        header.setBackgroundColor(Color.parseColor(color));

        // The language preference defaults to "spanish". Any value other than the three cases
        // below leaves the title text unchanged.
        String projectLanguage = getPref().getString("language", "spanish");

        TextView tvHeader = (TextView) getActivity().findViewById(R.id.tvHeader);

        switch (projectLanguage) {
            case "spanish":
                tvHeader.setText(getArguments().getString("SectionNameSp"));
                break;
            case "english":
                tvHeader.setText(getArguments().getString("SectionNameEn"));
                break;
            case "portuguez":
                tvHeader.setText(getArguments().getString("SectionNamePt"));
                break;
        }

        boolean fromHome = getArguments().getBoolean("fromHome");
        if (!fromHome) {
            left.setImageResource(R.drawable.icon_back_seccion);
            ((MainActivity) getActivity()).disableMenu();
        } else {
            left.setImageResource(R.drawable.menu_tab);
            ((MainActivity) getActivity()).enableMenu();
        }
    }

    private void setInfo() {
        // Read before the new adapter is set, so the same goal page stays selected after a mode
        // toggle or a lapse change, or the last one when the new lapse has fewer goals.
        lastPosition = Math.min(viewPager.getCurrentItem(), goalsList.size() - 1);
        final TabLayout tabLayout = (TabLayout) mainView.findViewById(R.id.tl_goals);
        // Each call builds a new adapter from the current goals, the mode, the lapses and the
        // current lapse id, so the pages are rebuilt rather than updated.
        BenefitVpAdapter adapter = new BenefitVpAdapter(getChildFragmentManager(),
                goalsList, isGraphicView, lapses, currentLapseId);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        String projectLanguage = getPref().getString("language", "spanish");

        String nameAttr = "";

        // Chooses the Bundle key for each goal's name by language, e.g. "english" reads
        // GoalNameEn.
        switch (projectLanguage) {
            case "spanish":
                nameAttr = "GoalNameSp";
                break;
            case "english":
                nameAttr = "GoalNameEn";
                break;
            case "portuguez":
                nameAttr = "GoalNamePt";
                break;
        }


        // Every tab gets the tab_custom_view layout. GoalId "4" shows a fixed label, and other
        // goals show their name in the chosen language or "".
        for (int i = 0; i < goalsList.size(); ++i) {
            tabLayout.getTabAt(i).setCustomView(R.layout.tab_custom_view);
            String lblGoal = goalsList.get(i).getString("GoalId").equals("4") ? "Acond. F\u00edsico" : goalsList.get(i).getString(nameAttr, "");
            TextView tvTabTitle = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_custom_view);
            tvTabTitle.setText(lblGoal);
        }

        // btn_list shows while the graphic pages are on screen, and btn_graphic while the list
        // pages are.
        headerMenu.setImageResource(isGraphicView ? R.drawable.btn_list : R.drawable.btn_graphic);
        viewPager.setCurrentItem(lastPosition);

        // The selected tab takes its goal's color, falling back to "237698" when GoalColor is
        // missing.
        String selectedColor = "#" + goalsList.get(lastPosition).getString("GoalColor", "237698");
        tabLayout.getTabAt(lastPosition).getCustomView().setBackgroundColor(Color.parseColor(selectedColor));

        // On every page change, the selected tab is painted with its goal's color and every other
        // tab with blue_benefit_alpha. goalsList is read when each event fires.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < goalsList.size(); i++) {
                    if (i == position) {
                        String selectedColor = "#" + goalsList.get(position).getString("GoalColor", "237698");
                        tabLayout.getTabAt(position).getCustomView().setBackgroundColor(Color.parseColor(selectedColor));
                    } else {
                        tabLayout.getTabAt(i).getCustomView().setBackgroundColor(ContextCompat.getColor(getContext(),
                                R.color.blue_benefit_alpha));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void response(String tag, Object data) {
        switch (tag) {
            // Sent by a goal page after a period choice. The same id is ignored, and a new id
            // becomes current and is parsed to int for getBenefit.
            case "LapseId":
                String newLapseId = data.toString();
                if (!newLapseId.equals(currentLapseId)) {
                    currentLapseId = newLapseId;
                    getGoalsInfo(Integer.valueOf(currentLapseId));
                }
                break;
            case "getBenefit":
                Bundle bundle = (Bundle) data;
                Bundle response = bundle.getBundle("Response");
                // On success the title shows "Puntos: " plus TotalPoints, and the pages are
                // rebuilt only if GoalsList is present. On failure the ReturnMessage is shown as a
                // toast.
                if (JSONTools.isCode200(response)) {
                    Bundle dataBundle = bundle.getBundle("Data");

                    setTitle("Puntos: " + dataBundle.getString("TotalPoints"));

                    ArrayList<Bundle> goalsList = dataBundle.getParcelableArrayList("GoalsList");
                    // A missing GoalsList keeps the previous goals and pages.
                    if (goalsList != null) {
                        this.goalsList = goalsList;
                        setInfo();
                    }
                } else {
                    Toast.makeText(getContext(), response.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                }
                break;
            case "getLapses":
                bundle = (Bundle) data;
                if (JSONTools.isCode200(bundle.getBundle("Response"))) {
                    Bundle dataBundle = bundle.getBundle("Data");
                    // The first lapse in the list becomes current and its goals are requested. A
                    // failed reply or a missing LapseList leaves the screen empty.
                    lapses = dataBundle.getParcelableArrayList("LapseList");
                    if (lapses != null) {
                        currentLapseId = lapses.get(0).getString("LapseId", "");
                        getGoalsInfo(Integer.valueOf(currentLapseId));
                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_benefit_menu:
                // Switches between list and graphic pages. setInfo rebuilds the adapter and sets
                // the menu icon to btn_list while the graphic pages show. Before the goals arrive,
                // only the mode is kept for them.
                isGraphicView = !isGraphicView;
                if (goalsList != null) setInfo();
                break;
        }
    }

    @Override
    public void onStop() {
        // Puts the header back for the screens that share it: the filter icon is shown, and the
        // benefit menu and share icons are hidden.
        super.onStop();
        View headerFilter = header.findViewById(R.id.ivHeaderFilter);
        headerFilter.setVisibility(View.VISIBLE);
        headerMenu.setVisibility(View.GONE);
        ivShareMenu.setVisibility(View.GONE);
    }
}
