package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirectionFilter;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for requests that are used to get filtered concepts that are stored 
 * in the relationships under a hierarchy configuration and/or a relationship type. 
 * This class provides methods to filter the request objects for getting relationships 
 * based on a specified set of hierarchies, relationship types and/or relationship directions.
 **/
public abstract class HmRelsRequest extends SipRequest implements HmCoordAccessInterface {

    /** The hierarchy configuration repository for this request. */
    private transient ReposHmConfig hmConfig = null;

    /** The UID of the HM configuration repository for this request. */
    private String hmConfigUid = null;

    /**
     * Flag indicating whether to filter valid relationships by current date. Default is true.
     **/
    private boolean filterCurrentDate = true;

    /**
     * Flag denoting whether this request is being used to filter objects by hierarchies.  
     * Needed since the list of hierarchies that can be used for filtering may not be the same 
     * as the list of all hierarchies in the configuration.
     **/
    private boolean filterHierarchies = false;

    /**
     * Flag denoting whether this request is being used to filter objects by relationship directions.
     */
    private boolean filterRelDirection = false;

    /** Hierarchies to filter by. */
    private Collection fHierarchies = null;

    /** Relationship types to filter by. */
    private Collection fRelTypes = null;

    /** Relationship directions to filter by. */
    private Collection fRelDirection = null;

    /** The object classes that relationships are attached to based on the relationship type filters. */
    private Map boClassMap = null;

    /** The map of the rel types storing the class with its rowid key */
    private Map relTypeMap = null;

    /** Date that points to effective relationships for the request. */
    private Date effectiveDate = new Date();

    /**
     * Constructor requiring the hierarchy configuration that the request object is based on.
     *
     * @param reposHmConfig Repository HM configuration that the request object is associated to
     * @param hierarchies Hierarchies to filter on
     * @param relTypes Relationship types to filter on
     * @param filterCurDate Whether to filter by current date
     **/
    protected HmRelsRequest(ReposHmConfig reposHmConfig, Collection hierarchies, Collection relTypes, boolean filterCurDate) {
        // Set hierarchy configuration context
        this.hmConfig = reposHmConfig;
        // The UID is kept because the configuration field is transient; after deserialization
        // getHmConfig(ConnectionData) reloads it from this UID.
        this.hmConfigUid = hmConfig.getUid();

        // Set hierarchy and relationship type filters
        setFilterHierarchies(hierarchies);
        // Order matters: setFilterHierarchies and setFilterRelTypes both read hmConfig, so it must
        // be assigned first.
        setFilterRelTypes(relTypes);

        if (filterCurDate) {
            setFilterCurrentDate();
        } else {
            setFilterAllDates();
        }
    }

    /**
     * Constructor requiring the hierarchy configuration that the request object is based on.
     * The request does not filter on any specified hierarchies or relationship types and is set to filter by the current date.
     *
     * @param reposHmConfig Repository HM configuration that the request object is associated to
     **/
    protected HmRelsRequest(ReposHmConfig reposHmConfig) {
        this(reposHmConfig, (Collection) null, (Collection) null, true);
    }

    /**
     * Called after setting the relationship types or hierarchies filter to ensure the relationship 
     * types filter is set up correctly.
     */
    public void checkRelTypesFilter() {
        if (isFilterHierarchies()) {
            // Narrows the type filter in place to the types of the chosen hierarchies; this
            // mutates the list built by setFilterRelTypes, which is a private copy.
            getFilterRelTypes().retainAll(ReposHierarchy.getRelTypes(getFilterHierarchies()));
        }

        if (isFilterRelDirections()) {
            Set validRelTypes = new HashSet();
            for (Iterator relIt = getFilterRelTypes().iterator(); relIt.hasNext();) {
                ReposRelationshipType curRelType = (ReposRelationshipType) relIt.next();
                if (curRelType.isValidFor(fRelDirection)) {
                    validRelTypes.add(curRelType);
                }
            }

            // Only types valid for the chosen directions are kept; the filter can end up empty.
            getFilterRelTypes().retainAll(validRelTypes);
        }
    }

    /**
     * Filter method to set the list of relationship types that must be used to filter the hierarchy Business Object.
     *
     * @param relTypes Relationship types to filter on.
     **/
    public void setFilterRelTypes(Collection relTypes) {
        // Null, empty, or the full set all mean no type filter, and the list then holds every type
        // of the configuration.
        if (relTypes == null || relTypes.isEmpty() || relTypes.equals(getHmConfig().getRelationshipTypes())) {
            // A copy is made so retainAll in checkRelTypesFilter never alters the configuration's
            // or caller's collection.
            fRelTypes = new ArrayList(getHmConfig().getRelationshipTypes());

        } else {
            fRelTypes = new ArrayList(relTypes);
        }
    }

    /**
     * Filter method to remove any values in this relationship types filter for the request object.
     **/
    public void clearFilterRelTypes() {
        setFilterRelTypes(null);
    }

    /**
     * Gets the Business Object relationship types to filter.
     *
     * @return Collection of Business Object relationship types to filter
     **/
    public Collection getFilterRelTypes() {
        return fRelTypes;
    }

    /**
     * Gets the relationship types map used to filter
     *
     * @return Relationship types map used to filter
     */
    public Map getRelTypesMap() {
        // The map is built once from the type filter and is not rebuilt if the filter changes
        // later.
        if (relTypeMap == null) {
            this.relTypeMap = ReposRelationshipType.getRelTypesMap(getFilterRelTypes());
        }
        return relTypeMap;
    }

    /**
     * Gets the Business Object classes map used to filter.
     *
     * @return Business Object classes map used to filter
     **/
    Map getBoClassesMap() {
        // Cached like the rel type map, so later filter changes are not reflected.
        if (boClassMap == null) {
            this.boClassMap = ReposRelationshipType.getBoClassesMap(getFilterRelTypes());
        }
        return boClassMap;
    }

    /**
     * Gets the filter Business Object relationship type Id Strings.
     *
     * @return Array of Business Object relationship Type Id Strings
     **/
    String[] getFilterRelTypeIds() {
        return getReposObjectIds(fRelTypes);
    }

    /**
     * Filter method to set the list of hierarchies that must be used to filter the Business Object.
     *
     * @param hierarchies Hierarchies to filter on
     **/
    public void setFilterHierarchies(Collection hierarchies) {
        // Null, empty, or all hierarchies clear the hierarchy flag, so no SQL condition on
        // hierarchy is added.
        if (hierarchies == null || hierarchies.isEmpty() || hierarchies.equals(getHmConfig().getHierarchies())) {
            this.filterHierarchies = false;
            fHierarchies = getHmConfig().getHierarchies();

        } else {
            this.filterHierarchies = true;
            // The caller's collection is stored as given, not copied.
            fHierarchies = hierarchies;
        }
    }

    /**
     * Filter method to remove any values in this hierarchies filter for the request object.
     **/
    public void clearFilterHierarchies() {
        setFilterHierarchies(null);
    }

    /**
     * Gets the hierarchies to filter on.
     *
     * @return Collection of hierarchies to filter the Business Object on.
     **/
    private Collection getFilterHierarchies() {
        return fHierarchies;
    }

    /**
     * Gets the filter hierarchy Id Strings.
     *
     * @return Array of hierarchies Id Strings
     **/
    String[] getFilterHierarchyIds() {
        return getReposObjectIds(fHierarchies);
    }

    /**
     * Gets the filter hierarchy codes.
     *
     * @return Array of hierarchy codes.
     **/
    private String[] getFilterHierarchyCodes() {
        return getFilterHierarchyCodes(null);
    }

    /**
     * Gets the (prepared) filter hierarchy codes.
     *
     * @param helper The helper to prepare the code strings for sql, null if the strings do not need to be prepared.
     *
     * @return The filter hierarchy codes.
     **/
    String[] getFilterHierarchyCodes(SqlStatementBuilderHelper helper) {
        String[] codes = ReposHierarchy.getHierarchyCodes(fHierarchies);
        if (helper != null) {
            // Codes are prepared for SQL only when a helper is supplied; with null they are
            // returned as read.
            for (int index = 0; index < codes.length; index++) {
                codes[index] = helper.prepareStringForSql(codes[index]);
            }
        }
        return codes;
    }

    /**
     * Filters the relationships based on the direction (left entity as parent, right as child or vice versa).
     *
     * @param relDirections The filter relationship directions.
     */
    public void setFilterRelDirections(Collection relDirections) {
        // Selecting no direction or every direction is treated as no direction filter; the
        // previous direction collection is left in place but ignored.
        if (relDirections == null || relDirections.isEmpty() || RelDirectionFilter.containsAll(relDirections)) {
            filterRelDirection = false;
        } else {
            filterRelDirection = true;
            fRelDirection = relDirections;
        }
    }

    /**
     * Removes all the relationship directions filters.
     */
    public void clearFilterRelDirections() {
        setFilterRelDirections(null);
    }

    /**
     * Converts a collection of repository objects into a String array of their Ids.
     *
     * @param reposObjects Collection of repository objects
     * @return String array of Ids
     **/
    private String[] getReposObjectIds(Collection reposObjects) {
        if (reposObjects == null || reposObjects.isEmpty()) {
            return new String[0];
        }
        String[] ids = new String[reposObjects.size()];
        List tempList = new ArrayList(reposObjects);
        // Ids follow the collection's iteration order; an empty or null collection gives a zero
        // length array.
        for (int counter = 0; counter < ids.length; counter++) {
            ids[counter] = ((ReposObject) tempList.get(counter)).getPrimaryKey();
        }
        return ids;
    }

    /**
     * Gets the coordinate Ids (as String) and valid relationship types for an
     * input collection of entity Ids.
     * <p/>
     * <b>Note</b>: Entity Ids can be rowids for repository objects or
     * natural Ids.
     *
     * @param idClassPairs Collection of string ids / classes to get the
     *                 relationship Ids
     * @param displayRelMrmPackage The display relationship package (MrmPackage).
     * @param forId1 Whether the hierarchy information is to be retrieved for
     *               ID1 of the relationship.
     *
     * @return Map of entity rowid to the set of its valid relationship types.
     **/
    protected Map getCoordinateIds(Collection idClassPairs, ReposPackage displayRelMrmPackage, boolean forId1) {
        // Entities with no valid relationship type are left out of the map entirely.
        if (idClassPairs == null) return Collections.EMPTY_MAP;

        Map ids = new HashMap();

        for (Iterator idsIt = idClassPairs.iterator(); idsIt.hasNext();) {
            HmIdClassPair curId = (HmIdClassPair) idsIt.next();

            Set relTypes = ReposRelationshipType.getValidRelTypes(getFilterRelTypes(),
                curId, displayRelMrmPackage, forId1, needParents(), needChildren());
            if (!relTypes.isEmpty()) {
                ids.put(curId.getRowidObject(), relTypes);
            }
        }

        return ids;
    }

    /**
     * Constructs a select statement used to get a HM display package for request objects.
     *
     * @param connectionData The connection data for the view.
     * @param displayRelMrmPackage The display relationship table (MrmPackage).
     * @param hierColName The name of the rel table (MrmPackage) column that stores
     *                    the hierarchy information for the relationship.
     * @param useHierCode Flag indicating if the hierarchy code was stored instead of
     * the Id. Useful when filtering for particular hierarchies.
     *
     * @return A select statement to be used to get the MrmPackage.
     **/
    SelectStatementBuilder selectForRels(ConnectionData connectionData,
                                         ReposPackage displayRelMrmPackage, String hierColName, boolean useHierCode) {

        SelectStatementBuilder selectStmt = Hierarchy.createSelectStatement(connectionData, displayRelMrmPackage);

        WhereClause whereClause = selectStmt.getWhereClause();
        // Any conditions from the base select are cleared so only the filters added here apply.
        whereClause.clear();

        // If we are filtering by hierarchies, add that to the where statement.
        filterHierarchyCodes(displayRelMrmPackage.getPhysicalName(), hierColName, useHierCode, whereClause);

        return selectStmt;
    }

    /**
     * Adds filtering by hierarchy ids / codes to a where statement.
     *
     * @param pkgOrTableName The name of the package or the table.
     * @param hierColName The name of the rel table (MrmPackage) column that stores
     *                    the hierarchy information for the relationship.
     * @param useHierCode Flag indicating if the hierarchy code was stored instead of
     * the Id. Useful when filtering for particular hierarchies.
     * @param whereClause The where statement where hierarchy filter is to be set.
     */
    void filterHierarchyCodes(String pkgOrTableName, String hierColName, boolean useHierCode,
                              WhereClause whereClause) {
        if (isFilterHierarchies()) {
            Column tempCol = new SimpleColumn(pkgOrTableName, hierColName);

            // AND is inserted only when an earlier condition exists, so the clause never starts
            // with an operator.
            if (whereClause.hasConditions()) {
                whereClause.addLogicalOperator(LogicalOperator.AND);
            }

            // The column may hold hierarchy codes or ids, and the compared values must match what
            // it stores.
            if (useHierCode) {
                whereClause.addInComparison(tempCol, getFilterHierarchyCodes());

            } else {
                whereClause.addInComparison(tempCol, getFilterHierarchyIds());
            }
        }
    }

    /**
     * Gets the valid, set of display relationship packages given a particular entity.
     * <p/>
     * A display package for a relationship type is valid if the entity is either
     * a parent or child coordinate for relationships of that type. Given the entity
     * coordinates, the filter method checks if the entity is a valid parent or child
     * (as specified to the class).
     *
     * @param entity The entity that should be valid for the relationship
     * display packages.
     *
     * @return The display packages.
     */
    Set<ReposPackage> getDisplayRelPackagesForEntity(HmIdClassPair entity) {
        Set<ReposRelationshipType> relTypes = ReposRelationshipType.getValidRelTypes(getFilterRelTypes(),
            entity, needParents(), needChildren());
        Set<ReposPackage> dispPacks = new HashSet<ReposPackage>();

        for (Iterator<ReposRelationshipType> relTypeIt = relTypes.iterator(); relTypeIt.hasNext();) {
            dispPacks.add(relTypeIt.next().getSuperPackageForDisplay());
        }

        return dispPacks;
    }

    /**
     * Sets the current date as the date to be used to filter relationships.
     **/
    public void setFilterCurrentDate() {
        filterCurrentDate = true;
    }

    /**
     * Set the filter for all dates.
     **/
    public void setFilterAllDates() {
        filterCurrentDate = false;
    }

    /**
     * Gets flag denoting whether to filter current effective relationships.
     *
     * @return Flag denoting whether to filter current effective relationships
     **/
    boolean isFilterCurrentDate() {
        return filterCurrentDate;
    }

    /**
     * Gets flag denoting whether the request is to filter on hierarchies.
     *
     * @return Flag denoting whether the request is to filter on hierarchies
     **/
    boolean isFilterHierarchies() {
        return filterHierarchies;
    }

    /**
     * Gets flag denoting whether the request is to filter on relationship directions.
     *
     * @return Flag denoting whether the request is to filter on relationship directions
     */
    private boolean isFilterRelDirections() {
        return filterRelDirection;
    }

    /**
     * Whether the direction filter requests parent relationships only.
     *
     * @return true in case only the parents direction is filtered.
     */
    boolean needParents() {
        if (isFilterRelDirections()) {
            boolean filterParents = fRelDirection.contains(RelDirectionFilter.PARENTS);
            boolean filterChildren = fRelDirection.contains(RelDirectionFilter.CHILDREN);
            // True only when parents is selected and children is not; with both, neither
            // needParents nor needChildren is true.
            if (filterParents && !(filterChildren && filterParents)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the direction filter requests child relationships only.
     *
     * @return true in case only the children direction is filtered.
     */
    boolean needChildren() {
        if (isFilterRelDirections()) {
            boolean filterParents = fRelDirection.contains(RelDirectionFilter.PARENTS);
            boolean filterChildren = fRelDirection.contains(RelDirectionFilter.CHILDREN);
            // True only when children is selected and parents is not.
            if (filterChildren && !(filterChildren && filterParents)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the string representation of this object.
     *
     * @return String representation of the object
     **/
    @Override
    public String toString() {
        return "Filter by Current Date=" + isFilterCurrentDate() + ", Filter for Hierarchy Ids=" +
            StringUtils.join(getFilterHierarchyIds(), ", ") + ", Filter for Relationship Type Ids=" +
            StringUtils.join(getFilterRelTypeIds(), ", ");
    }

    /**
     * Gets the UID of the repository HM configuration for the request object.
     *
     * @return The UID of the repository HM configuration for the request object
     **/
    String getHmConfigUid() {
        return hmConfigUid;
    }

    /**
     * Gets the repository HM configuration for the request object.
     *
     * @return The repository HM configuration for the request object
     **/
    public ReposHmConfig getHmConfig() {
        return hmConfig;
    }

    /**
     * Gets the repository HM configuration from the UID for the request object.
     *
     * @param connectionData The connection data to be used to get hierarchy config
     *
     * @return The repository HM configuration from the UID for the request object
     * @throws DataAccessException If the data cannot be accessed and stored in the object
     * @throws ReposException If the configuration cannot be retrieved from the additional data
     **/
    protected ReposHmConfig getHmConfig(ConnectionData connectionData) throws DataAccessException, ReposException {
        if (hmConfig == null) {
            // Reloads the configuration from its UID when the transient field is null, for example
            // after deserialization.
            this.hmConfig = ReposHmConfig.getInstance(connectionData, hmConfigUid);
        }
        return getHmConfig();
    }

    /**
     * Gets the Effective date of the coordinate.
     *
     * @return Effective date to filter relationship.
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Sets the Effective date.
     *
     * @param effectiveDate the date to filter relationship.
     */
    public void setEffectiveDate(Date effectiveDate) {
        // The effective date starts as the time the request was built and is replaced as given,
        // null included.
        this.effectiveDate = effectiveDate;
    }

}
