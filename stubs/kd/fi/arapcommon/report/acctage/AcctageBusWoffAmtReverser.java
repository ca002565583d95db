// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * For balances taken from the full receivable amount: adds the (negative) amounts of the adjusting
 * bills dated up to the query date, so each bill keeps what was not yet written off on that date.
 */
public class AcctageBusWoffAmtReverser extends AcctageAmtReverser {
    private final AcctageRptParam param;

    public AcctageBusWoffAmtReverser(AcctageRptParam param) {
        this.param = param;
    }

    @Override
    public DataSet reverse(DataSet bills) {
        DataSet reversals = QueryServiceHelper.queryDataSet("woff", param.getEntity(),
                "entry.e_srcbillid e_srcbillid,entry.e_recamount e_recamount,entry.e_reclocalamt e_reclocalamt",
                new QFilter[] {new QFilter("isadjust", "=", Boolean.TRUE),
                    new QFilter("bizdate", "<=", param.getQueryDate())}, null);
        return addBack(bills, reversals, "e_srcbillid", "e_recamount", "e_reclocalamt");
    }
}
