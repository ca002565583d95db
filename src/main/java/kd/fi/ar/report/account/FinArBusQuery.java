/*
 * Provides the account report's rows from ar_busbill through the inherited query. recamount and
 * reclocalamt are renamed amount and localamt, matching the package's other account queries.
 */
package kd.fi.ar.report.account;

import kd.bos.algo.DataSet;
import kd.fi.arapcommon.report.account.AbstractAccountQuery;
import kd.fi.arapcommon.report.account.AccountRptParam;

/**
 * 应收业务单: each business receivable bill with its receivable amount.
 */
public class FinArBusQuery extends AbstractAccountQuery {

	public FinArBusQuery(AccountRptParam param) {
		super(param);
	}

	@Override
	public DataSet queryData() {
		return query("ar_busbill", "asstact", "recamount as amount,reclocalamt as localamt");
	}
}
