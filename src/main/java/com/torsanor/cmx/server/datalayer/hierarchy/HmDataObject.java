package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.DataType;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipRuntimeException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides support for getting values present in a data object and formatting them
 * according to the display patterns of its HM class.
 */
public abstract class HmDataObject extends HmIdClassPair {
    /**
     * The record whose columns this object reads and writes; every column accessor goes through
     * it, so it must be set before any column is read.
     */
    private ObjectDataObject    objDataObj = null;
    private Date                effectiveStartDate = null;
    private Date                effectiveEndDate = null;
    private boolean             isEffectivePeriodComputed = false;

    private boolean             isActive = true;
    private boolean             activeNow;


    public static final String COL_ROWID_OBJECT                  = "ROWID_OBJECT";
    public static final String COL_ROWID_BO_CLASS			     = "ROWID_BO_CLASS";

    public static final String COL_ROWID_BO1                     = "ROWID_BO1";
    public static final String COL_ROWID_BO2                     = "ROWID_BO2";
    public static final String COL_ROWID_HIERARCHY               = "ROWID_HIERARCHY";
    public static final String COL_ROWID_REL_TYPE               = "ROWID_REL_TYPE";
    public static final String COL_HUB_STATE_IND                 = "HUB_STATE_IND";
    public static final String COL_ROWID_HM_SANDBOX              = "ROWID_HM_SANDBOX";
    public static final String COL_ROWID_RELATIONSHIP_OBJECT	 = "ROWID_RELATIONSHIP_OBJECT";

    public static final DataType DATA_TYPE_ROWID_OBJECT = DataType.CHAR;
    public static final DataType DATA_TYPE_TIMESTAMP = DataType.DATE;
    public static final DataType DATA_TYPE_VARCHAR  =DataType.VARCHAR; 
    
    /**
     * The constructor trims ROWID_OBJECT in the backing object itself, so later reads see the
     * trimmed value. It fails with a ClassCastException if that column is not a String and a
     * NullPointerException if it is null. A subclass that is neither HmEntity nor HmRelationship
     * is rejected.
     */
    protected HmDataObject(ObjectDataObject backingObject, ReposHmClass hmType)
    throws DataAccessException {
        objDataObj = backingObject;
        String rowidObj = ((String) getColumnValue(COL_ROWID_OBJECT)).trim();
        setColumnValue(COL_ROWID_OBJECT, rowidObj);
        if (this instanceof HmEntity) {
            init(rowidObj, hmType.getPrimaryKey(), true);
        } else if (this instanceof HmRelationship) {
            // Trim the node, hierarchy and relationship type columns of the relationship
            ReposRelationshipType relType = (ReposRelationshipType) hmType;
            // Only relationships trim their node columns, and the hierarchy and type columns only
            // when they are not code columns, so lookups by these values match keys without
            // padding.
            trimColumnValue(relType.getNodeColumnFromDisplayPkg(1));
            trimColumnValue(relType.getNodeColumnFromDisplayPkg(2));
            if (!relType.usesCodeColumnForHierarchy())
                trimColumnValue(relType.getHierarchyColumnFromDisplayPkg());
            if (!relType.usesCodeColumnForRelType())
                trimColumnValue(relType.getHmClassColumnNameFromDisplayPkg());
            init(rowidObj, hmType.getPrimaryKey(), false);
        } else {
            throw new IllegalArgumentException(
                    "Don't know how to create an instance of class:"
                            + getClass().toString());
        }
    }
    
    /**
     * Writes the trimmed text back as a String whatever the original type was; a null value is
     * left untouched.
     */
    private void trimColumnValue(String columnName) throws DataAccessException{
        if(getColumnValue(columnName)!=null)
        {
            String tempVal = getColumnValue(columnName).toString().trim();
            setColumnValue(columnName, tempVal);
        }
        
    }
    
    public abstract String getIconFileName(ReposHmConfig reposHmConfig);
    
    public String getColor(ReposHmConfig reposHmConfig) {
        return getHmClass(reposHmConfig).getColor();
    }

    /**
     * Return the formatted label.
     * 
     * @return The formatted label.
     */
    public String getLabel(ReposHmConfig reposHmConfig) throws DataAccessException {
        return formattedValue(reposHmConfig, HmUsageTypePackages.PKG_USG_TYPE_LABEL);
    }

    /**
     * Return the formatted tooltip.
     * 
     * @return The formatted tooltip.
     */
    public String getToolTip(ReposHmConfig reposHmConfig) throws DataAccessException {
        return formattedValue(reposHmConfig, HmUsageTypePackages.PKG_USG_TYPE_TOOLTIP);
    }

    /**
     * Format the display pattern of the given usage type with the values of the columns
     * in the package of that usage type.
     *
     * @param usageType - The usage type.
     * @return The value.
     */
    private String formattedValue(ReposHmConfig reposHmConfig,
            HmUsageTypePackages.PackageUsageType usageType) throws DataAccessException {
        ReposHmClass hmClass = getHmClass(reposHmConfig);
        String displayPattern = hmClass.getDisplayPattern(usageType);
        try {
            if (displayPattern == null)
                throw new IllegalArgumentException();

            // MessageFormat treats single quotes as quoting characters,
            // so double them to keep them literal.
            displayPattern = displayPattern.replace("'", "''");
            MessageFormat msgFormat = new MessageFormat(displayPattern);

            // Get the columns in the display package
            List<ReposColumn> columns = getHmPackage(reposHmConfig,
                    usageType).getColumns();
            // Argument i of the pattern is the value of column i of the usage type's package, so
            // the pattern indexes must follow that column order.
            Object[] values = new Object[columns.size()];

            // Put the values into an array.
            for (int counter = 0; counter < columns.size(); counter++) {
                // Get the column.
                ReposColumn col = columns.get(counter);

                // Get the physical name.
                String colName = col.getPhysicalName();

                // Get the value of the column.
                values[counter] = getColumnValue(colName);
                // A null value gets no format and is shown as a blank.
                if (values[counter] == null) {
                    // Clearing the format lets a blank stand in where a number or date format
                    // would otherwise reject a string argument.
                    msgFormat.setFormatByArgumentIndex(counter, null);
                    values[counter] = " ";
                }
            }
            
            return msgFormat.format(values);
        } catch (IllegalArgumentException ex) {
            throw new SipRuntimeException("SIP-15204", new Object[] {
                    usageType.getUsageTypeLocalizedName(),
                    hmClass.toString() }, null, ex);
        }
    }
    
    public abstract ReposHmClass getHmClass(ReposHmConfig reposHmConfig);
    
    /**
     * Return a Package of the specified usage type.
     * @param usageType
     * @return a package of the specified usage type.
     */
    public ReposHmPackage getHmPackage(ReposHmConfig reposHmConfig,
            HmUsageTypePackages.PackageUsageType usageType) {
        return getHmClass(reposHmConfig).getHmUsageTypePackages().getHmPackage(usageType);
    }

    /**
     * Return a value of the given key for this HM class.
     * @param key
     * @return a value of the given key for this HM class.
     */
    public String getSetting(ReposHmConfig reposHmConfig, String key) {
        return getHmClass(reposHmConfig).getSetting(key);
    }

    /**
     * Changes the backing object directly; nothing is copied.
     */
    public void setColumnValue(String colName, Object value) {
        getBackingObject().setColumnObject(colName, value);
    }

    /**
     * Only CM_DIRTY_IND may be missing from the backing object, and it then reads as null; any
     * other missing column still throws.
     */
    public Object getColumnValue(String colName) throws DataAccessException {
        Object curValue = null;
        
        try {
            curValue = getBackingObject().getColumnObject(colName);
        } catch(DataAccessException e) {
            if (colName.equals("CM_DIRTY_IND"))
            {
                // the backing object may not contain the CM_DIRTY_IND column; treat it as null
            } else {
                throw e;
            }
        }
        
        return(curValue);
    }

    public boolean doesColumnExist(String columnName) {
        return getBackingObject().doesColumnExist(columnName);
    }

    /**
     * Get column values for the usage type of the DataObject.
     * 
     * @param usageType
     *            The usage type for which the values are needed.
     * @return List of column values for the usage type.
     */
    public List getColumnValues(ReposHmConfig reposHmConfig,
            HmUsageTypePackages.PackageUsageType usageType)
            throws DataAccessException {
        return getColumnValues(getHmPackage(reposHmConfig, usageType));
    }

    /**
     * Get column values for a particular Package.
     * 
     * @param hmPackage
     *            The Package of which the values are needed.
     * @return List of column values for the Package.
     */
    public List getColumnValues(ReposHmPackage hmPackage)
            throws DataAccessException {
        List values = new ArrayList();
        Iterator colIt = hmPackage.getColumns().iterator();
        while (colIt.hasNext()) {
            values.add(getColumnValue(((ReposColumn) colIt.next()).getPhysicalName()));
        }
        return values;
    }

    /**
     * Get values for processing put action.
     * This method will extract all non-null column values from the DataObject
     * that correspond to put package columns. If certain column value is null,
     * the column will be ignored in the processing. The ROWID_OBJECT column is
     * skipped; a non-null LAST_UPDATE_DATE value is added at the end.
     * 
     * @return List of column values for the usage type.
     * @throws DataAccessException
     */
    List getPutList(ReposPackage putPackage) throws DataAccessException {
        List putList = new ArrayList();
        // Get all non-system columns for "put" in the package.
        Iterator colIt = putPackage.getNonSystemColumns().iterator();
        
        // for each column in the package
        while(colIt.hasNext()) {
            ReposColumn curCol = (ReposColumn)colIt.next();
            // ignore the ROWID_OBJECT
            if (COL_ROWID_OBJECT.equals(curCol.getPhysicalName())){
                continue;
            }
            Object colVal = getColumnValue(curCol.getPhysicalName());
            // If the column value is null, ignore the column.
            if (colVal == null){
                continue;
            }
            
        	putList.add(new Object[] {
                    curCol,
                    null,
                    colVal });
            
        }
        
        ReposColumn updateCol=putPackage.getColumnByPhysicalName("LAST_UPDATE_DATE");
        if(updateCol!=null){
        	Object colVal=getColumnValue(updateCol.getPhysicalName());
        	if(colVal!=null){
        		putList.add(new Object[] {
        				updateCol,
    	                null,
    	                colVal });
        	}
        }
        return putList;
    }

    public ObjectDataObject getBackingObject() {
        return objDataObj;
    }

    /**
     * Returns true for null, empty or single-element collections. Otherwise all elements must
     * share both the HM class rowid and entity-versus-relationship kind; each must be an
     * HmDataObject or a ClassCastException is thrown.
     */
    public static boolean areAllSameHmClass(Collection dataObjs) {
        if (dataObjs == null) {
            return true;
        }
        HmDataObject firstDO = null;
        String hmClass = null;
        boolean isEntity = true;
        // For all the nodes
        Iterator objIt = dataObjs.iterator();
        while (objIt.hasNext()) {
            HmDataObject curObj = (HmDataObject)objIt.next();

            // Remember the HM class and kind of the first object
            if (firstDO == null) {
                firstDO = curObj;
                hmClass = firstDO.getRowidHmClass();
                isEntity = firstDO.isEntityType();
                continue;
            }
            if ((isEntity != curObj.isEntityType())
                    || !curObj.getRowidHmClass().equals(hmClass)) {
                return false;
            }
        }
        return true;
    }

	public Date getEffectiveStartDate() {
		return effectiveStartDate;
	}

	public void setEffectiveStartDate(Date effectiveStartDate) {
		this.effectiveStartDate = effectiveStartDate;
	}

	public Date getEffectiveEndDate() {
		return effectiveEndDate;
	}

	public void setEffectiveEndDate(Date effectiveEndDate) {
		this.effectiveEndDate = effectiveEndDate;
	}
	
	public boolean isEffectivePeriodComputed() {
		return isEffectivePeriodComputed;
	}

	public void setEffectivePeriodComputed(boolean isEffectivePeriodComputed) {
		this.isEffectivePeriodComputed = isEffectivePeriodComputed;
	}
	
	/**
	 * With no effective period set, the stored active flag is returned unchanged. Otherwise the
	 * date, defaulting to now, is truncated and tested against an inclusive range whose missing
	 * ends become epoch and Long.MAX_VALUE. For example, a period of 1 to 10 Jan holds for both 1
	 * and 10 Jan.
	 */
	public boolean isActive(Date date) throws DataAccessException{
		if(getEffectiveStartDate()==null&&getEffectiveEndDate()==null) {
			return isActive;
		}
		else{
			if(date==null){
				date=new Date();
			}
			date=VersioningUtil.truncateEffectiveDate(date);			
			Date start=getEffectiveStartDate()!=null?getEffectiveStartDate():new Date(0L);
			Date end=getEffectiveEndDate()!=null?getEffectiveEndDate():new Date(Long.MAX_VALUE);
			
			return (start==null||date.compareTo(start)>=0)&&(end==null||date.compareTo(end)<=0);
		}
	}

	public void setActiveNow(boolean active) {		
		activeNow=active;
	}
	
	/**
	 * Returns the flag set by setActiveNow, which is separate from the flag isActive(Date) falls
	 * back to.
	 */
	public boolean isActive()	throws DataAccessException{
		return activeNow;
	}

	public void setActive(boolean isActive) {
		this.isActive=isActive;
	}
}
