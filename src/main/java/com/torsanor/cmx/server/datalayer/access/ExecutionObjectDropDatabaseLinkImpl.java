/*
 * Drops the database link named through setLinkName. On SQL Server it calls SP_DROPSERVER with the
 * name and "droplogins". On other databases it runs a PL/SQL block that passes the bound name
 * through DBMS_ASSERT.QUALIFIED_SQL_NAME before the DROP DATABASE LINK statement is executed.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
** This class implements the ExecutionObjectDropDatabaseLink
**/
public class ExecutionObjectDropDatabaseLinkImpl extends DataAccessExecutionObjectAdapter
implements DataAccessExecutionObjectControl, ExecutionObjectDropDatabaseLink 
{
    private String linkName;
    private static Category log = Category.getInstance(ExecutionObjectDropDatabaseLinkImpl.class);

    public ExecutionObjectDropDatabaseLinkImpl() 
    {
        setType(ExecutionObjectType.DROP_DATABASE_LINK);
    }
    
    /**
     * Returns false, declaring that this execution should not run inside a transaction.
     */
    protected boolean executeInTransaction() {
        return false;
    }

    protected void performExecution(Connection connection) throws Exception {

        boolean isSqlServer = this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER);
        CallableStatement statement;
        if (isSqlServer) {
            statement = connection.prepareCall("{ call SP_DROPSERVER( ?, ? ) }");
        }
        else {
            // The link name is bound as a parameter and checked by DBMS_ASSERT, not concatenated
            // into the DDL text.
            statement = connection.prepareCall(
                "BEGIN EXECUTE IMMEDIATE 'DROP DATABASE LINK ' || DBMS_ASSERT.QUALIFIED_SQL_NAME( ? ); END;");
        }
        try {
            statement.setString(1, linkName);
            if (isSqlServer) {
                // The second argument tells SP_DROPSERVER to also remove the logins mapped to that
                // server.
                statement.setString(2, "droplogins");
            }
            statement.execute();
        }
        finally {
            try {
                statement.close();
            }
            catch (SQLException e) {
                log.warn("Unable to close statement for drop database link during cleanup.", e);
            }
        }
    }

    public void setLinkName(String linkName) 
    {
        this.linkName = linkName;
    }
}
