/*
 * Shows a full-screen frame animation that hints at how the flipbook is used, and marks that hint
 * as seen. Building the views writes false to the "FirstFlipbook" preference and starts the
 * animation from the flipbook_animation drawable. A tap on the root view dismisses the dialog.
 */
package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;

public class FirstFilpbookDialog extends DialogFragment implements Responses.OnResponse, View.OnClickListener {

    /**
     * Attaches an empty argument bundle. Nothing is read from it.
     */
    public static FirstFilpbookDialog newInstance () {
        Bundle argument = new Bundle();
        FirstFilpbookDialog fragment = new FirstFilpbookDialog();

        fragment.setArguments(argument);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_first_flipbook, container, false);
        initViews(rootView);
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialogFullScreen);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void initViews(View rootView) {
        // commit writes synchronously. It runs on each view creation, recreation included, and the
        // value only ever becomes false here.
        SharedPreferences.Editor editor = Tools.getSharedPreferences(getContext()).edit();
        editor.putBoolean("FirstFlipbook", false);
        editor.commit();
        rootView.findViewById(R.id.dialog).setOnClickListener(this);
        ImageView item = (ImageView) rootView.findViewById(R.id.ivDialogAnimation);
        // Brings the image above its siblings so the animation is not covered.
        item.bringToFront();
        item.setBackgroundResource(R.drawable.flipbook_animation);
        // The frame animation is started from the background drawable, so the drawable must be an
        // animation-list for this cast to hold.
        AnimationDrawable frameAnimation = (AnimationDrawable) item.getBackground();
        frameAnimation.start();
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onResponse(String type, Object data) {

    }
}
