/*
 * Applies ViewNodeDependenceAnalyzer's child, transform and parent rules to ViewChildOne nodes
 * unchanged.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.ViewChildOne;

public class ViewChildOneDependenceAnalyzer
    extends ViewNodeDependenceAnalyzer<ViewChildOne> 
{
}
