/*
 * Holds state shared by analyzers during one dependence analysis: the driving DependenceAnalyzer,
 * the repository being analyzed and three mutable collections. The getters return the live maps
 * and set, not copies, so every holder of this context reads and updates the same instances.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AnalyzerContext {
    private DependenceAnalyzer dependenceAnalyzer;
    private MrmRepository repository;
    private Map<String, Set<String>> dependentMap = new HashMap<>();
    private Map<String, Set<String>> supporterMap = new HashMap<>();
    /**
     * A TreeSet, so its strings iterate in sorted order and duplicates are dropped.
     */
    private final Set<String> supportersChildren = new TreeSet<>();

    public AnalyzerContext(DependenceAnalyzer dependenceAnalyzer, MrmRepository repository) {
        this.dependenceAnalyzer = dependenceAnalyzer;
        this.repository = repository;
    }

    public DependenceAnalyzer getDependenceAnalyzer() {
        return dependenceAnalyzer;
    }

    public MrmRepository getRepository() {
        return repository;
    }

    public Map<String, Set<String>> getDependentMap() {
        return dependentMap;
    }

    public Map<String, Set<String>> getSupporterMap() {
        return supporterMap;
    }

    public Set<String> getSupportersChildren() {
        return supportersChildren;
    }
}
