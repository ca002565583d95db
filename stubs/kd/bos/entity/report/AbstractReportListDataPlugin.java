// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.entity.report;

import kd.bos.algo.DataSet;

/** A report's data source: the host calls query when the report is refreshed. */
public abstract class AbstractReportListDataPlugin {

    public abstract DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable;
}
