// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

/** Restores bill balances as of the query date by adding back what changed them after it. */
public abstract class AcctageAmtReverser {

    public abstract DataSet reverse(DataSet bills);

    /**
     * Adds each record's amount and local amount, summed per bill id in billIdField, to the
     * bill's balance and localbalance, once per bill.
     */
    protected static DataSet addBack(DataSet bills, DataSet records, String billIdField, String amountField,
            String localAmountField) {
        Map<Object, BigDecimal[]> amounts = new HashMap<>();
        for (Row r : records.copy()) {
            BigDecimal[] sum = amounts.computeIfAbsent(r.getLong(billIdField), k -> new BigDecimal[] {
                BigDecimal.ZERO, BigDecimal.ZERO});
            sum[0] = sum[0].add(zero(r.getBigDecimal(amountField)));
            sum[1] = sum[1].add(zero(r.getBigDecimal(localAmountField)));
        }
        int id = bills.getRowMeta().getFieldIndex("id");
        int balance = bills.getRowMeta().getFieldIndex("balance");
        int localBalance = bills.getRowMeta().getFieldIndex("localbalance");
        Set<Object> done = new HashSet<>();
        List<Object[]> rows = bills.copy().rows();
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = rows.get(i).clone();
            Object billId = row[id] == null ? null : ((Number) row[id]).longValue();
            BigDecimal[] sum = amounts.get(billId);
            if (sum != null && done.add(billId)) {
                row[balance] = zero(Row.toBigDecimal(row[balance])).add(sum[0]);
                if (localBalance >= 0) {
                    row[localBalance] = zero(Row.toBigDecimal(row[localBalance])).add(sum[1]);
                }
            }
            rows.set(i, row);
        }
        return new DataSet(bills.getRowMeta(), rows);
    }

    private static BigDecimal zero(BigDecimal v) {
        return v == null ? BigDecimal.ZERO : v;
    }
}
