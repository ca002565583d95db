// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Rows with a row meta, read once through hasNext/next or a for loop. Expression operations
 * (select, filter, addField) run in H2; grouping, joins, unions and sorting run here.
 */
public class DataSet implements Iterable<Row>, Iterator<Row> {
    private final RowMeta meta;
    private final List<Object[]> rows;
    private int cursor;

    public DataSet(RowMeta meta, List<Object[]> rows) {
        this.meta = meta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return meta;
    }

    /** All rows, whatever has been read. */
    public List<Object[]> rows() {
        return rows;
    }

    @Override
    public boolean hasNext() {
        return cursor < rows.size();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return new Row(meta, rows.get(cursor++));
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    public DataSet copy() {
        return new DataSet(meta, new ArrayList<>(rows));
    }

    public void close() {
        cursor = rows.size();
    }

    public DataSet select(String... fields) {
        List<String> items = new ArrayList<>();
        for (String f : fields) {
            items.addAll(SqlEngine.splitItems(f));
        }
        return SqlEngine.run(this, items, null);
    }

    public DataSet filter(String expr) {
        return SqlEngine.run(this, all(), expr);
    }

    public DataSet addField(String expr, String alias) {
        List<String> items = all();
        items.add(expr + " as " + alias);
        return SqlEngine.run(this, items, null);
    }

    private List<String> all() {
        return new ArrayList<>(Arrays.asList(meta.getFieldNames()));
    }

    public GroupbyDataSet groupBy(String[] keys) {
        return new GroupbyDataSet(this, keys);
    }

    public JoinDataSet join(DataSet right, JoinType type) {
        return new JoinDataSet(this, right, type);
    }

    /** Appends the other set's rows by column position. */
    public DataSet union(DataSet other) {
        if (other.meta.getFieldCount() != meta.getFieldCount()) {
            throw new IllegalArgumentException("union needs the same number of fields: "
                    + Arrays.toString(meta.getFieldNames()) + " / " + Arrays.toString(other.meta.getFieldNames()));
        }
        List<Object[]> all = new ArrayList<>(rows);
        for (Object[] row : other.rows) {
            Object[] copy = new Object[row.length];
            for (int i = 0; i < row.length; i++) {
                copy[i] = SqlEngine.normalize(row[i], meta.getField(i).getDataType());
            }
            all.add(copy);
        }
        return new DataSet(meta, all);
    }

    /** Sorts by the fields, each optionally followed by asc or desc; nulls come first. */
    public DataSet orderBy(String[] fields) {
        Comparator<Object[]> order = (a, b) -> 0;
        for (String f : fields) {
            String[] parts = f.trim().split("\\s+");
            int index = index(parts[0]);
            Comparator<Object[]> one = (a, b) -> compare(a[index], b[index]);
            order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? one.reversed() : one);
        }
        List<Object[]> sorted = new ArrayList<>(rows);
        sorted.sort(order);
        return new DataSet(meta, sorted);
    }

    int index(String name) {
        int index = meta.getFieldIndex(name);
        if (index < 0) {
            throw new IllegalArgumentException("no field " + name + " in " + Arrays.toString(meta.getFieldNames()));
        }
        return index;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Row.toBigDecimal(a).compareTo(Row.toBigDecimal(b));
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /** A value as a grouping or join key: equal numbers give equal keys. */
    static Object key(Object v) {
        return v instanceof Number ? Row.toBigDecimal(v).stripTrailingZeros() : v;
    }

    static BigDecimal add(BigDecimal sum, Object v) {
        return v == null ? sum : (sum == null ? Row.toBigDecimal(v) : sum.add(Row.toBigDecimal(v)));
    }
}
