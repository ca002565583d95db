/*
 * Sorts the grouped bad-debt rows by the shown key columns, in their order, so rows of one period
 * or one bill sit together. Key columns that the data set does not hold are skipped.
 */
package kd.fi.ar.report.baddebt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;

// 按期间、单据排序
public class HandleOrderByColumn implements IDataXTransform {

    private ReportDataCtx ctx;

    public HandleOrderByColumn(ReportDataCtx ctx) {
        this.ctx = ctx;
    }

    @Override
    public DataSetX doTransform(DataSetX srcData) {
        List<String> orderBys = new ArrayList<>(8);
        for (String keyCol : ctx.getShowKeyCols()) {
            if (srcData.getRowMeta().getFieldIndex(keyCol) >= 0) {
                orderBys.add(keyCol);
            }
        }
        if (orderBys.isEmpty()) {
            return srcData;
        }
        return new DataSetX(srcData.toDataSet().orderBy(orderBys.toArray(new String[0])));
    }
}
