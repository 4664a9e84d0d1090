// Stand-in for MPAndroidChart's Legend: the plain stand-in chart draws no legend, so the
// alignment the app sets is ignored.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendHorizontalAlignment {
        CENTER
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
    }
}
