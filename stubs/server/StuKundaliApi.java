/*
 * Part of SchoolServer, the stand-in of the school's web service: the endpoints of the app's StuKundali screens
 * (studentKundali/*: one student's attendance and marks per year, remarks, library issues, homework, grievances, remedial
 * events and exams, fee payments). Every reply is computed from the facts in the stukundali tables of facts.txt for the student
 * asked for; a student who is unknown or not of the asked organisation/institute gets [{"status":"FAILURE"}].
 */
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StuKundaliApi {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register() {
        SchoolServer.on("studentKundali/fetchYearwiseAttendanceForGraph", q -> {
            Facts.Row stu = student(q);
            if (stu == null) return failure();
            List<Object> data = new ArrayList<>();
            for (Facts.Row r : byYear(Facts.where("stuAttendance", "stuId", stu.i("stuId")))) {
                int pct = r.i("workingDays") == 0 ? 0 : (int) Math.round(r.i("presentDays") * 100.0 / r.i("workingDays"));
                data.add(Json.obj("ayrYear", yearLabel(r.i("ayrYear")), "attendancePercentage", pct));
            }
            return Json.ok("data", data);
        });

        // Per academic year with marks: the marks obtained over the maximum of that year's exams with marks, as a whole
        // percent; the screen reads it under "attendancePercentage".
        SchoolServer.on("studentKundali/fetchYearwiseSubjectMarksForGraph", q -> {
            Facts.Row stu = student(q);
            if (stu == null) return failure();
            List<Object> data = new ArrayList<>();
            for (Facts.Row y : byYear(new ArrayList<>(Facts.table("academicYears")))) {
                int[] t = AcadApi.score(y.i("ayrYear"), stu, 0, null);
                if (t[1] > 0) data.add(Json.obj("ayrYear", y.s("label"), "attendancePercentage", Math.round(t[0] * 100.0 / t[1])));
            }
            return Json.ok("data", data);
        });

        SchoolServer.on("studentKundali/fetchRemarks", q -> {
            Facts.Row stu = student(q);
            if (stu == null) return failure();
            List<Object> data = new ArrayList<>();
            for (Facts.Row r : byYear(Facts.where("stuRemarks", "stuId", stu.i("stuId")))) {
                data.add(Json.obj("ayrYear", yearLabel(r.i("ayrYear")), "remark", r.s("remark")));
            }
            return Json.ok("data", data);
        });

        // Books issued per academic year; the screen reads the count under "attritionRate".
        SchoolServer.on("studentKundali/fetchLibraryAnalysis", q -> {
            Facts.Row stu = student(q);
            if (stu == null) return failure();
            List<Facts.Row> issues = Facts.where("stuLibraryIssues", "stuId", stu.i("stuId"));
            List<Object> data = new ArrayList<>();
            if (!issues.isEmpty()) {
                for (Facts.Row y : byYear(new ArrayList<>(Facts.table("academicYears")))) {
                    int count = 0;
                    for (Facts.Row r : issues) if (r.is("ayrYear", y.i("ayrYear"))) count++;
                    data.add(Json.obj("ayrYear", y.s("label"), "attritionRate", count));
                }
            }
            return Json.ok("data", data);
        });

        // Per subject of the student's standard: homework handed in by the due day, after it, or not at all
        // (a homework not handed in counts once its due day has come).
        SchoolServer.on("studentKundali/fetchHomework", q -> {
            Facts.Row stu = student(q);
            if (stu == null) return failure();
            Map<String, int[]> perSubject = new LinkedHashMap<>();
            for (Facts.Row hw : Facts.where("stuHomework", "stdId", stu.i("stdId"))) {
                Facts.Row sub = Facts.one("subjects", "subId", hw.i("subId"));
                int[] counts = perSubject.computeIfAbsent(sub == null ? "" : sub.s("subName"), k -> new int[3]);
                Facts.Row given = Facts.one("stuHomeworkSubmissions", "hwId", hw.i("hwId"), "stuId", stu.i("stuId"));
                if (given != null) {
                    counts[given.date("submittedDate").isAfter(hw.date("dueDate")) ? 1 : 0]++;
                } else if (!hw.date("dueDate").isAfter(Facts.today())) {
                    counts[2]++;
                }
            }
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, int[]> e : perSubject.entrySet()) {
                int[] c = e.getValue();
                data.add(Json.obj("data", e.getKey(), "On Time", c[0], "Late", c[1], "Not Submitted", c[2]));
            }
            return Json.ok("data", data);
        });

        SchoolServer.on("studentKundali/fetchGrievances", q -> {
            Facts.Row stu = student(q);
            if (stu == null) return failure();
            List<Facts.Row> rows = Facts.where("stuGrievances", "stuId", stu.i("stuId"));
            rows.sort(Comparator.comparing((Facts.Row r) -> r.date("dateOfApplication")).reversed());
            List<Object> data = new ArrayList<>();
            for (Facts.Row r : rows) {
                data.add(Json.obj("subject", r.s("subject"), "description", r.s("description"),
                        "dateOfApplication", r.date("dateOfApplication").format(DAY), "status", r.s("status"),
                        "effortsTaken", r.s("effortsTaken"), "actionTaken", r.s("actionTaken")));
            }
            return Json.ok("data", data);
        });

        // One list for both tabs: each remedial with its event (title, description, period) and the exam that
        // called for it (standard and subject of the exam's subject, type, nature, name).
        SchoolServer.on("studentKundali/fetchRemedialData", q -> {
            Facts.Row stu = student(q);
            if (stu == null) return failure();
            List<Facts.Row> rows = Facts.where("stuRemedials", "stuId", stu.i("stuId"));
            rows.sort(Comparator.comparing((Facts.Row r) -> r.date("fromDate")));
            List<Object> data = new ArrayList<>();
            for (Facts.Row r : rows) {
                Facts.Row sub = Facts.one("subjects", "subId", r.i("subId"));
                Facts.Row std = sub == null ? null : Facts.one("standards", "stdId", sub.i("stdId"));
                data.add(Json.obj("evtTitle", r.s("evtTitle"), "evtDescription", r.s("evtDescription"),
                        "evtPeriod", r.date("fromDate").format(DAY) + " to " + r.date("toDate").format(DAY),
                        "standard", std == null ? "" : std.s("stdName"), "subject", sub == null ? "" : sub.s("subName"),
                        "exmType", r.s("exmType"), "exmNature", r.s("exmNature"), "exmName", r.s("exmName")));
            }
            return Json.ok("data", data);
        });

        SchoolServer.on("studentKundali/fetchFeesAnalysis", q -> {
            Facts.Row stu = student(q);
            if (stu == null) return failure();
            List<Facts.Row> rows = Facts.where("stuFeePayments", "stuId", stu.i("stuId"));
            rows.sort(Comparator.comparing((Facts.Row r) -> r.date("paymentDate")));
            List<Object> data = new ArrayList<>();
            for (Facts.Row r : rows) {
                data.add(Json.obj("ayrYear", yearLabel(r.i("ayrYear")), "amountPaid", r.s("amountPaid"),
                        "ModeOfPayment", r.s("mode"), "paymentDate", r.date("paymentDate").format(DAY)));
            }
            return Json.ok("data", data);
        });
    }

    /** The asked student (stuId), when it belongs to the asked institute (insId) of the asked organisation (orgId). */
    static Facts.Row student(SchoolServer.Req q) {
        Facts.Row stu = Facts.one("students", "stuId", q.i("stuId"));
        if (stu == null || !stu.is("insId", q.i("insId"))) return null;
        Facts.Row ins = Facts.one("institutes", "insId", q.i("insId"));
        return ins != null && ins.is("orgId", q.i("orgId")) ? stu : null;
    }

    static List<Object> failure() {
        return Json.arr(Json.obj("status", "FAILURE"));
    }

    static List<Facts.Row> byYear(List<Facts.Row> rows) {
        rows.sort(Comparator.comparingInt((Facts.Row r) -> r.i("ayrYear")));
        return rows;
    }

    /** "2025-2026" for 2025, as the academic years' facts label it. */
    static String yearLabel(int ayrYear) {
        Facts.Row y = Facts.one("academicYears", "ayrYear", ayrYear);
        return y == null ? String.valueOf(ayrYear) : y.s("label");
    }
}
