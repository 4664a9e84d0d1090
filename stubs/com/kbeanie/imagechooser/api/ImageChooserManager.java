// Stand-in for the kbeanie image chooser's ImageChooserManager: choose() starts the camera or the
// gallery from the given fragment; submit() turns the result into a file under the app's
// files/imagechooser folder and hands it to the listener. The camera is asked for no output file
// (a file:// Uri would need a FileProvider), so it answers with its small bitmap in the "data"
// extra, which is saved as JPEG.
package com.kbeanie.imagechooser.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

public class ImageChooserManager {

    /** Chooser types, also used as the request codes of the started activity. */
    private static final int REQUEST_PICK_PICTURE = 291;
    private static final int REQUEST_CAPTURE_PICTURE = 294;

    /** The paths handed out by choose() while this process runs; their files are kept. */
    private static final Set<String> CHOSEN = new HashSet<>();

    private final Fragment fragment;
    private final int type;
    private Bundle extras;
    private ImageChooserListener listener;
    private String filePathOriginal;

    /** Makes no thumbnails: the app asks for none (createThumbnails false). */
    public ImageChooserManager(Fragment fragment, int type, boolean createThumbnails) {
        this.fragment = fragment;
        this.type = type;
    }

    /** Extras added to the intent choose() starts. */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Deletes the images made by choices of earlier runs; this run's picks may still be in use. */
    public void clearOldFiles() {
        File[] files = getFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                if (!CHOSEN.contains(file.getAbsolutePath())) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Starts the picker and returns the path the chosen image will be written to; keep it and hand
     * it to reinitialize if this manager has to be made again before the result comes.
     */
    public String choose() {
        Intent intent;
        if (type == REQUEST_CAPTURE_PICTURE) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else if (type == REQUEST_PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        } else {
            throw new IllegalArgumentException("Unknown chooser type " + type);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        filePathOriginal = new File(getFolder(), "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        CHOSEN.add(filePathOriginal);
        fragment.startActivityForResult(intent, type);
        return filePathOriginal;
    }

    public void reinitialize(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    /** Handles the result of the activity choose() started. */
    public void submit(int requestCode, Intent data) {
        try {
            File original = new File(filePathOriginal);
            if (requestCode == REQUEST_CAPTURE_PICTURE) {
                Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    listener.onError("The camera returned no image");
                    return;
                }
                writeJpeg(bitmap, original);
            } else {
                if (data == null || data.getData() == null) {
                    listener.onError("No image was picked");
                    return;
                }
                InputStream in = getContext().getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(original);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
            listener.onImageChosen(new ChosenImage(original.getAbsolutePath()));
        } catch (IOException e) {
            listener.onError(e.getMessage());
        }
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    private Context getContext() {
        return fragment.getActivity().getApplicationContext();
    }

    private File getFolder() {
        File folder = new File(getContext().getFilesDir(), "imagechooser");
        folder.mkdirs();
        return folder;
    }
}
