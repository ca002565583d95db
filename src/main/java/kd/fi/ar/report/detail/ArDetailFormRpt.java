/*
 * Customizes the receivable detail report view. It registers itself as the hyperlink listener of
 * the reportlistap grid. As rows are processed, it replaces each row's biztype code with a
 * localized display name. When a detail row's link is clicked, it opens that row's bill read-only
 * in a new tab. When the containsreceived option is off, it removes one child column from the
 * column groups. Organization ids are loaded on first use and kept in orgIds for later calls.
 */
package kd.fi.ar.report.detail;

import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.report.ReportList;
import kd.bos.report.events.CreateColumnEvent;
import kd.fi.ar.helper.OrgHelper;
import kd.fi.arapcommon.form.AbstractARAPReportFormPlugin;
import kd.fi.arapcommon.report.BizTypeDisplayNameProvider;
import kd.fi.arapcommon.report.ReportHelper;

/**
 * @description：应收明细表插件
 **/
public class ArDetailFormRpt extends AbstractARAPReportFormPlugin implements HyperLinkClickListener {

    /**
     * Lazy cache filled by getOrgIds on its first call; null means not loaded yet, and once set it
     * is never reloaded for this plugin instance.
     */
    private List<Long> orgIds = null;

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        ReportList list = (ReportList) this.getControl("reportlistap");
        // Without this registration hyperLinkClick is never called for clicks in the grid.
        list.addHyperClickListener(this);
    }

    protected List<Long> getOrgIds() {
        if (orgIds == null) { // 查询授权了且核算组织中核算组织有已初始化的数据的业务组织
            // Loads the authorized, initialized organizations for the current entity and reduces
            // them to their ids, so callers receive only ids.
            List<DynamicObject> orgs = OrgHelper
                    .getAuthorizedInitializedOrgs(this.getView().getEntityId(), "47150e89000000ac");
            orgIds = OrgHelper.getIdList(orgs);
        }
        return orgIds;
    }

    protected String getInitEntity() {
        return "ap_init";
    }

    @Override
    public void processRowData(String gridPK, DynamicObjectCollection rowData, ReportQueryParam queryParam) {
        super.processRowData(gridPK, rowData, queryParam);

        // 动态来源单据类型显示名称转换
        boolean isAr = ReportHelper.formIsAr(this.getView());
        // One provider is built per batch and reused for every row, covering the listed source
        // bill entities.
        BizTypeDisplayNameProvider bizTypeDisplayNameProvider = new BizTypeDisplayNameProvider(isAr,
                new String[]{"ar_finarbill", "ar_busbill", "cas_recbill", "ar_receivedbill", "ar_settlerecord"});
        for (int i = 0; i < rowData.size(); i++) {
            DynamicObject row = rowData.get(i);
            String bizType = row.getString("biztype");
            // Empty codes, and codes for which the provider returns null, keep their raw value, so
            // a row's biztype is only ever replaced by a resolved name.
            if (!ObjectUtils.isEmpty(bizType)) {
                ILocaleString displayName = bizTypeDisplayNameProvider.getDisplayName(bizType);
                if (displayName != null) {
                    row.set("biztype", displayName.getLocaleValue());
                }
            }
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {
        ReportList reportList = (ReportList) event.getSource();
        IReportListModel reportModel = reportList.getReportModel();
        DynamicObject rowData = reportModel.getRowData(event.getRowIndex());
        String type = rowData.getString("type");
        // Subtotal, total and period-balance rows have no single bill behind them, so clicks on
        // them are ignored.
        if ("sum".equals(type) || "totalsum".equals(type) || "periodbalance".equals(type)) {
            return;
        }
        // Settlement record rows of either side only show a localized tip, and no form is opened.
        if ("ar_settlerecord".equals(type) || "ap_settlerecord".equals(type)) {
            String message = ResManager
                    .loadKDString("明细表不支持联查结算记录。", "ArDetailFormRpt_1", "fi-ar-report");
            this.getView().showTipNotification(message);
            return;
        }

        long billId = rowData.getLong("billid");

        BillShowParameter parameter = new BillShowParameter();
        // The row's type serves directly as the form id, with billid as the primary key, so a row
        // of type ar_finarbill opens that bill by its id.
        parameter.setFormId(type);
        parameter.setPkId(billId);
        parameter.setStatus(OperationStatus.VIEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setHasRight(true);
        this.getView().showForm(parameter);
    }

    @Override
    public void afterCreateColumn(CreateColumnEvent event) {
        super.afterCreateColumn(event);
        Boolean showReceived = (Boolean) this.getModel().getValue("containsreceived");
        // 过滤本期收款
        if (!showReceived) {
            // Only the children of column groups are checked; a top-level column with the same
            // caption stays in place.
            List<AbstractReportColumn> columns = event.getColumns();
            Iterator<AbstractReportColumn> it = columns.iterator();
            while (it.hasNext()) {
                AbstractReportColumn column = it.next();
                if (column instanceof ReportColumnGroup) {
                    ReportColumnGroup rc = (ReportColumnGroup) column;
                    List<AbstractReportColumn> cols = rc.getChildren();
                    Iterator<AbstractReportColumn> childIt = cols.iterator();
                    while (childIt.hasNext()) {
                        AbstractReportColumn col = childIt.next();
                        // Columns are matched by localized caption text, so removal depends on the
                        // caption equaling the resource string in the current language; removing
                        // through the iterator keeps the child list traversal valid.
                        if (ResManager.loadKDString("本期收款", "ArDetailFormRpt_0", "fi-ar-report").equals(col.getCaption().toString()))
                            childIt.remove();
                    }
                }
            }
        }
    }
}
