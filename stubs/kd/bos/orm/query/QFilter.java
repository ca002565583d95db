// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.algo.SqlEngine;

/** A condition "field op value", joined with others by and/or; turned into parameterised SQL. */
public class QFilter {
    private final String field;
    private final String op;
    private final Object value;
    private final List<Object[]> nested = new ArrayList<>();

    public QFilter(String field, String op, Object value) {
        this.field = field;
        this.op = op.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter other) {
        if (other != null) {
            nested.add(new Object[] {"AND", other});
        }
        return this;
    }

    public QFilter or(QFilter other) {
        if (other != null) {
            nested.add(new Object[] {"OR", other});
        }
        return this;
    }

    /** The SQL condition over the given table columns, appending its values to params. */
    public String toSql(List<String> cols, List<Object> params) {
        String sql = "(" + own(cols, params);
        for (Object[] n : nested) {
            sql += " " + n[0] + " " + ((QFilter) n[1]).toSql(cols, params);
        }
        return sql + ")";
    }

    private String own(List<String> cols, List<Object> params) {
        String col = SqlEngine.resolve(field, cols);
        if (col == null) {
            throw new IllegalArgumentException("unknown field " + field);
        }
        if ("in".equals(op) || "not in".equals(op)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
            if (values.isEmpty()) {
                return "in".equals(op) ? "1=0" : "1=1";
            }
            List<String> marks = new ArrayList<>();
            for (Object v : values) {
                params.add(v);
                marks.add("?");
            }
            return col + " " + op.toUpperCase() + " (" + String.join(",", marks) + ")";
        }
        if (value == null) {
            return col + ("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        }
        params.add(value);
        return col + " " + ("!=".equals(op) ? "<>" : op) + " ?";
    }

    @Override
    public String toString() {
        String s = field + " " + op + " " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        for (Object[] n : nested) {
            s += " " + n[0] + " " + n[1];
        }
        return "(" + s + ")";
    }
}
