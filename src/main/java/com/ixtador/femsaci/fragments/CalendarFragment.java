/*
 * Shows a month calendar that marks the holidays of the user's country, with a list of that
 * month's holidays below it. initViews sets up the list adapter and calendar, takes today's month
 * as the selected one, writes the month label in the chosen language and shows the stored country
 * name and flag. It then requests the holiday list. The response stores the full list in
 * holidaysList. setDatesList filters it into dateList for selectedYear and selectedMonth, feeds
 * the adapter and refreshes the calendar. The calendar then asks getEvents, through containsDay,
 * which days to mark. A month change updates the selection and filters again, so dateList always
 * reflects the month on screen.
 */
package com.ixtador.femsaci.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.p_v.flexiblecalendar.FlexibleCalendarView;
import com.p_v.flexiblecalendar.entity.CalendarEvent;
import com.p_v.flexiblecalendar.view.BaseCellView;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.HolidayAdapter;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.OwnTime;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.glide.CircleTransform;
import com.ixtador.femsaci.retrofit.RequestService;
import com.ixtador.femsaci.retrofit.RestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarFragment extends MasterFragment implements FlexibleCalendarView.OnDateClickListener,
        FlexibleCalendarView.OnMonthChangeListener{

    private RecyclerView rvList;
    private HolidayAdapter adapter;
    /**
     * holidaysList holds every holiday returned by the server; dateList holds only those in the
     * selected month and is read by both the list and the calendar markers.
     */
    private ArrayList<Bundle> holidaysList,dateList;
    private FlexibleCalendarView calendarView;
    /**
     * selectedMonth uses Calendar.MONTH numbering, which is zero-based, so January is 0.
     */
    private int selectedDay,selectedMonth,selectedYear;
    /**
     * Tag under which the holiday result reaches response.
     */
    private static final String HOLIDAYS_LIST = "HolidayList";

    /**
     * Adds the layout id to the caller's bundle and uses that bundle as the arguments.
     */
    public static CalendarFragment newInstance(Bundle bundle) {
        CalendarFragment mInstance = new CalendarFragment();
        bundle.putInt("layout_resource", R.layout.fragment_calendar);
        mInstance.setArguments(bundle);
        return mInstance;
    }


    @Override
    public void setHeader(ImageView left, TextView title, LinearLayout right) {
        title.setText(getArguments().getString("SectionNameSp"));
    }

    @Override
    public String setNameFragment() {
        return "CalendarFragment";
    }

    @Override
    public void initViews(View v) {
        getActivity().findViewById(R.id.llHeader).setBackgroundColor(Color.parseColor("#"+getArguments().getString("SectionColor")));
        SharedPreferences preferences = Tools.getSharedPreferences(getContext());
        String locale = preferences.getString("language","spanish");
        rvList = v.findViewById(R.id.rvCalendarList);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());

        rvList.setLayoutManager(lm);
        adapter= new HolidayAdapter(new ArrayList<Bundle>(),getContext(),locale);

        rvList.setAdapter(adapter);
        // dateList must be non-null before initCalendar runs, because initCalendar installs the
        // event provider only in that case.
        dateList= new ArrayList<>();
        initCalendar(v);

        TextView tvCountry = v.findViewById(R.id.tvCalendarCountry);
        ImageView ivCountry = v.findViewById(R.id.ivCalendarCountry);

        // Today's month and year seed the selection, so the first filter after the response shows
        // the current month.
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH);
        selectedDay = today.get(Calendar.DAY_OF_MONTH);

        String countryId = preferences.getString("CountryId","");
        String country = preferences.getString("CountryName","");
        String url = preferences.getString("CountryImageUrl","");
        String stringDate = "";

        // A language outside the three cases leaves stringDate empty.
        switch (locale){
            case "spanish":
                stringDate = OwnTime.getStringfromCal("MMMM yyyy",today,new Locale("es","MX"));
                break;
            case "english":
                stringDate = OwnTime.getStringfromCal("MMMM yyyy",today,Locale.US);
                break;
            case "portuguez":
                stringDate = OwnTime.getStringfromCal("MMMM yyyy",today,new Locale("pt","PT"));
                break;
        }
        try {
            // Raises the first letter, since month names can start in lower case in some locales.
            // On an empty stringDate, substring throws, the catch logs it and the label stays
            // unset.
            String capitalizedMonth = stringDate.substring(0, 1).toUpperCase() + stringDate.substring(1);
            ((TextView) v.findViewById(R.id.tvCalendarMonth)).setText(capitalizedMonth);
        }catch (Exception e){
            e.printStackTrace();
        }

        tvCountry.setText(country);

        // Loads the country image cropped to a circle; a failed load shows the bandera_mexico
        // drawable instead.
        Glide.with(getContext()).load(url).error(R.drawable.bandera_mexico).transform(new CircleTransform(getContext())).into(ivCountry);

        // Sent last, once the adapter and calendar exist, because the response writes into both.
        sendRequest(countryId);

    }

    private void sendRequest(String countryId) {
        // Shows a progress dialog, then asks RequestService for the holidays of countryId; the
        // result is handled in response under the HolidayList tag.
        MyProgressDialog.show(getContext());
        RequestService.getHolidayList(this, Tools.getSharedPreferences(getContext()), countryId);
    }

    /**
     * Registers this fragment for month changes, supplies custom day and weekday cells with
     * localized weekday labels, and attaches the event provider that marks holidays.
     */
    private void initCalendar(View v) {
        calendarView = (FlexibleCalendarView)v.findViewById(R.id.cvCalendarDate);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setCalendarView(new FlexibleCalendarView.CalendarView() {
                                         @Override
                                         public BaseCellView getCellView(int position, View convertView,
                                                                         ViewGroup parent, int cellType) {
                                             // Reuses a recycled cell when the calendar passes one
                                             // and inflates calendar_date_cell only when it does
                                             // not.
                                             BaseCellView cellView = (BaseCellView) convertView;
                                             if (cellView == null) {
                                                 LayoutInflater inflater = LayoutInflater.from(getContext());
                                                 cellView = (BaseCellView) inflater.inflate(R.layout.calendar_date_cell,
                                                                                            null);
                                             }

                                             // Cell types 4 and 0 get white text on a red circle.
                                             // Type 5 and every other type get half-transparent
                                             // black text on white.
                                             if(cellType == 4) {
                                                 cellView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
                                                 cellView.setBackgroundResource(R.drawable.circle_background_red);
                                             } else if(cellType == 0) {
                                                 cellView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
                                                 cellView.setBackgroundResource(R.drawable.circle_background_red);
                                             }  else if(cellType == 5){
                                                 cellView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black_transparent_50));
                                                 cellView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_white));
                                             } else {
                                                 cellView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black_transparent_50));
                                                 cellView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_white));
                                             }
                                             cellView.setTextSize(12f);
                                             return cellView;
                                         }

                                         @Override
                                         public BaseCellView getWeekdayCellView(int position, View convertView,
                                                                                ViewGroup parent) {
                                             BaseCellView cellView = (BaseCellView) convertView;
                                             // Text size is set only on newly inflated weekday
                                             // cells; recycled cells keep the size they already
                                             // have.
                                             if (cellView == null) {
                                                 LayoutInflater inflater = LayoutInflater.from(getContext());
                                                 cellView = (BaseCellView) inflater.inflate(R.layout.calendar_week_cell,
                                                                                            null);
                                                 cellView.setTextSize(12f);
                                             }
                                             return cellView;
                                         }

                                         @Override
                                         public String getDayOfWeekDisplayValue(int dayOfWeek, String shortOrLongText) {
                                             String locale = Tools.getSharedPreferences(getContext()).getString("language","spanish");
                                             switch (dayOfWeek){
                                                 case 1:
                                                    if(locale.equals("spanish")) return "Dom";
                                                    else if(locale.equals("english")) return "Sun";
                                                    else if (locale.equals("portuguez")) return "Dom";
                                                     break;
                                                 case 2:
                                                    if(locale.equals("spanish")) return "Lun";
                                                    else if(locale.equals("english")) return "Mon";
                                                    else if (locale.equals("portuguez")) return "Seg";
                                                     break;
                                                 case 3:
                                                    if(locale.equals("spanish")) return "Mar";
                                                    else if(locale.equals("english")) return "Tue";
                                                    else if (locale.equals("portuguez")) return "Ter";
                                                     break;
                                                 case 4:
                                                    if(locale.equals("spanish")) return "Mie";
                                                    else if(locale.equals("english")) return "Wed";
                                                    else if (locale.equals("portuguez")) return "Qua";
                                                     break;
                                                 case 5:
                                                    if(locale.equals("spanish")) return "Jue";
                                                    else if(locale.equals("english")) return "Thu";
                                                    else if (locale.equals("portuguez")) return "Qui";
                                                     break;
                                                 case 6:
                                                    if(locale.equals("spanish")) return "Vie";
                                                    else if(locale.equals("english")) return "Fri";
                                                    else if (locale.equals("portuguez")) return "Sex";
                                                     break;
                                                 case 7:
                                                    if(locale.equals("spanish")) return "Sab";
                                                    else if(locale.equals("english")) return "Sat";
                                                    else if (locale.equals("portuguez")) return "Sab";
                                                     break;
                                             }
                                                return String.valueOf(shortOrLongText.charAt(0));
                                         }
                                     }
        );


        // Installs the provider only when dateList exists; each visible day then asks getEvents
        // whether to draw a marker.
        if(dateList != null){
            calendarView.setEventDataProvider(new FlexibleCalendarView.EventDataProvider() {
                @Override
                public List<CalendarEvent> getEventsForTheDay(int year, int month, int day) {
                    return getEvents(year, month, day);
                }
            });
        }

    }

    @Override
    public void onDateClick(int year, int month, int day) {
        selectedDay = day;
        selectedMonth = month;
        selectedYear = year;
    }

    @Override
    public void onMonthChange(int year, int month, int direction) {

        selectedMonth = month;
        selectedYear = year;
        Calendar today = Calendar.getInstance();
        // The first of the month, so a day such as the 31st does not roll into the next month.
        today.set(Calendar.DAY_OF_MONTH, 1);
        today.set(Calendar.MONTH, month);
        today.set(Calendar.YEAR, year);
        // Uses Tools.getLocale here, while initViews maps the language preference to a locale
        // itself.
        String stringDate = OwnTime.getStringfromCal("MMMM yyyy", today, Tools.getLocale(getContext()));
        String capitalizedMonth = stringDate.substring(0, 1).toUpperCase() + stringDate.substring(1);
        ((TextView) getView().findViewById(R.id.tvCalendarMonth)).setText(capitalizedMonth);
        setDatesList(holidaysList);

    }

    /**
     * Returns one green event when a holiday in dateList falls on the given day; null tells the
     * calendar to draw no marker.
     */
    public List<CalendarEvent> getEvents(int year,int month,int day){
        int pos = containsDay(day,month,year);

        if(pos != -1) {
            List<CalendarEvent> events = new ArrayList<>();
            events.add(new CalendarEvent(R.color.color_green));
            return events;
        }else return null;

    }

    /**
     * Rebuilds dateList from scratch. Slashes are turned into dashes so both "yyyy/MM/dd" and
     * "yyyy-MM-dd" strings parse. An entry with a missing or unparsable HolidayDate throws inside
     * the try and is skipped. Only dates in selectedYear and selectedMonth are kept. The adapter
     * is then updated and the calendar refreshed so its markers match.
     */
    private void setDatesList(ArrayList<Bundle> holidays){
        dateList = new ArrayList<>();
        if(holidays != null){
            Calendar today = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            for(int i =0; i<holidays.size();i++){
                try {
                    Date date = sdf.parse(holidays.get(i).getString("HolidayDate").replaceAll("/","-"));
                    today.setTime(date);
                    if(today.get(Calendar.YEAR) == selectedYear && today.get(Calendar.MONTH) == selectedMonth)
                        dateList.add(holidays.get(i));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        adapter.setItems(dateList);
        calendarView.refresh();
    }

    /**
     * Parses every entry in dateList on each call, so its cost grows with the month's holiday
     * count for every drawn cell. It returns 1 when any entry has the same year, month and day,
     * and -1 otherwise. Entries that fail to parse are skipped.
     */
    public int containsDay(int day, int month, int year){
        Calendar today = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        int position =-1 ;
        for(int i =0; i<dateList.size();i++){
            try {
                Date date = sdf.parse(dateList.get(i).getString("HolidayDate").replaceAll("/","-"));
                today.setTime(date);
                if(today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) == day){
                    position = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    @Override
    protected void response(String tag, Object result) {

        // A null result is treated as having no connection, and RestClient reports it.
        if(result != null){
            switch (tag){
                case HOLIDAYS_LIST:
                    // A result that is not a Bundle is ignored. A 200 code replaces holidaysList
                    // and refilters it for the selected month. Any other code shows the server
                    // message in a toast.
                    if(result instanceof Bundle){
                        Bundle resultBundle = (Bundle) result;
                        Bundle response = resultBundle.getBundle("Response");

                        // A non-200 answer shows the server message.
                        if(JSONTools.getIntegerReturnCode(response)==200){
                            Bundle data = resultBundle.getBundle("Data");
                            holidaysList = data.getParcelableArrayList("HolidayList");
                            setDatesList(holidaysList);
                        }else Toast.makeText(getContext(), JSONTools.getReturnMsg(response),Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }else RestClient.noInternetConnection(getContext());
    }
}
