package kd.fi.ar.report.acctage.impl;

import kd.bos.algo.DataSet;
import kd.fi.ar.report.acctage.AbstractArBcmFormulaExecutor;
import kd.fi.arapcommon.report.acctage.AcctageRptParam;

/**
 * 应收账龄表取数逻辑类: the aging list's querier. The query logic is AbstractArBcmFormulaExecutor's;
 * this class adds the forms the list plug-ins call, where the local-amount flag comes with each
 * call.
 */
public class ArAcctageQuerier extends AbstractArBcmFormulaExecutor {

	/**
	 * Original currency, tax-inclusive amounts; the list plug-ins use it only for getBaseFilters.
	 */
	public ArAcctageQuerier() {
		super(false);
	}

	public ArAcctageQuerier(boolean isShowLocalAmt, boolean isOnlyContainsAmount) {
		super(isShowLocalAmt, isOnlyContainsAmount);
	}

	public DataSet queryFinData(AcctageRptParam finQueryParam, boolean autoSum, boolean isShowLocalAmt) {
		this.isShowLocalAmt = isShowLocalAmt;
		return queryFinData(finQueryParam, autoSum);
	}

	public DataSet queryAll(AcctageRptParam finQueryParam, AcctageRptParam busQueryParam, boolean isShowLocalAmt) {
		this.isShowLocalAmt = isShowLocalAmt;
		return queryAll(finQueryParam, busQueryParam);
	}
}
