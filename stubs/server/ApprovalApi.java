/*
 * Part of SchoolServer, the stand-in of the school's web service: the endpoints of the app's Approval screens
 * (alter attendance, staff monthly attendance verification, venue and equipment bookings, events, staff and student
 * leaves). Facts: the approval tables of facts.txt (and staffLeaves rows of the status tables of facts.txt, events rows of the plan tables of facts.txt).
 */
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers SchoolServer handlers that answer the approval endpoints from Facts tables. List
 * handlers pick pending rows of the request's institute and map their columns into Json objects,
 * with staff names looked up by id and dates formatted. Most decision handlers find one pending
 * row by its id and the institute, accept only "A" or "R", and rewrite its status column.
 * Approving an attendance alteration also finds or adds that day's staffCheckIns row. It sets the
 * in time unless the alteration is for "Out", and the out time unless it is for "In". The list
 * helper replies with a status object followed by a data object, giving FAILURE when there are no
 * rows. The pending-events and approved-leaves endpoints use Json.ok instead.
 */
public class ApprovalApi {
    /** Leave dates as the app parses them (dd MMMM yyyy); other days as shown (dd MMM yyyy). */
    static final DateTimeFormatter LEAVE_DAY = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    static void register() {
        // Alteration requests of staff in/out times, by status N, A or R.
        SchoolServer.on("attendance/getAlterAttendanceInfo", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row r : Facts.where("alterAttendance", "insId", q.i("ins"), "status", q.s("status")))
                data.add(Json.obj("alrId", r.i("alrId"), "stfId", r.i("stfId"), "staff", staffName(r.s("stfId")),
                        "appliedDate", DAY.format(r.date("appliedDate")), "alterDate", DAY.format(r.date("alterDate")),
                        "altInTime", r.s("inTime"), "altOutTime", r.s("outTime"), "alterForIob", r.s("alterFor"),
                        "reason", r.s("reason")));
            return list(data);
        });
        SchoolServer.on("attendance/alterAttendance", q -> {
            Facts.Row r = Facts.one("alterAttendance", "alrId", q.i("alrId"), "stfId", q.i("stfId"), "insId", q.i("ins"), "status", "N");
            if (r == null || !q.s("status").matches("[AR]")) return Json.obj("status", "FAILURE");
            r.set("status", q.s("status"));
            if (q.s("status").equals("A")) { // the approved times become the staff member's check-in of that day
                Facts.Row in = null;
                for (Facts.Row c : Facts.where("staffCheckIns", "stfId", r.s("stfId"))) if (r.date("alterDate").equals(c.date("day"))) in = c;
                if (in == null) in = Facts.add("staffCheckIns", "stfId", r.s("stfId"), "day", r.date("alterDate"), "inTime", "", "outTime", "");
                if (!r.is("alterFor", "Out")) in.set("inTime", r.s("inTime"));
                if (!r.is("alterFor", "In")) in.set("outTime", r.s("outTime"));
            }
            return Json.obj("status", "SUCCESS");
        });

        // Staff monthly attendance awaiting the principal's approval (month 0-based); usr is the user who asks.
        SchoolServer.on("stfAttdVerification/getStfAttdVerification", q -> {
            List<Object> data = new ArrayList<>();
            if (Facts.one("users", "usrId", q.i("usr"), "insId", q.i("ins")) != null)
                for (Facts.Row r : Facts.where("staffAttdVerification", "insId", q.i("ins"), "ayrYear", q.i("ayr"), "month", q.i("month")))
                    if (!r.is("princApproval", "Y"))
                        data.add(Json.obj("stfId", r.i("stfId"), "stfName", staffName(r.s("stfId")),
                                "reportStatus", r.s("reportStatus"), "coord", staffName(r.s("coordStf")),
                                "coordStatus", r.s("coordStatus"), "admin", staffName(r.s("adminStf")),
                                "adminStatus", r.s("adminStatus"), "princApproval", r.s("princApproval")));
            return list(data);
        });
        SchoolServer.on("stfAttdVerification/saveAttdVerification", q -> {
            Facts.Row r = Facts.one("staffAttdVerification", "insId", q.i("ins"), "ayrYear", q.i("ayr"), "month", q.i("month"), "stfId", q.i("stf"));
            if (r == null) return Json.arr(Json.obj("status", "FAILURE"));
            r.set("princApproval", q.s("princApproval"));
            return Json.arr(Json.obj("status", "SUCCESS"));
        });

        // Bookings: both screens get the bookings with a venue or an equipment decision pending.
        SchoolServer.on("venueBooking/checkApprover", q -> {
            String what = q.s("inchargeFor").equals("E") ? "equipment" : "venue";
            if (Facts.one("bookingInCharges", "usrId", q.i("usr"), "insId", q.i("ins"), "inchargeFor", q.s("inchargeFor")) == null)
                return Json.obj("status", "FAILURE", "data", "You are not the " + what + " in-charge!");
            return Json.obj("status", "SUCCESS", "data", "You are the " + what + " in-charge");
        });
        SchoolServer.on("venueBooking/getApprovalAwaitedBookings", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row r : Facts.where("venueBookings", "insId", q.i("ins"))) {
                if (!r.is("venueStatus", "P") && !r.is("eqpStatus", "P")) continue;
                Facts.Row u = Facts.one("users", "usrId", r.s("usrId"));
                data.add(Json.obj("vbkId", r.i("vbkId"), "usrId", r.i("usrId"), "bookedBy", staffName(u.s("stfId")),
                        "vbkEmail", u.s("email"), "vbkMobile", u.s("contact"), "vbkDate", DAY.format(r.date("bookDate")),
                        "vbkTiming", r.s("timing"), "vbkVenue", r.s("venue"), "vbkDesc", r.s("description"),
                        "vbkEquipment", r.s("equipment")));
            }
            return list(data);
        });
        SchoolServer.on("venueBooking/approveBookings", q -> decideBooking(q, "V", "venueStatus", q.s("vbkStatus")));
        SchoolServer.on("venueBooking/approveEquipments", q -> decideBooking(q, "E", "eqpStatus", q.s("eqpStatus")));

        // Events waiting for approval (SUCCESS with no rows when none waits); an approved one joins the upcoming events.
        SchoolServer.on("events/getYetToBeApprovedEvents", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row e : Facts.where("events", "insId", q.i("ins"), "status", "Pending"))
                data.add(Json.obj("orgId", q.i("org"), "insId", q.i("ins"), "dscId", q.i("dsc"), "ayrYear", q.i("ayr"),
                        "evtId", e.i("evtId"), "evtTitle", e.s("title"), "evtDesc", e.s("description"),
                        "evtFrom", DAY.format(e.date("startDate")) + " " + e.s("startTime"),
                        "evtTo", DAY.format(e.date("endDate")) + " " + e.s("endTime"),
                        "evtVenue", e.s("venue"), "evtOrganizedBy", e.s("organizer"), "evtImg", "noimage"));
            return Json.ok("data", data);
        });
        SchoolServer.on("events/approveEvent", q -> {
            Facts.Row e = Facts.one("events", "evtId", q.i("evt"), "insId", q.i("ins"), "status", "Pending");
            if (e == null || !q.s("evtStatus").matches("[AR]")) return Json.obj("status", "FAILURE");
            e.set("status", decision(q.s("evtStatus")));
            return Json.obj("status", "SUCCESS");
        });

        // Staff leaves awaiting the approver (app: the approver's staff id, who does not approve his own).
        SchoolServer.on("leave/getApprovalAwaitedLeaves", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row l : Facts.where("staffLeaves", "status", "Pending"))
                if (!l.is("stfId", q.i("app")) && Facts.one("staff", "stfId", l.s("stfId"), "insId", q.i("ins")) != null)
                    data.add(Json.obj("applicationNo", l.i("lvId"), "lvrId", l.i("lvId"), "stfId", l.i("stfId"),
                            "stfName", staffName(l.s("stfId")), "leaveType", l.s("leaveType"), "leaveReason", l.s("reason"),
                            "leaveStart", LEAVE_DAY.format(l.date("fromDate")), "leaveEnd", LEAVE_DAY.format(l.date("toDate")),
                            "accountedDays", l.s("days")));
            return list(data);
        });
        // Other staff's approved leaves that overlap the days from..to.
        SchoolServer.on("leave/getApprovedAwaitedLeavesV2", q -> {
            LocalDate from = LocalDate.parse(q.s("from")), to = LocalDate.parse(q.s("to"));
            List<Object> data = new ArrayList<>();
            for (Facts.Row l : Facts.where("staffLeaves", "status", "Approved"))
                if (!l.is("stfId", q.i("stf")) && Facts.one("staff", "stfId", l.s("stfId"), "insId", q.i("ins")) != null
                        && !l.date("fromDate").isAfter(to) && !l.date("toDate").isBefore(from))
                    data.add(Json.obj("appNo", l.i("lvId"), "stfName", staffName(l.s("stfId")), "leaveDays", l.s("days"),
                            "leaveReason", l.s("reason"), "leaveStart", LEAVE_DAY.format(l.date("fromDate")),
                            "leaveEnd", LEAVE_DAY.format(l.date("toDate"))));
            return Json.ok("data", data);
        });
        SchoolServer.on("leave/approveRejectLeave", q -> {
            Facts.Row l = Facts.one("staffLeaves", "lvId", q.i("appNo"), "stfId", q.i("stf"), "status", "Pending");
            if (l == null || !q.s("appStatus").matches("[AR]")) return Json.obj("status", "Failure");
            l.set("status", decision(q.s("appStatus"))).set("comment", q.s("remark"));
            return Json.obj("status", "Success");
        });

        // Students' pending leaves of one class; the decision is keyed on the application number alone.
        SchoolServer.on("leave/approveStuLeaves", q -> {
            List<Object> leaves = new ArrayList<>();
            for (Facts.Row l : Facts.where("studentLeaves", "status", "Pending")) {
                Facts.Row s = Facts.one("students", "stuId", l.s("stuId"), "insId", q.i("ins"), "stdId", q.i("std"), "divId", q.i("div"));
                if (s != null)
                    leaves.add(Json.obj("leaveNo", l.i("leaveNo"), "stuName", s.s("name"), "mobile", s.s("parentMobile"),
                            "leaveReason", l.s("reason"),
                            "leaveDuration", DAY.format(l.date("fromDate")) + " - " + DAY.format(l.date("toDate"))));
            }
            return Json.ok("stuLeaves", leaves);
        });
        SchoolServer.on("leave/approveStudentLeave", q -> {
            Facts.Row l = Facts.one("studentLeaves", "leaveNo", q.i("salApplicationNo"), "status", "Pending");
            if (l == null || Facts.one("students", "stuId", l.s("stuId"), "insId", q.i("ins")) == null || !q.s("status").matches("[AR]"))
                return Json.obj("status", "FAILURE");
            l.set("status", decision(q.s("status"))).set("remark", q.s("remark"));
            return Json.obj("status", "SUCCESS");
        });
    }

    /** A booking's venue or equipment decision, by its in-charge, while it is pending. */
    static Map<String, Object> decideBooking(SchoolServer.Req q, String inchargeFor, String col, String status) {
        Facts.Row b = Facts.one("venueBookings", "vbkId", q.i("vbk"), "insId", q.i("ins"), "usrId", q.i("usr"), col, "P");
        if (b == null || !status.matches("[AR]")
                || Facts.one("bookingInCharges", "usrId", q.i("approverId"), "insId", q.i("ins"), "inchargeFor", inchargeFor) == null)
            return Json.obj("status", "FAILURE");
        b.set(col, status);
        return Json.obj("status", "SUCCESS");
    }

    /** A list reply: SUCCESS with the rows, FAILURE (with an empty data array) when there are none. */
    static List<Object> list(List<Object> data) {
        return Json.arr(Json.obj("status", data.isEmpty() ? "FAILURE" : "SUCCESS"), Json.obj("data", data));
    }

    static String decision(String ar) {
        return ar.equals("A") ? "Approved" : "Rejected";
    }

    static String staffName(String stfId) {
        Facts.Row s = Facts.one("staff", "stfId", stfId);
        return s == null ? "" : s.s("name");
    }
}
