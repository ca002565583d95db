// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.algo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Groups rows on key fields and sums or averages the named fields per group, in first-seen order. */
public class GroupbyDataSet {
    private final DataSet source;
    private final String[] keys;
    private final List<String> fields = new ArrayList<>();
    private final List<Boolean> averages = new ArrayList<>();

    GroupbyDataSet(DataSet source, String[] keys) {
        this.source = source;
        this.keys = keys;
    }

    public GroupbyDataSet sum(String field) {
        fields.add(field);
        averages.add(false);
        return this;
    }

    public GroupbyDataSet avg(String field) {
        fields.add(field);
        averages.add(true);
        return this;
    }

    public DataSet finish() {
        int[] keyIndex = new int[keys.length];
        List<Field> out = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            keyIndex[i] = source.index(keys[i]);
            out.add(new Field(keys[i], source.getRowMeta().getField(keyIndex[i]).getDataType()));
        }
        int[] valueIndex = new int[fields.size()];
        for (int i = 0; i < valueIndex.length; i++) {
            valueIndex[i] = source.index(fields.get(i));
            out.add(new Field(fields.get(i), DataType.BigDecimalType));
        }
        Map<List<Object>, Object[]> groups = new LinkedHashMap<>();
        Map<List<Object>, int[]> counts = new LinkedHashMap<>();
        for (Object[] row : source.rows()) {
            List<Object> key = new ArrayList<>();
            for (int k : keyIndex) {
                key.add(DataSet.key(row[k]));
            }
            Object[] group = groups.get(key);
            if (group == null) {
                group = new Object[out.size()];
                for (int i = 0; i < keyIndex.length; i++) {
                    group[i] = row[keyIndex[i]];
                }
                groups.put(key, group);
                counts.put(key, new int[valueIndex.length]);
            }
            int[] count = counts.get(key);
            for (int i = 0; i < valueIndex.length; i++) {
                Object v = row[valueIndex[i]];
                group[keys.length + i] = DataSet.add((BigDecimal) group[keys.length + i], v);
                count[i] += v == null ? 0 : 1;
            }
        }
        for (Map.Entry<List<Object>, Object[]> e : groups.entrySet()) {
            for (int i = 0; i < valueIndex.length; i++) {
                BigDecimal sum = (BigDecimal) e.getValue()[keys.length + i];
                int count = counts.get(e.getKey())[i];
                if (averages.get(i) && sum != null) {
                    e.getValue()[keys.length + i] = sum.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64);
                }
            }
        }
        return new DataSet(new RowMeta(out.toArray(new Field[0])), new ArrayList<>(groups.values()));
    }
}
