package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.SearchableChild;

/**
 * Searchable child dependence analyzer
 */
public class SearchableChildDependenceAnalyzer extends SearchableCompositeDependenceAnalyzer<SearchableChild> {
}
