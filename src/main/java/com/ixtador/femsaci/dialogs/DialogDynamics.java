/*
 * Shows a paged dialog of a section's attachments, built from a caller-supplied Bundle with keys
 * "SectionNameSp", "SectionColor" and "DynamicCultureList". The list goes to an AttachmentAdapter
 * on a swipeable pager. The adapter calls back with the tapped position. A tap first reports the
 * attachment id to the server, when it has one, and then opens the item by its
 * "AttachmentTypeName": images in GalleryActivity, video in VideoActivity, audio through
 * FloatingMediaService, links and PDFs through ACTION_VIEW intents. Each opened type also sends a
 * hit through the shared AnalyticsManager.
 */
package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.GalleryActivity;
import com.ixtador.femsaci.activities.VideoActivity;
import com.ixtador.femsaci.adapters.AttachmentAdapter;
import com.ixtador.femsaci.classes.FloatingMediaService;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.retrofit.RequestService;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.views.CustomViewPager;

import java.util.ArrayList;

public class DialogDynamics extends DialogFragment
{
    private Responses.OnResponse onResponse;
    /**
     * Tag passed to the fragment manager by the two-argument show.
     */
    public static final String PAGER_DIALOG = "Pager_Dialog";
    /**
     * Shared between the header and the analytics labels inside the item click handler.
     */
    private String title;
    private AttachmentAdapter.ItemClick itemClickInterface;

    public static DialogDynamics newInstance(Bundle data)
    {
        DialogDynamics dialog = new DialogDynamics();
        dialog.setArguments(data);
        return dialog;
    }

    @Override @NonNull public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_dynamics, container, false);
        initViews(v);
        return v;
    }

    public void show(FragmentManager fragmentManager, Responses.OnResponse response)
    {
        this.onResponse = response;
        show(fragmentManager, PAGER_DIALOG);
    }

    private void initViews(View v)
    {
        getDialog().setCanceledOnTouchOutside(true);
        CustomViewPager pager = (CustomViewPager) v.findViewById(R.id.pager);
        pager.setPagingEnabled(true);
        // A "link" tap overwrites title with the attachment name. For example, after tapping a
        // link named "Doc", a later image tap sends "Gallery Doc" rather than the section name.
        title =  getArguments().getString("SectionNameSp", "");
        TextView tvTitle = v.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        String sectionColor = getArguments().getString("SectionColor", "");

        View header = v.findViewById(R.id.rl_header);
        // Color.parseColor throws IllegalArgumentException for the empty default or any
        // unrecognised format, so "SectionColor" must hold a value such as "#RRGGBB".
        header.setBackgroundColor(Color.parseColor(sectionColor));

        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss lets the close button work even after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });

        // The elements are expected to be Bundles, because the click handler casts the tapped
        // element to Bundle.
        ArrayList<?> list = getArguments().getParcelableArrayList("DynamicCultureList");

        itemClickInterface = new AttachmentAdapter.ItemClick()
        {
            @Override public void onItemClick(String type, int position, ArrayList<?> list)
            {
                Bundle data = (Bundle) list.get(position);
                String attachmentType = data.getString("AttachmentTypeName");
                String attachmentId = data.getString("AttachmentId", "");

                // The server report runs first and shows a progress dialog while the item opens.
                if (!attachmentId.equals(""))
                    sendAttachmentClick(attachmentId);

                // A missing "AttachmentTypeName" gives a null switch value, which throws
                // NullPointerException. Unknown types open nothing after the report.
                switch (attachmentType)
                {
                    case "image":
                        Intent intent = new Intent(getActivity(), GalleryActivity.class);
                        // The whole list and the tapped index are passed, so the gallery opens at
                        // the tapped item.
                        intent.putExtra("GALLERY", list);
                        intent.putExtra("POSITION", position);
                        AnalyticsManager.getInstance().send("Gallery " + title);
                        startActivity(intent);
                        break;

                    case "video":
                        Intent intentVideo = new Intent(getActivity(), VideoActivity.class);
                        intentVideo.putExtra("EXTRA", data);
                        startActivity(intentVideo);
                        AnalyticsManager.getInstance().send("Video " + data.getString("AttachmentName"));
                        break;

                    case "audio":
                        Intent intentAudio = new Intent(getActivity(), FloatingMediaService.class);
                        intentAudio.putExtra("DATA", data);
                        getActivity().startService(intentAudio);
                        // Uses the three-argument send: the screen is "Artycle: " plus the section
                        // title, the category is "Play sound", and the action is the attachment
                        // name.
                        AnalyticsManager.getInstance().send("Artycle: " + title, "Play sound", data.getString("AttachmentName"));
                        break;

                    case "link":
                        String url = data.getString("AttachmentFileUrl", "");
                        url = Utils.verifiyUrl(url);
                        title = data.getString("AttachmentName");
                        AnalyticsManager.getInstance().send("Link " + title);

                        Intent intentLink = new Intent(Intent.ACTION_VIEW);
                        intentLink.setData(Uri.parse(url));
                        startActivity(intentLink);
                        break;

                    case "pdf":
                        String dataPdf = data.getString("AttachmentFileUrl");
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setDataAndType(Uri.parse(dataPdf), "application/pdf");
                        // NO_HISTORY keeps the PDF viewer off the back stack once the user leaves
                        // it.
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        AnalyticsManager.getInstance().send("PDF " + title);
                        startActivity(pdfIntent);
                        break;
                }
            }
        };

        AttachmentAdapter adapter = new AttachmentAdapter(getContext(), itemClickInterface, "typeCultureDynamics", list);
        pager.setAdapter(adapter);
    }

    private void sendAttachmentClick(String id)
    {
        // The progress dialog is hidden only when the callback reports "MultimediaPlay". Any other
        // response value leaves it showing.
        MyProgressDialog.show(getContext());
        SharedPreferences preferences = Tools.getSharedPreferences(getContext());

        RequestService.sendAttachmentClick(new Responses.OnResponse()
        {
            @Override public void onResponse(String parameterResponse, Object data)
            {
                switch (parameterResponse)
                {
                    case "MultimediaPlay":
                        MyProgressDialog.hide();

                        if (data != null)
                        {
                            Bundle bundle = (Bundle) data;
                            // The server payload is nested under "Response" inside the returned
                            // Bundle.
                            bundle = bundle.getBundle("Response");

                            JSONTools.getReturnMsg(bundle);
                        }
                        break;
                }
            }
        }, preferences, id);
    }
}
