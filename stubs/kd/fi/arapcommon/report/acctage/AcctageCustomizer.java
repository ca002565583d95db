// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

import kd.bos.entity.report.ReportQueryParam;

/** The hook through which a deployment adjusts the aging query; this default leaves it as it is. */
public class AcctageCustomizer {
    private final ReportQueryParam queryParam;

    public AcctageCustomizer(ReportQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    public void customize(AcctageRptParam param) {
    }
}
