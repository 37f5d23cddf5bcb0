package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.NumUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Validate the data
 * <p/>
 * <p><b>Title:</b> ValidationUtility.java</p>
 *
 */
public class ValidationUtility {

    public static final String LUD_FORMAT_PROP_KEY = "com.torsanor.cmx.server.api.DATE_FORMAT";

    /**
     * Validates the client specified data on a per field basis
     *
     * @param record record whose fields are checked
     * @param table  table the record belongs to
     * @throws ReposException
     */
    public static void validateRequest(Record record, SifTable table) throws ReposException {
        // A null record passes validation with nothing checked.
        if (record == null)
            return;

        Collection dataColumns = record.getFields();

        for (Iterator it = dataColumns.iterator(); it.hasNext(); ) {
            Field field = (Field) it.next();
            String columnName = field.getName();

            // Field names are matched against the base object's physical column names; an unknown
            // name fails the whole request.
            ReposColumn reposColumn = table.baseObject().getColumnByPhysicalName(columnName);
            if (reposColumn == null) {
                throw new SipRuntimeException("SIP-16022",
                        (Object) new String[]{columnName, table.baseObject().getPhysicalName(), null},
                        (Object) null);
            }

            // System columns are rejected unless they are the primary key or LAST_UPDATE_DATE.
            checkSystemColumn(reposColumn.getPhysicalName(), reposColumn);

            String columnDisplayName = reposColumn.getDisplayName();

            if (reposColumn.isReadOnly())
                throw new SipRuntimeException("SIP-10103", (Object) columnDisplayName, (Object) null);

            Object data = field.getValue();
            // Values are turned into the same strings getDataValue builds, so dates are checked
            // against the format they were written in.
            String dataValue = getDataValue(data);

            // perform sanity check on input data
            if (dataValue != null) {
                // A null value skips the format checks, so null is accepted for any writable
                // column.
                if (reposColumn.isDateType()) {
                    // check date formats
                    String ludFormat = AppProperties.getInstance("internal").getProperty(LUD_FORMAT_PROP_KEY);
                    try {
                        // A new format is made per call because SimpleDateFormat is not
                        // thread-safe; parse is lenient and may accept trailing text.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat, Locale.US);
                        dateFormat.parse(dataValue);
                    } catch (ParseException pe) {
                        throw new SipRuntimeException("SIP-10104",
                                new String[]{dataValue, columnDisplayName, ludFormat},
                                null,
                                pe);
                    }
                }

                if (reposColumn.isNumericType()) {
                    // check numeric formats
                    try {
                        NumUtil.parseBigDecimal(dataValue);
                    } catch (NumberFormatException nfe) {
                        throw new SipRuntimeException("SIP-10105",
                                new String[]{dataValue, columnDisplayName},
                                null,
                                nfe);
                    }
                }
            }
        }
    }


    /**
     * Check if a changed column is a valid system column
     *
     * @param parentColumnName physical name of the column
     * @param reposColumn      column to check
     * @throws ReposException
     */
    private static void checkSystemColumn(String parentColumnName,
                                          ReposColumn reposColumn) throws ReposException {
        // A non-system column always passes.
        boolean allowed = false;

        if (reposColumn.isSystemColumn()) {
            // primary key needs to be set if available
            if (reposColumn.isPrimaryKey())
                allowed = true;
            if (parentColumnName.equals("LAST_UPDATE_DATE"))
                allowed = true;
            if (!allowed)
                throw new SipRuntimeException("SIP-10107", (Object) reposColumn.getDisplayName(), (Object) null);
        }
    }

    /**
     * Return a string value from a data for the possible types that this could be
     *
     * @param data value to convert
     * @return data value as a String in a defined format or not at all
     */
    public static String getDataValue(Object data) {
        String dataValue = null;
        if (data != null) {
            if (data instanceof String)
                dataValue = (String) data;
            else if (data instanceof BigInteger)
                dataValue = data.toString();
            else if (data instanceof BigDecimal) {
                // BigDecimal is localized, so the numeric check in validateRequest must accept the
                // localized form.
                dataValue = NumUtil.localize((BigDecimal) data);
            } else if (data instanceof Date) {
                String ludFormat = AppProperties.getInstance("internal").getProperty(LUD_FORMAT_PROP_KEY);
                SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat, Locale.US);
                dataValue = dateFormat.format((Date) data);
            } else if (data instanceof Boolean)
                dataValue = ((Boolean) data).booleanValue() ? "1" : "0";
        }

        return dataValue;
    }

}
