// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Joins two data sets on pairs of key fields; a side without a match gives nulls. */
public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final JoinType type;
    private final List<String[]> keys = new ArrayList<>();
    private DataSet result;

    JoinDataSet(DataSet left, DataSet right, JoinType type) {
        this.left = left;
        this.right = right;
        this.type = type;
    }

    public JoinDataSet on(String leftField, String rightField) {
        keys.add(new String[] {leftField, rightField});
        return this;
    }

    /** Keeps the named fields (or select items) of the left side, then of the right side. */
    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        DataSet joined = joined();
        if (Arrays.stream(leftFields).anyMatch(f -> left.getRowMeta().getFieldIndex(f) < 0)) {
            List<String> items = new ArrayList<>(Arrays.asList(leftFields));
            items.addAll(Arrays.asList(rightFields));
            result = joined.select(items.toArray(new String[0]));
            return this;
        }
        List<Field> fields = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        int leftCount = left.getRowMeta().getFieldCount();
        for (String f : leftFields) {
            indexes.add(left.index(f));
            fields.add(left.getRowMeta().getField(left.index(f)));
        }
        for (String f : rightFields) {
            indexes.add(leftCount + right.index(f));
            fields.add(right.getRowMeta().getField(right.index(f)));
        }
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : joined.rows()) {
            rows.add(indexes.stream().map(i -> row[i]).toArray());
        }
        result = new DataSet(new RowMeta(fields.toArray(new Field[0])), rows);
        return this;
    }

    /** Select items over the fields of both sides. */
    public JoinDataSet select(String[] items) {
        result = joined().select(items);
        return this;
    }

    public DataSet finish() {
        return result == null ? joined() : result;
    }

    private DataSet joined() {
        RowMeta lm = left.getRowMeta();
        RowMeta rm = right.getRowMeta();
        List<Field> fields = new ArrayList<>(Arrays.asList(lm.getFields()));
        for (Field f : rm.getFields()) {
            boolean taken = lm.getFieldIndex(f.getName()) >= 0;
            fields.add(taken ? new Field(f.getName() + "_right", f.getDataType()) : f);
        }
        List<Object[]> rows = new ArrayList<>();
        boolean[] rightUsed = new boolean[right.rows().size()];
        for (Object[] l : left.rows()) {
            boolean matched = false;
            for (int r = 0; r < right.rows().size(); r++) {
                if (matches(l, right.rows().get(r))) {
                    matched = true;
                    rightUsed[r] = true;
                    rows.add(concat(l, right.rows().get(r)));
                }
            }
            if (!matched && (type == JoinType.LEFT || type == JoinType.FULL)) {
                rows.add(concat(l, null));
            }
        }
        if (type == JoinType.RIGHT || type == JoinType.FULL) {
            for (int r = 0; r < rightUsed.length; r++) {
                if (!rightUsed[r]) {
                    rows.add(concat(null, right.rows().get(r)));
                }
            }
        }
        return new DataSet(new RowMeta(fields.toArray(new Field[0])), rows);
    }

    private boolean matches(Object[] l, Object[] r) {
        for (String[] key : keys) {
            Object a = DataSet.key(l[left.index(key[0])]);
            Object b = DataSet.key(r[right.index(key[1])]);
            if (a == null || !a.equals(b)) {
                return false;
            }
        }
        return true;
    }

    private Object[] concat(Object[] l, Object[] r) {
        int lc = left.getRowMeta().getFieldCount();
        Object[] row = new Object[lc + right.getRowMeta().getFieldCount()];
        if (l != null) {
            System.arraycopy(l, 0, row, 0, lc);
        }
        if (r != null) {
            System.arraycopy(r, 0, row, lc, r.length);
        }
        return row;
    }
}
