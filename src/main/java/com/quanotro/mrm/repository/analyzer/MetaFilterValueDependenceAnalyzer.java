package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;

/**
 * Dependence analyzer for MetaFilterValue metadata.
 * <br>
 * Filter values only depend on roles. So the parent meta class implementation is used.
 * 
 */
public class MetaFilterValueDependenceAnalyzer extends
		AbstractRoleSetDependenceAnalyzer<MetaFilterValue> {

}
