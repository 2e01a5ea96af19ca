/*
 * Gathers shared string values, numeric limits and codes in one holder, plus a few mutable static
 * fields that act as process-wide state. Final constants are fixed at compile time. The non-final
 * booleans, strings and ints start at false, null, 0 or empty, and the alarm list starts empty.
 * Each keeps whatever any caller last assigned for the life of the process.
 */
package com.talmelix.mobile.mtoc.Utility;

import com.talmelix.mobile.mtoc.json.AlarmBean;

import java.util.ArrayList;
import java.util.List;

public class ConstantValues {

    /**
     * Status strings in title case; comparisons with equals are case-sensitive.
     */
    public static final String OPEN = "Open";
    public static final String CLOSED =  "Closed";

    /**
     * Mutable flags with no setter here; every reader sees the last value any caller assigned, and
     * they return to false only when the process restarts.
     */
    public static boolean ALARMED_SITES_VALUE = false;
    public static boolean ALL_SITES_VALUE = false;
    public static boolean NORMAL_SITES_VALUE = false;

    /**
     * PREF_FIRST_RUN names the preferences file and PREF_FIRST_TIME_RUN the boolean key inside it,
     * as GlobalMethods.firstTimeRun reads them.
     */
    public static final String PREF_FIRST_RUN = "FirstRun";
    public static final String PREF_FIRST_TIME_RUN = "FirstTimeRun";

    public static final String PREF_SAVE_DATE = "SaveDatePref";
    public static final String PREF_SAVE_DATE_MASTER_SYNC = "SaveDateMasterSyncPref";

    public static final String NOTIFICATION_UPDATE = "notification_update";
    public static final String NOTIFICATION_UPDATE_MESSAGE = "notification_update_message";

    public static final String TAG_LOG = "LOG_MESSAGE";

    public static final String DATA_NOT_AVL = "NO DATA AVAILABLE";
    /**
     * Equals DATA_NOT_AVL with the text null appended, which is what Java string concatenation
     * yields when a null value follows it.
     */
    public static final String DATA_NOT_AVL_NULL = "NO DATA AVAILABLEnull";

    //PAYMENT_MODE
    public static final String PAYMENT_MODE = "PaymentMode";
    public static final String PAYMENT_VALUE = "PaymentValue";

    //GRID_BILL
    public static final String GRID_BILL_DUE_DATE = "DueDate";
    public static final String GRID_BILL_ID = "BillID";
    public static final String GRID_BILL_NO = "BillNo";

    //NOTIFICATION_CODE
    public static final String NOTIFICATION_CODE_GRID_BILL = "GB";


    public static final String SITE_ADDRESS = "Address";
    public static final String SITE_CODE = "SiteCode";
    public static final String SITE_NAME = "SiteName";
    public static final String SITE_ID = "SiteID";
    public static final String SITE_PM = "SitePM";
    public static final String SITE_OUTAGE ="Site Outage";

    public static final String SITE_STATUS_UPDATING = "Updating";
    public static final String SITE_STATUS_NOT_UPDATING = "Not Updating";


    public static final String FLAG_CLASS = "FlagClass";

    public static final String ACTUAL_DATE = "actualDateTime";
    /**
     * Flags are strings, not ints, so comparisons must use equals with these values: 0, 1 and 3.
     */
    public static final String TECHNICIAN_FLAG_DISABLE = "0";
    public static final String TECHNICIAN_FLAG_ENABLE = "1";
    public static final String TECHNICIAN_FLAG_DEFAULT = "3";

    public static final String DG_MAINTENANCE = "DgMaintenance";
    public static final String STRING_TAB_POSITION = "Tab_Position";

    /**
     * Zero-based tab indexes, separate from the 1 to 5 identifiers in ConfigurationClass; DGM uses
     * 0 to 2 and SPM uses 0 to 3.
     */
    public static final int TAB_POSITION_DGM_SCHEDULED = 0;
    public static final int TAB_POSITION_DGM_COMPLETE = 1;
    public static final int TAB_POSITION_DGM_COMPLETED = 2;

    public static final int TAB_POSITION_SPM_SCHEDULED = 0;
    public static final int TAB_POSITION_SPM_STARTED = 1;
    public static final int TAB_POSITION_SPM_COMPLETE = 2;
    public static final int TAB_POSITION_SPM_COMPLETED = 3;

    public static final String STRING_EMPTY = "";
    /**
     * Placeholder strings for blank, not-applicable and zero values.
     */
    public static final String STRING_NA = "NA";
    public static final String STRING_ZERO = "0";

    public static final String DYNAMIC_FORM = "DynamicForm";
    public static final String DYNAMIC_FORM_DATA = "DynamicFormData";

    public static final String CIRCLE_NAME = "CircleName";
    public static final String CIRCLE_ID = "CircleID";
    public static final String CLUSTER_NAME = "ClusterName";
    public static final String CLUSTER_ID = "CLusterID";

    public static final String BATTERY_BELOW_CRITICAL ="Battery Below Critical";
    public static final String TEMP_BEYOND_CRITICAL  ="Temp Beyond Critical";

    public static final String ALARMED_SITES = "Alarmed Sites";
    public static final String CRITICAL_SITES = "CriticalSites";
    public static final String NORMAL_SITES = "Normal Sites";

    public static final String TEMP_MIN = "tempMin";
    public static final String TEMP_MAX = "tempMax";
    public static final String DC_MIN = "dgMin";
    public static final String DC_MAX = "dgMax";

    /**
     * No initializer, so a read before any assignment gets null.
     */
    public static String TAB_TEMP_BWN;
    public static String TAB_DC_BWN;
    public static String TAB_TEMP_MIN;
    public static String TAB_TEMP_MAX;
    public static String TAB_DC_MIN;
    public static String TAB_DC_MAX;

    public static final String GEOGRAPHICAL_CLASSIFICATION = "geographicalClassification";
    public static final String ASCEND_HOME = "AscendHome";
    public static final String DASHBOARD = "Dashboard";

    //Dynamic form fragmet key
    public static final String FORM_FRAGMENT_KEY = "nd_form";

    /**
     * Integer limits stay 0 until assigned, so a range check made before assignment sees a range
     * of 0 to 0.
     */
    public static int TEMP_MIN_VALUE = 0;
    public static int TEMP_MAX_VALUE = 0;
    public static int DC_MIN_VALUE = 0;
    public static int DC_MAX_VALUE = 0;

    public static final String EQUIPMENT_ID = "EquipID";
    public static final String EQUIPMENT_TYPE_ID = "EquipTypeID";
    public static final String EQUIPMENT_SINO = "EquipSINo";
    public static final String FORM_DATA ="FormData";

    public static final String NOTIFICATION_IDENTIFIER = "Identifier";
    public static final String NOTIFICATION_MESSAGE = "NotificationMessage";
    //NOTIFICATION_CODE
    public static final String NOTIFICATION_CODE_TT_NEW = "TTO";
    public static final String NOTIFICATION_CODE_TT_CLOSE = "TTC";
    public static final String NOTIFICATION_CODE_ACSYS = "AC";
    public static final String NOTIFICATION_CODE_DGM = "DGM";
    public static final String NOTIFICATION_CODE_SPM = "SPM";
    public static final String NOTIFICATION_CODE_TT_CANCEL = "TTCN";
    public static final String NOTIFICATION_CODE_ALARM = "AL";
    public static final String NOTIFICATION_CODE_TT_REASSIGNED = "TTR";
    public static final String NOTIFICATION_CODE_GENERAL = "GN";


    public static final String START_DATE = "StartDate";
    public static final String COMPLETE_DATE = "CompleteDate";


    /**
     * All codes share the $iTOC_ prefix and differ only in the two-digit suffix, 00 to 08.
     */
    public static final String GCM_TT_NEW ="$iTOC_01"; //new TT notification
    public static final String GCM_TT_CLOSE ="$iTOC_02"; //TT closure notification
    public static final String GCM_ACSYS_CODE ="$iTOC_00";
    public static final String GCM_GRID_BILL ="$iTOC_03"; // Grid Bill Notification Code
    public static final String GCM_TT_CANCEL ="$iTOC_04"; // TT Cancel Notification Code
    public static final String GCM_TT_REASSIGN ="$iTOC_05"; // TT Reassign Notification Code
    public static final String GCM_ALARMS_ESCALATION ="$iTOC_06"; // Alarm escalation
    public static final String GCM_DGM_SCHEDULED ="$iTOC_07"; // DGM scheduled
    public static final String GCM_SITE_PM_SCHEDULED ="$iTOC_08"; // Site PM scheduled

    public static final String POWER_SOURCE = "PowerSource";
    /**
     * Power source values are full words, unlike the short status codes below.
     */
    public static final String PS_EB = "Grid";
    public static final String PS_DG = "Generator";
    public static final String PS_BATTERY = "Battery";

    public static final String DC_VOLTAGE = "DCVoltage";
    public static final String FUEL_LEVEL = "FuelLevel";
    public static final String TEMPERATURE_STATUS = "TemperatureStatus";
    public static final String MAJOR = "Major";
    public static final String MINOR = "Minor";
    public static final String CRITICAL = "Critical";
    public static final String FAL = "FAL";
    public static final String LVA = "LVA";
    public static final String HRT = "HRT";
    public static final String FUEL_CFL = "CFL";
    public static final String FUEL_LFL = "LFL";
    public static final String DFS = "DFS";

    /**
     * Mutable and shared; starts empty and holds the last assigned layout choice.
     */
    public static String LAYOUT_SELECTION = "";


    /* HTTP constants */
    public static final int INTERNET_TIME_OUT = 80000;

    public static final String TYPE    = "type";
    public static final String CATEGORY = "category";

    /**
     * One list instance for the whole process; items added stay until a caller removes them, and
     * nothing here synchronizes access.
     */
    public static List<AlarmBean> alarmBeanList = new ArrayList<>();

    public static final String TT_CLOSE_TIME = "CloseTime";
    public static final String TT_CLOSE_REASON = "CloseReason";
    public static final String TT_CANCEL_TIME = "CancelTime";
    public static final String TT_CANCEL_BY = "CancelBy";
    public static final String TT_CANCEL_REASON = "CancelReason";

    public static final String TT_PREV_DETAILS = "PrevTTDetails";

    public static final String TT_ID = "TTID";
    public static final String TT_NO = "TTNo";
    public static final String TT_DESC = "TTDescription";
    public static final String TT_PRIORITY = "Priority";
    public static final String TT_REFERENCE = "TTReference";
    public static final String TT_CREATION_TIME = "TTCreationTime";
    /**
     * Digit limits for a decimal: up to 4 before the point and 2 after, so 1234.56 fits but
     * 12345.6 and 1.234 each exceed a limit.
     */
    public static final int MAX_DIGITS_BEFORE_DOT = 4;
    public static final int  MAX_DIGITS_AFTER_DOT = 2;

    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";
}
