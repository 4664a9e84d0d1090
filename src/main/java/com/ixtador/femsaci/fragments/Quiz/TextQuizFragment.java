/*
 * Shows one open text question. It picks the question text by the stored language and sizes the
 * input by question type. Every text change writes a {"QuestionResponseText"} bundle into this
 * page's slot of the shared response list, and the slot index comes from the "position" argument
 * given to newInstance.
 */
package com.ixtador.femsaci.fragments.Quiz;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.fragments.MasterFragment;

public class TextQuizFragment extends MasterFragment implements View.OnClickListener, TextWatcher {

    public static TextQuizFragment newInstance(Bundle b, int position) {

        TextQuizFragment frag = new TextQuizFragment();
        b.putInt("position", position);
        b.putInt("layout_resource", R.layout.fragment_question_open_long);
        frag.setArguments(b);

        return frag;
    }

    @Override
    public String setNameFragment() {
        return TextQuizFragment.class.getName();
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

        LinearLayout.LayoutParams lp = null;

        // "textLargo" gives the input a height of 100 dp and "textCorto" a height of 40 dp. Both
        // are converted to pixels through Tools.convertDpToPixel.
        switch (extras.getString("QuestionTypeId")) {
            case "textLargo":
                lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) Tools.convertDpToPixel(100, getContext()));
                break;
            case "textCorto":
                lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) Tools.convertDpToPixel(40, getContext()));
                break;
        }

        EditText etQuestion = (EditText) v.findViewById(R.id.etQuestion);
        etQuestion.setLayoutParams(lp);
        etQuestion.addTextChangedListener(this);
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
     * Each keystroke replaces the slot with the whole current text. Clearing the field stores ""
     * rather than null, so a required question still counts as answered and is sent with an empty
     * AnswerValue.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String response = s.toString();

        Bundle info = new Bundle();
        info.putString("QuestionResponseText", response);

        UtilsQuiz.setResponse(getActivity(), info, getArguments().getInt("position"));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
