package com.quanotro.build;

import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.valmeto.mdm.dba.deala.SeedRow;
import com.valmeto.mdm.tool.seed.ExportImportUtils;
import com.valmeto.mdm.tool.seed.TableInputStreamHolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Build-time packer of the seed dumps that SeedManager and ImportUtil read: turns each folder of
 * the committed text form into {@code <folder>.zip} in the form ExportUtil writes. The schema
 * metadata ({@code seed_metadata.xml}), the view list ({@code mdm_view.xml}) and the view SQL
 * ({@code <view>_oracle.sql}) are copied as they are; each {@code <TABLE>.csv} (a header line of
 * column names, then one line per row; an empty field is null) becomes {@code <TABLE>.bin}, the
 * serialized list of seed rows, its values typed by the table's columns in the metadata.
 * <p>
 * Arguments: the folder of the seed folders, the target folder, then the seed folder names.
 */
public final class SeedDumpBuilder {

    private SeedDumpBuilder() {
    }

    /**
     * Packs the dumps.
     *
     * @param args the source folder, the target folder and the seed folder names
     * @throws Exception if a file cannot be read or does not fit the metadata
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            throw new IllegalArgumentException("Usage: SeedDumpBuilder <sourceDir> <targetDir> <seed>...");
        }
        File target = new File(args[1]);
        Files.createDirectories(target.toPath());
        // Each remaining argument names both the seed folder under the source folder and the
        // archive written to the target folder.
        for (String name : Arrays.asList(args).subList(2, args.length)) {
            File dump = new File(target, name + ".zip");
            ExportImportUtils.makeArchiveFromStream(entries(new File(args[0], name)), dump);
            System.out.println("Packed the seed dump " + dump);
        }
    }

    private static List<TableInputStreamHolder> entries(File folder) throws Exception {
        // The metadata is read first because every .csv file is typed by it. A folder without it
        // fails as a whole.
        File metadataFile = new File(folder, ExportImportUtils.METADATA_FILE);
        SchemaMetaData metadata;
        try (InputStream in = Files.newInputStream(metadataFile.toPath())) {
            metadata = ExportImportUtils.loadFromXml(in, ExportImportUtils.getMetadataMapping(), SchemaMetaData.class);
        }
        List<TableInputStreamHolder> entries = new ArrayList<>();
        File[] files = folder.listFiles();
        // listFiles gives no order, so the files are sorted by name to make the archive entries
        // come out in the same order on every run.
        Arrays.sort(files);
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.endsWith(".csv")) {
                String tableName = fileName.substring(0, fileName.length() - 4);
                TableMetaData table = metadata.findTable(tableName);
                if (table == null) {
                    throw new IllegalArgumentException(file + ": no table " + tableName + " in " + metadataFile);
                }
                entries.add(ExportImportUtils.serializeRowsInStream(readRows(file, table), tableName + ".bin"));
            } else if (fileName.endsWith(".xml") || fileName.endsWith(".sql")) {
                // All .xml and .sql files, the metadata among them, are copied byte for byte.
                // Files with any other ending are left out of the archive.
                entries.add(new TableInputStreamHolder(new ByteArrayInputStream(Files.readAllBytes(file.toPath())), fileName));
            }
        }
        return entries;
    }

    private static List<SeedRow> readRows(File file, TableMetaData table) throws IOException {
        List<List<String>> lines = parseCsv(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), file);
        List<SeedRow> rows = new ArrayList<>();
        // The first line is the header, so a file with no lines at all fails here.
        List<String> header = lines.get(0);
        for (List<String> line : lines.subList(1, lines.size())) {
            if (line.size() != header.size()) {
                throw new IllegalArgumentException(file + ": " + line.size() + " values for " + header.size() + " columns: " + line);
            }
            SeedRow row = new SeedRow();
            row.setTableName(table.getName());
            for (int i = 0; i < header.size(); i++) {
                // Header names are matched against the metadata, so the column order of the file
                // is free. The value is stored under the metadata's column name.
                ColumnMetaData column = table.findColumn(header.get(i));
                if (column == null) {
                    throw new IllegalArgumentException(file + ": no column " + header.get(i) + " in " + table.getName());
                }
                row.set(column.getName(), value(line.get(i), column));
            }
            rows.add(row);
        }
        return rows;
    }

    /** The value of a field as the column's type holds it: text, a number or a timestamp. */
    private static Object value(String text, ColumnMetaData column) {
        // An empty unquoted field arrives as null and stays null whatever the column type.
        if (text == null) {
            return null;
        }
        // Type names are compared in upper case. Numbers keep their exact decimal text as
        // BigDecimal. Dates must be in Timestamp.valueOf form, yyyy-mm-dd hh:mm:ss with optional
        // fractional seconds.
        switch (column.getMdmTypeName().toUpperCase()) {
        case "NUMBER":
        case "INT":
            return new BigDecimal(text);
        case "DATE":
        case "TIMESTAMP":
            return Timestamp.valueOf(text);
        case "CHAR":
        case "NCHAR":
        case "VARCHAR":
        case "NVARCHAR":
        case "CLOB":
            return text;
        default:
            throw new IllegalArgumentException("No text form for a value of type " + column.getMdmTypeName() + " (" + column.getName() + ")");
        }
    }

    /**
     * Reads comma-separated lines: a field in double quotes may hold commas, line breaks and
     * doubled quotes; an empty field without quotes is null.
     */
    private static List<List<String>> parseCsv(String text, File file) {
        List<List<String>> lines = new ArrayList<>();
        List<String> line = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean wasQuoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                // Inside quotes a doubled quote is one literal quote: "a""b" gives a"b.
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
                // wasQuoted tells an empty quoted field, which is the empty string, from an empty
                // unquoted one, which is null.
                wasQuoted = true;
            } else if (c == ',' || c == '\n') {
                line.add(field.length() == 0 && !wasQuoted ? null : field.toString());
                field.setLength(0);
                wasQuoted = false;
                // A line break outside quotes ends both the field and the row. A line break inside
                // quotes stays in the field.
                if (c == '\n') {
                    lines.add(line);
                    line = new ArrayList<>();
                }
            } else if (c != '\r') {
                field.append(c);
            }
        }
        if (quoted) {
            throw new IllegalArgumentException(file + ": unclosed quote");
        }
        // This adds a last row that has no closing line break. A file ending in a line break adds
        // no empty row here.
        if (field.length() > 0 || wasQuoted || !line.isEmpty()) {
            line.add(field.length() == 0 && !wasQuoted ? null : field.toString());
            lines.add(line);
        }
        return lines;
    }
}
