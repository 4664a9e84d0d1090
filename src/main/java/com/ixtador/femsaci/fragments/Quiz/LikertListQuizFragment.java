/*
 * Shows a Likert-style question whose options come from the QuestionOptionList argument and sit
 * together in one grid row. The adapter reports the chosen option through response as
 * AdapterResponse. That option is then sent as the question's answer along with its position.
 */
package com.ixtador.femsaci.fragments.Quiz;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.QuestionLikertAdapter;
import com.ixtador.femsaci.fragments.MasterFragment;

import java.util.ArrayList;
import java.util.Collections;

public class LikertListQuizFragment extends MasterFragment implements View.OnClickListener{

    private QuestionLikertAdapter adapter;

    /**
     * Same argument layout as the other quiz fragments: position and the layout id are written
     * into the caller's bundle.
     */
    public static LikertListQuizFragment newInstance(Bundle bundle, int position) {
        LikertListQuizFragment fragment = new LikertListQuizFragment();
        bundle.putInt( "position", position );
        bundle.putInt( "layout_resource", R.layout.fragmet_question_check );
        fragment.setArguments( bundle );
        return fragment;
    }

    public LikertListQuizFragment(){
    }

    @Override
    public String setNameFragment() {
        return LikertListQuizFragment.class.getName();
    }

    @Override
    public void initViews(View view) {
        Bundle bundle;
        String strQuestionTypeId, strQuestion;
        ArrayList<Bundle> list;
        TextView tvQuestion;
        RecyclerView rvList;
        GridLayoutManager layoutManager;

        bundle = getArguments();

        tvQuestion = (TextView) view.findViewById( R.id.tvQuestion );
        rvList = (RecyclerView) view.findViewById( R.id.rvQuestionList );
        list = bundle.getParcelableArrayList( "QuestionOptionList" );

        // One column per option puts every option in a single row; five options give span 5. A
        // null or empty list falls back to 1, because a grid needs at least one span.
        int span = 1;
        if( list != null && list.size() > 0 ){
            span = list.size();
        }

        layoutManager = new GridLayoutManager( getContext(), span );

        rvList.setLayoutManager( layoutManager );

        // The question type id goes to the adapter together with the raw option list, which may be
        // null.
        strQuestionTypeId = bundle.getString( "QuestionTypeId" );
        adapter = new QuestionLikertAdapter( getContext(), list, strQuestionTypeId, this );
        rvList.setAdapter( adapter );
        // Unlike the date and image questions, the text comes from the single QuestionText key
        // with no language choice.
        strQuestion = bundle.getString( "QuestionText" );
        tvQuestion.setText( strQuestion );
    }

    @Override
    protected void response(String identifier, Object data) {
        switch( identifier ){
            // The adapter supplies the chosen option bundle. It is stored as this question's
            // one-option "QuestionList", the form QuizFragment sends.
            case "AdapterResponse":
                Bundle b = new Bundle();
                b.putParcelableArrayList( "QuestionList", new ArrayList<>( Collections.singletonList( (Bundle) data ) ) );
                UtilsQuiz.setResponse( getActivity(), b, getArguments().getInt( "position" ) );
                break;
        }
    }

    @Override
    public void setHeader(ImageView ivIcon, TextView tvTitle, LinearLayout llControls) {

    }

    @Override
    public void onClick(View v) {

    }
}
