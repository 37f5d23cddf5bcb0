/*
 * Applies ViewNodeDependenceAnalyzer's child, transform and parent rules to ViewChildMany nodes
 * unchanged.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.ViewChildMany;

public class ViewChildManyDependenceAnalyzer
    extends ViewNodeDependenceAnalyzer<ViewChildMany> 
{
}
