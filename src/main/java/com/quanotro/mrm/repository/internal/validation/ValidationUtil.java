package com.quanotro.mrm.repository.internal.validation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.bo.fk.AddForeignKey;
import com.quanotro.mrm.repository.change.bo.fk.AddForeignKeyExecution;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectColumn;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.mapping.AddMappingExecution;
import com.quanotro.mrm.repository.change.staging.AddStagingTable;
import com.quanotro.mrm.repository.change.staging.AddStagingTableColumn;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.CreateFromTemplateUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Some useful functions for schema validation.
 */
public class ValidationUtil {

    private static final Logger log = Logger.getLogger(ValidationUtil.class);

    // prefix of temporary migrated columns
    private static final String TEMP_COL_PREFIX_S__ = "S__";

    // prefix of shadow columns
    private static final String SHADOW_COLUMN_PREFIX = "S_";

    /**
     * Compare two objects, some could be null.
     * 
     * @param first
     *            One of the two objects.
     * @param second
     *            The other object.
     * @return True if two objects are equal.
     */
    public static boolean safeEqual(Object first, Object second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }

    /**
     * Convert a list of MRM-tables to a list of strings of their names.
     * 
     * @param columns
     *            A list of MRM-tables.
     * @return The converted list.
     */
    public static List<String> toStringList(List<?> columns) {
        ArrayList<String> stringList = new ArrayList<String>();
        for (Object obj : columns) {
            stringList.add(getName(obj));
        }
        return stringList;
    }

    /**
     * create a list primary key columns from KeyConstraintColumn
     * 
     * @param table
     *            The MRM table that contains the column.
     * @param keycols
     *            A list of MRM-table-columns.
     * @return The converted list of KeyConstraintColumn.
     */
    public static List<String> toStringList(MrmTable table, List<?> keycols) {
        List<String> columnList = new ArrayList<String>();
        for (Object obj : keycols) {
            // Key constraint columns are resolved by id in the given table. An unresolved id adds
            // null so the positions line up; any other element is assumed to be an MrmColumn.
            if (obj instanceof ReposKeyConstraintColumnDataObject) {
                ReposKeyConstraintColumnDataObject keyColumn = (ReposKeyConstraintColumnDataObject)obj;
                MrmColumn col = table.findColumnById(keyColumn.getConstraintColumnRowId());
                if (col == null) {
                    columnList.add(null);
                } else {
                    columnList.add(col.getColumn().getColumnName());
                }
            } else {
                MrmColumn col = (MrmColumn)obj;
                columnList.add(col.getColumn().getColumnName());
            }
        }
        return columnList;
    }

    /**
     * Get all the MRM tables from all 4 categories.
     * 
     * @param repository
     *            The MRM repository.
     * @return The MRM tables.
     */
    public static List<MrmTable> getMrmTables(MrmRepository repository) {
        return getMrmTables(repository, false);
    }

    /**
     * The list is flattened depth-first: each table comes before its children. Packages are
     * included only when requested.
     */
    public static ArrayList<MrmTable> getMrmTables(MrmRepository repository, boolean includePackages) {
        ArrayList<MrmTable> list = new ArrayList<MrmTable>();
        fetchMrmTables(list, repository.getBaseObjects());
        fetchMrmTables(list, repository.getLandingTables());
        fetchMrmTables(list, repository.getSystemTables());
        fetchMrmTables(list, repository.getOrphanedTables());
        if (includePackages) {
            fetchMrmTables(list, repository.getPackages());
        }
        return list;
    }

    /**
     * Get all the MRM tables from all categories, including packages, of a specific type.
     * 
     * @param repository
     *            The MRM repository.
     * @param tableType
     *            The table type.
     * @return The MRM tables.
     */
    public static List<MrmTable> getMrmTables(MrmRepository repository, int tableType) {
        List<MrmTable> result = new ArrayList<MrmTable>();
        // Packages are always included in the search by type.
        for (MrmTable table : getMrmTables(repository, true)) {
            if (table.getTableType() == tableType) {
                result.add(table);
            }
        }
        return result;
    }

    /**
     * Fetch all the MRM tables in the node.
     * 
     * @param list
     *            The list to return the result.
     * @param tables
     *            The input MRM table list.
     */
    private static void fetchMrmTables(List<MrmTable> list, Collection<? extends MrmTable> tables) {
        for (MrmTable table : tables) {
            fetchMrmTables(list, table);
        }
    }

    /**
     * Process one MRM table and all of its child tables recursively.
     * 
     * @param list
     *            The list to return the result.
     * @param table
     *            The input MRM table.
     */
    private static void fetchMrmTables(List<MrmTable> list, MrmTable table) {
        list.add(table);
        List<MrmTable> childTables = table.getChildTables();
        for (MrmTable childTable : childTables) {
            fetchMrmTables(list, childTable);
        }
    }

    /**
     * Get the name of a MRM table or column.
     * 
     * @param obj
     *            The Mrm table or column.
     * @return The name.
     */
    public static String getName(Object obj) {
        // Returns null for null input. Unknown types fall back to toString.
        String name = null;
        if (obj instanceof MrmColumn) {
            name = ((MrmColumn)obj).getColumn().getColumnName();
        } else if (obj instanceof MrmTable) {
            name = ((MrmTable)obj).getTable().getTableName();
        } else if (obj instanceof MrmKeyConstraint) {
            name = ((MrmKeyConstraint)obj).getKeyConstraint().getKeyConstraintName();
        } else if (obj instanceof IndexColumnMetaData) {
            name = ((IndexColumnMetaData)obj).getName();
        } else if (obj != null) {
            name = obj.toString();
        }
        return name;
    }

    /**
     * Check if columns in a list whose name is same as names in an array.
     * 
     * @param columns
     *            A list of MRM-columns.
     * @param colnames
     *            An array of column names.
     * @return True if the contents of the list equal to the contents of an
     *         array.
     */
    public static boolean compareColumnList(List columns, String[] colnames) {
        if (columns == null && colnames == null) {
            return true;
        }
        if (columns == null || colnames == null) {
            return false;
        }
        // Equality depends on the order of the names, so ["A","B"] does not equal {"B","A"}.
        List targetColumns = Arrays.asList(colnames);
        return columns.equals(targetColumns);
    }

    /**
     * Check if columns in two lists whose names are same.
     * 
     * @param sourceColumns
     *            A list of MRM-columns.
     * @param targetColumns
     *            A list of MRM-columns.
     * @return True if the contents of two lists equal.
     */
    public static boolean compareColumnList(List sourceColumns, List targetColumns) {
        if (sourceColumns == null && targetColumns == null) {
            return true;
        }
        if (sourceColumns == null || targetColumns == null) {
            return false;
        }
        return sourceColumns.equals(targetColumns);

    }

    /**
     * Check if a table name is an internal repository table.
     * 
     * @param tablename
     *            The table name to be checked.
     * @return True if a table name is an internal repository table.
     */
    public static boolean isQuanotroTable(String tablename) {
        // Case-sensitive, unlike isHmTable, which upper-cases first. A null name throws.
        return tablename.startsWith("C_REPOS_") || tablename.startsWith("C_REPAR_");
    }

    /**
     * Generate a string from a list of MRM-columns or MRM-tables.
     * 
     * @param items
     *            The input list of MRM-columns or MRM-tables.
     * @param separator
     *            The column separator in result string.
     * @return A string from a list of MRM-columns or MRM-tables.
     */
    public static String toString(List items, char separator) {
        // convert a list of column names to a string presentation. ["COL_1",
        // "COL_2",] => "COL_1,COL_2"
        StringBuilder buf = new StringBuilder();
        Iterator i = items.iterator();
        while (i.hasNext()) {
            Object item = i.next();
            // Null items are written as "<null>", and no separator is added after the last item.
            buf.append(item == null ? "<null>" : item.toString());
            if (i.hasNext()) {
                buf.append(separator);
            }
        }
        return buf.toString();
    }

    /**
     * Compare the type of a column with the expected type.
     * 
     * @param col
     *            The column to be checked.
     * @param goodType
     *            The expected type.
     * @return True if a column equals to the expected type.
     */
    public static boolean verifyDataType(MrmColumn col, MrmDataType goodType) {
        // compare MrmDataType to see the real type of a column
        MrmDataType colType = MrmDataType.create(col);
        return safeEqual(colType, goodType);
    }

    /**
     * Get a string from the data type of a column. For example, VARCHAR(1024)
     * 
     * @param col
     *            The MRM column.
     * @return A string of a column's data type.
     */
    public static String getTypeString(MrmColumn col) {
        StringBuilder buf = new StringBuilder();
        if (col.getColumn().getDataType() != null) {
            buf.append(col.getColumn().getDataType());
        }
        // A length or precision greater than 0 opens the parenthesis. A null or zero value adds
        // nothing.
        boolean hasLen = false;
        if (col.getColumn().getDataLength() != null && col.getColumn().getDataLength().intValue() > 0) {
            hasLen = true;
            buf.append("(");
            buf.append(col.getColumn().getDataLength());
        }
        if (col.getColumn().getDataPrecision() != null && col.getColumn().getDataPrecision() > 0) {
            buf.append("(");
            hasLen = true;
            buf.append(col.getColumn().getDataPrecision());
        }
        if (hasLen) {
            if (col.getColumn().getDataScale() != null && col.getColumn().getDataScale() > 0) {
                buf.append(col.getColumn().getDataScale());
            }
            buf.append(")");
        }
        return buf.toString();
    }

    /**
     * Format the foreign key information, used in error parameter
     * 
     * @param repos
     *            The MRM repository.
     * @param fk
     *            The foreign key to be handled.
     * @return The formatted information of a foreign key.
     */
    public static String getForeignKeyInfo(MrmRepository repos, MrmForeignKey fk) {

        StringBuilder buf = new StringBuilder();
        buf.append(fk.getRowid());
        buf.append(" (from ");

        MrmTable table = repos.findTableById(fk.getConstraintTableRowId());
        if (table != null) {
            buf.append(table.getName());
        }

        buf.append(" to ");
        // A missing parent id and an unresolved parent table are both printed as NULL. An
        // unresolved constraint table leaves the name empty.
        if (fk.getParentTableRowId() != null) {
            table = repos.findTableById(fk.getParentTableRowId());
            if (table != null) {
                buf.append(table.getName());
            } else {
                buf.append("NULL");
            }
        } else {
            buf.append("NULL");
        }
        buf.append(")");

        return buf.toString();
    }

    /**
     * Check if one table is a hierachy table.
     * 
     * @param tablename
     *            The table name.
     * @return True if a table is a hierachy table.
     */
    public static boolean isHmTable(String tablename) {
        tablename = tablename.toUpperCase();
        return tablename.startsWith("C_RBO_");
    }

    /**
     * Compare two foreign key pointing between two tables, and contains two
     * column lists .
     * 
     * @param repos
     *            The MRM repository.
     * @param from
     *            The table name of a constraint-table.
     * @param to
     *            The table name of a parent-table.
     * @param fromCols
     *            The array of the column names of the constraint-table.
     * @param toCols
     *            The array of the column names of the parent-table.
     * @return True if two tables and their two column lists are same.
     */
    public static boolean compareForeignKey(MrmRepository repos, String from, String to, String[] fromCols,
            String[] toCols) {
        // Foreign keys whose ends cannot be resolved are skipped. Names and columns must match
        // exactly and in order, and the parent side is compared with the parent's primary key
        // columns.
        for (MrmForeignKey fk : repos.getForeignKeys()) {
            MrmTable toTable = repos.findTableById(fk.getParentTableRowId());
            if (toTable == null) {
                continue;
            }
            MrmTable fromTable = repos.findTableById(fk.getConstraintTableRowId());
            if (fromTable == null || !fromTable.getName().equals(from) || !toTable.getName().equals(to)) {
                continue;
            }
            List fromColumns = toStringList(fromTable, fk.getKeyConstraintColumns());
            List toColumns = toStringList(toTable, toTable.getPrimaryKeyColumns());
            if (Arrays.asList(fromCols).equals(fromColumns) && Arrays.asList(toCols).equals(toColumns)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method generates an error object. It uses reflection to find the
     * predefined error class, which has a class name like
     * "PV16001ValidationError", and creates it with its no-argument constructor.
     * 
     * If the class could not be found then it will simply create a new
     * ValidationError generic class to report the error.
     * 
     * @param errors
     *            List to add the new error to.
     * @param tableName
     *            The table that this error relates. This is used to determine
     *            which error object to create based on if it is an internal
     *            repository table or a client defined table.
     * @param sysTableErrorId
     *            The error id to use for internal repository tables.
     * @param userTableErrorId
     *            The error id to use for client defined tables.
     * @param checkletId
     *            The checklet that checks this error.
     */
    public static ValidationError createPhysicalError(List<ValidationError> errors, String tableName,
            int sysTableErrorId, int userTableErrorId, String checkletId) {

        // Internal repository tables (C_REPOS_ or C_REPAR_) use the system error id; all other
        // tables use the user error id.
        int id = isQuanotroTable(tableName) ? sysTableErrorId : userTableErrorId;
        return createPhysicalError(errors, id, checkletId);
    }

    /**
     * The error class is looked up by id, for example id 16001 gives PV16001ValidationError. If
     * that class is missing or cannot be instantiated, a generic ValidationError is used. The
     * error is added to the list and returned so the caller can add parameters.
     */
    public static ValidationError createPhysicalError(List<ValidationError> errors, int id, String checkletId) {
        ValidationError e = null;

        try {
            Class clazz = Class
                    .forName("com.quanotro.mrm.repository.beans.validation.PV" + id + "ValidationError");
            try {
                e = (ValidationError)clazz.newInstance();
            } catch (Exception ex) {
                e = new ValidationError(); // If there is any error with
                                           // instance creation then simply use
            } // the generic one.

        } catch (ClassNotFoundException ex) {
            e = new ValidationError(); // If there is no class definition then
                                       // simply use the generic one.
        }

        e.setErrorId("SIP-PV-" + id);
        e.setCheckletId(checkletId);
        errors.add(e);
        return e;
    }

    @SuppressWarnings("unchecked")
    public static List<ValidationError> validateGlobalUid(MrmRepository repos) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        HashSet<String> set = new HashSet<String>();
        Stack<Object> stack = new Stack<Object>();
        stack.add(repos);

        while (!stack.isEmpty()) {
            Object obj = stack.pop();
            List children = GlobalUidUtil.getChildren(repos, obj);
            // Names must be unique among siblings only, so the set is reset for each parent.
            set.clear();
            for (Object i : children) {
                String name = GlobalUidUtil.getName(i, repos);
                if (set.contains(name)) {
                    String uid = GlobalUidUtil.getUidString(repos, i);
                    ValidationError error = new ValidationError();
                    error.setCheckletId("");
                    error.setErrorId("duplicate gid");
                    error.getParameters().add(uid);
                    errors.add(error);
                } else {
                    set.add(name);
                    stack.push(i);
                }
            }
        }

        return errors;
    }

    /**
     * Compare two lists of columns of two tables and return different columns.
     * 
     * @param errors
     *            The list to return the result.
     * @param table
     *            The source MRM table to be compared.
     * @param templateTable
     *            The template table for comparison.
     * @param checkletId
     *            The checklet that uses this method.
     */
    public static void diffColumns(List<ValidationError> errors, MrmTable table, MrmTable templateTable,
            String checkletId, MrmRepository repos, ExecutionContext context) {

        // Template columns are the Differ base and real columns are the compared side. Flag 0
        // means the name exists in both, flag 1 only in the real table, and flag 2 only in the
        // template. Names are compared case-sensitively by compareTo, so a name must not be null.
        Differ differ = new Differ(templateTable.getColumns(), table.getColumns(), new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                String name0 = getName(first);
                String name1 = getName(second);
                return name0.compareTo(name1);
            }

            String getName(Object obj) {
                return ((MrmColumn)obj).getName();
            }
        });

        while (differ.next()) {
            MrmColumn templateCol = (MrmColumn)differ.base;
            MrmColumn col = (MrmColumn)differ.compare;

            if (differ.flag == 0) { // compare the columns if they are
                                    // defined.
                validateColumn(errors, table, col, templateCol, checkletId, repos);
                // Parent-column checks are skipped for table type 14 and for history and XREF
                // history tables. They run only when at least one side has a parent column id.
                boolean checkParentId = table.getTableType() != 14;
                if (table.getName().endsWith(TableType.HISTORY.getTableSuffix())
                        || table.getName().endsWith(TableType.XREF_HISTORY.getTableSuffix())) {
                    checkParentId = false; // check except of history tables
                }
                checkParentId = checkParentId
                        && (col.getParentColumnId() != null || templateCol.getParentColumnId() != null);
                if (checkParentId) {
                    if ((col.getParentColumnId() != null) && (templateCol.getParentColumnId() != null)) {
                        // The real parent is looked up in the real repository and the template
                        // parent in the context repository, because the two use different row ids.
                        // Only the parent names are compared.
                        MrmColumn parentColumn = repos.findColumnById(col.getParentColumnId());
                        if (parentColumn != null) {
                            MrmColumn templateParentColumn = context.getRepository().findColumnById(
                                    templateCol.getParentColumnId());
                            if (templateParentColumn != null
                                    && safeEqual(parentColumn.getName(), templateParentColumn.getName())) {
                                // Matching parent names end this column's checks. Any other
                                // outcome, including a missing parent on either side, falls
                                // through to the error below.
                                continue; // continue if the parent column id is
                                          // same as templates
                            }
                        }
                    }

                    boolean isError = true;
                    // On type 2 tables, a parent mismatch on a system "deleted" column is not
                    // reported.
                    if (table.getTableType() == 2) {
                        // ignore system "deleted" columns
                        if (ReposColumn.isOneOfSystemDeletedColumns(col.getName())) {
                            isError = false; // ignore it
                        }
                    }

                    if (isError) {
                        ValidationError error = createMetadataError(errors, 10219, checkletId);
                        error.getParameters().add(table.getName());
                        error.getParameters().add(col.getName());
                    }
                }

            } else if (differ.flag == 1) {
                // skip temporary migrated columns that have a matching shadow column
                if (!isMigratedTempColumnInHXRF(repos, table, col)) {
                    // detect extra column in real schema
                    ValidationError error = createMetadataError(errors, 10218, checkletId);
                    error.getParameters().add(table.getName());
                    error.getParameters().add(col.getName());
                }

            } else if (differ.flag == 2) {
                // detect missing column in real schema
                String columnName = templateCol.getName();
                // ignore BO "deleted" columns, when the column exists in the table
                if (table instanceof MrmBaseObject && ReposColumn.isOneOfSystemDeletedColumns(columnName)
                        && table.findColumnByName(columnName) != null) {
                    continue;
                }
                ValidationError error = createMetadataError(errors, 10201, checkletId);
                error.getParameters().add(columnName);
                error.getParameters().add(table.getName());

            }
        }
    }

    /**
     * True only for XREF tables whose column has a parent column, when the foreign key found on
     * the parent table and column points to a table whose name starts with C_RBO.
     */
    private static boolean isXREFColumnForeignKeyToHMTable(MrmRepository repos, MrmTable table, MrmColumn column) {
        boolean retVal = false;
        // is current table an XREF table?
        if (table.getTableType() == TableType.XREF.getId()) {
            // get parentTableRowId
            String parentTabRowId = table.getParentId();
            // get parentColumnId
            String parentColumnRowId = column.getParentColumnId();
            if (parentColumnRowId != null) {
                // getParentTable
                MrmTable parentTab = repos.findTableById(parentTabRowId);
                // getParentColumn
                MrmColumn parentCol = repos.findColumnById(parentColumnRowId);
                // find the FK between parent table/column
                MrmForeignKey fk = repos.findForeignKey(parentTab.getName(), parentCol.getName());
                // check if this FK points to an HM table
                retVal = isHMForeignKey(fk, repos);
            }
        }
        return retVal;
    }

    /**
     * A null foreign key yields false. Otherwise the parent table name decides the result.
     */
    private static boolean isHMForeignKey(MrmForeignKey mrmForeignKey, MrmRepository repos) {
        if (mrmForeignKey != null) {
            // get the table row Id of the parent table
            String parentTableRowId = mrmForeignKey.getParentTableRowId();

            // retrieve the parent table
            MrmTable tbl = repos.findTableById(parentTableRowId);
            // does the parent table start with C_RBO?
            return tbl.getName().startsWith("C_RBO");
        }
        return false;
    }

    private static boolean isMigratedTempColumnInHXRF(MrmRepository repos, MrmTable table, MrmColumn col) {

        // if the table is an XREF history table and column name starts with S__ and has corresponding shadow column
        if (table.getTableType() == TableType.XREF_HISTORY.getId() && col.getName().startsWith(TEMP_COL_PREFIX_S__)) {
            MrmTable parentTab = repos.findTableById(col.getColumn().getOwningTableRowId());
            // Replaces the "S__" prefix with "S_". For example, "S__ADDR" becomes "S_ADDR". The
            // lookup uses the table that owns the column, not the passed-in table.
            return (parentTab.findColumnByName(SHADOW_COLUMN_PREFIX
                    + col.getName().substring(TEMP_COL_PREFIX_S__.length())) != null);
        }
        return false;
    }

    /**
     * Validate one column's parameters.
     * 
     * @param errors
     *            The list to return the result.
     * @param table
     *            The MRM table containing the column.
     * @param column
     *            The MRM column to be compared.
     * @param templateColumn
     *            The template MRM column for comparison.
     * @param checkletId
     *            The checklet that uses this method.
     */
    private static void validateColumn(List<ValidationError> errors, MrmTable table, MrmColumn column,
            MrmColumn templateColumn, String checkletId, MrmRepository repos) {
        log.debug("Validate column: " + table.getName() + "." + column.getName());
        // A template system column that is not a system column in the real table is reported with
        // error 10228. System "deleted" columns on base objects and on type 2 tables are exempt.
        if (templateColumn.isSystemColumn(table)) {
            if (!column.isSystemColumn(table)) {
                boolean isError = true;
                if (table instanceof MrmBaseObject) {
                    // ignore BO "deleted" columns
                    if (ReposColumn.isOneOfSystemDeletedColumns(column.getName())) {
                        isError = false; // ignore it
                    }
                }

                if (table.getTableType() == 2) {
                    // ignore system "deleted" columns
                    if (ReposColumn.isOneOfSystemDeletedColumns(column.getName())) {
                        isError = false; // ignore it
                    }
                }

                if (isError) {
                    // it's a system column but not defined as a system column
                    ValidationError error = createMetadataError(errors, 10228, checkletId);
                    error.getParameters().add(column.getName());
                    error.getParameters().add(table.getTable().getTableName());
                }
            }
        }
        MrmDataType coltype = MrmDataType.create(column);
        if (coltype == null) {
            // non standard data type
            ValidationError error = createMetadataError(errors, 10209, checkletId);
            error.getParameters().add(column.getColumn().getDataType()); // col.getColType()
            error.getParameters().add(column.getName());
            error.getParameters().add(table.getName());
            // A column whose type cannot be mapped stops here. The template column's type is never
            // examined.
            return; // skip the following checks
        }
        MrmDataType expectType = MrmDataType.create(templateColumn);
        if (expectType == null) {
            // If the template type cannot be mapped, no further checks run and no error is raised.
            return;
        }

        if (!safeEqual(coltype, expectType)) {
            // An integer column that references ROWID_OBJECT does not raise a type mismatch on
            // type 2 tables or on type 14 tables ending in "_HXRF". The integer type name depends
            // on the repository's database type.
            if ((table.getTableType() == 2
                    || (table.getTableType() == 14 && table.getName().endsWith("_HXRF")))
                    && coltype.getTypeName().equalsIgnoreCase(
                            DataType.INT.getDataTypeNameForDatabase(repos.getDatabaseType()))
                    && (MrmColumn.isFKtoRowidObject(repos, column.getParentColumnId()))) {
                // integer column of a foreign key to ROWID_OBJECT: no error
            } else {
                // System columns, and tables other than types 2, 14 and 21, get error 10202.
                // Non-system columns on those three types get 10223. In both cases the expected
                // type comes before the actual type in the parameters.
                if ((table.getTableType() != 2 && table.getTableType() != 14 && table.getTableType() != 21)
                        || column.isSystemColumn(table)) {
                    ValidationError error = createMetadataError(errors, 10202, checkletId);
                    error.getParameters().add(column.getName());
                    error.getParameters().add(table.getTable().getTableName());
                    error.getParameters().add(expectType.toString());
                    error.getParameters().add(coltype.toString());
                } else {
                    ValidationError error = createMetadataError(errors, 10223, checkletId);
                    error.getParameters().add(column.getName());
                    error.getParameters().add(table.getTable().getTableName());
                    error.getParameters().add(expectType.toString());
                    error.getParameters().add(coltype.toString());
                }
            }
            // Once a type mismatch is found, nullability, default and _GOV checks are skipped for
            // this column, so each column gets at most one type error.
            return; // skip the following checks
        }

        // History-style tables are matched by name suffix, not by type id, and use their own
        // nullability error ids (10236 and 10237) instead of 10231 and 10232.
        if (table.getName().endsWith(TableType.HISTORY.getTableSuffix())
                || table.getName().endsWith(TableType.MERGE_HISTORY.getTableSuffix())
                || table.getName().endsWith(TableType.XREF_HISTORY.getTableSuffix())
                || table.getName().endsWith(TableType.VALIDATION_XREF_HISTORY.getTableSuffix())
                || table.getName().endsWith(TableType.CONTROL_HISTORY.getTableSuffix())
                || table.getName().endsWith(TableType.XREF_PROMOTION_HISTORY.getTableSuffix())) {
            // history tables report their own nullable errors
            if (!column.isNullable() && templateColumn.isNullable()) {
                ValidationError error = createMetadataError(errors, 10236, checkletId);
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(column.getName());
            }
            if (column.isNullable() && !templateColumn.isNullable()) {
                ValidationError error = createMetadataError(errors, 10237, checkletId);
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(column.getName());
            }
        } else {
            // Nullability and default values are not checked on raw, reject, previous landing and
            // online previous landing tables.
            if ((TableType.ONLINE_PREVIOUS_LANDING.getId() != table.getTableType())
                    && (TableType.PREVIOUS_LANDING.getId() != table.getTableType())
                    && (TableType.RAW.getId() != table.getTableType())
                    && (TableType.REJECT.getId() != table.getTableType())) {
                if (!column.isNullable() && templateColumn.isNullable()) { // column is not nullable but should be
                    ValidationError error = createMetadataError(errors, 10231, checkletId);
                    error.getParameters().add(table.getTable().getTableName());
                    error.getParameters().add(column.getName());
                }
                if (column.isNullable() && !templateColumn.isNullable()) { // column is nullable but should not be
                    ValidationError error = createMetadataError(errors, 10232, checkletId);
                    error.getParameters().add(table.getTable().getTableName());
                    error.getParameters().add(column.getName());
                }
            }
        }

        if ((TableType.ONLINE_PREVIOUS_LANDING.getId() != table.getTableType())
                && (TableType.PREVIOUS_LANDING.getId() != table.getTableType())
                && (TableType.RAW.getId() != table.getTableType())
                && (TableType.REJECT.getId() != table.getTableType())) {
            String realColumnDefault = column.getColumn().getDataDefault();
            String metaColumnDefault = templateColumn.getColumn().getDataDefault();
            // Defaults are compared as raw strings, so a difference in spelling or whitespace
            // counts as a mismatch. Two null defaults are equal.
            if (!safeEqual(realColumnDefault, metaColumnDefault)) {
                ValidationError error = createMetadataError(errors, 10235, checkletId);
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(column.getName());
                error.getParameters().add(column.getColumn().getDataDefault());
                error.getParameters().add(templateColumn.getColumn().getDataDefault());
            }
        }

        // Columns ending in _GOV must match the template exactly in length, precision and scale.
        // Each difference is reported separately, with the actual value first and the expected
        // value last.
        if (column.getName().endsWith("_GOV")) { // *_GOV columns must match the template's size
            if (!ValidationUtil.safeEqual(column.getColumn().getDataLength(), templateColumn.getColumn()
                    .getDataLength())) {
                ValidationError error = createMetadataError(errors, 12707, checkletId);
                error.getParameters().add(column.getColumn().getDataLength());
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(column.getName());
                error.getParameters().add(templateColumn.getColumn().getDataLength());
            }
            if (!ValidationUtil.safeEqual(column.getColumn().getDataPrecision(), templateColumn.getColumn()
                    .getDataPrecision())) {
                ValidationError error = createMetadataError(errors, 12708, checkletId);
                error.getParameters().add(column.getColumn().getDataPrecision());
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(column.getName());
                error.getParameters().add(templateColumn.getColumn().getDataPrecision());
            }
            if (!ValidationUtil.safeEqual(column.getColumn().getDataScale(), templateColumn.getColumn()
                    .getDataScale())) {
                ValidationError error = createMetadataError(errors, 12709, checkletId);
                error.getParameters().add(column.getColumn().getDataScale());
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(column.getName());
                error.getParameters().add(templateColumn.getColumn().getDataScale());
            }
        }

    }

    /**
     * List all the differences between two baseObject's SAs.
     * 
     * @param errors
     *            The list to return the result.
     * @param bo
     *            The source baseObject.
     * @param templateBo
     *            The target bo for comparison.
     * @param checkletId
     *            The checklet that uses this method.
     */
    public static void diffSupportTables(List<ValidationError> errors, MrmBaseObject bo, MrmBaseObject templateBo,
            String checkletId, MrmRepository repos, ExecutionContext fakeContext) {

        List<MrmTable> supportTables = BaseObjectUtil.getSupportTables(bo);
        List<MrmTable> templateSupportTables = BaseObjectUtil.getSupportTables(templateBo);
        diffTables(errors, supportTables, templateSupportTables, checkletId, repos, fakeContext);
    }

    /**
     * List all the differences between two maintables's child table List
     * 
     * @param errors
     *            The list to return the result.
     * @param table
     *            The source maintable.
     * @param templateTable
     *            The target maintable for comparison.
     * @param checkletId
     *            The checklet that uses this method.
     */
    public static void diffChildTables(List<ValidationError> errors, MrmTable table, MrmTable templateTable,
            String checkletId, MrmRepository repos, ExecutionContext fakeContext) {

        List<MrmTable> tables = table.getChildTables();
        List<MrmTable> templateTables = templateTable.getChildTables();
        diffTables(errors, tables, templateTables, checkletId, repos, fakeContext);
    }

    /**
     * List all the differences between two Table List
     * 
     * @param errors
     *            The list to return the result.
     * @param tables
     *            The source tables.
     * @param templateTables
     *            The template tables for comparison.
     * @param checkletId
     *            The checklet that uses this method.
     */
    private static void diffTables(List<ValidationError> errors, List tables, List templateTables, String checkletId,
            MrmRepository repos, ExecutionContext fakeContext) {
        Differ differ = new Differ(templateTables, tables, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                String name0 = getName(first);
                String name1 = getName(second);
                return name0.compareTo(name1);
            }

            String getName(Object obj) {
                return ((MrmTable)obj).getName();
            }
        });

        while (differ.next()) {
            MrmTable templateTable = (MrmTable)differ.base;
            MrmTable table = (MrmTable)differ.compare;
            // Tables whose template name ends in "_EMO" are matched but not checked further.
            if (differ.flag == 0) { // compare the table if they are
                                    // defined.
                if (!templateTable.getName().endsWith("_EMO")) {
                    validateSupportingTable(errors, repos, table, templateTable, checkletId, fakeContext);
                }
            } else if (differ.flag == 1) {
                // detect extra table in real schema
                if (table.getTableType() != 24) {
                    if (table.getTableType() == 14
                            && (table.getName().endsWith("_HFKM") || table.getName().endsWith("_HMXR") || table
                                    .getName().endsWith("_HUID"))) {
                        ValidationError error = createMetadataError(errors, 10248, checkletId);
                        error.getParameters().add(table.getName());
                    } else {
                        ValidationError error = createMetadataError(errors, 10210, checkletId);
                        error.getParameters().add(table.getName());
                    }
                }
            } else if (differ.flag == 2) {
                // detect missing table in real schema
                if (templateTable.getName().endsWith("_EMI") || templateTable.getName().endsWith("_EMO")) {
                    // The template parent is looked up in the context repository, because the
                    // template table's parent id refers to that repository.
                    MrmTable bo = fakeContext.getRepository().findTableById(templateTable.getParentId());
                    if (bo.getName().startsWith("C_RBO_") || BooleanUtil.isTrue(bo.getTable().getHmIndicator())) {
                        // if the BO is HM BO then it is ok, do not report an error
                        continue;
                    }
                }
                ValidationError error = createMetadataError(errors, 10206, checkletId);
                error.getParameters().add(templateTable.getName());
            }

        }
    }

    /**
     * Metadata errors always use the generic class and ids of the form "SIP-MV-" plus the number,
     * for example SIP-MV-10201.
     */
    public static ValidationError createMetadataError(List<ValidationError> errors, int id, String checkletId) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(checkletId);
        errors.add(e);
        return e;
    }

    /**
     * List all the differences between two supporting table
     * 
     * @param errors
     *            The list to return the result.
     * @param table
     *            The source SA table.
     * @param templateTable
     *            The template SA table for comparison.
     * @param checkletId
     *            The checklet that uses this method.
     */
    private static void validateSupportingTable(List<ValidationError> errors, MrmRepository repos, MrmTable table,
            MrmTable templateTable, String checkletId, ExecutionContext fakeContext) {

        log.debug("Validate supporting table: " + table.getName());
        diffColumns(errors, table, templateTable, checkletId, repos, fakeContext);

        // The primary key is checked only when the template defines one. A template without a
        // primary key imposes no primary key rule.
        if (templateTable.getPrimaryKey() != null) {
            validatePrimaryKey(errors, table, templateTable, checkletId);
        }
        validateForeignKeys(errors, repos, table, templateTable, checkletId, fakeContext);
        validateIndexes(errors, table, templateTable, checkletId);
        // The real and template repositories are passed separately so that unique key columns
        // resolve in the right repository.
        validateUniqueKeys(errors, repos, table, fakeContext.getRepository(), templateTable);
    }

    /**
     * Check out if a foreign key between base objects matches the definition in
     * metadata.
     * 
     * @param errors
     *            The list to return the result.
     * @param reposTemplate
     *            The template repository.
     * @param fkTemplate
     *            The template foreign key.
     * @param reposReal
     *            The real repository.
     */
    private static void validateForeignKey(List<ValidationError> errors, MrmRepository reposTemplate,
            MrmForeignKey fkTemplate, MrmRepository reposReal) {
        // First check if the FK is the one which has our interest
        if (fkTemplate.getKeyConstraintColumns().size() != 1) {
            return;
        }

        ReposKeyConstraintColumnDataObject doConstraintColumn = fkTemplate
                .getKeyConstraintColumns().get(0);
        // All ids come from the template repository. If any column or table cannot be resolved
        // there, the key is skipped without an error.
        MrmColumn colParent = reposTemplate.findColumnById(doConstraintColumn.getParentColumnRowId());
        if (colParent == null) {
            return;
        }
        MrmColumn colChild = reposTemplate.findColumnById(doConstraintColumn.getConstraintColumnRowId());
        if (colChild == null) {
            return;
        }
        MrmTable tableParent = reposTemplate.findTableById(colParent.getTableId());
        if (tableParent == null) {
            return;
        }
        MrmTable tableChild = reposTemplate.findTableById(colChild.getTableId());
        if (tableChild == null) {
            return;
        }

        // Try to find this FK in real repository
        MrmForeignKey fkReal = reposReal.findForeignKey(tableChild.getName(), colChild.getName(),
                tableParent.getName(), colParent.getName());
        if (fkReal == null) {
            ValidationError error = createMetadataError(errors, 10208, ""); // The foreign key does not exist
            error.getParameters().add(tableChild.getName()); // from
            error.getParameters().add(colChild.getName()); // from
            error.getParameters().add(tableParent.getName()); // to
            error.getParameters().add(colParent.getName()); // to
            return;

        }
        validateConstraint(errors, tableChild, fkReal, "");

        String methodReal = fkReal.getEnforcedMethod();
        String methodTemp = fkTemplate.getEnforcedMethod();
        if (!UberUtil.safeEqual(methodReal, methodTemp)) {
            ValidationError error = createMetadataError(errors, 10242, ""); // foreign key validation method mismatch
            error.getParameters().add(fkReal.getName());
            error.getParameters().add(methodReal); // Real validation method
            error.getParameters().add(methodTemp); // Expected
        }

        boolean sysIndReal = fkReal.isSystem();
        boolean sysIndTemp = fkTemplate.isSystem();
        if (sysIndReal != sysIndTemp) {
            // 10225 is used when the template says system but the real key does not, and 10226 for
            // the reverse.
            int errorId = (sysIndTemp) ? 10225 : 10226;

            ValidationError error = createMetadataError(errors, errorId, ""); // system indicator mismatch
            error.getParameters().add(fkReal.getName());
            error.getParameters().add(tableChild.getName());
            error.getParameters().add(colChild.getName());
            error.getParameters().add(tableParent.getName());
            error.getParameters().add(colParent.getName());
        }
    }

    /**
     * List all the differences between foreign keys of two tables
     * 
     * @param errors
     *            The list to return the result.
     * @param from
     *            The constraint table.
     */
    public static void validateForeignKeys(List<ValidationError> errors, MrmRepository repos, MrmTable from,
            MrmTable templateTable, String checkletId, ExecutionContext fakeContext) {
        List<MrmForeignKey> fks = fakeContext.getRepository().getForeignKeys();
        for (MrmForeignKey fk : fks) {
            // Only template foreign keys whose constraint table is this template table are
            // validated. The real table argument is not used for matching.
            if (fk.getConstraintTableRowId().equals(templateTable.getId())) {
                validateForeignKey(errors, fakeContext.getRepository(), fk, repos);
            }
        }
    }

    /**
     * Check out if an index matches the definition in metadata.
     * 
     * @param errors
     *            The list to return the result.
     * @param tableTemp
     *            The template table.
     * @param indexTemp
     *            The template index.
     * @param tableReal
     *            The real table.
     */
    public static void validateIndex(List<ValidationError> errors, MrmTable tableTemp, MrmIndex indexTemp,
            MrmTable tableReal) {
        final List<String> cols = ValidationUtil.toStringList(tableTemp, indexTemp.getKeyConstraintColumns());
        final boolean unique = indexTemp.isUnique();

        List<MrmIndex> indexes = tableReal.getIndexes();
        MrmIndex indexReal = null;
        // Every real index has its column sequences checked, including indexes that never match
        // the template.
        for (MrmIndex index : indexes) {
            log.debug("Validate index: " + index.getName());
            validateConstraint(errors, tableReal, index, "");

            // An index matches only if its uniqueness is the same and its columns appear in the
            // same order. The first match wins.
            if (index.isUnique() != unique) {
                continue;
            }
            List indexColumns = toStringList(tableReal, index.getKeyConstraintColumns());

            if (ValidationUtil.compareColumnList(indexColumns, cols)) {
                indexReal = index;
                break;
            }
        }

        if (indexReal == null) {
            // a missing single-column INTERACTION_ID index on an XREF table is only a warning
            boolean isWarning = tableReal.getName().endsWith(TableType.XREF.getTableSuffix()) && cols != null
                    && cols.size() == 1 && cols.contains("INTERACTION_ID");

            ValidationError error = createMetadataError(errors, (isWarning) ? 10253 : 10205, "");
            error.getParameters().add(toString(cols, ','));
            error.getParameters().add(tableTemp.getName());
        } else {
            if (indexReal.isSystem() != indexTemp.isSystem()) {
                // 10244 is used when the template index is a system index and the real one is not,
                // and 10245 for the reverse.
                int errorId = (indexTemp.isSystem()) ? 10244 : 10245;

                ValidationError error = createMetadataError(errors, errorId, ""); // system indicator mismatch
                error.getParameters().add(tableTemp.getName());
                error.getParameters().add(indexReal.getName());
            }

        }
    }

    /**
     * List all the differences between unique keys of two tables
     * 
     * @param errors
     *            The list to return the result.
     * @param tableReal
     *            The real table.
     */
    public static void validateUniqueKeys(List<ValidationError> errors, MrmRepository reposReal, MrmTable tableReal,
            MrmRepository reposTemplate, MrmTable tableTemplate) {

        final List<MrmUniqueKey> uksReal = tableReal.getUniqueKeys();
        List<MrmUniqueKey> uksTemplate = tableTemplate.getUniqueKeys();

        // The template list is the Differ base and the real list is the compared side. Flag 1
        // means present only in the real table.
        Differ differ = new Differ(uksTemplate, uksReal, new Comparator<MrmUniqueKey>() {
            @Override
            public int compare(MrmUniqueKey o1, MrmUniqueKey o2) {
                String def1 = getDefinition(o1);
                String def2 = getDefinition(o2);
                return def1.compareTo(def2);
            }

            // Builds a comma-joined list of column names as the sort key, for example
            // "COL_A,COL_B". Columns are resolved in the repository that owns the key, because
            // real and template keys carry row ids from different repositories.
            private String getDefinition(MrmUniqueKey uk) {
                List<String> cols = new ArrayList<String>();
                MrmRepository repos;
                // Membership in the real key list decides which repository resolves the column
                // ids. A key present in both lists is resolved against the real repository.
                if (uksReal.contains(uk)) {
                    repos = reposReal;
                } else {
                    repos = reposTemplate;
                }
                for (ReposKeyConstraintColumnDataObject i : uk.getKeyConstraintColumns()) {
                    // Null entries and columns whose id cannot be resolved are skipped, so they do
                    // not appear in the definition. Two keys that differ only in such columns
                    // compare as equal.
                    if (i == null || i.getConstraintColumnRowId() == null) {
                        continue;
                    }
                    MrmColumn col = repos.findColumnById(i.getConstraintColumnRowId());
                    if (col == null) {
                        continue;
                    }
                    cols.add(col.getName());
                }
                return StringUtils.join(cols.iterator(), ',');
            }
        });

        while (differ.next()) {
            // Only extra unique keys in the real table are reported (flag 1). Missing ones are
            // not. The break limits the report to the first extra key per table.
            if (differ.flag == 1) {
                MrmUniqueKey uk = (MrmUniqueKey)differ.compare;

                ValidationError error = createMetadataError(errors, 10243, "");
                error.getParameters().add(tableReal.getName());
                error.getParameters().add(uk.getName());
                break;
            }
        }
    }

    /**
     * List all the differences between indexes of two tables
     * 
     * @param errors
     *            The list to return the result.
     * @param table
     *            The source SA table.
     * @param templateTable
     *            The template SA table for comparison.
     * @param checkletId
     *            The checklet that uses this method.
     */
    public static void validateIndexes(List<ValidationError> errors, MrmTable table, MrmTable templateTable,
            String checkletId) {

        List<MrmIndex> indexes = templateTable.getIndexes();
        for (MrmIndex templateIndex : indexes) {
            ValidationUtil.validateIndex(errors, templateTable, templateIndex, table);
        }
    }

    /**
     * Validate a primary key of a table, report an error if it is null or if its
     * columns differ from the template table's primary key columns.
     * 
     * @param errors
     *            The list to return the result.
     * @param table
     *            The table which is expected to have a primary key.
     * @param templateTable
     *            The template table for comparison.
     * @param checkletId
     *            The checklet that uses this method.
     */
    public static void validatePrimaryKey(List<ValidationError> errors, MrmTable table, MrmTable templateTable,
            String checkletId) {

        log.debug("Validate PK for table " + table.getName());
        if (table.getPrimaryKey() == null) {
            ValidationError error = createMetadataError(errors, 10217, checkletId);
            error.getParameters().add(table.getTable().getTableName());
            return;
        }
        // Duplicate column sequences in the primary key are reported, but the column comparison
        // below still runs.
        validateConstraint(errors, table, table.getPrimaryKey(), checkletId);

        List pkcols = table.getPrimaryKeyColumns();
        List templatePKcols = templateTable.getPrimaryKeyColumns();

        // Column order is ignored here; see comparePkColumns.
        if (!ValidationUtil.comparePkColumns(pkcols, templatePKcols)) {
            pkcols = toStringList(table.getPrimaryKeyColumns());
            ValidationError error = createMetadataError(errors, 10204, checkletId);
            error.getParameters().add(table.getTable().getTableName());
            error.getParameters().add(toString(toStringList(templatePKcols), ','));
            error.getParameters().add(toString(toStringList(pkcols), ','));
        }
    }

    /**
     * Order-insensitive comparison of primary key columns by name. The lists must be the same
     * size, and every column of the first list must have a same-named column in the second. For
     * example, [A,B] and [B,A] match, but [A,B] and [A,C] do not. Duplicate names are not counted,
     * so [A,A] matches [A,B].
     */
    private static boolean comparePkColumns(List pkColumns1, List pkColumns2) {

        // A size mismatch leaves equals false, so the outer loop never runs and false is returned.
        // Two empty lists return true.
        boolean equals = (pkColumns1.size() == pkColumns2.size());

        for (Iterator it1 = pkColumns1.iterator(); it1.hasNext() && equals;) {
            // Each outer column starts as unmatched; the inner loop stops at the first name match,
            // and the outer loop stops at the first column without one.
            equals = false;
            MrmColumn pkColumn1 = (MrmColumn)it1.next();

            for (Iterator it2 = pkColumns2.iterator(); it2.hasNext() && !equals;) {
                MrmColumn pkColumn2 = (MrmColumn)it2.next();

                equals = pkColumn1.getName().equals(pkColumn2.getName());
            }
        }
        return equals;
    }

    /**
     * Validate a primary key, unique key, index or a foreign key, report an
     * error if columns in a constrain are duplicate.
     * 
     * @param errors
     *            The list to return the result.
     * @param table
     *            The table which is expected to have a primary key constraint.
     * @param constraint
     *            The primary key of the table.
     * @param checkletId
     *            The checklet that uses this method.
     */
    private static void validateConstraint(List<ValidationError> errors, MrmTable table, MrmKeyConstraint constraint,
            String checkletId) {

        log.debug("Validate constraint: " + constraint.getName());
        // Keyed by column sequence. Each repeated sequence adds one 10212 error, so a sequence
        // that appears three times gives two errors.
        HashMap map = new HashMap();
        List<ReposKeyConstraintColumnDataObject> cols = constraint.getKeyConstraintColumns();
        for (ReposKeyConstraintColumnDataObject col : cols) {
            if (map.get(col.getColumnSequence()) != null) {
                ValidationError error = createMetadataError(errors, 10212, checkletId);
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(constraint.getName());
            }
            map.put(col.getColumnSequence(), col);
        }
    }

    /**
     * Builds a non-system VARCHAR column with precision and scale 0 and no parent column. It gets
     * a new row id from the context connection. An access failure becomes a RuntimeException.
     */
    private static MrmColumn createColumn(String name, int length, ExecutionContext fakeContext) {
        MrmColumn newColumn = new MrmColumn();
        ReposColumnDataAccessObject columnObj = new ReposColumnDataAccessObject();
        newColumn.setColumn(columnObj);
        newColumn.getColumn().setToInitialValues();
        try {
            newColumn.getColumn().setPrimaryKey(
                    ChangeUtil.generateNewRowId(fakeContext.getConnectionData(), 1));
        } catch (DataAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        columnObj.setColumnName(name);
        columnObj.setDisplayName(name);
        columnObj.setDataType("VARCHAR");
        columnObj.setDataLength(length);
        columnObj.setDataPrecision(0);
        columnObj.setDataScale(0);
        columnObj.setSystemIndicator(BooleanUtil.asInteger(false));
        columnObj.setParentColumnRowId(null);
        return newColumn;
    }

    /**
     * Populate a fake execution context from the real repository
     * 
     * @param repos
     *            A real MRM repository.
     * @param fakeContext
     *            Output repository filled with previous schema.
     */
    public static void populateFakeExecutionContext(MrmRepository repos, ExecutionContext fakeContext) {
        // The order matters: systems, base objects, dependent objects, foreign keys, staging
        // tables, landing tables, mapping tables, then EMI columns. Later steps find their parents
        // and targets in the context by name or uid, so those must already exist.
        log.debug("Populate the fake execution context");
        // first add missing systems, then base objects.
        for (MrmSystem system : repos.getSystems()) {
            // Systems already present in the context, matched by id, are not added again.
            if (fakeContext.getRepository().findSystemById(system.getId()) != null) {
                continue;
            }
            MrmSystem templateSystem = (MrmSystem)UberUtil.clone(system);
            fakeContext.getRepository().getSystems().add(templateSystem);
        }

        for (MrmBaseObject bo : repos.getBaseObjects()) {
            // HM system base objects are skipped
            if (HmUtil.isHmSystemBo(bo.getName())) {
                continue;
            }
            createBaseObjectTemplate(fakeContext, repos, bo);

        }
        for (MrmBaseObject bo : repos.getBaseObjects()) {
            for (MrmTable mrmTable : bo.getDependentObjects()) {
                MrmDependentObject dob = (MrmDependentObject)mrmTable;
                createDependentObjectTemplate(fakeContext, repos, dob);
            }
        }
        for (MrmBaseObject bo : repos.getBaseObjects()) {
            List<MrmForeignKey> fks = repos.findForeignKeysByTableName(bo.getName());
            createForeignKeysTemplate(fakeContext, repos, fks);
        }
        for (MrmBaseObject bo : repos.getBaseObjects()) {
            List stagingTables = bo.getStagingTables();
            for (Object stagingTable1 : stagingTables) {
                MrmTable stagingTable = (MrmTable)stagingTable1;
                createStagingObjectTemplate(fakeContext, repos, stagingTable);
            }
        }
        for (MrmBaseObject bo : repos.getBaseObjects()) {
            for (MrmTable mrmTable : bo.getDependentObjects()) {
                MrmDependentObject dob = (MrmDependentObject)mrmTable;
                List<MrmTable> stagingTables = dob.getStagingTables();
                for (MrmTable stagingTable : stagingTables) {
                    createStagingObjectTemplate(fakeContext, repos, stagingTable);
                }
            }
        }
        for (MrmTable table : repos.getLandingTables()) {
            createLandingTableTemplate(fakeContext, repos, table);
        }
        for (MrmMapping mapping : repos.getMappings()) {
            MrmTable sourceTable = repos.findTableById(mapping.getSourceTableId());
            MrmTable templateSouceTable = fakeContext.getRepository().findTableByName(sourceTable.getName());
            MrmTable targetTable = repos.findTableById(mapping.getTargetTableId());
            MrmTable templateTargetTable = fakeContext.getRepository().findTableByName(targetTable.getName());

            // Mappings whose source or target has no template are skipped, so no raw, previous
            // landing or reject tables are built for them.
            if (templateSouceTable == null || templateTargetTable == null) {
                continue;
            }
            try {
                // Builds the RAW, ONLINE_PREVIOUS_LANDING and PREVIOUS_LANDING tables and updates
                // the reject table for the mapping. Any failure becomes a RuntimeException and
                // stops population.
                AddMappingExecution.createTable(fakeContext, 11, TableType.RAW,
                        templateSouceTable, templateTargetTable, false);
                AddMappingExecution.createTable(fakeContext, 25,
                        TableType.ONLINE_PREVIOUS_LANDING, templateSouceTable, templateTargetTable, false);
                AddMappingExecution.createTable(fakeContext, 23,
                        TableType.PREVIOUS_LANDING, templateSouceTable, templateTargetTable, false);
                AddMappingExecution.updateRejTable(fakeContext, templateSouceTable, templateTargetTable, false);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        // add the match columns to the EMI tables
        for (MrmBaseObject templateBo : fakeContext.getRepository().getBaseObjects()) {

            // The real base object is looked up by name to read its match columns. Every template
            // base object is assumed to have a real base object with the same name.
            MrmBaseObject bo = (MrmBaseObject)repos.findTableByName(templateBo.getName());
            for (MrmTable childTable : templateBo.getChildTables()) {
                // Only the first child table ending in _EMI receives the columns. Each match
                // column becomes an upper-cased VARCHAR column whose length is computed from the
                // real repository.
                if (childTable.getName().endsWith("_EMI")) {
                    for (MrmMatchColumn matchCol : bo.getMatchColumns()) {
                        final String columnName = matchCol.getName().toUpperCase();
                        int columnLength = matchCol.calculateEmiColumnSize(repos, bo.getName());
                        final MrmColumn newColumn = createColumn(columnName, columnLength, fakeContext);
                        childTable.getColumns().add(newColumn);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Create the given foreign keys in the fake context. Non-system foreign keys and foreign keys
     * between base objects are created; system ones get their system indicator set afterwards.
     */
    @SuppressWarnings("unchecked")
    private static void createForeignKeysTemplate(ExecutionContext context, MrmRepository repos,
            List<MrmForeignKey> fks) {
        for (MrmForeignKey mrmForeignKey : fks) {
            boolean isApplyied = false;
            String uid = mrmForeignKey.getQuanotroObjectUid(repos);
            // Non-system keys are always copied. System keys are copied only when both ends are
            // base objects and at least one end does not start with C_RBO.
            if (!mrmForeignKey.isSystem() || isFkBetweenBo(repos, mrmForeignKey)) {
                isApplyied = true;
                AddForeignKey addForeignKeyChange = new AddForeignKey();
                addForeignKeyChange.setProperties(getProperties(repos, mrmForeignKey));
                addForeignKeyChange.setId(uid);
                try {
                    AddForeignKeyExecution addFKExecution = new AddForeignKeyExecution();
                    addFKExecution.apply(context, addForeignKeyChange, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
            // The copy starts as non-system. The system flag is then set on the key looked up by
            // uid, so the template matches the source key's system indicator.
            if (isApplyied) {
                // look up the newly created foreign key in the repository
                MrmForeignKey newlyCreatedFK = (MrmForeignKey)context.getRepository().findObjectByQuanotroObjectUid(
                        uid);

                if (mrmForeignKey.isSystem()) {
                    // set the sys indicator
                    newlyCreatedFK.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
                }
            }
        }
    }

    private static boolean isFkBetweenBo(MrmRepository repos, MrmForeignKey mrmForeignKey) {

        MrmTable t1 = repos.findTableById(mrmForeignKey.getConstraintTableRowId());
        MrmTable t2 = repos.findTableById(mrmForeignKey.getParentTableRowId());
        // Requires both tables to resolve to base objects. Keys where both ends start with C_RBO
        // are excluded.
        return t1 != null
                && t2 != null
                && (!t1.getName().startsWith("C_RBO") || !t2.getName().startsWith("C_RBO"))
                && t1.getTableType() == TableType.BASE_OBJECT.getId()
                && t2.getTableType() == TableType.BASE_OBJECT.getId();
    }

    /**
     * Create a template of a base object and its non-system columns in the given context.
     */
    @SuppressWarnings("unchecked")
    public static void createBaseObjectTemplate(ExecutionContext context, MrmRepository repos, MrmBaseObject bo) {

        AddBaseObject change;
        try {
            change = new AddBaseObject();
            change.setProperties(getProperties(repos, bo));
            change.setId(bo.getQuanotroUid(repos));
            List nonSystemColumns = bo.getNonSystemColumns();
            // Only non-system columns are copied, in their list order. System columns are expected
            // to be created when the template is applied.
            AddBaseObjectColumn[] columnsArray = new AddBaseObjectColumn[nonSystemColumns.size()];
            for (int colIndex = 0; colIndex < columnsArray.length; colIndex++) {
                MrmColumn inColumn = (MrmColumn)nonSystemColumns.get(colIndex);
                AddBaseObjectColumn columnChange = new AddBaseObjectColumn();
                columnChange.setProperties(getProperties(repos, inColumn));
                columnChange.setId(inColumn.getQuanotroObjectUid(repos));
                columnsArray[colIndex] = columnChange;
            }
            change.setColumns(columnsArray);
            CreateFromTemplateUtil.applyBaseObject(context, change);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * @param context
     *            The fake metadata repository.
     * @param repos
     *            The real repository to copy data from.
     * @param dob
     *            The new dependent object.
     */
    public static void createDependentObjectTemplate(ExecutionContext context, MrmRepository repos,
            MrmDependentObject dob) {
        AddDependentObject change;
        try {
            MrmTable parentTable = repos.findTableById(dob.getParentId());
            change = new AddDependentObject();
            change.setProperties(getProperties(repos, dob));
            change.setId(dob.getQuanotroUid(repos));
            // The parent is referenced by uid. The parent table must already exist in the context,
            // which is why dependent and staging templates are built after base objects.
            change.setParentId(parentTable.getQuanotroObjectUid(repos));

            List nonSystemColumns = dob.getNonSystemColumns();
            AddDependentObjectColumn[] columnsArray = new AddDependentObjectColumn[nonSystemColumns.size()];
            for (int colIndex = 0; colIndex < columnsArray.length; colIndex++) {
                MrmColumn inColumn = (MrmColumn)nonSystemColumns.get(colIndex);
                AddDependentObjectColumn columnChange = new AddDependentObjectColumn();
                columnChange.setProperties(getProperties(repos, inColumn));
                columnChange.setId(inColumn.getQuanotroObjectUid(repos));
                columnsArray[colIndex] = columnChange;
            }
            change.setColumns(columnsArray);
            CreateFromTemplateUtil.applyDependentObject(context, change);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * @param context
     *            The fake metadata repository.
     * @param repos
     *            The real repository to copy data from.
     * @param stagingTable
     *            The new table.
     */
    public static void createStagingObjectTemplate(ExecutionContext context, MrmRepository repos, MrmTable stagingTable) {
        AddStagingTable change;
        try {
            MrmTable parentTable = repos.findTableById(stagingTable.getParentId());
            change = new AddStagingTable();
            change.setId(stagingTable.getQuanotroUid(repos));
            change.setProperties(getProperties(repos, stagingTable));
            change.setParentId(parentTable.getQuanotroObjectUid(repos));
            List nonSystemColumns = stagingTable.getNonSystemColumns();
            AddStagingTableColumn[] columnsArray = new AddStagingTableColumn[nonSystemColumns.size()];
            for (int colIndex = 0; colIndex < columnsArray.length; colIndex++) {
                MrmColumn inColumn = (MrmColumn)nonSystemColumns.get(colIndex);
                AddStagingTableColumn columnChange = new AddStagingTableColumn();
                columnChange.setProperties(getProperties(repos, inColumn));
                columnChange.setId(inColumn.getQuanotroObjectUid(repos));
                columnsArray[colIndex] = columnChange;
            }
            change.setColumns(columnsArray);

            CreateFromTemplateUtil.applyStagingTable(context, change);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * @param context
     *            The fake metadata repository.
     * @param repos
     *            The real repository to copy data from.
     * @param table
     *            The new table.
     */
    public static void createLandingTableTemplate(ExecutionContext context, MrmRepository repos, MrmTable table) {
        AddLandingTable change;
        try {
            change = new AddLandingTable();
            change.setProperties(getProperties(repos, table));
            change.setId(table.getQuanotroUid(repos));
            List<MrmColumn> nonSystemColumns = table.getNonSystemColumns();
            AddLandingTableColumn[] columnsArray = new AddLandingTableColumn[nonSystemColumns.size()];
            for (int colIndex = 0; colIndex < columnsArray.length; colIndex++) {
                MrmColumn inColumn = nonSystemColumns.get(colIndex);
                AddLandingTableColumn columnChange = new AddLandingTableColumn();
                columnChange.setProperties(getProperties(repos, inColumn));
                columnChange.setId(inColumn.getQuanotroObjectUid(repos));
                columnsArray[colIndex] = columnChange;
            }
            change.setColumns(columnsArray);
            CreateFromTemplateUtil.applyLaningTable(context, change);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * get properties of a table or a column.
     * 
     * @param repos
     *            The real repository.
     * @param obj
     *            The MRM table or column.
     * @return Properties of a table or a column
     */
    private static Property[] getProperties(MrmRepository repos, Object obj) {

        // Copies every introspected property as a name and value pair. An unknown object type
        // yields an empty array, not null.
        String objectType = GlobalUidUtil.getObjectType(repos, obj);
        MrmPropertyDescriptor[] mProps = MrmIntrospector.getPropertieDescriptors(objectType);

        if (mProps == null) {
            log.debug("mProps not found for " + objectType);
            return new Property[0];
        }

        Property[] props = new Property[mProps.length];

        for (int i = 0; i < mProps.length; i++) {
            MrmPropertyDescriptor prop = mProps[i];
            String name = prop.getName();
            Object value = prop.get(MrmRepository.getDataObject(obj), repos);
            props[i] = new Property();
            props[i].setName(name);
            props[i].setValue(value);
        }
        return props;
    }

    public static void checkRestrictedCharacter(String checkletId, List<ValidationError> errors,
            String quanotroObjectUid, String string) {
        if (stringContainsRestrictedCharacter(string)) {
            new ValidationError("SIP-MV-30100", checkletId, new Object[] { quanotroObjectUid, string },
                    errors);
        }
    }

    public static void checkRestrictedCharacter(String string) throws ReposException {
        if (stringContainsRestrictedCharacter(string)) {
            Object[] arg = { string };
            throw new ReposException("SIP-18065", arg, null, null);
        }
    }

    /**
     * Check if the string contains the restricted characters < or >.
     */
    public static boolean stringContainsRestrictedCharacter(String name) {
        // A null string contains nothing, so it returns false.
        return StringUtils.containsAny(name, "<>");
    }

    /**
     * Replace < and > in the string with spaces.
     */
    public static String removeRestrictedCharacter(String name) {
        // Null in gives null out. The string length stays the same.
        return name != null ? name.replace('<', ' ').replace('>', ' ') : null;
    }
}
