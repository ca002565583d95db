/*
 * Copies each row's amount from every column whose name contains "standard" into the one
 * aging-group column whose bucket fits the row. The constructor reads the groups, the query-date
 * map and the period-result flag from the BadDebtRptParam stored under "baddebtparam". It then
 * resolves column positions once in buildIndexs, and map() reuses those positions for every row.
 * The row meta is returned unchanged, so the group amount columns must already exist in it before
 * this function runs.
 */
package kd.fi.ar.report.baddebt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.RowMeta;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.util.TransformUtil;
import kd.fi.ar.helper.BadDebtAccrualHelper;
import kd.fi.arapcommon.report.acctage.AcctageGroup;
import kd.fi.arapcommon.report.acctage.AcctageHelper;

import org.apache.commons.lang3.StringUtils;

@Deprecated
public class AgingGroupAmtColMapFunc extends MapFunction {
    private static final long serialVersionUID = -3665458614490051234L;
    private Set<String> showQtyCols;

    private RowMeta rowMeta;

    private Map<String, Integer> indexs;

    private List<AcctageGroup> groups;

    private Map<Object, Date> queryDateMap;
    private boolean showPeriodResult;
    private String dateKey;

    public AgingGroupAmtColMapFunc(RowMeta rowMeta, ReportDataCtx ctx) {
        this.rowMeta = rowMeta;
        this.showQtyCols = ctx.getShowQtyCols();
        BadDebtRptParam badDebtRptParam = (BadDebtRptParam) ctx.getParam("baddebtparam");
        // 账龄分组
        this.groups = badDebtRptParam.getGroups();
        this.queryDateMap = badDebtRptParam.getQueryDateMap();
        showPeriodResult = badDebtRptParam.isShowPeriodResult();
        // The key column picks the query date from queryDateMap: the org value when period results
        // are shown, the period value otherwise.
        if (showPeriodResult) {
            dateKey = "org";
        } else {
            dateKey = "period";
        }
        buildIndexs();
    }

    private void buildIndexs() {
        indexs = new HashMap<>(8);
        List<String> cols = new ArrayList<>(8);

        cols.add("bizdate");
        cols.add(dateKey);
        cols.addAll(this.showQtyCols);
        cols.addAll(BadDebtAccrualHelper.getAgingGroupCols(this.showQtyCols, this.groups));

        // Every name that map() looks up must get an entry here, because map() unboxes
        // the result.
        indexs = TransformUtil.buildIndexs(rowMeta, cols);
    }

    @Override
    public RowX map(RowX row) {
        Date bizDate = row.getDate(this.indexs.get("bizdate"));
        // A key that is missing from queryDateMap gives a null query date, and that null is passed
        // to match as it is.
        Object key = row.get(this.indexs.get(this.dateKey));
        Date queryDate = queryDateMap.get(key);
        // 计算金额列，才放到账龄分组中。
        for (String sumNumCol : this.showQtyCols) {
            if (StringUtils.contains(sumNumCol, "standard")) {
                BigDecimal amt = row.getBigDecimal(indexs.get(sumNumCol));
                for (AcctageGroup group : this.groups) {
                    if (AcctageHelper.match(group, queryDate, bizDate)) {
                        String balanceField = AcctageHelper.getAmountFieldName(group, sumNumCol);
                        int index = this.indexs.get(balanceField);
                        row.set(index, amt);
                        // Only the first matching group receives the amount. With groups G1 and G2
                        // where only G2 matches, G2's column gets the amount and G1 keeps its
                        // earlier value, which is zero after HandleAgingGroup fills it.
                        break;
                    }
                }
            }
        }
        return row;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return rowMeta;
    }
}
