// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.SqlEngine;
import kd.fi.arapcommon.report.SumParam;

public class DataSetUtils {

    /** The field names of the data set, less the excluded ones, in a list the caller may extend. */
    public static List<String> getSelectedFields(DataSet dataSet, String... exclude) {
        List<String> fields = new ArrayList<>(Arrays.asList(dataSet.getRowMeta().getFieldNames()));
        fields.removeAll(Arrays.asList(exclude));
        return fields;
    }

    /** The rows of both, by the first one's fields matched by name; a field the second lacks is null. */
    public static DataSet union(DataSet first, DataSet second) {
        RowMeta meta = first.getRowMeta();
        List<Object[]> rows = new ArrayList<>(first.copy().rows());
        for (Row row : second.copy()) {
            Object[] values = new Object[meta.getFieldCount()];
            for (int i = 0; i < values.length; i++) {
                int index = row.getRowMeta().getFieldIndex(meta.getField(i).getName());
                values[i] = index < 0 ? null : SqlEngine.normalize(row.get(index), meta.getField(i).getDataType());
            }
            rows.add(values);
        }
        return new DataSet(meta, rows);
    }

    /**
     * STATISTICAL: one row per group with its summed amounts. SUBTOTAL/TOTAL: only the sum rows,
     * in the data set's own columns, with sumlevel 1 or 2 and the other columns null.
     */
    public static DataSet sum(DataSet dataSet, SumParam param) {
        if (param == null) {
            return dataSet;
        }
        RowMeta meta = dataSet.getRowMeta();
        List<String> keys = new ArrayList<>();
        for (String key : param.getGroupByFields()) {
            if (meta.getFieldIndex(key) >= 0) {
                keys.add(key);
            }
        }
        GroupbyDataSet group = dataSet.copy().groupBy(keys.toArray(new String[0]));
        List<String> sums = new ArrayList<>();
        for (String field : param.getSummaryFields()) {
            if (meta.getFieldIndex(field) >= 0 && !keys.contains(field)) {
                group.sum(field);
                sums.add(field);
            }
        }
        DataSet grouped = group.finish();
        if (param.getSumType() == SumParam.SumType.STATISTICAL) {
            return grouped;
        }
        Integer level = param.getSumType() == SumParam.SumType.TOTAL ? 2 : 1;
        List<Object[]> rows = new ArrayList<>();
        for (Row row : grouped) {
            Object[] values = new Object[meta.getFieldCount()];
            for (int i = 0; i < values.length; i++) {
                String name = meta.getField(i).getName();
                Object v = keys.contains(name) || sums.contains(name) ? row.get(name)
                        : "sumlevel".equalsIgnoreCase(name) ? level : null;
                values[i] = SqlEngine.normalize(v, meta.getField(i).getDataType());
            }
            rows.add(values);
        }
        return new DataSet(meta, rows);
    }

    /** The data set followed by the sum rows of each given parameter. */
    public static DataSet sum(DataSet dataSet, List<SumParam> params) {
        DataSet result = dataSet.copy();
        for (SumParam param : params) {
            if (param != null) {
                result = result.union(sum(dataSet, param));
            }
        }
        return result;
    }

    public static DataSet sumAndSelectField(DataSet dataSet, SumParam param) {
        return sum(dataSet, param);
    }

    public static DataSet sumAndSelectField(DataSet dataSet, List<SumParam> params) {
        return sum(dataSet, params);
    }
}
