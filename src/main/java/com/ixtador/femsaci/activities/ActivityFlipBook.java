/*
 * Shows a PDF, whose URL comes from the launching intent, as a page-curl flip book. On create,
 * checkFile hashes the URL into a file name and looks for it in the folder chosen by getDirectory.
 * An existing file opens at once. Otherwise a full-screen, non-cancelable DownloadDialog fetches
 * it, and its completion callback opens the file and may show the first-use dialog. Opening binds
 * a CurlPdfPagerAdapter to the pager and installs PageCurlPageTransformer, which holds curl pages
 * in place and drives their curl from the scroll position.
 */
package com.ixtador.femsaci.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.CurlAdapter.CurlPdfPagerAdapter;
import com.ixtador.femsaci.classes.DownloadDialog;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.dialogs.FirstFilpbookDialog;
import com.ixtador.femsaci.views.PageCurlFrameLayout;

import es.voghdev.pdfviewpager.library.PDFViewPager;

import java.io.File;
import java.util.ArrayList;

public class ActivityFlipBook extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flip_book);
        findViewById(R.id.ivActivityBack).setOnClickListener(this);

        checkFile();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivActivityBack) finish();
    }

    private void checkFirstFlipbook(){
        SharedPreferences preferences = Tools.getSharedPreferences(this);
        int flipbookCounter = preferences.getInt("FlipbookCounter", 0);
        // Counts 0, 1 and 2 show the dialog and are incremented, so the dialog appears at most
        // three times. After that the stored value is 3 and this branch is skipped. This method is
        // reached only from the download callback, so opening a cached file never shows the
        // dialog.
        if(flipbookCounter < 3){
            FirstFilpbookDialog dialog = FirstFilpbookDialog.newInstance();
            dialog.show(getSupportFragmentManager(), FirstFilpbookDialog.class.getName());

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("FlipbookCounter", flipbookCounter + 1);
            editor.commit();
        }
    }

    private void checkFile(){
        String url      = getIntent().getExtras().getString("url");
        // A missing, empty or literal "null" url loads nothing and leaves only the layout and back
        // button.
        if(url != null && url.length() > 0 && !url.equals("null")) {

            // Hashing the URL gives the same name on every visit, so a repeat visit finds the
            // cached file and skips the download.
            String fileName = Tools.StringToMD5(url) + ".pdf";
            File downloadedPdf = new File(getDirectory(), fileName);
            if(downloadedPdf.exists()) openPdf(downloadedPdf);
            else download(url, fileName);
        }
    }

    private String getDirectory(){
        String folderToUseName;
        if(isExternalStorageWritable()){
            try{
                folderToUseName = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            }
            catch (NoSuchFieldError e){
                folderToUseName  =  this.getFilesDir().getAbsolutePath() + "/Documents";
            }
        }
        else{// Save in the app's storage and delete it when the app is effectively uninstalled.
            try{
                folderToUseName = this.getFilesDir().getAbsolutePath() + "/" + Environment.DIRECTORY_DOCUMENTS;
            }
            catch (NoSuchFieldError e){
                folderToUseName  =  this.getFilesDir().getAbsolutePath() + "/Documents";
            }
        }

        // Internal-style paths are moved under external storage. For example,
        // "/data/data/pkg/files/Documents" with root "/storage/emulated/0" becomes
        // "/storage/emulated/0/Android/data/pkg/files/Documents", because only the first "data" is
        // replaced.
        if(folderToUseName.contains("data/data")){
            String strSDCardPath = Environment.getExternalStorageDirectory().toString();
            if(!folderToUseName.contains(strSDCardPath)){
                folderToUseName = strSDCardPath +  folderToUseName.replaceFirst("data", "Android");
            }
            else folderToUseName = folderToUseName.replaceFirst("data", "Android");
        }

        return folderToUseName;
    }

    public boolean isExternalStorageWritable() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    private void download(String url, String fileName){
        DownloadDialog dialog = new DownloadDialog();
        dialog.setData(url, fileName, new DownloadDialog.DownloadComplete() {
            @Override
            public void OnComplete(File file,int downloadid) {
                // Any exception from opening the file or updating the counter shows a short toast
                // instead of ending the activity.
                try{
                    openPdf(file);
                    checkFirstFlipbook();
                }catch (Exception e){
                    Toast.makeText(ActivityFlipBook.this, "No existe",Toast.LENGTH_SHORT).show();
                }

            }
        }, 0, true);

        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFullScreen);
        // The dialog cannot be dismissed before the download callback runs.
        dialog.setCancelable(false);

        dialog.show(getSupportFragmentManager(), DownloadDialog.class.getName());
    }

    private void openPdf(File pdfFile){
        setFlipBook(null, pdfFile);
    }

    private void setFlipBook(ArrayList<Integer> pages, File pdfFile){

        PDFViewPager pdfViewPager = findViewById(R.id.vpFlipBook);
        // The adapter is bound only if the layout contains the pager view.
        if(pdfViewPager != null){
            pdfViewPager.setAdapter(new CurlPdfPagerAdapter(this, pdfFile.getAbsolutePath()));
            pdfViewPager.setPageTransformer(false, new PageCurlPageTransformer());
        }
    }

    public static class PageCurlPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (page instanceof PageCurlFrameLayout) {
                // The offset cancels the pager's slide. At position -0.3 on a 1000 px page,
                // translationX is 300, which undoes the 300 px the pager moved the page left.
                if (position > -1f && position < 1f) {
                    // Cancel the pager's own sliding so the page stays in place while curling
                    page.setTranslationX(page.getWidth() * -position);
                } else {
                    page.setTranslationX(0f);
                }

                // Beyond ±1 the curl factor is left as it was. At exactly ±1 the translation is
                // reset but the curl factor is still set.
                if(!(position <= 1F && position >= -1F)){
                    return;
                }
                PageCurlFrameLayout curlLayout = (PageCurlFrameLayout) page;
                curlLayout.setCurlFactor(position);
            }
        }
    }

}
