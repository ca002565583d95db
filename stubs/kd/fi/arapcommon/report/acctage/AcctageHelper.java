// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

import java.math.BigDecimal;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public class AcctageHelper {

    /** The band column of an amount column, e.g. balance_31_60, or balance_91_up without an end. */
    public static String getAmountFieldName(AcctageGroup group, String amountField) {
        return amountField + "_" + group.getBeginDay() + "_" + (group.getEndDay() == null ? "up" : group.getEndDay());
    }

    /** Whether a bill dated date is as many days old at queryDate as the band holds; no date, no match. */
    public static boolean match(AcctageGroup group, Date queryDate, Date date) {
        if (queryDate == null || date == null) {
            return false;
        }
        ZoneId zone = ZoneId.systemDefault();
        long days = ChronoUnit.DAYS.between(date.toInstant().atZone(zone).toLocalDate(),
                queryDate.toInstant().atZone(zone).toLocalDate());
        return days >= group.getBeginDay() && (group.getEndDay() == null || days <= group.getEndDay());
    }

    /** Adds one band column per amount column and band, holding the amount where the row's date falls in it. */
    static DataSet divide(DataSet rows, List<AcctageGroup> groups, Date queryDate, String dateField,
            List<String> amountFields) {
        RowMeta meta = rows.getRowMeta();
        List<Field> fields = new ArrayList<>(Arrays.asList(meta.getFields()));
        for (String amountField : amountFields) {
            for (AcctageGroup group : groups) {
                fields.add(new Field(getAmountFieldName(group, amountField), DataType.BigDecimalType));
            }
        }
        List<Object[]> result = new ArrayList<>();
        for (Row row : rows) {
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < meta.getFieldCount(); i++) {
                values[i] = row.get(i);
            }
            int index = meta.getFieldCount();
            for (String amountField : amountFields) {
                BigDecimal amount = row.getBigDecimal(amountField);
                for (AcctageGroup group : groups) {
                    boolean in = amount != null && match(group, queryDate, row.getDate(dateField));
                    values[index++] = in ? amount : BigDecimal.ZERO;
                }
            }
            result.add(values);
        }
        return new DataSet(new RowMeta(fields.toArray(new Field[0])), result);
    }
}
