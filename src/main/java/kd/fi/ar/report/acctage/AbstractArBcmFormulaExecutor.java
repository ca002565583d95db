/*
 * Computes one balance amount per report formula by running receivable aging queries, one per
 * formula id, in parallel on a thread pool and summing a balance column. getAcctageParam turns
 * each formula's settings into an AcctageRptParam: data scope, value type, org, currency, query
 * date, aging day range, auxiliary dimension and up to two custom dimensions. executeCal then
 * routes that param to queryFinData, queryBusData or queryAll, which combines queryFinData with
 * queryBusData2. The query methods collect settlement or reversal records dated after the query
 * date and hand them to a reverser, so that ArapAcctageDataProvider can restore each bill to its
 * state on that date. The two constructor flags pick local or original currency and tax-exclusive
 * or tax-inclusive fields, and every concurrent task only reads them.
 */
package kd.fi.ar.report.acctage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.ext.fi.thread.TaskType;
import kd.bos.ext.fi.thread.ThreadService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;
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

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Instances hold only the flags and the balance column fixed at construction, so one instance is
 * shared by all formula tasks submitted in execute.
 */
public class AbstractArBcmFormulaExecutor implements BcmFormulaExecutor {

	// 日志记录
	private final static Log logger = LogFactory.getLog(AbstractArBcmFormulaExecutor.class);

	/**
	 * 是否显示本位币
	 */
	protected boolean isShowLocalAmt;

	/**
	 * 是否只取不含税金额
	 */
	protected boolean isOnlyContainsAmount;

	/**
	 * 余额取数字段，根据是否是本位币进行组装
	 */
	private String balanceFieldName;

	/**
	 * Leaves isOnlyContainsAmount false, so business bill queries use the tax-inclusive amount
	 * fields.
	 */
	public AbstractArBcmFormulaExecutor(boolean isShowLocalAmt) {
		super();
		this.isShowLocalAmt = isShowLocalAmt;
		// Names the alias column that executeCal sums; setFinQueryInfo and setBusQueryInfo
		// register the same aliases "balance" and "localbalance".
		this.balanceFieldName = isShowLocalAmt ? "localbalance" : "balance";
	}

	public AbstractArBcmFormulaExecutor(boolean isShowLocalAmt, boolean isOnlyContainsAmount) {
		super();
		this.isOnlyContainsAmount = isOnlyContainsAmount;
		this.isShowLocalAmt = isShowLocalAmt;
		this.balanceFieldName = isShowLocalAmt ? "localbalance" : "balance";
	}

	/**
	 * Execute all formulas
	 */
	@Override
	public void execute(BcmFormula bcmFormula) {
		// One future per formula id, keyed so each result can be written back under its own id.
		Map<String, Future<Object>> futuresMap = new HashMap<>(bcmFormula.formulaIdSet().size());
		// 多线程操作加快速度
		for (String formulaId : bcmFormula.formulaIdSet()) {
			// executeCal catches its own exceptions and returns them as the value, so a future
			// normally completes with a BigDecimal or an Exception rather than failing.
			Future<Object> future = ThreadService.submit(() -> executeCal(bcmFormula, formulaId),
					TaskType.FI_RPTFORMULA_POOL_TASK);
			futuresMap.put(formulaId, future);
		}

		// 设置计算结果，超时的任务取消并记录异常
		for (Map.Entry<String, Future<Object>> entry : futuresMap.entrySet()) {
			Future<Object> future = entry.getValue();
			Object value;
			try {
				// Waits happen one after another while the tasks run concurrently, so each
				// 300-second limit starts only when the earlier waits have returned.
				value = future.get(300, TimeUnit.SECONDS);
			} catch (Exception e) {
				if (e instanceof TimeoutException) {
					// Only a timeout cancels and interrupts the task; interruption or execution
					// failures are logged and recorded without cancelling.
					future.cancel(true);
				}
				logger.error("多线程执行任务异常：" + ExceptionUtils.getExceptionStackTraceMessage(e));

				value = e;
			}

			// The value is either an Exception, from executeCal or from get, or a BigDecimal sum,
			// and the matching putResult overload records it as an error or a result.
			if (value instanceof Exception) {
				bcmFormula.putResult(entry.getKey(), (Exception) value);
			} else {
				bcmFormula.putResult(entry.getKey(), (BigDecimal) value);
			}
		}
	}

	/**
	 * Returns the summed balance as a BigDecimal, or the caught Exception, so one failing formula
	 * does not stop the others.
	 */
	private Object executeCal(BcmFormula bcmFormula, String formulaId) {
		Object value = null;
		// A data scope other than ALL, ar_finarbill or ar_busbill leaves this null, and the
		// formula then yields zero.
		DataSet dataSet = null;
		try {
			// 只查询：ar_finarbill/ AR_BUSBILL/ALL
			String dataScope = bcmFormula.getString(formulaId, "datascope");

			// Defaults to the plain balance alias; for value type "groupbalance" it is replaced by
			// the column of the single aging group built in getAcctageParam.
			String amountFieldName = balanceFieldName;
			String valueType = bcmFormula.getString(formulaId, "valuetype");

			// 1. 查询ALL，则分别查询 AR_FINARBILL和AR_BUSBILL，再合并数据集
			if ("ALL".equals(dataScope)) {
				// Built as two separate params because each one gets filters for its own entity,
				// and custom dimension properties are resolved against that entity's metadata.
				AcctageRptParam finAcctageRptParam = getAcctageParam(formulaId, bcmFormula, "ar_finarbill");
				AcctageRptParam busAcctageRptParam = getAcctageParam(formulaId, bcmFormula, "ar_busbill");
				dataSet = queryAll(finAcctageRptParam, busAcctageRptParam);

				if ("groupbalance".equals(valueType)) {
					// get(0) relies on getAcctageParam adding exactly one group whenever the value
					// type is not "balance".
					amountFieldName = AcctageHelper
							.getAmountFieldName(finAcctageRptParam.getGroups().get(0), balanceFieldName);
				}
			}
			// 2. 否则，查询单据
			else if ("ar_finarbill".equals(dataScope)) {

				AcctageRptParam acctageRptParam = getAcctageParam(formulaId, bcmFormula, dataScope);
				dataSet = queryFinData(acctageRptParam, false);
				if ("groupbalance".equals(valueType)) {
					amountFieldName = AcctageHelper
							.getAmountFieldName(acctageRptParam.getGroups().get(0), balanceFieldName);
				}

			} else if ("ar_busbill".equals(dataScope)) {

				AcctageRptParam acctageRptParam = getAcctageParam(formulaId, bcmFormula, dataScope);
				dataSet = queryBusData(acctageRptParam, false);
				if ("groupbalance".equals(valueType)) {
					amountFieldName = AcctageHelper
							.getAmountFieldName(acctageRptParam.getGroups().get(0), balanceFieldName);
				}
			}

			// 计算余额金额
			if (dataSet == null || !dataSet.hasNext()) {
				// With no data set or no rows, the result is zero instead of an empty sum.
				value = BigDecimal.ZERO;
			} else {
				BigDecimal vSum = BigDecimal.ZERO;
				while (dataSet.hasNext()) {
					Row next = dataSet.next();
					// Adds every row of the returned data set, so rows of 100 and -30 give 70.
					BigDecimal v = next.getBigDecimal(amountFieldName);
					vSum = vSum.add(v);
				}
				value = vSum;
			}
		} catch (Exception e) {
			// The exception is returned as the value so that execute records it for this formula
			// id alone.
			logger.error("取数公式计算异常：" + ExceptionUtils.getExceptionStackTraceMessage(e));
			value = e;
		} finally {
			if (dataSet != null) {
				dataSet.close();
			}
		}
		return value;
	}

	/**
	 * Builds the query parameters for one formula and one entity; the order of the steps matters
	 * because getBaseFilters reads values set earlier.
	 */
	private AcctageRptParam getAcctageParam(String formulaId, BcmFormula bcmFormula, String dataScope) {
		AcctageRptParam acctageRptParam = new AcctageRptParam();
		acctageRptParam.setEntity(dataScope);

		// 公司
		long orgId = bcmFormula.getOrgId(formulaId);

		// 币别
		long currencyId = bcmFormula.getBasedataId(formulaId, "currency", "bd_currency");

		// 查询日期
		Date queryDate = bcmFormula.getDate(formulaId, "querydate");
		if (queryDate == null) {
			// A formula without a query date falls back to the last day of the month supplied by
			// the formula context.
			queryDate = bcmFormula.getLastDayOfMonth();
		}
		// The same DateUtils.getDataFormat call is used again before date comparisons in
		// queryFinData and getWoffBusFilters.
		queryDate = DateUtils.getDataFormat(queryDate, false);

		// 分组天数
		List<AcctageGroup> groups = new ArrayList<>(5);
		String compareDateFieldKey = bcmFormula.getString(formulaId, "comparedatefield");
		String valueType = bcmFormula.getString(formulaId, "valuetype");

		// Value type "balance" keeps the group list empty; any other value type adds one aging
		// group built from the begin and end days.
		if (!"balance".equals(valueType)) {
			Integer beginDay = bcmFormula.getInt(formulaId, "groupbeginday");
			Integer endDay = bcmFormula.getInt(formulaId, "groupendday");
			// A positive begin day with end day 0 is treated as open-ended, so 180 and 0 become a
			// group from 180 with no end; begin 0 with end 0 keeps the zero end.
			if (beginDay > 0 && endDay == 0) {
				endDay = null;
			}

			AcctageGroup acctageGroup = new AcctageGroup("", beginDay, endDay);
			groups.add(acctageGroup);
		}

		// 设置基本信息
		acctageRptParam.setOrgIds(Collections.singletonList(orgId));

		// 辅助资料
		String asstactType = bcmFormula.getString(formulaId, "asstacttype");
		acctageRptParam.setAsstactType(asstactType);
		// With an auxiliary type set, the selected ids narrow the query and type and id become
		// statistical dimensions; with local amounts shown, currency and base currency are also
		// kept apart.
		if (!EmptyUtils.isEmpty(asstactType)) {
			List<Object> asstactIds = bcmFormula.getBasedataIds(formulaId, "asstact", asstactType);
			acctageRptParam.setAsstactPks(asstactIds);
			acctageRptParam.addStatisticalDimention("asstacttype", "asstacttype");
			acctageRptParam.addStatisticalDimention("asstact", "asstact");
			if (isShowLocalAmt) {
				acctageRptParam.addStatisticalDimention("currency", "currency");
				acctageRptParam.addStatisticalDimention("basecurrency", "basecurrency");
			}
		}

		acctageRptParam.setCurrencyIds(Collections.singletonList(currencyId));
		acctageRptParam.setQueryDate(queryDate);
		acctageRptParam.setRecoverHistoryData(true);
		acctageRptParam.setGroups(groups);

		// Passes both the field key and its form with the prefix removed by
		// StringUtils.removePrefix.
		acctageRptParam.setCompareDateField(compareDateFieldKey, StringUtils.removePrefix(compareDateFieldKey));

		// Must run after the org, auxiliary and currency setters, because getBaseFilters reads
		// those values; false limits bill status to "C".
		List<QFilter> baseFilters = getBaseFilters(acctageRptParam, false);
		acctageRptParam.getFilters().addAll(baseFilters);

		// 处理自定义查询维度（自定义查询维度1、自定义查询维度值1、自定义查询维度2、自定义查询维度值2）
		handleCustomDimensions(formulaId, bcmFormula, acctageRptParam);

		return acctageRptParam;
	}

	/**
	 * 处理自定义查询维度
	 */
	private void handleCustomDimensions(String formulaId, BcmFormula bcmFormula, AcctageRptParam acctageRptParam) {

		// Checks only the dimension slots 1 and 2.
		for (int i = 1; i < 3; ++i) {
			// Slots that are undefined or hold an empty value add no filter.
			if (bcmFormula.existsParam("customdimension" + i)) {
				String customDimension = bcmFormula.getString(formulaId, "customdimension" + i);
				if (!EmptyUtils.isEmpty(customDimension)) {
					// The property is looked up in the entity set on this param, so the same key
					// is resolved separately for ar_finarbill and ar_busbill.
					MainEntityType entityType = MetadataServiceHelper.getDataEntityType(acctageRptParam.getEntity());
					DynamicProperty property = EntityMetadataUtils.getProperty(entityType, customDimension);
					// A missing or non-basedata property throws IllegalArgumentException;
					// executeCal returns it as the formula result.
					if (!(property instanceof BasedataProp)) {
						if (property == null) {
							throw new IllegalArgumentException(
									String.format("property %s is not found in %s", customDimension,
											acctageRptParam.getEntity()));
						} else {
							throw new IllegalArgumentException(
									String.format("property %s must be a basedata property.", customDimension,
											acctageRptParam.getEntity()));
						}
					}

					// The base entity id is needed to look up the selected value ids of that
					// basedata type.
					String baseEntityId = ((BasedataProp) property).getBaseEntityId();

					List<Object> customDimensionValueIds = bcmFormula.getBasedataIds(formulaId,
							"customdimensionvalue" + i, baseEntityId);

					if (!customDimensionValueIds.isEmpty()) {
						// Restricts the query to the chosen values and keeps the dimension as a
						// grouping column.
						QFilter filter = new QFilter(customDimension, "in", customDimensionValueIds);
						acctageRptParam.getFilters().add(filter);
						acctageRptParam.addStatisticalDimentions(customDimension);
					} else {
						// With no values chosen, an id = 0 condition is added and no statistical
						// dimension is registered.
						QFilter filter = new QFilter("id", "=", 0);
						acctageRptParam.getFilters().add(filter);
					}
				}
			}
		}
	}

	/**
	 * Builds the receivable finance bill aging set; settlements dated after the query date are
	 * summed per bill and passed to AcctageFinAmtReverser so those amounts can be restored.
	 */
	protected DataSet queryFinData(AcctageRptParam finQueryParam, boolean autoSum) {
		logger.info("queryFinData : Start query processing the ar_finarbill .");
		setFinQueryInfo(finQueryParam);
		finQueryParam.setAutoSum(autoSum);
		finQueryParam.setRecoverHistoryData(true);

		// 根据单据类型的配置查询勾稽单据类型
		List<String> settleRecordBillTypes = new LinkedList<>();
		// Each selected bill type is mapped through BillTypeConsts by id, falling back to its
		// number, because settlement records are matched on these strings.
		List<DynamicObject> billTypes = finQueryParam.getBillTypes();
		if (!ObjectUtils.isEmpty(billTypes)) {
			for (DynamicObject billType : billTypes) {
				long billTypeId = billType.getLong("id");
				String settleRecordBillType = BillTypeConsts.getBillTypeMap().getOrDefault(billTypeId,
						billType.getString("number"));
				settleRecordBillTypes.add(settleRecordBillType);
			}
		}
		// 查询日期之后的勾稽记录
		Date compareDate = DateUtils.getDataFormat(finQueryParam.getQueryDate(), false);
		// Conditions shared by both settlement queries: settled after the query date, in the same
		// orgs and main currencies.
		List<QFilter> filters = new ArrayList<>();
		filters.add(new QFilter("settledate", ">", compareDate));
		List<Object> orgIds = finQueryParam.getOrgIds();
		if (!orgIds.isEmpty()) {
			filters.add(new QFilter("org", "in", orgIds));
		}
		List<Object> currencyIds = finQueryParam.getCurrencyIds();
		if (!currencyIds.isEmpty()) {
			filters.add(new QFilter("maincurrency", "in", currencyIds));
		}
		// 财务应收单作为结算主体的勾稽记录
		List<QFilter> mainSettleRecordFilters = new ArrayList<>(filters);
		// 核算维度是结算关系的主体部分
		String asstactType = finQueryParam.getAsstactType();
		if (!ObjectUtils.isEmpty(asstactType)) {
			mainSettleRecordFilters.add(new QFilter("mainasstacttype", "=", asstactType));
		}
		mainSettleRecordFilters.add(new QFilter("billentity", "=", "ar_finarbill"));
		if (!settleRecordBillTypes.isEmpty()) {
			mainSettleRecordFilters.add(new QFilter("mainbilltype", "in", settleRecordBillTypes));
		}

		StringBuilder loggerInfoBuilder = new StringBuilder(" ");
		for (QFilter f : mainSettleRecordFilters) {
			loggerInfoBuilder.append(f);
			loggerInfoBuilder.append(';');

		}
		loggerInfoBuilder.append("queryFinData : the mainSettleRecordFilters is ");
		logger.info(loggerInfoBuilder.toString());

		// Main-side records, where the finance bill is the main bill of the settlement.
		DataSet mainSettleRecords = QueryServiceHelper.queryDataSet("commonquery", "ar_settlerecord",
				"mainbillid,totalsettleamt,localtotalsettleamt", mainSettleRecordFilters.toArray(new QFilter[0]), null);

		List<QFilter> asstSettleRecordFilters = new ArrayList<>(filters);
		// 核算维度是结算关系的从体部分
		if (!ObjectUtils.isEmpty(asstactType)) {
			asstSettleRecordFilters.add(new QFilter("entry.asstacttype", "=", asstactType));
		}
		if (!settleRecordBillTypes.isEmpty()) {
			asstSettleRecordFilters.add(new QFilter("entry.billtype", "in", settleRecordBillTypes));
		}
		asstSettleRecordFilters.add(new QFilter("entry.e_billentity", "=", "ar_finarbill"));
		asstSettleRecordFilters.add(new QFilter("settlerelation", "in", new String[] {
				SettleRelationEnum.APARSETTLE.getValue(), SettleRelationEnum.ARSELF.getValue() }));

		loggerInfoBuilder = new StringBuilder(" ");
		for (QFilter f : asstSettleRecordFilters) {
			loggerInfoBuilder.append(f);
			loggerInfoBuilder.append(';');
		}
		loggerInfoBuilder.append("queryFinData :  the asstSettleRecordFilters is ");
		logger.info(loggerInfoBuilder.toString());

		// Entry-side records, with entry fields aliased to the main-side column names so the two
		// sets line up in the union.
		DataSet asstSettleRecords = QueryServiceHelper.queryDataSet("commonquery", "ap_settlerecord",
				"entry.billid as mainbillid,entry.settleamt as totalsettleamt,entry.localsettleamt as localtotalsettleamt",
				asstSettleRecordFilters.toArray(new QFilter[0]), null);

		DataSet settleRecords = mainSettleRecords.union(asstSettleRecords);

		mainSettleRecords.close();
		asstSettleRecords.close();

		// Groups by bill so each bill has one row; records of 40 and 60 for the same bill become
		// 100.
		DataSet groupBySettleRecords = settleRecords.groupBy(new String[] { "mainbillid" }).sum("totalsettleamt")
				.sum("localtotalsettleamt").finish();
		settleRecords.close();

		// Bill ids are read from a copy so that groupBySettleRecords stays unread for the
		// reverser.
		DataSet copyOfSettleRecords = groupBySettleRecords.copy();
		Set<Long> reverseableBusIds = new HashSet<>();
		for (Row row : copyOfSettleRecords) {
			reverseableBusIds.add(row.getLong("mainbillid"));
		}
		copyOfSettleRecords.close();

		// getFilters returns the param's own list, so these conditions are added to the base and
		// custom filters already there.
		List<QFilter> baseFilters = finQueryParam.getFilters();
		baseFilters.add(new QFilter("bizdate", "<=", compareDate));
		baseFilters.add(new QFilter("iswrittenoff", "=", Boolean.FALSE));
		// 未结算、部分结算或查询日期之后有勾稽记录的单据
		baseFilters.add(new QFilter("settlestatus", "in", new String[] { "unsettle", "partsettle" })
				.or(new QFilter("id", "in", reverseableBusIds)));

		// The reverser gets the summed later settlements per bill, so their amounts can be added
		// back.
		AcctageFinAmtReverser acctageFinAmtReverser = new AcctageFinAmtReverser(groupBySettleRecords, finQueryParam);
		return new ArapAcctageDataProvider(finQueryParam, acctageFinAmtReverser).query();
	}

	private void setFinQueryInfo(AcctageRptParam param) {
		// Each pair maps a source field to the alias used in the result; the key is the bill field
		// and the value is the column name.
		Pair<String, String> balanceField = new MutablePair<>("unsettleamount", "balance");

		// 获取金额字段的配置
		if (isShowLocalAmt) {
			Pair<String, String> localBalanceField = new MutablePair<>("unsettlelocalamt", "localbalance");
			param.setAnalysisAmtFields(new Pair[] { balanceField, localBalanceField });
		} else {
			param.setAnalysisAmtFields(new Pair[] { balanceField });
		}

		// Balance fields are registered as statistical amounts taken from the source fields.
		for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
			param.addStatisticalAmtField(analysisField.getKey(), analysisField.getValue(), true);
		}

		param.addStatisticalAmtField("recamount", "recamt", true);
		if (isShowLocalAmt) {
			param.addStatisticalAmtField("reclocalamt", "localrecamt", true);
		}

		// Adds one computed column per amount alias and group, with no source field; these are the
		// names executeCal reads for "groupbalance".
		for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
			for (AcctageGroup group : param.getGroups()) {
				param.addStatisticalAmtField("", AcctageHelper.getAmountFieldName(group, analysisField.getValue()),
						false);
			}
		}
	}

	/**
	 * Builds the business bill aging set, resolving reversals dated after the query date back to
	 * the bill they reverse, including chains through adjustment bills.
	 */
	public DataSet queryBusData(AcctageRptParam busQueryParam, boolean autoSum) {
		logger.info("queryBusData : Start query processing the ar_busbill .");
		setBusQueryInfo(busQueryParam);
		// 是否自动汇总，
		busQueryParam.setAutoSum(autoSum);
		busQueryParam.setRecoverHistoryData(true);

		// 查询日期之后的冲回单条件
		List<QFilter> arBusFilters = getWoffBusFilters(busQueryParam);
		logger.info("查询冲回单条件：" + arBusFilters);

		DataSet adjustBusBillBAndC;
		// The tax-exclusive entry amounts are used in this branch, negated so that each reversal
		// amount takes the opposite sign.
		if (isOnlyContainsAmount) {
			// 查出冲回单分录数据：分录冲回金额，原单id
			adjustBusBillBAndC = QueryServiceHelper.queryDataSet("commonquery", "ar_busbill",
					"-1 * entry.e_amount e_recamount,-1 * entry.e_localamt e_reclocalamt,entry.e_srcbillid e_srcbillid1",
					arBusFilters.toArray(new QFilter[0]), null);
		} else {
			// 查出冲回单分录数据：分录冲回金额，原单id
			adjustBusBillBAndC = QueryServiceHelper.queryDataSet("commonquery", "ar_busbill",
					"-1 * entry.e_recamount e_recamount,-1 * entry.e_reclocalamt e_reclocalamt,entry.e_srcbillid e_srcbillid1",
					arBusFilters.toArray(new QFilter[0]), null);
		}

		// 复制一份数据集用于收集被冲回的单据id
		DataSet copyOfBusBills = adjustBusBillBAndC.copy();
		// Collects the ids of the bills that those later reversals point to.
		Set<Long> reverseableBusIds = new HashSet<>(16);
		// 取到被冲回的整单id
		for (Row row : copyOfBusBills) {
			reverseableBusIds.add(row.getLong("e_srcbillid1"));
		}
		copyOfBusBills.close();

		// 被冲回的单据本身也是冲回单时，取其来源单id
		DataSet adjustBusBillsB = QueryServiceHelper.queryDataSet("commonquery", "ar_busbill",
				"id,entry.e_srcbillid e_srcbillid2", new QFilter[] {new QFilter("id", "in", reverseableBusIds), new QFilter("isadjust", "=", Boolean.TRUE)}, null);
		copyOfBusBills = adjustBusBillsB.copy();
		// 去除补偿冲回单
		for (Row row : copyOfBusBills) {
			// Replaces adjustment bills in the set by their source, so it keeps only the original
			// bills that were reversed.
			reverseableBusIds.remove(row.getLong("id"));
			reverseableBusIds.add(row.getLong("e_srcbillid2"));
		}
		copyOfBusBills.close();

		// 临时 数据集和查询字段 ，冲回金额，来源单id
		JoinDataSet joinDataSet = adjustBusBillBAndC.join(adjustBusBillsB, JoinType.LEFT).on("e_srcbillid1", "id");
		List<String> selectedFields = new LinkedList<>();
		selectedFields.add("e_recamount");
		selectedFields.add("e_reclocalamt");

		// 如果有补偿冲回的使用补偿冲回的来源单id 没有的用普通冲回的来源单id
		selectedFields.add("case when e_srcbillid2>0 then e_srcbillid2 else e_srcbillid1 end as e_srcbillid");
		// 数据是穿透后的冲回金额和原单id
		adjustBusBillBAndC = joinDataSet.select(selectedFields.toArray(new String[0])).finish();

		// 获取所有的蓝字（ar_busbill）
		List<QFilter> filters = busQueryParam.getFilters();
		// Selects original bills on or before the query date whose unwritten-off amount is not
		// zero, in the tax basis chosen by the flag.
		filters.add(new QFilter("isadjust", "=", Boolean.FALSE));
		filters.add(new QFilter("bizdate", "<=", busQueryParam.getQueryDate()));
		if (isOnlyContainsAmount) {
			filters.add(new QFilter("unwoffnotaxamt", "<>", 0));
		} else {
			filters.add(new QFilter("unwoffamt", "<>", 0));
		}

		logger.info("查询蓝字暂估单条件：" + filters);

		DataSet busBillForIds = QueryServiceHelper.queryDataSet("commonquery", "ar_busbill", "id",
				filters.toArray(new QFilter[0]), null);
		Set<Long> busBillIds = new HashSet<>();
		for (Row row : busBillForIds) {
			busBillIds.add(row.getLong("id"));
		}
		busBillForIds.close();

		// 所有的单据Id：未冲销的蓝字单据+被冲回的原单
		busBillIds.addAll(reverseableBusIds);

		// Replaces the whole filter list; from here the earlier filter conditions act only through
		// the ids already collected.
		busQueryParam.setFilters(
				Arrays.asList(new QFilter("id", "in", busBillIds), new QFilter("bizdate", "<=", busQueryParam.getQueryDate())));

		// 构造 AR_BUSBILL 账龄数据取数过程的冲减规则器，参数为冲回金额及原单id数据
		AcctageBusAmtReverser arAcctageAmtReverser = new AcctageBusAmtReverser(busQueryParam, adjustBusBillBAndC);
		return new ArapAcctageDataProvider(busQueryParam, arAcctageAmtReverser).query();
	}

	/**
	 * 查询应收冲回冲销单的数据
	 */
	public DataSet queryBusData2(AcctageRptParam busQueryParam, boolean autoSum) {
		setBusQueryInfo(busQueryParam);
		busQueryParam.setAutoSum(autoSum);
		busQueryParam.setRecoverHistoryData(true);

		List<QFilter> filters = getWoffBusFilters(busQueryParam);
		// Reversal amounts take the same tax basis as the balance fields.
		String recAmt = isOnlyContainsAmount ? "entry.e_amount" : "entry.e_recamount";
		String recLocalAmt = isOnlyContainsAmount ? "entry.e_localamt" : "entry.e_reclocalamt";

		// 冲回单的查询filter
		List<QFilter> woffFilters = new ArrayList<>(8);
		woffFilters.addAll(filters);
		// Reversals with a source bill and no most-source bill are summed against their direct
		// source.
		woffFilters.add(new QFilter("entry.e_srcbillid", "<>", 0));
		woffFilters.add(new QFilter("entry.e_mostsrcbusbillid", "=", 0));
		logger.info("查询冲回单条件woffFilters：" + woffFilters);

		DataSet woffDataSet = QueryServiceHelper.queryDataSet("queryWoffBill", "ar_busbill",
				"entry.e_srcbillid e_srcbillid, " + "-1 * " + recAmt + " e_recamount, "
						+ "-1 * " + recLocalAmt + " e_reclocalamt",
				woffFilters.toArray(new QFilter[0]), null);

		// 冲回冲销单，按最初来源单汇总
		List<QFilter> writeoffFilters = new ArrayList<>(8);
		writeoffFilters.addAll(filters);
		writeoffFilters.add(new QFilter("entry.e_srcbillid", "<>", 0));
		// Reversals that have a most-source bill are summed against it, aliased to e_srcbillid so
		// the union lines up.
		writeoffFilters.add(new QFilter("entry.e_mostsrcbusbillid", "<>", 0));
		logger.info("查询冲回冲销单条件writeoffFilters：" + writeoffFilters);

		DataSet writeoffDataSet = QueryServiceHelper.queryDataSet("queryWriteoffBill", "ar_busbill",
				"entry.e_mostsrcbusbillid e_srcbillid, "
						+ "-1 * " + recAmt + " e_recamount, "
						+ "-1 * " + recLocalAmt + " e_reclocalamt",
				writeoffFilters.toArray(new QFilter[0]), null);

		DataSet woffBills = woffDataSet.union(writeoffDataSet);
		woffDataSet.close();
		writeoffDataSet.close();

		// One row per reversed bill with the reversal amounts summed.
		DataSet groupByWoffBills = woffBills.groupBy(new String[]{"e_srcbillid"})
				.sum("e_recamount")
				.sum("e_reclocalamt")
				.finish();
		woffBills.close();

		// 取到被冲回的整单id
		DataSet copyOfWoffBills = groupByWoffBills.copy();
		// Ids are read from a copy so the grouped set stays available for the reverser.
		Set<Long> reverseBillIds = new HashSet<>(8);
		for (Row row : copyOfWoffBills) {
			reverseBillIds.add(row.getLong("e_srcbillid"));
		}
		copyOfWoffBills.close();

		// 蓝字
		List<QFilter> busFilters = busQueryParam.getFilters();
		busFilters.add(new QFilter("bizdate", "<=", busQueryParam.getQueryDate()));
		busFilters.add(new QFilter("isadjust", "=", Boolean.FALSE));

		// 未冲销金额不为0或者被冲回过
		busFilters.add(new QFilter(isOnlyContainsAmount ? "unwoffnotaxamt" : "unwoffamt", "<>", 0).or(new QFilter("id", "in", reverseBillIds)));

		// 构造 AR_BUSBILL 账龄数据取数过程的冲减规则器，参数为按原单汇总的冲回金额数据
		AcctageBusAmtReverser arAcctageAmtReverser = new AcctageBusAmtReverser(busQueryParam, groupByWoffBills);
		return new ArapAcctageDataProvider(busQueryParam, arAcctageAmtReverser).query();
	}

	/**
	 * 查询日期之后的冲回单据查询条件
	 */
	private List<QFilter> getWoffBusFilters(AcctageRptParam param) {
		// Adjustment bills dated after this date are treated as reversals of bills that existed on
		// the query date.
		Date queryDate = DateUtils.getDataFormat(param.getQueryDate(), false);

		// Copies the param's filters into a new list, so the conditions added here do not change
		// the param's list.
		List<QFilter> woffFilters = new LinkedList<>(param.getFilters());
		woffFilters.add(new QFilter("bizdate", ">", queryDate));
		woffFilters.add(new QFilter("isadjust", "=", Boolean.TRUE));
		return woffFilters;
	}

	/**
	 * Same column layout as setFinQueryInfo, but the source fields switch between tax-exclusive
	 * and tax-inclusive on isOnlyContainsAmount.
	 */
	private void setBusQueryInfo(AcctageRptParam param) {
		String balance = isOnlyContainsAmount ? "unwoffnotaxamt" : "unwoffamt";
		String localbalance = isOnlyContainsAmount ? "unwoffnotaxlocamt" : "unwofflocamt";
		Pair<String, String> balanceField = new MutablePair<>(balance, "balance");

		if (isShowLocalAmt) {
			Pair<String, String> localBalanceField = new MutablePair<>(localbalance, "localbalance");
			param.setAnalysisAmtFields(new Pair[] { balanceField, localBalanceField });
		} else {
			param.setAnalysisAmtFields(new Pair[] { balanceField });
		}

		for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
			param.addStatisticalAmtField(analysisField.getKey(), analysisField.getValue(), true);
		}

		String recamt = isOnlyContainsAmount ? "amount" : "recamount";
		String localrecamt = isOnlyContainsAmount ? "localamt" : "reclocalamt";

		// The local receivable amount is registered even when local amounts are hidden, unlike the
		// finance bill setup.
		param.addStatisticalAmtField(recamt, "recamt", true);
		param.addStatisticalAmtField(localrecamt, "localrecamt", true);

		// Adds the per-group computed columns read by executeCal for "groupbalance".
		for (Pair<String, String> analysisField : param.getAnalysisAmtFields()) {
			for (AcctageGroup group : param.getGroups()) {
				param.addStatisticalAmtField("", AcctageHelper.getAmountFieldName(group, analysisField.getValue()),
						false);
			}
		}
	}

	/**
	 * Merges finance and business bill results into one aging set, summed with the grouping
	 * defined on the finance param.
	 */
	protected DataSet queryAll(AcctageRptParam finQueryParam, AcctageRptParam busQueryParam) {
		logger.info("queryAll : Start query processing ar_finarbill and ar_finbusbill.");
		DataSet finData = queryFinData(finQueryParam, false);
		DataSet busData = queryBusData2(busQueryParam, false);

		logger.info("queryAll : end query processing ar_finarbill and ar_finbusbill , and begin to union dataSet.");

		// Keeps only the business columns that the finance set also has, in business order; if bus
		// has a, b, c and fin has a, c, bus is reduced to a, c.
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

		SumParam statisticalSumParam = finQueryParam.getStatisticalSumParam();
		// First sums rows that share the same statistical dimensions, then applies the finance
		// param's sum and total settings.
		DataSet groupByUnionData = DataSetUtils.sum(unionData, statisticalSumParam);

		SumParam sumParam = finQueryParam.getSumParam();
		SumParam totalSumParam = finQueryParam.getTotalSumParam();
		return DataSetUtils.sum(groupByUnionData, Arrays.asList(sumParam, totalSumParam));
	}

	/**
	 * Returns base conditions on org, auxiliary type, currency, bill status and bill type; a null
	 * or empty list of ids skips that condition.
	 */
	public List<QFilter> getBaseFilters(AcctageRptParam param, boolean containsUnaudit) {
		List<QFilter> filters = new ArrayList<>();
		// 公司
		List<Object> orgIds = param.getOrgIds();
		if (!orgIds.isEmpty()) {
			filters.add(new QFilter("org", "in", orgIds));
		}

		// 辅助资料
		String asstactType = param.getAsstactType();
		if (!ObjectUtils.isEmpty(asstactType)) {
			filters.add(new QFilter("asstacttype", "=", asstactType));

			List<Object> asstactPks = param.getAsstactPks();
			if (!ObjectUtils.isEmpty(asstactPks)) {
				filters.add(new QFilter("asstact", "in", asstactPks));
			}
		} else {
			// Without an auxiliary type, the query is limited to the three listed auxiliary types.
			filters.add(new QFilter("asstacttype", "in", Arrays.asList("bd_supplier", "bd_customer", "bos_user")));
		}

		// 币别
		List<Object> currencyIds = param.getCurrencyIds();
		if (currencyIds != null && !currencyIds.isEmpty()) {
			filters.add(new QFilter("currency", "in", currencyIds));
		}

		// 单据状态
		if (containsUnaudit) {
			// true admits statuses "B" and "C"; false admits only "C".
			filters.add(new QFilter("billstatus", "in", new String[] { "B", "C" }));
		} else {
			filters.add(new QFilter("billstatus", "=", "C"));
		}

		// 单据类型
		List<DynamicObject> billTypes = param.getBillTypes();
		// Bill types are matched by the id of each selected type.
		if (!ObjectUtils.isEmpty(billTypes)) {
			List<Object> billTypeIds = DynamicObjectHelper.getIdList(billTypes);
			filters.add(new QFilter("billtype", "in", billTypeIds));
		}

		return filters;
	}

}
