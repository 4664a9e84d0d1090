/*
 * Shows the signed-in user's name, last name, mail, phone and picture from shared preferences and
 * lets them be edited and saved. The edit icon toggles the editable flag: the first click unlocks
 * the fields through putEdittable, the second sends "User/Account/UpdateForProvider"; on a 200
 * answer response stores the new values, then either uploads a chosen picture as Base64 under
 * "User/Account/UpdateForProviderImg" or refreshes the menu fragment at once. A logout icon placed
 * in the shared header asks for confirmation in the stored language and, once confirmed, clears
 * the session and returns to the splash activity.
 */
package com.ixtador.femsaci.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.SplashActivity;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.glide.CircleTransform;
import com.ixtador.femsaci.dialogs.DialogChoice;
import com.ixtador.femsaci.dialogs.PictureDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AccountFragment extends MasterFragment implements View.OnClickListener {

    EditText tvAccountPhone, tvAccountName, tvAccountLastName;
    ImageView ivEdit, ivAccountUser;
    /**
     * Path of the picture picked in PictureDialog; null until one is chosen, and it is uploaded
     * only after the profile text update succeeds.
     */
    String photo = null;
    ImageView ivEditIMG;
    ImageView btnLogout;
    /**
     * True while the fields are open for editing; set only through putEdittable so the icons and
     * fields match it.
     */
    boolean editable;

    /**
     * Adds only the layout resource to the caller's Bundle before attaching it.
     */
    public static AccountFragment newInstance(Bundle args) {
        AccountFragment fragment = new AccountFragment();
        args.putInt("layout_resource", R.layout.fragment_account);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The whole right-hand header container is the click target. onClick matches it by the id
     * R.id.llHeaderRight. The logout icon and the listener leave with the screen (onDestroyView).
     */
    @Override
    public void setHeader(ImageView ivHeader, TextView tvHeaderTitle, LinearLayout linearLayoutRight) {
        this.rightLinear = linearLayoutRight;
        this.rightLinear.setVisibility(View.VISIBLE);
        btnLogout = new ImageView(getContext());
        btnLogout.setImageResource(R.drawable.icon_logout);
        this.rightLinear.addView(btnLogout);
        this.rightLinear.setOnClickListener(this);
    }

    /**
     * rightLinear is null when setHeader never ran, so the removal is guarded; the header
     * container itself stays in place for other screens.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rightLinear != null) {
            rightLinear.removeView(btnLogout);
            rightLinear.setOnClickListener(null);
        }
    }

    @Override
    public String setNameFragment() {
        return getString(R.string.screen_account);
    }

    @Override
    public void initViews(View v) {
        SharedPreferences pref = Tools.getSharedPreferences(getContext());
        tvAccountPhone = (EditText) v.findViewById(R.id.tvAccountPhone);
        tvAccountName = (EditText) v.findViewById(R.id.tvAccountName);
        tvAccountLastName = (EditText) v.findViewById(R.id.tvAccountLastName);

        ivEdit = (ImageView) v.findViewById(R.id.ivAccountEdit);
        ivAccountUser = (ImageView) v.findViewById(R.id.ivAccountUser);
        ivEditIMG = (ImageView) v.findViewById(R.id.ivEditIMG);
        // Must follow the lookups above, since putEdittable touches ivEdit, ivEditIMG,
        // ivAccountUser and the three fields; starting with false shows plain, disabled fields and
        // the edit icon.
        putEdittable(false);
        ((TextView) v.findViewById(R.id.tvAccountName)).setText(pref.getString("UserFirstName", ""));
        ((TextView) v.findViewById(R.id.tvAccountLastName)).setText(pref.getString("UserLastName", ""));
        ((TextView) v.findViewById(R.id.tvAccountMail)).setText(pref.getString("CredentialLogin", ""));
        // The phone is shown only when JSONTools.notNull accepts the stored value; otherwise the
        // field is cleared.
        if (JSONTools.notNull(pref.getString("ProviderPhone", ""))) {
            ((TextView) v.findViewById(R.id.tvAccountPhone)).setText(pref.getString("ProviderPhone", ""));
        } else {
            ((TextView) v.findViewById(R.id.tvAccountPhone)).setText("");
        }
        // The stored picture URL is drawn as a circle, with the app icon as placeholder.
        Glide.with(getContext())
                .load(pref.getString("ProviderImgUrl", ""))
                .transform(new CircleTransform(getContext()))
                .placeholder(R.drawable.icon)
                .into(ivAccountUser);
        // Only the edit icon listens here; the picture becomes clickable in edit mode through
        // putEdittable.
        ivEdit.setOnClickListener(this);

    }

    /**
     * Re-encodes the image as JPEG at quality 70 and returns Base64 without line breaks, so it
     * fits in a JSON string. A missing or undecodable file fails as IOException.
     */
    private String encodeFileToBase64Binary(String fileName)
            throws IOException {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        if (bitmap == null) throw new IOException("Not an image: " + fileName);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteArray = stream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    @Override
    protected void response(String tag, Object result) {
        // Each tag names the dialog or request whose result arrives here; result is a Boolean, a
        // file path or a response Bundle depending on the tag.
        switch (tag) {
            case "dialog_logout":
                // result must be a Boolean, because a null would fail on unboxing.
                boolean toLogout = (boolean) result;
                if (toLogout) {
                    // Session data is cleared before the splash activity starts, and finish
                    // removes this activity so Back does not return to the signed-in screens.
                    Tools.logout(getContext());

                    Intent logout = new Intent(getActivity(), SplashActivity.class);
                    getActivity().startActivity(logout);
                    getActivity().finish();

                }
                break;
            case "DIALOG_PHOTO_CHOOSER":
                // The chosen path is only previewed here; it is kept in photo and sent after the
                // next successful text update.
                photo = (String) result;
                Glide.with(getContext())
                        .load(photo)
                        .transform(new CircleTransform(getContext()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.defaultarticlelist)
                        .into(ivAccountUser);
                break;
            case "User/Account/UpdateForProvider":
                Bundle resultBundle = (Bundle) result;
                // The server message is shown whatever the code; only a 200 answer leaves edit
                // mode and stores the returned values.
                Toast.makeText(getContext(), JSONTools.getReturnMsg(resultBundle), Toast.LENGTH_SHORT).show();
                if (JSONTools.isCode200(resultBundle)) {
                    putEdittable(false);
                    // The answer nests the user under Data.User and the phone under
                    // Data.User.Provider; if either level is missing, getBundle yields null and
                    // the chained call throws NullPointerException.
                    Bundle data = resultBundle.getBundle("Data").getBundle("User");
                    SharedPreferences pref = Tools.getSharedPreferences(getContext());
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("UserFirstName", data.getString("UserFirstName"));
                    editor.putString("UserLastName", data.getString("UserLastName"));
                    editor.putString("ProviderPhone", data.getBundle("Provider").getString("ProviderPhone"));
                    editor.apply();
                    // With a picture pending, the menu refresh waits for the image answer; without
                    // one it happens here.
                    if (JSONTools.notNull(photo)) {
                        JSONObject send = new JSONObject();
                        JSONObject providerObject = new JSONObject();
                        try {
                            // Provider is attached before its bytes are added; JSONObject keeps
                            // the reference, so the bytes still appear in send. If encoding fails,
                            // the request goes out with an empty Provider object.
                            send.put("Provider", providerObject);
                            providerObject.put("ProviderImgBytes", encodeFileToBase64Binary(photo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        getService("User/Account/UpdateForProviderImg", send);
                    } else {
                        // The menu fragment in R.id.flMenu is asked to redraw its user data so it
                        // shows the new names.
                        MenuFragment menuFragment = (MenuFragment) getFragmentManager().findFragmentById(R.id.flMenu);
                        menuFragment.setUserData(menuFragment.getView());
                    }
                }
                break;
            case "User/Account/UpdateForProviderImg":
                // A null result skips the update; only a 200 answer stores the new picture URL,
                // read from Data.Provider.ProviderImgUrl, before refreshing the menu.
                if (result != null) {
                    Bundle resultBundle2 = (Bundle) result;
                    if (JSONTools.isCode200(resultBundle2)) {
                        Log.i("Answer", resultBundle2.toString());
                        Bundle dato = resultBundle2.getBundle("Data").getBundle("Provider");
                        getPref().edit().putString("ProviderImgUrl", dato.getString("ProviderImgUrl")).apply();
                        MenuFragment menuFragment1 = (MenuFragment) getFragmentManager().findFragmentById(R.id.flMenu);
                        menuFragment1.setUserData(menuFragment1.getView());
                    }
                }
                break;
        }
    }

    /**
     * Writes fileContents to fileName at the root of external storage, first showing that
     * directory in a toast and the log; an IOException is logged and the file may then be missing
     * or partial.
     */
    public void writeStringAsFile(final String fileContents, String fileName) {
        Context context = this.getContext();
        try {
            Toast.makeText(context, Environment.getExternalStorageDirectory().getAbsolutePath(), Toast.LENGTH_SHORT).show();
            Log.i("dir:", Environment.getExternalStorageDirectory().getAbsolutePath());
            FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName));
            out.write(fileContents);
            out.close();
        } catch (IOException e) {
            Log.e("Error SaveFile", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAccountEdit:
                // The same icon serves two steps: when not editable it only unlocks the fields,
                // when editable it submits them.
                if (editable) {
                    // Both names must be non-empty; the phone is optional and is left out of the
                    // request when JSONTools.notNull rejects it.
                    if (!tvAccountName.getText().toString().equals("") && !tvAccountLastName.getText().toString().equals("")) {

                        JSONObject send = new JSONObject();
                        JSONObject inter = null;
                        try {
                            inter = new JSONObject();
                            // The body is
                            // {"User":{"UserFirstName":…,"UserLastName":…,"Provider":{"ProviderPhone":…}}},
                            // e.g. names A and B with no phone give
                            // {"User":{"UserFirstName":"A","UserLastName":"B","Provider":{}}}.
                            JSONObject rowJson = new JSONObject();
                            inter.put("User", rowJson);
                            rowJson.put("UserFirstName", tvAccountName.getText().toString());
                            rowJson.put("UserLastName", tvAccountLastName.getText().toString());
                            if(JSONTools.notNull(tvAccountPhone.getText().toString()))
                                send.put("ProviderPhone", tvAccountPhone.getText().toString());
                            rowJson.put("Provider", send);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getService("User/Account/UpdateForProvider", inter);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.ingresar_datos_solicitados),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    putEdittable(true);
                }
                break;
            case R.id.ivAccountUser:
                PictureDialog pictureDialog = new PictureDialog();
                // The dialog answers this fragment under the tag DIALOG_PHOTO_CHOOSER, which
                // response handles; the picture is clickable only in edit mode.
                pictureDialog.show(getFragmentManager(), "photo","DIALOG_PHOTO_CHOOSER",this);
                break;
            case R.id.llHeaderRight:
                // The stored language chooses the dialog text, defaulting to spanish; any other
                // value opens no dialog. The answer comes back under dialog_logout.
                String language = getPref().getString("language", "spanish");
                switch (language) {
                    case "spanish":
                        DialogChoice.newInstance("dialog_logout", "Cerrar Sesión", "¿Estás seguro de cerrar sesión?", "Si", "No").show(getFragmentManager(), this, "Logout", true);
                        break;
                    case "english":
                        DialogChoice.newInstance("dialog_logout", "Logout", "Are you sure you want to logout?", "Yes", "No").show(getFragmentManager(), this, "Logout", true);
                        break;
                    case "portuguez":
                        DialogChoice.newInstance("dialog_logout", "Fazer logout", "¿Deseja realmente fazer logout", "Se", "Não").show(getFragmentManager(), this, "Logout", true);
                        break;
                }
                break;
        }
    }

    /**
     * Keeps editable and the whole screen in step: true swaps in the update icon, enables the
     * three fields with the edit background and gray text, shows the picture overlay and makes the
     * picture clickable; false reverses each of these.
     */
    public void putEdittable(boolean value) {
        editable = value;
        ivEdit.setImageResource(value ? R.drawable.btn_actualizar : R.drawable.btn_edit);
        tvAccountPhone.setEnabled(value);
        tvAccountName.setEnabled(value);
        tvAccountLastName.setEnabled(value);
        tvAccountPhone.setBackgroundColor(ContextCompat.getColor(getContext(), value ? R.color.color_backEditext : R.color.color_transparent));
        tvAccountName.setBackgroundColor(ContextCompat.getColor(getContext(), value ? R.color.color_backEditext : R.color.color_transparent));
        tvAccountLastName.setBackgroundColor(ContextCompat.getColor(getContext(), value ? R.color.color_backEditext : R.color.color_transparent));
        tvAccountPhone.setTextColor(ContextCompat.getColor(getContext(), value ? R.color.color_gray : R.color.color_white));
        tvAccountName.setTextColor(ContextCompat.getColor(getContext(), value ? R.color.color_gray : R.color.color_white));
        tvAccountLastName.setTextColor(ContextCompat.getColor(getContext(), value ? R.color.color_gray : R.color.color_white));
        if (value) {
            ivEditIMG.setVisibility(View.VISIBLE);
            ivAccountUser.setOnClickListener(this);
        } else {
            ivAccountUser.setOnClickListener(null);
            ivEditIMG.setVisibility(View.GONE);
        }
    }
}
