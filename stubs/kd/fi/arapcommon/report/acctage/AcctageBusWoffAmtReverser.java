// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Finds the adjusting bills dated after the query date itself and adds back what they reversed. */
public class AcctageBusWoffAmtReverser extends AcctageAmtReverser {
    private final AcctageRptParam param;

    public AcctageBusWoffAmtReverser(AcctageRptParam param) {
        this.param = param;
    }

    @Override
    public DataSet reverse(DataSet bills) {
        DataSet reversals = QueryServiceHelper.queryDataSet("woff", param.getEntity(),
                "entry.e_srcbillid e_srcbillid,-1 * entry.e_recamount e_recamount,-1 * entry.e_reclocalamt e_reclocalamt",
                new QFilter[] {new QFilter("isadjust", "=", Boolean.TRUE),
                    new QFilter("bizdate", ">", param.getQueryDate())}, null);
        return addBack(bills, reversals, "e_srcbillid", "e_recamount", "e_reclocalamt");
    }
}
