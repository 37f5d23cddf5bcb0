/*
 * Validates and applies table-level repository changes. checkTableProperties and its private
 * checkProperty test an add, modify or delete change against the in-memory MrmRepository and
 * report problems as ChangeError entries in the ExecutionContext. addSystemStuff builds a new
 * table's system columns, primary key, indexes, sequence and foreign keys, and deleteTable removes
 * a table with its children and related objects. Both update the repository model and, only when
 * the context applies changes to the database, also commit each object through a
 * DataAccessManager. The remaining static helpers run count queries on live data to decide whether
 * a table has rows, a column has nulls or duplicates, or a foreign key would hold.
 */
package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaDuplicateColumnValues;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaFkValidation;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTableWithNullValues;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TableUtil {

    /**
     * Looks a table by its name, adds error in case of wrong name and returns the table if succeed
     */
    public static MrmTable findTable(ExecutionContext context, String tableName) {
        MrmTable table = context.getRepository().findTableByName(tableName);
        // On a missing name, a tableNotFound error carrying the table name is created through the
        // context and null is returned, so callers must check for null.
        if ( table == null ) {
            ChangeError error = context.createError("table.tableNotFound");
            error.getParameters().add(tableName);
        }
        return table;
    }

    /**
     * Checks table base properties (for add, modify and delete actions)
     */
    public static boolean checkTableProperties(ExecutionContext context, Change change, String tableName) {
        MrmRepository repository = context.getRepository();
        // A change that is neither an add nor a delete, such as a modify, is handled like a
        // modify: the table must exist and its name and properties are checked.
        boolean isAdd = change instanceof ChangeToAdd;
        boolean isDelete = change instanceof ChangeToDelete;
        MrmTable table = repository.findTableByName(tableName);

        // check for non-existent table whose table is being modified
        // Exists - requested by addTable change
        // Does not exist - requested by modifyTable change
        boolean foundObject = (repository.findTableByName(tableName) != null);
        // An add requires the name to be free, while every other change requires the table to
        // exist. Each failing check in this method adds one error and returns at once, so later
        // checks are not run.
        if ( isAdd ) {
            if ( foundObject ) {
                ChangeError error = new ChangeError();
                error.setActionId("addTable");
                error.setErrorId("tableExists");
                error.setLevel(3);
                error.getParameters().add(tableName);
                context.getErrors().add(error);
                return false;
            }
        } else if (!foundObject) {
            ChangeError error = new ChangeError();
            error.setActionId("generalTable");
            error.setErrorId("tableNotFound");
            error.setLevel(3);
            error.getParameters().add(tableName);
            error.getParameters().add(change.getChangeId());
            context.getErrors().add(error);
            return false;
        }

        if ( isDelete ) {
            // A table cannot be deleted while it, or any of its child tables, is still used by a
            // non-system query.
            if ( repository.isTableInNonSystemQuery(table) ) {
                ChangeError error = new ChangeError();
                error.setActionId("deleteTable");
                error.setErrorId("tableInQuery");
                error.getParameters().add(tableName);
                context.getErrors().add(error);
                return false;
            }

            for( int i = 0; i < table.getChildTables().size(); i++ ) {
                MrmTable childTable = table.getChildTables().get(i);
                if ( repository.isTableInNonSystemQuery(childTable) ) {
                    ChangeError error = new ChangeError();
                    error.setActionId("deleteTable");
                    error.setErrorId("childTableInQuery");
                    error.getParameters().add(tableName);
                    error.getParameters().add(childTable.getName());
                    context.getErrors().add(error);
                    return false;
                }
            }

            List<MrmMapping> mappings = repository.getMappings();
            // The mapping check depends on table type: type 10 uses the staging-table mapping test
            // and type 17 uses the landing-table one. Other types skip this check.
            switch (table.getTableType()) {
            case 10:
                if ( ChangeUtil.isStagingTableInMapping(mappings, table) ) {
                    ChangeError error = new ChangeError();
                    error.setActionId("deleteTable");
                    error.setErrorId("tableBindToMapping");
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);
                    return false;
                }
                break;
            case 17:
                if ( ChangeUtil.isLandingTableInMapping(mappings, table) ) {
                    ChangeError error = new ChangeError();
                    error.setActionId("deleteTable");
                    error.setErrorId("tableBindToMapping");
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);
                    return false;
                }
                break;
            }
        } else {
            // check table name for validity
            if (!ReposUtil.isLegalPhysicalName(tableName)) {
                ChangeError error = new ChangeError();
                error.setActionId("addTable");
                error.setErrorId("invalidName");
                error.getParameters().add(tableName);
                context.getErrors().add(error);
                return false;
            }

            // Check properties
            Property[] props = ExecutionUtil.getProperties(change);
            // Properties are checked in the order ExecutionUtil returns them, and the first
            // failure stops the loop.
            for( Property prop : props ) {
                if (!checkProperty(context, change, tableName, prop)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Prepares set of system columns for a table, as well as other system obects like PK constraint, indexes, sequences
     * and foreign keys.
     * 
     * @param parentTable
     *            should be <code>null</code> for top-level tables
     * @throws ReposException
     */
    public static void addSystemStuff(ExecutionContext context, MrmTable parentTable, MrmTable table)
            throws DataAccessException, ReposException {
        // The repository model is always updated. Each database commit runs only when
        // context.isApplyToDatabase() is true, and it goes through a DataAccessManager created
        // here from the context's connection data.
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        int tableType = table.getTableType();
        TableAdapter adapter = null;

        // Create technical (system) columns, except for tables of type 8
        if (8 == tableType)
            return;
        
        // The adapter is chosen from the table type and the connection's database type. It decides
        // which system columns, primary keys, indexes, sequence and foreign keys are created.
        adapter = TableAdapterUtil.getTableAdapter(tableType, connd.getDatabaseType());

        // When the parent is a type 10 table, the dependent-object flag comes from the
        // grandparent, found through the parent's parent id. Otherwise it comes from the parent
        // itself, and a null parent gives false because instanceof is false for null.
        if (parentTable != null && parentTable.getTableType() == 10) {
            // System parent columns should be present in staging tables if its parent is non-dependent object
            MrmTable grandFather = context.getRepository().findTableById(parentTable.getParentId());
            adapter.setIsParentDependentObject(grandFather instanceof MrmDependentObject);
        } else {
            adapter.setIsParentDependentObject(parentTable instanceof MrmDependentObject);
        }

        // add System Columns
        table.getColumns().addAll(adapter.getSystemColumns(context, table, parentTable));
        // Defines primary key columns
        adapter.setPrimaryKeys(table);
        // Set column sequence
        CreateTable.setColumnSequence(table);

        // Columns are committed one by one after their sequence has been set.
        if (context.isApplyToDatabase()) {
            for( MrmColumn column : table.getColumns() ) {
                dam.commit(column.getColumn());
            }
        }

        // create PK constraint
        MrmPrimaryKey primaryKey = null;

        primaryKey = CreateTable.createPrimaryKeyConstraint(context, table);

        // When createPrimaryKeyConstraint returns null, no key is set on the table and nothing is
        // committed for it.
        if (primaryKey != null) {
            table.setPrimaryKey(primaryKey);

            if (context.isApplyToDatabase()) {
                dam.commit(primaryKey.getKeyConstraint());
                dam.commit(primaryKey.getKeyConstraintColumns());
            }
        }
        // create indexes
        List<MrmIndex> indexes = adapter.getIndexes(context, table);
        table.getIndexes().addAll(indexes);

        if (context.isApplyToDatabase()) {
            for( MrmIndex mrmIndex : indexes ) {
                dam.commit(mrmIndex.getKeyConstraint());
                dam.commit(mrmIndex.getKeyConstraintColumns());
            }
        }
        
        // create sequence
        MrmSequence sequence = null;
        if (adapter.hasSequence()) {
            String sequenceName = adapter.getSequenceName(table.getName());
            sequence = CreateTable.createSequence(dam, repos, sequenceName);
            // The table's base36 key records the new sequence's key type, and the table row is
            // committed again so that this value reaches the database.
            table.getTable().setBase36Key(sequence.getSequence().getKeyType());

            if (context.isApplyToDatabase()) {
                dam.commit(table.getTable());
                dam.commit(sequence.getSequence());
            }
        }

        // create FK
        List<MrmForeignKey> foreignKeys = adapter.getForeignKeys(context, table);
        
        // Foreign keys go into the repository-wide list rather than onto the table; deleteTable
        // later looks them up there by table id.
        repos.getForeignKeys().addAll(foreignKeys);

        if (context.isApplyToDatabase()) {
            for( MrmForeignKey fk : foreignKeys ) {
                dam.commit(fk.getKeyConstraint());
                dam.commit(fk.getKeyConstraintColumns());
            }
        }
    }

    /**
     * Checks table specific properties
     */
    private static boolean checkProperty(ExecutionContext context, Change change, String tableName,
			Property prop) {
		// Each property name matches at most one of the blocks below, and a name matching none
		// passes.
		MrmRepository repos = context.getRepository();
		String changeId = change.getChangeId();
		AbstractConnectionData conn = context.getConnectionData();

		if (prop.getName().equals("displayName")) {
			String displayName = (String) prop.getValue();
			MrmTable sameDisplayNameTable = repos.findTableByDisplayName(displayName);

			// An add fails if any table already has this display name. A modify fails only when a
			// different table has it, so modifying table CUST whose own display name is already
			// "Customer" to "Customer" passes.
			if ((sameDisplayNameTable != null)
					&& ((change instanceof ChangeToAdd) || ((change instanceof ChangeToModify) && !sameDisplayNameTable
							.getName().equals(tableName)))) {
				ChangeError error = new ChangeError();
				error.setErrorId("addTable.displayNameExists");
				error.getParameters().add(displayName);
				context.getErrors().add(error);
				return false;
			}
		}

		if (prop.getName().equals("parallelDegree")) {
			Integer parallelDegree = (Integer) prop.getValue();

			// The accepted range is 1 to 65535 inclusive, so 0 or 70000 fail.
			if ((parallelDegree.intValue() < 1) || (parallelDegree.intValue() > 65535)) {
				ChangeError error = new ChangeError();
				error.setErrorId("addTable.invalidParallelDegree");
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}
		}

		if (prop.getName().equals("dataSpaceName")) {
			String dataTableSpace = (String) prop.getValue();

			// Data and index tablespace checks are delegated to ChangeUtil.checkTableSpace, which
			// decides what to report; a false result stops the check.
			if (!ChangeUtil.checkTableSpace(context, changeId, tableName, conn, dataTableSpace)) {
				return false;
			}
		}

		if (prop.getName().equals("indexSpaceName")) {
			String indexTableSpace = (String) prop.getValue();

			if (!ChangeUtil.checkTableSpace(context, changeId, tableName, conn, indexTableSpace)) {
				return false;
			}
		}

		if (prop.getName().equals("parentRowId")) {
			String parentTableName = (String) prop.getValue();
			// The parent named in parentRowId is resolved through ChangeUtil.checkTable and must
			// be of type 1; otherwise wrongParentTableType is reported.
			MrmTable parentTable = ChangeUtil.checkTable(context, changeId, parentTableName);

			if (parentTable.getTableType() != 1) {
				ChangeError error = new ChangeError();
				error.setActionId(changeId);
				error.setErrorId("wrongParentTableType");
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}
		}

		return true;
	}
    
    /**
     * Deletes a table and its whole subtree depth first, children before parent. The repository
     * model is changed every time, while markAsDeleted and commits through context.getDam() happen
     * only when the context applies to the database.
     */
    public static void deleteTable(ExecutionContext context, MrmTable table) throws DataAccessException {
        
        // iterate and delete children first
        for( MrmTable i : new ArrayList<MrmTable>(table.getChildTables()) ) {
            deleteTable(context, i);
        }
        
        // deleting this table now
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();
        
        if (table.getTable().getBase36Key() != null) {
            MrmSequence seq = repos.findSequenceByNumber(table.getTable().getBase36Key());

            // Only a sequence with key type above 1 is removed along with the table; a sequence of
            // type 0 or 1 is left in place.
            if (seq != null && seq.getKeyType() > 1) {
                repos.getSequences().remove(seq);
                if (context.isApplyToDatabase()) {
                    seq.getSequence().markAsDeleted();
                    dam.commit(seq.getSequence());
                }
            }
        }

        // Foreign keys tied to this table id are removed from the repository whether or not the
        // database is touched.
        List<MrmForeignKey> fks = repos.findForeignKeyByTableId(table.getId());

        repos.deleteAll(fks);

        if (context.isApplyToDatabase()) {
            for( MrmForeignKey mrmForeignKey : fks ) {
                mrmForeignKey.getKeyConstraint().markAsDeleted();
                dam.commit(mrmForeignKey.getKeyConstraint());
            }
        }

        // Unique key and index constraints are deleted only in the database; no repository call
        // here removes them separately.
        if (context.isApplyToDatabase()) {
            // delete unique keys
            for( MrmUniqueKey i : table.getUniqueKeys() ) {
                i.getKeyConstraint().markAsDeleted();
                dam.commit(i.getKeyConstraint());
            }

            // delete indexes
            for( MrmIndex i : table.getIndexes() ) {
                i.getKeyConstraint().markAsDeleted();
                dam.commit(i.getKeyConstraint());
            }
        }

        repos.deleteTable(table);

        // Rows in object-dependant tables are cleared before the table row itself is marked
        // deleted and committed.
        if (context.isApplyToDatabase()) {
            ChangeUtil.deleteRowsInObjectDependantTables(context.getConnectionData(), table);
            table.getTable().markAsDeleted();
            dam.commit(table.getTable());
        }
    }
    
	public static boolean doesTableHaveData(String tableName, ConnectionData connectionData)
			throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteria queryCriteria = new QueryCriteriaQueryTable(tableName);
			// With the range capped, the count is 0 for an empty table and at most 2 otherwise;
			// only zero versus nonzero matters.
			queryCriteria.setRecordRange(1, 2); // Improve performance by
												// selecting a max of 2 rows
			return (dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria) > 0);
		} catch (DataAccessException e) {
			// A data access failure is wrapped into a ReposException naming the table, so callers
			// handle a single exception type.
			throw new ReposException(e, "Couldn't determine if there was data in the table " + tableName
					+ " due to data access error.");
		}
	}


	public static boolean doesColumnHaveNullValues(String tableName, String columnName, ConnectionData connectionData)
			throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// Returns true when at least one row holds null in the given column.
			QueryCriteria queryCriteria = new QueryCriteriaQueryTableWithNullValues(tableName, columnName);
			return (dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria) > 0);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't determine if there null values on table " + tableName + " column "
					+ columnName + " due to data access error.");
		}
	}


	public static boolean doesColumnHaveUniqueValues(String tableName, String columnName,
			ConnectionData connectionData) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteria queryCriteria = new QueryCriteriaDuplicateColumnValues(tableName, columnName, null);
			// The query counts duplicated values, so a count of zero means every value is
			// distinct. For example, values A, B, A give a nonzero count and false.
			return (dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria) == 0);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't determine if the values on table " + tableName + " column "
					+ columnName + " are unique, due to data access error.");
		}
	}
	
	/**
	 * Runs the check over a plain JDBC connection. Any exception, SQLException included, is
	 * wrapped into a ReposException.
	 */
	public static boolean doesFkCanBeApplied(String constraintTableName, String constraintColumnName,
			String parentTableName, String parentColumnName, java.sql.Connection connection) throws ReposException {
		try {
				return TableUtil.isFKApplicable(constraintTableName, constraintColumnName,
					parentTableName, parentColumnName, connection);
		} catch (Exception e) {
			throw new ReposException(e, "Couldn't determine if the FK from " + constraintTableName + " "
					+ constraintColumnName + " to " + parentTableName + " " + parentColumnName
					+ " can be applied, due to data access error.");
		}
	}
	
	private static boolean isFKApplicable(String constraintTableName,
            String constraintColumnName, String parentTableName,
            String parentColumnName, java.sql.Connection connection) throws SQLException {
        // Counts child rows whose key column is not null but has no matching parent row. For
        // example, child values 1, 2 and null against parent value 1 give a count of 1 (the row
        // with 2), so the key cannot be applied.
        StringBuffer sql = new StringBuffer("SELECT count(*) FROM ");
        sql.append(constraintTableName).append(" child LEFT OUTER JOIN ");
        sql.append(parentTableName).append(" parent ON child.").append(
                constraintColumnName).append(" = parent.").append(
                parentColumnName).append(" WHERE parent.").append(
                parentColumnName).append(" IS NULL").append(" AND child.")
                .append(constraintColumnName).append(" IS NOT NULL");
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            statement = connection.prepareStatement(sql.toString());
            set = statement.executeQuery();
            // An empty result set is treated as not applicable. A count of zero means every
            // non-null child value has a parent.
            if (!set.next())
                return false;
            return set.getInt(1) == 0;
        } finally {
            // The result set and statement are closed in the finally block, whether the query
            // succeeds or throws.
            DBUtil.closeQuietly(set);
            DBUtil.closeQuietly(statement);
        }           
    }
    
    /**
     * Performs the same check as doesFkCanBeApplied, but through a DataAccessManager query. It
     * reads the ERROR_COUNT column of the loaded data object, and zero means the key can be
     * applied.
     */
    public static boolean doesFkCanBeAppliedJDBC(String constraintTableName, String constraintColumnName,
			String parentTableName, String parentColumnName, ConnectionData connectionData) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteriaFkValidation queryCriteria = new QueryCriteriaFkValidation(constraintTableName,
					constraintColumnName, parentTableName, parentColumnName);
			ObjectDataObject dataObject = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
					queryCriteria);
	
			Number errCount = (Number) dataObject.getColumnObject("ERROR_COUNT");
			return errCount.intValue() == 0;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't determine if the FK from " + constraintTableName + " "
					+ constraintColumnName + " to " + parentTableName + " " + parentColumnName
					+ " can be applied, due to data access error.");
		}
	}

}
