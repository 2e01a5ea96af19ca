/*
 * Holds the image folder path and numeric tab identifiers: 99 for default and 1 to 5 for
 * scheduled, started and completed tabs.
 */
package com.talmelix.mobile.mtoc.Utility;

import com.talmelix.dynamicformlibrary.utils.Utility;

public class ConfigurationClass {

    /**
     * Ends with a slash so file names can be appended directly.
     */
    public static final String IMAGE_FILE_PATH = Utility.getFilePath() +"/";


    /*TAB POSITION values for USER Customization Like SPM,...*/
    public static final int TAB_IDENTIFIER_DEFAULT = 99;

    public static final int TAB_DGM_SCHEDULED = 1;
    public static final int TAB_DGM_COMPLETED = 2;

    public static final int TAB_SPM_SCHEDULED = 3;
    public static final int TAB_SPM_STARTED = 4;
    public static final int TAB_SPM_COMPLETED = 5;
}
