/*
 * Feeds a ViewPager with one question page per position, choosing the fragment class from the
 * question bundle's QuestionTypeId. The page count comes from the constructor rather than from the
 * list.
 */
package com.ixtador.femsaci.fragments.Quiz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class QuizAdapter extends FragmentStatePagerAdapter
{
    /**
     * Set independently of the list. getItem reads the list at every position below this count, so
     * it must not exceed the list's size.
     */
    private int NUM_PAGES;
    private ArrayList<Bundle> list;
    private Bundle info;

    /**
     * @param fm The fragment manager used to manage the states of each page fragment in the ViewPager.
     */
    public QuizAdapter(FragmentManager fm, ArrayList<Bundle> list, int num)
    {
        super(fm);
        this.NUM_PAGES = num;
        this.list = list;
    }

    public ArrayList<Bundle> getList() { return list; }

    /**
     * Hands the list's own bundle to each page, and newInstance adds position and layout keys to
     * it. textLargo and textCorto share TextQuizFragment, and an unrecognised type yields an empty
     * plain Fragment.
     */
    @Override
    public Fragment getItem(int pos)
    {
        Fragment f = new Fragment();
        switch ( list.get(pos).getString("QuestionTypeId") )
        {
            case "radio":
            case "multiple":
            case "boolean":
                f = OptionListQuizFragment.newInstance (list.get(pos), pos);
                break;
            case "textLargo":
                f = TextQuizFragment.newInstance (list.get(pos), pos);
                break;
            case "textCorto":
                f = TextQuizFragment.newInstance (list.get(pos), pos);
                break;
            case "likert":
                f = LikertListQuizFragment.newInstance (list.get(pos), pos);
                break;
            case "images":
                f = ImagesListQuizFragment.newInstance (list.get(pos), pos);
                break;
            case "rate":
                f = RatingQuizFragment.newInstance (list.get(pos), pos);
                break;
            case "date":
                f = DateQuizFragment.newInstance (list.get(pos), pos);
                break;
            case "location":
                f = MapQuizFragment.newInstance (list.get(pos), pos);
                break;


        }
        return f;
    }

    @Override
    public int getCount()
    { return  NUM_PAGES; }

    public void setData(Bundle info) { this.info = info;}

}
