/*
 * Builds a CoFilter tree that mirrors the structure of an SDO data object graph. Starting at the
 * root, traverse creates a filter node for each object that carries a key, or a rowidObject from
 * which a key is made, names it after its repository element, and recurses into nested base
 * objects and pager items. Lookup properties become name-only child nodes, and the from and to
 * sides of a relationship are skipped.
 */
package com.valmeto.mdm.util;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.sdo.co.base.Relationship;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import org.apache.commons.lang.StringUtils;

public class FilterBuilder {

    private final Repository repository;
    private ElementLookup elementLookup;

    public FilterBuilder(Repository repository) {
        this.repository = repository;
        this.elementLookup = new ElementLookup(repository);
    }

    public CoFilter build(DataObject root) {
        // The root node starts without a name, which is how traverse recognises it and fills it in
        // place instead of adding a child.
        CoFilter coFilter = (CoFilter) repository.getHelperContext().getDataFactory().create(CoFilter.class);
        CoFilterNode rootNode = (CoFilterNode) repository.getHelperContext().getDataFactory().create(CoFilterNode.class);
        coFilter.setObject(rootNode);
        traverse(root, rootNode);
        return coFilter;
    }

    /**
     * If sdo has no key object then, create it based on the rowid object user has entered
     * so that when building filters, user can add filters for lookup column without entering key object
     */
    private Key correctAndGetKey(DataObject sdo) {
		Key key = (Key) sdo.getDataObject("key");
		// Returns null when there is neither a key nor a non-blank rowidObject; traverse then
		// skips that object and its whole subtree.
		if(key == null) {
			String rowid = sdo.getString("rowidObject");			
			if(StringUtils.isNotBlank(rowid)) {
				key = (Key) sdo.createDataObject("key");
				key.setRowid(rowid);
			}
		}
		else {
			//clone the key
			key = (Key)repository.getHelperContext().getCopyHelper().copy((DataObject) key);
		}
		return key;
	}

	private void traverse(DataObject sdo, CoFilterNode parent) {
        if (sdo == null) return;
        Key key = correctAndGetKey(sdo);

        if (key != null) {
            Element element = elementLookup.lookup(CoSdoTypeHelper.getFullTypePath(sdo));
            // Example: the first call receives the unnamed root node from build, so the top object
            // fills it; deeper objects get fresh nodes attached to their parent.
            boolean rootNode = StringUtils.isBlank(parent.getName());

            CoFilterNode node = rootNode ? parent : (CoFilterNode) repository.getHelperContext().getDataFactory().create(CoFilterNode.class);

            node.setKey(key);
            node.setName(element.getName());

            if (!rootNode) {
                parent.getObject().add(node);
            }

            for (Object object : sdo.getInstanceProperties()) {
                Property property = (Property) object;
                Type type = property.getType();
                // Only base object and pager properties are followed; all other properties are
                // ignored.
                if (CoSdoTypeHelper.isBaseObjectType(type)) {
                    String propertyName = property.getName();
                    // skip the from and to properties of a relationship
                    if(sdo instanceof Relationship 
                    		&& ("from".equals(propertyName) || "to".equals(propertyName))) {
                    	continue;
                    }
                    // Handle lookup column
                    if (CoSdoTypeHelper.isLookUp(repository, type)) {
                    	// The check is made on node, where the new node is added, so a
                    	// lookup already under node is not added again.
                    	if(CoFilterHelper.findChildNode(node, propertyName) == null) {                    		
	                    	CoFilterNode luNode = (CoFilterNode) repository.getHelperContext().getDataFactory().create(CoFilterNode.class);
	                    	luNode.setName(propertyName);
	                    	node.getObject().add(luNode);
                    	} 
                    } else {                    	
	                    // Nested base objects are attached under the current node.
	                    traverse(sdo.getDataObject(property), node);
                    }
                } else if (CoSdoTypeHelper.isPagerType(type)) {
                    DataObject pager = sdo.getDataObject(property);
                    if (pager != null) {
                        Property item = CoSdoTypeHelper.getItemsProperty(type);
                        // Each pager item is traversed with the current node as parent, so the
                        // items appear as siblings under it.
                        for (Object objectItem : pager.getList(item)) {
                            DataObject sdoItem = (DataObject) objectItem;
                            traverse(sdoItem, node);
                        }
                    }
                }
            }
        }
    }

}
