/*
 * Prepares and shapes the bad-debt report through the report framework's callbacks, all driven by
 * the BadDebtRptParam stored under "baddebtparam". It turns that parameter into fixed data
 * filters: org, period, counterpart type and id, and currency. It also forces the key and quantity
 * columns that per-bill display needs, and limits every source block to the chosen source bill
 * type. In per-bill mode it adds bill columns to the grouping keys and a sorting transform. It
 * then builds the visible columns, either nesting amounts under original- and local-currency
 * groups or dropping local-currency columns.
 */
package kd.fi.ar.report.baddebt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataTransform;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import kd.bplat.scmc.report.core.transform.plan.GroupPlan;

import org.apache.commons.lang3.StringUtils;

public class BadDebtRptHandler implements IReportDataHandle {

    /**
     * Assigned only in setupCtx; every other callback dereferences it, so setupCtx must run before
     * them.
     */
    private BadDebtRptParam badDebtRptParam;

    @Override
    public void setupCtx(ReportDataCtx ctx) {
        this.badDebtRptParam = (BadDebtRptParam) ctx.getParam("baddebtparam");
        ctx.setShowBlockEntity(false);
        List<QFilter> fixedFs = ctx.getFixedFs();
        // When there are no fixed filters yet, the list built by getDataSourcesFilter becomes the
        // fixed filter list itself; otherwise its filters are appended.
        if (fixedFs == null) {
            ctx.setFixedFs(getDataSourcesFilter());
        } else {
            fixedFs.addAll(getDataSourcesFilter());
        }
        setCountQtyCols(ctx);
    }

    // 根据组织计算组织期初日期，用来进行账龄分组
    private void handleQueryDate() {
        List<Object> orgIds = badDebtRptParam.getOrgIds();
        QFilter orgFilter = new QFilter("org", "in", orgIds);
        DynamicObject[] inits = BusinessDataServiceHelper.load("ar_init", "id,org, startperiod",
            new QFilter[] {orgFilter});
        Map<Object, Date> queryDateMap = new HashMap<>(orgIds.size());
        for (DynamicObject init : inits) {
            DynamicObject org = init.getDynamicObject("org");
            DynamicObject startPeriod = init.getDynamicObject("startperiod");
            queryDateMap.put(org.get("id"), startPeriod.getDate("enddate"));
        }
        badDebtRptParam.setQueryDateMap(queryDateMap);
    }

    // 设置汇总数量列（单据行，统计单据量）
    private void setCountQtyCols(ReportDataCtx ctx) {
        Set<String> qtyCols = ctx.getShowQtyCols();
        Set<String> showKeyCols = ctx.getShowKeyCols();
        // The context's own sets are changed in place, so org is always a key column whatever the
        // user chose.
        showKeyCols.add("org");
        // 按单据展示，需要统计单据行的金额。需要保证这个单据行不能被过滤掉，所以强制提供单据行记录标志字段
        if (badDebtRptParam.isShowByBill()) {
            qtyCols.add("recamount");
            showKeyCols.add("baddebtbillno");
            showKeyCols.add("srcid");
        }
        // Hyperlinked per-bill rows need the range, source entry and entry sequence kept as keys
        // so each row can be traced back to its entry.
        if (badDebtRptParam.isShowByBill() && badDebtRptParam.isHyperLink()) {
            showKeyCols.add("agingrange");
            showKeyCols.add("srcentryid");
            showKeyCols.add("entryseq");
        }
        // The same set object, now possibly holding recamount, is registered as the columns to
        // count.
        ctx.setSumQtyCols4Count(qtyCols);
    }

    @Override
    public void modifyBlocks(List<SrcBlockConf> blockCollector, ReportDataCtx ctx) {
        // 底表对应的记录过滤
        for (SrcBlockConf blockConf : blockCollector) {
            String entity = badDebtRptParam.getEntity();
            // "all" means no restriction by source bill type; any other value is ANDed in front of
            // the block's existing data filter.
            if (!"all".equals(entity)) {
                QFilter filter = new QFilter("sourcebilltype", "=", entity);
                QFilter dataFs = blockConf.getDataFs();
                blockConf.setDataFs(filter.and(dataFs));
            }
            // Set on every block, whatever the entity filter.
            blockConf.setAllowNotMatch(true);
        }
    }

    // 为底表添加必要的过滤字段，用于数据过滤
    @Override
    public void handleBigtableCols(Set<String> repoColFilter, ReportDataCtx ctx) {
        // bizdate and org or period are read later for aging and date lookups, so they are
        // requested even when not displayed.
        repoColFilter.add("id");
        repoColFilter.add("bizdate");
        repoColFilter.add("period");
        repoColFilter.add("org");
        if (badDebtRptParam.isShowByBill()) {
            repoColFilter.add("sourceentity");
            repoColFilter.add("billno");
        }
    }

    @Override
    public void handleBlockDataSelectCols(Set<String> repoColFilter, SrcBlockConf blockConf, ReportDataCtx ctx) {
        // 设置存入底表idcol对应的origin列
        Map<String, String> repoColFullSrcColMap = blockConf.getRepoColFullSrcColMap();
        repoColFullSrcColMap.put("id", "id");
        // The repository column entryseq is filled from the source's entry.seq, which the
        // hyperlink keys in setCountQtyCols rely on.
        repoColFullSrcColMap.put("entryseq", "entry.seq");
    }

    @Override
    public void transFormAfterUnion(List<IDataXTransform> transCollector, ReportDataCtx ctx) {

    }

    // 聚合分组（根据单据分组）
    @Override
    public void beforeGroupData(ReportDataCtx ctx) {
        if (badDebtRptParam.isShowByBill()) {
            GroupPlan groupPlan = ctx.getGroupPlan();
            Collection<String> keyCols = groupPlan.getKeyCols();
            // Without hyperlinks bizdate is also a grouping key; with hyperlinks it is left out
            // and only id, billno and sourceentity are added.
            if (!badDebtRptParam.isHyperLink()) {
                keyCols.add("id");
                keyCols.add("billno");
                keyCols.add("bizdate");
                keyCols.add("sourceentity");
            } else {
                keyCols.add("id");
                keyCols.add("billno");
                keyCols.add("sourceentity");
            }

        }
    }

    // 需要对期间字段排序
    @Override
    public void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
        boolean isHasPeriod = ctx.getShowKeyCols().contains("period");
        // 需要排序的情况下
        if (isHasPeriod || badDebtRptParam.isShowByBill()) {
            transCollector.add(new HandleOrderByColumn(ctx));
        }
    }

    @Override
    public void beforeAddSumRow(ReportDataCtx ctx) {

    }

    @Override
    public void transFormAfterAddSumRow(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
    }

    @Override
    public void transformResult(List<IDataTransform> transCollector, ReportDataCtx ctx) {
    }

    // 构建展示列（账龄分组）
    @Override
    public List<AbstractReportColumn> buildShowColumn(List<AbstractReportColumn> columns, ReportDataCtx ctx) {
        List<AbstractReportColumn> showCols = new ArrayList<>(8);
        boolean isShowLocalAmt = badDebtRptParam.isShowLocalAmt();
        boolean showByBill = badDebtRptParam.isShowByBill();
        // Bill number columns become links only in per-bill mode; the incoming column objects are
        // changed directly.
        if (showByBill) {
            for (AbstractReportColumn col : columns) {
                ReportColumn column = (ReportColumn) col;
                String fieldKey = column.getFieldKey();
                if ("billno".equals(fieldKey) || "baddebtbillno".equals(fieldKey)) {
                    column.setHyperlink(true);
                }
            }
        }
        // Non-amount columns keep their order, and amount columns move into two trailing groups
        // split by the "localamt" suffix. For example, [org, recamount, reclocalamt] becomes [org,
        // original group(recamount), local group(reclocalamt)].
        if (isShowLocalAmt) {
            // 本位币字段分组显示
            List<AbstractReportColumn> locColumns = new ArrayList<>(2);
            List<AbstractReportColumn> orignColumns = new ArrayList<>(2);

            for (AbstractReportColumn col : columns) {
                ReportColumn column = (ReportColumn) col;
                if ("amount".equals(column.getFieldType())) {
                    column.setZeroShow(true);
                    // 本位币使用本位币分组，原币使用原币分组
                    if (StringUtils.endsWith(column.getFieldKey(), "localamt")) {
                        locColumns.add(col);
                    } else {
                        orignColumns.add(col);
                    }
                } else {
                    showCols.add(col);
                }
            }

            ReportColumnGroup columnGroup = createColumnGroup("orignalamtgroup", orignColumns);
            showCols.add(columnGroup);

            ReportColumnGroup locColumnGroup = createColumnGroup("localamtgroup", locColumns);
            showCols.add(locColumnGroup);

        } else {
            // Without local amounts, any column whose key ends with "localamt" is dropped
            // entirely, and the other columns keep their order.
            for (AbstractReportColumn col : columns) {
                ReportColumn column = (ReportColumn) col;
                String fieldKey = column.getFieldKey();
                if (StringUtils.endsWith(fieldKey, "localamt")) {
                    continue;
                }
                if ("amount".equals(column.getFieldType())) {
                    column.setZeroShow(true);
                }
                // 标准额按单据联查时，不设置标准额联查功能。
                if ("standardamt".equals(fieldKey)) {
                    column.setHyperlink(!badDebtRptParam.isShowByBill());
                }
                showCols.add(column);
            }
        }
        return showCols;
    }

    private ReportColumnGroup createColumnGroup(String groupKey, List<AbstractReportColumn> amtColumns) {
        String caption = ResManager.loadKDString("原币", "AcctageRptHandle_1", "fi-arapcommon");
        // Any key other than "orignalamtgroup" gets the local-currency caption, and that caption
        // is also the text stripped from the child captions below.
        if (!"orignalamtgroup".equals(groupKey)) {
            caption =  ResManager.loadKDString("本位币", "AcctageRptHandle_2", "fi-arapcommon");
        }
        ReportColumnGroup columnGroup = new ReportColumnGroup();
        columnGroup.setCaption(new LocaleString(caption));
        columnGroup.setFieldKey(groupKey);

        Set<String> localAmtField = getLocalAmtField();

        for (AbstractReportColumn abstractReportColumn : amtColumns) {
            ReportColumn reportColumn = (ReportColumn) abstractReportColumn;

            String key = reportColumn.getFieldKey();

            // 本位币分组的列和原币一致，需要去掉列名中的本位币字段。
            if (localAmtField.contains(key)) {
                LocaleString columnCaption = reportColumn.getCaption();
                String columnName = reportColumn.getCaption().getLocaleValue();
                columnCaption.setLocaleValue(columnName.replaceAll("\\(" + caption + "\\)", ""));
            }

            // 标准额按单据联查时，不设置标准额联查功能。
            if ("standardamt".equals(key)) {
                reportColumn.setHyperlink(!badDebtRptParam.isShowByBill());
            }

            columnGroup.getChildren().add(reportColumn);
        }
        return columnGroup;
    }

    /**
     * All six keys end with "localamt", so they land only in the local-currency group.
     */
    private Set<String> getLocalAmtField() {
        Set<String> localAmtField = new HashSet<>();
        localAmtField.add("reclocalamt");
        localAmtField.add("standardlocalamt");
        localAmtField.add("curaccruedlocalamt");
        localAmtField.add("lastaccruedlocalamt");
        localAmtField.add("losslocalamt");
        localAmtField.add("curaccruallocalamt");
        return localAmtField;
    }

    private List<QFilter> getDataSourcesFilter() {
        // Filters are appended to the list returned by getFilters, and that same list is returned;
        // orgIds must be non-null because isEmpty is called on it.
        List<QFilter> filters = badDebtRptParam.getFilters();
        List<Object> orgIds = badDebtRptParam.getOrgIds();
        if (!orgIds.isEmpty()) {
            filters.add(new QFilter("org", "in", orgIds));
        }
        List<Object> periodIds = badDebtRptParam.getPeriodIds();
        // An explicit period list wins; otherwise, unless period results are shown, rows with
        // period 0 are excluded; with period results shown there is no period filter.
        if (!ObjectUtils.isEmpty(periodIds)) {
            filters.add(new QFilter("period", "in", periodIds));
        } else if (!badDebtRptParam.isShowPeriodResult()) {
            filters.add(new QFilter("period", "!=", 0L));
        }
        String asstactType = badDebtRptParam.getAsstactType();
        // With a counterpart type chosen, the ids narrow it further only if any are given; with
        // none, the three types supplier, customer and user are allowed.
        if (!ObjectUtils.isEmpty(asstactType)) {
            filters.add(new QFilter("asstacttype", "=", asstactType));
            List<Object> asstactPks = badDebtRptParam.getAsstactPks();
            if (!ObjectUtils.isEmpty(asstactPks)) {
                filters.add(new QFilter("asstact", "in", asstactPks));
            }
        } else {
            filters.add(new QFilter("asstacttype", "in", Arrays.asList("bd_supplier", "bd_customer", "bos_user")));
        }
        // 过滤币别
        List<Object> currencyIds = badDebtRptParam.getCurrencyIds();
        if (currencyIds != null && !currencyIds.isEmpty()) {
            filters.add(new QFilter("currency", "in", currencyIds));
        }
        return filters;
    }
}
