package kd.fi.ar.report.account;

import kd.bos.algo.DataSet;
import kd.fi.arapcommon.report.account.AbstractAccountQuery;
import kd.fi.arapcommon.report.account.AccountRptParam;

/**
 * 结算记录: each settle record with its settled amount, the counterparty being its main side's.
 */
public class ArSettleRecordQuery extends AbstractAccountQuery {

	public ArSettleRecordQuery(AccountRptParam param) {
		super(param);
	}

	@Override
	public DataSet queryData() {
		return query("ar_settlerecord", "mainasstact", "totalsettleamt as amount,localtotalsettleamt as localamt");
	}
}
