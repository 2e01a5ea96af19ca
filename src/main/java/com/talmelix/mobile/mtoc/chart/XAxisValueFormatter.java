/*
 * Turns an x-axis position into the label at that index, truncating the float, e.g. 2.0 gives the
 * third label; a position past the list's end throws.
 */
package com.talmelix.mobile.mtoc.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class XAxisValueFormatter implements IAxisValueFormatter {
    private List<String> XaxisList;

    public XAxisValueFormatter(List<String> names){
        XaxisList = names;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        return XaxisList.get((int) value);
    }


}
