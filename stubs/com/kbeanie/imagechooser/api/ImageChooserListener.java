// Stand-in for the kbeanie image chooser's ImageChooserListener: hears the picked image or the
// reason none could be made.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onImagesChosen(ChosenImages images);

    void onError(String reason);
}
