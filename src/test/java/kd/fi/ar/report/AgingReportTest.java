/*
 * Checks the receivable aging reports, the pre-receipt aging and the BCM formula executors against
 * the sample data that Reports.load loads before each test. Most tests run ArAcctageListDataRpt
 * through aging, which puts BASE ahead of the test's own spec. Reports.args stores the pairs in a
 * LinkedHashMap, so a key repeated in the spec, such as date or orgs, replaces the BASE value.
 * Rows are picked by field values with Reports.row, which fails unless exactly one row matches.
 * The expected amounts are compared after trailing zeros are stripped.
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
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.ReportExample;
import kd.fi.ar.report.acctage.AbstractArBcmFormulaExecutor;
import kd.fi.ar.report.acctage.ArAcctageListDataRpt;
import kd.fi.ar.report.acctage.ArAcctageListDataRptExt;
import kd.fi.ar.report.acctage.ArAcctageQuerier;
import kd.fi.ar.report.acctage.ArAcctageQuerierExt;
import kd.fi.ar.report.acctage.PreRecAcctageListDataRpt;

class AgingReportTest {
    /**
     * The assertions expect one balance field per band, named from its bounds, such as
     * balance_0_30, with the open-ended 91- read as balance_91_up. The trailing space keeps the
     * first pair of an appended spec apart from groups.
     */
    private static final String BASE = "date=2026-06-30 standard=bizdate orgs=[1,2] groups=0-30,31-60,61-90,91- ";

    @BeforeEach
    void load() throws Exception {
        Reports.load();
    }

    /**
     * The spec comes after BASE, so any key it repeats wins. The second argument of query is
     * passed as null in every use here.
     */
    private static List<Map<String, Object>> aging(String spec) throws Throwable {
        return rows(new ArAcctageListDataRpt().query(param(BASE + spec), null));
    }

    @Test
    void agingListSplitsFinanceBillBalancesIntoBandsWithTotals() throws Throwable {
        List<Map<String, Object>> rows = aging("sourceentity=ar_finarbill");
        Map<String, Object> north = row(rows, "org=1 asstact=101 sumlevel=0");
        // AR-001 900 unsettled + 100 settled after the date; AR-002 200 + 200 settled after the date
        assertEquals(dec("1400"), amount(north, "balance"));
        // AR-001 is dated 2026-06-10, as bandFollowsDaysBeforeTheQueryDate notes, so it is 20 days
        // old on 06-30. Its 900 + 100 therefore lands in the 0-30 band.
        assertEquals(dec("1000"), amount(north, "balance_0_30"));
        // AR-002 is dated 2026-04-20, as FormReportTest notes, so it is 71 days old on 06-30. Its
        // 200 + 200 therefore falls in 61-90, and with the 1000 above it makes the 1400 balance.
        assertEquals(dec("400"), amount(north, "balance_61_90"));
        // The 800 matches AR-003's amount given in the comment of the next test.
        assertEquals(dec("800"), amount(row(rows, "org=1 asstact=102 sumlevel=0"), "balance_91_up"));
        assertEquals(dec("300"), amount(row(rows, "org=2 sumlevel=0"), "balance_31_60"));
        // The single sumlevel=2 row is expected to hold 2500, which equals 1400 + 800 + 300 from
        // the three rows checked above.
        assertEquals(dec("2500"), amount(row(rows, "sumlevel=2"), "balance"));
    }

    @Test
    void sourceEntityChoosesTheBillsAndRejectsOthers() throws Throwable {
        assertEquals(dec("400"), amount(row(aging("sourceentity=ar_busbill"), "asstact=101 sumlevel=0"), "recamt"));
        // No sumlevel or org is named here, so the test also requires that exactly one row of the
        // ALL result carries counterparty 101.
        assertEquals(dec("1900"), amount(row(aging("sourceentity=ALL"), "asstact=101"), "recamt"));
        // BB-002 (600) is reversed only after the date, so it is open with AR-003 (800)
        assertEquals(dec("1400"), amount(row(aging("sourceentity=ALL"), "org=1 asstact=102"), "balance_91_up"));
        // tax-exclusive: BB-003 restores BB-002's 540 without tax, not its 600 with tax
        assertEquals(dec("540"), amount(row(aging("sourceentity=ar_busbill onlycontainsamount=true"),
                "asstact=102 sumlevel=0"), "balance"));
        // Only the exception type and its exact message are fixed. A different message fails the
        // test even if the bill type is still rejected.
        RuntimeException e = assertThrows(RuntimeException.class, () -> aging("sourceentity=ap_finapbill"));
        assertEquals("Not supported yet", e.getMessage());
    }

    @Test
    void bandFollowsDaysBeforeTheQueryDate() throws Throwable {
        // The spec ends in date= so the date appended below replaces BASE's 2026-06-30. orgs=[1]
        // narrows the report to org 1.
        String spec = "sourceentity=ar_finarbill orgs=[1] date=";
        // AR-001 of 2026-06-10 is 30 days old on 07-10 and 31 days old on 07-11
        Map<String, Object> day30 = row(aging(spec + "2026-07-10"), "asstact=101 sumlevel=0");
        Map<String, Object> day31 = row(aging(spec + "2026-07-11"), "asstact=101 sumlevel=0");
        // 30 days is still inside 0-30, so nothing is in the 31-60 band on 07-10. From 06-10 that
        // is 20 days to 06-30 plus 10 more.
        assertEquals(dec("0"), amount(day30, "balance_31_60"));
        // One day later the whole 1000 (900 + 100) has moved into 31-60.
        assertEquals(dec("1000"), amount(day31, "balance_31_60"));
    }

    @Test
    void onlySettlementsAfterTheQueryDateAreAddedBack() throws Throwable {
        // The later date replaces BASE's 06-30.
        List<Map<String, Object>> rows = aging("sourceentity=ar_finarbill date=2026-07-20");
        // all settlements lie before 07-20: AR-001 900, AR-002 200, AR-005 700; settled AR-003 is gone
        assertEquals(dec("1800"), amount(row(rows, "asstact=101 sumlevel=0"), "balance"));
        // The absence check compares string forms, because org and asstact may come back as
        // numbers of any type.
        assertTrue(rows.stream().noneMatch(r -> "102".equals(String.valueOf(r.get("asstact"))) && "1".equals(
                String.valueOf(r.get("org")))));
    }

    @Test
    void localAmountsOnlyWhenAsked() throws Throwable {
        // With showlocalamt the report adds local-currency columns next to the original ones. For
        // org 2 the 300 original balance is expected as 2100 locally.
        Map<String, Object> local = row(aging("sourceentity=ar_finarbill showlocalamt=true"), "org=2 sumlevel=0");
        assertEquals(dec("300"), amount(local, "balance"));
        assertEquals(dec("2100"), amount(local, "localbalance"));
        assertEquals(dec("2100"), amount(local, "localbalance_31_60"));
        // Without the flag the field is missing from the row altogether, not merely null.
        assertFalse(row(aging("sourceentity=ar_finarbill"), "org=2 sumlevel=0").containsKey("localbalance"));
    }

    @Test
    void agingExtTakesBusinessBalanceFromTheReceivableAmount() throws Throwable {
        // The extension report is built with the same BASE.
        List<Map<String, Object>> rows = rows(new ArAcctageListDataRptExt().query(param(BASE
                + "sourceentity=ar_busbill"), null));
        // BB-002 is written off only after the date, so all 600 is open then, 121 days old
        assertEquals(dec("600"), amount(row(rows, "asstact=102 sumlevel=0"), "balance_91_up"));
    }

    @Test
    void preReceiptAgingAddsBackLaterSettlementsPerBill() throws Throwable {
        // The pre-receipt report does not go through aging. Its parameters are written out in
        // full, and showbybill makes it return one row per bill, matched by billno.
        List<Map<String, Object>> rows = rows(new PreRecAcctageListDataRpt().query(param(
                "date=2026-06-30 orgs=[1,2] groups=0-30,31-60,61-90,91- showbybill=true"), null));
        assertEquals(dec("200"), amount(row(rows, "billno=RE-001"), "balance_0_30"));
        assertEquals(dec("80"), amount(row(rows, "billno=RC-001"), "balance_61_90"));
        assertEquals(dec("400"), amount(row(rows, "sumlevel=2"), "balance"));
    }

    @Test
    void bcmFormulaSumsTheBalanceOfItsScope() {
        // These keys are shared by every formula. The trailing space lets each datascope/valuetype
        // suffix split into pairs.
        String formula = "org=1 currency=1 querydate=2026-06-30 comparedatefield=bizdate ";
        // Results are compared with strings, so the text must match exactly, scale included:
        // "1000.00" would fail.
        assertEquals("1000", ReportExample.bcm(new ArAcctageQuerier(),
                args(formula + "datascope=ar_busbill valuetype=balance")));
        assertEquals("2200", ReportExample.bcm(new AbstractArBcmFormulaExecutor(false),
                args(formula + "datascope=ar_finarbill valuetype=balance")));
        // groupbeginday and groupendday pick the 61-90 band. The expected 400 equals the 61-90
        // amount of org 1, counterparty 101, in the list report.
        String band = formula + "datascope=ar_finarbill valuetype=groupbalance groupbeginday=61 groupendday=90";
        assertEquals("400", ReportExample.bcm(new AbstractArBcmFormulaExecutor(false), args(band)));
        assertEquals("400", ReportExample.bcm(new ArAcctageQuerierExt(), args(band)));
        // 3200 is the 1000 of business bills plus the 2200 of finance bills asserted above.
        assertEquals("3200", ReportExample.bcm(new ArAcctageQuerierExt(), args(formula + "datascope=ALL valuetype=balance")));
    }
}
