/*
 * Finds the objects tied to an HM entity type. Dependents are relationship types that name the
 * type on either side, plus HM packages for the type in the sandbox named "Master". Supporters are
 * every HM entity object in the repository.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dependents: associated HmRelationshipTypes, HmPackages 
 * Supporters: HmEntityObjects
 * 
 * 
 */
public class HmEntityTypeAnalyzer implements Analyzer {

    /**
     * The type's rowid is compared with trimmed class ids taken from each relationship type.
     */
    @Override
    public Set getDependents(AnalyzerContext context, final Object value) {
        MrmRepository repository = context.getRepository();

        Set<String> set = new HashSet<String>();

        HmEntityType type = (HmEntityType) value;
        String id = type.getRowid();

        // relationship types
        for (HmRelationshipType relationshipType : repository.getHmRelationshipTypes()) {
            // A relationship type is added if either its first or its second class id matches. A
            // type whose two sides both match is still added only once.
            if (id.equals(relationshipType.getRelationshipType().getRowidBoClass1().trim()) ||
                id.equals(relationshipType.getRelationshipType().getRowidBoClass2().trim())) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relationshipType)));
            }
        }
        // packages
        List<HmPackage> hmPackages = repository.getHmPackagesForEntityType(repository.findHmSandboxByName("Master"), type);
        // Packages come only from the sandbox that findHmSandboxByName("Master") returns. Packages
        // of the type held in other sandboxes are not reported.
        for (HmPackage hmPackage : hmPackages) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hmPackage)));
        }
        return set;

    }

    /**
     * Every HM entity object in the repository is returned, whatever type is passed in.
     */
    @Override
    public Set getSupporters(AnalyzerContext context, final Object value) {
        MrmRepository repository = context.getRepository();

        Set<String> set = new HashSet<String>();

        HmEntityType type = (HmEntityType) value;
        //get all entity objects
        List<HmEntityObject> entityObjects = repository.getHmEntityObjects();
        //add them to diff list as supporters
        for (HmEntityObject entityObj : entityObjects) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityObj)));
        }
        return set;

    }
}
