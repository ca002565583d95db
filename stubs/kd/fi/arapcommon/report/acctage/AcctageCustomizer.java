// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

import kd.bos.entity.report.ReportQueryParam;

/**
 * The hook through which a deployment adjusts the aging query; this default gives a param with no
 * dimensions the list's own: org, asstacttype, asstact, currency.
 */
public class AcctageCustomizer {
    private final ReportQueryParam queryParam;

    public AcctageCustomizer(ReportQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    public void customize(AcctageRptParam param) {
        if (param.getStatisticalDimentions().isEmpty()) {
            param.addStatisticalDimentions("org", "asstacttype", "asstact", "currency");
        }
    }
}
