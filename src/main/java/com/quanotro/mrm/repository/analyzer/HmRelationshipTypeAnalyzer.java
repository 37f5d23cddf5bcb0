/*
 * Links a relationship type to the packages that use it and to the objects it is built from,
 * reporting each as a global uid string. Dependents are limited to packages of the sandbox named
 * Master, which is looked up by name on each call. Supporters are the entity types at both ends of
 * the type, the Master sandbox relationship objects and the hierarchy of each of the type's
 * relationships.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Relationship Type dependents: packages of the Master sandbox using the type
 * 
 * Supporters- Entity Types, Master sandbox Relationship Objects, Hierarchies
 * 
 */
public class HmRelationshipTypeAnalyzer implements Analyzer {

    @Override
    public Set getDependents(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        HmRelationshipType relationshipType = (HmRelationshipType) value;

        // The repository filters packages by both the Master sandbox and this type; each package
        // found adds one uid string.
        List<HmPackage> hmPackages = repository.getHmPackagesForRelationshipType(repository.findHmSandboxByName("Master"),
                relationshipType);
        for (HmPackage hmPackage : hmPackages) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hmPackage)));
        }

        return set;
    }

    @Override
    public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        HmRelationshipType type = (HmRelationshipType) value;
        // Both end ids are trimmed before lookup; when the two ends name the same entity type, the
        // set keeps a single uid.
        HmEntityType entityType = repository.findHmEntityTypeById(type.getRelationshipType().getRowidBoClass1().trim());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityType)));
        entityType = repository.findHmEntityTypeById(type.getRelationshipType().getRowidBoClass2().trim());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityType)));
        List<HmRelationshipObject> relationshipObjects = repository.getHmRelationshipObjects();
        // add master sandbox relationship objects only
        for (HmRelationshipObject relObject : relationshipObjects) {
            // This test looks only at the object's sandbox, so every Master sandbox relationship
            // object in the repository is added, not only those tied to this type.
            if (HmUtil.isMasterSandboxObject(repository, relObject)) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relObject)));
            }

        }

        List<ReposHmRelationshipDataObject> relationships = type.getRelationships();
        for (ReposHmRelationshipDataObject hmRelationship : relationships) {

            // Several relationships in the same hierarchy yield one entry, since the set drops
            // repeated uid strings.
            HmHierarchy hierarchy = repository.findHmHierarchyById(hmRelationship.getRowidHierarchy());
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hierarchy)));
        }

        return set;
    }
}
