/*
 * Produces DROP VIEW for one named view, the same on every database, and is the reverse DDL of
 * CreateViewBuilder. The static dropView executes that statement immediately instead of handing
 * the builder to a caller.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.util.database.DatabaseType;

public class DropViewBuilder implements DdlBuilder {
	private java.lang.String viewName;
    private boolean ignoreException = false;

    public DropViewBuilder( String aViewName ){
	    viewName = aViewName;
    }

    @Override
    public boolean strictOrder(){
	    return false;
    }

    @Override
    public DdlType getDdlType(){
	    return DdlType.DROP;
    }

    @Override
    public String getDdlText( DatabaseType databaseType ){
	    return "DROP VIEW " + viewName;
    }

	@Override
	public boolean getIgnoreException() {
		return this.ignoreException;
	}

	/**
	 * Sets whether exceptions raised while executing this DDL are ignored.
	 */
	@Override
	public void setIgnoreException( boolean ignoreException ){
		this.ignoreException = ignoreException;
	}
    
	/**
	 * Runs the drop at once on the given connection through a new DataAccessManager; a failure
	 * propagates as DataAccessException, which CreateViewBuilder.createOrReplace catches and logs
	 * on DB2.
	 */
	public static void dropView( ConnectionData conn, String viewName ) throws DataAccessException{
    	new DataAccessManager( conn ).executeDdl( new DropViewBuilder( viewName ) );
    }
}//end DropViewBuilder
