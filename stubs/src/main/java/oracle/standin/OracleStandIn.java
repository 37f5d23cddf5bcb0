/*
 * Stand-in for the Oracle database server: each Oracle database (SID or service name) is an H2
 * file database in Oracle mode under the folder named by the system property oracle.standin.dir
 * (default: the folder .oracle-standin in the user's home). Each Oracle user is an H2 user with a
 * schema of its own name. The files are opened with H2's AUTO_SERVER mode, so the application
 * server and the command-line tools can use one database at the same time; H2's server socket is
 * bound to 127.0.0.1 only (h2.bindAddress). The host and port of the Oracle URL are never
 * contacted. If H2 was loaded in this process before the stand-in (so that h2.bindAddress came too
 * late), the files are opened without AUTO_SERVER, in this process only.
 */
package oracle.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.sql.XAConnection;

import org.apache.log4j.Logger;
import org.h2.api.ErrorCode;
import org.h2.jdbcx.JdbcDataSource;

/**
 * Opens connections to the stand-in's databases. A user that the database does not know yet is
 * created on its first connection, with the password given then, as a database administrator
 * would have created it beforehand; later connections must give that password.
 */
public final class OracleStandIn {

    /** The system property naming the folder that holds the databases' files. */
    public static final String DIR_PROPERTY = "oracle.standin.dir";

    /** The only address H2's server socket (AUTO_SERVER) may bind to. */
    public static final String BIND_ADDRESS = "127.0.0.1";

    /** The product name that the connections' metadata reports. */
    public static final String PRODUCT_NAME = "Oracle";

    private static final Logger LOG = Logger.getLogger(OracleStandIn.class);

    /** The stand-in's own administrator in each H2 database; its password is in a file beside it. */
    private static final String ADMIN_USER = "ORACLE_STANDIN_ADMIN";

    private static final Pattern USER_NAME = Pattern.compile("[A-Z][A-Z0-9_$#]{0,127}");

    /**
     * Settings of every H2 connection: Oracle mode, NULLs sorted last as Oracle does, the
     * repository's column VALUE usable as a name, the lock wait of a server, and a file that
     * other processes on this machine open through the first one's server.
     */
    private static final String SETTINGS = ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE,KEY;LOCK_TIMEOUT=30000";

    private static volatile boolean embeddedWarned;

    static {
        // Read by H2 once, when its SysProperties class loads.
        System.setProperty("h2.bindAddress", BIND_ADDRESS);
    }

    private OracleStandIn() {
    }

    /**
     * Returns the folder that holds the databases' files.
     *
     * @return the value of {@value #DIR_PROPERTY}, or {@code ~/.oracle-standin}
     */
    public static File getDataDirectory() {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null || dir.trim().isEmpty()) {
            dir = new File(System.getProperty("user.home"), ".oracle-standin").getPath();
        }
        return new File(dir).getAbsoluteFile();
    }

    /**
     * Opens a connection as an Oracle client would.
     *
     * @param url the Oracle thin URL
     * @param user the user, or null to take it from the URL
     * @param password the password, or null to take it from the URL
     * @return a connection that speaks as Oracle
     * @throws SQLException if the URL is not valid or the password is wrong
     */
    public static Connection connect(String url, String user, String password) throws SQLException {
        OracleUrl oracleUrl = OracleUrl.parse(url);
        final String userName = userName(user != null ? user : oracleUrl.getUser());
        final String secret = password(password != null ? password : oracleUrl.getPassword());
        final String h2Url = h2Url(oracleUrl, true);
        Connection physical = withUser(oracleUrl, userName, secret, () -> {
            Properties properties = new Properties();
            properties.setProperty("user", userName);
            properties.setProperty("password", secret);
            return org.h2.Driver.load().connect(h2Url, properties);
        });
        return ConnectionProxy.wrap(prepareSession(physical, userName), oracleUrl.getUrl(), userName);
    }

    /**
     * Opens an XA connection as an Oracle XA data source would.
     *
     * @param url the Oracle thin URL
     * @param user the user, or null to take it from the URL
     * @param password the password, or null to take it from the URL
     * @return an XA connection whose connections speak as Oracle
     * @throws SQLException if the URL is not valid or the password is wrong
     */
    public static XAConnection connectXA(String url, String user, String password) throws SQLException {
        OracleUrl oracleUrl = OracleUrl.parse(url);
        final String userName = userName(user != null ? user : oracleUrl.getUser());
        final String secret = password(password != null ? password : oracleUrl.getPassword());
        final JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(h2Url(oracleUrl, true));
        XAConnection physical = withUser(oracleUrl, userName, secret, () -> dataSource.getXAConnection(userName, secret));
        return new StandInXAConnection(physical, oracleUrl.getUrl(), userName);
    }

    /**
     * Makes an H2 session behave as the Oracle user's: the user's schema is the current one, and
     * the stand-in's dictionary views and packages are found.
     *
     * @param connection a new H2 connection of the user
     * @param userName the user (upper case)
     * @return the connection
     * @throws SQLException if the session cannot be set up
     */
    static Connection prepareSession(Connection connection, String userName) throws SQLException {
        try {
            Dictionary.install(connection, userName);
            try (Statement statement = connection.createStatement()) {
                statement.execute("SET SCHEMA \"" + userName + "\"");
                statement.execute("SET SCHEMA_SEARCH_PATH \"" + userName + "\", " + Dictionary.SCHEMA);
            }
            return connection;
        } catch (SQLException | RuntimeException e) {
            connection.close();
            throw e;
        }
    }

    /** Opens a connection of the user, creating the database or the user where they are missing. */
    private static <T> T withUser(OracleUrl url, String userName, String password, Opener<T> opener) throws SQLException {
        try {
            return opener.open();
        } catch (SQLException e) {
            if (e.getErrorCode() != ErrorCode.WRONG_USER_OR_PASSWORD
                    && e.getErrorCode() != ErrorCode.DATABASE_NOT_FOUND_WITH_IF_EXISTS_1) {
                throw ConnectionProxy.translate(e, null);
            }
        }
        // Oracle refuses a user the database does not know. Here the first connection creates it
        // with the password it gives.
        if (!createUser(url, userName, password)) {
            throw new SQLException("ORA-01017: invalid username/password; logon denied", "72000", 1017);
        }
        try {
            return opener.open();
        } catch (SQLException e) {
            throw ConnectionProxy.translate(e, null);
        }
    }

    /**
     * Creates the user and its schema unless the user exists.
     *
     * @return false if the user existed already
     */
    private static boolean createUser(OracleUrl url, String userName, String password) throws SQLException {
        Properties properties = new Properties();
        properties.setProperty("user", ADMIN_USER);
        properties.setProperty("password", adminPassword(url));
        try (Connection admin = org.h2.Driver.load().connect(h2Url(url, false), properties)) {
            try (PreparedStatement query = admin.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = ?")) {
                query.setString(1, userName);
                try (ResultSet resultSet = query.executeQuery()) {
                    resultSet.next();
                    if (resultSet.getInt(1) > 0) {
                        return false;
                    }
                }
            }
            LOG.info("Creating user " + userName + " in the Oracle stand-in database " + url.getDatabaseName());
            createUser(admin, userName, password);
            return true;
        }
    }

    /**
     * Creates an Oracle user: an H2 administrator (so that it may grant, create roles and read
     * other schemas, as the hub's users may) with a schema of its name.
     *
     * @param connection a connection of an administrator
     * @param userName the user (upper case, checked)
     * @param password its password
     * @throws SQLException if H2 refuses
     */
    static void createUser(Connection connection, String userName, String password) throws SQLException {
        // Every user is made an H2 administrator, so it may read and change any schema. An Oracle
        // user has only the privileges granted to it.
        try (PreparedStatement create = connection.prepareStatement("CREATE USER IF NOT EXISTS \"" + userName(userName)
                + "\" PASSWORD ? ADMIN")) {
            create.setString(1, password(password));
            create.execute();
        }
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE SCHEMA IF NOT EXISTS \"" + userName + "\" AUTHORIZATION \"" + userName + "\"");
        }
    }

    /**
     * Returns the user name as Oracle keeps it: upper case unless quoted.
     *
     * @param user the user as given
     * @return the stored name
     * @throws SQLException if it is no valid name
     */
    static String userName(String user) throws SQLException {
        if (user == null || user.trim().isEmpty()) {
            throw new SQLException("ORA-01017: invalid username/password; logon denied (no user name)", "72000", 1017);
        }
        String name = user.trim();
        name = name.startsWith("\"") && name.endsWith("\"") && name.length() > 1 ? name.substring(1, name.length() - 1)
                : name.toUpperCase(Locale.ROOT);
        // A quoted name keeps its case but must still match USER_NAME. So a quoted lower-case
        // name, which Oracle accepts, is refused here.
        if (!USER_NAME.matcher(name).matches() || ADMIN_USER.equals(name)) {
            throw new SQLException("ORA-01017: invalid username/password; logon denied (user " + user + ")", "72000", 1017);
        }
        return name;
    }

    private static String password(String password) {
        return password == null ? "" : password;
    }

    /**
     * The H2 URL of the database of an Oracle URL: with AUTO_SERVER (a server socket on
     * 127.0.0.1 for other processes) when H2 binds to 127.0.0.1 only, else embedded in this
     * process alone.
     */
    private static String h2Url(OracleUrl url, boolean mustExist) {
        // Only the database name of the Oracle URL is used. Its host and port are ignored, where
        // the Oracle thin driver connects to them.
        File file = new File(getDataDirectory(), url.getDatabaseName());
        // SETTINGS makes a lock wait fail after 30 seconds (LOCK_TIMEOUT). By default Oracle waits
        // for a row lock without limit.
        return "jdbc:h2:file:" + file.getPath() + SETTINGS + (autoServer() ? ";AUTO_SERVER=TRUE" : "")
                + (mustExist ? ";IFEXISTS=TRUE" : "");
    }

    /** Whether H2's server socket may be opened: only when it binds to 127.0.0.1. */
    private static boolean autoServer() {
        if (BIND_ADDRESS.equals(org.h2.engine.SysProperties.BIND_ADDRESS)) {
            return true;
        }
        if (!embeddedWarned) {
            embeddedWarned = true;
            LOG.warn("H2 was loaded before the Oracle stand-in without -Dh2.bindAddress=" + BIND_ADDRESS
                    + ": its databases are opened in this process only (no AUTO_SERVER socket)");
        }
        // Without AUTO_SERVER, other processes cannot open the database while this one holds it,
        // unlike an Oracle server, which serves them all.
        return false;
    }

    /**
     * Returns the password of the stand-in's administrator of a database, making one up (and
     * keeping it in the file {@code <database>.admin}, readable by its owner only) the first time.
     */
    private static String adminPassword(OracleUrl url) throws SQLException {
        File dir = getDataDirectory();
        Path file = new File(dir, url.getDatabaseName() + ".admin").toPath();
        try {
            Files.createDirectories(dir.toPath());
            if (!Files.exists(file)) {
                byte[] random = new byte[24];
                new SecureRandom().nextBytes(random);
                StringBuilder secret = new StringBuilder();
                for (byte b : random) {
                    secret.append(String.format("%02x", b & 0xff));
                }
                try {
                    Path temp = Files.createTempFile(dir.toPath(), url.getDatabaseName(), ".tmp");
                    restrict(temp);
                    Files.write(temp, secret.toString().getBytes(StandardCharsets.US_ASCII));
                    Files.move(temp, file);
                } catch (FileAlreadyExistsException e) {
                    // another process made it first
                    LOG.debug("Administrator file made by another process: " + file);
                }
            }
            return new String(Files.readAllBytes(file), StandardCharsets.US_ASCII).trim();
        } catch (IOException e) {
            throw new SQLException("ORA-01034: ORACLE not available (cannot use " + file + ": " + e.getMessage() + ")", "08001", 1034, e);
        }
    }

    private static void restrict(Path file) throws IOException {
        try {
            Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-------"));
        } catch (UnsupportedOperationException e) {
            LOG.debug("No POSIX permissions on " + file);
        }
    }

    /** Opens an H2 connection. */
    private interface Opener<T> {
        T open() throws SQLException;
    }
}
