/*
 * Labels chart values and axis ticks with a unit suffix for the MPAndroidChart library.
 */
package com.ixtador.femsaci.classes;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class UnitsFormatter implements IValueFormatter, IAxisValueFormatter {

    private String units;

    public UnitsFormatter(String units) {
        this.units = units;
    }

    @Override
    public String getFormattedValue(float value, Entry entry,
                                    int dataSetIndex, ViewPortHandler viewPortHandler) {

        // Float's string form is used unrounded, so 3f with "kg" gives "3.0 kg"; the axis override
        // builds the same text.
        return value + " " + units;
    }




    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        return value + " " + units;
    }
}
