/*
 * Serves the receivable aging report list. query reads the report filter, builds one
 * AcctageRptParam per source entity and hands it to ArAcctageQuerier, then reports the elapsed
 * time and the organization count as metrics. setCommonParam copies filter values into the
 * parameter, appends the querier's base filters and finally lets an AcctageCustomizer adjust it,
 * so it can override anything set before. Choosing "ALL" builds separate parameters for
 * ar_finarbill and ar_busbill, and queryAll merges them.
 */
package kd.fi.ar.report.acctage;

import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.fi.ar.util.DateUtils;
import kd.fi.arapcommon.dev.BeanFactory;
import kd.fi.arapcommon.helper.DynamicObjectHelper;
import kd.fi.arapcommon.helper.SettleBizMetricsHelper;
import kd.fi.arapcommon.report.ReportHelper;
import kd.fi.arapcommon.report.acctage.AcctageCustomizer;
import kd.fi.arapcommon.report.acctage.AcctageRptParam;
import kd.fi.arapcommon.util.EntityMetadataUtils;
import kd.fi.arapcommon.util.StringUtils;

public class ArAcctageListDataRpt extends AbstractReportListDataPlugin {

	private final static Log logger = LogFactory.getLog(ArAcctageListDataRpt.class);

	public ArAcctageListDataRpt() {
	}

	// 获取数据
	@Override
	public DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable {
		// The start time is taken before the query so the metric covers the whole fetch; when
		// queryData throws, the exception is rethrown and no metric is reported.
		long startTime = System.currentTimeMillis();
		try {
			DataSet result = queryData(queryParam);
			logger.info("ending query dataSet .");
			// With no organizations selected, the metric is reported with a count of 0.
			int orgCount = 0;
			DynamicObjectCollection orgs = queryParam.getFilter().getDynamicObjectCollection("orgs");
			if (orgs != null) {
				orgCount = orgs.size();
			}
			SettleBizMetricsHelper.reportMetrics("fi_arap_acctage_report", "ar", System.currentTimeMillis() - startTime, orgCount);
			return result;
		} catch (Exception e) {
			throw e;
		}
	}

	private DataSet queryData(ReportQueryParam queryParam) throws Exception {

		// The source entity decides the branch below: ar_finarbill, ar_busbill or ALL; any other
		// value, including null, ends in a RuntimeException.
		String entity = (String) queryParam.getFilter().getFilterItem("sourceentity").getValue();

		FilterInfo filterInfo = queryParam.getFilter();
		boolean isShowLocalAmt = filterInfo.getBoolean("showlocalamt");
		boolean isOnlyContainsAmount = filterInfo.getBoolean("onlycontainsamount");
		// The two flags are fixed in the querier when it is built; showlocalamt is also passed
		// again to the financial and combined queries.
		kd.fi.ar.report.acctage.impl.ArAcctageQuerier arAcctageQuerier = new kd.fi.ar.report.acctage.impl.ArAcctageQuerier(isShowLocalAmt, isOnlyContainsAmount); // 应收账龄表取数逻辑类实例
		if ("ar_finarbill".equals(entity)) {
			AcctageRptParam finQueryParam = setCommonParam(queryParam, "ar_finarbill");
			// 查询财务源单
			return arAcctageQuerier.queryFinData(finQueryParam, true, isShowLocalAmt);
		} else if ("ar_busbill".equals(entity)) {
			AcctageRptParam busQueryParam = setCommonParam(queryParam, "ar_busbill");
			return arAcctageQuerier.queryBusData2(busQueryParam, true); // 查询业务处理单
		} else if ("ALL".equals(entity)) {
			AcctageRptParam finQueryParam = setCommonParam(queryParam, "ar_finarbill");
			// Each entity gets its own parameter because setCommonParam resolves the date field
			// and the base filters against that entity's metadata.
			AcctageRptParam busQueryParam = setCommonParam(queryParam, "ar_busbill");
			return arAcctageQuerier.queryAll(finQueryParam, busQueryParam, isShowLocalAmt);
		} else {
			throw new RuntimeException("Not supported yet");
		}

	}

	private AcctageRptParam setCommonParam(ReportQueryParam queryParam, String entityKey) {
		FilterInfo filterInfo = queryParam.getFilter();
		AcctageRptParam param = new AcctageRptParam();// 参数类
		DynamicObjectCollection billTypes = queryParam.getFilter().getDynamicObjectCollection("billtypes");
		param.setBillTypes(billTypes);
		param.setEntity(entityKey);
		param.setOrgIds(DynamicObjectHelper.getIdList(filterInfo.getDynamicObjectCollection("orgs")));
		param.setCurrencyIds(DynamicObjectHelper.getIdList(filterInfo.getDynamicObjectCollection("q_currency")));
		String asstactType = filterInfo.getString("q_asstacttype"); // 辅助账类型
		// The assistant account type value also serves as the key of the filter item that holds
		// the selected records, so those ids are read only when a type is chosen.
		if (!ObjectUtils.isEmpty(asstactType)) {
			param.setAsstactType(asstactType);
			DynamicObjectCollection asstacts = filterInfo.getDynamicObjectCollection(param.getAsstactType());
			param.setAsstactPks(ReportHelper.getBasedataIds(asstacts));
		}
		Date queryDate = filterInfo.getDate("date"); //查询日期
		// A missing date stays null and is stored as is.
		if (queryDate != null) {
			queryDate = DateUtils.getDataFormat(queryDate,false); //日期格式化,去掉时分秒
		}
		param.setQueryDate(queryDate);
		param.setRecoverHistoryData(true);
		// Unchecked cast; the groups filter item is taken to hold a list of strings.
		param.setGroups((List<String>) filterInfo.getFilterItem("groups").getValue());
		String compareDateFieldKey = filterInfo.getString("standard");
		param.setCompareDateField(compareDateFieldKey, StringUtils.removePrefix(compareDateFieldKey));// 设置对比到期日字段

		param.setIsHyperLinkClick(filterInfo.getBoolean("isHyperLinkClickByGroup"));

		// The compare-date field is looked up on the entity with its prefix removed; when that
		// field belongs to an entry, the entry name is stored on the parameter.
		DynamicProperty property = EntityMetadataUtils.getProperty(entityKey, StringUtils.removePrefix(compareDateFieldKey));
		IDataEntityType parent = property.getParent();
		if (parent instanceof EntryType) {
			param.setEntryName(parent.getName());
		}
		boolean containsUnaudit = queryParam.getFilter().getBoolean("containsunaudit");
		// A separate no-argument querier is used only to build the base filters from param as
		// filled so far and the containsunaudit flag; they are appended to the parameter's filter
		// list.
		List<QFilter> baseFilters = new kd.fi.ar.report.acctage.impl.ArAcctageQuerier().getBaseFilters(param, containsUnaudit);
		param.getFilters().addAll(baseFilters);
		
		
		// The customizer is created with the whole query parameter and runs last, so it sees every
		// value set above and may change any of them.
		AcctageCustomizer acctageCustomizer = BeanFactory
				.getBean(AcctageCustomizer.class, new Object[] { queryParam });

		acctageCustomizer.customize(param);
		return param;
	}
}
