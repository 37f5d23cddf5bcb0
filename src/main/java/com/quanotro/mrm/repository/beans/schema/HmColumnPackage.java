/*
 * Wraps a hierarchy column-package row that ties a column to a hierarchy package, and derives its
 * identity by looking up related objects in the repository. getGlobalUid and getQuanotroObjectName
 * both resolve the package, its usage type, profile and column, then branch on the package's type
 * indicator to choose an entity type or relationship type code. getParentQuanotroObjectUid walks
 * the global UID back to the owning package, and the object's rowid is its column's rowid.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * HmColumnPackage.java
 *
 * Holds the mapping between columns in an hm-package. For instance, if you have a person package with a firstName column, 
 * then you will have one HmColumnPackage object mapped from the firstName column to a firstName field of the person package.
 */
public class HmColumnPackage extends HubObject{
    static final long serialVersionUID = 1;

    /**
     * The wrapped row, set through setColumnPackage or setDataObject and read by every rowid
     * accessor.
     */
    private ReposHmColumnPackageDataObject columnPackage;
    
    /**
     * returns a ReposHmColumnPackageDataObject.
     * 
     * @return columnPackage ReposHmColumnPackageDataObject
     */
    public ReposHmColumnPackageDataObject getColumnPackage() {
        return columnPackage;
    }
    
    /**
     * Takes a ReposHmColumnPackageDataObject to set columnPackage.
     * 
     * @param columnPackage ReposHmColumnPackageDataObject
     */
    public void setColumnPackage(ReposHmColumnPackageDataObject columnPackage) {
        this.columnPackage=columnPackage;
    }
    
    @Override
    public DataObject getDataObject() {
        return columnPackage;
    }

    @Override
    public void setDataObject(DataObject columnPackage) {
        // Any other DataObject type fails here with ClassCastException.
        this.columnPackage=(ReposHmColumnPackageDataObject)columnPackage;
    }

    /**
     * Returns the rowid of the MrmColumn to which this column is mapped
     * 
     * @return ROWID_COLUMN String
     */
    public String getColumnRowid() {
        // Trimmed; throws NullPointerException if the row or its column rowid is unset.
        return columnPackage.getRowidColumn().trim();
    }
    
    public String getHmPackageRowid() {
        return columnPackage.getRowidHmPackage().trim();
    }
    
    /**
     * Has no name of its own; returns an empty string.
     */
    public String getName() {
        return "";
    }

    @Override
    public String[] getGlobalUid(MrmRepository mrmRepos) {
        // No lookup result is checked for null, so the package, usage type, profile, column and
        // type must all exist in the repository.
        HmPackage hmPackage = mrmRepos.findHmPackageById(getHmPackageRowid());
        
        ReposHmPackageUsageTypeDataObject hmPackageUsageType = mrmRepos.findHmPackageUsageTypeById(hmPackage.getHmPackage().getRowidHmPkgUsageType());
        HmProfile hmProfile = mrmRepos.findHmProfileById(hmPackage.getRowidHmProfile());
        MrmColumn mrmColumn = mrmRepos.findColumnById(getColumnRowid());
        String entRel = null;
        String typeCode = null;
        // A type indicator of 1 means the package belongs to an entity type; any other value is
        // treated as a relationship type.
        if (hmPackage.getHmPackage().getTypeIndicator().intValue() == 1 ) {
            HmEntityType hmEntityType = mrmRepos.findHmEntityTypeById(hmPackage.getEntityTypeRowid());
            entRel = "Entity Types";
            typeCode = hmEntityType.getCode();
        } else {
            HmRelationshipType hmRelationshipType = mrmRepos.findHmRelationshipTypeById(hmPackage.getRelationshipTypeRowid());
            entRel = "Relationship Types";
            typeCode = hmRelationshipType.getCode();
            
        }
        // For example, profile P, entity type code E, usage type U and column C give [Hierarchies,
        // Profiles, P, Entity Types, E, Packages, U, Columns, C].
        return new String[] {"Hierarchies", "Profiles", hmProfile.getName(), entRel, typeCode, "Packages", hmPackageUsageType.getName(), "Columns", mrmColumn.getName()};
    }
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_PACKAGE_COLUMN;
    }

    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        HmPackage hmPackage = repository.findHmPackageById(getHmPackageRowid());
        
        ReposHmPackageUsageTypeDataObject hmPackageUsageType = 
            repository.findHmPackageUsageTypeById(hmPackage.getHmPackage().getRowidHmPkgUsageType());
        HmProfile hmProfile = repository.findHmProfileById(hmPackage.getRowidHmProfile());
        // Unlike the global UID, the object name also includes the sandbox, and it takes the
        // profile name from the profile row.
        HmSandbox hmSandbox = repository.findHmSandboxById(hmPackage.getHmPackage().getRowidHmSandbox());
        MrmColumn mrmColumn = repository.findColumnById(getColumnRowid());
        String entRel = null;
        String typeCode = null;
        if (hmPackage.getHmPackage().getTypeIndicator().intValue() == 1 ) {
            HmEntityType hmEntityType = repository.findHmEntityTypeById(hmPackage.getEntityTypeRowid());
            // Shorter labels than in getGlobalUid: "Entity" and "Relationship".
            entRel = "Entity";
            typeCode = hmEntityType.getCode();
        } else {
            HmRelationshipType hmRelationshipType = repository.findHmRelationshipTypeById(hmPackage.getRelationshipTypeRowid());
            entRel = "Relationship";
            typeCode = hmRelationshipType.getCode();
            
        }
        // For example, profile P, sandbox S, entity type E, usage type U and column C give the
        // parts P, S, Entity, E, U, C, which makeQuanotroObjectName joins.
        return QuanotroObjectType.makeQuanotroObjectName(new String[] {hmProfile.getProfile().getName(), hmSandbox.getSandbox().getName(),
            entRel, typeCode, hmPackageUsageType.getName(), mrmColumn.getName() } );
        
    }

    @Override
    public String getParentQuanotroObjectUid(MrmRepository mrmRepos) {
        String[] globalUid = getGlobalUid(mrmRepos);
        // The object found at ancestor level 2 of the global UID is cast to HmPackage, so that
        // path must resolve to a package.
        HmPackage profile = (HmPackage) GlobalUidUtil.getObject(mrmRepos, GlobalUidUtil.getAncestor(globalUid, 2));
        return profile.getQuanotroObjectUid(mrmRepos);
    }
    
    @Override
    protected void attach(MrmRepository mrmRepos) {
        ;        
    }

    @Override
    protected String getRowid() {
        // The column rowid serves as this object's rowid, so two mappings of the same column
        // report the same rowid.
        return getColumnRowid();
    }

    @Override
    protected void detach() {
        ;        
    }

    
}
