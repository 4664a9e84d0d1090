package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.retrofit.Responses;

/**
 * Shows the quiz-completed message. A dismissal by tap or outside touch reports "QuizCompleted"
 * with true; the dialog's teardown when its screen goes away reports nothing.
 */
public class QuizCompletedDialog extends DialogFragment implements View.OnClickListener {

    private Responses.OnResponse onResponse;

    public static QuizCompletedDialog newInstance() {
        Bundle args = new Bundle();
        QuizCompletedDialog fragment = new QuizCompletedDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_quiz_completed, container, false);
        initViews(view);
        return view;
    }

    public void setOnResponse(Responses.OnResponse onResponse){
        this.onResponse = onResponse;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after rotation or a process restore, the dialog has lost its listener (the
        // quiz screen that showed it is made anew), so it closes.
        if (savedInstanceState != null && onResponse == null) dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialogFullScreen);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void initViews(View view) {
        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getString(R.string.preferencesName), Context.MODE_PRIVATE);
        String quizCompletedMsgTemplate = getString(R.string.QuizCompletedInfoMsg);
        String email = preferences.getString("contactEmail","");
        // Replaces every literal "%s" in the template with the saved contact email, or with ""
        // when none is stored.
        String quizCompletedMsg = quizCompletedMsgTemplate.replace("%s", email);
        view.findViewById(R.id.dialog).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tvQuizTitle)).setText(quizCompletedMsg);
    }

    /**
     * setOnResponse must be called before this dialog can be dismissed, since onResponse is used
     * here without a null check. Only a resumed dialog is dismissed by the user.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (isResumed()) onResponse.onResponse("QuizCompleted", true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
