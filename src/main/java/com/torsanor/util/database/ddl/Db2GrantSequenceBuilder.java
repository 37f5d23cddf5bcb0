/*
 * Produces a GRANT on one sequence to the role PROXY_ROLE, with SELECT and ALTER privileges
 * switched on by their setters, and returns the same text for every database type. It serves both
 * as a DdlBuilder and as a DdlGenerator, whose statement list holds that one GRANT, and it reports
 * no reverse DDL.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.ddl.DdlGenerator;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.util.ArrayList;
import java.util.List;

public class Db2GrantSequenceBuilder implements DdlBuilder, DdlGenerator, ReversableDdl{
	private boolean select;
	private boolean alter;
	private boolean ignoreException = false;
	private String sequenceName;

	public Db2GrantSequenceBuilder( String sequenceName ) {
		this.sequenceName = sequenceName;
	}

	@Override
	public boolean strictOrder(){
		return false;
	}

	@Override
	public DdlType getDdlType(){
		return DdlType.ALTER;
	}

	public void setSelect(boolean select){
		this.select = select;
	}

	public void setAlter(boolean alter){
		this.alter = alter;
	}

	@Override
	public String getDdlText( DatabaseType databaseType ){
		StringBuffer sqlText = new StringBuffer();
		sqlText.append( "GRANT " );
		boolean first = true;

		if( select ){
			sqlText.append( "SELECT");
			first = false;
		}
		// The first flag only decides whether a comma precedes ALTER; with both set on sequence S
		// the text is GRANT SELECT, ALTER ON SEQUENCE S TO ROLE PROXY_ROLE.
		if( alter ){
			if (first) {
			    first = false;
			} else {
			    sqlText.append( ", " );
			}
			sqlText.append( "ALTER");
		}
		sqlText.append(" ON SEQUENCE " );
		sqlText.append( sequenceName );
		sqlText.append(" TO ROLE PROXY_ROLE" );

		return sqlText.toString();
	}

  @Override
  public List<String> getDdlStatements( DatabaseSync.Action action,  DatabaseType databaseType ) throws DataAccessException {
  	// The action is not used; the list always holds the one GRANT statement.
  	ArrayList<String> ddls = new ArrayList<String>();
    ddls.add( getDdlText( databaseType ));
  	return ddls;
  }

  @Override
  public DdlBuilder getReverseDdl() {
  	// No reverse: no revoke statement is generated for the grant.
  	return null;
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
}
