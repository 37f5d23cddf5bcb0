package com.quanotro.mrm.repository.beans.schema;

/**
 * Business Entity.
 */
public interface BEObject
	extends BENode {
  
}
