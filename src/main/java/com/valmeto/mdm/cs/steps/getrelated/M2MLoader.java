/*
 * Configures a related loader for a many-to-many relationship by deciding which end is the anchor
 * entity and passing the other, joined end to init. Ends are matched to the anchor by constrained
 * object name. When both ends match (a self relationship), the ANCHOR parameter picks the side,
 * swapped when reversed. Without that parameter, the from end is the anchor unless reversed, in
 * which case the to end is.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORelationshipNode;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class M2MLoader extends RelatedLoader {
	public M2MLoader(
		StepContext stepContext, GetRelatedParams params,
		CoRoot anchorEntity, Collection<String> anchorEntityIds,
		CORelationship coRelationship,
		boolean reversed,
		Map<String, List<String>> shell2types,
		Preview preview
	) {
		super(stepContext, params, anchorEntity, anchorEntityIds, coRelationship, shell2types, preview);
		boolean fromAnchor = Objects.equals(coRelationship.getFrom().getConstrainedObject().getName(), anchorEntity.getName());
		boolean toAnchor = Objects.equals(coRelationship.getTo().getConstrainedObject().getName(), anchorEntity.getName());
		if (fromAnchor && toAnchor) {
			GetRelatedParams.ANCHOR anchor = params.getAnchor();
			// Example: ANCHOR.TO with reversed set gives fromAnchor true and toAnchor false, so
			// the from node becomes the anchor.
			if (anchor != null) {
				if (reversed) {
					fromAnchor = anchor == GetRelatedParams.ANCHOR.TO;
					toAnchor = anchor == GetRelatedParams.ANCHOR.FROM;
				} else {
					fromAnchor = anchor == GetRelatedParams.ANCHOR.FROM;
					toAnchor = anchor == GetRelatedParams.ANCHOR.TO;
				}
			} else if (reversed) {
				fromAnchor = false;
			} else {
				toAnchor = false;
			}
		}
		CORelationshipNode<?> anchorNode;
		if (fromAnchor) {
			anchorNode = coRelationship.getFrom();
			joinedNode = coRelationship.getTo();
		} else if (toAnchor) {
			anchorNode = coRelationship.getTo();
			joinedNode = coRelationship.getFrom();
		} else {
			// Thrown when neither end's constrained object matches the anchor entity name, or when
			// the ANCHOR value equals neither FROM nor TO.
			throw new IllegalArgumentException("anchor not found");
		}
		// The relationship name parsed from the anchor node's constraint supplies the first entry
		// of its second element as init's first argument; the other arguments all come from the
		// joined node.
		Object[] objects = QuanotroObjectType.parseRelationshipName(anchorNode.getConstraint());
		init(
			((String[]) objects[1])[0],
			joinedNode.getDataObject().getObject(),
			joinedNode.getConstrainedObject().getHubObject(),
			joinedNode.findConstraint(mrmRepository).getQuanotroObjectUid(mrmRepository)
		);
	}
}
