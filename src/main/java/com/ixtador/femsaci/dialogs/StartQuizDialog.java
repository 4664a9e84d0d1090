/*
 * Loads a quiz form from the server and offers to start it. When its view is created, the dialog
 * posts a "GetForm" request with the stored auth data and the FormId argument, and shows a
 * progress dialog. onResponse hides the progress dialog and, on a 200 code, keeps the form and
 * fills the title, description, expiry and image in the chosen language. Accept opens
 * SecondActivity with that form. Cancel, Later and the close icon only dismiss, and an outside
 * touch does nothing.
 */
package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.SecondActivity;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.OwnTime;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.retrofit.RestClient;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class StartQuizDialog extends DialogFragment implements View.OnClickListener, Responses.OnResponse {

    /**
     * Null until a successful "GetForm" reply. If Accept is tapped before then, the activity gets
     * a null "Data" extra.
     */
    private Bundle form;

    public static StartQuizDialog newInstance(Bundle args) {
        StartQuizDialog fragment = new StartQuizDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_start_quiz, container, false);
        initViews(view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialogFullScreen);
        // An outside touch does not close this dialog; only its own buttons do.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initViews(View view) {
        view.findViewById(R.id.llQuizCancel).setOnClickListener(this);
        view.findViewById(R.id.llQuizAccept).setOnClickListener(this);
        view.findViewById(R.id.llQuizLater).setOnClickListener(this);
        view.findViewById(R.id.ivDialogClose).setOnClickListener(this);
        // The request goes out each time the view is built, so a recreated dialog asks the server
        // again.
        sendRequestQuiz(getArguments());
    }

    private void sendRequestQuiz(Bundle arguments) {
        SharedPreferences prefs = Tools.getSharedPreferences(getContext());
        // The endpoint URL is read from preferences under "GetForm", with an empty string as the
        // default.
        String url = prefs.getString("GetForm", "");
        JSONObject jsonPost = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            // If building the JSON throws, the trace is printed and the request is still sent with
            // whatever was built up to that point.
            jsonPost = RestClient.getAuth(prefs, false);

            // Without a "FormId" argument, the form id "1" is requested.
            if(arguments != null && arguments.containsKey("FormId")){
                jsonData.put("FormId",arguments.getString("FormId"));
            }else{
                jsonData.put("FormId","1");
            }

            jsonPost.put("Data",jsonData);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The progress dialog shown here is hidden first thing in onResponse, whatever the reply.
        MyProgressDialog.show(getContext());
        RestClient.post("GetForm", this,url,jsonPost);
    }

    @Override
    public void onClick(View v) {
        // Cancel and the close icon share this branch; Later below has the same effect.
        switch (v.getId()) {
            case R.id.llQuizCancel:
            case R.id.ivDialogClose:
                dismiss();
                break;
            case R.id.llQuizLater:
                dismiss();
                break;
            case R.id.llQuizAccept:
                // The activity is started before dismiss, while getActivity() is still available.
                startQuestActivity();
                dismiss();
                break;
        }
    }

    private void startQuestActivity() {
        Intent intent = new Intent(getActivity(), SecondActivity.class);
        intent.putExtra("RequestCode", "Quiz");
        // The form Bundle from the reply travels unchanged as the "Data" extra.
        intent.putExtra("Data", form);
        startActivity(intent);
    }

    @Override
    public void onResponse(String requestCode, Object response) {
        MyProgressDialog.hide();
        // A reply that arrives after the dialog closed or was recreated has no view to fill.
        if (!isAdded()) return;
        switch(requestCode){
            case "GetForm":
                // A null reply or one that is not a Bundle is ignored silently. Only the progress
                // dialog is hidden.
                if(response != null && response instanceof Bundle){
                    Bundle bundle = (Bundle)response;
                    Bundle responseBundle = bundle.getBundle("Response");
                    // On a non-200 code, the server's return message from the same "Response"
                    // bundle is shown as a toast and the views stay unfilled.
                    if(JSONTools.isCode200(responseBundle)){
                        //Formulario recibido correctamente!
                        Bundle data = bundle.getBundle("Data");
                        if(data != null){
                            form = data.getBundle("Form");
                            setQuizViews(getView(),form);
                        }
                    }else{
                        Toast.makeText(getContext(), JSONTools.getReturnMsg(responseBundle), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void setQuizViews(View view, Bundle bundle){
        TextView tvTitle = (TextView) view.findViewById(R.id.tvDialogQuizTitle);
        TextView tvDescription = (TextView) view.findViewById(R.id.tvDialogQuizDescription);
        TextView tvValidity = (TextView) view.findViewById(R.id.tvDialogQuizValidity);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivDialogQuiz);

        SharedPreferences prefs = Tools.getSharedPreferences(getContext());
        // The language defaults to "spanish" and selects which of the three keys (Sp, En, Pt)
        // Utils reads for each field.
        String language = prefs.getString("language","spanish");

        String name = Utils.getDefaultAttributeBylanguage(language,"FormNameSp", "FormNameEn", "FormNamePT", bundle);
        String description = Utils.getDefaultAttributeBylanguage(language,"FormDescriptionSp", "FormDescriptionEn", "FormDescriptionPt", bundle);
        String imageUrl = Utils.getDefaultAttributeBylanguage(language,"FormImageUrlSp", "FormImageUrlEn", "FormImageUrlPt", bundle);

        tvTitle.setText(name);
        // An empty or missing description hides its view instead of leaving a blank line.
        if(Utils.isStringNotNull(description)){
            tvDescription.setText(description);
        }else{
            tvDescription.setVisibility(View.GONE);
        }

        String strExpirationDate = bundle.getString("FormExpirationDate");
        // The expiry string is parsed with this pattern in the device locale and shown again as
        // day, short month and year after the localized label.
        String format = "MM/dd/yyyy HH:mm:ss a";
        Calendar calExpirationDate = OwnTime.getCalendarFromString(getContext(),strExpirationDate,format, Locale.getDefault());
        String strDate = OwnTime.getCustomDate(getContext(),calExpirationDate,"dd MMM yyyy");
        tvValidity.setText(getString(R.string.ExpirationDateText)+ " " +strDate);

        // Glide loads a remote image and falls back to default_iimg_01 if loading fails. Without
        // any URL, the local defaultarticlelist image is shown.
        if(Utils.isStringNotNull(imageUrl))
            Glide.with(getContext()).load(imageUrl).dontAnimate().error(R.drawable.default_iimg_01).into(imageView);
        else
            imageView.setImageResource(R.drawable.defaultarticlelist);
    }
}
