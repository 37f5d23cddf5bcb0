/*
 * Binds the child analyzer to COChildOne with no overrides, so it behaves exactly like
 * COChildDependenceAnalyzer.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COChildOne;

public class COChildOneDependenceAnalyzer extends COChildDependenceAnalyzer<COChildOne> {
}
