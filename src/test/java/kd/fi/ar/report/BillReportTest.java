/*
 * Checks the account detail queries, the bad-debt reserve report, the revenue-cost report and the
 * receivable summary against the loaded sample data. Each report runs with a filter built by
 * Reports.param, and its rows are read into maps for matching. The summary tests share sum, which
 * fixes both orgs, June 2026 and billscope=ALL ahead of each spec.
 */
package kd.fi.ar.report;

import static kd.fi.ar.report.Reports.amount;
import static kd.fi.ar.report.Reports.dec;
import static kd.fi.ar.report.Reports.param;
import static kd.fi.ar.report.Reports.row;
import static kd.fi.ar.report.Reports.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.ReportExample;
import kd.bos.exception.KDBizException;
import kd.fi.ar.report.account.ArAccountHandle;
import kd.fi.ar.report.query.BaddebtReserveRptQuery;
import kd.fi.ar.report.revenuecost.RevenueCostListDataRpt;
import kd.fi.ar.report.sum.ArSumListDataRpt;
import kd.fi.arapcommon.report.account.AccountRptParam;

class BillReportTest {

    @BeforeEach
    void load() throws Exception {
        Reports.load();
    }

    @Test
    void accountDetailReadsEachEntityInTheDateRange() {
        // The filter map is turned into the account report's own parameter object. The date range
        // covers January to May 2026.
        AccountRptParam param = ReportExample.accountParam(param("orgs=[1,2] startdate=2026-01-01 enddate=2026-05-31"));
        List<Map<String, Object>> bills = rows(ArAccountHandle.getDetailQuery("ar_finarbill", param).queryData());
        // Three finance bills of the two orgs fall inside this range.
        assertEquals(3, bills.size());
        assertEquals(dec("2100"), amount(row(bills, "billno=AR-004"), "localamt"));
        // No dates are given here, so only the org limits the bad-debt loss bills read below.
        AccountRptParam north = ReportExample.accountParam(param("orgs=[1]"));
        List<Map<String, Object>> losses = rows(ArAccountHandle.getDetailQuery("ar_baddebtlossbill", north).queryData());
        assertEquals(dec("60"), amount(row(losses, "billno=BL-001"), "amount"));
        // The all-entity data set is read with the same January-May parameters.
        assertEquals(3, rows(ArAccountHandle.getAllDetailDataSet(param)).size());
        // An entity that has no detail query must throw KDBizException. Only part of the message
        // is checked: it must name the entity.
        KDBizException e = assertThrows(KDBizException.class, () -> ArAccountHandle.getDetailQuery("ap_finapbill", param));
        assertTrue(e.getMessage().contains("ap_finapbill"));
    }

    @Test
    void reserveReportAddsSubtotalsAndTotalsWithAveragedRates() throws Throwable {
        // An empty spec gives an empty filter map, because Reports.args skips the single empty
        // string that splitting "" yields.
        List<Map<String, Object>> rows = rows(new BaddebtReserveRptQuery().query(param(""), null));
        // The subtotal row is found by its Chinese label 小计 together with org and source type. The
        // 总计 row below is found by org and period.
        Map<String, Object> subtotal = row(rows, "org=1 sourcetypename=小计 sourcetype=1");
        // The test name describes the subtotal rate as averaged, unlike accruedamt, which is a
        // sum.
        assertEquals(dec("7.5"), amount(subtotal, "accrualrate"));
        assertEquals(dec("100"), amount(subtotal, "accruedamt"));
        Map<String, Object> total = row(rows, "org=1 sourcetypename=总计 period=202606");
        assertEquals(dec("15"), amount(total, "accrualrate"));
        assertEquals(dec("220"), amount(total, "accruedamt"));
        // the one reserve of 202605 with its subtotal and total
        assertEquals(3, rows(new BaddebtReserveRptQuery().query(param("q_period=202605"), null)).size());
    }

    @Test
    void revenueCostFetchesMissingCostsBeforeReading() throws Throwable {
        // Per the test name, missing costs are fetched before reading. Only two rows are expected
        // for org 1.
        List<Map<String, Object>> rows = rows(new RevenueCostListDataRpt().query(param("orgs=[1]"), null));
        assertEquals(2, rows.size());
        assertEquals(dec("45"), amount(row(rows, "saleorderbillno=SO-001"), "costamount"));
        assertEquals(dec("650"), amount(row(rows, "saleorderbillno=SO-001"), "baseamount"));
        assertEquals(dec("120"), amount(row(rows, "saleorderbillno=SO-002"), "costamount"));
        // The bd_customer filter leaves one of the two rows.
        assertEquals(1, rows(new RevenueCostListDataRpt().query(param("orgs=[1] bd_customer=[102]"), null)).size());
    }

    private static List<Map<String, Object>> sum(String spec) throws Throwable {
        // The fixed keys come first, so a spec such as billscope=ap_finapbill replaces
        // billscope=ALL.
        return rows(new ArSumListDataRpt().query(param("orgs=[1,2] startdate=2026-06-01 stopdate=2026-06-30 "
                + "billscope=ALL " + spec), null));
    }

    @Test
    void summaryAddsPeriodAmountsToTheOpeningBalance() throws Throwable {
        // Row fields for org 1, counterparty 101, over June.
        Map<String, Object> north = row(sum(""), "org=1 asstact=101 sumlevel=0");
        assertEquals(dec("500"), amount(north, "periodamt"));
        assertEquals(dec("1000"), amount(north, "receivableamt"));
        assertEquals(dec("100"), amount(north, "settleamt"));
        // The expected figures satisfy 1000 + 500 - 100 = 1400.
        assertEquals(dec("1400"), amount(north, "balanceamt"));
        // containsreceived=true is expected to fill recamt, here 200, for counterparty 102.
        Map<String, Object> received = row(sum("containsreceived=true"), "org=1 asstact=102 sumlevel=0");
        assertEquals(dec("200"), amount(received, "recamt"));
        assertEquals(dec("600"), amount(received, "balanceamt"));
    }

    @Test
    void summaryFiltersRowsAndRejectsUnknownScopes() throws Throwable {
        // Without notshownull there are three detail (sumlevel 0) rows. The string comparison
        // accepts any numeric type of sumlevel.
        assertEquals(3, sum("").stream().filter(r -> "0".equals(String.valueOf(r.get("sumlevel")))).count());
        // rows with no amounts in the period go when null rows are hidden
        List<Map<String, Object>> rows = sum("notshownull=true");
        // Only one detail row is left, and it is the org 1 / 101 row whose balance of 1400 is
        // checked above.
        assertEquals(1, rows.stream().filter(r -> "0".equals(String.valueOf(r.get("sumlevel")))).count());
        assertEquals(dec("1400"), amount(row(rows, "sumlevel=0"), "balanceamt"));
        // An AP bill scope must be rejected with KDBizException.
        assertThrows(KDBizException.class, () -> sum("billscope=ap_finapbill"));
    }
}
