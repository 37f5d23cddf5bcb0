package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;

/**
 * Dependence analyzer for MetaDefaultValue metadata.
 *
 */
public class MetaDefaultValueDependenceAnalyzer extends
        AbstractRoleSetDependenceAnalyzer<MetaDefaultValue> {

}
