package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Simple;

import java.util.Collection;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Contains logic that is common to all conditions in a given CoFilter
 */
abstract class CoFilterParser
{
    private static final Logger LOGGER = Logger.getLogger(CoFilterParser.class);
    protected static final Pattern COMMA = Pattern.compile(",");

    public CoFilterParser() {}

    /**
     * Finds out COLUMN_NAME for this field.
     *
     * @param simple root BO of this query
     * @param columnName XPath to find a field.
     * @return {@link String}
     */
    protected String getColumnName(Simple simple, String columnName) {
        // "systemName" is not looked up as a field; it always maps straight to the ROWID_SYSTEM
        // column.
        if ("systemName".equals(columnName)) {
            return "ROWID_SYSTEM";
        }
        Field field = StepHelper.getFieldByName(simple, columnName);
        if (field != null) {
            return field.getColumn().getNameSegment(1);
        }
        // Only single-valued children are matched here, so a many-child with the same name falls
        // through to the system field maps.
        if (simple instanceof Composite) {
            Composite composite = (Composite) simple;
            Collection<Constrained> children = composite.getChildren();
            for (Constrained child : children) {
                if (!child.isMany() && StringUtils.equals(child.getName(), columnName)) {
                    return child.getChildColumn().getNameSegment(1);
                }
            }
        }
        // Lookup order is BO system fields, then cross-reference fields, then history fields; the
        // first map that knows the name wins, and null means no match anywhere.
        String fieldName = CoSdoTypeHelper.getBoSystemFields().get(columnName);
        if (fieldName != null) {
            return fieldName;
        }
        fieldName = CoSdoTypeHelper.getXrefSystemFields().get(columnName);
        if (fieldName != null) {
            return fieldName;
        }
        fieldName = CoSdoTypeHelper.getHistorySystemFields().get(columnName);
        return fieldName;
    }


    /**
     * Catches and logs all exceptions from {@link #getColumnName(Simple, String)}
     */
    protected final String getColumnNameSafe(Simple simple, String columnName) {
        // Any exception from the lookup is logged and turned into null, so callers cannot tell a
        // failure from an unknown column.
        try {
            return getColumnName(simple, columnName);
        } catch (Exception e) {
            LOGGER.error(e.getLocalizedMessage(), e);
            return null;
        }
    }

}
