/*
 * Holds the bad-debt report's choices as plain properties with no checks; every setter stores its
 * argument as given. ReportExample.badDebt fills it from the filter and places it in the report
 * context. The fields start out in different states: orgIds, filters and groups begin as empty
 * lists, entity begins as "all", and periodIds, asstactPks, currencyIds, asstactType and
 * queryDateMap stay null until set. Readers must therefore allow for null on those fields.
 */
package kd.fi.ar.report.baddebt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.fi.arapcommon.report.acctage.AcctageGroup;

/**
 * The bad-debt report's choices, stored in the report context under "baddebtparam": the data
 * scope (orgs, periods, counterparty, currencies, source bill type or "all"), the aging groups
 * with the query date of each org or period, and how rows are shown.
 */
public class BadDebtRptParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This list starts empty, while the other id lists start null.
     */
    private List<Object> orgIds = new ArrayList<>();
    private List<Object> periodIds;
    private String asstactType;
    private List<Object> asstactPks;
    private List<Object> currencyIds;
    /**
     * "all" stands until setEntity replaces it. In ReportExample.badDebt it is set from the entity
     * argument, which may also be null.
     */
    private String entity = "all";
    private List<QFilter> filters = new ArrayList<>();
    private List<AcctageGroup> groups = new ArrayList<>();
    /**
     * In ReportExample.badDebt the keys are org values when showPeriodResult is set and period
     * values otherwise, and every key maps to the one query date.
     */
    private Map<Object, Date> queryDateMap;
    private boolean showByBill;
    private boolean hyperLink;
    private boolean showLocalAmt;
    /**
     * Besides its display role, this flag chooses whether ReportExample.badDebt keys the query
     * dates and the extra grouping column by org or by period.
     */
    private boolean showPeriodResult;

    public List<Object> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<Object> orgIds) {
        this.orgIds = orgIds;
    }

    public List<Object> getPeriodIds() {
        return periodIds;
    }

    public void setPeriodIds(List<Object> periodIds) {
        this.periodIds = periodIds;
    }

    public String getAsstactType() {
        return asstactType;
    }

    public void setAsstactType(String asstactType) {
        this.asstactType = asstactType;
    }

    public List<Object> getAsstactPks() {
        return asstactPks;
    }

    public void setAsstactPks(List<Object> asstactPks) {
        this.asstactPks = asstactPks;
    }

    public List<Object> getCurrencyIds() {
        return currencyIds;
    }

    public void setCurrencyIds(List<Object> currencyIds) {
        this.currencyIds = currencyIds;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public List<QFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<QFilter> filters) {
        this.filters = filters;
    }

    public List<AcctageGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<AcctageGroup> groups) {
        this.groups = groups;
    }

    public Map<Object, Date> getQueryDateMap() {
        return queryDateMap;
    }

    public void setQueryDateMap(Map<Object, Date> queryDateMap) {
        this.queryDateMap = queryDateMap;
    }

    public boolean isShowByBill() {
        return showByBill;
    }

    public void setShowByBill(boolean showByBill) {
        this.showByBill = showByBill;
    }

    public boolean isHyperLink() {
        return hyperLink;
    }

    public void setHyperLink(boolean hyperLink) {
        this.hyperLink = hyperLink;
    }

    public boolean isShowLocalAmt() {
        return showLocalAmt;
    }

    public void setShowLocalAmt(boolean showLocalAmt) {
        this.showLocalAmt = showLocalAmt;
    }

    public boolean isShowPeriodResult() {
        return showPeriodResult;
    }

    public void setShowPeriodResult(boolean showPeriodResult) {
        this.showPeriodResult = showPeriodResult;
    }
}
