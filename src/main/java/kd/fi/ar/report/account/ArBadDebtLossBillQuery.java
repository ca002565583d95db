/*
 * Provides the account report's rows from ar_baddebtloss bill through the inherited query. lossamt
 * and losslocalamt are renamed amount and localamt, the names the package's other account queries
 * use.
 */
package kd.fi.ar.report.account;

import kd.bos.algo.DataSet;
import kd.fi.arapcommon.report.account.AbstractAccountQuery;
import kd.fi.arapcommon.report.account.AccountRptParam;

/**
 * 坏账损失: each bad-debt loss bill with its loss amount.
 */
public class ArBadDebtLossBillQuery extends AbstractAccountQuery {

	public ArBadDebtLossBillQuery(AccountRptParam param) {
		super(param);
	}

	@Override
	public DataSet queryData() {
		return query("ar_baddebtlossbill", "asstact", "lossamt as amount,losslocalamt as localamt");
	}
}
