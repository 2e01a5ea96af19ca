/*
 * Part of the stand-in for the monitoring and field-work backend (see StandInServer): the
 * field-work (WFM) replies: trouble tickets and their plans, logs and visits, spares, access codes,
 * grid bills, fuel logs, site PM and DG maintenance plans with their dynamic forms and photos.
 * What the app posts changes the data kept in memory, so later replies show it (a planned ticket
 * is Scheduled, a visit with no further visit clears it, a started plan is Started, a completed
 * plan leaves the scheduled list, a posted bill can then be paid).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Data.GridBill;
import server.Data.Plan;
import server.Data.Site;
import server.Data.Ticket;

import static server.Data.GSON;
import static server.Data.num;
import static server.Data.obj;
import static server.Data.rows;

class Field {

    private final Data data;

    Field(Data data) {
        this.data = data;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int number(JsonObject o, String key) {
        try {
            return Integer.parseInt(text(o, key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String status(String status, String message) {
        return GSON.toJson(obj("Status", status, "Message", message));
    }

    // ---- summary and masters -----------------------------------------------------------------

    private int tickets(String state) {
        int n = 0;
        for (Ticket t : data.tickets) {
            if (t.state.equals(state)) {
                n++;
            }
        }
        return n;
    }

    private static int plans(List<Plan> plans, String state) {
        int n = 0;
        for (Plan p : plans) {
            if (p.state.equals(state)) {
                n++;
            }
        }
        return n;
    }

    String summary(Data.User user) {
        List<Object> list = new ArrayList<>();
        list.add(obj("TTNew", tickets("New"), "TTScheduled", tickets("Scheduled"), "TTCleared", tickets("Cleared"),
                "PMdone", plans(data.sitePM, "Completed"), "GMdone", plans(data.dgMaintenance, "Completed"),
                "Attendance", user.attendance));
        return rows("WFMSummary", list);
    }

    String faults() {
        List<Object> list = new ArrayList<>();
        for (Data.Fault f : data.faults) {
            list.add(obj("fmFaultID", f.id, "ecTypeID", f.equipTypeId, "fmCode", f.code, "fmDescription", f.description,
                    "ecIsDefault", f.isDefault));
        }
        return rows("Fault", list);
    }

    String spares() {
        List<Object> list = new ArrayList<>();
        for (Data.Spare s : data.spares) {
            list.add(obj("itItemID", s.id, "itCode", s.code, "itNumber", s.number));
        }
        return rows("Spare", list);
    }

    // ---- trouble tickets ---------------------------------------------------------------------

    /** The 16 ticket fields of d=21 and d=104 (no commas: the app joins them with commas). */
    private Map<String, Object> ticketRow(Ticket t) {
        Site s = data.site(t.siteId);
        return obj("TTID", t.id, "TTNo", t.no, "SiteID", s.id, "SiteName", s.name, "EquipTypeID", t.equipTypeId,
                "EquipID", t.equipId, "EquipSINo", t.equipSlNo, "TTDescription", t.description,
                "TTCreationTime", t.created, "PrevTTDetails", t.prevDetails, "CircleName", data.circleOf(s).name,
                "ClusterName", data.clusterOf(s).name, "Priority", t.priority, "Latitude", num(s.lat),
                "Longitude", num(s.lng), "Address", s.address);
    }

    String newTickets() {
        List<Object> list = new ArrayList<>();
        for (Ticket t : data.tickets) {
            if (t.state.equals("New") || t.state.equals("Reassigned")) {
                list.add(ticketRow(t));
            }
        }
        return rows("OpenTT", list);
    }

    String scheduledTickets() {
        List<Object> list = new ArrayList<>();
        for (Ticket t : data.tickets) {
            if (t.state.equals("Scheduled")) {
                Map<String, Object> row = ticketRow(t);
                row.put("ScheduledDate", t.scheduledDate);
                list.add(row);
            }
        }
        return rows("ScheduledTTData", list);
    }

    String closedTickets() {
        List<Object> list = new ArrayList<>();
        for (Ticket t : data.tickets) {
            if (t.state.equals("Closed")) {
                list.add(obj("TTID", t.id, "TTNo", t.no, "SiteID", t.siteId, "ClosedDate", t.closedDate, "CloseReason", t.closeReason));
            }
        }
        return rows("ClosedTTData", list);
    }

    /** d=22: {"ReasonToReshedule","TTPlannedDate","TTID"}: the ticket is Scheduled for that date. */
    String planTicket(JsonObject body) {
        Ticket t = data.ticket(number(body, "TTID"));
        if (t != null) {
            t.state = "Scheduled";
            t.scheduledDate = text(body, "TTPlannedDate");
            t.rescheduleReason = text(body, "ReasonToReshedule");
        }
        return "Success";
    }

    /** d=23: the ticket log (fault, root cause, corrective action). */
    String ticketLog(JsonObject body) {
        Ticket t = data.ticket(number(body, "TTID"));
        if (t != null) {
            t.log = body;
        }
        return "Success";
    }

    /** d=28: a visit; on a ticket, furtherVisitRequired 2 clears it, 1 schedules the next visit. */
    String visit(JsonObject body) {
        data.visits.add(body);
        Ticket t = data.ticket(number(body, "TTID"));
        if (t != null) {
            if (number(body, "furtherVisitRequired") == 1) {
                t.state = "Scheduled";
                t.scheduledDate = text(body, "nextVisitDate");
            } else {
                t.state = "Cleared";
                t.clearedTime = text(body, "TTClearedTime");
            }
        }
        return "Success";
    }

    /** d=24 (spares needed, consumption=false) and d=27 (spares consumed). */
    String spareDetails(JsonObject body, boolean consumption) {
        (consumption ? data.spareConsumptions : data.spareRequests).add(body);
        return "Spares Inserted successfully";
    }

    /** d=34: {"requestCode":"O|C,<siteId>,<pin>"}; the code itself comes later by push. */
    String accessCode(JsonObject body) {
        String[] parts = text(body, "requestCode").split(",");
        if (parts.length == 3 && (parts[0].equals("O") || parts[0].equals("C")) && data.site(parts[1]) != null) {
            data.accessCodeRequests.add(text(body, "requestCode"));
            return "Success";
        }
        return "Failure";
    }

    /** Attendance's post to <base>/post.php: {"user","time","location address"}; the user's attendance count goes up. */
    String attendance(JsonObject body) {
        for (Data.User u : data.users) {
            if (u.user.equals(text(body, "user"))) {
                u.attendance++;
                return "Attendance of " + u.user + " recorded at " + text(body, "time");
            }
        }
        return "Unknown user " + text(body, "user");
    }

    // ---- bills and fuel ----------------------------------------------------------------------

    /** d=35: a fuel filling; a bill number already recorded is refused. */
    String fuelLog(JsonObject body) {
        for (JsonObject f : data.fuelLogs) {
            if (text(f, "BillNo").equals(text(body, "BillNo"))) {
                return "Failure:Fuel bill " + text(body, "BillNo") + " is already recorded";
            }
        }
        data.fuelLogs.add(body);
        return "Success:Fuel log saved";
    }

    /** d=36: a new grid bill, unpaid; a bill number already known for the site is refused. */
    String gridBill(JsonObject body) {
        String siteId = text(body, "SiteID");
        String billNo = text(body, "BillNo");
        if (data.site(siteId) == null) {
            return "Failure:Unknown site " + siteId;
        }
        for (GridBill b : data.gridBills) {
            if (b.siteId.equals(siteId) && b.billNo.equals(billNo)) {
                return "Failure:Bill " + billNo + " already exists";
            }
        }
        GridBill b = new GridBill();
        b.billId = String.valueOf(9000 + data.gridBills.size() + 1);
        b.siteId = siteId;
        b.billNo = billNo;
        b.billDate = text(body, "BillDate");
        b.dueDate = text(body, "DueOn");
        b.paymentMode = "";
        b.amount = text(body, "Amount");
        b.status = "Unpaid";
        b.posted = body;
        data.gridBills.add(b);
        return "Success:Bill " + billNo + " saved";
    }

    /** d=37: {"SiteID","BillNo","BillID","ReceiptNo","PaidDate"}: the bill is Paid. */
    String gridPayment(JsonObject body) {
        for (GridBill b : data.gridBills) {
            if (b.billId.equals(text(body, "BillID")) || (b.billNo.equals(text(body, "BillNo")) && b.siteId.equals(text(body, "SiteID")))) {
                b.status = "Paid";
                b.receiptNo = text(body, "ReceiptNo");
                b.paidDate = text(body, "PaidDate");
                return "Success:Payment of bill " + b.billNo + " saved";
            }
        }
        return "Failure:Unknown bill " + text(body, "BillNo");
    }

    // ---- site PM and DG maintenance ----------------------------------------------------------

    /** Plans not yet Completed; TTUserStatus tells Scheduled, Started or Submitted. */
    String dgPlans() {
        List<Object> list = new ArrayList<>();
        for (Plan p : data.dgMaintenance) {
            if (!p.state.equals("Completed")) {
                Site s = data.site(p.siteId);
                list.add(obj("SiteID", s.id, "SiteName", s.name, "TTReference", p.ttNo, "TTID", p.ttId,
                        "Circle", data.circleOf(s).name, "Cluster", data.clusterOf(s).name, "Generator", p.generator,
                        "GeneratorSINO", p.generatorSlNo, "GeneratorMake", p.generatorMake,
                        "MaintenanceType", p.maintenanceType, "PlannedDate", p.plannedDate, "Latitude", num(s.lat),
                        "Longitude", num(s.lng), "Address", s.address, "TTUserStatus", p.state));
            }
        }
        return rows("GM", list);
    }

    String pmPlans() {
        List<Object> list = new ArrayList<>();
        for (Plan p : data.sitePM) {
            if (!p.state.equals("Completed")) {
                Site s = data.site(p.siteId);
                list.add(obj("SiteID", s.id, "SiteName", s.name, "TTReference", p.ttNo, "TTID", p.ttId,
                        "Circle", data.circleOf(s).name, "Cluster", data.clusterOf(s).name, "PlannedDate", p.plannedDate,
                        "EquipmentID", p.equipmentId, "EquipmentSlNo", p.equipmentSlNo, "Latitude", num(s.lat),
                        "Longitude", num(s.lng), "Address", s.address, "TTUserStatus", p.state));
            }
        }
        return rows("PM", list);
    }

    /** d=82 / d=93: the plan's dynamic form, {"DynamicForm":[{ViewID,View,Name,Hint,Mandatory,InputType,Items}]}. */
    String form(List<Plan> plans, int ttId) {
        Plan p = Data.plan(plans, ttId);
        JsonArray form = p == null ? null : data.forms.get(p.form);
        if (form == null || form.size() == 0) {
            return StandInServer.NO_DATA;
        }
        return GSON.toJson(obj("DynamicForm", form));
    }

    /** d=92 start, d=83 / d=94 form, d=84 / d=95 completion; the reply is {"Status","Message"}. */
    String planStep(List<Plan> plans, int ttId, JsonObject body, String step) {
        Plan p = Data.plan(plans, ttId);
        if (p == null) {
            return status("Failure", "Unknown TT " + ttId);
        }
        if (p.state.equals("Completed")) {
            return status("Failure", p.ttNo + " is already completed");
        }
        switch (step) {
            case "start":
                p.state = "Started";
                p.startDate = text(body, "StartDate");
                return status("Success", p.ttNo + " started");
            case "form":
                p.state = "Submitted";
                p.formData = body != null && body.get("FormData") != null && body.get("FormData").isJsonObject()
                        ? body.getAsJsonObject("FormData") : new JsonObject();
                return status("Success", "Form of " + p.ttNo + " submitted");
            default:
                p.state = "Completed";
                p.completeDate = text(body, body != null && body.has("actualDateTime") ? "actualDateTime" : "CompleteDate");
                return status("Success", p.ttNo + " completed");
        }
    }

    /** d=85 / d=96: one photo of the plan's form, sent as multipart part "FileName". */
    String upload(List<Plan> plans, int ttId, List<String> files) {
        Plan p = Data.plan(plans, ttId);
        if (p == null) {
            return status("Failure", "Unknown TT " + ttId);
        }
        if (files.isEmpty()) {
            return status("Failure", "No file received");
        }
        p.uploads.addAll(files);
        return status("Success", "File uploaded");
    }
}
