/*
 * Provides the account report's rows from ar_baddebtreserve through the inherited query.
 * accruedamt is renamed amount to match the package's other account queries, and localamt keeps
 * its name.
 */
package kd.fi.ar.report.account;

import kd.bos.algo.DataSet;
import kd.fi.arapcommon.report.account.AbstractAccountQuery;
import kd.fi.arapcommon.report.account.AccountRptParam;

/**
 * 坏账计提: each bad-debt reserve with its accrued amount.
 */
public class ArBadDebtReserveQuery extends AbstractAccountQuery {

	public ArBadDebtReserveQuery(AccountRptParam param) {
		super(param);
	}

	@Override
	public DataSet queryData() {
		return query("ar_baddebtreserve", "asstact", "accruedamt as amount,localamt");
	}
}
