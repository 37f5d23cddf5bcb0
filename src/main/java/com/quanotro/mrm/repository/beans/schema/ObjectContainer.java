/*
 * Exposes the child objects a container holds as one collection.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.util.Collection;

public interface ObjectContainer
{
    Collection<Object> getChildObjects();
}
