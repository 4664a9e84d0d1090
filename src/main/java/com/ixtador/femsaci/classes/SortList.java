/*
 * Orders mixed content bundles newest first, reading each bundle's date from the key that matches
 * its type and parsing it with OwnTime's UTC 'Z' parser.
 */
package com.ixtador.femsaci.classes;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class SortList {

    public static void sortCustomListByDate(ArrayList<Bundle> mList){
        Collections.sort(mList, new Comparator<Bundle>() {
            @Override
            public int compare(Bundle article1, Bundle article2){
                // Both calendars start at the current time, so a type outside the five cases, or a
                // date that fails to parse, sorts as if created at the moment of comparison. A
                // missing type is null and makes the switch throw NullPointerException.
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();

                // checar de que tipo son y establecer su fecha
                switch (article1.getString("type")){
                    case "Article":
                        cal1 = OwnTime.getCalendarFromString(article1.getString("ArticleCreateDate"));
                        break;
                    case "Recommendation":
                        cal1 = OwnTime.getCalendarFromString(article1.getString("RecommendationDate"));
                        break;
                    case "Multimedia":
                        cal1 = OwnTime.getCalendarFromString(article1.getString("MultimediaDate"));
                        break;
                    case "Pdf":
                        cal1 = OwnTime.getCalendarFromString(article1.getString("PdfDate"));
                        break;
                    case "Campaign":
                        cal1 = OwnTime.getCalendarFromString(article1.getString("CampaignDate"));
                        break;
                }
                // checar de que tipo son y establecer su fecha
                switch (article2.getString("type")){
                    case "Article":
                        cal2 = OwnTime.getCalendarFromString(article2.getString("ArticleCreateDate"));
                        break;
                    case "Recommendation":
                        cal2 = OwnTime.getCalendarFromString(article2.getString("RecommendationDate"));
                        break;
                    case "Multimedia":
                        cal2 = OwnTime.getCalendarFromString(article2.getString("MultimediaDate"));
                        break;
                    case "Pdf":
                        cal2 = OwnTime.getCalendarFromString(article2.getString("PdfDate"));
                        break;
                    case "Campaign":
                        cal2 = OwnTime.getCalendarFromString(article2.getString("CampaignDate"));
                        break;
                }

                // Comparing the second value against the first gives descending order: an item
                // dated 12:00 comes before one dated 10:00. Both dates are parsed again on every
                // comparison.
                Long long1 = cal1.getTimeInMillis();
                Long long2 = cal2.getTimeInMillis();
                return long2.compareTo(long1);
            }
        });
    }

}
