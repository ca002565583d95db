/*
 * Runs the same aging-report list flow, but the data comes from ArAcctageQuerierExt and no timing
 * or metrics are recorded. query reads the filter and builds one AcctageRptParam per source
 * entity, and the querier returns the dataset. setCommonParam fills the parameter from the filter,
 * appends base filters produced by ArAcctageQuerier and ends with an AcctageCustomizer pass.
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
import kd.fi.arapcommon.report.ReportHelper;
import kd.fi.arapcommon.report.acctage.AcctageCustomizer;
import kd.fi.arapcommon.report.acctage.AcctageRptParam;
import kd.fi.arapcommon.util.EntityMetadataUtils;
import kd.fi.arapcommon.util.StringUtils;

public class ArAcctageListDataRptExt extends AbstractReportListDataPlugin {

	private final static Log logger = LogFactory.getLog(ArAcctageListDataRptExt.class);

	public ArAcctageListDataRptExt() {
	}

	@Override
	public DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable {
		// Exceptions from queryData pass unchanged to the report framework.
		try {
			return queryData(queryParam);
		} catch (Exception e) {
			throw e;
		}
	}

	private DataSet queryData(ReportQueryParam queryParam) throws Exception {

		String entity = (String) queryParam.getFilter().getFilterItem("sourceentity").getValue();

		FilterInfo filterInfo = queryParam.getFilter();
		boolean isShowLocalAmt = filterInfo.getBoolean("showlocalamt");
		// This querier is built without flags; only showlocalamt is read from the filter and
		// passed on each call, and onlycontainsamount is not read here.
		ArAcctageQuerierExt arAcctageQuerier = new ArAcctageQuerierExt();
		if ("ar_finarbill".equals(entity)) {
			AcctageRptParam finQueryParam = setCommonParam(queryParam, "ar_finarbill");
			// 查询财务源单
			return arAcctageQuerier.queryFinData(finQueryParam, true, isShowLocalAmt);
		} else if ("ar_busbill".equals(entity)) {
			AcctageRptParam busQueryParam = setCommonParam(queryParam, "ar_busbill");
			// Business bills go through queryBusData here, not queryBusData2.
			return arAcctageQuerier.queryBusData(busQueryParam, true);
		} else if ("ALL".equals(entity)) {
			// For ALL, both parameters are built independently, each resolving its own metadata
			// and filters, and queryAll combines them.
			AcctageRptParam finQueryParam = setCommonParam(queryParam, "ar_finarbill");
			AcctageRptParam busQueryParam = setCommonParam(queryParam, "ar_busbill");
			return arAcctageQuerier.queryAll(finQueryParam, busQueryParam, isShowLocalAmt);
		} else {
			// Any sourceentity value other than the three above, including null, ends here.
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
		String asstactType = filterInfo.getString("q_asstacttype");// 辅助账类型
		// The selected records are read only when an assistant account type is chosen, and they
		// come from the filter item whose key is that type.
		if (!ObjectUtils.isEmpty(asstactType)) {
			param.setAsstactType(asstactType);
			DynamicObjectCollection asstacts = filterInfo.getDynamicObjectCollection(param.getAsstactType());
			param.setAsstactPks(ReportHelper.getBasedataIds(asstacts));
		}
		Date queryDate = filterInfo.getDate("date"); //查询日期
		// A null date is passed through and stored as null.
		if (queryDate != null) {
			queryDate = DateUtils.getDataFormat(queryDate,false); //日期格式化,去掉时分秒
		}
		param.setQueryDate(queryDate);
		param.setRecoverHistoryData(true);
		param.setGroups((List<String>) filterInfo.getFilterItem("groups").getValue());
		String compareDateFieldKey = filterInfo.getString("standard");
		param.setCompareDateField(compareDateFieldKey, StringUtils.removePrefix(compareDateFieldKey));// 设置对比到期日字段

		param.setIsHyperLinkClick(filterInfo.getBoolean("isHyperLinkClickByGroup"));

		// When the compare-date field sits on an entry rather than on the header, its entry name
		// is stored on the parameter.
		DynamicProperty property = EntityMetadataUtils.getProperty(entityKey, StringUtils.removePrefix(compareDateFieldKey));
		IDataEntityType parent = property.getParent();
		if (parent instanceof EntryType) {
			param.setEntryName(parent.getName());
		}
		boolean containsUnaudit = queryParam.getFilter().getBoolean("containsunaudit");
		// Base filters come from the standard ArAcctageQuerier, not from the Ext querier, and are
		// appended after the fields above have been set.
		List<QFilter> baseFilters = new kd.fi.ar.report.acctage.impl.ArAcctageQuerier().getBaseFilters(param, containsUnaudit);
		param.getFilters().addAll(baseFilters);
		
		
		// The customizer gets the original query parameter and runs last, so it may override
		// anything set above.
		AcctageCustomizer acctageCustomizer = BeanFactory
				.getBean(AcctageCustomizer.class, new Object[] { queryParam });

		acctageCustomizer.customize(param);
		return param;
	}
}
