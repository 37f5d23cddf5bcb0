/*
 * Applies the inherited write-CO dependency logic to roots without any changes.
 */
package com.quanotro.mrm.repository.analyzer;

public class WriteCORootDependenceAnalyzer extends WriteCOAbstractDependenceAnalyzer {

}
