/*
 * Adds one zero amount column per aging group for each "standard" amount column, then runs
 * AgingGroupAmtColMapFunc over the data set to move each row's amount into its matching group
 * column. The order matters: the map function resolves column positions from the widened row meta,
 * so the columns must exist before it is built.
 */
package kd.fi.ar.report.baddebt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.fi.arapcommon.report.acctage.AcctageGroup;
import kd.fi.arapcommon.report.acctage.AcctageHelper;

import org.apache.commons.lang3.StringUtils;

// 为数据集，添加账龄分组列
@Deprecated
public class HandleAgingGroup implements IDataXTransform {

    private ReportDataCtx ctx;
    private Set<String> showQtyCols;
    private BadDebtRptParam badDebtRptParam;

    public HandleAgingGroup(ReportDataCtx ctx) {
        this.ctx = ctx;
        this.showQtyCols = ctx.getShowQtyCols();
        this.badDebtRptParam = (BadDebtRptParam)ctx.getParam("baddebtparam");
    }

    @Override
    public DataSetX doTransform(DataSetX srcData) {
        srcData = fillingQtyCols(srcData);
        srcData = srcData.map(new AgingGroupAmtColMapFunc(srcData.getRowMeta(), ctx));
        return srcData;
    }

	// 填入金额列
	private DataSetX fillingQtyCols(DataSetX srcData) {
		List<Field> fields = new ArrayList<>(8);
        List<Object> vals = new ArrayList<>(8);

        // Column names come from AcctageHelper.getAmountFieldName, the same call the map function
        // uses. For 2 standard columns and 3 groups, this adds 6 zero-filled BigDecimal columns.
        for (String qtyCol : this.showQtyCols) {
            if (StringUtils.contains(qtyCol, "standard")) { // 计算金额列，才放到账龄分组中
                for (AcctageGroup group : badDebtRptParam.getGroups()) {
                    fields.add(new Field(AcctageHelper.getAmountFieldName(group, qtyCol), DataType.BigDecimalType));
                    vals.add(BigDecimal.ZERO);
                }
            }
        }
        // When no column contains "standard", empty arrays are passed and no columns are added.
        return srcData.addFields(fields.toArray(new Field[0]), vals.toArray());
	}
}
