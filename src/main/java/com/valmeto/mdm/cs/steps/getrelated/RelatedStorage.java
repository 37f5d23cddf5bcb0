/*
 * Holds one related entity record with the relationship record that links it, the relationship
 * definition, a direction flag and the anchor column name. The getters use the direction flag to
 * derive the entity's object name, the foreign key and the parent value.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.valmeto.mdm.cs.util.ForeignKey;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class RelatedStorage {
	private final Record entity;
	private final Record relationship;
	private final CORelationship coRelationship;
	private final boolean reverted;
	private final String anchorColumn; 
	
	RelatedStorage(
			final CORelationship rel, 
			final Record entity,
			final Record relationship, 
			final boolean reverted,
			final String anchorColumn) {
		this.coRelationship = rel;
		this.entity = entity;
		this.relationship = relationship;
		this.reverted = reverted;
		this.anchorColumn = anchorColumn;
	}

	public boolean isM2M() {
		return GetRelatedHelper.isM2M(coRelationship);
	}

	public Record getEntity() {
		return entity;
	}

	public Record getRelationship() {
		return relationship;
	}

	public CORelationship getCoRelationship() {
		return coRelationship;
	}

	/**
	 * When reverted, the entity sits on the "from" side of the relationship; otherwise it sits on
	 * the "to" side.
	 */
	public String getEntityCoName() {
		return reverted 
				? coRelationship.getFrom().getReferencedObject().getName() 
				: coRelationship.getTo().getReferencedObject().getName();
	}

	public boolean isReverted() {
		return reverted;
	}

	/**
	 * Takes the "to" constraint when reverted or when the "from" constraint is empty, and the
	 * "from" constraint otherwise. Example: "from" FK_A not reverted gives FK_A; reverted gives
	 * the "to" constraint.
	 */
	public ForeignKey getForeignKey() {
		final String constraint = StringUtils.isEmpty(coRelationship.getFrom().getConstraint()) || reverted
				? coRelationship.getTo().getConstraint()
				: coRelationship.getFrom().getConstraint(); 
		return new ForeignKey(constraint);
	}

	/**
	 * Reads the anchor column from the relationship record, not the entity; the result is empty
	 * when getField returns null for that column.
	 */
	public Optional<Field> getParentValue() {
		return Optional.ofNullable(relationship.getField(anchorColumn));
	}
}
