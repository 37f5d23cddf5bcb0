/*
 * Generates CREATE TABLE commands for base-object, dependent-object, staging and landing tables
 * from their repository definitions. buildScriptCommand writes one table: its type tag, physical
 * and display names, and base options (trust, history) or staging options (source system, raw-data
 * retention). It then adds a PARENT clause for tables with a parent, followed by the table's
 * non-system columns. Staging columns are listed by name only. Other types get a display name, a
 * generic data type with length or with precision and scale, nullability and default, and base
 * objects also get validation, trust and unique flags. buildScript checks that every entry is a
 * table and then emits commands grouped by type in a fixed order.
 */
package com.torsanor.cmx.server.scripting.builder;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.RawDataRetentionUnit;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParent;
import com.torsanor.cmx.server.scripting.ScriptCommandBuilder;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.database.DatabaseType;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Builds CREATE statements for all table types.
 */
public class CreateTableScriptCommandBuilder implements ScriptCommandBuilder
{

    // log
    private static final Category log = Category
            .getInstance(CreateTableScriptCommandBuilder.class);


    /**
     * Builds a CREATE TABLE command for table objects.
     * 
     * <pre>
     * CREATE TABLE( BASE_OBJECT ) CUSTOMER 
     *        DISPLAY( 'Customer' )
     *        TRUST( ON )
     *        HISTORY( ON )
     *        ( CUSTOMER_KEY 
     *               DISPLAY( 'Customer Key' )
     *               NUMBER( 38, 0 )
     *               NULLABLE( NO )
     *               VALIDATION( ON )
     *               TRUST( ON )
     *               UNIQUE( YES ),
     *          NAME 
     *               DISPLAY( 'Name' )
     *               VARCHAR2( 255 )
     *               NULLABLE( NO )
     *               VALIDATION( ON )
     *               TRUST( ON ),
     *          REGION_CD
     *               DISPLAY( 'Region Code' )
     *               CHAR( 4 )
     *               NULLABLE( NO )
     *               VALIDATION( ON )
     *               TRUST( ON ) )
     * </pre>
     * 
     * <pre>
     * CREATE TABLE( DEPENDENT_OBJECT ) CUSTOMER_TO_PRODUCT 
     *        DISPLAY( 'Customer to Product' )
     *        PARENT( CUSTOMER )
     *        ( PRODUCT_KEY 
     *               DISPLAY( 'Product Key' )
     *               NUMBER( 38, 0 )
     *               NULLABLE( NO ),
     *          CUSTOMER_KEY 
     *               DISPLAY( 'Customer Key' )
     *               NUMBER( 38, 0 )
     *               NULLABLE( NO ) )
     * </pre>
     * 
     * <pre>
     * CREATE TABLE( STAGING ) CUSTOMER_DE
     *        DISPLAY( 'Customer Data Export' )
     *        SYSTEM( 'CRM' )
     *        KEEP_RAW( 6, MONTHS )
     *        ( CUSTOMER_KEY,
     *          NAME,
     *          REGION_CD,
     *          SSN )
     * </pre>
     * 
     * Used for BASE, DEPENDENT, STAGING and LANDING table types.
     */
    @Override
    public String buildScriptCommand(ConnectionData connData, Object obj)
            throws ScriptingException
    {
        // ensure table object passed in
        if (!(obj instanceof ReposTable))
        {
            // Non-table input is an error, whereas an unsupported table type below only yields
            // null.
            throw new ScriptingException(
                    "Can only generate CREATE TABLE for table objects.", log);
        }

        ReposTable reposTable = (ReposTable) obj;

        // if we don't have a supported table type, return nothing
        if (reposTable.getType() != TableType.BASE_OBJECT
                && reposTable.getType() != TableType.DEPENDENT_OBJECT
                && reposTable.getType() != TableType.STAGING
                && reposTable.getType() != TableType.LANDING)
        {
            // Any other type returns null; buildScript never sends one here, because it only loops
            // over these four types.
            return null;
        }

        log.debug("Building script command to CREATE "
                + reposTable.getPhysicalName());

        StringBuffer createCommand = new StringBuffer("CREATE TABLE( ");
        // The type's tag name becomes the keyword in parentheses, e.g. BASE_OBJECT in 'CREATE
        // TABLE( BASE_OBJECT ) CUSTOMER'.
        createCommand.append(reposTable.getType().getTagName());
        createCommand.append(" ) ");

        // physical table name
        createCommand.append(reposTable.getPhysicalName());
        // The display name is written between single quotes exactly as returned by the table.
        createCommand.append(" DISPLAY( '");
        createCommand.append(reposTable.getDisplayName());
        createCommand.append("' ) ");

        // base/staging specific options
        if (reposTable instanceof ReposBaseObject)
        {
            // Trust and history are written only when enabled; a disabled option is left out, not
            // written as OFF.
            ReposBaseObject reposBase = (ReposBaseObject) reposTable;

            if (reposBase.isTrustEnabled())
            {
                createCommand.append("TRUST( ON ) ");
            }
            if (reposBase.isHistoryEnabled())
            {
                createCommand.append("HISTORY( ON ) ");
            }
        }
        else if (reposTable instanceof ReposStagingTable)
        {
            ReposStagingTable reposStaging = (ReposStagingTable) reposTable;
            // The source system's name is read with no null check, so a staging table reaching
            // this branch needs a source system to be scripted.
            ReposSystem reposSystem = reposStaging.getSourceSystem();

            createCommand.append("SYSTEM( '");
            createCommand.append(reposSystem.getName());
            createCommand.append("' ) ");

            // Retention is written only when its unit is not NONE. For example, length 6 with a
            // unit whose name is MONTHS gives 'KEEP_RAW( 6, MONTHS ) '.
            if (reposStaging.getRawDataRetentionUnit() != RawDataRetentionUnit.NONE)
            {
                createCommand.append("KEEP_RAW( ");
                createCommand.append(reposStaging.getRawDataRetentionLength());
                createCommand.append(", ");
                createCommand.append(reposStaging.getRawDataRetentionUnit()
                        .getUnitName());
                createCommand.append(" ) ");
            }
        }

        // parent/reference table specific options
        if (reposTable instanceof ReposTableWithParent)
        {
            // This check is independent of the base/staging branch above, so the PARENT clause
            // follows whichever of those options were written.
            ReposTableWithParent reposTWP = (ReposTableWithParent) reposTable;

            if (reposTWP.getParentTable() == null)
            {
                // A parented table with no known parent stops the build with an error instead of
                // writing an empty PARENT clause.
                throw new ScriptingException("Table "
                        + reposTable.getPhysicalName()
                        + " doesn't have a known parent table.", log);
            }

            createCommand.append("PARENT( ");
            createCommand.append(reposTWP.getParentTable().getPhysicalName());
            createCommand.append(" ) ");
        }

        // column definitions
        int i = 0;
        // The column list opens here and closes after the loop; a table with no non-system columns
        // ends in '( )'.
        createCommand.append("( ");

        // Only non-system columns are scripted.
        Iterator itCol = reposTable.getNonSystemColumns().iterator();
        while (itCol.hasNext())
        {
            ReposColumn col = (ReposColumn) itCol.next();

            // Each clause leaves one trailing space, which is removed before the ', ' separator,
            // so 'NULLABLE( NO ) ' becomes 'NULLABLE( NO ), ' and a staging 'CUSTOMER_KEY '
            // becomes 'CUSTOMER_KEY, '.
            if (i > 0)
            {
                // clear out any extra " " before ","
                int lastChar = createCommand.length() - 1;
                // Only a single trailing space is removed; where a clause left two, one space
                // still precedes the comma.
                if (createCommand.charAt(lastChar) == ' ')
                {
                    createCommand.deleteCharAt(lastChar);
                }
                createCommand.append(", ");
            }

            createCommand.append(col.getPhysicalName());
            createCommand.append(" ");

            // Staging tables list bare column names, e.g. 'CUSTOMER_KEY, NAME )'; every other
            // supported type gets the full column definition.
            if (reposTable.getType() != TableType.STAGING)
            {
                createCommand.append("DISPLAY( '");
                createCommand.append(col.getDisplayName());
                createCommand.append("' ) ");

                // The type name is the generic database name in upper case, so the text does not
                // depend on the type of the connected database.
                createCommand.append(col.getDataType()
                        .getDataTypeNameForDatabase(DatabaseType.GENERIC)
                        .toUpperCase());

                // String types take a single length, such as VARCHAR2( 255 ), and never get
                // precision and scale.
                if (col.isStringType())
                {
                    createCommand.append("( ");
                    createCommand.append(col.getDataLength());
                    createCommand.append(" ) ");
                }
                else
                {
                    // Types that accept precision and scale get both, e.g. NUMBER( 38, 0 ); the
                    // rest get only a space after the type name.
                    if (col.getDataType().canHavePrecisionAndScale())
                    {
                        createCommand.append("( ");
                        createCommand.append(col.getDataPrecision());
                        createCommand.append(", ");
                        createCommand.append(col.getDataScale());
                        createCommand.append(" ) ");
                    }
                    else
                    {
                        createCommand.append(" ");
                    }
                }

                // Nullable columns write nothing; only a non-nullable column produces NULLABLE( NO
                // ).
                if (!col.isNullable())
                {
                    createCommand.append("NULLABLE( NO ) ");
                }

                // Validation, trust and unique flags are written for base objects only; dependent
                // and landing columns leave them out even when they are set.
                if (reposTable.getType() == TableType.BASE_OBJECT)
                {
                    if (col.isValidationEnabled())
                    {
                        createCommand.append("VALIDATION( ON ) ");
                    }
                }

                if (reposTable.getType() == TableType.BASE_OBJECT)
                {
                    if (col.isTrustEnabled())
                    {
                        createCommand.append("TRUST( ON ) ");
                    }
                }

                if (reposTable.getType() == TableType.BASE_OBJECT)
                {
                    if (col.isUnique())
                    {
                        createCommand.append("UNIQUE( YES ) ");
                    }
                }

                // A null or empty default is left out. String defaults are quoted and others are
                // written raw: ABC on a string column gives DEFAULT( 'ABC' ), and 0 on a number
                // column gives DEFAULT( 0 ).
                if (col.getDataDefault() != null
                        && col.getDataDefault().length() > 0)
                {
                    createCommand.append("DEFAULT( ");
                    if (col.isStringType())
                    {
                        createCommand.append("'");
                    }
                    createCommand.append(col.getDataDefault());
                    if (col.isStringType())
                    {
                        createCommand.append("'");
                    }
                    createCommand.append(" ) ");
                }
            }

            i++;
        }
        // The closing parenthesis directly follows the last column's trailing space.
        createCommand.append(")");

        return createCommand.toString();
    }


    /**
     * Builds a script of CREATE TABLE commands for an array of tables. BASE
     * tables are created first, then DEPENDENT, then STAGING, then LANDING.
     */
    @Override
    public String buildScript(ConnectionData connData, List objects)
            throws ScriptingException
    {
        // ensure all objects are table objects
        Iterator it = objects.iterator();
        // All entries are checked before any command is built, so a single non-table fails the
        // whole call.
        while (it.hasNext())
        {
            Object obj = it.next();
            if (!(obj instanceof ReposTable))
            {
                throw new ScriptingException(
                        "Can only generate CREATE TABLE for table objects.", log);
            }
        }

        // process order of table types to be processed
        TableType[] tableOrder = { TableType.BASE_OBJECT,
                TableType.DEPENDENT_OBJECT, TableType.STAGING,
                TableType.LANDING };

        // build script
        StringBuffer createScript = new StringBuffer("// Build tables\n");

        // The loop makes one pass over the list for each type in tableOrder. Tables keep their
        // list order within each type, and tables of any other type are never written. The header
        // is always present, even when no table matches.
        for (int i = 0; i < tableOrder.length; i++)
        {
            TableType matchType = tableOrder[i];

            it = objects.iterator();
            while (it.hasNext())
            {
                ReposTable reposTable = (ReposTable) it.next();

                if (reposTable.getType() == matchType)
                {
                    // buildScriptCommand throws for a parented table without a known parent, which
                    // aborts the whole script.
                    createScript.append(this.buildScriptCommand(connData,
                            reposTable));
                    createScript.append("\n");
                }
            }
        }

        return createScript.toString();
    }

}
