/*
 * Callback for generator row taps; GeneratorListAdapter passes the 1-based row number.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

public interface IgeneratorListners {
    void onItemClick(int position);
}
