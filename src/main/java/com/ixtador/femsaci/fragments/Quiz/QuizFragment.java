/*
 * Runs a paged questionnaire and submits its answers. initViews reads the questions from the
 * arguments, using the first group's list when a "QuestionGroupList" is present. It stores a list
 * of nulls with one slot per question in the activity intent under "QuestionRespnseList". Page
 * fragments write their answers into that list through UtilsQuiz.setResponse, and this fragment
 * reads it when checking required questions and when building the request. The pager is only built
 * once fine location permission is granted. Finish posts the answers to "SetAnswers" and closes
 * the activity after the completion dialog answers.
 */
package com.ixtador.femsaci.fragments.Quiz;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.dialogs.QuizCompletedDialog;
import com.ixtador.femsaci.fragments.MasterFragment;
import com.ixtador.femsaci.keys.Key;
import com.ixtador.femsaci.retrofit.RestClient;
import com.ixtador.femsaci.views.CustomViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the clicks of its own header and navigation buttons, and the page changes of the
 * question pager.
 */
public class QuizFragment extends MasterFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Questions in page order. Index i here matches slot i of the response list, and
     * getListResponse depends on that to pick each QuestionId.
     */
    private ArrayList<Bundle> questionList;
    /**
     * Set in setQuizViews. onPageSelected divides by it, which only runs once an adapter exists,
     * and the adapter is only set when the size is above zero.
     */
    private int listSize;
    /**
     * Root view kept so setQuizViews can still reach it when it runs later from
     * onRequestPermissionsResult.
     */
    private View v;

    /**
     * Adds the layout and name keys to the caller's own bundle and uses it as the arguments, so
     * the bundle must not be null.
     */
    public static QuizFragment newInstance(Bundle bundle) {

        QuizFragment frag = new QuizFragment();
        bundle.putInt("layout_resource", R.layout.fragment_quiz);
        bundle.putString("name_fragment", QuizFragment.class.getName());
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public String setNameFragment() {
        return QuizFragment.class.getName();
    }

    @Override
    public void setHeader(ImageView icon, TextView title, LinearLayout rightIcons) {

    }

    @Override
    public void initViews(View v) {
        this.v = v;

        v.findViewById(R.id.ivQuestClose).setOnClickListener(this);
        v.findViewById(R.id.llQuizNext).setOnClickListener(this);
        v.findViewById(R.id.llQuizBack).setOnClickListener(this);
        v.findViewById(R.id.llQuizFinish).setOnClickListener(this);

        Bundle bundle = getArguments();

        // When a group list is present and empty, get(0) throws, so callers must supply at least
        // one group.
        ArrayList<Bundle> questionGroupList = bundle.getParcelableArrayList("QuestionGroupList");

        if (questionGroupList != null) {

            questionList = questionGroupList.get(0).getParcelableArrayList("QuestionList");
        } else {
            questionList = bundle.getParcelableArrayList("QuestionList");
        }

        TextView textView = (TextView) v.findViewById(R.id.tvFormTitle);

        // The language defaults to "spanish" when none is stored, and that value chooses among the
        // three form-name keys in the arguments.
        String currentLanguage = Tools.getSharedPreferences(getContext()).getString("language", "spanish");
        String defaultAttribute = Utils.getDefaultAttributeBylanguage(currentLanguage, "FormNameSp", "FormNameEn", "FormNamePT", getArguments());

        AnalyticsManager.getInstance().send(getString(R.string.screen_quiz) + " " + defaultAttribute);
        textView.setText(defaultAttribute);

        // Must run before the pages are shown so their positions have a slot to write into.
        // checkPermissions then builds the pager, or defers that to the permission result.
        createResponseList();
        checkPermissions();
    }

    /**
     * A null slot means the question is unanswered. When questionList is null, no extra is stored
     * and later reads of it get null.
     */
    private void createResponseList() {
        ArrayList<Bundle> questionRespnseList = new ArrayList<>();
        if (questionList != null) {
            for (int i = 0; i < questionList.size(); i++) {
                questionRespnseList.add(null);
            }

            getActivity().getIntent().putExtra("QuestionRespnseList", questionRespnseList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivQuestClose:
                getActivity().finish();
                break;
            // Going back is not validated, only Next and Finish are.
            case R.id.llQuizBack:
                changePage(getView(), -1);
                break;
            case R.id.llQuizNext:
                if (checkForceQuestion()) {
                    Toast.makeText(getContext(), R.string.ingresar_datos_solicitados, Toast.LENGTH_SHORT).show();
                } else {
                    changePage(getView(), 1);
                }
                break;
            case R.id.llQuizFinish:

                if (checkForceQuestion()) {
                    Toast.makeText(getContext(), R.string.ingresar_datos_solicitados, Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is hidden again in onResponse or response.
                    MyProgressDialog.show(getContext());

                    JSONObject body = getListResponse();
                    SharedPreferences sharedPreferences = Tools.getSharedPreferences(getContext());

                    // The URL comes from shared preferences under "SetAnswers", and an empty
                    // string is used if it is missing. The service name routes the reply back to
                    // onResponse.
                    RestClient.post("SetAnswers", this, sharedPreferences.getString("SetAnswers", ""), body);
                }
                break;
        }
    }

    @Override
    public void onResponse(String service, Object o) {
        // Hidden first, for every service, so the spinner never outlives a reply even when the
        // result is not a Bundle.
        MyProgressDialog.hide();

        switch (service) {
            case "SetAnswers":
                if (o != null && o instanceof Bundle) {
                    Bundle response = ((Bundle) o).getBundle("Response");

                    // On success, the completion dialog gets this fragment as its listener, and
                    // its answer comes back as "QuizCompleted".
                    if (JSONTools.isCode200(response)) {

                        QuizCompletedDialog quizCompletedDialog = QuizCompletedDialog.newInstance();
                        quizCompletedDialog.setOnResponse(this);
                        quizCompletedDialog.show(getFragmentManager(), QuizCompletedDialog.class.getName());
                    } else {
                        Toast.makeText(getContext(), JSONTools.getReturnMsg(response), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case "QuizCompleted":

                // Only a true answer closes the activity. A false one leaves the quiz open.
                if (o != null && (boolean) o) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    /**
     * Returns true, which blocks Next and Finish, when the current page's question has
     * QuestionIsRequired set and its slot is still null. For example, page 2 is required and slot
     * 2 is null, so this returns true and a toast is shown. It also returns true when any step
     * throws, for example a missing response list.
     */
    private boolean checkForceQuestion() {
        ArrayList<Bundle> questionRespnseList = getActivity().getIntent().getParcelableArrayListExtra("QuestionRespnseList");

        CustomViewPager rvQuizList = (CustomViewPager) getView().findViewById(R.id.rvQuestionList);
        // Swiping is switched off again on every check, so pages only change through the buttons.
        rvQuizList.setPagingEnabled(false);

        try {
            Bundle question = questionList.get(rvQuizList.getCurrentItem());
            Bundle response = questionRespnseList.get(rvQuizList.getCurrentItem());

            return question.getBoolean("QuestionIsRequired", false) && response == null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Builds {"FormId", "AnswerDataList"} from the answered slots only. The kind of answer is
     * chosen by key, in this order: "QuestionList" becomes option ids, "QuestionResponseText"
     * becomes a text AnswerValue, and "QuestionScore" becomes an int AnswerValue. A slot with none
     * of these keys is skipped. For example, slots [null, {QuestionScore: 4}] give [{QuestionId:
     * second question's id, AnswerValue: 4}].
     */
    private JSONObject getListResponse() {
        JSONObject jsonResponse = new JSONObject();
        ArrayList<Bundle> questionResponses = getActivity().getIntent().getParcelableArrayListExtra("QuestionRespnseList");

        if (questionResponses != null) {
            JSONTools.putInJSON(jsonResponse, "FormId", getArguments().getString("FormId"));
            JSONArray jsonArray = new JSONArray();

            JSONObject answerDataList = new JSONObject();

            for (int i = 0; i < questionResponses.size(); i++) {
                if (questionResponses.get(i) != null) {

                    JSONObject jsonObject;

                    if (questionResponses.get(i).containsKey("QuestionList")) {
                        ArrayList<Bundle> responseOptionList = questionResponses.get(i).getParcelableArrayList("QuestionList");
                        jsonObject = new JSONObject();

                        JSONTools.putInJSON(jsonObject, "QuestionId", questionList.get(i).getString("QuestionId"));
                        JSONTools.putInJSON(jsonObject, "QuestionOptionList", getResponseOptionList(responseOptionList));

                        jsonArray.put(jsonObject);
                    } else if (questionResponses.get(i).containsKey("QuestionResponseText")) {
                        jsonObject = new JSONObject();

                        JSONTools.putInJSON(jsonObject, "QuestionId", questionList.get(i).getString("QuestionId"));
                        JSONTools.putInJSON(jsonObject, "AnswerValue", questionResponses.get(i).getString("QuestionResponseText"));

                        jsonArray.put(jsonObject);
                    } else if (questionResponses.get(i).containsKey("QuestionScore")) {
                        jsonObject = new JSONObject();

                        JSONTools.putInJSON(jsonObject, "QuestionId", questionList.get(i).getString("QuestionId"));
                        JSONTools.putInJSON(jsonObject, "AnswerValue", questionResponses.get(i).getInt("QuestionScore"));

                        jsonArray.put(jsonObject);
                    }


                }
            }

            JSONTools.putInJSON(jsonResponse, "AnswerDataList", jsonArray);

        }

        JSONObject body = new JSONObject();
        SharedPreferences sharedPreferences = Tools.getSharedPreferences(getContext());

        try {
            // The request envelope comes from RestClient.getAuth, with the answers added under
            // "Data". If getAuth throws, the empty object created above is returned.
            body = RestClient.getAuth(sharedPreferences, false);
            JSONTools.putInJSON(body, "Data", jsonResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return body;
    }

    /**
     * Maps each selected option to {"QuestionOptionId": id}. An empty list gives [], and the list
     * must not be null.
     */
    private JSONArray getResponseOptionList(ArrayList<Bundle> responseOptionList) {

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < responseOptionList.size(); i++) {

            JSONObject jsonObject = new JSONObject();
            JSONTools.putInJSON(jsonObject, "QuestionOptionId", responseOptionList.get(i).getString("QuestionOptionId"));
            jsonArray.put(jsonObject);
        }

        return jsonArray;
    }

    @Override
    protected void response(String service, Object arg) {
        MyProgressDialog.hide();

        switch (service) {
            case "QuizCompleted":

                String currentLanguage = Tools.getSharedPreferences(getContext()).getString("language", "spanish");
                String defaultAttribute = Utils.getDefaultAttributeBylanguage(currentLanguage, "FormNameSp", "FormNameEn", "FormNamePT", getArguments());

                AnalyticsManager.getInstance().send(getString(R.string.screen_quiz), defaultAttribute, getString(R.string.screen_quiz_completed));
                getActivity().finish();
                break;
        }
    }

    /**
     * An empty question list still sets the indicator to "1 de 0", but it leaves the pager without
     * an adapter or a page listener.
     */
    private void setQuizViews(final View v, ArrayList<Bundle> questionList) {
        final CustomViewPager vdQuizList = (CustomViewPager) v.findViewById(R.id.rvQuestionList);
        vdQuizList.setPagingEnabled(false);

        TextView tvIndicator = (TextView) v.findViewById(R.id.tvQuestionsIndicator);
        ProgressBar pbQuiz = (ProgressBar) v.findViewById(R.id.pbQuiz);
        pbQuiz.setMax(100);

        if (questionList != null) {
            listSize = questionList.size();
            tvIndicator.setText("1 de " + questionList.size());

            if (questionList != null && questionList.size() > 0) {
                vdQuizList.setAdapter(new QuizAdapter(getFragmentManager(), questionList, listSize));
                vdQuizList.addOnPageChangeListener(this);

                // The division is done in int. With 3 questions each step is 33, so the last page
                // reaches 99, not 100.
                pbQuiz.setProgress(100 / listSize);

                // Back stays hidden on the first page, so the -1 step is not offered from page 0.
                v.findViewById(R.id.llQuizBack).setVisibility(View.INVISIBLE);

                // With a single question, the first page is also the last, so Finish replaces Next
                // straight away.
                if (questionList.size() == 1) {
                    v.findViewById(R.id.llQuizNext).setVisibility(View.GONE);
                    v.findViewById(R.id.llQuizFinish).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Updates the indicator, the progress, the scroll position and the buttons for the page just
     * shown.
     */
    @Override
    public void onPageSelected(int position) {
        TextView tvIndicator = (TextView) getView().findViewById(R.id.tvQuestionsIndicator);
        tvIndicator.setText((position + 1) + " de " + listSize);

        ProgressBar pbQuiz = (ProgressBar) getView().findViewById(R.id.pbQuiz);

        int percent = 100 / listSize;
        // Progress is (position + 1) times the integer step. With 4 questions the step is 25, so
        // index 2 shows 75.
        int currentPercent = ((position + 1) * percent);
        pbQuiz.setProgress(currentPercent);

        NestedScrollView nsv = (NestedScrollView) getView().findViewById(R.id.svQuestions);
        Log.i("ScrollPosition", nsv.getScrollY() + "");
        // Puts the new question at the top instead of keeping the previous page's scroll position.
        nsv.scrollTo(0, 0);

        if (position == 0) {
            getView().findViewById(R.id.llQuizBack).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.llQuizNext).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.llQuizFinish).setVisibility(View.GONE);
        } else if (position == listSize - 1) {
            getView().findViewById(R.id.llQuizNext).setVisibility(View.GONE);
            getView().findViewById(R.id.llQuizFinish).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.llQuizBack).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.llQuizNext).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.llQuizBack).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.llQuizFinish).setVisibility(View.GONE);
        }

        boolean questionIsRequired = questionList.get(position).getBoolean("QuestionIsRequired", false);

        if (questionIsRequired) {
            getView().findViewById(R.id.llQuizMandatory).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.llQuizMandatory).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Moves the pager by a relative offset: -1 for Back, +1 for Next.
     */
    private void changePage(View v, int page) {
        ViewPager vdQuizList = (ViewPager) v.findViewById(R.id.rvQuestionList);
        int nextPage = vdQuizList.getCurrentItem() + page;
        vdQuizList.setCurrentItem(nextPage);
    }

    /**
     * When fine location is already granted, the pager is built at once. Otherwise it is built
     * only if the request below is granted, and a denial leaves the pages unbuilt.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Key.Request.GET_MAP);

        } else {
            setQuizViews(v, questionList);
        }
    }

    /**
     * Matches the GET_MAP request code used in checkPermissions and builds the pages only on a
     * grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers empty results
        if (requestCode == Key.Request.GET_MAP && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setQuizViews(v, questionList);
        }
    }

}
