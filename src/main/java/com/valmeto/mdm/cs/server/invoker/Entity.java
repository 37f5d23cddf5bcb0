/*
 * API view of an element with attributes, nested sub-entities and its own metadata.
 */
package com.valmeto.mdm.cs.server.invoker;

import java.util.Collection;

/**
 * Entity managed through the API.
 */
public interface Entity extends Element {
	
	boolean isMany();

	Collection<Attribute> getAttributes();

	Collection<Entity> getSubEntities();

	AttributeMetadata getMetadata();
}
