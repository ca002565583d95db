/*
 * Computes receivable aging amounts for BCM formulas. For each formula, execute reads its
 * parameters and builds an AcctageRptParam through getAcctageParam, which applies getBaseFilters
 * and custom dimension filters. It then runs queryFinData, queryBusData or queryAll and sums one
 * amount column into the formula result. Both bill queries restore balances as of the query date:
 * finance bills get settlements recorded after that date added back through AcctageFinAmtReverser,
 * and business bills get adjusting bills dated on or after it handed to AcctageBusAmtReverser.
 * Each query mutates the parameter object it receives (amount fields, flags, filter list), so a
 * parameter object serves one query.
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
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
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
import kd.fi.arapcommon.report.acctage.AcctageBusAmtReverser;
import kd.fi.arapcommon.report.acctage.AcctageFinAmtReverser;
import kd.fi.arapcommon.report.acctage.AcctageGroup;
import kd.fi.arapcommon.report.acctage.AcctageHelper;
import kd.fi.arapcommon.report.acctage.AcctageRptParam;
import kd.fi.arapcommon.report.acctage.ArapAcctageDataProvider;
import kd.fi.arapcommon.util.DataSetUtils;
import kd.fi.arapcommon.util.EmptyUtils;
import kd.fi.arapcommon.util.EntityMetadataUtils;
import kd.fi.arapcommon.util.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Evaluates receivable aging balances for BCM formulas, from finance bills (ar_finarbill),
 * business bills (ar_busbill) or both.
 */
@Deprecated
@SdkDeprecated
public class ArAcctageQuerier implements BcmFormulaExecutor {
    private static final Log logger = LogFactory.getLog(ArAcctageQuerier.class);

    /**
     * Each formula id is evaluated on its own: any exception from building the parameters or
     * querying is stored as that formula's result instead of propagating, so one failing formula
     * never stops the rest of the loop.
     */
    @Override
    public void execute(BcmFormula bcmFormula) {
        for (String formulaId : bcmFormula.formulaIdSet()) {
            DataSet dataSet = null;
            try {
                // A data scope other than ALL, ar_finarbill or ar_busbill matches no branch,
                // leaves dataSet null and yields a zero result.
                String dataScope = bcmFormula.getString(formulaId, "datascope");

                // "balance" is the overall balance column registered by setFinQueryInfo and
                // setBusQueryInfo; for groupbalance it is replaced by the column of the single
                // aging group that getAcctageParam creates whenever the value type is not
                // "balance", which is why get(0) finds a group.
                String amountFieldName = "balance";
                String valueType = bcmFormula.getString(formulaId, "valuetype");
                // "ALL" combines finance bills and business bills
                if ("ALL".equals(dataScope)) {
                    AcctageRptParam finAcctageRptParam = getAcctageParam(formulaId, bcmFormula, "ar_finarbill");
                    AcctageRptParam busAcctageRptParam = getAcctageParam(formulaId, bcmFormula, "ar_busbill");
                    // Local amounts are not requested, so the union only needs the
                    // document-currency columns.
                    dataSet = queryAll(finAcctageRptParam, busAcctageRptParam, false);
                    if ("groupbalance".equals(valueType)) {
                        // The group column name is taken from the finance parameter; both
                        // parameters were built from the same formula settings, so their single
                        // groups match.
                        amountFieldName = AcctageHelper.getAmountFieldName(finAcctageRptParam.getGroups().get(0),
                                "balance");
                    }
                }
                else if ("ar_finarbill".equals(dataScope)) {
                    AcctageRptParam acctageRptParam = getAcctageParam(formulaId, bcmFormula, dataScope);
                    // autoSum and local amounts are both off because only the raw rows are summed
                    // below.
                    dataSet = queryFinData(acctageRptParam, false, false);
                    if ("groupbalance".equals(valueType)) {
                        amountFieldName = AcctageHelper.getAmountFieldName(acctageRptParam.getGroups().get(0),
                                "balance");
                    }
                }
                else if ("ar_busbill".equals(dataScope)) {
                    AcctageRptParam acctageRptParam = getAcctageParam(formulaId, bcmFormula, dataScope);
                    dataSet = queryBusData(acctageRptParam, false);
                    if ("groupbalance".equals(valueType)) {
                        amountFieldName = AcctageHelper.getAmountFieldName(acctageRptParam.getGroups().get(0),
                                "balance");
                    }
                }

                // An empty result gives zero rather than leaving the formula without a result.
                if (dataSet == null || !dataSet.hasNext()) {
                    bcmFormula.putResult(formulaId, BigDecimal.ZERO);
                    continue;
                }
                // Every row's amount column is added up, for example rows of 100, 250.50 and -30
                // give 320.50.
                BigDecimal vSum = BigDecimal.ZERO;
                while (dataSet.hasNext()) {
                    Row next = dataSet.next();
                    BigDecimal v = next.getBigDecimal(amountFieldName);
                    vSum = vSum.add(v);
                }
                bcmFormula.putResult(formulaId, vSum);
            } catch (Exception e) {
                // The exception object itself is the result, so the caller sees why this formula
                // failed.
                bcmFormula.putResult(formulaId, e);
            } finally {
                if (dataSet != null) {
                    dataSet.close();
                }
            }
        }
    }

    /**
     * Builds the query parameters of one entity from a formula. The order matters: org,
     * counterparty and currency must be set before getBaseFilters reads them, and the entity must
     * be set before handleCustomDimensions loads its metadata.
     */
    private AcctageRptParam getAcctageParam(String formulaId, BcmFormula bcmFormula, String dataScope) {
        AcctageRptParam acctageRptParam = new AcctageRptParam();
        acctageRptParam.setEntity(dataScope);
        long orgId = bcmFormula.getOrgId(formulaId);
        long currencyId = bcmFormula.getBasedataId(formulaId, "currency", "bd_currency");
        Date queryDate = bcmFormula.getDate(formulaId, "querydate");
        // Without an explicit query date, the formula's last day of the month is used.
        if (queryDate == null) {
            queryDate = bcmFormula.getLastDayOfMonth();
        }
        // Normalised with the same call that queryFinData and getWoffBusFilters apply, so all
        // comparisons use one form of the date.
        queryDate = DateUtils.getDataFormat(queryDate, false);
        // The list stays empty for the "balance" value type, so only overall balance columns are
        // produced; every other value type adds exactly one group.
        List<AcctageGroup> groups = new ArrayList<>(5);
        String compareDateFieldKey = bcmFormula.getString(formulaId, "comparedatefield");
        String valueType = bcmFormula.getString(formulaId, "valuetype");
        if (!"balance".equals(valueType)) {
            Integer beginDay = bcmFormula.getInt(formulaId, "groupbeginday");
            Integer endDay = bcmFormula.getInt(formulaId, "groupendday");
            // For example, begin 31 and end 0 becomes a group from day 31 with no upper bound,
            // while begin 0 and end 30 stays a bounded 0 to 30 group.
            if (beginDay > 0 && endDay == 0) {
                // an end day of 0 after a positive begin day means the group is open-ended
                endDay = null;
            }
            AcctageGroup acctageGroup = new AcctageGroup("", beginDay, endDay);
            groups.add(acctageGroup);
        }

        // A formula always targets one organisation and one currency.
        acctageRptParam.setOrgIds(Collections.singletonList(orgId));
        String asstactType = bcmFormula.getString(formulaId, "asstacttype");
        acctageRptParam.setAsstactType(asstactType);
        // When a counterparty type is chosen, rows are filtered by the chosen counterparties and
        // grouped by type and counterparty; otherwise getBaseFilters limits the type to three
        // basedata entities.
        if (!EmptyUtils.isEmpty(asstactType)) {
            List<Object> asstactIds = bcmFormula.getBasedataIds(formulaId, "asstact", asstactType);
            acctageRptParam.setAsstactPks(asstactIds);
            acctageRptParam.addStatisticalDimention("asstacttype", "asstacttype");
            acctageRptParam.addStatisticalDimention("asstact", "asstact");
        }

        acctageRptParam.setCurrencyIds(Collections.singletonList(currencyId));
        acctageRptParam.setQueryDate(queryDate);
        acctageRptParam.setRecoverHistoryData(true);
        acctageRptParam.setGroups(groups);
        acctageRptParam.setCompareDateField(compareDateFieldKey, StringUtils.removePrefix(compareDateFieldKey));

        // containsUnaudit is false, so only bills with status C are counted.
        List<QFilter> baseFilters = getBaseFilters(acctageRptParam, false);
        acctageRptParam.getFilters().addAll(baseFilters);
        handleCustomDimensions(formulaId, bcmFormula, acctageRptParam);
        return acctageRptParam;
    }

    /**
     * Adds a filter and a grouping dimension for each configured custom dimension. An
     * IllegalArgumentException for an unknown or non-basedata property ends up as the formula
     * result through the catch in execute.
     */
    private void handleCustomDimensions(String formulaId, BcmFormula bcmFormula, AcctageRptParam acctageRptParam) {
        // custom dimensions 1 and 2 must be basedata properties of the queried entity
        for (int i = 1; i < 3; i++) {
            // existsParam takes no formula id, so this checks whether the parameter is declared at
            // all; getString then reads this formula's value.
            if (!bcmFormula.existsParam("customdimension" + i)) {
                continue;
            }
            String customDimension = bcmFormula.getString(formulaId, "customdimension" + i);
            if (EmptyUtils.isEmpty(customDimension)) {
                continue;
            }
            MainEntityType entityType = MetadataServiceHelper.getDataEntityType(acctageRptParam.getEntity());
            DynamicProperty property = EntityMetadataUtils.getProperty(entityType, customDimension);
            if (!(property instanceof BasedataProp)) {
                if (property == null) {
                    throw new IllegalArgumentException(
                            String.format("property %s is not found in %s", customDimension, acctageRptParam.getEntity()));
                }

                throw new IllegalArgumentException(String.format("property %s must be a basedata property.",
                        customDimension, acctageRptParam.getEntity()));
            }

            String baseEntityId = ((BasedataProp) property).getBaseEntityId();
            // Value ids are resolved against the basedata entity the property points to, so they
            // are comparable with the stored field values.
            List<Object> customDimensionValueIds = bcmFormula.getBasedataIds(formulaId, "customdimensionvalue" + i,
                    baseEntityId);
            // Selected values both filter the bills and become a statistical dimension, so results
            // are broken down per value.
            if (!customDimensionValueIds.isEmpty()) {
                QFilter filter = new QFilter(customDimension, "in", customDimensionValueIds);
                acctageRptParam.getFilters().add(filter);
                acctageRptParam.addStatisticalDimentions(customDimension);
            } else {
                // no values selected: match nothing
                QFilter filter = new QFilter("id", "=", 0);
                acctageRptParam.getFilters().add(filter);
            }
        }
    }

    /**
     * Queries aging data of finance receivable bills.
     *
     * @param finQueryParam  query parameters
     * @param autoSum        whether the provider sums automatically
     * @param isShowLocalAmt whether local currency amounts are included
     * @return the aging data
     */
    public DataSet queryFinData(AcctageRptParam finQueryParam, boolean autoSum, boolean isShowLocalAmt) {
        // Configures the amount columns, then collects settlement records dated after the query
        // date from ar_settlerecord, where the finance bill is the main bill, and ap_settlerecord,
        // where it is a settlement entry. These are summed per bill and handed to
        // AcctageFinAmtReverser, while the bill query takes bills dated up to the query date that
        // are unsettled, partly settled or later settled.
        logger.info("queryFinData : Start query processing the ar_finarbill .");
        // Must run before the provider query so the balance, receivable and group columns are
        // registered on the parameter.
        setFinQueryInfo(isShowLocalAmt, finQueryParam);
        finQueryParam.setAutoSum(autoSum);
        finQueryParam.setRecoverHistoryData(true);
        List<String> settleRecordBillTypes = new LinkedList<>();
        // Selected bill types are translated to the values stored on settlement records: the
        // BillTypeConsts map by id, falling back to the bill type's own number when the id has no
        // entry.
        List<DynamicObject> billTypes = finQueryParam.getBillTypes();
        if (!ObjectUtils.isEmpty(billTypes)) {
            for (DynamicObject billType : billTypes) {
                long billTypeId = billType.getLong("id");
                String settleRecordBillType = BillTypeConsts.getBillTypeMap().getOrDefault(billTypeId, billType.getString("number"));
                settleRecordBillTypes.add(settleRecordBillType);
            }
        }

        Date compareDate = DateUtils.getDataFormat(finQueryParam.getQueryDate(), false);
        // settlements after the query date must be reversed
        List<QFilter> filters = new ArrayList<>();
        // The shared settlement filters use the settlement record's own org, mainasstacttype and
        // maincurrency fields rather than the bill fields used in getBaseFilters.
        filters.add(new QFilter("settledate", ">", compareDate));
        List<Object> orgIds = finQueryParam.getOrgIds();
        if (!orgIds.isEmpty()) {
            filters.add(new QFilter("org", "in", orgIds));
        }
        String asstactType = finQueryParam.getAsstactType();
        if (!ObjectUtils.isEmpty(asstactType)) {
            filters.add(new QFilter("mainasstacttype", "=", asstactType));
        }
        List<Object> currencyIds = finQueryParam.getCurrencyIds();
        if (!currencyIds.isEmpty()) {
            filters.add(new QFilter("maincurrency", "in", currencyIds));
        }

        // settlement records where the finance bill is the main bill
        List<QFilter> mainSettleRecordFilters = new ArrayList<>();
        mainSettleRecordFilters.addAll(filters);
        mainSettleRecordFilters.add(new QFilter("billentity", "=", "ar_finarbill"));
        if (!settleRecordBillTypes.isEmpty()) {
            mainSettleRecordFilters.add(new QFilter("mainbilltype", "in", settleRecordBillTypes));
        }
        // The filters are logged before the query so the exact conditions of each run can be
        // traced.
        StringBuilder logBuilder = new StringBuilder(" ");
        for (QFilter f : mainSettleRecordFilters) {
            logBuilder.append(f);
            logBuilder.append(';');
        }
        logBuilder.append("queryFinData : the mainSettleRecordFilters is ");
        logger.info(logBuilder.toString());
        // Returns, per record, the main bill id and the settled amounts in document and local
        // currency.
        DataSet mainSettleRecords = QueryServiceHelper.queryDataSet("commonquery", "ar_settlerecord", "mainbillid,totalsettleamt,localtotalsettleamt",
                mainSettleRecordFilters.toArray(new QFilter[0]), null);
        // settlement records where the finance bill is an entry of a payable settlement
        List<QFilter> asstSettleRecordFilters = new ArrayList<>();
        asstSettleRecordFilters.addAll(filters);
        if (!settleRecordBillTypes.isEmpty()) {
            asstSettleRecordFilters.add(new QFilter("entry.billtype", "in", settleRecordBillTypes));
        }
        asstSettleRecordFilters.add(new QFilter("entry.e_billentity", "=", "ar_finarbill"));
        // Only AP/AR and AR-self settlements are taken from ap_settlerecord.
        asstSettleRecordFilters.add(new QFilter("settlerelation", "in", new String[]{SettleRelationEnum.APARSETTLE.getValue(),SettleRelationEnum.ARSELF.getValue()}));
        logBuilder = new StringBuilder(" ");
        for (QFilter f : asstSettleRecordFilters) {
            logBuilder.append(f);
            logBuilder.append(';');
        }
        logBuilder.append("queryFinData :  the asstSettleRecordFilters is ");
        logger.info(logBuilder.toString());
        // Entry fields are aliased to the main-record column names because union needs both data
        // sets to have the same columns.
        DataSet asstSettleRecords = QueryServiceHelper.queryDataSet("commonquery", "ap_settlerecord",
                "entry.billid as mainbillid,entry.settleamt as totalsettleamt,entry.localsettleamt as localtotalsettleamt",
                asstSettleRecordFilters.toArray(new QFilter[0]), null);

        // The sources are closed once the union exists; only the union and its grouping are used
        // afterwards.
        DataSet settleRecords = mainSettleRecords.union(asstSettleRecords);
        mainSettleRecords.close();
        asstSettleRecords.close();

        // One row per bill: for example, bill 1001 settled 40 on an ar_settlerecord and 60 on an
        // ap_settlerecord after the query date gives a single row of 100.
        DataSet groupBySettleRecords = settleRecords.groupBy(new String[] { "mainbillid" }).sum("totalsettleamt")
                .sum("localtotalsettleamt").finish();
        settleRecords.close();

        // iterate a copy so the grouped records stay available for the reverser
        DataSet copyOfSettleRecords = groupBySettleRecords.copy();
        // Holds the ids of finance bills that have settlements after the query date.
        Set<Long> reverseableBusIds = new HashSet<>();
        for (Row row : copyOfSettleRecords) {
            reverseableBusIds.add(row.getLong("mainbillid"));
        }

        copyOfSettleRecords.close();

        // This is the parameter's own filter list, so the filters added here become part of what
        // the data provider applies.
        List<QFilter> baseFilters = finQueryParam.getFilters();
        baseFilters.add(new QFilter("bizdate", "<=", compareDate));
        // Written-off bills are always excluded.
        baseFilters.add(new QFilter("iswrittenoff", "=", Boolean.FALSE));

        // unsettled bills plus bills whose later settlements are reversed
        baseFilters.add(
                new QFilter("settlestatus", "in", new String[]{"unsettle", "partsettle"}).or(new QFilter("id", "in", reverseableBusIds)));

        // groupBySettleRecords is not closed here because the reverser reads it during the
        // provider query.
        AcctageFinAmtReverser acctageFinAmtReverser = new AcctageFinAmtReverser(groupBySettleRecords, finQueryParam);

        return new ArapAcctageDataProvider(finQueryParam, acctageFinAmtReverser).query();
    }

    /**
     * Registers each analysis pair of source field and output column, unsettleamount to balance
     * plus unsettlelocalamt to localbalance when local amounts are shown, then the receivable
     * amount columns. Finally it adds one derived column without a source field for every group
     * and analysis pair.
     */
    private void setFinQueryInfo(boolean isShowLocalAmt, AcctageRptParam param) {
        Pair<String, String> balanceField = new MutablePair<>("unsettleamount", "balance");
        if (isShowLocalAmt) {
            Pair<String, String> localBalanceField = new MutablePair<>("unsettlelocalamt", "localbalance");
            param.setAnalysisAmtFields(new Pair[] {balanceField, localBalanceField});
        } else {
            param.setAnalysisAmtFields(new Pair[] {balanceField});
        }

        // The pairs are read back from the parameter, so this loop covers exactly the fields just
        // set.
        for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
            param.addStatisticalAmtField(analysisField.getKey(), analysisField.getValue(), true);
        }

        param.addStatisticalAmtField("recamount", "recamt", true);
        if (isShowLocalAmt) {
            param.addStatisticalAmtField("reclocalamt", "localrecamt", true);
        }

        // one amount field per aging group and analysis field
        for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
            // For example, one group with local amounts shown adds two group columns, one named
            // from balance and one from localbalance.
            for (AcctageGroup group : param.getGroups()) {
                param.addStatisticalAmtField("", AcctageHelper.getAmountFieldName(group, analysisField.getValue()),
                        false);
            }
        }
    }

    /**
     * Queries aging data of business receivable bills, reversing write-offs made after the query date.
     *
     * @param busQueryParam query parameters
     * @return the aging data
     */
    @SdkDeprecated
    public DataSet queryBusData(AcctageRptParam busQueryParam, boolean autoSum) {
        // Collects adjusting bills dated on or after the query date, traces each one to its
        // original bill, and selects originals that still have an unwritten-off amount or were
        // adjusted later. AcctageBusAmtReverser then receives the adjustments for the provider
        // query.
        logger.info("queryBusData : Start query processing the ar_busbill .");
        // Registers the balance, receivable and group columns before the provider query, always in
        // both currencies.
        setBusQueryInfo(busQueryParam);

        busQueryParam.setAutoSum(autoSum);
        busQueryParam.setRecoverHistoryData(true);

        // adjusting bills dated on or after the query date
        List<QFilter> arBusFilters = getWoffBusFilters(busQueryParam);
        logger.info("\u67e5\u8be2\u51b2\u56de\u5355\u6761\u4ef6\uff1a" + arBusFilters);
        // Amounts are negated in the query itself, for example an entry of -20 comes back as 20,
        // and the source bill id is exposed as e_srcbillid1.
        DataSet adjustBusBillBAndC = QueryServiceHelper.queryDataSet("commonquery", "ar_busbill",
                "-1 * entry.e_recamount e_recamount,-1 * entry.e_reclocalamt e_reclocalamt,entry.e_srcbillid e_srcbillid1",
                arBusFilters.toArray(new QFilter[0]), null);

        // The ids are read from a copy so adjustBusBillBAndC stays available for the join below.
        DataSet copyOfBusBills = adjustBusBillBAndC.copy();
        Set<Long> reverseableBusIds = new HashSet<>(16);
        for (Row row : copyOfBusBills) {
            reverseableBusIds.add(row.getLong("e_srcbillid1"));
        }

        copyOfBusBills.close();

        // source bills that are adjusting bills themselves
        DataSet adjustBusBillsB = QueryServiceHelper.queryDataSet("commonquery", "ar_busbill",
                "id,entry.e_srcbillid e_srcbillid2",
                new QFilter[] { new QFilter("id", "in", reverseableBusIds), new QFilter("isadjust", "=", Boolean.TRUE) },
                null);

        // A second copy keeps adjustBusBillsB available for the join.
        copyOfBusBills = adjustBusBillsB.copy();

        // keep only the original bills
        for (Row row : copyOfBusBills) {
            // Source ids that are themselves adjusting bills are replaced by their own source, so
            // the set holds only original bills.
            reverseableBusIds.remove(row.getLong("id"));
            reverseableBusIds.add(row.getLong("e_srcbillid2"));
        }
        copyOfBusBills.close();

        // trace each adjustment back to its original bill
        JoinDataSet joinDataSet = adjustBusBillBAndC.join(adjustBusBillsB, JoinType.LEFT).on("e_srcbillid1", "id");

        // The output keeps the adjusted amounts and a single source id column for the reverser.
        List<String> selectedFields = new LinkedList<>();
        selectedFields.add("e_recamount");
        selectedFields.add("e_reclocalamt");
        // For an adjustment C whose source B is an adjusting bill with source A, the join supplies
        // A as e_srcbillid2 and A is used; when the source is an original bill the left join finds
        // no match and e_srcbillid1 is kept.
        selectedFields.add("case when e_srcbillid2>0 then e_srcbillid2 else e_srcbillid1 end as e_srcbillid");

        // Replaces the raw adjustment data with the joined result that is passed to the reverser.
        adjustBusBillBAndC = joinDataSet.select(selectedFields.toArray(new String[0])).finish();
        // This is the parameter's own list, so original bills dated up to the query date with a
        // nonzero unwritten-off amount are selected under the base filters.
        List<QFilter> filters = busQueryParam.getFilters();
        filters.add(new QFilter("isadjust", "=", Boolean.FALSE));
        filters.add(new QFilter("bizdate", "<=", busQueryParam.getQueryDate()));
        filters.add(new QFilter("unwoffamt", "<>", 0));
        logger.info("\u67e5\u8be2\u84dd\u5b57\u6682\u4f30\u5355\u6761\u4ef6\uff1a" + filters);
        // Only ids are needed, because the provider query is rebuilt from an id filter.
        DataSet busBillForIds = QueryServiceHelper.queryDataSet("commonquery", "ar_busbill", "id",
                filters.toArray(new QFilter[0]), null);

        Set<Long> busBillIds = new HashSet<>();
        for (Row row : busBillForIds) {
            busBillIds.add(row.getLong("id"));
        }
        busBillForIds.close();
        // Originals adjusted after the query date are added even if their unwritten-off amount is
        // now zero, so their earlier balance can be restored.
        busBillIds.addAll(reverseableBusIds);

        // The filter list is replaced outright: org, counterparty, currency and status now act
        // only through the id set collected above.
        busQueryParam.setFilters(
                Arrays.asList(new QFilter("id", "in", busBillIds), new QFilter("bizdate", "<=", busQueryParam.getQueryDate())));
        AcctageBusAmtReverser arAcctageAmtReverser = new AcctageBusAmtReverser(busQueryParam, adjustBusBillBAndC);
        // The provider applies the reverser while producing the aging rows.
        return new ArapAcctageDataProvider(busQueryParam, arAcctageAmtReverser).query();
    }

    /**
     * Builds the filters for adjusting business bills dated on or after the query date.
     *
     * @param param query parameters
     * @return the filters
     */
    private List<QFilter> getWoffBusFilters(AcctageRptParam param) {
        // The date is normalised the same way as in getAcctageParam, and bills dated on the query
        // date itself are included.
        Date queryDate = DateUtils.getDataFormat(param.getQueryDate(), false);
        // The new list keeps the parameter's base filter list free of the adjusting-bill
        // conditions.
        List<QFilter> woffFilters = new LinkedList<>(param.getFilters());
        woffFilters.add(new QFilter("bizdate", ">=", queryDate));
        woffFilters.add(new QFilter("isadjust", "=", Boolean.TRUE));
        return woffFilters;
    }

    /**
     * Unlike setFinQueryInfo, both currencies are always registered, using the unwritten-off
     * amount fields as balance sources.
     */
    private void setBusQueryInfo(AcctageRptParam param) {
        Pair<String, String> balanceField = new MutablePair<>("unwoffamt", "balance");
        Pair<String, String> localBalanceField = new MutablePair<>("unwofflocamt", "localbalance");
        param.setAnalysisAmtFields(new Pair[] {balanceField, localBalanceField});

        for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
            param.addStatisticalAmtField(analysisField.getKey(), analysisField.getValue(), true);
        }

        param.addStatisticalAmtField("recamount", "recamt", true);
        param.addStatisticalAmtField("reclocalamt", "localrecamt", true);

        // one amount field per aging group and analysis field
        for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
            // Each group gets a derived column for balance and one for localbalance.
            for (AcctageGroup group : param.getGroups()) {
                param.addStatisticalAmtField("", AcctageHelper.getAmountFieldName(group, analysisField.getValue()),
                        false);
            }
        }

    }

    /**
     * Queries finance and business bills and unions the results.
     *
     * @param finQueryParam query parameters for finance bills
     * @param busQueryParam query parameters for business bills
     * @return the summed aging data
     */
    @SdkDeprecated
    public DataSet queryAll(AcctageRptParam finQueryParam, AcctageRptParam busQueryParam, boolean isShowLocalAmt) {
        // Runs both bill queries, aligns their columns, unions them and sums the union with the
        // finance parameter's statistical, detail and total settings.
        logger.info("queryAll : Start query processing ar_finarbill and ar_finbusbill.");
        // Only the finance side honours isShowLocalAmt; the business query always produces local
        // columns.
        DataSet finData = queryFinData(finQueryParam, false, isShowLocalAmt);
        DataSet busData = queryBusData(busQueryParam, false);

        logger.info("queryAll : end query processing ar_finarbill and ar_finbusbill , and begin to union dataSet.");

        // keep only the business fields that also exist in the finance data
        List<String> busSelectedFields = DataSetUtils.getSelectedFields(busData);
        HashSet<String> finSelectedFields = new HashSet<>(DataSetUtils.getSelectedFields(finData));
        List<String> busUnionFields = new ArrayList<>();
        for (String f : busSelectedFields) {
            if (finSelectedFields.contains(f)) {
                busUnionFields.add(f);
            }
        }
        busData = busData.select(busUnionFields.toArray(new String[0]));

        DataSet unionData = DataSetUtils.union(finData, busData);
        // The statistical sum first merges finance and business rows that share the same
        // dimensions.
        SumParam statisticalSumParam = finQueryParam.getStatisticalSumParam();
        DataSet groupByUnionData = DataSetUtils.sum(unionData, statisticalSumParam);
        SumParam sumParam = finQueryParam.getSumParam();
        SumParam totalSumParam = finQueryParam.getTotalSumParam();
        // Sum and total settings come only from the finance parameter; the business parameter's
        // settings are not used for the combined result.
        return DataSetUtils.sum(groupByUnionData, Arrays.asList(sumParam, totalSumParam));
    }

    /**
     * Builds the base filters shared by the bill queries.
     *
     * @return the filters
     */
    @SdkDeprecated
    public List<QFilter> getBaseFilters(AcctageRptParam param, boolean containsUnaudit) {
        // Builds bill-level filters from the parameter; an empty org list or currency list adds no
        // condition for that field.
        List<QFilter> filters = new ArrayList<>();
        List<Object> orgIds = param.getOrgIds();
        if (!orgIds.isEmpty()) {
            filters.add(new QFilter("org", "in", orgIds));
        }
        String asstactType = param.getAsstactType();
        if (!ObjectUtils.isEmpty(asstactType)) {
            filters.add(new QFilter("asstacttype", "=", asstactType));
            List<Object> asstactPks = param.getAsstactPks();
            if (!ObjectUtils.isEmpty(asstactPks)) {
                filters.add(new QFilter("asstact", "in", asstactPks));
            }
        } else {
            // Without a chosen counterparty type, bills are limited to supplier, customer and user
            // counterparties.
            filters.add(new QFilter("asstacttype", "in", Arrays.asList("bd_supplier","bd_customer","bos_user")));
        }
        List<Object> currencyIds = param.getCurrencyIds();
        if (currencyIds != null && !currencyIds.isEmpty()) {
            filters.add(new QFilter("currency", "in", currencyIds));
        }
        // Status C is always included; containsUnaudit also admits status B.
        if (containsUnaudit) {
            filters.add(new QFilter("billstatus", "in", new String[] {"B", "C"}));
        } else {
            filters.add(new QFilter("billstatus", "=", "C"));
        }

        List<DynamicObject> billTypes = param.getBillTypes();
        if (!ObjectUtils.isEmpty(billTypes)) {
            // Bill types are matched by id here, unlike the settlement record filters in
            // queryFinData, which use mapped type values.
            List<Object> billTypeIds = DynamicObjectHelper.getIdList(billTypes);
            filters.add(new QFilter("billtype", "in", billTypeIds));
        }
        return filters;
    }
}
