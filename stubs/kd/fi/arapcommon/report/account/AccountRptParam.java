// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.account;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The intercompany account report's choices: orgs, counterparties, currencies and a date range. */
public class AccountRptParam {
    private List<Object> orgIds = new ArrayList<>();
    private List<Object> asstactIds = new ArrayList<>();
    private List<Object> currencyIds = new ArrayList<>();
    private Date startDate;
    private Date endDate;

    public List<Object> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<Object> orgIds) {
        this.orgIds = orgIds;
    }

    public List<Object> getAsstactIds() {
        return asstactIds;
    }

    public void setAsstactIds(List<Object> asstactIds) {
        this.asstactIds = asstactIds;
    }

    public List<Object> getCurrencyIds() {
        return currencyIds;
    }

    public void setCurrencyIds(List<Object> currencyIds) {
        this.currencyIds = currencyIds;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
