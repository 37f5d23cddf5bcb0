/*
 * Validates column changes against an in-memory repository model and builds column objects for
 * tables. checkColumnProperties runs guard checks for add, delete or modify changes; at the first
 * broken rule it adds a ChangeError to the context's error list and returns false. addColumn
 * builds a column through createColumn and createMrmColumn. For type 1 tables it also copies the
 * column into qualifying child and grandchild tables. Only when asked does it commit repository
 * rows and create physical columns and a unique index. createLookupColumns adds an S_ prefixed
 * column to an xref table, and canModify decides whether a change of size only widens. All methods
 * are static and share state only through the ExecutionContext's repository, connection data and
 * error list.
 */
package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.column.AddColumn;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Change utility methods that apply to columns
 */
public class ColumnUtil {
	
	/**
	 * Checks the column properties
	 */
	public static boolean checkColumnProperties(ExecutionContext context, Change change, 
			String columnName, String tableName, boolean newTable) {
		// Checks run in a fixed order and stop at the first failure, so each call reports at most
		// one problem through this method. True means every check for the change kind passed.
		MrmRepository repository = context.getRepository();
		// A change that is neither ChangeToAdd nor ChangeToDelete counts as a modification: it
		// must find an existing column and then goes through the same property checks as an add.
		boolean isAdd = change instanceof ChangeToAdd;
		boolean isDelete = change instanceof ChangeToDelete;
		MrmTable table = null;
		MrmColumn column = null;
		boolean foundObject = false;
		// When newTable is true no lookup happens, so table and column stay null and foundObject
		// stays false. An add then passes the existence check, and the later checks that need the
		// table are skipped.
		if (!newTable) {
			table = repository.findTableByName(tableName);
			if (table == null) {
				ChangeError error = new ChangeError();
				error.setErrorId("generalTable.tableNotFound");
				error.getParameters().add(tableName);
				error.getParameters().add(change.getChangeId());
				context.getErrors().add(error);
				return false;
			}
			// foundObject drives the split below: an add must not find the column, while a delete
			// or a modify must find it.
			column = table.findColumnByName(columnName);
			foundObject = column != null;
		}
		if (isAdd) {
			if (foundObject) {
				ChangeError error = new ChangeError();
				error.setErrorId("addTableColumn.columnExists"); //$NON-NLS-1$
				// Level 3 is set only on the two existence errors in this method; every other
				// error here keeps the ChangeError's default level.
				error.setLevel(3);
				error.getParameters().add(columnName);
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}
		} else {			
			if (!foundObject) {
				ChangeError error = new ChangeError();
				error.setErrorId("generalTable.columnNotFound"); //$NON-NLS-1$
				error.setLevel(3);
				error.getParameters().add(columnName);
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}		
		}
		if (isDelete) {
			// When ChangeUtil rejects the table's dependencies, this method returns false without
			// adding an error of its own.
			if (!ChangeUtil.checkBaseObjectDependentObjectOrLandingTable(context, change.getChangeId(), table)) {
				return false;
			}
			// A column that counts as a system column for this table can never be deleted.
			if (BooleanUtil.isTrue(column.isSystemColumn(table))) {
				ChangeError error = new ChangeError();
				error.setErrorId("deleteColumn.systemColumn"); //$NON-NLS-1$
				error.getParameters().add(columnName);
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}
			// A column referenced by a query in the repository blocks the delete before the table
			// type is even looked at.
			if (repository.isColumnInQuery(table, column)) {
				ChangeError error = new ChangeError();
				error.setErrorId("deleteColumn.columnInQuery"); //$NON-NLS-1$
				error.getParameters().add(columnName);
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}

			// Deletes are allowed only on table types 1, 4, 10 and 17. Type 17 also requires that
			// no repository mapping uses the column, and any other type is rejected with
			// deleteColumn.wrongTableType.
			switch (table.getTableType()) {
			case 1: case 4: case 10:
				break;
			case 17:
				if (ChangeUtil.isLandingTableColumnInMapping(repository.getMappings(), column)) {
					ChangeError error = new ChangeError();
					error.setErrorId("deleteColumn.columnInMapping"); //$NON-NLS-1$
					error.getParameters().add(columnName);
					error.getParameters().add(tableName);
					context.getErrors().add(error);
					return false;
					}
				break;
			default: {
				ChangeError error = new ChangeError();
				error.setErrorId("deleteColumn.wrongTableType"); //$NON-NLS-1$
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}
			}
			
			//If the column has dependencies in query then cannot allow to delete
			Iterator childIt = repository.findColumnsByParentColumnId(column.getColumn().getPrimaryKey()).iterator();
			while (childIt.hasNext()) {
				MrmColumn childColumn = (MrmColumn) childIt.next();
				MrmTable childTable = repository.findTableById(childColumn.getTableId());
				if (repository.isColumnInQuery(childTable, childColumn)) {
					ChangeError error = new ChangeError();
					error.setErrorId("deleteColumn.hasChildColumnInQuery"); //$NON-NLS-1$
					error.getParameters().add(columnName);
					error.getParameters().add(tableName);
					error.getParameters().add(childColumn.getName());
					error.getParameters().add(childTable.getName());
					context.getErrors().add(error);
					return false;			
				}
			}

		} else {
			// Add or modify column		
			AbstractConnectionData connectionData = context.getConnectionData();
			//Make the column object and set the properties
			ReposColumnDataObject columnDAO;
			try {
				// An add builds a fresh data object from the change's properties. A modify writes
				// those properties onto the column's existing data object, so the checks below see
				// the merged values.
				if (isAdd) {
					columnDAO = (ReposColumnDataObject)MrmIntrospector.createObject("Column", ExecutionUtil.getProperties(change), repository); //$NON-NLS-1$
				} else {
					columnDAO = column.getColumn();
					MrmIntrospector.setProperties("Column", columnDAO, ExecutionUtil.getProperties(change), repository); //$NON-NLS-1$
				}
			} catch (Exception e) {
				// Any exception from building or setting the properties ends the check with false;
				// no ChangeError is added on this path.
				return false;
			}
			String displayName = columnDAO.getDisplayName();
			String dataType = columnDAO.getDataType();
			int length = columnDAO.getDataLength();
			int scale = columnDAO.getDataScale();
			int precision = columnDAO.getDataPrecision();
			String defaultValue = columnDAO.getDataDefault();
			// unique is derived from the multiple-values indicator being false, so a column that
			// does not allow multiple values counts as unique in the checks below.
			boolean nullable = BooleanUtil.isTrue(columnDAO.getIsNullable());
			boolean unique = BooleanUtil.isFalse(columnDAO.getMultipleValuesIndicator());
			String parentColumnId = columnDAO.getParentColumnRowId();
			//Column Name must not be an illegal name
			if (!ReposColumn.isLegalPhysicalName(columnName)) {
				ChangeError error = new ChangeError();
				error.setErrorId("generalColumn.nameIllegal"); //$NON-NLS-1$
				error.getParameters().add(columnName);
				context.getErrors().add(error);
				return false;
			}
			// The connection's database type sets the maximum string length and also switches the
			// scale and precision limits to the DB2 values below.
			DatabaseType databaseType = connectionData.getDatabaseType();
			DataType type = DataType.mapFromReposDataTypeName(dataType);
			//check data type
			if (MrmDataType.create(dataType.toUpperCase(), 1, 0) == null) {
				ChangeError error = new ChangeError();
				error.setErrorId("generalColumn.dataTypeInvalid"); //$NON-NLS-1$
				error.getParameters().add(dataType);
				context.getErrors().add(error);
				return false;
			}
			//check length
			int minDataTypeLength = 1;
			// String lengths must lie between 1 and the target database's maximum for this type.
			// For example, with a maximum of 4000, lengths 0 and 4001 fail and 255 passes.
			// Non-string types skip this range check.
			int maxDataTypeLength = type.getDatabaseSpecificDataType(databaseType).getMaxLength();
			if (type.isString() && (length < minDataTypeLength || length > maxDataTypeLength)) {
				ChangeError error = new ChangeError();
				error.setErrorId("generalColumn.dataLengthInvalid"); //$NON-NLS-1$
				error.getParameters().add("Length"); //$NON-NLS-1$
				error.getParameters().add(String.valueOf(minDataTypeLength));
				error.getParameters().add(String.valueOf(maxDataTypeLength));
				context.getErrors().add(error);
				return false;
			}	
			//check scale
			int minScaleLength = 0;
			// Numeric scale is limited to 0 to 38, or to 0 to 31 when the connection's database is
			// DB2. A scale of 35 is therefore accepted elsewhere but rejected on DB2.
			int maxScaleLength = 38;
			if (databaseType.isSameDatabase(DatabaseType.DB2))
				maxScaleLength = 31;
			if ((type.isNumeric()) && (scale < minScaleLength || scale > maxScaleLength)) {
				ChangeError error = new ChangeError();
				error.setErrorId("generalColumn.scaleLengthInvalid"); //$NON-NLS-1$
				error.getParameters().add(columnName);
				error.getParameters().add(String.valueOf(scale));
				error.getParameters().add(String.valueOf(minScaleLength));
				error.getParameters().add(String.valueOf(maxScaleLength));
				context.getErrors().add(error);
				return false;
			}
			//check precision
			int minPrecisionLength = 1;
			int maxPrecistionLength = 38;
			if (databaseType.isSameDatabase(DatabaseType.DB2))
				maxPrecistionLength = 31;
			// Precision is checked only for numeric types that are not integers, in the range 1 to
			// 38, or 1 to 31 on DB2. An integer column with precision 0 passes.
			if ((type.isNumeric()) && !(type.isInteger()) && ( precision < minPrecisionLength || precision > maxPrecistionLength)) {
				ChangeError error = new ChangeError();
				error.setErrorId("generalColumn.precisionLengthInvalid"); //$NON-NLS-1$
				error.getParameters().add(columnName);
				error.getParameters().add(String.valueOf(precision));
				error.getParameters().add(String.valueOf(minPrecisionLength));
				error.getParameters().add(String.valueOf(maxPrecistionLength));
				context.getErrors().add(error);
				return false;
			}
			// A unique column must not be nullable; either alone is allowed.
			if (unique && nullable) {
				ChangeError error = new ChangeError();
				error.setErrorId("generalColumn.nullableCannotUnique"); //$NON-NLS-1$
				error.getParameters().add(columnName);
				context.getErrors().add(error);
				return false;
			}
			// Any single quote in a non-empty default is refused outright, before the
			// type-specific default check runs.
			if ((!StringUtil.isEmpty(defaultValue)) && defaultValue.indexOf("'") != -1) { //$NON-NLS-1$
				ChangeError error = new ChangeError();
				error.setErrorId("generalColumn.defaultValueNoQuote"); //$NON-NLS-1$
				error.getParameters().add(defaultValue);
				context.getErrors().add(error);
				return false;
			}
			// ChangeUtil.checkDefaultValue validates the default against the type and length; when
			// it fails, this method returns false and adds no error of its own.
			if ((!StringUtil.isEmpty(defaultValue)) && !ChangeUtil.checkDefaultValue(context,
					type, columnName, defaultValue, length, tableName)) {
				return false;
			}
			// A non-empty default and uniqueness cannot be combined, even when the default itself
			// passed the checks above.
			if ((!StringUtil.isEmpty(defaultValue)) && unique) {
				ChangeError error = new ChangeError();
				error.setErrorId("generalColumn.columnIsUnique"); //$NON-NLS-1$
				error.getParameters().add(columnName);
				error.getParameters().add(tableName);
				context.getErrors().add(error);
				return false;
			}
			// The display-name and parent checks need an existing table, so they are skipped
			// entirely for a new table.
			if (!newTable) {
				//Check if display name already exists
				for (Iterator iterator = table.getColumns().iterator(); iterator.hasNext();) {
					MrmColumn sameColumn = (MrmColumn) iterator.next();
					if (sameColumn.getColumn().getDisplayName().equals(displayName)) {
						// A matching display name is allowed only on the row being modified. When
						// columnDAO has no row id, or a row id different from the match's, the
						// name counts as taken.
						if ((columnDAO.getRowId() == null) || (!columnDAO.getRowId().equals(sameColumn.getRowid()))) {
							ChangeError error = new ChangeError();
							error.setErrorId("addTableColumn.displayNameExists"); //$NON-NLS-1$
							error.getParameters().add(displayName);
							error.getParameters().add(tableName);
							context.getErrors().add(error);
							return false;
						}
					}
				}
				// Parent columns are refused on types 1 and 17. On type 4, a parent column is
				// allowed only when the table's parent row id is set and resolves to a table in
				// the repository. Other types are not checked.
				int tableType = table.getTable().getType().intValue();
				if (tableType == 1) {
					if (parentColumnId != null) {
						ChangeError error = new ChangeError();
						error.setErrorId("addTableColumn.baseObjectNoParent"); //$NON-NLS-1$
						error.getParameters().add(tableName);
						context.getErrors().add(error);
						return false;						
					}
				} else if (tableType == 17) {
					if (parentColumnId != null) {
						ChangeError error = new ChangeError();
						error.setErrorId("addTable.landingTableNoParent"); //$NON-NLS-1$
						error.getParameters().add(tableName);
						context.getErrors().add(error);
						return false;						
					}
				} else if (tableType == 4) {
					if (parentColumnId != null) {
						String parentRowid = table.getTable().getParentRowId();
						if (parentRowid == null) {
							ChangeError error = new ChangeError();
							error.setErrorId("generalColumn.parentTableNeeded"); //$NON-NLS-1$
							error.getParameters().add(tableName);
							context.getErrors().add(error);
							return false;						
						}
						// A missing parent row id and a row id that finds no table both report the
						// same generalColumn.parentTableNeeded error.
						MrmTable parentTable = repository.findTableById(parentRowid);
						if (parentTable == null){
							ChangeError error = new ChangeError();
							error.setErrorId("generalColumn.parentTableNeeded"); //$NON-NLS-1$
							error.getParameters().add(tableName);
							context.getErrors().add(error);
							return false;						
							
						}
					}					
				}
			}
		}
		//	=== success ===
		return true;
	}

	/**
	 * Create a new column in DAO without any dependent objects.
	 */
	public static MrmColumn createMrmColumn(ExecutionContext context, String columnType, MrmTable table , Property[] props) 
			throws DataAccessException, MrmIntrospectionException {
		// Builds a column that is not yet attached to any table. The data object comes from the
		// properties and gets a fresh row id from the connection, the owning table's id and name,
		// and sequence 0. The table's column list is not changed here.
		AbstractConnectionData connectionData = context.getConnectionData();
		MrmRepository repos = context.getRepository();
    	// Create general column definition
		ReposColumnDataObject columnDAO = (ReposColumnDataObject)MrmIntrospector.createObject("Column", props, repos); //$NON-NLS-1$
		columnDAO.setPrimaryKey(ChangeUtil.generateNewRowId(connectionData, 1));
		columnDAO.setOwningTableRowId(table.getId());
		columnDAO.setOwningTableName(table.getName());
		// A missing display name is derived from the column name by ReposUtil, while a display
		// name given in the properties is kept.
		if (columnDAO.getDisplayName() == null) {
			String columnName = columnDAO.getColumnName();
			columnDAO.setDisplayName(ReposUtil.createDefaultDisplayName(columnName));
		}
		columnDAO.setSequence(0);
		MrmColumn column = new MrmColumn();
		column.setColumn(columnDAO);		
		return column;
	}
	
	/**
	 * Create a new column definition according to the parent column and parent table and dependent objects as well.
	 */
	public static MrmColumn createColumn(ExecutionContext context, String columnType, MrmTable table,
			MrmTable parentTable, Property[] props) throws DataAccessException, MrmIntrospectionException {
    	// Builds the column with createMrmColumn, then links it to a parent column when a parent
    	// table is given, and finally adds it to the table unless the name is already present.
    	MrmRepository repos = context.getRepository();
    	// Create general column definition
		MrmColumn mrmColumn = createMrmColumn(context, columnType, table, props);
		String columnName = mrmColumn.getName();
		if (parentTable != null) {
			// An explicit parentColumnRowId property wins. Its value is passed to makeUid and
			// looked up across the whole repository, not only in parentTable. A null value leaves
			// the column without a parent.
			Property parentColumnprop = PropertyUtil.findProperty(props, "parentColumnRowId");
			if (parentColumnprop != null) {
				String parentColumnName = (String)parentColumnprop.getValue();
				if (parentColumnName != null) {
					String uid = QuanotroObjectType.COLUMN.makeUid(parentColumnName);
					MrmColumn parentColumn = (MrmColumn)repos.findObjectByQuanotroObjectUid(uid);
					// A named parent that cannot be found aborts with a RuntimeException rather
					// than adding a ChangeError.
					if (parentColumn == null) throw new RuntimeException("Couldn't find parent column '" + parentColumnName + "' in parent table '" + parentTable.getName() + "'");
					mrmColumn.getColumn().setParentColumnRowId(parentColumn.getColumn().getPrimaryKey());
				}
			} else if (table.getTableType() == 2) {
				// get parent column
				String parentColumnName = columnName;
				// Without the property, only a type 2 table gets a parent. The part of the column
				// name after the last dot is looked up in parentTable, so A.B.CITY looks up CITY.
				// A name with no dot is used whole, since lastIndexOf returns -1 and substring
				// starts at 0.
				MrmColumn parentColumn = parentTable.findColumnByName(parentColumnName.substring(parentColumnName.lastIndexOf('.') + 1));
				if (parentColumn == null) throw new RuntimeException("Couldn't find parent column '" + parentColumnName + "' in parent table '" + parentTable.getName() + "'");
				mrmColumn.getColumn().setParentColumnRowId(parentColumn.getColumn().getPrimaryKey());
			}
		}
		// Add column to table in-memory
    	if (table.getTableType() != 17 || !columnName.equals("LAST_UPDATE_DATE")) {
    		if (table.findColumnByName(mrmColumn.getName()) == null) {
    			CreateTableUtil.addColumnToTable(table, mrmColumn);
    		}
    	}
		return mrmColumn;
	}
	
	/**
	 * Create a list of new column definition according to the parent column and parent table and dependent objects as well.
	 */
	public static void createColumns(ExecutionContext context, String columnType, MrmTable table, MrmTable parentTable, Property[][] columns) throws DataAccessException, MrmIntrospectionException{
		
		// Each row of the array is one column's property set. Rows are created in array order, so
		// each later column sees the earlier ones already present in the table.
		for(int i=0;i< columns.length;i++){
			Property[] props  = columns[i];		
			createColumn(context, columnType, table, parentTable, props);
		}
		
	}
	
	/**
	 * Add a column to the in-memory repository and its dependent tables.
	 * If applyToDatabase is true, the column is also committed and created physically in the database.
	 * @param context
	 * @param change
	 * @param applyToDatabase
	 * @throws Exception
	 */
	public static void addColumn(ExecutionContext context, AddColumn change, boolean applyToDatabase) throws Exception {
		// Works in two phases. First everything is built and attached in memory. Then, only when
		// applyToDatabase is set, the base column, an optional unique index and each child column
		// are committed and created physically, base table first.
		MrmRepository repository = context.getRepository();
    	AbstractConnectionData connection = context.getConnectionData();
		DataAccessManager manager = new DataAccessManager(connection);
		// Get the base table
		MrmTable table = repository.findTableByName(change.getTableName());
		// The parent table is the table's own parent; a table without one (a base object) gets
		// null, and createColumn then sets no parent.
		MrmTable parentTable = repository.findTableById(table.getParentId());
    	// Create general column definition in memory
		MrmColumn column = createColumn(context, change.getObjectType(), table, parentTable, change.getProperties());
    	// Add matching columns to the child tables in-memory
		int tableType = table.getTableType();
		// Maps each child or grandchild table name to the column built for it. Only the apply
		// phase reads this map, and a repeated table name would keep only the last column.
		Map<String, MrmColumn> tableWithColumn = new HashMap<String, MrmColumn>();
		// Columns are propagated only from type 1 tables. Other types get just the base column,
		// and only type 1 records the new row id in context.getNewColumnIds().
		if (tableType == 1) {
			List childTables = table.getChildTables();
			for (int i = 0; i < childTables.size(); i++) {
				MrmTable childTable = (MrmTable)childTables.get(i);
				int childTableType = childTable.getTableType();
				// Because && binds tighter than ||, this means type 2, or type 14 with a name
				// ending in _HIST. A type 14 table named X_HIST qualifies, and a type 14 table
				// named X does not.
				if (childTableType == 2 || childTableType == 14 && childTable.getName().endsWith("_HIST")) {
					// The child copy takes the name, display name, type, size, nullability,
					// uniqueness and default from the new column, and its parent row id then
					// points at the new column.
					MrmColumn childColumn = CreateTableUtil.createMrmColumn(
							context, 
							childTable, 
							column.getColumn().getColumnName(), 
							column.getColumn().getDisplayName(), 
							column.getDataType(), 
							column.getColumn().getDataLength(),
							column.getColumn().getDataScale(),
							column.getColumn().getDataPrecision(),
							BooleanUtil.isTrue(column.getColumn().getIsNullable()), 
							BooleanUtil.isFalse(column.getColumn().getMultipleValuesIndicator().intValue()),
							column.getColumn().getDataDefault()
					);
					childColumn.getColumn().setParentColumnRowId(column.getRowid());
					CreateTableUtil.addColumnToTable(childTable, childColumn);
					tableWithColumn.put(childTable.getName(), childColumn);
					// Only type 2 children are walked one level further.
					if (childTableType == 2) {
						List grandChildTables = childTable.getChildTables();
						for (int j = 0; j < grandChildTables.size(); j++) {
							MrmTable grandChildTable = (MrmTable)grandChildTables.get(j);
							MrmColumn grandChildColumn = CreateTableUtil.createMrmColumn(
									context, 
									childTable, 
									column.getColumn().getColumnName(), 
									column.getColumn().getDisplayName(), 
									column.getDataType(), 
									column.getColumn().getDataLength(), 
									column.getColumn().getDataScale(), 
									column.getColumn().getDataPrecision(), 
									BooleanUtil.isTrue(column.getColumn().getIsNullable()), 
									BooleanUtil.isFalse(column.getColumn().getMultipleValuesIndicator().intValue()), 
									column.getColumn().getDataDefault()
							);
							// Each grandchild copy also points at the base column's row id, not at
							// the child column's.
							grandChildColumn.getColumn().setParentColumnRowId(column.getRowid());
							tableWithColumn.put(grandChildTable.getName(), grandChildColumn);
						}
					}
				}
			}
			// The row id is recorded after propagation and only for type 1 tables.
			context.getNewColumnIds().add(column.getRowid());
		}
		if (applyToDatabase) {
			// The base column row is committed and created before any child column, so the rows
			// whose parent row id points at it are written after it.
			manager.commit(column.getColumn());
			CreateTableUtil.createPhysicalColumn(context, table.getName(), column);
			// A unique column also gets a single-column index, committed as a key constraint and
			// then created physically on the base table. Child columns get no index here.
			if (column.isUnique()) {
				List indexColumns = new ArrayList();
				indexColumns.add(column);
				MrmIndex index = CreateTableUtil.createIndex(context, table, false, false, true, null, indexColumns);
				CreateTable.commitKeyConstraint(context.getConnectionData(), manager, repository, index);
				CreateTable.createPhysicalIndex(context, manager, table, index);
			}
			// HashMap iteration order is unspecified, so child columns are committed and created
			// in no fixed order.
			for (Iterator iterator = tableWithColumn.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry)iterator.next();
				MrmColumn childColumn = (MrmColumn)entry.getValue();
				manager.commit(childColumn.getColumn());
				CreateTableUtil.createPhysicalColumn(context, (String)entry.getKey(), childColumn);
			}
		}
	}

	/**
	 * Check if a column can be modified to certain data type, return true if can modify, false otherwise. 
	 */
	public static boolean canModify(String oldType, int oldLength, int oldPrecision, int oldScale, String newType, int newLength, int newPrecision, int newScale) {
		// Allows only a change that keeps the type name and does not narrow it. A different type
		// name returns false, and an identical size returns true for any type.
		if (newType.equals(oldType)) {
			if (oldLength == newLength && oldPrecision == newPrecision && oldScale == newScale) {
				return true;
			} else {
				DataType dataType = DataType.mapFromReposDataTypeName(oldType);
				if (dataType.isString()) {
					// For strings, the length may only grow or stay the same: 50 to 100 passes,
					// and 100 to 50 fails.
					if (newLength >= oldLength) {
						return true;
					}
				} else if (dataType.isDate()) {
					// Date types accept any change of length, precision or scale.
					return true;
				} else if (dataType.isNumeric()) {
					// For numerics, the digits before the point, precision minus scale, must not
					// shrink. 10,2 to 12,4 keeps 8 and passes, and 10,2 to 10,4 drops to 6 and
					// fails. Type categories other than string, date and numeric fall through to
					// false.
					if ((newPrecision - newScale) >= (oldPrecision - oldScale)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Check the table column, if its lookup field is not null, and the lookup table is a XRef table, then build the XRef S_column matching lookup column and put into schema and database
	 * @param context
	 * @param tableName
	 * @param columnName
	 * @param applyToDatabase
	 * @throws Exception
	 */
	public static void createLookupColumns(ExecutionContext context, String tableName, String columnName, boolean applyToDatabase) throws Exception {
		// Acts only when the column has a lookup column row id and that lookup column's table has
		// type 2. It then makes sure the xref table of the column's parent table has an S_ column
		// for the parent column.
		MrmRepository repository = context.getRepository();
    	AbstractConnectionData connectionData = context.getConnectionData();
		DataAccessManager manager = new DataAccessManager(connectionData);
    	MrmTable table = repository.findTableByName(tableName);
    	MrmColumn column = table.findColumnByName(columnName);
    	if (column.getColumn().getLookupColumnRowId() != null) {
    		// Requires that the table has a parent table holding a column of the same name. That
    		// parent column's type, size and display name are the starting values.
    		MrmTable parentTable = repository.findTableById(table.getParentId());
    		MrmColumn parentColumn = parentTable.findColumnByName(columnName);
    		MrmColumn lookupColumn = repository.findColumnById(column.getColumn().getLookupColumnRowId());
    		MrmTable lookupTable = lookupColumn != null ? repository.findTableById(lookupColumn.getTableId()) : null;
    		String dataTypeString = parentColumn.getColumn().getDataType();
    		int length = parentColumn.getColumn().getDataLength();
    		int scale = parentColumn.getColumn().getDataScale();
    		int precision = parentColumn.getColumn().getDataPrecision();
    		String displayName = parentColumn.getColumn().getDisplayName();
    		boolean nullable = true;
    		boolean unique = false;
    		String defaultValue = null;
    		// When the lookup column is found, its type and size replace the parent column's.
    		// Nullable true, unique false and a null default are fixed for the new column in
    		// either case.
    		if (lookupColumn != null) {
    			dataTypeString = lookupColumn.getColumn().getDataType();
    			length = lookupColumn.getColumn().getDataLength();
    			scale = lookupColumn.getColumn().getDataScale();
    			precision = lookupColumn.getColumn().getDataPrecision();
    		}
    		DataType dataType = DataType.mapFromReposDataTypeName(dataTypeString);
	    	if (lookupTable != null) {
	    		if (lookupTable.getTable().getType().intValue() == 2) {
	    			// The xref table name is the parent table's physical table name plus the
	    			// suffix from TableType.XREF. The column looked for is S_ plus the parent
	    			// column's name.
	    			MrmTable xrefTable = repository.findTableByName(parentTable.getTable().getTableName() + TableType.XREF.getTableSuffix());
	    			MrmColumn sColumn = xrefTable.findColumnByName("S_" + parentColumn.getName());
	    			// An existing S_ column is left unchanged, so repeated calls add it only once.
	    			if (sColumn == null) {
	    				// The new column always gets length 255, overriding the length taken from
	    				// the lookup or parent column; the type, scale and precision are kept.
	    				length = 255;
		    			// The new S_ column is added to xrefTable in memory here. It is only
		    			// committed and created physically when applyToDatabase is set.
		    			MrmColumn newSColumn = CreateTableUtil.createMrmColumn(context, xrefTable, "S_" + parentColumn.getColumn().getColumnName(), 
		    					parentColumn.getColumn().getDisplayName(), dataType, length, scale, precision, nullable, unique, defaultValue);
		    			// The column is flagged as a system column, and its parent row id is the
		    			// parent column's, not the lookup column's.
		    			newSColumn.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);
		    			newSColumn.getColumn().setParentColumnRowId(parentColumn.getRowid());
		    			CreateTableUtil.addColumnToTable(xrefTable, newSColumn);
		    			if (applyToDatabase) {
		    				manager.commit(newSColumn.getColumn());
		    				CreateTableUtil.createPhysicalColumn(context, xrefTable.getTable().getTableName(), newSColumn);
		    			}
	    			}
	    		} 
	    	}
    	}
	}
	
	/**
	 * Make a new MRM column to belong to a table with no predefined properties.
	 */
	public static MrmColumn createMrmColumn(ExecutionContext context, MrmTable owner, String name)
			throws DataAccessException {
		// Unlike the property-based overload, this one adds the column to owner at once and sets
		// its sequence to the new list size. The first column of an empty table gets 1, and a
		// sixth column after five existing ones gets 6.
		AbstractConnectionData connd = context.getConnectionData();
		ReposColumnDataObject columnObject = new ReposColumnDataAccessObject();
		columnObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
    	// Create column and add it to the table
    	MrmColumn column = new MrmColumn();
    	column.setColumn(columnObject);
    	owner.getColumns().add(column);
    	// Set initial properties
    	column.getColumn().setSequence(owner.getColumns().size());
    	column.getColumn().setColumnName(name);
    	// The display length and the delta, validation, update-null, lookup-null and display
    	// indicators start at 0, and the display name equals the column name. Type and size are
    	// left unset.
    	column.getColumn().setDisplayLength(0);
    	column.getColumn().setDeltaIndicator(0);
    	column.getColumn().setValidationIndicator(0);
    	column.getColumn().setUpdateNullAllowedIndicator(0);
    	column.getColumn().setLookupAllowNullForeignKey(0);
    	column.getColumn().setDisplayIndicator(0);
    	column.getColumn().setDisplayName(name);
    	column.getColumn().setOwningTableRowId(owner.getId());
    	column.getColumn().setOwningTableName(owner.getName());
    	return column;
	}
	
	/**
	 * Make a new MRM column to belong to a table with optional parent properties.
	 */
	public static MrmColumn createMrmColumn(ExecutionContext context, MrmTable owner, MrmColumn parent, String name) throws DataAccessException {
		// The column is built and attached first. With a parent, it copies the parent's row id as
		// its parent link, plus the type, length, precision, scale, nullability, multiple-values
		// indicator and default. With a null parent, only the base defaults remain.
		MrmColumn column = createMrmColumn(context, owner, name);
		if (parent != null) {
			column.getColumn().setParentColumnRowId(parent.getRowid());
			column.getColumn().setDataType(parent.getColumn().getDataType());
			column.getColumn().setDataLength(parent.getColumn().getDataLength());
			column.getColumn().setDataPrecision(parent.getColumn().getDataPrecision());
			column.getColumn().setDataScale(parent.getColumn().getDataScale());
			column.getColumn().setIsNullable(parent.getColumn().getIsNullable());
			column.getColumn().setMultipleValuesIndicator(parent.getColumn().getMultipleValuesIndicator());
			column.getColumn().setDataDefault(parent.getColumn().getDataDefault());
		}
		return column;
	}

	/**
	 * Create MrmColumn and ReposColumnDataObject.
	 * Set the properties and add.
	 */
	public static MrmColumn createColumn(ExecutionContext context, MrmTable owner, Property[] props) 
	throws MrmIntrospectionException, DataAccessException {
		// Unlike the other createColumn, the row id comes from context.getNewRowid(), and
		// precision and scale are clamped rather than rejected. The column is added to owner last,
		// with no check for a duplicate name.
		MrmRepository repos = context.getRepository();
		// Create the column for DAO
		ReposColumnDataAccessObject columnObject = (ReposColumnDataAccessObject)  MrmIntrospector.createObject("Column", props, repos);
		columnObject.setPrimaryKey(context.getNewRowid());
		//Wrap up the columnObject and put into repository memory
		MrmColumn column = new MrmColumn();
		column.setColumn(columnObject);
		//Set sequence, display name
		column.getColumn().setSequence(owner.getColumns().size() + 1);
		// A missing display name falls back to the column name itself, not to the
		// ReposUtil-derived default used by createMrmColumn.
		if (column.getColumn().getDisplayName() == null) {
			column.getColumn().setDisplayName(column.getName());
		}
		//Set the parent of column as the current table
		column.getColumn().setOwningTableRowId(owner.getId());
		column.getColumn().setOwningTableName(owner.getName());
		//Get data type related object and check everything
		DataType typeObject = column.getDataType();	
		int precision = column.getColumn().getDataPrecision();
		int scale = column.getColumn().getDataScale();
		// Types that cannot have precision and scale are not clamped. Otherwise values above the
		// context database's maxima are cut down: with a maximum precision of 38, a precision of
		// 40 is stored as 38. Values within range are left as they are.
		if (typeObject.canHavePrecisionAndScale()){
			//Make sure the precision is not greater than the maximum allowed for this target.
			if (precision > typeObject.getDatabaseSpecificDataType(context.getDatabaseType()).getMaxPrecision()){
				//Set it as allowed max
				precision = typeObject.getDatabaseSpecificDataType(context.getDatabaseType()).getMaxPrecision();
				column.getColumn().setDataPrecision(precision);
			}
			//Make sure the scale is not greater than the maximum allowed for this target.
			if (scale > typeObject.getDatabaseSpecificDataType(context.getDatabaseType()).getMaxScale()){
				//Set it as allowed max
				scale = typeObject.getDatabaseSpecificDataType(context.getDatabaseType()).getMaxScale();
				column.getColumn().setDataScale(scale);
			}
		}
		// The add comes after clamping, so the owner's list only ever holds the final precision
		// and scale.
		owner.getColumns().add(column);
		return column;

	}

	/**
	 * Returns the name of the default constraint for the given table and column.
	 */
	public static String getDefaultConstraintName(String tableName, String columnName) {
		// Plain concatenation with no length limit or case change: table CUSTOMER and column NAME
		// give DF_CUSTOMER_NAME.
		return "DF_" + tableName + "_" + columnName;
	}

}
