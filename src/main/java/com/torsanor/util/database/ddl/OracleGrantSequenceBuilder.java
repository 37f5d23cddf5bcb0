/*
 * Builds an Oracle GRANT statement that gives PROXY_ROLE the SELECT and/or ALTER privilege on one
 * sequence, chosen through the two setters before getDdlText is called. The DDL text ignores the
 * database type argument, and the ignore-exception flag is only stored and handed back.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

public class OracleGrantSequenceBuilder implements DdlBuilder, ReversableDdl
{
    private String sequenceName;
    private boolean select;
    private boolean alter;
    private boolean ignoreException = false;

    public OracleGrantSequenceBuilder(String sequenceName)
    {
        this.sequenceName = sequenceName;
    }

    @Override
    public boolean strictOrder()
    {
        return false;
    }

    @Override
    public DdlType getDdlType()
    {
        return DdlType.ALTER;
    }

    public void setSelect(boolean select)
    {
        this.select = select;
    }

    public void setAlter(boolean alter)
    {
        this.alter = alter;
    }

    @Override
    public String getDdlText(DatabaseType databaseType)
    {
        StringBuffer buffer = new StringBuffer();

        // Tracks whether a privilege has been written yet, so a comma goes only between two
        // privileges; with both flags set and sequence SEQ_A the result is "GRANT SELECT, ALTER ON
        // SEQ_A TO PROXY_ROLE".
        boolean first = true;
        
        buffer.append("GRANT ");
        if(select)
        {
            buffer.append("SELECT");
            first = false;
        }
        if(alter)
        {
            if(first)
                first = false;
            else
                buffer.append(", ");
            buffer.append("ALTER");
        }
        buffer.append(" ON ");
        buffer.append(sequenceName);
        buffer.append(" TO PROXY_ROLE");
        
        return buffer.toString();
    }

    @Override
    public DdlBuilder getReverseDdl() {
	return null;
    }

    @Override
    public boolean getIgnoreException() {
        return ignoreException;
    }

    @Override
    public void setIgnoreException(boolean ignoreException) {
	this.ignoreException = ignoreException;
    }

}
