/*
 * Picks, by source entity key, the query object that fetches reconciliation detail rows for one
 * kind of bill. Callers get rows by calling queryData on the returned AbstractAccountQuery; both
 * methods are static and keep no state.
 */
package kd.fi.ar.report.account;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.fi.arapcommon.report.account.AbstractAccountQuery;
import kd.fi.arapcommon.report.account.AccountRptParam;

/**
 * 应收集团内部对账表取数策略
 *
 */
public class ArAccountHandle {

	/**
	 * 详细对账数据明细 是根据单据类型取数，单据类型比较多，所以把取数策略放到各个querier实现
	 */
	public static AbstractAccountQuery getDetailQuery(String entity, AccountRptParam param) {
		// A null entity makes this string switch throw NullPointerException before any case is
		// tried.
		switch (entity) {
			case "ar_finarbill":
				return new FinArBillQuery(param);//应收单
			case "ar_busbill":
				return new FinArBusQuery(param);//应收业务单
			case "ar_revcfmbill":
				return new FinArRevcfmQuery(param);//收入确认单
			case "ar_liquidation":
				return new ArLiquidationQuery(param);//应收清理单
			case "ar_baddebtreserve":
				return new ArBadDebtReserveQuery(param);//坏账计提
			case "ar_baddebtlossbill":
				return new ArBadDebtLossBillQuery(param);//坏账损失
			case "ar_settlerecord":
				return new ArSettleRecordQuery(param);
			default:
				// Any other key fails with a localized business exception naming the key, so a new
				// bill type needs its own case and query class here.
				throw new KDBizException(String.format(ResManager.loadKDString("集团内部对账表暂不支持数据源：%s", "ArAccountHandle_0", "fi-ar-report"), entity));
		}
	}

	/**
	 * Runs only the ar_finarbill query; the other entities handled by getDetailQuery are not part
	 * of this dataset.
	 */
	public static DataSet getAllDetailDataSet(AccountRptParam param) {
		return new FinArBillQuery(param).queryData();
	}
}
