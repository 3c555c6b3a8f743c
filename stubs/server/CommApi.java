/*
 * Part of SchoolServer, the stand-in of the school's web service: the endpoints of the app's Comm screens (the
 * communication portal): committees, the principal's and the recipients' contacts, sending SMS, e-mail and app
 * notifications (recorded in smsLog, emailLog and notifications; nothing leaves this machine), the SMS and e-mail
 * logs for a date range, the inbox and feedback. Facts: the comm tables of facts.txt, plus staff, students, standards, users and
 * institutes of the core tables of facts.txt. Recipient lists travel as numbers or addresses separated by ",".
 */
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CommApi {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d-M-yyyy");

    static void register() {
        // Also read by the Plan screens. standardDivision/getStandards is AcadApi's.
        SchoolServer.on("staff/getStaff", q -> {
            StringBuilder b = new StringBuilder();
            for (Facts.Row s : Facts.where("staff", "insId", q.i("ins"))) b.append(s.s("stfId")).append(':').append(s.s("name")).append(';');
            return b.length() == 0 ? "No Staff Found" : b.toString();
        });

        SchoolServer.on("systemNotificationsWs/getCommittees", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row c : Facts.where("committees", "insId", q.i("ins"), "ayrYear", q.i("ayr")))
                data.add(Json.obj("cmtName", c.s("cmtName"), "cmtId", c.i("cmtId")));
            return Json.arr(Json.obj("status", data.isEmpty() ? "FAILURE" : "SUCCESS"), Json.obj("data", data));
        });
        SchoolServer.on("systemNotificationsWs/getInsPrincipalContactDetails", q -> {
            Facts.Row p = Facts.one("principalContacts", "insId", q.i("ins"));
            if (p == null) return Json.obj("status", "FAILURE", "mobile", "No principal contact details are found!", "email", "");
            return Json.obj("status", "SUCCESS", "mobile", p.s("mobile"), "email", p.s("email"));
        });
        // The three lookups answer SUCCESS with empty lists when nobody matches; the send then refuses.
        SchoolServer.on("systemNotificationsWs/getStaffContactDetails", q -> contacts(staffOf(q.i("ins"), q.s("stfIds")), "mobile", "email"));
        SchoolServer.on("systemNotificationsWs/getCmtContactDetails", q -> contacts(committeeStaff(q.i("ins"), q.i("ayr"), q.i("cmt")), "mobile", "email"));
        SchoolServer.on("systemNotificationsWs/getStandardContactDetails", q -> contacts(studentsOf(q.i("ins"), q.i("std")), "parentMobile", "email"));

        SchoolServer.on("systemNotificationsWs/sendSms", q -> {
            List<String> numbers = split(q.s("mobiles"));
            if (q.s("smsText").isEmpty() || numbers.isEmpty()) return Json.obj("status", "FAILURE");
            String processId = "P-" + (Facts.nextId("smsLog", "smsId"));
            for (String n : numbers)
                Facts.add("smsLog", "smsId", Facts.nextId("smsLog", "smsId"), "orgId", q.i("org"), "insId", q.i("ins"), "dscId", q.i("dsc"),
                        "message", q.s("smsText"), "contactNo", n, "day", Facts.today(), "requestedAt", now(), "processedAt", now(),
                        "processId", processId);
            return Json.obj("status", "SUCCESS");
        });
        SchoolServer.on("systemNotificationsWs/sendEmail", q -> {
            List<String> ids = split(q.s("emailIds"));
            if (q.s("emailSubject").isEmpty() || q.s("emailText").isEmpty() || ids.isEmpty()) return Json.obj("status", "FAILURE");
            // separateEmail=Y sends one mail per address, N one mail to all of them.
            List<String> mails = q.s("separateEmail").equals("Y") ? ids : List.of(String.join(", ", ids));
            for (String to : mails)
                Facts.add("emailLog", "emlId", Facts.nextId("emailLog", "emlId"), "orgId", q.i("org"), "insId", q.i("ins"), "dscId", q.i("dsc"),
                        "to", to, "cc", q.s("princiEmail"), "bcc", "", "subject", q.s("emailSubject"), "message", q.s("emailText"),
                        "day", Facts.today(), "requestedAt", now(), "processedAt", now());
            return Json.obj("status", "SUCCESS");
        });
        // Target: the staff list when stfIds is not "-" (0 = all staff), else the committee, else the standard
        // (0 = all). One notification per user account among the targets (students and parents have none here).
        SchoolServer.on("systemNotificationsWs/sendNotificationsViaApp", q -> {
            int ins = q.i("ins");
            List<Facts.Row> targets;
            String title;
            if (!q.s("stfIds").equals("-") && q.has("stfIds")) {
                targets = staffOf(ins, q.s("stfIds"));
                title = "Staff";
            } else if (q.has("cmt")) {
                targets = committeeStaff(ins, q.i("ayr"), q.i("cmt"));
                Facts.Row c = Facts.one("committees", "cmtId", q.i("cmt"));
                title = c == null ? "" : c.s("cmtName");
            } else if (q.has("stdId")) {
                targets = studentsOf(ins, q.i("stdId"));
                Facts.Row s = Facts.one("standards", "stdId", q.i("stdId"));
                title = (q.s("isParent").equals("S") ? "Students" : "Parents") + " of " + (s == null ? "all standards" : s.s("stdName"));
            } else {
                targets = new ArrayList<>();
                title = "";
            }
            if (q.s("message").isEmpty() || targets.isEmpty()) return Json.obj("status", "FAILURE");
            Facts.Row institute = Facts.one("institutes", "insId", ins);
            String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            for (Facts.Row t : targets)
                for (Facts.Row u : Facts.where("users", "stfId", t.s("stfId"), "insId", ins))
                    Facts.add("notifications", "notId", Facts.nextId("notifications", "notId"), "usrId", u.i("usrId"), "title", title,
                            "message", q.s("message"), "date", date, "sender", institute == null ? "" : institute.s("insName"),
                            "orgId", q.i("org"), "insId", ins);
            return Json.obj("status", "SUCCESS");
        });

        SchoolServer.on("sms/getAllSmsLogsV1", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row r : inRange("smsLog", q, "smsId"))
                data.add(Json.obj("assMessage", r.s("message"), "assContactNo", r.s("contactNo"),
                        "assTimestamp", r.date("day") + " " + r.s("requestedAt"), "assProcessId", r.s("processId"),
                        "assTimestampProcessed", r.date("day") + " " + r.s("processedAt")));
            return Json.ok("data", data);
        });
        SchoolServer.on("sms/getEmailLogsV1", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row r : inRange("emailLog", q, "emlId"))
                data.add(Json.obj("ascTo", r.s("to"), "ascCc", r.s("cc"), "ascBcc", r.s("bcc"), "ascSubject", r.s("subject"),
                        "ascMessage", r.s("message"), "ascTimestampRequested", r.date("day") + " " + r.s("requestedAt"),
                        "ascTimestampProcessed", r.date("day") + " " + r.s("processedAt")));
            return Json.ok("data", data);
        });

        // An empty inbox answers an empty body, which the app shows as "Your inbox is empty!".
        SchoolServer.on("inbox/getMessages", q -> {
            List<Facts.Row> rows = Facts.where("inboxMessages", "usrId", q.i("usr"), "orgId", q.i("org"), "insId", q.i("ins"), "dscId", q.i("dsc"));
            if (rows.isEmpty()) return "";
            rows.sort(Comparator.comparing((Facts.Row r) -> r.date("day")).reversed());
            List<Object> msgs = new ArrayList<>();
            for (Facts.Row r : rows)
                msgs.add(Json.obj("msgFrom", r.s("msgFrom"), "msgDate", r.date("day").toString(), "subject", r.s("subject"), "msg", r.s("msg")));
            return Json.obj("message", msgs);
        });
        SchoolServer.on("feedback/postFeedback", q -> {
            if (q.s("feedback").isEmpty()) return Json.obj("status", "FAILURE");
            Facts.add("feedback", "fbkId", Facts.nextId("feedback", "fbkId"), "orgId", q.i("org"), "insId", q.i("ins"), "dscId", q.i("dsc"),
                    "usrId", q.i("usr"), "type", q.s("type"), "feedback", q.s("feedback"), "day", Facts.today());
            return Json.obj("status", "SUCCESS");
        });
    }

    static String now() {
        return LocalTime.now().format(TIME);
    }

    /** Numbers or addresses separated by "," or ";", blanks dropped, each once. */
    static List<String> split(String list) {
        Set<String> out = new LinkedHashSet<>();
        for (String s : list.split("[,;]")) if (!s.trim().isEmpty()) out.add(s.trim());
        return new ArrayList<>(out);
    }

    /** The institute's staff: all for "0", else the ids listed with ";". */
    static List<Facts.Row> staffOf(int ins, String stfIds) {
        if (stfIds.equals("0")) return Facts.where("staff", "insId", ins);
        List<Facts.Row> out = new ArrayList<>();
        for (String id : split(stfIds)) {
            Facts.Row s = Facts.one("staff", "stfId", id, "insId", ins);
            if (s != null) out.add(s);
        }
        return out;
    }

    static List<Facts.Row> committeeStaff(int ins, int ayr, int cmt) {
        List<Facts.Row> out = new ArrayList<>();
        if (Facts.one("committees", "cmtId", cmt, "insId", ins, "ayrYear", ayr) == null) return out;
        for (Facts.Row m : Facts.where("committeeMembers", "cmtId", cmt)) {
            Facts.Row s = Facts.one("staff", "stfId", m.s("stfId"));
            if (s != null) out.add(s);
        }
        return out;
    }

    /** The institute's students of a standard, or of all standards for 0. */
    static List<Facts.Row> studentsOf(int ins, int std) {
        return std == 0 ? Facts.where("students", "insId", ins) : Facts.where("students", "insId", ins, "stdId", std);
    }

    static Object contacts(List<Facts.Row> people, String mobileCol, String emailCol) {
        Set<String> mobiles = new LinkedHashSet<>(), emails = new LinkedHashSet<>();
        for (Facts.Row p : people) {
            if (!p.s(mobileCol).isEmpty()) mobiles.add(p.s(mobileCol));
            if (!p.s(emailCol).isEmpty()) emails.add(p.s(emailCol));
        }
        return Json.obj("status", "SUCCESS", "mobiles", String.join(",", mobiles), "emails", String.join(",", emails));
    }

    /** The log rows of the request's org/ins/dsc sent from fromDate to toDate (yyyy-MM-dd or dd-MM-yyyy), newest first. */
    static List<Facts.Row> inRange(String table, SchoolServer.Req q, String idCol) {
        LocalDate from = day(q.s("fromDate")), to = day(q.s("toDate"));
        List<Facts.Row> out = new ArrayList<>();
        for (Facts.Row r : Facts.where(table, "orgId", q.i("orgId"), "insId", q.i("insId"), "dscId", q.i("dscId")))
            if (!r.date("day").isBefore(from) && !r.date("day").isAfter(to)) out.add(r);
        out.sort(Comparator.comparing((Facts.Row r) -> r.date("day") + " " + r.s("requestedAt")).thenComparing(r -> r.i(idCol)).reversed());
        return out;
    }

    static LocalDate day(String text) {
        return text.matches("\\d{4}-.*") ? LocalDate.parse(text) : LocalDate.parse(text, DMY);
    }
}
