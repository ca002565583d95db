// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.form;

import kd.bos.report.plugin.AbstractReportFormPlugin;

public abstract class AbstractARAPReportFormPlugin extends AbstractReportFormPlugin {
}
