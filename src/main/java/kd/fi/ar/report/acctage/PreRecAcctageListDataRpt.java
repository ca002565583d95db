/*
 * Builds the pre-receipt aging report list. Received bills and cas_recbill are each queried,
 * left-joined with their settlement records so settled amounts are added back to the balance, and
 * split into aging groups. The two results are unioned and zero-balance rows are dropped. The rows
 * are then grouped by the statistical dimensions and summed, depending on the received-bill
 * parameter's settings.
 */
package kd.fi.ar.report.acctage;

import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinType;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.arapcommon.report.SumParam;
import kd.fi.arapcommon.report.acctage.PreAcctageHelper;
import kd.fi.arapcommon.report.acctage.PreAcctageRptParam;
import kd.fi.arapcommon.util.DataSetUtils;

public class PreRecAcctageListDataRpt extends AbstractReportListDataPlugin {
    private static final Log logger = LogFactory.getLog(PreRecAcctageListDataRpt.class);

    @Override
    public DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable {
        try {
            return queryData(queryParam);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 查询数据
     *
     * @param queryParam
     * @throws Exception
     */
    private DataSet queryData(ReportQueryParam queryParam) throws Exception {

        PreAcctageRptParam receivedBillParam = PreAcctageHelper.setCommonParam(queryParam, "ar_receivedbill");
        DataSet receivedBillData = queryBillData(receivedBillParam);

        PreAcctageRptParam recBillParam = PreAcctageHelper.setCommonParam(queryParam, "cas_recbill");

        DataSet recBillData = queryBillData(recBillParam);
        // 合并结果集
        DataSet unionDataSet = DataSetUtils.union(receivedBillData, recBillData);
        // Rows whose rebuilt balance is zero are dropped after the union.
        DataSet finalResult = unionDataSet.filter("balance <> 0");
        // 统计维度字段分组
        SumParam statisticalSumParam = receivedBillParam.getStatisticalSumParam();
        // Statistical grouping is skipped in bill detail; the received-bill param's settings
        // govern both data sets.
        if (statisticalSumParam != null && !receivedBillParam.isShowbybill()) {
            finalResult = DataSetUtils.sumAndSelectField(finalResult, statisticalSumParam);
        }
        if (receivedBillParam.isAutoSum()) {
            // 金额汇总,分组，小计
            finalResult = DataSetUtils.sumAndSelectField(finalResult, Arrays.asList(receivedBillParam.getSumParam(), receivedBillParam.getTotalSumParam()));
        }

        return finalResult;
    }

    private DataSet queryBillData(PreAcctageRptParam param) {
        DataSet billDataSet = PreAcctageHelper.queryBill(param);
        DataSet settleRecordsDataSet = PreAcctageHelper.loadSettleRecord(param);
        // A left join keeps bills with no settlement record; their settlement columns are null.
        JoinDataSet dataSet = billDataSet.join(settleRecordsDataSet, JoinType.LEFT).on("id", "mainbillid");
        List<String> selectedFields = DataSetUtils.getSelectedFields(billDataSet, new String[]{"balance", "localbalance"});
        // A null settlement keeps the balance, otherwise it is added back, e.g. balance 40 with 60
        // settled gives 100.
        selectedFields.add("case when totalsettleamt=null then balance else balance+totalsettleamt end as balance");
        if (param.isShowlocalamt()) {
            // Local balance is only rebuilt and selected when local amounts are shown.
            selectedFields.add("case when localtotalsettleamt=null then localbalance else localbalance+localtotalsettleamt end as localbalance");
        }
        DataSet rowDataSet = dataSet.select(selectedFields.toArray(new String[0]), new String[0]).finish();
        DataSet dataSetRes = PreAcctageHelper.divideAmountIntoGroup(rowDataSet, param);
        if (param.isShowbybill()) {
            // In bill detail each row gets sumlevel 0.
            dataSetRes = dataSetRes.addField("0", "sumlevel");
        }
        return dataSetRes;
    }

}
