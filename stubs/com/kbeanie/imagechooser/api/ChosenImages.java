// Stand-in for the kbeanie image chooser's ChosenImages: the answer to a multiple pick, which this
// stand-in's ImageChooserManager never makes (it picks one image at a time).
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
