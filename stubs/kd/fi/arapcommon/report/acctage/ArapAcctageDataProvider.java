// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report.acctage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.arapcommon.util.DataSetUtils;

/**
 * Reads the param's entity rows (dimensions, amounts, compared date) under its filters, lets the
 * reverser restore them as of the query date, splits the balances into the aging bands, merges rows
 * by dimension and, when asked, adds the subtotal and total rows (sumlevel 1 and 2).
 */
public class ArapAcctageDataProvider {
    private final AcctageRptParam param;
    private final AcctageAmtReverser reverser;

    public ArapAcctageDataProvider(AcctageRptParam param, AcctageAmtReverser reverser) {
        this.param = param;
        this.reverser = reverser;
    }

    public DataSet query() {
        List<String> items = new ArrayList<>(Arrays.asList("id", param.getCompareDateField() + " as acctagedate"));
        List<String> columns = new ArrayList<>();
        for (Map.Entry<String, String> d : param.getStatisticalDimentions().entrySet()) {
            if (!"id".equals(d.getKey())) {
                items.add(d.getValue() + " as " + d.getKey());
            }
            columns.add(d.getKey());
        }
        List<String> analysisAliases = new ArrayList<>();
        for (Map.Entry<String, String> a : param.getStatisticalAmtFields().entrySet()) {
            if (!a.getValue().isEmpty()) {
                items.add(a.getValue() + " as " + a.getKey());
            }
            columns.add(a.getKey());
        }
        for (int i = 0; i < param.getAnalysisAmtFields().length; i++) {
            analysisAliases.add(param.getAnalysisAmtFields()[i].getValue());
        }
        DataSet rows = QueryServiceHelper.queryDataSet("acctage", param.getEntity(), String.join(",", items),
                param.getFilters().toArray(new QFilter[0]), null);
        if (param.isRecoverHistoryData()) {
            rows = reverser.reverse(rows);
        }
        rows = AcctageHelper.divide(rows, param.getGroups(), param.getQueryDate(), "acctagedate", analysisAliases);
        rows = rows.select(columns.toArray(new String[0]));
        rows = DataSetUtils.sum(rows, param.getStatisticalSumParam()).addField("0", "sumlevel");
        if (!param.isAutoSum()) {
            return rows;
        }
        return DataSetUtils.sum(rows, Arrays.asList(param.getSumParam(), param.getTotalSumParam()));
    }
}
