// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

import kd.bos.algo.DataSet;

/** Adds back the reversal amounts (e_srcbillid, e_recamount, e_reclocalamt) of later adjusting bills. */
public class AcctageBusAmtReverser extends AcctageAmtReverser {
    private final DataSet reversals;

    public AcctageBusAmtReverser(AcctageRptParam param, DataSet reversals) {
        this.reversals = reversals;
    }

    @Override
    public DataSet reverse(DataSet bills) {
        return addBack(bills, reversals, "e_srcbillid", "e_recamount", "e_reclocalamt");
    }
}
