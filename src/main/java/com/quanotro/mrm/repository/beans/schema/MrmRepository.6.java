package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.change.hm.HmUtil;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Repository of hierarchy-manager metadata; lookups below scan these lists linearly and compare
 * rowids after trimming, mostly ignoring case, so padded or differently cased ids still match.
 */
public class MrmRepository implements Externalizable {
     private RepositoryList<HmBlob> hmBlobs = new RepositoryList<HmBlob>(this);
     private RepositoryList<HmProfile> hmProfiles = new RepositoryList<HmProfile>(this);
     private RepositoryList<HmHierarchy> hmHierarchies = new RepositoryList<HmHierarchy>(this);
     /**
      * Entity objects, relationship objects and nodes are built with the extra false flag, unlike
      * the other lists; findById and findByName are never called on these three here, which are
      * searched by explicit loops instead.
      */
     private RepositoryList<HmEntityObject> hmEntityObjects = new RepositoryList<HmEntityObject>(this, false);
     private RepositoryList<HmEntityType> hmEntityTypes = new RepositoryList<HmEntityType>(this);
     private RepositoryList<HmRelationshipObject> hmRelationshipObjects = new RepositoryList<HmRelationshipObject>(this, false);
     private RepositoryList<HmRelationshipType> hmRelationshipTypes = new RepositoryList<HmRelationshipType>(this);
     private RepositoryList<ReposHmNodeDataObject> hmNodes = new RepositoryList<ReposHmNodeDataObject>(this, false);
     private RepositoryList<ReposHmPackageUsageTypeDataObject> hmPackageUsageTypes = new RepositoryList<ReposHmPackageUsageTypeDataObject>(this);
     private RepositoryList<HmSandbox> hmSandboxes = new RepositoryList<HmSandbox>(this);

    /**
     * Collects packages bound to both the given sandbox and the given relationship type; packages
     * with no relationship type are skipped before any trim so they cannot throw, but a package
     * with a null sandbox rowid would.
     */
    public List<HmPackage> getHmPackagesForRelationshipType(HmSandbox hmSandbox, HmRelationshipType relationshipType) {
        List<HmPackage> entityTypePackages = new ArrayList<HmPackage>();
        for (HmPackage hmPackage : hmPackages) {
            // The null check must come first: the later trim on the relationship type rowid relies
            // on it short-circuiting.
            if (hmPackage.getHmPackage().getRowidRelationshipType() != null &&
                hmPackage.getHmPackage().getRowidHmSandbox().trim().equalsIgnoreCase(hmSandbox.getRowid().trim()) && 
                hmPackage.getHmPackage().getRowidRelationshipType().trim().equalsIgnoreCase(relationshipType.getRowid().trim())) 
            {
                entityTypePackages.add(hmPackage);
            }
        }
        return entityTypePackages;
    }
     
    /**
     * Finds and returns an HmProfile object given the profile's ID.
     *
     * @param id profile id.
     * @return HmProfile object.
     */
    public HmProfile findHmProfileById(String id) {
        // Case-insensitive, trimmed match; a null id throws on trim rather than returning null.
        for (HmProfile hmProfile : hmProfiles) {
            if (hmProfile.getRowid().trim().equalsIgnoreCase(id.trim())) {
                return hmProfile;
            }
        }

        return null;
    }

    /**
     * Finds HMProfile object given a profile name.
     *
     * @param name profile name
     * @return HmProfile Object
     */
    public HmProfile findHmProfilesByName(String name) {
        return hmProfiles.findByName(name);
    }

    /**
     * Finds and returns a HmEntityType object given the entity type's ID.
     *
     * @param id entity type id.
     * @return HmEntityType object.
     */
    public HmEntityType findHmEntityTypeById(String id) {
        return hmEntityTypes.findById(id);
    }

    /**
     * Finds and returns the HmEntityType objects whose nodes refer to the given entity object.
     *
     * @param hmEntityObject hm entity object.
     * @return List<HmEntityType> objects.
     */
    public List<HmEntityType> findHmEntityTypesByEntityObject(HmEntityObject hmEntityObject) {
        List<HmEntityType> entityTypes = new ArrayList<HmEntityType>();
        // One entity object can back several nodes, so the result may hold several types, and the
        // same type twice if two nodes share it.
        for (ReposHmNodeDataObject hmNode : hmNodes) {
            if (hmNode.getRowidNodeObject().trim().equalsIgnoreCase(hmEntityObject.getRowid().trim())) {
                HmEntityType entityType = findHmEntityTypeById(hmNode.getRowidNodeType());
                // Nodes whose type id resolves to nothing are dropped silently.
                if (entityType != null) {
                    entityTypes.add(entityType);
                }
            }
        }

        return entityTypes;
    }

    /**
     * Finds and returns a HmRelationshipType object given a HmRelationshipObject object
     *
     * @param hmRelationshipObject hm relationshipObject.
     * @return List<HmRelationshipType> objects.
     */
    public List<HmRelationshipType> findHmRelationshipTypesByRelationshipObject(HmRelationshipObject hmRelationshipObject) {
        List<HmRelationshipType> relationshipTypes = new ArrayList<HmRelationshipType>();
        // A type is added once per matching relationship, so it can appear more than once in the
        // result.
        for (HmRelationshipType hmRelationshipType : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : hmRelationshipType.getRelationships()) {
                if (hmRelationship.getRowidRelationshipObject().trim().equalsIgnoreCase(hmRelationshipObject.getRowid().trim())) {
                    relationshipTypes.add(hmRelationshipType);
                }
            }
        }

        return relationshipTypes;
    }

    public List<ReposHmRelationshipDataObject> findHmRelationshipByRelType(HmRelationshipType relType) {
        return relType.getRelationships();
    }

    public List<ReposHmRelationshipDataObject> findHmRelationshipByRelObject(HmRelationshipObject relObject) {
        List<ReposHmRelationshipDataObject> relations = new ArrayList<ReposHmRelationshipDataObject>();
        for (HmRelationshipType i : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : i.getRelationships()) {
                // Only the stored id is trimmed; the argument is compared as given, so a padded
                // relObject rowid never matches.
                if (hmRelationship.getRowidRelationshipObject().trim().equalsIgnoreCase(relObject.getRowid())) {
                    relations.add(hmRelationship);
                }
            }
        }
        return relations;
    }

    /**
     * Uses only the first relationship of the type; an empty relationship list throws
     * IndexOutOfBoundsException, and a dangling object id yields null.
     */
    public HmRelationshipObject findHmRelationshipObjectByRelType(HmRelationshipType relType) {
            List<ReposHmRelationshipDataObject> relationships = relType.getRelationships();
            ReposHmRelationshipDataObject dataObject = relationships.get(0);
            return findHmRelationshipObjectById(dataObject.getRowidRelationshipObject());
    }

    /**
     * Find an HmRelationshipObject based on a given relationship type and a given sandbox.
     * 
     * @param relType the relationship type.
     * @param sandbox the sandbox.
     * @return the relationship object.
     */
    public HmRelationshipObject findHmRelationshipObject(HmRelationshipType relType, HmSandbox sandbox) {
        // Returns the first relationship object of the type that lives in the given sandbox,
        // matched by exact trimmed rowid, case-sensitive.
        String sandboxId = sandbox.getRowid().trim();
        List<ReposHmRelationshipDataObject> rels = relType.getRelationships();
        for (ReposHmRelationshipDataObject relDO : rels) {
            // If a relationship points at an id with no loaded object, relObj is null and the next
            // line throws.
            HmRelationshipObject relObj = findHmRelationshipObjectById(relDO.getRowidRelationshipObject());
            if (sandboxId.equals(relObj.getRelationshipObject().getRowidSandbox().trim())) {
                return relObj;
            }
        }
        return null;
    }

    /**
     * Finds and returns a list HnNode object given a HmEntityType object.
     *
     * @param entityType HmEntityType.
     * @return List<HmNode> object.
     */
    public List<ReposHmNodeDataObject> findHmNodesByEntityType(HmEntityType entityType) {
        List<ReposHmNodeDataObject> nodes = new ArrayList<ReposHmNodeDataObject>();
        for (ReposHmNodeDataObject dataObject : hmNodes) {
            // Exact, case-sensitive match with only the node side trimmed; the entity type rowid
            // must already be unpadded.
            if (dataObject.getRowidNodeType().trim().equals(entityType.getRowid())) {
                nodes.add(dataObject);
            }
        }
        return nodes;
    }

    /**
     * Finds and returns a HmEntityObject object given a HmEntityType object.
     *
     * @param entityType HmEntityType.
     * @return HmEntityObject entityObject.
     */
    public HmEntityObject findHmEntityObjectByEntityType(HmEntityType entityType) {
        List<ReposHmNodeDataObject> nodes = findHmNodesByEntityType(entityType);
        // Empty node list means the type has no backing object, so null instead of an index error.
        if(nodes.isEmpty()) {
            return null;
        }
        // Only the first node is consulted; other nodes of the same type are ignored.
        ReposHmNodeDataObject dataObject = nodes.get(0);
        return findHmEntityObjectById(dataObject.getRowidNodeObject());
    }
    
    /**
     * Finds and returns a HmEntityType object given the entity type's NAME.
     *
     * @param name entity type NAME.
     * @return HmEntityType object.
     */
    public HmEntityType findHmEntityTypeByName(String name) {
        return hmEntityTypes.findByName(name);
    }

    /**
     * Finds and returns the first active HmEntityType object given the entity type's Display Name.
     *
     * @param displayName entity type display name.
     * @return HmEntityType object.
     */
    public HmEntityType findHmEntityTypeByDisplayName(String displayName) {
    	// Inactive types are skipped even when the display name matches; the first active match in
    	// list order wins.
    	for (HmEntityType hmEntityType : hmEntityTypes) {
            if (hmEntityType.getEntityType().getDisplayName().equalsIgnoreCase(displayName) &&
            	hmEntityType.getEntityType().getActiveIndicator()) {
                return hmEntityType;
            }
        }
        return null;
    }
    
    /**
     * Finds and returns a HmEntityObject object given the entity object's ID.
     *
     * @param id entity object id.
     * @return HmEntityObject object.
     */
    public HmEntityObject findHmEntityObjectById(String id) {
        for (HmEntityObject hmEntityObject : hmEntityObjects) {
            if (hmEntityObject.getRowid().trim().equalsIgnoreCase(id.trim())) {
                return hmEntityObject;
            }
        }

        return null;
    }

    public HmEntityObject findHmEntityObjectByTableName(String tableName) {
        for (HmEntityObject hmEntityObject : hmEntityObjects) {
            String tableRowid = hmEntityObject.getRowidTable();
            // Every entity object's table must resolve, or findTableById returning null makes
            // getName throw before later objects are checked.
            String objectTableName = findTableById(tableRowid).getName();
            if (objectTableName.equalsIgnoreCase(tableName)) {
                return hmEntityObject;
            }
        }
        return null;
    }
    
    public HmRelationshipObject findHmRelationshipObjectByTableName(String tableName) {
        MrmTable table = findTableByName(tableName);
        // Several relationship objects may share the table; take the one of the master sandbox.
        for (HmRelationshipObject hmRelationshipObject : hmRelationshipObjects) {
            String tableId = hmRelationshipObject.getRowidTable().trim();
            // Both sides must agree exactly after trimming the object's table id; a missing table
            // makes table.getId() throw.
            if (tableId.equals(table.getId()) && HmUtil.isMasterSandboxObject(this, hmRelationshipObject)) {
                return hmRelationshipObject;
            }
        }
        return null;
    }    

    /**
     * Finds and returns a HmRelationshipObject object given the relationship object's ID.
     *
     * @param id relationship object id.
     * @return HmRelationshipObject object.
     */
    public HmRelationshipObject findHmRelationshipObjectById(String id) {
        for (HmRelationshipObject hmRelationshipObject : hmRelationshipObjects) {
            if (hmRelationshipObject.getRowid().trim().equalsIgnoreCase(id.trim())) {
                return hmRelationshipObject;
            }
        }

        return null;
    }

    /**
     * Find HmRelationshipObject by signature text
     * @param signature
     * @return
     */
    public HmRelationshipObject findHmRelationshipObjectBySignature(String signature) {
        for (HmRelationshipObject hmRelationshipObject : hmRelationshipObjects) {
            // Compares the object itself to a String, so a match depends entirely on how
            // HmRelationshipObject defines equals.
            if (hmRelationshipObject.equals(signature)) {
                return hmRelationshipObject;
            }
        }

        return null;
    }

    public HmRelationshipObject findHmRelationshipObjectByQuanotroObjectName(String name) {
        for (HmRelationshipObject hmRelationshipObject : hmRelationshipObjects) {
            // The name is computed against this repository on each comparison; match is exact and
            // case-sensitive.
            if (hmRelationshipObject.getQuanotroObjectName(this).equals(name)) {
                return hmRelationshipObject;
            }
        }

        return null;
    }

    public HmEntityObject findHmEntityObjectByQuanotroObjectName(String name) {
        for (HmEntityObject hmEntityObject : hmEntityObjects) {
            if (hmEntityObject.getQuanotroObjectName(this).equals(name)) {
                return hmEntityObject;
            }
        }

        return null;
    }

    /**
     * Finds and returns a HmRelationshipType object given the ID.
     * @param id
     */
    public HmRelationshipType findHmRelationshipTypeById(String id) {
        return hmRelationshipTypes.findById(id);
    }

    /**
     * Finds and returns a HmRelationshipType object given the NAME.
     * @param name
     */
    public HmRelationshipType findHmRelationshipTypeByName(String name) {
        return hmRelationshipTypes.findByName(name);
    }

    /**
     * Finds and returns a HmRelationshipType object given the Display Name
     * @param displayName
     */
    public HmRelationshipType findHmRelationshipTypeByDisplayName(String displayName) {
    	for (HmRelationshipType hmRelType : hmRelationshipTypes) {
            if (hmRelType.getRelationshipType().getDisplayName().equalsIgnoreCase(displayName) && 
            	hmRelType.getRelationshipType().getActiveIndicator()) {
                return hmRelType;
            }
        }
        return null;
    }
    
    /**
     * Does the given HmRelationshipType have related HmPackage objects?
     */
    public boolean doesHmRelationshipTypeHaveHmPackages(HmRelationshipType relType) {
        // Plain equals with no trimming: padded package rowids do not count as a match.
        for (HmPackage hmPkg : this.hmPackages) {
            if (relType.getRowid().equals(hmPkg.getRelationshipTypeRowid())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does the given hmEntityType have related HmPackage Objects?
     * @param entType
     */
    public boolean doesHmEntityTypeHaveHmPackages(HmEntityType entType) {
        for (HmPackage hmPkg : this.hmPackages) {
            if (entType.getRowid().equals(hmPkg.getEntityTypeRowid())) {
                return true;
            }
        }

        return false;
    }

    public List<HmRelationshipType> findHmRelationshipTypesByProfile(HmProfile profile) {
        String rowidProfile = profile.getRowid();
        // The set removes duplicate types reached through several packages; the returned list
        // therefore has no repeats but no defined order.
        HashSet<HmRelationshipType> relationshipTypesSet = new HashSet<HmRelationshipType>();
        List<HmRelationshipType> relationshipTypes = new ArrayList<HmRelationshipType>();
        for (HmPackage hmPackage : hmPackages) {
            // Only the package side is trimmed and the match is case-sensitive, unlike
            // findHmEntityTypesByProfile, which trims both sides and ignores case.
            if (hmPackage.getRowidHmProfile().trim().equals(rowidProfile)) {
                String rowidRelType = hmPackage.getRelationshipTypeRowid();
                if (rowidRelType != null) {
                    HmRelationshipType relType = findHmRelationshipTypeById(rowidRelType);
                    if (relType != null) {
                        relationshipTypesSet.add(relType);
                    }
                }
            }
        }
        relationshipTypes.addAll(relationshipTypesSet);
        return relationshipTypes;
    }

    /**
     * Find HmEntityTypes belonging to a profile.
     * @param profile given profile
     * @return list of entity types.
     */
    public List<HmEntityType> findHmEntityTypesByProfile(final HmProfile profile) {
        // Same dedup approach as the relationship-type variant; result order follows HashSet
        // iteration.
        final Set<HmEntityType> entityTypesSet = new HashSet<HmEntityType>();
        final List<HmEntityType> entityTypes = new ArrayList<HmEntityType>();
        
        for (HmPackage hmPackage : hmPackages) {
            if (hmPackage.getRowidHmProfile().trim().equalsIgnoreCase(profile.getRowid().trim())) {
                final String rowidEntityType = hmPackage.getEntityTypeRowid();
                if (rowidEntityType != null) {
                    final HmEntityType entityType = findHmEntityTypeById(rowidEntityType);
                    if (entityType != null) {
                        entityTypesSet.add(entityType);
                    }
                }
            }

        }
        entityTypes.addAll(entityTypesSet);
        return entityTypes;
    }

    public HmBlob findHmBlobById(String id) {
        // Looks up by name even though given an id, so the id must equal a blob's name to be
        // found.
        return hmBlobs.findByName(id);
    }

    public HmBlob findHmBlobByName(String name) {
        return hmBlobs.findByName(name);
    }

    /**
     * Find a HmHierarchy by hierarchy ID.
     *
     * @param id hm hierarchy id.
     * @return attached HmHierarchy instance, or null if it is missing or inactive.
     */
    public HmHierarchy findHmHierarchyById(String id) {
        // Inactive hierarchies are treated as absent: callers get null for both unknown and
        // inactive ids.
        HmHierarchy h = hmHierarchies.findById(id);
        if (h == null) {
            return h;
        } else {
            if (BooleanUtil.isTrue(((ReposHmHierarchyDataObject) h.getDataObject()).getActiveIndicator())) {
                return h;
            } else {
                return null;
            }
        }
    }

    /**
     * Find a HmHierarchy by hierarchy name.
     *
     * @param name hm hierarchy name.
     * @return attached HmHierarchy instance.
     */
    public HmHierarchy findHmHierarchyByName(String name) {
        HmHierarchy h = hmHierarchies.findByName(name);
        if (h == null) {
            return h;
        } else {
            // Same active filter as the id lookup, read through getHierarchy instead of casting
            // the data object.
            if (BooleanUtil.isTrue(h.getHierarchy().getActiveIndicator())) {
                return h;
            } else {
                return null;
            }
        }
    }

    /**
     * Find a HmHierarchy by hierarchy Display name
     *
     * @param displayName hm hierarchy Display name.
     * @return attached HmHierarchy instance.
     */
    public HmHierarchy findHmHierarchyByDisplayName(String displayName) {
    	for (HmHierarchy hmHierarchy : hmHierarchies) {
            // Unlike the id and name lookups, this unboxes the active indicator directly, so a
            // null indicator throws rather than counting as inactive.
            if (hmHierarchy.getHierarchy().getDisplayName().equalsIgnoreCase(displayName) && 
            	hmHierarchy.getHierarchy().getActiveIndicator()) {
                return hmHierarchy;
            }
        }
        return null;
    }
    
    public HmSandbox findHmSandboxById(String id) {
        for (HmSandbox hmSandbox : hmSandboxes) {
            if (hmSandbox.getRowid().trim().equalsIgnoreCase(id.trim())) {
                return hmSandbox;
            }
        }
        return null;
    }

    public HmSandbox findHmSandboxByName(String name) {
        for (HmSandbox hmSandbox : hmSandboxes) {
            if (hmSandbox.getName().equalsIgnoreCase(name)) {
                return hmSandbox;
            }
        }
        return null;
    }

    public List<ReposHmRelationshipDataObject> findRelationshipDataObjectsForRelType(String relTypeRowid) {
        List<ReposHmRelationshipDataObject> relationships = new ArrayList<ReposHmRelationshipDataObject>();
        for (HmRelationshipType i : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : i.getRelationships()) {
                // Exact match after trimming the stored rowid only; the argument must already be
                // unpadded.
                if (hmRelationship.getRowidRelType().trim().equals(relTypeRowid)) {
                    relationships.add(hmRelationship);
                }
            }
        }

        return relationships;
    }

    /**
     * Find list of EntityTypes for specified entity object id (physical entity object).
     * @param entityObjectRowid
     * @return
     */
    public List<HmEntityType> findEntityTypesByEntityObjectId(String entityObjectRowid) {
        final List<HmEntityType> entityTypes = new ArrayList<HmEntityType>();

        // For each HmEntity in HmRepository, see if its
        // reference object id matches the arg.
        for (ReposHmNodeDataObject hmEntity : this.hmNodes) {
            // Both sides trimmed but case-sensitive, unlike findHmEntityTypesByEntityObject which
            // ignores case.
            if (hmEntity.getRowidNodeObject().trim().equals(entityObjectRowid.trim())) {
                final HmEntityType hmEntityType = findHmEntityTypeById(hmEntity.getRowidNodeType().trim());
                // exclude inactive entity types
                if (hmEntityType != null && (hmEntityType.getEntityType().getActiveIndicator())) {
                    entityTypes.add(hmEntityType);
                }
            }
        }
        return entityTypes;
    }

    /**
     * Find the relationship object for the specified table.
     * @param tableRowid
     * @return
     */
    public HmRelationshipObject findRelationshipObjectByTable(String tableRowid) {
        for (HmRelationshipObject relationshipObject : this.hmRelationshipObjects) {
            // No trimming or case folding; returns the first object on the table in list order,
            // whatever its sandbox.
            if (relationshipObject.getRowidTable().equals(tableRowid)) {
                return relationshipObject;
            }
        }
        return null;
    }

    /**
     * Finds all RelationshipTypes associated with module entity type
     */
    public List<HmRelationshipType> findParentRelationshipTypesForEntityType(HmEntityType hmEntityType) {
        List<HmRelationshipType> relationships = new ArrayList<HmRelationshipType>();
        for (HmRelationshipType hmRelType : this.hmRelationshipTypes) {
            String rowidOne = hmRelType.getRelationshipType().getRowidBoClass1();
            String rowidTwo = hmRelType.getRelationshipType().getRowidBoClass2();
            // Both ends of every relationship type must resolve, or the code comparisons below
            // throw on null.
            HmEntityType entityTypeOne = this.findHmEntityTypeById(rowidOne);
            HmEntityType entityTypeTwo = this.findHmEntityTypeById(rowidTwo);

            // Matched by code, not rowid, so a type appears once even when both ends are the same
            // entity type.
            if (entityTypeOne.getCode().equals(hmEntityType.getCode())) {
                relationships.add(hmRelType);
            } else if (entityTypeTwo.getCode().equals(hmEntityType.getCode())) {
                relationships.add(hmRelType);
            }
        }

        return relationships;
    }

   /**
     * This method will find the Nodes which has same NodeType as specified 
     * @param hmEntityType
     */
    public ReposHmNodeDataObject findParentNodesForEntityType(HmEntityType hmEntityType) {
        // Returns only the first node of the given type, despite the plural name.
        for (ReposHmNodeDataObject hmNode : this.hmNodes) {
            if (hmNode.getRowidNodeType().trim().equals(hmEntityType.getRowid())) {
                return hmNode;
            }
        }
        return null;
    }

    /**
     * This method will return a list relationships for a given relationship type 
     * @param hmRelationshipType
     */
    public List<ReposHmRelationshipDataObject> findRelationshipsByRelationshipType(HmRelationshipType hmRelationshipType) {
        List<ReposHmRelationshipDataObject> relationships = new ArrayList<ReposHmRelationshipDataObject>();
        for (HmRelationshipType i : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : i.getRelationships()) {
                // Scans all types rather than only the given one, so relationships filed under
                // another type but carrying this type's rowid are included too.
                if (hmRelationship.getRowidRelType().trim().equals(hmRelationshipType.getRowid())) {
                    relationships.add(hmRelationship);
                }
            }
        }
        return relationships;
    }

    /**
     * This method will returns list the relationships for the hierarchy specified
     * @param hierarchy
     */
    public List<ReposHmRelationshipDataObject> findRelationshipsForHierarchy(HmHierarchy hierarchy) {
        List<ReposHmRelationshipDataObject> relationships = new ArrayList<ReposHmRelationshipDataObject>();
        for (HmRelationshipType i : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : i.getRelationships()) {
                // Relationships with a null hierarchy rowid make trim throw.
                if (hmRelationship.getRowidHierarchy().trim().equals(hierarchy.getRowid())) {
                    relationships.add(hmRelationship);
                }
            }
        }
        return relationships;
    }

    /**
     * Gets the relations types object that has the corresponding relationship object.
     */
    public List<HmRelationshipType> findRelTypesByRelObjectId(String relObjectRowid) {
        List<HmRelationshipType> relTypes = new ArrayList<HmRelationshipType>();
        for (HmRelationshipType i : hmRelationshipTypes) {
            for (ReposHmRelationshipDataObject hmRelationship : i.getRelationships()) {
                if (hmRelationship.getRowidRelationshipObject().trim().equals(relObjectRowid.trim())) {
                    // A type is added once per matching relationship, and may be null if the
                    // relationship's type id does not resolve.
                    HmRelationshipType hmRelationshipType = findHmRelationshipTypeById(hmRelationship.getRowidRelType().trim());
                    relTypes.add(hmRelationshipType);
                }
            }
        }

        return relTypes;
    }

    /**
     * Returns the HM package usage types of the repository.
     */
    public List<ReposHmPackageUsageTypeDataObject> getHmPackageUsageTypes() {
        // Returns the live repository list, so changes made by callers affect the repository.
        return hmPackageUsageTypes;
    }
    
    /**
     * Is Metamodel configured for HM.
     * OK, we aren't really testing that Metamodel is configured for HM.
     * We are just using heuristic to determine if MDM is set up for HM by seeing
     * if three of the key tables exist.
     * 
     * @return
     */
    public boolean isHmConfigured() {
        // All three tables must be present; the first one missing gives false.
        if (findTableByName("C_RBO_BO_CLASS") == null)
            return false;
        else if (findTableByName("C_RBO_REL_TYPE") == null)
            return false;
        else if (findTableByName("C_RBO_HIERARCHY") == null) 
            return false;
        else 
            return true;
    }

}
