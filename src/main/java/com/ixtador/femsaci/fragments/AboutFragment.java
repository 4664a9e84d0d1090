/*
 * Shows an about screen: the section header takes its colour and title from the fragment
 * arguments, the device's Android release, brand and model are printed, and a list of entries
 * parsed from the "about" preference is drawn by the inner adapter. Row clicks travel from Holder
 * to the fragment as the tag "about_click" with the row position, and response looks that position
 * up in the same aboutItems array the adapter draws from. The social icons launch other apps
 * through intents, and the Facebook and Twitter icons are shown only when their URLs are given.
 */
package com.ixtador.femsaci.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.dialogs.DialogWeb;
import com.ixtador.femsaci.dialogs.FeedbackDialog;
import com.ixtador.femsaci.retrofit.Responses;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends MasterFragment implements View.OnClickListener {

    /**
     * Parsed about entries. The adapter and response share this one instance, so adapter position
     * n and aboutItems index n name the same entry.
     */
    JSONArray aboutItems;
    /**
     * appUrl comes from the "appUrl" preference and shareMessage from the MessageShare string,
     * both set in initViews; the share actions join them with one space, so "Get it" and "u" send
     * "Get it u".
     */
    String appUrl, shareMessage;
    /**
     * Profile URLs taken from the FacebookFemsaURL and TwitterFemsaURL arguments; initViews
     * decides from them whether each icon is shown.
     */
    private String facebookPage;
    private String twitterPage;

    /**
     * Writes the layout, screen name and header flag into the caller's Bundle and attaches it.
     * initViews also reads SectionColor, SectionNameSp and the two social URLs from these
     * arguments, so the caller puts them in beforehand.
     */
    public static AboutFragment newInstance(Bundle args) {
        AboutFragment fragment = new AboutFragment();
        args.putInt("layout_resource", R.layout.fragment_about);
        args.putString("name_fragment", "About");
        args.putBoolean("hasHeader", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setHeader(ImageView ivHeader, TextView tvHeaderTitle, LinearLayout linearLayoutRight) {
    }

    @Override
    public String setNameFragment() {
        return getString(R.string.screen_about);
    }

    @Override
    public void initViews(View v) {
        // The header and background image belong to the activity layout rather than v, so they are
        // found through getActivity(); the background image is hidden so the plain section colour
        // shows.
        View llHeaderBgrd = getActivity().findViewById(R.id.llHeader);
        ImageView imgBg = (ImageView) getActivity().findViewById(R.id.imageView_background);
        imgBg.setVisibility(View.INVISIBLE);
        // SectionColor is hex digits without the hash, e.g. "1A2B3C" becomes "#1A2B3C". When the
        // argument is absent the text is "#null", which Color.parseColor rejects with
        // IllegalArgumentException.
        llHeaderBgrd.setBackgroundColor(Color.parseColor("#" + getArguments().getString("SectionColor")));
        appUrl = getPref().getString("appUrl", "");
        facebookPage = getArguments().getString("FacebookFemsaURL");
        twitterPage = getArguments().getString("TwitterFemsaURL");
        // An absent URL, an empty one or the literal text "null" hides the icon; only a real value
        // makes it visible and routes its clicks to onClick. The Twitter block below follows the
        // same rule.
        if(facebookPage!=null) {
            if (facebookPage.equals("") || facebookPage.equals("null")) {
               v.findViewById(R.id.ivAboutFacebook).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.ivAboutFacebook).setVisibility(View.VISIBLE);
                v.findViewById(R.id.ivAboutFacebook).setOnClickListener(this);
            }
        }
        else {
            v.findViewById(R.id.ivAboutFacebook).setVisibility(View.GONE);
        }
        if(twitterPage!=null) {
            if (twitterPage.equals("") || twitterPage.equals("null")) {
                v.findViewById(R.id.ivAboutTwitter).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.ivAboutTwitter).setVisibility(View.VISIBLE);
                v.findViewById(R.id.ivAboutTwitter).setOnClickListener(this);
            }
        }
        else {
            v.findViewById(R.id.ivAboutTwitter).setVisibility(View.GONE);
        }

        ((TextView) v.findViewById(R.id.tvAboutVersion)).setText("Versión 1.4.4");
        String android_version = Build.VERSION.RELEASE;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // One space after "Android" and two between the other parts, e.g. release 9, brand b and
        // model m give "Android 9  b  m".
        String cellSO = "Android" + " " + android_version + "  " + brand + "  " + model;
        ((TextView) v.findViewById(R.id.tvAboutCellSO)).setText(cellSO);
        try {
            // If the stored "about" text does not parse as a JSON array, the JSONException is
            // logged, removeByType is skipped, and aboutItems keeps its earlier value, which is
            // null on first display.
            aboutItems = new JSONArray(getPref().getString("about", ""));
            // The share entry is dropped before the adapter sees the array, so it never appears as
            // a row and the indices response uses still match the rows.
            removeByType("typeShare", aboutItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (aboutItems != null) {
            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rvAbout);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // The stored language chooses which title key each row shows; "spanish" is the default
            // when none is saved.
            String language = Tools.getSharedPreferences(getContext()).getString("language", "spanish");
            recyclerView.setAdapter(new AboutAdapter(aboutItems, language));
        }


        TextView textView_sectionHeader = (TextView) getActivity().findViewById(R.id.tvHeader);
        shareMessage = getString(R.string.MessageShare);
        textView_sectionHeader.setText(getArguments().getString("SectionNameSp"));
        ((TextView) v.findViewById(R.id.tvAboutVersion)).setText("Versión 1.4.4");
        ((TextView) v.findViewById(R.id.tv_followFemnsa)).setText(getString(R.string.FollowUs));

        ((TextView) v.findViewById(R.id.tvAboutApp)).setText(getText(R.string.internal_comunication));
    }

    /**
     * Scans every entry and remembers the index of the last one whose "type" equals
     * deleteThisType; entries without a readable "type" are logged and skipped. A null array or no
     * match changes nothing.
     */
    private void removeByType(String deleteThisType, JSONArray jsonArray) {
        int index = -1;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String type = jsonArray.getJSONObject(i).getString("type");
                    if (type.equals(deleteThisType)) {
                        index = i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (index > -1) {
                // Only one entry is removed: with typeShare at indices 1 and 3, index 3 goes and
                // index 1 stays. JSONArray.remove shifts later entries down by one.
                jsonArray.remove(index);
            }
        }
    }

    /**
     * For "about_click", data is the row position boxed as Integer. A url containing "@" opens the
     * feedback dialog; any other url opens the web dialog. A missing key or a position of -1 ends
     * in the catch and nothing opens.
     */
    @Override
    protected void response(String tag, Object data) {
        switch (tag) {
            case "about_click":
                try {
                    JSONObject jsonObject = aboutItems.getJSONObject((int) data);
                    String url = jsonObject.getString("url");
                    if (url.contains("@")) {
                        // The feedback dialog uses the child fragment manager, so it belongs to
                        // this fragment, while the web dialog goes on the manager this fragment
                        // itself is in.
                        FeedbackDialog.newInstance(url).show(getChildFragmentManager(), "feedback");
                    } else {
                        DialogWeb.newInstance(url, jsonObject.getString("title")).show(getFragmentManager(), "Dialog_web");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch builds an intent for another app; a click from a view with any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.ivAboutWhats:
                shareWhatsApp(shareMessage + " " + appUrl);
                break;
            case R.id.ivAboutTwitter:
                tweet(getContext(), shareMessage, appUrl);
                break;
            case R.id.ivAboutFacebook:
                shareFb(facebookPage);
                break;
            case R.id.ivAboutSms:
                shareSMS(shareMessage + " " + appUrl);
                break;
            case R.id.ivAboutMail:
                // One empty recipient address and no CC; the subject is the app name and the body
                // is the message and appUrl joined by a space.
                compartirEmail(new String[]{""}, null, getString(R.string.app_name), shareMessage + " " + appUrl);
                break;
        }
    }

    /**
     * Opens message parsed as a URI with ACTION_VIEW. Each resolving activity whose lower-cased
     * package name starts with the prefix given in the code pins the intent to that package, so
     * the last such match wins; with none, the system picks the handler.
     */
    private static void Tweet(Context context, String message) {
        Intent tweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> lract = pm.queryIntentActivities(tweetIntent, 0);
        for (ResolveInfo ri : lract) {
            if (ri.activityInfo.packageName.toLowerCase(Locale.ENGLISH).startsWith("com.twitter"))
                tweetIntent.setPackage(ri.activityInfo.packageName);
        }
        context.startActivity(tweetIntent);
    }

    /**
     * Form-encodes s as UTF-8, e.g. "a b&c" becomes "a+b%26c". The checked exception is rethrown
     * unchecked with s in its message.
     */
    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("URLEncoder.encode() failed for " + s);
        }
    }

    public void tweet(Context context, String message, String url) {
        // Opens the configured Twitter page; message and url are not used
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From onClick this runs only for the Twitter icon, which initViews shows only when
        // twitterPage is non-null, non-empty and not "null", so Uri.parse gets a real value on
        // that path.
        intent.setData(Uri.parse(twitterPage));
        startActivity(intent);
    }

    /**
     * Inner class rather than static, so it can hand AboutFragment.this to each Holder as the
     * click listener.
     */
    public class AboutAdapter extends RecyclerView.Adapter<Holder> {
        JSONArray items;
        String language;

        public AboutAdapter(JSONArray items, String language) {
            this.items = items;
            this.language = language;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_about, parent, false);
            return new Holder(view, AboutFragment.this);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // A failing lookup is logged and leaves the row's text as it was. The language picks
            // title, titlePt or titleEn; any other language value, or a missing key, also leaves
            // the text unchanged.
            JSONObject item = null;
            try {
                item = items.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (item != null) {
                try {
                    switch (language) {
                        case "spanish":
                            holder.textView.setText(item.getString("title"));
                            break;
                        case "portuguez":
                            holder.textView.setText(item.getString("titlePt"));
                            break;
                        case "english":
                            holder.textView.setText(item.getString("titleEn"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.length();
        }


    }

    /**
     * Static holder that gets its listener through the constructor; the whole row, not just the
     * text, takes the click.
     */
    public static class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;

        Responses.OnResponse mOnResponse;

        public Holder(View itemView, Responses.OnResponse onResponse) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tvAbout);
            mOnResponse = onResponse;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mOnResponse.onResponse("about_click", getAdapterPosition());
        }

    }

    /**
     * Builds an ACTION_SEND intent with recipient, CC, subject and body extras and shows it
     * through a chooser titled by the email_dialog string, so the user picks the app. copias may
     * be null, as onClick passes.
     */
    public void compartirEmail(String[] direcciones, String[] copias, String asunto, String msg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Definir destinatarios
        intent.putExtra(Intent.EXTRA_EMAIL, direcciones);
        intent.putExtra(Intent.EXTRA_CC, copias);
        // Definir asunto
        intent.putExtra(Intent.EXTRA_SUBJECT, asunto);
        // Definir cuerpo del mensaje
        intent.putExtra(Intent.EXTRA_TEXT, msg);

        intent.setData(Uri.parse("mailto:?"));
        intent.setType("plain/text");

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivity().startActivity(Intent.createChooser(intent, getActivity().getString(R.string.email_dialog)));

    }

    // Abrir aplicación SMS y prellenarle el cuerpo del SMS
    public void shareSMS(String txt_compartir) {
        // The "sms:" URI carries no number, so the messaging app gets only the body, passed in the
        // "sms_body" extra.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", txt_compartir);
        startActivity(sendIntent);
    }

    /**
     * txt_compartir is a URL here: onClick passes facebookPage, and the page opens in whatever app
     * handles ACTION_VIEW for it.
     */
    public void shareFb(String txt_compartir) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(txt_compartir));
        startActivity(intent);
    }

    /**
     * Checks for the app package first; when present, a plain-text ACTION_SEND pinned to that
     * package goes through a "Share with" chooser, and when absent the store page for the package
     * opens instead.
     */
    public void shareWhatsApp(String txt_compartir) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // Throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, txt_compartir);

            getActivity().startActivity(Intent.createChooser(waIntent, "Share with"));
        } catch (PackageManager.NameNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
            getActivity().startActivity(intent);
        }
    }

}
