/*
 * Reports the dependences of a query group, taking values untyped and casting them to
 * MrmQueryGroup. Both directions produce the same set, the uid of every query in the group, so the
 * group and its queries are linked both ways.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class determines dependences for QueryGroup objects.
 *
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class QueryGroupDependenceAnalyzer implements Analyzer {

	
    // The cast throws ClassCastException for any value that is not a query group; an empty group
    // gives an empty set.
    public Set getDependents(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();

        MrmQueryGroup group = (MrmQueryGroup) value;
        
        for(Iterator i = group.getQueries().iterator(); i.hasNext(); ) {
            MrmQuery query = (MrmQuery) i.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, query)));
        }
        
        return set;
    }

    // Mirrors getDependents exactly: member queries count as supporters as well as dependents.
    public Set getSupporters(AnalyzerContext context, Object value) {
        
    	MrmRepository repository = context.getRepository();
        Set set = new HashSet();

        MrmQueryGroup group = (MrmQueryGroup) value;
        
        for(Iterator i = group.getQueries().iterator(); i.hasNext(); ) {
            MrmQuery query = (MrmQuery) i.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, query)));
        }
        
        return set;
    }
}
