/*
 * Builds one composite-object hierarchy from a hub hierarchy and adds it to the CO config. The
 * hierarchy takes its name from the constructor and its root from the CO root of the target hub
 * entity type. Each relationship type found for the hub hierarchy name is converted only when its
 * direction is one of the two allowed values. A converted type becomes a relationship between the
 * CO roots of its first and second entity types. generateConfig runs the conversion, adds the
 * result to the config and then calls the config's own generateConfig.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DirectionElement;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COFromNode;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COToNode;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Hm2COHierarchyConverter extends Hm2COConverterBase {

    private String coHierarchyName;

    private String targetHmEntityType;

    private String hmHierarchyName;

    /**
     * Only relationship types whose direction indicator maps to one of these two values are
     * converted; any other value from getDirectionElement makes the loop skip that type.
     */
    private Set<DirectionElement> allowedDirections = new HashSet<>();

    public Hm2COHierarchyConverter(MrmRepository repository, ConnectionData connectionData, String coHierarchyName,
            String targetHmEntityType, String hmHierarchyName) {
        super(repository, connectionData);

        this.coHierarchyName = coHierarchyName;
        this.targetHmEntityType = targetHmEntityType;
        this.hmHierarchyName = hmHierarchyName;

        this.allowedDirections.add(DirectionElement.ENTITY_1_TO_ENTITY_2);
        this.allowedDirections.add(DirectionElement.ENTITY_2_TO_ENTITY_1);
    }

    private COHierarchy convertHierarchy() {
        COHierarchy coHierarchy = new COHierarchy();

        coHierarchy.getDataObject().setName(this.coHierarchyName);
        HmEntityType rootHmEntityType = getRepository().findHmEntityTypeByName(targetHmEntityType);
        CORoot root = getCORootFromHmEntityType(rootHmEntityType);

        coHierarchy.getDataObject().setRoot(root.getName());
        List<HmRelationshipType> hmRelationshipTypes = findHmRelationshipTypes(hmHierarchyName);
        for (HmRelationshipType hmRelationshipType : hmRelationshipTypes) {
            DirectionElement direction = getDirectionElement(hmRelationshipType.getRelationshipType()
                    .getDirectionIndicator());

            if (allowedDirections.contains(direction)) {
                HmEntityType fromHmEntityType = getRepository().findHmEntityTypeById(
                        hmRelationshipType.getRelationshipType().getRowidBoClass1());
                HmEntityType toHmEntityType = getRepository().findHmEntityTypeById(
                        hmRelationshipType.getRelationshipType().getRowidBoClass2());
                CORoot targetFrom = getCORootFromHmEntityType(fromHmEntityType);
                CORoot targetTo = getCORootFromHmEntityType(toHmEntityType);

                COHierarchyRelationship relationship = new COHierarchyRelationship();

                buildCoRelationship(targetFrom, hmRelationshipType, targetTo, relationship);

                HmRelationshipObject relationshipObject = getRepository()
                        .findHmRelationshipObjectByRelType(hmRelationshipType);
                // A non-FK relationship pointing from entity 2 to entity 1 gets its nodes swapped.
                // Example: class1 is A and class2 is B, so buildCoRelationship yields from A to B;
                // with direction 2-to-1 and no FK the nodes become from B to A, while an FK
                // relationship keeps A to B.
                if (direction == DirectionElement.ENTITY_2_TO_ENTITY_1 && !relationshipObject.isFKRelationship()) {

                    // The from and to slots take different node types, so new nodes are made and
                    // the object and constraint of each side are copied across.
                    COFromNode fromNode = new COFromNode();
                    COToNode toNode = new COToNode();
                    fromNode.setObject(relationship.getTo().getObject());
                    fromNode.setConstraint(relationship.getTo().getConstraint());
                    toNode.setObject(relationship.getFrom().getObject());
                    toNode.setConstraint(relationship.getFrom().getConstraint());
                    relationship.setFrom(fromNode);
                    relationship.setTo(toNode);
                }
                // After the optional swap every added relationship is stored with the 1-to-2
                // direction, so the node order alone carries the direction.
                relationship.setDirection(DirectionElement.ENTITY_1_TO_ENTITY_2);
                coHierarchy.addCoHierarchyRelationship(relationship);
            }
        }
        return coHierarchy;
    }

    @Override
    public COConfig generateConfig() throws DataAccessException {
        // Each call converts again and adds a new hierarchy object before the config's generation
        // step runs.
        getCoConfig().addCoHierarchy(convertHierarchy());
        getCoConfig().generateConfig();
        return getCoConfig();
    }
}
