/*
 * Reports no dependents and no supporters for HM blobs, returning an empty set from each method.
 */
package com.quanotro.mrm.repository.analyzer;

import java.util.HashSet;
import java.util.Set;

/**
 * Dependents: none
 * Supporters: none
 * 
 */
public class HmBlobAnalyzer implements Analyzer {

	@Override
	public Set getDependents(AnalyzerContext context, 
            final Object value) {
		// A new mutable HashSet is returned on each call, unlike the shared immutable empty set
		// used by GoldenSourceDependenceAnalyzer.
		return new HashSet();
	}

	@Override
	public Set getSupporters(AnalyzerContext context, 
			final Object value) {
		return new HashSet();
	}
}
