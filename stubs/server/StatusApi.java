/*
 * Part of SchoolServer, the stand-in of the school's web service: the endpoints of the app's Status screens
 * (today's student attendance per class, the absent students of a class, today's staff status). Every reply is
 * computed from the facts: students and divisions (the core tables of facts.txt), studentAttendance, staffCheckIns and the
 * approved staffLeaves (the status tables of facts.txt).
 */
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatusApi {
    /** Reads both forms the app sends: dd-MM-yyyy on the first load, d-M-yyyy after the date picker. */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d-M-yyyy");

    static void register() {
        SchoolServer.on("attendance/getTodaysClasswiseAttendanceV1", q -> {
            LocalDate day = LocalDate.parse(q.s("date"), DMY);
            List<Object> rows = new ArrayList<>();
            boolean anyMarked = false;
            for (Facts.Row std : Facts.where("standards", "insId", q.i("insId"))) {
                for (Facts.Row div : Facts.where("divisions", "stdId", std.s("stdId"))) {
                    int[] pt = presentOfTotal(div.i("divId"), day);
                    anyMarked |= pt != null;
                    rows.add(Json.obj("stdDivName", std.s("stdName") + "-" + div.s("divName"),
                            "attendance", pt == null ? "-" : pt[0] + "/" + pt[1],
                            "stdId", std.i("stdId"), "divId", div.i("divId")));
                }
            }
            if (!anyMarked) return Json.arr(Json.obj("status", "FAILURE"));
            return Json.ok("data", rows);
        });

        SchoolServer.on("student/getAbsentStudents", q -> {
            LocalDate day = LocalDate.parse(q.s("date"));
            if (Facts.one("divisions", "divId", q.i("div"), "stdId", q.i("std")) == null)
                return Json.arr(Json.obj("status", "failure"));
            List<Object> absent = new ArrayList<>();
            if (presentOfTotal(q.i("div"), day) != null) {
                for (Facts.Row stu : Facts.where("students", "insId", q.i("ins"), "divId", q.i("div"))) {
                    if (!isPresent(stu.s("stuId"), day))
                        absent.add(Json.obj("stuName", stu.s("name").toUpperCase(), "stuRollNo", stu.s("rollNo")));
                }
            }
            if (absent.isEmpty()) return Json.arr(Json.obj("status", "No Data Found"));
            return Json.arr(Json.obj("status", "success"), Json.obj("data", absent));
        });

        // data: [yet to come, at school, left school, on leave]; an empty list is sent as [{"stfName":"0"}].
        SchoolServer.on("attendance/getTodaysStatus", q -> {
            LocalDate today = Facts.today();
            List<List<Object>> lists = new ArrayList<>();
            for (int k = 0; k < 4; k++) lists.add(new ArrayList<>());
            for (Facts.Row stf : Facts.where("staff", "insId", q.i("ins"))) {
                Map<String, Object> name = Json.obj("stfName", stf.s("name").toUpperCase());
                Facts.Row in = null;
                for (Facts.Row r : Facts.where("staffCheckIns", "stfId", stf.s("stfId")))
                    if (today.equals(r.date("day"))) in = r;
                if (onApprovedLeave(stf.s("stfId"), today)) lists.get(3).add(name);
                else if (in == null) lists.get(0).add(name);
                else if (in.s("outTime").isEmpty()) lists.get(1).add(name);
                else lists.get(2).add(name);
            }
            for (List<Object> l : lists) if (l.isEmpty()) l.add(Json.obj("stfName", "0"));
            return Json.ok("data", lists);
        });
    }

    /** {present, total} of a division on a day, or null when nobody of it was marked that day. */
    static int[] presentOfTotal(int divId, LocalDate day) {
        int present = 0, total = 0;
        boolean marked = false;
        for (Facts.Row stu : Facts.where("students", "divId", divId)) {
            total++;
            for (Facts.Row m : Facts.where("studentAttendance", "stuId", stu.s("stuId"))) {
                if (!day.equals(m.date("attDate"))) continue;
                marked = true;
                if (m.is("status", "P")) present++;
            }
        }
        return marked ? new int[]{present, total} : null;
    }

    static boolean isPresent(String stuId, LocalDate day) {
        for (Facts.Row m : Facts.where("studentAttendance", "stuId", stuId, "status", "P"))
            if (day.equals(m.date("attDate"))) return true;
        return false;
    }

    static boolean onApprovedLeave(String stfId, LocalDate day) {
        for (Facts.Row lv : Facts.where("staffLeaves", "stfId", stfId, "status", "Approved"))
            if (!day.isBefore(lv.date("fromDate")) && !day.isAfter(lv.date("toDate"))) return true;
        return false;
    }
}
