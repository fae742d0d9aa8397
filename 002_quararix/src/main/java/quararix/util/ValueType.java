/*
 * Lists the kinds of stored values, each carrying the SQL type name returned by getSQLType.
 */
package quararix.util;

public enum ValueType {
    /**
     * STRING maps to VARCHAR and UNKNOW maps to UNKNOWN; every other constant uses its own name.
     */
    INTEGER, DOUBLE, LONG, STRING("VARCHAR"), DATE, TIME, DATETIME, ASCII, BINARY, SET, UNKNOWN, UNKNOW;

    private final String type;

    private ValueType() {
        if (name().equals("UNKNOW"))
            this.type = "UNKNOWN";
        else
            this.type = name();
    }

    private ValueType(String type) {
        if (type.equals("UNKNOW"))
            this.type = "UNKNOWN";
        else
            this.type = type;
    }

    public String getSQLType() {
        return type;
    }
}
