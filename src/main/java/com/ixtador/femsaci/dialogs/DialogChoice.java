/*
 * Shows a full-screen yes/no dialog. The title, text, dialog id and optional button labels travel
 * in the argument Bundle. The four-argument show stores the callback and the cancelable flag, and
 * it also writes that flag and a "hostListens" flag into the arguments. A tap on yes or no reports
 * the dialog id with true or false to the callback and then dismisses the dialog. The close icon
 * dismisses it without any callback.
 */
package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;

public class DialogChoice extends DialogFragment implements View.OnClickListener
{
    private Responses.OnResponse mResponse;
    /**
     * Starts as true. onCreate replaces it with the "cancelable" argument, which is also true when
     * show never stored one.
     */
    private boolean cancelable = true;

    public DialogChoice(){}

    /**
     * Arguments go in a Bundle so they survive fragment recreation. mResponse and cancelable are
     * plain fields and do not; show keeps cancelable in the Bundle too, and onCreate takes them back.
     */
    public static DialogChoice newInstance(final String dialogId, final String title, final String text) {
        DialogChoice fragment = new DialogChoice();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putString("title", title);
        bundle.putString("dialogId", dialogId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When "yes" and "no" are omitted, the buttons keep the labels from the layout.
     */
    public static DialogChoice newInstance(final String dialogId, final String title, final String text, String yes, String no) {
        DialogChoice fragment = new DialogChoice();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putString("title", title);
        bundle.putString("dialogId", dialogId);
        bundle.putString("yes", yes);
        bundle.putString("no", no);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The text is stored as a CharSequence so its spans are kept. initViews reads it back as a
     * SpannableString.
     */
    public static DialogChoice newInstance(final String dialogId, final String title, final SpannableString text)
    {
        DialogChoice fragment = new DialogChoice();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("text", text);
        bundle.putString("title", title);
        bundle.putString("dialogId", dialogId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This overload must be used: the plain show(manager, tag) leaves mResponse null, and a yes or
     * no tap would then throw NullPointerException. getArguments() is non-null only for instances
     * made by newInstance.
     */
    public void show(FragmentManager fragmentManager, Responses.OnResponse mResponse, String tag, boolean cancelable)
    {
        this.mResponse = mResponse;
        this.cancelable = cancelable;
        getArguments().putBoolean("cancelable", cancelable);
        // Tools.isDialogHost's answer is kept under "hostListens" for onCreate to read after
        // recreation.
        getArguments().putBoolean("hostListens", Tools.isDialogHost(mResponse, fragmentManager));
        show(fragmentManager, tag);
    }

    /**
     * Recreated after rotation or a process restore, the dialog answers its host again; without a
     * host that listens it has no one to answer, so it closes.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelable = getArguments().getBoolean("cancelable", true);
        if (savedInstanceState != null && getArguments().getBoolean("hostListens"))
            mResponse = Tools.getDialogHost(this);
        else if (savedInstanceState != null)
            dismiss();
    }

    @Override public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override @NonNull public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is created with the full-screen style. Its cancel behaviour follows the flag
        // that onCreate has already restored.
        Dialog dialog= new Dialog(getActivity(), R.style.dialogFullScreen);
        dialog.setCanceledOnTouchOutside(this.cancelable);
        dialog.setCancelable(this.cancelable);
        return dialog;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_choice, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View view)
    {
        // The flag is applied to the fragment and to its dialog, so back presses and outside
        // touches both obey it.
        setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);

        TextView title = view.findViewById(R.id.tvDialogTitle);
        title.setText(getArguments().getString("title"));

        SpannableString texto = null;

        try
        {
            // A plain String argument makes this cast throw ClassCastException. The catch falls
            // back to getString below, which keeps the unstyled text.
            texto = (SpannableString) getArguments().getCharSequence("text");
        }
        catch (Exception e)
        {
            texto = null;
        }

        if(getArguments().getString("yes") != null)
        {
            TextView yes = view.findViewById(R.id.tvDialogYes);
            yes.setText(getArguments().getString("yes"));
        }

        if(getArguments().getString("no") != null)
        {
            TextView no = view.findViewById(R.id.tvDialogNo);
            no.setText(getArguments().getString("no"));
        }

        TextView text = view.findViewById(R.id.tvDialog);
        text.setText(texto == null ? getArguments().getString("text") : texto);
        view.findViewById(R.id.tvDialogYes).setOnClickListener(this);
        view.findViewById(R.id.tvDialogNo).setOnClickListener(this);
        view.findViewById(R.id.iv_close_dialog).setOnClickListener(this);
    }

    @Override public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tvDialogYes:
                // The boolean is autoboxed into the Object parameter, so the callback receives
                // Boolean.TRUE together with the dialog id.
                mResponse.onResponse(getArguments().getString("dialogId"), true);
                dismiss();
                break;

            case R.id.tvDialogNo:
                mResponse.onResponse(getArguments().getString("dialogId"), false);
                dismiss();
                break;

            case R.id.iv_close_dialog:
                // Dismisses without notifying the callback, so the caller hears neither yes nor
                // no.
                dismiss();
                break;
        }
    }
}
