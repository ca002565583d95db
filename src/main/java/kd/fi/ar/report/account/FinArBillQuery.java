/*
 * Provides the account report's rows from ar_finarbill through the inherited query. recamount and
 * reclocalamt are renamed amount and localamt, as the package's other account queries name theirs.
 */
package kd.fi.ar.report.account;

import kd.bos.algo.DataSet;
import kd.fi.arapcommon.report.account.AbstractAccountQuery;
import kd.fi.arapcommon.report.account.AccountRptParam;

/**
 * 应收单: each receivable bill with its receivable amount.
 */
public class FinArBillQuery extends AbstractAccountQuery {

	public FinArBillQuery(AccountRptParam param) {
		super(param);
	}

	@Override
	public DataSet queryData() {
		return query("ar_finarbill", "asstact", "recamount as amount,reclocalamt as localamt");
	}
}
