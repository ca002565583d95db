// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;

/**
 * Reads the dimensions from the filter item "statisticaldimensions" (comma separated; by default
 * org, asstacttype, asstact, currency); sorts by them and adds no filter of its own.
 */
public class DefaultCustomSettingParser implements RptCustomSettingParser {
    private final List<String> dimensions;

    public DefaultCustomSettingParser(ReportQueryParam queryParam) {
        String value = queryParam.getFilter().getString("statisticaldimensions");
        dimensions = new ArrayList<>(Arrays.asList(
                (value == null || value.isEmpty() ? "org,asstacttype,asstact,currency" : value).split("\\s*,\\s*")));
    }

    @Override
    public List<String> getStatisticalDimensions() {
        return dimensions;
    }

    @Override
    public List<QFilter> getCustomFilters() {
        return new ArrayList<>();
    }

    @Override
    public List<String> getSortFields() {
        return dimensions;
    }
}
