// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.algox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;

/** The data set form used by the report framework's transforms, over an in-memory DataSet. */
public class DataSetX {
    private final DataSet dataSet;

    public DataSetX(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public DataSet toDataSet() {
        return dataSet;
    }

    public RowMeta getRowMeta() {
        return dataSet.getRowMeta();
    }

    public DataSetX map(MapFunction function) {
        List<Object[]> rows = new ArrayList<>();
        for (Object[] values : dataSet.rows()) {
            rows.add(function.map(new RowX(values.clone())).values());
        }
        return new DataSetX(new DataSet(function.getResultRowMeta(), rows));
    }

    /** Appends the fields, each row taking the given constant values. */
    public DataSetX addFields(Field[] fields, Object[] values) {
        List<Field> all = new ArrayList<>(Arrays.asList(getRowMeta().getFields()));
        all.addAll(Arrays.asList(fields));
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : dataSet.rows()) {
            Object[] wide = Arrays.copyOf(row, all.size());
            System.arraycopy(values, 0, wide, row.length, values.length);
            rows.add(wide);
        }
        return new DataSetX(new DataSet(new RowMeta(all.toArray(new Field[0])), rows));
    }
}
