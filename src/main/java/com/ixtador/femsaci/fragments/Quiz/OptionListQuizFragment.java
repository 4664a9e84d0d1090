/*
 * Shows a question as a list of options through QuestionCheckAdapter, in the language stored in
 * the preferences, with a default of "spanish". It preselects any answer previously saved for this
 * page. Whenever the adapter reports a change through response("AdapterResponse"), it saves the
 * selected options under "QuestionList" at this page's position, which is the same key
 * getResponsePosition reads back.
 */
package com.ixtador.femsaci.fragments.Quiz;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.QuestionCheckAdapter;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.fragments.MasterFragment;

import java.util.ArrayList;

public class OptionListQuizFragment extends MasterFragment implements View.OnClickListener
{
    private QuestionCheckAdapter adapter;


    /**
     * The position and layout keys are written into the caller's bundle, which then becomes the
     * arguments.
     */
    public static OptionListQuizFragment newInstance ( Bundle b , int pos )
    {
        OptionListQuizFragment fragment = new OptionListQuizFragment();
        b.putInt ( "position", pos );
        b.putInt( "layout_resource" , R.layout.fragmet_question_check );
        fragment.setArguments ( b );
        return fragment;
    }
    @Override
    public String setNameFragment() { return OptionListQuizFragment.class.getName(); }

    @Override
    public void setHeader(ImageView left, TextView title, LinearLayout right) {

    }

    @Override
    public void initViews(View view)
    {
        Bundle args = getArguments();

        TextView titleTv = (TextView)view.findViewById(R.id.tvQuestion);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rvQuestionList);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        ArrayList<Bundle> optionList = args.getParcelableArrayList("QuestionOptionList");
        String typeId = args.getString("QuestionTypeId");
        adapter = new QuestionCheckAdapter(getContext(), optionList, typeId, this);
        rv.setAdapter(adapter);

        // Passes the Spanish, English and Portuguese text keys, and the helper picks among them by
        // language.
        String language = Tools.getSharedPreferences(getContext()).getString("language", "spanish");
        String question = Utils.getDefaultAttributeBylanguage
                (language, "QuestionTextSp", "QuestionTextEn", "QuestionTextPT", args);
        titleTv.setText(question);

        // Saved answers live on the activity's intent, indexed by page position, under this exact
        // key spelling. A null entry means no answer yet, so nothing is preselected.
        ArrayList<Bundle> response = getActivity().getIntent().getParcelableArrayListExtra("QuestionRespnseList");
        Bundle b = response.get(args.getInt("position"));
        if (b != null) {
            adapter.setPosSelected(getResponsePosition(b));
        }

    }

    /**
     * Returns the index of the option whose QuestionOptionId is among the response's chosen
     * options ("QuestionList"). When nothing matches, it falls back to 0, the first option.
     */
    private int getResponsePosition (Bundle b) {
        ArrayList<Bundle> list = getArguments().getParcelableArrayList("QuestionOptionList");
        ArrayList<Bundle> chosen = b.getParcelableArrayList("QuestionList");
        // Scans the options in list order, so the earliest matching option wins. For example, with
        // option ids [a, b, c] and chosen [c, b] the result is 1, and only one index is returned
        // even when several options were chosen.
        for (int i = 0; i < list.size(); i++) {
            for (Bundle option : chosen)
                if ((list.get(i)).getString("QuestionOptionId").equals(option.getString("QuestionOptionId"))) {
                    return i;
                }
        }
        return 0;
    }

    @Override
    protected void response(String nameRequest, Object o) {
        switch (nameRequest) {
            case "AdapterResponse" :
                // Every change saves the full current selection, replacing this position's
                // previous answer.
                ArrayList<Bundle> list = adapter.getItemsSelected();
                Bundle b = new Bundle();
                b.putParcelableArrayList("QuestionList", list);
                UtilsQuiz.setResponse(getActivity(), b, getArguments().getInt("position"));
                break;
        }

    }

    @Override
    public void onClick(View v)
    {

    }
}
