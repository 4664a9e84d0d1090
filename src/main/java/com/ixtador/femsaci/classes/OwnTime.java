/*
 * Converts between date strings and Calendar values with SimpleDateFormat, mostly in the es-MX
 * locale. Every parsing overload first creates a Calendar at the current time and overwrites it
 * only when parsing succeeds, so bad input yields now instead of null. getDateString and
 * getDateDynamics chain a parse overload into getStringfromCal to turn one string format into
 * another. Parse failures are printed, and the Context overloads also append them through
 * Utils.saveInDebugFile.
 */
package com.ixtador.femsaci.classes;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OwnTime {
    /**
     * Formats the current moment in the device's default zone and locale; a malformed pattern
     * makes the constructor throw, which is swallowed, so the result stays empty.
     */
    public static String getToday(String mPattern){
        Calendar cal = Calendar.getInstance();
        String dateString = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat(mPattern);
            dateString = df.format(cal.getTime());
        }catch (Exception e){
        }
        return dateString;
    }

    public static String getToday(String mPattern, Locale mLocale){
        Calendar cal = Calendar.getInstance();
        String dateString = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat(mPattern, mLocale);
            dateString = df.format(cal.getTime());
        }catch (Exception e){
        }
        return dateString;
    }


    /**
     * Expects the UTC form such as ...T10:30:00Z: the quoted 'Z' only matches a literal Z, and the
     * UTC zone makes 10:30 mean 10:30 UTC, so on a UTC-6 device the Calendar shows 04:30. Null or
     * unparseable input is caught and the current time comes back.
     */
    public static Calendar getCalendarFromString(String dateString){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",new Locale("es", "MX"));
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = formatter.parse(dateString);
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal;
    }

    public static Calendar getCalendarFromString(String dateString, Locale mLocale){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", mLocale);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = formatter.parse(dateString);
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * No zone is set here, so the text is read in the device's default zone, and a pattern without
     * time fields gives local midnight.
     */
    public static Calendar getCalendarFromString(String dateString, String stringPattern, Locale mLocale){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(stringPattern, mLocale);
        try {
            Date date = formatter.parse(dateString);
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * A failure also logs the input, pattern and locale to the debug file, so mContext and mLocale
     * must not be null on that path.
     */
    public static Calendar getCalendarFromString(Context mContext, String dateString, String stringPattern, Locale mLocale){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(stringPattern, mLocale);
        try {
            Date date = formatter.parse(dateString);
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.saveInDebugFile(mContext, dateString +", "+ stringPattern + ", "+ mLocale.toString(), e.toString(), true);
        }
        return cal;
    }

    public static Calendar getCalendarFromString(String dateString, String stringPattern){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(stringPattern);
        try {
            Date date = formatter.parse(dateString);
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Formats in the default zone with es-MX names; nothing is caught, so a bad pattern throws
     * IllegalArgumentException to the caller.
     */
    public static String getStringfromCal(String stringPattern, Calendar mCal){
        SimpleDateFormat formatter = new SimpleDateFormat(stringPattern, new Locale("es", "MX"));
        return formatter.format(mCal.getTime());
    }

    public static String getStringfromCal(String stringPattern, Calendar mCal, Locale mLocale){
        SimpleDateFormat formatter = new SimpleDateFormat(stringPattern, mLocale);
        return formatter.format(mCal.getTime());
    }

    /**
     * Rewrites a UTC 'Z' string in local time: ...T10:30:00Z with pattern HH:mm gives 04:30 in a
     * UTC-6 zone, and unparseable input gives the current time formatted.
     */
    public static String getDateString(String mDate, String pattern){
        return getStringfromCal(pattern, getCalendarFromString(mDate));
    }

    public static String getDateString(String mDate, String pattern, Locale mLocale){
        return getStringfromCal(pattern, getCalendarFromString(mDate, mLocale), mLocale);
    }

    /**
     * Parses with pattern and reformats with patternOut, both in the default zone, so dd-MM-yyyy
     * in and yyyy/MM/dd out only reorders the fields.
     */
    public static String getDateDynamics(String mDate, String pattern, Locale mLocale, String patternOut){
        return getStringfromCal(patternOut, getCalendarFromString(mDate, pattern, mLocale), mLocale);
    }


    public static String getCustomDate (Calendar mCal, String mPattern){
        String date = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat(mPattern);
            date = df.format(mCal.getTime());
        }catch (Exception e){
            e.printStackTrace();
        }
        return date;
    }

    public static String getCustomDate (Context mContext, Calendar mCal, String mPattern){
        String date = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat(mPattern);
            date = df.format(mCal.getTime());
        }catch (Exception e){
            e.printStackTrace();
            Utils.saveInDebugFile(mContext, mCal.getTime().toString(), e.toString(), true);
        }
        return date;
    }

    public static String getCustomDate (Calendar mCal, String mPattern, Locale mLocale){
        String date = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat(mPattern, mLocale);
            date = df.format(mCal.getTime());
        }catch (Exception e){
        }
        return date;
    }

    /**
     * month is zero-based like Calendar.MONTH; size 0 returns the whole name, otherwise its first
     * size letters, e.g. (2, 3) gives "Mar". size must not exceed the name's length ("Mayo" has
     * 4), and an unknown month gives an empty name, so either case with a non-zero size throws
     * StringIndexOutOfBoundsException.
     */
    public static String getMonthString(int month, int size){
        String monthn = "";
        switch(month){
            case 0: monthn = "Enero"; break;
            case 1: monthn = "Febrero"; break;
            case 2: monthn = "Marzo"; break;
            case 3: monthn = "Abril"; break;
            case 4: monthn = "Mayo"; break;
            case 5: monthn = "Junio"; break;
            case 6: monthn = "Julio"; break;
            case 7: monthn = "Agosto"; break;
            case 8: monthn = "Septiembre"; break;
            case 9: monthn = "Octubre"; break;
            case 10: monthn = "Noviembre"; break;
            case 11: monthn = "Diciembre"; break;
        }
        return size == 0 ? monthn : monthn.substring(0,size);
    }

}
