package com.quanotro.mrm.repository.beans.schema;

import java.io.Serializable;

/**
 * A common interface for {@link HubObject} children.
 */
public interface HubChildObject extends Serializable {
}
