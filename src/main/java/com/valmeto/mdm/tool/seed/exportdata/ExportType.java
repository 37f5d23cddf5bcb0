/*
 * Names the export modes ALL and VIEW; getExportType matches a key case-insensitively and falls
 * back to ALL for null or unknown keys.
 */
package com.valmeto.mdm.tool.seed.exportdata;

public enum ExportType {
    ALL,

    VIEW
    ;

    public static ExportType getExportType(String key) {
        for (ExportType exportType : ExportType.values()) {
            if (exportType.name().equalsIgnoreCase(key)) {
                return exportType;
            }
        }
        return ALL;
    }
}
