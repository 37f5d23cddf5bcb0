package com.quanotro.mrm.repository.analyzer;

import java.util.Set;

/**
 * Reports dependency edges of a repository object as sets of global UID strings: dependents lie
 * downstream of it and supporters upstream.
 */
public interface Analyzer<T> {

    /**
     * get the dependent objects UIDs for the specified object
     *
     * @param context
     * @param value
     * @return set of uids that are dependents of the value
     */
    Set<String> getDependents(AnalyzerContext context, T value);

    /**
     * get the supporter object UIDs for the specified object
     *
     * @param context
     * @param value
     * @return set of uids that are supporters of the value
     */
    Set<String> getSupporters(AnalyzerContext context, T value);
}
