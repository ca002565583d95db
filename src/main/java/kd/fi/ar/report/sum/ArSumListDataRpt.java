/*
 * Builds the receivables summary report: period movements are read from the ar_journal entity and
 * summed per user-chosen statistical dimension, and opening balances come from BalanceQuerier as
 * of the start date. The two are full-joined so that a dimension key found on either side yields
 * one row. query must set filterInfo, then param, then customSettingParser, because the helper
 * methods read these fields. getJournalSelectors also fills journalDimensionAlias, which the
 * grouping and the join need afterwards. After the join, nulls are replaced, a closing balance is
 * derived, rows are filtered by the display options, total rows are appended and everything is
 * sorted; the containsreceived flag switches receipt amounts in or out at every stage.
 */
package kd.fi.ar.report.sum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinType;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.arapcommon.balance.BalJouMapper;
import kd.fi.arapcommon.balance.BalanceQuerier;
import kd.fi.arapcommon.balance.BalanceSettingParser;
import kd.fi.arapcommon.balance.BalanceType;
import kd.fi.arapcommon.helper.DynamicObjectHelper;
import kd.fi.arapcommon.helper.SettleBizMetricsHelper;
import kd.fi.arapcommon.report.DefaultCustomSettingParser;
import kd.fi.arapcommon.report.ReportHelper;
import kd.fi.arapcommon.report.RptCustomSettingParser;
import kd.fi.arapcommon.report.SumParam;
import kd.fi.arapcommon.util.CollectionUtils;
import kd.fi.arapcommon.util.DataSetUtils;
import kd.fi.arapcommon.util.DateUtils;
import kd.fi.arapcommon.util.EmptyUtils;
import kd.fi.arapcommon.vo.ARAPSumParam;

/**
 * 
 * 应收汇总表
 * 通过日记账取得发生数，通过余额表取得期初数，两者Full Join后，生成全量的数据，分组，汇总，排序
 *
 */
public class ArSumListDataRpt extends AbstractReportListDataPlugin {
    
    /**
     * Shared by all instances.
     */
    private final static Log logger = LogFactory.getLog(ArSumListDataRpt.class);
    
    /**
     * Filter values copied out of the query form by getSumParam; set at the start of every query
     * and read by the filter builders.
     */
    private ARAPSumParam param;
    
    /**
     * Supplies the statistical dimensions, custom filters and sort fields; created per query from
     * the ReportQueryParam.
     */
    private RptCustomSettingParser customSettingParser;
    
    /**
     * Journal dimension fields renamed with a trailing "2", in the same order as the statistical
     * dimensions; filled only by getJournalSelectors and used as group-by and join keys.
     */
    private String[] journalDimensionAlias;
    
    /**
     * Form filter of the current query; isContainsPrereceived and the bill-scope checks read it,
     * so it must be assigned before them.
     */
    private FilterInfo filterInfo;

    /**
     * Entry point called by the report framework; wraps the real query with timing.
     */
    @Override
    public DataSet query(ReportQueryParam queryParam, Object args) throws Throwable {
        // Elapsed milliseconds are measured around the whole build, so metrics include query, join
        // and sort time.
        long startTime = System.currentTimeMillis();
        try {
            DataSet result =  query(queryParam);
            int orgCount = 0;
            // A missing org selection is reported as zero orgs rather than failing.
            DynamicObjectCollection orgs = queryParam.getFilter().getDynamicObjectCollection("orgs");
            if (orgs != null) orgCount = orgs.size();
            // Runs only after a successful build; an exception skips the metrics call.
            SettleBizMetricsHelper.reportMetrics("fi_ar_sum_report", "ar", System.currentTimeMillis()- startTime, orgCount);
            return result;
        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * Returns detail rows with sumlevel 0 merged with total rows, sorted by group fields, level
     * and custom sort fields.
     */
    private DataSet query(ReportQueryParam queryParam) {
        // Order matters: getSumParam, the filter builders and isContainsPrereceived all read these
        // fields.
        this.filterInfo = queryParam.getFilter();
        this.param = this.getSumParam(queryParam);
        this.customSettingParser = new DefaultCustomSettingParser(queryParam);
        List<Long> orgIds = DynamicObjectHelper.getLongIds(param.getOrgs());
        // 取当期日记账，相同维度的金额合计求和
        List<QFilter> journalFilters = this.getJournalFilters(filterInfo);
        List<String> journalDimensions = this.customSettingParser.getStatisticalDimensions();
        // Also fills journalDimensionAlias, so it must run before the groupBy below.
        List<String> journalSelectors = this.getJournalSelectors();
        // Names of the amount columns summed per dimension; they must equal the aliases produced
        // in getJournalSelectors. Without receipts only four fields are summed, so the constant
        // zero receipt columns are not summed and are not named in the later select.
        List<String> amtFields = new ArrayList<>();
        amtFields.add("receivableamt");
        amtFields.add("localreceivableamt");
        amtFields.add("settleamt");
        amtFields.add("localsettleamt");
        if (this.isContainsPrereceived()) {
            amtFields.add("recamt");
            amtFields.add("localrecamt");
            amtFields.add("recsettleamt");
            amtFields.add("localrecsettleamt");
        }
        // Also throws for an unknown bill scope, because getJournalFilters rejects it before any
        // query runs.
        DataSet journals = QueryServiceHelper.queryDataSet("commonquery", "ar_journal", String.join(",", journalSelectors), journalFilters.toArray(new QFilter[0]), null);
        // Groups on the "2" aliases rather than the raw field names, so the later join can tell
        // journal keys apart from balance keys.
        GroupbyDataSet journalGroupByDataSet = journals.groupBy(journalDimensionAlias);
        for (String amtField : amtFields) {
            journalGroupByDataSet.sum(amtField);
        }
        journals = journalGroupByDataSet.finish(); // 以上完成当期发生数据统计(维度金额合计)
        List<String> journalSelectedFields = DataSetUtils.getSelectedFields(journals);
        
        // 取期初余额
        List<String> balanceDimensions = this.getBalanceDimensions();
        BalanceQuerier balanceQuerier = new BalanceQuerier(this.getBalanceType());
        // Opening balances are taken as of the report start date, for the same orgs, with the
        // customer, currency and custom filters mirrored from the journal query.
        DataSet latestBalance = balanceQuerier.queryBalance(orgIds, param.getStartDate(), balanceDimensions, getBalanceQueryCustomFilters(filterInfo));
        
        // One journalDimensions asso one balanceDimensions; journalSelectors asso balanceSelectors
        JoinDataSet joinDataSet = journals.join(latestBalance, JoinType.FULL);
        // Pairs keys by position: journal alias i is joined to balance field i, so each
        // statistical dimension has to map to exactly one balance field for the positions to line
        // up.
        for (int i = 0; i < journalDimensionAlias.length; i++) {
            joinDataSet = joinDataSet.on(journalDimensionAlias[i], balanceDimensions.get(i));
        }
        
        // Balance side contributes its dimension fields plus the opening amounts periodamt and
        // localperiodamt.
        String[] balanceSelectedFields = CollectionUtils.mergeArrays(balanceDimensions.toArray(new String[0]), new String[]{"periodamt", "localperiodamt"});

        // Added after grouping so the opening amounts are not summed with journal data but still
        // get the null-to-zero step below.
        amtFields.add("periodamt");
        amtFields.add("localperiodamt");
        // Left fields come from the grouped journals and right fields from the balance rows; a
        // side with no match yields nulls.
        DataSet mergedDataSet = joinDataSet.select(journalSelectedFields.toArray(new String[0]), balanceSelectedFields).finish();
        // 在journal及balance都有记录时取journal的数据
        List<String> exp = new ArrayList<>(journalDimensions.size() + amtFields.size());
        // Folds each key pair back into one column named after the journal dimension. Example for
        // dimension customer: a row present only in the balance has customer2 null, so the balance
        // customer value is used; otherwise customer2 wins.
        for (int i = 0; i < journalDimensions.size(); i++) {
            String journalField = journalDimensions.get(i) + "2";
            exp.add(String.format("case when %s=null then %s else %s end as %s", journalField, balanceDimensions.get(i), journalField, journalDimensions.get(i)));
        }
        // 金额为空时默认为0
        for (String amtField : amtFields) {
            // The full join leaves amounts null on the missing side. Example: a customer with an
            // opening balance of 100 and no journal in the period gets receivableamt 0 and
            // settleamt 0, so balanceamt becomes 100.
            exp.add(String.format("case when %s=null then 0 else %s end as %s", amtField, amtField, amtField));
        }
        
        DataSet totalDataSet = mergedDataSet.select(exp.toArray(new String[0]));
        if (this.isContainsPrereceived()) {
            // Example with receipts: opening 100, receivable 50, received 20, settled 30, receipt
            // settled 10 gives 100+50-20-30+10 = 110.
            totalDataSet = totalDataSet.addField("periodamt+receivableamt-recamt-settleamt+recsettleamt", "balanceamt")
            .addField("localperiodamt+localreceivableamt-localrecamt-localsettleamt+localrecsettleamt", "localbalanceamt"); // 计算期末余额，期初金额+应收金额-收款金额-核销金额+收款核销金额
        } else {
            // Example without receipts: opening 100, receivable 50, settled 30 gives 120.
            totalDataSet = totalDataSet.addField("periodamt+receivableamt-settleamt", "balanceamt")
            .addField("localperiodamt+localreceivableamt-localsettleamt", "localbalanceamt"); // 计算期末余额，期初金额+应收金额-核销金额
        }

        // 根据前端查询框设置过滤
        if (param.isShowMainCurrency()) { // 按本位币展示
            // Main-currency mode tests local amounts together with original amounts, so a row is
            // kept when either currency shows a value.
            if(param.isNotShowZero() && param.isNotShowNull()) { // 不显示零余额的本位币记录，不显示单据金额和余额全为零的行
                if(this.isContainsPrereceived()) {
                    totalDataSet = totalDataSet.filter("(balanceamt <> 0 or localbalanceamt <> 0) and (receivableamt <> 0 or recamt<> 0 or settleamt <> 0 or recsettleamt <> 0 or localreceivableamt <> 0 or localrecamt <> 0 or localsettleamt <> 0 or localrecsettleamt <> 0)");
                } else {
                    totalDataSet = totalDataSet.filter("(balanceamt <> 0 or localbalanceamt <> 0) and (receivableamt <> 0 or settleamt <> 0 or localreceivableamt <> 0 or localsettleamt <> 0)");
                }
            } else if(param.isNotShowNull()) {// 不显示单据金额和余额全为零的行
                if(this.isContainsPrereceived()) {
                    totalDataSet = totalDataSet.filter("receivableamt <> 0 or recamt<> 0 or settleamt <> 0 or recsettleamt <> 0 or localreceivableamt <> 0 or localrecamt <> 0 or localsettleamt <> 0 or localrecsettleamt <> 0");
                } else {
                    totalDataSet = totalDataSet.filter("receivableamt <> 0 or settleamt <> 0 or localreceivableamt <> 0 or  localsettleamt <> 0");
                }
            } else if(param.isNotShowZero()) {// 不显示零余额的本位币记录
                totalDataSet = totalDataSet.filter("balanceamt <> 0 or localbalanceamt <> 0");
            } else {
                if(this.isContainsPrereceived()) {
                    totalDataSet = totalDataSet.filter("periodamt <> 0 or receivableamt <> 0 or recamt<> 0 or settleamt <> 0 or recsettleamt <> 0 or localperiodamt <> 0 or localreceivableamt <> 0 or localrecamt <> 0 or localsettleamt <> 0 or localrecsettleamt <> 0");
                } else {
                    // 默认剔除期初，期初、应收、收款均为零的行
                    totalDataSet = totalDataSet.filter("periodamt <> 0 or receivableamt <> 0 or settleamt <> 0 or localperiodamt <> 0 or localreceivableamt <> 0 or localsettleamt <> 0"); 
                }
            }
        } else { // 按原币展示
            // Original-currency mode tests only the transaction-currency amounts.
            if(param.isNotShowZero() && param.isNotShowNull()) { // 不显示余额为零的记录，不显示单据金额和余额全为零的行
                if(this.isContainsPrereceived()) {
                    totalDataSet = totalDataSet.filter("balanceamt <> 0 and (receivableamt <> 0 or recamt<> 0 or settleamt <> 0 or recsettleamt <> 0)");
                } else {
                    totalDataSet = totalDataSet.filter("balanceamt <> 0 and (receivableamt <> 0 or settleamt <> 0)");
                }
            } else if(param.isNotShowNull()) { // 不显示单据金额和余额全为零的行
                if(this.isContainsPrereceived()) {
                    totalDataSet = totalDataSet.filter("receivableamt <> 0 or recamt<> 0 or settleamt <> 0 or recsettleamt <> 0");
                } else {
                    totalDataSet = totalDataSet.filter("receivableamt <> 0 or settleamt <> 0");
                }
            } else if(param.isNotShowZero()) { // 不显示余额为零的记录
                totalDataSet = totalDataSet.filter("balanceamt <> 0"); 
            } else {
                if(this.isContainsPrereceived()) {
                    // 默认剔除期初，期初、应收、收款均为零的行
                    totalDataSet = totalDataSet.filter("periodamt <> 0 or receivableamt <> 0 or recamt<> 0 or settleamt <> 0 or recsettleamt <> 0");
                } else {
                    totalDataSet = totalDataSet.filter("periodamt <> 0 or receivableamt <> 0 or settleamt <> 0");
                }
            }
        }

        // sumlevel 0: 明细行
        totalDataSet = totalDataSet.addField("0", "sumlevel");
        
        // Amount columns that the total rows aggregate; must match the columns present in
        // totalDataSet for the chosen receipt mode.
        List<String> summaryFields = null;
        if(this.isContainsPrereceived()) {
            summaryFields = Arrays.asList("periodamt", "receivableamt", "recamt", "settleamt", "recsettleamt", "balanceamt", "localperiodamt", "localreceivableamt", 
                    "localrecamt", "localsettleamt", "localrecsettleamt", "localbalanceamt");
        } else {
            summaryFields = Arrays.asList("periodamt", "receivableamt", "settleamt", "balanceamt", "localperiodamt", "localreceivableamt", 
                    "localsettleamt", "localbalanceamt");
        }
        
        // 计算合计行
        SumParam sumParam = new SumParam(SumParam.SumType.TOTAL);
        sumParam.setSummaryFields(summaryFields);
        // Total rows are computed from the already filtered detail rows, so hidden rows do not
        // count toward totals.
        DataSet sumDataSet = DataSetUtils.sum(totalDataSet, sumParam);
        
        // 明细行与合计行合并
        DataSet dataSet = totalDataSet.union(sumDataSet);
        
        // 按分组字段、汇总级别、自定义排序字段排序
        LinkedHashSet<String> orderByFields = new LinkedHashSet<>();
        // LinkedHashSet keeps the priority order and drops repeats, so a sort field that is also a
        // group field keeps its earlier position.
        orderByFields.addAll(sumParam.getGroupByFields());
        orderByFields.add("sumlevel");
        orderByFields.addAll(customSettingParser.getSortFields());
        dataSet = dataSet.orderBy(orderByFields.toArray(new String[0]));
        
        return dataSet;
    }
    
    /**
     * Chooses the balance source from the bill scope and the receipts flag; the three scopes times
     * the flag give six possible types.
     */
    private BalanceType getBalanceType() {
        String billScope = this.filterInfo.getString("billscope");
        if("ALL".equals(billScope)) {
            return this.isContainsPrereceived() ? BalanceType.AR_FIN_BUS_RECEIVED : BalanceType.AR_FIN_BUS;
        } else if("ar_finarbill".equals(billScope)) {
            return this.isContainsPrereceived() ? BalanceType.AR_FIN_RECEIVED : BalanceType.AR_FIN;
        } else if("ar_busbill".equals(billScope)) {
            return this.isContainsPrereceived() ? BalanceType.AR_BUS_RECEIVED : BalanceType.AR_BUS;
        }
        // Any scope outside ALL, ar_finarbill and ar_busbill is rejected.
        throw new KDBizException("Unknow Report Data Source " + billScope);
    }
    
    /**
     * Builds the select list for ar_journal. As a side effect it assigns journalDimensionAlias,
     * which query relies on when grouping and joining.
     */
    private List<String> getJournalSelectors() {
        List<String> dimensions = this.customSettingParser.getStatisticalDimensions();
        this.journalDimensionAlias = new String[dimensions.size()];
        List<String> selectors = new ArrayList<>(64);
        for (int i = 0; i < journalDimensionAlias.length; i++) {
            String journalField = dimensions.get(i);
            // Example: dimension currency is selected as "currency currency2", and currency2 is
            // stored in the alias array at the same index.
            String journalAlias = journalField + "2";
            selectors.add(journalField + " " + journalAlias);
            journalDimensionAlias[i] = journalAlias;
        }
        
        // Financial bills contribute receivableamt and business bills contribute estimatedamt;
        // every other source row, such as a settlement or receipt, contributes 0 here.
        String receivableAmtExpression = "case when SOURCEBILLTYPE='ar_finarbill' then receivableamt when SOURCEBILLTYPE='ar_busbill' then estimatedamt else 0 end as receivableamt";
        selectors.add(receivableAmtExpression);
        String localReceivableAmtExpression = "case when SOURCEBILLTYPE='ar_finarbill' then localreceivableamt when SOURCEBILLTYPE='ar_busbill' then localestimatedamt else 0 end as localreceivableamt";
        selectors.add(localReceivableAmtExpression);
        
        // 包含预收时，收款金额及收款核销金额参与计算期末余额
        if (this.isContainsPrereceived()) {
            // With receipts, the recpaysettle, payrecsettle and recself business types are kept
            // out of settleamt.
            String notCasSettleRealtionExp = "BIZTYPE<>'recpaysettle' and BIZTYPE<> 'payrecsettle' and BIZTYPE<>'recself'";
            // Settlement rows are negated: a journal receivableamt of -30 becomes settleamt 30,
            // which the balance formula then subtracts.
            String settleAmtExpression = "case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and " + notCasSettleRealtionExp + "  then 0-receivableamt else 0 end as settleamt";
            selectors.add(settleAmtExpression);
            String localSettleAmtExpression = "case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and " + notCasSettleRealtionExp + " then 0-localreceivableamt else 0 end as localsettleamt";
            selectors.add(localSettleAmtExpression);
            // Business types whose settled received amount, negated the same way, is booked as
            // recsettleamt.
            String casSettleRealtionExp = "BIZTYPE IN ('recsettle','recpaysettle','payrecsettle','recself','baddebtrecovery','aprecsettle','recclearing')";
            String casSettleAmtExpression = "case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and " + casSettleRealtionExp + " then 0-receivedamt else 0 end as recsettleamt";
            selectors.add(casSettleAmtExpression);
            String localCasSettleAmtExpression = "case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and " + casSettleRealtionExp + " then 0-localreceivedamt else 0 end as localrecsettleamt";
            selectors.add(localCasSettleAmtExpression);
            // Receipts from either receipt bill type are taken as recamt, unnegated.
            String receivedAmtExpression = "case when SOURCEBILLTYPE in ('cas_recbill','ar_receivedbill') then receivedamt else 0 end as recamt";
            selectors.add(receivedAmtExpression);
            String localReceivedAmtExpression = "case when SOURCEBILLTYPE in ('cas_recbill','ar_receivedbill') then localreceivedamt else 0 end as localrecamt";
            selectors.add(localReceivedAmtExpression);
        } else { // 不包含预收时，收款相关金额为0，不参与计算期末余额
            // Without receipts, payself is excluded from settleamt as well.
            String notCasSettleRealtionExp = "BIZTYPE<>'recpaysettle' and BIZTYPE<> 'payrecsettle' and BIZTYPE<>'payself' and BIZTYPE<>'recself'";
            selectors.add("case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and (" + notCasSettleRealtionExp + ") then 0-receivableamt else 0 end as settleamt");
            selectors.add("case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and (" + notCasSettleRealtionExp + ") then 0-localreceivableamt else 0 end as localsettleamt");
            // Constant zeros keep the receipt columns defined in the select list even though they
            // are not summed in this mode.
            selectors.add("0 recamt");
            selectors.add("0 localrecamt");
            selectors.add("0 recsettleamt");
            selectors.add("0 localrecsettleamt");
        }
        
        // 日记账来源单据信息
        selectors.add("sourcebilltype");
        selectors.add("sourcebillid");
        selectors.add("biztype");
        
        return selectors;
    }
    
    /**
     * Reads the form flag directly on every call, so it follows filterInfo of the current query.
     */
    private boolean isContainsPrereceived() {
        return this.filterInfo.getBoolean("containsreceived");
    }

    /**
     * Maps every statistical dimension to its balance fields, in the same order as the journal
     * dimensions, so the index-based join in query can line up the keys.
     */
    private List<String> getBalanceDimensions() {
        List<String> journalDimensions = this.customSettingParser.getStatisticalDimensions();
        List<String> balanceDimensions = new ArrayList<>();
        BalJouMapper mapper = BalJouMapper.getMapper(false);
        BalanceSettingParser balanceSettingParser = new BalanceSettingParser(mapper);
        for (String journalField : journalDimensions) {
            List<String> balanceFields = balanceSettingParser.getBalanceFields(journalField);
            // A dimension with no balance counterpart stops the report instead of joining on a
            // missing key.
            if (balanceFields == null || balanceFields.isEmpty()) {
                throw new KDBizException("the related balance field is not exist:" + journalField);
            }
            balanceDimensions.addAll(balanceFields);
        }
        return balanceDimensions;
    }
    
    /**
     * Same customer-type, customer and currency filters as the journal query plus the custom
     * filters; org and start date are passed to queryBalance separately, and no default
     * customer-type list is applied here.
     */
    private List<QFilter> getBalanceQueryCustomFilters(FilterInfo filterInfo) {
        List<QFilter> balanceCustomFilters = new ArrayList<>(64);
        if (!EmptyUtils.isEmpty(param.getAsstactType())) {
            QFilter asstactTypeFilter = new QFilter("asstacttype", "=", param.getAsstactType());
            balanceCustomFilters.add(asstactTypeFilter);
        }
        DynamicObjectCollection asstact = param.getAsstact();
        if (!EmptyUtils.isEmpty(asstact)) {
            List<Object> asstactPks = DynamicObjectHelper.getIdList(asstact);
            QFilter asstactFilter = new QFilter("asstact", "in", asstactPks);
            balanceCustomFilters.add(asstactFilter);
        }
        DynamicObjectCollection currencys = param.getCurrencys();
        if (!EmptyUtils.isEmpty(currencys)) {
            List<Object> currencyPks = DynamicObjectHelper.getIdList(currencys);
            QFilter currencyFilter = new QFilter("currency", "in", currencyPks);
            balanceCustomFilters.add(currencyFilter);
        }
        balanceCustomFilters.addAll(this.customSettingParser.getCustomFilters());
        return balanceCustomFilters;
    }
    
    /**
     * Restricts the journals to the selected orgs, the business-date range, the customer filters,
     * the custom filters and the source bill types allowed by the scope.
     */
    private List<QFilter> getJournalFilters(FilterInfo filterInfo) {
        List<Long> orgIds = DynamicObjectHelper.getLongIds(param.getOrgs());
        // 日记账
        QFilter orgFilter = new QFilter("org", "in", orgIds);
        // Both bounds are inclusive and use the dates normalised in getSumParam.
        QFilter beginDateFilter = new QFilter("bizdate", ">=", param.getStartDate());
        QFilter endDateFilter = new QFilter("bizdate", "<=", param.getStopDate());
        List<QFilter> journalFilters = new ArrayList<>();
        journalFilters.add(orgFilter);
        journalFilters.add(beginDateFilter);
        journalFilters.add(endDateFilter);
        if (!EmptyUtils.isEmpty(param.getAsstactType())) {
            QFilter asstactTypeFilter = new QFilter("asstacttype", "=", param.getAsstactType());
            journalFilters.add(asstactTypeFilter);
        } else {
            // With no customer type chosen, rows are limited to suppliers, customers and users
            // instead of being left unfiltered.
            List<String> asstactTypes = new ArrayList<>(3);
            asstactTypes.add("bd_supplier");
            asstactTypes.add("bd_customer");
            asstactTypes.add("bos_user");
            QFilter asstactTypeFilter = new QFilter("asstacttype", "in", asstactTypes);
            journalFilters.add(asstactTypeFilter);
        }
        DynamicObjectCollection asstact = param.getAsstact();
        if (!EmptyUtils.isEmpty(asstact)) {
            List<Object> asstactPks = DynamicObjectHelper.getIdList(asstact);
            QFilter asstactFilter = new QFilter("asstact", "in", asstactPks);
            journalFilters.add(asstactFilter);
        }
        DynamicObjectCollection currencys = param.getCurrencys();
        if (!EmptyUtils.isEmpty(currencys)) {
            List<Object> currencyPks = DynamicObjectHelper.getIdList(currencys);
            QFilter currencyFilter = new QFilter("currency", "in", currencyPks);
            journalFilters.add(currencyFilter);
        }
        journalFilters.addAll(this.customSettingParser.getCustomFilters());

        List<String> journalSourceEntityTypes = new ArrayList<>();
        String billScope = filterInfo.getString("billscope");
        // Financial scope also brings in settlement records, because settleamt is derived from
        // them; business scope reads only business bills.
        if("ALL".equals(billScope)) {
            journalSourceEntityTypes.add("ar_finarbill");
            journalSourceEntityTypes.add("ar_settlerecord");
            journalSourceEntityTypes.add("ap_settlerecord");
            journalSourceEntityTypes.add("ar_busbill");
        } else if("ar_finarbill".equals(billScope)) {
            journalSourceEntityTypes.add("ar_finarbill");
            journalSourceEntityTypes.add("ar_settlerecord");
            journalSourceEntityTypes.add("ap_settlerecord");
        } else if("ar_busbill".equals(billScope)) {
            journalSourceEntityTypes.add("ar_busbill");
        } else {
            throw new KDBizException("Unknow Report Data Source " + billScope);
        }
        
        // Receipt bills are added only when receipts are included, which matches the recamt
        // expressions in getJournalSelectors.
        if (this.isContainsPrereceived()) {
            journalSourceEntityTypes.add("cas_recbill"); // 增加收款单
            journalSourceEntityTypes.add("ar_receivedbill"); // 增加受款单
        }
        journalFilters.add(new QFilter("sourcebilltype", "in", journalSourceEntityTypes));
        
        return journalFilters;
    }
    
    /**
     * Copies the form values into a fresh ARAPSumParam; called once per query before the filters
     * are built.
     */
    private ARAPSumParam getSumParam(ReportQueryParam queryParam) {
        FilterInfo filterInfo = queryParam.getFilter();
        ARAPSumParam param = new ARAPSumParam();
        param.setOrgs(filterInfo.getDynamicObjectCollection("orgs"));
        param.setAsstactType(filterInfo.getString("q_asstacttype"));
        if (!EmptyUtils.isEmpty(param.getAsstactType())) {
            // The selected customers are read from a form field whose name equals the chosen type
            // value, for example bd_customer.
            DynamicObjectCollection asstacts = filterInfo.getDynamicObjectCollection(param.getAsstactType());
            param.setAsstact(ReportHelper.getBasedatas(asstacts));
        }
        param.setCurrencys(filterInfo.getDynamicObjectCollection("currencys"));
        // The second argument differs between start and stop dates, so the two bounds are
        // normalised differently by DateUtils.
        param.setStartDate(DateUtils.getDataFormat(filterInfo.getDate("startdate"), true));
        param.setStopDate(DateUtils.getDataFormat(filterInfo.getDate("stopdate"), false));

        param.setBillScope(filterInfo.getString("billscope"));
        param.setIncludUnAudit(filterInfo.getBoolean("includunaudit"));
        param.setNotShowZero(filterInfo.getBoolean("notshowzero"));
        param.setNotShowNull(filterInfo.getBoolean("notshownull"));
        // Stored on the param, but the display filters in query test notShowZero and notShowNull.
        param.setNotShowNullAndZero(filterInfo.getBoolean("notshownullandzero"));
        param.setShowMainCurrency(filterInfo.getBoolean("showmaincurrency"));
        return param;
    }
}
