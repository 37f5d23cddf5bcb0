package com.quanotro.common.db;

import com.quanotro.common.io.IORuntimeException;
import com.quanotro.common.io.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * SQL statements kept as files in a directory, one statement per file named
 * <code>&lt;name&gt;.sql</code>, read for use on a given connection.
 */
public class SQLResource {

    private static final Logger LOG = Logger.getLogger(SQLResource.class);

    /**
     * Ending of the statement files.
     */
    private static final String SQL_SUFFIX = ".sql";

    /**
     * Error code reported when a statement file cannot be read.
     */
    private static final String CANNOT_READ = "SIP-09120";

    private final File directory;
    private final Connection connection;

    /**
     * Creates the resource for a directory of statement files.
     *
     * @param directory
     *            the directory holding the <code>.sql</code> files
     * @param connection
     *            the connection the statements are meant for
     */
    public SQLResource(File directory, Connection connection) {
        this.directory = directory;
        this.connection = connection;
    }

    /**
     * Returns the statement of the file <code>&lt;name&gt;.sql</code>, without surrounding white
     * space or a closing ';', with JDBC escape syntax turned into the driver's native SQL.
     *
     * @param name
     *            the statement name, e.g. "ExportLanding"
     * @return the statement
     * @throws SQLException
     *             when the driver cannot convert the statement
     * @throws IORuntimeException
     *             when the file cannot be read
     */
    public String getSQL(String name) throws SQLException {
        // The name is used as given: "ExportLanding" reads ExportLanding.sql in the directory.
        File file = new File(directory, name + SQL_SUFFIX);
        String sql;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Read as UTF-8. An empty file gives "".
            sql = IOUtil.readToString(in);
        } catch (IOException e) {
            throw new IORuntimeException(CANNOT_READ, file.getAbsolutePath(), null, e);
        } finally {
            // The file is closed before the text is processed, whether reading succeeded or not.
            IOUtil.closeQuietly(in);
        }
        sql = sql.trim();
        // Only one closing ';' is removed. "  SELECT 1 ;\n" becomes "SELECT 1", and "a;;" becomes
        // "a;".
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1).trim();
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("SQL " + name + " from " + file.getAbsolutePath() + ": " + sql);
        }
        // The connection is used only here, and it must still be open for the conversion.
        return connection.nativeSQL(sql);
    }
}
