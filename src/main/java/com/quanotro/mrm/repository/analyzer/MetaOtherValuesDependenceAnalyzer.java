package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaOtherValues;

/**
 * Dependence analyzer for MetaOtherValues metadata.
 * <br>
 * Uses the role set dependence analyzer implementation.
 * 
 */
public class MetaOtherValuesDependenceAnalyzer extends
                AbstractRoleSetDependenceAnalyzer<MetaOtherValues> {

}
