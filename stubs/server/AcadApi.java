/*
 * Part of SchoolServer, the stand-in of the school's web service: the endpoints of the app's Acad screens (academic
 * years, standards and divisions, student lists, marks analytics, subject teachers, report cards, exam schedule).
 * Every band, count, percentage and table is computed from the facts (the acad tables of facts.txt on top of the core tables of facts.txt).
 */
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers handlers on SchoolServer by path, so they exist only once register has run. Each
 * handler reads its query parameters, filters the Facts tables by institute, standard, division,
 * year or student, and answers with a JSON object or list, plain text, or the two-element failure
 * list. Percentages come from score, which sums obtained and maximum marks over exams with marks
 * entered, and from classScore, which adds those sums over a division's students; pct, color and
 * line then turn them into text and bands. Report cards are built as a small PDF and staff photos
 * as drawn PNGs, both sent as comma-separated signed bytes.
 */
public class AcadApi {
    /** The app's band colours: >=80% green, >60% orange, <=60% red. */
    static final String GREEN = "#43A047", ORANGE = "#FB8C00", RED = "#E53935";

    static void register() {
        // text "label:year;label:year", the current year first (the app selects the first one)
        SchoolServer.on("academicYear/getAcademicYears", q -> {
            List<Facts.Row> years = new ArrayList<>(Facts.table("academicYears"));
            years.sort(Comparator.comparingInt((Facts.Row y) -> -y.i("current")).thenComparingInt(y -> -y.i("ayrYear")));
            StringBuilder b = new StringBuilder();
            for (Facts.Row y : years) b.append(b.length() == 0 ? "" : ";").append(y.s("label")).append(':').append(y.s("ayrYear"));
            return b.toString();
        });
        SchoolServer.on("standardDivision/getStandardDivisionJSON", q -> {
            List<Object> list = new ArrayList<>();
            for (Facts.Row d : divisions(q.i("ins"), 0))
                list.add(Json.obj("stdId", d.i("stdId"), "divId", d.i("divId"), "stdName", stdName(d), "divName", d.s("divName")));
            return Json.obj("stdDivList", list);
        });
        // the callers skip or refuse the first entry, or read stdId 0 as every standard
        SchoolServer.on("standardDivision/getStandards", q -> {
            List<Object> list = Json.arr(Json.obj("stdId", 0, "stdName", "Choose Standard"));
            for (Facts.Row s : Facts.where("standards", "insId", q.i("ins"))) list.add(Json.obj("stdId", s.i("stdId"), "stdName", s.s("stdName")));
            return Json.ok("data", list);
        });
        // divId 0 is the whole standard (StatisticalAnalyticsActivity shows it as "All")
        SchoolServer.on("standardDivision/getDivisionByStandardId", q -> {
            List<Object> list = Json.arr(Json.obj("divId", 0, "divName", "Choose Standard"));
            for (Facts.Row d : divisions(q.i("ins"), q.i("std"))) list.add(Json.obj("divId", d.i("divId"), "divName", d.s("divName")));
            return Json.ok("data", list);
        });
        // text "class:stdId:divId;...": role A every class of the institute, role S the classes of teacher stf
        SchoolServer.on("standardDivision/getClassTeacherStdDiv", q -> {
            StringBuilder b = new StringBuilder();
            for (Facts.Row d : divisions(q.i("ins"), 0))
                if (!q.s("role").equals("S") || d.i("clsTeacher") == q.i("stf"))
                    b.append(b.length() == 0 ? "" : ";").append(className(d)).append(':').append(d.s("stdId")).append(':').append(d.s("divId"));
            return b.length() == 0 ? "Failure" : b.toString();
        });
        SchoolServer.on("student/getStudentListJson", q -> {
            List<Object> list = new ArrayList<>();
            for (Facts.Row s : Facts.where("students", "insId", q.i("ins"), "stdId", q.i("std"), "divId", q.i("div")))
                list.add(Json.obj("stuId", s.i("stuId"), "stuName", s.s("name")));
            return list.isEmpty() ? failure("No students found") : Json.ok("data", list);
        });
        // per class: its overall percentage, and each subject's percentage ("0.0" when no marks are entered)
        SchoolServer.on("analytics/getSchoolAnalytics", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row d : divisions(q.i("ins"), q.i("std"))) {
                int[] all = classScore(q.i("ayr"), d, 0);
                if (q.i("div") != 0 && d.i("divId") != q.i("div") || all[1] == 0) continue;
                List<Object> subjects = new ArrayList<>();
                for (Facts.Row sub : Facts.where("subjects", "stdId", d.s("stdId"))) {
                    int[] t = classScore(q.i("ayr"), d, sub.i("subId"));
                    if (q.i("sub") == 0 || sub.i("subId") == q.i("sub"))
                        subjects.add(info(d, sub, t[1] == 0 ? "0.0" : fmt(pct(t)), t[1] == 0 ? RED : color(pct(t))));
                }
                Map<String, Object> row = info(d, null, fmt(pct(all)), color(pct(all)));
                row.put("subjectInfo", subjects);
                data.add(row);
            }
            return data.isEmpty() ? failure(data) : Json.ok("data", data);
        });
        // per subject of one class: the class's percentage, and each student's with its band
        SchoolServer.on("analytics/getClassAnalytics", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row d : divisions(q.i("ins"), q.i("std"))) {
                if (d.i("divId") != q.i("div")) continue;
                for (Facts.Row sub : Facts.where("subjects", "stdId", d.s("stdId"))) {
                    int[] t = classScore(q.i("ayr"), d, sub.i("subId"));
                    if (q.i("subId") != 0 && sub.i("subId") != q.i("subId") || t[1] == 0) continue;
                    List<Object> students = new ArrayList<>();
                    for (Facts.Row s : Facts.where("students", "divId", d.s("divId"))) {
                        int[] u = score(q.i("ayr"), s, sub.i("subId"), null);
                        if (u[1] == 0) continue;
                        Map<String, Object> m = info(d, sub, pct(u), color(pct(u)));
                        m.put("stuName", s.s("name"));
                        m.put("stuId", s.i("stuId"));
                        students.add(m);
                    }
                    Map<String, Object> row = info(d, sub, fmt(pct(t)), color(pct(t)));
                    row.put("subjectInfo", students);
                    data.add(row);
                }
            }
            return data.isEmpty() ? failure(data) : Json.ok("data", data);
        });
        SchoolServer.on("analytics/getTeacherBySubStdDiv", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row a : Facts.where("acadTeacherSubjects", "ayrYear", q.i("ayr"), "subId", q.i("sub"), "divId", q.i("div"))) {
                Facts.Row f = Facts.one("staff", "stfId", a.s("stfId"));
                String addr = f.s("address");
                int c = addr.lastIndexOf(',');
                data.add(Json.obj("usrFullName", f.s("name"), "usrContactNo", f.s("mobile"), "usrAddressLine1", c < 0 ? addr : addr.substring(0, c),
                        "usrCity", c < 0 ? "" : addr.substring(c + 1).trim(), "usrEmailId", f.s("email"), "stuImage", photo(f.i("stfId"))));
            }
            return data.isEmpty() ? failure(data) : Json.ok("data", data);
        });
        // one table row per (subject, exam held so far); a cell per division: Y, N(k) (k marks missing) or None
        SchoolServer.on("analytics/getMarksEntryInfo", q -> {
            List<Facts.Row> divs = divisions(q.i("ins"), q.i("std"));
            List<Facts.Row> exams = new ArrayList<>();
            for (Facts.Row e : Facts.where("acadExams", "ayrYear", q.i("ayr"), "stdId", q.i("std")))
                if (!e.date("dateStart").isAfter(Facts.today())) exams.add(e);
            if (divs.isEmpty() || exams.isEmpty()) return failure("No marks information");
            exams.sort(Comparator.comparingInt((Facts.Row e) -> e.i("subId")).thenComparingInt(e -> e.i("seq")));
            List<String> head = new ArrayList<>(Arrays.asList("Subject / Exam"));
            for (Facts.Row d : divs) head.add("Division " + d.s("divName"));
            List<Object> data = Json.arr(cells(head));
            for (Facts.Row e : exams) {
                List<String> row = new ArrayList<>(Arrays.asList(subName(e) + " - " + e.s("exmName")));
                for (Facts.Row d : divs) {
                    List<Facts.Row> stus = Facts.where("students", "divId", d.s("divId"));
                    int k = 0;
                    for (Facts.Row s : stus) if (Facts.one("acadMarks", "exmId", e.s("exmId"), "stuId", s.s("stuId")) == null) k++;
                    row.add(k == stus.size() ? "None" : k == 0 ? "Y" : "N(" + k + ")");
                }
                data.add(cells(row));
            }
            return Json.ok("data", data);
        });
        // students (of a division, or divId 0: of the standard) counted by their overall percentage of the year
        SchoolServer.on("analytics/getSlabWiseStudentCount", q -> {
            String[] keys = {"0-35", "35-50", "50-60", "60-75", "75-100"};
            int[] count = new int[keys.length];
            int n = 0;
            for (Facts.Row d : divisions(q.i("ins"), q.i("std"))) {
                if (q.i("div") != 0 && d.i("divId") != q.i("div")) continue;
                for (Facts.Row s : Facts.where("students", "divId", d.s("divId"))) {
                    int[] t = score(q.i("ayr"), s, 0, null);
                    if (t[1] == 0) continue;
                    double p = pct(t);
                    count[p < 35 ? 0 : p < 50 ? 1 : p < 60 ? 2 : p < 75 ? 3 : 4]++;
                    n++;
                }
            }
            if (n == 0) return failure("No marks");
            List<Object> series = new ArrayList<>();
            for (int k = 0; k < keys.length; k++) series.add(Json.obj("key", keys[k], "value", count[k]));
            return Json.ok("data", Json.arr(Json.obj("name", "Students", "seriesData", series)));
        });
        SchoolServer.on("student/getStuReportCardProfiles", q -> {
            Facts.Row s = Facts.one("students", "stuId", q.i("stu"));
            List<Object> data = new ArrayList<>();
            if (s != null)
                for (Facts.Row p : Facts.where("acadReportProfiles", "ayrYear", q.i("ayr"), "stdId", s.s("stdId")))
                    data.add(Json.obj("appId", p.i("appId"), "appName", p.s("appName")));
            return data.isEmpty() ? failure("No report card profile") : Json.ok("data", data);
        });
        // the student's report card for the profile's exams, as a PDF in comma-separated signed bytes
        SchoolServer.on("student/getStuReportCard", q -> {
            Facts.Row s = Facts.one("students", "stuId", q.i("stu"));
            Facts.Row p = Facts.one("acadReportProfiles", "appId", q.i("app"), "ayrYear", q.i("ayr"));
            if (s == null || p == null || !p.is("stdId", s.s("stdId"))) return failure("No report card");
            List<String> exams = Arrays.asList(p.s("exams").split(","));
            List<String> lines = new ArrayList<>(Arrays.asList(Facts.one("institutes", "insId", s.s("insId")).s("insName"),
                    p.s("appName") + " " + Facts.one("academicYears", "ayrYear", q.i("ayr")).s("label") + " (" + p.s("exams") + ")",
                    "Student: " + s.s("name") + "   Class: " + className(Facts.one("divisions", "divId", s.s("divId"))) + "   Roll No: " + s.s("rollNo"), ""));
            int[] all = new int[2];
            for (Facts.Row sub : Facts.where("subjects", "stdId", s.s("stdId"))) {
                int[] t = score(q.i("ayr"), s, sub.i("subId"), exams);
                all[0] += t[0];
                all[1] += t[1];
                lines.add(String.format(Locale.ROOT, "%-12s %s", sub.s("subName"), t[1] == 0 ? "not entered" : line(t)));
            }
            lines.addAll(Arrays.asList("", String.format(Locale.ROOT, "%-12s %s", "Total", all[1] == 0 ? "-" : line(all))));
            return Json.ok("data", Json.arr(Json.obj("reportPdf", signed(pdf(lines)))));
        });
        // {"exam":[...]} of the class's standard by date, or the text Failure when none is scheduled
        SchoolServer.on("examSchedule/getExamSchedule", q -> {
            Facts.Row d = Facts.one("divisions", "divId", q.i("div"), "stdId", q.i("std"));
            List<Facts.Row> exams = Facts.where("acadExams", "ayrYear", q.i("ayr"), "stdId", q.i("std"));
            if (d == null || exams.isEmpty()) return "Failure";
            exams.sort(Comparator.comparing((Facts.Row e) -> e.date("dateStart")));
            DateTimeFormatter f = DateTimeFormatter.ofPattern("dd-MM-yyyy");
            List<Object> list = new ArrayList<>();
            for (Facts.Row e : exams) {
                LocalDate start = e.date("dateStart"), end = e.date("dateEnd");
                String status = end.isBefore(Facts.today()) ? "Completed" : start.isAfter(Facts.today()) ? "Scheduled" : "Ongoing";
                list.add(Json.obj("exmName", e.s("exmName"), "exmDateStart", start.format(f), "exmDateEnd", end.format(f),
                        "exmTimeStart", e.s("timeStart"), "exmTimeEnd", e.s("timeEnd"), "exmTime", e.s("timeStart") + " - " + e.s("timeEnd"),
                        "exmDivName", d.s("divName"), "exmMaxMarks", e.s("maxMarks"), "exmMinPassMarks", e.s("minPass"),
                        "exmAnnualEffectPer", e.s("annualEffect"), "exmStatus", status, "subName", subName(e), "portion", e.s("portion")));
            }
            return Json.obj("exam", list);
        });
    }

    static List<Object> failure(Object data) {
        return Json.arr(Json.obj("status", "FAILURE"), Json.obj("data", data));
    }

    /** The divisions of the institute's standards (std 0: of every standard). */
    static List<Facts.Row> divisions(int ins, int std) {
        List<Facts.Row> out = new ArrayList<>();
        for (Facts.Row d : Facts.table("divisions"))
            if ((std == 0 || d.i("stdId") == std) && Facts.one("standards", "stdId", d.s("stdId"), "insId", ins) != null) out.add(d);
        return out;
    }

    static String stdName(Facts.Row div) {
        return Facts.one("standards", "stdId", div.s("stdId")).s("stdName");
    }

    static String className(Facts.Row div) {
        return stdName(div) + " " + div.s("divName");
    }

    static String subName(Facts.Row exam) {
        return Facts.one("subjects", "subId", exam.s("subId")).s("subName");
    }

    /** {marks obtained, maximum} of the student over the year's exam papers with marks entered (subId 0: every subject; exams null: every exam). */
    static int[] score(int ayr, Facts.Row stu, int subId, List<String> exams) {
        int[] t = new int[2];
        for (Facts.Row e : Facts.where("acadExams", "ayrYear", ayr, "stdId", stu.s("stdId"))) {
            Facts.Row m = Facts.one("acadMarks", "exmId", e.s("exmId"), "stuId", stu.s("stuId"));
            if (m == null || subId != 0 && e.i("subId") != subId || exams != null && !exams.contains(e.s("exmName"))) continue;
            t[0] += m.i("marks");
            t[1] += e.i("maxMarks");
        }
        return t;
    }

    /** The same summed over the division's students. */
    static int[] classScore(int ayr, Facts.Row div, int subId) {
        int[] t = new int[2];
        for (Facts.Row s : Facts.where("students", "divId", div.s("divId"))) {
            int[] u = score(ayr, s, subId, null);
            t[0] += u[0];
            t[1] += u[1];
        }
        return t;
    }

    static double pct(int[] t) {
        return t[0] * 100.0 / t[1];
    }

    static String color(double pct) {
        return pct >= 80 ? GREEN : pct > 60 ? ORANGE : RED;
    }

    static String fmt(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    static String line(int[] t) {
        return String.format(Locale.ROOT, "%3d / %3d   %5.1f%%   Grade %s", t[0], t[1], pct(t), pct(t) >= 80 ? "A" : pct(t) > 60 ? "B" : "C");
    }

    static Map<String, Object> info(Facts.Row d, Facts.Row sub, Object marks, String color) {
        return Json.obj("marks", marks, "color", color, "subId", sub == null ? 0 : sub.i("subId"), "subName", sub == null ? "All Subjects" : sub.s("subName"),
                "stdId", d.i("stdId"), "divId", d.i("divId"), "stdName", stdName(d), "divName", d.s("divName"));
    }

    /** One row of the marks-entry table: {"length":n,"arrayData":[{"0":text},{"1":text},...]}. */
    static Map<String, Object> cells(List<String> texts) {
        List<Object> arr = new ArrayList<>();
        for (int c = 0; c < texts.size(); c++) arr.add(Json.obj(String.valueOf(c), texts.get(c)));
        return Json.obj("length", texts.size(), "arrayData", arr);
    }

    /** A staff photo as the app reads it (PNG bytes, comma-separated signed), or "noimage". */
    static String photo(int stfId) throws Exception {
        Facts.Row p = Facts.one("acadStaffPhotos", "stfId", stfId);
        if (p == null) return "noimage";
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(p.s("color")));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(20, 8, 24, 24);
        g.fillOval(10, 36, 44, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return signed(out.toByteArray());
    }

    static String signed(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(b.length() == 0 ? "" : ",").append(x);
        return b.toString();
    }

    /** A one-page PDF showing the lines in Courier. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 790 Td 18 TL");
        for (String l : lines) text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int k = 0; k < objs.length; k++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", b.length()));
            b.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
