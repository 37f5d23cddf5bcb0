/*
 * Converts relational metadata between CWM XMI documents and the MRM model, in two directions. On
 * import, parseCWM uses parseCwm to load the XMI text into an MDR extent, then extPckgToRepository
 * walks that extent into lightweight Repository, Schema, Table, Column, View, ForeignKey and Index
 * beans. buildChangelist then turns the beans the user marked selected into a ChangeList of
 * add-changes: base objects or landing tables with their columns, indexes, foreign keys, query
 * groups, queries and packages. On export, populatePackage loads the MRM repository and writes the
 * requested tables, views, keys and indexes into a CWM relational package, writing every table
 * before any foreign key. The static type-name tables are shared: import normalizes column types
 * through them, and export uses the IDENTITY entry.
 */
package com.quanotro.mrm.repository.cwm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.fk.AddForeignKey;
import com.quanotro.mrm.repository.change.bo.index.AddIndex;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.mrmpackage.AddPackage;
import com.quanotro.mrm.repository.change.query.AddQuery;
import com.quanotro.mrm.repository.change.queryGroup.AddQueryGroup;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Column;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.ForeignKey;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Index;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Schema;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Table;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.View;
import com.quanotro.mrm.repository.introspection.ColumnDataType;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.jmi.reflect.RefPackage;

import org.apache.log4j.Logger;
import org.netbeans.jmi.cwm.extrelational.ExtRelationalPackage;
import org.omg.cwm.foundation.datatypes.QueryExpression;
import org.omg.cwm.objectmodel.core.Expression;
import org.omg.cwm.objectmodel.core.ExpressionClass;
import org.omg.cwm.resource.relational.ForeignKeyClass;
import org.omg.cwm.resource.relational.PrimaryKey;
import org.omg.cwm.resource.relational.PrimaryKeyClass;
import org.omg.cwm.resource.relational.RelationalPackage;
import org.omg.cwm.resource.relational.SchemaClass;
import org.omg.cwm.resource.relational.Sqlindex;
import org.omg.cwm.resource.relational.SqlindexClass;
import org.omg.cwm.resource.relational.SqlindexColumn;
import org.omg.cwm.resource.relational.SqlsimpleType;
import org.omg.cwm.resource.relational.UniqueConstraint;
import org.omg.cwm.resource.relational.UniqueConstraintClass;
import org.omg.cwm.resource.relational.enumerations.NullableTypeEnum;
import org.omg.cwm.resource.relational.enumerations.ReferentialRuleTypeEnum;

public class CwmChangelistConversion {

	/**
	 * Data type name that populatePackage swaps, through equivalentSqlTypeNamesTable, for the CWM
	 * type named BIGINT.
	 */
	private static final String IDENTITY_TYPE = "IDENTITY";
	private static Logger log = Logger.getLogger(CwmChangelistConversion.class);
	/**
	 * Type names that getSqlTypeNameEquivalent returns unchanged; it checks this set before
	 * equivalentSqlTypeNamesTable, so a name in both is kept as it is.
	 */
	private static HashSet<String> supportedSqlTypeNamesTable = new HashSet<String>();
	/**
	 * Maps a type name that is not in the supported set to the name the beans store instead, such
	 * as VARCHAR2 to VARCHAR; a name found in neither table makes the import fail.
	 */
	private static HashMap<String, String> equivalentSqlTypeNamesTable = new HashMap<String, String>();
	
	static {
		supportedSqlTypeNamesTable.add("CHAR");
		supportedSqlTypeNamesTable.add("VARCHAR");
		supportedSqlTypeNamesTable.add("NVARCHAR2");
		supportedSqlTypeNamesTable.add("NCHAR");
		supportedSqlTypeNamesTable.add("DATE");
		supportedSqlTypeNamesTable.add("NUMBER");
		supportedSqlTypeNamesTable.add("INT");
		supportedSqlTypeNamesTable.add("TIMESTAMP");
		supportedSqlTypeNamesTable.add("BIGINT");
		// other sql types supported by databases are: DATETIME,INTEGER, VARCHAR2, IDENTITY,...
		
		equivalentSqlTypeNamesTable.put("VARCHAR2", "VARCHAR");
		// Used in both directions: an imported "identity" column becomes BIGINT, and on export
		// populatePackage looks up the CWM type named BIGINT for IDENTITY columns.
		equivalentSqlTypeNamesTable.put(IDENTITY_TYPE, "BIGINT");
		equivalentSqlTypeNamesTable.put("BIGINT", "INT");
		equivalentSqlTypeNamesTable.put("NVARCHAR", "NVARCHAR");
		equivalentSqlTypeNamesTable.put("INTEGER", "INT");
		equivalentSqlTypeNamesTable.put("NUMERIC", "NUMBER");
		// For example, an imported "datetime" column is uppercased to DATETIME and stored as
		// TIMESTAMP.
		equivalentSqlTypeNamesTable.put("DATETIME", "TIMESTAMP");
	}
	
	
	/**
	 * Builds the change list from the parsed beans, one schema at a time, in four passes: tables
	 * with their columns, then indexes of selected base-object tables, then foreign keys between
	 * selected base-object tables, then views as query groups, queries and packages. Only selected
	 * tables, indexes and foreign keys produce changes. Table names are uppercased and given the
	 * C_ prefix before they go into ids and properties, so "orders" becomes C_ORDERS everywhere.
	 */
	public static ChangeList buildChangelist(Repository repository) throws Exception {
		ChangeList changeList = new ChangeList();
		changeList.setListType("comparison");
		changeList.setCreationDate(new Date());
		changeList.setName(repository.getCwmName());
		changeList.setDescription("Conversion from CWM file: " + repository.getCwmName());
		
		for (Schema schema : repository.getSchemas()) {
			for (Table table : schema.getTables().values()) {
				// An unselected table produces no change, and neither do its columns.
				if (table.isSelected()) {
					// create Base Object in the Change List
					if (table.isBo()) {
						AddBaseObject addBo = new AddBaseObject();
						setDefaultProperties(addBo, "BaseObject");
						String tableName = table.getName().toUpperCase();
						// The prefix is added only if missing: "orders" becomes C_ORDERS, and
						// "c_orders" uppercases to C_ORDERS and stays that way.
						tableName = prependCustomString(tableName);
						// do not convert BO tables whose names end in EMI or EMO
						if (!tableName.endsWith("EMI") && !tableName.endsWith("EMO")) {
							// The uid is built from the prefixed name, so the column uids and
							// index names below must use the same prefixed name to match it.
							addBo.setId(QuanotroObjectType.BASE_OBJECT.makeUid(tableName));
							addBo.setProperty("tableName", tableName);
							addBo.setProperty("alias", tableName);
							// The display name keeps the table's original case and has no prefix.
							addBo.setProperty("displayName", table.getName());
							changeList.getChanges().add(addBo);
							
							// create Base Object Column in the Change List
							for (Column column : table.getColumns().values()) {
								AddBaseObjectColumn addBoColumn = new AddBaseObjectColumn();
								setDefaultProperties(addBoColumn, "boColumn");
								String columnName = column.getName().toUpperCase();
								// A column uid combines the prefixed table name with the
								// uppercased column name, for example C_ORDERS and ID.
								addBoColumn.setId(QuanotroObjectType.COLUMN.makeUid(tableName, columnName));
								addBoColumn.setProperty("columnName", columnName);
								addBoColumn.setProperty("displayName", column.getName());
								// Booleans are stored as integer flags through
								// BooleanUtil.asInteger.
								addBoColumn.setProperty("isNullable", BooleanUtil.asInteger(column.isNullable()));
								addBoColumn.setProperty("dataDefault", column.getDefaultValue());
								// The flag is the inverse of uniqueness: a column that a unique
								// constraint marked during parsing gets the false value, and any
								// other column gets the true value.
								addBoColumn.setProperty("multipleValuesIndicator", BooleanUtil.asInteger((!column.isUnique())));
								ColumnDataType dataType = new ColumnDataType();
								// The type name is the one getSqlTypeNameEquivalent already
								// normalized during parsing, for example VARCHAR for a VARCHAR2
								// column.
								dataType.setTypeName(column.getType());
								dataType.setLength(column.getLength());
								dataType.setPrecision(column.getPrecision());
								dataType.setScale(column.getScale());
								addBoColumn.setProperty("columnType", dataType);
								// Each base-object column is its own change, added to the list
								// right after its base object.
								changeList.getChanges().add(addBoColumn);
							}
						}
					} else {
						// create Landing Table in the Change List
						AddLandingTable addLandingTable = new AddLandingTable();
						// Landing tables skip the EMI/EMO name filter that base objects go
						// through.
						setDefaultProperties(addLandingTable, "LandingTable");
						String tableName = table.getName().toUpperCase();
						tableName = prependCustomString(tableName);
						addLandingTable.setId(QuanotroObjectType.LANDING_TABLE.makeUid(tableName));
						addLandingTable.setProperty("tableName", tableName);
						addLandingTable.setProperty("alias", tableName);
						addLandingTable.setProperty("displayName", table.getName());
						changeList.getChanges().add(addLandingTable);
						
						// create Landing Table Column in the Change List
						addLandingTable.setColumns(new AddLandingTableColumn[table.getColumns().size()]);
						// The column array is sized to the column count before the loop, and index
						// fills it in the order the column map iterates; unlike base-object
						// columns, these are not added to the change list as separate changes.
						int index = 0;
						for (Column column : table.getColumns().values()) {
							AddLandingTableColumn addLandingTableColumn = new AddLandingTableColumn();
							setDefaultProperties(addLandingTableColumn, "ltColumn");
							String columnName = column.getName().toUpperCase();
							addLandingTableColumn.setId(QuanotroObjectType.COLUMN.makeUid(tableName, columnName));
							addLandingTableColumn.setProperty("columnName", columnName);
							addLandingTableColumn.setProperty("displayName", column.getName());
							addLandingTableColumn.setProperty("isNullable", BooleanUtil.asInteger(column.isNullable()));
							addLandingTableColumn.setProperty("dataDefault", column.getDefaultValue());
							addLandingTableColumn.setProperty("multipleValuesIndicator", BooleanUtil.asInteger((!column.isUnique())));
							ColumnDataType dataType = new ColumnDataType();
							dataType.setTypeName(column.getType());
							dataType.setLength(column.getLength());
							dataType.setPrecision(column.getPrecision());
							dataType.setScale(column.getScale());
							addLandingTableColumn.setProperty("columnType", dataType);
							addLandingTable.getColumns()[index] = addLandingTableColumn;
							index ++;
						}
					}
				}
			}
			
			// One counter per schema, shared by all of its tables, so the generated names number
			// on across tables: NI_C_ORDERS_0, NI_C_ORDERS_1, NI_C_ITEMS_2.
			int indexNo = 0;
			// create Indexes in the Change List
			for (Table table : schema.getTables().values()) {
				// This pass runs after the table pass, so every base object that an index refers
				// to already has its change in the list.
				if (table.isSelected() && table.isBo()) {
					for (Index index : table.getIndexes()) {
						if (index.isSelected()) {
							AddIndex addIndex = new AddIndex();
							setDefaultProperties(addIndex, "IndexProxy");
							// The same columns are needed in two forms: a comma-joined string for
							// properties and descriptions, and a list for building the uid.
							String indexColumns = columnNamesToString(index.getColumns());
							List columnNames = columnsToColumnNames(index.getColumns());
							String tableName = table.getName().toUpperCase();
							tableName = prependCustomString(tableName);
							// The uid comes from an index name that makeIndexName builds from the
							// non-unique index code, the prefixed table name and the column names.
							addIndex.setId(QuanotroObjectType.INDEX.makeUid(QuanotroObjectType.makeIndexName(
									ConstraintType.NON_UNIQUE_INDEX.getCode(), tableName, columnNames)));
							addIndex.setProperty("constraintTableRowId", tableName);
							// Post-increment gives the first index 0 and moves the counter on for
							// the next selected index in the schema.
							addIndex.setProperty("keyConstraintName", "NI_" + tableName + "_" + indexNo++);
							addIndex.setProperty("constraintType", ConstraintType.NON_UNIQUE_INDEX.getCode());
							addIndex.setProperty("indexColumns", indexColumns);
							// The description uses the raw table name, for example the display
							// name followed by on "orders(ID,NAME)".
							addIndex.setProperty("description", ConstraintType.NON_UNIQUE_INDEX.getDisplayName() + " on \""
									+ table.getName() + "(" + indexColumns.toString() + ")\"");
							changeList.getChanges().add(addIndex);
						}
					}
				}
			}

			// create Foreign Keys in the Change List
			for (ForeignKey foreignKey : schema.getForeignKeys()) {
				// All five conditions must hold: the key and both tables are selected, and both
				// tables are base objects, because landing tables carry no relationships here.
				if (foreignKey.isSelected()
						&& foreignKey.getOwnerTable().isSelected() 
						&& foreignKey.getOwnerTable().isBo()
						&& foreignKey.getReferencedTable().isBo()
						&& foreignKey.getReferencedTable().isSelected()) {
					AddForeignKey addFk = new AddForeignKey();
					setDefaultProperties(addFk, "ForeignKey");
					String ownerTableName = foreignKey.getOwnerTable().getName().toUpperCase();
					ownerTableName = prependCustomString(ownerTableName);
					String referencedTableName = foreignKey.getReferencedTable().getName().toUpperCase();
					referencedTableName = prependCustomString(referencedTableName);
					// The relationship uid uses prefixed table names and uppercased column names
					// on both sides, so it matches the names used for the base-object changes.
					addFk.setId(QuanotroObjectType.RELATIONSHIP.makeUid(QuanotroObjectType.makeRelationshipName(
							ownerTableName, columnsToColumnNames(foreignKey.getConstrainedColumns()),
							referencedTableName, columnsToColumnNames(foreignKey.getReferencedColumns()))));

					QuanotroObjectType type = QuanotroObjectType.COLUMN;
					// Only the first referenced column is used for the lookup display name, so the
					// referenced column list must not be empty or get(0) throws.
					addFk.setProperty("lookupDisplayName", QuanotroObjectType.makeQuanotroObjectName(
							referencedTableName, foreignKey.getReferencedColumns().get(0).getName().toUpperCase()));
					// Example result: the foreign-key display name followed by from
					// "C_ITEMS(ORDER_ID)" to "C_ORDERS(ID)".
					addFk.setProperty("description", ConstraintType.FOREIGN_KEY.getDisplayName() 
							+ " from " + "\"" + ownerTableName + "(" + columnNamesToString(foreignKey.getConstrainedColumns()) + ")\"" 
							+ " to " + "\"" + referencedTableName + "(" + columnNamesToString(foreignKey.getReferencedColumns()) + ")\"");	
					changeList.getChanges().add(addFk);
				}
			}
			
			// create Query Groups in the Change List
			if (!schema.getViews().isEmpty()) {
				AddQueryGroup addQueryGroup = new AddQueryGroup();
				setDefaultProperties(addQueryGroup, "QueryGroup");
				// Schema "sales" gives the group name QG_SALES; unlike table names, no C_ prefix
				// is added.
				String queryGroupName = "QG_" + schema.getName().toUpperCase();
				addQueryGroup.setId(QuanotroObjectType.QUERY_GROUP.makeUid(queryGroupName));
				addQueryGroup.setProperty("groupName", queryGroupName);
				changeList.getChanges().add(addQueryGroup);

				for (View view : schema.getViews().values()) {
					// A view without columns produces neither a query nor a package.
					if (!view.getColumns().isEmpty()) {
						AddQuery addQuery = new AddQuery();
						setDefaultProperties(addQuery, "Query");
						String queryName = "Q_" + view.getName().toUpperCase();
						// The query uid is built with the query-group type from both the group
						// name and the query name, for example QG_SALES and Q_V_ORDERS.
						addQuery.setId(QuanotroObjectType.QUERY_GROUP.makeUid(queryGroupName, queryName));
						addQuery.setProperty("queryGroupRowId", queryGroupName);
						addQuery.setProperty("name", queryName);
						addQuery.setProperty("customIndicator", BooleanUtil.asInteger(true));
						// The SQL is the query expression body read from the CWM view during
						// parsing.
						addQuery.setProperty("sql", view.getSql());
						changeList.getChanges().add(addQuery);
						
						// Each query gets a package named after the uppercased view name with no
						// prefix, linked to the query by name through packageQueryRowId and
						// created with puts disabled.
						AddPackage addPackage = new AddPackage();
						String packageName =  view.getName().toUpperCase();
						setDefaultProperties(addPackage, "Package");
						addPackage.setId(QuanotroObjectType.PACKAGE.makeUid(packageName));
						addPackage.setProperty("tableName", packageName);
						addPackage.setProperty("displayName", packageName);
						addPackage.setProperty("packageQueryRowId", queryName);
						addPackage.setProperty("putEnabledIndicator", BooleanUtil.asInteger(false));	
						changeList.getChanges().add(addPackage);
					}
				}
			}
		}
		
		return changeList;
	}
	
	/**
	 * Applying it twice returns the same result, because a name that already starts with C_ is
	 * returned unchanged.
	 */
	private static String prependCustomString(String tableName) {
		return tableName.startsWith("C_") ? tableName : "C_" + tableName;
	}
	
	/**
	 * Returns the uppercased names in the list's order; the uid builders compare these against the
	 * uppercased names used elsewhere, so the case must match.
	 */
	private static List<String> columnsToColumnNames(List<Column> columns) {
		List columnNames = new ArrayList();
		for (Column column : columns) {
			columnNames.add(column.getName().toUpperCase());
		}
		return columnNames;
	}
	
	/**
	 * Joins uppercased names with commas and no spaces: columns "id" and "name" give "ID,NAME",
	 * and an empty list gives an empty string.
	 */
	public static String columnNamesToString(List<Column> columns) {
		StringBuilder sb = new StringBuilder();
		for (Column column : columns) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(column.getName().toUpperCase());
		}
		return sb.toString();
	}
	
	/**
	 * Gives the change the property array that PropertyUtil.setDefault builds for objectType from
	 * an empty array; every caller does this right after creating the change and before its own
	 * setProperty calls.
	 */
	private static void setDefaultProperties(ChangeWithProperties change, String objectType) {
		Property[] props = PropertyUtil.setDefault(objectType, new Property[0]);
		change.setProperties(props);
	}
	
	/**
	 * Keeps the raw XMI text and its name on the Repository so they stay available with the beans;
	 * a parse failure comes back as a ReposException from parseCwm.
	 */
	public static Repository parseCWM(String cwm, String cwmName) throws ReposException {
		ExtRelationalPackage extPckg = parseCwm(cwm);
		Repository repository = new Repository();
		repository.setCwm(cwm);
		repository.setCwmName(cwmName);
		extPckgToRepository(repository, extPckg);
		return repository;
	}
	
	/**
	 * Loads the XMI into a new extent named "userCwm" inside an MDR transaction and returns that
	 * extent as an extended relational package.
	 */
	public static ExtRelationalPackage parseCwm(String cwm) throws ReposException {
		MdrUtil mdrUtil = null;
		try {
			mdrUtil = new MdrUtil();
			mdrUtil.beginTransaction();
			String extentName = "userCwm" ; 
			mdrUtil.createCWMExtent(extentName);
			// String.getBytes() without a charset encodes with the platform default charset, so
			// non-ASCII text in the XMI depends on the JVM's settings.
			mdrUtil.loadXMI(new ByteArrayInputStream(cwm.getBytes()), extentName);
			RefPackage pckg = mdrUtil.getExtent(extentName);
			
			// The cast is inside the try, so an extent of another type is also caught below and
			// reported as a parsing error.
			return (ExtRelationalPackage) pckg;
		} catch (Exception e) {
			log.error("Error parsing CWM", e);
			throw new ReposException(e, "Error parsing CWM");
		} finally {
			// The transaction is ended on success and on failure alike; mdrUtil is null only if
			// the MdrUtil constructor itself threw.
			if (mdrUtil != null)
				mdrUtil.endTransaction();
		}
	}

	/**
	 * Walks every relational schema in two passes over its owned elements. The first pass builds
	 * table beans, with columns and uniqueness, and view beans. The second pass resolves foreign
	 * keys and indexes by looking up those beans by name, so a key can refer to a table that comes
	 * later in the element order. Beans are keyed by their exact CWM names, and a second table
	 * with the same name replaces the first in the map.
	 */
	public static void extPckgToRepository(Repository repository, ExtRelationalPackage extPckg) throws ReposException {
		RelationalPackage relationalPackage = extPckg.getRelational();
		SchemaClass sc = relationalPackage.getSchema();
		// Every schema instance in the extent becomes a Schema bean, in iteration order.
		Iterator it = sc.refAllOfClass().iterator();
		while (it.hasNext()) {
			org.omg.cwm.resource.relational.Schema schema = (org.omg.cwm.resource.relational.Schema) it.next();
			Schema schemaBean = new Schema();
			schemaBean.setName(schema.getName());
			repository.getSchemas().add(schemaBean);
			
			Iterator scmIt = schema.getOwnedElement().iterator();
			while (scmIt.hasNext()) {
				Object schemaObject = scmIt.next();
				
				// parse tables
				if (schemaObject instanceof org.omg.cwm.resource.relational.Table) {
					org.omg.cwm.resource.relational.Table table = (org.omg.cwm.resource.relational.Table) schemaObject;
					Table tableBean = new Table();
					tableBean.setName(table.getName());
					schemaBean.getTables().put(table.getName(), tableBean);
					
					Iterator featureIt = table.getFeature().iterator();
					while (featureIt.hasNext()) {
						Object feature = featureIt.next();
						if (feature instanceof org.omg.cwm.resource.relational.Column) {
							org.omg.cwm.resource.relational.Column column = (org.omg.cwm.resource.relational.Column) feature;
							Column columnBean = new Column();
							// the column SRC_ROWID should not be parsed and imported into the system
							if ("SRC_ROWID".equals(column.getName())) {
								continue;
							}
							columnBean.setName(column.getName());
							// For example, a VARCHAR column of length 50 starts as "type: VARCHAR"
							// and then gets ", length: 50" appended; the raw CWM type name is
							// shown here, not the normalized one.
							StringBuilder columnInfo = new StringBuilder(
									"type: " + column.getType().getName());
							// Length, precision and scale are optional in CWM, and the bean is
							// only set for those that are present.
							if (column.getLength() != null) {
								columnInfo.append(", length: " + column.getLength());
								columnBean.setLength(column.getLength().intValue());
							}
							if (column.getPrecision() != null) {
								columnInfo.append(", precision: " + column.getPrecision());
								columnBean.setPrecision(column.getPrecision().intValue());
							}
							if (column.getScale() != null) {
								columnInfo.append(", scale: " + column.getScale());
								columnBean.setScale(column.getScale().intValue());
							}
							// The nullable value here is the enumeration's toString; this line
							// expects it to be present, while the view branch supplies a value
							// when it is missing.
							columnInfo.append(", nullable: " + column.getIsNullable().toString());
							columnBean.setInfo(columnInfo.toString());
							// An unsupported type throws ReposException, which stops the whole
							// import and not just this column.
							columnBean.setType(getSqlTypeNameEquivalent(column.getType().getName()));
							// Only COLUMN_NULLABLE counts as nullable; every other value is stored
							// as not nullable.
							columnBean.setNullable(column.getIsNullable() == NullableTypeEnum.COLUMN_NULLABLE);
							tableBean.getColumns().put(column.getName(), columnBean);
						}
					}
					
					// detect unique columns
					Iterator ownedElemIt = table.getOwnedElement().iterator();
					while (ownedElemIt.hasNext()) {
						Object ownedElement = ownedElemIt.next();
						if (ownedElement instanceof UniqueConstraint) {
							UniqueConstraint uniqueConstraint = (UniqueConstraint) ownedElement;
							Iterator uniqueConstraintFeatureIt = uniqueConstraint.getFeature().iterator();
							while (uniqueConstraintFeatureIt.hasNext()) {
								Object feature = uniqueConstraintFeatureIt.next();
								if (feature instanceof org.omg.cwm.resource.relational.Column) {
									org.omg.cwm.resource.relational.Column column = (org.omg.cwm.resource.relational.Column) feature;
									Column columnBean = tableBean.getColumns().get(column.getName());
									columnBean.setUnique(true);
									// A column listed in two unique constraints gets ", unique"
									// appended twice to its info.
									columnBean.setInfo(columnBean.getInfo().concat(", unique"));
								}
							}
						}
					}
					
				} else 
					
				// parse views
				if (schemaObject instanceof org.omg.cwm.resource.relational.View) {
					org.omg.cwm.resource.relational.View view = (org.omg.cwm.resource.relational.View) schemaObject;
					View viewBean = new View();
					viewBean.setName(view.getName());
					// The view's SQL is taken from the body of its query expression, which must be
					// present.
					viewBean.setSql(view.getQueryExpression().getBody());
					schemaBean.getViews().put(view.getName(), viewBean);
					Iterator featureIt = view.getFeature().iterator();
					while (featureIt.hasNext()) {
						Object feature = featureIt.next();
						if (feature instanceof org.omg.cwm.resource.relational.Column) {
							org.omg.cwm.resource.relational.Column column = (org.omg.cwm.resource.relational.Column) feature;
							// View columns only get a name and an info string: their types are not
							// normalized, so any type name is accepted for views.
							StringBuilder columnInfo = new StringBuilder("type: " + column.getType().getName());
							if (column.getLength() != null) {
								columnInfo.append(", length: " + column.getLength());
							}
							if (column.getPrecision() != null) {
								columnInfo.append(", precision: " + column.getPrecision());
							}
							if (column.getScale() != null) {
								columnInfo.append(", scale: " + column.getScale());
							}
							if (column.getScale() != null) {
								columnInfo.append(", scale: " + column.getScale());
							}
							// A missing nullability is shown as "columnNullable".
							columnInfo.append(", nullable: " + (column.getIsNullable() != null ? column.getIsNullable()
									.toString() : "columnNullable"));
							Column columnBean = new Column();
							columnBean.setName(column.getName());
							columnBean.setInfo(columnInfo.toString());
							// View columns go into a list in feature order, not into a map keyed
							// by name as table columns do.
							viewBean.getColumns().add(columnBean);
						}
					}
				}
			}
			
			// parse table FKs and indexes
			Iterator scmIt1 = schema.getOwnedElement().iterator();
			// Second pass over the same owned elements; by now every table bean of this schema
			// exists, so keys that point forward in the element order still resolve.
			while (scmIt1.hasNext()) {
				Object schemaObject = scmIt1.next();
				
				// parse FKs and fill the referenced fields
				if (schemaObject instanceof org.omg.cwm.resource.relational.Table) {
					org.omg.cwm.resource.relational.Table table = (org.omg.cwm.resource.relational.Table) schemaObject;
					// The bean comes from the first pass through the table's name.
					Table tableBean = schemaBean.getTables().get(table.getName());
					Iterator ownedElemIt = table.getOwnedElement().iterator();
					while (ownedElemIt.hasNext()) {
						Object ownedElement = ownedElemIt.next();
						if (ownedElement instanceof org.omg.cwm.resource.relational.ForeignKey) {
							org.omg.cwm.resource.relational.ForeignKey foreignKey = (org.omg.cwm.resource.relational.ForeignKey) ownedElement;
							ForeignKey foreignKeyBean = new ForeignKey();
							foreignKeyBean.setOwnerTable(tableBean);
							Iterator foreignKeyFeatureIt = foreignKey.getFeature().iterator();
							while (foreignKeyFeatureIt.hasNext()) {
								Object feature = foreignKeyFeatureIt.next();
								if (feature instanceof org.omg.cwm.resource.relational.Column) {
									org.omg.cwm.resource.relational.Column column = (org.omg.cwm.resource.relational.Column) feature;
									// The constrained columns are looked up by name in the owner
									// table's bean, in the order of the key's features.
									Column constraintColumn = tableBean.getColumns().get(column.getName());
									foreignKeyBean.getConstrainedColumns().add(constraintColumn);
								}
							}
							
							// The referenced side comes from the unique key the foreign key points
							// at. The referenced table is taken from the owner of the key's first
							// column and reused for the rest of its columns.
							Iterator foreignKeyUniqueKeyFeatureIt = foreignKey.getUniqueKey().getFeature().iterator();
							while (foreignKeyUniqueKeyFeatureIt.hasNext()) {
								Object feature = foreignKeyUniqueKeyFeatureIt.next();
								if (feature instanceof org.omg.cwm.resource.relational.Column) {
									org.omg.cwm.resource.relational.Column column = (org.omg.cwm.resource.relational.Column) feature;
									if (foreignKeyBean.getReferencedTable() == null) {
										org.omg.cwm.resource.relational.Table referencedTable = 
											(org.omg.cwm.resource.relational.Table) column.getOwner();
										foreignKeyBean.setReferencedTable(schemaBean.getTables().get(referencedTable.getName()));
									}
									Column referencedColumn = foreignKeyBean.getReferencedTable().getColumns().get(column.getName());
									foreignKeyBean.getReferencedColumns().add(referencedColumn);
								}
							}
							// The key is registered in three places: the owner's fks, the
							// referenced table's relatedFks and the schema's list, which
							// buildChangelist walks.
							foreignKeyBean.getOwnerTable().getFks().add(foreignKeyBean);
							foreignKeyBean.getReferencedTable().getRelatedFks().add(foreignKeyBean);
							schemaBean.getForeignKeys().add(foreignKeyBean);
						}
					}
				}
				
				// parsing Indexes
				if (schemaObject instanceof Sqlindex) {
					// Indexes are schema-level elements tied to their table through the spanned
					// class; only their column list is copied into the bean, not their name or
					// uniqueness.
					Sqlindex index = (Sqlindex) schemaObject;
					Index indexBean = new Index();
					org.omg.cwm.resource.relational.Table table = index.getSpannedClass();
					Table tableBean = schemaBean.getTables().get(table.getName());
					Iterator indexfeatureIt = index.getIndexedFeature().iterator();
					while (indexfeatureIt.hasNext()) {
						// Each indexed feature is expected to be a SqlindexColumn; the column it
						// wraps is matched to the table bean's column by name.
						SqlindexColumn indexColumn = (SqlindexColumn) indexfeatureIt.next();
						org.omg.cwm.resource.relational.Column column = indexColumn.getFeature();
						Column columnBean = tableBean.getColumns().get(column.getName());
						indexBean.getColumns().add(columnBean);
					}
					tableBean.getIndexes().add(indexBean);
				}
			}
		}
	}
	
	/**
	 * Writes the given MRM tables and packages into extPckg as CWM objects in one new schema named
	 * after the database. The first loop writes views for packages, and tables with their columns,
	 * primary key, unique constraints and non-system indexes. The second loop writes foreign keys,
	 * which need every table already in the maps. Three maps link the passes: tableMapping keyed
	 * by tableID, columnMapping keyed by the MRM column rowid, and keyConstraintMap from the MOF
	 * id of each written key to its MRM key.
	 */
	public static void populatePackage(ConnectionData connectionData, List<String> tableIDs, ExtRelationalPackage extPckg) throws ReposException {
		// load repository into mrm
		RepositoryLoader repositoryLoader = new RepositoryLoader();
		MrmRepository mrmRepository = repositoryLoader.loadRepository(connectionData);
		
		RelationalPackage relPackage = extPckg.getRelational();
		// The SQL types must exist in the package before findTypeByName can assign them to columns
		// below.
		defineSqlTypes(relPackage);
		final org.omg.cwm.resource.relational.Schema schema = relPackage.getSchema().createSchema();
		schema.setName(connectionData.getDatabaseName());
		HashMap<String, org.omg.cwm.resource.relational.Table> tableMapping = new HashMap<String, org.omg.cwm.resource.relational.Table>();
		HashMap<String, org.omg.cwm.resource.relational.Column> columnMapping = new HashMap<String, org.omg.cwm.resource.relational.Column>();
		HashMap<String, MrmKeyConstraint> keyConstraintMap = new HashMap<String, MrmKeyConstraint>();
		
		// write tables, indexes, columns
		for (String tableID : tableIDs) {
			MrmTable mrmTable = mrmRepository.findTableById(tableID);
			// An id that is not a table, or that resolves to a package, is written as a view over
			// the package's query.
			if (mrmTable == null || mrmTable instanceof MrmPackage) {
				MrmPackage mrmPackage = mrmRepository.findPackageById(tableID);
				org.omg.cwm.resource.relational.View view = relPackage.getView().createView();
				view.setName(mrmPackage.getName());
				MrmQuery mrmQuery = mrmRepository.findQueryById(mrmPackage.getQueryId());
				// The view's expression is the query's SQL string, with the language set to "SQL".
				QueryExpression qe = relPackage.getDataTypes().getQueryExpression().createQueryExpression(mrmQuery.getSqlString(), "SQL");
				view.setQueryExpression(qe);
				schema.getOwnedElement().add(view);
				
			} else {
				org.omg.cwm.resource.relational.Table table = relPackage.getTable().createTable();
				table.setName(mrmTable.getName());
				for (MrmColumn mrmColumn : mrmTable.getColumns()) {
					org.omg.cwm.resource.relational.Column column = relPackage.getColumn().createColumn();
					column.setName(mrmColumn.getName());
					// The lookup is by exact name among the types in the package; a name with no
					// defined type gives a null type.
					SqlsimpleType findTypeByName = findTypeByName(relPackage, mrmColumn.getColumn().getDataType());
					// in case of dataType IDENTITY, use a translation dictionary
					if (IDENTITY_TYPE.equals(mrmColumn.getColumn().getDataType())) { 
						// IDENTITY columns get the CWM type named BIGINT that defineSqlTypes
						// creates.
						column.setType(findTypeByName(relPackage, equivalentSqlTypeNamesTable.get(IDENTITY_TYPE)));
					} else {
						column.setType(findTypeByName);
					}
					// An initial-value expression is attached only when the MRM column has a
					// default.
					if (mrmColumn.getColumn().getDataDefault() != null) {
						ExpressionClass expressionClass = relPackage.getCore().getExpression();
						Expression expression = expressionClass.createExpression();
						expression.setBody(mrmColumn.getColumn().getDataDefault());
						column.setInitialValue(expression);
					}
					column.setIsNullable(
							mrmColumn.isNullable() ? NullableTypeEnum.COLUMN_NULLABLE : NullableTypeEnum.COLUMN_NO_NULLS);
					column.setLength(mrmColumn.getColumn().getDataLength());
					column.setPrecision(mrmColumn.getColumn().getDataPrecision());
					column.setScale(mrmColumn.getColumn().getDataScale());
					// The rowid key lets the primary key, unique keys, indexes and later foreign
					// keys reach the CWM column written here.
					columnMapping.put(mrmColumn.getRowid(), column);
					table.getFeature().add(column);
				}
					
				MrmPrimaryKey mrmPrimaryKey = mrmTable.getPrimaryKey();
				if (mrmPrimaryKey != null) {
					PrimaryKeyClass primarykeyClass = relPackage.getPrimaryKey();
					PrimaryKey primaryKey = primarykeyClass.createPrimaryKey();
					primaryKey.setName(mrmPrimaryKey.getName());
					for (MrmColumn mrmConstraintColumn : mrmPrimaryKey.getColumns(mrmTable, false)) {
						org.omg.cwm.resource.relational.Column constraintColumn = columnMapping.get(mrmConstraintColumn.getRowid());
						primaryKey.getFeature().add(constraintColumn);
					}
					table.getOwnedElement().add(primaryKey);
					// Keyed by MOF id so the foreign-key loop can go from a CWM constraint it
					// finds on the parent table back to its MRM key and read that key's columns.
					keyConstraintMap.put(primaryKey.refMofId(), mrmPrimaryKey);
				}
				
				for (MrmUniqueKey mrmUniqueKey : mrmTable.getUniqueKeys()) {
					UniqueConstraintClass uniqueConstraintClass = relPackage.getUniqueConstraint();
					UniqueConstraint uniqueConstraint = uniqueConstraintClass.createUniqueConstraint();
					for (MrmColumn mrmConstraintColumn : mrmUniqueKey.getColumns(mrmTable, false)) {
						org.omg.cwm.resource.relational.Column constraintColumn = columnMapping.get(mrmConstraintColumn.getRowid());
						uniqueConstraint.getFeature().add(constraintColumn);
					}
					table.getOwnedElement().add(uniqueConstraint);
					keyConstraintMap.put(uniqueConstraint.refMofId(), mrmUniqueKey);
				}
					
				for (MrmIndex mrmIndex : mrmTable.getIndexes()) {
					// system indexes are not written to the CWM file
					if (!mrmIndex.isSystem()) {
						SqlindexClass sqlIndex = relPackage.getSqlindex();
						Sqlindex index = sqlIndex.createSqlindex();
						index.setName(mrmIndex.getName());
						index.setUnique(mrmIndex.isUnique());
						// The index is linked to its table through the spanned class and to its
						// columns through SqlindexColumn objects, and it is owned by the schema,
						// not the table, which is where extPckgToRepository looks for it.
						index.setSpannedClass(table);
						for (MrmColumn mrmColumn : mrmIndex.getColumns(mrmTable, false)) {
							SqlindexColumn indexColumn = relPackage.getSqlindexColumn().createSqlindexColumn();
							indexColumn.setFeature(columnMapping.get(mrmColumn.getRowid()));
							indexColumn.setIndex(index);
						}
						schema.getOwnedElement().add(index);
					}
				}
				
				// The table joins the schema only after its columns, keys and indexes are built,
				// and goes into tableMapping for the foreign-key loop.
				schema.getOwnedElement().add(table);
				tableMapping.put(tableID, table);
			}
		}
				
		// write constraints (must occur after writing tables and columns)
		for (String tableID : tableIDs) {
			// Only ids that resolve to a table are used; the loop runs after every table is in
			// tableMapping, so a parent listed after its child still resolves.
			MrmTable constraintMrmTable = mrmRepository.findTableById(tableID);
			if (constraintMrmTable != null) {
				List<MrmForeignKey> findForeignKeyLst = mrmRepository.findUserForeignKeyByTableId(tableID);
				for (MrmForeignKey mrmForeignKey : findForeignKeyLst) {
					// Foreign keys whose parent table is not among the exported ids are left out.
					if (tableIDs.contains(mrmForeignKey.getParentTableRowId())) {
						MrmTable parentMrmTable = mrmRepository.findTableById(mrmForeignKey.getParentTableRowId());
						
						ForeignKeyClass foreignKeyClass = relPackage.getForeignKey();
						org.omg.cwm.resource.relational.ForeignKey foreignkey = foreignKeyClass
								.createForeignKey();
						foreignkey.setName(mrmForeignKey.getName());
						// A true cascade indicator gives CASCADE; anything else, including a
						// missing value, gives NO_ACTION. The update rule below works the same
						// way.
						foreignkey
								.setDeleteRule(BooleanUtil.isTrue(mrmForeignKey.getKeyConstraint()
										.getCascadeDeleteIndicator()) 
										? ReferentialRuleTypeEnum.IMPORTED_KEY_CASCADE
										: ReferentialRuleTypeEnum.IMPORTED_KEY_NO_ACTION);
						foreignkey
								.setUpdateRule(BooleanUtil.isTrue(mrmForeignKey.getKeyConstraint()
										.getCascadeUpdateIndicator()) 
										? ReferentialRuleTypeEnum.IMPORTED_KEY_CASCADE 
										: ReferentialRuleTypeEnum.IMPORTED_KEY_NO_ACTION);
						
						org.omg.cwm.resource.relational.Table constraintTable = tableMapping.get(tableID);
						org.omg.cwm.resource.relational.Table parentTable = tableMapping.get(parentMrmTable.getRowid());
	
						// Looks for the parent's unique constraint whose columns match the key's
						// parent-side columns in the same order, and uses the first match. If none
						// matches, the key is written without a unique key.
						for (Object element : parentTable.getOwnedElement()) {
							if (!(element instanceof UniqueConstraint)) {
								continue;
							}
	
							UniqueConstraint uniqueConstraint = (UniqueConstraint) element;
							List<MrmColumn> mrmConstraintColumnList = mrmForeignKey.getColumns(parentMrmTable, true);
							// Every unique constraint on an exported table was put in
							// keyConstraintMap when the table was written, so the lookup finds its
							// MRM key.
							MrmKeyConstraint mrmKeyConstraint = keyConstraintMap.get(uniqueConstraint.refMofId());
							List<MrmColumn> constraintColumnList = mrmKeyConstraint.getColumns(parentMrmTable, false);
							if (compareColumnsLists(constraintColumnList, mrmConstraintColumnList)) {
								foreignkey.setUniqueKey(uniqueConstraint);
								break;
							}
						}
							
						// The child-side columns come from columnMapping, so they are the CWM
						// columns written for the constraint table in the first loop.
						for (MrmColumn mrmColumn : mrmForeignKey.getColumns(constraintMrmTable, false)) {
							foreignkey.getFeature().add(columnMapping.get(mrmColumn.getRowid()));
						}
							
						constraintTable.getOwnedElement().add(foreignkey);
					}
				}		
			}
		}		
	}
	
	/**
	 * Compares by rowid, position by position: [A,B] against [A,B] gives true, [A,B] against [B,A]
	 * gives false, lists of different sizes give false, and two empty lists give true.
	 */
	private static boolean compareColumnsLists(List<MrmColumn> l1, List<MrmColumn> l2) {
		boolean equals = (l1.size() == l2.size());
		
		Iterator<MrmColumn> it1 = l1.iterator();
		Iterator<MrmColumn> it2 = l2.iterator();
		// The loop stops at the first mismatch, so equals holds the result without a separate
		// flag.
		while (equals && it1.hasNext() && it2.hasNext()) {
			MrmColumn col1 = it1.next();
			MrmColumn col2 = it2.next();
			equals = col1.getRowid().equals(col2.getRowid());
		}
		return equals;
	}
	
	/**
	 * Scans every SqlsimpleType in the package and returns the first whose name matches exactly,
	 * case included, or null if none does; types without a name are skipped.
	 */
	private static SqlsimpleType findTypeByName(RelationalPackage relPackage, String typeName) {
		Iterator itt = relPackage.getSqlsimpleType().refAllOfClass().iterator();
		while (itt.hasNext()) {
			SqlsimpleType sqlSimpleType = (SqlsimpleType) itt.next();
			if (sqlSimpleType.getName() != null && sqlSimpleType.getName().equals(typeName)) {
				return sqlSimpleType;
			}
		}
		return null;
	}
	
	/**
	 * Creates the type objects that findTypeByName finds through refAllOfClass, so the local
	 * variables are not needed after creation. Each call adds another full set to the package;
	 * later lookups then return whichever instance of a name comes first.
	 */
	private static void defineSqlTypes(RelationalPackage relPackage) {
		SqlsimpleType numericType = relPackage.getSqlsimpleType().createSqlsimpleType();
		numericType.setName("NUMBER");
		numericType.setTypeNumber(2);

		SqlsimpleType floatType = relPackage.getSqlsimpleType().createSqlsimpleType();
		floatType.setName("FLOAT");
		floatType.setTypeNumber(6);

		SqlsimpleType intType = relPackage.getSqlsimpleType().createSqlsimpleType();
		intType.setName("INT");
		intType.setTypeNumber(4);
		
		SqlsimpleType charType = relPackage.getSqlsimpleType().createSqlsimpleType();
		charType.setName("CHAR");
		charType.setTypeNumber(1);
		
		SqlsimpleType ncharType = relPackage.getSqlsimpleType().createSqlsimpleType();
		ncharType.setName("NCHAR");
		ncharType.setTypeNumber(-15);
		
		SqlsimpleType varcharType = relPackage.getSqlsimpleType().createSqlsimpleType();
		varcharType.setName("VARCHAR");
		varcharType.setTypeNumber(12);
		
		SqlsimpleType varchar2Type = relPackage.getSqlsimpleType().createSqlsimpleType();
		varchar2Type.setName("VARCHAR2");
		varchar2Type.setTypeNumber(12);
		
		SqlsimpleType nVarcharType = relPackage.getSqlsimpleType().createSqlsimpleType();
		nVarcharType.setName("NVARCHAR");
		nVarcharType.setTypeNumber(-15);
		
		SqlsimpleType nVarchar2Type = relPackage.getSqlsimpleType().createSqlsimpleType();
		nVarchar2Type.setName("NVARCHAR2");
		nVarchar2Type.setTypeNumber(-15);
		
		SqlsimpleType dateType = relPackage.getSqlsimpleType().createSqlsimpleType();
		dateType.setName("DATE");
		dateType.setTypeNumber(91);
		
		SqlsimpleType timestampType = relPackage.getSqlsimpleType().createSqlsimpleType();
		timestampType.setName("TIMESTAMP");
		timestampType.setTypeNumber(91);
		
		SqlsimpleType clobType = relPackage.getSqlsimpleType().createSqlsimpleType();
		clobType.setName("CLOB");
		clobType.setTypeNumber(2005);
		
		SqlsimpleType blobType = relPackage.getSqlsimpleType().createSqlsimpleType();
		blobType.setName("BLOB");
		blobType.setTypeNumber(2004);
		
		SqlsimpleType identityType = relPackage.getSqlsimpleType().createSqlsimpleType();
		// This is the type for IDENTITY columns on export; columns typed BIGINT in the MRM model
		// also resolve to it.
		identityType.setName("BIGINT");
		identityType.setTypeNumber(8);
	}
	

	/**
	 * Uppercases the name, returns it if supported, otherwise returns its mapped equivalent, and
	 * otherwise throws. For example, "integer" gives INT, "varchar2" gives VARCHAR and "clob"
	 * throws; a null name throws NullPointerException at toUpperCase.
	 */
	private static String getSqlTypeNameEquivalent(String sqlType) throws ReposException {
		sqlType = sqlType.toUpperCase();
		if (supportedSqlTypeNamesTable.contains(sqlType)) {
			return sqlType;
		} else if (equivalentSqlTypeNamesTable.containsKey(sqlType)) {
			return equivalentSqlTypeNamesTable.get(sqlType);
		} else {
			throw new ReposException("Error parsing CWM: unsupported sql type: " + sqlType);
		}
	}
}
