/*
 * Part of the stand-in for the monitoring and field-work backend (see StandInServer): the
 * monitoring replies (masters, home and dashboard counts, the circle / cluster / site drill-downs,
 * alarms, one site's data and its controllers, the Ascend screens, the widget, threshold alerts).
 * Every count is aggregated from the site rows of the data file and every list is filtered by the
 * request's c, cl, s, alarmID and dgID parameters.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Data.AlarmEvent;
import server.Data.AlarmType;
import server.Data.Battery;
import server.Data.Circle;
import server.Data.Cluster;
import server.Data.Site;
import server.Data.SiteAlarm;

import static server.Data.GSON;
import static server.Data.num;
import static server.Data.obj;
import static server.Data.rows;

class Monitoring {

    private final Data data;

    Monitoring(Data data) {
        this.data = data;
    }

    // ---- counts ----------------------------------------------------------------------------

    private int count(List<Site> sites, String key) {
        Data.Thresholds t = data.thresholds;
        int n = 0;
        for (Site s : sites) {
            boolean hit;
            switch (key) {
                case "TotalSites": hit = true; break;
                case "Updating": hit = s.status == 1; break;
                case "NotUpdating": hit = s.status == 2; break;
                case "NeverUpdated": hit = s.status == 3; break;
                case "EBRunning": hit = s.powerSource == 1; break;
                case "DGRunning": hit = s.powerSource == 2 || s.powerSource == 4; break;
                case "BatteryRunning": hit = s.powerSource == 3; break;
                case "DCMaxCount": hit = s.dcVolts > t.dcMax; break;
                case "DCMinCount":
                case "BatteryBelowCritical": hit = s.dcVolts < t.dcMin; break;
                case "DCBetweenCount": hit = s.dcVolts >= t.dcMin && s.dcVolts <= t.dcMax; break;
                case "TempMaxCount":
                case "TempBeyondCritical": hit = s.temp > t.tempMax; break;
                case "TempMinCount": hit = s.temp < t.tempMin; break;
                case "TempBetweenCount": hit = s.temp >= t.tempMin && s.temp <= t.tempMax; break;
                case "CFL": hit = s.dgFlag == 1 && s.fuel < t.cflLitres; break;
                case "LFL": hit = s.dgFlag == 1 && s.fuel >= t.cflLitres && s.fuel < t.lflLitres; break;
                case "SiteOutage": hit = Data.hasOpenAlarm(s, data.siteOutageAlarmId); break;
                default: throw new IllegalArgumentException(key);
            }
            if (hit) {
                n++;
            }
        }
        return n;
    }

    /** Fuel counts only cover sites with a generator. */
    private static List<Site> withDG(List<Site> sites) {
        List<Site> list = new ArrayList<>();
        for (Site s : sites) {
            if (s.dgFlag == 1) {
                list.add(s);
            }
        }
        return list;
    }

    private Map<String, Object> counts(Map<String, Object> row, List<Site> sites, String... keys) {
        for (String k : keys) {
            row.put(k, count(sites, k));
        }
        return row;
    }

    private String total(String arrayKey, List<Site> sites, String... keys) {
        List<Object> list = new ArrayList<>();
        list.add(counts(obj(), sites, keys));
        return rows(arrayKey, list);
    }

    private String perCircle(String arrayKey, boolean fuel, String... keys) {
        List<Object> list = new ArrayList<>();
        for (Circle c : data.circles) {
            List<Site> sites = data.sitesOfCircle(c.id);
            list.add(counts(obj("CircleID", c.id), fuel ? withDG(sites) : sites, keys));
        }
        return rows(arrayKey, list);
    }

    /** Cluster rows in the order of the cluster master (d=2), for the circle in c. */
    private String perCluster(Map<String, String> q, String arrayKey, boolean fuel, String... keys) {
        List<Object> list = new ArrayList<>();
        for (Cluster c : data.clustersOf(intParam(q, "c"))) {
            List<Site> sites = data.sitesOfCluster(c.id);
            list.add(counts(obj("ClusterID", c.id), fuel ? withDG(sites) : sites, keys));
        }
        return rows(arrayKey, list);
    }

    private List<Site> clusterSites(Map<String, String> q) {
        return data.sitesOfCluster(intParam(q, "cl"));
    }

    static int intParam(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.get(key).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private int openAlarmCount(int criticality) {
        int n = 0;
        for (Site s : data.sites) {
            for (SiteAlarm a : Data.openAlarms(s)) {
                if (data.alarmType(a.alarmId).criticality == criticality) {
                    n++;
                }
            }
        }
        return n;
    }

    private int openAlarmCount(List<Site> sites, int alarmId) {
        int n = 0;
        for (Site s : sites) {
            if (Data.hasOpenAlarm(s, alarmId)) {
                n++;
            }
        }
        return n;
    }

    // ---- masters ---------------------------------------------------------------------------

    String circleMaster() {
        List<Object> list = new ArrayList<>();
        for (Circle c : data.circles) {
            list.add(obj("clCircleID", c.id, "clCircle", c.name));
        }
        return rows("Circle", list);
    }

    String clusterMaster() {
        List<Object> list = new ArrayList<>();
        for (Cluster c : data.clusters) {
            list.add(obj("crClusterID", c.id, "crName", c.name, "clCircleID", c.circleId,
                    "Supervisor", c.supervisor, "Email", c.email, "Mobile", c.mobile));
        }
        return rows("Cluster", list);
    }

    String alarmMaster() {
        List<Object> list = new ArrayList<>();
        for (AlarmType a : data.alarms) {
            list.add(obj("alPinCriticality", String.valueOf(a.criticality), "alName", a.name, "alPinID", String.valueOf(a.id)));
        }
        return rows("ConfiguredAlarms", list);
    }

    /** d=12: the user's sites; the flags and the cluster ID go as numeric text. */
    String siteMaster() {
        List<Object> list = new ArrayList<>();
        for (Site s : data.sites) {
            list.add(obj("smSiteCode", s.id, "smSiteName", s.name, "smSiteID", s.internalId,
                    "GridFlag", String.valueOf(s.gridFlag), "DGFlag", String.valueOf(s.dgFlag),
                    "ClusterID", String.valueOf(s.clusterId)));
        }
        return rows("Site", list);
    }

    String configuration() {
        Data.Thresholds t = data.thresholds;
        List<Object> list = new ArrayList<>();
        list.add(obj("dcMax", num(t.dcMax), "dcMin", num(t.dcMin), "tempMax", num(t.tempMax), "tempMin", num(t.tempMin)));
        return rows("Configuration", list);
    }

    // ---- home, dashboard, drill-downs ------------------------------------------------------

    String homeSummary() {
        Map<String, Object> row = counts(obj(), data.sites, "TotalSites", "Updating", "NotUpdating", "BatteryRunning", "DCMinCount");
        row.put("CriticalAlarms", openAlarmCount(3));
        row.put("MajorAlarms", openAlarmCount(2));
        row.put("MinorAlarms", openAlarmCount(1));
        row.put("SiteOutage", count(data.sites, "SiteOutage"));
        row.put("CFL", count(withDG(data.sites), "CFL"));
        List<Object> list = new ArrayList<>();
        list.add(row);
        return rows("HomeSummary", list);
    }

    String totalStatus() {
        return total("TotalStatus", data.sites, "TotalSites", "Updating", "NotUpdating", "EBRunning", "DGRunning",
                "BatteryRunning", "DCMaxCount", "DCMinCount", "DCBetweenCount", "TempMaxCount", "TempMinCount", "TempBetweenCount");
    }

    String siteStatusCircle() {
        return perCircle("SiteStatus", false, "TotalSites", "Updating", "NotUpdating");
    }

    String siteStatusCluster(Map<String, String> q) {
        return perCluster(q, "SiteStatus", false, "TotalSites", "Updating", "NotUpdating", "NeverUpdated");
    }

    /** d=6: a cluster's sites with their status (1 updating, 2 not updating, 3 never updated). */
    String siteStatusSites(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (Site s : clusterSites(q)) {
            list.add(obj("SiteID", s.id, "SiteName", s.name, "Status", String.valueOf(s.status)));
        }
        return rows("SiteStatus", list);
    }

    String tempCircle() {
        return perCircle("TempStatus", false, "TotalSites", "TempMaxCount", "TempMinCount", "TempBetweenCount");
    }

    String tempCluster(Map<String, String> q) {
        return perCluster(q, "TempStatus", false, "TotalSites", "TempMaxCount", "TempMinCount", "TempBetweenCount");
    }

    String tempSites(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (Site s : clusterSites(q)) {
            list.add(obj("SiteID", s.id, "SiteName", s.name, "Temp", s.temp));
        }
        return rows("SiteTempStatus", list);
    }

    String powerCircle() {
        return perCircle("PowerSource", false, "TotalSites", "EBRunning", "DGRunning", "BatteryRunning");
    }

    String powerCluster(Map<String, String> q) {
        return perCluster(q, "PowerSource", false, "TotalSites", "EBRunning", "DGRunning", "BatteryRunning");
    }

    String powerSites(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (Site s : clusterSites(q)) {
            list.add(obj("SiteID", s.id, "SiteName", s.name, "PowerSource", String.valueOf(s.powerSource)));
        }
        return rows("SitePowerSources", list);
    }

    String dcCircle() {
        return perCircle("DCVoltage", false, "TotalSites", "DCMaxCount", "DCMinCount", "DCBetweenCount");
    }

    String dcCluster(Map<String, String> q) {
        return perCluster(q, "DCVoltage", false, "TotalSites", "DCMaxCount", "DCMinCount", "DCBetweenCount");
    }

    String dcSites(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (Site s : clusterSites(q)) {
            list.add(obj("SiteID", s.id, "SiteName", s.name, "DCVolts", s.dcVolts));
        }
        return rows("SiteDCVolts", list);
    }

    String fuelTotal() {
        return total("FuelLevel", withDG(data.sites), "TotalSites", "LFL", "CFL");
    }

    String fuelCircle() {
        return perCircle("FuelLevel", true, "TotalSites", "LFL", "CFL");
    }

    String fuelCluster(Map<String, String> q) {
        return perCluster(q, "FuelLevel", true, "TotalSites", "LFL", "CFL");
    }

    /** d=62 (band "CFL") and d=63 (band "LFL"): only that band's sites; the app does not filter. */
    String fuelSites(Map<String, String> q, String band) {
        List<Object> list = new ArrayList<>();
        for (Site s : clusterSites(q)) {
            List<Site> one = new ArrayList<>();
            one.add(s);
            if (count(one, band) == 1) {
                list.add(obj("SiteID", s.id, "SiteName", s.name, "FuelLevel", (int) Math.round(s.fuel)));
            }
        }
        return rows("SiteFuelStatus", list);
    }

    String criticalTotal() {
        return total("CriticalSitesCount", data.sites, "TotalSites", "BatteryBelowCritical", "TempBeyondCritical", "SiteOutage");
    }

    String criticalCircle() {
        return perCircle("CriticalSitesCount", false, "TotalSites", "BatteryBelowCritical", "TempBeyondCritical", "SiteOutage");
    }

    String criticalCluster(Map<String, String> q) {
        return perCluster(q, "CriticalSitesCount", false, "TotalSites", "BatteryBelowCritical", "TempBeyondCritical", "SiteOutage");
    }

    /** d=58: the cluster's sites that cross at least one critical threshold. */
    String criticalSites(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (Site s : clusterSites(q)) {
            List<Site> one = new ArrayList<>();
            one.add(s);
            int outage = count(one, "SiteOutage");
            if (outage + count(one, "BatteryBelowCritical") + count(one, "TempBeyondCritical") > 0) {
                list.add(obj("SiteID", s.id, "SiteName", s.name, "Temp", s.temp, "DCVoltage", s.dcVolts, "SiteOutageAlarm", outage));
            }
        }
        return rows("CriticalSites", list);
    }

    // ---- alarms ----------------------------------------------------------------------------

    /** d=67: open alarms per configured alarm, only those with at least one. */
    String alarmSummary() {
        List<Object> list = new ArrayList<>();
        for (AlarmType a : data.alarms) {
            int n = openAlarmCount(data.sites, a.id);
            if (n > 0) {
                list.add(obj("AlarmCriticality", a.criticality, "AlarmCount", n, "AlarmName", a.name));
            }
        }
        return rows("OpenAlarmsCount", list);
    }

    String alarmCircle(Map<String, String> q) {
        int alarmId = intParam(q, "alarmID");
        List<Object> list = new ArrayList<>();
        for (Circle c : data.circles) {
            int n = openAlarmCount(data.sitesOfCircle(c.id), alarmId);
            if (n > 0) {
                list.add(obj("CircleName", c.name, "AlarmCount", n));
            }
        }
        return rows("OpenAlarmsCount", list);
    }

    String alarmCluster(Map<String, String> q) {
        int alarmId = intParam(q, "alarmID");
        List<Object> list = new ArrayList<>();
        for (Cluster c : data.clustersOf(intParam(q, "c"))) {
            int n = openAlarmCount(data.sitesOfCluster(c.id), alarmId);
            if (n > 0) {
                list.add(obj("ClusterName", c.name, "AlarmCount", n));
            }
        }
        return rows("OpenAlarmsCount", list);
    }

    String alarmSites(Map<String, String> q) {
        int alarmId = intParam(q, "alarmID");
        List<Object> list = new ArrayList<>();
        for (Site s : clusterSites(q)) {
            if (Data.hasOpenAlarm(s, alarmId)) {
                list.add(obj("SiteID", s.id, "SiteName", s.name));
            }
        }
        return rows("OpenAlarmsCount", list);
    }

    /** d=71: a site's alarms: Status 1 open, 0 normal, 2 suppressed; OpenDate dd-MM-yyyy HH:mm:ss or NA. */
    String siteAlarms(Map<String, String> q) {
        Site s = data.site(q.get("s"));
        List<Object> list = new ArrayList<>();
        if (s != null && s.alarms != null) {
            for (SiteAlarm a : s.alarms) {
                AlarmType type = data.alarmType(a.alarmId);
                list.add(obj("AlarmName", type.name, "Status", a.status, "AlarmCriticality", type.criticality, "OpenDate", a.openDate));
            }
        }
        return rows("AlarmsStatus", list);
    }

    /** d=72: the site's alarm events, the alarms open now first. */
    String alarmHistory(Map<String, String> q) {
        Site s = data.site(q.get("s"));
        List<Object> list = new ArrayList<>();
        if (s != null) {
            for (SiteAlarm a : Data.openAlarms(s)) {
                AlarmType type = data.alarmType(a.alarmId);
                list.add(obj("AlarmName", type.name, "Status", "Alarm opened",
                        "AlarmCriticality", String.valueOf(type.criticality), "TimeStamp", a.openDate));
            }
            if (s.alarmHistory != null) {
                for (AlarmEvent e : s.alarmHistory) {
                    AlarmType type = data.alarmType(e.alarmId);
                    list.add(obj("AlarmName", type.name, "Status", e.event,
                            "AlarmCriticality", String.valueOf(type.criticality), "TimeStamp", e.time));
                }
            }
        }
        return rows("AlarmsHistory", list);
    }

    /** d=100, the home-screen widget. */
    String widget() {
        List<Object> list = new ArrayList<>();
        int total = 0;
        int alarmedSites = 0;
        for (Site s : data.sites) {
            if (!Data.openAlarms(s).isEmpty()) {
                alarmedSites++;
            }
        }
        for (AlarmType a : data.alarms) {
            int n = openAlarmCount(data.sites, a.id);
            if (n > 0) {
                total += n;
                list.add(obj("AlarmName", a.name, "AlarmCount", String.valueOf(n)));
            }
        }
        if (list.isEmpty()) {
            return StandInServer.NO_DATA;
        }
        return GSON.toJson(obj("AlarmStatus", total + " open alarms at " + alarmedSites + " sites", "OpenAlarms", list));
    }

    /** d=3, threshold alerts: share of sites not updating. */
    String notificationDashboard() {
        return total("DashBoard", data.sites, "TotalSites", "Updating", "NotUpdating");
    }

    /** d=5, threshold alerts: sites with each configured alarm open, as DI_<alarm ID>. */
    String notificationAlarms() {
        Map<String, Object> row = obj();
        for (AlarmType a : data.alarms) {
            row.put("DI_" + a.id, openAlarmCount(data.sites, a.id));
        }
        List<Object> list = new ArrayList<>();
        list.add(row);
        return rows("AlarmCount", list);
    }

    // ---- one site --------------------------------------------------------------------------

    /** d=13: one site's readings, with the packed ACPower, DCPower, BatteryCellData and ACTenant fields. */
    String siteData(Map<String, String> q) {
        Site s = data.site(q.get("s"));
        if (s == null) {
            return StandInServer.NO_DATA;
        }
        Map<String, Object> row = obj(
                "LastUpdatedTime", s.lastUpdated,
                "Status", String.valueOf(s.status),
                "PowerSource", String.valueOf(s.powerSource),
                "DCVolts", num(s.dcVolts),
                "Temp", num(s.temp),
                "FuelLevel", num(s.fuel),
                "AlarmCount", String.valueOf(Data.openAlarms(s).size()),
                "Temp2", s.temp2 == null ? "NA" : num(s.temp2),
                "ACPower", acPower(s),
                "DCPower", dcPower(s),
                "SiteEngineer", s.engineer == null ? "NA" : s.engineer.name,
                "Mobile", s.engineer == null ? "NA" : s.engineer.mobile,
                "Email", s.engineer == null ? "NA" : s.engineer.email,
                "Location", num(s.lat) + "#" + num(s.lng),
                "AdditionalSiteInfo", s.additionalInfo == null ? "NA-NA-NA-NA" : String.join("-", s.additionalInfo),
                "Address", s.address,
                "RectifierFlag", s.rectifier == null ? "0" : "1",
                "DGControllerFlag", s.generators == null || s.generators.isEmpty() ? "0&0" : "1&" + s.generators.size(),
                "BatteryCellData", batteryCells(s),
                "ACTenant", acTenants(s));
        List<Object> list = new ArrayList<>();
        list.add(row);
        return rows("DataMonitoring", list);
    }

    /** flag$Hz$kW$VR$VY$VB$IR$IY$IB$PFR$PFY$PFB, or "0" when the site has no AC meter. */
    private static String acPower(Site s) {
        if (s.acPower == null) {
            return "0";
        }
        StringBuilder sb = new StringBuilder("1$").append(num(s.acPower.hz)).append('$').append(num(s.acPower.kw));
        for (List<Double> phase : List.of(s.acPower.volt, s.acPower.amp, s.acPower.pf)) {
            for (double v : phase) {
                sb.append('$').append(num(v));
            }
        }
        return sb.toString();
    }

    /** flag&N$volt#charging$...&M$name#volt#amp$... (DC readings, then DC tenants). */
    private static String dcPower(Site s) {
        if (s.dcPower == null) {
            return "0&&0";
        }
        StringBuilder sb = new StringBuilder("1&").append(s.dcPower.readings.size());
        for (Data.DcReading r : s.dcPower.readings) {
            sb.append('$').append(num(r.volt)).append('#').append(r.charging);
        }
        List<Data.DcTenant> tenants = s.dcPower.tenants == null ? List.of() : s.dcPower.tenants;
        sb.append('&').append(tenants.size());
        for (Data.DcTenant t : tenants) {
            sb.append('$').append(t.name).append('#').append(num(t.volt)).append('#').append(num(t.amp));
        }
        return sb.toString();
    }

    /** flag&banks&bank1&...: each bank status$type$voltage$cell1$...$cell24 (type 1 = 2 V cells). */
    private static String batteryCells(Site s) {
        if (s.batteries == null || s.batteries.isEmpty()) {
            return "0&0";
        }
        StringBuilder sb = new StringBuilder("1&").append(s.batteries.size());
        for (Battery b : s.batteries) {
            sb.append('&').append(b.status).append('$').append(b.type).append('$').append(num(b.voltage));
            for (double c : b.cells) {
                sb.append('$').append(num(c));
            }
        }
        return sb.toString();
    }

    /** N$name&V#PF#I&V#PF#I&V#PF#I$... (R, Y, B phases), or "0". */
    private static String acTenants(Site s) {
        if (s.acTenants == null || s.acTenants.isEmpty()) {
            return "0";
        }
        StringBuilder sb = new StringBuilder().append(s.acTenants.size());
        for (Data.AcTenant t : s.acTenants) {
            sb.append('$').append(t.name);
            for (List<Double> phase : List.of(t.r, t.y, t.b)) {
                sb.append('&').append(num(phase.get(0))).append('#').append(num(phase.get(1))).append('#').append(num(phase.get(2)));
            }
        }
        return sb.toString();
    }

    /** d=135: the site's rectifier controller, as in the data file. */
    String rectifier(Map<String, String> q) {
        Site s = data.site(q.get("s"));
        if (s == null || s.rectifier == null) {
            return StandInServer.NO_DATA;
        }
        return GSON.toJson(obj("responseDetail", obj("RectifierData", s.rectifier)));
    }

    /** d=136: generator dgID (1-based) of the site, as in the data file. */
    String generator(Map<String, String> q) {
        Site s = data.site(q.get("s"));
        int dg = intParam(q, "dgID");
        if (s == null || s.generators == null || dg < 1 || dg > s.generators.size()) {
            return StandInServer.NO_DATA;
        }
        return GSON.toJson(obj("responseDetail", obj("GeneratorData", s.generators.get(dg - 1))));
    }

    /** d=73: the site's trouble tickets, in every state. */
    String ticketHistory(Map<String, String> q) {
        Site s = data.site(q.get("s"));
        List<Object> list = new ArrayList<>();
        if (s != null) {
            for (Data.Ticket t : data.tickets) {
                if (t.siteId.equals(s.id)) {
                    list.add(obj("TTNo", t.no, "TTDescription", t.description, "GeneratedDate", t.created));
                }
            }
        }
        return rows("TTHistory", list);
    }

    // ---- Ascend ----------------------------------------------------------------------------

    /** Open alarms that the Ascend screens know (LVA, HRT, DFS, FAL). */
    private List<SiteAlarm> ascendAlarms(Site s) {
        List<SiteAlarm> list = new ArrayList<>();
        for (SiteAlarm a : Data.openAlarms(s)) {
            if (data.alarmType(a.alarmId).ascendCode != null) {
                list.add(a);
            }
        }
        return list;
    }

    private static String severity(int criticality) {
        return criticality == 3 ? "Critical" : criticality == 2 ? "Major" : "Minor";
    }

    String ascendSummary() {
        int alarmed = 0;
        int[] codes = new int[4];
        String[] names = {"LVA", "HRT", "DFS", "FAL"};
        for (Site s : data.sites) {
            List<SiteAlarm> open = ascendAlarms(s);
            if (!open.isEmpty()) {
                alarmed++;
            }
            for (SiteAlarm a : open) {
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(data.alarmType(a.alarmId).ascendCode)) {
                        codes[i]++;
                    }
                }
            }
        }
        int updating = count(data.sites, "Updating");
        List<Object> list = new ArrayList<>();
        list.add(obj("AlarmedSites", String.valueOf(alarmed), "NormalSites", String.valueOf(data.sites.size() - alarmed),
                "LVA", String.valueOf(codes[0]), "HRT", String.valueOf(codes[1]), "DFS", String.valueOf(codes[2]),
                "FAL", String.valueOf(codes[3]), "Updating", String.valueOf(updating),
                "NotUpdating", String.valueOf(data.sites.size() - updating)));
        return rows("HomeSummary", list);
    }

    /** d=108: the site list (also the Ascend site master); alarmFlag 1 when an Ascend alarm is open. */
    String ascendSites() {
        List<Object> list = new ArrayList<>();
        for (Site s : data.sites) {
            list.add(obj("smSiteCode", s.id, "smSiteID", s.internalId, "smSiteName", s.name, "smLatitude", s.lat,
                    "smLongitude", s.lng, "smAddress", s.address, "smCategory", s.category, "smType", s.type,
                    "alarmFlag", ascendAlarms(s).isEmpty() ? 0 : 1, "geographicalClass", s.geoClass));
        }
        return rows("SiteData", list);
    }

    String ascendAlarmList() {
        List<Object> list = new ArrayList<>();
        for (Site s : data.sites) {
            for (SiteAlarm a : ascendAlarms(s)) {
                AlarmType type = data.alarmType(a.alarmId);
                list.add(obj("smSiteCode", s.id, "smSiteName", s.name, "smLatitude", num(s.lat), "smLongitude", num(s.lng),
                        "alarmName", type.ascendCode, "alarmOpenTime", a.openDate, "alarmSeverity", severity(type.criticality)));
            }
        }
        return rows("Alarms", list);
    }

    /** d=111: open alarms of the site, then its closed ones. */
    String ascendAlarmHistory(Map<String, String> q) {
        Site s = data.site(q.get("s"));
        List<Object> list = new ArrayList<>();
        if (s != null) {
            for (SiteAlarm a : Data.openAlarms(s)) {
                AlarmType type = data.alarmType(a.alarmId);
                list.add(obj("alarmName", type.ascendCode != null ? type.ascendCode : type.name, "alarmOpenTime", a.openDate,
                        "alarmSeverity", severity(type.criticality), "alarmStatus", "Open"));
            }
            if (s.alarmHistory != null) {
                for (AlarmEvent e : s.alarmHistory) {
                    if ("Alarm closed".equals(e.event)) {
                        AlarmType type = data.alarmType(e.alarmId);
                        list.add(obj("alarmName", type.ascendCode != null ? type.ascendCode : type.name, "alarmOpenTime", e.time,
                                "alarmSeverity", severity(type.criticality), "alarmStatus", "Closed"));
                    }
                }
            }
        }
        return rows("AlarmHistory", list);
    }
}
