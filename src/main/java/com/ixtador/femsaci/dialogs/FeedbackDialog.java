/*
 * Builds a support email from the user's text plus device and app details, and passes it to the
 * system share chooser. The support address comes in through the arguments. The subject starts as
 * "Pregunta" and changes when ListDialog, opened from the subject row, reports a choice to
 * onResponse. That same choice is kept so the list can reopen at it. Opening the dialog sends a
 * feedback screen event to AnalyticsManager.
 */
package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.views.CustomTextView;

/**
 * Dialogo para manejar la creacion del correo y su envio a soporte.
 */
public class FeedbackDialog extends DialogFragment implements View.OnClickListener, Responses.OnResponse {

    /**
     * Used both in the email subject and as the chooser title.
     */
    private String subject;
    /**
     * Last choice from ListDialog. Its "position" reopens the list at that entry. It stays null
     * until the first choice.
     */
    private Bundle data;

    /**
     * Método para recibir los datos necesarios para crear el correo.
     *
     * @param mail: Correo de soporte.
     * @return FeedbackDialog: Regresa una instancia del dialogo
     */
    public static FeedbackDialog newInstance(String mail) {
        FeedbackDialog fragment = new FeedbackDialog();
        Bundle args = new Bundle();
        args.putString("mail", mail);
        fragment.setArguments(args);

        return fragment;
    }

    public FeedbackDialog() {
        subject = "Pregunta";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Sent each time the dialog is created, so recreation sends the event again.
        AnalyticsManager.getInstance().send(getString(R.string.screen_feedback));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_feedback, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * When the model already begins with the manufacturer, only the model is used, which avoids a
     * repeated maker name. For example, manufacturer "abc" and model "Z9" give "Abc Z9", while
     * model "abc Z9" gives "Abc Z9" as well.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        return model.startsWith(manufacturer) ?
                capitalize(model) : capitalize(manufacturer) + " " + model;
    }

    /**
     * Uppercases only the first character. null or an empty string gives "", and a string that
     * already starts in uppercase is returned as it is.
     */
    private String capitalize(String str) {

        if (str == null || str.length() == 0) return "";
        char first = str.charAt(0);
        return Character.isUpperCase(first) ? str :
                Character.toUpperCase(first) + str.substring(1);
    }

    /**
     * The version and build shown on screen are fixed literals. The email body takes its version
     * from the app_version string resource, so the two values are set separately.
     */
    private void initViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.tv_contact)).setText(getContext().getString(R.string.contact));
        ((TextView) rootView.findViewById(R.id.tv_leave_message)).setText(getContext().getString(R.string.leave_comment));
        ((TextView) rootView.findViewById(R.id.tvasunto)).setText(getContext().getString(R.string.selecciona_un_asunto));
        ((TextView) rootView.findViewById(R.id.info_device)).setText(getContext().getString(R.string.hardware_info));
        ((TextView) rootView.findViewById(R.id.tvDevice)).setText(getContext().getString(R.string.device));
        ((TextView) rootView.findViewById(R.id.android_version)).setText(getContext().getString(R.string.android_v));
        ((TextView) rootView.findViewById(R.id.app_info)).setText(getContext().getString(R.string.app_info));
        ((TextView) rootView.findViewById(R.id.name_app_feedback)).setText(getContext().getString(R.string.hint_name));
        ((TextView) rootView.findViewById(R.id.version)).setText(getContext().getString(R.string.version));
        ((TextView) rootView.findViewById(R.id.ivFeedbackSend)).setText(getContext().getString(R.string.send));
        ((EditText) rootView.findViewById(R.id.etFeedback)).setHint(getContext().getString(R.string.la_aplicaci_n_ha_sido));
        rootView.findViewById(R.id.ivFeedbackClose).setOnClickListener(this);
        rootView.findViewById(R.id.ivFeedbackSend).setOnClickListener(this);
        rootView.findViewById(R.id.tvFeedbackAsunto).setOnClickListener(this);
        ((CustomTextView) rootView.findViewById(R.id.tvFeedbackEquipo)).setText(getDeviceName());
        ((CustomTextView) rootView.findViewById(R.id.tvFeedbackAndroid)).setText(Build.VERSION.RELEASE);
        ((CustomTextView) rootView.findViewById(R.id.tvFeedbackVersion)).setText("1.4.4");
        ((CustomTextView) rootView.findViewById(R.id.tvFeedbackBuild)).setText("19");
    }

    @Override
    public void onClick(View view) {
        View mView = null;
        switch (view.getId()) {
            case R.id.ivFeedbackClose:
                dismiss();
                break;

            // getView is null once the view is gone, and then nothing is sent.
            case R.id.ivFeedbackSend:
                mView = getView();
                if (mView != null) {
                    String texto = ((EditText) mView.findViewById(R.id.etFeedback)).getText().toString();
                    String mFormat = "%s \n\n Equipo: %s \n Android: %s \n App: %s \n Versión: %s \n";
                    // For example, the text "No abre" on "Abc Z9" with Android 8.0 gives "No
                    // abre", a blank line, then one "Equipo", "Android", "App" and "Versión" line
                    // each.
                    String mMessage = String.format(mFormat, texto, getDeviceName(), Build.VERSION.RELEASE,
                            getString(R.string.app_name), getString(R.string.app_version));
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("plain/text");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getArguments().getString("mail")});
                    // Subject is "<app name>: <subject>", for example "App: Pregunta" before any
                    // choice.
                    sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format("%s: %s", getString(R.string.app_name), subject));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mMessage);
                    startActivity(Intent.createChooser(sendIntent, subject));
                }
                break;

            case R.id.tvFeedbackAsunto:
                // -1 is passed when no subject has been chosen yet. After a choice, the stored
                // position is passed.
                if (data == null) {
                    ListDialog.show(getContext(), this, -1);
                } else {
                    ListDialog.show(getContext(), this, data.getInt("position"));
                }
                break;
        }
    }

    @Override
    public void onResponse(String type, Object data) {
        this.data = (Bundle) data;
        subject = this.data.getString("title");
        View mView = getView();
        if (mView != null) {
            ((CustomTextView) mView.findViewById(R.id.tvasunto)).setText(String.format("%1$s ", subject));
        }
    }
}
