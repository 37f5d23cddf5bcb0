/*
 * Walks an SDO tree depth first through every containment property, single or many, and calls the
 * handler for each node that has a containment property, so the node passed to walk is handled
 * only if it has a container. Once a CompositeObjectBase node is reached, the nodes below it
 * extend one path deque shared by the whole recursion with name and id items. Each handler call
 * gets a copy of the path as it stands at that node, so handlers can keep it after the walk moves
 * on.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.Pager;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class CoWalker {
	// TODO move to better place
	public static final String ROWID_OBJECT = "rowidObject";
	public static final String ROWID_XREF = "rowidXref";

	private CoWalker() {
	}

	/**
	 * Visit only CO tree structure. Visit items in pagers and other nested SDOs. Invoke a visitor for every
	 * visited SDO.
	 */
	public static void walk(DataObject sdo, CoWalkerHandler handler) {
		traverseSdo(new LinkedList<>(), sdo, null, handler, false);
	}

	/**
	 * coFound says whether this node or an ancestor is a composite object; until one is met, nodes
	 * are still visited and handled but add nothing to the path.
	 */
	private static void traverseSdo(Deque<CoPathItem> pathItems, DataObject sdo, DataObject parent,
			CoWalkerHandler handler, boolean coFound) {
		boolean localCoFound = coFound || sdo instanceof CompositeObjectBase;

		CoPathItem pathItem = null;
		Property containmentProperty = sdo.getContainmentProperty();
		if (containmentProperty != null) {
			String propertyName = containmentProperty.getName();
			if (localCoFound) {
				PathExtentionDecision decision = new PathExtentionDecision(sdo);
				if (decision.isProcessExtention()) {
					// A pager item pushes no item of its own; it writes its id onto the path item
					// that was pushed for the pager property, so the path for one item of Address
					// reads as Address with that item's id.
					if (parent instanceof Pager) {
						// for pager items update the id of the last path item
						pathItems.getLast().setCoElementId(decision.getId());
					} else {
						pathItem = new CoPathItem();
						pathItem.setCoElementName(propertyName);
						pathItem.setCoElementId(decision.getId());
						pathItems.addLast(pathItem);
					}
				}
			}
			// The handler runs before the children are visited, so parents are always seen before
			// their descendants.
			handler.handle(sdo, new ArrayList<>(pathItems));
		}

		for (Property property : (List<Property>) sdo.getInstanceProperties()) {
			// handle List<SDO>
			if (property.isMany() && property.isContainment()) {
				@SuppressWarnings("unchecked")
				List<Object> list = sdo.getList(property);
				for (Object o : list) {
					if (o instanceof DataObject) {
						traverseSdo(pathItems, (DataObject) o, sdo, handler, localCoFound);
					}
				}
				continue;
			}

			// handle SDO
			if (property.isContainment()) {
				Object o = sdo.get(property);
				if (o instanceof DataObject) {
					traverseSdo(pathItems, (DataObject) o, sdo, handler, localCoFound);
				}
			}
		}
		// Pops only what this call pushed, so sibling subtrees start from the same path the parent
		// had.
		if (pathItem != null) {
			pathItems.removeLast();
		}
	}

}
