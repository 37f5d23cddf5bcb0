package com.valmeto.mdm.util;

import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.cleanse.beans.graph.GraphVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class used to traverse nodes happening in landing table.
 *
 */
public class LandingColumnGraphVisitor implements GraphVisitor
{
    /**
     * Holds duplicates in visit order; the getter returns this same list, not a copy.
     */
    List<String> landingColumns = new ArrayList<String>();

    /**
     * Get the list of landing table columns used in the executed graph.
     * 
     * @return List of landing columns.
     */
    public List<String> getLandingColumns() {
        return landingColumns;
    }

    @Override
    public boolean visit(GraphLink link) {
        // Links with no source function start at a landing column, so only their parameter names
        // are collected.
        if (link.getSourceFunction() == null)
        {
            landingColumns.add(link.getSourceParameterName());
            
        }
        // The return value is passed to the GraphVisitor caller unchanged for every link.
        return false;
    }
}
