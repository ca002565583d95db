// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.report.events;

import java.util.List;

import kd.bos.entity.report.AbstractReportColumn;

public class CreateColumnEvent {
    private final List<AbstractReportColumn> columns;

    public CreateColumnEvent(List<AbstractReportColumn> columns) {
        this.columns = columns;
    }

    public List<AbstractReportColumn> getColumns() {
        return columns;
    }
}
