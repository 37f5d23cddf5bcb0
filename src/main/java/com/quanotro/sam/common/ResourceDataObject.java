/*
 * Holds one node of a resource tree for display: identifying names and uids, a status that starts
 * as PRIVATE, and a list of child nodes. The static helpers take a collection of parent nodes and
 * act on them in place. They sort each parent's children with a given comparator, or reset
 * statuses to PRIVATE, either on the nodes themselves or on their direct children.
 * isChildrenStatus checks whether all children share one status.
 */
package com.quanotro.sam.common;

import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ResourceDataObject implements Serializable {
    private String resourceName;

    private String resourceType;

    private String resourceUid;

    private String rowid;

    private String parentName;

    private String displayName;
    
    private String functionRowidForMapping;

    /**
     * Starts as an empty list, but setChildren may replace it with null, which every method
     * reading it checks for.
     */
    private List children = new ArrayList();

    private String status = "PRIVATE";
    
    public ResourceDataObject() {
    }
    
    public String getStatus() {
        return this.status;
    }
    
    public String getLocalizedStatus() {
        // The status is lower-cased to form the I18N key, so a status set to null makes this throw
        // NullPointerException.
        return I18N.string(this.status.toLowerCase());
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public List getChildren() {
        return this.children;
    }
    
    public void setChildren(List children) {
        this.children = children;
    }
    
    public String getParentName() {
        return this.parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getResourceName() {
        return this.resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceType() {
        return this.resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUid() {
        return this.resourceUid;
    }

    public void setResourceUid(String resourceUid) {
        this.resourceUid = resourceUid;
    }

    public String getRowid() {
        return this.rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFunctionRowidForMapping() {
		return functionRowidForMapping;
	}

	public void setFunctionRowidForMapping(String rowidForMapping) {
		// Stores the value after StringUtil.pad to width 14, so the getter returns the padded form
		// rather than the argument as given.
		this.functionRowidForMapping = StringUtil.pad(rowidForMapping, 14);
	}

	public String toString() {
        return "Type:" + getResourceType() + ", Name:" + getResourceName() + ", UID:" + getResourceUid()
               + ", Display Name:" + getDisplayName();
    }
	
	/**
	 * True when there are no children. Otherwise it is true only if every child's status equals
	 * the argument, case-sensitively. A child with a null status counts as a mismatch, and a null
	 * argument throws once there is a child.
	 */
	public boolean isChildrenStatus(String status) {
		if (children == null || children.isEmpty()) {
			return true;
		}
		
		Iterator childIt = children.iterator();
		while(childIt.hasNext()) {
			ResourceDataObject curObj = (ResourceDataObject) childIt.next();
			if (!status.equals(curObj.getStatus())) {
				return false;
			}
		}
		
		return true;
	}
	
	private void sortChildren(Comparator comparator) {
	    
	    if (children == null) {
	        return;
	    }
	    	    
	    // Sorts the list in place, so the children list must be modifiable.
	    Collections.sort(children, comparator);
	}
	
	/**
	 * Only one level is sorted: each parent's direct children are reordered, but neither
	 * grandchildren nor the parents collection itself.
	 */
	public static void sortChildren(Collection parents, Comparator comparator) {
	    if (parents == null) {
	        return;
	    }
	    
	    Iterator parentIt = parents.iterator();
	    while(parentIt.hasNext()) {
	        ResourceDataObject parent = (ResourceDataObject) parentIt.next();
	        parent.sortChildren(comparator);
	    }
	}
	
	public static void setStatusPrivate(Collection resDataObjs) {
	    if (resDataObjs == null) {
	        return;
	    }
	    
	    Iterator iter = resDataObjs.iterator();
	    while(iter.hasNext()) {
	        ResourceDataObject dataObject = (ResourceDataObject) iter.next();
	        dataObject.setStatus("PRIVATE");
	    }
	}
	
	/**
	 * The parents keep their own status; only their direct children become PRIVATE, and parents
	 * with no children list are skipped by setStatusPrivate.
	 */
	public static void setChildrenStatusPrivate(Collection resDataObjs) {
	    if (resDataObjs == null) {
	        return;
	    }
	    
	    Iterator iter = resDataObjs.iterator();
	    while(iter.hasNext()) {
	        ResourceDataObject dataObject = (ResourceDataObject) iter.next();
	        setStatusPrivate(dataObject.getChildren());
	    }
	}
}
