package com.quanotro.mrm.repository.internal.validation.physical;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class CheckTableIndexes extends PhysicalChecklet {

	/**
	 * Unlike CheckSequence, this ID is the fully qualified class name.
	 */
	private static final String CHECKLET_ID = CheckTableIndexes.class.getName();

    /** Construct the report checker */
    public CheckTableIndexes() {
        super();
    }

    public List<ValidationError> validate(MrmRepository repos, SchemaMetaData dbmeta) {
        ArrayList<ValidationError> errors = new ArrayList<ValidationError>();

        List<MrmTable> mrmTables = ValidationUtil.getMrmTables(repos);
        IndexMetaData dbindex;
        MrmIndex mrmindex;
        // step throught the tables
        for (MrmTable mrmtable : mrmTables) {
            String mrmTableName = mrmtable.getTable().getTableName();
            // get a table meta data object
            TableMetaData dbTable = dbmeta.findTable(mrmTableName);
            if (dbTable == null) {
                // skip if not present
                continue;
            }
            // The repository index list is copied so the virtual indexes added below do not change
            // the table's own list.
            List<MrmIndex> mrmIndexes = new ArrayList<MrmIndex>(mrmtable.getIndexes());
            List<IndexMetaData> dbIndexes = dbTable.getIndexes();

            // step through at MRM tables and ensure that all are physically unique
            HashSet<String> indexSet = new HashSet<String>();
            // Two unique keys with the same enforced flag and the same column row IDs in the same
            // order count as duplicates, whatever their names. Each repeat after the first is
            // reported as 10306/10316.
            for (MrmUniqueKey index : mrmtable.getUniqueKeys()) {
                // get a fingerprint object (which is independent of constraint name)
                String fingerPrint = createFingerPrint(index);
                if (indexSet.contains(fingerPrint)) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, mrmtable.getName(), 10306, 10316, CHECKLET_ID);
                    error.getParameters().add(mrmtable.getName());
                    error.getParameters().add(index.getName());
                } else {
                    indexSet.add(fingerPrint);
                }
            }
            // Build up a mapping of the column virtual index names-
            // to the column names in the Repos Column table, so we can query the database for
            // validation
            Map<String, String> virtualIndexColumnsMap = new HashMap<String, String>();
            for (MrmColumn column : mrmtable.getColumns()) {
                // Table type 1 needs indicator 1 or 3 and table type 2 needs 2 or 3 for a
                // case-insensitive virtual index. The name ends in "_i" for type 1 and "_xref_i"
                // for type 2.
                if ((mrmtable.getTableType() == 1 && 
                    (column.getColumn().getCaseInsensitiveIndexIndicator()==1 || column.getColumn().getCaseInsensitiveIndexIndicator()==3)) || 
                    (mrmtable.getTableType() == 2 && (column.getColumn().getCaseInsensitiveIndexIndicator() == 2 || column.getColumn().getCaseInsensitiveIndexIndicator()==3))) {
                    MrmIndex virtualMrmIndex = new MrmIndex();
                    ReposKeyConstraintDataObject virtualIndexDo = new ReposKeyConstraintDataAccessObject();
                    String virtualColumnName = DatabaseSync.buildVirtualColumnName(mrmtable.getName(), column.getName());
                    if (mrmtable.getTableType() == 1) {
                    	virtualIndexDo.setKeyConstraintName(virtualColumnName + "_i");
                    } else {
                    	virtualIndexDo.setKeyConstraintName(virtualColumnName + "_xref_i");
                    }
                    virtualMrmIndex.setKeyConstraint(virtualIndexDo);
                    ReposKeyConstraintColumnDataObject virtualInd = new ReposKeyConstraintColumnDataAccessObject();
                    // The virtual index has one placeholder column; its real column is looked up
                    // through virtualIndexColumnsMap when columns are compared.
                    virtualInd.setColumnSequence(0);
                    virtualMrmIndex.getKeyConstraintColumns().add(virtualInd);
                    
                    mrmIndexes.add(virtualMrmIndex);
                    // Put the virtual Index in the map, and map the column it is supposed to correspond to
                    virtualIndexColumnsMap.put(virtualMrmIndex.getName(), virtualColumnName.toUpperCase());
                }
            }
            
            // Repository indexes are the base and database indexes the compare side, the reverse
            // of CheckSequence. Here flag 1 means the index exists only in the database and flag 2
            // only in the repository.
            Differ d = new Differ(mrmIndexes, dbIndexes, COLUMN_INDEX_COMPARATOR);
            while (d.next()) {
                if (1 == d.flag) {
                    IndexMetaData index = (IndexMetaData) d.compare;
                    // A database-only unique index whose ordered columns equal the primary key
                    // columns is ignored.
                    if (index.isUnique()) {
                        // this is an unique index but it is not one we need to create
                        // if it covers just the primary key columns of the table
                        // (e.g. it is already implicitely covered by the primary key)
                        List<String> indexCols = ValidationUtil.toStringList(index.getColumns());
                        List<String> pkCols = ValidationUtil.toStringList(dbTable.getPrimaryKeys());
                        if (pkCols.equals(indexCols)) {
                            continue;
                        }
                    }
                    // check if we are already covered by an unique key
                    if (!hasUniqueKey(mrmtable, index.getName()) && 
                    		!hasUniqueKey(dbTable, index.getName())) { 
                    	ValidationError error = ValidationUtil.createPhysicalError(errors, dbTable.getName(), 10301, 10311, CHECKLET_ID);
                        error.getParameters().add(index.getName());
                        error.getParameters().add(index.getTableName());
                    }
                } else if (2 == d.flag) {
                    // index exists in repository but not in table
                    mrmindex = (MrmIndex) d.base;
                    ValidationError error = ValidationUtil.createPhysicalError(errors, mrmTableName, 10302, 10312, CHECKLET_ID);
                    error.getParameters().add(mrmindex.getName());
                    error.getParameters().add(mrmTableName);
                } else {
                    // index exists both in repository and in table
                    dbindex = (IndexMetaData) d.compare;
                    mrmindex = (MrmIndex) d.base;

                    // compare materialized index attributes
                    boolean isUnique = mrmindex.isUnique();
                    if (isUnique && (!dbindex.isUnique())) {
                        // index required to be unique but isn't
                        ValidationError error = ValidationUtil.createPhysicalError(errors, dbTable.getName(), 10303, 10313, CHECKLET_ID);
                        error.getParameters().add(dbindex.getName());
                        error.getParameters().add(dbindex.getTableName());
                    }
                    if (!isUnique && (dbindex.isUnique())) {
                    	// index should not be unique but is - in DB2 it could be identical with a unique key which we ignored - check this
                    	if (repos.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                    		if(!hasUniqueKey(dbTable, getColumnNames(dbindex.getColumns()))) {
                    			// there is no unique key with the same columns - this is a problem
                    			ValidationError error = ValidationUtil.createPhysicalError(errors, dbTable.getName(), 10304, 10314, CHECKLET_ID);
                    			error.getParameters().add(dbindex.getName());
                    			error.getParameters().add(dbindex.getTableName());
                    		}
                    	} else {                    
                    		// not DB2 - no disputes - no unique keys there
                    		ValidationError error = ValidationUtil.createPhysicalError(errors, dbTable.getName(), 10304, 10314, CHECKLET_ID);
                    		error.getParameters().add(dbindex.getName());
                    		error.getParameters().add(dbindex.getTableName());
                    	}
                    }
                    // A null tablespace is reported as 10321 before any index-space comparison, so
                    // the trim below never sees null.
                    if (dbindex.getTableSpaceName() == null) {
                    	// index on default tablespace- possible problem!
                    		ValidationError error = ValidationUtil.createPhysicalError(errors, dbTable.getName(), 10321, 10321, CHECKLET_ID);
                    		error.getParameters().add(dbindex.getName());
                    		error.getParameters().add(dbindex.getTableName());
                    } else if (
                    !mrmtable.getTable().getIndexSpaceName().equalsIgnoreCase(dbindex.getTableSpaceName().trim())
                    && !dbindex.getName().equalsIgnoreCase("NI_JOB_METRIC_ASYKVL") 
                    && !repos.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
                        // index resides in wrong index space but it would be OK for the system index 
                        // which hosts the metrics (e.g. JOB_METRIC table)  
                        // or for SQL server which always returns its primary tablespace
                        ValidationError error = ValidationUtil.createPhysicalError(errors, dbTable.getName(), 10310, 10310, CHECKLET_ID);
                        error.getParameters().add(dbindex.getName());
                        error.getParameters().add(dbindex.getTableName());
                        error.getParameters().add(dbindex.getTableSpaceName());
                        error.getParameters().add(mrmtable.getTable().getIndexSpaceName());
                    }
                    // report indexes with a degree of parallelism greater than one
                    if (dbindex.getDegree() > 1) {
                    	ValidationError error = ValidationUtil.createPhysicalError(errors, 10320, CHECKLET_ID);
                        error.getParameters().add(dbindex.getName());
                        error.getParameters().add(dbindex.getDegree());

                    }

                    // compare columns in index
                    // sort ordinal positions (for both the repository and for the table)
                    Collections.sort(mrmindex.getKeyConstraintColumns(), COLUMN_INDEX_COMPARATOR );
                    List<String> mrmIndexColumns = ValidationUtil.toStringList(mrmtable, mrmindex.getKeyConstraintColumns());
                    List<String> dbIndexColumns = ValidationUtil.toStringList(dbindex.getColumns());

                    // This is a hack to handle the error case for virtual columns indexes, that should be ignored
                    // since they are functional indexes that map to the column name in the Repos columns
                    if (virtualIndexColumnsMap.containsKey(mrmindex.getName())) {
                    	// Effectively, set the Virtual Column Name that this index corresponds to as the mrmIndexColumn for comparison against the db
                    	mrmIndexColumns = new ArrayList<String>();
                    	mrmIndexColumns.add(virtualIndexColumnsMap.get(mrmindex.getName()));
                    }
                    
                    // Columns are compared by count and case-insensitive multiset content only;
                    // the same columns in a different order still match.
                    if (equalsIgnoreCase(dbIndexColumns, mrmIndexColumns) == false) {
                        ValidationError error = ValidationUtil.createPhysicalError(errors, dbTable.getName(), 10305, 10315, CHECKLET_ID);
                        error.getParameters().add(dbindex.getName());
                        error.getParameters().add(dbindex.getTableName());
                        error.getParameters().add(ValidationUtil.toString(dbIndexColumns, ','));
                        error.getParameters().add(ValidationUtil.toString(mrmIndexColumns, ','));
                    }
                }
            }
        }
        return errors;
    }

    /**
     * Key constraint columns are ordered by column sequence, and the subtraction is fine for small
     * positions. Everything else is ordered by upper-cased, trimmed index name, which lets the
     * Differ pair repository and database indexes regardless of case. A null constraint name
     * throws.
     */
    private static final Comparator<Object> COLUMN_INDEX_COMPARATOR = new Comparator<Object>() {

        public int compare(Object obj1, Object obj2) {
            if (obj1 instanceof ReposKeyConstraintColumnDataAccessObject) {
                // compare ordinal positions
                int ord1 = ((ReposKeyConstraintColumnDataAccessObject) obj1).getColumnSequence();
                int ord2 = ((ReposKeyConstraintColumnDataAccessObject) obj2).getColumnSequence();
                return (ord1 - ord2);
            }
            // compare index names
            String s1 = getName(obj1);
            String s2 = getName(obj2);
            return s1.compareTo(s2);
        }

        private String getName(Object obj) {
            if (obj instanceof MrmIndex) {
            	String name = ((MrmIndex) obj).getKeyConstraint().getKeyConstraintName();
                return name.toUpperCase().trim();
            }
            String name = ((IndexMetaData) obj).getName();
            return name.toUpperCase().trim();
        }
    };


    private static boolean equalsIgnoreCase(List<String> list1, List<String> list2) {
        // disjunction is empty only when both lists hold the same elements with the same counts.
        // The size check is kept alongside it.
        return (list1.size() == list2.size() && CollectionUtils.disjunction(toUpperCase(list1), toUpperCase(list2)).isEmpty());
    }

    private static List<String> toUpperCase(List<String> list) {
        List<String> result = new ArrayList<String>(list.size());
        for (String str : list) {
            result.add(str.toUpperCase());
        }
        return result;
    }

    /**
     * Create a fingerprint for a unique key - to ensure that no MRM unique key is defined twice for the same 
     * set of columns. We only use this fingerprint for MRM as it is too myopic for db comparison.
     */
    private static String createFingerPrint(MrmUniqueKey index) {
        // the fingerprint contains the enforced indicator
        // plus the row ids of the indexed columns
        StringBuilder buf = new StringBuilder();
        buf.append(index.getKeyConstraint().getEnforcedIndicator());
        buf.append("|");
        for (ReposKeyConstraintColumnDataObject indexCol : index.getKeyConstraintColumns()) {
            buf.append(indexCol.getConstraintColumnRowId());
            buf.append("|");
        }
        return buf.toString();
    }
    
    private static boolean hasUniqueKey(MrmTable table, String ukname) {
        for (MrmUniqueKey uk : table.getUniqueKeys()) {
            if (ukname.equals(uk.getName())) {
            	return true;
            }
        }
        return false;
    }
    
    private static boolean hasUniqueKey(TableMetaData dbTable, String name) {
        for (UniqueKeyMetaData uniqueKeyMetaData : dbTable.getConstraints()) {
            // Null constraint entries are skipped, but a constraint with a null name throws.
            if (uniqueKeyMetaData != null && uniqueKeyMetaData.getName().toUpperCase().trim().equals(name.toUpperCase().trim())) {
                return true;
            }
        }
        return false;
    }   
    
    /** Check if we already have a unique key with these columns exactly */
    private static boolean hasUniqueKey(TableMetaData dbTable, Set<String> columnNames) {
        for (UniqueKeyMetaData constraint : dbTable.getConstraints()) {
        	// create a set of columns
        	Set<String> constraintColumnNames = new HashSet<String>(constraint.getColumnNames());
        	if (columnNames.equals(constraintColumnNames)) {
        		return true;
        	}
        }
        return false;
    }
    
    private static Set<String> getColumnNames(Collection<IndexColumnMetaData> columns) {
    	Set<String> columnNames = new HashSet<String>();
        for (IndexColumnMetaData column : columns) {
            columnNames.add(column.getName());
        }
        return columnNames;
    }
}
