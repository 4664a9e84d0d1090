// Stand-in for MPAndroidChart's Description: the chart's description label. This stand-in chart
// writes no description text, so the label is only the on/off switch the app calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
