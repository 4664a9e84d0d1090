/*
 * Merges section content bundles with news bundles into one list ordered by their numeric
 * SectionIndex.
 */
package com.ixtador.femsaci.classes;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SectionsMenu {

    /**
     * Both inputs are changed in place: news bundles are tagged and appended to mContentSection,
     * which is sorted and returned itself. Every bundle needs a numeric SectionIndex or parseInt
     * throws. A null content list returns mListSection untagged and unsorted; two nulls give an
     * empty list.
     */
    public static ArrayList<Bundle> combineListSection (ArrayList <Bundle> mContentSection, ArrayList<Bundle> mListSection){
        ArrayList<Bundle> mCombinedList = new ArrayList<>();
        if (mContentSection != null){
            if (mListSection != null){
                // agregarle a mListSection un campo type para definir que es una noticia
                for (int i=0; i<mListSection.size(); i++){
                    mListSection.get(i).putString("type", "typeNews");
                }
                mContentSection.addAll(mListSection);
                // ordenar la lista
                Collections.sort(mContentSection, new Comparator<Bundle>() {
                    @Override
                    public int compare(Bundle item1, Bundle item2){
                        return Integer.valueOf(Integer.parseInt(item1.getString("SectionIndex"))).compareTo(Integer.parseInt(item2.getString("SectionIndex")));
                    }
                });
            }
            mCombinedList = mContentSection;
        }else if (mListSection != null){
            mCombinedList = mListSection;
        }
        return mCombinedList;
    }
}
