// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report;

import java.util.ArrayList;
import java.util.List;

/** How rows are summed: by which fields, which amounts, and at which sum level. */
public class SumParam {

    /** STATISTICAL merges rows of equal dimensions; SUBTOTAL (level 1) and TOTAL (level 2) add sum rows. */
    public enum SumType {
        STATISTICAL, SUBTOTAL, TOTAL
    }

    private final SumType sumType;
    private List<String> groupByFields = new ArrayList<>();
    private List<String> summaryFields = new ArrayList<>();

    public SumParam(SumType sumType) {
        this.sumType = sumType;
    }

    public SumType getSumType() {
        return sumType;
    }

    public List<String> getGroupByFields() {
        return groupByFields;
    }

    public void setGroupByFields(List<String> groupByFields) {
        this.groupByFields = groupByFields;
    }

    public List<String> getSummaryFields() {
        return summaryFields;
    }

    public void setSummaryFields(List<String> summaryFields) {
        this.summaryFields = summaryFields;
    }
}
