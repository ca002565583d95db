// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.balance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The opening balance per dimension: the ar_journal amounts dated before the start date, as the
 * summary report counts them (bills add, settlements and receipts take off).
 */
public class BalanceQuerier {
    private final BalanceType type;

    public BalanceQuerier(BalanceType type) {
        this.type = type;
    }

    public DataSet queryBalance(List<Long> orgIds, Date startDate, List<String> dimensions, List<QFilter> filters) {
        List<QFilter> all = new ArrayList<>(filters);
        all.add(new QFilter("org", "in", orgIds));
        all.add(new QFilter("bizdate", "<", startDate));
        all.add(new QFilter("sourcebilltype", "in", type.sourceBillTypes()));
        String settle = type.isReceived() ? "-%1$sreceivedamt" : "";
        String amount = "case when sourcebilltype='ar_busbill' then %1$sestimatedamt"
                + " when sourcebilltype in ('cas_recbill','ar_receivedbill') then 0-%1$sreceivedamt"
                + " when sourcebilltype='ar_finarbill' then %1$sreceivableamt"
                + " else %1$sreceivableamt" + settle + " end";
        List<String> selectors = new ArrayList<>(dimensions);
        selectors.add(String.format(amount, "") + " as periodamt");
        selectors.add(String.format(amount, "local") + " as localperiodamt");
        DataSet journals = QueryServiceHelper.queryDataSet("balance", "ar_journal", String.join(",", selectors),
                all.toArray(new QFilter[0]), null);
        return journals.groupBy(dimensions.toArray(new String[0])).sum("periodamt").sum("localperiodamt").finish();
    }
}
