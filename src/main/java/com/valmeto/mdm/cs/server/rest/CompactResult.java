/*
 * Narrows a REST response to the node that the request URL names, unless the compact query
 * parameter is given and is neither "y" nor a true value. It walks the response with CoWalker, and
 * its handler keeps the last composite-object node whose walked path matches the requested path
 * items. When the parameter was given explicitly, the handler also appends it to every link except
 * icon links. If no node matches, an empty object of the requested element's type is built from
 * repository entity and type metadata, with a record count of zero when that object is a pager.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Entity;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.cs.rest.Link;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

public class CompactResult {

	public static final String COMPACT = "compact";
	public static final String YES = "y";
	public static final String LINK = "link";

	protected static boolean isCompact(String param) {
		// "y" or any value that BooleanUtils.toBoolean accepts, such as "true", "yes" or "on" in
		// any case, counts as compact.
		return YES.equals(param) || BooleanUtils.toBoolean(param);
	}

	public DataObject compact(StepContext stepContext, DataObject sdo) {
		
		// check flag
		String queryParam = stepContext.getHttpRequest().getParameter(CompactResult.COMPACT);
		// A missing or blank parameter means compact, so compacting is the default and "n" or
		// "false" turns it off.
		boolean compact = StringUtils.isBlank(queryParam) || isCompact(queryParam);
		if (!compact) {
			return sdo;
		}
		List<CoPathItem> requestedPathItems = RestCall.getPathItems(stepContext);

		// The one-element array lets the handler pass its match back out of the walk; each later
		// match overwrites an earlier one.
		DataObject[] result = new DataObject[1];
		CoWalker.walk(sdo, new MyHandler(compact, requestedPathItems, result, queryParam));
		DataObject out = result[0];		
		if (out == null) {
			// compact is always true at this point, so the fallback is always the empty result.
			out = compact ? createEmptyResult(requestedPathItems, stepContext) : sdo;
		}
		return out;
	}

	private static DataObject createEmptyResult(Collection<CoPathItem> requestedPathItems, StepContext restContext) {
		// Joins the requested element names with dots, e.g. Person then Address gives
		// "Person.Address", from which COUtil gives the parent path and the last segment.
		String fullPath = StringUtils.join(CollectionUtils.collect(requestedPathItems, item -> ((CoPathItem)item).getCoElementName()), ".");
		String parentPath = COUtil.getParentPath(fullPath);
		DataObject emptyResult;
		if (parentPath != null) {
			String lastPathSegment = COUtil.getLastPathSegment(fullPath);
			
			Entity parent = restContext.getRepository().getEntityElement(parentPath);
			String typeName = parent.getXmlType().getLocalPart();
			// For a many-valued parent the child property lives on the pager's item type, so the
			// pager type is looked up first and then its item property's type is used.
			if (parent.isMany()) {
				typeName += ".Pager";
			}
			Type parentType = restContext.getHelperContext().getTypeHelper().getType("urn:co-ors.informatica.mdm", typeName);
			if (parent.isMany()) {
				parentType = parentType.getProperty("item").getType();
			}
			Property property = parentType.getProperty(lastPathSegment);
			emptyResult = restContext.getHelperContext().getDataFactory().create(property.getType());
		} else {
			// A path with a single element names a root type, which is created directly by that
			// name.
			emptyResult = restContext.getHelperContext().getDataFactory().create("urn:co-ors.informatica.mdm", fullPath);
		}
		if (emptyResult instanceof Pager) {
			((Pager)emptyResult).setRecordCount(0);
		}
		
		return emptyResult;
	}

	/**
	 * Paths match only when they have the same length and the same element name at each position;
	 * the ids are then compared by the position rules below.
	 */
	public static boolean isSamePath(List<CoPathItem> requestedPathItems, List<CoPathItem> pathItems, DataObject node) {

		if (requestedPathItems.size() != pathItems.size()) {
			return false;
		}

		int size = requestedPathItems.size();
		for (int i = 0; i < size; i++) {
			CoPathItem requestItem = requestedPathItems.get(i);
			CoPathItem currentItem = pathItems.get(i);

			String requestedName = requestItem.getCoElementName();
			String currentName = currentItem.getCoElementName();
			if (!StringUtils.equals(requestedName, currentName)) {
				return false;
			}

			String requestedId = requestItem.getCoElementId();
			String currentId = currentItem.getCoElementId();

			boolean lastItem = i == size - 1;

			// TODO How to handle collection more correctly? How /<co>/suspects/1 different from /<co>/suspects?
			// Request: /Address
			// Response: Root.Address
			// Compacted: /Address[id]
			if (lastItem) {
				// On the last item a request without an id still matches a node that has one,
				// unless that node sits in a many-valued property: /Address matches a single
				// Address with an id but not one item of an Address list.
				if (requestedId == null && currentId != null && node.getContainmentProperty().isMany()) {
					return false;
				}
			}
			// exactly one of the ids is set
			else if (requestedId == null ^ currentId == null) {
				return false;
			}

			if (requestedId != null && currentId != null) {
				// TODO How to handle first/top element e.g. co?
				// For now just skip first element.
				boolean firstItem = i == 0;
				// The first item's ids are never compared, so any root id matches.
				if (!firstItem) {
					// compare only ids given as rowids
					boolean byRowId = !requestedId.contains(":");
					if (byRowId && !StringUtils.equals(requestedId, currentId)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	private static class MyHandler implements CoWalkerHandler {
		private final boolean compact;
		private final String queryParam;
		private final List<CoPathItem> requestedPathItems;
		private final DataObject[] result;

		public MyHandler(boolean compact, List<CoPathItem> requestedPathItems, DataObject[] result, String queryParam) {
			this.compact = compact;
			this.requestedPathItems = requestedPathItems;
			this.result = result;
			this.queryParam = queryParam;
		}

		@Override
		public void handle(DataObject node, List<CoPathItem> pathItems) {
			// Only nodes of an ORS type can become the result.
			if (compact && CoSdoTypeHelper.isCoOrsType(node.getType())) {
				if (isSamePath(requestedPathItems, pathItems, node)) {
					// TODO Skip link here? As it will be added back if in query
					result[0] = node;
				}
			}
			// Links are rewritten only when the caller gave the parameter, so following a link
			// keeps the caller's choice.
			if (StringUtils.isNotBlank(queryParam)) {
				List<Link> links = node.getList(LINK);
				if (links != null) {
					links.stream().filter(this::skipLink).forEach(this::addCompactParameter);
				}
			}
		}
		
		// TODO Support other icons: ors.png, ors.jpg
		private boolean skipLink(Link link) {
			return !"icon".equals(link.getRel());
		}

		private void addCompactParameter(Link link) {
			String href = link.getHref();
			// For example, href "/Person/1?x=1" with parameter "y" becomes
			// "/Person/1?x=1&compact=y", and "/Person/1" becomes "/Person/1?compact=y".
			href = href + (href.contains("?") ? "&" : "?") + COMPACT + "=" + queryParam;
			link.setHref(href);
		}
	}
	
}
