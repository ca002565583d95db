/*
 * Drives the bad debt reserve report view. When the report is opened through a hyperlink, it
 * narrows each common filter to the single value passed in a custom parameter of the same field
 * name. It blanks the accrual method and rate cells on subtotal and total rows. When a link is
 * clicked, it opens the row's source bill, following one extra hop when that source is a reserve
 * bill. The listener has to be registered in registerListener for the click handler to fire.
 */
package kd.fi.ar.report.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * @description：坏账准备表插件
 **/
public class BaddebtReserveRpt extends AbstractReportFormPlugin implements HyperLinkClickListener {


	// 设置为isOpenByHyperLink表示需要根据联查参数自动设置条件的可选值和默认值
	@Override
	protected void filterContainerInit(FilterContainerInitEvent args, ReportQueryParam queryParam) {
		super.filterContainerInit(args, queryParam);
		ReportShowParameter parameter = (ReportShowParameter) this.getView().getFormShowParameter();
		// The key must exist and its value must be true; when the key is missing the result is
		// false and the cast is never reached.
		boolean isOpenByHyperLink = parameter.getCustomParams().containsKey("isOpenByHyperLink") && (Boolean) parameter.getCustomParam("isOpenByHyperLink");
		// 联查打开时，按自定义参数中与过滤字段同名的值设置条件
		if (isOpenByHyperLink) {
			Map<String, Object> customParams = parameter.getCustomParams();
			List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
			for (FilterColumn filterColumn : commonFilterColumns) {
				CommonFilterColumn commonFilter = (CommonFilterColumn) filterColumn;
				String fieldName = commonFilter.getFieldName();
				// Custom parameter keys are looked up by filter field name, such as q_org or
				// q_policytype.
				Object pk = customParams.get(fieldName);
				// A filter without a matching parameter is left as it was.
				if (ObjectUtils.isEmpty(pk)) {
					continue;
				}
				// 除组织外的条件设为必录
				commonFilter.getComboItems().clear();
				if (!"q_org".equals(fieldName)) {
					commonFilter.setMustInput(true);
				}
				List<ComboItem> comboItems = new ArrayList<>();
				DynamicObject obj = getDynamicObject(fieldName, pk);
				if (!ObjectUtils.isEmpty(obj)) {
					String pkString = pk.toString();
					// The only choice shows the loaded record's localized name and uses the string
					// form of the pk as its value, which is also set as the default.
					comboItems.add(new ComboItem(new LocaleString(obj.getLocaleString("name").getLocaleValue()), pkString));
					commonFilter.setComboItems(comboItems);
					commonFilter.setDefaultValue(pkString);
				}
			}
		}
	}

	/**
	 * Maps a filter field to the entity that holds its display name: q_org to bos_org,
	 * q_policytype to ar_policytype, and any other field to bd_ plus the text after the first
	 * underscore, so q_currency becomes bd_currency. Only the name property is loaded.
	 */
	private DynamicObject getDynamicObject(String fieldName, Object pk) {
		switch (fieldName) {
			case "q_org":
				return BusinessDataServiceHelper.loadSingle(pk, "bos_org", "name");
			case "q_policytype":
				return BusinessDataServiceHelper.loadSingle(pk, "ar_policytype", "name");
			default:
				return BusinessDataServiceHelper.loadSingle(pk, "bd_" + StringUtils.substringAfter(fieldName, "_"), "name");
		}
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		ReportList list = (ReportList) this.getControl("reportlistap");
		list.addHyperClickListener(this);
	}

	@Override
	public void processRowData(String gridPK, DynamicObjectCollection rowData, ReportQueryParam queryParam) {
		super.processRowData(gridPK, rowData, queryParam);
	}

	@Override
	public void packageData(PackageDataEvent e) {
		super.packageData(e);
		DynamicObject info = e.getRowData();
		ReportColumn column = (ReportColumn) e.getSource();
		String columnName = column.getFieldKey();
		// Only the two accrual columns are affected; every other column keeps its value on all
		// rows.
		if ("accrualmethod".equals(columnName) || "accrualrate".equals(columnName)) {
			String sourceTypeName = info.getString("sourcetypename");
			// Summary rows are recognised by the localized sourcetypename that
			// BaddebtReserveRptQuery writes, so the resource texts in both classes must resolve to
			// the same words.
			if (ResManager.loadKDString("小计", "BaddebtReserveRpt_0", "fi-ar-report").equals(sourceTypeName)
					|| ResManager.loadKDString("总计", "BaddebtReserveRpt_1", "fi-ar-report").equals(sourceTypeName)) {
				// A null format value leaves the cell blank, so summary rows show no method and no
				// averaged rate.
				e.setFormatValue(null);
			}
		}
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent evt) {
		ReportList list = (ReportList) this.getControl("reportlistap");
		DynamicObject rowData = list.getReportModel().getRowData(evt.getRowIndex());
		BillShowParameter parameter = new BillShowParameter();
		String sourceBillType = rowData.getString("sourcebilltype");
		long srcBillPk = rowData.getLong("sourcebillid");
		// A reserve bill row points at the reserve itself, so the reserve's own sourcebilltype and
		// sourcebillid are queried, and the bill behind it is opened instead; a reserve row with
		// sourcebillid 100 opens whatever bill reserve 100 records.
		if ("ar_baddebtreservebill".equals(sourceBillType)) {
			QFilter qFilter = new QFilter("id", "=", srcBillPk);
			DynamicObject reserve = QueryServiceHelper.queryOne(sourceBillType,
					"sourcebilltype, sourcebillid", new QFilter[] { qFilter });
			parameter.setFormId(reserve.getString("sourcebilltype"));
			parameter.setPkId(reserve.getLong("sourcebillid"));
		} else {
			parameter.setFormId(sourceBillType);
			parameter.setPkId(srcBillPk);
		}
		// Both branches end the same way: view status, a new main tab, and the permission flag set
		// to true.
		parameter.setStatus(OperationStatus.VIEW);
		parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		parameter.setHasRight(true);
		this.getView().showForm(parameter);
	}
}
