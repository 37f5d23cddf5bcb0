/*
 * Static helpers for repository change operations, built around a shared ExecutionContext.
 * Validation helpers do not throw: they record each failure as a ChangeError in the context's
 * error list and return false or null, so a caller can collect several problems before stopping.
 * Delete helpers for tables, packages and columns update the in-memory MrmRepository model first;
 * only when applyToDatabase is set do they remove dependent metadata rows, commit deletions
 * through a DataAccessManager and then run DDL to drop the physical object. Row ids come from
 * SequenceGenerator, except in simulation mode, where a static counter guarded by a shared lock
 * makes them. Change lists are compared by reducing each change to a header string built from its
 * bean properties.
 */
package com.quanotro.mrm.repository.runtime.changes;

import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.NumUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.torsanor.util.database.ddl.DropSequenceBuilder;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.torsanor.util.database.ddl.DropViewBuilder;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.valmeto.mdm.datasource.SequenceGenerator;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.ejbs.RepositoryTestingEjb;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmObjectType;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds only static members and is never instantiated by the code here. Implementing MrmObjectType
 * brings any constants that interface declares into scope without qualification.
 */
public class ChangeUtil implements MrmObjectType {
    private static final Logger LOG = Logger.getLogger(ChangeUtil.class);

    /**
     * Lock that guards every read and write of key, so ids from concurrent callers are never
     * issued twice between resets.
     */
    private static final Object monitor = new Object();

    /**
     * Single counter behind both the "cons." ids and the simulation-mode "sim." ids. Both prefixes
     * therefore draw on one number sequence until resetKey sets it back to zero.
     */
    private static long key = 0;

    /**
     * Counter used only by getId. That method is static synchronized, so it is guarded by the
     * class lock rather than by monitor.
     */
    private static int id = 0;

    /**
     * Counter used only by genTempKey. Its values are independent of key and id.
     */
    private static int g_tempKey = 0;

    /**
     * After a reset the next generated id starts from 1 again, so ids issued before the reset can
     * be produced a second time.
     */
    public static void resetKey() {
        synchronized (monitor) {
            key = 0l;
        }
    }

    /**
     * Applies the properties to the data object through MrmIntrospector, using the context's
     * repository. On an introspection failure it converts the exception with toError, appends the
     * result to the context's errors and returns false instead of propagating.
     */
    public static boolean setProperties(ExecutionContext context, String changeId, String objectType,
            DataAccessObject dataObject, Property[] props) {
        MrmRepository repos = context.getRepository();
        try {
            MrmIntrospector.setProperties(objectType, dataObject, props, repos);
            return true;
        } catch (MrmIntrospectionException x) {
            context.getErrors().add(toError(x, changeId));
            return false;
        }
    }

    /**
     * Validates one property against its descriptor for the object type. A missing descriptor, a
     * non-String value for a String property, or text longer than the descriptor's length each add
     * one "general" ChangeError and return false. Every other case returns true.
     */
    public static boolean checkTextLength(List errors, String changeId, String objtype, Property prop) {
        MrmPropertyDescriptor objprop = MrmIntrospector.findPropertyDescriptor(objtype, prop.getName());
        // TODO should we really check for this here, or should we just assume
        // that this check has been performed elsewhere?
        if (objprop == null) {
            ChangeError error = new ChangeError();
            error.setActionId("general");
            error.setErrorId("propertyNotFound");
            error.getParameters().add(changeId);
            error.getParameters().add(prop.getName());
            errors.add(error);
            return (false);
        }
        // Only String-typed properties are length-checked. Numeric, boolean and other types pass
        // here without any test of their value.
        if (objprop.getType() != String.class)
            return (true);
        // A null value is accepted: it is treated as clearing the text, so there is no length to
        // test.
        if (prop.getValue() == null)
            return (true);
        if (!(prop.getValue() instanceof String)) {
            ChangeError error = new ChangeError();
            error.setActionId("general");
            error.setErrorId("illegalTextValue");
            error.getParameters().add(prop.getName());
            error.getParameters().add(changeId);
            errors.add(error);
            return (false);
        }
        String text = (String) prop.getValue();
        // Example: with a descriptor length of 50, a 51-character value fails and the error
        // parameters become property name, change id and "50". Exactly 50 characters passes.
        if (text.length() > objprop.getLength()) {
            ChangeError error = new ChangeError();
            error.setActionId("general");
            error.setErrorId("nameTooLong");
            error.getParameters().add(prop.getName());
            error.getParameters().add(changeId);
            error.getParameters().add(String.valueOf(objprop.getLength()));
            errors.add(error);
            return (false);
        }
        return (true);
    }

    /**
     * Stops at the first failing property, so at most one error is added per call and the later
     * properties are not examined. An empty array returns true.
     */
    public static boolean checkTextLength(List errors, String changeId, String objtype, Property[] props) {
        for (int i = 0; i < props.length; i++) {
            if (!checkTextLength(errors, changeId, objtype, props[i])) {
                return (false);
            }
        }
        return (true);
    }

    /**
     * Produces a nine-digit, zero-padded id under the monitor lock. For example, a key of 42 after
     * increment yields "cons.000000042". Once the key grows past nine digits, String.format prints
     * every digit rather than truncating.
     */
    public static String generateNewRowId() {
        synchronized (monitor) {
            key++;
            return ("cons." + String.format("%09d", key));
        }
    }

    /**
     * Returns n ids in one call. In simulation mode they are "sim." plus consecutive key values
     * taken under a single lock, so the batch is contiguous: a key of 5 with n of 3 gives sim.6,
     * sim.7 and sim.8. Otherwise SequenceGenerator supplies them for the given type.
     */
    public static String[] generateRowIdArray(AbstractConnectionData connectionData, int type, int n)
            throws DataAccessException {
        if (isSimulationMode(connectionData)) {
            synchronized (monitor) {
                String[] result = new String[n];
                for (int i = 0; i < n; i++) {
                    result[i] = "sim." + (++key);
                }
                return (result);
            }
        } else {
            return SequenceGenerator.generateNextRowidArray(connectionData, type, n);
        }
    }

    /**
     * In simulation mode it returns the next "sim." id from the shared key without touching the
     * database. Otherwise it borrows a connection just for the sequence call.
     */
    public static String generateNewRowId(AbstractConnectionData connectionData, int type) throws DataAccessException {
        if (isSimulationMode(connectionData)) {
            synchronized (monitor) {
                key++;
                return ("sim." + key);
            }
        }

        // Try-with-resources closes the connection on both success and failure. A SQLException
        // from getting the connection or from the sequence call is rewrapped as a
        // DataAccessException.
        try (Connection conn = connectionData.getDatabaseConnection()) {
            return SequenceGenerator.generateNextRowid(type, connectionData, conn);
        } catch (SQLException e) {
            throw new DataAccessException(e, "Error generating new row id.");
        }
    }

    /**
     * Builds a readable label for a key constraint out of display names. Column display names are
     * resolved through the constraint columns' row ids, so every referenced column must exist in
     * the table (and, for foreign keys, in the parent table); otherwise the column lookup
     * dereferences null. The only explicit failure is a ReposException when the foreign key's
     * parent table is not in the repository.
     */
    public static String getConstraintGeneratedDescription(MrmRepository repository, MrmTable table,
            MrmKeyConstraint constraint) throws ReposException {
        String constraintColumnsList = "";
        // Child-side column list: each constraint column's own column row id is looked up in this
        // table, and the names are joined in constraint-column order by
        // StringUtil.addToStringList.
        for (int i = 0; i < constraint.getKeyConstraintColumns().size(); ++i) {
            ReposKeyConstraintColumnDataObject constraintColumn = constraint
                    .getKeyConstraintColumns().get(i);
            MrmColumn column = table.findColumnById(constraintColumn.getConstraintColumnRowId());
            constraintColumnsList = StringUtil.addToStringList(constraintColumnsList, column.getColumn()
                    .getDisplayName());
        }
        String description;
        // Foreign keys need the parent side as well, so the same constraint columns are walked a
        // second time, this time through their parent column row ids.
        if (constraint instanceof MrmForeignKey) {
            MrmForeignKey foreignKey = (MrmForeignKey) constraint;
            String parentColumnsList = "";
            MrmTable parentTable = repository.findTableById(constraint.getKeyConstraint().getParentTableRowId());
            if (parentTable == null) {
                throw new ReposException("Couldn't find parent table '"
                        + constraint.getKeyConstraint().getParentTableRowId() + "' for foreign key");
            }
            // The loop reuses the constraint's column list, so parent columns appear in the same
            // order as the child columns they pair with.
            for (int i = 0; i < constraint.getKeyConstraintColumns().size(); ++i) {
                ReposKeyConstraintColumnDataObject constraintColumn = constraint
                        .getKeyConstraintColumns().get(i);
                MrmColumn column = parentTable.findColumnById(constraintColumn.getParentColumnRowId());
                parentColumnsList = StringUtil
                        .addToStringList(parentColumnsList, column.getColumn().getDisplayName());
            }
            // Result shape: the foreign-key display name, then from "Child(cols)" to
            // "Parent(cols)", then the enforcement type's display name in parentheses. For
            // example, child table Party with column A and parent Address with column X gives from
            // "Party(A)" to "Address(X)".
            description = ConstraintType.FOREIGN_KEY.getDisplayName() + " from \"" + table.getTable().getDisplayName()
                    + "(" + constraintColumnsList + ")\" to \"" + parentTable.getTable().getDisplayName() + "("
                    + parentColumnsList + ")\" (" + foreignKey.getEnforcementType().getDisplayName() + ")";

        } else {
            // Any other constraint type is described as its type display name followed by on
            // "Table(cols)".
            description = constraint.getConstraintType().getDisplayName() + " on \""
                    + table.getTable().getDisplayName() + "(" + constraintColumnsList + ")\"";
        }
        // A constraint whose enforced indicator is not true exists only in metadata. Both branches
        // get the " [Virtual]" suffix for it.
        if (!BooleanUtil.isTrue(constraint.getKeyConstraint().getEnforcedIndicator())) {
            description += " [Virtual]";
        }
        return (description);
    }

    public static void deleteTable(ExecutionContext context, DataAccessManager manager, MrmRepository repository,
            MrmTable table, boolean applyToDatabase) throws DataAccessException {
        // Must delete children first
        List<MrmTable> childTables = new ArrayList<>(table.getChildTables());
        // Recursion removes the whole subtree of child tables before this table, deepest first.
        // The loop walks a copy of getChildTables, so changes made to the table's child list by
        // the recursive deletes cannot break the iteration.
        for (MrmTable childTable : childTables) {
            deleteTable(context, manager, repository, childTable, applyToDatabase);
        }

        // Foreign keys touching this table on either side, as constraint owner or as parent, are
        // gathered before the table leaves the repository model. They are only deleted later, and
        // only when applyToDatabase is set.
        List<MrmForeignKey> foreignKeysToDelete = new ArrayList<>();
        for (MrmForeignKey foreignKey : repository.getForeignKeys()) {
            if (foreignKey.getKeyConstraint().getConstraintTableRowId().trim().equals(table.getId())
                    || foreignKey.getKeyConstraint().getParentTableRowId().equals(table.getId())) {
                foreignKeysToDelete.add(foreignKey);
            }
        }

        MrmSequence sequence = null;
        // A base36 key of 1 skips the sequence lookup. Any other value is looked up as a sequence
        // number and taken out of the repository's sequence list. If no sequence matches, the
        // lookup result is null, nothing is removed and no sequence is dropped later.
        int sequenceNumber = table.getTable().getBase36Key();
        if (sequenceNumber != 1) {
            sequence = repository.findSequenceByNumber(sequenceNumber);
            repository.getSequences().remove(sequence);
        }

        // The model is updated whether or not applyToDatabase is set, so a simulated or
        // metadata-only run still sees the table as gone.
        repository.deleteTable(table);

        // Order matters here. Foreign-key rows and their enforced constraints go first, so the
        // later DROP TABLE is not blocked by constraints that reference this table. Then the table
        // row is committed as deleted and the physical table is dropped, and only after that the
        // sequence.
        if (applyToDatabase) {
            for (MrmForeignKey foreignKey : foreignKeysToDelete) {
                deleteForeignKey(context, manager, repository, foreignKey);
            }

            // The metadata row deletion is committed before the DDL runs. If the DROP TABLE then
            // fails, the metadata is already gone.
            table.getTable().markAsDeleted();
            manager.commit(table.getTable());
            dropPhysicalTable(context, table);

            // A sequence found above has its metadata row deleted and is then dropped physically
            // by its stored sequence name.
            if (sequence != null) {
                sequence.getSequence().markAsDeleted();
                manager.commit(sequence.getSequence());

                dropPhysicalSequence(context, sequence.getSequence().getSequenceName());
            }
        }
    }

    /**
     * Deletes a package, which the code treats as a table-like object backed by a view. The table
     * data object is marked deleted before anything else, but that mark is only committed inside
     * the applyToDatabase branch. The DataAccessManager is built from the context's connection
     * data, so callers do not pass one in.
     */
    public static void deletePackage(ExecutionContext context, MrmPackage table, boolean applyToDatabase)
            throws DataAccessException {
        table.getTable().markAsDeleted();
        MrmRepository repository = context.getRepository();

        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);
        // The package leaves the repository model whether or not the database is updated.
        repository.deleteTable(table);
        if (applyToDatabase) {
            // Dependent metadata rows (constraint columns, key constraints and SAM resource
            // mappings) are removed on a separate connection before the package's own rows are
            // committed.
            deleteRowsInObjectDependantTables(context.getConnectionData(), table);

            // A package may have no primary key. When it has one, its metadata row is marked and
            // committed as deleted before the package row itself.
            MrmPrimaryKey pk = table.getPrimaryKey();
            if (pk != null) {
                pk.getDataObject().markAsDeleted();
                manager.commit(pk.getDataObject());
            }
            manager.commit(table.getTable());

            // Dropping the view comes last. dropPhysicalView swallows DDL failures, so a view that
            // is already missing does not undo the metadata deletions committed above.
            dropPhysicalView(context, table);
        }
    }

    /**
     * Delete the rows from the dependent metadata tables.
     */
    public static void deleteRowsInColumnDependantTables(AbstractConnectionData connectionData, MrmColumn column)
            throws DataAccessException {
        Connection connection = null;
        try {
            // Delegates to the list overload with a single column. The connection is ended quietly
            // in the finally block whether the delete succeeds or throws.
            connection = connectionData.getDatabaseConnection();
            deleteRowsInColumnDependantTables(connection, Arrays.asList(column));
        } catch (SQLException e) {
            throw new DataAccessException(e, "Couldn't delete rows in tables dependant on column " + column.getName()
                    + "; tableId: " + column.getTableId());
        } finally {
            connectionData.endDatabaseConnectionQuietly(connection);
        }
    }

    /**
     * Deletes every key-constraint-column row that references any of the given columns, in one
     * statement on the caller's connection. Closing that connection stays the caller's job; only
     * the statement is closed here.
     */
    private static void deleteRowsInColumnDependantTables(Connection connection, List<MrmColumn> columns)
            throws SQLException {
        PreparedStatement statement = null;
        try {
            // With an empty list the placeholder string would be empty and "IN ()" is not valid
            // SQL, so the statement is skipped entirely.
            if (!columns.isEmpty()) {
                String sql = "DELETE FROM C_REPOS_KEY_CONSTRAINT_COL WHERE ROWID_COLUMN IN ";
                List<String> columnRowids = new ArrayList<>(columns.size());
                for (MrmColumn column : columns) {
                    columnRowids.add(column.getRowid());
                }
                // Builds one bind placeholder per row id. For three columns, repeat gives "?,?,?,"
                // and chop removes the trailing comma, leaving "?,?,?". Binding then starts at
                // index 1 in list order.
                String paramString = StringUtils.chop(StringUtils.repeat("?,", columnRowids.size()));
                statement = connection.prepareStatement(sql + "(" + paramString + ")");
                int idx = 1;
                for (String rowid : columnRowids) {
                    statement.setString(idx++, rowid);
                }
                statement.execute();
            }
        } finally {
            DBUtil.closeQuietly(statement);
        }
    }

    /**
     * Clears the metadata rows that depend on a table, all on one connection, in three steps: the
     * constraint-column rows of every table column, then the table's key constraints, then its SAM
     * resource mappings. Any SQLException is rewrapped with the table name. Both statements are
     * closed and the connection is ended in finally, even if an earlier step failed.
     */
    public static void deleteRowsInObjectDependantTables(AbstractConnectionData connectionData, MrmTable table)
            throws DataAccessException {
        Connection connection = null;
        PreparedStatement keyConstraintStmt = null;
        PreparedStatement samResourceStmt = null;
        try {
            connection = connectionData.getDatabaseConnection();
            List<MrmColumn> packageColumns = table.getColumns();
            // Constraint-column rows are removed first, while their parent key-constraint rows
            // still exist.
            deleteRowsInColumnDependantTables(connection, packageColumns);

            // Removes every key constraint owned by this table, found by the table's row id.
            String sql = "DELETE FROM C_REPOS_KEY_CONSTRAINT WHERE ROWID_TABLE = ?";
            keyConstraintStmt = connection.prepareStatement(sql);

            keyConstraintStmt.setString(1, table.getRowid());
            keyConstraintStmt.execute();

            // The second statement variable gets its own close in finally, so that neither
            // prepared statement is leaked.
            sql = "DELETE FROM C_REPOS_SAM_RESOURCE_MAPPING WHERE ROWID_TABLE = ?";
            samResourceStmt = connection.prepareStatement(sql);

            samResourceStmt.setString(1, table.getRowid());
            samResourceStmt.execute();
        } catch (SQLException e) {
            throw new DataAccessException(e, "Couldn't delete rows in tables dependant on " + table.getName());
        } finally {
            DBUtil.closeQuietly(keyConstraintStmt);
            DBUtil.closeQuietly(samResourceStmt);

            connectionData.endDatabaseConnectionQuietly(connection);
        }
    }

    /**
     * Convenience form for a column whose table stays, so the physical column is also dropped when
     * applyToDatabase is set.
     */
    public static void deleteColumn(ExecutionContext context, DataAccessManager manager, MrmTable table,
            MrmColumn column, boolean applyToDatabase) throws DataAccessException {
        deleteColumn(context, manager, table, column, applyToDatabase, false);
    }

    /**
     * Removes the column from the table's in-memory column list, and optionally deletes its
     * metadata row and physical column. Pass tableWillBeDeleted as true when the whole table is
     * about to be dropped: the ALTER TABLE is skipped, because it would be wasted or could fail on
     * a table that is going away.
     */
    public static void deleteColumn(ExecutionContext context, DataAccessManager manager, MrmTable table,
            MrmColumn column, boolean applyToDatabase, boolean tableWillBeDeleted) throws DataAccessException {
        // The model change happens first and regardless of applyToDatabase, like the other delete
        // helpers.
        table.getColumns().remove(column);

        if (applyToDatabase) {
            column.getColumn().markAsDeleted();
            manager.commit(column.getColumn());

            // The metadata row is committed as deleted before the DDL, so a failing DROP COLUMN
            // leaves the metadata already removed.
            if (!tableWillBeDeleted) {
                dropPhysicalColumn(context, table, column);
            }

        }
    }

    /**
     * Generates DROP TABLE text for the context's database type from the physical table name and
     * runs it through the context. DDL failures propagate as DataAccessException.
     */
    public static void dropPhysicalTable(ExecutionContext context, MrmTable table) throws DataAccessException {
        DropTableBuilder tableBuilder = new DropTableBuilder(table.getTable().getTableName());

        String ddlText = tableBuilder.getDdlText(context.getConnectionData().getDatabaseType());
        context.executeDdl(ddlText);
    }

    /**
     * Builds an ALTER TABLE in drop-columns mode with exactly one column, using the physical
     * column name, and runs it through the context.
     */
    public static void dropPhysicalColumn(ExecutionContext context, MrmTable table, MrmColumn column)
            throws DataAccessException {
        AlterTableColumnBuilder tableBuilder = new AlterTableColumnBuilder(table.getTable().getTableName());
        tableBuilder.setToDropColumns();
        tableBuilder.addColumnToDrop(column.getColumn().getColumnName());

        String ddlText = tableBuilder.getDdlText(context.getConnectionData().getDatabaseType());
        context.executeDdl(ddlText);
    }

    public static void dropPhysicalView(ExecutionContext context, MrmPackage table) throws DataAccessException {
        MrmPackage mrmPackage = table;
        AbstractConnectionData connectionData = context.getConnectionData();
        try {
            // The view is named after the package. A failure is only logged as a warning, so this
            // method never throws although its signature allows it.
            DropViewBuilder dropViewBuilder = new DropViewBuilder(mrmPackage.getName());

            context.executeDdl(dropViewBuilder.getDdlText(connectionData.getDatabaseType()));

        } catch (DataAccessException e) {
            LOG.warn("ignore DDL exception, the view might not have been there", e);
        }
    }

    /**
     * Recreates a package's view from its stored query. The argument must be an MrmPackage, or the
     * cast throws ClassCastException. Its query id must also resolve to a query in the repository,
     * because the query is used without a null check.
     */
    public static void alterPhysicalView(ExecutionContext context, MrmTable table) throws DataAccessException {
        MrmPackage mrmPackage = (MrmPackage)table;
        String queryId = mrmPackage.getQueryId();
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();

        MrmQuery query = repository.findQueryById(queryId);
        QueryBuilder builder = new QueryBuilder(connectionData.getQueryBuilderAdapter());
        // On SQL Server and DB2 the view is dropped before it is recreated, and any error from
        // that drop is ignored. On every other database the forced CreateViewBuilder alone is
        // relied on to replace an existing view.
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)
                || connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            // The %S conversion upper-cases the formatted argument, so the view name in this
            // statement is always upper case.
            String sql = String.format("DROP VIEW %S", mrmPackage.getName());
            // just make sure it's dropped before re-created
            try {
                context.executeDdl(sql);
            } catch (Exception e) {
                // ignore - it might not have been there in the first place
            }
        }
        try {
            // A custom query's SQL text is used as stored. Other queries are parsed and rebuilt
            // through the connection's query-builder adapter, so the view SQL matches the target
            // database's dialect.
            if (query.isCustom()) {
                CreateViewBuilder alterViewBuilder = new CreateViewBuilder(mrmPackage.getName(), query.getSqlString());
                alterViewBuilder.setForced(true);
                context.executeDdl(alterViewBuilder.getDdlText(connectionData.getDatabaseType()));
            } else {
                SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));
                SelectStatement selectStatement = parser.parseSelectStatement();
                CreateViewBuilder alterViewBuilder = new CreateViewBuilder(mrmPackage.getName(),
                        builder.buildQuery(selectStatement));
                alterViewBuilder.setForced(true);
                context.executeDdl(alterViewBuilder.getDdlText(connectionData.getDatabaseType()));
            }
        } catch (ParseException e) {
            // A parse failure of a stored non-custom query is rewrapped as DataAccessException
            // with an empty message. The original ParseException is kept as the cause.
            throw new DataAccessException(e, "");
        }

    }

    /**
     * Drops a sequence by its physical name with DDL for the context's database type. Failures
     * propagate.
     */
    public static void dropPhysicalSequence(ExecutionContext context, String name) throws DataAccessException {
        DropSequenceBuilder sequenceBuilder = new DropSequenceBuilder(name);
        String ddlText = sequenceBuilder.getDdlText(context.getConnectionData().getDatabaseType());
        context.executeDdl(ddlText);
    }

    /**
     * Deletes one foreign key's metadata and, when it is enforced, its physical constraint. The
     * child column is found only through the first constraint column, and that column's lookup
     * link is cleared so it no longer points at the parent.
     */
    public static void deleteForeignKey(ExecutionContext context, DataAccessManager manager,
            MrmRepository repository, MrmForeignKey foreignKey) throws DataAccessException {
        // The constraint is marked deleted before the child-column check. If the early return
        // below is taken, that mark is never committed by this method.
        foreignKey.getKeyConstraint().markAsDeleted();
        String childColumnId = (foreignKey
                .getKeyConstraintColumns().get(0)).getConstraintColumnRowId();
        MrmColumn childColumn = repository.findColumnById(childColumnId);

        // A missing child column makes the method return at once: nothing is committed and no DDL
        // runs.
        if (childColumn == null) {
            // the column must have been deleted
            return;
        }

        ReposColumnDataObject columnDataAccessObject = childColumn.getColumn();
        // Clearing the lookup column row id and committing it right after the constraint keeps the
        // column from referring to a key that no longer exists.
        columnDataAccessObject.setLookupColumnRowId(null);

        manager.commit(foreignKey.getKeyConstraint());
        manager.commit(columnDataAccessObject);

        // Only enforced constraints exist in the database. Virtual ones need no DDL, because their
        // metadata row was the only trace. The owning table's physical name comes from the
        // constraint's table row id.
        if (BooleanUtil.isTrue(foreignKey.getKeyConstraint().getEnforcedIndicator())) {
            MrmTable table = repository.findTableById(foreignKey.getKeyConstraint().getConstraintTableRowId());

            DropConstraintBuilder constraintBuilder = new DropConstraintBuilder(table.getTable().getTableName(),
                    foreignKey.getKeyConstraint().getKeyConstraintName(), foreignKey.getConstraintType());
            String ddlText = constraintBuilder.getDdlText(context.getConnectionData().getDatabaseType());
            context.executeDdl(ddlText);
        }
    }

    /**
     * Same pattern as deleteForeignKey but with no column to update. The index's constraint row is
     * committed as deleted, and the physical constraint is dropped only when its enforced
     * indicator is true.
     */
    public static void deleteIndex(ExecutionContext context, DataAccessManager manager, MrmRepository repository,
            MrmIndex index) throws DataAccessException {
        index.getKeyConstraint().markAsDeleted();
        manager.commit(index.getKeyConstraint());

        // A non-enforced index exists only in metadata, so committing the deletion is all that is
        // needed.
        if (BooleanUtil.isTrue(index.getKeyConstraint().getEnforcedIndicator())) {
            MrmTable table = repository.findTableById(index.getKeyConstraint().getConstraintTableRowId());

            DropConstraintBuilder constraintBuilder = new DropConstraintBuilder(table.getTable().getTableName(),
                    index.getKeyConstraint().getKeyConstraintName(), index.getConstraintType());
            String ddlText = constraintBuilder.getDdlText(context.getConnectionData().getDatabaseType());
            context.executeDdl(ddlText);
        }
    }

    // utility methods
    public static void reportException(ExecutionContext context, String actionId, Exception exception) {
        // Wraps any exception as a "general" "unexpectedException" error. The parameters are the
        // action id, then the exception message, which may be null.
        ChangeError error = new ChangeError();
        error.setActionId("general");
        error.setErrorId("unexpectedException");
        error.getParameters().add(actionId);
        error.getParameters().add(exception.getMessage());
        context.getErrors().add(error);
    }

    /**
     * A null or empty value adds a "missingParameter" error, with parameters in the order
     * parameter name then action id, and returns false.
     */
    public static boolean checkStringParameter(ExecutionContext context, String actionId, String parameterName,
            String value) {
        if (!StringUtil.isEmpty(value)) {
            return true;
        }

        ChangeError error = new ChangeError();
        error.setActionId("general");
        error.setErrorId("missingParameter");
        error.getParameters().add(parameterName);
        error.getParameters().add(actionId);
        context.getErrors().add(error);

        return false;
    }

    /**
     * The presence check runs first, so value is known to be non-empty before its length is read,
     * and a missing value yields only the missing-parameter error.
     */
    public static boolean checkStringParameter(ExecutionContext context, String actionId, String parameterName,
            String value, int maxLength) {
        if (!checkStringParameter(context, actionId, parameterName, value)) {
            return false;
        }

        // The limit is inclusive. For example, with a maxLength of 5, "abcde" passes, while
        // "abcdef" adds a "stringTooLong" error carrying the parameter name, action id, "5" and
        // the value itself.
        if (value.length() <= maxLength) {
            return true;
        }

        ChangeError error = new ChangeError();
        error.setActionId("general");
        error.setErrorId("stringTooLong");
        error.getParameters().add(parameterName);
        error.getParameters().add(actionId);
        error.getParameters().add(String.valueOf(maxLength));
        error.getParameters().add(value);
        context.getErrors().add(error);

        return false;
    }

    /**
     * Resolves a table by name in the context's repository. A miss adds a "tableNotFound" error
     * and returns null, so callers can pass the result straight to the null-tolerant check methods
     * below.
     */
    public static MrmTable checkTable(ExecutionContext context, String actionId, String tableName) {
        MrmTable table = context.getRepository().findTableByName(tableName);
        if (table != null) {
            return table;
        }

        ChangeError error = new ChangeError();
        error.setActionId("generalTable");
        error.setErrorId("tableNotFound");
        error.getParameters().add(tableName);
        error.getParameters().add(actionId);
        context.getErrors().add(error);

        return null;
    }

    /**
     * A null table returns false without adding an error, since checkTable has already reported
     * it. Only table type codes 1 and 4 pass; any other code adds one error naming the table.
     */
    public static boolean checkBaseObjectOrDependentObject(ExecutionContext context, String actionId, MrmTable table) {
        if (table == null) {
            return false;
        }

        int type = table.getTableType();
        if (type == 1 || type == 4) {
            return true;
        }

        ChangeError error = new ChangeError();
        error.setActionId("generalTable");
        error.setErrorId("tableNeedsToBeBoOrDo");
        error.getParameters().add(actionId);
        error.getParameters().add(table.getName());
        context.getErrors().add(error);

        return false;
    }

    /**
     * Same as the check above, but with type code 17 also accepted and a distinct error id on
     * failure.
     */
    public static boolean checkBaseObjectDependentObjectOrLandingTable(ExecutionContext context,
            String actionId, MrmTable table) {
        if (table == null) {
            return false;
        }

        int type = table.getTableType();
        if (type == 1 || type == 4 || type == 17) {
            return true;
        }

        ChangeError error = new ChangeError();
        error.setActionId("generalTable");
        error.setErrorId("tableNeedsToBeBoDoOrLanding");
        error.getParameters().add(actionId);
        error.getParameters().add(table.getName());
        context.getErrors().add(error);

        return false;
    }

    /**
     * Widest of the type checks: codes 1, 4, 17 and 10 pass. A null table is again rejected
     * silently, leaving the error to whichever lookup produced the null.
     */
    public static boolean checkBaseObjectDependentObjectLandingTableOrStagingTable(
            ExecutionContext context, String actionId, MrmTable table) {
        if (table == null) {
            return false;
        }

        int type = table.getTableType();
        if (type == 1 || type == 4 || type == 17 || type == 10) {
            return true;
        }

        ChangeError error = new ChangeError();
        error.setActionId("generalTable");
        error.setErrorId("tableNeedsToBeBoDoLandingOrStaging");
        error.getParameters().add(actionId);
        error.getParameters().add(table.getName());
        context.getErrors().add(error);

        return false;
    }

    /**
     * Compares the table's numeric type with the TableType's id. On a mismatch the error
     * parameters are table name, expected type name and action id, in that order.
     */
    public static boolean checkTableType(ExecutionContext context, String actionId, MrmTable table,
            TableType tableType) {
        if (table == null) {
            return false;
        }

        if (table.getTableType() == tableType.getId()) {
            return true;
        }

        ChangeError error = new ChangeError();
        error.setActionId("generalTable");
        error.setErrorId("wrongTableType");
        error.getParameters().add(table.getName());
        error.getParameters().add(tableType.getTypeName());
        error.getParameters().add(actionId);
        context.getErrors().add(error);

        return false;
    }

    /**
     * The table must not be null, since the lookup is called on it directly. A missing column adds
     * a "columnNotFound" error with column name, table name and action id, and returns null.
     */
    public static MrmColumn checkColumn(ExecutionContext context, String actionId, MrmTable table, String columnName) {
        MrmColumn column = table.findColumnByName(columnName);
        if (column != null) {
            return column;
        }

        ChangeError error = new ChangeError();
        error.setActionId("generalTable");
        error.setErrorId("columnNotFound");
        error.getParameters().add(columnName);
        error.getParameters().add(table.getName());
        error.getParameters().add(actionId);
        context.getErrors().add(error);

        return null;
    }

    /**
     * Whether a column counts as a system column is decided by the column for the given table. A
     * system column is rejected with a "columnIsSystem" error.
     */
    public static boolean checkNonSystemColumn(ExecutionContext context, String actionId, MrmTable table,
            MrmColumn column) {
        if (column.isSystemColumn(table)) {
            ChangeError error = new ChangeError();
            error.setActionId("generalTable");
            error.setErrorId("columnIsSystem");
            error.getParameters().add(table.getName());
            error.getParameters().add(column.getName());
            error.getParameters().add(actionId);
            context.getErrors().add(error);

            return false;
        }
        return true;
    }

    /**
     * Checks that the named tablespace exists in the target database. Simulation mode accepts any
     * name without connecting.
     */
    public static boolean checkTableSpace(ExecutionContext context, String actionId, String tableName,
            AbstractConnectionData connectionData, String tableSpaceName) {
        if (isSimulationMode(connectionData)) {
            return true;
        }

        // The connection is closed by try-with-resources. The adapter lists the tablespaces and
        // the match uses List.contains, so it is exact and case-sensitive.
        try (Connection conn = connectionData.getDatabaseConnection()) {
            boolean isTableSpaceExist = false;
            final DatabaseAdapter adapter = connectionData.getDatabaseAdapter();
            final List<String> tableSpaces = adapter.getTableSpaces(conn);
            isTableSpaceExist = tableSpaces.contains(tableSpaceName);
            if (!isTableSpaceExist) {
                ChangeError error = new ChangeError();
                error.setActionId("generalTable");
                error.setErrorId("tableSpaceNotFound");
                error.getParameters().add(tableSpaceName);
                error.getParameters().add(actionId);
                context.getErrors().add(error);
            }
            // On a normal lookup the result is returned directly. The error added above carries
            // the tablespace name.
            return isTableSpaceExist;
        } catch (SQLException exc) {
            LOG.error(exc);
        } catch (DataAccessException exc) {
            LOG.error(exc);
        }

        // Reached only when getting the connection or listing tablespaces threw. The exception is
        // logged and the check fails with the same error id, but this error carries the table name
        // as its first parameter.
        ChangeError error = new ChangeError();
        error.setActionId("generalTable");
        error.setErrorId("tableSpaceNotFound");
        error.getParameters().add(tableName);
        error.getParameters().add(actionId);
        context.getErrors().add(error);

        return false;
    }

    /**
     * Reports whether any child of the table with raw type 10, other than stgTable itself, has a
     * column whose lookup column is lookupColumn. Tables are compared by row id.
     */
    public static boolean columnInOtherStaging(ExecutionContext context, MrmTable table, MrmTable stgTable,
            MrmColumn lookupColumn) {
        MrmTable stagingTable = null;
        Iterator iterator = null;
        List list = new ArrayList();
        // Candidates are gathered first from the table's own child list, so only direct children
        // are considered.
        for (int i = 0; i < table.getChildTables().size(); i++) {
            MrmTable childTable = table.getChildTables().get(i);
            if (childTable.getTable().getType().intValue() == 10) {
                list.add(childTable);
            }
        }

        iterator = list.iterator();
        while (iterator.hasNext()) {
            stagingTable = (MrmTable) iterator.next();
            // The staging table passed in is skipped, so its own lookup columns never count as
            // "other".
            if (!stagingTable.getRowid().equals(stgTable.getRowid())) {
                List columns = stagingTable.getColumns();
                Iterator columnIterator = columns.iterator();
                while (columnIterator.hasNext()) {
                    MrmColumn column = (MrmColumn) columnIterator.next();
                    // Columns with no lookup link are skipped. Stored lookup row ids are trimmed
                    // before the comparison, while the lookup column's row id is compared as is.
                    if (column.getColumn().getLookupColumnRowId() != null) {
                        if (column.getColumn().getLookupColumnRowId().trim().equals(lookupColumn.getRowid())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any mapping targets the column's table. The match uses the table id
     * only, so any column of a mapped target table gives true.
     */
    public static boolean isStagingTableColumnInMapping(List mappings, MrmColumn column) {
        Iterator mappingIterator = mappings.iterator();
        while (mappingIterator.hasNext()) {
            MrmMapping mapping = (MrmMapping) mappingIterator.next();
            // The mapping's target table id is trimmed before comparing, which allows for stored
            // ids with padding.
            if (mapping.getTargetTableId().trim().equals(column.getTableId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a mapping reads from the column's table and also has this column's row id
     * among the keys of its column mappings, both ids compared after trimming.
     */
    public static boolean isLandingTableColumnInMapping(List mappings, MrmColumn column) {
        Iterator mappingIterator = mappings.iterator();
        while (mappingIterator.hasNext()) {
            MrmMapping mapping = (MrmMapping) mappingIterator.next();
            if (mapping.getSourceTableId().trim().equals(column.getTableId())) {
                // The keys of getColumnMappings are treated as source column row ids here.
                for (String mapColumnRowid : mapping.getColumnMappings().keySet()) {
                    if (mapColumnRowid.trim().equals(column.getRowid())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True if at least one of the landing table's columns appears in a mapping. A table with no
     * columns returns false.
     */
    public static boolean isLandingTableInMapping(List mappings, MrmTable landingTable) {
        List columns = landingTable.getColumns();
        Iterator columnIterator = columns.iterator();
        while (columnIterator.hasNext()) {
            MrmColumn column = (MrmColumn) columnIterator.next();
            if (isLandingTableColumnInMapping(mappings, column)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Because the per-column check matches on table id alone, this returns true for any staging
     * table that a mapping targets, provided it has at least one column.
     */
    public static boolean isStagingTableInMapping(List mappings, MrmTable stagingTable) {
        List columns = stagingTable.getColumns();
        Iterator columnIterator = columns.iterator();
        while (columnIterator.hasNext()) {
            MrmColumn column = (MrmColumn) columnIterator.next();
            if (isStagingTableColumnInMapping(mappings, column)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validates a proposed column default. The checks run in order: whether the type allows a
     * default at all, then a type-specific parse or length test. Errors here set no action id, and
     * all of them use the parameters default value, column name and table name. An empty default
     * passes as soon as the type allows defaults.
     */
    public static boolean checkDefaultValue(ExecutionContext context, DataType dataType, String columnName,
            String defaultValue, int dataLength, String tableName) {
        // This rejection happens even for an empty default value, because it comes before the
        // emptiness test.
        if (!dataType.canHaveDefaultValue()) {
            ChangeError error = new ChangeError();
            error.setErrorId("noDefaultValueAllowed");
            error.getParameters().add(defaultValue);
            error.getParameters().add(columnName);
            error.getParameters().add(tableName);
            context.getErrors().add(error);
            return false;
        }

        if (!StringUtil.isEmpty(defaultValue)) {
            if (dataType.isDate()) {
                // The keyword CURRENT_TIMESTAMP is accepted for date types regardless of case.
                if ("CURRENT_TIMESTAMP".equalsIgnoreCase(defaultValue)) {
                    return true;
                }

                try {
                    // Any other date default must parse with the slash-separated year/month/day
                    // pattern. The value is trimmed before parsing, and a new formatter is made on
                    // each call.
                    DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
                    DATE_FORMAT.parse(defaultValue.trim());
                } catch (java.text.ParseException exc) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("defaultValueDataTypeInvalid");
                    error.getParameters().add(defaultValue);
                    error.getParameters().add(columnName);
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);

                    return false;
                }
            } else if (dataType.isInteger()) {
                try {
                    // Integer types must parse as a Java int without trimming. For example, "12"
                    // passes, while "1.5", " 12" and values beyond the int range fail.
                    Integer.valueOf(defaultValue);
                } catch (NumberFormatException e) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("defaultValueDataTypeInvalid");
                    error.getParameters().add(defaultValue);
                    error.getParameters().add(columnName);
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);

                    return false;
                }
            } else if (dataType.isNumeric()) {
                // Among numeric types, DataType.INT must be a long according to NumUtil. Every
                // other numeric type is only required to parse as a double.
                if (dataType == DataType.INT) {
                    if (!NumUtil.isLong(defaultValue)) {
                        ChangeError error = new ChangeError();
                        error.setErrorId("defaultValueDataTypeInvalid");
                        error.getParameters().add(defaultValue);
                        error.getParameters().add(columnName);
                        error.getParameters().add(tableName);
                        context.getErrors().add(error);

                        return false;
                    }
                } else {
                    if (!NumUtil.isDouble(defaultValue)) {
                        ChangeError error = new ChangeError();
                        error.setErrorId("defaultValueDataTypeInvalid");
                        error.getParameters().add(defaultValue);
                        error.getParameters().add(columnName);
                        error.getParameters().add(tableName);
                        context.getErrors().add(error);

                        return false;
                    }
                }
            } else if (dataType.isString()) {
                // The length test uses the trimmed value. For example, with a data length of 3,
                // "abc " passes and "abcd" fails.
                if (defaultValue.trim().length() > dataLength) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("defaultValueTooLong");
                    error.getParameters().add(defaultValue);
                    error.getParameters().add(columnName);
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);

                    return false;
                }
                // Any single quote is rejected, so a string default can never contain one.
                if (defaultValue.indexOf("'") != -1) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("defaultValueNoQuote");
                    error.getParameters().add(defaultValue);
                    error.getParameters().add(columnName);
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Collects, from each package whose parent id equals parentTable's row id, the column with the
     * same name as the given column. Packages without a parent or without that column add nothing,
     * and the result is never null.
     */
    public static List getPackageColumnsByColumn(MrmColumn column, MrmTable parentTable, List packages) {
        List columns = new ArrayList();
        Iterator packageIterator = packages.iterator();
        while (packageIterator.hasNext()) {
            MrmTable mPackage = (MrmTable) packageIterator.next();
            if (mPackage.getParentId() != null) {
                if (mPackage.getParentId().equals(parentTable.getRowid())) {
                    MrmColumn pColumn = mPackage.findColumnByName(column.getName());
                    if (pColumn != null) {
                        columns.add(pColumn);
                    }
                }
            }
        }
        return columns;
    }

    /**
     * Counts the rows with SELECT COUNT(*). Any failure, including a missing table, is reported as
     * empty, and the connection is ended in finally.
     */
    public static boolean isTableEmpty(ExecutionContext context, String tableName) {
        // %S upper-cases the table name in the generated SQL.
        String sql = String.format("SELECT COUNT(*) FROM %S", tableName);

        Connection conn = null;
        try {
            conn = context.getConnectionData().getDatabaseConnection();

            Deala deala = new Deala(conn);
            Long count = deala.queryLong(sql);
            // Comparing the Long with 0 unboxes it, so a null count would throw; that exception is
            // caught like any other and the table counts as empty.
            return count == 0;
        } catch (Exception e) {
            // do nothing take as empty anyway
            return true;
        } finally {
            context.getConnectionData().endDatabaseConnectionQuietly(conn);
        }
    }

    /**
     * Fetches at most one row where the column is null, through the data layer's select builder
     * rather than raw JDBC. Any row returned means the column has nulls.
     */
    public static boolean isTableColumnHasNull(ExecutionContext context, String tableName, String columnName) {
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        SelectStatementBuilder selectStatement = connectionData.createSelectStatementBuilder();
        selectStatement.addToFromList(tableName);
        selectStatement.addToSelectList("*");
        // The column name is inserted as raw text into the where clause, so it must already be a
        // valid column identifier.
        selectStatement.getWhereClause().addToClause(columnName + " IS NULL");

        QueryCriteria query = new QueryCriteriaSelectStatement(selectStatement);
        // The record range of one to one limits the load to a single row, which is enough for the
        // yes/no answer.
        query.setRecordRange(1, 1);

        try {
            List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
            return data.size() > 0;
        } catch (DataAccessException e) {
            // on failure assume the column has nulls
            return true;
        }
    }

    /**
     * Returns true if any direct child with type 10 holds rows, checked before the table itself.
     * Since isTableEmpty reports failures as empty, an unreadable table counts as having no data
     * here.
     */
    public static boolean isTableWithStagingHasData(ExecutionContext context, MrmTable table) {
        Iterator childTableIterator = table.getChildTables().iterator();
        while (childTableIterator.hasNext()) {
            MrmTable childTable = (MrmTable) childTableIterator.next();
            if (childTable.getTableType() == 10) {
                if (!isTableEmpty(context, childTable.getName())) {
                    return true;
                }
            }
        }
        // With no non-empty type-10 child, the answer depends on the table's own row count.
        return !isTableEmpty(context, table.getName());
    }

    /**
     * Returns the first system, in repository order, whose default-system indicator is true, or
     * null when none is flagged.
     */
    public static MrmSystem getDefaultSystem(MrmRepository repository) {
        List systems = repository.getSystems();
        for (int i = 0; i < systems.size(); i++) {
            if (BooleanUtil.isTrue(((MrmSystem) systems.get(i)).getSystem().getDefaultSystemIndicator())) {
                return (MrmSystem) systems.get(i);
            }
        }
        return null;
    }

    /**
     * Scans every "user" library except the given one. For each graph function in those libraries
     * it records the library of every graph component whose function belongs to the given library,
     * matched by library row id. The same library is added once per referencing component, so the
     * result can hold duplicates. Type codes are read without null checks.
     */
    public static List getOwnerLibrary(List libraries, FunctionLibrary library) {
        Iterator iterator = libraries.iterator();
        FunctionLibrary library2 = null;
        List ownerLibraries = new ArrayList();

        while (iterator.hasNext()) {
            library2 = (FunctionLibrary) iterator.next();
            if (library2.getTypeCode().equals("user")) {
                // Libraries without a row id are skipped, as is the given library itself, so its
                // own graphs never count as a reference to it.
                if (library2.getRowid() != null && !library2.getRowid().equals(library.getRowid())) {
                    Iterator iterator2 = library2.getFunctions().iterator();
                    while (iterator2.hasNext()) {
                        Function function = (Function) iterator2.next();
                        if (function.getTypeCode().equals("graph")) {
                            DataGraph graph = function.getDataGraph();
                            Iterator iterator3 = graph.getGraphComponents().iterator();
                            while (iterator3.hasNext()) {
                                GraphComponent component = (GraphComponent) iterator3.next();
                                Function function2 = component.getFunction();
                                // A component function whose library has no row id never matches,
                                // even if the given library also has none.
                                if (function2.getLibrary().getRowid() != null
                                        && function2.getLibrary().getRowid().equals(library.getRowid())) {
                                    ownerLibraries.add(function2.getLibrary());
                                }
                            }
                        }
                    }
                }
            }
        }

        return ownerLibraries;
    }

    /**
     * True as soon as any function in the list is in use. An empty function list returns false.
     */
    public static boolean areFunctionsInUse(List libraries, List functions) {
        Iterator functionIterator = functions.iterator();
        while (functionIterator.hasNext()) {
            MrmCleanseFunction function = (MrmCleanseFunction) functionIterator.next();
            if (isFunctionInUse(libraries, function)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A function counts as in use only if at least one referencing graph function sits in a
     * library not named "Mapping", compared case-insensitively. References from that library alone
     * do not block anything.
     */
    public static boolean isFunctionInUse(List libraries, MrmCleanseFunction function) {
        List ownerFunctions = getOwnerFunctions(libraries, function);
        if (ownerFunctions.isEmpty()) {
            return false;
        }
        for (MrmCleanseFunction i : (List<MrmCleanseFunction>) ownerFunctions) {
            // For example, a function referenced only by graphs in a library named "mapping"
            // returns false, while a single reference from any other library returns true.
            if (!i.getFunction().getLibrary().getName().equalsIgnoreCase("Mapping")) {
                return true;
            }
        }
        return false;
    }

    public static List getOwnerFunctions(List libraries, MrmCleanseFunction function) {
        return ChangeUtil.getOwnerFunctions(libraries, function.getFunction());
    }

    /**
     * Returns every graph function in a "user" library whose data graph contains a component
     * pointing to the given function by row id. A graph with several such components is added once
     * per component.
     */
    public static List<MrmCleanseFunction> getOwnerFunctions(List libraries, Function function) {
        Iterator iterator = libraries.iterator();
        MrmCleanseLibrary library = null;
        List<MrmCleanseFunction> ownerFunctions = new ArrayList<>();

        while (iterator.hasNext()) {
            library = (MrmCleanseLibrary) iterator.next();
            // Libraries of any other type code are never searched, so references from them are not
            // reported.
            if (library.getFunctionLibrary().getTypeCode().equals("user")) {
                Iterator iterator2 = library.getFunctions().iterator();
                while (iterator2.hasNext()) {
                    MrmCleanseFunction cf2 = (MrmCleanseFunction) iterator2.next();
                    Function function2 = cf2.getFunction();
                    if (function2.getTypeCode().equals("graph")) {
                        // The function's own graph is skipped, and so is any graph function
                        // without a row id.
                        if (function2.getRowid() != null && !function2.getRowid().equals(function.getRowid())) {
                            DataGraph graph = function2.getDataGraph();
                            Iterator iterator3 = graph.getGraphComponents().iterator();
                            while (iterator3.hasNext()) {
                                GraphComponent component = (GraphComponent) iterator3.next();
                                Function function3 = component.getFunction();
                                // Components whose function has no row id cannot match. A given
                                // function without a row id matches nothing.
                                if (function3.getRowid() != null && function3.getRowid().equals(function.getRowid())) {
                                    ownerFunctions.add(cf2);
                                }
                            }
                        }
                    }
                }
            }
        }
        return ownerFunctions;
    }

    /**
     * After import and nest, the sub graphs are not in the working environment. Create rowids for them and attach them
     * to the graph components; resolve the parameter ids of the graph links from the corresponding functions
     */
    public static void transferGraphComponent(AbstractConnectionData connectionData, MrmRepository repository,
            DataGraph graph) throws DataAccessException {
        Iterator iterator = graph.getGraphComponents().iterator();

        while (iterator.hasNext()) {
            GraphComponent component = (GraphComponent) iterator.next();
            String libraryName = component.getFunction().getLibrary().getName();
            String functionName = component.getFunction().getName();
            // Each component's function is looked up in the repository by library name and
            // function name. An existing function replaces the component's copy; an unknown one
            // keeps its copy but gets a new row id and is flagged new so it will be inserted.
            Function function = getFunction(repository, libraryName, functionName);
            if (function == null) {
                component.getFunction().setRowid(generateNewRowId(connectionData, 1));
                component.getFunction().setNew(true);
            } else {
                component.setFunction(function);
            }
            // Every component gets a fresh row id and the new flag, whether or not its function
            // already existed.
            component.setRowid(generateNewRowId(connectionData, 1));
            component.setNew(true);

            // The link pass sits inside the component loop, so it runs once per component. Each
            // run reads only the repository by name, so repeated runs set the same parameter ids.
            List links = graph.getLinks();
            for (int j = 0; j < links.size(); j++) {
                GraphLink link = (GraphLink) links.get(j);
                String sourceName = link.getSourceParameterName();
                String targetName = link.getTargetParameterName();
                String sourceFunctionName = link.getSourceFunctionName();
                String sourceLibraryName = link.getSourceLibraryName();
                String targetFunctionName = link.getTargetFunctionName();
                String targetLibraryName = link.getTargetLibraryName();

                Function sourceFunction = ChangeUtil.getFunction(repository, sourceLibraryName, sourceFunctionName);
                Function targetFunction = ChangeUtil.getFunction(repository, targetLibraryName, targetFunctionName);
                List sourceParameters = new ArrayList();
                if (sourceFunction != null) {
                    sourceParameters.addAll(sourceFunction.getInputs());
                    sourceParameters.addAll(sourceFunction.getOutputs());
                }
                // Parameters are searched inputs first, then outputs, and the first exact,
                // case-sensitive name match wins. If the function or the name is not found, the
                // link keeps whatever parameter id it had.
                for (int k = 0; k < sourceParameters.size(); k++) {
                    FunctionParameter parameter = (FunctionParameter) sourceParameters.get(k);
                    if (parameter.getName().equals(sourceName)) {
                        link.setSourceParameterId(parameter.getRowid());
                        break;
                    }
                }

                List targetParameters = new ArrayList();
                if (targetFunction != null) {
                    targetParameters.addAll(targetFunction.getInputs());
                    targetParameters.addAll(targetFunction.getOutputs());
                }
                for (int k = 0; k < targetParameters.size(); k++) {
                    FunctionParameter parameter = (FunctionParameter) targetParameters.get(k);
                    if (parameter.getName().equals(targetName)) {
                        link.setTargetParameterId(parameter.getRowid());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Resolves each link's source and target parameter ids the same way transferGraphComponent
     * does, but leaves components and row ids untouched. Unresolved names keep their existing ids.
     */
    public static void transferConditionGraph(MrmRepository repository, DataGraph graph) {
        // Only the link parameter ids need to be resolved for condition graphs.
        List links = graph.getLinks();
        for (int j = 0; j < links.size(); j++) {
            GraphLink link = (GraphLink) links.get(j);
            String sourceName = link.getSourceParameterName();
            String targetName = link.getTargetParameterName();
            String sourceFunctionName = link.getSourceFunctionName();
            String sourceLibraryName = link.getSourceLibraryName();
            String targetFunctionName = link.getTargetFunctionName();
            String targetLibraryName = link.getTargetLibraryName();

            Function sourceFunction = ChangeUtil.getFunction(repository, sourceLibraryName, sourceFunctionName);
            Function targetFunction = ChangeUtil.getFunction(repository, targetLibraryName, targetFunctionName);
            List sourceParameters = new ArrayList();
            if (sourceFunction != null) {
                sourceParameters.addAll(sourceFunction.getInputs());
                sourceParameters.addAll(sourceFunction.getOutputs());
            }
            for (int k = 0; k < sourceParameters.size(); k++) {
                FunctionParameter parameter = (FunctionParameter) sourceParameters.get(k);
                if (parameter.getName().equals(sourceName)) {
                    link.setSourceParameterId(parameter.getRowid());
                    break;
                }
            }

            List targetParameters = new ArrayList();
            if (targetFunction != null) {
                targetParameters.addAll(targetFunction.getInputs());
                targetParameters.addAll(targetFunction.getOutputs());
            }
            for (int k = 0; k < targetParameters.size(); k++) {
                FunctionParameter parameter = (FunctionParameter) targetParameters.get(k);
                if (parameter.getName().equals(targetName)) {
                    link.setTargetParameterId(parameter.getRowid());
                    break;
                }
            }
        }
    }

    /**
     * Returns null when either the library or the function is not found. The function is searched
     * only within the named library.
     */
    public static Function getFunction(MrmRepository repository, String libraryName, String functionName) {
        FunctionLibrary functionLibrary = repository.findFunctionLibraryByName(libraryName);
        if (functionLibrary == null) {
            return null;
        }
        Function function = repository.findFunctionByName(functionName, functionLibrary);
        if (function == null) {
            return null;
        }
        return function;
    }

    /**
     * Matches parameter names case-insensitively and returns the first hit in list order, or null.
     */
    public static FunctionParameter getParameterByName(List parameters, String name) {
        for (int i = 0; i < parameters.size(); i++) {
            FunctionParameter parameter = (FunctionParameter) parameters.get(i);
            if (parameter.getName().equalsIgnoreCase(name)) {
                return parameter;
            }
        }
        return null;
    }

    /**
     * Reads the "simulationMode" connection property. A missing property or false means normal
     * mode. A value that is not a Boolean would fail the cast with ClassCastException.
     */
    public static boolean isSimulationMode(AbstractConnectionData connectionData) {
        Boolean simulationMode = (Boolean) connectionData
                .getProperty("simulationMode");

        if (simulationMode != null && simulationMode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Synchronized on the class, so concurrent callers each get a distinct value. The first call
     * returns 1.
     */
    public static synchronized int getId() {
        id++;
        return id;
    }

    /**
     * First function in the library whose name matches exactly, including case, or null.
     */
    public static Function getMappingFunctionByName(FunctionLibrary library, String name) {
        Iterator iterator = library.getFunctions().iterator();
        Function function = null;

        while (iterator.hasNext()) {
            function = (Function) iterator.next();
            if (function.getName().equals(name)) {
                return function;
            }
        }
        return null;
    }

    /**
     * Linear search by exact mapping name. A mapping with a null name would throw when compared.
     */
    public static MrmMapping getMappingByName(List mappings, String name) {
        Iterator iterator = mappings.iterator();
        MrmMapping mapping = null;

        while (iterator.hasNext()) {
            mapping = (MrmMapping) iterator.next();
            if (mapping.getName().equals(name)) {
                return mapping;
            }
        }
        return null;
    }

    /**
     * Searches a combined copy of the inputs followed by the outputs, so on a duplicate name an
     * input wins over an output. The match is case-sensitive.
     */
    public static FunctionParameter getFunctionParameterByName(Function function, String parameterName) {
        FunctionParameter parameter = null;
        List parameters = new ArrayList(function.getInputs());
        parameters.addAll(function.getOutputs());
        Iterator iterator3 = parameters.iterator();
        while (iterator3.hasNext()) {
            parameter = (FunctionParameter) iterator3.next();
            if (parameter.getName().equals(parameterName)) {
                return parameter;
            }
        }

        return null;
    }

    /**
     * Saves the condition-type functions used by a graph's components in two passes. The first
     * pass saves each condition function with its case values and condition graphs removed, so the
     * function row and its row id exist before anything that refers to them. Then it restores the
     * case values, adds the function to its library's function list and resolves link parameter
     * ids inside each condition graph. The second pass saves the same functions again, now with
     * everything attached.
     */
    public static void saveGraphComponents(MrmRepository repository, ConnectionData connectionData, DataGraph graph)
            throws DataAccessException, ReposException {
        LibraryAdapter libraryAdapter = new LibraryAdapter();
        // condition graph reference functions rowids, so we need to update those functions first
        // and resume the rowids once update all grapn components.
        // cannot update condition graphs yet because some components of the graph is missing
        // in the working environment
        Iterator iterator = graph.getGraphComponents().iterator();
        while (iterator.hasNext()) {
            GraphComponent component = (GraphComponent) iterator.next();
            Function func = component.getFunction();
            if (func.getTypeCode().equals("condition")) {
                // Copies are taken before clearing, because the function's own lists are emptied
                // for the first save and rebuilt from these copies afterwards.
                List caseValues = new ArrayList(func.getCaseValues());
                func.getCaseValues().clear();
                Map conditionGraphs = new HashMap(func.getConditionGraphs());
                func.getConditionGraphs().clear();
                libraryAdapter.saveFunction(connectionData, func);
                func.getCaseValues().addAll(caseValues);
                // The function is appended to its library's list without checking whether it is
                // already present.
                func.getLibrary().getFunctions().add(func);
                Iterator iter = conditionGraphs.values().iterator();
                while (iter.hasNext()) {
                    DataGraph dataGraph = (DataGraph) iter.next();
                    // Link resolution runs after the first save, so the repository lookups by name
                    // can see the condition functions just saved.
                    ChangeUtil.transferConditionGraph(repository, dataGraph);
                }
                func.getConditionGraphs().putAll(conditionGraphs);
            }
        }

        // Second pass: the condition graphs are back in place, so this save writes the functions
        // complete.
        iterator = graph.getGraphComponents().iterator();
        while (iterator.hasNext()) {
            GraphComponent component = (GraphComponent) iterator.next();
            Function func = component.getFunction();
            if (func.getTypeCode().equals("condition")) {
                libraryAdapter.saveFunction(connectionData, func);
            }
        }
    }

    /**
     * Rewires each owner function's graph so that components which are graph functions with the
     * same name and library name as newFunction point to newFunction. Each such component gets a
     * fresh row id and the new flag. Every owner function is returned, whether or not any of its
     * components changed.
     */
    public static List updateParentFunctions(AbstractConnectionData connectionData, MrmRepository repository,
            Function newFunction, List ownerFunctions) throws DataAccessException {
        List functionsNeedToUpdate = new ArrayList();
        List list = new ArrayList(newFunction.getInputs());
        list.addAll(newFunction.getOutputs());
        // Owner functions are cast to Function here, so the list must hold Function objects.
        for (int j = 0; j < ownerFunctions.size(); j++) {
            Function ownerFunction = (Function) ownerFunctions.get(j);
            Iterator iterator = ownerFunction.getDataGraph().getGraphComponents().iterator();
            while (iterator.hasNext()) {
                GraphComponent graphComponent = (GraphComponent) iterator.next();
                Function childFunction = graphComponent.getFunction();
                // A match needs all three: type code "graph", equal function name and equal
                // library name. Row ids play no part in it.
                if (childFunction.getTypeCode().equals("graph")
                        && childFunction.getName().equals(newFunction.getName())
                        && childFunction.getLibrary().getName().equals(newFunction.getLibrary().getName())) {
                    graphComponent.setFunction(newFunction);

                    // The new row id is assigned before the link scan, so the comparisons below
                    // use this freshly generated id.
                    graphComponent.setRowid(generateNewRowId(connectionData, 1));
                    graphComponent.setNew(true);

                    Iterator iterator2 = ownerFunction.getDataGraph().getLinks().iterator();
                    while (iterator2.hasNext()) {
                        GraphLink graphLink = (GraphLink) iterator2.next();
                        if (graphLink.getSourceFunction() != null) {
                            // A link whose source or target function carries the component's row
                            // id has its parameter id reset from newFunction's parameters, found
                            // case-insensitively by name. The link then gets a fresh row id and is
                            // flagged new. If no parameter matches, the link is left unchanged.
                            if (graphLink.getSourceFunction().getRowid().equals(graphComponent.getRowid())) {
                                String paraName = graphLink.getSourceParameterName();
                                FunctionParameter para = getParameterByName(list, paraName);
                                if (para != null) {
                                    graphLink.setSourceParameterId(para.getRowid());
                                    graphLink.setRowid(generateNewRowId(connectionData, 1));
                                    graphLink.setNew(true);
                                }
                            }
                        }

                        if (graphLink.getTargetFunction() != null) {
                            if (graphLink.getTargetFunction().getRowid().equals(graphComponent.getRowid())) {
                                String paraName = graphLink.getTargetParameterName();
                                FunctionParameter para = getParameterByName(list, paraName);
                                if (para != null) {
                                    graphLink.setTargetParameterId(para.getRowid());
                                    graphLink.setRowid(generateNewRowId(connectionData, 1));
                                    graphLink.setNew(true);
                                }
                            }
                        }
                    }
                }
            }
            // Added after the component scan regardless of matches, so the result has the same
            // size and order as ownerFunctions.
            functionsNeedToUpdate.add(ownerFunction);
        }
        return functionsNeedToUpdate;
    }

    /**
     * Looks up the local RepositoryTestingEjb through the server's EJB lookup factory on each
     * call; nothing is cached.
     */
    public static RepositoryTestingEjb getTestingEjb() {
        return LocalEjbLookupFactory.getEjbLookup().lookup("RepositoryTestingEjb",
                RepositoryTestingEjb.class);
    }

    // convert the short class name to lower camelCase
    public static String getChangeId(Class cls) {
        String id = UberUtil.getShortClassName(cls);
        id = UberUtil.toLowerCamelCase(id);
        return id;
    }

    /**
     * Only the exception's own conversion is used; the changeId argument does not affect the
     * result.
     */
    public static ChangeError toError(MrmIntrospectionException x, String changeId) {
        ChangeError error = x.toChangeError();
        return (error);
    }

    /**
     * Builds an identifying string of the form changeId[name:value,name:value]. Properties are
     * included only if they have a setter, are not arrays, are not named skipError, can be read
     * and have a non-null value. A null change gives an empty string.
     */
    public static String getChangeHeader(Change c) {
        if (c == null)
            return ("");

        PropertyDescriptor[] pds = null;
        try {
            // If bean introspection fails, the header falls back to the class's toString, for
            // example "class" followed by the full class name.
            BeanInfo info = Introspector.getBeanInfo(c.getClass());
            pds = info.getPropertyDescriptors();
        } catch (Exception x) {
            // return the class name of the change instance
            return (c.getClass().toString());
        }

        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < pds.length; i++) {
            // ignore non-writable properties
            // skip skipError property, it is only a option
            // ignore array property
            if (pds[i].getWriteMethod() != null && !pds[i].getPropertyType().isArray()
                    && !pds[i].getName().equals("skipError")) {
                try {
                    // A property whose getter throws, or that has no getter, is silently left out
                    // instead of failing the whole header.
                    Object obj = pds[i].getReadMethod().invoke(c);
                    if (obj != null) {
                        String text = pds[i].getName() + ":" + obj.toString();
                        strings.add(text);
                    }
                } catch (Exception e) {
                    // error to visit property, skip this property
                }
            }
        }

        // The values are joined with commas and no trailing separator. For example, two properties
        // give changeId[a:1,b:2], and none give changeId[].
        StringBuffer buf = new StringBuffer();
        buf.append(c.getChangeId());
        buf.append("[");
        Iterator<String> i = strings.iterator();
        while (i.hasNext()) {
            String ii = i.next();
            buf.append(ii);
            if (i.hasNext())
                buf.append(',');
        }
        buf.append("]");
        return (buf.toString());
    }

    /**
     * Decides whether an object is system-owned and therefore not user-changeable. The HM check
     * comes first and wins outright. After that the decision depends on the object's runtime type,
     * and any type not handled here, or a handled type that does not qualify, returns false.
     */
    public static boolean isSystemObject(MrmRepository repos, Object obj) {
        boolean result = HmUtil.isHmSystemObject(repos, obj);
        if (result)
            return (result);

        if (obj instanceof MrmForeignKey) {
            MrmForeignKey fk = (MrmForeignKey) obj;
            // HM foreign keys are never treated as system objects
            if (HmUtil.isHmForeignKey(repos, fk))
                return (false);
            // A non-HM foreign key is a system object exactly when its key constraint's system
            // indicator is true.
            return (BooleanUtil.isTrue(fk.getKeyConstraint().getSystemIndicator()));
        } else if (obj instanceof HmPackage) {
            // HM packages and relationships, as model or data objects, are system objects unless
            // they belong to the master sandbox.
            return (!(HmUtil.isMasterSandboxObject(repos, obj)));
        } else if (obj instanceof HmRelationshipObject) {
            return (!(HmUtil.isMasterSandboxObject(repos, obj)));
        } else if (obj instanceof ReposHmRelationshipDataObject) {
            return (!(HmUtil.isMasterSandboxObject(repos, obj)));
        } else if (obj instanceof MrmCleanseFunction) {
            MrmCleanseFunction func = (MrmCleanseFunction) obj;
            return (isSystemObject(repos, func.getFunction()));
        } else if (obj instanceof MrmCleanseLibrary) {
            MrmCleanseLibrary lib = (MrmCleanseLibrary) obj;
            return (isSystemObject(repos, lib.getFunctionLibrary()));
        } else if (obj instanceof FunctionLibrary) {
            FunctionLibrary lib = (FunctionLibrary) obj;
            // A hidden library is always a system object. A visible one is a system object only if
            // it is flagged system and not dynamic. For example, a visible system library that is
            // dynamic returns false.
            boolean isSystem = lib.getSystemIndicator();
            boolean isDynamic = lib.getDynamicIndicator();
            boolean isVisible = lib.getDisplayIndicator();
            if (!isVisible)
                return (true);
            if (isSystem && !isDynamic)
                return (true);
            return (false);
        } else if (obj instanceof Function) {
            Function func = (Function) obj;
            FunctionLibrary lib = func.getLibrary();
            return (isSystemObject(repos, lib));
        } else if (obj instanceof MrmSamResource) {
            MrmSamResource res = (MrmSamResource) obj;
            // resource paths ending with ".*" are treated as system objects
            // e.g. Country.*
            if (((ReposSamResourceDataObject) res.getDataObject()).getUid().endsWith(".*"))
                return (true);
        } else if (obj instanceof MrmTable) {
            MrmTable table = (MrmTable) obj;
            // Tables and columns defer to their own system tests. The column test is given the
            // repository, not a specific table.
            if (table.isSystemObject()) {
                return (true);
            }
        } else if (obj instanceof MrmColumn) {
            MrmColumn col = (MrmColumn) obj;
            if (col.isSystemColumn(repos)) {
                return (true);
            }
        }
        return (false);
    }

    // generate a temporary key for webgui operation
    public static String genTempKey() {
        // Not guarded by any lock. The first call returns "WG.1", and the numbering is separate
        // from key and id.
        g_tempKey++;
        String key = "WG." + g_tempKey;
        return (key);
    }

    /**
     * Returns the changes found in only one of the two lists, as header strings: entries prefixed
     * "- " come from cl1's side and entries prefixed "+ " from cl2's side. Changes are matched
     * only by equal headers, so two changes with identical headers in one list are treated as one.
     */
    public static Collection<String> compareChangeList(ChangeList cl1, ChangeList cl2) {
        // create a header-change map from the change list
        Map<String, Change> changeByHeader1 = toMap(cl1);
        Map<String, Change> changeByHeader2 = toMap(cl2);

        ArrayList<String> difference = new ArrayList<>();

        // Differ walks the two header-keyed maps. Flag 2 entries are reported from base, flag 1
        // entries from compare, and entries with any other flag are not reported.
        Differ differ = new Differ(changeByHeader1, changeByHeader2);
        while (differ.next()) {
            if (differ.flag == 2) {
                String item = "- " + getChangeHeader((Change) differ.base);
                difference.add(item);
            } else if (differ.flag == 1) {
                String item = "+ " + getChangeHeader((Change) differ.compare);
                difference.add(item);
            }
        }

        return (difference);
    }

    /**
     * Keys each change by its header. With duplicate headers, the later change in list order
     * replaces the earlier one in the map.
     */
    private static Map<String, Change> toMap(ChangeList cl) {
        HashMap<String, Change> map = new HashMap<>();
        for (Change i : cl.getChanges()) {
            String header = getChangeHeader(i);
            map.put(header, i);
        }
        return (map);
    }

    /**
     * Test the table is a custom package table or not.
     */
    public static boolean isCustomPackage(MrmRepository repos, MrmTable table) {
        if (table == null)
            return (false);
        if (!(table instanceof MrmPackage))
            return (false);
        // The query is found through the package's query row id. A table that is not a package, or
        // whose query is missing, returns false.
        MrmQuery query = repos.findQueryById(table.getTable().getPackageQueryRowId());
        if (query == null)
            return (false);
        return (query.isCustom());
    }

    /**
     * A null list yields the shared immutable empty list, so callers must not add to the result in
     * that case. Otherwise each primary key is trimmed, in input order.
     */
    public static List<String> toRowids(List<DataAccessObject> objs) {
        if (objs == null)
            return (Collections.EMPTY_LIST);
        ArrayList<String> rowids = new ArrayList<>();
        for (DataAccessObject i : objs) {
            // StringUtils.trim returns null for a null primary key, so nulls pass through into the
            // list.
            rowids.add(StringUtils.trim(i.getPrimaryKey()));
        }
        return (rowids);
    }

    /**
     * Both strings are trimmed null-safely before UberUtil.safeEqual compares them. For example, "
     * a " and "a" are equal.
     */
    public static boolean trimEqual(String s1, String s2) {
        s1 = StringUtils.trim(s1);
        s2 = StringUtils.trim(s2);
        return (UberUtil.safeEqual(s1, s2));
    }

    public static Object querySingleValue(AbstractConnectionData connd, String sql) throws DataAccessException,
            SQLException {
        Object o;
        try (Connection conn = connd.getDatabaseConnection()) {
            try (Statement stmt = conn.createStatement()) {
                try (ResultSet rs = stmt.executeQuery(sql)) {
                    // Returns the first column of the first row, or null when the query returns no
                    // rows. Connection, statement and result set are each closed by their own
                    // try-with-resources.
                    o = rs.next() ? rs.getObject(1) : null;
                }
            }
        }

        return o;
    }

    /**
     * Check whether a table has any data or not by executing a SQL query.
     */
    public static boolean tableHasData(Connection conn, String tableName, DatabaseType dbType)
            throws DataAccessException {
        boolean tableHasData = false;

        // The default form uses ROWNUM. DB2 and SQL Server get their own one-row syntax. The "?"
        // is not a JDBC bind parameter; it is replaced with the table name as plain text, because
        // identifiers cannot be bound.
        String sql = "SELECT * FROM ? WHERE ROWNUM <= 1";
        if (dbType.isSameDatabase(DatabaseType.DB2)) {
            sql = "SELECT * FROM ? FETCH FIRST ROW ONLY";
        } else if (dbType.isSameDatabase(DatabaseType.SQLSERVER)) {
            sql = "SELECT TOP 1 * FROM ?";
        }
        // replaceAll swaps every "?" for the table name. Each statement template holds exactly
        // one.
        sql = sql.replaceAll("\\?", tableName);
        tableHasData = queryHasData(conn, sql);

        return tableHasData;
    }

    /**
     * True if the query returns at least one row. Only the first row is fetched. The caller's
     * connection stays open, while the statement and result set are closed in finally.
     */
    public static boolean queryHasData(Connection conn, String sql) throws DataAccessException {
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            if (rs.next()) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException x) {
            // A SQL failure is rewrapped with the query text in the message. Despite the "by page"
            // wording, this method does not page.
            throw new DataAccessException(x, "SQLException while fetching data by page using query '" + sql + "'");
        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(stmt);
        }
    }

    /**
     * Borrows a connection from the connection data for one check and ends it in finally. An
     * exception from getting the connection is thrown before the try, so there is nothing to end
     * in that case.
     */
    public static boolean queryHasData(AbstractConnectionData connd, String sql) throws DataAccessException {
        Connection conn = connd.getDatabaseConnection();
        try {
            return queryHasData(conn, sql);
        } finally {
            connd.endDatabaseConnectionQuietly(conn);
        }
    }

    /**
     * If the database name is not the same with the user name, then it's a proxy connect.
     */
    public static boolean isProxy(ReposDatabaseDataObject db) {
        String dbname = db.getDatabaseName();
        String user = db.getUserName();
        // The comparison ignores case and is null-safe, so two null values count as equal and the
        // connection is not a proxy. A null value paired with a non-null one makes it a proxy.
        return (!StringUtils.equalsIgnoreCase(dbname, user));
    }

    /**
     * If the database name is not the same with the user name, then it's a proxy connect.
     */
    public static boolean isProxy(AbstractConnectionData connd) {
        // Same rule as the data-object overload, applied to the live connection's database name
        // and user name.
        String dbname = connd.getDatabaseName();
        String user = connd.getDatabaseUserName();
        return (!StringUtils.equalsIgnoreCase(dbname, user));
    }

}
