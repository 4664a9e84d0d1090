/*
 * Shows one quiz question whose answer is a date, a time or both, chosen through the platform
 * picker dialogs. initViews sets the question text in the user's language and routes taps on the
 * date and time fields to onClick, which opens the matching dialog. Each picker callback writes
 * the formatted value into the tapped field and adds it to the shared resp bundle. It then sends
 * that bundle, with the question's position, to UtilsQuiz.setResponse.
 */
package com.ixtador.femsaci.fragments.Quiz;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.OwnTime;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.fragments.MasterFragment;

import java.util.Calendar;

public class DateQuizFragment extends MasterFragment implements View.OnClickListener{

    /**
     * Answer bundle kept for the fragment's life and shared by both pickers. After both have been
     * used, each send carries QuestionResponseDate and QuestionResponseTime together, and a
     * repeated pick overwrites its own key.
     */
    private Bundle resp;

    /**
     * Writes position and the layout id into the caller's bundle itself, then uses that bundle as
     * the arguments. The picker callbacks read position back when they send the answer.
     */
    public static DateQuizFragment newInstance(Bundle bundle, int position) {
        DateQuizFragment fragment = new DateQuizFragment();
        bundle.putInt( "position", position );
        bundle.putInt( "layout_resource", R.layout.fragment_question_date );
        fragment.setArguments( bundle );
        return fragment;
    }

    public DateQuizFragment(){
        this.resp = new Bundle();
    }

    @Override
    public String setNameFragment() {
        return DateQuizFragment.class.getName();
    }

    @Override
    public void initViews(View view) {
        Bundle bundle;
        String strQuestion, language;
        TextView tvQuestion;

        bundle = getArguments();
        tvQuestion = (TextView) view.findViewById( R.id.tvQuestion );

        // The saved language setting, or spanish when none is saved, chooses among the three
        // per-language question keys in the arguments.
        language = Tools.getSharedPreferences( getContext() ).getString( "language", "spanish" );
        strQuestion = Utils.getDefaultAttributeBylanguage( language, "QuestionTextSp", "QuestionTextEn", "QuestionTextPT", bundle );

        // Both fields share this fragment as their listener, and onClick tells them apart by id.
        view.findViewById( R.id.tvQuizDate ).setOnClickListener( this );
        view.findViewById( R.id.tvQuizTime ).setOnClickListener( this );

        tvQuestion.setText( strQuestion );
    }

    @Override
    protected void response(String identifier, Object data) {
        switch( identifier ){
        }
    }

    @Override
    public void setHeader(ImageView ivIcon, TextView tvTitle, LinearLayout llControls) {
    }

    private void showDatePickerDialog(View view) {
        final TextView tv = (TextView) view;
        // Starts at the current date and time; the callback overwrites only the fields the picker
        // returns.
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String strDate;

                // The dialog's month is zero-based like Calendar.MONTH, so it passes straight
                // through. The time of day stays at the moment the dialog opened.
                calendar.set( Calendar.DAY_OF_MONTH, dayOfMonth );
                calendar.set( Calendar.MONTH, month );
                calendar.set( Calendar.YEAR, year );

                strDate = OwnTime.getCustomDate( calendar, getString( R.string.date_format ) );
                tv.setText( strDate );
                resp.putString( "QuestionResponseDate", strDate );
                UtilsQuiz.setResponse( getActivity(), resp, getArguments().getInt( "position" ) );
            }
        }, calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ) ) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate( savedInstanceState );

                // Makes the dialog window's background transparent, so only the picker content
                // drawn by the Holo light theme shows.
                getWindow().setBackgroundDrawable( new ColorDrawable( ContextCompat.getColor( getContext(), android.R.color.transparent ) ) );
            }
        };
        datePickerDialog.show();
    }

    private void showTimePickerDialog(View view) {
        final TextView tv = (TextView) view;
        final Calendar calendar = Calendar.getInstance();

        TimePickerDialog timePickerDialog = new TimePickerDialog( getActivity(), R.style.CustomPickerDialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String strDate;

                // Only hour and minute change; the date part stays as today.
                calendar.set( Calendar.HOUR_OF_DAY, hourOfDay );
                calendar.set( Calendar.MINUTE, minute );

                // The dialog opens in 24-hour mode, but the text shown and stored follows the
                // hh:mm a pattern given to OwnTime.
                strDate = OwnTime.getCustomDate( calendar, "hh:mm a" );
                tv.setText( strDate );

                resp.putString( "QuestionResponseTime", strDate );
                UtilsQuiz.setResponse( getActivity(), resp, getArguments().getInt( "position" ) );
            }
        }, calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ), true );
        timePickerDialog.show();
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed on and cast to TextView, so both ids must belong to
        // TextViews. The picker then writes its result into that same view.
        switch( view.getId() ){
            case R.id.tvQuizDate:
                showDatePickerDialog( view );
                break;
            case R.id.tvQuizTime:
                showTimePickerDialog( view );
                break;
        }
    }
}
