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
		// A fresh mutable set is returned each call, unlike the shared empty set used elsewhere.
		Set set = new HashSet();
		return set;
	}

	@Override
	public Set getSupporters(AnalyzerContext context, 
			final Object value) {
		Set set = new HashSet();
		return set;
	}
}
