/*
 * Downloads url into fileName inside the documents folder while showing a percent text and a bar,
 * then calls back on the main thread. setData has to be called before the dialog is shown, because
 * onViewCreated reads url and fileName and starts the download on a new thread as soon as the view
 * exists. The worker writes to a .part file and renames it only after the stream ends. Progress
 * and the final callback are posted through the main-thread handler. The callback comes after both
 * success and failure, with dismissal first when dismissOnComplete is set.
 */
package com.ixtador.femsaci.classes;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtador.femsaci.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into the documents folder the flip book reads from, showing the progress, and
 * then hands the file to DownloadComplete. After a failed download the file does not exist.
 */
public class DownloadDialog extends DialogFragment {

    public interface DownloadComplete {
        /**
         * Called once per download on the main thread, with the final file, which exists only on
         * success, and the id given to setData.
         */
        void OnComplete(File file, int downloadid);
    }

    private String url;
    private String fileName;
    private DownloadComplete listener;
    /**
     * Only handed back to the listener, so one listener can tell several downloads apart.
     */
    private int downloadId;
    private boolean dismissOnComplete;

    private ProgressBar progressBar;
    private TextView tvProgress;
    /**
     * Bound to the main looper, so runnables posted from the download thread can touch views and
     * the listener.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setData(String url, String fileName, DownloadComplete listener, int downloadId, boolean dismissOnComplete) {
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
        this.downloadId = downloadId;
        this.dismissOnComplete = dismissOnComplete;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(getResources().getColor(R.color.download_background));
        int padding = (int) Tools.convertDpToPixel(32, getContext());
        layout.setPadding(padding, padding, padding, padding);

        tvProgress = new TextView(getContext());
        tvProgress.setTextColor(getResources().getColor(R.color.download_text));
        tvProgress.setGravity(Gravity.CENTER);
        tvProgress.setText(getString(R.string.download_progress, 0));
        layout.addView(tvProgress);

        // The horizontal style gives a determinate bar, and with a max of 100 the percent from
        // publishProgress is its value directly.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The path is fixed before the thread starts, because getDirectory needs the fragment's
        // context and the worker thread never touches it.
        final File file = new File(getDirectory(), fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(file);
            }
        }).start();
    }

    private void download(final File file) {
        HttpURLConnection connection = null;
        // Data goes to fileName plus .part, so the flip book never sees a half-written file under
        // the real name.
        File partial = new File(file.getPath() + ".part");
        try {
            // Creates the documents folder and any missing parents on first use.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length; then no progress is published and the
            // bar stays at 0.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            byte[] buffer = new byte[8192];
            int read;
            long done = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // done is a long, so done * 100 can't overflow an int. For example, 500,000 of
                // 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25 percent.
                if (total > 0) publishProgress((int) (done * 100 / total));
            }
            out.close();
            in.close();
            // Only a complete download gets the name the flip book looks for.
            partial.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether from the network or from file writes, drops the partial file so
            // nothing is left behind.
            partial.delete();
        } finally {
            if (connection != null) connection.disconnect();
        }
        // Posted whether the try succeeded or not, so the listener always hears back and has to
        // check the file itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dismissOnComplete) dismissAllowingStateLoss();
                listener.OnComplete(file, downloadId);
            }
        });
    }

    private void publishProgress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Updates that arrive after the dialog has left its activity are dropped, since
                // getString needs an attached fragment.
                if (!isAdded()) return;
                progressBar.setProgress(percent);
                tvProgress.setText(getString(R.string.download_progress, percent));
            }
        });
    }

    /**
     * The folder ActivityFlipBook looks in: the app's documents folder on external storage when
     * it is writable, else in its own files, always under Android/data on the storage root.
     */
    private String getDirectory() {
        String folderToUseName;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            folderToUseName = getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } else {
            folderToUseName = getContext().getFilesDir().getAbsolutePath() + "/" + Environment.DIRECTORY_DOCUMENTS;
        }
        // For an internal path such as /data/data/pkg/files/Documents and a storage root of
        // /storage/emulated/0, the first "data" becomes "Android" and the root is put in front,
        // giving /storage/emulated/0/Android/data/pkg/files/Documents. A path already under
        // Android/data has no "data/data" and is kept as it is.
        if (folderToUseName.contains("data/data")) {
            String strSDCardPath = Environment.getExternalStorageDirectory().toString();
            if (!folderToUseName.contains(strSDCardPath)) {
                folderToUseName = strSDCardPath + folderToUseName.replaceFirst("data", "Android");
            } else {
                // When the path already contains the storage root, only its first "data" is
                // replaced.
                folderToUseName = folderToUseName.replaceFirst("data", "Android");
            }
        }
        return folderToUseName;
    }
}
