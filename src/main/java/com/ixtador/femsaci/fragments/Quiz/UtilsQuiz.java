/*
 * Stores one page's answer at the given position in the activity intent's "QuestionRespnseList".
 * Any exception, such as a missing list or an out-of-range position, is silently ignored.
 */
package com.ixtador.femsaci.fragments.Quiz;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class UtilsQuiz {

    public static void setResponse(Activity activity, Bundle response, int position) {
        ArrayList<Bundle> questionRespnseList;
        questionRespnseList = activity.getIntent().getParcelableArrayListExtra("QuestionRespnseList");

        try {
            questionRespnseList.set(position, response);
        } catch (Exception e) {
        }
    }
}
