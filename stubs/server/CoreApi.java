/*
 * Part of SchoolServer, the stand-in of the school's web service: the endpoints of the app's Core screens (login,
 * params, user info, organisations and institutes, live users, change password, live lectures, fee summary,
 * notifications). Every reply is computed from the facts (the core tables of facts.txt; timetableSlots from the plan tables of facts.txt).
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class CoreApi {
    /** The moment the server started: extraLectures times like "start-10" count from it. */
    static final LocalDateTime START = LocalDateTime.now();
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    static void register() {
        SchoolServer.on("users/authenticateUserVersion2", q -> {
            String pwd = unhex(q.s("pwd"));
            for (Facts.Row u : Facts.where("users", "usrName", q.s("usrName"))) {
                if (u.s("corpId").equalsIgnoreCase(q.s("login")) && u.s("password").equals(pwd)) return params(u);
            }
            return failure();
        });
        SchoolServer.on("users/setLatestLoginParameterVersion2", q -> {
            Facts.Row u = Facts.one("users", "usrId", q.i("usrId"));
            return u == null ? failure() : params(u);
        });
        SchoolServer.on("users/setAndroidAnalyticsRegId", q -> {
            Facts.add("appRegistrations", "usrId", q.i("usr"), "androidId", q.s("androidId"), "date", Facts.today());
            return Json.arr(Json.obj("status", "SUCCESS"));
        });
        SchoolServer.on("userEventLog/insertUserLogData", q -> {
            LocalDateTime now = LocalDateTime.now();
            Facts.add("userEvents", "eventId", Facts.nextId("userEvents", "eventId"), "usrId", q.i("usr"),
                    "event", q.s("event"), "date", now.toLocalDate(), "time", now.format(HM), "session", q.s("session"),
                    "ip", q.has("ip") ? q.s("ip") : q.ip);
            return Json.arr(Json.obj("status", "SUCCESS"));
        });
        SchoolServer.on("users/getUserInfo", q -> {
            Facts.Row u = Facts.one("users", "usrId", q.i("usrId"));
            if (u == null) return failure();
            Facts.Row stf = Facts.one("staff", "stfId", u.s("stfId"));
            Facts.Row p = Facts.one("userProfiles", "usrId", u.s("usrId"));
            Facts.Row g = Facts.one("userGroups", "ugpId", u.s("ugpId"));
            Map<String, Object> d = Json.obj("usrName", stf == null ? u.s("usrName") : stf.s("name"),
                    "usrAddress", stf == null ? "" : stf.s("address"), "usrContact", u.s("contact"),
                    "usrEmail", u.s("email"), "usrRegNo", p == null ? "" : p.s("regNo"),
                    "usrDob", p == null ? "" : p.s("dob"), "usrJoiningDate", p == null ? "" : p.s("joiningDate"),
                    "usrAssetName", p == null ? "" : p.s("assetName"), "ugpName", g == null ? "" : g.s("ugpName"));
            if (p != null && !p.s("photoColor").isEmpty()) d.put("usrImg", photo(p.s("photoColor")));
            return Json.arr(Json.obj("status", "SUCCESS"), Json.obj("data", d));
        });
        SchoolServer.on("organization/getOrganization", q -> {
            StringBuilder b = new StringBuilder();
            for (Facts.Row o : Facts.table("organizations")) b.append(o.s("orgName")).append(':').append(o.s("orgId")).append(';');
            return b.toString();
        });
        SchoolServer.on("institute/getInstitutesOnInsGroup", q -> {
            // The institutes of the organisation in the same group as insId; all of them when insId is not the
            // organisation's (the app sends the old insId after an organisation change).
            Facts.Row own = Facts.one("institutes", "insId", q.i("insId"), "orgId", q.i("orgId"));
            List<Object> data = new ArrayList<>();
            for (Facts.Row i : Facts.where("institutes", "orgId", q.i("orgId"))) {
                if (own == null || i.is("insGroup", own.s("insGroup"))) data.add(Json.obj("insName", i.s("insName"), "insId", i.i("insId")));
            }
            return data.isEmpty() ? Json.arr(Json.obj("status", "failure")) : Json.arr(Json.obj("status", "success"), Json.obj("data", data));
        });
        SchoolServer.on("users/getLiveUsers", q -> {
            List<Object> data = new ArrayList<>();
            for (Facts.Row u : Facts.table("users")) {
                Facts.Row last = null;
                for (Facts.Row e : Facts.where("userEvents", "usrId", u.s("usrId"))) last = e;
                if (last == null || !last.is("event", "LOGIN")) continue;
                Facts.Row g = Facts.one("userGroups", "ugpId", u.s("ugpId"));
                Facts.Row o = Facts.one("organizations", "orgId", u.s("orgId"));
                Facts.Row i = Facts.one("institutes", "insId", u.s("insId"));
                data.add(Json.obj("userGroup", g == null ? "" : g.s("ugpName"), "userName", u.s("usrName"),
                        "onlineFrom", last.date("date") + " " + last.s("time"), "ipAddress", last.s("ip"),
                        "sessionId", last.s("session"), "orgName", o == null ? "" : o.s("orgName"),
                        "insName", i == null ? "" : i.s("insName")));
            }
            return Json.arr(Json.obj("status", "success"), Json.obj("data", data));
        });
        SchoolServer.on("users/changePwd", q -> {
            Facts.Row u = Facts.one("users", "usrId", q.i("usrId"));
            String oldPwd = unhex(q.s("old_password")), newPwd = unhex(q.s("new_password"));
            if (q.i("usrId") == 0 || u == null || oldPwd == null || !u.s("password").equals(oldPwd) || newPwd == null
                    || newPwd.isEmpty() || !q.s("new_password").equals(q.s("confirm_password"))) return failure();
            u.set("password", newPwd);
            return Json.arr(Json.obj("status", "SUCCESS"));
        });
        SchoolServer.on("lecture/getLiveLectures", q -> {
            LocalDateTime now = LocalDateTime.now();
            LocalDate today = now.toLocalDate();
            String dayName = today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            List<Facts.Row> slots = new ArrayList<>(Facts.where("timetableSlots", "insId", q.i("ins"), "day", dayName, "ayrYear", currentYear()));
            for (Facts.Row r : Facts.where("extraLectures", "insId", q.i("ins"), "ayrYear", currentYear())) {
                if (today.equals(r.date("date"))) slots.add(r);
            }
            List<Object> data = new ArrayList<>();
            for (Facts.Row r : slots) {
                LocalDateTime from = at(today, r.s("startTime")), to = at(today, r.s("endTime"));
                if (now.isBefore(from) || !now.isBefore(to)) continue;
                Facts.Row std = Facts.one("standards", "stdId", r.s("stdId"));
                Facts.Row div = Facts.one("divisions", "divId", r.s("divId"));
                Facts.Row sub = Facts.one("subjects", "subId", r.s("subId"));
                Facts.Row stf = Facts.one("staff", "stfId", r.s("stfId"));
                data.add(Json.obj("subName", sub == null ? "" : sub.s("subName"), "stdName", std == null ? "" : std.s("stdName"),
                        "divName", div == null ? "" : div.s("divName"), "stfName", stf == null ? "" : stf.s("name"),
                        "startTime", from.format(HM), "endTime", to.format(HM)));
            }
            return Json.arr(Json.obj("status", "SUCCESS"), Json.obj("data", data));
        });
        SchoolServer.on("fee/getClasswiseFeeDetails", q -> {
            List<Object> data = new ArrayList<>();
            int ayr = q.i("ayr");
            for (Facts.Row std : Facts.where("standards", "insId", q.i("ins"))) {
                Facts.Row fee = Facts.one("fees", "stdId", std.s("stdId"), "ayrYear", ayr);
                for (Facts.Row div : Facts.where("divisions", "stdId", std.s("stdId"))) {
                    double total = 0, paid = 0, waived = 0;
                    for (Facts.Row stu : Facts.where("students", "divId", div.s("divId"))) {
                        total += fee == null ? 0 : fee.d("amount");
                        for (Facts.Row p : Facts.where("feePayments", "stuId", stu.s("stuId"), "ayrYear", ayr)) paid += p.d("amount");
                        for (Facts.Row w : Facts.where("feeWaivers", "stuId", stu.s("stuId"), "ayrYear", ayr)) waived += w.d("amount");
                    }
                    if (total == 0) continue;
                    data.add(Json.obj("stdDivName", std.s("stdName") + " (" + div.s("divName") + ")", "feesPaid", money(paid),
                            "feesPending", money(Math.max(0, total - paid - waived)), "feesWaived", money(waived)));
                }
            }
            return data.isEmpty() ? failure() : Json.arr(Json.obj("status", "SUCCESS"), Json.obj("data", data));
        });
        SchoolServer.on("systemNotificationsWs/getNotifications", q -> {
            List<Facts.Row> rows = new ArrayList<>();
            for (Facts.Row n : Facts.where("notifications", "usrId", q.i("usr"))) {
                if ((n.s("orgId").isEmpty() || n.is("orgId", q.i("org"))) && (n.s("insId").isEmpty() || n.is("insId", q.i("ins")))) rows.add(n);
            }
            rows.sort((a, b) -> when(b.s("date")).compareTo(when(a.s("date"))));
            List<Object> data = new ArrayList<>();
            for (Facts.Row n : rows) {
                data.add(Json.obj("notId", n.i("notId"), "title", n.s("title"), "message", n.s("message"),
                        "date", when(n.s("date")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "sender", n.s("sender")));
            }
            return Json.arr(Json.obj("status", "SUCCESS"), Json.obj("data", data));
        });
    }

    /** The login reply, also stored by the app as its params. */
    static Object params(Facts.Row u) {
        return Json.arr(Json.obj("status", "SUCCESS"), Json.obj("data", Json.arr(Json.obj("usrId", u.i("usrId"),
                "ugpId", u.i("ugpId"), "orgId", u.i("orgId"), "insId", u.i("insId"), "dscId", u.i("dscId"),
                "ayrYear", currentYear(), "usrName", u.s("usrName"), "assetId1", u.i("stfId")))));
    }

    static List<Object> failure() {
        return Json.arr(Json.obj("status", "FAILURE"));
    }

    static int currentYear() {
        Facts.Row y = Facts.one("academicYears", "current", 1);
        return y == null ? 0 : y.i("ayrYear");
    }

    /** The text of a lowercase hex string of UTF-8 bytes; null when it is not hex. */
    static String unhex(String hex) {
        if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) return null;
        byte[] b = new byte[hex.length() / 2];
        for (int k = 0; k < b.length; k++) b[k] = (byte) Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** A time of the day: HH:mm, or minutes from the server's start ("start-10"). */
    static LocalDateTime at(LocalDate day, String t) {
        if (t.startsWith("start")) return START.withSecond(0).withNano(0).plusMinutes(Integer.parseInt(t.substring(5).replace("+", "")));
        return day.atTime(LocalTime.parse(t));
    }

    /** "yyyy-MM-dd HH:mm" or a relative day with an optional time ("today-2 10:15"). */
    static LocalDateTime when(String v) {
        String[] p = v.trim().split("\\s+");
        return Facts.day(p[0]).atTime(p.length > 1 ? LocalTime.parse(p[1]) : LocalTime.MIDNIGHT);
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** The account's photo: a small PNG of its colour, as the comma-separated signed bytes the app reads. */
    static String photo(String color) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StringBuilder b = new StringBuilder();
        for (byte x : out.toByteArray()) b.append(b.length() == 0 ? "" : ",").append(x);
        return b.toString();
    }
}
