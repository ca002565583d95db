/*
 * Drives the form-side report plug-ins. ReportExample.badDebt runs the bad-debt report and also
 * fills a list with the columns it shows. ReportExample.arDetail runs the AR detail form and
 * clicks the row with the given index. The detail form's column hook and the reserve form's
 * packageData are called directly with hand-built views, columns and events. Assertions read back
 * view values, shown forms, tips, report rows and the column tree.
 */
package kd.fi.ar.report;

import static kd.fi.ar.report.Reports.amount;
import static kd.fi.ar.report.Reports.args;
import static kd.fi.ar.report.Reports.dec;
import static kd.fi.ar.report.Reports.param;
import static kd.fi.ar.report.Reports.row;
import static kd.fi.ar.report.Reports.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.ReportExample;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.form.FormView;
import kd.bos.report.ReportList;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.events.CreateColumnEvent;
import kd.fi.ar.report.detail.ArDetailFormRpt;
import kd.fi.ar.report.plugin.BaddebtReserveRpt;

class FormReportTest {
    /**
     * The trailing space keeps the options appended in the per-bill test apart from groups.
     */
    private static final String BADDEBT = "orgs=[1,2] date=2026-06-30 entity=all groups=0-30,31-60,61-90,91- ";

    @BeforeEach
    void load() throws Exception {
        Reports.load();
    }

    /**
     * Indexes only the top level of the column tree by field key, so columns inside a group are
     * reached by calling it again on that group's children. A repeated key keeps its first
     * position but takes the later column.
     */
    private static Map<String, AbstractReportColumn> columns(List<AbstractReportColumn> shown) {
        Map<String, AbstractReportColumn> columns = new LinkedHashMap<>();
        for (AbstractReportColumn column : shown) {
            columns.put(column.getFieldKey(), column);
        }
        return columns;
    }

    @Test
    void badDebtReportPutsStandardAmountsIntoAgingBands() {
        List<AbstractReportColumn> shown = new ArrayList<>();
        List<Map<String, Object>> rows = rows(ReportExample.badDebt(param(BADDEBT), shown));
        // AR-002 of 2026-04-20 is 71 days old
        Map<String, Object> old = row(rows, "asstact=101 recamount=500.00");
        // AR-002 is 71 days old, so its 50 standard amount lies in the 61-90 band and 0-30 stays
        // 0.
        assertEquals(dec("50"), amount(old, "standardamt_61_90"));
        assertEquals(dec("0"), amount(old, "standardamt_0_30"));
        Map<String, AbstractReportColumn> columns = columns(shown);
        assertFalse(columns.containsKey("reclocalamt"));
        // In the default summary view, standardamt is a top-level link column.
        assertTrue(((ReportColumn) columns.get("standardamt")).isHyperlink());
    }

    @Test
    void perBillBadDebtColumnsLinkBillsAndGroupAmountsByCurrency() {
        List<AbstractReportColumn> shown = new ArrayList<>();
        // Per bill, with both local amounts and hyperlinks, the links move to billno and
        // baddebtbillno. The amount columns are nested under orignalamtgroup and localamtgroup.
        List<Map<String, Object>> rows = rows(ReportExample.badDebt(param(BADDEBT
                + "showbybill=true showlocalamt=true hyperlink=true"), shown));
        assertEquals(dec("105"), amount(row(rows, "billno=AR-004"), "standardlocalamt"));
        assertEquals("31-60", row(rows, "billno=AR-004").get("agingrange"));
        // sorted by the key columns, counterparty first, though AR-004 comes first in the data
        assertEquals("AR-004", rows.get(rows.size() - 1).get("billno"));
        Map<String, AbstractReportColumn> columns = columns(shown);
        assertTrue(((ReportColumn) columns.get("billno")).isHyperlink());
        assertTrue(((ReportColumn) columns.get("baddebtbillno")).isHyperlink());
        // get(0) and get(1) need at least two children, and their order is part of the check.
        List<AbstractReportColumn> local = ((ReportColumnGroup) columns.get("localamtgroup")).getChildren();
        assertEquals(List.of("reclocalamt", "standardlocalamt"), List.of(local.get(0).getFieldKey(),
                local.get(1).getFieldKey()));
        // The standardamt inside the original-amount group is not a link, unlike the top-level one
        // of the summary view.
        ReportColumn standard = (ReportColumn) columns(((ReportColumnGroup) columns.get("orignalamtgroup"))
                .getChildren()).get("standardamt");
        assertFalse(standard.isHyperlink());
    }

    @Test
    void arDetailNamesBusinessTypesAndOpensTheClickedBill() {
        // The second argument is the index of the clicked row.
        FormView view = ReportExample.arDetail(param("containsreceived=false"), 0);
        assertEquals(List.of(1L), view.getValue("orgs"));
        // The list control is looked up by its key reportlistap.
        ReportList list = (ReportList) view.getControl("reportlistap");
        assertEquals("Standard receivable", list.getReportModel().getRowData(0).getString("biztype"));
        // Clicking row 0 opens the bill form of that row: a finance bill with primary key 1.
        BillShowParameter shown = (BillShowParameter) view.getShownForms().get(0);
        assertEquals("ar_finarbill", shown.getFormId());
        assertEquals(1L, shown.getPkId());
    }

    @Test
    void arDetailLinksOfSettlementsAndSumsOpenNothing() {
        // Row 1 opens no form and shows one tip instead.
        FormView settle = ReportExample.arDetail(param("containsreceived=false"), 1);
        assertTrue(settle.getShownForms().isEmpty());
        assertEquals(1, settle.getTips().size());
        // Row 2 opens nothing and shows no tip.
        FormView sum = ReportExample.arDetail(param("containsreceived=false"), 2);
        assertTrue(sum.getShownForms().isEmpty() && sum.getTips().isEmpty());
    }

    @Test
    void arDetailDropsTheReceivedColumnUnlessAsked() {
        // Each flag gets a fresh view and plug-in, so nothing carries over between the two runs.
        for (boolean received : new boolean[] {false, true}) {
            FormView view = new FormView("ar_detailrpt", new ReportShowParameter());
            view.setValue("containsreceived", received);
            ArDetailFormRpt plugin = new ArDetailFormRpt();
            plugin.setView(view);
            ReportColumnGroup group = new ReportColumnGroup();
            // The columns have captions but no field keys, so the plug-in can only tell them apart
            // by caption or by position. With received false, one of the two must go.
            for (String caption : new String[] {"本期应收", "本期收款"}) {
                ReportColumn column = new ReportColumn();
                column.setCaption(new LocaleString(caption));
                group.getChildren().add(column);
            }
            // The group is wrapped in an ArrayList rather than left in List.of, which would make
            // the event's column list immutable.
            plugin.afterCreateColumn(new CreateColumnEvent(new ArrayList<>(List.of(group))));
            assertEquals(received ? 2 : 1, group.getChildren().size());
        }
    }

    @Test
    void reserveFormOpensTheSourceBehindAReserveBill() throws Throwable {
        // This form takes the raw argument map instead of a report filter. row=3 names the clicked
        // row.
        FormView view = ReportExample.baddebtReserveForm(args("isOpenByHyperLink=true q_org=1 q_policytype=1 "
                + "q_currency=1 row=3"));
        ReportList list = (ReportList) view.getControl("reportlistap");
        // Row 3 is a reserve bill row, yet the form opened is the business bill with primary key
        // 11 behind it.
        assertEquals("ar_baddebtreservebill", list.getReportModel().getRowData(3).getString("sourcebilltype"));
        BillShowParameter shown = (BillShowParameter) view.getShownForms().get(0);
        assertEquals("ar_busbill", shown.getFormId());
        assertEquals(11L, shown.getPkId());
    }

    @Test
    void reserveFormBlanksRatesOfSummaryRows() throws Throwable {
        // packageData is called directly with a built event, and no view is set.
        BaddebtReserveRpt plugin = new BaddebtReserveRpt();
        ReportColumn rate = new ReportColumn();
        rate.setFieldKey("accrualrate");
        DynamicObject subtotal = new DynamicObject();
        subtotal.set("sourcetypename", "小计");
        // The event carries the column, the row object and the raw value 7.5. The plug-in's
        // formatted value is read back from it.
        PackageDataEvent event = new PackageDataEvent(rate, subtotal, 7.5);
        plugin.packageData(event);
        assertNull(event.getFormatValue());
        // The same row object is reused under a new label. A new event is built so the null format
        // value from the first call does not carry over.
        subtotal.set("sourcetypename", "Receivable");
        event = new PackageDataEvent(rate, subtotal, 7.5);
        plugin.packageData(event);
        assertEquals(7.5, event.getFormatValue());
    }
}
