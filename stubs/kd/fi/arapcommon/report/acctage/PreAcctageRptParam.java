// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

/** An aging query over pre-receipts, with the report's bill-detail and local-amount choices. */
public class PreAcctageRptParam extends AcctageRptParam {
    private boolean showbybill;
    private boolean showlocalamt;

    public boolean isShowbybill() {
        return showbybill;
    }

    public void setShowbybill(boolean showbybill) {
        this.showbybill = showbybill;
    }

    public boolean isShowlocalamt() {
        return showlocalamt;
    }

    public void setShowlocalamt(boolean showlocalamt) {
        this.showlocalamt = showlocalamt;
    }
}
