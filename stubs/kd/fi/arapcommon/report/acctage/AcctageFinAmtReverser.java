// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

import kd.bos.algo.DataSet;

/** Adds back the settlements (mainbillid, totalsettleamt, localtotalsettleamt) made after the query date. */
public class AcctageFinAmtReverser extends AcctageAmtReverser {
    private final DataSet settleRecords;

    public AcctageFinAmtReverser(DataSet settleRecords, AcctageRptParam param) {
        this.settleRecords = settleRecords;
    }

    @Override
    public DataSet reverse(DataSet bills) {
        return addBack(bills, settleRecords, "mainbillid", "totalsettleamt", "localtotalsettleamt");
    }
}
