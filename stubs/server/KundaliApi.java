/*
 * Part of SchoolServer, the stand-in of the school's web service: the endpoints of the app's School Kundali charts
 * (schoolKundali/*). Every series, sum and percentage is computed from the facts in the kundali tables of facts.txt: enrolments and
 * leavings per year, staff per year, inquiries, donations and their spendings, library and inventory purchases and
 * donations. An organisation/institute pair that is not in the core tables of facts.txt gets [{"status":"FAILURE"}].
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KundaliApi {
    static void register() {
        SchoolServer.on("schoolKundali/yearwiseAttritionRateCalculation", q -> {
            if (unknown(q)) return failure();
            List<Object> data = new ArrayList<>();
            for (Facts.Row y : years(q, "kundaliEnrolments")) {
                double rate = y.i("enrolled") == 0 ? 0 : 100.0 * y.i("leftCount") / y.i("enrolled");
                data.add(Json.obj("ayrYear", label(y.i("ayrYear")), "attritionRate", Math.round(rate * 100) / 100.0));
            }
            return Json.ok("data", data);
        });

        SchoolServer.on("schoolKundali/yearwiseStaffStudentStrength", q -> {
            if (unknown(q)) return failure();
            List<Object> students = new ArrayList<>(), staff = new ArrayList<>();
            for (Facts.Row y : years(q, "kundaliEnrolments"))
                students.add(Json.obj("ayrYear", label(y.i("ayrYear")), "count", y.i("enrolled")));
            for (Facts.Row y : years(q, "kundaliStaffStrength"))
                staff.add(Json.obj("ayrYear", label(y.i("ayrYear")), "count", y.i("teaching") + y.i("nonTeaching")));
            return Json.ok("studentStrength", students, "staffStrength", staff);
        });

        SchoolServer.on("schoolKundali/inquiryAnalysis", q -> {
            if (unknown(q)) return failure();
            Map<String, int[]> byCat = new LinkedHashMap<>();
            for (Facts.Row r : Facts.where("kundaliInquiries", "insId", q.i("insId"))) {
                int[] c = byCat.computeIfAbsent(r.s("category"), k -> new int[3]);
                c[r.is("inqType", "Complaint") ? 0 : r.is("inqType", "Feedback") ? 1 : 2]++;
            }
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, int[]> e : byCat.entrySet())
                data.add(Json.obj("inqCat", e.getKey(), "complaintCount", e.getValue()[0],
                        "FeedbackCount", e.getValue()[1], "InquiryCount", e.getValue()[2]));
            return Json.ok("data", data);
        });

        SchoolServer.on("schoolKundali/yearwiseDonationInfo", q -> {
            if (unknown(q)) return failure();
            Map<Integer, Integer> funds = sumPerYear(q, "kundaliDonations", "amount");
            int remaining = 0;
            for (int v : funds.values()) remaining += v;
            for (int v : sumPerYear(q, "kundaliDonationSpendings", "amount").values()) remaining -= v;
            return Json.ok("data", series(funds, "funds"), "totalRemainingAmount", String.valueOf(remaining));
        });

        // One reply feeds every library and inventory screen (they share one cache), so it carries all their arrays.
        SchoolServer.on("schoolKundali/inventoryLibraryExpenses", q -> {
            if (unknown(q)) return failure();
            return Json.ok(
                    "bookDonations", series(sumPerYear(q, "kundaliBookDonations", "books"), "donatedBookCount"),
                    "inventoryDonations", series(sumPerYear(q, "kundaliInventoryDonations", "qty"), "donatedInventoryCount"),
                    "inventoryExpenses", series(sumPerYear(q, "kundaliInventoryPurchases", "amount"), "expenses"),
                    "libraryExpenses", series(sumPerYear(q, "kundaliLibraryPurchases", "amount"), "expenses"));
        });
    }

    static boolean unknown(SchoolServer.Req q) {
        return Facts.one("institutes", "insId", q.i("insId"), "orgId", q.i("orgId")) == null;
    }

    static List<Object> failure() {
        return Json.arr(Json.obj("status", "FAILURE"));
    }

    /** 2025 -> "2025-2026", as the academic years are named. */
    static String label(int year) {
        return year + "-" + (year + 1);
    }

    /** The institute's rows of a per-year table, oldest year first. */
    static List<Facts.Row> years(SchoolServer.Req q, String table) {
        List<Facts.Row> rows = Facts.where(table, "insId", q.i("insId"));
        rows.sort((a, b) -> a.i("ayrYear") - b.i("ayrYear"));
        return rows;
    }

    static Map<Integer, Integer> sumPerYear(SchoolServer.Req q, String table, String col) {
        Map<Integer, Integer> sums = new TreeMap<>();
        for (Facts.Row r : Facts.where(table, "insId", q.i("insId"))) sums.merge(r.i("ayrYear"), r.i(col), Integer::sum);
        return sums;
    }

    static List<Object> series(Map<Integer, Integer> perYear, String key) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : perYear.entrySet()) out.add(Json.obj("ayrYear", label(e.getKey()), key, e.getValue()));
        return out;
    }
}
