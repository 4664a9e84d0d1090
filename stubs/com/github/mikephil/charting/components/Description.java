// Stand-in for MPAndroidChart's Description: the chart's description label, which the plain
// stand-in chart does not draw; only the switch the app calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
