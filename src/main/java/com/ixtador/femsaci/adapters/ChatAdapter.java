/*
 * Binds chat comment Bundles to rows showing the user name, the comment text and a date. The date
 * is reformatted with the "dd-MMM-yyyy hh:mm" pattern using a locale chosen from the stored
 * "language" preference. The user name and date are tinted with the colour given at construction.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.OwnTime;
import com.ixtador.femsaci.classes.Tools;

import java.util.ArrayList;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {

    private Context context;
    /**
     * Must be a string Color.parseColor accepts, since it is parsed on every bind.
     */
    private String color ="";
    private ArrayList<Bundle> comments ;

    public ChatAdapter(Context context, ArrayList<Bundle> itemList, String color) {
        this.context = context;
        this.comments = itemList;
        this.color = color;

    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.row_chat, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        Bundle bundle = comments.get(position);
        String userName = bundle.getString("UserName", "");
        String message = bundle.getString("DynamicCultureCommentText", "");
        String date = bundle.getString("MessageDate", "");

        // The preference is read on each bind, so a language change shows up on the next rebind;
        // when the preference is absent, "spanish" is used.
        SharedPreferences prefs = Tools.getSharedPreferences(context);
        String language = prefs.getString("language", "spanish");
        // "spanish" maps to es-MX, "english" to US and "portuguez" to pt-PT. Any other value
        // leaves the date string exactly as it came in the Bundle.
        switch (language){
            case "spanish" :
                date = OwnTime.getDateString(date, "dd-MMM-yyyy hh:mm", new Locale("es", "MX"));
                break;
            case "english" :
                date = OwnTime.getDateString(date, "dd-MMM-yyyy hh:mm", Locale.US);
                break;
            case "portuguez" :
                date = OwnTime.getDateString(date, "dd-MMM-yyyy hh:mm", new Locale("pt", "PT"));
                break;
        }

        holder.tvUserName.setText(userName);
        holder.tvMessage.setText(message);
        holder.date.setText(date);
        // Only the name and date take the colour; the message keeps the layout's own text colour.
        holder.tvUserName.setTextColor(Color.parseColor(color));
        holder.date.setTextColor(Color.parseColor(color));
    }

    @Override
    public int getItemCount() {
        if (comments != null){
            return comments.size();
        }else {
            return 0;
        }


    }

    class ChatHolder extends RecyclerView.ViewHolder {
        TextView tvUserName, tvMessage, date;
        ChatHolder(View itemView) {
            super(itemView);
            tvUserName = (TextView) itemView.findViewById(R.id.name);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_comment);
            date = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
