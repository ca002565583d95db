// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.form;

import java.util.EventObject;
import java.util.List;

import kd.bos.report.plugin.AbstractReportFormPlugin;

public abstract class AbstractARAPReportFormPlugin extends AbstractReportFormPlugin {

    /** Fills the form's defaults: the orgs that getOrgIds gives and the entity of their initialization. */
    public void afterCreateNewData(EventObject e) {
        getModel().setValue("orgs", getOrgIds());
        getModel().setValue("initentity", getInitEntity());
    }

    protected abstract List<Long> getOrgIds();

    protected abstract String getInitEntity();
}
