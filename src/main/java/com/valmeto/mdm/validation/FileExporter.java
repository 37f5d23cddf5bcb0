/*
 * Writes a MET validation result as a standalone HTML page. One shared instance is reached through
 * getInstance. writeToHtmlFile first writes the page head and styles, then a summary table with
 * the database id, the current time and the severity counts above zero, then a table with one row
 * per validation message. getValueAt fills each cell: it numbers the rows and maps the severity to
 * a localized label through getTypeText. The header labels in COLUMN_NAMES are resolved once, when
 * the class is loaded.
 */
package com.valmeto.mdm.validation;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.util.I18N;
import com.quanotro.mrm.repository.beans.validation.ErrorLevel;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*
 * Exports the results of a MET validation.
 * Export to *.html
 * */

public class FileExporter {
    private static final FileExporter INSTANCE = new FileExporter();
    /**
     * The pattern gives year/month/day, then a 12-hour clock time and an AM/PM marker. Every call
     * to writeToHtmlFile uses this one instance.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");

    /**
     * Three localized headers, for row number, severity and message. Their count sets how many
     * columns getValueAt is asked for in each row.
     */
    private static final String[] COLUMN_NAMES = {
            I18N.getInstance().getString("met_changelists_column_name"),
            I18N.getInstance().getString("met_changelists_column_name_severity"),
            I18N.getInstance().getString("met_changelists_column_name_message")};

    /**
     * Private, so INSTANCE is the only instance.
     */
    private FileExporter() {
        // empty
    }

    public static FileExporter getInstance() {
        return INSTANCE;
    }

    /**
     * A relative file name is resolved against the working directory, and the absolute path is
     * printed to standard output before writing. FileWriter overwrites an existing file. An
     * IOException from opening or writing reaches the caller after the writer is closed.
     */
    public void writeToHtmlFile(ReposMetValidResultDataObject result, ConnectionData connectionData,
            List<ValidationError> messages, String file) throws IOException {
        Writer out = null;
        try {
            Path currentRelativePath = Paths.get(file);
            System.out.println(currentRelativePath.toAbsolutePath().toString());
            out = new FileWriter(currentRelativePath.toFile());

            out.write("<html>\n");
            out.write("<head>\n");
            out.write("<style>\n");
            out.write("body {font-size: 12px;font-family: verdana;}");
            out.write("td {font-size: 11px; border: 1px #aaa solid}");
            out.write("td.label {font-weight: bold}");
            out.write("th {border: 1px #aaa solid}");
            out.write("table {margin: 1em 1em 1em 0; background: #f9f9f9; border: 1px #aaa solid; border-collapse: collapse;}");
            out.write("</style>");
            out.write("</head>\n");

            out.write("<body>\n");

            out.write("<table>");
            // Without connection data the database id row is left out. The date row is always
            // written.
            if (connectionData != null)
                writeSummaryEntry(out, I18N.string("db_id"), connectionData.getDatabaseId());
            writeSummaryEntry(out, I18N.string("date"), DATE_FORMAT.format(new Date()));
            // Severity rows appear only for counts above zero, so a run with no findings shows
            // just the date and, when known, the database id.
            if (result.getNFatal() > 0)
                writeSummaryEntry(out, I18N.string("met_validation_util_fatal_errors"), String.valueOf(result.getNFatal()));
            if (result.getNCritical() > 0)
                writeSummaryEntry(out, I18N.string("met_validation_util_critical_errors"), String.valueOf(result.getNCritical()));
            if (result.getNError() > 0)
                writeSummaryEntry(out, I18N.string("errors"), String.valueOf(result.getNError()));
            if (result.getNWarning() > 0)
                writeSummaryEntry(out, I18N.string("warnings"), String.valueOf(result.getNWarning()));
            if (result.getNInfo() > 0)
                writeSummaryEntry(out, I18N.string("informational"), String.valueOf(result.getNInfo()));
            out.write("</table>");


            out.write("<table cellpadding='4' cellspacing='0'>\n");

            //Column Names
            out.write("<tr>");
            for (int i = 0; i < COLUMN_NAMES.length; i++) {
                String col = COLUMN_NAMES[i];
                out.write("<th>");
                out.write(col);
                out.write("</th>");
            }
            out.write("</tr>\n");

            //Data
            for (int i = 0; i < messages.size(); i++) {
                out.write("<tr>");
                for (int j = 0; j < COLUMN_NAMES.length; j++) {
                    out.write("<td>");
                    Object val = getValueAt(messages.get(i), i, j);
                    // A null cell prints the text NULL. A null message, for example, gives NULL in
                    // every cell of its row.
                    out.write(val != null ? val.toString() : "NULL");
                    out.write("</td>");
                }
                out.write("</tr>\n");
            }
            out.write("</table>\n");

            out.write("</body>\n");
            out.write("</html>\n");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Writes one two-column row: a bold label followed by a colon, then the value, or an empty
     * cell when the value is null.
     */
    private void writeSummaryEntry(Writer writer, String label, String value) throws IOException {
        writer.write("<tr>");
        writer.write("<td class='label'>");
        writer.write(label);
        writer.write(":</td>");
        writer.write("<td>");
        writer.write(value == null ? "" : value);
        writer.write("</td>");
        writer.write("</tr>\n");
    }

    /**
     * Column 0 gives row + 1. Column 1 gives the localized severity and column 2 the message text
     * from MessageUtil. Column 3 gives a localized yes or no from CompensationUtil.getDataLost.
     * Any other column, or a null error, gives null.
     */
    public Object getValueAt(ValidationError error, int row, int column) {
        if (error == null)
            return null;

        if (column == 0)
            return new Integer(row + 1);
        else if (column == 1)
            return getTypeText(error.getLevel());
        else if (column == 2)
            return MessageUtil.getValidationMessage(error);
        else if (column == 3) {
            if (CompensationUtil.getDataLost(error))
                return I18N.getInstance().getString("met_validation_yes");
            else
                return I18N.getInstance().getString("met_validation_no");
        }
        return null;
    }

    /**
     * Maps each of the five ErrorLevel constants to its localized message key. A null or any other
     * value gives an empty string.
     */
    static String getTypeText(ErrorLevel type) {
        if (type == ErrorLevel.INFORMATION)
            return I18N.getInstance().getString("met_changelists_msg_info");
        else if (type == ErrorLevel.WARNING)
            return I18N.getInstance().getString("met_changelists_msg_warning");
        else if (type == ErrorLevel.ERROR)
            return I18N.getInstance().getString("met_changelists_msg_error");
        else if (type == ErrorLevel.CRITICAL_ERROR)
            return I18N.getInstance().getString("met_changelists_msg_critical_error");
        else if (type == ErrorLevel.FATAL_ERROR)
            return I18N.getInstance().getString("met_changelists_msg_fatal_error");
        else
            return "";
    }

}
