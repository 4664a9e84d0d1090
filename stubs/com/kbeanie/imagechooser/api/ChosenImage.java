// Stand-in for the kbeanie image chooser's ChosenImage: the picked image copied into the app's
// files. No thumbnails are made, so their paths are null.
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String filePathOriginal;

    ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    public String getFileThumbnail() {
        return null;
    }

    public String getFileThumbnailSmall() {
        return null;
    }
}
