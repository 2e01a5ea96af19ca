/*
 * Holds the app's shared constants: integer request and screen codes, JSON key names, string mode
 * tags, URL query-parameter prefixes for building request URLs by concatenation, and two mutable
 * booleans. The class cannot be instantiated, so every member is reached statically. The int and
 * String constants are compile-time constants, so Java copies their values into each class that
 * reads them, and a changed value here only reaches callers that are recompiled. The two public
 * static booleans are the only mutable state, and every reader in the process shares the one value
 * of each, which starts as false.
 */
package com.talmelix.mobile.mtoc.json;

public class JsonConfiguration {
	/**
	 * Private and empty so no instance can be made; all access goes through the static members.
	 */
	private JsonConfiguration() {
	}

	/**
	 * Alarm level codes run 68, 69, 70 for circle, cluster and site, in that order.
	 */
	public static final int MODE_ALARM_LEVEL_CIRCLE = 68;
	public static final int MODE_ALARM_LEVEL_CLUSTER = 69;
	public static final int MODE_ALARM_LEVEL_SITE = 70;

	/**
	 * Four consecutive codes, 108 to 111, for Ascend requests; no other int constant in this class
	 * uses them, which matters if these codes serve as switch cases or map keys.
	 */
	public static final int URL_ASCEND_SITE_MASTER = 108;
	public static final int URL_ASCEND_ALARMS = 109;
	public static final int URL_ASCEND_HOME_SUMMARY = 110;
	public static final int URL_ASCEND_ALARMS_HISTORY = 111;

	/**
	 * Alarm screen codes are main 67, monitoring 71, history 72 and TT history 73; the alarm level
	 * codes above already use 68 to 70, so a new alarm code placed in that gap would collide.
	 */
	public static final int MODE_ALARM_MAIN = 67;
	public static final int MODE_ALARM_HISTORY = 72;
	public static final int MODE_TT_HISTORY = 73;
	public static final int MODE_ALARM_MONITORING = 71;

	/**
	 * Equipment control uses the int 118, while the device-post code further down is the String
	 * "119"; the two types cannot be compared without converting one side.
	 */
	public static final int URL_EQUIPMENT_CONTROL = 118;

	/**
	 * Summary detail codes are 1 for circle, 2 for cluster and 4 for alarms; no int constant here
	 * takes 3.
	 */
	public static final int URL_ALARMS_SUMMARY_DETAIL = 4;

	public static final int URL_CIRCLE_SUMMARY_DETAIL = 1;

	public static final int URL_CLUSTER_SUMMARY_DETAIL = 2;

	/**
	 * Critical-site codes are 55 for the total, declared further down, then 56 circle, 57 cluster
	 * and 58 sites.
	 */
	public static final int MODE_CRITICAL_SITE_CIRCLE = 56;

	public static final int MODE_CRITICAL_SITE_CLUSTER = 57;
	public static final int MODE_CRITICAL_SITE_SITES = 58;

	/**
	 * Fuel-level codes fill 59 to 63: total 59, circle 60, cluster 61, then two site-level codes
	 * 62 and 63 whose names pair with the CFL and LFL keys declared later.
	 */
	public static final int MODE_FUEL_LEVEL_CIRCLE = 60;

	public static final int MODE_FUEL_LEVEL_CLUSTER = 61;

	public static final int MODE_FUEL_LEVEL_SITES_CFL = 62;

	public static final int MODE_FUEL_LEVEL_SITES_LFL = 63;

	public static final int MODE_TOTAL_FUEL_LEVEL = 59;

	/**
	 * Status codes fill 41 to 49: 41 is the total, circle-level codes are 42 site, 43 temperature,
	 * 44 power source and 45 DC voltage, and each cluster-level code is its circle code plus four,
	 * so DC voltage 45 becomes 49.
	 */
	public static final int MODE_TEMPERATURE_STATUS_CIRCLE = 43;
	public static final int MODE_SITE_STATUS_CIRCLE = 42;

	public static final int MODE_TOTAL_STATUS = 41;

	public static final int MODE_TOTAL_CRITICAL_SITES = 55;

	public static final int MODE_POWER_SOURCE_CIRCLE = 44;
	public static final int MODE_DC_VOLTAGE_CIRCLE = 45;

	public static final int MODE_SITE_STATUS_CLUSTER = 46;
	public static final int MODE_TEMPERATURE_STATUS_CLUSTER = 47;

	/**
	 * DC voltage is declared before power source, but power source is 48 and DC voltage 49, which
	 * keeps the plus-four match with 44 and 45.
	 */
	public static final int MODE_DC_VOLTAGE_CLUSTER = 49;
	public static final int MODE_POWER_SOURCE_CLUSTER = 48;

	/**
	 * Dashboard codes 6 to 9 keep the metric order of the circle codes 42 to 45: site 6,
	 * temperature 7, power source 8, DC voltage 9.
	 */
	public static final int MODE_DASHBOARD_POWER_SOURCE_STATUS = 8;
	public static final int MODE_DASHBOARD_DC_VOLTAGE_STATUS = 9;

	public static final int MODE_DASHBOARD_TEMPERATURE_STATUS = 7;
	public static final int MODE_DASHBOARD_SITE_STATUS = 6;

	public static final int MODE_DATA_MONITORING = 13;

	/**
	 * These equipment data codes, 135 and 136, lie above every other int code in the class, so
	 * they cannot clash with the range from 1 to 118.
	 */
	public static final int MODE_RECTIFIER_DATA = 135;
	public static final int DG_CONTROLLER_DATA = 136;

	/**
	 * Key names for rectifier and generator readings; any string lookup by key needs the exact
	 * spelling and case given here.
	 */
	public static final String USED_CAPACITY = "UsedCapacity";
	public static final String BATTERY_CURRENT = "BatteryCurrent";
	public static final String BATTERY_VOLT = "BatteryVolt";
	public static final String GENERATOR_DATA = "GeneratorData";
	public static final String RPM = "RPM";
	public static final String FREQUENCY = "Frequency";
	public static final String RUN_HOURS = "RunHours";
	public static final String SYSTEM_CURRENT = "SystemCurrent";
	public static final String SYSTEM_VOLTAGE = "SystemVoltage";

	/**
	 * The per-phase keys repeat one pattern, R, Y or B followed by Volt, Current or PF, which
	 * gives nine keys.
	 */
	public static final String R_VOLT = "RVolt";
	public static final String Y_VOLT = "YVolt";
	public static final String B_VOLT = "BVolt";
	public static final String R_CURRENT = "RCurrent";
	public static final String Y_CURRENT = "YCurrent";
	public static final String B_CURRENT = "BCurrent";
	public static final String R_PF = "RPF";
	public static final String Y_PF = "YPF";
	public static final String B_PF = "BPF";
	public static final String TEMP1 = "Temp1";
	public static final String TEMP2 = "Temp2";
	public static final String MANUFACTURER = "Manufacturer";
	public static final String MODEL = "Model";
	public static final String COMMUCATION_STATUS = "CommunicationStatus";
	public static final String LAST_UPDATE_DATE = "LastUpdatedDate";

	public static final String NO_LOAD_RUN_HOURS = "NoLoadRunHours";
	public static final String RUN_HOURS_MAINS_ON = "RunHoursMainsOn";
	public static final String BATTERY_CAPACITY = "BatteryCapacity";
	public static final String COOLANT_TEMP = "CoolantTemp";
	public static final String OIL_PRESSURE = "OilPressure";
	/**
	 * FUEL_LEVEL and JSON_FUEL_LEVEL hold the same text, and equal string literals are one
	 * interned String instance, so either constant names the same key.
	 */
	public static final String FUEL_LEVEL = "FuelLevel";
	public static final String CHARGE_ALTERNATORE = "ChargeAlternatorVolt";
	public static final String BATTERY_MODE = "BatteryMode";
	public static final String OIL_TEMP = "OilTemp";
	public static final String MAINS_ENERGY = "MainsEnergy";
	public static final String GEN_ENERGY = "GenEnergy";
	public static final String CONTROLLER_STATUS = "ControllerStatus";
	public static final String TEMPERATURE = "Temperature";
	public static final String POWER_SOURCE = "PowerSource";
	public static final String GEN_UTILIZATION = "GenUtilization";
	public static final String GEN_BATTERY_VOLT = "GenBatteryVolt";
	public static final String GEN_BATTERY_STATUS = "GenBatteryStatus";
	public static final String CONTROLLER_TYPE = "ControllerType";
	public static final String FIRMWARE_VERSION = "FirmwareVersion";
	public static final String CONTROLLER_MODE = "ControllerMode";
	/**
	 * Lower-case "status", while ALARM_STATUS and JSON_STATUS hold "Status"; a case-sensitive
	 * lookup treats the two spellings as different keys, and URL_EQUIPMENT_STATUS shares this
	 * lower-case value.
	 */
	public static final String STATUS = "status";
	public static final String ALARM_NAME = "AlarmName";
	public static final String BATTERY_NOMINAL_CAPACITY = "BatteryNominalCapacity";
	public static final String END_OF_DISCHARGE_CAPACITY = "EndOfDischargeCapacity";
	public static final String MAINTENANCE_TIME = "MaintenanceTime";
	public static final String ALARMS = "Alarms";
	public static final String ALARM_STATUS = "Status";

	/**
	 * Top-level keys for the status summaries; they are capitalised like most keys in this class.
	 */
	public static final String JSON_TOTAL_STATUS = "TotalStatus";
	public static final String JSON_SITE_STATUS = "SiteStatus";

	public static final String JSON_TEMP_STATUS = "TempStatus";

	public static final String JSON_CIRCLE = "Circle";
	public static final String JSON_CLUSTER = "Cluster";
	public static final String JSON_CFL = "CFL";
	public static final String JSON_LFL = "LFL";
	public static final String JSON_AC_POWER = "ACPower";
	public static final String JSON_DC_POWER = "DCPower";
	public static final String JSON_ITEMS = "Items";

	/**
	 * Capitalised "Message", whereas MESSAGE further down holds lower-case "message", so the two
	 * constants are not interchangeable.
	 */
	public static final String JSON_MESSAGE = "Message";
	public static final String JSON_SUCCESS = "Success";

	public static final String JSON_CLUSTER_ID = "ClusterID";
	public static final String JSON_CLUSTER_NAME = "ClusterName";
	public static final String JSON_CIRCLE_ID = "CircleID";
	public static final String JSON_CIRCLE_NAME = "CircleName";
	public static final String JSON_LATITUDE = "Latitude";
	public static final String JSON_LONGITUDE = "Longitude";
	public static final String JSON_ADDRESS = "Address";
	public static final String JSON_PLANNED_DATE = "PlannedDate";
	public static final String JSON_SITE_ID = "SiteID";
	public static final String JSON_SITE_NAME = "SiteName";
	/**
	 * NotUpdating and NeverUpdated differ in more than a prefix, so each must match the payload
	 * spelling exactly.
	 */
	public static final String JSON_NOT_UPDATING = "NotUpdating";
	public static final String JSON_NEVER_UPDATE = "NeverUpdated";

	public static final String JSON_BATTERY_RUNNING = "BatteryRunning";
	public static final String JSON_BATTERY_BELOW_CRITICAL = "BatteryBelowCritical";
	public static final String JSON_EB_RUNNING = "EBRunning";
	public static final String JSON_DG_RUNNING = "DGRunning";
	public static final String JSON_UPDATING = "Updating";
	public static final String JSON_FUEL_LEVEL = "FuelLevel";
	public static final String JSON_LAST_UPDATED_TIME = "LastUpdatedTime";
	public static final String JSON_BATTERY_CELL_DATA = "BatteryCellData";
	public static final String JSON_ALARM_COUNT = "AlarmCount";

	public static final String JSON_TEMP_BEYOND_CRITICAL = "TempBeyondCritical";
	public static final String JSON_FAILURE = "Failure";

	public static final String JSON_EMAIL = "Email";
	public static final String JSON_MOBILE = "Mobile";

	public static final String JSON_STATUS = "Status";

	public static final String JSON_AC_TENANT = "ACTenant";

	public static final String JSON_POWER_SOURCE = "PowerSource";

	/**
	 * Temperature bands use Min, Between and Max count keys, and the DC voltage counts a few lines
	 * below repeat the same three bands.
	 */
	public static final String JSON_TEMP_MIN_COUNT = "TempMinCount";
	public static final String JSON_TEMP_BETWEEN_COUNT = "TempBetweenCount";

	public static final String JSON_ALARM_CRITICALITY = "AlarmCriticality";

	public static final String JSON_OPEN_DATE = "OpenDate";

	public static final String JSON_OPEN_ALARMS_COUNT = "OpenAlarmsCount";
	public static final String JSON_TEMP_MAX_COUNT = "TempMaxCount";
	public static final String JSON_DC_BETWEEN_COUNT = "DCBetweenCount";
	public static final String JSON_DC_MAX_COUNT = "DCMaxCount";
	public static final String JSON_DC_MIN_COUNT = "DCMinCount";

	public static final String JSON_CRITICAL_SITES_COUNT = "CriticalSitesCount";

	public static final String JSON_TOTAL_SITES = "TotalSites";
	public static final String JSON_CRITICAL_SITES = "CriticalSites";

	/**
	 * Site temperature keys are "Temp" and "Temp2", while TEMP1 above is "Temp1", so the key used
	 * for the first sensor depends on which constant is chosen.
	 */
	public static final String JSON_SITE_TEMP = "Temp";
	public static final String JSON_SITE_TEMP2 = "Temp2";
	public static final String JSON_SITE_TEMP_STATUS = "SiteTempStatus";

	public static final String JSON_DC_VOLTAGE = "DCVoltage";
	public static final String JSON_SITE_DC_VOLTS = "SiteDCVolts";

	public static final String JSON_DC_VOLTS = "DCVolts";

	/**
	 * Plural "AlarmsStatus" and "AlarmsHistory", unlike JSON_ASCEND_ALARM_HISTORY, which is
	 * "AlarmHistory"; with a one-letter difference the key is simply absent at run time, and the
	 * compiler cannot catch it.
	 */
	public static final String JSON_ALARM_STATUS = "AlarmsStatus";
	public static final String JSON_ALARM_HISTORY = "AlarmsHistory";
	public static final String JSON_ALARM_NAME = "AlarmName";

	public static final String JSON_TIME_STAMP = "TimeStamp";

	/**
	 * Trouble-ticket keys: TTID and TTNo are separate keys, and the TTID spelling also appears,
	 * with a leading & and trailing =, as the MODE_TT_ID query prefix.
	 */
	public static final String JSON_TT_REFERENCE = "TTReference";
	public static final String JSON_TT_HISTORY = "TTHistory";
	public static final String JSON_TT_ID = "TTID";
	public static final String JSON_TT_NO = "TTNo";

	public static final String JSON_TT_USER_STATUS = "TTUserStatus";
	public static final String JSON_TT_DESCRIPTION = "TTDescription";

	public static final String JSON_LOCATION = "Location";
	public static final String JSON_NAME = "Name";

	public static final String JSON_GM = "GM";
	public static final String JSON_PM = "PM";

	public static final String JSON_DATA_MONITORING = "DataMonitoring";

	public static final String JSON_SITE_FUEL_STATUS = "SiteFuelStatus";

	/**
	 * Maintenance state tags: DGM and SPM both have Scheduled and Complete tags, and only SPM has
	 * a Started tag here.
	 */
	public static final String MODE_DGM_SCHEDULED = "ScheduledDGM";
	public static final String MODE_SPM_SCHEDULED = "ScheduledSitePM";
	public static final String MODE_COMPLETE_SPM = "CompleteSPM";
	public static final String MODE_STARTED_SPM = "StartedSPM";
	public static final String MODE_COMPLETE_DGM = "CompleteDGM";

	public static final String JSON_RECTIFIER_DATA = "RectifierData";

	/**
	 * Keys that describe one dynamic form field: hint text, input type, view type, view id and
	 * whether the field is mandatory.
	 */
	public static final String JSON_DYNAMIC_FORM = "DynamicForm";
	public static final String JSON_HINT = "Hint";
	public static final String JSON_INPUT_TYPE = "InputType";
	public static final String JSON_VIEW = "View";
	public static final String JSON_VIEW_ID = "ViewID";
	public static final String JSON_MANDATORY_OPTION = "Mandatory";

	public static final String JSON_GENERATOR = "Generator";
	public static final String JSON_GENERATOR_SI_NO = "GeneratorSINO";
	public static final String JSON_GENERATOR_MAKE = "GeneratorMake";
	public static final String JSON_GENERATED_DATE = "GeneratedDate";

	/**
	 * Flag keys for rectifier and DG controller data sit next to the plural "SitePowerSources",
	 * which differs from the singular "PowerSource" key.
	 */
	public static final String JSON_DG_CONTROLLER_FLAG = "DGControllerFlag";
	public static final String JSON_RECTIFIER_FLAG = "RectifierFlag";
	public static final String JSON_SITE_POWER_SOURCE = "SitePowerSources";

	public static final String JSON_ADDITIONAL_SITE_INFO = "AdditionalSiteInfo";
	public static final String JSON_SITE_ENGINEER = "SiteEngineer";
	/**
	 * The one key here that starts with a lower-case letter, so it cannot be built by capitalising
	 * like its neighbours.
	 */
	public static final String JSON_GEOGRAPHICAL_CLASS = "geographicalClass";

	/**
	 * Ascend alarm code keys, each made of three capital letters.
	 */
	public static final String JSON_ASCEND_DFS = "DFS";
	public static final String JSON_ASCEND_FAL = "FAL";
	public static final String JSON_ASCEND_HRT = "HRT";
	public static final String JSON_ASCEND_LVA = "LVA";

	public static final String JSON_SITE_OUTAGE = "SiteOutage";
	public static final String JSON_SITEOUTAGE_ALARM = "SiteOutageAlarm";

	/**
	 * JSON_ASCEND_ALARMS equals ALARMS, and JSON_ASCEND_CIRCLE and JSON_ASCEND_CLUSTER equal
	 * JSON_CIRCLE and JSON_CLUSTER, so both sets of constants name the same keys for these fields.
	 */
	public static final String JSON_ASCEND_ALARMS = "Alarms";
	public static final String JSON_ASCEND_SITE_DATA = "SiteData";
	public static final String JSON_ASCEND_CONFIG_ALARM = "ConfiguredAlarms";

	/**
	 * Ascend record fields are lower camel case with short prefixes: sm for site fields, cl for
	 * circle, cr for cluster and al for the master-alarm fields further down; the alarm fields
	 * here carry no prefix.
	 */
	public static final String JSON_ASCEND_SITE_ID = "smSiteID";
	public static final String JSON_ASCEND_ALARM_NAME = "alarmName";
	public static final String JSON_ASCEND_ALARM_STATUS = "alarmStatus";
	public static final String JSON_ASCEND_ALARM_SEVERITY = "alarmSeverity";
	public static final String JSON_ASCEND_ALARM_FLAG = "alarmFlag";
	public static final String JSON_ASCEND_ALARM_OPEN_TIMING = "alarmOpenTime";

	public static final String JSON_ASCEND_CIRCLE = "Circle";
	public static final String JSON_ASCEND_CLUSTER = "Cluster";
	public static final String JSON_ASCEND_SITE_NAME = "smSiteName";
	public static final String JSON_ASCEND_SITE_CODE = "smSiteCode";
	public static final String JSON_ASCEND_TYPE = "smType";
	public static final String JSON_ASCEND_SITE_ADDRESS = "smAddress";
	public static final String JSON_ASCEND_CIRCLE_ID = "clCircleID";
	public static final String JSON_ASCEND_CIRCLE_NAME = "clCircle";
	public static final String JSON_ASCEND_CLUSTER_ID = "crClusterID";
	public static final String JSON_ASCEND_CLUSTER_NAME = "crName";
	public static final String JSON_ASCEND_LATITUDE = "smLatitude";
	public static final String JSON_ASCEND_LONGITUDE = "smLongitude";
	public static final String JSON_ASCEND_HOME_SUMMARY = "HomeSummary";
	public static final String JSON_ASCEND_SUPERVISOR_NAME = "Supervisor";
	public static final String JSON_ASCEND_CATEGORY = "smCategory";

	/**
	 * Same values as JSON_EMAIL and JSON_MOBILE, and the NotUpdating and Updating keys below equal
	 * their non-Ascend counterparts.
	 */
	public static final String JSON_ASCEND_EMAIL_ID = "Email";

	public static final String JSON_ASCEND_MOBILE_NUMBER = "Mobile";

	public static final String JSON_ASCEND_NOT_UPDATING = "NotUpdating";

	public static final String JSON_ASCEND_NORMAL_SITES = "NormalSites";
	public static final String JSON_ASCEND_UPDATING = "Updating";

	public static final String JSON_ASCEND_ALARM_SITES = "AlarmedSites";
	public static final String JSON_ASCEND_ALARM_HISTORY = "AlarmHistory";

	/**
	 * Master alarm keys use the al prefix: name, pin criticality and pin id.
	 */
	public static final String JSON_ASCEND_MASTER_ALARM_NAME = "alName";
	public static final String JSON_ASCEND_ALARM_PIN_CRITICALITY = "alPinCriticality";
	public static final String JSON_ASCEND_MASTER_ALARM_PIN_ID = "alPinID";
	/**
	 * Screen tags are compared as whole strings, and a tag's value need not match its constant
	 * name: MODE_DG_CONTROLLER_DATA_ACTIVITY holds DG_CONTROLLER_ACTIVITY.
	 */
	public static final String MODE_ALARM_MAIN_ACTIVITY = "ALARM_MAIN_ACTIVITY";
	public static final String MODE_ALARM_HISTORY_ACTIVITY = "ALARM_HISTORY_ACTIVITY";
	public static final String MODE_TT_HISTORY_ACTIVITY = "TT_HISTORY_ACTIVITY";
	public static final String MODE_ALARM_MONITORING_ACTIVITY = "ALARM_MONITORING_ACTIVITY";
	public static final String MODE_ASCEND_ALARM_HISTORY_ACTIVITY = "ASCEND_ALARM_HISTORY_ACTIVITY";

	public static final String MODE_RECTIFIER_DATA_ACTIVITY = "RECTIFIER_DATA_ACTIVITY";
	public static final String MODE_DG_CONTROLLER_DATA_ACTIVITY = "DG_CONTROLLER_ACTIVITY";
	public static final String MODE_DGM_DYNAMIC_FORM = "DGMDynamicForm";
	public static final String MODE_SPM_DYNAMIC_FORM = "SPMDynamicForm";
	/**
	 * These two tags differ only by their plural ending, so they are distinct values.
	 */
	public static final String MODE_DATA_MONITORING_ACTIVITY = "DATA_MONITORING_ACTIVITY";
	public static final String MODE_DATA_MONITORING_ACTIVITIES = "DATA_MONITORING_ACTIVITIES";
	/* Locally Strings */
	public static final String MODE_ASCEND_SITE_LIST = "ASCEND_SITE_LIST";
	public static final String MODE_ASCEND_ALARMS = "ASCEND_ALARMS";
	public static final String MODE_ASCEND_HOME_SUMMARY = "ASCEND_HOME_SUMMARY";

	public static final String MODE_DASHBOARD = "DASHBOARD";

	/**
	 * Each drill-down tag is built from a metric followed by CIRCLE_WISE, CLUSTER_WISE or
	 * SITE_WISE; the power-source site and cluster tags are declared out of that order but follow
	 * the same naming.
	 */
	public static final String MODE_SITE_STATUS_CIRCLE_WISE = "SITE_STATUS_CIRCLE_WISE";

	public static final String MODE_SITE_STATUS_CLUSTER_WISE = "SITE_STATUS_CLUSTER_WISE";
	public static final String MODE_SITE_STATUS_SITE_WISE = "SITE_STATUS_SITE_WISE";

	public static final String MODE_POWER_SOURCE_CIRCLE_WISE = "POWER_SOURCE_CIRCLE_WISE";
	public static final String MODE_DC_VOLTAGE = "DC_VOLTAGE";
	public static final String MODE_DC_VOLTAGE_CIRCLE_WISE = "DC_VOLTAGE_CIRCLE_WISE";
	public static final String MODE_DC_VOLTAGE_CLUSTER_WISE = "DC_VOLTAGE_CLUSTER_WISE";

	public static final String MODE_DC_VOLTAGE_SITE_WISE = "DC_VOLTAGE_SITE_WISE";

	public static final String MODE_ALARM_CIRCLE_WISE = "ALARM_CIRCLE_WISE";
	public static final String MODE_ALARM_CLUSTER_WISE = "ALARM_CLUSTER_WISE";
	public static final String MODE_ALARM_SITE_WISE = "ALARM_SITE_WISE";

	public static final String MODE_FUEL_LEVEL = "FUEL_LEVEL";
	public static final String MODE_FUEL_LEVEL_CIRCLE_WISE = "FUEL_LEVEL_CIRCLE_WISE";
	public static final String MODE_FUEL_LEVEL_CLUSTER_WISE = "FUEL_LEVEL_CLUSTER_WISE";
	public static final String MODE_POWER_SOURCE_SITE_WISE = "POWER_SOURCE_SITE_WISE";
	public static final String MODE_FUEL_LEVEL_SITE_WISE = "FUEL_LEVEL_SITE_WISE";

	public static final String MODE_POWER_SOURCE_CLUSTER_WISE = "POWER_SOURCE_CLUSTER_WISE";

	public static final String MODE_TEMPERATURE_STATUS = "TEMPERATURE_STATUS";
	public static final String MODE_TEMPERATURE_CIRCLE_WISE = "TEMPERATURE_CIRCLE_WISE";
	public static final String MODE_TEMPERATURE_CLUSTER_WISE = "TEMPERATURE_CLUSTER_WISE";
	public static final String MODE_TEMPERATURE_SITE_WISE = "TEMPERATURE_SITE_WISE";

	public static final String MODE_CRITICAL_SITES = "CRITICAL_SITES";
	public static final String MODE_CRITICAL_SITES_CIRCLE_WISE = "CRITICAL_SITES_CIRCLE_WISE";
	public static final String MODE_CRITICAL_SITES_CLUSTER_WISE = "CRITICAL_SITES_CLUSTER_WISE";
	public static final String MODE_CRITICAL_SITES_SITE_WISE = "CRITICAL_SITES_SITE_WISE";

	public static final String MODE_POWER_SOURCE = "POWER_SOURCE";

	/**
	 * Query prefixes include their leading & and trailing =, so a value is appended right after
	 * them; TOKEN has no separator, so it cannot follow another parameter unless one is added.
	 */
	public static final String APP_KEY = "&app_key=";
	public static final String SECRET = "&secret=";
	public static final String TOKEN = "token=";

	/* URL query parameter prefixes and master request modes */
	public static final String UUID = "?uuid=";

	/**
	 * UUID, just above, is the only prefix that starts with ?, so it must come first: base + UUID
	 * + "42" + MODE_C + "7" gives base?uuid=42&c=7, while a leading & prefix would leave the URL
	 * without a query start.
	 */
	public static final String MODE_C = "&c=";

	/**
	 * Master request names are plain values with no & or =, so they go after a prefix and are not
	 * prefixes themselves.
	 */
	public static final String MODE_CIRCLE_MASTER = "CircleMaster";

	public static final String MODE_D = "&d=";

	public static final String MODE_CLUSTER_MASTER = "ClusterMaster";

	public static final String MODE_CL = "&cl=";

	public static final String MODE_S = "&s=";

	public static final String MODE_SITE_MASTER = "SiteMaster";

	public static final String MODE_ALARMS_MASTER = "AlarmsMaster";

	public static final String MODE_E = "&e=";

	/**
	 * sDate and eDate are camel case while TTID and FieldEngID are capitalised; each parameter
	 * name is sent exactly as written.
	 */
	public static final String MODE_SDATE = "&sDate=";

	public static final String MODE_EDATE = "&eDate=";

	public static final String MODE_ALARM_ID = "&alarmID=";

	public static final String MODE_MAX_VALUE = "&maxValue=";

	public static final String MODE_REPORT_TYPE = "&reportType=";

	public static final String MODE_TT_ID = "&TTID=";

	public static final String MODE_FIELD_ENG_ID = "&FieldEngID=";

	public static final String MODE_DG_ID = "&dgID=";

	/**
	 * "message" and "responseDetail" are lower case, unlike most keys in this class.
	 */
	public static final String MESSAGE = "message";

	public static final String RESPONSE_DETAIL = "responseDetail";

	/**
	 * These form mode codes are Strings, while the submit and upload codes below are ints;
	 * comparing them needs String.valueOf or Integer.parseInt, and "82" parsed gives 82, one below
	 * MODE_DGM_FORM_SUBMIT at 83.
	 */
	public static final String MODE_DG_DYNAMIC_FORM = "82";
	public static final String MODE_SITE_PM = "91";
	public static final String MODE_PM_DYNAMIC_FORM = "93";

	/**
	 * The DG maintenance steps 83 for form submit, 84 for actual date and 85 for image upload
	 * follow the form code "82", and "81" for DG maintenance is declared below.
	 */
	public static final int MODE_DGM_FORM_SUBMIT = 83;
	public static final int MODE_DGM_ACTUAL_DATE_SUBMIT = 84;
	public static final int MODE_DGM_IMAGE_UPLOAD = 85;

	/**
	 * Site PM codes, together with "91" and the form code "93", fill 91 to 96 without overlap: 92
	 * start date, 94 form submit, 95 complete date, 96 image upload.
	 */
	public static final int MODE_PM_START_DATE_SUBMIT = 92;
	public static final int MODE_PM_COMPLETE_DATE_SUBMIT = 95;
	public static final int MODE_SPM_FORM_SUBMIT = 94;
	public static final int MODE_SPM_IMAGE_UPLOAD = 96;

	public static final String MODE_DG_MAINTENANCE = "81";

	public static final String URL_EQUIPMENT_STATUS = "status";
	/**
	 * The String "119" is one above the int URL_EQUIPMENT_CONTROL, 118.
	 */
	public static final String URL_EQUIPMENT_CONTROL_DEVICE_POST = "119";

	/* Dynamic form view types */
	public static final String STRING_EDIT_TEXT = "edittext";
	/**
	 * "edittext" is a prefix of both other view types, so a startsWith check would match all
	 * three, and only equals tells them apart.
	 */
	public static final String STRING_EDIT_TEXT_RADIO = "edittextRadio";
	public static final String STRING_EDIT_TEXT_CAMERA = "edittextCamera";

	/* Media upload path */
	public static final String MODE_IGT_MEDIA_UPLOAD_PATH = "/api/FileUpload/MediaUpload?";
	/**
	 * The upload path just above ends in ?, so the first parameter appended after it must not
	 * begin with &; FileName is the key for the uploaded file's name.
	 */
	public static final String JSON_UPLOADED_FILE = "FileName";

	/* JSON_DATA for Maintenance API Calls */
	public static final String JSON_EQUIPMENT_MAINTENANCE = "EquipmentMaintenance";
	/**
	 * PlanDate here is a different key from JSON_PLANNED_DATE, which is "PlannedDate", so the
	 * maintenance and site payloads name their dates differently.
	 */
	public static final String JSON_SITE_MAINTENANCE = "SiteMaintenance";
	public static final String JSON_EQUIPMENT_SI_NO = "EquipmentSlNo";
	public static final String JSON_MAINTENANCE_TYPE = "MaintenanceType";
	public static final String JSON_PLAN_DATE = "PlanDate";

	/* Equipment Control Calls */
	public static final String JSON_EQUIPMENT_ID = "EquipmentID";

	/* Flag to enable the Ascend mode alarm monitoring */
	public static boolean sAlarmAscend = false;

	/* Flag to disable and enable the swipe refresh gesture */
	public static boolean sSwipeRefreshFlag = false;

}
