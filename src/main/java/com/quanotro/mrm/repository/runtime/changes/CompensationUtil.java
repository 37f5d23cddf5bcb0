package com.quanotro.mrm.repository.runtime.changes;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.ddl.CreateSequenceBuilder;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.torsanor.util.database.ddl.DropSequenceBuilder;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.torsanor.util.database.ddl.DropViewBuilder;
import com.torsanor.util.database.ddl.OracleGrantSequenceBuilder;
import com.torsanor.util.database.ddl.VirtualColumnDdl;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.SqlStatementBuilderHelperForDb2;
import com.torsanor.util.database.sql.SqlStatementBuilderHelperForDqp;
import com.torsanor.util.database.sql.SqlStatementBuilderHelperForGenericDb;
import com.torsanor.util.database.sql.SqlStatementBuilderHelperForOracle;
import com.torsanor.util.database.sql.SqlStatementBuilderHelperForSqlServer;
import com.quanotro.common.SipException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.validation.FixData;
import com.quanotro.mrm.repository.beans.validation.PV10202ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV10311ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV10511ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV10701ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV10801ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV11002ValidationError;
import com.quanotro.mrm.repository.beans.validation.PV11003ValidationError;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryInternal;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryInternalImpl;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.io.File;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Rollback migration.
 */
public class CompensationUtil {

    /** logger */
    private static final Logger log = Logger.getLogger(UberUtil.getThisClass());
    /**
     * Priority codes for FixData and FixDdl. sortFixes runs DDL in ascending order of these
     * values, so every drop comes before every add. Views and foreign keys are dropped first and
     * added last, and GRANT (18) runs after ADD_SEQUENCE (16). Renumbering any of them changes the
     * order in which rollback DDL executes.
     */
    public final static byte DROP_VIEW = 0;
    public final static byte DROP_SEQUENCE = 1;
    public final static byte DROP_FOREIGN_KEY = 2;
    public final static byte DROP_INDEX = 3;
    public final static byte DROP_UNIQUE_KEY = 4;
    public final static byte DROP_PRIMARY_KEY = 5;
    public final static byte DROP_COLUMN = 6;
    public final static byte DROP_TABLE = 7;
    public final static byte ADD_TABLE = 8;
    public final static byte ADD_COLUMN = 9;
    public final static byte ADD_CIS_VIRTUAL_COLUMN = 10;
    public final static byte MODIFY_COLUMN = 11;
    public final static byte ADD_PRIMARY_KEY = 12;
    public final static byte ADD_UNIQUE_KEY = 13;
    public final static byte ADD_INDEX = 14;
    public final static byte ADD_FOREIGN_KEY = 15;
    public final static byte ADD_SEQUENCE = 16;
    public final static byte ADD_VIEW = 17;
    public final static byte GRANT = 18;

    /**
     * One DDL to fix a validation error.
     */
    static public class FixDdl {

        /**
         * One generated statement list, executed in order by doCompensation.
         */
        private final List<String> sqls;
        private final int priority;
        /**
         * One status per sql, kept in parallel. null means not executed, "" means executed, and
         * any other text is the database error message. getFixReport renders these as "not done",
         * "done" or the message.
         */
        private final List<String> errors; 

        /**
         * The sqls list is stored as given, not copied. The errors list is sized to it once here,
         * so adding to sqls later would put getError/setError out of step with it.
         */
        public FixDdl(List<String> sqls, int priority) {
            this.sqls = sqls;
            this.priority = priority;
            this.errors = new ArrayList<String>();
            for (String sql : sqls) {
                // Each entry starts as null so the report shows "not done" until doCompensation
                // records an outcome.
                this.errors.add(null); 
            }
        }

        /* returns sql like "CREATE ...; ..." */
        public List<String> getSqls() {
            return sqls;
        }

        /* there are preferred order of DDL operations */
        public int getPriority() {
            return priority;
        }

        /**
         * i must be a valid index into getSqls(), otherwise the list throws
         * IndexOutOfBoundsException.
         */
        public String getError(int i) {
            return errors.get(i);
        }

        public void setError(int i, String error) {
            this.errors.set(i, error);
        }
        
    }

    /**
     * Fix for one validation error: message, DDLs and generation error.
     */
    static public class Fix {
        /**
         * Validation message the fix belongs to, shown in the first column of the report.
         */
        public String m_msg;
        /**
         * null after a generation failure in getFixes. It stays empty when getFixSql returned null
         * or an empty array.
         */
        public List<FixDdl> m_ddls = new ArrayList<FixDdl>();
        /**
         * null means no fix was generated: either compensation was skipped or getFixSql gave no
         * FixData. "" means DDL was generated. Any other text is the generation exception message.
         * getFixReport branches on exactly these three states.
         */
        public String m_error;
    }

    /**
     * Returns the ddl DROP VIEW &lt;ViewName&gt;.
     *
     * @param viewName
     *            view name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getDropViewDDL(String viewName, Object repos) throws Exception {
        DropViewBuilder builder = new DropViewBuilder(viewName);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * Returns the ddl ALTER TABLE &lt;tableName&gt; DROP CONSTRAINT &lt;ForeigKeyName&gt;.
     *
     * @param fkName
     *            Foreign key name.
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getDropForeignKeyDDL(String fkName, String tableName, Object repos) throws Exception {
        DropConstraintBuilder builder = new DropConstraintBuilder(tableName, fkName, ConstraintType.FOREIGN_KEY);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * Returns the ddl ALTER TABLE &lt;tableName&gt; DROP CONSTRAINT &lt;ForeigKeyName&gt;.
     *
     * @param fkName
     *            Foreign key name.
     * @param repos
     *            MrmRepository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getDropForeignKeyDDL(String fkName, MrmRepository repos) throws Exception {
        MrmForeignKey fk = null;

        // Linear search by exact, case-sensitive name. The first match wins.
        Iterator fkIt = repos.getForeignKeys().iterator();
        while (fkIt.hasNext()) {
            MrmForeignKey currentFk = (MrmForeignKey) fkIt.next();
            if (currentFk.getName().equals(fkName)) {
                fk = currentFk;
                break;
            }
        }

        String ddl = null;
        if (fk != null) {
            // The ALTER TABLE target is the table that owns the constraint (constraint table row
            // id), not the parent table.
            MrmTable table = repos.findTableById(fk.getConstraintTableRowId());
            ddl = getDropForeignKeyDDL(fkName, table.getName(), repos);
        } else {
            // Reached when no foreign key in the repository has exactly this name.
            throw new Exception("Foreign Key: " + fkName + " not in repository.");
        }
        return ddl;
    }

    /**
     * Returns the ddl ALTER TABLE &lt;tableName&gt; DROP INDEX &lt;indexName&gt;.
     *
     * @param indexName
     *            Unique index.
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getDropIndexDDL(String indexName, String tableName, Object repos) throws Exception {
        // Built as a UNIQUE_INDEX constraint drop. The builder decides the actual per-database
        // syntax.
        DropConstraintBuilder builder = new DropConstraintBuilder(tableName, indexName, ConstraintType.UNIQUE_INDEX);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * Returns the ddl ALTER TABLE &lt;tableName&gt; DROP CONSTRAINT &lt;UniqueKey&gt;.
     *
     * @param uniqueKeyName
     *            Unique key name.
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getDropUniquekeyDDL(String uniqueKeyName, String tableName, Object repos) throws Exception {
        DropConstraintBuilder builder = new DropConstraintBuilder(tableName, uniqueKeyName, ConstraintType.UNIQUE_KEY);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * Returns the ddl ALTER TABLE &lt;tableName&gt; DROP CONSTRAINT &lt;PKName&gt;.
     *
     * @param pkName
     *            primary key.
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getDropPrimaryKeyDDL(String pkName, String tableName, Object repos) throws Exception {
        DropConstraintBuilder builder = new DropConstraintBuilder(tableName, pkName, ConstraintType.PRIMARY_KEY);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * Returns the ddl ALTER TABLE &lt;tableName&gt; DROP CONSTRAINT &lt;PKName&gt;.
     *
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getDropPrimaryKeyDDL(String tableName, MrmRepository repos) throws Exception {
        // Assumes the table exists and has a primary key. Otherwise pk.getName() throws
        // NullPointerException.
        MrmTable table = repos.findTableByName(tableName);
        MrmPrimaryKey pk = table.getPrimaryKey();
        DropConstraintBuilder builder = new DropConstraintBuilder(tableName, pk.getName(), ConstraintType.PRIMARY_KEY);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * Returns the ddl DROP SEQUENCE &lt;sequenceName&gt;.
     *
     * @param sequenceName
     *            sequence name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getDropSequence(String sequenceName, Object repos) throws Exception {
        DropSequenceBuilder builder = new DropSequenceBuilder(sequenceName);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * Returns the ddl DROP TABLE &lt;TableName&gt;.
     *
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getDropTableDDL(String tableName, Object repos) throws Exception {
        DropTableBuilder builder = new DropTableBuilder(tableName);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * Returns the ddl ALTER TABLE &lt;TableName&gt; DROP COLUMN &lt;ColumnName&gt;.
     *
     * @param columnName
     *            column name.
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static List<String> getDropColumnDDL(String columnName, String tableName, Object repos) throws Exception {
        // If column is qualified then remove the table name before use
        if (columnName.indexOf(".") != -1) {
            // "CUST.RMT_CUST_ID" becomes "RMT_CUST_ID". Only the part after the first dot is kept.
            columnName = columnName.substring(columnName.indexOf(".") + 1);
        }

        AlterTableColumnBuilder builder = new AlterTableColumnBuilder(tableName);
        builder.setToDropColumns();
        builder.addColumnToDrop(columnName);
        // Returns a list because the builder may emit several statements for one logical change.
        return builder.getDdlTexts(getDatabaseType(repos));
    }

    /**
     * Reads type, length, precision, scale, default and nullability from the repository column and
     * delegates. isNullableChanged tells the builder whether the NULL/NOT NULL clause must be
     * emitted.
     */
    public static List<String> getModifyColumnDDL(String columnName, String tableName, boolean isNullableChanged,
            MrmRepository repos) throws Exception {

        MrmTable table = repos.findTableByName(tableName);
        // If column is qualified then remove the table name before use
        if (columnName.indexOf(".") != -1) {
            columnName = columnName.substring(columnName.indexOf(".") + 1);
        }
        MrmColumn column = table.findColumnByName(columnName);

        // Null precision and scale are passed as 0. Data length and nullability are unboxed
        // directly, so a null in either throws NullPointerException. Only IsNullable == 1 counts
        // as nullable.
        return getModifyColumnDDL(columnName, tableName, column.getColumn().getDataType(), column.getColumn()
                .getDataLength().intValue(), getDataPrecision(column.getColumn()),
                getDataScale(column.getColumn()), column.getColumn().getDataDefault(), column.getColumn()
                        .getIsNullable().intValue() == 1, isNullableChanged, repos);
    }

    public static List<String> getModifyColumnDDL(String columnName, String tableName, String columnType,
            int dataLength, int dataPrecision, int dataScale, String defaultValue, boolean nullable,
            boolean isNullableChanged, Object repos) throws Exception {
        DatabaseType databaseType = getDatabaseType(repos);
        DataType dataType = DataType.mapFromReposDataTypeName(columnType);
        // isNullableChanged is handed to ColumnDdl so the builder can include or omit the
        // nullability change.
        ColumnDdl columnDDL = new ColumnDdl(columnName, dataType, dataLength, dataPrecision, dataScale, nullable,
                isNullableChanged);
        // With a null default the ColumnDdl is built without setDefaultValue being called.
        if (defaultValue != null) {
            columnDDL.setDefaultValue(defaultValue);
        }

        AlterTableColumnBuilder builder = new AlterTableColumnBuilder(tableName);
        builder.setToModifyColumns();
        builder.addColumnToModify(columnDDL);
        return builder.getDdlTexts(databaseType);
    }

    /**
     * Returns ALTER TABLE &lt;TableName&gt; ADD COLUMN &lt;ColumnDef&gt;.
     *
     * @param columnName
     *            column name.
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @param conn
     *            connection.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static List<String> getAddColumnDDL(String columnName, String tableName, MrmRepository repos,
            Connection conn) throws Exception {

        MrmTable table = repos.findTableByName(tableName);
        // If column is qualified then remove the table name before use
        if (columnName.indexOf(".") != -1) {
            columnName = columnName.substring(columnName.indexOf(".") + 1);
        }
        MrmColumn column = table.findColumnByName(columnName);

        ReposColumnDataObject columnDataObject = column.getColumn();
        boolean isNullable = column.isNullable();

        // If the column is being added NOT NULL, and there isn't a default value and there is already data in the table,
        // we need to modify the NOT NULL constraint to a NULL constraint
        if (!column.isNullable() && StringUtils.isEmpty(StringUtils.trim(columnDataObject.getDataDefault()))) {
            // Any failure while checking for rows is swallowed, leaving false. The column is then
            // added NOT NULL as declared.
            boolean tableHasData = false;
            try {
                tableHasData = ChangeUtil.tableHasData(conn, tableName, repos.getDatabaseType());
            }
            catch (Exception e) {

            }
            if (tableHasData) {
                // Adding a NOT NULL column with no default to a table that already has rows would
                // fail, so the column is added as nullable instead.
                isNullable = true;
            }
        }

        return getAddColumnDDL(columnName, tableName, columnDataObject.getDataType(),
                columnDataObject.getDataLength().intValue(), getDataPrecision(columnDataObject),
                getDataScale(columnDataObject), columnDataObject.getDataDefault(), isNullable, repos);

    }

    /**
     * <pre>
     * DDL like this:
     *  ALTER TABLE CUST ADD     (
     *       RMT_CUST_ID  CHAR  (10)  NOT NULL 
     *     ) ;
     * </pre>  
     */
    public static List<String> getAddColumnDDL(String columnName, String tableName, String columnType, int dataLength,
            int dataPrecision, int dataScale, String defaultValue, boolean nullable, Object repos) throws Exception {

        DatabaseType databaseType = getDatabaseType(repos);
        DataType dataType = DataType.mapFromReposDataTypeName(columnType);
        // The final false means no nullability-change clause, since this is a new column.
        ColumnDdl columnDDL = new ColumnDdl(columnName, dataType, dataLength, dataPrecision, dataScale, nullable, false);
        if (defaultValue != null) {
            columnDDL.setDefaultValue(defaultValue);
        }

        AlterTableColumnBuilder builder = new AlterTableColumnBuilder(tableName);
        builder.addColumnToAdd(columnDDL);
        return builder.getDdlTexts(databaseType);
    }

    /**
     * Returns ALTER TABLE &lt;TableName&gt; ADD COLUMN &lt;ColumnDef&gt;.
     *
     * @param parentColumnName
     *            column name.
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static List<String> getAddVirtualColumnDDL(String parentColumnName, String tableName, Object repos)
            throws Exception {

        DatabaseType databaseType = getDatabaseType(repos);
        // The name comes from DatabaseSync so the same column can be found later by
        // removeVirtualColumn and getAddIndexInParallelDDL.
        String columnName = DatabaseSync.buildVirtualColumnName(tableName, parentColumnName);
        // The virtual column holds lower(parent), which gives case-insensitive lookups through its
        // index.
        String function = "lower(" + parentColumnName + ")";
        ColumnDdl columnDDL = new VirtualColumnDdl(columnName, function);

        AlterTableColumnBuilder builder = new AlterTableColumnBuilder(tableName);
        builder.addColumnToAdd(columnDDL);
        return builder.getDdlTexts(databaseType);
    }

    /**
     * Generates DDL clause for adding a Virtual Column Index for the specified database table.
     *
     * @param repos
     *            MrmRepository instance (used to determine the proper database type)
     * @param parentColumnName
     *            parent column name (not the virtual column name itself)
     * @param tableName
     *            database table name (not the repository name)
     * @return a DDL clause for adding the index
     * @throws Exception
     *             Exception.
     */
    public static String getAddVirtualIndexDDL(String tableName, String parentColumnName, MrmRepository repos)
            throws Exception {

        MrmTable mrmTable = repos.findTableByName(tableName);
        String virtualColumnName = DatabaseSync.buildVirtualColumnName(tableName, parentColumnName);
        // Table type 1 gets the suffix "_i". Every other type gets "_xref_i".
        // getAddIndexInParallelDDL splits on "_" to match these names back.
        String virtualIndexName = (mrmTable.getTableType() == 1) ? virtualColumnName + "_i"
                : virtualColumnName + "_xref_i";

        AddConstraintBuilder builder = new AddConstraintBuilder(tableName, virtualIndexName,
                ConstraintType.NON_UNIQUE_INDEX, virtualColumnName);
        // The index goes into the table's index tablespace, not its data tablespace.
        builder.setTableSpace(mrmTable.getTable().getIndexSpaceName());
        return builder.getDdlText(repos.getDatabaseType());
    }

    /**
     * Returns ALTER TABLE &lt;TableName&gt; DROP COLUMN &lt;ColumnName&gt;.
     *
     * @param column
     *            column object.
     * @param table
     *            table object.
     * @param repos
     *            repository.
     * @return List<ddl>.
     * @throws Exception
     *             Exception.
     */
    public static List<FixData> removeVirtualColumn(MrmTable table, MrmColumn column, MrmRepository repos)
            throws Exception {

        List<FixData> resultList = new ArrayList<FixData>();

        // only if the case insensitive index indicator applies to this table type
        // 1 - base object table
        // 2 - cross-reference table
        // 3 - both
        if ((((table.getTableType() == 1)
                && ((column.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 1) || (column.getColumn()
                        .getCaseInsensitiveIndexIndicator().intValue() == 3))) || ((table.getTableType() == 2) && ((column
                .getColumn().getCaseInsensitiveIndexIndicator().intValue() == 2) || (column.getColumn()
                .getCaseInsensitiveIndexIndicator().intValue() == 3))))) {

            String virtualColumnName = DatabaseSync.buildVirtualColumnName(table.getName(), column.getName());

            // Tagged DROP_COLUMN, which makes getDataLost report this fix as data-losing.
            resultList.add(new FixData(getDropColumnDDL(virtualColumnName, table.getName(), repos), DROP_COLUMN));
        }

        return resultList;
    }

    /**
     * Returns ALTER TABLE &lt;TableName&gt; ADD COLUMN &lt;ColumnDef&gt; for the virtual column.
     *
     * @param column
     *            column.
     * @param table
     *            table.
     * @param repos
     *            repository.
     * @param addIndex
     *            if true, also add the virtual index as well
     * @return List<ddl>.
     * @throws Exception
     *             Exception.
     */
    public static List<FixData> addVirtualColumn(MrmTable table, MrmColumn column, MrmRepository repos, boolean addIndex)
            throws Exception {

        List<FixData> resultList = new ArrayList<FixData>();

        // only if the case insensitive index indicator applies to this table type
        // 1 - base object table
        // 2 - cross-reference table
        // 3 - both
        if ((((table.getTableType() == 1)
                && ((column.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 1) || (column.getColumn()
                        .getCaseInsensitiveIndexIndicator().intValue() == 3))) || ((table.getTableType() == 2) && ((column
                .getColumn().getCaseInsensitiveIndexIndicator().intValue() == 2) || (column.getColumn()
                .getCaseInsensitiveIndexIndicator().intValue() == 3))))) {

            // The column is tagged ADD_CIS_VIRTUAL_COLUMN (10) and its index ADD_INDEX (14), so
            // sorting puts the column before the index.
            resultList.add(new FixData(getAddVirtualColumnDDL(column.getName(), table.getName(), repos), ADD_CIS_VIRTUAL_COLUMN));

            if (addIndex) {
                resultList.add(new FixData(getAddVirtualIndexDDL(table.getName(), column.getName(), repos), ADD_INDEX));
            }
        }

        return resultList;
    }

	/**
	 * Collects virtual column and index DDL for every column of the table. Columns the indicator
	 * does not cover contribute nothing.
	 */
	public static List<FixData> addVirtualColumns(MrmTable table, MrmRepository repos) throws Exception {

		List<FixData> resultList = new ArrayList<FixData>();

		for (MrmColumn column : table.getColumns()) {
			resultList.addAll(addVirtualColumn(table, column, repos, true));
		}
		return resultList;
    }

    /**
     * Returns the ddl CREATE TABLE &lt;TableName&gt; (...).
     *
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getAddTableDDL(String tableName, MrmRepository repos) throws Exception {
        MrmTable table = repos.findTableByName(tableName);
        CreateTableBuilder builder = new CreateTableBuilder(table.getTable().getTableName());
        // Columns are ordered by their repository sequence so the CREATE TABLE lists them in
        // declared order. The sequence is unboxed, so a null value throws NullPointerException.
        MrmColumn[] columns = table.getColumns().toArray(new MrmColumn[table.getColumns().size()]);
        Arrays.sort(columns, new Comparator<MrmColumn>() {
            public int compare(MrmColumn left, MrmColumn right) {
                // Subtraction is safe for ordinary sequence numbers. Values far enough apart to
                // overflow int would sort wrongly.
                return left.getColumn().getSequence().intValue() - right.getColumn().getSequence().intValue();
            }
        });
        for (int i = 0; i < columns.length; i++) {
            MrmColumn column = columns[i];
            ReposColumnDataObject columnDataObject = column.getColumn();

            // Create a non-virtual column, whether or not it actually *is* a virtual column in the DB.
            ColumnDdl columnDdl = new ColumnDdl(columnDataObject.getColumnName(), column.getDataType(),
                    columnDataObject.getDataLength().intValue(), getDataPrecision(columnDataObject),
                    getDataScale(columnDataObject), BooleanUtil.isTrue(column.getColumn().getIsNullable()), false);
            // The default is always set, even when null. The handling of null is up to ColumnDdl.
            columnDdl.setDefaultValue(column.getColumn().getDataDefault());
            builder.addColumn(columnDdl);
        }
        builder.setTableSpace(table.getTable().getDataSpaceName());
        builder.setIndexTableSpace(table.getTable().getIndexSpaceName());
        builder.setNoLogging(BooleanUtil.isTrue(table.getTable().getNoLoggingIndicator()));

        List primaryKeys = table.getPrimaryKeyColumns();
        // A primary key clause is added only when the table has primary-key columns.
        if (!primaryKeys.isEmpty()) {
            MrmPrimaryKey primaryKey = table.getPrimaryKey();
            builder.setCreatePrimaryKey(true);
            builder.setPrimaryKeyName(primaryKey.getKeyConstraint().getKeyConstraintName());
            Iterator pkIt = primaryKeys.iterator();
            while (pkIt.hasNext()) {
                MrmColumn column = (MrmColumn) pkIt.next();
                builder.getPrimaryKeyColumnNames().add(column.getColumn().getColumnName());
            }

        }

        // Matching tables are created index-organized
        if (tableName.endsWith(TableType.MATCHING.getTableSuffix())) {
            builder.setOrganizationIndex(true);
        }

        return builder.getDdlText(repos.getDatabaseType());
    }

    /**
     * Returns the ddl for creating primary in a table.
     *
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getAddPrimaryKeyDDL(String tableName, MrmRepository repos) throws Exception {
        MrmTable table = repos.findTableByName(tableName);
        List primaryKeys = table.getPrimaryKeyColumns();

        // An empty string means the table has no primary-key columns. Callers get no DDL rather
        // than an exception.
        if (!primaryKeys.isEmpty()) {
            MrmPrimaryKey primaryKey = table.getPrimaryKey();
            Iterator pkIt = primaryKeys.iterator();
            // The builder needs its first column in the constructor. The remaining columns are
            // appended below, in the order of getPrimaryKeyColumns.
            MrmColumn column = (MrmColumn) pkIt.next();
            AddConstraintBuilder builder = new AddConstraintBuilder(tableName, primaryKey.getName(),
                    primaryKey.getConstraintType(), column.getColumn().getColumnName());
            while (pkIt.hasNext()) {
                column = (MrmColumn) pkIt.next();
                builder.addColumn(column.getColumn().getColumnName());
            }
            return builder.getDdlText(repos.getDatabaseType());
        }
        return "";
    }

    /**
     * Returns the ddl ALTER TABLE &lt;tableName&gt; ADD CONSTRAINT &lt;UniqueKey&gt; (...).
     *
     * @param uniqueKeyName
     *            Unique key name.
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getAddUniqueKeyDDL(String uniqueKeyName, String tableName, MrmRepository repos) throws Exception {
        // Single-column variant: a unique key with more than one column throws SIP-19310.
        return getAddUniqueKeyMultiColsDDL(uniqueKeyName, tableName, repos, false);
    }

    /**
     * Returns the ddl ALTER TABLE &lt;tableName&gt; ADD CONSTRAINT &lt;UniqueKey&gt; (...).
     *
     * @param uniqueKeyName
     *            Unique key name.
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getAddUniqueKeyMultiColsDDL(String uniqueKeyName, String tableName, MrmRepository repos,
            boolean allowMultiCols) throws Exception {
        MrmTable table = repos.findTableByName(tableName);

        // Stays "" when no unique key with this name exists on the table.
        String ddl = "";

        List<MrmUniqueKey> uniqueKeys = table.getUniqueKeys();
        Iterator<MrmUniqueKey> uniqueKeysIt = uniqueKeys.iterator();
        while (uniqueKeysIt.hasNext()) {
            MrmUniqueKey uniqueKey = uniqueKeysIt.next();

            if (!uniqueKey.getName().equals(uniqueKeyName))
                continue;

            Iterator<MrmColumn> colsIt = uniqueKey.getColumns(table, false).iterator();
            // Throws NoSuchElementException if the matching key has no columns.
            MrmColumn column = colsIt.next();
            AddConstraintBuilder builder = new AddConstraintBuilder(tableName, uniqueKey.getName(),
                    uniqueKey.getConstraintType(), column.getColumn().getColumnName());
            while (colsIt.hasNext()) {
                // Multi-column keys are rejected unless the caller allows them.
                if (!allowMultiCols)
                    throw new SipException("SIP-19310", uniqueKeyName, "", null);
                column = colsIt.next();
                builder.addColumn(column.getColumn().getColumnName());
            }
            // The unique key constraint is always emitted as deferrable.
            builder.setDeferrable();
            ddl = builder.getDdlText(repos.getDatabaseType());
            break;
        }
        return ddl;
    }

    /**
     * Allow to find the index over multiple colums. Returns the ddl CREATE INDEX indexName ON table (..).
     *
     * @param indexName
     *            index name.
     * @param tableName
     *            table name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getAddIndexDDL(String indexName, String tableName, MrmRepository repos) throws Exception {
        // Non-parallel variant of getAddIndexInParallelDDL.
        return getAddIndexInParallelDDL(indexName, tableName, repos, false);
    }

    public static String getAddIndexInParallelDDL(String indexName, String tableName, MrmRepository repos, boolean inParallel)
            throws Exception {
        MrmTable table = repos.findTableByName(tableName);
        MrmIndex index = null;

        Iterator indexIt = table.getIndexes().iterator();
        while (indexIt.hasNext()) {
            MrmIndex currentIndex = (MrmIndex) indexIt.next();
            if (currentIndex.getName().equals(indexName)) {
                index = currentIndex;
                break;
            }
        }

        if (index != null) {
            // An index with no columns cannot be built, so it fails with SIP-19311.
            if (index.getKeyConstraintColumns().size() < 1) {
                throw new SipException("SIP-19311", indexName, "", null);
            }

            Iterator columnsIt = index.getKeyConstraintColumns().iterator();
            ReposKeyConstraintColumnDataObject columnObject = (ReposKeyConstraintColumnDataObject) columnsIt.next();
            MrmColumn column = table.findColumnById(columnObject.getConstraintColumnRowId());
            AddConstraintBuilder builder = new AddConstraintBuilder(tableName, indexName, index.getConstraintType(),
                    column.getColumn().getColumnName());
            builder.setTableSpace(table.getTable().getIndexSpaceName());

            if (inParallel) {
                // Set parallel degree if enabled for the adapted table
                try {
                    MrmBaseObject bo = ReposUtil.findBaseObject(repos, table.getName());
                    Integer parallelDegree = bo.getTable().getParallelDegree();
                    // A degree is set only when it is above 1. A null, 0 or 1 leaves the builder
                    // default.
                    if ((parallelDegree != null) && (parallelDegree.intValue() > 1)) {
                        builder.setParallelDegree(parallelDegree);
                    }
                }
                catch (Exception e) {
                    // found no base object, so assume that we don't need to set parallel degree
                    log.warn("Error defining the degree of parallelism for " + table.getName(), e);
                }
            }
            while (columnsIt.hasNext()) {
                columnObject = (ReposKeyConstraintColumnDataObject) columnsIt.next();
                column = table.findColumnById(columnObject.getConstraintColumnRowId());
                builder.addColumn(column.getColumn().getColumnName());
            }

            return builder.getDdlText(repos.getDatabaseType());
        }
        else {
            // Fallback for virtual-column indexes that are not stored as repository indexes. The
            // first two "_"-separated parts of the index name must equal a generated virtual
            // column name. This assumes that name contains exactly one underscore, as in "X_Y_i"
            // or "X_Y_xref_i".
            String[] indexNameComponents = indexName.split("_");
            if (indexNameComponents.length > 2) {
                String expectedVirtualColumnName = indexNameComponents[0] + "_" + indexNameComponents[1];
                for (MrmColumn column : table.getColumns()) {
                    String virtualColumnName = DatabaseSync.buildVirtualColumnName(tableName, column.getName());
                    if (virtualColumnName.equals(expectedVirtualColumnName)) {
                        return getAddVirtualIndexDDL(tableName, column.getName(), repos);
                    }
                }
            }
        }

        // Reached when neither a repository index nor a matching virtual column is found.
        throw new Exception("Index: " + indexName + " not in repository.");
    }

    /**
     * Returns an INSERT statement for the given columns and values, e.g.
     * INSERT INTO ACR_SOURCE (src_seq_num, source_seq) VALUES($(src_seq_num), acr_source_seq.nextval)
     */
    public static String getInsertDDL(String tableName, MrmRepository repos, List<String> columns, List<Object> values) {

        // The helper is chosen per database so the builder renders values in that dialect.
        // Unlisted types use the generic helper.
        SqlStatementBuilderHelperForGenericDb helper;
        if (repos.getDatabaseType().equals(DatabaseType.ORACLE)) {
            helper = new SqlStatementBuilderHelperForOracle();
        }
        else if (repos.getDatabaseType().equals(DatabaseType.SQLSERVER)) {
            helper = new SqlStatementBuilderHelperForSqlServer();
        }
        else if (repos.getDatabaseType().equals(DatabaseType.DB2)) {
            helper = new SqlStatementBuilderHelperForDb2();
        }
        else if (repos.getDatabaseType().equals(DatabaseType.MM_DQP)) {
            helper = new SqlStatementBuilderHelperForDqp();
        }
        else {
            helper = new SqlStatementBuilderHelperForGenericDb();
        }
        InsertStatementBuilder builder = new InsertStatementBuilder(helper);

        builder.setTableToInsertInto(tableName);
        // Columns and values are paired by position. Callers must pass lists of equal length in
        // the same order.
        builder.addToColumnList(columns.toArray(new String[0]));
        for (Object value : values) {
            builder.addToValueList(value);
        }
        return builder.getSqlStatement();
    }

    /**
     * Returns the ddl CREATE SEQUENCE &lt;sequenceName&gt;.
     *
     * @param sequenceName
     *            sequence name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getAddSequenceDDL(String sequenceName, Object repos) throws Exception {

        CreateSequenceBuilder builder = new CreateSequenceBuilder(sequenceName);
        return builder.getDdlText(getDatabaseType(repos));
    }

    /**
     * GRANT SELECT,ALTER ON &lt;sequenceName&gt;.
     *
     * @param sequenceName
     *            sequence name.
     * @param repos
     *            repository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getGrantSequenceDDL(String sequenceName, Object repos) throws Exception {
        // The builder is Oracle-specific. Its output for other database types is decided by the
        // builder.
        OracleGrantSequenceBuilder grantBuilder = new OracleGrantSequenceBuilder(sequenceName);
        grantBuilder.setSelect(true);
        grantBuilder.setAlter(true);
        return grantBuilder.getDdlText(getDatabaseType(repos));
    }

    /**
     * Returns the ddl for adding foreign key.
     *
     * @param fkName
     *            foreign key.
     * @param repos
     *            MrmRepository.
     * @return String ddl.
     * @throws Exception
     *             Exception.
     */
    public static String getAddForeignKeyDDL(String fkName, MrmRepository repos) throws Exception {
        MrmForeignKey fk = null;

        Iterator fkIt = repos.getForeignKeys().iterator();
        while (fkIt.hasNext()) {
            MrmForeignKey currentFk = (MrmForeignKey) fkIt.next();
            if (currentFk.getName().equals(fkName)) {
                fk = currentFk;
                break;
            }
        }

        String ddl = null;
        if (fk != null) {
            MrmTable table = repos.findTableById(fk.getConstraintTableRowId());
            MrmTable parentTable = repos.findTableById(fk.getParentTableRowId());
            Iterator columnsIt = fk.getKeyConstraintColumns().iterator();
            // Throws NoSuchElementException if the foreign key has no columns. Each key column row
            // supplies both the child column and its parent column.
            ReposKeyConstraintColumnDataObject columnObject = (ReposKeyConstraintColumnDataObject) columnsIt.next();
            MrmColumn column = table.findColumnById(columnObject.getConstraintColumnRowId());
            MrmColumn parentColumn = parentTable.findColumnById(columnObject.getParentColumnRowId());
            AddConstraintBuilder builder = new AddConstraintBuilder(table.getName(), fk.getName(),
                    fk.getConstraintType(), column.getColumn().getColumnName());
            builder.setEnforcementType(fk.getEnforcementType());
            builder.setParentTable(parentTable.getName());
            // The parent column list is filled in the same order as the child columns, so the
            // column pairs line up.
            builder.addParentColumn(parentColumn.getName());
            while (columnsIt.hasNext()) {
                columnObject = (ReposKeyConstraintColumnDataObject) columnsIt.next();
                column = table.findColumnById(columnObject.getConstraintColumnRowId());
                parentColumn = parentTable.findColumnById(columnObject.getParentColumnRowId());
                builder.addColumn(column.getName());
                builder.addParentColumn(parentColumn.getName());
            }
            // The foreign key is emitted deferrable with the repository's enforcement type.
            builder.setDeferrable();
            ddl = builder.getDdlText(repos.getDatabaseType());

        } else {
            throw new Exception("Foreign Key: " + fkName + " not in repository.");
        }
        return ddl;
    }

    /**
     * Returns sql string to add a view to an MM schema.
     *
     * @param viewName
     *            view name.
     * @param repos
     *            repository.
     * @return ddl.
     */
    public static String getAddViewDDL(String viewName, MrmRepository repos) throws Exception {
        MrmPackage mrmPackage = repos.findPackageByName(viewName);
        MrmQuery mrmQuery = repos.findQueryById(mrmPackage.getQueryId());

        // Forced creation lets the view be created even when objects it references are missing or
        // invalid.
        CreateViewBuilder builder = new CreateViewBuilder(viewName, mrmQuery.getSqlString());
        builder.setForced(true);

        return builder.getDdlText(repos.getDatabaseType());
    }

    /**
     * Gets the database type from a object. Supports MrmRepository objects only.
     *
     * @param repos
     *            repository previously downcast to Object.
     * @return DatabaseType object.
     * @throws Exception
     *             if incorrect object is passed.
     */
    private static DatabaseType getDatabaseType(Object repos) throws Exception {
        // Only MrmRepository is accepted. A null repos throws NullPointerException when the
        // message is built.
        if (repos instanceof MrmRepository) {
            MrmRepository mrmRepository = (MrmRepository) repos;
            return mrmRepository.getDatabaseType();
        } else {
            throw new Exception("Unable to extract DatabaseType from objects of class: "
                    + repos.getClass().getName());
        }
    }

    /**
     * Flattens the generated fixes into one list of SQL, in priority order. Fixes whose generation
     * failed contribute nothing.
     */
    public static List<String> ddlConsolidation(List errorsList, MrmRepository repos, ExecutionContext context)
            throws Exception {

        List<String> ddls = new ArrayList<String>();

        List<Fix> fixes = getFixes(errorsList, repos, context);
        List<FixDdl> sortedDdls = sortFixes(fixes);
        for (FixDdl i : sortedDdls) {
            for (String sql : i.getSqls() )
            ddls.add(sql);
        }

        return ddls;
    }

    static List<FixDdl> sortFixes(List<Fix> fixes) {
        List<FixDdl> fixDdls = new ArrayList<FixDdl>();
        for (Fix i : fixes) {
            // Fixes whose DDL generation threw have a null m_ddls and are skipped.
            if (i.m_ddls != null) {
                for (FixDdl j : i.m_ddls) {
                    fixDdls.add(j);
                }
            }
        }
        // Collections.sort is stable, so statements with equal priority keep their error and
        // generation order.
        Collections.sort(fixDdls, new Comparator<FixDdl>() {
            public int compare(FixDdl o1, FixDdl o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });
        return fixDdls;
    }

    /**
     * Produces one Fix per validation error, in the same order, so the report lines up with the
     * error list. A failure while generating one fix is recorded on that Fix and processing
     * continues.
     */
    public static List<Fix> getFixes(List errorsList, MrmRepository repos, ExecutionContext context) throws Exception {

        List<Fix> fixes = new ArrayList<Fix>();

        for (ValidationError error : (List<ValidationError>) errorsList) {
            log.info("generating ddl for error: " + MessageUtil.getValidationMessage(error));

            Fix fix = new Fix();
            fixes.add(fix);

            fix.m_msg = MessageUtil.getValidationMessage(error);

            boolean executeCompensation = true;
            // When the context tracks new objects, errors of these kinds are compensated only when
            // the object was created by the current migration. Anything that existed before is
            // left alone. Other error kinds, or a null new-table list, are always compensated.
            if (context.getNewTablesNames() != null) {
                if (error instanceof PV10202ValidationError) {
                    executeCompensation = context.getNewTablesNames().contains(((PV10202ValidationError) error).getTable());
                }
                else if (error instanceof PV10311ValidationError) {
                    executeCompensation = context.getNewIndexNames().contains(((PV10311ValidationError) error).getIndexName());
                }
                else if (error instanceof PV10511ValidationError) {
                    executeCompensation = context.getNewTablesNames().contains(((PV10511ValidationError) error).getTable());
                }
                else if (error instanceof PV10801ValidationError) {
                    executeCompensation = context.getNewTablesNames().contains(((PV10801ValidationError) error).getTable());
                }
                else if (error instanceof PV10701ValidationError) {
                    executeCompensation = context.getNewViewNames().contains(((PV10701ValidationError) error).getTable());
                }
                else if (error instanceof PV11002ValidationError) {
                    executeCompensation = context.getNewSeqNames().contains(((PV11002ValidationError) error).getSeqName());
                }
                else if (error instanceof PV11003ValidationError) {
                    executeCompensation = context.getNewSeqNames().contains(((PV11003ValidationError) error).getSeqName());
                }
            }

            if (executeCompensation) {
                FixData[] fixData = null;
                try {
                    fixData = error.getFixSql(repos, null, context.getDdlConnection());
                    if (fixData != null) {
                        for (FixData i : fixData) {
                            List<String> sqls = i.getSqls();
                            int priority = i.getPriority();
                            if (log.isInfoEnabled()) {
                                for (String sql : sqls) {
                                    log.info(String.format("ddl: priority %d %s ", priority, sql));
                                }
                            }
                            fix.m_ddls.add(new FixDdl(sqls, priority));
                            // "" marks the fix as generated. It is set only when at least one
                            // FixData exists, so a null or empty result leaves m_error null ("fix
                            // is not required").
                            fix.m_error = "";
                        }
                    }
                }
                catch (Exception e) {
                    // DDL already collected for this error is discarded, so none of it runs.
                    fix.m_ddls = null;
                    fix.m_error = e.getMessage();
                    log.error("unable to generate ddl", e);
                }

            }
        }

        return fixes;
    }

    /**
     * Return whether the fixes will cause data loss.
     *
     * @param errorsList
     *            errors from admin repository validate metadata
     * @return true if a DROP COLUMN or DROP TABLE will be executed
     */
    public static boolean getDataLost(List errorsList) {
        boolean dataLost = false;
        // Stops at the first error whose fix drops a column or a table.
        for (Iterator errorsIt = errorsList.iterator(); errorsIt.hasNext() && !dataLost;) {
            ValidationError error = (ValidationError) errorsIt.next();
            dataLost = getDataLost(error);
        }
        return dataLost;
    }

    /**
     * Return whether the fix will cause data loss.
     *
     * @param error
     *            validation error
     * @return true if a DROP COLUMN or DROP TABLE will be executed
     */
    public static boolean getDataLost(ValidationError error) {
        boolean dataLost = false;
        try {
            // Called with a null repository and connection. Any exception is swallowed and counted
            // as no data loss.
            FixData fixData[] = error.getFixSql(null, null);
            if (fixData != null)
                for (int i = 0; i < fixData.length; i++) {
                    byte ddlType = fixData[i].getPriority();
                    // Only DROP_COLUMN and DROP_TABLE count as data loss. Drops of keys, indexes,
                    // views or sequences do not.
                    if (ddlType == CompensationUtil.DROP_COLUMN || ddlType == CompensationUtil.DROP_TABLE)
                        dataLost = true;
                }
        }
        catch (Exception e) {
        }
        return dataLost;
    }

    /**
     * Execute all DDL required to rollback current migration. Migration has failed during metadata update. Delete all
     * newly create columns, columns, etc
     *
     * @param connectionData
     *            database connection info.
     * @return true is any data is lost even data rows. false is no data losted.
     * @throws Exception
     *             in the executeDDL call.
     */
    public static boolean doCompensation(AbstractConnectionData connectionData, ExecutionContext context)
            throws Exception {

        AdminRepositoryInternal adminRepository = new AdminRepositoryInternalImpl();
        // Only physical checks are run. Their errors describe what the database has that the
        // repository does not, and the reverse, which is what gets undone.
        List<ValidationError> errorList = adminRepository.validateMetaData(connectionData, null,
                Collections.singleton(ValidationCheck.PHYSICAL_CHECKLETS), null);

        log.debug("doCompensation after validate metadata errors: " + errorList.size());

        // Computed before any DDL runs, from the planned fixes, not from what actually executes.
        boolean dataLost = getDataLost(errorList);
        MrmRepository repository = adminRepository.getRepository(connectionData);

        List<Fix> fixes = getFixes(errorList, repository, context);
        List<FixDdl> ddls = sortFixes(fixes);

        // Writes the "before" report of the plan. The "after" report at the end shows each
        // statement's status.
        logRollbackPlan(fixes, context, false);

        log.info("number of DDLs generated for rollback:" + ddls.size());

        // delay rerun of CREATE VIEW ddl
        List<FixDdl> delayedViewDdls = new ArrayList<FixDdl>();

        // For each error, loop through all ddl's.
        for (int i = 0; i < ddls.size(); i++) {
            // The percentage falls from 100 toward 0 as statements run. For example, i = 5 of 20
            // gives 100 - 25 = 75.
            context.setProgressPercent(100 - (int) Math.ceil(i / (double) ddls.size() * 100));
            context.setProgressMessageKey("met_execute_ddl");
            FixDdl fixddl = ddls.get(i);
            List<String> fixSqls = fixddl.getSqls();

            for (int j = 0; j < fixSqls.size(); j++) {
                String ddlSQL = fixSqls.get(j);

                context.setProgressText(ddlSQL);
                log.info(String.format("compensate ddl (%d/%d):%s", i, ddls.size(), ddlSQL));
                try {
                    context.executeDdl(ddlSQL);
                    fixddl.setError(j, "");
                }
                catch (DataAccessException ex) {
                    String upperCaseDdl = ddlSQL.toUpperCase();
                    // A failed drop of a constraint whose SQL carries this marker comment is
                    // skipped. Its status stays "not done" and no error is raised.
                    if ((upperCaseDdl.indexOf("DROP") != -1) && (upperCaseDdl.indexOf("CONSTRAINT") != -1)
                            && (ddlSQL.indexOf("/*To remove disabled constraint*/") != -1)) {
                        continue;
                    }
                    else if (upperCaseDdl.startsWith("ALTER TABLE")
                            && (upperCaseDdl.contains("ADD") || upperCaseDdl.contains("MODIFY"))
                            && upperCaseDdl.contains("NOT NULL") && !upperCaseDdl.contains("DEFAULT")) {
                        int notNullIndex = upperCaseDdl.indexOf("NOT NULL");
                        ddlSQL = ddlSQL.substring(0, notNullIndex).concat(ddlSQL.substring(notNullIndex + 8));
                        try {
                            context.executeDdl(ddlSQL);
                            log.error(
                                    "Exception while rolling back migration. The rollback has succesfull execute: " + ddlSQL,
                                    ex);
                            ChangeError error = context.createError("general.exception");
                            error.getParameters()
                                    .add("Exception while rolling back migration. The rollback has succesfull execute: " + ddlSQL
                                            + "\n" + ex.getMessage());
                        }
                        catch (Exception e) {
                            log.error("Exception while rolling back migration", e);
                            // The original failure's message is stored as the statement status,
                            // not the retry's.
                            fixddl.setError(j, ex.getMessage());
                            ChangeError error = context.createError("general.exception");
                            error.getParameters().add(e.getMessage());
                        }
                    }
                    else if (upperCaseDdl.startsWith("CREATE VIEW ")) {
                        // A view that fails, for example because a view it depends on does not
                        // exist yet, is retried after every other DDL. Only its first statement is
                        // rerun.
                        delayedViewDdls.add(fixddl);
                    }
                    else {
                        // report SQL error and add it to the list of errors registered for this migration
                        log.error("Exception while rolling back migration", ex);
                        fixddl.setError(j, ex.getMessage());
                        ChangeError error = context.createError("general.exception");
                        error.getParameters().add(ex.getMessage());
                    }
                }
            }
        }

        // retry views
        if (!delayedViewDdls.isEmpty()) {
            // repeated passes so that views depending on other delayed views can be created
            for (int j = 0; j < delayedViewDdls.size(); j++) {
                Iterator<FixDdl> k = delayedViewDdls.iterator();
                while (k.hasNext()) {
                    try {
                        FixDdl fixddl = k.next();
                        context.executeDdl(fixddl.getSqls().get(0));
                        k.remove();
                        fixddl.setError(0, "");
                    }
                    catch (Exception x) {
                    }
                }
            }

            for (FixDdl fixddl : delayedViewDdls) {
                String ddl = fixddl.getSqls().get(0);
                // Only the first occurrence is replaced. This matches DDL that starts with "CREATE
                // VIEW ", as checked above.
                ddl = StringUtils.replace(ddl, "CREATE VIEW", "CREATE FORCE VIEW", 1);
                try {
                    context.executeDdl(ddl);
                    // NOTE: the error status of fixddl is left unchanged
                }
                catch (Exception x) {
                    log.error("Exception while rolling back migration", x);
                    ChangeError error = context.createError("general.exception");
                    error.getParameters().add(x.getMessage());
                }
            }
        }

        logRollbackPlan(fixes, context, true);

        // Progress is reset once rollback has finished.
        context.setProgressPercent(0);

        return dataLost;
    }

    /**
     * @param columnDataObject
     *            columnDataObject
     * @return 0 if null or dataPrecision.
     */
    public static int getDataPrecision(ReposColumnDataObject columnDataObject) {
        int result = 0;
        if (columnDataObject.getDataPrecision() != null) {
            result = columnDataObject.getDataPrecision().intValue();
        }
        return result;
    }

    /**
     * @param columnDataObject
     *            columnDataObject
     * @return 0 if null or dataScale.
     */
    public static int getDataScale(ReposColumnDataObject columnDataObject) {
        int result = 0;
        if (columnDataObject.getDataScale() != null) {
            result = columnDataObject.getDataScale().intValue();
        }
        return result;
    }

    /**
     * Builds an HTML report of the rollback fixes.
     *
     * @param fixes
     *            List.
     * @param context
     *            ExecutionContext.
     * @return String.
     */
    public static String getFixReport(List<Fix> fixes, ExecutionContext context) {
        StringBuffer buf = new StringBuffer();
        buf.append("<html>\n");
        buf.append("<head>\n");
        buf.append("<style>\n");
        buf.append("body {font-size: 12px;font-family: verdana;}");
        buf.append("td {font-size: 11px; border: 1px #aaa solid}");
        buf.append("td.label {font-weight: bold}");
        buf.append("th {border: 1px #aaa solid}");
        buf.append("table {margin: 0; background: #f9f9f9; border: 1px #aaa solid; border-collapse: collapse;}");
        buf.append("</style>");
        buf.append("</head>\n");
        buf.append("<body>\n");
        buf.append("<h2>rollback report at ");
        buf.append(new Timestamp(System.currentTimeMillis()));
        buf.append("</h2>");
        // Only the most recent context error is shown in the report header.
        if (context != null && context.getErrors().size() > 0) {
            ChangeError error = context.getErrors().get(context.getErrors().size() - 1);
            String msg = MessageUtil.getChangeMessage(error);
            buf.append(String.format("<p>%s</p>", msg));
        }
        buf.append(String.format("<p>number of errors: %d</p>", fixes.size()));
        buf.append("<table cellpadding='4' cellspacing='0'>\n");

        for (Fix i : fixes) {
            buf.append("<tr>");
            buf.append("<td>");
            buf.append(i.m_msg);
            buf.append("</td>");
            buf.append("<td style='margin: 0;padding: 0'>");
            // null: no DDL was generated (fix skipped or not needed). "": DDL listed with
            // per-statement status. Other text: the generation error message.
            if (i.m_error == null) {
                buf.append("fix is not required");
            }
            else if (i.m_error.length() == 0) {
                if (i.m_ddls != null && i.m_ddls.size() > 0) {
                    buf.append("<table cellpadding='4' cellspacing='0' border='0'>\n");
                    for (FixDdl ddl : i.m_ddls) {
                        buf.append("<tr>");
                        buf.append(String.format("<td>p%d</td>", ddl.getPriority()));
                        buf.append("<td><table cellpadding='4' cellspacing='0' border='0'>");
                        List<String> sqls = ddl.getSqls();
                        for (int j = 0; j < sqls.size(); j++) {
                            buf.append("<tr><td>").append(sqls.get(j)).append("</td><td>");
                            String error = ddl.getError(j);
                            String status;
                            if (error == null) {
                                status = "not done";
                            }
                            else if (error.isEmpty()) {
                                status = "done";
                            }
                            else {
                                status = error;
                            }
                            buf.append(status);
                            buf.append("</td></tr>");
                        }
                        buf.append("</table></td></tr>");
                    }
                    buf.append("</table>\n");
                }
            }
            else {
                buf.append(i.m_error);
            }
            buf.append("</td>");
            buf.append("</tr>");
        }

        buf.append("</table>\n");
        buf.append("</body>\n");
        buf.append("</html>\n");
        return buf.toString();
    }

    static void logRollbackPlan(List<Fix> fixes, ExecutionContext context, boolean afterRollback) {
        try {
            // filename
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss.SSSZ");
            String filename = format.format(new Date());
            if (afterRollback)
                filename = filename + ".after.html";
            else
                filename = filename + ".before.html";
            // Reports are written under the logs folder of the cmx.home property.
            File file = new File(new File(AppProperties.getInstance().getProperty("cmx.home"), "logs"), filename);

            // log
            log.info(String.format("logging rollback plan: %s", file.getAbsolutePath()));

            String html = getFixReport(fixes, context);
            IOUtil.writeToFile(file, html);
        }
        catch (Exception x) {
            log.log(Level.WARN, "unable to log rollback plan", x);
        }
    }
}
