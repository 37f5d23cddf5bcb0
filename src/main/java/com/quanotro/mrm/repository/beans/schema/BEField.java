/*
 * A business entity field with a name, label and repository-resolved metadata.
 */
package com.quanotro.mrm.repository.beans.schema;

public interface BEField {
	String getName();
	BEFieldMeta getMetadata(MrmRepository repository);
	String getLabel();
}
