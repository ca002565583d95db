// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.entity.report;

public class ReportColumn extends AbstractReportColumn {
    private String fieldType;
    private boolean hyperlink;
    private boolean zeroShow;

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public boolean isHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }

    public boolean isZeroShow() {
        return zeroShow;
    }

    public void setZeroShow(boolean zeroShow) {
        this.zeroShow = zeroShow;
    }
}
