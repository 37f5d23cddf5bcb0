/*
 * Wraps a cleanse Function so that two bodies compare equal when their functions match in content.
 * equals calls areObjectsEqual, which checks identity, nulls and exact class, then dispatches on
 * runtime type to a typed equal_ overload. Those overloads recurse through functions, parameters,
 * data graphs, components, links, case values, cleanse list items, lists and maps. Graph
 * components and plain lists are compared by position. Links, cleanse items and parameters are
 * matched regardless of order, and each matched element is removed from a copy so it can pair only
 * once.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataObject;
import com.torsanor.util.ObjectUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CleanseFunctionBody implements Serializable
{
    /**
     * The wrapped function; equality between bodies is decided only by comparing these.
     */
    Function m_func;

    public CleanseFunctionBody()
    {
    }

    /**
     * Package-private, so only this package can wrap a function at construction time.
     */
    CleanseFunctionBody(Function func_)
    {
        m_func = func_;
    }

    public Function getFunction()
    {
        return m_func;
    }

    public void setFunction(Function func_)
    {
        m_func = func_;
    }

    /**
     * The label is fixed and does not reflect the wrapped function.
     */
    public String toString()
    {
        return "[Function Body]";
    }

    /**
     * Check that two functions are equal in every way except key, rowid
     * @param f1
     * @param f2
     * @return true if the functions are semantically equivalent.
     */
    private boolean equal_(Function f1,Function f2)
    {
        boolean belongToMapping = false;
        // Only f1's library decides this, matched case-insensitively: a library named "MAPPING"
        // also turns off sequence-number comparison.
        if(f1.getLibrary() !=null && "Mapping".equalsIgnoreCase(f1.getLibrary().getName())){
            belongToMapping =true;
        }
        
        
        // belongToMapping true --> parameter sequence numbers are not compared
        if(!areObjectsEqual( f1.getName(),f2.getName()))
            return false;
        if(!areObjectsEqual( f1.getTypeCode(),f2.getTypeCode()))
            return false;
        // Descriptions ignore case, unlike names, which go through areObjectsEqual.
        if(!equalsDescription( f1.getDescription(),f2.getDescription()))
            return false;
        if(!equalFunctionParameters( f1.getInputs(),f2.getInputs(),belongToMapping))
            return false;
        if(!equalFunctionParameters( f1.getOutputs(),f2.getOutputs(),belongToMapping))
            return false;
        if(!areObjectsEqual( f1.getDataGraph(),f2.getDataGraph()))
            return false;
        // If expected and actual are null, the equality check
        // does not fail.
        if(!areObjectsEqual( f1.getCaseValues(),f2.getCaseValues()))
            return false;
        if(!areObjectsEqual( f1.getConditionGraphs(),f2.getConditionGraphs()))
            return false;
        if(!areObjectsEqual( f1.getSourceRegexp(),f2.getSourceRegexp()))
            return false;
        if(!areObjectsEqual( f1.getTargetRegexp(),f2.getTargetRegexp()))
            return false;

        // The cleanse item check runs only when both lists are non-null and not both empty, so
        // null compared with [x] is accepted. A non-empty list compared with an empty one reaches
        // equalUnsortedLists and fails on size.
        if(! (f1.getCleanseItemList() == null || f2.getCleanseItemList() == null))
        {
            if(!(f1.getCleanseItemList().isEmpty()&& f2.getCleanseItemList().isEmpty()))
            {
                if(!equalUnsortedLists(f1.getCleanseItemList(), f2.getCleanseItemList()))
                    return false;
            }
        }

        return true;
    }

    /**
     * Sizes must match, then each value in m1 is compared with m2's value for the same key through
     * areObjectsEqual, so nested values are compared deeply.
     */
    private boolean equal_(Map<Object,Object> m1, Map<Object,Object>m2)
    {
        // Map is a set of entries indexed by key.
        if(m1.size() != m2.size())
            return false;

        for(Map.Entry<Object, Object> entry:m1.entrySet())
        {
            if(!areObjectsEqual(entry.getValue(), m2.get(entry.getKey())))
                return false;
        }

        return true;
    }

    private boolean equalsDescription(String description1,String description2)
    {
        // Two nulls are equal and one null is unequal; otherwise "Abc" and "ABC" compare equal.
        if(description1 == null && description2 == null)
            return true;

        if(description1 == null)
            return false;

        if(description2 == null)
            return false;

        return description1.equalsIgnoreCase(description2);
    }

    private boolean areObjectsEqual(Object o1,Object o2)
    {
        // Concrete "equal" methods are called through this generic entry point
     		
    	if(o1 == o2)
            return true;

        if(o1 == null)
            return false;

        if(o2 == null)
            return false;

        // An exact class match is required, so an ArrayList and a LinkedList with the same
        // elements are unequal.
        if(o1.getClass() != o2.getClass())
            return false;

        // The instanceof checks run in this order and the first match wins; a body unwraps to its
        // function.
        if (o1 instanceof CleanseFunctionBody) {
            return equal_(((CleanseFunctionBody)o1).m_func,((CleanseFunctionBody)o2).m_func);
        }
        
        if (o1 instanceof Function) {
            Function f1 = (Function)o1;
            Function f2 = (Function)o2;
            return equal_(f1,f2);
        }

        // Plain lists are compared by position, so component lists such as [a,b] and [b,a] differ.
        if (o1 instanceof List) {
            List l1 = (List)o1;
            List l2 = (List)o2;
            return equal_(l1,l2);
        }
        
        if (o1 instanceof Map) {
            return equal_((Map)o1,(Map)o2);
        }
        
        if (o1 instanceof ReposCleanseCaseValueDataObject) {
            return equal_((ReposCleanseCaseValueDataObject)o1,(ReposCleanseCaseValueDataObject)o2);
        }
        
        if (o1 instanceof DataGraph) {
            return equal_((DataGraph)o1,(DataGraph)o2);
        }
        
        if (o1 instanceof GraphLink) {
            return equal_((GraphLink)o1,(GraphLink)o2);
        }
        
        if (o1 instanceof GraphComponent) {
            return equal_((GraphComponent)o1,(GraphComponent)o2);
        }
        
        if (o1 instanceof ReposCleanseListItemDataObject) {
            return equal_((ReposCleanseListItemDataObject)o1,(ReposCleanseListItemDataObject)o2);
        }
        if (o1 instanceof String) {
            return UberUtil.safeEqual((String)o1, (String)o2);
        }
        // last resort
        return o1.equals(o2);
    }

    /**
     * Any other fields of the list items are ignored.
     */
    private boolean equal_(ReposCleanseListItemDataObject l1,ReposCleanseListItemDataObject l2)
    {
        // only expression style, match string and output string are compared
        if(!ObjectUtil.equalOrBothNull(l1.getExpressionStyle(), l2.getExpressionStyle()))
            return false;
        if(!ObjectUtil.equalOrBothNull(l1.getMatchString(),l2.getMatchString()))
            return false;
        if(!ObjectUtil.equalOrBothNull(l1.getOutputString(),l2.getOutputString()))
            return false;
        return true;
    }

    private boolean equal_(GraphComponent l1,GraphComponent l2)
    {
        // Each mismatch calls onDifferent before returning false. Coordinates, type, logging
        // indicator and display state use !=. Rowid, constant type and value, and the nested
        // function go through areObjectsEqual, so a component's function recurses into
        // equal_(Function).
        if(l1.getX() != l2.getX())
        {
            onDifferent(l1,l2);
            return false;
        }
        if(l1.getY() != l2.getY())
        {
            onDifferent(l1,l2);
            return false;
        }
        if(l1.getType() != l2.getType())
        {
            onDifferent(l1,l2);
            return false;
        }
        if(l1.getLoggingIndicator() != l2.getLoggingIndicator())
        {
            onDifferent(l1,l2);
            return false;
        }
        if(l1.getDisplayState() != l2.getDisplayState())
        {
            onDifferent(l1,l2);
            return false;
        }
        if(!areObjectsEqual(l1.getRowid(),l2.getRowid()))
        {
            onDifferent(l1,l2);
            return false;
        }
        if(!areObjectsEqual(l1.getConstantType(),l2.getConstantType()))
        {
            onDifferent(l1,l2);
            return false;
        }
        if(!areObjectsEqual(l1.getConstantValue(),l2.getConstantValue()))
            {
            onDifferent(l1,l2);
            return false;
        }
        if(!areObjectsEqual(l1.getFunction(),l2.getFunction()))
        {
            onDifferent(l1,l2);
            return false;
        }
        return true;
    }

    /**
     * Empty hook; a good place for a breakpoint to catch differing components.
     */
    private void onDifferent(Object o1,Object o2)
    {
    }

    private boolean equal_(GraphLink l1,GraphLink l2)
    {
        // only the source and target parameter ids are compared
        if(!areObjectsEqual(l1.getSourceParameterId(),l2.getSourceParameterId()))
            return false;
        if(!areObjectsEqual(l1.getTargetParameterId(),l2.getTargetParameterId()))
            return false;
        return true;
    }

    private boolean equal_(List l1,List l2)
    {
        // Elements are compared pairwise by index after a size check.
        if(l1.size() != l2.size())
            return false;
        for(int i = 0; i < l1.size(); i++)
        {
            if (!areObjectsEqual(l1.get(i),l2.get(i)))
                return false;
        }
        return true;
    }

    /**
     * Here we compare two FunctionBodys.
     */
    public boolean equals(Object o)
    {
        // Any object that is not a CleanseFunctionBody fails the class check in areObjectsEqual
        // and returns false.
        return areObjectsEqual(this,o);
    }

    private boolean equal_(FunctionParameter p1,FunctionParameter p2,boolean belongToMapping)
    {
        if(!areObjectsEqual(p1.getName(),p2.getName()))
            return false;
        
        if(!areObjectsEqual(p1.getTypeCode(),p2.getTypeCode()))
            return false;
        
        if(!areObjectsEqual(p1.getDescription(),p2.getDescription()))
            return false;
        
        // Sequence numbers count only outside the Mapping library; for example, parameters
        // numbered 1 and 2 with otherwise equal fields match when belongToMapping is true.
        if(! belongToMapping && p1.getSequenceNumber() != p2.getSequenceNumber())
            return false;
        return true;
    }

    private boolean equal_(DataGraph g1,DataGraph g2)
    {
        // Graph components must appear in the same order; links may be in any order.
        if(!areObjectsEqual(g1.getGraphComponents(),g2.getGraphComponents()))
            // this is a list of GraphComponents
            return false;
        if(!equalUnsortedLists(g1.getLinks(),g2.getLinks()))
            return false;
        return true;
    }

    private boolean equal_(ReposCleanseCaseValueDataObject v1,ReposCleanseCaseValueDataObject v2)
    {
        // Only the case value and the default-value indicator decide equality.
        if(!areObjectsEqual(v1.getCaseValue(),v2.getCaseValue()))
            return false;
        if(!areObjectsEqual(v1.getDefaultValueIndicator(),v2.getDefaultValueIndicator()))
            return false;
        return true;
    }

    /**
     * Compares two lists where the equality of the elements is important, but not their order.
     */
    private boolean equalUnsortedLists(List l1, List l2)
    {
    	// Passes the parameters to the actual equivalence method.
		return isEqualUnsortedLists(l1, l2);
    }    
	/**
     * Compares two lists where the equality of the elements is important, but not their order.
     * Each element of the first list is matched against a not yet matched element of the second.
     */    
    private boolean isEqualUnsortedLists(List l1,List l2)
    {
        boolean equals = false;
        // Equal sizes are required first, so one-to-one matching of every element proves equality.
        if(l1.size() != l2.size())
            return false;
        
        // Two empty lists are equal without entering the loop.
        if(l1.size()==0)
            return true;
        
        // copy the two lists
        List copyList1 = new LinkedList(l1);
        // The copies absorb the removals, so the caller's lists are left unchanged.
        List copyList2 = new LinkedList(l2);
             	
        // Example: [a,b,a] against [a,a,b] pairs each element with a distinct partner and
        // succeeds, while [a,a] against [a,b] fails because the second a finds only b left.
        for(Iterator copyListIterator1 = copyList1.iterator();copyListIterator1.hasNext();)
        {
        	equals = false;
        	Object o1 = copyListIterator1.next();
        	for(Iterator copyListIterator2 = copyList2.iterator();copyListIterator2.hasNext();)
        	{
        		Object o2 = copyListIterator2.next();
        		equals = areObjectsEqual(o1,o2);
        		if(equals) {
        			copyListIterator2.remove();
        			break;
        		}
        	}        	
        	// short circuit
        	if(!equals) {
        		return equals;
        	}
        	// Removing the matched element from the first copy does not affect the result.
        	copyListIterator1.remove();
        }
        
        // Reaching this line means every element was matched, so the result is true.
        return equals;
    }

    /**
     * Compares two parameter lists where the equality of the parameters is important, but not their order.
     */
    private boolean equalFunctionParameters(List<FunctionParameter> l1, List<FunctionParameter> l2,boolean belongToMapping)
    {
    	boolean equals = false;
    	// Equal sizes plus one-to-one matching ensure that every parameter in l2 is also used.
    	if(l1.size() != l2.size())
    		return false;
    	
    	if(l1.size() == 0)
    		return true;
    	
    	// Each matched parameter is removed from a copy of l2, so one parameter in l2 can
    	// satisfy only one parameter in l1.
    	List<FunctionParameter> remaining = new LinkedList<FunctionParameter>(l2);
    	// Matching is greedy: each parameter takes the first remaining parameter that equals it.
    	for(FunctionParameter o1 : l1)
    	{
    		equals = false;
    		for(Iterator<FunctionParameter> remainingIterator = remaining.iterator(); remainingIterator.hasNext();)
    		{
    			FunctionParameter o2 = remainingIterator.next();
    			equals = equal_(o1,o2,belongToMapping);
    			if(equals){
    				remainingIterator.remove();
    				break;
    			}
    		}

    		if(!equals) {
    			return equals;
    		}

    	}
 	
        // Every parameter found a partner, so the result is true here.
        return equals;
    	
    }
}
