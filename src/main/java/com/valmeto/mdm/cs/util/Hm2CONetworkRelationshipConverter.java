/*
 * Turns each named hub relationship type into a network relationship between the CO roots of its
 * two entity types. All of them are added to the CO config before the config's generation step.
 * Unlike the hierarchy converter, there is no direction filter and no node swap, so each name
 * yields one relationship as built by buildCoRelationship.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.HashSet;
import java.util.Set;

public class Hm2CONetworkRelationshipConverter extends Hm2COConverterBase {

    private Set<String> hmRelationshipTypeNames;

    public Hm2CONetworkRelationshipConverter(MrmRepository repository,
            ConnectionData connectionData, Set<String> hmRelationshipTypeNames) {
        super(repository, connectionData);
        this.hmRelationshipTypeNames = hmRelationshipTypeNames;
    }

    private CONetworkRelationship convertRelationship(HmRelationshipType hmRelationshipType) {
        // The entity type of class 1 becomes the from side and that of class 2 the to side, in the
        // order passed to buildCoRelationship.
        HmEntityType fromHmEntityType = getRepository().findHmEntityTypeById(
                hmRelationshipType.getRelationshipType().getRowidBoClass1());
        HmEntityType toHmEntityType = getRepository().findHmEntityTypeById(
                hmRelationshipType.getRelationshipType().getRowidBoClass2());
        CORoot targetFrom = getCORootFromHmEntityType(fromHmEntityType);
        CORoot targetTo = getCORootFromHmEntityType(toHmEntityType);

        CONetworkRelationship relationship = new CONetworkRelationship();
        buildCoRelationship(targetFrom, hmRelationshipType, targetTo, relationship);

        return relationship;
    }

    private Set<CONetworkRelationship> createNetworkRelationships() {
        // Results go into a HashSet, so they reach the config in hash order rather than in the
        // order of the names.
        Set<CONetworkRelationship> networkRelationships = new HashSet<>();
        for (String hmRelationshipTypeName : hmRelationshipTypeNames) {
            HmRelationshipType hmRelationshipType = getRepository().findHmRelationshipTypeByName(
                    hmRelationshipTypeName);
            networkRelationships.add(convertRelationship(hmRelationshipType));
        }
        return networkRelationships;
    }

    @Override
    public COConfig generateConfig() throws DataAccessException {
        // Every converted relationship is added before generateConfig runs on the config, and the
        // same config object is returned.
        createNetworkRelationships().forEach(rel -> {
            getCoConfig().addNetworkRelationship(rel);
        });
        getCoConfig().generateConfig();
        return getCoConfig();
    }
}
