// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.algo;

/** Column types, each with the H2 type that holds it. */
public enum DataType {
    StringType("VARCHAR"), IntegerType("INTEGER"), LongType("BIGINT"), BigDecimalType("DECFLOAT"),
    BooleanType("BOOLEAN"), DateType("TIMESTAMP");

    private final String sqlType;

    DataType(String sqlType) {
        this.sqlType = sqlType;
    }

    public String getSqlType() {
        return sqlType;
    }
}
