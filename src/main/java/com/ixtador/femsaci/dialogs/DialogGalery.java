/*
 * Shows a full-screen gallery that steps through a list of attachment Bundles. The list and the
 * starting index come from the arguments. The position field holds the current index, and next and
 * back move it only while it stays inside the list. Each change reloads the image with Glide,
 * using the icon as placeholder and error image, and refreshes the name and description.
 */
package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;

import java.util.ArrayList;

public class DialogGalery extends DialogFragment implements View.OnClickListener
{
    private boolean cancelable = true;
    ImageView photo;
    TextView title;
    TextView desc;
    ArrayList<Bundle> items;
    /**
     * Read from the arguments in initViews and never written back, so a recreated dialog starts
     * again at the original index.
     */
    int position;

    public DialogGalery(){}

    public static DialogGalery newInstance(final ArrayList<Bundle> items, final int position)
    {
        DialogGalery fragment = new DialogGalery();
        Bundle bundle = new Bundle();
        // The list is kept in the arguments so it survives fragment recreation.
        bundle.putParcelableArrayList("ArticleAttachmentList", items);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void show(FragmentManager fragmentManager)
    {
        this.cancelable = true;
        show(fragmentManager, "galery_dialog");
    }

    @Override public void show(FragmentManager manager, String tag)
    {
        super.show(manager, tag);
    }

    @Override @NonNull public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog= new Dialog(getActivity(), R.style.dialogFullScreen);
        dialog.setCanceledOnTouchOutside(this.cancelable);
        dialog.setCancelable(this.cancelable);
        return dialog;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_galery, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View view)
    {
        // The gallery is always cancelable, by back press or by touching outside.
        setCancelable(true);

        photo = view.findViewById(R.id.ivDialogPhoto);
        title = view.findViewById(R.id.tvDialogTitle);
        desc = view.findViewById(R.id.tvDialogDescription);
        getDialog().setCanceledOnTouchOutside(true);
        items = getArguments().getParcelableArrayList("ArticleAttachmentList");
        position = getArguments().getInt("position");

        setPhoto();

        view.findViewById(R.id.ivDialogNext).setOnClickListener(this);
        view.findViewById(R.id.ivDialogBack).setOnClickListener(this);
        view.findViewById(R.id.ivDialogClose).setOnClickListener(this);
    }

    private void setPhoto()
    {
        // An out-of-range starting position makes this get throw IndexOutOfBoundsException.
        Bundle bundle = items.get(position);

        Glide.with(getContext())
                .load(bundle.getString("AttachmentFileUrl"))
                .error(R.drawable.icon)
                .placeholder(R.drawable.icon)
                .into(photo);

        title.setText(bundle.getString("AttachmentName"));
        desc.setText(bundle.getString("AttachmentDescription"));
    }

    @Override public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivDialogClose:
                dismiss();
                break;

            case R.id.ivDialogNext:
                // With 3 items at position 2, 3 < 3 is false, so the last photo stays shown.
                if (position + 1 < items.size())
                {
                    position++;
                    setPhoto();
                }
                break;

            case R.id.ivDialogBack:
                // At position 0 back does nothing, so there is no wrap-around to the end.
                if (position > 0)
                {
                    position--;
                    setPhoto();
                }
                break;
        }
    }
}
