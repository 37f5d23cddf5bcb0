package com.torsanor.util.database.ddl;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * DDL Builder for create schema statement; not supported for SQL Server.
 */
public class CreateSchemaBuilder implements DdlBuilder {
    
    private String authorization;
    
    /**
     * Linked list of table, view and sequence builders to create in schema;
     */
    private List ddlList = new LinkedList();
    
    private boolean ignoreException = false;
    
    /**
     * Constructor;
     * 
     * @param authorization owner of the schema
     */
    public CreateSchemaBuilder(String authorization) {
        super();
        this.authorization = authorization;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.util.database.ddl.DdlBuilder#strictOrder()
     */
    public boolean strictOrder() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlType()
     */
    public DdlType getDdlType() {
        return DdlType.CREATE;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlText(com.torsanor.util.database.DatabaseType)
     */
    public String getDdlText(DatabaseType databaseType) {
        // SQL Server always throws. Other databases get one statement, with the nested builders'
        // text in the order they were added.
        if (!databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            String ddlListText = "";
            Iterator ddlListIterator = ddlList.iterator();
            while (ddlListIterator.hasNext()) {
                DdlBuilder ddlBuilder = (DdlBuilder) ddlListIterator.next();
                ddlListText = StringUtil.addToStringList(ddlListText, ddlBuilder.getDdlText(databaseType), " ");
            }
            return "CREATE SCHEMA AUTHORIZATION " + authorization + " " + ddlListText;
        } else {
            throw new UnsupportedOperationException("Cannot build CREATE SCHEMA DDL for SQL Server");
        }
    }
    
    /**
     * Adds DDL builder to the schema
     * 
     * @param ddlBuilder allowed creation of table, view or sequence;
     * @throws IllegalArgumentException thrown if illegal type of DDL builder is 
     * added;
     */
    public void addDdl(DdlBuilder ddlBuilder) {
        // Only table, view and sequence creates are accepted. Null fails every instanceof check
        // and is rejected too.
        if (ddlBuilder instanceof CreateTableBuilder || ddlBuilder instanceof CreateViewBuilder 
                || ddlBuilder instanceof CreateSequenceBuilder) {
            ddlList.add(ddlBuilder);
        } else {
            throw new IllegalArgumentException("Cannot add \"" + ddlBuilder + "\" to CREATE SCHEMA");
        }
    }
    
    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#getIgnoreException()
     */
    public boolean getIgnoreException() {
        return ignoreException;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#setIgnoreException(boolean)
     */
    public void setIgnoreException(boolean ignoreException) {
        this.ignoreException = ignoreException;
    }
}
