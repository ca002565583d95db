/*
 * Provides the account report's rows from ar_revcfmbill through the inherited query. confirmamt
 * and localconfirmamt are renamed amount and localamt, the names the package's other account
 * queries use.
 */
package kd.fi.ar.report.account;

import kd.bos.algo.DataSet;
import kd.fi.arapcommon.report.account.AbstractAccountQuery;
import kd.fi.arapcommon.report.account.AccountRptParam;

/**
 * 收入确认单: each revenue confirmation with its confirmed amount.
 */
public class FinArRevcfmQuery extends AbstractAccountQuery {

	public FinArRevcfmQuery(AccountRptParam param) {
		super(param);
	}

	@Override
	public DataSet queryData() {
		return query("ar_revcfmbill", "asstact", "confirmamt as amount,localconfirmamt as localamt");
	}
}
