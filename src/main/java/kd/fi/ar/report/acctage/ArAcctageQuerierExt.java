/*
 * Computes one receivables aging amount for each formula of a BcmFormula. For each formula id it
 * reads the data scope, value type, organization, currency, query date, aging bucket and dimension
 * filters, builds an AcctageRptParam, and runs the financial-bill query, the business-bill query,
 * or both merged into one data set. The financial path gathers settlements dated after the query
 * date from two settlement-record entities and sums them per bill, so the reverser can restore
 * balances as of that date; the business path uses a write-off reverser instead. Filters pile up
 * in the param's own filter list, so getAcctageParam must run before the query methods append
 * theirs.
 */
package kd.fi.ar.report.acctage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ar.util.DateUtils;
import kd.fi.arapcommon.consts.BillTypeConsts;
import kd.fi.arapcommon.enums.SettleRelationEnum;
import kd.fi.arapcommon.helper.DynamicObjectHelper;
import kd.fi.arapcommon.report.BcmFormula;
import kd.fi.arapcommon.report.BcmFormulaExecutor;
import kd.fi.arapcommon.report.SumParam;
import kd.fi.arapcommon.report.acctage.AcctageBusWoffAmtReverser;
import kd.fi.arapcommon.report.acctage.AcctageFinAmtReverser;
import kd.fi.arapcommon.report.acctage.AcctageGroup;
import kd.fi.arapcommon.report.acctage.AcctageHelper;
import kd.fi.arapcommon.report.acctage.AcctageRptParam;
import kd.fi.arapcommon.report.acctage.ArapAcctageDataProvider;
import kd.fi.arapcommon.util.DataSetUtils;
import kd.fi.arapcommon.util.EmptyUtils;
import kd.fi.arapcommon.util.EntityMetadataUtils;
import kd.fi.arapcommon.util.StringUtils;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 应收账龄分析 - 自定义计算取数
 *
 */
public class ArAcctageQuerierExt implements BcmFormulaExecutor {

    @Override
    public void execute(BcmFormula bcmFormula) {
        // Each formula is computed on its own; a failure is caught below and recorded for that
        // formula only, so the remaining formulas still get results.
        for (String formulaId : bcmFormula.formulaIdSet()) {
            DataSet dataSet = null;
            try {
                String dataScope = bcmFormula.getString(formulaId, "datascope");
                // Default column for value type "balance", where getAcctageParam builds no aging
                // group and only the total balance column exists.
                String amountFieldName = "balance";

                String valueType = bcmFormula.getString(formulaId, "valuetype");
                // A scope other than these three leaves dataSet null, which yields a zero result
                // further down.
                if ("ALL".equals(dataScope)) {
                    // 财务应收单和业务应收单
                    AcctageRptParam finAcctageRptParam = getAcctageParam(formulaId, bcmFormula, "ar_finarbill");
                    AcctageRptParam busAcctageRptParam = getAcctageParam(formulaId, bcmFormula, "ar_busbill");
                    // With isShowLocalAmt false, the financial side analyses only the balance
                    // amount, not the local balance.
                    dataSet = queryAll(finAcctageRptParam, busAcctageRptParam, false);
                    if ("groupbalance".equals(valueType)) {
                        // The financial param's group is used because queryAll groups and sums
                        // with the financial param's SumParams. get(0) relies on getAcctageParam
                        // adding exactly one group whenever the value type is not "balance".
                        amountFieldName = AcctageHelper.getAmountFieldName(finAcctageRptParam.getGroups().get(0), "balance");
                    }
                } else if ("ar_finarbill".equals(dataScope)) {
                    // 财务应收单
                    AcctageRptParam acctageRptParam = getAcctageParam(formulaId, bcmFormula, dataScope);
                    dataSet = queryFinData(acctageRptParam, false, false);
                    if ("groupbalance".equals(valueType)) {
                        amountFieldName = AcctageHelper.getAmountFieldName(acctageRptParam.getGroups().get(0), "balance");
                    }
                } else if ("ar_busbill".equals(dataScope)) {
                    // 业务应收单
                    AcctageRptParam acctageRptParam = getAcctageParam(formulaId, bcmFormula, dataScope);
                    dataSet = queryBusData(acctageRptParam, false);
                    if ("groupbalance".equals(valueType)) {
                        amountFieldName = AcctageHelper.getAmountFieldName(acctageRptParam.getGroups().get(0), "balance");
                    }
                }

                // Only the first row is read; any further rows are not added to the result.
                if (dataSet != null && dataSet.hasNext()) {
                    Row next = dataSet.next();
                    BigDecimal v = next.getBigDecimal(amountFieldName);
                    bcmFormula.putResult(formulaId, v);
                } else {
                    bcmFormula.putResult(formulaId, BigDecimal.ZERO);
                }
            } catch (Exception e) {
                // The exception object itself is stored as the formula's result in place of an
                // amount.
                bcmFormula.putResult(formulaId, e);
            } finally {
                if (dataSet != null) {
                    dataSet.close();
                }
            }
        }
    }

    /**
     * 获取入参
     *
     * @param formulaId
     * @param bcmFormula
     * @param dataScope 查询范围
     *
     * @return
     */
    private AcctageRptParam getAcctageParam(String formulaId, BcmFormula bcmFormula, String dataScope) {
        // Builds a one-organization, one-currency parameter for the given bill entity. Under scope
        // ALL it is called twice, so each entity gets its own filters and dimension checks.
        AcctageRptParam acctageRptParam = new AcctageRptParam();
        acctageRptParam.setEntity(dataScope);
        long orgId = bcmFormula.getOrgId(formulaId);
        long currencyId = bcmFormula.getBasedataId(formulaId, "currency", "bd_currency");
        Date queryDate = bcmFormula.getDate(formulaId, "querydate");
        if (queryDate == null) {
            // A formula without a query date is evaluated at the last day of the month supplied by
            // the BcmFormula.
            queryDate = bcmFormula.getLastDayOfMonth();
        }
        queryDate = DateUtils.getDataFormat(queryDate, false);
        List<AcctageGroup> groups = new ArrayList<>(5);
        String compareDateFieldKey = bcmFormula.getString(formulaId, "comparedatefield");
        String valueType = bcmFormula.getString(formulaId, "valuetype");
        // Only "balance" skips the bucket; any other value type, such as "groupbalance", gets
        // exactly one bucket, which execute later reads through getGroups().get(0).
        if (!"balance".equals(valueType)) {
            Integer beginDay = bcmFormula.getInt(formulaId, "groupbeginday");
            Integer endDay = bcmFormula.getInt(formulaId, "groupendday");
            // A positive begin day with end day 0 makes the bucket open-ended, e.g. begin 365 and
            // end 0 become AcctageGroup("", 365, null). Begin 0 with end 0 keeps end 0.
            if (beginDay > 0 && endDay == 0) {
                endDay = null;
            }
            AcctageGroup acctageGroup = new AcctageGroup("", beginDay, endDay);
            groups.add(acctageGroup);
        }

        acctageRptParam.setOrgIds(Collections.singletonList(orgId));

        String asstactType = bcmFormula.getString(formulaId, "asstacttype");
        acctageRptParam.setAsstactType(asstactType);
        // Counterpart ids and the two statistical dimensions are only set when a counterpart type
        // is given, so financial and business rows can be summed per counterpart.
        if (!EmptyUtils.isEmpty(asstactType)) {
            List<Object> asstactIds = bcmFormula.getBasedataIds(formulaId, "asstact", asstactType);
            acctageRptParam.setAsstactPks(asstactIds);
            // 将核算维度设置为统计维度，和财务数据进行汇总
            acctageRptParam.addStatisticalDimention("asstacttype", "asstacttype");
            acctageRptParam.addStatisticalDimention("asstact", "asstact");
        }
        acctageRptParam.setCurrencyIds(Collections.singletonList(currencyId));
        acctageRptParam.setQueryDate(queryDate);
        // 默认启用历史数据还原
        acctageRptParam.setRecoverHistoryData(true);
        acctageRptParam.setGroups(groups);
        acctageRptParam.setCompareDateField(compareDateFieldKey, StringUtils.removePrefix(compareDateFieldKey));

        // containsUnaudit false restricts the bills to billstatus "C".
        List<QFilter> baseFilters = getBaseFilters(acctageRptParam, false);
        // getBaseFilters adds no asstact filter when the id list is empty. The id = 0 filter stops
        // an unresolved counterpart list from widening the query to every counterpart of the type.
        if (!ObjectUtils.isEmpty(asstactType)){
            List<Object> asstactPks = acctageRptParam.getAsstactPks();
            if (ObjectUtils.isEmpty(asstactPks)){
                baseFilters.add(new QFilter("id","=",0));
            }
        }
        // The filters go into the param's own list, which queryFinData and queryBusData extend
        // further.
        acctageRptParam.getFilters().addAll(baseFilters);

        // Runs last because it looks up properties on the entity set above and appends to the same
        // filter list.
        handleCustomDimensions(formulaId, bcmFormula, acctageRptParam);

        return acctageRptParam;
    }

    /**
     * 处理自定义维度
     *
     * @param formulaId
     * @param bcmFormula
     * @param acctageRptParam
     */
    private void handleCustomDimensions(String formulaId, BcmFormula bcmFormula, AcctageRptParam acctageRptParam) {
        // Only indexes 1 and 2 are checked, i.e. customdimension1 and customdimension2.
        for (int i = 1; i < 3; i++) {
            // Parameter existence is checked by name alone, while the value is read per formula.
            if (bcmFormula.existsParam("customdimension" + i)) {
                String customDimension = bcmFormula.getString(formulaId, "customdimension" + i);
                if (!EmptyUtils.isEmpty(customDimension)) {
                    // The property is looked up on this param's entity, so under scope ALL the
                    // same key must resolve on both ar_finarbill and ar_busbill.
                    MainEntityType entityType = MetadataServiceHelper.getDataEntityType(acctageRptParam.getEntity());
                    DynamicProperty property = EntityMetadataUtils.getProperty(entityType, customDimension);
                    // A missing or non-basedata property throws; execute catches it and records it
                    // as that formula's result.
                    if (!(property instanceof BasedataProp)) {
                        if(property == null){
                            throw new IllegalArgumentException(String.format("property %s is not found in %s", customDimension, acctageRptParam.getEntity()));
                        }
                        throw new IllegalArgumentException(String.format("property %s must be a basedata property.", customDimension, acctageRptParam.getEntity()));
                    }
                    String baseEntityId = ((BasedataProp)property).getBaseEntityId();
                    // Selected values are resolved as ids of the property's base entity.
                    List<Object> customDimensionValueIds = bcmFormula.getBasedataIds(formulaId, "customdimensionvalue" + i, baseEntityId);
                    if(!customDimensionValueIds.isEmpty()){
                        // The chosen values both filter the bills and become a statistical
                        // dimension, so totals are split by this field.
                        QFilter filter = new QFilter(customDimension,"in", customDimensionValueIds);
                        acctageRptParam.getFilters().add(filter);
                        // 统计维度
                        acctageRptParam.addStatisticalDimentions(customDimension);
                    }else {
                        // A dimension with no resolved values gets the id = 0 filter instead of
                        // being left unfiltered.
                        QFilter filter = new QFilter("id","=", 0);
                        acctageRptParam.getFilters().add(filter);
                    }

                }
            }
        }
    }


    /**
     * 查询财务应收单数据
     *
     * @param finQueryParam
     * @param autoSum
     * @param isShowLocalAmt
     * @return
     */
    public DataSet queryFinData(AcctageRptParam finQueryParam, boolean autoSum, boolean isShowLocalAmt) {
        // 金额字段
        setFinQueryInfo(isShowLocalAmt, finQueryParam);
        // Summary rows are controlled by autoSum; execute passes false.
        finQueryParam.setAutoSum(autoSum);
        finQueryParam.setRecoverHistoryData(true);

        List<String> settleRecordBillTypes = new LinkedList<>();
        List<DynamicObject> billTypes = finQueryParam.getBillTypes();
        if (!ObjectUtils.isEmpty(billTypes)){
            for (DynamicObject billType : billTypes) {
                long billTypeId = billType.getLong("id");
                // Settlement records store bill types as strings: the id is mapped through
                // BillTypeConsts, falling back to the bill type's own number when unmapped.
                String settleRecordBillType = BillTypeConsts.getBillTypeMap().getOrDefault(billTypeId, billType.getString("number"));
                settleRecordBillTypes.add(settleRecordBillType);
            }
        }

        Date compareDate = DateUtils.getDataFormat(finQueryParam.getQueryDate(),false);

        List<QFilter> filters = new ArrayList<>();
        // Only settlements after the query date are collected, because their amounts must be added
        // back to rebuild each bill's balance as of that date.
        filters.add(new QFilter("settledate", ">", compareDate));
        List<Object> orgIds = finQueryParam.getOrgIds();
        if (!orgIds.isEmpty()){
            filters.add(new QFilter("org", "in", orgIds));
        }
        String asstactType = finQueryParam.getAsstactType();
        if (!ObjectUtils.isEmpty(asstactType)){
            // Settlement records carry the counterpart type and currency in main-prefixed fields,
            // unlike the bill fields used in getBaseFilters.
            filters.add(new QFilter("mainasstacttype", "=", asstactType));
        }
        List<Object> currencyIds = finQueryParam.getCurrencyIds();
        if (!currencyIds.isEmpty()){
            filters.add(new QFilter("maincurrency", "in", currencyIds));
        }
        // 查询主表单据的结算记录
        List<QFilter> mainSettleRecordFilters = new ArrayList<>();
        mainSettleRecordFilters.addAll(filters);
        // Settlements where the financial receivable is the main bill of an ar_settlerecord.
        mainSettleRecordFilters.add(new QFilter("billentity", "=", "ar_finarbill"));
        if(!settleRecordBillTypes.isEmpty()){
            mainSettleRecordFilters.add(new QFilter("mainbilltype", "in", settleRecordBillTypes));
        }
        DataSet mainSettleRecords = QueryServiceHelper.queryDataSet("commonquery",
                "ar_settlerecord",
                "mainbillid,totalsettleamt,localtotalsettleamt",
                mainSettleRecordFilters.toArray(new QFilter[0]),
                null);

        // 查询子单据的结算记录
        List<QFilter> asstSettleRecordFilters = new ArrayList<>();
        // Settlements recorded in ap_settlerecord whose entry bill is a financial receivable,
        // limited to AP/AR and AR self settlement relations.
        asstSettleRecordFilters.addAll(filters);
        if(!settleRecordBillTypes.isEmpty()){
            asstSettleRecordFilters.add(new QFilter("entry.billtype", "in", settleRecordBillTypes));
        }
        asstSettleRecordFilters.add(new QFilter("entry.e_billentity", "=", "ar_finarbill"));
        asstSettleRecordFilters.add(new QFilter("settlerelation", "in",
                new String[]{SettleRelationEnum.APARSETTLE.getValue(),SettleRelationEnum.ARSELF.getValue()}));
        // Entry fields are aliased to the main-record column names so both data sets line up for
        // the union.
        DataSet asstSettleRecords = QueryServiceHelper.queryDataSet("commonquery",
                "ap_settlerecord",
                "entry.billid as mainbillid,entry.settleamt as totalsettleamt,entry.localsettleamt as localtotalsettleamt",
                asstSettleRecordFilters.toArray(new QFilter[0]),
                null);

        // 合并结算记录
        DataSet settleRecords = mainSettleRecords.union(asstSettleRecords);
        mainSettleRecords.close();
        asstSettleRecords.close();
        // Sums per bill across both sources, e.g. bill 100 settled 30 in ar_settlerecord and 20 in
        // ap_settlerecord gives one row with totalsettleamt 50.
        DataSet groupBySettleRecords = settleRecords.groupBy(new String[]{"mainbillid"})
                .sum("totalsettleamt")
                .sum("localtotalsettleamt").finish();
        settleRecords.close();
        // A copy is iterated for the id set, so groupBySettleRecords stays unread for the
        // reverser.
        DataSet copyOfSettleRecords = groupBySettleRecords.copy();
        // 待还原分录id集合
        Set<Long> reverseableBusIds = new HashSet<>();
        for (Row row : copyOfSettleRecords) {
            reverseableBusIds.add(row.getLong("mainbillid"));
        }
        copyOfSettleRecords.close();

        // 查询未结算、部分结算及需还原的历史单据
        List<QFilter> baseFilters = finQueryParam.getFilters();
        // These filters are appended to the param's own list, so calling this method twice on one
        // param repeats them.
        baseFilters.add(new QFilter("bizdate", "<=", compareDate));
        baseFilters.add(new QFilter("iswrittenoff", "=", Boolean.FALSE));
        // Bills dated on or before the query date that are not written off and are open now, or
        // were settled after the query date and so were still open then.
        baseFilters.add(new QFilter("settlestatus", "in", new String[]{"unsettle", "partsettle"}).or(new QFilter("id","in",reverseableBusIds)));

        // 创建财务数据金额还原计算器
        AcctageFinAmtReverser acctageFinAmtReverser = new AcctageFinAmtReverser(groupBySettleRecords, finQueryParam);

        // 查询核销、结算、其他操作台账数据，并还原历史数据
        // The provider queries bills and ledger data and uses the reverser to restore historical
        // amounts.
        return new ArapAcctageDataProvider(finQueryParam, acctageFinAmtReverser).query();
    }


    /**
     * 分组分析的财务金额字段
     *
     * @param isShowLocalAmt
     * @param param
     */
    private void setFinQueryInfo(boolean isShowLocalAmt, AcctageRptParam param) {
        // Each pair maps a source field (key) to an output column (value); the financial balance
        // comes from the unsettled amount.
        Pair<String, String> balanceField = new MutablePair<>("unsettleamount", "balance");
        if (isShowLocalAmt) {
            Pair<String, String> localBalanceField = new MutablePair<>("unsettlelocalamt", "localbalance");
            param.setAnalysisAmtFields(new Pair[]{balanceField, localBalanceField});
        } else {
            param.setAnalysisAmtFields(new Pair[]{balanceField});
        }

        // 总计金额字段
        for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
            // Each analysis field is also added as a summed statistical amount, so balance and
            // localbalance appear in grouped totals.
            param.addStatisticalAmtField(analysisField.getKey(), analysisField.getValue(), true);
        }
        // 加上应收金额字段
        param.addStatisticalAmtField("recamount", "recamt", true);
        // The local receivable amount is only carried when local amounts are shown; the business
        // side always carries it.
        if (isShowLocalAmt) {
            // 应收本币金额
            param.addStatisticalAmtField("reclocalamt", "localrecamt", true);
        }

        for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
            for (AcctageGroup group : param.getGroups()) {
                // One column per analysis field per bucket, named by AcctageHelper. The empty
                // source key and false flag mark it as a computed column rather than one read from
                // the bill.
                param.addStatisticalAmtField("", AcctageHelper.getAmountFieldName(group, analysisField.getValue()), false);
            }
        }
    }


    /**
     * 查询业务应收单数据
     *
     * @param busQueryParam
     * @param autoSum       是否自动合计
     */
    public DataSet queryBusData(AcctageRptParam busQueryParam, boolean autoSum) {

        // Unlike the financial side, local amounts are always set up here, whatever the caller
        // wants shown.
        setBusQueryInfo(busQueryParam);
        busQueryParam.setAutoSum(autoSum);
        // 默认启用历史数据还原
        busQueryParam.setRecoverHistoryData(true);

        Date queryDate = DateUtils.getDataFormat(busQueryParam.getQueryDate(),false);

        List<QFilter> filters = busQueryParam.getFilters();
        // Same cut-off as the financial query; adjustment bills are excluded. No settlement-record
        // union is built, and history is restored by a write-off reverser built from the param
        // alone.
        filters.add(new QFilter("bizdate", "<=", queryDate));
        filters.add(new QFilter("isadjust", "=", Boolean.FALSE));

        // 创建业务数据冲销计算器
        AcctageBusWoffAmtReverser busWoffAmtReverser = new AcctageBusWoffAmtReverser(busQueryParam);
        // 查询核销、结算、其他操作台账数据，并还原历史数据
        return new ArapAcctageDataProvider(busQueryParam, busWoffAmtReverser).query();
    }

    /**
     * 分组分析的业务应收单金额字段
     *
     * @param param
     */
    private void setBusQueryInfo(AcctageRptParam param) {
        // The business balance starts from the bill's receivable amount, not an unsettled amount
        // as on financial bills.
        Pair<String, String> balanceField = new MutablePair<>("recamount", "balance");
        Pair<String, String> localBalanceField = new MutablePair<>("reclocalamt", "localbalance");
        param.setAnalysisAmtFields(new Pair[]{balanceField, localBalanceField});

        // 总计金额字段
        for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
            // Also adds recamount as the source of balance, besides the recamt column added next.
            param.addStatisticalAmtField(analysisField.getKey(), analysisField.getValue(), true);
        }
        // 加上应收金额字段
        param.addStatisticalAmtField("recamount", "recamt", true);
        // 本币金额字段
        param.addStatisticalAmtField("reclocalamt", "localrecamt", true);

        for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
            for (AcctageGroup group : param.getGroups()) {
                // Bucket columns for both balance and localbalance, derived in the same way as on
                // the financial side.
                param.addStatisticalAmtField("", AcctageHelper.getAmountFieldName(group, analysisField.getValue()), false);
            }
        }
    }

    /**
     * 查询所有数据
     *
     * @param finQueryParam
     * @param busQueryParam
     * @param isShowLocalAmt
     * @return
     */
    public DataSet queryAll(AcctageRptParam finQueryParam, AcctageRptParam busQueryParam, boolean isShowLocalAmt) {

        //表头字段
        //根据分组维度的参数来判断  如果过没有选择单据，分组会去掉id 如果选择了单据 则显示对应字段
        boolean showByBill = finQueryParam.getStatisticalSumParam().getGroupByFields().contains("id");

        // 财务应收单数据
        DataSet finData = queryFinData(finQueryParam, false, isShowLocalAmt);

        // 业务应收单数据
        DataSet busData = queryBusData(busQueryParam, false);

        // Business columns are cut to those the financial data also has, so the two sets can be
        // unioned column for column.
        List<String> busSelectedFields = DataSetUtils.getSelectedFields(busData);
        HashSet<String> finSelectedFields = new HashSet<>(DataSetUtils.getSelectedFields(finData));
        // 过滤掉业务数据中财务数据没有的字段
        List<String> busUnionFields = new ArrayList<>();
        for (String f : busSelectedFields){
            if (finSelectedFields.contains(f)) {
                // In bill detail the column is kept as is, since the bill-level fields must appear
                // unchanged.
                if (showByBill){
                    // (显示单据明细时、字段可能包含单据名称、单据等)，不加别名
                    busUnionFields.add(f);
                    continue;
                }
                // 把recamt处理掉
                if ("recamt".equalsIgnoreCase(f)){
                    // Outside bill detail, a business bill's receivable amount is taken from its
                    // balance, aliased as recamt.
                    busUnionFields.add("balance recamt");
                    continue;
                }

                if ("localrecamt".equalsIgnoreCase(f)){
                    busUnionFields.add("localbalance localrecamt");
                    continue;
                }

                busUnionFields.add(f);
            }
        }
        // The selection keeps the order of the business columns, with recamt and localrecamt
        // replaced by their aliased forms.
        busData = busData.select(busUnionFields.toArray(new String[0]));

        // 合并结果集
        DataSet unionData = DataSetUtils.union(finData, busData);

        // 统计维度字段分组
        SumParam statisticalSumParam = finQueryParam.getStatisticalSumParam();
        // The union is first grouped by the financial param's statistical dimensions, merging
        // financial and business rows with equal dimension values.
        DataSet groupByUnionData = DataSetUtils.sum(unionData, statisticalSumParam);

        // 金额汇总,分组，小计，并增加汇总行
        SumParam sumParam = finQueryParam.getSumParam();
        SumParam totalSumParam = finQueryParam.getTotalSumParam();
        // Then both the detail sum and the total sum are applied, using the financial param's
        // settings for both data sets.
        return DataSetUtils.sum(groupByUnionData, Arrays.asList(sumParam, totalSumParam));
    }


    /**
     * 查询条件
     * <p>
     * 单据过滤条件
     *
     * @param param
     * @param containsUnaudit 是否包含未审核数据，true代表查询已提交和已审核,false只查询已审核
     * @return
     */
    public List<QFilter> getBaseFilters(AcctageRptParam param, boolean containsUnaudit) {
        // Filters on the bill entity's own fields, as opposed to the main-prefixed
        // settlement-record fields.
        List<QFilter> filters = new ArrayList<>();

        List<Object> orgIds = param.getOrgIds();
        if (!orgIds.isEmpty()) {
            // 所属组织
            filters.add(new QFilter("org", "in", orgIds));
        }

        // 核算维度
        String asstactType = param.getAsstactType();
        if (!ObjectUtils.isEmpty(asstactType)) {
            filters.add(new QFilter("asstacttype", "=", asstactType));
            // 核算项目
            List<Object> asstactPks = param.getAsstactPks();
            // With a type but no ids, only the type is filtered; getAcctageParam adds id = 0 for
            // that case.
            if (!ObjectUtils.isEmpty(asstactPks)) {
                filters.add(new QFilter("asstact", "in", asstactPks));
            }
        }

        // 币种
        List<Object> currencyIds = param.getCurrencyIds();
        // Currency is the only list checked for null here; orgIds is dereferenced directly.
        if (currencyIds != null && !currencyIds.isEmpty()) {
            filters.add(new QFilter("currency", "in", currencyIds));
        }

        // 单据状态
        if (containsUnaudit) {
            // "B" and "C" when unaudited bills are included; otherwise "C" only.
            filters.add(new QFilter("billstatus", "in", new String[]{"B","C"}));
        } else {
            filters.add(new QFilter("billstatus", "=", "C"));
        }

        // 单据类型
        List<DynamicObject> billTypes = param.getBillTypes();
        if (!ObjectUtils.isEmpty(billTypes)) {
            // Filters by bill type ids, while queryFinData matches settlement records by mapped
            // bill type strings.
            List<Object> billTypeIds = DynamicObjectHelper.getIdList(billTypes);
            filters.add(new QFilter("billtype", "in", billTypeIds));
        }

        return filters;
    }



}
