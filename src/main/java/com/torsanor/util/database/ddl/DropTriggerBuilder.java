/*
 * Produces DROP TRIGGER for one named trigger with the same text on every database;
 * CreateTriggerBuilder returns it as its reverse DDL.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

public class DropTriggerBuilder implements DdlBuilder {
	private java.lang.String triggerName;
    private boolean ignoreException = false;

    public DropTriggerBuilder( String aTriggerName ){
	    triggerName = aTriggerName;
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
	    // Only the trigger name is used, with no table qualifier.
	    return "DROP TRIGGER " + triggerName;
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
}//end DropTriggerBuilder
