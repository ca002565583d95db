// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.report;

import kd.bos.form.FormShowParameter;

public class ReportShowParameter extends FormShowParameter {
}
