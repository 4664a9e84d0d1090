/*
 * Shows a question answered by attaching photos, laid out in a three-column grid. The adapter
 * starts with one AddImage entry. response reacts to AddImage, SearchImage and
 * DIALOG_PHOTO_CHOOSER by opening PictureDialog for a slot and storing the returned path in that
 * slot. After each stored photo, the adapter's whole item list goes to UtilsQuiz.setResponse under
 * QuestionList, with the question's position. The inner decoration spaces the grid cells evenly.
 */
package com.ixtador.femsaci.fragments.Quiz;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.QuestionImagesAdapter;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.dialogs.PictureDialog;
import com.ixtador.femsaci.fragments.MasterFragment;

import java.util.ArrayList;

public class ImagesListQuizFragment extends MasterFragment implements View.OnClickListener{

    private QuestionImagesAdapter adapter;
    /**
     * Index of the slot the open photo dialog will fill. It is set from the event data before the
     * dialog is shown and read when the dialog's result arrives.
     */
    private int addPhoto;
    private Bundle resp;

    public static ImagesListQuizFragment newInstance(Bundle bundle, int position) {
        ImagesListQuizFragment fragment = new ImagesListQuizFragment();
        bundle.putInt( "position", position );
        bundle.putInt( "layout_resource", R.layout.fragmet_question_check );
        fragment.setArguments( bundle );
        return fragment;
    }

    @Override
    public String setNameFragment() {
        return ImagesListQuizFragment.class.getName();
    }

    @Override
    public void initViews(View view) {
        Bundle bundle;
        String strQuestion, language;
        TextView tvQuestion;
        RecyclerView rvList;
        GridLayoutManager layoutManager;
        Bundle add;

        bundle = getArguments();
        tvQuestion = (TextView) view.findViewById( R.id.tvQuestion );
        strQuestion = Utils.getDefaultAttributeBylanguage( Tools.getSharedPreferences( getContext() ).getString( "language", "spanish" ), "QuestionTextSp", "QuestionTextEn", "QuestionTextPT", bundle );
        rvList = (RecyclerView) view.findViewById( R.id.rvQuestionList );
        layoutManager = new GridLayoutManager( getContext(), 3 );
        rvList.setLayoutManager( layoutManager );
        // Placeholder item marked AddImage; it is the first item the adapter receives.
        add = new Bundle();
        add.putString( "QuestionImagePath", "AddImage" );
        adapter = new QuestionImagesAdapter( getContext(), new ArrayList<Bundle>(), this );
        rvList.setAdapter( adapter );
        // Spacing comes from Tools.convertDpToPixel(10f) cast to int, with includeEdge false so
        // the outer edges get no gap.
        rvList.addItemDecoration( new GridSpacingItemDecoration(3, (int)Tools.convertDpToPixel( 10f, getContext() ), false) );

        adapter.addImage( add );

        tvQuestion.setText( strQuestion );
    }

    @Override
    protected void response(String identifier, Object data) {
        switch( identifier ){
            // Each AddImage event appends one more SearchImage entry before opening the dialog, so
            // the grid gains a slot for every such tap.
            case "AddImage":
                Bundle search = new Bundle();
                search.putString( "QuestionImagePath", "SearchImage" );
                adapter.addImage( search );
                addPhoto = (int) data;
                new PictureDialog().show( getFragmentManager(), "photo", "DIALOG_PHOTO_CHOOSER", this );
                break;
            // Reopens the dialog for an existing slot without adding an entry.
            case "SearchImage":
                addPhoto = (int) data;
                new PictureDialog().show( getFragmentManager(), "photo", "DIALOG_PHOTO_CHOOSER", this );
                break;
            case "DIALOG_PHOTO_CHOOSER":
                // The path is stored at the index saved in addPhoto, so an AddImage or SearchImage
                // event must have set that index first.
                String path = (String) data;
                adapter.addPhoto( addPhoto, path );
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList( "QuestionList", adapter.getItems() );
                UtilsQuiz.setResponse( getActivity(), bundle, getArguments().getInt( "position" ) );
                break;
        }
    }

    @Override
    public void setHeader(ImageView ivIcon, TextView tvTitle, LinearLayout llControls) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Splits a fixed spacing among the columns so that each cell's right offset plus its
     * neighbour's left offset adds up to the spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With edges, the outer columns get the full spacing on their outside. For spacing 30
            // and 3 columns, left/right come out as 30/10, 20/20 and 10/30, so each inner gap is
            // 10+20 or 20+10.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap, while every row gets a bottom gap.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, for spacing 10 and 3 columns, integer division gives left/right
                // of 0/7, 3/4 and 6/0. The inner gaps 7+3 and 4+6 both equal 10, and the outer
                // edges stay 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get a top gap, so nothing sits above the first row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
