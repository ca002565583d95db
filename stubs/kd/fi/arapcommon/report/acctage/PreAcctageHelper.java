// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.arapcommon.helper.DynamicObjectHelper;
import kd.fi.arapcommon.util.DateUtils;

/** Aging of pre-receipts: unsettled receipt amounts by days before the query date. */
public class PreAcctageHelper {

    /**
     * The parameter from the report filter: orgs, q_currency, date, groups, showbybill,
     * showlocalamt; audited bills of the entity up to the query date, summed by dimension.
     */
    public static PreAcctageRptParam setCommonParam(ReportQueryParam queryParam, String entity) {
        FilterInfo filter = queryParam.getFilter();
        PreAcctageRptParam param = new PreAcctageRptParam();
        param.setEntity(entity);
        param.setOrgIds(DynamicObjectHelper.getIdList(filter.getDynamicObjectCollection("orgs")));
        param.setCurrencyIds(DynamicObjectHelper.getIdList(filter.getDynamicObjectCollection("q_currency")));
        param.setQueryDate(DateUtils.getDataFormat(filter.getDate("date"), false));
        param.setGroups((List<?>) filter.getFilterItem("groups").getValue());
        param.setShowbybill(filter.getBoolean("showbybill"));
        param.setShowlocalamt(filter.getBoolean("showlocalamt"));
        param.setAutoSum(true);
        param.addStatisticalDimentions("org", "asstacttype", "asstact", "currency");
        if (param.isShowbybill()) {
            param.addStatisticalDimentions("id", "billno", "bizdate");
        }
        param.addStatisticalAmtField("unsettleamount", "balance", true);
        param.addStatisticalAmtField("unsettlelocalamt", "localbalance", true);
        for (AcctageGroup group : param.getGroups()) {
            param.addStatisticalAmtField("", AcctageHelper.getAmountFieldName(group, "balance"), false);
            param.addStatisticalAmtField("", AcctageHelper.getAmountFieldName(group, "localbalance"), false);
        }
        param.getFilters().add(new QFilter("billstatus", "=", "C"));
        param.getFilters().add(new QFilter("bizdate", "<=", param.getQueryDate()));
        if (!param.getOrgIds().isEmpty()) {
            param.getFilters().add(new QFilter("org", "in", param.getOrgIds()));
        }
        if (!param.getCurrencyIds().isEmpty()) {
            param.getFilters().add(new QFilter("currency", "in", param.getCurrencyIds()));
        }
        return param;
    }

    /** id, bizdate, the dimensions and the unsettled amounts as balance and localbalance. */
    public static DataSet queryBill(PreAcctageRptParam param) {
        List<String> items = new ArrayList<>();
        items.add("id");
        items.add("bizdate acctagedate");
        for (Map.Entry<String, String> d : param.getStatisticalDimentions().entrySet()) {
            if (!"id".equals(d.getKey())) {
                items.add(d.getValue() + " as " + d.getKey());
            }
        }
        items.add("unsettleamount balance");
        items.add("unsettlelocalamt localbalance");
        return QueryServiceHelper.queryDataSet("preacctage", param.getEntity(), String.join(",", items),
                param.getFilters().toArray(new QFilter[0]), null);
    }

    /** Per bill, what was settled against it after the query date. */
    public static DataSet loadSettleRecord(PreAcctageRptParam param) {
        DataSet records = QueryServiceHelper.queryDataSet("preacctage", "ar_settlerecord",
                "mainbillid,totalsettleamt,localtotalsettleamt",
                new QFilter[] {new QFilter("billentity", "=", param.getEntity()),
                    new QFilter("settledate", ">", param.getQueryDate())}, null);
        return records.groupBy(new String[] {"mainbillid"}).sum("totalsettleamt").sum("localtotalsettleamt").finish();
    }

    /** Adds the band columns of balance and localbalance, then drops the bill's id and date unless shown by bill. */
    public static DataSet divideAmountIntoGroup(DataSet rows, PreAcctageRptParam param) {
        List<String> amounts = new ArrayList<>();
        amounts.add("balance");
        if (rows.getRowMeta().getFieldIndex("localbalance") >= 0) {
            amounts.add("localbalance");
        }
        DataSet divided = AcctageHelper.divide(rows, param.getGroups(), param.getQueryDate(), "acctagedate", amounts);
        List<String> fields = new ArrayList<>(param.getStatisticalDimentions().keySet());
        for (String amount : param.getStatisticalAmtFields().keySet()) {
            if (divided.getRowMeta().getFieldIndex(amount) >= 0) {
                fields.add(amount);
            }
        }
        return divided.select(fields.toArray(new String[0]));
    }
}
