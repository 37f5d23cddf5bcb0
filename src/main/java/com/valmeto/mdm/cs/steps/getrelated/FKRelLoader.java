/*
 * Configures a related loader for a foreign-key relationship. It picks the anchor column, optional
 * join UID, entity table alias and joined node from whether the relationship is reverted and
 * whether the anchor entity is its From object, then passes them to init.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.Validate;

public class FKRelLoader extends RelatedLoader {
    public FKRelLoader(
            StepContext stepContext,
            GetRelatedParams params,
            CoRoot anchorEntity,
            Collection<String> anchorEntityIds,
            CORelationship coRelationship,
            boolean reverted,
            Map<String, List<String>> shell2types,
            Preview preview) {
        super(stepContext, params, anchorEntity, anchorEntityIds, coRelationship, shell2types, preview);

        // Only relationships with no From constraint are accepted; otherwise Validate.isTrue
        // throws IllegalArgumentException.
        Validate.isTrue(coRelationship.getFrom().getConstraint() == null);

        // relAnchor is true when the From side's constrained object has the anchor entity's name.
        boolean relAnchor = Objects.equals(coRelationship.getFrom().getConstrainedObject().getName(), anchorEntity
                .getName());

        Object[] objects = QuanotroObjectType.parseRelationshipName(coRelationship.getTo().getConstraint());
        String anchorColumn;
        String joinUid;
        String toUid = coRelationship.getTo().findConstraint(mrmRepository).getQuanotroObjectUid(mrmRepository);
        String entTableAlias = coRelationship.getTo().getConstrainedObject().getHubObject();
        // Element 1 of the parsed constraint name is used only when reverted and not anchored on
        // From; every other case uses element 3. A join UID is set only when not reverted and
        // anchored on From, and all other cases alias the entity table as BO.
        if (reverted) {
            if (relAnchor) {
                anchorColumn = ((String[]) objects[3])[0];
                joinUid = null;
                entTableAlias = "BO";
                joinedNode = coRelationship.getTo();
            } else {
                anchorColumn = ((String[]) objects[1])[0];
                joinUid = null;
                joinedNode = coRelationship.getFrom();
                entTableAlias = "BO";
            }
        } else {
            if (relAnchor) {
                anchorColumn = ((String[]) objects[3])[0];
                joinUid = toUid;
                joinedNode = coRelationship.getTo();
            } else {
                anchorColumn = ((String[]) objects[3])[0];
                joinUid = null;
                entTableAlias = "BO";
                joinedNode = coRelationship.getFrom();
            }
        }
        // The joined node's data object name goes to init together with the chosen column, alias
        // and UID.
        init(anchorColumn, joinedNode.getDataObject().getObject(), entTableAlias, joinUid);
    }
}
