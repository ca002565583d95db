/*
 * Helpers shared by the report tests. load fills the sample data from example/sample-data.sql
 * through ReportExample. args parses the space-separated key=value specs that param turns into a
 * report filter and row uses as a match. rows reads a DataSet into ordered maps. amount and dec
 * both strip trailing zeros, so 500.00 and 500 compare equal.
 */
package kd.fi.ar.report;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import example.ReportExample;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.report.ReportQueryParam;

/** Loads the sample data and reads report rows for the tests. */
final class Reports {

    private Reports() {
    }

    static void load() throws Exception {
        ReportExample.load("example/sample-data.sql");
    }

    /** "key=value key=value" as a map, in order. */
    static Map<String, String> args(String spec) {
        Map<String, String> args = new LinkedHashMap<>();
        // Splitting on whitespace means a value can never hold a space. An empty spec splits into
        // one empty string, which the check below skips.
        for (String pair : spec.trim().split("\\s+")) {
            if (!pair.isEmpty()) {
                // The limit of 2 keeps any further = inside the value. Every pair must contain =,
                // or kv[1] throws ArrayIndexOutOfBoundsException.
                String[] kv = pair.split("=", 2);
                // A repeated key keeps its first position but takes the later value; this is how
                // the tests' specs override their fixed prefixes.
                args.put(kv[0], kv[1]);
            }
        }
        return args;
    }

    static ReportQueryParam param(String spec) {
        return ReportExample.filter(args(spec));
    }

    static List<Map<String, Object>> rows(DataSet dataSet) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // The DataSet is read through its iterator, which consumes it, so a set read here cannot
        // be read again.
        for (Row row : dataSet) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String name : row.getRowMeta().getFieldNames()) {
                values.put(name, row.get(name));
            }
            rows.add(values);
        }
        return rows;
    }

    /** The one row whose fields have the given values ("org=1 asstact=101"); fails otherwise. */
    static Map<String, Object> row(List<Map<String, Object>> rows, String spec) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            boolean matches = true;
            for (Map.Entry<String, String> e : args(spec).entrySet()) {
                // Fields are compared as text: a missing field reads as "null", and a number must
                // match its printed scale, such as 500.00.
                matches &= e.getValue().equals(String.valueOf(row.get(e.getKey())));
            }
            if (matches) {
                found.add(row);
            }
        }
        // Both zero and several matches fail, and the message lists every row to show what was
        // there.
        if (found.size() != 1) {
            throw new AssertionError(found.size() + " rows with " + spec + " in " + rows);
        }
        return found.get(0);
    }

    static BigDecimal amount(Map<String, Object> row, String field) {
        Object v = row.get(field);
        // The stripping matters because BigDecimal.equals counts scale: without it, 1400.00 would
        // not equal 1400. A missing or null field gives null.
        return v == null ? null : new BigDecimal(v.toString()).stripTrailingZeros();
    }

    static BigDecimal dec(String v) {
        return new BigDecimal(v).stripTrailingZeros();
    }
}
