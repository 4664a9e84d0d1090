/*
 * Inflates row_curl and, from onCreateView, starts a BitmapsDecoder task with the page number
 * given through setPdfPage, so that setter must be called before the view is created. The task's
 * background step reads that page, and onPostExecute draws a bitmap into the PhotoView only when
 * one came back, so a null result leaves the view unchanged.
 */
package com.ixtador.femsaci.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtador.femsaci.R;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

@Deprecated
public class PageCurlFragment extends Fragment {
    private PhotoView iv;
    private File file;
    private Integer pdfPage;

    public static PageCurlFragment newInstance() {
        Bundle args = new Bundle();
        PageCurlFragment fragment = new PageCurlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the page and file used the next time the view is created; calling it does not redraw
     * anything.
     */
    public void setPdfPage(Integer pdfPage, File file) {
        this.pdfPage = pdfPage;
        this.file = file;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View nView = inflater.inflate(R.layout.row_curl, container, false);

        initViews(nView);

        return nView;
    }

    private void initViews(View nView) {
        new BitmapsDecoder().execute(pdfPage);
    }

    private class BitmapsDecoder extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... params) {
            Integer page = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
                bitmap.recycle();
            }
            super.onPostExecute(bitmap);
        }
    }
}
