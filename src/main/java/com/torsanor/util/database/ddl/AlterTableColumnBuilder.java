package com.torsanor.util.database.ddl;

import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds ddl text for adding, modifying or dropping columns.
 */
public class AlterTableColumnBuilder extends CustomReversableDdlAdapter
    implements DdlBuilder, ReversableDdl, Cloneable
{
    /**
     * Read once per instance. When it is null, the DB2 REORG runs without a USE clause.
     */
    private String reorgTablespaceName = AppProperties.getInstance().getProperty("cmx.server.reorg.tablespace", null);

    private static final int ADDING_COLUMNS = 0;
    private static final int DROPPING_COLUMNS = 1;
    private static final int MODIFYING_COLUMNS = 2;

    private String tableName;
    /**
     * One operation applies to every column in the builder. Add is the default; the setTo methods
     * switch it, and the add methods check it.
     */
    private int columnOperation;
    private List<ColumnDdl> columnList;
    private boolean strictOrder = false;

    public AlterTableColumnBuilder(String tableName)
    {
        columnOperation = ADDING_COLUMNS;
        columnList = new LinkedList<ColumnDdl>();
        this.tableName = tableName;
    }

    @Override
    public boolean strictOrder()
    {
        return strictOrder;
    }

    public void setStrictOrder(boolean strictOrder)
    {
        this.strictOrder = strictOrder;
    }

    @Override
    public DdlType getDdlType()
    {
        switch (columnOperation) {
            case ADDING_COLUMNS:
                return DdlType.ALTER_ADD;
            case DROPPING_COLUMNS:
                return DdlType.ALTER_DROP;
            case MODIFYING_COLUMNS:
                return DdlType.ALTER_MODIFY;
            default:
                throw new IllegalStateException("Invalid column operation value discovered.");
        }
    }

    @Override
    public String getDdlText(DatabaseType databaseType)
    {
        String columnList = "";
        // In DB2 add mode, each column after the first is joined with " ADD COLUMN " instead of
        // the plain separator, so a single statement repeats the keyword.
        for(ColumnDdl ddlColumn : this.columnList)
        {
            if(columnOperation == ADDING_COLUMNS)
            {
                if(!databaseType.isSameDatabase(DatabaseType.DB2))
                {
                    columnList = StringUtil.addToStringList(columnList, ddlColumn.getDdl(databaseType));
                } else {
                    columnList = StringUtil.addToStringList(columnList, ddlColumn.getDdl(databaseType), " ADD COLUMN ");
                }
            } else if (columnOperation == MODIFYING_COLUMNS) {
                columnList = StringUtil.addToStringList(columnList, ddlColumn.getModifyDdl(databaseType));
            } else {
                columnList = StringUtil.addToStringList(columnList, ddlColumn.getColumnName());
            }
        }

        String addOrDropOrModifyText = null;

        if(columnOperation == ADDING_COLUMNS)
        {
            addOrDropOrModifyText = " ADD ";
            if(databaseType.isSameDatabase(DatabaseType.DB2))
            {
                addOrDropOrModifyText += "COLUMN ";
            }
        } else if(columnOperation == DROPPING_COLUMNS)
        {
            addOrDropOrModifyText = " DROP ";
            if(databaseType.isSameDatabase(DatabaseType.SQLSERVER) ||
               databaseType.isSameDatabase(DatabaseType.DB2))
            {
                addOrDropOrModifyText += "COLUMN ";
            }
        } else if(columnOperation == MODIFYING_COLUMNS)
        {
            // Modify mode leaves the text null for databases other than SQL Server, DB2 and
            // Oracle, which would render "null" into the statement.
            if (databaseType.isSameDatabase(DatabaseType.SQLSERVER) ||
                databaseType.isSameDatabase(DatabaseType.DB2))
            {
                addOrDropOrModifyText = " ALTER COLUMN ";
            } else if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
                addOrDropOrModifyText = " MODIFY ";
            }
        }

        String openBracket = "";
        String closeBracket = "";
        // Only Oracle wraps the column list in parentheses, for example ALTER TABLE T ADD ( A
        // CHAR(1), B INT ).
        if(databaseType.isSameDatabase(DatabaseType.ORACLE))
        {
            openBracket = "( ";
            closeBracket = " )";
        }

        return "ALTER TABLE " + tableName + addOrDropOrModifyText + openBracket + columnList + closeBracket;
    }


    /**
     * For DB2, generates multiple SQL statements around the column changes; for other databases
     * returns only the single DDL text.
     */
    public List<String> getDdlTexts(DatabaseType databaseType) {

        List<String> ddlTexts = new ArrayList<String>();
        if (!databaseType.isSameDatabase(DatabaseType.DB2)) {
            // There is no need for DB2-style processing for other databases, just return the
            // original DDL text
            ddlTexts.add(getDdlText(databaseType));
        } else {
            // first get a single string containing all the column changes
            StringBuilder columnDdlText = new StringBuilder();
            // Nullability changes are collected here and emitted as a second ALTER TABLE after the
            // type changes.
            StringBuilder columnDdlText2 = new StringBuilder();

            String addOrDropOrModifyText;

            switch (columnOperation) {
            case ADDING_COLUMNS:
                addOrDropOrModifyText = " ADD COLUMN ";
                break;
            case MODIFYING_COLUMNS:
                addOrDropOrModifyText = " ALTER COLUMN ";
                break;
            default:
                addOrDropOrModifyText = " DROP COLUMN ";
                break;
            }

            for (ColumnDdl column : columnList) {

                // Each column gets its own keyword prefix, for example " ALTER COLUMN A ... ALTER
                // COLUMN B ...".
                columnDdlText.append(addOrDropOrModifyText);

                switch (columnOperation) {

                case ADDING_COLUMNS:
                    columnDdlText.append(column.getDdl(databaseType));
                    break;

                case MODIFYING_COLUMNS:
                    columnDdlText.append(column.getModifyDdl(databaseType));

                    // Handle changing the nullability by adding a separate ALTER statement
                    if (column.isNullableChanged()) {
                        columnDdlText2.append(addOrDropOrModifyText)
                            .append(column.getColumnName())
                            .append(" ")
                            .append(column.isNullable() ? "DROP" : "SET")
                            .append(" NOT NULL");
                    }
                    break;

                default:
                    columnDdlText.append(column.getColumnName());
                    break;
                }
            }

            // Put the table in SET INTEGRITY OFF mode before adding columns
            switch (columnOperation) {
            case ADDING_COLUMNS:
                ddlTexts.add("SET INTEGRITY FOR " + tableName + " OFF CASCADE DEFERRED");
                break;
            }

            // Execute the ALTER statement for the column changes
            ddlTexts.add("ALTER TABLE " + tableName + columnDdlText);

            // Add the second ALTER statement for nullability changes if there are any
            if (columnDdlText2.length() > 0) {
                ddlTexts.add("ALTER TABLE " + tableName + columnDdlText2);
            }

            // Issue a REORG on the table unless we added a column. If we added a column, we take
            // it off SET INTEGRITY instead.
            switch (columnOperation) {
            case ADDING_COLUMNS:
                ddlTexts.add("SET INTEGRITY FOR " + tableName + " IMMEDIATE CHECKED FORCE GENERATED");
            break;
            default:
                // The tablespace name is concatenated into the format string, so a '%' in it would
                // be read as a format specifier.
                if ( reorgTablespaceName == null ) {
                    ddlTexts.add(String.format("CALL SYSPROC.ADMIN_CMD('REORG TABLE %s')", tableName));
                } else {
                    ddlTexts.add(String.format("CALL SYSPROC.ADMIN_CMD('REORG TABLE %s USE " +
                                               reorgTablespaceName + "')", tableName));
                }
                break;
            }

            // Commit any pending changes
            ddlTexts.add("COMMIT");
        }

        return ddlTexts;
    }

    /**
     * Call this method so that this builder will generate an ALTER TABLE that
     * drops columns instead of adding columns.
     */
    public void setToDropColumns()
    {
        columnOperation = DROPPING_COLUMNS;
    }

    /**
     * Call this method so that this builder will generate an ALTER TABLE
     * that modifies columns.
     */
    public void setToModifyColumns()
    {
        columnOperation = MODIFYING_COLUMNS;
    }

    /**
     * Method that adds a column info to this builder's list of columns.
     * (only applicable for ALTER ADD operation).
     *
     * @param columnName - the name of the column
     * @param columnType - the data type for the column
     * @param dataLength - the size to use for the column
     */
    public void addColumnToAdd(String columnName, DataType columnType, int dataLength)
    {
        // Each add method enforces the current mode, so setToDropColumns or setToModifyColumns
        // must be called before columns are added.
        if(columnOperation!=ADDING_COLUMNS)
        {
            throw new IllegalStateException("Trying to add a column to add in DDL not for adding columns");
        }
        columnList.add(new ColumnDdl(columnName, columnType, dataLength, true));
    }

    /**
     * Method that adds a column to this builder's list.  Uses the new input
     * column info object to determine the properties of the new column.
     * (only applicable for ALTER ADD operation).
     */
    public void addColumnToAdd(ColumnDdl columnDdl)
    {
        if(columnOperation!=ADDING_COLUMNS)
        {
            throw new IllegalStateException("Trying to add a column to add in DDL not for adding columns");
        }
        columnList.add(columnDdl);
    }

    /**
     * Method that adds new column information to this builder's list of columns.
     * (only applicable for ALTER MODIFY operation).
     *
     * @param columnDdl - the column definition containing the information about
     * the columns new attributes
     */
    public void addColumnToModify(ColumnDdl columnDdl)
    {
        if(columnOperation!=MODIFYING_COLUMNS)
        {
            throw new IllegalStateException("Trying to add a column to add in DDL not for modifying columns");
        }
        columnList.add(columnDdl);
    }

    /**
     * Method that adds a column info to this builder's list of columns for
     * those that are to be dropped (only applicable for ALTER DROP operation).
     *
     * @param columnName - the name of the column to drop
     */
    public void addColumnToDrop(String columnName)
    {
        if(columnOperation!=DROPPING_COLUMNS)
        {
            throw new IllegalStateException("Trying to add a column to drop in DDL not for dropping columns");
        }
        // A dropped column needs only its name, so the type and length are placeholders.
        columnList.add(new ColumnDdl(columnName, DataType.CHAR, 0, false));
    }

    public boolean hasColumnsAdded()
    {
        return columnList.size()>0;
    }

    /**
     * Finds a column setup with the specified input name.  The
     * setup contains the new properties for this column instance.
     *
     * @param columnName - the name of the column to find
     * @return the new column setup information
     */
    public ColumnDdl getColumnDdl(String columnName)
    {
        for(ColumnDdl columnDdl : columnList)
        {
            // Returns the first match by exact, case-sensitive name, or null if no column matches.
            if(columnDdl.getColumnName().equals(columnName))
            {
                return columnDdl;
            }
        }

        return null;
    }

    /**
     * If this AlterTableColumnBuilder is set to add columns, this method will
     * return a new AlterTableColumnBuilder instance that is set to drop columns.
     * If this is altering columns, then super.getReverseDdl() should be called, which
     * will use custom ddl given.
     */
    @Override
    public DdlBuilder getReverseDdl()
    {
        // Reversing an add gives a drop of the same columns. Modify and drop reversals come from
        // the custom reverse DDL in the superclass.
        if(this.columnOperation ==ADDING_COLUMNS)
        {
            try
            {
                // clone here to retain ddlType, table name, etc
                AlterTableColumnBuilder reverse = (AlterTableColumnBuilder)this.clone();
                reverse.setToDropColumns();
                return reverse;
            } catch (CloneNotSupportedException cnse)
            {
                // A failed clone makes the reverse null rather than throwing.
                return null;
            }

        } else
        {
            return super.getReverseDdl();
        }
    }
}
