/*
 * Settings screen for language, notifications and logout. initViews reads shared preferences to
 * fill in the user's name and email, the notification switch and the selected language, then tints
 * the activity header with the section colour and hides its background image. Picking a language
 * stores it, switches the app locale and refreshes the labels here and in the menu fragment.
 * Toggling the switch shows a progress dialog and sends a subscribe or unsubscribe request; its
 * reply, in response, flips the stored Notifications flag and resyncs the switch. Logout clears
 * the stored CredentialPlatform and restarts at the splash screen.
 */
package com.ixtador.femsaci.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.SplashActivity;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.RequestService;
import com.ixtador.femsaci.retrofit.RestClient;

import java.util.Locale;

public class SettingsFragment extends MasterFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private static final String TAG = "SettingsFragment";
    private RadioButton espaniol, english, portuguez;
    private SwitchCompat aSwitch;
    private TextView tvLogged;
    private TextView tvTitle;
    private TextView logout;
    /**
     * Section colour built as "#" plus the SectionColor argument, so "990033" gives "#990033";
     * Color.parseColor throws on a string it cannot read.
     */
    private String colorHeader;

    public static SettingsFragment newInstance(Bundle args) {

        SettingsFragment fragment = new SettingsFragment();
        args.putInt("layout_resource", R.layout.settings_fragment);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public String setNameFragment() {
        return getString(R.string.screen_settings);
    }

    @Override
    public void setHeader(ImageView left, TextView title, LinearLayout right) {

    }

    @Override
    public void initViews(View view) {
        espaniol = (RadioButton) view.findViewById(R.id.rbSettingsSpanish);
        english = (RadioButton) view.findViewById(R.id.rbSettingsEnglish);
        portuguez = (RadioButton) view.findViewById(R.id.rbSettingsPortuguez);
        aSwitch = (SwitchCompat) view.findViewById(R.id.switchSettings);
        logout = (TextView) view.findViewById(R.id.tv_logout);
        logout.setBackground(setHeader("#990033"));
        // Notifications defaults to true when it was never stored, so the switch starts on; the
        // listener is attached only after setChecked, so this initial state sends no request.
        boolean notifi = Tools.getSharedPreferences(getContext()).getBoolean("Notifications", true);
        aSwitch.setChecked(notifi);
        aSwitch.setOnCheckedChangeListener(this);
        // colorHeader must be set here, before showSelectLanguage below uses it to tint the chosen
        // button.
        colorHeader = "#" + getArguments().getString("SectionColor");
        espaniol.setOnClickListener(this);
        english.setOnClickListener(this);
        portuguez.setOnClickListener(this);
        logout.setOnClickListener(this);
        // The title lives in the activity's header, not in this layout; showSelectLanguage writes
        // the section name into it.
        tvTitle = (TextView) getActivity().findViewById(R.id.tvHeader);
        tvLogged = (TextView) view.findViewById(R.id.tvLoggedText);
        TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        TextView tvUserEmail = (TextView) view.findViewById(R.id.tvUserEmail);
        // Set header color and hide background image
        getActivity().findViewById(R.id.llHeader).setBackgroundColor(Color.parseColor(colorHeader));
        getActivity().findViewById(R.id.imageView_background).setVisibility(View.INVISIBLE);

        SharedPreferences prefs = Tools.getSharedPreferences(getContext());
        tvUserName.setText(prefs.getString("UserFirstName", "") + " " + prefs.getString("UserLastName", ""));
        tvUserEmail.setText(prefs.getString("CredentialLogin", ""));
        // An unset language defaults to spanish here, while NewFragment defaults to english.
        showSelectLanguage(getPref().getString("language", "spanish"));
        updateTexts();
        changeTextSwitch();
        updateTexts();
    }

    private void showSelectLanguage(String lang) {
        // Only the chosen language's button gets the section colour and the other two get white.
        // Any unknown value takes the spanish branch through default, while "portuguez" still
        // matches its own case even though that label comes after default.
        switch (lang) {
            case "english":
                tvTitle.setText(getArguments().getString("SectionNameEn"));
                english.setBackground(setHeader(colorHeader));
                english.setChecked(true);
                portuguez.setBackground(setHeader("#FFFFFF"));
                espaniol.setBackground(setHeader("#FFFFFF"));
                break;
            case "spanish":
            default:
                tvTitle.setText(getArguments().getString("SectionNameSp"));
                espaniol.setBackground(setHeader(colorHeader));
                espaniol.setChecked(true);
                english.setBackground(setHeader("#FFFFFF"));
                portuguez.setBackground(setHeader("#FFFFFF"));
                break;
            case "portuguez":
                tvTitle.setText(getArguments().getString("SectionNamePt"));
                portuguez.setBackground(setHeader(colorHeader));
                portuguez.setChecked(true);
                espaniol.setBackground(setHeader("#FFFFFF"));
                english.setBackground(setHeader("#FFFFFF"));
                break;
        }
    }

    private void updateTexts() {
        logout.setText(R.string.logout);
        portuguez.setText(R.string.portuguese);
        espaniol.setText(R.string.spanish);
        english.setText(R.string.english);
        tvLogged.setText(R.string.LoginText);
    }

    /**
     * The label names the action the switch offers, in the stored language; with Notifications
     * true and language english it reads "Disable notifications".
     */
    private void changeTextSwitch() {
        boolean notifi = Tools.getSharedPreferences(getContext()).getBoolean("Notifications", true);
        String msg;
        switch (getPref().getString("language", "spanish")) {
            case "english":
                msg = notifi ? "Disable notifications" : "Enable notifications";
                break;
            case "portuguez":
                msg = notifi ? "Desativar as notificações" : "Ativar notificações";
                break;
            default:
                msg = notifi ? "Desactivar notificaciones" : "Activar notificaciones";
                break;
        }
        aSwitch.setText(msg);
    }

    /**
     * Builds a filled shape with 20 dp corners, converted to pixels by Tools.convertDpToPixel.
     * setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and bottom-left, so
     * only the top-left and bottom-right corners are rounded.
     */
    private Drawable setHeader(String color) {
        float radius = 20;
        float radiusTop = Tools.convertDpToPixel(radius, getContext());
        float radiusBot = Tools.convertDpToPixel(radius,getContext());
        float[] radii = new float[]{radiusTop, radiusTop, 0, 0, radiusBot, radiusBot, 0, 0};
        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setColor(Color.parseColor(color));
        gdDefault.setCornerRadii(radii);
        return gdDefault;
    }

    @Override
    protected void response(String service, Object object) {
        // Hides the dialog shown in onCheckedChanged. On a 200 reply the flag is flipped rather
        // than set from the switch; for example, true becomes false after a successful
        // unsubscribe. A null object means no reply and shows the no-connection message.
        MyProgressDialog.hide();
        if (object != null) {
            Bundle response = ((Bundle) object).getBundle("Response");
            if (JSONTools.getIntegerReturnCode(response) == 200) {
                if (Tools.getSharedPreferences(getContext()).getBoolean("Notifications", true)) {
                    Tools.getSharedPreferences(getContext()).edit().putBoolean("Notifications", false).apply();
                    changeTextSwitch();
                } else {
                    Tools.getSharedPreferences(getContext()).edit().putBoolean("Notifications", true).apply();
                    changeTextSwitch();
                }
            }
            Toast.makeText(getContext(), JSONTools.getReturnMsg(response), Toast.LENGTH_SHORT).show();
        } else {
            RestClient.noInternetConnection(getContext());
        }
        // The switch follows the stored flag, so a failed request puts it back without a new one.
        aSwitch.setOnCheckedChangeListener(null);
        // With the listener detached, this setChecked does not reach onCheckedChanged, so it sends
        // no new request.
        aSwitch.setChecked(Tools.getSharedPreferences(getContext()).getBoolean("Notifications", true));
        aSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Setting conf.locale and calling updateConfiguration makes later R.string lookups use the
        // new language, which the label refresh after the switch relies on.
        Resources res = getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        switch (v.getId()) {
            case R.id.rbSettingsSpanish:
                conf.locale = new Locale("es", "MX");
                res.updateConfiguration(conf, dm);
                getPref().edit().putString("language", "spanish").apply();
                showSelectLanguage("spanish");
                break;
            case R.id.rbSettingsPortuguez:
                conf.locale = new Locale("pt", "PT");
                res.updateConfiguration(conf, dm);
                getPref().edit().putString("language", "portuguez").apply();
                showSelectLanguage("portuguez");
                break;
            case R.id.rbSettingsEnglish:
                conf.locale = Locale.US;
                res.updateConfiguration(conf, dm);
                getPref().edit().putString("language", "english").apply();
                showSelectLanguage("english");
                break;
            case R.id.tv_logout:
                // commit writes synchronously, so the cleared credential is stored before
                // SplashActivity starts; NEW_TASK together with CLEAR_TASK drops every existing
                // activity of the task.
                SharedPreferences.Editor editor = Tools.getSharedPreferences(getContext()).edit();
                editor.putString("CredentialPlatform", "");
                editor.commit();
                Intent intent = new Intent(getActivity(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
        // Runs after every click, logout included: labels are reloaded in the current locale, and
        // the fragment found under the MenuFragment tag is refreshed.
        changeTextSwitch();
        updateTexts();
        ((MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment")).refresh();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means subscribe and unchecked means unsubscribe; both branches show a progress
        // dialog, which response hides, and pass this fragment and the preferences to
        // RequestService.
        if (isChecked) {
            MyProgressDialog.show(getContext());
            RequestService.suscribe(this, Tools.getSharedPreferences(getContext()));
        } else {
            MyProgressDialog.show(getContext());
            RequestService.unsuscribe(this, Tools.getSharedPreferences(getContext()));
        }
    }
}
