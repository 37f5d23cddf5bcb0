/*
 * Copies one row of a base object's xref table into its promotion history table with a single
 * INSERT ... SELECT built by the SQL builder factory. Callers set the base object, which supplies
 * the physical name for both tables. They also set either the xref rowid or the system rowid and
 * source key pair before execution. performExecution builds the select and picks the where clause
 * by whether rowidXref is null. It then attaches the select to the insert and runs it with a plain
 * statement that is closed afterwards.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;

import java.sql.Connection;

public class ExecutionObjectInsertHXPRImpl
    extends
        DataAccessExecutionObjectAdapter
    implements
        DataAccessExecutionObjectControl,
        ExecutionObjectInsertHXPR
{
    private ReposBaseObject baseObject;
    private String rowidSystem;
    private String pkeySrcObject;
    /**
     * Null means the xref row is looked up by rowidSystem and pkeySrcObject; any non-null value
     * takes precedence over them.
     */
    private String rowidXref = null;

    private static org.apache.log4j.Category log = 
        org.apache.log4j.Category.getInstance( ExecutionObjectInsertHXPRImpl.class );

    public ExecutionObjectInsertHXPRImpl()
    {
        setType( ExecutionObjectType.INSERT_HXPR );
    }

    public void setBaseObject( ReposBaseObject inObject )
    {
        this.baseObject = inObject;
    }

    public void setSystemRowid( String inRowid )
    {
        this.rowidSystem = inRowid;
    }

    public void setPkeySrcObject( String inPkey )
    {
        this.pkeySrcObject = inPkey;
    }

    public void setRowidXref( String inRowid )
    {
        this.rowidXref = inRowid;
    }

    protected void performExecution( Connection theConnection ) throws Exception
    {
        // Created before the try, so if createStatement throws there is nothing to close.
        java.sql.Statement statement = theConnection.createStatement();
        
        try
        {
            // build the insert statement
            InsertStatementBuilder hxprInsert = getSqlBuilderFactory().createInsertStatementBuilder();
            // The target table name is the base object's physical name followed by the promotion
            // history suffix.
            hxprInsert.setTableToInsertInto( baseObject.getPhysicalName() +
                TableType.XREF_PROMOTION_HISTORY.getTableSuffix() );
            
            // build a select statement for the insert statement
            SelectStatementBuilder select = getSqlBuilderFactory().createSelectStatementBuilder();
            // The six select items become the inserted values in this order: five columns copied
            // from the xref row, then the literal 0.
            select.addToSelectList( "ROWID_XREF" );
            select.addToSelectList( "CREATOR" );
            select.addToSelectList( "CREATE_DATE" );
            select.addToSelectList( "UPDATED_BY" );
            select.addToSelectList( "LAST_UPDATE_DATE" );
            select.addToSelectList( new LiteralColumn( "0" ) );
            select.addToFromList( baseObject.getPhysicalName() + TableType.XREF.getTableSuffix() );
            
            // the xref row is found either by the rowid xref itself
            // or by the system rowid and ext pkey
            if( rowidXref == null )
            {
                // only have the system and ext pkey
                select.getWhereClause().addStringPrimaryKeyComparison( new SimpleColumn( "ROWID_SYSTEM" ),
                    ComparisonOperator.EQUALS, rowidSystem );
                // AND joins the two comparisons, so only a row matching both the system rowid and
                // the source key is copied.
                select.getWhereClause().addLogicalOperator( LogicalOperator.AND );
                select.getWhereClause().addStringPrimaryKeyComparison( 
                    new SimpleColumn( "PKEY_SRC_OBJECT" ),
                    ComparisonOperator.EQUALS, pkeySrcObject );
            }
            else
            {
                select.getWhereClause().addStringPrimaryKeyComparison( new SimpleColumn( "ROWID_XREF" ),
                    ComparisonOperator.EQUALS, rowidXref );
            }
        
            hxprInsert.setSelectStatementForInsert( select );
            
            log.debug( "Executing SQL for HXPR table Insert: " + hxprInsert.getSqlStatement() );
            // The update count is not checked, so when no xref row matches the where clause the
            // insert adds nothing and no error is raised here.
            statement.executeUpdate( hxprInsert.getSqlStatement() );
        }
        finally
        {
            try
            {
                // Close failures are logged rather than thrown, so they cannot hide an exception
                // from the insert.
                statement.close();
            }
            catch( java.sql.SQLException e )
            {
                log.warn( "Unable to close statement for InsertHXPR during cleanup.", e );
            }
        }
    }
}
