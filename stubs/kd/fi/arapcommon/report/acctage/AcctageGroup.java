// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

/** One aging band: bills from beginDay to endDay days old (no endDay: no upper bound). */
public class AcctageGroup {
    private final String name;
    private final Integer beginDay;
    private final Integer endDay;

    public AcctageGroup(String name, Integer beginDay, Integer endDay) {
        this.name = name;
        this.beginDay = beginDay;
        this.endDay = endDay;
    }

    public Integer getBeginDay() {
        return beginDay;
    }

    public Integer getEndDay() {
        return endDay;
    }
}
