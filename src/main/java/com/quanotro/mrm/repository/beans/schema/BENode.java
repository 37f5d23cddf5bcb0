/*
 * A node in a business entity tree, with fields, child nodes and a parent link.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.util.List;

public interface BENode {
	boolean isMany();
	String getName();
	String getLabel();
	List<? extends BEField> getFields(MrmRepository repository);
	List<? extends BENode> getChildNodes();
	BENode getParentNode();
}
