package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.hierarchy.HmIdClassPair;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaHmRelTypesForRelObject;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaRelTypeRowidNotIn;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ComparisonRepresentation;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmRelationshipType;
import com.quanotro.sif.server.ReposFactory;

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

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Contains information about RelationshipTypes as defined in the RelationshipType settings of the Hierarchy Manager.
 */
public class ReposRelationshipType extends ReposHmClass {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(ReposRelationshipType.class);

    private Set hierarchyRowids = new HashSet();

    private String rowidRelationshipObject = null;

    /**
     * Contains the HmRelationshipDataObject List from the database
     */
    List<ReposHmRelationshipDataObject> hmRelDataObjectList = new ArrayList();

    /**
     * The underlying relationship type data object.
     */
    private ReposHmRelationshipTypeDataObject relTypeDataObj = null;

    private ReposBoClass boClass1 = null;

    private ReposBoClass boClass2 = null;

    private ReposColumn colHierarchy = null;

    private ReposColumn colHierarchyDispPkg = null;

    private ReposColumn colHierarchyPutPkg = null;

    private ReposColumn colHierarchyParent = null;

    private ReposColumn relTypeFKcolumn = null;

    private ReposColumn colRelTypeDispPkg = null;

    private ReposColumn colRelTypePutPkg = null;

    private ReposColumn colRelTypeParent = null;

    private Map nodeCols = null;

    private Map nodeColsDispPkg = null;

    private Map nodeColsPutPkg = null;

    private Boolean canChangeBoClasses = null;

    public static final String COL_REL_END_DATE = "REL_END_DATE";

    public static final String COL_REL_START_DATE = "REL_START_DATE";

    private Boolean isVersioningInd = null;

    /**
     * Creates a new ReposRelationshipType with the given name. The name will be used as both the code and display name.
     *
     * @param relTypeName
     *            Name of the new relationship type
     */
    public ReposRelationshipType(String relTypeName) throws DataAccessException {
        // Passes null packages and settings to the base, because this constructor builds a rel
        // type that does not exist in the database yet.
        super((HmUsageTypePackages) null, (String) null);
        DataAccessManager dam = new DataAccessManager();
        // The data object has to be in place before setCode and setDisplayName, because both write
        // through getRelationshipTypeDataObject().
        this.relTypeDataObj = (ReposHmRelationshipTypeDataObject) dam.createDataObject(DataObjectType.HM_RELATIONSHIP_TYPE);
        setCode(relTypeName);
        setDisplayName(relTypeName);
        this.getRelationshipTypeDataObject().setRelStartDate(null);
        this.getRelationshipTypeDataObject().setRelEndDate(null);
        this.getRelationshipTypeDataObject().setActiveIndicator(Boolean.TRUE);
        // A brand new rel type has no HM packages built on it, so its BO class pair may be edited
        // freely.
        this.canChangeBoClasses = Boolean.TRUE;
    }

    public ReposRelationshipType(ReposHmRelationshipTypeDataObject relTypeDataObject) throws DataAccessException {
        super(null, relTypeDataObject.getSettings());
        this.relTypeDataObj = relTypeDataObject;
    }

    /**
     * When connection data is given, loads the hm relationships and determines whether the BO classes can still be
     * changed (only if no HM packages exist for this rel type).
     */
    public ReposRelationshipType(ReposHmRelationshipTypeDataObject relTypeDataObject, ConnectionData connData)
            throws DataAccessException {
        this(relTypeDataObject);
        if (connData != null) {
            if (this.getRelationshipTypeDataObject().isNew()) {
                this.canChangeBoClasses = Boolean.TRUE;
            } else {
                QueryCriteriaHmPackages qryCrit = new QueryCriteriaHmPackages();
                qryCrit.setFilter(this);
                DataAccessManager dataAccessManager = new DataAccessManager(connData);
                loadHmRelationships(connData);
                List hmPkgs = dataAccessManager.loadDataObjects(DataObjectType.HM_PACKAGE, qryCrit);
                // An empty package list means nothing is yet built on this rel type's BO classes,
                // so the pair may still be edited.
                this.canChangeBoClasses = hmPkgs.isEmpty();
            }
        }
    }

    /**
     * Full load used when building the hierarchy model. The rowid columns are trimmed before the
     * boClasses lookup, because the map is keyed by trimmed rowids and a padded value would miss
     * and leave boClass1 or boClass2 null. A foreign key rel type must have both REL_START_DATE
     * and REL_END_DATE set, or SIP-15201 is thrown naming the missing column.
     */
    ReposRelationshipType(ConnectionData connData, HmUsageTypePackages hmUsgTypePackages,
            ReposHmRelationshipTypeDataObject relTypeDataObject, Map boClasses, ReposRelationshipObject relObj)
            throws ReposException, DataAccessException {
        super(hmUsgTypePackages, relTypeDataObject.getSettings());
        this.relTypeDataObj = relTypeDataObject;
        loadHmRelationships(connData);
        // Trim first; the lookups below and later commits compare against trimmed rowids.
        this.relTypeDataObj.setRowidBoClass1(this.relTypeDataObj.getRowidBoClass1().trim());
        this.relTypeDataObj.setRowidBoClass2(this.relTypeDataObj.getRowidBoClass2().trim());
        this.boClass1 = (ReposBoClass) boClasses.get(relTypeDataObject.getRowidBoClass1());
        this.boClass2 = (ReposBoClass) boClasses.get(relTypeDataObject.getRowidBoClass2());
        // A foreign key rel type keeps its relationship in a node column, not in a separate rel
        // table, so the hierarchy and rel type columns stay null and all getters switch on
        // isForeignKeyRel().
        if (this.isForeignKeyRel()) {
            if (this.relTypeDataObj.getRelStartDate() == null) {
                Object[] args = { COL_REL_START_DATE, this.toString() };
                throw new ReposException("SIP-15201", args, null, null);
            }
            if (this.relTypeDataObj.getRelEndDate() == null) {
                Object[] args = { COL_REL_END_DATE, this.toString() };
                throw new ReposException("SIP-15201", args, null, null);
            }
        } else {
            // Only a rel-table rel type has hierarchy and rel type columns, taken from the
            // relationship object, the display package and the put package.
            this.colHierarchy = relObj.getChildHierarchyColumn();
            this.colHierarchyDispPkg = relObj.getChildHierarchyColumn(this.getSuperPackageForDisplay());
            this.colHierarchyPutPkg = relObj.getChildHierarchyColumn(this.getSuperPackageForPut());
            this.colHierarchyParent = relObj.getParentHierarchyColumn();
            this.relTypeFKcolumn = relObj.getChildRelTypeColumn();
            this.colRelTypeDispPkg = relObj.getChildRelTypeColumn(this.getSuperPackageForDisplay());
            this.colRelTypePutPkg = relObj.getChildRelTypeColumn(this.getSuperPackageForPut());
            this.colRelTypeParent = relObj.getParentRelTypeColumn();
        }
        // The node columns are read for both kinds of rel type; the node column getters throw when
        // entity 1 or 2 is absent from these maps.
        this.nodeCols = relObj.getChildNodeColumns();
        this.nodeColsDispPkg = relObj.getChildNodeColumns(this.getSuperPackageForDisplay());
        this.nodeColsPutPkg = relObj.getChildNodeColumns(this.getSuperPackageForPut());
        // These put package columns are fixed by the rel type itself, so users must not edit them
        // through the ADD or PUT package. The put columns are null when no put package is defined,
        // hence the checks.
        Set readOnlyColNames = new HashSet();
        if (this.colHierarchyPutPkg != null) {
            readOnlyColNames.add(this.colHierarchyPutPkg.getPhysicalName());
        }
        if (this.colRelTypePutPkg != null) {
            readOnlyColNames.add(this.colRelTypePutPkg.getPhysicalName());
        }
        readOnlyColNames.add(COL_REL_START_DATE);
        readOnlyColNames.add(COL_REL_END_DATE);
        Iterator colIt = this.nodeColsPutPkg.values().iterator();
        while (colIt.hasNext()) {
            readOnlyColNames.add(((ReposColumn) colIt.next()).getPhysicalName());
        }
        // mark columns as read only for ADD and PUT both packages.
        markReadOnlyColumns(HmUsageTypePackages.PKG_USG_TYPE_ADD, readOnlyColNames);
        // Both ADD and PUT are marked, because either package can write to the same relationship
        // columns.
        markReadOnlyColumns(HmUsageTypePackages.PKG_USG_TYPE_PUT, readOnlyColNames);

    }

    /**
     * mark columns as read only base on usage type packages
     *
     * @param usgType
     * @param readOnlyColNames
     */
    private void markReadOnlyColumns(HmUsageTypePackages.PackageUsageType usgType, Set readOnlyColNames) {
        ReposHmPackage hmPkg = this.getHmUsageTypePackages().getHmPackage(usgType);
        if (hmPkg == null) {
            return;
        }
        List cols = hmPkg.getColumns();
        for (int index = 0; index < cols.size(); ++index) {
            ReposColumn curCol = (ReposColumn) cols.get(index);
            if (readOnlyColNames.contains(curCol.getPhysicalName())) {
                curCol.setReadOnly(true);
            }
        }
    }

    /**
     * Returns the rel type column of the relationship table, or null for a foreign key relationship.
     */
    public ReposColumn getRelTypeFKColumn() {
        return relTypeFKcolumn;
    }

    /**
     * Builds the SIF metadata for this rel type. The display package must exist, because it is
     * used without a null check; the put package fields are filled only when a put package exists.
     * Only hierarchies that contain this rel type are listed. Delete permission follows the update
     * flag, since there is no separate delete flag.
     */
    MetaDataHmRelationshipType sifObject(List hierarchies) {
        MetaDataHmRelationshipType result = new MetaDataHmRelationshipType();
        result.setUid(QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(this.getCode()));
        result.setName(this.getCode());
        result.setDisplayName(this.getDisplayName());
        result.setDescription(this.getDescription());
        result.setRowidRelType(this.getPrimaryKey());
        result.setTooltipPattern(this.getDisplayPattern(HmUsageTypePackages.PKG_USG_TYPE_TOOLTIP));
        result.setColor(this.getColor());
        result.setEntityTypeName1(this.getBoClass1().getCode());
        result.setEntityTypeName2(this.getBoClass2().getCode());
        result.setDirection(this.getRelDirection().getDescription());
        result.setFkRel(this.isForeignKeyRel());
        result.setRelStartDate(this.getStartDate());
        result.setRelEndDate(this.getEndDate());

        ReposPackage pkg = this.getSuperPackageForDisplay();
        ReposTable bo = pkg.getParentTable();

        result.setDisplayPackageUid(QuanotroObjectType.PACKAGE.makeUid(pkg.getPhysicalName()));
        result.setDisplayParentUid(QuanotroObjectType.BASE_OBJECT.makeUid(pkg.getParentTable().getPhysicalName()));
        result.setRelTypeDisplayPackageColumnUid(QuanotroObjectType.COLUMN.makeUid(pkg.getPhysicalName(), this.getHmClassColumnNameFromDisplayPkg()));
        result.setHierarchyDisplayPackageColumnUid(QuanotroObjectType.COLUMN.makeUid(pkg.getPhysicalName(), this.getHierarchyColumnFromDisplayPkg()));
        result.setEntityBaseObjectColumnUid1(QuanotroObjectType.COLUMN.makeUid(bo.getPhysicalName(), this.getNodeColumnFromRelTable(1)));
        result.setEntityBaseObjectColumnUid2(QuanotroObjectType.COLUMN.makeUid(bo.getPhysicalName(), this.getNodeColumnFromRelTable(2)));
        result.setEntityDisplayPackageColumnUid1(QuanotroObjectType.COLUMN.makeUid(pkg.getPhysicalName(), this.getNodeColumnFromDisplayPkg(1)));
        result.setEntityDisplayPackageColumnUid2(QuanotroObjectType.COLUMN.makeUid(pkg.getPhysicalName(), this.getNodeColumnFromDisplayPkg(2)));

        pkg = this.getSuperPackageForPut();
        if (pkg != null) {
            result.setPutPackageUid(QuanotroObjectType.PACKAGE.makeUid(pkg.getPhysicalName()));
            result.setPutParentUid(QuanotroObjectType.BASE_OBJECT.makeUid(pkg.getParentTable().getPhysicalName()));
            result.setRelTypePutPackageColumnUid(QuanotroObjectType.COLUMN.makeUid(pkg.getPhysicalName(), this.getHmClassColumnNameFromPutPkg()));
            result.setHierarchyPutPackageColumnUid(QuanotroObjectType.COLUMN.makeUid(pkg.getPhysicalName(), this.getHierarchyColumnFromPutPkg()));
            result.setEntityPutPackageColumnUid1(QuanotroObjectType.COLUMN.makeUid(pkg.getPhysicalName(), this.getNodeColumnFromPutPkg(1)));
            result.setEntityPutPackageColumnUid2(QuanotroObjectType.COLUMN.makeUid(pkg.getPhysicalName(), this.getNodeColumnFromPutPkg(2)));
        }
        // The flag is true when the raw rowid is stored, so it is the inverse of the code-column
        // check.
        result.setRelTypeRowid(!this.usesCodeColumnForRelType());
        result.setHierarchyRowid(!this.usesCodeColumnForHierarchy());
        result.setAddAllowed(this.getHmUsageTypePackages().isAddable());
        result.setUpdateAllowed(this.getHmUsageTypePackages().isUpdateable());
        result.setDeleteAllowed(this.getHmUsageTypePackages().isUpdateable());

        Iterator hierIt = hierarchies.iterator();
        while (hierIt.hasNext()) {
            ReposHierarchy curHier = (ReposHierarchy) hierIt.next();
            if (curHier.hasRelationshipType(this)) {
                result.addHierarchy(curHier.getCode());
            }
        }
        return result;
    }

    /**
     * True when tableOrPkg is the display package itself or its parent table. Both keys are
     * trimmed, since rowids may carry padding.
     */
    public boolean uses(ReposTable tableOrPkg) {
        ReposPackage dispPkg = this.getSuperPackageForDisplay();
        String tableId = tableOrPkg.getPrimaryKey().trim();
        if (dispPkg.getPrimaryKey().trim().equals(tableId) || dispPkg.getParentRowId().trim().equals(tableId)) {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if the 'real' hierarchy ROWID or its display value (Hierarchy Code) is to be used.
     *
     * @return boolean Return true if the Hierarchy Code is to be used, false if the ROWID is to be used.
     */
    public boolean usesCodeColumnForHierarchy() {
        // A foreign key rel type has no hierarchy parent column, so it always uses ROWID_HIERARCHY
        // and never the code.
        if (this.isForeignKeyRel()) {
            return false;
        }
        // The code is used only when the parent hierarchy column is something other than
        // ROWID_OBJECT.
        if ("ROWID_OBJECT".equals(colHierarchyParent.getPhysicalName())) {
            return false;
        }
        return true;
    }

    /**
     * Gets the hierarchy column value using the correct hierarchy information(code or primary key).
     *
     * @param hierarchy
     *            The hierarchy we are looking to get the value of the hierarchy column for.
     *
     * @return The hierarchy column value
     */
    public String getHierarchyColumnValue(ReposHierarchy hierarchy) {
        if (this.usesCodeColumnForHierarchy()) {
            // Get the hierarchy's code.
            return hierarchy.getCode();
        }
        // Use the hierarchy's primary key.
        return hierarchy.getPrimaryKey();
    }

    /**
     * Checks to see if the 'real' Row ID of a Rel Type is to be used or its display value (Rel Type Code).
     *
     * @return boolean Return true if the Rel type Code is to be used, false if the Row ID is to be used.
     */
    public boolean usesCodeColumnForRelType() {
        // Same rule as for hierarchies: a foreign key rel type always stores ROWID_REL_TYPE, and
        // any parent column other than ROWID_OBJECT means the code is stored.
        if (this.isForeignKeyRel()) {
            return false;
        }
        if ("ROWID_OBJECT".equals(colRelTypeParent.getPhysicalName())) {
            return false;
        }
        return true;
    }

    /**
     * Returns the name of the column in the relationship type table that stores the hm entity class.
     */
    public String getHmClassColumnNameFromRelTable() {
        // Returns null for a foreign key rel type, since it has no rel type column.
        if (this.isForeignKeyRel()) {
            return null;
        }
        return relTypeFKcolumn.getPhysicalName();
    }

    @Override
    public String getHmClassColumnNameFromDisplayPkg() {
        // A foreign key rel type has no configured column; the display package exposes the fixed
        // name ROWID_REL_TYPE.
        if (this.isForeignKeyRel()) {
            return "ROWID_REL_TYPE";
        }
        return colRelTypeDispPkg.getPhysicalName();
    }

    @Override
    public String getHmClassColumnNameFromPutPkg() {
        if (this.isForeignKeyRel()) {
            return "ROWID_REL_TYPE";
        }
        return colRelTypePutPkg.getPhysicalName();
    }

    @Override
    public String getHmClassColumnValue() {
        if (this.usesCodeColumnForRelType()) {
            return this.getCode();
        }
        return this.getPrimaryKey();
    }

    /**
     * Returns the name of the column in relationship type table that stores the hm hierarchy for the entities being
     * stored.
     */
    public String getHierarchyColumnFromRelTable() {
        // Returns null for a foreign key rel type, since it has no hierarchy column.
        if (this.isForeignKeyRel()) {
            return null;
        }
        return colHierarchy.getPhysicalName();
    }

    public String getHierarchyColumnFromDisplayPkg() {
        if (this.isForeignKeyRel()) {
            return "ROWID_HIERARCHY";
        }
        return colHierarchyDispPkg.getPhysicalName();
    }

    public String getHierarchyColumnFromPutPkg() {
        if (this.isForeignKeyRel()) {
            return "ROWID_HIERARCHY";
        }
        return colHierarchyPutPkg.getPhysicalName();
    }

    /**
     * boNum is 1 or 2 for the first or second entity; any other value, or a missing column, throws
     * IllegalArgumentException.
     */
    public String getNodeColumnFromRelTable(int boNum) {
        ReposColumn col = (ReposColumn) nodeCols.get(Integer.valueOf(boNum));
        if (col == null) {
            throw new IllegalArgumentException("Entity Column " + boNum + " not found for " + this.toString());
        }
        return col.getPhysicalName();
    }

    /**
     * Reverse of getNodeColumnFromRelTable: gives 1 or 2 for a node column name, or null when the
     * name is not a node column. Names are compared exactly, with no trimming.
     */
    public Integer getNodeColumnSeqFromRelTable(String colName) {
        Iterator entryIt = nodeCols.entrySet().iterator();

        while (entryIt.hasNext()) {
            Map.Entry curEntry = (Map.Entry) entryIt.next();
            ReposColumn col = (ReposColumn) curEntry.getValue();
            if (col.getPhysicalName().equals(colName)) {
                return (Integer) curEntry.getKey();
            }
        }
        return null;
    }

    public Set getHmColumnNamesFromPutPkg() {
        Set result = new HashSet();
        result.add(getNodeColumnFromPutPkg(1));
        result.add(getNodeColumnFromPutPkg(2));
        // A foreign key rel type has no put package rel type or hierarchy columns, so the fixed
        // display package names are used instead.
        if (this.isForeignKeyRel()) {
            result.add(this.getHmClassColumnNameFromDisplayPkg());
            result.add(this.getHierarchyColumnFromDisplayPkg());
        } else {
            result.add(this.getHmClassColumnNameFromPutPkg());
            result.add(this.getHierarchyColumnFromPutPkg());
        }
        return result;
    }

    @Override
    public Set getRequiredColumnNames(boolean inPutPkg) {
        Set result = new HashSet();
        result.add("ROWID_OBJECT");
        if (inPutPkg) {
            result.add(this.getNodeColumnFromPutPkg(1));
            result.add(this.getNodeColumnFromPutPkg(2));
            if (!this.isForeignKeyRel()) {
                result.add(this.getHmClassColumnNameFromPutPkg());
                result.add(this.getHierarchyColumnFromPutPkg());
            }
        } else {
            result.add(this.getNodeColumnFromDisplayPkg(1));
            result.add(this.getNodeColumnFromDisplayPkg(2));
            result.add(this.getHmClassColumnNameFromDisplayPkg());
            result.add(this.getHierarchyColumnFromDisplayPkg());
        }
        return result;
    }

    public Set getHmColumnNamesFromDisplayPkg() {
        Set result = new HashSet();
        result.add(getNodeColumnFromDisplayPkg(1));
        result.add(getNodeColumnFromDisplayPkg(2));
        result.add(this.getHmClassColumnNameFromDisplayPkg());
        result.add(this.getHierarchyColumnFromDisplayPkg());
        return result;
    }

    public String getNodeColumnFromDisplayPkg(int boNum) {
        ReposColumn col = (ReposColumn) nodeColsDispPkg.get(Integer.valueOf(boNum));
        if (col == null) {
            throw new IllegalArgumentException("Entity Column " + boNum + " not found for " + this.toString());
        }
        return col.getPhysicalName();
    }

    public String getNodeColumnFromPutPkg(int boNum) {
        ReposColumn col = (ReposColumn) nodeColsPutPkg.get(Integer.valueOf(boNum));
        if (col == null) {
            throw new IllegalArgumentException("Entity Column " + boNum + " not found for " + this.toString());
        }
        return col.getPhysicalName();
    }

    /**
     * Determines if the given record from the rel table actually refers to this instance of relationship type.
     *
     * @param record
     *            The record from the rel table child object set prior to calling this method.
     */
    @Override
    public boolean isOfType(ObjectDataObject record) throws DataAccessException {
        // A record whose rel type value is null can never match. The code is compared exactly, but
        // a rowid value is trimmed first, because rowid columns may come back padded.
        String relTypeVal;
        Object relTypeObj = record.getColumnObject(this.getHmClassColumnNameFromDisplayPkg());
        if (relTypeObj == null) {
            return false;
        }
        relTypeVal = relTypeObj.toString();
        if (relTypeVal == null) {
            return false;
        }
        if (this.usesCodeColumnForRelType()) {
            return relTypeVal.equals(this.getCode());
        } else {
            return relTypeVal.trim().equals(this.getPrimaryKey());
        }
    }

    /**
     * Determines if the BO classes for this Rel Type can be changed.
     *
     *
     * @return boolean Returns true if the BO class pair for this Rel Type can be changed.
     */
    public boolean canChangeBoClasses() {
        // Null means the rel type was built without connection data, so the answer was never
        // worked out; this throws instead of guessing.
        if (null != this.canChangeBoClasses) {
            return canChangeBoClasses.booleanValue();
        } else {
            throw new IllegalStateException("Do not know if BO Classes can be changed or not.");
        }
    }

    /**
     * Gets the RelDirection for this Rel Type.
     *
     *
     * @return RelDirection The RelDirection, or null, for this Rel Type.
     */
    public RelDirection getRelDirection() {
        return RelDirection.getInstance(relTypeDataObj.getDirectionIndicator());
    }

    /**
     * Determines if this Rel Type is valid for any of the given RelDirections.
     *
     *
     * @param relDirectionFilters
     *            A collection of RelDirections to check against. A null collection will cause the Rel Type to be
     *            considered invalid.
     *
     * @return boolean Returns true if the Rel Type is valid for at least one of the RelDirections, false if it is not.
     */
    public boolean isValidFor(Collection relDirectionFilters) {
        // A null filter collection matches nothing. An empty one also returns false, because no
        // filter accepts the direction.
        if (relDirectionFilters == null) {
            return false;
        }
        RelDirection relDirection = this.getRelDirection();
        Iterator dirIt = relDirectionFilters.iterator();
        while (dirIt.hasNext()) {
            RelDirectionFilter curDirFilter = (RelDirectionFilter) dirIt.next();
            if (curDirFilter.isValidFor(relDirection)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the BO Class for the first entity, or null if the first BO class has not yet been set.
     */
    public ReposBoClass getBoClass1() {
        return boClass1;
    }

    /**
     * Returns the BO Class for the second entity, or null if the second BO class has not yet been set.
     */
    public ReposBoClass getBoClass2() {
        return boClass2;
    }

    @Override
    public String getCode() {
        return relTypeDataObj.getCode();
    }

    @Override
    public String getDisplayName() {
        return relTypeDataObj.getDisplayName();
    }

    @Override
    public String getDescription() {
        // A missing description is given as an empty string, so callers and commit never see null.
        return relTypeDataObj.getDescription() == null ? "" : relTypeDataObj.getDescription();
    }

    /**
     * Gets the relationship object (entity) for this rel type. The relationship object must be specified prior to this
     * relationship type being committed.
     */
    public String getRowidRelationshipObject() {
        return rowidRelationshipObject;
    }

    /**
     * Sets the rowid of the relationship object (entity) for this rel type.
     */
    public void setRowidRelationshipObject(String rowid) {
        rowidRelationshipObject = rowid;
    }

    @Override
    public String getRowidParentObject() {
        return getRowidRelationshipObject();
    }

    /**
     * Sets the relationship type code.
     */
    @Override
    public void setCode(String relTypeCode) {
        this.getRelationshipTypeDataObject().setCode(relTypeCode);
    }

    @Override
    public void setDisplayName(String dispName) {
        this.getRelationshipTypeDataObject().setDisplayName(dispName);
    }

    /**
     * Replaces the whole hierarchy set; null clears it. The commit methods then work out from this
     * set which relationship rows to add or delete.
     */
    public void setHierarchyRowids(Collection hierRowids) {
        hierarchyRowids.clear();
        if (hierRowids != null) {
            hierarchyRowids.addAll(hierRowids);
        }
    }

    public boolean isForeignKeyRel() {
        return ReposRelationshipType.isForeignKeyRel(relTypeDataObj);
    }

    /**
     * @return the versioning indicator of the table behind the display package; false if it cannot be determined.
     */
    public boolean isVersioningInd(ConnectionData connectionData) {
        // The result is cached after the first lookup that gets a value. The lookup is skipped,
        // and false returned without caching, when there is no connection or no display package.
        if ((isVersioningInd == null) && (connectionData != null) && (this.getHmUsageTypePackages() != null) && (this.getSuperPackageForDisplay() != null)) {
            final String tableName = this.getSuperPackageForDisplay().getParentTable().getPhysicalName();
            final ReposTableDataObject tableDO = ReposFactory.getReposTableDataObject(connectionData, tableName);
            isVersioningInd = tableDO.getVersioningInd();
        }
        return (isVersioningInd == null) ? false : isVersioningInd.booleanValue();
    }

    static boolean isForeignKeyRel(ReposHmRelationshipTypeDataObject relTypeDO) {
        return BooleanUtil.isTrue(relTypeDO.getForeignKeyRelIndicator());
    }

    /**
     * Filters a collection of rel type collections based on whether or not they are foreign key rel types.
     *
     * @param allRelTypes
     *            Collection of ReposRelationshipType objects to filter. Note: the collection itself must be a modifiable
     *            collection if removeFlag is true.
     * @param fkRelTypes
     *            Collection to put foreign key rel types in.
     * @param removeFlag
     *            A flag to indicate if the rel types should be removed or retained in the allRelTypes collection.
     */
    public static void filterFKRelTypes(Collection allRelTypes, Collection fkRelTypes, boolean removeFlag) {
        // Return right away if there are no rel types to filter.
        if (allRelTypes == null) {
            return;
        }
        // Filter the rel types.
        Iterator rtIt = allRelTypes.iterator();
        while (rtIt.hasNext()) {
            ReposRelationshipType curRelType = (ReposRelationshipType) rtIt.next();
            if (curRelType.isForeignKeyRel()) {
                fkRelTypes.add(curRelType);
                if (removeFlag) {
                    rtIt.remove();
                }
            }
        }
    }

    public Date getStartDate() {
        return this.relTypeDataObj.getRelStartDate();
    }

    public Date getEndDate() {
        return this.relTypeDataObj.getRelEndDate();
    }

    /**
     * Returns the foreign key node column of this rel type from the put or display package.
     */
    public ReposColumn getForeignKeyColumn(boolean fromMrmPutPackage) {
        ReposPackage mrmPackage = null;
        if (fromMrmPutPackage){
            mrmPackage = getSuperPackageForPut();
        } else {
            mrmPackage = getSuperPackageForDisplay();
        }
        if (isForeignKeyBO1(fromMrmPutPackage)) {
            return mrmPackage.getColumnByPhysicalName(getNodeColumn(1, fromMrmPutPackage));
        } else {
            return mrmPackage.getColumnByPhysicalName(getNodeColumn(2, fromMrmPutPackage));
        }
    }

    private String getNodeColumn(int boNum, boolean fromPutPkg){
        if (fromPutPkg) {
            return getNodeColumnFromPutPkg(boNum);
        }
        return getNodeColumnFromDisplayPkg(boNum);
    }

    /**
     * Returns the node column that the foreign key of this rel type points to, from the put or display package.
     */
    public ReposColumn getPKColumnForFKRelType(boolean fromMrmPutPackage) {
        ReposPackage mrmPackage = null;
        if (fromMrmPutPackage) {
            mrmPackage = getSuperPackageForPut();
        } else {
            mrmPackage = getSuperPackageForDisplay();
        }
        if (isForeignKeyBO1(fromMrmPutPackage)) {
            return mrmPackage.getColumnByPhysicalName(getNodeColumn(2, fromMrmPutPackage));
        } else {
            return mrmPackage.getColumnByPhysicalName(getNodeColumn(1, fromMrmPutPackage));
        }
    }

    /**
     * Checks whether the foreign key is held by BO1, i.e. whether the node column for entity 1 is nullable.
     */
    public boolean isForeignKeyBO1(boolean fromMrmPutPackage) {
        ReposPackage mrmPackage = null;
        if (fromMrmPutPackage){
            mrmPackage = getSuperPackageForPut();
        } else {
            mrmPackage = getSuperPackageForDisplay();
        }
        if (mrmPackage.getColumnByPhysicalName(getNodeColumn(1, fromMrmPutPackage)).isNullable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return boolean - true if the table column behind the PK column of this Rel Type is ROWID_OBJECT.
     */
    public boolean isFKRelForMainSandbox() throws ReposException {
        // Always checks the display package column's underlying table column.
        ReposColumn tableCol = this.getPKColumnForFKRelType(false).getParentColumn();
        return "ROWID_OBJECT".equals(tableCol.getPhysicalName());
    }

    /*
     * Get the reference to the data object from which all this information is derived.
     */
    public ReposHmRelationshipTypeDataObject getRelationshipTypeDataObject() {
        return relTypeDataObj;
    }

    /**
     * Loads the relationship type data objects for the given uids, using the server cache when it is enabled. The
     * result is keyed by uid.
     */
    public static Map<String, ReposHmRelationshipTypeDataObject> getHmRelationshipTypeDataObjects(ConnectionData connData, Collection<String> uids) throws DataAccessException {
        // Cache hits are keyed by the uid made from the cached object's code, the same as database
        // hits, so callers get uid keys either way. Duplicate uids collapse through the HashSet
        // copy.
        final Map<String, ReposHmRelationshipTypeDataObject> result = new HashMap<String, ReposHmRelationshipTypeDataObject>();
        List<String> relTypeNames;
        if ((uids == null) || (uids.isEmpty())) { // Never return null, but empty
            return result;
        }
        final Collection<String> dupUids = new HashSet<String>(uids);
        final String CACHE_COMP_NAME = "RelationshipType.RelationshipTypeDataObjects";
        // Cache hits are removed from dupUids, so the database is queried only for the misses;
        // when every uid hits, the query is skipped.
        if (ServerCache.getServerCache().isDatabaseCacheEnabled(connData)) {
            final Collection<String> RelNamesFound = new HashSet<String>();
            for (final String RelName : dupUids) {
                final ReposHmRelationshipTypeDataObject relType = (ReposHmRelationshipTypeDataObject) ServerCache.getServerCache().get(
                        ServerCache.CacheType.DATA_OBJECTS, CACHE_COMP_NAME, connData, RelName);
                if (relType != null) {
                    final String key = QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(relType.getCode());
                    result.put(key, relType);
                    RelNamesFound.add(RelName);
                }
            }
            dupUids.removeAll(RelNamesFound);
            if (dupUids.isEmpty()) {
                return result;
            }
        }
        // uids are changed back into rel type codes for the REL_TYPE_CODE IN query.
        relTypeNames = QuanotroObjectType.getQuanotroObjectNames(dupUids, QuanotroObjectType.HM_RELATIONSHIP_TYPE);
        final QueryCriteria qc = new QueryCriteriaSimple(new InComparison("REL_TYPE_CODE", relTypeNames, true));
        final List<ReposHmRelationshipTypeDataObject> relTypes = new DataAccessManager(connData).loadDataObjects(DataObjectType.HM_RELATIONSHIP_TYPE, qc);
        for (final ReposHmRelationshipTypeDataObject relType : relTypes) {
            final String key = QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(relType.getCode());
            // Loaded rows are put into the cache under the uid key, the same key that cache
            // lookups above use.
            if (ServerCache.getServerCache().isDatabaseCacheEnabled(connData.getDatabaseId())) {
                ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DATA_OBJECTS, CACHE_COMP_NAME, connData, key, relType);
            }
            result.put(key, relType);
        }
        return result;
    }

    @Override
    public String getPrimaryKey() {
        return relTypeDataObj.getPrimaryKey();
    }

    /**
     * Determines if this Rel Type is for Entities or Relationships.
     *
     * @return boolean Returns true if this Rel Type is for Entities, false if it is for Relationships.
     */
    @Override
    public boolean isForEntities() {
        return false;
    }

    @Override
    public String toString() {
        return I18N.string("hm.reledit.reltype") + " " + super.toString();
    }

    /**
     * Equality goes through the data object, but hashCode uses the primary key; the two agree only
     * while the data object's equality follows its key.
     */
    @Override
    public boolean equals(Object that) {
        if ((that == null) || !(that instanceof ReposRelationshipType)) {
            return false;
        }
        return this.getRelationshipTypeDataObject().equals(((ReposRelationshipType) that).getRelationshipTypeDataObject());
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when the primary key is still null, as for a new rel type
        // that was never saved.
        return this.getPrimaryKey().hashCode();
    }

    /**
     * Checks to see if the two given row ids correspond, in order, to the BO class pair used by this relationship type.
     *
     * @param rowidBoClass1
     *            The ROWID_BO_CLASS to compare with BO class 1.
     * @param rowidBoClass2
     *            The ROWID_BO_CLASS to compare with BO class 2.
     *
     * @return boolean True if the given row ids are the same as the bo classes for the relationship type.
     */
    public boolean isValidCombination(String rowidBoClass1, String rowidBoClass2) {
        // The order matters: the pair (A, B) does not match a rel type defined as (B, A).
        return StringUtils.equals(rowidBoClass1, this.getBoClass1().getPrimaryKey()) && StringUtils.equals(rowidBoClass2, this.getBoClass2().getPrimaryKey());
    }

    /**
     * Determines if the HmIdClassPair is an Entity Type that is valid for this Rel Type.
     *
     * @param entity
     *            The AbstractHmIdClassPair to check.
     * @param needParents
     *            True if either Parent of Root is being looked for, false if both Parent and Child are being looked for.
     * @param needChildren
     *            True if either Child or Leaf is being looked for, false if both Parent and Child are being looked for.
     *
     * @return boolean True if the Abstract HM ID Class Pair is a valid Entity Type for this Rel Type, false otherwise.
     */
    private boolean isValidEntity(HmIdClassPair entity, boolean needParents, boolean needChildren) {
        // See if this is a directed relationship.
        RelDirection relDirection = this.getRelDirection();
        if (relDirection.isDirected()) {
            // See if a parent or root was asked for.
            if (needParents) {
                // See if this is a rel_id1_to_id2 and justify that the entity is a valid bo class 2 for the rel type.
                if (RelDirection.REL_ID1_TO_ID2.equals(relDirection)) {
                    // For ID1 to ID2, the parent sits on the entity 2 side, so entity 2's BO class
                    // decides.
                    return (StringUtils.equals(entity.getRowidHmClass(), this.getBoClass2().getPrimaryKey()));
                } else if (RelDirection.REL_ID2_TO_ID1.equals(relDirection)) {
                    // Just check that the entity is a valid bo class 1 for the rel type.
                    return (StringUtils.equals(entity.getRowidHmClass(), this.getBoClass1().getPrimaryKey()));
                }
                // The relationship has an undefined direction.
                return false;
            }
            // See if a child or leaf was asked for.
            else if (needChildren) {
                // See if this is a rel_id1_to_id2 and justify that the entity is a valid bo class 1 for the rel
                // type.
                if (RelDirection.REL_ID1_TO_ID2.equals(relDirection)) {
                    return (StringUtils.equals(entity.getRowidHmClass(), this.getBoClass1().getPrimaryKey()));
                } else if (RelDirection.REL_ID2_TO_ID1.equals(relDirection)) {
                    // Just check that the entity is a valid bo class 2 for the rel type.
                    return (StringUtils.equals(entity.getRowidHmClass(), this.getBoClass2().getPrimaryKey()));
                }
                // The relationship has an undefined direction.
                return false;
            }
        }
        // Either the relationship is undirected, or this is a directed relationship and parent and child are being
        // looked for.
        return (StringUtils.equals(entity.getRowidHmClass(), this.getBoClass1().getPrimaryKey())
                || StringUtils.equals(entity.getRowidHmClass(), this.getBoClass2().getPrimaryKey()));
    }

    /**
     * Determines if the HmIdClassPair is an Entity Type that is valid for this Rel Type.
     *
     * @param entity
     *            The AbstractHmIdClassPair to check.
     * @param forId1
     *            True if the first Entity is being looked for, False if the second Entity is being looked for.
     * @param needParents
     *            True if either Parent of Root is being looked for, false if both Parent and Child are being looked for.
     * @param needChildren
     *            True if either Child or Leaf is being looked for, false if both Parent and Child are being looked for.
     *
     * @return boolean True if the Abstract HM ID Class Pair is a valid Entity Type for this Rel Type, false otherwise.
     */
    public boolean isValidEntity(HmIdClassPair entity, boolean forId1, boolean needParents, boolean needChildren) {
        // See if this is a directed relationship.
        RelDirection relDirection = this.getRelDirection();
        if (relDirection.isDirected()) {
            // See if a parent or root was asked for.
            if (needParents) {
                // See if this is a rel_id1_to_id2 and justify that:
                // for id2, the entity is a valid bo class 2 for the rel type.
                if (RelDirection.REL_ID1_TO_ID2.equals(relDirection)) {
                    if (!forId1) {
                        return (StringUtils.equals(entity.getRowidHmClass(), this.getBoClass2().getPrimaryKey()));
                    }
                } else if (RelDirection.REL_ID2_TO_ID1.equals(relDirection)) {
                    // Just check that the entity is a valid bo class 1 and for id1 for the rel type.
                    if (forId1) {
                        return (StringUtils.equals(entity.getRowidHmClass(), this.getBoClass1().getPrimaryKey()));
                    }
                }
                // Undefined direction or the wrong side of the relationship.
                return false;
            }
            // See if a child or leaf was asked for.
            else if (needChildren) {
                // See if this is a rel_id1_to_id2 and justify that:
                // for id1, the entity is a valid bo class 1 for the rel type.
                if (RelDirection.REL_ID1_TO_ID2.equals(relDirection)) {
                    if (forId1) {
                        return (StringUtils.equals(entity.getRowidHmClass(), this.getBoClass1().getPrimaryKey()));
                    }
                } else if (RelDirection.REL_ID2_TO_ID1.equals(relDirection)) {
                    // Just check that the entity is a valid bo class 2 and for id2 for the rel type.
                    if (!forId1) {
                        return (StringUtils.equals(entity.getRowidHmClass(), this.getBoClass2().getPrimaryKey()));
                    }
                }
                // Undefined direction or the wrong side of the relationship.
                return false;
            }
        }
        // Either the relationship is undirected or neither parents nor children were asked for. In that case, just
        // make sure the bo class matches with the correct one in the ReposRelationshipType object.
        if (forId1) {
            return (StringUtils.equals(entity.getRowidHmClass(), this.getBoClass1().getPrimaryKey()));
        }
        return (StringUtils.equals(entity.getRowidHmClass(), this.getBoClass2().getPrimaryKey()));
    }

    /**
     * Gets a set of valid Rel Types for the given Abstract HM ID Class Pair.
     *
     * @param relTypes
     *            Collection of the AbstractRelationshipTypes from which to find relationship types for the entity. A
     *            null collection will always result in an empty set being returned.
     * @param entity
     *            The AbstractHmIdClassPair of the Entity to query for valid Rel Types.
     * @param displayRelMrmPackage
     *            The MRM package from the display group which contains the relationships.
     * @param forId1
     *            True if the first Entity is being looked for, False if the second Entity is being looked for.
     * @param needParents
     *            True if either Parent of Root is being looked for, false if both Parent and Child are being looked for.
     * @param needChildren
     *            True if either Child or Leaf is being looked for, false if both Parent and Child are being looked for.
     *
     * @return Set A set of ReposRelationshipType objects that are valid relationship types for the abstract hm id
     *         class pair.
     *
     * @throws IllegalArgumentException
     *             if the HM Id Class Pair represents a relationship, or if needParents and needChildren are both set to
     *             true.
     */
    public static Set<ReposRelationshipType> getValidRelTypes(Collection<ReposRelationshipType> relTypes,
            HmIdClassPair entity, ReposPackage displayRelMrmPackage, boolean forId1, boolean needParents,
            boolean needChildren) {
        // Do not get the valid rel types if the given objects are not of the correct type.
        if ((entity == null) || !entity.isEntityType()) {
            throw new IllegalArgumentException(
                    "Illegal entity passed to ReposRelationshipType.isValidEntity() method. Argument: " + entity);
        } else if (needParents && needChildren) {
            throw new IllegalArgumentException(
                    "Both needParents and needChildren flags cannot be set to true when calling the ReposRelationshipType.isValidEntity() method.");
        } else if (relTypes == null) {
            return Collections.emptySet();
        }
        // Filter the Rel Types.
        final Set<ReposRelationshipType> validRelTypes = new HashSet();
        for (ReposRelationshipType curRelType : relTypes) {
            String physicalName = curRelType.getSuperPackageForDisplay().getPhysicalName();
            if (physicalName.equals(displayRelMrmPackage.getPhysicalName())
                    && curRelType.isValidEntity(entity, forId1, needParents, needChildren)) {
                validRelTypes.add(curRelType);
            }
        }
        return validRelTypes;
    }

    /**
     * Gets a set of valid Rel Types for the given Abstract HM ID Class Pair.
     *
     * @param relTypes
     *            Collection of the AbstractRelationshipTypes from which to find relationship types for the entity. A
     *            null collection will always result in an empty set being returned.
     * @param entity
     *            The AbstractHmIdClassPair of the Entity to query for valid Rel Types.
     * @param needParents
     *            True if either Parent of Root is being looked for, false if both Parent and Child are being looked for.
     * @param needChildren
     *            True if either Child or Leaf is being looked for, false if both Parent and Child are being looked for.
     *
     * @return Set A set of ReposRelationshipType objects that are valid relationship types for the abstract hm id
     *         class pair.
     *
     * @throws IllegalArgumentException
     *             if the HM Id Class Pair represents a relationship, or if needParents and needChildren are both set to
     *             true.
     */
    public static Set<ReposRelationshipType> getValidRelTypes(Collection relTypes, HmIdClassPair entity,
            boolean needParents, boolean needChildren) {
        // Do not get the valid rel types if the given objects are not of the correct type.
        if ((entity == null) || !entity.isEntityType()) {
            throw new IllegalArgumentException(
                    "Illegal entity passed to ReposRelationshipType.getValidRelTypes() method. Argument: " + entity);
        } else if (needParents && needChildren) {
            throw new IllegalArgumentException(
                    "Both needParents and needChildren flags cannot be set to true when calling the ReposRelationshipType.getValidRelTypes() method.");
        } else if (relTypes == null) {
            return Collections.EMPTY_SET;
        }
        // Filter the Rel Types.
        final Set<ReposRelationshipType> validRelTypes = new HashSet();
        Iterator relTypeIt = relTypes.iterator();
        while (relTypeIt.hasNext()) {
            ReposRelationshipType curRelType = (ReposRelationshipType) relTypeIt.next();
            if (curRelType.isValidEntity(entity, needParents, needChildren)) {
                validRelTypes.add(curRelType);
            }
        }
        return validRelTypes;
    }

    /**
     * Gets a Map of relationship types to their primary keys, based on a list of relationship types.
     *
     * @param relTypes
     *            List of relationship types to build the map from.
     *
     * @return Map A Map of relationship types to their primary keys.
     */
    public static Map getRelTypesMap(Collection relTypes) {
        // Duplicate primary keys keep the last rel type. The empty map returned for null is
        // immutable.
        if (relTypes == null) {
            return Collections.EMPTY_MAP;
        }
        // Build a map of relationship types by their pk
        Map result = new HashMap();
        Iterator relTypeIt = relTypes.iterator();
        while (relTypeIt.hasNext()) {
            ReposRelationshipType curRelType = (ReposRelationshipType) relTypeIt.next();
            result.put(curRelType.getPrimaryKey(), curRelType);
        }
        return result;
    }

    /**
     * Finds the relationship type for a given relationship record.
     *
     * @param relTypes
     *            A list of ReposRelationshipType objects to look through for a relationship type.
     * @param dataObj
     *            The ObjectDataObject of the relationship record.
     *
     * @return ReposRelationshipType The relationship type for the relationship record, or null if one is not found in
     *         the list.
     */
    public static ReposRelationshipType getRelType(List relTypes, ObjectDataObject dataObj) throws DataAccessException {
        // Returns the first matching type in list order, so the order of the list decides when
        // several types match.
        if ((relTypes == null) || relTypes.isEmpty()) {
            return null;
        }
        for (int index = 0; index < relTypes.size(); ++index) {
            ReposRelationshipType curType = (ReposRelationshipType) relTypes.get(index);
            if (curType.isOfType(dataObj)) {
                return curType;
            }
        }
        return null;
    }

    /**
     * Gets a Map of BO Classes to their primary keys, based on a list of relationship types.
     *
     * @param relTypes
     *            A list of relationship types.
     *
     * @return Map A map of BO Classes to their primary keys.
     */
    public static Map getBoClassesMap(Collection relTypes) {
        // BO classes shared by several rel types collapse to one entry per primary key. Both BO
        // classes must be set, or this throws NullPointerException.
        if (relTypes == null) {
            return Collections.EMPTY_MAP;
        }
        Map<String, ReposBoClass> result = new HashMap();
        Iterator relTypeIt = relTypes.iterator();
        while (relTypeIt.hasNext()) {
            ReposRelationshipType curRelType = (ReposRelationshipType) relTypeIt.next();
            result.put(curRelType.getBoClass1().getPrimaryKey(), curRelType.getBoClass1());
            result.put(curRelType.getBoClass2().getPrimaryKey(), curRelType.getBoClass2());
        }
        return result;
    }

    static Set getBoClassRowids(Collection relTypes) {
        Set result = new HashSet();
        if ((relTypes == null) || relTypes.isEmpty()) {
            return result;
        }
        Iterator rtIt = relTypes.iterator();
        while (rtIt.hasNext()) {
            ReposRelationshipType curObj = (ReposRelationshipType) rtIt.next();
            result.add(curObj.getRelationshipTypeDataObject().getRowidBoClass1().trim());
            result.add(curObj.getRelationshipTypeDataObject().getRowidBoClass2().trim());
        }
        return result;
    }

    /**
     * Sets the settings string for this object.
     */
    @Override
    protected void updateProperties(String settings) {
        this.getRelationshipTypeDataObject().setSettings(settings);
    }

    @Override
    public ReposHmBase commit(ConnectionData connData) throws SipException {
        log.debug("Committing " + this.toString());
        if ((rowidRelationshipObject == null) && this.getRelationshipTypeDataObject().getActiveIndicator()) {
            throw new DataAccessException(
                    "Relationship Object parent must be specified for relationship type prior to commit: " + this.toString());
        }
        ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded(connData, "PKG_RBO_REL_TYPE");
        List colUpdates = new ArrayList();
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("REL_TYPE_CODE"), null, this.getCode() });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("DISPLAY_NAME"), null, this.getDisplayName() });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("REL_TYPE_DESC"), null, this.getDescription() });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("SETTINGS"), null, this.getRelationshipTypeDataObject().getSettings() });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("DIRECTION_IND"), null, this.getRelDirection().getIntValue() });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("ROWID_BO_CLASS1"), null, this.getRelationshipTypeDataObject().getRowidBoClass1() });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("ROWID_BO_CLASS2"), null, this.getRelationshipTypeDataObject().getRowidBoClass2() });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("FK_REL_IND"), null, this.getRelationshipTypeDataObject().getForeignKeyRelIndicator() });
        // Null dates are written as empty strings, which keeps the column in the update instead of
        // dropping it.
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName(COL_REL_START_DATE), null, ObjectUtils.defaultIfNull(this.getRelationshipTypeDataObject().getRelStartDate(), "") });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName(COL_REL_END_DATE), null, ObjectUtils.defaultIfNull(this.getRelationshipTypeDataObject().getRelEndDate(), "") });
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("ACTIVE_IND"), null, BooleanUtil.asInteger(this.getRelationshipTypeDataObject().getActiveIndicator().booleanValue()) });
        ReposHmBase.commitRbo(connData, pkg, this.getRelationshipTypeDataObject(), this, colUpdates);
        DataAccessManager dam = new DataAccessManager(connData);
        // Reload by code, because the row written by commitRbo, for example a new rowid, is needed
        // before relationships can point to it.
        DataObject dataObj = dam.loadDataObject(DataObjectType.HM_RELATIONSHIP_TYPE, new QueryCriteriaSimple("REL_TYPE_CODE",
                ComparisonOperator.EQUALS, this.getCode()));
        if (dataObj == null) {
            throw new DataAccessException("Unable to load Rel Type from the database: " + this.toString());
        }
        ReposRelationshipType newRelType = new ReposRelationshipType((ReposHmRelationshipTypeDataObject) dataObj, connData);
        // The new instance takes over the pending hierarchy set and the relationship object before
        // updateHmRelationships, which needs both.
        newRelType.setHierarchyRowids(hierarchyRowids);
        newRelType.setRowidRelationshipObject(this.getRowidRelationshipObject());
        newRelType.updateHmRelationships(connData);
        newRelType.setReferences(ReferenceInfo.loadReferences(connData, newRelType));

        // An inactive, that is deleted, rel type does not get HM packages for its BO classes.
        if (newRelType.getRelationshipTypeDataObject().getActiveIndicator()) {
            newRelType.addBoClassHmPackages(connData);
        }

        return newRelType;
    }

    @Override
    public void commitSettings(ConnectionData connData) throws SipException {
        log.debug("Committing " + this.toString());
        ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded(connData, "PKG_RBO_REL_TYPE");
        List colUpdates = new ArrayList();
        colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("SETTINGS"), null, this.getRelationshipTypeDataObject().getSettings() });
        ReposHmBase.commitRbo(connData, pkg, this.getRelationshipTypeDataObject(), this, colUpdates);
    }

    /*
     * Add all HM packages for BO Classes associated with the profiles referenced by the relationship type.
     */
    private void addBoClassHmPackages(ConnectionData connData) throws DataAccessException {
        Set profileIds = ReferenceInfo.createRowidSet(getReferences(ReferenceInfo.TYPE_PROFILE));
        Set boClassIds = new HashSet();
        boClassIds.add(getRelationshipTypeDataObject().getRowidBoClass1().trim());
        boClassIds.add(getRelationshipTypeDataObject().getRowidBoClass2().trim());
        ReposHmPackage.addHmPackagesIfNeeded(connData, profileIds, boClassIds);
    }

    /*
     * Builds a relationship object for each hierarchy row id in the field.
     */
    private void updateHmRelationships(ConnectionData connData) throws SipException {
        /**
         * Load list if not loaded
         */
        if (hmRelDataObjectList == null) {
            this.loadHmRelationships(connData);
        }

        Iterator iter = hmRelDataObjectList.iterator();
        while (iter.hasNext()) {
            ReposHmRelationshipDataObject curObj = (ReposHmRelationshipDataObject) iter.next();
            // Trimmed because the stored rowid may be padded while the set holds trimmed values.
            String rowidHierarchy = curObj.getRowidHierarchy().trim();
            if (hierarchyRowids.contains(rowidHierarchy)) {
                // no action for unchanged records
                hierarchyRowids.remove(rowidHierarchy);
            } else {
                // Mark removed item for deletion
                curObj.markAsDeleted();
            }
        }

        // Add all new items to the object list.
        DataAccessManager dam = new DataAccessManager(connData);
        iter = hierarchyRowids.iterator();
        while (iter.hasNext()) {
            String rowidHierarchy = (String) iter.next();
            ReposHmRelationshipDataObject hmRelData = (ReposHmRelationshipDataObject) dam
                    .createDataObject(DataObjectType.HM_RELATIONSHIP);
            hmRelData.setRowidRelationshipObject(this.getRowidRelationshipObject());
            hmRelData.setRowidRelType(this.getPrimaryKey());
            hmRelData.setRowidHierarchy(rowidHierarchy);
            hmRelDataObjectList.add(hmRelData);
        }
        dam.commit(hmRelDataObjectList);
    }

    @Override
    public void delete(ConnectionData connData) throws SipException {
        log.debug("Inactivating " + this.toString());

        String delPrefix = this.getDeletePrefix();
        this.setCode(delPrefix + this.getCode());
        this.setDisplayName(delPrefix + this.getDisplayName());
        this.getRelationshipTypeDataObject().setActiveIndicator(Boolean.FALSE);
        ReposHmPackage.deleteHmPackageDataObjects(connData, this);
        hierarchyRowids.clear();
        this.commit(connData);
    }

    @Override
    public HubObject getHubObject(MrmRepository repository) {
        ReposHmRelationshipTypeDataObject relTypeDo = this.getRelationshipTypeDataObject();
        HmRelationshipType hmRelTypeObject = (HmRelationshipType) ReposObjectControlAdapter.createMrmObject(relTypeDo);
        if (relTypeDo.isNew()) {
            relTypeDo.setPrimaryKey(ChangeUtil.generateNewRowId());
            repository.getHmRelationshipTypes().add(hmRelTypeObject);
            /**
             * Add any hierachy relationships to RelType.
             */
            Iterator iter = hierarchyRowids.iterator();
            while (iter.hasNext()) {
                String rowidHierarchy = (String) iter.next();
                final ReposHmRelationshipDataObject hmRelData = new ReposHmRelationshipDataAccessObject();
                hmRelData.setPrimaryKey(ChangeUtil.generateNewRowId());
                hmRelData.setRowidRelationshipObject(this.getRowidRelationshipObject());
                hmRelData.setRowidRelType(this.getPrimaryKey());
                hmRelData.setRowidHierarchy(rowidHierarchy);
                hmRelTypeObject.getRelationships().add(hmRelData);
            }
        } else {
            Iterator iter = hmRelDataObjectList.iterator();
            while (iter.hasNext()) {
                ReposHmRelationshipDataObject curObj = (ReposHmRelationshipDataObject) iter.next();
                hmRelTypeObject.getRelationships().add(curObj);
            }
        }
        return hmRelTypeObject;
    }

    @Override
    public ReposHmBase commit(ConnectionData connData, MrmRepository repository) throws SipException {
        log.debug("Committing " + this.toString());
        ReposHmRelationshipTypeDataObject relTypeDo = this.getRelationshipTypeDataObject();
        HmRelationshipType hubObject = (HmRelationshipType) this.getHubObject(repository);
        if (!relTypeDo.isNew()) {
            /**
             * Switch inserted object to old object, by resetting rowid
             */
            HmRelationshipType oldHubObject = repository.findHmRelationshipTypeById(hubObject.getRowid());

            if (oldHubObject != null) {
                oldHubObject.setDataObject(hubObject.getDataObject());
                oldHubObject.getRelationships().clear();
                Set copyOfHierarchyRowids = new HashSet(hierarchyRowids);
                // Keep the existing relationships whose hierarchy is still assigned.
                Iterator iter = hmRelDataObjectList.iterator();
                while (iter.hasNext()) {
                    ReposHmRelationshipDataObject curObj = (ReposHmRelationshipDataObject) iter.next();
                    String rowidHierarchy = curObj.getRowidHierarchy().trim();
                    if (hierarchyRowids.contains(rowidHierarchy)) {
                        // no action for unchanged records
                        copyOfHierarchyRowids.remove(rowidHierarchy);
                        oldHubObject.getRelationships().add(curObj);
                    }
                }
                /**
                 * Add any hierachy relationships to RelType.
                 */
                iter = copyOfHierarchyRowids.iterator();
                while (iter.hasNext()) {
                    String rowidHierarchy = (String) iter.next();
                    final ReposHmRelationshipDataObject hmRelData = new ReposHmRelationshipDataAccessObject();
                    hmRelData.setPrimaryKey(ChangeUtil.generateNewRowId());
                    hmRelData.setRowidRelationshipObject(this.getRowidRelationshipObject());
                    hmRelData.setRowidRelType(this.getPrimaryKey());
                    hmRelData.setRowidHierarchy(rowidHierarchy);
                    oldHubObject.getRelationships().add(hmRelData);
                }
            }

        }

        // After this, the data object counts as existing, so a second call takes the update path
        // instead of adding it again.
        if (relTypeDo.isNew()) {
            relTypeDo.forceExisting();
        }
        updateHmProfilePackages(connData, repository);

        return this;
    }

    /**
     * Only profiles that reference this rel type have their HM packages synced.
     */
    private void updateHmProfilePackages(ConnectionData connData, MrmRepository repository) throws DataAccessException {
        Set<ReposHmProfile> reposHmProfiles = ReposHmProfile.getAllHmProfiles(connData, true);
        Set<String> profileIds = ReferenceInfo.createRowidSet(getReferences(ReferenceInfo.TYPE_PROFILE));
        for (ReposHmProfile hmProfile : reposHmProfiles) {
            if (profileIds.contains(hmProfile.getPrimaryKey())) {
                ReposHmPackage.syncHmPackagesForProfile(connData, hmProfile, getRelTypeRowids(hmProfile, repository), repository);
            }
        }
    }

    /**
     * Drops profile references to rel types that are no longer in the repository, so packages are
     * not synced for deleted types.
     */
    private Set<String> getRelTypeRowids(ReposHmProfile hmProfile, MrmRepository repository) {
        Set<String> relTypeRowids = ReferenceInfo.createRowidSet(hmProfile.getReferences(ReferenceInfo.TYPE_REL_TYPE));
        Set<String> deletedRelTypeRowids = new HashSet<String>();

        for (String relTypeRowid : relTypeRowids) {
            if (repository.findHmRelationshipTypeById(relTypeRowid) == null) {
                deletedRelTypeRowids.add(relTypeRowid);
            }
        }
        relTypeRowids.removeAll(deletedRelTypeRowids);
        return relTypeRowids;
    }

    @Override
    public void delete(ConnectionData connData, MrmRepository repository) throws SipException {
        super.delete(connData, repository);
    }

    /**
     * Marks every hm relationship row of the hierarchy deleted and commits them together.
     */
    static void deleteHmRelationshipsForHierarchy(ConnectionData connData, String rowidHierarchy)
            throws SipException {
        DataAccessManager dam = new DataAccessManager(connData);
        List hmRelDataObjectList = dam.loadDataObjects(DataObjectType.HM_RELATIONSHIP, new QueryCriteriaSimple(
                "ROWID_HIERARCHY", ComparisonOperator.EQUALS, rowidHierarchy));
        for (int i = 0; i < hmRelDataObjectList.size(); i++) {
            ((DataObject) hmRelDataObjectList.get(i)).markAsDeleted();
        }
        dam.commit(hmRelDataObjectList);
    }

    /**
     * Keyed by primary key. Null or empty input returns an empty map without querying. These
     * instances are built without connection data, so canChangeBoClasses() throws on them.
     */
    static Map loadRelTypes(ConnectionData connData, Collection relTypeRowids) throws DataAccessException {
        Map result = new HashMap();
        if ((relTypeRowids == null) || relTypeRowids.isEmpty()) {
            return result;
        }
        DataAccessManager manager = new DataAccessManager(connData);
        ComparisonRepresentation comp = new InComparison(new SimpleColumn(
                "C_RBO_REL_TYPE", "ROWID_OBJECT"), (String[]) relTypeRowids
                .toArray(new String[] {}));
        List objs = manager.loadDataObjects(DataObjectType.HM_RELATIONSHIP_TYPE, new QueryCriteriaSimple(comp));
        Iterator objIt = objs.iterator();
        while (objIt.hasNext()) {
            ReposHmRelationshipTypeDataObject curObj = (ReposHmRelationshipTypeDataObject) objIt.next();
            ReposRelationshipType relType = new ReposRelationshipType(curObj);
            relType.loadHmRelationships(connData);
            result.put(relType.getPrimaryKey(), relType);
        }
        return result;
    }

    /**
     * Loads the rel types for a given rowid of a relationship record set.
     *
     * @param relObjectRowid
     *            The rowid of the relationship object to load the rel types for.
     */
    public static List loadRelTypes(ConnectionData connData, String relObjectRowid) throws DataAccessException {
        // A null rowid gives an empty list. Each type is built with connection data, which costs
        // one relationship query and one package query per type.
        List result = new ArrayList();
        if (relObjectRowid == null) {
            return result;
        }
        DataAccessManager dam = new DataAccessManager(connData);
        List objs = dam.loadDataObjects(DataObjectType.HM_RELATIONSHIP_TYPE,
                new QueryCriteriaHmRelTypesForRelObject(relObjectRowid));
        Iterator objIt = objs.iterator();
        while (objIt.hasNext()) {
            ReposHmRelationshipTypeDataObject curObj = (ReposHmRelationshipTypeDataObject) objIt.next();
            ReposRelationshipType relType = new ReposRelationshipType(curObj, connData);
            result.add(relType);
        }
        return result;
    }

    /**
     * Loads the hm relationships for this relationship type. Does nothing if this relationship type does not exist
     * yet.
     */
    public void loadHmRelationships(ConnectionData connData) throws DataAccessException {
        // A rel type that has not been saved yet has no rowid and nothing to load.
        if ((relTypeDataObj == null) || (relTypeDataObj.getRowid() == null)) {
            return;
        }
        hmRelDataObjectList =
                new DataAccessManager(connData).loadDataObjects(DataObjectType.HM_RELATIONSHIP, new QueryCriteriaSimple(
                        "ROWID_REL_TYPE", ComparisonOperator.EQUALS, this.relTypeDataObj
                        .getRowid().trim()));
        // Every hm relationship of a rel type shares its relationship object, so the first row
        // gives it.
        if ((hmRelDataObjectList != null) && (hmRelDataObjectList.size() > 0)) {
            setRowidRelationshipObject(hmRelDataObjectList.get(0).getRowidRelationshipObject());
        }

    }

    /**
     * Find relationship types that are in the database, but are not associated with any hierarchies.
     */
    public static List getOrphans(ConnectionData connData) throws DataAccessException {
        // Rel types with no row in the hm relationship table. An empty rowid array is passed on as
        // it is.
        List result = new ArrayList();
        Map rowidMap = new HashMap();
        DataAccessManager dam = new DataAccessManager(connData);
        List connectedTypes = dam.loadDataObjects(DataObjectType.HM_RELATIONSHIP);
        for (int i = 0; i < connectedTypes.size(); i++) {
            rowidMap.put(((ReposHmRelationshipDataObject) connectedTypes.get(i)).getRowidRelType(), null);
        }
        Object[] rowidObjects = rowidMap.keySet().toArray();
        String[] rowids = new String[rowidObjects.length];
        for (int i = 0; i < rowidObjects.length; i++) {
            rowids[i] = (String) rowidObjects[i];
        }
        List types = dam.loadDataObjects(DataObjectType.HM_RELATIONSHIP_TYPE, new QueryCriteriaRelTypeRowidNotIn(rowids));
        for (int i = 0; i < types.size(); i++) {
            result.add(new ReposRelationshipType((ReposHmRelationshipTypeDataObject) types.get(i), connData));
        }
        return result;
    }

    /**
     * @return the hmRelDataObjectList
     */
    public List<ReposHmRelationshipDataObject> getHmRelDataObjectList() {
        return hmRelDataObjectList;
    }

    /**
     * Get Put package hierarchy column. Can be null if RelType does not have a put package defined and RelType is not a
     * foreign key hierarchy, ie has a hierarchy column to reference.
     *
     * @return putPkgHierarchycolumn, can be null
     */
    public ReposColumn getColHierarchyPutPacakage() {
        return colHierarchyPutPkg;
    }
}
