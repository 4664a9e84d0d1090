// Stand-in for MPAndroidChart's ViewPortHandler: only the type IValueFormatter's method names; the
// plain stand-in chart calls no value formatter.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
