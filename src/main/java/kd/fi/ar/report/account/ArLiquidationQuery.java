/*
 * Provides the account report's rows from ar_liquidation through the inherited query. Its amount
 * and localamt columns already carry the names the package's other account queries give theirs.
 */
package kd.fi.ar.report.account;

import kd.bos.algo.DataSet;
import kd.fi.arapcommon.report.account.AbstractAccountQuery;
import kd.fi.arapcommon.report.account.AccountRptParam;

/**
 * 应收清理单: each receivable liquidation with its cleared amount.
 */
public class ArLiquidationQuery extends AbstractAccountQuery {

	public ArLiquidationQuery(AccountRptParam param) {
		super(param);
	}

	@Override
	public DataSet queryData() {
		return query("ar_liquidation", "asstact", "amount,localamt");
	}
}
