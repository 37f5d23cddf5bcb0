/*
 * Produces CREATE VIEW DDL for a select given either as a SelectStatementBuilder, which is
 * duplicated at construction, or as SQL text. getDdlText adjusts a select containing ORDER BY for
 * SQL Server and DB2, and emits CREATE OR REPLACE FORCE VIEW only when forced and on neither of
 * those. The static createOrReplace runs the DDL at once through a DataAccessManager.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.common.SipRuntimeException;

import org.apache.log4j.Logger;

/**
 * Builds CREATE VIEW DDL from a select statement builder or from plain SQL.
 */
public class CreateViewBuilder implements DdlBuilder, ReversableDdl {
    private static final Logger log = Logger.getLogger(CreateViewBuilder.class);		
    private java.lang.String viewName;
    private SelectStatementBuilder viewSelectStatement;
    private String sql;
    private boolean ignoreException = false;
    private boolean isForced = false;

    public CreateViewBuilder(String aViewName, SelectStatementBuilder aViewSelectStatement) {
        viewName = aViewName;
        viewSelectStatement = aViewSelectStatement.duplicate();
    }

    public CreateViewBuilder(String aViewName, String aViewSelectStatement) {
        viewName = aViewName;
        this.sql = aViewSelectStatement;
    }

    @Override
    public boolean strictOrder() {
        return false;
    }

    @Override
    public DdlType getDdlType() {
        return DdlType.CREATE;
    }

    @Override
    public String getDdlText(DatabaseType databaseType) {
        // Each constructor sets only one source; the builder, when present, takes precedence over
        // the SQL text.
        String sql = null;
        if (viewSelectStatement == null)
            sql = this.sql;
        else
            sql = viewSelectStatement.getSqlStatement();
        // replaceFirst changes only the first SELECT, so for example SELECT A FROM T ORDER BY A
        // becomes SELECT TOP 100 PERCENT A FROM T ORDER BY A.
        if( DatabaseType.SQLSERVER.isSameDatabase(databaseType)) {
            //SQL Server requires a "TOP 100 PERCENT" clause when ORDER BY is used, otherwise
            //an exception will be thrown.
            if (sql.indexOf("ORDER BY")>0)
                sql = sql.replaceFirst("SELECT", "SELECT TOP 100 PERCENT");
        }
        else if (DatabaseType.DB2.isSameDatabase(databaseType)) {
            // DB2 gets the ordered select wrapped, for example SELECT A FROM T ORDER BY A becomes
            // SELECT * FROM (SELECT A FROM T ORDER BY A).
            if (sql.indexOf("ORDER BY")>0)
                sql = "SELECT * FROM (" + sql + ")";
        }
        // On SQL Server and DB2 a forced view still gets plain CREATE VIEW.
        if (isForced && !databaseType.isSameDatabase(DatabaseType.SQLSERVER)&& !databaseType.isSameDatabase(DatabaseType.DB2))
            return "CREATE OR REPLACE FORCE VIEW " + viewName + " AS " + sql;
        else
            return "CREATE VIEW " + viewName + " AS " + sql;
    }

    @Override
    public DdlBuilder getReverseDdl() {
        return new DropViewBuilder(viewName);
    }

    @Override
    public boolean getIgnoreException() {
        return this.ignoreException;
    }

    @Override
    public void setIgnoreException(boolean ignoreException) {
        this.ignoreException = ignoreException;
    }

    public boolean isForced() {
        return isForced;
    }

    public void setForced(boolean forced) {
        isForced = forced;
    }

    public static void createOrReplace(ConnectionData conn, String viewName, boolean isNew, String sql) {
        		
		// A new view is created; an existing one is altered through AlterViewBuilder, except on
		// DB2 where it is dropped and then created again.
		DataAccessManager dataAccessManager = new DataAccessManager(conn);
		try {
			if( isNew )
				dataAccessManager.executeDdl( new CreateViewBuilder( viewName, sql ) );
			else 
				if( false == conn.getDatabaseType().isSameDatabase(DatabaseType.DB2)){
					dataAccessManager.executeDdl( new AlterViewBuilder( viewName, sql ) );
				} else {
					try {
						dataAccessManager.executeDdl( new DropViewBuilder( viewName ) );
					} catch (DataAccessException e) {
                        // A failed drop is only logged, so the create below still runs.
                        log.warn("ignore DDL exception, the view might not have been there", e);
					}
					
					dataAccessManager.executeDdl( new CreateViewBuilder( viewName, sql ) );
				}
				
		} catch (DataAccessException e) {
			// A DataAccessException from the create or alter is rethrown unchecked, wrapped by
			// SipRuntimeException.createNotExternalized.
			throw SipRuntimeException.createNotExternalized( null, null, e );
		}
    }
}//end CreateViewBuilder
