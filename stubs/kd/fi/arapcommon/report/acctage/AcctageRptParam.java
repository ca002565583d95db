// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.fi.arapcommon.report.SumParam;

import org.apache.commons.lang3.tuple.Pair;

/**
 * What an aging query reads: entity, filters, query date, bands, the date compared, the
 * dimensions (field to alias) and the amounts (source field to alias; an empty source is a
 * computed band column).
 */
public class AcctageRptParam {
    private String entity;
    private List<DynamicObject> billTypes;
    private List<Object> orgIds = new ArrayList<>();
    private List<Object> currencyIds = new ArrayList<>();
    private String asstactType;
    private List<Object> asstactPks;
    private Date queryDate;
    private boolean recoverHistoryData;
    private boolean autoSum;
    private boolean isHyperLinkClick;
    private List<AcctageGroup> groups = new ArrayList<>();
    private String compareDateField;
    private String entryName;
    private List<QFilter> filters = new ArrayList<>();
    private Pair<String, String>[] analysisAmtFields;
    private final Map<String, String> dimensions = new LinkedHashMap<>();
    private final Map<String, String> amtFields = new LinkedHashMap<>();

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public List<DynamicObject> getBillTypes() {
        return billTypes;
    }

    public void setBillTypes(List<DynamicObject> billTypes) {
        this.billTypes = billTypes;
    }

    public List<Object> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<?> orgIds) {
        this.orgIds = new ArrayList<>(orgIds);
    }

    public List<Object> getCurrencyIds() {
        return currencyIds;
    }

    public void setCurrencyIds(List<?> currencyIds) {
        this.currencyIds = new ArrayList<>(currencyIds);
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

    public Date getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    public boolean isRecoverHistoryData() {
        return recoverHistoryData;
    }

    public void setRecoverHistoryData(boolean recoverHistoryData) {
        this.recoverHistoryData = recoverHistoryData;
    }

    public boolean isAutoSum() {
        return autoSum;
    }

    public void setAutoSum(boolean autoSum) {
        this.autoSum = autoSum;
    }

    public void setIsHyperLinkClick(boolean isHyperLinkClick) {
        this.isHyperLinkClick = isHyperLinkClick;
    }

    public List<AcctageGroup> getGroups() {
        return groups;
    }

    /** Bands as AcctageGroups, or as texts "from-to" / "from-" (e.g. "0-30", "91-"). */
    public void setGroups(List<?> groups) {
        this.groups = new ArrayList<>();
        for (Object g : groups) {
            if (g instanceof AcctageGroup) {
                this.groups.add((AcctageGroup) g);
            } else {
                String[] days = g.toString().split("-", -1);
                Integer end = days.length < 2 || days[1].trim().isEmpty() ? null : Integer.valueOf(days[1].trim());
                this.groups.add(new AcctageGroup(g.toString(), Integer.valueOf(days[0].trim()), end));
            }
        }
    }

    /** The date field compared with the query date, on the entry when the field is an entry's. */
    public String getCompareDateField() {
        return entryName == null ? compareDateField : entryName + "." + compareDateField;
    }

    public void setCompareDateField(String compareDateFieldKey, String compareDateField) {
        this.compareDateField = compareDateField;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public List<QFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<QFilter> filters) {
        this.filters = new ArrayList<>(filters);
    }

    public Pair<String, String>[] getAnalysisAmtFields() {
        return analysisAmtFields;
    }

    public void setAnalysisAmtFields(Pair<String, String>[] analysisAmtFields) {
        this.analysisAmtFields = analysisAmtFields;
    }

    public void addStatisticalAmtField(String field, String alias, boolean fromSource) {
        amtFields.put(alias, fromSource ? field : "");
    }

    /** Amount alias to source field; an empty field is computed. */
    public Map<String, String> getStatisticalAmtFields() {
        return amtFields;
    }

    public void addStatisticalDimention(String field, String alias) {
        dimensions.put(alias, field);
    }

    public void addStatisticalDimentions(String... fields) {
        for (String field : fields) {
            addStatisticalDimention(field, field);
        }
    }

    /** Dimension alias to field. */
    public Map<String, String> getStatisticalDimentions() {
        return dimensions;
    }

    /** Merges rows of equal dimensions, summing the amounts. */
    public SumParam getStatisticalSumParam() {
        return sumParam(SumParam.SumType.STATISTICAL, new ArrayList<>(getStatisticalDimentions().keySet()));
    }

    /** Subtotals per first dimension, when sums are asked for. */
    public SumParam getSumParam() {
        return autoSum ? sumParam(SumParam.SumType.SUBTOTAL, new ArrayList<>(dimensions.keySet()).subList(0, 1)) : null;
    }

    /** The grand total, when sums are asked for. */
    public SumParam getTotalSumParam() {
        return autoSum ? sumParam(SumParam.SumType.TOTAL, new ArrayList<>()) : null;
    }

    private SumParam sumParam(SumParam.SumType type, List<String> groupBy) {
        SumParam param = new SumParam(type);
        param.setGroupByFields(groupBy);
        param.setSummaryFields(new ArrayList<>(amtFields.keySet()));
        return param;
    }
}
