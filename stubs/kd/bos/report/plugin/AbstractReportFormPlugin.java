// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.report.plugin;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormView;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.report.events.CreateColumnEvent;

/** A report form's plug-in: the host sets its view and calls the event methods; by default they do nothing. */
public abstract class AbstractReportFormPlugin {
    private FormView view;

    public void setView(FormView view) {
        this.view = view;
    }

    public FormView getView() {
        return view;
    }

    /** The form's data model, which in this stand-in is the view itself. */
    public FormView getModel() {
        return view;
    }

    public Object getControl(String key) {
        return view.getControl(key);
    }

    protected void filterContainerInit(FilterContainerInitEvent args, ReportQueryParam queryParam) {
    }

    /** How the host raises filterContainerInit when the filter panel is built. */
    public void fireFilterContainerInit(FilterContainerInitEvent args, ReportQueryParam queryParam) {
        filterContainerInit(args, queryParam);
    }

    public void registerListener(EventObject e) {
    }

    public void processRowData(String gridPK, DynamicObjectCollection rowData, ReportQueryParam queryParam) {
    }

    public void packageData(PackageDataEvent e) {
    }

    public void afterCreateColumn(CreateColumnEvent event) {
    }
}
