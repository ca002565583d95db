// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.IReportListModel;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

/** The report grid: its rows and the listeners told when a link cell is clicked. */
public class ReportList {
    private final List<HyperLinkClickListener> listeners = new ArrayList<>();
    private DynamicObjectCollection rows = new DynamicObjectCollection();

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    public void setRows(DynamicObjectCollection rows) {
        this.rows = rows;
    }

    public IReportListModel getReportModel() {
        return rowIndex -> rows.get(rowIndex);
    }

    public void clickHyperLink(String fieldName, int rowIndex) {
        for (HyperLinkClickListener listener : listeners) {
            listener.hyperLinkClick(new HyperLinkClickEvent(this, fieldName, rowIndex));
        }
    }
}
