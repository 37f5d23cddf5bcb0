/*
 * Gathers and checks the column values for adding a relationship of one relationship type. The
 * constructor indexes the supplied column entries by physical column name, takes the PUT and
 * display package column sets and super packages from the type, and, for a plain add, rejects the
 * request if any PUT column lacks a value. selectForDupRel later turns the display columns and
 * their values into an equality-only select, used to look for an existing matching relationship.
 * Only the config uid and relationship type rowid are relied on to reach the repository again,
 * through getHmConfig and getAddRelType.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HmRelAddRequest extends SipRequest {

	/**
	 * Marked transient, so it is not serialized. getHmConfig reloads the config from hmConfigUid
	 * instead of reading this field.
	 */
	private transient ReposHmConfig hmConfig = null;
    private String hmConfigUid = null;

    // Only the rowid of the rel type is kept; the type is looked up again
    // from the hierarchy config when needed.
    private String relTypeRowid = null;
    
    /**
     * Physical names of the columns that need a value on add. Held as an unmodifiable view.
     */
    protected Set hmColNamesFromPut = null;
    /**
     * Physical names of the columns whose values form the duplicate-check WHERE clause.
     */
    private Set hmColNamesFromDisplay = null;

    // Indexed by Column Name, the values are the Object[] representing
    // ReposColumn, SQL Data Type, Value (in that order).
    private Map colValsMap = new HashMap();

    // Display package is used to check for duplicates, PUT package for the add.
    private ReposPackage superPackageDisplay = null;
    private ReposPackage superPackagePut = null;

    /**
     * Defaults to true until setFetchDataObject changes it.
     */
    private boolean fetchDataObject = true;
    private String rowidRel = null;
    /**
     * When null, getKeyType works the key type out from rowidRel.
     */
    private String keyType = null;

    private String systemName = null;
    private String rowidObject = null;

    private String interactionId;
    private Date periodStartDate;
    private Date periodEndDate;

    // constructor
    public HmRelAddRequest(ReposHmConfig reposHmConfig, List colValues, ReposRelationshipType relType) {
        this(reposHmConfig, colValues, false, relType);
    }

    /**
     * With isUpdate true the required-column check is skipped, so an update may carry only some of
     * the columns.
     */
    protected HmRelAddRequest(ReposHmConfig reposHmConfig, List colValues, boolean isUpdate, ReposRelationshipType relType) {

        if (colValues == null) {
            throw new IllegalArgumentException("The list of column values cannot be null.");
        } else {
            this.hmConfig = reposHmConfig;
            this.hmConfigUid = this.hmConfig.getUid();
            this.relTypeRowid = relType.getPrimaryKey();
            // For set, an unmodifiable set will be returned on which any
            // attempt to update will fail...
            this.hmColNamesFromPut = Collections.unmodifiableSet(relType.getHmColumnNamesFromPutPkg());
            this.hmColNamesFromDisplay = Collections.unmodifiableSet(relType.getHmColumnNamesFromDisplayPkg());
            Iterator colIt = colValues.iterator();
            Object[] curVals = null;
            String curColName = null;
            while (colIt.hasNext()) {
                curVals = (Object[])colIt.next();
                // if there is no value specified then the first array element is
                // null
                if (curVals[0] != null) {
                    curColName = ((ReposColumn)curVals[0]).getPhysicalName();
                    colValsMap.put(curColName, curVals);
                }
            }
            // Set the package for the object being added,
            // as well as DUP checking.
            setMrmPackages(relType.getSuperPackageForDisplay(), relType.getSuperPackageForPut());

            // Example: PUT columns {A, B, C} with non-null values for A and C leave {B}, and the
            // exception message lists [B]. A column whose entry has a null value counts as
            // missing.
            if (!isUpdate) {
                // Every required PUT column must have a value.
                Set requiredCols = new HashSet(this.hmColNamesFromPut);
                Iterator nameIt = requiredCols.iterator();
                while (nameIt.hasNext()) {
                    curColName = (String)nameIt.next();
                    if (this.hasColumnValue(curColName)) {
                        nameIt.remove();
                    }
                }
                if (!requiredCols.isEmpty()) {
                    throw new IllegalArgumentException(
                            "All required column values not specified. Please specify values for columns: " + requiredCols.toString());
                }
            }
        }
    }// End: constructor

    /**
     * Sets the super packages used for duplicate checking (display) and for
     * the add (PUT). Subclasses may override this.
     */
    protected void setMrmPackages(ReposPackage forDisplay, ReposPackage forPut) {
        this.superPackageDisplay = forDisplay;
        this.superPackagePut = forPut;
    }

    /**
     * True only when an entry exists for the name and its third element, the value, is non-null.
     */
    protected boolean hasColumnValue(String columnName) {
        return (this.getColumnValue(columnName) != null);
    }

    Object getColumnValue(String columnName) {
        return getColumnValue(columnName, this.getColValuesMap());
    }
    
    /**
     * Static and map-based so selectForDupRel can read values from a map other than this request's
     * own.
     */
    private static Object getColumnValue(String columnName, Map colValuesMap) {
        Object[] curVals = (Object[])colValuesMap.get(columnName);
        if (curVals == null) {
            return null;
        } else {
            return curVals[2];
        }
    }

    SelectStatementBuilder selectForDupRel(ConnectionData connectionData) {
        return selectForDupRel(connectionData, this.getSuperPackageForDisplay(), this.getColValuesMap());
    }

    /**
     * The WHERE clause built by createSelectStatement is cleared first, so the select filters only
     * on equality of each display column. Those conditions are joined by AND. Values are cast to
     * String, so each display column's value must be a String. The column names always come from
     * this request's display set, even when colValues is another map.
     */
    SelectStatementBuilder selectForDupRel(ConnectionData connectionData, ReposPackage superPackage, Map colValues) {
        // First lets create a select on the super package with the physical names for the attributes
        SelectStatementBuilder selectDup = Hierarchy.createSelectStatement(connectionData, superPackage);
        String tableName = superPackage.getPhysicalName();
        WhereClause whereClause = selectDup.getWhereClause();
        whereClause.clear();
        Iterator colIt = this.hmColNamesFromDisplay.iterator();
        String curColName = null;
        String curColVal = null;
        while (colIt.hasNext()) {
            curColName = (String)colIt.next();
            curColVal = (String)getColumnValue(curColName, colValues);
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addStringComparison(new SimpleColumn(tableName, curColName), ComparisonOperator.EQUALS, curColVal);
        }
        return selectDup;
    }

    /**
     * Resolves the type by the stored rowid through a config freshly loaded by uid. It does not
     * use any cached object.
     */
    ReposRelationshipType getAddRelType(ConnectionData conn) throws ReposException, DataAccessException {
    	return getHmConfig(conn).getRelationshipType(this.relTypeRowid);
    }
    
    ReposHmConfig getHmConfig(ConnectionData conn) throws ReposException, DataAccessException {
        return ReposHmConfig.getInstance(conn, this.hmConfigUid);
    }

    /**
     * Subclasses override this to change the label at the start of toString.
     */
    protected StringBuffer toStringPrefix() {
        return new StringBuffer("Add Rel Request: ");
    }

    /**
     * Expects the PUT super package to have been set by setMrmPackages during construction.
     */
    public String toString() {
        StringBuffer result = this.toStringPrefix();
        result.append("PUT Super-Package=").append(this.getSuperPackageForPut().getPhysicalName()).append(
                ", Values: ");
        Iterator colIt = this.colValsMap.keySet().iterator();
        String curColName = null;
        Object curColVal = null;
        while (colIt.hasNext()) {
            curColName = (String)colIt.next();
            curColVal = getColumnValue(curColName);
            result.append(curColName).append("=").append(curColVal);
        }

        return result.toString();
    }

    public void setFetchDataObject(boolean b) {
        this.fetchDataObject = b;
    }
    public boolean isFetchDataObject() {
        return this.fetchDataObject;
    }
    public void setKeyType(String s) {
        this.keyType = s;
    }
    /**
     * An explicit key type wins. Otherwise a relationship rowid gives "ROWID" and no rowid gives
     * "SOURCE". Example: setRelationshipRowid("x") with no setKeyType call gives "ROWID".
     */
    public String getKeyType() {
        if (this.keyType == null) {
            return (this.rowidRel == null ? "SOURCE" : "ROWID");
        } else {
            return this.keyType;
        }
    }
    public void setSystemName(String s) {
        this.systemName = s;
    }
    public String getSystemName() {
        return this.systemName;
    }

    public void setRelationshipRowid(String s) {
        this.rowidRel = s;
    }
    public String getRelationshipRowid() {
        return this.rowidRel;
    }

    /**
     * Builds a new list on each call, so changing the list leaves the map untouched. The Object[]
     * entries are shared with the map, though.
     */
    List getColValuesList() {
        return new ArrayList(this.colValsMap.values());
    }

    /**
     * Returns the live map, so changes made by subclasses are seen by getColumnValue and
     * selectForDupRel.
     */
    protected Map getColValuesMap() {
        return this.colValsMap;
    }

    ReposPackage getSuperPackageForDisplay() {
        return this.superPackageDisplay;
    }
    ReposPackage getSuperPackageForPut() {
        return this.superPackagePut;
    }

	public String getInteractionId() {
		return interactionId;
	}

	public void setInteractionId(String interactionId) {
		this.interactionId = interactionId;
	}

	public Date getPeriodStartDate() {
		return periodStartDate;
	}

	public void setPeriodStartDate(Date periodStartDate) {
		this.periodStartDate = periodStartDate;
	}

	public Date getPeriodEndDate() {
		return periodEndDate;
	}

	public void setPeriodEndDate(Date periodEndDate) {
		this.periodEndDate = periodEndDate;
	}

    public String getRowidObject() {
        return rowidObject;
    }
    public void setRowidObject(String rowidObject) {
        this.rowidObject = rowidObject;
    }

}// End class HmRelAddRequest
