package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

/*
 * Holds reference to a Repository Column Object.
 */
public class MrmColumn
        extends HubObject
        implements DataObjectProvider, MrmPropertyAccess {

    private ReposColumnDataObject column;
    static final long serialVersionUID = 1;
    private Boolean virtual = Boolean.FALSE;

    
    /**
     * The owning table row id is trimmed; a null owning table row id throws here, and callers use
     * the result as a repository lookup key.
     */
    public String getTableId() {
        return column.getOwningTableRowId().trim();
    }
    
    @Override
    public DataObject getDataObject() {
        return column;
    }
    
    @Override
    public void setDataObject(DataObject dataObject) {
        column = (ReposColumnDataObject)dataObject;
    }
    
    public ReposColumnDataObject getColumn() {
        return column;
    }

    /**
     * @param column The column to set.
     */
    public void setColumn(ReposColumnDataObject column) {
        this.column = column;
    }

    public boolean isSystemColumn(MrmRepository repos) {
        MrmTable table = repos.findTableById(getTableId());
        return isSystemColumn(table);
    }

    public boolean isSystemColumn(MrmTable table) {
    	// A column counts as system when its own indicator is set, or when it is one of the
    	// system-deleted column names on a base object.
    	boolean isSystem = BooleanUtil.isTrue(getColumn().getSystemIndicator());
		if(!isSystem) {
			// Base object columns that belong to the system-deleted columns also count as system columns.
			if( table instanceof MrmBaseObject && ReposColumn.isOneOfSystemDeletedColumns(getName())) {
				isSystem = true;
			}
		}
    	return isSystem;
    }
    
	@Override
	public String getName() {
		// Returns an empty string rather than null when no column is bound, so equals can compare
		// names without a null check.
		return getColumn() != null ? getColumn().getColumnName() : "";
	}

	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.COLUMN;
	}

	@Override
	public String getQuanotroObjectName(MrmRepository repository) {
		MrmTable parent = findTableById(repository, getTableId());
		return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), getName());
	}

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
    	// The column's global uid is its table's uid with "Columns" and the column name appended.
    	String[] parentUid = getGlobalUid(repository, repository.findTableById(getTableId()));
    	return appendGlobalUid(parentUid, "Columns", getName());
	}
    
    public boolean isTrusEnabled() {
    	return BooleanUtil.isTrue(getColumn().getTrustIndicator());
    }

    public boolean isExternalUidEnabled() {
    	// A null external uid indicator reads as false.
    	return (getColumn().getExternalUidIndicator() != null) ? getColumn().getExternalUidIndicator() : false;
    }
    
    public boolean isUnique() {
    	// A column is unique exactly when its multiple-values indicator is false.
    	return BooleanUtil.isFalse(getColumn().getMultipleValuesIndicator());
    }
    
    public boolean isValidationEnabled() {
    	return BooleanUtil.isTrue(getColumn().getValidationIndicator());
    }
    
    @Override
    public String getRowid() {
        // The row id is trimmed; a null column or a null row id throws here.
        return column.getRowId().trim();
    }

    public boolean isNullable() {
        return BooleanUtil.isTrue(column.getIsNullable());
    }
    
    public boolean hasLookupColumn() {
    	return column.getLookupColumnRowId() != null;
    }
    
    /**
     * return parent column rowid if it has one or null
     */
    public String getParentColumnId() {
    	String id = column.getParentColumnRowId();
    	// Trims only when present, so a column without a parent still yields null.
    	return (id != null) ? id.trim() : id;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MrmColumn) {
            // Row ids are compared only when both sides have one; otherwise the names decide, so
            // two unsaved columns with the same name are equal.
            if (this.column.getRowId() != null && (((MrmColumn)obj).column.getRowId() != null)) {
                return this.getRowid().equals(((MrmColumn)obj).getRowid());
            } else {
                return this.getName().equals(((MrmColumn)obj).getName());
            }
        } else {
            return false;
        }
    }
    
    /**
     * Unwraps each column to its data object in input order; a null input list throws.
     */
    public static List<ReposColumnDataObject> toReposColumnDataObjectList(List<MrmColumn> input) {
        List<ReposColumnDataObject> output = new ArrayList<ReposColumnDataObject>();
        
        for (MrmColumn mrmColumn : input) {
            output.add(mrmColumn.getColumn());
        }
        
        return output;
    }
    
    public static List<ReposColumn> toReposColumnList(List<MrmColumn> input) {
        List<ReposColumn> output = new ArrayList<ReposColumn>();
        
        for (MrmColumn mrmColumn : input) {
            // Each data object is wrapped in a new ReposColumn, so the list holds fresh wrappers
            // rather than the stored objects.
            output.add(new ReposColumn(mrmColumn.getColumn()));
        }
        
        return output;
    }

    public String getFullName(MrmRepository repos) {
        MrmTable table = repos.findTableById(this.getTableId());
        // Throws if the owning table is not found in the repository.
        return table.getName() + "." + this.getName();
    }
    
    @Override
    protected void attach(MrmRepository repos) {
        // empty
    }
    
    @Override
    protected void detach() {
        // empty
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
    	// For columns of normal packages, parentColumnRowId and primaryKeyIndicator read as null;
    	// every other property goes straight to the data object.
    	if (propDef.getName().equals("parentColumnRowId") ){
    		if (isFromNormalPackage(repos)) {
    			// Columns of normal packages don't expose their parent column
    			return null;
    		} else {
    			return propDef.get(this.getDataObject(), repos);
    		}
    	} else if (propDef.getName().equals("primaryKeyIndicator")) {
    		// Columns of normal packages don't expose the primary key indicator
    		if (isFromNormalPackage(repos)) {
    			return null;
    		} else {
    			return propDef.get(this.getDataObject(), repos);
    		}
    	} else {
    		return propDef.get(this.getDataObject(), repos);
    	}
    }

    /**
     * Intercepts calls to set the "parentColumnRowId" and "primaryKeyIndicator" on this object. 
     * In the case where I'm a package column and the package is for a "normal"
     * package, I should ignore any attempt to set these attributes.
     * If I'm a "query" package, however, proceed normally.
     * 
     * {@inheritDoc}
     */
	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) 
		throws MrmIntrospectionException {
		// Writes of these two properties are silently dropped for columns of normal packages, with
		// no exception.
		if (propDef.getName().equals("parentColumnRowId") ){
			if (!isFromNormalPackage(repos) ){
				propDef.set(getDataObject(), val, repos);
			}
		} else if (propDef.getName().equals("primaryKeyIndicator")) {
			if (!isFromNormalPackage(repos)){
				propDef.set(getDataObject(), val, repos);
			}
		} else {
			propDef.set(getDataObject(), val, repos);
		}
	}
	
	/**
	 * Determines if I'm a column in a normal package. If I'm not a package column or if 
	 * I am a package column but the package is from a query, this will return false.
	 */
	private boolean isFromNormalPackage(MrmRepository repos) {
		MrmTable table = repos.findTableById(this.getTableId());
		// Columns of non-package tables never count as normal-package columns.
		if (!(table instanceof MrmPackage)){
			return false;
		}
		MrmQuery query = repos.findQueryById(table.getTable().getPackageQueryRowId());
		// A package whose query is not custom is normal; a query that is not found throws here.
		return !query.isCustom();
	}
	
	/**
	 * Checks if current column is a Foreign key to a ROWID_OBJECT
	 */
	public static boolean isFKtoRowidObject(MrmRepository repos, String columnRowid) {
		// Returns true only when a foreign key constrains this column and its parent column is
		// named exactly ROWID_OBJECT.
		MrmForeignKey mrmFk = repos.findForeignKeyByConstraintColumnId(columnRowid, false);
		if (mrmFk != null) {
			String parentColRowid = mrmFk.getParentColumnRowidForConstraintColId(columnRowid);
			MrmColumn parentColumn = repos.findColumnById(parentColRowid);
			if (parentColumn != null) {
				if ("ROWID_OBJECT".equals(parentColumn.getName())) {
					return true;
				}
			}
		}
	    return false;
	}

    /**
	 * @return the virtual
	 */
	public boolean isVirtual() {
		// The field starts as FALSE and is only set from a primitive, so unboxing here cannot meet
		// null.
		return virtual;
	}

	/**
	 * @param virtual the virtual to set
	 */
	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	public DataType getDataType() {
		return DataType.mapFromReposDataTypeName(column.getDataType());
	}

	public boolean isPutable() {
		// The indicator is unboxed, so a null value throws.
		return column.getPutSystemColumnIndicator();
	}
}
