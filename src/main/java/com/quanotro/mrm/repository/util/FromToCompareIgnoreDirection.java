/*
 * Treats two relationships as equal when their From and To objects have the same set of names,
 * whichever side each name is on.
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.COSimple;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Compare CORelationship entities if they have the same nodes (From/To), but ignore direction of the edge
 */
public class FromToCompareIgnoreDirection extends CORelationshipEqualityChecker.EqualPredicate<CORelationship> {
	@Override
	protected boolean testInternal(
			CORelationship rel1, CORelationship rel2) {
		final COSimple to1 = rel1.getTo().getReferencedObject(), to2 = rel2.getTo().getReferencedObject();
		final COSimple from1 = rel1.getFrom().getReferencedObject(), from2 = rel2.getFrom().getReferencedObject();

		final Set<String> nodes1 = new HashSet<>(Arrays.asList(to1.getName(), from1.getName()));
		final Set<String> nodes2 = new HashSet<>(Arrays.asList(to2.getName(), from2.getName()));

		// The equal sizes plus containsAll make the sets equal: {A,B} matches {B,A}, but {A} fails
		// against {A,B} on size.
		return (nodes1.size() == nodes2.size()) && nodes2.containsAll(nodes1);
	}
}
