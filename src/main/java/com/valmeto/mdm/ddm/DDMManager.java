package com.valmeto.mdm.ddm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.sql.Connection;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Class provides static methods to manage Data Driven Masking.
 * <p/>
 * Manager allows you to seamlessly introduce the functionality of data masking into the current Connection.
 * Is able to integrate comments to SQL query based on role of current installation user and system role
 * if operation is performed by its own traits system
 */
public class DDMManager {

    private static Logger logger = Logger.getLogger(DDMManager.class);

    private DDMManager() {
        /* EMPTY HIDE CONSTRUCTOR */
    }

    /**
     * Creates a Proxy wrapper of methods acting on the received connection with a specified data masking
     *
     * @param connection - real Connection to the database
     * @param connectionData - draft or master database
     * @return Wrapped connection joined to the DataMasking
     */
    public static Connection newDDMWrapper(Connection connection, ConnectionData connectionData){
        // The handler keeps the real connection; every call on the proxy is forwarded to it, so
        // closing the proxy closes the underlying connection.
        InvocationHandler handler = new DDMConnectionInvocationHandler(connection, connectionData);
        // Only the Connection interface is proxied, so callers cannot cast the result back to a
        // vendor-specific connection class.
        return (Connection) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{Connection.class}, handler);
    }


    private static class DDMConnectionInvocationHandler implements InvocationHandler {
        Connection connection;
        ConnectionData connectionData;

        public DDMConnectionInvocationHandler(Connection connection, ConnectionData connData) {
            this.connection = connection;
            connectionData = connData;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // The flag is read on every call, so enabling or disabling masking on the
                // connection data takes effect without re-wrapping.
                if (connectionData.isDDMEnabled()) {
                    if (method.getName().equals("prepareStatement")) {
                        // Every prepareStatement overload takes the SQL text as its first
                        // argument, so rewriting args[0] covers all of them.
                        String sql = (String) args[0];
                        args[0] = addComment(connectionData, sql);
                    } else if (method.getName().equals("createStatement")) {
                        // The real statement is created first and then wrapped, so its
                        // executeQuery calls get the same comment.
                        Statement statementObj = (Statement) method.invoke(connection, args);
                        InvocationHandler handler = new DDMStatementInvocationHandler(connectionData, statementObj);
                        // Only the Statement interface is exposed, so calls specific to a vendor
                        // statement class are not reachable through this proxy.
                        return (Statement) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{Statement.class}, handler);
                    }
                }
                return method.invoke(connection, args);
            } catch(IllegalAccessException | IllegalArgumentException | ExceptionInInitializerError | NullPointerException e){
                if (e.getCause() != null){
                    throw e.getCause();
                } else {
                    logger.error("Proxy exception without cause from the caller", e);
                    throw new RuntimeException(e);
                }
            } catch(InvocationTargetException | UndeclaredThrowableException e){
                throw getNonReflectionRootException(e);
            } catch (Throwable e) {
                logger.error(e.getLocalizedMessage(), e);
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Only executeQuery gets a comment; execute, executeUpdate and batch calls pass through
     * unchanged.
     */
    private static class DDMStatementInvocationHandler implements InvocationHandler {
        private ConnectionData connectionData;
        private Statement statement;

        public DDMStatementInvocationHandler(ConnectionData connData, Statement statementObj) {
            connectionData = connData;
            statement = statementObj;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                if (method.getName().equals("executeQuery")) {
                    String sql = (String) args[0];
                    args[0] = addComment(connectionData, sql);
                }
                return method.invoke(statement, args);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                    | NullPointerException | ExceptionInInitializerError | UndeclaredThrowableException e) {
                logger.error(e.getLocalizedMessage(), e);
                if (e.getCause() != null){
                    throw e.getCause();
                } else {
                    throw e;
                }
            }
        }

    }

    /**
     * Generates the data masking and adds it to the received query
     * @param connectionData - draft or master database
     * @param sql - SQL query to be wrapped by data masking
     * @return {@code String} wrapped DDM
     */
    private static String addComment(ConnectionData connectionData, String sql) {
        CommentsAttributeHolder attributeHolder = new CommentsAttributeHolder(connectionData, sql);
        // If the roles cannot be read, the query still runs, but with no masking comment.
        String comment = "";
        try {
            comment = DDMRolesRetriever.createSqlDdmComment(attributeHolder.callerUsername, attributeHolder.isCallerAdministrator,
                    connectionData.getUserRoles(), sql);
        } catch (ReposException e) {
            logger.warn("Cannot retrieve user roles", e);
        }
        // The trailing newline ends the "--" comment, so SQL appended later, or a second comment,
        // is not swallowed into it. Example: "SELECT 1" becomes "SELECT 1--roles=... user=\"u\"
        // \n".
        return sql + comment + "\n";//protect from two comments in one line
    }

    /**
     * Intermediate Holder for the credentials creating wrapper for SQL query
     */
    private static class CommentsAttributeHolder {
        String callerUsername;
        boolean isCallerAdministrator;

        public CommentsAttributeHolder(ConnectionData connectionData, String sql) {
            setCallerAndAdmin(connectionData, sql);
        }

        /**
         * Sets the user name and role pushed into the constructor operating with SQL-DDM
         * @param connectionData - draft or master database
         * @param sql - SQL query to be wrapped by data masking
         */
        private void setCallerAndAdmin(ConnectionData connectionData, String sql) {
            // With no connected user the name stays null and the admin flag false, so only a
            // master connection or a repository-table query can set the flag.
            ReposUser reposUser = connectionData.getConnectedUser();
            if (reposUser != null) {
                this.callerUsername = reposUser.getUserName();
                this.isCallerAdministrator = reposUser.isAdministrator();
            }
            // A master connection or a repository-table query is treated like an administrator,
            // which later adds the MDM_SYSTEM role.
            if (!isCallerAdministrator) {
                if (connectionData.isMaster() || isSystemCall(sql)) {
                    isCallerAdministrator = true;
                }
            }
        }

        /**
         * Checks if the call is a system call: the caller is an administrator or the query uses repository tables
         * @param sql - SQL query to be wrapped by data masking
         * @return {@code true} if it is a system call, {@code false} otherwise.
         */
        private boolean isSystemCall(String sql) {
            boolean isSystemCall = this.isCallerAdministrator;

            if (!isCallerAdministrator) {
                //Check is system call directly if caller is not admin
                String sqlUpper = sql.toUpperCase();
                // The match is a plain substring test on the upper-cased text, so these prefixes
                // in a literal or an alias also count.
                isSystemCall =  sqlUpper.contains("C_REPOS_") || sqlUpper.contains("C_REPAR_") || sqlUpper.contains("C_RBO_");
            }

            return isSystemCall;
        }
    }

    /**
     * Finds and returns Root Exception, by skipping the wrappers.
     *
     * @param exception - {@code Exception}
     * @return root Exception, by skipping the wrappers
     */
    private static Throwable getNonReflectionRootException(Throwable exception){
        Throwable result = exception;

        Throwable nonReflectionException = exception.getCause();
        while(nonReflectionException != null){
            if (nonReflectionException instanceof InvocationTargetException || nonReflectionException instanceof UndeclaredThrowableException){
                nonReflectionException = nonReflectionException.getCause();
            } else {
                result = nonReflectionException;
                break;
            }
        }

        return result;
    }
}
