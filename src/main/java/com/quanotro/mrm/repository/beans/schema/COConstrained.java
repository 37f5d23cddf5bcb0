/*
 * Exposes a constraint name, the constrained object and its foreign-key lookup.
 */
package com.quanotro.mrm.repository.beans.schema;

public interface COConstrained {

	String getConstraint();
	COSimple<?, ?> getConstrainedObject();
	MrmForeignKey findConstraint(MrmRepository repository);

}
