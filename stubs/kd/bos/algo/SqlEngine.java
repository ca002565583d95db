// Stand-in for the business platform: the in-memory H2 database behind the data sets and queries.
package kd.bos.algo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the platform's SQL-like expressions in H2. Field names (which may hold dots, such as
 * "entry.e_amount") are matched to the columns without regard to case and quoted; "x = null"
 * becomes "x is null"; a select item may end in an alias, with or without "as".
 */
public final class SqlEngine {
    private static final String URL = "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";
    private static final Set<String> KEYWORDS = Set.of("and", "or", "not", "is", "null", "case", "when", "then",
            "else", "end", "in", "as", "true", "false", "like", "between", "distinct", "asc", "desc");
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*('(?:[^']|'')*'|\\d+(?:\\.\\d+)?|[A-Za-z_][A-Za-z0-9_.]*|<>|!=|<=|>=|\\S)");
    private static final AtomicLong SEQ = new AtomicLong();

    private SqlEngine() {
    }

    public static Connection connection() throws SQLException {
        return DriverManager.getConnection(URL);
    }

    /** Runs SQL statements, e.g. a script that creates and fills the entity tables. */
    public static void execute(String sql) {
        try (Connection c = connection(); Statement s = c.createStatement()) {
            s.execute(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Runs one changing statement with the given parameters. */
    public static void update(String sql, List<Object> params) {
        try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, toSql(params.get(i)));
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " in " + sql, e);
        }
    }

    /** The column names of a table, as stored. */
    public static List<String> columns(String table) {
        try (Connection c = connection(); Statement s = c.createStatement();
                ResultSet rs = s.executeQuery("SELECT * FROM " + quote(table) + " WHERE 1=0")) {
            List<String> cols = new ArrayList<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                cols.add(rs.getMetaData().getColumnLabel(i));
            }
            return cols;
        } catch (SQLException e) {
            throw new IllegalStateException("no table " + table + ": " + e.getMessage(), e);
        }
    }

    public static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /** The quoted column for a field name, "x.id" standing for the id column x, or null. */
    public static String resolve(String name, List<String> cols) {
        for (String col : cols) {
            if (col.equalsIgnoreCase(name)) {
                return quote(col);
            }
        }
        if (name.toLowerCase().endsWith(".id")) {
            return resolve(name.substring(0, name.length() - 3), cols);
        }
        return null;
    }

    private static List<String> tokens(String expr) {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(expr);
        while (m.find()) {
            tokens.add(m.group(1));
        }
        return tokens;
    }

    private static boolean isName(String token) {
        return Character.isLetter(token.charAt(0)) || token.charAt(0) == '_';
    }

    /** Rewrites an expression over the given columns into H2 SQL. */
    public static String translate(String expr, List<String> cols) {
        return translate(tokens(expr), cols);
    }

    private static String translate(List<String> tokens, List<String> cols) {
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < tokens.size(); i++) {
            String t = tokens.get(i);
            boolean nextIsNull = i + 1 < tokens.size() && "null".equalsIgnoreCase(tokens.get(i + 1));
            if ("=".equals(t) && nextIsNull) {
                t = "is";
            } else if (("<>".equals(t) || "!=".equals(t)) && nextIsNull) {
                t = "is not";
            } else if ("!=".equals(t)) {
                t = "<>";
            } else if (isName(t) && !KEYWORDS.contains(t.toLowerCase())) {
                String col = resolve(t, cols);
                t = col == null ? t : col;
            }
            sql.append(t).append(' ');
        }
        return sql.toString().trim();
    }

    /** Splits a comma separated select list at its top level. */
    public static List<String> splitItems(String list) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        StringBuilder item = new StringBuilder();
        for (char ch : list.toCharArray()) {
            if (ch == '\'') {
                quoted = !quoted;
            } else if (!quoted && ch == '(') {
                depth++;
            } else if (!quoted && ch == ')') {
                depth--;
            } else if (!quoted && depth == 0 && ch == ',') {
                items.add(item.toString().trim());
                item.setLength(0);
                continue;
            }
            item.append(ch);
        }
        if (item.toString().trim().length() > 0) {
            items.add(item.toString().trim());
        }
        return items;
    }

    /** A select item as H2 SQL with a quoted alias: the given alias, else the item's own text. */
    public static String selectItem(String item, List<String> cols) {
        List<String> tokens = tokens(item);
        String alias = item.trim();
        int n = tokens.size();
        if (n >= 2) {
            String last = tokens.get(n - 1);
            String prev = tokens.get(n - 2);
            boolean prevEnds = isName(prev) || Character.isDigit(prev.charAt(0)) || prev.startsWith("'")
                    || ")".equals(prev);
            if (isName(last) && !KEYWORDS.contains(last.toLowerCase())
                    && ("as".equalsIgnoreCase(prev) || prevEnds && !KEYWORDS.contains(prev.toLowerCase())
                    || "end".equalsIgnoreCase(prev))) {
                alias = last;
                tokens = tokens.subList(0, "as".equalsIgnoreCase(prev) ? n - 2 : n - 1);
            }
        }
        return translate(tokens, cols) + " AS " + quote(alias);
    }

    /** Runs SELECT items FROM table [WHERE where] [ORDER BY orderBy] with the given parameters. */
    public static DataSet select(String table, List<String> items, String where, List<Object> params,
            String orderBy) {
        List<String> cols = columns(table);
        List<String> sqlItems = new ArrayList<>();
        for (String item : items) {
            sqlItems.add(selectItem(item, cols));
        }
        String sql = "SELECT " + String.join(", ", sqlItems) + " FROM " + quote(table)
                + (where == null || where.isEmpty() ? "" : " WHERE " + where)
                + (orderBy == null || orderBy.isEmpty() ? "" : " ORDER BY " + translate(orderBy, cols));
        try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, toSql(params.get(i)));
            }
            try (ResultSet rs = ps.executeQuery()) {
                return read(rs);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " in " + sql, e);
        }
    }

    /** Puts the rows in a scratch table and runs the select items and filter on it. */
    public static DataSet run(DataSet source, List<String> items, String filter) {
        RowMeta meta = source.getRowMeta();
        String table = "T_" + SEQ.incrementAndGet();
        List<String> defs = new ArrayList<>();
        List<String> marks = new ArrayList<>();
        for (Field f : meta.getFields()) {
            defs.add(quote(f.getName()) + " " + f.getDataType().getSqlType());
            marks.add("?");
        }
        try (Connection c = connection()) {
            try (Statement s = c.createStatement()) {
                s.execute("CREATE TABLE " + quote(table) + " (" + String.join(", ", defs) + ")");
            }
            try {
                try (PreparedStatement ps = c.prepareStatement(
                        "INSERT INTO " + quote(table) + " VALUES (" + String.join(", ", marks) + ")")) {
                    for (Object[] row : source.rows()) {
                        for (int i = 0; i < row.length; i++) {
                            ps.setObject(i + 1, toSql(row[i]));
                        }
                        ps.addBatch();
                    }
                    ps.executeBatch();
                }
                String where = filter == null ? null : translate(filter, List.of(meta.getFieldNames()));
                return select(table, items, where, List.of(), null);
            } finally {
                try (Statement s = c.createStatement()) {
                    s.execute("DROP TABLE " + quote(table));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static Object toSql(Object v) {
        return v instanceof Date && !(v instanceof Timestamp) ? new Timestamp(((Date) v).getTime()) : v;
    }

    private static DataSet read(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        Field[] fields = new Field[md.getColumnCount()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new Field(md.getColumnLabel(i + 1), typeOf(md.getColumnType(i + 1)));
        }
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                row[i] = normalize(rs.getObject(i + 1), fields[i].getDataType());
            }
            rows.add(row);
        }
        return new DataSet(new RowMeta(fields), rows);
    }

    private static DataType typeOf(int sqlType) {
        switch (sqlType) {
            case Types.VARCHAR: case Types.CHAR: case Types.CLOB: case Types.NVARCHAR: case Types.LONGVARCHAR:
                return DataType.StringType;
            case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
                return DataType.IntegerType;
            case Types.BIGINT:
                return DataType.LongType;
            case Types.BOOLEAN: case Types.BIT:
                return DataType.BooleanType;
            case Types.DATE: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                return DataType.DateType;
            default:
                return DataType.BigDecimalType;
        }
    }

    /** Brings a value to the Java type that the column's data type reads as. */
    public static Object normalize(Object v, DataType type) {
        if (v == null) {
            return null;
        }
        switch (type) {
            case DateType:
                if (v instanceof java.time.LocalDate) {
                    return java.sql.Date.valueOf((java.time.LocalDate) v);
                }
                if (v instanceof java.time.LocalDateTime) {
                    return Timestamp.valueOf((java.time.LocalDateTime) v);
                }
                return v instanceof Date ? new Date(((Date) v).getTime()) : v;
            case BigDecimalType:
                return v instanceof Number ? new BigDecimal(v.toString()) : v;
            case LongType:
                return v instanceof Number ? ((Number) v).longValue() : v;
            case IntegerType:
                return v instanceof Number ? ((Number) v).intValue() : v;
            default:
                return v;
        }
    }
}
