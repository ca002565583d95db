package kd.fi.ar.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.fi.arapcommon.report.acctage.AcctageGroup;
import kd.fi.arapcommon.report.acctage.AcctageHelper;

/**
 * 坏账计提: helpers of the bad-debt report.
 */
public class BadDebtAccrualHelper {

    /**
     * The aging group columns: one per group for each amount column whose name contains
     * "standard", named as AcctageHelper.getAmountFieldName names them.
     */
    public static List<String> getAgingGroupCols(Set<String> qtyCols, List<AcctageGroup> groups) {
        List<String> cols = new ArrayList<>();
        for (String qtyCol : qtyCols) {
            if (qtyCol.contains("standard")) {
                for (AcctageGroup group : groups) {
                    cols.add(AcctageHelper.getAmountFieldName(group, qtyCol));
                }
            }
        }
        return cols;
    }
}
