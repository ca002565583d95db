// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report;

import java.util.List;

import kd.bos.orm.query.QFilter;

/** The user's report settings: grouping dimensions, extra filters and sort order. */
public interface RptCustomSettingParser {
    List<String> getStatisticalDimensions();

    List<QFilter> getCustomFilters();

    List<String> getSortFields();
}
