/*
 * Shows a video attachment as a still image that Glide loads from the AttachmentFileUrl argument.
 * The default_video drawable stands in while it loads, and the image is center-cropped. Tapping
 * the container only shows a short "Play Video" toast, with no playback in this code.
 */
package com.ixtador.femsaci.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;

public class VideoContentFragment extends Fragment {

    public static VideoContentFragment newInstance(Bundle bundle) {
        VideoContentFragment fragment = new VideoContentFragment();
        fragment.setArguments( bundle );
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate( R.layout.fragment_video_content, container, false );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );

        // Falls back to an empty string when the arguments hold no AttachmentFileUrl.
        String urlVideo = getArguments().getString( "AttachmentFileUrl", "" );

        ImageView ivImage = (ImageView) view.findViewById( R.id.iv_video_image );

        Glide.with( getContext() )
                .load( urlVideo )
                .placeholder( R.drawable.default_video )
                .centerCrop()
                .into( ivImage );

        // The click listener sits on the container view, so taps anywhere on it, image included,
        // raise the toast.
        view.findViewById( R.id.fl_container ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText( getContext(), "Play Video", Toast.LENGTH_SHORT ).show();
            }
        });
    }
}
