/*
 * Extends the supporters that CVMappingDependenceAnalyzer finds for a view-to-CO mapping with the
 * view root named by the mapping's view, looked up through
 * ViewDependenceAnalyzerHelper.getViewSupporters.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.View2CO;

import java.util.Set;

/**
 * Finds the dependents and supporters for View2COMapping object.
 *
 */
public class View2CODependenceAnalyzer
    extends CVMappingDependenceAnalyzer<View2CO> 
{
    public Set<String> getSupporters (final AnalyzerContext context, final View2CO value) 
    {
        Set<String> supporters = super.getSupporters( context, value );
        supporters.addAll( ViewDependenceAnalyzerHelper.getViewSupporters( context, value.getView() ));
        return supporters;
    }
}
