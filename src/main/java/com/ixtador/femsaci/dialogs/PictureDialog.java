/*
 * Lets the user pick a picture from the camera or the gallery and returns its file path to a
 * caller. Each button first checks its runtime permission, asking for it if it is missing, and
 * then calls chooseImage. chooseImage starts the chooser library, which returns through
 * onActivityResult to submit and then calls onImageChosen or onError. Both of those post
 * dismissDialog to the UI thread, which answers the caller under dialogId with the path, or null
 * on error, and closes. The media path and the chosen paths are saved in the instance state, so a
 * recreated fragment can still finish the chooser's result.
 */
package com.ixtador.femsaci.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.retrofit.Responses;

public class PictureDialog extends DialogFragment implements View.OnClickListener, ImageChooserListener {
    /**
     * Echoed back as the request code of the answer, so one caller can tell several picture
     * dialogs apart.
     */
    private String dialogId;
    private Responses.OnResponse mOnDialogAnswer;

    //Chooser Manager
    private ImageChooserManager imageChooserManager;
    private int chooserType;
    /**
     * Returned by choose() and saved in the instance state. After recreation, onActivityResult
     * reinitializes a new manager from it.
     */
    private String mediaPath;

    //Final Paths
    private String finalPath;
    private String thumbPath;
    private String thumbPathSmall;

    public PictureDialog() {
        super();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * The dialog id and listener are kept only in fields and are not written to the saved state,
     * so a recreated instance answers nobody.
     */
    public void show(FragmentManager manager, String tag, String dialogId, Responses.OnResponse response) {
        this.show(manager, tag);
        this.mOnDialogAnswer = response;
        this.dialogId = dialogId;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //ImageChooserManager savedState
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("media_path")) {
                mediaPath = savedInstanceState.getString("media_path");
            }
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("final_path")) {
                finalPath = savedInstanceState.getString("final_path");
                thumbPath = savedInstanceState.getString("thumb_path");
                thumbPathSmall = savedInstanceState.getString("thumb_path_small");
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialogFullScreen);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_select_img_origen, container, false);
        this.getDialog().setCancelable(true);
        initViews(v);
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All entries must equal PERMISSION_GRANTED. The request code doubles as the chooser
        // type, so 294 or 291 goes straight to chooseImage.
        boolean result = true;
        // An empty grantResults array leaves result true, so the chooser still starts.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        if(result){
            chooseImage(requestCode);
        }else{
            Toast.makeText(getContext(), "Debes aceptar los permisos", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews(View v) {
        v.findViewById(R.id.llDialogPictureCamera).setOnClickListener(this);
        v.findViewById(R.id.llDialogPictureGalery).setOnClickListener(this);
        v.findViewById(R.id.llbackDialog).setOnClickListener(this);
        v.findViewById(R.id.ivDialogClose).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.tvDialogNo)).setText(R.string.galery);
        ((TextView)v.findViewById(R.id.tvDialogYes)).setText(R.string.camera);
        ((TextView)v.findViewById(R.id.tvDialog)).setText(R.string.choose_image_source);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * The chooser type is also the request code the library result comes back with, which
     * onActivityResult relies on to rebuild the manager. Multiple selection is switched off on API
     * 18 and above, where the extra exists.
     */
    private void chooseImage(int chooserType) {
        imageChooserManager = new ImageChooserManager(this, chooserType, false);
        Bundle bundle = new Bundle();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }
        imageChooserManager.setExtras(bundle);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.clearOldFiles();

        try {
            // If choose() throws, the trace is printed, the dialog stays open and mediaPath keeps
            // its old value.
            mediaPath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A result that arrives after the fragment is detached is dropped before anything touches
        // the activity.
        if (!isAdded()) return;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A null manager means the fragment was recreated while the camera or gallery was
            // open. It is rebuilt from the request code and the saved mediaPath so submit can find
            // the file.
            if (imageChooserManager == null) {
                imageChooserManager = new ImageChooserManager(this, requestCode, false);
                imageChooserManager.setImageChooserListener(this);
                imageChooserManager.reinitialize(mediaPath);
            }
            imageChooserManager.submit(requestCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The permission request returns before chooseImage; onRequestPermissionsResult resumes
        // the flow with the same code.
        switch (v.getId()) {
            case R.id.llDialogPictureCamera:
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},294);
                    return;
                }
                chooseImage(294);
                break;
            case R.id.llDialogPictureGalery:
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},291);
                    return;
                }
                chooseImage(291);
                break;
            // The back area and the close icon land here and close the dialog without answering
            // the caller.
            default:
                PictureDialog.this.dismiss();
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // Kept so onSaveInstanceState can store them if the fragment is stopped before the
        // dismissal runs.
        finalPath = image.getFilePathOriginal();
        thumbPath = image.getFileThumbnail();
        thumbPathSmall = image.getFileThumbnailSmall();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    PictureDialog.this.dismissDialog(image.getFilePathOriginal());
                }catch (Exception e){
                    // A failure while answering or dismissing turns into the error path, which
                    // answers with null.
                    onError("No seleccion\u00f3 imagen");
                }
            }
        });
    }

    @Override
    public void onImagesChosen(final ChosenImages images) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Zero is treated as not set and is not saved.
        if (chooserType != 0) {
            outState.putInt("chooser_type", chooserType);
        }
        if (mediaPath != null) {
            outState.putString("media_path", mediaPath);
        }
        if (finalPath != null) {
            outState.putString("final_path", finalPath);
            outState.putString("thumb_path", thumbPath);
            outState.putString("thumb_path_small", thumbPathSmall);
        }
    }

    /**
     * The chooser reports errors from its background thread, so, as in onImageChosen, the answer
     * and the dismissal are posted to the UI thread.
     */
    @Override
    public void onError(String s) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog(null);
            }
        });
    }

    /**
     * The answer is sent before dismiss. With no listener registered, the dialog only closes.
     */
    public void dismissDialog(String mPath) {
        if (mOnDialogAnswer != null) {
            mOnDialogAnswer.onResponse(dialogId, mPath);
        }
        PictureDialog.this.dismiss();
    }
}
