// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.algox;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.algo.Row;

/** A changeable row of a DataSetX, read and written by column position. */
public class RowX {
    private final Object[] values;

    public RowX(Object[] values) {
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }

    public Date getDate(int index) {
        return (Date) values[index];
    }

    public BigDecimal getBigDecimal(int index) {
        return Row.toBigDecimal(values[index]);
    }

    public void set(int index, Object value) {
        values[index] = value;
    }

    Object[] values() {
        return values;
    }
}
