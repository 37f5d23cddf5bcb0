package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaAllow;

/**
 * Node filter deny analyzer class remains same as filter set dependence analyzer.
 * This just extends it to facilitate creation of an instance of the right class.
 * 
 */
public class MetaDenyDependenceAnalyzer extends
		AbstractFilterSetDependenceAnalyzer<MetaAllow> {

}
