package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Metadata of a hierarchy relationship type.
 */
public class MetaDataHmRelationshipType extends MetaDataBase {

    /**
     * Every field is set independently, and nothing here checks that the uids, codes and dates
     * agree with one another. The boolean flags default to false. A fresh instance therefore
     * allows no add, update or delete, and is not a foreign key relationship. It also treats
     * neither the relationship type column nor the hierarchy column as holding rowids.
     */
    private static final long serialVersionUID = 1L;

    /** Rowid of the relationship type. */
    private String rowidRelType;

    /** Tooltip display pattern. */
    private String tooltipPattern;

    /** Display color. */
    private String color;

    /** Code of the first entity type. */
    private String entityTypeName1;

    /** Code of the second entity type. */
    private String entityTypeName2;

    /** Relationship direction. */
    private String direction;

    /** Foreign key relationship flag. */
    private boolean fkRel;

    /** Start date of the relationship type. */
    private Date relStartDate;

    /** End date of the relationship type. */
    private Date relEndDate;

    /** Uid of the display package. */
    private String displayPackageUid;

    /** Uid of the base object of the display package. */
    private String displayParentUid;

    /** Uid of the relationship type column in the display package. */
    private String relTypeDisplayPackageColumnUid;

    /** Uid of the hierarchy column in the display package. */
    private String hierarchyDisplayPackageColumnUid;

    /** Uid of the first entity column in the base object. */
    private String entityBaseObjectColumnUid1;

    /** Uid of the second entity column in the base object. */
    private String entityBaseObjectColumnUid2;

    /** Uid of the first entity column in the display package. */
    private String entityDisplayPackageColumnUid1;

    /** Uid of the second entity column in the display package. */
    private String entityDisplayPackageColumnUid2;

    /** Uid of the put package. */
    private String putPackageUid;

    /** Uid of the base object of the put package. */
    private String putParentUid;

    /** Uid of the relationship type column in the put package. */
    private String relTypePutPackageColumnUid;

    /** Uid of the hierarchy column in the put package. */
    private String hierarchyPutPackageColumnUid;

    /** Uid of the first entity column in the put package. */
    private String entityPutPackageColumnUid1;

    /** Uid of the second entity column in the put package. */
    private String entityPutPackageColumnUid2;

    /** Flag telling that the relationship type column holds rowids. */
    private boolean relTypeRowid;

    /** Flag telling that the hierarchy column holds rowids. */
    private boolean hierarchyRowid;

    /** Add-allowed flag. */
    private boolean addAllowed;

    /** Update-allowed flag. */
    private boolean updateAllowed;

    /** Delete-allowed flag. */
    private boolean deleteAllowed;

    /** Codes of the hierarchies containing the relationship type. */
    private List<String> hierarchies = new ArrayList<String>();

    /**
     * Creates an empty relationship type metadata.
     */
    public MetaDataHmRelationshipType() {
    }

    /**
     * Returns the rowid of the relationship type.
     *
     * @return the rowid of the relationship type
     */
    public String getRowidRelType() {
        return rowidRelType;
    }

    /**
     * Sets the rowid of the relationship type.
     *
     * @param rowidRelType the rowid of the relationship type
     */
    public void setRowidRelType(String rowidRelType) {
        this.rowidRelType = rowidRelType;
    }

    /**
     * Returns the tooltip display pattern.
     *
     * @return the tooltip display pattern
     */
    public String getTooltipPattern() {
        // Stored as given, and the pattern is not parsed or checked here.
        return tooltipPattern;
    }

    /**
     * Sets the tooltip display pattern.
     *
     * @param tooltipPattern the tooltip display pattern
     */
    public void setTooltipPattern(String tooltipPattern) {
        this.tooltipPattern = tooltipPattern;
    }

    /**
     * Returns the display color.
     *
     * @return the display color
     */
    public String getColor() {
        return color;
    }

    /**
     * Sets the display color.
     *
     * @param color the display color
     */
    public void setColor(String color) {
        // Stored as given, with no format checked.
        this.color = color;
    }

    /**
     * Returns the code of the first entity type.
     *
     * @return the code of the first entity type
     */
    public String getEntityTypeName1() {
        return entityTypeName1;
    }

    /**
     * Sets the code of the first entity type.
     *
     * @param entityTypeName1 the code of the first entity type
     */
    public void setEntityTypeName1(String entityTypeName1) {
        // The suffix 1 or 2 marks the same side on the entity type codes and on the entity column
        // uids. Nothing here enforces that each pair lines up.
        this.entityTypeName1 = entityTypeName1;
    }

    /**
     * Returns the code of the second entity type.
     *
     * @return the code of the second entity type
     */
    public String getEntityTypeName2() {
        return entityTypeName2;
    }

    /**
     * Sets the code of the second entity type.
     *
     * @param entityTypeName2 the code of the second entity type
     */
    public void setEntityTypeName2(String entityTypeName2) {
        this.entityTypeName2 = entityTypeName2;
    }

    /**
     * Returns the relationship direction.
     *
     * @return the relationship direction
     */
    public String getDirection() {
        // Kept as free text, and no value is checked or normalized here.
        return direction;
    }

    /**
     * Sets the relationship direction.
     *
     * @param direction the relationship direction
     */
    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * Returns the foreign key relationship flag.
     *
     * @return the foreign key relationship flag
     */
    public boolean isFkRel() {
        // Reads false when never set.
        return fkRel;
    }

    /**
     * Sets the foreign key relationship flag.
     *
     * @param fkRel the foreign key relationship flag
     */
    public void setFkRel(boolean fkRel) {
        this.fkRel = fkRel;
    }

    /**
     * Returns the start date of the relationship type.
     *
     * @return the start date of the relationship type
     */
    public Date getRelStartDate() {
        // Date is mutable and is returned by reference, so changing the returned object changes
        // this relationship type. Null means no start date was set.
        return relStartDate;
    }

    /**
     * Sets the start date of the relationship type.
     *
     * @param relStartDate the start date of the relationship type
     */
    public void setRelStartDate(Date relStartDate) {
        // Keeps the caller's instance, so later changes the caller makes to it show up here.
        this.relStartDate = relStartDate;
    }

    /**
     * Returns the end date of the relationship type.
     *
     * @return the end date of the relationship type
     */
    public Date getRelEndDate() {
        return relEndDate;
    }

    /**
     * Sets the end date of the relationship type.
     *
     * @param relEndDate the end date of the relationship type
     */
    public void setRelEndDate(Date relEndDate) {
        // The same reference rule as for the start date applies. Nothing here requires the end
        // date to fall after the start date, and either date may be null independently.
        this.relEndDate = relEndDate;
    }

    /**
     * Returns the uid of the display package.
     *
     * @return the uid of the display package
     */
    public String getDisplayPackageUid() {
        // The display package and the put package each have their own package uid, parent uid and
        // four column uids. The two sets are independent and may name different packages.
        return displayPackageUid;
    }

    /**
     * Sets the uid of the display package.
     *
     * @param displayPackageUid the uid of the display package
     */
    public void setDisplayPackageUid(String displayPackageUid) {
        this.displayPackageUid = displayPackageUid;
    }

    /**
     * Returns the uid of the base object of the display package.
     *
     * @return the uid of the base object of the display package
     */
    public String getDisplayParentUid() {
        return displayParentUid;
    }

    /**
     * Sets the uid of the base object of the display package.
     *
     * @param displayParentUid the uid of the base object of the display package
     */
    public void setDisplayParentUid(String displayParentUid) {
        // Separate from the package uid, and nothing here derives one from the other.
        this.displayParentUid = displayParentUid;
    }

    /**
     * Returns the uid of the relationship type column in the display package.
     *
     * @return the uid of the relationship type column in the display package
     */
    public String getRelTypeDisplayPackageColumnUid() {
        return relTypeDisplayPackageColumnUid;
    }

    /**
     * Sets the uid of the relationship type column in the display package.
     *
     * @param relTypeDisplayPackageColumnUid the uid of the relationship type column in the display package
     */
    public void setRelTypeDisplayPackageColumnUid(String relTypeDisplayPackageColumnUid) {
        this.relTypeDisplayPackageColumnUid = relTypeDisplayPackageColumnUid;
    }

    /**
     * Returns the uid of the hierarchy column in the display package.
     *
     * @return the uid of the hierarchy column in the display package
     */
    public String getHierarchyDisplayPackageColumnUid() {
        return hierarchyDisplayPackageColumnUid;
    }

    /**
     * Sets the uid of the hierarchy column in the display package.
     *
     * @param hierarchyDisplayPackageColumnUid the uid of the hierarchy column in the display package
     */
    public void setHierarchyDisplayPackageColumnUid(String hierarchyDisplayPackageColumnUid) {
        this.hierarchyDisplayPackageColumnUid = hierarchyDisplayPackageColumnUid;
    }

    /**
     * Returns the uid of the first entity column in the base object.
     *
     * @return the uid of the first entity column in the base object
     */
    public String getEntityBaseObjectColumnUid1() {
        // Only the two entity columns have base object uids. The relationship type and hierarchy
        // columns are identified only within the display and put packages.
        return entityBaseObjectColumnUid1;
    }

    /**
     * Sets the uid of the first entity column in the base object.
     *
     * @param entityBaseObjectColumnUid1 the uid of the first entity column in the base object
     */
    public void setEntityBaseObjectColumnUid1(String entityBaseObjectColumnUid1) {
        this.entityBaseObjectColumnUid1 = entityBaseObjectColumnUid1;
    }

    /**
     * Returns the uid of the second entity column in the base object.
     *
     * @return the uid of the second entity column in the base object
     */
    public String getEntityBaseObjectColumnUid2() {
        return entityBaseObjectColumnUid2;
    }

    /**
     * Sets the uid of the second entity column in the base object.
     *
     * @param entityBaseObjectColumnUid2 the uid of the second entity column in the base object
     */
    public void setEntityBaseObjectColumnUid2(String entityBaseObjectColumnUid2) {
        this.entityBaseObjectColumnUid2 = entityBaseObjectColumnUid2;
    }

    /**
     * Returns the uid of the first entity column in the display package.
     *
     * @return the uid of the first entity column in the display package
     */
    public String getEntityDisplayPackageColumnUid1() {
        return entityDisplayPackageColumnUid1;
    }

    /**
     * Sets the uid of the first entity column in the display package.
     *
     * @param entityDisplayPackageColumnUid1 the uid of the first entity column in the display package
     */
    public void setEntityDisplayPackageColumnUid1(String entityDisplayPackageColumnUid1) {
        this.entityDisplayPackageColumnUid1 = entityDisplayPackageColumnUid1;
    }

    /**
     * Returns the uid of the second entity column in the display package.
     *
     * @return the uid of the second entity column in the display package
     */
    public String getEntityDisplayPackageColumnUid2() {
        return entityDisplayPackageColumnUid2;
    }

    /**
     * Sets the uid of the second entity column in the display package.
     *
     * @param entityDisplayPackageColumnUid2 the uid of the second entity column in the display package
     */
    public void setEntityDisplayPackageColumnUid2(String entityDisplayPackageColumnUid2) {
        this.entityDisplayPackageColumnUid2 = entityDisplayPackageColumnUid2;
    }

    /**
     * Returns the uid of the put package.
     *
     * @return the uid of the put package
     */
    public String getPutPackageUid() {
        // Mirrors the display package set of uids, and each uid may be null when left unset.
        return putPackageUid;
    }

    /**
     * Sets the uid of the put package.
     *
     * @param putPackageUid the uid of the put package
     */
    public void setPutPackageUid(String putPackageUid) {
        this.putPackageUid = putPackageUid;
    }

    /**
     * Returns the uid of the base object of the put package.
     *
     * @return the uid of the base object of the put package
     */
    public String getPutParentUid() {
        return putParentUid;
    }

    /**
     * Sets the uid of the base object of the put package.
     *
     * @param putParentUid the uid of the base object of the put package
     */
    public void setPutParentUid(String putParentUid) {
        this.putParentUid = putParentUid;
    }

    /**
     * Returns the uid of the relationship type column in the put package.
     *
     * @return the uid of the relationship type column in the put package
     */
    public String getRelTypePutPackageColumnUid() {
        return relTypePutPackageColumnUid;
    }

    /**
     * Sets the uid of the relationship type column in the put package.
     *
     * @param relTypePutPackageColumnUid the uid of the relationship type column in the put package
     */
    public void setRelTypePutPackageColumnUid(String relTypePutPackageColumnUid) {
        this.relTypePutPackageColumnUid = relTypePutPackageColumnUid;
    }

    /**
     * Returns the uid of the hierarchy column in the put package.
     *
     * @return the uid of the hierarchy column in the put package
     */
    public String getHierarchyPutPackageColumnUid() {
        return hierarchyPutPackageColumnUid;
    }

    /**
     * Sets the uid of the hierarchy column in the put package.
     *
     * @param hierarchyPutPackageColumnUid the uid of the hierarchy column in the put package
     */
    public void setHierarchyPutPackageColumnUid(String hierarchyPutPackageColumnUid) {
        this.hierarchyPutPackageColumnUid = hierarchyPutPackageColumnUid;
    }

    /**
     * Returns the uid of the first entity column in the put package.
     *
     * @return the uid of the first entity column in the put package
     */
    public String getEntityPutPackageColumnUid1() {
        return entityPutPackageColumnUid1;
    }

    /**
     * Sets the uid of the first entity column in the put package.
     *
     * @param entityPutPackageColumnUid1 the uid of the first entity column in the put package
     */
    public void setEntityPutPackageColumnUid1(String entityPutPackageColumnUid1) {
        this.entityPutPackageColumnUid1 = entityPutPackageColumnUid1;
    }

    /**
     * Returns the uid of the second entity column in the put package.
     *
     * @return the uid of the second entity column in the put package
     */
    public String getEntityPutPackageColumnUid2() {
        return entityPutPackageColumnUid2;
    }

    /**
     * Sets the uid of the second entity column in the put package.
     *
     * @param entityPutPackageColumnUid2 the uid of the second entity column in the put package
     */
    public void setEntityPutPackageColumnUid2(String entityPutPackageColumnUid2) {
        this.entityPutPackageColumnUid2 = entityPutPackageColumnUid2;
    }

    /**
     * Returns the flag telling that the relationship type column holds rowids.
     *
     * @return the flag telling that the relationship type column holds rowids
     */
    public boolean isRelTypeRowid() {
        // A single flag covers the relationship type column of both packages, and it is false
        // unless set.
        return relTypeRowid;
    }

    /**
     * Sets the flag telling that the relationship type column holds rowids.
     *
     * @param relTypeRowid the flag telling that the relationship type column holds rowids
     */
    public void setRelTypeRowid(boolean relTypeRowid) {
        this.relTypeRowid = relTypeRowid;
    }

    /**
     * Returns the flag telling that the hierarchy column holds rowids.
     *
     * @return the flag telling that the hierarchy column holds rowids
     */
    public boolean isHierarchyRowid() {
        // Likewise, a single flag covers the hierarchy column of both packages, and it is false
        // unless set.
        return hierarchyRowid;
    }

    /**
     * Sets the flag telling that the hierarchy column holds rowids.
     *
     * @param hierarchyRowid the flag telling that the hierarchy column holds rowids
     */
    public void setHierarchyRowid(boolean hierarchyRowid) {
        this.hierarchyRowid = hierarchyRowid;
    }

    /**
     * Returns the add-allowed flag.
     *
     * @return the add-allowed flag
     */
    public boolean isAddAllowed() {
        // Defaults to false, as do the update and delete flags, and the three are set
        // independently.
        return addAllowed;
    }

    /**
     * Sets the add-allowed flag.
     *
     * @param addAllowed the add-allowed flag
     */
    public void setAddAllowed(boolean addAllowed) {
        this.addAllowed = addAllowed;
    }

    /**
     * Returns the update-allowed flag.
     *
     * @return the update-allowed flag
     */
    public boolean isUpdateAllowed() {
        return updateAllowed;
    }

    /**
     * Sets the update-allowed flag.
     *
     * @param updateAllowed the update-allowed flag
     */
    public void setUpdateAllowed(boolean updateAllowed) {
        this.updateAllowed = updateAllowed;
    }

    /**
     * Returns the delete-allowed flag.
     *
     * @return the delete-allowed flag
     */
    public boolean isDeleteAllowed() {
        return deleteAllowed;
    }

    /**
     * Sets the delete-allowed flag.
     *
     * @param deleteAllowed the delete-allowed flag
     */
    public void setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
    }

    /**
     * Returns the codes of the hierarchies containing the relationship type.
     *
     * @return the codes of the hierarchies containing the relationship type
     */
    public List<String> getHierarchies() {
        // Holds hierarchy codes, not MetaDataHmHierarchy objects, and the list is returned live.
        // It is kept apart from each hierarchy's own relTypes list, and nothing here keeps the two
        // in step.
        return hierarchies;
    }

    /**
     * Sets the codes of the hierarchies containing the relationship type.
     *
     * @param hierarchies the codes of the hierarchies containing the relationship type
     */
    public void setHierarchies(List<String> hierarchies) {
        // Keeps the given reference. After passing null, addHierarchy throws NullPointerException.
        this.hierarchies = hierarchies;
    }

    /**
     * Adds a hierarchy code to the codes of the hierarchies containing the relationship type.
     *
     * @param value the hierarchy code to add
     */
    public void addHierarchy(String value) {
        // Appends in call order and accepts duplicates and null.
        hierarchies.add(value);
    }
}
