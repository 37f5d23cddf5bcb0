/*
 * Fixed set of the six DDL kinds; the private constructor stops other instances being made outside
 * the class.
 */
package com.torsanor.util.database.ddl;

public class DdlType {
    public static final DdlType CREATE = new DdlType("CREATE");
    public static final DdlType ALTER = new DdlType("ALTER");
    public static final DdlType ALTER_ADD = new DdlType("ALTER_ADD");
    public static final DdlType ALTER_DROP = new DdlType("ALTER_DROP");
    public static final DdlType ALTER_MODIFY = new DdlType("ALTER_MODIFY");
    public static final DdlType DROP = new DdlType("DROP");

    private String ddlTypeTag;

    private DdlType(String tag) {
        ddlTypeTag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DdlType) {
            // Equality compares tags, so any two instances with the same tag count as equal.
            return ((DdlType) o).ddlTypeTag.equals(ddlTypeTag);
        } else {
            return false;
        }
    }
}//end DdlType
