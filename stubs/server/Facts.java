/*
 * Part of SchoolServer, the stand-in of the school's web service: the facts it keeps in memory, read from plain data
 * files. A file holds tables: a line "[name]" starts one, its next line names the columns separated by "|", and each
 * further line is a row. Lines starting with "#" and blank lines are skipped. A day may be written relative to the day
 * the server runs: "today", "today-3", "today+2"; Row.date reads those and yyyy-MM-dd.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Facts {
    static final Map<String, List<Row>> TABLES = new LinkedHashMap<>();

    /** One row of a table: column name to its text. */
    public static class Row extends LinkedHashMap<String, String> {
        public String s(String col) {
            String v = get(col);
            return v == null ? "" : v;
        }

        public int i(String col) {
            try {
                return Integer.parseInt(s(col).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public double d(String col) {
            try {
                return Double.parseDouble(s(col).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public LocalDate date(String col) {
            return day(s(col));
        }

        /** True when the row's column holds the value (compared as text, numbers without leading zeros). */
        public boolean is(String col, Object value) {
            return s(col).equals(String.valueOf(value));
        }

        public Row set(String col, Object value) {
            put(col, String.valueOf(value));
            return this;
        }
    }

    static void load(String file) throws Exception {
        List<Row> table = null;
        String[] cols = null;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                table = table(line.substring(1, line.indexOf(']')).trim());
                cols = null;
            } else if (cols == null) {
                cols = line.split("\\|", -1);
            } else {
                String[] vals = line.split("\\|", -1);
                Row r = new Row();
                for (int c = 0; c < cols.length; c++) r.put(cols[c].trim(), c < vals.length ? vals[c].trim() : "");
                table.add(r);
            }
        }
    }

    /** The table's rows (an empty, new table when none has that name). */
    public static List<Row> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows whose columns hold the given values: where("students", "stdId", 1, "divId", 2). */
    public static List<Row> where(String name, Object... colVals) {
        List<Row> out = new ArrayList<>();
        for (Row r : table(name)) {
            boolean ok = true;
            for (int k = 0; k < colVals.length; k += 2) ok &= r.is((String) colVals[k], colVals[k + 1]);
            if (ok) out.add(r);
        }
        return out;
    }

    /** The first row that matches, or null. */
    public static Row one(String name, Object... colVals) {
        List<Row> rows = where(name, colVals);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row to the table: add("messages", "id", 3, "text", "hello"). */
    public static Row add(String name, Object... colVals) {
        Row r = new Row();
        for (int k = 0; k < colVals.length; k += 2) r.set((String) colVals[k], colVals[k + 1]);
        table(name).add(r);
        return r;
    }

    /** The next free number of an id column. */
    public static int nextId(String name, String col) {
        int max = 0;
        for (Row r : table(name)) max = Math.max(max, r.i(col));
        return max + 1;
    }

    public static LocalDate today() {
        return LocalDate.now();
    }

    /** "today", "today-3", "today+2" or yyyy-MM-dd as a date; null when blank. */
    public static LocalDate day(String v) {
        v = v.trim();
        if (v.isEmpty()) return null;
        if (v.startsWith("today")) {
            String off = v.substring(5);
            return today().plusDays(off.isEmpty() ? 0 : Integer.parseInt(off.replace("+", "")));
        }
        return LocalDate.parse(v);
    }
}
