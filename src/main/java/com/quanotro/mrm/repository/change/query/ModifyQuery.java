/*
 * Modify-query change built like the add and delete variants: setId splits the id into group and
 * query-name segments, and getName and getObjectName return the query name used to find the
 * existing query.
 */
package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Change that represents modifying a query.
 */
public class ModifyQuery extends ChangeToModify {
	String queryName;
	String groupName;

	/* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.change.BasicChange#setId(java.lang.String)
	 */
	public void setId(String value) {
		super.setId(value);

		// Segment 1 is the query name; an id with only one segment leaves it null.
		String[] s = QuanotroObjectType.getQuanotroObjectNameSegments(value);

		if (s.length > 0)
			groupName = s[0];

		if (s.length > 1)
			queryName = s[1];

	}

	/* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.change.ChangeToModify#getObjectName()
	 */
	public String getObjectName() {
		return getName();
	}

	/* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.change.BasicChange#getObjectType()
	 */
	public String getObjectType() {
		return "Query";
	}

	public String getName() {
		return queryName;
	}
}
