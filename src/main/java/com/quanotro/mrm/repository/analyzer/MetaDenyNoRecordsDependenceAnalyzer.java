package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaDenyNoRecords;

/**
 * Deny No Records metadata analyzer. Similar to role set dependence analyzer. Implementation left with subclass to facilitate creation of
 * an instance of the right class.
 * 
 */
public class MetaDenyNoRecordsDependenceAnalyzer extends
		AbstractRoleSetDependenceAnalyzer<MetaDenyNoRecords> {

	/**
	 * Implementation left blank, since the analyzer class is same.
	 * This is needed since this class it self is used to figure out class of analyzer that is required to 
	 * be instantiated.
	 */
}
