/*
 * Shows one score question. It picks the question text by the stored language, with "spanish" as
 * the default. Every change of the RatingBar stores a {"QuestionScore", "QuestionId"} bundle in
 * this page's slot of the shared response list, and the slot index comes from the "position"
 * argument.
 */
package com.ixtador.femsaci.fragments.Quiz;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.fragments.MasterFragment;

public class RatingQuizFragment extends MasterFragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Writes the page index into the caller's bundle, so the rating is stored in the slot matching
     * this question.
     */
    public static RatingQuizFragment newInstance(Bundle bundle, int position) {

        RatingQuizFragment frag = new RatingQuizFragment();
        bundle.putInt("position", position);
        bundle.putInt("layout_resource", R.layout.fragment_question_score);
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public String setNameFragment() {
        return RatingQuizFragment.class.getName();
    }

    @Override
    public void setHeader(ImageView icon, TextView title, LinearLayout rightIcons) {

    }

    @Override
    public void initViews(View v) {
        Bundle extras = getArguments();

        TextView tvQuestion = (TextView) v.findViewById(R.id.tvQuestion);
        String currentLanguage = Tools.getSharedPreferences(getContext()).getString("language", "spanish");
        String questionText = Utils.getDefaultAttributeBylanguage(currentLanguage, "QuestionTextSp", "QuestionTextEn", "QuestionTextPT", extras);

        tvQuestion.setText(questionText);

        RatingBar skQuizScore = (RatingBar) v.findViewById(R.id.skQuizScore);
        skQuizScore.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void response(String service, Object arg) {

        switch (service) {

        }
    }

    /**
     * Runs for every change, including ones not made by the user, because fromUser is not checked.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Bundle info = new Bundle();
        Bundle extras = getArguments();

        // The rating is cut down to an int, so 3.5 is stored as 3. QuizFragment sends this value
        // as the AnswerValue.
        info.putInt("QuestionScore", (int) rating);
        info.putString("QuestionId", extras.getString("QuestionId"));

        UtilsQuiz.setResponse(getActivity(), info, getArguments().getInt("position"));
    }
}
