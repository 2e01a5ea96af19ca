/*
 * Part of the stand-in for the monitoring and field-work backend (see StandInServer): the data
 * file's model. Gson reads stubs/server/data.json into these classes; the server keeps them in
 * memory, computes every reply from them and changes them when the app posts.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * load() has Gson fill the fields from the data file's keys of the same names; a list or map whose
 * key the file lacks stays null, while the four lists and one map for posted data start empty.
 * Each lookup walks its list in order and returns the first match, or null when nothing matches:
 * user() needs the name, the password and the account ID all equal, and site() takes either ID.
 * rows() gives StandInServer.NO_DATA for an empty list and otherwise wraps the rows under one key,
 * and num() writes whole numbers without a decimal point.
 */
class Data {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    List<User> users;
    Thresholds thresholds;
    int siteOutageAlarmId;
    List<Circle> circles;
    List<Cluster> clusters;
    List<AlarmType> alarms;
    List<Site> sites;
    List<Ticket> tickets;
    List<Fault> faults;
    List<Spare> spares;
    List<Plan> sitePM;
    List<Plan> dgMaintenance;
    Map<String, JsonArray> forms;
    List<GridBill> gridBills;
    List<JsonObject> fuelLogs;

    // What the app posted that has no place in the lists above.
    final List<JsonObject> visits = new ArrayList<>();
    final List<JsonObject> spareRequests = new ArrayList<>();
    final List<JsonObject> spareConsumptions = new ArrayList<>();
    final List<String> accessCodeRequests = new ArrayList<>();
    final Map<String, String> pushTokens = new LinkedHashMap<>();

    static class User {
        String user, password, accountId, country;
        int empId, showNewApp, attendance;
    }

    static class Thresholds {
        double dcMax, dcMin, tempMax, tempMin, cflLitres, lflLitres;
    }

    static class Circle {
        int id;
        String name;
    }

    static class Cluster {
        int id, circleId;
        String name, supervisor, email, mobile;
    }

    static class AlarmType {
        int id, criticality;
        String name, ascendCode;
    }

    static class Site {
        String id, internalId, name, address, type, category, geoClass, lastUpdated;
        int clusterId, status, powerSource, gridFlag, dgFlag;
        double lat, lng, dcVolts, temp, fuel;
        Double temp2;
        List<String> additionalInfo;
        Engineer engineer;
        AcPower acPower;
        DcPower dcPower;
        List<Battery> batteries;
        List<AcTenant> acTenants;
        JsonObject rectifier;
        List<JsonObject> generators;
        List<SiteAlarm> alarms;
        List<AlarmEvent> alarmHistory;
    }

    static class Engineer {
        String name, mobile, email;
    }

    static class AcPower {
        double hz, kw;
        List<Double> volt, amp, pf;
    }

    static class DcPower {
        List<DcReading> readings;
        List<DcTenant> tenants;
    }

    static class DcReading {
        double volt;
        int charging;
    }

    static class DcTenant {
        String name;
        double volt, amp;
    }

    static class Battery {
        int status, type;
        double voltage;
        List<Double> cells;
    }

    static class AcTenant {
        String name;
        List<Double> r, y, b;
    }

    static class SiteAlarm {
        int alarmId, status;
        String openDate;
    }

    static class AlarmEvent {
        int alarmId;
        String event, time;
    }

    static class Ticket {
        int id, equipTypeId;
        String no, siteId, equipId, equipSlNo, description, created, prevDetails, priority, state;
        String scheduledDate, rescheduleReason, clearedTime, closedDate, closeReason, cancelledDate, cancelReason;
        JsonObject log;
    }

    static class Fault {
        int id, equipTypeId, isDefault;
        String code, description;
    }

    static class Spare {
        int id;
        String code, number;
    }

    static class Plan {
        int ttId;
        String ttNo, siteId, plannedDate, form, state;
        String equipmentId, equipmentSlNo;
        String generator, generatorSlNo, generatorMake, maintenanceType;
        String startDate, completeDate;
        JsonObject formData;
        List<String> uploads = new ArrayList<>();
    }

    static class GridBill {
        String billId, siteId, billNo, billDate, dueDate, paymentMode, amount, status, receiptNo, paidDate;
        JsonObject posted;
    }

    static Data load(String file) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Data.class);
        }
    }

    User user(String name, String password, String accountId) {
        for (User u : users) {
            if (u.user.equals(name) && u.password.equals(password) && u.accountId.equals(accountId)) {
                return u;
            }
        }
        return null;
    }

    /** A site by its ID (SiteID, smSiteCode) or by its internal ID (smSiteID). */
    Site site(String id) {
        for (Site s : sites) {
            if (s.id.equals(id) || s.internalId.equals(id)) {
                return s;
            }
        }
        return null;
    }

    Cluster cluster(int id) {
        for (Cluster c : clusters) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Circle circle(int id) {
        for (Circle c : circles) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    AlarmType alarmType(int id) {
        for (AlarmType a : alarms) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    Cluster clusterOf(Site s) {
        return cluster(s.clusterId);
    }

    Circle circleOf(Site s) {
        return circle(clusterOf(s).circleId);
    }

    List<Cluster> clustersOf(int circleId) {
        List<Cluster> list = new ArrayList<>();
        for (Cluster c : clusters) {
            if (c.circleId == circleId) {
                list.add(c);
            }
        }
        return list;
    }

    List<Site> sitesOfCluster(int clusterId) {
        List<Site> list = new ArrayList<>();
        for (Site s : sites) {
            if (s.clusterId == clusterId) {
                list.add(s);
            }
        }
        return list;
    }

    List<Site> sitesOfCircle(int circleId) {
        List<Site> list = new ArrayList<>();
        for (Cluster c : clustersOf(circleId)) {
            list.addAll(sitesOfCluster(c.id));
        }
        return list;
    }

    /** The site's alarms that are open now (status 1). */
    static List<SiteAlarm> openAlarms(Site s) {
        List<SiteAlarm> list = new ArrayList<>();
        if (s.alarms != null) {
            for (SiteAlarm a : s.alarms) {
                if (a.status == 1) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    static boolean hasOpenAlarm(Site s, int alarmId) {
        for (SiteAlarm a : openAlarms(s)) {
            if (a.alarmId == alarmId) {
                return true;
            }
        }
        return false;
    }

    Ticket ticket(int id) {
        for (Ticket t : tickets) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    static Plan plan(List<Plan> plans, int ttId) {
        for (Plan p : plans) {
            if (p.ttId == ttId) {
                return p;
            }
        }
        return null;
    }

    /** An object whose keys keep the order given: obj("a", 1, "b", "x"). */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** {"key":[rows]}, or the backend's marker when there are no rows. */
    static String rows(String key, List<?> rows) {
        if (rows.isEmpty()) {
            return StandInServer.NO_DATA;
        }
        return GSON.toJson(obj(key, rows));
    }

    /** A number as the backend packs it into text: 231.0 as "231", 0.95 as "0.95". */
    static String num(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return Long.toString((long) d);
        }
        return Double.toString(d);
    }
}
