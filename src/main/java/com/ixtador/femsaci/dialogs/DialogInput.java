/*
 * Collects one line of text in a full-screen dialog and sends it according to the "type" argument.
 * The Enter key, the keyboard's Done action and the accept button all submit through handleData.
 * For "recover_pass", the text goes to RestClient.recoverPassword, and the server's answer comes
 * back to this fragment's onResponse. For any other type, the text goes straight to the listener
 * kept in mResponse, and the dialog closes. show records whether that listener is a host that can
 * be found again, so onCreate can reconnect it after the fragment is recreated.
 */
package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.retrofit.RestClient;
import com.ixtador.femsaci.views.CustomEditText;

public class DialogInput extends DialogFragment implements View.OnClickListener, Responses.OnResponse {

    /**
     * Set in initViews. The listeners that read it only run after the view exists.
     */
    private EditText etDialog;
    /**
     * Listener for types other than "recover_pass". It is a plain field, so it is lost on
     * recreation; onCreate restores it only when "hostListens" was stored as true.
     */
    private Responses.OnResponse mResponse;

    /**
     * Packs the label text, hint, type and an extra bundle into the arguments, so they survive
     * recreation. type must not be null, because initViews and handleData switch on it.
     */
    public static DialogInput newInstance(String text, String hint, String type, Bundle data){
        DialogInput fragment = new DialogInput();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putString("hint", hint);
        bundle.putBundle("Data", data);
        bundle.putString("type", type);

        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Types other than "recover_pass" call mResponse directly, so they must be shown through this
     * overload rather than the two-argument show.
     */
    public void show(FragmentManager manager, Responses.OnResponse response, String tag) {
        mResponse = response;
        // Stores the result of Tools.isDialogHost in the arguments, because only arguments, not
        // fields, survive recreation for onCreate to check.
        getArguments().putBoolean("hostListens", Tools.isDialogHost(response, manager));
        show(manager, tag);
    }

    /**
     * Recreated after rotation or a process restore, the dialog hands its text to its host again.
     * Without a host that listens, a type other than "recover_pass" has no one to hand it to, so
     * it closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && getArguments().getBoolean("hostListens"))
            mResponse = Tools.getDialogHost(this);
        else if (savedInstanceState != null && !"recover_pass".equals(getArguments().getString("type")))
            dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full-screen style. A touch outside the content cancels the dialog.
        Dialog dialog = new Dialog(getActivity(), R.style.dialogFullScreen);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_input, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Must run after onCreateDialog, since it reaches the dialog through getDialog. Closing the
     * dialog in any way hides the soft keyboard through the dismiss listener.
     */
    private void initViews(View rootView) {
        this.setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Tools.hideSoftKeyboard(getActivity());
            }
        });

        String type = getArguments().getString("type");
        TextView tvDialog = (TextView) rootView.findViewById(R.id.tvDialog);
        tvDialog.setText(getArguments().getString("text"));
        etDialog = (CustomEditText) rootView.findViewById(R.id.etDialog);
        etDialog.setHint(getArguments().getString("hint"));
        // Only the key-down of Enter submits and is consumed, so the matching key-up does not
        // submit a second time through this listener.
        etDialog.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    handleData(etDialog.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Covers keyboards that report the Done action instead of an Enter key event.
        etDialog.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handleData(etDialog.getText().toString());
                    return true;
                }
                return false;
            }
        });

        Button bDialog = (Button) rootView.findViewById(R.id.ivDialogAccept);

        // "recover_pass" switches the field to the email variation. Every other type gets plain
        // text input.
        switch (type){
            case "recover_pass":
                etDialog.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;

            default:
                etDialog.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }

        bDialog.setOnClickListener(this);
        rootView.findViewById(R.id.iv_close_dialog).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivDialogAccept:
                // As on the keyboard paths, handleData decides the progress dialog and the dismiss
                // by type.
                handleData(etDialog.getText().toString());
                break;
            case R.id.iv_close_dialog:
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Reads the type again from the arguments, not from a field, so the branch stays right after
     * recreation.
     */
    private void handleData(String data){
        String type = getArguments().getString("type");
        switch (type){
            case "recover_pass":
                // Empty input shows an error on the field and makes no request. The progress
                // dialog shown here is hidden in onResponse.
                if (etDialog.getText().length() > 0){
                    MyProgressDialog.show(getContext());
                    RestClient.recoverPassword(this, Tools.getSharedPreferences(getContext()), data);
                } else {
                    etDialog.setError("Inserte el email");
                }
                break;

            default:
                // The listener gets the type as its key and the raw text, which may be empty. The
                // dialog closes whatever the listener does.
                mResponse.onResponse(type, data);
                dismiss();
                break;
        }

    }

    /**
     * Receives the result of recoverPassword. A null result is treated as no connection.
     */
    @Override
    public void onResponse(String type, Object data) {
        // The answer can arrive after the fragment is detached. Returning early avoids using a
        // missing context.
        if (!isAdded()) return;
        switch (type){
            case "recover_pass":
                MyProgressDialog.hide();
                if (data != null){
                    Bundle bundle = (Bundle) data;
                    Bundle response = bundle.getBundle("Response");
                    // A missing "Response" bundle or "ReturnCode" gives "", so the comparison
                    // below cannot fail on null.
                    String returnCode = (response != null) ? response.getString("ReturnCode", "") : "";
                    Toast.makeText(getContext(), JSONTools.getReturnMsg(bundle), Toast.LENGTH_SHORT).show();
                    // The server message is shown in every case, but the dialog closes only on
                    // "200". Any other code leaves it open for a new attempt.
                    if (returnCode.equals("200")) dismiss();
                } else {
                    RestClient.noInternetConnection(getContext());
                }
                break;
        }
    }
}
