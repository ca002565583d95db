// The start: plays the host for the report plug-ins on the sample data (see README).
package example;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.SqlEngine;
import kd.bos.algox.DataSetX;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.bill.BillShowParameter;
import kd.bos.filter.FilterColumn;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataTransform;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.fi.ar.report.account.ArAccountHandle;
import kd.fi.ar.report.acctage.AbstractArBcmFormulaExecutor;
import kd.fi.ar.report.acctage.ArAcctageListDataRpt;
import kd.fi.ar.report.acctage.ArAcctageListDataRptExt;
import kd.fi.ar.report.acctage.ArAcctageQuerier;
import kd.fi.ar.report.acctage.ArAcctageQuerierExt;
import kd.fi.ar.report.acctage.PreRecAcctageListDataRpt;
import kd.fi.ar.report.baddebt.BadDebtRptHandler;
import kd.fi.ar.report.baddebt.BadDebtRptParam;
import kd.fi.ar.report.baddebt.HandleAgingGroup;
import kd.fi.ar.report.detail.ArDetailFormRpt;
import kd.fi.ar.report.plugin.BaddebtReserveRpt;
import kd.fi.ar.report.query.BaddebtReserveRptQuery;
import kd.fi.ar.report.revenuecost.RevenueCostListDataRpt;
import kd.fi.ar.report.sum.ArSumListDataRpt;
import kd.fi.arapcommon.report.BcmFormula;
import kd.fi.arapcommon.report.BcmFormulaExecutor;
import kd.fi.arapcommon.report.account.AccountRptParam;
import kd.fi.arapcommon.report.acctage.AcctageRptParam;

/**
 * Arguments: the job, then key=value pairs that become the report's filter items (or the job's
 * parameter fields), and data=path to load another SQL script. A value "[1,2]" is a list of
 * records by id ("bd_customer[101]" loads them from that table), yyyy-MM-dd a date, true or false a
 * flag, and a value with a comma a list of strings ("0-30," is a list of one).
 */
public class ReportExample {
    /**
     * The aging groups shared by the aging, prerec-aging and baddebt jobs. Because the value holds
     * commas, value() turns it into the list "0-30", "31-60", "61-90", "91-". badDebt casts the
     * groups item to a List, so a single group must keep a trailing comma, as in "0-30,".
     */
    private static final String GROUPS = "groups=0-30,31-60,61-90,91-";
    /**
     * Default arguments per job, as space-separated key=value pairs. The key set is also the list
     * of jobs main accepts. For baddebtreserve the empty string splits into one empty argument,
     * which arguments() skips, so that job starts with no filter items.
     */
    private static final Map<String, String> DEFAULTS = Map.ofEntries(
            Map.entry("aging", "sourceentity=ALL date=2026-06-30 standard=bizdate orgs=[1,2] " + GROUPS),
            Map.entry("aging-ext", "sourceentity=ALL date=2026-06-30 standard=bizdate orgs=[1,2] " + GROUPS),
            Map.entry("prerec-aging", "date=2026-06-30 orgs=[1,2] " + GROUPS),
            Map.entry("bcm-aging", "datascope=ALL org=1 currency=1 querydate=2026-06-30 valuetype=balance"
                    + " comparedatefield=bizdate"),
            Map.entry("account", "orgs=[1,2] startdate=2026-01-01 enddate=2026-06-30"),
            Map.entry("baddebt", "orgs=[1,2] date=2026-06-30 entity=all " + GROUPS),
            Map.entry("ardetail", "containsreceived=false row=0"),
            Map.entry("baddebtreserve-form", "isOpenByHyperLink=true q_org=1 q_policytype=1 q_currency=1 row=3"),
            Map.entry("baddebtreserve", ""),
            Map.entry("revenuecost", "orgs=[1]"),
            Map.entry("arsum", "orgs=[1,2] startdate=2026-06-01 stopdate=2026-06-30 billscope=ALL"));

    /**
     * Builds the parameters, loads the data, then runs the job. The load happens outside the try,
     * so an unreadable script ends main with its IOException. A failure inside a job prints only
     * its message.
     */
    public static void main(String[] args) throws Throwable {
        // With no job, or one not in DEFAULTS, only the usage line is printed and nothing is
        // loaded.
        if (args.length == 0 || !DEFAULTS.containsKey(args[0])) {
            System.out.println("usage: <job> key=value ... [data=path]; jobs: " + DEFAULTS.keySet());
            return;
        }
        // Defaults go in first, and the command-line pairs are put over them. The LinkedHashMap
        // keeps the defaults' order, and an overridden key keeps its place with the new value. For
        // example, "aging date=2026-03-31" still queries with standard=bizdate.
        Map<String, String> params = arguments(DEFAULTS.get(args[0]).split(" "));
        params.putAll(arguments(Arrays.copyOfRange(args, 1, args.length)));
        // data is taken out of the map so it never becomes a filter item or a custom parameter.
        String data = params.remove("data");
        load(data == null ? "example/sample-data.sql" : data);
        // Only Exceptions are caught here; Errors thrown by run still leave main.
        try {
            run(args[0], params);
        } catch (Exception e) {
            System.out.println("error: " + e.getMessage());
        }
    }

    /**
     * Splits each argument at its first '=', so "a=b=c" gives key a and value "b=c". An argument
     * with no '=' maps to "". Empty arguments are skipped, and a repeated key keeps its last
     * value.
     */
    private static Map<String, String> arguments(String[] args) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String arg : args) {
            if (!arg.isEmpty()) {
                String[] kv = arg.split("=", 2);
                params.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return params;
    }

    /** Replaces the in-memory tables with those of the script. */
    public static void load(String path) throws IOException {
        // Every existing object is dropped first, so tables from an earlier load cannot mix with
        // the new script's rows.
        SqlEngine.execute("DROP ALL OBJECTS");
        SqlEngine.execute(Files.readString(Path.of(path)));
    }

    /**
     * The checks run in this order, and the first match wins: bracket list, date, boolean, comma
     * list, then plain string. "bd_customer[101]" loads record 101 with number and name, and falls
     * back to a record holding only id 101 if none is found. "[1,2]" has no table, so it gives two
     * id-only records. "[]" fails in Long.valueOf on the empty id.
     */
    public static Object value(String text) {
        if (text.endsWith("]") && text.contains("[")) {
            String table = text.substring(0, text.indexOf('['));
            DynamicObjectCollection records = new DynamicObjectCollection();
            for (String id : text.substring(text.indexOf('[') + 1, text.length() - 1).split(",")) {
                DynamicObject record = table.isEmpty() ? null
                        : BusinessDataServiceHelper.loadSingle(Long.valueOf(id.trim()), table, "number,name");
                if (record == null) {
                    record = new DynamicObject();
                    record.set("id", Long.valueOf(id.trim()));
                }
                records.add(record);
            }
            return records;
        }
        // The pattern checks only the shape. SimpleDateFormat is lenient by default, so
        // "2026-13-01" parses as 2027-01-01 rather than failing.
        if (text.matches("\\d{4}-\\d\\d-\\d\\d")) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException(text, e);
            }
        }
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        // String.split drops trailing empty strings, so "0-30," gives a one-element list. The
        // ArrayList copy makes the list resizable, unlike the bare Arrays.asList.
        return text.contains(",") ? new ArrayList<>(Arrays.asList(text.split(","))) : text;
    }

    /** The report's query parameter with one filter item per key. */
    public static ReportQueryParam filter(Map<String, String> params) {
        // Every parameter becomes a filter item, converted by value(), including keys a job never
        // reads, such as row.
        ReportQueryParam queryParam = new ReportQueryParam();
        params.forEach((key, text) -> queryParam.getFilter().addFilterItem(key, value(text)));
        return queryParam;
    }

    /**
     * The filter is built once from all parameters before the job is chosen. So a malformed value,
     * such as "[x]", fails even for jobs that ignore that key.
     */
    public static void run(String job, Map<String, String> params) throws Throwable {
        ReportQueryParam queryParam = filter(params);
        switch (job) {
            case "aging":
                print(new ArAcctageListDataRpt().query(queryParam, null));
                break;
            case "aging-ext":
                print(new ArAcctageListDataRptExt().query(queryParam, null));
                break;
            case "prerec-aging":
                print(new PreRecAcctageListDataRpt().query(queryParam, null));
                break;
            case "bcm-aging":
                // The same parameters go to three executors, and each result is printed under the
                // executor's simple class name.
                for (BcmFormulaExecutor executor : Arrays.asList(new AbstractArBcmFormulaExecutor(false),
                        new ArAcctageQuerier(), new ArAcctageQuerierExt())) {
                    System.out.println(executor.getClass().getSimpleName() + ": " + bcm(executor, params));
                }
                break;
            case "account":
                AccountRptParam accountParam = accountParam(queryParam);
                // An entity parameter limits the per-entity output to that one entity. Without it,
                // the seven receivable entities are listed in turn. The combined "all" data set is
                // printed in both cases.
                for (String entity : params.containsKey("entity") ? List.of(params.get("entity"))
                        : List.of("ar_finarbill", "ar_busbill", "ar_revcfmbill", "ar_liquidation",
                                "ar_baddebtreserve", "ar_baddebtlossbill", "ar_settlerecord")) {
                    System.out.println(entity + ":");
                    print(ArAccountHandle.getDetailQuery(entity, accountParam).queryData());
                }
                System.out.println("all:");
                print(ArAccountHandle.getAllDetailDataSet(accountParam));
                break;
            case "baddebt":
                // badDebt fills this list with the columns the handler builds for display, and
                // they are printed after the rows.
                List<AbstractReportColumn> columns = new ArrayList<>();
                print(badDebt(queryParam, columns));
                for (AbstractReportColumn column : columns) {
                    System.out.println("column " + describe(column));
                }
                break;
            case "ardetail":
                // row must be an integer. The default gives 0, but an override with a non-number
                // throws NumberFormatException.
                arDetail(queryParam, Integer.parseInt(params.get("row")));
                break;
            case "baddebtreserve-form":
                baddebtReserveForm(params);
                break;
            case "baddebtreserve":
                print(new BaddebtReserveRptQuery().query(queryParam, null));
                break;
            case "revenuecost":
                print(new RevenueCostListDataRpt().query(queryParam, null));
                break;
            case "arsum":
                print(new ArSumListDataRpt().query(queryParam, null));
                break;
            default:
                throw new IllegalArgumentException("unknown job " + job);
        }
    }

    /** Runs one formula built from the arguments and gives back the amount or error put on it. */
    public static Object bcm(BcmFormulaExecutor executor, Map<String, String> params) {
        Map<String, Object> formulaParams = new HashMap<>();
        params.forEach((key, text) -> formulaParams.put(key, text.matches("-?\\d+") ? Long.valueOf(text) : value(text)));
        BcmFormula formula = new BcmFormula((java.util.Date) formulaParams.get("querydate"));
        formula.addFormula("f1", formulaParams);
        executor.execute(formula);
        Object result = formula.getResult("f1");
        return result instanceof Exception ? "error: " + ((Exception) result).getMessage() : text(result);
    }

    /**
     * The three id lists come from bracketed arguments through ids(). The dates come from
     * yyyy-MM-dd arguments.
     */
    public static AccountRptParam accountParam(ReportQueryParam queryParam) {
        AccountRptParam param = new AccountRptParam();
        param.setOrgIds(ids(queryParam, "orgs"));
        param.setAsstactIds(ids(queryParam, "asstacts"));
        param.setCurrencyIds(ids(queryParam, "currencys"));
        param.setStartDate(queryParam.getFilter().getDate("startdate"));
        param.setEndDate(queryParam.getFilter().getDate("enddate"));
        return param;
    }

    /**
     * Reads the ids of the records value() built for a bracketed argument. When the filter has no
     * collection under the key, the result is an empty list, not null.
     */
    private static List<Object> ids(ReportQueryParam queryParam, String key) {
        List<Object> ids = new ArrayList<>();
        DynamicObjectCollection records = queryParam.getFilter().getDynamicObjectCollection(key);
        if (records != null) {
            for (DynamicObject record : records) {
                ids.add(record.getLong("id"));
            }
        }
        return ids;
    }

    /**
     * Plays the report framework for BadDebtRptHandler on the accrual rows (ar_baddebtaccrual):
     * the callbacks in their order, the blocks' and fixed filters, grouping by the key columns with
     * the amounts summed, the aging group columns, and the transforms that the handler collects.
     */
    public static DataSet badDebt(ReportQueryParam queryParam, List<AbstractReportColumn> shownColumns) {
        // Copies the filter into BadDebtRptParam. The filter list starts empty, so only the
        // handler adds filters.
        BadDebtRptParam param = new BadDebtRptParam();
        param.setOrgIds(ids(queryParam, "orgs"));
        param.setPeriodIds(ids(queryParam, "periods"));
        param.setAsstactType(queryParam.getFilter().getString("q_asstacttype"));
        param.setAsstactPks(ids(queryParam, "asstacts"));
        param.setCurrencyIds(ids(queryParam, "currencys"));
        param.setEntity(queryParam.getFilter().getString("entity"));
        param.setFilters(new ArrayList<>());
        AcctageRptParam groups = new AcctageRptParam();
        // The groups item must hold a List, meaning the argument contained a comma; a lone "0-30"
        // is a String and fails this cast. The groups pass through AcctageRptParam, and its
        // getter's result is what the report parameter keeps.
        groups.setGroups((List<?>) queryParam.getFilter().getFilterItem("groups").getValue());
        param.setGroups(groups.getGroups());
        param.setShowByBill(queryParam.getFilter().getBoolean("showbybill"));
        param.setHyperLink(queryParam.getFilter().getBoolean("hyperlink"));
        param.setShowLocalAmt(queryParam.getFilter().getBoolean("showlocalamt"));
        param.setShowPeriodResult(queryParam.getFilter().getBoolean("showperiodresult"));
        // Every org, or every period, found in ar_baddebtaccrual gets the same date from the date
        // argument. The key is the org when showperiodresult is set and the period otherwise.
        // Repeated keys just write the same date again.
        Map<Object, java.util.Date> queryDateMap = new HashMap<>();
        for (Row row : QueryServiceHelper.queryDataSet("baddebt", "ar_baddebtaccrual", "org,period", null, null)) {
            queryDateMap.put(row.get(param.isShowPeriodResult() ? "org" : "period"),
                    queryParam.getFilter().getDate("date"));
        }
        param.setQueryDateMap(queryDateMap);

        // The handler's callbacks follow the framework order: setupCtx, then modifyBlocks, then
        // the column hooks. Each later step reads what the earlier ones put in the context.
        ReportDataCtx ctx = new ReportDataCtx();
        ctx.setParam("baddebtparam", param);
        ctx.getShowKeyCols().addAll(Arrays.asList("asstact", "currency", "period"));
        ctx.getShowQtyCols().addAll(Arrays.asList("recamount", "reclocalamt", "standardamt", "standardlocalamt"));
        BadDebtRptHandler handler = new BadDebtRptHandler();
        handler.setupCtx(ctx);
        SrcBlockConf block = new SrcBlockConf();
        handler.modifyBlocks(List.of(block), ctx);
        // Selected columns start as the key columns followed by the amount columns. The handler
        // may change them before they are joined into the select list. The LinkedHashSet removes
        // duplicates and keeps the order.
        Set<String> repoCols = new LinkedHashSet<>(ctx.getShowKeyCols());
        repoCols.addAll(ctx.getShowQtyCols());
        handler.handleBigtableCols(repoCols, ctx);
        handler.handleBlockDataSelectCols(repoCols, block, ctx);
        // The rows are limited both by the handler's fixed filters and by the filter the handler
        // set on the block.
        List<QFilter> filters = new ArrayList<>(ctx.getFixedFs());
        filters.add(block.getDataFs());
        DataSet rows = QueryServiceHelper.queryDataSet("baddebt", "ar_baddebtaccrual", String.join(",", repoCols),
                filters.toArray(new QFilter[0]), null);
        // The after-union transforms run in the order the handler added them; each one's output
        // feeds the next.
        List<IDataXTransform> transforms = new ArrayList<>();
        handler.transFormAfterUnion(transforms, ctx);
        DataSetX data = transform(new DataSetX(rows), transforms);

        handler.beforeGroupData(ctx);
        // The grouping keys are the shown key columns, the group plan's key columns, bizdate, and
        // org or period (matching the query date map). retainAll drops every key that was not
        // selected, so groupBy names only fields present in the rows.
        Set<String> keys = new LinkedHashSet<>(ctx.getShowKeyCols());
        keys.addAll(ctx.getGroupPlan().getKeyCols());
        keys.add("bizdate");
        keys.add(param.isShowPeriodResult() ? "org" : "period");
        keys.retainAll(repoCols);
        kd.bos.algo.GroupbyDataSet grouped = data.toDataSet().groupBy(keys.toArray(new String[0]));
        // Each amount column is summed within its group.
        for (String qtyCol : ctx.getShowQtyCols()) {
            grouped.sum(qtyCol);
        }
        // The aging group columns are added to the grouped rows before the after-group transforms
        // run.
        data = new HandleAgingGroup(ctx).doTransform(new DataSetX(grouped.finish()));
        // The list is cleared before each reuse; otherwise the earlier stage's transforms would
        // run a second time.
        transforms.clear();
        handler.transFormAfterGroup(transforms, ctx);
        data = transform(data, transforms);
        handler.beforeAddSumRow(ctx);
        transforms.clear();
        handler.transFormAfterAddSumRow(transforms, ctx);
        data = transform(data, transforms);
        List<IDataTransform> resultTransforms = new ArrayList<>();
        handler.transformResult(resultTransforms, ctx);
        // The result transforms work on a DataSet, not a DataSetX, so they run only after the
        // conversion.
        DataSet result = data.toDataSet();
        for (IDataTransform transform : resultTransforms) {
            result = transform.doTransform(result);
        }

        // There is one column per result field. It is typed "amount" when the field is an amount
        // column or its name contains "standard", and "text" otherwise.
        List<AbstractReportColumn> columns = new ArrayList<>();
        for (String field : result.getRowMeta().getFieldNames()) {
            ReportColumn column = new ReportColumn();
            column.setFieldKey(field);
            column.setCaption(new LocaleString(field));
            column.setFieldType(ctx.getShowQtyCols().contains(field) || field.contains("standard") ? "amount" : "text");
            columns.add(column);
        }
        // The caller's list receives the columns as the handler rebuilt them, not the raw ones
        // built above.
        shownColumns.addAll(handler.buildShowColumn(columns, ctx));
        return result;
    }

    /**
     * Applies the transforms in list order; an empty list returns the input unchanged.
     */
    private static DataSetX transform(DataSetX data, List<IDataXTransform> transforms) {
        for (IDataXTransform transform : transforms) {
            data = transform.doTransform(data);
        }
        return data;
    }

    /**
     * Works recursively. A group prints as its key followed by its children, as in
     * "amountgroup[receivableamt, receivedamt]". A leaf is cast to ReportColumn, with " link" and
     * " zeroshow" added when those flags are set.
     */
    private static String describe(AbstractReportColumn column) {
        if (column instanceof ReportColumnGroup) {
            List<String> children = new ArrayList<>();
            for (AbstractReportColumn child : ((ReportColumnGroup) column).getChildren()) {
                children.add(describe(child));
            }
            return column.getFieldKey() + children;
        }
        ReportColumn c = (ReportColumn) column;
        return c.getFieldKey() + (c.isHyperlink() ? " link" : "") + (c.isZeroShow() ? " zeroshow" : "");
    }

    /** The AR detail form: its grid holds the ar_detailrpt rows; a link on the given row is clicked. */
    public static FormView arDetail(ReportQueryParam queryParam, int row) {
        // The plug-in gets its view, then registers its listeners, then sets up new data, in the
        // order the form would. The orgs and initial entity it sets are printed next.
        FormView view = new FormView("ar_detailrpt", new ReportShowParameter());
        view.setValue("containsreceived", queryParam.getFilter().getBoolean("containsreceived"));
        ReportList list = new ReportList();
        view.addControl("reportlistap", list);
        ArDetailFormRpt plugin = new ArDetailFormRpt();
        plugin.setView(view);
        plugin.registerListener(new EventObject(view));
        plugin.afterCreateNewData(new EventObject(view));
        System.out.println("orgs: " + view.getValue("orgs") + ", initial entity: " + view.getValue("initentity"));

        // processRowData runs before setRows, so the grid holds the rows as the plug-in changed
        // them.
        DynamicObjectCollection rows = QueryServiceHelper.query("ar_detailrpt", "billno,type,billid,biztype,amount", null);
        plugin.processRowData("reportlistap", rows, queryParam);
        list.setRows(rows);
        for (DynamicObject r : rows) {
            System.out.println(r);
        }

        ReportColumnGroup group = new ReportColumnGroup();
        group.setFieldKey("amountgroup");
        // The two captions map to receivableamt and receivedamt. afterCreateColumn then receives
        // this group inside the event's column list.
        for (String caption : new String[] {"本期应收", "本期收款"}) {
            ReportColumn column = new ReportColumn();
            column.setFieldKey(caption.equals("本期应收") ? "receivableamt" : "receivedamt");
            column.setCaption(new LocaleString(caption));
            group.getChildren().add(column);
        }
        CreateColumnEvent event = new CreateColumnEvent(new ArrayList<>(List.of(group)));
        plugin.afterCreateColumn(event);
        System.out.println("columns: " + describe(group));

        // Clicks the billno link on the given row. The forms opened and the tips shown show how
        // the plug-in handled the click.
        list.clickHyperLink("billno", row);
        printShown(view);
        return view;
    }

    /**
     * Each shown form is cast to BillShowParameter to print its primary key, so any other kind of
     * shown form would throw here.
     */
    private static void printShown(FormView view) {
        for (FormShowParameter shown : view.getShownForms()) {
            System.out.println("shows " + shown.getFormId() + " " + ((BillShowParameter) shown).getPkId());
        }
        for (String tip : view.getTips()) {
            System.out.println("tip: " + tip);
        }
    }

    /** The bad-debt reserve form: opened by a link with the custom parameters given, then its grid. */
    public static FormView baddebtReserveForm(Map<String, String> params) throws Throwable {
        // Every argument, row included, becomes a custom parameter of the form, converted by
        // value().
        ReportShowParameter showParameter = new ReportShowParameter();
        params.forEach((key, text) -> showParameter.setCustomParam(key, value(text)));
        FormView view = new FormView("ar_baddebtreserverpt", showParameter);
        ReportList list = new ReportList();
        view.addControl("reportlistap", list);
        BaddebtReserveRpt plugin = new BaddebtReserveRpt();
        plugin.setView(view);
        plugin.registerListener(new EventObject(view));

        // The plug-in's filter init event receives the three filter columns. The columns are then
        // printed with the combo items, default value and must-input flag it set on them.
        List<FilterColumn> filterColumns = new ArrayList<>();
        for (String field : new String[] {"q_org", "q_policytype", "q_currency"}) {
            filterColumns.add(new CommonFilterColumn(field));
        }
        plugin.fireFilterContainerInit(new FilterContainerInitEvent(filterColumns), new ReportQueryParam());
        for (FilterColumn column : filterColumns) {
            CommonFilterColumn filter = (CommonFilterColumn) column;
            List<String> items = new ArrayList<>();
            for (ComboItem item : filter.getComboItems()) {
                items.add(item.getCaption() + "=" + item.getValue());
            }
            System.out.println("filter " + filter.getFieldName() + " items " + items + " default "
                    + filter.getDefaultValue() + (filter.isMustInput() ? " must input" : ""));
        }

        // Only the defaults the plug-in set become the query's filter. Columns left without a
        // default are skipped.
        ReportQueryParam queryParam = new ReportQueryParam();
        for (FilterColumn column : filterColumns) {
            Object value = ((CommonFilterColumn) column).getDefaultValue();
            if (value != null) {
                queryParam.getFilter().addFilterItem(column.getFieldName(), value);
            }
        }
        // Copies each query row into a DynamicObject, field by field, because processRowData and
        // the grid take a DynamicObjectCollection.
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (Row r : new BaddebtReserveRptQuery().query(queryParam, null)) {
            DynamicObject obj = new DynamicObject();
            for (String name : r.getRowMeta().getFieldNames()) {
                obj.set(name, r.get(name));
            }
            rows.add(obj);
        }
        plugin.processRowData("reportlistap", rows, queryParam);
        list.setRows(rows);
        ReportColumn rate = new ReportColumn();
        rate.setFieldKey("accrualrate");
        // Sends each row's accrual rate through packageData as the grid would. The formatted value
        // the plug-in sets is printed next to the accrued amount.
        for (DynamicObject r : rows) {
            PackageDataEvent event = new PackageDataEvent(rate, r, r.get("accrualrate"));
            plugin.packageData(event);
            System.out.println(r.getString("sourcetypename") + " " + r.getString("sourcebillno") + " accrualrate "
                    + text(event.getFormatValue()) + " accruedamt " + text(r.get("accruedamt")));
        }
        list.clickHyperLink("sourcebillno", Integer.parseInt(params.get("row")));
        printShown(view);
        return view;
    }

    /**
     * Prints a header of field names, then one line per row, joined by " | ".
     */
    public static void print(DataSet dataSet) {
        System.out.println(String.join(" | ", dataSet.getRowMeta().getFieldNames()));
        for (Row row : dataSet) {
            List<String> values = new ArrayList<>();
            for (int i = 0; i < row.getRowMeta().getFieldCount(); i++) {
                values.add(text(row.get(i)));
            }
            System.out.println(String.join(" | ", values));
        }
    }

    /**
     * Dates print as yyyy-MM-dd. A BigDecimal loses trailing zeros and prints in plain form, so
     * 1500.00 prints as "1500" rather than "1.5E+3". null prints as "null".
     */
    private static String text(Object v) {
        return v instanceof java.util.Date ? new SimpleDateFormat("yyyy-MM-dd").format(v)
                : v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v);
    }
}
