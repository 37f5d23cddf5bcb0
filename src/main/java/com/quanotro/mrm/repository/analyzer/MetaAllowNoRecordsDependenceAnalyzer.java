package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaAllowNoRecords;

/**
 * Dependence analyzer for MetaAllowNoRecords metadata.
 * 
 */
public class MetaAllowNoRecordsDependenceAnalyzer extends
		AbstractRoleSetDependenceAnalyzer<MetaAllowNoRecords> {

	/**
	 * Allow No Records analyzer class remains same as role set dependence analyzer.
	 * It just extends that to facilitate creation of an instance of the right class.
	 * 
	 */
}
