/*
 * Shows one article from its argument bundle: the title, subtitle and body go into the header and
 * the layout, a language icon goes into the header, and Glide loads the article picture. The
 * language comes from the stored preference, with fallbacks to the other languages. initViews then
 * asks the MediaWS_Article_Get service for the full article, and response turns its attachment
 * list into tappable audio icons, inline video players, PDF rows and a horizontal image strip.
 * setHeader must run before initViews, because the text setters write into the title and icon it
 * stores. The audio player lives in one field shared by every audio icon and is stopped in onStop.
 */
package com.ixtador.femsaci.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.ImageAdapter;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.dialogs.DialogGalery;
import com.ixtador.femsaci.dialogs.DialogWeb;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class NewFragment extends MasterFragment {

    LinearLayout llNewAttachment;
    TextView title;
    /**
     * One player shared by all audio icons; each tap on a silent icon releases the old player and
     * makes a fresh one.
     */
    MediaPlayer mp;
    ImageView ivRight;
    /**
     * Image attachments of the last reply, or null when it had none; the click_on_photo case hands
     * this same list to the gallery, so a tap position indexes into it.
     */
    ArrayList<Bundle> images;
    LinearLayout llNewVideos;

    /**
     * Writes the layout id and the second flag into the caller's own bundle and attaches it as the
     * arguments, so the article keys read later (ArticleId, ArticleImgUrl, titles, subtitles,
     * bodies) must already be in it.
     */
    public static NewFragment newInstance(Bundle args) {
        NewFragment fragment = new NewFragment();
        args.putInt("layout_resource", R.layout.fragment_new);
        args.putBoolean("second", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStop() {
        // Only a playing stream is stopped and the player object is kept; since it no longer
        // plays, the next tap on an audio icon builds a new one.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
        super.onStop();
    }

    @Override
    public String setNameFragment() {
        return "NewFragment";
    }

    @Override
    public void setHeader(ImageView left, TextView tvHeader, LinearLayout right) {
        title = tvHeader;
        right.setVisibility(View.VISIBLE);
        ivRight = new ImageView(getContext());
        right.removeAllViews();
        right.addView(ivRight);
    }

    @Override
    public void initViews(View view) {
        llNewAttachment = view.findViewById(R.id.llNewAttachment);
        llNewVideos = view.findViewById(R.id.llNewVideos);
        llNewVideos.removeAllViews();
        Glide.with(this).load(getArguments().getString("ArticleImgUrl")).into((ImageView) view.findViewById(R.id.ivNew));
        // Each language tries its own body first and then the others in a fixed order. For
        // example, spanish with no Sp body but an En body shows English and the en icon. When
        // neither of the first two bodies is present, the third is used without a check, and a
        // stored value other than these three sets no text at all.
        switch (getPref().getString("language", "english")) {
            case "english":
                if (JSONTools.notNull(getArguments().getString("ArticleBodyEn")))
                    setTextEnglish(view);
                else if (JSONTools.notNull(getArguments().getString("ArticleBodySp")))
                    setTextSpain(view);
                else
                    setTextPortuguee(view);
                break;
            case "spanish":
                if (JSONTools.notNull(getArguments().getString("ArticleBodySp")))
                    setTextSpain(view);
                else if (JSONTools.notNull(getArguments().getString("ArticleBodyEn")))
                    setTextEnglish(view);
                else
                    setTextPortuguee(view);
                break;
            case "portuguez":
                if (JSONTools.notNull(getArguments().getString("ArticleBodyPt")))
                    setTextPortuguee(view);
                else if (JSONTools.notNull(getArguments().getString("ArticleBodySp")))
                    setTextSpain(view);
                else
                    setTextEnglish(view);
                break;
        }
        // The request body is {"Article":{"ArticleId":...}}; a JSONException is only logged, and
        // the request is sent anyway with whatever was built.
        JSONObject bodyParameter = new JSONObject();
        JSONObject article = new JSONObject();
        try {
            article.put("ArticleId", getArguments().getString("ArticleId"));
            bodyParameter.put("Article", article);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getService("MediaWS_Article_Get", bodyParameter);
    }

    /**
     * Fills the title, subtitle and body from the En keys and shows the English icon; the Sp and
     * Pt setters below do the same with their own keys and icon.
     */
    private void setTextEnglish(View view) {
        title.setText(getArguments().getString("ArticleTitleEn"));
        ((TextView) view.findViewById(R.id.tvNewSubtitle)).setText(getArguments().getString("ArticleSubTitleEn"));
        ((TextView) view.findViewById(R.id.tvNew)).setText(getArguments().getString("ArticleBodyEn"));
        ivRight.setImageResource(R.drawable.icon_en);
    }

    public void setTextSpain(View view) {
        title.setText(getArguments().getString("ArticleTitleSp"));
        ((TextView) view.findViewById(R.id.tvNewSubtitle)).setText(getArguments().getString("ArticleSubTitleSp"));
        ((TextView) view.findViewById(R.id.tvNew)).setText(getArguments().getString("ArticleBodySp"));
        ivRight.setImageResource(R.drawable.icon_sp);
    }

    public void setTextPortuguee(View view) {
        title.setText(getArguments().getString("ArticleTitlePt"));
        ((TextView) view.findViewById(R.id.tvNewSubtitle)).setText(getArguments().getString("ArticleSubTitlePt"));
        ((TextView) view.findViewById(R.id.tvNew)).setText(getArguments().getString("ArticleBodyPt"));
        ivRight.setImageResource(R.drawable.icon_pt);
    }

    @Override
    protected void response(String service, Object object) {
        switch (service) {
            case "MediaWS_Article_Get":
                Bundle response = (Bundle) object;
                // Only a 200 reply whose Data.Article holds ArticleAttachmentList builds anything;
                // a 200 reply without that list leaves the screen as it is.
                if (JSONTools.isCode200(response)) {
                    Bundle article = response.getBundle("Data").getBundle("Article");
                    if (article.containsKey("ArticleAttachmentList")) {
                        ArrayList<Bundle> attachments = article.getParcelableArrayList("ArticleAttachmentList");
                        // Cleared before rebuilding so attachments and images are not duplicated.
                        llNewAttachment.removeAllViews();
                        images = null;
                        // Each attachment is sorted by its AttachmentTypeName; a name other than
                        // audio, image, video or pdf adds nothing.
                        for (Bundle attachment : attachments) {
                            switch (attachment.getString("AttachmentTypeName")) {
                                case "audio":
                                    ImageView imageView = new ImageView(getContext());
                                    llNewAttachment.addView(imageView);
                                    imageView.setImageResource(R.drawable.defaultarticlelist);
                                    // The icon's tag holds the stream URL, so the shared click
                                    // code reads the address of whichever icon was tapped.
                                    imageView.setTag(attachment.getString("AttachmentFileUrl"));
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String url = (String) v.getTag();
                                            // Tapping while something plays stops it; otherwise a
                                            // new player starts streaming this icon's URL.
                                            if (mp == null || !mp.isPlaying()) {
                                                // A player still preparing from an earlier tap is
                                                // dropped, so only one stream plays.
                                                if (mp != null) mp.release();
                                                mp = new MediaPlayer();
                                                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                                try {
                                                    mp.setDataSource(url);
                                                    // The stream is readied off the UI thread and plays
                                                    // once ready, unless the screen stopped meanwhile.
                                                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                        @Override
                                                        public void onPrepared(MediaPlayer player) {
                                                            if (isResumed()) {
                                                                Toast.makeText(getContext(), "Play", Toast.LENGTH_SHORT).show();
                                                                player.start();
                                                            }
                                                        }
                                                    });
                                                    mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                                        @Override
                                                        public boolean onError(MediaPlayer player, int what, int extra) {
                                                            if (isAdded())
                                                                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                                                            // Returning true marks the error as handled, so
                                                            // MediaPlayer does not go on to call a completion
                                                            // listener.
                                                            return true;
                                                        }
                                                    });
                                                    mp.prepareAsync();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                                                }
                                            } else
                                                mp.stop();
                                        }
                                    });
                                    break;
                                case "image":
                                    // Images are only gathered here and are shown together after
                                    // the loop, in one strip.
                                    if (images == null)
                                        images = new ArrayList<>();
                                    images.add(attachment);
                                    break;
                                case "video":
                                    // Videos go into their own container, which initViews empties,
                                    // not into the attachment list.
                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.video_layout, null);
                                    final VideoView videoView = (VideoView) view.findViewById(R.id.vvVideo);
                                    videoView.setVideoPath(attachment.getString("AttachmentFileUrl"));
                                    ImageView btnPlay = (ImageView) view.findViewById(R.id.btnPlay);
                                    btnPlay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The button toggles between pausing while the video
                                            // plays and starting or resuming it otherwise.
                                            if (videoView.isPlaying()) {
                                                videoView.pause();
                                            } else {
                                                videoView.start();

                                            }
                                        }
                                    });
                                    llNewVideos.addView(view);
                                    break;
                                case "pdf":
                                    View pdf = LayoutInflater.from(getContext()).inflate(R.layout.pdf_layout, null);
                                    ((TextView) pdf.findViewById(R.id.tvPdfTitle)).setText(attachment.getString("AttachmentName"));
                                    ((TextView) pdf.findViewById(R.id.tvPdfDesc)).setText(attachment.getString("AttachmentDescription"));
                                    llNewAttachment.addView(pdf);
                                    // Kept final for the click listener. The tap opens the URL as
                                    // application/pdf in another app, and FLAG_ACTIVITY_NO_HISTORY
                                    // keeps that viewer out of the back stack once the user leaves
                                    // it.
                                    final String uri = attachment.getString("AttachmentFileUrl");
                                    pdf.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.parse(uri), "application/pdf");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // With no installed app for application/pdf, the web
                                            // dialog shows the file.
                                            try {
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                DialogWeb.newInstance(uri, attachment.getString("AttachmentName")).show(getFragmentManager(), "PDF");
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                        // The strip is added after all audio icons and PDF rows. ImageAdapter is
                        // given this fragment and the same images list that click_on_photo later
                        // hands to the gallery.
                        if (images != null) {
                            RecyclerView rvImages = new RecyclerView(getContext());
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                            rvImages.setLayoutManager(layoutManager);
                            ImageAdapter adapter = new ImageAdapter(images, this, getContext());
                            rvImages.setAdapter(adapter);
                            llNewAttachment.addView(rvImages);
                        }
                    }
                } else
                    Toast.makeText(getContext(), JSONTools.getReturnMsg(response), Toast.LENGTH_SHORT).show();
                break;
            // The Integer is a position in images, and the gallery opens on that picture; for
            // example, 2 shows the third image attachment.
            case "click_on_photo":
                int position = (Integer) object;
                DialogGalery dialog = DialogGalery.newInstance(images, position);
                dialog.show(getFragmentManager());
                break;
        }
    }
}
