/*
 * Shows a full-screen dialog for choosing one of four subject items and reports the choice to the
 * caller. The caller's position picks which item's check dot starts active, and the four labels
 * come from string resources. Each item's click listener writes that item's title and index into
 * one shared Bundle, marks its dot, passes the Bundle to the caller under "handlerCode" and closes
 * the dialog. The close icon and an outside touch close it without calling back. setActive owns
 * the dot images, and its indices 0 to 3 match the positions the listeners send.
 */
package com.ixtador.femsaci.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.retrofit.Responses;

public class ListDialog {
    /**
     * mResponse is called at most once per tap, always with the request code "handlerCode". The
     * position argument only sets the initial dot.
     */
    public static void show(Context context, final Responses.OnResponse mResponse, int position){
        final Dialog dialog = new Dialog(context, R.style.dialogFullScreen);
        dialog.setContentView(R.layout.dialog_feedback_list);
        dialog.setCanceledOnTouchOutside(true);

        //ivDialogClose
        View iconClose = dialog.findViewById(R.id.ivDialogClose);
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView tvDialogItemQ = (TextView) dialog.findViewById(R.id.tvDialogPregunta);
        TextView tvDialogItemS = (TextView) dialog.findViewById(R.id.tvDialogSolicitud);
        TextView tvDialogItemE = (TextView) dialog.findViewById(R.id.tvDialogError);
        TextView tvDialogItemO = (TextView) dialog.findViewById(R.id.tvDialogOtro);


        // Any position outside 0 to 3 leaves all four dots inactive, because setActive resets them
        // first and matches only those values.
        setActive(position, dialog);
        tvDialogItemQ.setText(context.getString(R.string.ask));
        tvDialogItemS.setText(context.getString(R.string.request));
        tvDialogItemE.setText(context.getString(R.string.error));
        tvDialogItemO.setText(context.getString(R.string.other));
        ((TextView) dialog.findViewById(R.id.subject)).setText(context.getString(R.string.subject));

        // All four listeners capture this one Bundle. Each tap overwrites the "title" and
        // "position" keys, so the callback always sees the item just tapped.
        final Bundle data = new Bundle();


        // The index put here must match the one passed to setActive below, or the reported
        // position and the visible dot disagree. The order is: fill the Bundle, mark the dot, call
        // back, then dismiss.
        tvDialogItemQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.putString("title","Pregunta");
                data.putInt("position",0);

                setActive(0, dialog);

                mResponse.onResponse("handlerCode",data);
                dialog.dismiss();
            }
        });

        tvDialogItemS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.putString("title","Solicitud");
                data.putInt("position",1);

                setActive(1, dialog);
                dialog.findViewById(R.id.tvDialogPregunta).setSelected(false);
                mResponse.onResponse("handlerCode",data);
                dialog.dismiss();
            }
        });

        tvDialogItemE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.putString("title", "Error");
                data.putInt("position", 2);
                dialog.findViewById(R.id.tvDialogPregunta).setSelected(false);

                setActive(2, dialog);
                mResponse.onResponse("handlerCode",data);
                dialog.dismiss();
            }
        });

        tvDialogItemO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.putString("title", "Otro");
                data.putInt("position", 3);
                dialog.findViewById(R.id.tvDialogPregunta).setSelected(false);

                setActive(3, dialog);
                mResponse.onResponse("handlerCode",data);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Every dot is reset to inactive before one is marked, so at most one is ever active. For
     * example, position 2 turns dot_e active and leaves dot_q, dot_s and dot_o inactive.
     */
    private static void setActive(int position, Dialog dialog){

        ImageView iconQ = (ImageView) dialog.findViewById(R.id.dot_q);
        ImageView iconS = (ImageView) dialog.findViewById(R.id.dot_s);
        ImageView iconE = (ImageView) dialog.findViewById(R.id.dot_e);
        ImageView iconO = (ImageView) dialog.findViewById(R.id.dot_o);

        iconQ.setImageResource(R.drawable.icon_check_inactive);
        iconS.setImageResource(R.drawable.icon_check_inactive);
        iconE.setImageResource(R.drawable.icon_check_inactive);
        iconO.setImageResource(R.drawable.icon_check_inactive);

        if (position == 0){
            iconQ.setImageResource(R.drawable.icon_check_active);
        } else if (position == 1) {
            iconS.setImageResource(R.drawable.icon_check_active);
        } else if (position == 2){
            iconE.setImageResource(R.drawable.icon_check_active);
        } else if (position == 3){
            iconO.setImageResource(R.drawable.icon_check_active);
        }
    }
}
