/*
 * Lists holidays. Each item gives a date string, a localized name and a "CountryList" of country
 * Bundles. The date is parsed by OwnTime into a Calendar under a locale chosen by language. That
 * Calendar supplies the capitalized weekday name and the two-digit day of the month. The country
 * names are joined into one sentence after the HolidayDescriptionText string. setItems swaps the
 * list and redraws every row.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.OwnTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.Holder> {

    private List<Bundle> items;
    private Context context;
    private String language;


    public HolidayAdapter(List<Bundle> items, Context context, String language) {
        this.items = items;
        this.context = context;
        this.language = language;
    }

    public void setItems(List<Bundle> items){
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_holiday, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        Bundle data = items.get(position);

        // Slashes become hyphens so that a yyyy/MM/dd value matches the yyyy-MM-dd pattern used
        // below. "HolidayDate" must be present.
        String date = data.getString("HolidayDate").replaceAll("/", "-");
        Locale locale = Locale.getDefault();


        // For any other language the device locale is kept and no name is set.
        switch (language) {
            case "spanish":
                holder.tvName.setText(data.getString("HolidayNameSp"));
                locale = new Locale("es", "MX");
                break;
            case "english":
                holder.tvName.setText(data.getString("HolidayNameEn"));
                locale=Locale.US;
                break;
            case "portuguez":
                holder.tvName.setText(data.getString("HolidayNamePt"));
                locale=new Locale("pt", "PT");
                break;
        }

        Calendar selectedDate=OwnTime.getCalendarFromString(date, "yyyy-MM-dd", locale);
        // weekday name of the holiday itself
        String weekDay=OwnTime.getCustomDate(selectedDate, "EEEE", locale);

        // Upper-cases the first letter, since some locales return weekday names in lower case
        // (Spanish "lunes" becomes "Lunes"). The name must be non-empty for substring(0,1).
        weekDay=weekDay.substring(0,1).toUpperCase()+weekDay.substring(1);
        holder.tvWeekDay.setText(weekDay);


        ArrayList<Bundle> listCont = data.getParcelableArrayList("CountryList");
        String text = context.getString(R.string.HolidayDescriptionText) + " " + getCountries(listCont);

        holder.tvDescription.setText(text);

        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        // Zero-pads single digits: day 7 shows "07" and day 12 shows "12".
        if (day >= 10)
            holder.tvDay.setText("" + day);
        else
            holder.tvDay.setText("0" + day);
    }


    /**
     * Joins country names with ", " and puts the language's conjunction before the last one.
     * Example in English with A, B, C: the loop builds "A, ", then "A, B, ", then "A, B, and C.".
     * A null or empty list gives "".
     */
    private String getCountries(ArrayList<Bundle> items) {

        String listCountries = "";
        String conjunction = "";

        switch (language) {
            case "spanish":
                conjunction = "y ";
                break;
            case "english":
                conjunction = "and ";
                break;
            case "portuguez":
                conjunction = "e ";
                break;
        }

        if (items != null)

            for (int i = 0; i < items.size(); i++) {

                if (i != items.size() - 1) {
                    listCountries += items.get(i).getString("CountryName") + ", ";
                } else {
                    listCountries += conjunction + items.get(i).getString("CountryName") + ".";
                }
            }

        return listCountries;
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0 rows.
        if (items != null && items.size() > 0) return items.size();
        return 0;
    }

    public static class Holder extends RecyclerView.ViewHolder {

        private TextView tvWeekDay, tvDay, tvName, tvDescription;

        public Holder(View itemView) {
            super(itemView);

            tvWeekDay       = (TextView) itemView.findViewById(R.id.tvRowHolidayWeekDay);
            tvDay           = (TextView) itemView.findViewById(R.id.tvRowHolidayDay);
            tvName          = (TextView) itemView.findViewById(R.id.tvRowHolidayName);
            tvDescription   = (TextView) itemView.findViewById(R.id.tvRowHolidayDesciption);

        }
    }
}
