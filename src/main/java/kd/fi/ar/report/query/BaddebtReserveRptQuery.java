/*
 * Builds the bad debt reserve report data set from ar_baddebtreserve. Filter items become query
 * filters and the detail rows are loaded. Subtotal rows per source type and total rows across
 * source types are derived from those details. All three are unioned and sorted so that each
 * group's summaries sit beside its details. Summary rows carry placeholder values for the bill
 * fields so that their columns line up with the detail rows for the union.
 */
package kd.fi.ar.report.query;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * @description：坏账准备表查询插件
 **/
public class BaddebtReserveRptQuery extends AbstractReportListDataPlugin {
	@Override
	public DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable {
		List<QFilter> qFilters = getFilter(queryParam.getFilter());
		// Reference fields are reduced to their ids under plain aliases, so grouping and the later
		// unions work on simple values.
		DataSet detail = QueryServiceHelper.queryDataSet("ar.BaddebtReserveRptQuery.query()", "ar_baddebtreserve",
				"org.id as org, policytype.id as policytype, period.id as period, currency.id as currency, accrualscheme.id as accrualscheme, accrualrate, "
						+ "baseamount, accruedamt, balanceamt, preaccrualamt, additionalamt, writeoffamt,"
						+ "sourcetype.id as sourcetype, sourcetype.name as sourcetypename, sourcebillno, sourcebilltype, sourcebillid, asstacttype, "
						+ "asstact as asstact ", qFilters.toArray(new QFilter[]{}), null);
		// 计提比例取平均值
		DataSet subtotal = detail.copy().groupBy(new String[]{"org", "policytype", "period", "currency", "accrualscheme", "sourcetype"}).avg("accrualrate").sum("baseamount")
				.sum("accruedamt").sum("balanceamt").sum("preaccrualamt").sum("additionalamt").sum("writeoffamt").finish();
		// The accrual rate is averaged while the amounts are summed, so two rows with rates 5 and
		// 10 give a subtotal rate of 7.5. Select restores the detail column order, and addField
		// appends the literal columns in that same order, which the union needs. The label is a
		// quoted literal, so it becomes a string constant.
		subtotal = subtotal.select(new String[]{"org", "policytype", "period", "currency", "accrualscheme", "accrualrate", "baseamount", "accruedamt", "balanceamt", "preaccrualamt",
				"additionalamt", "writeoffamt", "sourcetype"}).addField(ResManager.loadKDString("'小计'", "BaddebtReserveRptQuery_0", "fi-ar-report"), "sourcetypename")
				.addField("''", "sourcebillno").addField("''", "sourcebilltype").addField("0", "sourcebillid").addField("''", "asstacttype").addField("0", "asstact");
		// Sorting by org, policy type, source type and scheme keeps each subtotal next to the
		// details of its source type.
		DataSet ds = detail.copy().union(subtotal).orderBy(new String[]{"org", "policytype", "sourcetype", "accrualscheme"});
		// 总计不区分来源类型，从明细重新汇总
		DataSet total = detail.groupBy(new String[]{"org", "policytype", "accrualscheme", "period", "currency"})
				.avg("accrualrate").sum("baseamount").sum("accruedamt").sum("balanceamt").sum("preaccrualamt").sum("additionalamt").sum("writeoffamt").finish();
		// Totals group without sourcetype, which is set to 0, and are computed from the details
		// rather than from the subtotals. Rates of 5, 10 and 30 therefore average to 15, where
		// averaging the subtotals 7.5 and 30 would give 18.75.
		total = total.select(new String[]{"org", "policytype", "period", "currency", "accrualscheme", "accrualrate", "baseamount", "accruedamt", "balanceamt", "preaccrualamt",
				"additionalamt", "writeoffamt"}).addField("0", "sourcetype")
				.addField(ResManager.loadKDString("'总计'", "BaddebtReserveRptQuery_1", "fi-ar-report"), "sourcetypename").addField("''", "sourcebillno")
				.addField("''", "sourcebilltype").addField("0", "sourcebillid").addField("''", "asstacttype").addField("0", "asstact");
		// The final sort uses only the three keys that every row kind shares.
		return ds.union(total).orderBy(new String[]{"org", "policytype", "accrualscheme"});
	}

	private List<QFilter> getFilter(FilterInfo filterInfo) {
		// Each filter item becomes one QFilter with its own compare type and value; with no filter
		// items the query has no conditions and reads every reserve record.
		List<QFilter> qFilters = new ArrayList<>();
		List<FilterItemInfo> filterItems = filterInfo.getFilterItems();
		for (FilterItemInfo filterItem : filterItems) {
			// Removes q_ and any dotted suffix, so q_policytype.id becomes policytype; replace
			// removes every occurrence of q_, not only a leading one.
			String propName = StringUtils.replace(filterItem.getPropName(), "q_", "");
			if (StringUtils.indexOf(propName, ".") != -1) {
				propName = StringUtils.substringBefore(propName, ".");
			}
			if ("policytype".equals(propName)) {
				qFilters.add(new QFilter("policytype", filterItem.getCompareType(), filterItem.getValue()));
			} else {
				qFilters.add(new QFilter(propName, filterItem.getCompareType(), filterItem.getValue()));
			}
		}
		return qFilters;
	}
}
