/*
 * Stand-in for the Oracle database server: reads the Oracle thin driver's URL forms to find the
 * database (SID or service name) that the stand-in keeps in a local H2 file. The host and port of
 * the URL are never contacted.
 */
package oracle.standin;

import java.sql.SQLException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An Oracle thin URL: {@code jdbc:oracle:thin:[user/password]@host:port:SID},
 * {@code @//host:port/SERVICE}, {@code @host:port/SERVICE} and the
 * {@code @(DESCRIPTION=...(CONNECT_DATA=(SERVICE_NAME=x)))} / {@code (SID=x)} forms.
 */
public final class OracleUrl {

    /** The prefix every URL of the driver starts with. */
    public static final String PREFIX = "jdbc:oracle:thin:";

    private static final Pattern DESCRIPTOR_NAME = Pattern.compile("\\(\\s*(SERVICE_NAME|SID)\\s*=\\s*([^)\\s]+)\\s*\\)",
            Pattern.CASE_INSENSITIVE);

    private static final Pattern SAFE_NAME = Pattern.compile("[a-z0-9_$#][a-z0-9_$#.\\-]*");

    private final String url;
    private final String databaseName;
    private final String user;
    private final String password;

    private OracleUrl(String url, String databaseName, String user, String password) {
        this.url = url;
        this.databaseName = databaseName;
        this.user = user;
        this.password = password;
    }

    /**
     * Tells whether the URL is one of this driver's.
     *
     * @param url a JDBC URL
     * @return true for {@code jdbc:oracle:thin:} URLs
     */
    public static boolean accepts(String url) {
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    /**
     * Reads a URL.
     *
     * @param url a {@code jdbc:oracle:thin:} URL
     * @return the parsed URL
     * @throws SQLException if the URL names no database
     */
    public static OracleUrl parse(String url) throws SQLException {
        if (!accepts(url)) {
            throw new SQLException("ORA-17067: Invalid Oracle URL specified: " + url, "08001", 17067);
        }
        String rest = url.substring(PREFIX.length()).trim();
        int at = rest.indexOf('@');
        if (at < 0) {
            throw new SQLException("ORA-17067: Invalid Oracle URL specified (no @): " + url, "08001", 17067);
        }
        String user = null;
        String password = null;
        String credentials = rest.substring(0, at);
        if (!credentials.isEmpty()) {
            int slash = credentials.indexOf('/');
            user = slash < 0 ? credentials : credentials.substring(0, slash);
            password = slash < 0 ? null : credentials.substring(slash + 1);
        }
        String address = rest.substring(at + 1).trim();
        String name;
        if (address.startsWith("(")) {
            Matcher matcher = DESCRIPTOR_NAME.matcher(address);
            name = matcher.find() ? matcher.group(2) : null;
        } else {
            if (address.startsWith("//")) {
                address = address.substring(2);
            }
            int slash = address.indexOf('/');
            if (slash >= 0) {
                // host[:port]/service[:server][/instance]
                name = address.substring(slash + 1);
                // Only the service name is kept; a server type or instance name after it is
                // ignored, whereas Oracle's driver uses them to choose how and where to connect.
                name = name.split("[:/]")[0];
            } else {
                // host:port:SID, or a bare net service name
                String[] parts = address.split(":");
                name = parts[parts.length - 1];
            }
        }
        name = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        if (!SAFE_NAME.matcher(name).matches() || name.contains("..")) {
            throw new SQLException("ORA-12514: listener does not currently know of service requested in connect descriptor: "
                    + url, "08001", 12514);
        }
        return new OracleUrl(url, name, user, password);
    }

    /** @return the URL as given */
    public String getUrl() {
        return url;
    }

    /** @return the SID or service name in lower case: the name of the database's files */
    public String getDatabaseName() {
        return databaseName;
    }

    /** @return the user written into the URL, or null */
    public String getUser() {
        return user;
    }

    /** @return the password written into the URL, or null */
    public String getPassword() {
        return password;
    }
}
