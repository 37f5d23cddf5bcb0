/*
 * Walks an SDO object tree depth first and calls the handler once for each reported node, passing
 * a snapshot of the current path. The path is a deque of CoPathItem entries. Each node goes to
 * BeTraverser if it is a BaseObject and to WrapperTraverser otherwise. Both traversers push a path
 * item before calling the handler and recursing into containment properties, then pop it
 * afterwards, so the deque always mirrors the current nesting.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.rest.CoWalkerHandler;
import com.valmeto.mdm.cs.server.rest.PathExtentionDecision;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.Pager;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class BeWalker {
	public static final String ROWID_OBJECT = "rowidObject";
	public static final String ROWID_XREF = "rowidXref";
	
	private static final BasicTraverser beTraverser = new BeTraverser();
	private static final BasicTraverser wrapperTraverser = new WrapperTraverser();

	private BeWalker() {
	}

	/**
	 * A null sdo or handler makes the walk do nothing. Otherwise one new deque is shared by the
	 * whole recursion as the path stack.
	 */
	public static void walk(DataObject sdo, CoWalkerHandler handler) {
		if (sdo == null || handler == null) {
			return;
		}

		Deque<CoPathItem> pathItems = new LinkedList<>();
		traverseSdo(pathItems, sdo, null, handler, false);
	}

	/**
	 * Dispatch happens per node, so a BaseObject nested under a wrapper switches to BeTraverser,
	 * and its non-BaseObject children switch back.
	 */
	private static void traverseSdo(Deque<CoPathItem> pathItems, DataObject sdo, DataObject parent,
			CoWalkerHandler handler, boolean coFound) {
		if (sdo instanceof BaseObject) {
			beTraverser.traverseSdo(pathItems, sdo, parent, handler, coFound);
		} else {
			wrapperTraverser.traverseSdo(pathItems, sdo, parent, handler, coFound);
		}
	}

	private static abstract class BasicTraverser {
		protected abstract void traverseSdo(Deque<CoPathItem> pathItems, DataObject sdo, DataObject parent,
				CoWalkerHandler handler, boolean coFound);

		/**
		 * Only containment properties are followed, so objects that are merely referenced are not
		 * visited. The current node becomes the parent of each child.
		 */
		protected void traverseProperties(Deque<CoPathItem> pathItems, DataObject sdo, DataObject parent,
				CoWalkerHandler handler, boolean coFound) {
			for (Property property : (List<Property>) sdo.getInstanceProperties()) {
				if (property.isMany() && property.isContainment()) {
					@SuppressWarnings("unchecked")
					List<Object> list = (List<Object>) sdo.getList(property);
					for (Object o : list) {
						if (o instanceof DataObject) {
							BeWalker.traverseSdo(pathItems, (DataObject) o, sdo, handler, coFound);
						}
					}
				} else if (property.isContainment()) {
					Object o = sdo.get(property);
					if (o instanceof DataObject) {
						BeWalker.traverseSdo(pathItems, (DataObject) o, sdo, handler, coFound);
					}
				}
			}
		}

		/**
		 * A path item is added only when PathExtentionDecision accepts the node. Under a Pager
		 * nothing is pushed: the id overwrites the id of the last item and null is returned, so
		 * the caller has nothing to pop.
		 */
		protected CoPathItem addBe(Deque<CoPathItem> pathItems, DataObject sdo, 
				DataObject parent, String name) {
			PathExtentionDecision decision = new PathExtentionDecision(sdo);
			CoPathItem pathItem = null;
			if (decision.isProcessExtention()) {
				if (parent instanceof Pager) {
					pathItems.getLast().setCoElementId(decision.getId());
				} else {
					pathItem = new CoPathItem();
					pathItem.setCoElementName(name);
					pathItem.setCoElementId(decision.getId());
					pathItems.addLast(pathItem);
				}
			}
			
			return pathItem;
		}
	}
	
	private static class WrapperTraverser extends BasicTraverser {
		@Override
		protected void traverseSdo(Deque<CoPathItem> pathItems, DataObject sdo, DataObject parent,
				CoWalkerHandler handler, boolean coFound) {
			coFound = coFound || sdo instanceof CompositeObjectBase;
			
			CoPathItem pathItem = null;
			Property containmentProperty = sdo.getContainmentProperty();
			// A node without a containment property, such as the root, is neither reported nor
			// added to the path, but its children are still visited.
			if (containmentProperty != null) {
				if (coFound) {
					pathItem = addBe(pathItems, sdo, parent, containmentProperty.getName());
				}

				// The handler gets a copy, so later pushes and pops do not change what it
				// received.
				handler.handle(sdo, new ArrayList<>(pathItems));
			}
					
			traverseProperties(pathItems, sdo, parent, handler, coFound);
			
			if (pathItem != null) {
				pathItems.removeLast();
			}
		}
	}
	
	private static class BeTraverser extends BasicTraverser {
		@Override
		protected void traverseSdo(Deque<CoPathItem> pathItems, DataObject sdo, DataObject parent,
				CoWalkerHandler handler, boolean coFound) {
			coFound = coFound || sdo instanceof BaseObject;
			
			CoPathItem pathItem = null; 
			if (coFound) {
				// With an empty path the item is named after the type's full element name. Deeper
				// nodes use their containment property name.
				if (pathItems.isEmpty()) { 
					String name = CoSdoTypeHelper.getCoElementFullName(sdo.getType());
					pathItem = addBe(pathItems, sdo, parent, name);
				} else {
					Property containmentProperty = sdo.getContainmentProperty();
					if (containmentProperty != null) {
						pathItem = addBe(pathItems, sdo, parent, containmentProperty.getName());
					}
				}

				handler.handle(sdo, new ArrayList<>(pathItems));
			}
			
			traverseProperties(pathItems, sdo, parent, handler, coFound);
			// Popping after the children have been visited restores the path of the parent.
			if (pathItem != null) {
				pathItems.removeLast();
			}
		}
	}
	
}
