package com.quanotro.mrm.customfunctions.dbadapters;

import com.torsanor.util.StringUtil;
import com.valmeto.mdm.jdbc.connection.JdbcConnectionContext;
import com.valmeto.mdm.jdbc.connection.JdbcConnectionFactory;
import com.valmeto.mdm.jdbc.constants.SupportedAuthenticationKeys;
import com.quanotro.mrm.customfunctions.api.CustomFunction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.Properties;

/**
 *
 * <strong>Utility class for adding/updating/removing custom functions to/from the database</strong>
 * <p/>
 * Run this class from the console. The user will then be prompted through the console to enter
 * the database referenced by these custom functions
 */
public class DeployCustomFunction {

    private final static int ORACLE = 1;
    private final static int DB2 = 2;

    /**
     * Class containing the information that will be stored for a custom action in the database
     */
    private static class JarDescriptor {
        CustomFunction function;
        String className;
        byte[] array;
    }

    /**
     * Connects to the database and prompts the user to add, update and delete records in that database.
     * @exception Exception In the event of an Exception
     */
    public static void main(String[] args) throws Exception {
        // objects to fill to use later to connect to database
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        String databaseType = null;
        String username = null;
        String password = null;
        String url = null;
        String localSchemaName = null;
        String authMethod = null;
        String krbPrincipal = null;
        String krbConfFileLocation = null;
        String krbKeyTabFileLocation = null;
        int intType = 0;

        Connection conn = null;

        try {

            while (intType == 0) {
                databaseType = promptValue(br, "Database Type", null, false);
                // end of input ends the tool as "q" does
                if (databaseType == null) {
                    return;
                }
                if (databaseType.equals("oracle")) {
                    try {
                        Class.forName("oracle.jdbc.driver.OracleDriver");
                        intType = ORACLE;
                        String host = promptValue(br, "Host", null, false);
                        String port = promptValue(br, "Port", "1521", false);
                        String service = promptValue(br, "Service", null, false);
                        String authMethodprompt = new StringBuilder().append("Authentication method (")
                            .append("usernamepassword").append(", ").append("kerberos").append(")").toString();
                        authMethod = promptValue(br, authMethodprompt, null, false);
                        if (SupportedAuthenticationKeys.INSTANCE.getUsernamePasswordKey().equals(authMethod)) {
                            username = promptValue(br, "Username", null, false);
                            password = promptValue(br, "Password", null, false);
                        }
                        else if (SupportedAuthenticationKeys.INSTANCE.getKerberosKey().equals(authMethod)) {
                            String krbConfFileLocationprompt = "Kerberos configuration file location";
                            krbPrincipal = promptValue(br, "Principal", null, false);
                            krbConfFileLocation = promptValue(br, krbConfFileLocationprompt, null, false);
                            krbKeyTabFileLocation = promptValue(br, "Kerberos keytab file location", null, false);
                        }

                        // Oracle thin URL built in SID form, host:port:service, from the values
                        // entered above.
                        url = "jdbc:oracle:thin:@" + host + ":" + port + ":" + service;
                    } catch (ClassNotFoundException e) {
                        System.err.println("Couldn't find oracle driver");
                        // Resetting to 0 keeps the outer loop running so the user can choose the
                        // type again.
                        intType = 0;
                    }
                } else if (databaseType.equals("db2")) {
                    try {
                        Class.forName("com.ibm.db2.jcc.DB2Driver");
                        intType = DB2;
                        String host = promptValue(br, "Host", null, false);
                        String port = promptValue(br, "Port", "50000", false);
                        localSchemaName = promptValue(br, "Database", null, false);
                        String schemaName = promptValue(br, "Schema", null, false);
                        String authMethodprompt = new StringBuilder().append("Authentication method (")
                            .append("usernamepassword").append(", ").append("kerberos").append(")").toString();
                        authMethod = promptValue(br, authMethodprompt, null, false);
                        if (SupportedAuthenticationKeys.INSTANCE.getUsernamePasswordKey().equals(authMethod)) {
                            username = promptValue(br, "Username", null, false);
                            password = promptValue(br, "Password", null, false);
                        }
                        else if (SupportedAuthenticationKeys.INSTANCE.getKerberosKey().equals(authMethod)) {
                            String krbConfFileLocationprompt = "Kerberos configuration file location";
                            krbPrincipal = promptValue(br, "Principal", null, false);
                            krbConfFileLocation = promptValue(br, krbConfFileLocationprompt, null, false);
                            krbKeyTabFileLocation = promptValue(br, "Kerberos keytab file location", null, false);
                        }
                        // The DB2 URL sets currentSchema so unqualified table names resolve to the
                        // entered schema; the database name is also kept for generateNewRowId.
                        url = "jdbc:db2://" + host + ":" + port + "/" + localSchemaName + ":currentSchema=" + schemaName
                                + ";";

                    } catch (ClassNotFoundException e) {
                        System.err.println("Couldn't find db2 driver");
                        intType = 0;
                    }

                } else {
                    System.out.println("type needs to be either \"oracle\" or \"db2\"");
                }

                // The connection is attempted on every pass, even after an unknown type or missing
                // driver; that failure resets intType to 0 so the loop asks again from the
                // database type.
                try {
                    JdbcConnectionContext jcc = new JdbcConnectionContext();
                    jcc.setAuthenticationMethodKey(authMethod);
                    jcc.setJdbcURL(url);
                    jcc.setUsername(username);
                    jcc.setPassword(password);
                    jcc.setConfigurationFileLocation(krbConfFileLocation);
                    jcc.setKeyTableFileLocation(krbKeyTabFileLocation);
                    jcc.setPrincipal(krbPrincipal);
                    conn = JdbcConnectionFactory.getConnection(jcc);
                    // Auto-commit is off so each action commits its own statements as one unit,
                    // and the finally block below commits whatever is still pending on exit.
                    conn.setAutoCommit(false);
                } catch (SQLException e) {
                    System.out.println("Couldn't connect to database '" + url + "' using '" + username + "'/'" + "****"
                            + "'");
                    intType = 0;
                }
            }

            String action = promptValue(br, "(L)ist, (A)dd, (U)pdate, (C)hange Type, (S)et Properties, (D)elete or (Q)uit", null, false);
            // A null action (end of input) ends the loop as "q" does.
            while (action != null && !action.equalsIgnoreCase("q")) {
                if (action.equalsIgnoreCase("L")) {
                    list(conn);
                } else if (action.equalsIgnoreCase("A")) {
                    addRow(br, conn, intType, localSchemaName);
                } else if (action.equalsIgnoreCase("U")) {
                    updateRow(br, conn, intType);
                } else if (action.equalsIgnoreCase("D")) {
                    deleteRow(br, conn, intType);
                } else if (action.equalsIgnoreCase("C")) {
                    changeType(br, conn);
                } else if (action.equalsIgnoreCase("S")) {
                    setProperties(br, conn);
                }

                action = promptValue(br, "(L)ist, (A)dd, (U)pdate Jar, (C)hange Type, (S)et Properties, (D)elete or (Q)uit", null, false);
            }
        } finally {
            if (conn != null) {
                try {
                    // Commit before close so work that no action committed itself, such as
                    // setProperties, is kept; errors are swallowed so close is still tried.
                    conn.commit();
                } catch (Exception ignored) {
                }

                try {
                    conn.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Prompt the user to enter information describing a custom function and then add the row to the database.
     * A new row is inserted into C_REPOS_CUST_GUI_FUNC and the jar file is then stored in its
     * EXTERNAL_FUNCTION_JAR column.
     *
     * @param br the I/O source to read user input from
     * @param conn the database connection to use for adding the row
     * @exception SQLException thrown if any database error occurs
     * @exception IOException thrown if any I/O error occurs
     */
    private static void addRow(BufferedReader br, Connection conn, int intType, String localSchemaName) throws SQLException, IOException {

        JarDescriptor jarDesc = getJarFile(br);

        String type = promptType(br);

        System.out.println("Creating row");

        // The key comes from the repository's generate_key procedure; the same id is then used for
        // the insert and the blob write, all committed together at the end.
        String id = generateNewRowId(conn, intType, localSchemaName);

        PreparedStatement ps = conn.prepareStatement("INSERT INTO C_REPOS_CUST_GUI_FUNC " + 
             "(ROWID_CUST_FUNCTION, TYPE_STR, FUNCTION_NAME, FUNCTION_DESC, FUNCTION_CLASS_NAME) " + 
             "VALUES (?, ?, ?, ?, ?)");
        try {
            ps.setString(1, id);
            ps.setString(2, type);
            ps.setString(3, jarDesc.function.getActionText());
            // FUNCTION_DESC is always written as null; the description is not prompted for.
            ps.setString(4, null);
            ps.setString(5, jarDesc.className);
            ps.executeUpdate();
        }
        finally {
            if (ps != null) {
                ps.close();
            }
        }

        System.out.println("Saving jar file");

        // The jar is written after the row exists, because updateJarFile only updates and rolls
        // back if it finds no row.
        updateJarFile(conn, id, intType, jarDesc.array);

        conn.commit();
        System.out.println("Done");
    }

    /**
     * Prompt the user to enter the row id of the custom function and a description of the function to update it in the database.
     * The row is first checked for existence; if found, its type, name, description and class name are
     * updated and the jar file is stored again.
     *
     * @param br the I/O source to read user input from
     * @param conn the database connection to use for updating the row
     * @exception SQLException thrown if any database error occurs
     * @exception IOException thrown if any I/O error occurs
     */
    @SuppressWarnings({"ConstantConditions", "JDBCResourceOpenedButNotSafelyClosed"})
    private static void updateRow(BufferedReader br, Connection conn, int intType) throws SQLException, IOException {
        String id = promptValue(br, "ROWID_CUST_FUNCTION", null, false);

        boolean found = false;

        PreparedStatement ps = conn.prepareStatement("SELECT ROWID_CUST_FUNCTION FROM C_REPOS_CUST_GUI_FUNC WHERE ROWID_CUST_FUNCTION = ?");
        try {
            // Row ids are stored padded to 14 characters, so the entered id is padded with
            // StringUtil.pad before comparing; an unpadded id would not match the stored key.
            ps.setString(1, StringUtil.pad(id, 14));
            ResultSet results = ps.executeQuery();
            try {
                found = results.next();
            }
            finally {
                if (results != null) {
                    results.close();
                }
            }
        }
        finally {
            if (ps != null) {
                ps.close();
            }
        }

        if (!found) {
            System.out.println("Couldn't find a row with id '" + id + "'");
            return;
        }

        JarDescriptor jarDesc = getJarFile(br);

        String type = promptType(br);

        System.out.println("updating row");

        ps = conn.prepareStatement(
            "UPDATE C_REPOS_CUST_GUI_FUNC SET TYPE_STR = ?,"
                    + " FUNCTION_NAME = ?, FUNCTION_DESC = ?, FUNCTION_CLASS_NAME = ? WHERE ROWID_CUST_FUNCTION = ?");
        try {
            ps.setString(1, type);
            ps.setString(2, jarDesc.function.getActionText());
            ps.setString(3, null);
            ps.setString(4, jarDesc.className);
            ps.setString(5, StringUtil.pad(id, 14));
            ps.executeUpdate();
        }
        finally {
            if (ps != null) {
                ps.close();
            }
        }

        System.out.println("Saving jar file");

        updateJarFile(conn, id, intType, jarDesc.array);

        conn.commit();

        System.out.println("Done");
    }

    /**
     * Prompt the user to enter the row id of the custom function and then delete it in the database.
     * The row is first checked for existence and only deleted if found.
     *
     * @param br the I/O source to read user input from
     * @param conn the database connection to use for updating the row
     * @exception SQLException thrown if any database error occurs
     * @exception IOException thrown if any I/O error occurs
     */
    @SuppressWarnings({"ConstantConditions", "JDBCResourceOpenedButNotSafelyClosed"})
    private static void deleteRow(BufferedReader br, Connection conn, int intType) throws SQLException, IOException {
        String id = promptValue(br, "ROWID_CUST_FUNCTION", null, false);

        boolean found = false;

        PreparedStatement ps = conn.prepareStatement("SELECT ROWID_CUST_FUNCTION FROM C_REPOS_CUST_GUI_FUNC WHERE ROWID_CUST_FUNCTION = ?");

        try {
            ps.setString(1, StringUtil.pad(id, 14));
            ResultSet results = ps.executeQuery();
            try {
                found = results.next();
            }
            finally {
                if (results != null) {
                    results.close();
                }
            }
        }
        finally {
            if (ps != null) {
                ps.close();
            }
        }

        if (!found) {
            System.out.println("Couldn't find a row with id '" + id + "'");
            return;
        }

        System.out.println("deleting row");

        ps = conn.prepareStatement("DELETE FROM C_REPOS_CUST_GUI_FUNC WHERE ROWID_CUST_FUNCTION = ?");
        try {
            ps.setString(1, StringUtil.pad(id, 14));
            ps.executeUpdate();
        }
        finally {
            if (ps != null) {
                ps.close();
            }
        }

        conn.commit();
        System.out.println("Done");
    }

    /**
     * Prompt the user to enter the row id of the custom function, and then change the type of the custom function.
     * The row is first checked for existence and only updated if found.
     *
     * @param br the I/O source to read user input from
     * @param conn the database connection to use for updating the row
     * @exception SQLException thrown if any database error occurs
     * @exception IOException thrown if any I/O error occurs
     */
    @SuppressWarnings({"ConstantConditions", "JDBCResourceOpenedButNotSafelyClosed"})
    private static void changeType(BufferedReader br, Connection conn) throws SQLException, IOException {
        String id = promptValue(br, "ROWID_CUST_FUNCTION", null, false);

        boolean found = false;

        PreparedStatement ps = conn.prepareStatement("SELECT ROWID_CUST_FUNCTION FROM C_REPOS_CUST_GUI_FUNC WHERE ROWID_CUST_FUNCTION = ?");
        try {
            ps.setString(1, StringUtil.pad(id, 14));
            ResultSet results = ps.executeQuery();
            try {
                found = results.next();
            }
            finally {
                if (results != null) {
                    results.close();
                }
            }
        }
        finally {
            if (ps != null) {
                ps.close();
            }
        }

        if (!found) {
            System.out.println("Couldn't find a row with id '" + id + "'");
            return;
        }

        String type = promptType(br);

        System.out.println("changing type");

        ps = conn.prepareStatement("UPDATE C_REPOS_CUST_GUI_FUNC SET TYPE_STR = ? WHERE ROWID_CUST_FUNCTION = ?");
        try {
            ps.setString(1, type);
            ps.setString(2, StringUtil.pad(id, 14));
            ps.executeUpdate();
        }
        finally {
            if (ps != null) {
                ps.close();
            }
        }

        conn.commit();

        System.out.println("Done");
    }

    /**
     * Prompt the user to enter the row id of the custom function then set the properties of that custom function.
     * The existing properties in C_REPOS_CUST_GUI_FUNC_PROP are deleted and the properties read from the
     * given file are inserted.
     *
     * @param br the I/O source to read user input from
     * @param conn the database connection to use for updating the row
     * @exception SQLException thrown if any database error occurs
     * @exception IOException thrown if any I/O error occurs
     */
    @SuppressWarnings({"ConstantConditions", "JDBCResourceOpenedButNotSafelyClosed"})
    private static void setProperties(BufferedReader br, Connection conn) throws SQLException, IOException {
        String id = promptValue(br, "ROWID_CUST_FUNCTION", null, false);

        PreparedStatement ps = conn.prepareStatement("SELECT ROWID_CUST_FUNCTION FROM C_REPOS_CUST_GUI_FUNC WHERE ROWID_CUST_FUNCTION = ?");
        ps.setString(1, StringUtil.pad(id, 14));
        ResultSet results = ps.executeQuery();
        boolean found = results.next();
        results.close();
        ps.close();

        if (!found) {
            System.out.println("Couldn't find a row with id '" + id + "'");
            return;
        }

        Properties properties = null;
        boolean loop = true;
        // A new Properties is made on every pass so a failed partial load does not leave keys from
        // that attempt.
        while (loop) {
            properties = new Properties();
            String filename = promptValue(br, "Properties File", null, true);
            // An empty file name is accepted (emptyOk true) and ends the loop with an empty
            // Properties, which clears all stored properties for the function.
            if (filename != null && filename.length() != 0) {
                File f = new File(filename);
                if (!f.exists()) {
                    System.out.println("Couldn't find file '" + filename + "'");
                } else if (!f.isFile()) {
                    System.out.println("Couldn't find file '" + filename + "'");
                } else {
                    try {
                        properties.load(new FileInputStream(f));
                        loop = false;
                    } catch (IOException e) {
                        System.out.println("Error reading properties from file '" + filename + "': " + e.getMessage());
                    }
                }
            } else {
                loop = false;
            }
        }

        // Existing properties are deleted first so the table ends up holding exactly the keys from
        // the file, with no stale ones.
        ps = conn.prepareStatement("DELETE FROM C_REPOS_CUST_GUI_FUNC_PROP WHERE ROWID_CUST_FUNCTION = ?");
        ps.setString(1, StringUtil.pad(id, 14));
        ps.executeUpdate();
        ps.close();

        // This method does not commit itself; the inserts are kept only by a later action's commit
        // or by the commit in main's finally block.
        for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            String value = properties.getProperty(key);

            ps = conn.prepareStatement("INSERT INTO C_REPOS_CUST_GUI_FUNC_PROP (ROWID_CUST_FUNCTION, PROPERTY_NAME, PROPERTY_VALUE) VALUES (?, ?, ?)");
            ps.setString(1, StringUtil.pad(id, 14));
            ps.setString(2, key);
            ps.setString(3, value);
            ps.executeUpdate();
            ps.close();
        }
    }

    /**
     * Update the blob field of the row with the given id with the given byte[]. For Oracle the field is
     * first set to an empty blob and then written through the blob handle; for other databases the
     * byte[] is set directly. The transaction is rolled back if the row cannot be found.
     * @param conn the database connection to use when making this update
     * @param id the id of the row to be updated
     * @param bytes the byte[] to set as the value of the row.
     * @exception SQLException thrown if any database error occurs
     */
    @SuppressWarnings({"ConstantConditions", "JDBCResourceOpenedButNotSafelyClosed"})
    private static void updateJarFile(Connection conn, String id, int intType, byte[] bytes) throws SQLException {
        if (intType == ORACLE) {
            // insert empty_blob() and update the row again so we can
            // get a handle to the blob field and can assign data to it.
            PreparedStatement ps = conn.prepareStatement("UPDATE C_REPOS_CUST_GUI_FUNC SET EXTERNAL_FUNCTION_JAR = EMPTY_BLOB()"
                    + " WHERE ROWID_CUST_FUNCTION = ?");
            try {
                ps.setString(1, StringUtil.pad(id, 14));
                ps.executeUpdate();
            }
            finally {
                if (ps != null) {
                    ps.close();
                }
            }

            // get a blob handle and write the jar to the table
            boolean foundRow = false;
            // FOR UPDATE locks the row and gives a locator whose writes land in this transaction,
            // which the caller commits afterwards.
            ps = conn.prepareStatement("SELECT EXTERNAL_FUNCTION_JAR FROM C_REPOS_CUST_GUI_FUNC WHERE ROWID_CUST_FUNCTION = ? FOR UPDATE");
            try {
                ps.setString(1, StringUtil.pad(id, 14));
                ResultSet results = ps.executeQuery();
                try {
                    if (results.next()) {
                        foundRow = true;
                        // Get the blob that the statement returned
                        Blob blob = results.getBlob(1);

                        // clear any old data that might be there
                        blob.truncate(0);

                        // write the data out to the blob
                        blob.setBytes(1, bytes);
                    }
                }
                finally {
                    if (results != null) {
                        results.close();
                    }
                }
            }
            finally {
                if (ps != null) {
                    ps.close();
                }
            }

            // The row is inserted or checked earlier in the same transaction, so a missing row
            // here means that earlier work is undone by the rollback rather than committed without
            // a jar.
            if (!foundRow) {
                System.out.println("Couldn't find record to update");
                conn.rollback();
            }
        } 
        else {
            PreparedStatement ps = conn.prepareStatement("UPDATE C_REPOS_CUST_GUI_FUNC SET EXTERNAL_FUNCTION_JAR = ? WHERE ROWID_CUST_FUNCTION = ?");
            try {
                ps.setBytes(1, bytes);
                ps.setString(2, StringUtil.pad(id, 14));
                int updatedRows = ps.executeUpdate();
                ps.close();
                // Exactly one row must match the padded id; zero rows rolls back the insert or
                // update made earlier in this transaction.
                if (updatedRows != 1) {
                    System.out.println("Couldn't find record to update");
                    conn.rollback();
                }
            }
            finally {
                if (ps != null) {
                    ps.close();
                }
            }
        }
    }

    /**
     * Prompt the user for the jar file and get a handle to it.
     * It will then prompt the user to choose a class that implements CustomFunction.
     * Lastly, the method will load that user's class to make sure
     * the class can create instances of itself and the make sure
     * the class can be used as a CustomFunction.
     *
     * @param br the I/O source to read user input from
     * @return the JarDescriptor containing the file contents, the function instance and the class name
     * @exception IOException thrown if any I/O error occurs
     */
    @SuppressWarnings({"SuspiciousMethodCalls", "CollectionIncompatibleType"})
    private static JarDescriptor getJarFile(BufferedReader br) throws IOException {

        URLClassLoader loader = null;
        File jarFile = null;
        while (jarFile == null) {

            String filename = promptValue(br, "Jar File", null, false);

            jarFile = new File(filename);
            if (!jarFile.exists()) {
                System.out.println("Couldn't find jar file '" + filename + "'");
                jarFile = null;
            } else if (!jarFile.isFile()) {
                System.out.println("'" + filename + "' is not a file");
                jarFile = null;
            }

            if (jarFile != null) {
                try {
                    // The context class loader is the parent, so CustomFunction resolves to the
                    // same class seen here and the isAssignableFrom check below is meaningful.
                    loader = new URLClassLoader(new URL[]{jarFile.toURL()}, Thread.currentThread().getContextClassLoader());
                } catch (Exception e) {
                    System.out.println("Couldn't load jar file '" + filename + "'");
                    jarFile = null;
                }
            }
        }

        String className = null;
        CustomFunction function = null;
        while (className == null) {
            className = promptValue(br, "Class Name", null, false);

            Class clazz = null;
            try {
                // loader is never null here: the loop above exits only after the URLClassLoader
                // was created.
                clazz = loader.loadClass(className);
                if (!CustomFunction.class.isAssignableFrom(clazz)) {
                    System.out.println("Class '" + className + "' doesn't seem to be implementing CustomFunction");
                    className = null;
                } else {
                    try {
                        // Instantiating proves the class has an accessible no-arg constructor; the
                        // instance is kept for its getActionText value as FUNCTION_NAME.
                        function = (CustomFunction) clazz.newInstance();
                    } catch (Exception e) {
                        System.out.println("Couldn't instantiate class '" + className + "'");
                        className = null;
                    }
                }
            } catch (ClassNotFoundException e) {
                System.out.println("Couldn't find class '" + className + "'");
                className = null;
            }
        }

        // The whole jar is read into one array sized from the file length; the cast to int limits
        // this to files under 2 GB.
        byte[] array = new byte[(int) jarFile.length()];
        FileInputStream inStream = new FileInputStream(jarFile);
        try {
            // A single read call is assumed to fill the array; the return count is not checked.
            inStream.read(array);
        }
        finally {
            if (inStream != null) {
                inStream.close();
            }
        }

        JarDescriptor jarDesc = new JarDescriptor();
        jarDesc.array = array;
        jarDesc.function = function;
        jarDesc.className = className;

        return jarDesc;
    }

    /**
     * List all of the custom actions recorded in the table for a database connection,
     * showing the row id, function name and type of each.
     *
     * @param conn holds the database connection to use for getting the list
     * @exception SQLException thrown if any database error occurs
     */
    @SuppressWarnings({"ConstantConditions", "JDBCResourceOpenedButNotSafelyClosed", "StringContatenationInLoop"})
    private static void list(Connection conn) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT"
                + "  c_repos_cust_gui_func.rowid_cust_function," + "  c_repos_cust_gui_func.function_name,"
                + "  c_repos_cust_gui_func.type_str" + " FROM c_repos_cust_gui_func");
        try {
            ResultSet results = ps.executeQuery();

            try {
                boolean firstRow = true;
                while (results.next()) {
                    if (firstRow) {
                        firstRow = false;
                        System.out.print(StringUtil.pad("ROWID", 14));
                        System.out.print(" ");
                        System.out.print(StringUtil.pad("NAME", 20));
                        System.out.print(" ");
                        System.out.print("TYPE");

                        System.out.println();
                    }

                    // Each column is cut and padded to a fixed width, 14 for the id, 20 for the
                    // name and 5 for the type, so columns line up under the header.
                    System.out.print(getString(results.getString(1), 14));
                    System.out.print(" ");
                    System.out.print(getString(results.getString(2), 20));
                    System.out.print(" ");
                    System.out.print(getString(results.getString(3), 5));
                    System.out.println();
                }
                if (firstRow) {
                    System.out.println("No custom actions");
                }

            }
            finally {
                if (results != null) {
                    results.close();
                }
            }
        }
        finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Return an empty string if the given string is null and
     * truncates the string if the length is greater than the max. This also pads the string to the max
     * @param s  the string to format
     * @param max  the max length the string should be
     * @return string  the string that is truncated and padded
     */
    private static String getString(String s, int max) {

        if (s == null) {
            s = "";
        }

        // For example "ABCDEFG" with max 5 becomes "ABCDE"; shorter strings are padded up to max
        // by StringUtil.pad.
        if (s.length() > max) {
            s = s.substring(0, max);
        }
        return StringUtil.pad(s, max);
    }

    /**
     * Prompt the user for the type and make sure that the type is valid. Types should be some combination of
     * "d", "m" and "h" representing the sources in which the action should be made UI available: dashboard,
     * merge/match and hierarchy.
     * @param br the I/O source to read user input from
     * @return the String representing the action type
     * @exception IOException thrown if any I/O error occurs
     */
    private static String promptType(BufferedReader br) throws IOException {
        String type = null;
        while (type == null) {
            // An empty entry takes the default "dmh"; trim means surrounding spaces are ignored
            // before validating.
            type = promptValue(br, "Type", "dmh", false).trim();
            // At most three letters, each d, m or h; repeats such as "dd" pass this check since
            // only length and letters are tested.
            if (type.length() > 3) {
                type = null;
            } else {
                for (int index = 0; index < type.length(); index++) {
                    char c = type.charAt(index);
                    if ((c != 'd') && (c != 'm') && (c != 'h')) {
                        type = null;
                        break;
                    }
                }
            }
            if (type == null) {
                System.out.println("Type needs to be d, m, h or a combination of these letters");
            }
        }
        return type;
    }

    /**
     * Print a prompt to the screen and ask the user for the information asked for.
     * Check that the information is valid (having data or being empty)
     * @param br the I/O source to read user input from
     * @param prompt the String prompt to show to the user.
     * @param defaultValue the String default value to use if the user enters no information
     * @param emptyOk should the method accept an empty String the user enters
     * @return the String value read from the BufferedReader
     * @exception IOException thrown if any I/O error occurs
     */
    @SuppressWarnings({"StringEquality", "MismatchedQueryAndUpdateOfStringBuilder"})
    private static String promptValue(BufferedReader br, String prompt, String defaultValue, boolean emptyOk) throws IOException {
        String value = null;
        while (value == null) {
            System.out.print(prompt);

            if ((defaultValue != null) && (defaultValue.length() > 0)) {
                System.out.print("(");
                System.out.print(defaultValue);
                System.out.print(")");
            }
            System.out.print(":");

            value = br.readLine();
            // End of input with no default ends the loop and returns null.
            if ((value == null) && (defaultValue == null)) {
                break;
            }
            // An empty line or end of input falls back to the default; an empty result with
            // emptyOk false repeats the prompt.
            if ((value == null) || (value.length() == 0)) {
                if (defaultValue != null) {
                    value = defaultValue;
                }

                // With emptyOk true an empty default or empty line is returned as "".
                if ((value != null) && (value.length() == 0)) {
                    if (!emptyOk) {
                        value = null;
                    }
                }
            }
        }

        return value;
    }

    private static final String generateNewRowId(Connection conn, int intType, String localSchemaName) throws java.sql.SQLException
    { // Keys are generated by the generate_key stored procedure of the repository schema
      CallableStatement stmt = null;
      if (intType == DB2) {
          // On DB2 the procedure is qualified with the database name entered at the prompt, so
          // localSchemaName must be set before this runs; for Oracle the schema name is fixed.
          stmt = conn.prepareCall("{call " + localSchemaName + ".generate_key(?)}");
      } else {
          stmt = conn.prepareCall("{call cmxlb.generate_key( ? )}");
      }

      try
      {
        // The IN/OUT parameter is seeded with a value padded to 14 characters, the same width as
        // the row ids the rest of this class compares against.
        stmt.setString(1,"1             ");
        stmt.registerOutParameter(1, Types.VARCHAR);
        stmt.executeUpdate();
        // The procedure returns the key in the same IN/OUT parameter; trim removes the padding so
        // the caller gets the bare id, which later lookups pad back to 14.
        return stmt.getString(1).trim();
      }
      finally
      {
        stmt.close();
      }

    }

}
