/*
 * Builds the revenue-cost report rows from audited revenue confirmation bills (ar_revcfmbill) of
 * customers that trace back to sales orders. The report filter supplies organizations, and
 * optionally customers and currencies, which become one shared QFilter list. A first query with
 * that list finds bills whose entries lack an inventory cost. The getinventorycost operation runs
 * on those bills before a second query with the same filters reads the returned rows, so
 * recalculated costs appear in the result.
 */
package kd.fi.ar.report.revenuecost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

@Deprecated
public class RevenueCostListDataRpt extends AbstractReportListDataPlugin {
	private static final Log logger = LogFactory.getLog(RevenueCostListDataRpt.class);

	@Override
	public DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable {
		try {

			FilterInfo filterInfo = queryParam.getFilter();

			// 核算组织
			DynamicObjectCollection orgs = filterInfo.getDynamicObjectCollection("orgs");
			// Every selected organization id goes into an in-filter that is always applied.
			List<Long> orgIds = new ArrayList<>(orgs.size());

			for (DynamicObject org : orgs) {
				orgIds.add(org.getLong("id"));
			}

			// 客户
			DynamicObjectCollection customers = filterInfo
					.getDynamicObjectCollection("bd_customer");
			// An empty customer or currency selection adds no filter, so all customers or
			// currencies are then included.
			List<Long> customerIds = new ArrayList<>(10);
			if (customers != null) {
				for (DynamicObject customer : customers) {
					customerIds.add(customer.getLong("id"));
				}
			}

			// 币种
			DynamicObjectCollection currencys = filterInfo
					.getDynamicObjectCollection("q_currency");
			List<Long> currencyIds = new ArrayList<>(10);
			if (currencys != null) {
				for (DynamicObject currency : currencys) {
					currencyIds.add(currency.getLong("id"));
				}
			}

			// These fixed conditions keep only bills with status C and counterparty type customer
			// whose entries reference a sales order core bill with a non-zero id.
			List<QFilter> filters = new ArrayList<>(10);

			QFilter orgFilter = new QFilter("org", "in", orgIds);
			QFilter asstactTypeFilter = new QFilter("asstacttype", "=", "bd_customer");
			QFilter statusFilter = new QFilter("billstatus", "=", "C");
			QFilter coreBillTypeFilter = new QFilter("entry.e_corebilltype", "=", "sm_salorder");
			QFilter coreBillIdFilter = new QFilter("entry.e_corebillid", "!=", 0);
			filters.add(orgFilter);
			filters.add(asstactTypeFilter);
			filters.add(statusFilter);
			filters.add(coreBillTypeFilter);
			filters.add(coreBillIdFilter);

			// 客户过滤器
			if (!customerIds.isEmpty()) {
				filters.add(new QFilter("asstact", "in", customerIds));
			}

			// 币种过滤器
			if (!currencyIds.isEmpty()) {
				filters.add(new QFilter("currency", "in", currencyIds));
			}

			// 判断是否需要重算，根据id获取回来，重算即可
			DataSet preQueryDataSet = QueryServiceHelper.queryDataSet("fi.ar.RevenueCostListDataRpt", "ar_revcfmbill",
					"id,entry.e_inventorycost as costamount", filters.toArray(new QFilter[0]), null);
			// The query yields one row per entry, so a bill id can repeat and the set keeps each
			// bill once. One entry with a null or zero cost is enough: a bill with entries costing
			// 10 and 0 is added.
			Set<Long> unAcquireCostIds = new HashSet<>(100);
			for (Row row : preQueryDataSet) {
				BigDecimal costAmount = row.getBigDecimal("costamount");
				if (costAmount != null && costAmount.compareTo(BigDecimal.ZERO) != 0)
					continue;
				unAcquireCostIds.add(row.getLong("id"));
			}
			preQueryDataSet.close();
			// This must run before the second query, or the report would read the costs as they
			// were before recalculation.
			OperationServiceHelper.executeOperate("getinventorycost", "ar_revcfmbill",
					unAcquireCostIds.toArray(new Long[0]), OperateOption.create());

			List<String> selectors = new LinkedList<>();
			selectors.add("org");
			selectors.add("entry.e_material as material");
			selectors.add("asstact as customer");
			selectors.add("auditdate date");
			selectors.add("entry.e_measureunit as measureunit");
			selectors.add("entry.e_quantity as qty");

			selectors.add("currency");
			selectors.add("entry.e_confirmamt as amount");

			selectors.add("basecurrency");
			// The base-currency amount is computed in the query, e.g. a confirmed 100 at rate 6.5
			// gives 650.
			selectors.add("entry.e_confirmamt*exchangerate baseamount");

			// The cost currency is the base currency again under its own alias.
			selectors.add("basecurrency as costbasecurrency");
			selectors.add("entry.e_inventorycost as costamount");
			selectors.add("entry.e_corebillno as saleorderbillno");
			selectors.add("entry.e_corebillid as saleorderid");
			selectors.add("entry.e_corebillentryseq as saleorderentryseq");
			selectors.add("entry.e_corebillentryid as saleorderentryid");

			selectors.add("sourcebilltype");
			selectors.add("entry.e_sourcebillid as sourcebillid");
			selectors.add("entry.e_sourcebillentryid as sourceentryid");
			selectors.add("id");

			// It reuses the pre-query's filters, so the rows come from exactly the bills that were
			// checked for cost.
			return QueryServiceHelper.queryDataSet("fi.ar.RevenueCostListDataRpt", "ar_revcfmbill",
					String.join(",", selectors), filters.toArray(new QFilter[0]), null);

		} catch (Exception e) {
			throw e;
		}
	}

}
