/*
 * Delete-query change that parses its id into group and query-name segments. getName and
 * getObjectName both return the query-name segment, which DeleteQueryExecution uses to look the
 * query up.
 */
package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Change that represents deleting a query.
 */
public class DeleteQuery extends ChangeToDelete {
	String queryName;
	String groupName;

	/* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.change.BasicChange#setId(java.lang.String)
	 */
	public void setId(String value) {
		super.setId(value);

		// An id with a single segment sets only the group and leaves the query name null.
		String[] s = QuanotroObjectType.getQuanotroObjectNameSegments(value);

		if (s.length > 0)
			groupName = s[0];

		if (s.length > 1)
			queryName = s[1];

	}

	/* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.change.ChangeToDelete#getObjectName()
	 */
	public String getObjectName() {
		return getName();
	}

	/* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.change.BasicChange#getObjectType()
	 */
	public String getObjectType() {
		return "query";
	}

	public String getName() {
		return queryName;
	}
    
    
}
