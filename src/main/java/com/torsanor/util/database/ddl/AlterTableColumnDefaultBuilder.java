package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.change.util.ColumnUtil;

import org.apache.commons.lang.StringUtils;

/**
 * Builds ddl text for alter tables modifying default value of columns.
 */
public class AlterTableColumnDefaultBuilder extends ColumnDefaultValueBase
    implements DdlBuilder, ReversableDdl
{
    private String tableName;
    private String constraintName;
    private boolean ignoreException;

    /**
     * Constructor for AlterTableColumnDefaultBuilder.
     *
     * If targeting SQLServer, the system will generate it's own constraint name if
     * there's not one specified using this constructor.  Consumers that want to
     * generate/specify their own constraint names for the change should use the constructor
     * that accepts a constraint name and specify the name themselves.
     * @param tableName - Name of the table containing the column.
     * @param columnName - Name of the column.
     * @param columnType - Database type of the column.
     */
    public AlterTableColumnDefaultBuilder(String tableName, String columnName, DataType columnType)
    {
        ignoreException = false;

        this.tableName = tableName;
        setColumnName(columnName);
        setColumnType(columnType);
        constraintName = null;
    }

    /**
     * Constructor for AlterTableColumnDefaultBuilder
     * @param tableName - Name of the table containing the column.
     * @param columnName - Name of the column.
     * @param columnType - Database type of the column.
     * @param constraintName - Name of the default constraint.
     */
    public AlterTableColumnDefaultBuilder(String tableName, String columnName, DataType columnType, String constraintName) {
        this(tableName, columnName, columnType);
        setConstraintName(constraintName);
    }

    /**
     * Treats an empty name as null, so SQL Server falls back to a generated name.
     */
    void setConstraintName(String constraintName) {
        if (constraintName != null && constraintName.length() == 0) {
            this.constraintName = null;
        } else {
            this.constraintName = constraintName;
        }
    }

    @Override
    public boolean strictOrder()
    {
        return false;
    }

    @Override
    public DdlType getDdlType()
    {
        return DdlType.ALTER_ADD;
    }

    @Override
    public String getDdlText(DatabaseType databaseType)
    {
        if (hasDefaultValue()) {
            if(databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
                // The generated name is stored in the field, so later calls and the reverse
                // builder reuse the same name.
                if (StringUtil.isEmpty(constraintName)) {
                    constraintName = ColumnUtil.getDefaultConstraintName(tableName, getColumnName());
                }
                return "ALTER TABLE " + tableName + " ADD CONSTRAINT " + constraintName + " DEFAULT " +
                       generateDefaultValueForDdl(databaseType) + " FOR " + getColumnName();
            } else if(databaseType.isSameDatabase(DatabaseType.DB2)) {
                return "ALTER TABLE " + tableName + " ALTER COLUMN " + getColumnName() + " SET WITH DEFAULT " +
                       generateDefaultValueForDdl(databaseType);
            } else {
                return "ALTER TABLE " + tableName + " MODIFY " + getColumnName() + " DEFAULT " +
                        generateDefaultValueForDdl(databaseType);
            }
        } else {
            // Without a known constraint name SQL Server cannot drop the default, so an empty
            // statement is returned.
            if(databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
                if (!StringUtils.isEmpty(constraintName)) {
                    return "ALTER TABLE " + tableName + " DROP CONSTRAINT " + constraintName;
                } else {
                    return "";
                }
            } else if(databaseType.isSameDatabase(DatabaseType.DB2)) {
                return "ALTER TABLE " + tableName + " ALTER COLUMN " + getColumnName() + " DROP DEFAULT";
            } else {
                // Every database other than SQL Server and DB2 uses the MODIFY ... DEFAULT NULL
                // form.
                return "ALTER TABLE " + tableName + " MODIFY " + getColumnName() + " DEFAULT NULL";
            }
        }
    }

    @Override
    public DdlBuilder getReverseDdl()
    {
        // The reverse builder carries no default value, so it renders a drop. It is built only
        // when there is a default to undo.
        if(this.hasDefaultValue())
        {
            // Pass the constraint name so the SQL Server DROP CONSTRAINT targets the same name,
            // possibly the one generated during rendering.
            return new AlterTableColumnDefaultBuilder(tableName, getColumnName(), getColumnType(), constraintName);
        } else {
            return null;
        }
    }

    @Override
    public boolean getIgnoreException()
    {
        return ignoreException;
    }

    @Override
    public void setIgnoreException(boolean ignoreException)
    {
        this.ignoreException = ignoreException;
    }
}
