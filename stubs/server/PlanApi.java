/*
 * Part of SchoolServer, the stand-in of the school's web service: the endpoints of the app's Plan screens (curriculum
 * plans, calendar and events, class and staff timetables, report an issue, school customization). Every reply is
 * computed from the facts: months, curriculumPlans, timetableSlots, events (shared with the approval tables of facts.txt), modules
 * and customizations (the plan tables of facts.txt), with the institutes, staff, standards, divisions and subjects of
 * the core tables of facts.txt.
 */
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PlanApi {
    /** The one date form both of CalendarActivity's parsers read ("dd MMMM yyyy" and "dd MMM yyyy HH:mm:ss"). */
    static final DateTimeFormatter EVT = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    static void register() {
        // ---- curriculum plans
        SchoolServer.on("institute/getInstitutes", q -> Facts.where("institutes", "orgId", q.i("org")).stream()
                .map(r -> r.s("insName") + ":" + r.s("insId")).collect(Collectors.joining(";")));

        SchoolServer.on("curriculumPlan/getStandard", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row std : Facts.where("standards", "insId", q.i("ins")))
                if (!plans(q.i("ins"), q.i("ayrYear"), q.i("stf"), std.i("stdId"), 0, 0).isEmpty())
                    data.add(Json.obj("stdId", std.i("stdId"), "stdName", std.s("stdName")));
            return reply(data);
        });

        SchoolServer.on("curriculumPlan/getSubjects", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row sub : Facts.where("subjects", "stdId", q.i("std")))
                if (!plans(q.i("ins"), q.i("ayrYear"), q.i("stf"), q.i("std"), sub.i("subId"), 0).isEmpty())
                    data.add(Json.obj("subId", sub.i("subId"), "subName", sub.s("subName")));
            return reply(data);
        });

        SchoolServer.on("curriculumPlan/getMonths", q -> Json.ok("data", Facts.table("months").stream()
                .map(m -> Json.obj("monId", m.i("monId"), "monName", m.s("monName"))).collect(Collectors.toList())));

        SchoolServer.on("curriculumPlan/getCurriculumPlans", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row p : plans(q.i("ins"), q.i("ayrYear"), q.i("stf"), q.i("std"), q.i("sub"), q.i("month")))
                data.add(Json.obj("cpnStdSub", name("standards", "stdId", p.s("stdId"), "stdName") + " / "
                                + name("subjects", "subId", p.s("subId"), "subName"),
                        "cpnPlannedBy", name("staff", "stfId", p.s("stfId"), "name"), "cpnPeriods", p.s("periods"),
                        "cpnTopic", p.s("topic"), "cpnLearningObjective", p.s("learningObjective"),
                        "cpnAssessment", p.s("assessment"), "cpnTeachingAid", p.s("teachingAid"),
                        "cpnResources", p.s("resources")));
            return reply(data);
        });

        // ---- events (Approved rows of the shared events table)
        SchoolServer.on("events/getUpcomingEvents", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row e : events(q.i("ins"), true))
                data.add(Json.obj("orgId", q.i("org"), "insId", e.i("insId"), "dscId", q.i("dsc"),
                        "ayrYear", q.i("ayr"), "evtId", e.i("evtId"), "evtTitle", e.s("title"),
                        "evtOrgnizer", e.s("organizer"), "evtFrom", from(e), "evtTo", to(e),
                        "evtDesc", e.s("description"), "evtVenue", e.s("venue").isEmpty() ? "-" : e.s("venue"),
                        "evtDate", from(e).substring(0, 17) + " to " + to(e).substring(0, 17), "evtImg", "noimage"));
            return Json.ok("data", data);
        });

        SchoolServer.on("events/getPastEvents", q -> {
            List<Object> event = new ArrayList<>();
            for (Facts.Row e : events(q.i("ins"), false))
                event.add(Json.obj("evtId", e.i("evtId"), "evtDesc", e.s("description"), "evtFrom", from(e),
                        "evtTo", to(e), "evtTitle", e.s("title"), "imgcnt", 0, "evtOrganizedBy", e.s("organizer")));
            return event.isEmpty() ? "Failure" : Json.obj("event", event);
        });

        // ---- timetables
        SchoolServer.on("lecture/getTimetable", q -> {
            boolean has = !slots(q.i("insId"), q.i("ayrYear"), "stdId", q.i("stdId"), "divId", q.i("divId")).isEmpty();
            String url = q.base + "webresources/lecture/timetableFile?insId=" + q.i("insId") + "&ayrYear="
                    + q.i("ayrYear") + "&stdId=" + q.i("stdId") + "&divId=" + q.i("divId");
            return Json.ok("data", Json.arr(Json.obj("url", has ? url : "")));
        });

        // The class timetable the URL above serves: an HTML page, a row a lecture.
        SchoolServer.on("lecture/timetableFile", q -> {
            StringBuilder b = new StringBuilder("<html><body><h2>Timetable "
                    + name("standards", "stdId", q.s("stdId"), "stdName") + " "
                    + name("divisions", "divId", q.s("divId"), "divName")
                    + "</h2><table border=\"1\"><tr><th>Day</th><th>Time</th><th>Subject</th><th>Teacher</th></tr>");
            for (Facts.Row s : slots(q.i("insId"), q.i("ayrYear"), "stdId", q.i("stdId"), "divId", q.i("divId")))
                b.append("<tr><td>").append(s.s("day")).append("</td><td>").append(s.s("startTime")).append(" - ")
                        .append(s.s("endTime")).append("</td><td>")
                        .append(name("subjects", "subId", s.s("subId"), "subName")).append("</td><td>")
                        .append(name("staff", "stfId", s.s("stfId"), "name")).append("</td></tr>");
            return new SchoolServer.Raw("text/html; charset=UTF-8",
                    b.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });

        // A staff member's lectures day by day from startDate to endDate (one object a day); none at all: data [].
        SchoolServer.on("teachingLog/findTeachingLogForDay", q -> {
            List<Facts.Row> mine = slots(q.i("insId"), q.i("ayrYear"), "stfId", q.i("stfId"));
            List<Object> data = new ArrayList<>();
            for (LocalDate d = LocalDate.parse(q.s("startDate")); !mine.isEmpty()
                    && !d.isAfter(LocalDate.parse(q.s("endDate"))); d = d.plusDays(1)) {
                String dayName = d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
                List<Object> logs = new ArrayList<>();
                for (Facts.Row s : mine)
                    if (s.is("day", dayName))
                        logs.add(Json.obj("divName", name("divisions", "divId", s.s("divId"), "divName"),
                                "lectureStartTime", s.s("startTime"), "lectureEndTime", s.s("endTime"),
                                "subName", name("subjects", "subId", s.s("subId"), "subName"),
                                "stdName", name("standards", "stdId", s.s("stdId"), "stdName")));
                data.add(Json.obj("day", dayName + ", " + d.format(EVT), "logList", logs));
            }
            return Json.ok("data", data);
        });

        // ---- report an issue, school customization
        SchoolServer.on("module/findModulesOpenForReportingError", q -> Json.ok("data",
                Facts.where("modules", "openForReporting", "Y").stream()
                        .map(m -> Json.obj("mdlId", m.i("mdlId"), "mdlName", m.s("mdlName")))
                        .collect(Collectors.toList())));

        SchoolServer.on("schoolCustomization/insertSchoolCustomizationNew", q -> {
            if (Facts.one("users", "usrId", q.i("usrId")) == null || !q.has("title"))
                return Json.arr(Json.obj("status", "failure"));
            Facts.add("customizations", "sctId", Facts.nextId("customizations", "sctId"), "orgId", q.i("orgId"),
                    "insId", q.i("insId"), "usrId", q.i("usrId"), "mdlId", q.i("mdlId"), "title", q.s("title"),
                    "description", q.s("description"), "reportingDate", Facts.today(),
                    "expDueDate", q.s("expDueDate"), "completionDate", "", "priority", q.s("priority"),
                    "typeBe", q.s("typeBe"), "status", q.s("status"), "remarks", "", "verifyYn", "N");
            return Json.arr(Json.obj("status", "success"));
        });

        SchoolServer.on("schoolCustomization/getMyCustomizationRequests", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row c : Facts.where("customizations", "orgId", q.i("orgId"), "insId", q.i("insId"),
                    "usrId", q.i("usrId")))
                data.add(Json.obj("mdlName", c.i("mdlId") == 0 ? "Other" : name("modules", "mdlId", c.s("mdlId"), "mdlName"),
                        "sctDescription", c.s("description"), "sctId", c.i("sctId"), "sctTitle", c.s("title"),
                        "sctReportingDate", day(c, "reportingDate"), "sctExpDueDate", day(c, "expDueDate"),
                        "sctPriorityUhml", c.s("priority"), "sctTypeBe", c.s("typeBe"),
                        "sctProgressStatusNircj", c.s("status")));
            return reply(data);
        });

        SchoolServer.on("schoolCustomization/findSchoolCustomization", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row c : Facts.where("customizations", "orgId", q.i("org"), "insId", q.i("ins"),
                    "status", q.s("status"))) {
                Facts.Row user = Facts.one("users", "usrId", c.s("usrId"));
                data.add(Json.obj("sctTitle", c.s("title"), "sctDescription", c.s("description"),
                        "sctReportingDate", day(c, "reportingDate"), "sctCompletionDate", day(c, "completionDate"),
                        "sctExpDueDate", day(c, "expDueDate"), "sctPriorityUhml", c.s("priority"),
                        "sctRemarks", c.s("remarks"),
                        "sctReportedByStfIds", user == null ? "" : name("staff", "stfId", user.s("stfId"), "name"),
                        "sctProgressStatusNircj", c.s("status"), "sctVerifyYn", c.s("verifyYn")));
            }
            return reply(data);
        });

    }


    /** [{"status":"SUCCESS"},{"data":[...]}], or FAILURE with an empty data when there is nothing. */
    static Object reply(List<Object> data) {
        return Json.arr(Json.obj("status", data.isEmpty() ? "FAILURE" : "SUCCESS"), Json.obj("data", data));
    }

    static String name(String table, String idCol, String id, String col) {
        Facts.Row r = Facts.one(table, idCol, id);
        return r == null ? "" : r.s(col);
    }

    /** A relative or yyyy-MM-dd day as yyyy-MM-dd; a date the app sent in another form stays as it was. */
    static String day(Facts.Row r, String col) {
        try {
            LocalDate d = r.date(col);
            return d == null ? "" : d.toString();
        } catch (Exception e) {
            return r.s(col);
        }
    }

    /** Plans of the institute's year; stf, std, sub and month 0 mean all. */
    static List<Facts.Row> plans(int ins, int ayr, int stf, int std, int sub, int month) {
        return Facts.where("curriculumPlans", "insId", ins, "ayrYear", ayr).stream()
                .filter(p -> (stf == 0 || p.i("stfId") == stf) && (std == 0 || p.i("stdId") == std)
                        && (sub == 0 || p.i("subId") == sub) && (month == 0 || p.i("month") == month))
                .collect(Collectors.toList());
    }

    static List<Facts.Row> slots(int ins, int ayr, String col, int id, Object... more) {
        List<Facts.Row> out = new ArrayList<>();
        for (Facts.Row s : Facts.where("timetableSlots", "insId", ins, "ayrYear", ayr, col, id))
            if (more.length == 0 || s.is((String) more[0], more[1])) out.add(s);
        return out;
    }

    /** The institute's Approved events: upcoming (ending today or later) by start, or past (ended) latest first. */
    static List<Facts.Row> events(int ins, boolean upcoming) {
        LocalDate today = Facts.today();
        return Facts.where("events", "insId", ins, "status", "Approved").stream()
                .filter(e -> e.date("endDate").isBefore(today) != upcoming)
                .sorted(upcoming ? Comparator.comparing((Facts.Row e) -> e.date("startDate"))
                        : Comparator.comparing((Facts.Row e) -> e.date("startDate")).reversed())
                .collect(Collectors.toList());
    }

    static String from(Facts.Row e) {
        return e.date("startDate").format(EVT) + " " + time(e.s("startTime"));
    }

    static String to(Facts.Row e) {
        return e.date("endDate").format(EVT) + " " + time(e.s("endTime"));
    }

    static String time(String hhmm) {
        return (hhmm.isEmpty() ? "00:00" : hhmm) + ":00";
    }
}
