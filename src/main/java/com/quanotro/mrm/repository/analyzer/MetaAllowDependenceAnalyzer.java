package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaAllow;

/**
 * Node Filter Allow analyzer class remains same as filter set dependence analyzer.
 * This class just extends it to facilitate creation of an instance of the right class.
 * 
 */
public class MetaAllowDependenceAnalyzer extends
		AbstractFilterSetDependenceAnalyzer<MetaAllow> {

}
