package com.valmeto.mdm.batch.load;

public class LoadUtils {

    private LoadUtils() {
        //shouldn't be instantiated
    }

    /**
     * Despite the name, the suffix is appended after the column name, for example "NAME" plus a
     * suffix value gives "NAME" followed by that suffix's toString().
     */
    static String getColumnNameWithPrefix(final String columnName, final ColumnSuffixes columnSuffix) {
         return columnName + columnSuffix.toString();
    }

    /**
     * Checks whether the given column is used by staging table as a system column.
     */
    @SuppressWarnings("PMD.CyclomaticComplexity")
    public static boolean isSystemColumnOfAStageTable(String columnName){
        if("PKEY_SRC_OBJECT".equals(columnName)) return true;
        if("ROWID_OBJECT".equals(columnName)) return true;
        if("VERSION_SEQ".equals(columnName)) return true;
        if("SRC_ROWID".equals(columnName)) return true;
        if("PERIOD_START_DATE".equals(columnName)) return true;
        if("PERIOD_END_DATE".equals(columnName)) return true;
        return false;
    }
}
