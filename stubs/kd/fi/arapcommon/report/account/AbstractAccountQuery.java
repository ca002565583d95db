// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.account;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Reads the detail rows of one bill entity for the account report. Every query gives the same
 * columns: entity, billid, billno, org, asstact, currency, bizdate, amount, localamt.
 */
public abstract class AbstractAccountQuery {
    protected final AccountRptParam param;

    protected AbstractAccountQuery(AccountRptParam param) {
        this.param = param;
    }

    public abstract DataSet queryData();

    /**
     * Audited rows of the entity in the param's orgs, counterparties (asstactField), currencies
     * and dates, with amountSelect giving "amount" and "localamt".
     */
    protected DataSet query(String entity, String asstactField, String amountSelect) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("billstatus", "=", "C"));
        filters.add(new QFilter("org", "in", param.getOrgIds()));
        if (!param.getAsstactIds().isEmpty()) {
            filters.add(new QFilter(asstactField, "in", param.getAsstactIds()));
        }
        if (!param.getCurrencyIds().isEmpty()) {
            filters.add(new QFilter("currency", "in", param.getCurrencyIds()));
        }
        if (param.getStartDate() != null) {
            filters.add(new QFilter("bizdate", ">=", param.getStartDate()));
        }
        if (param.getEndDate() != null) {
            filters.add(new QFilter("bizdate", "<=", param.getEndDate()));
        }
        return QueryServiceHelper.queryDataSet("account", entity, "'" + entity + "' as entity,id as billid,billno,org,"
                + asstactField + " as asstact,currency,bizdate," + amountSelect, filters.toArray(new QFilter[0]), null);
    }
}
