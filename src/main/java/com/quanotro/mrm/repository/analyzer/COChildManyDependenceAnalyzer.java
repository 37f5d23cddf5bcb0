/*
 * Binds the child analyzer to COChildMany with no overrides, so it behaves exactly like
 * COChildDependenceAnalyzer.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COChildMany;

public class COChildManyDependenceAnalyzer extends COChildDependenceAnalyzer<COChildMany> {
}
