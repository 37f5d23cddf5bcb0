package com.valmeto.mdm.cs.server.rest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.rest.post.ChangeSummaryHelper;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.TypeHelper;
import commonj.sdo.helper.XMLDocument;
import commonj.sdo.helper.XMLHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for processors that build a DataObject from the URL and the request body.
 * 
 */
public class CoSdoFromUrlAndBodyBase {

	private StepContext stepContext;

	public CoSdoFromUrlAndBodyBase(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	/**
	 * The first path item names the root object and each later item one nested level below it. An
	 * empty list fails on the first next() with NoSuchElementException, which is not converted to
	 * a StepException.
	 */
	public DataObject parse(List<CoPathItem> coPathItems) throws StepException {
		String restCallMethod = stepContext.getHttpRequest().getMethod().trim().toUpperCase();
		
		try {
			Iterator<CoPathItem> itemIterator = coPathItems.iterator();
			
			// first item in the list
			CoPathItem rootPathItem = itemIterator.next();
			String rootElementName = rootPathItem.getCoElementName();
			String rootElementId = rootPathItem.getCoElementId();

			TypeHelper typeHelper = stepContext.getHelperContext().getTypeHelper();
			Type type = getType(rootElementName, typeHelper);

			// create instance of the root object
			DataObject co = stepContext.getHelperContext().getDataFactory().create("urn:co-ors.informatica.mdm", rootElementName);
			Property rootProperty = co.getInstanceProperty(rootElementName);
			// The root object is created through the document-level property, so the tail is
			// contained in co and its changes reach co's change summary.
			DataObject tail = co.createDataObject(rootProperty, type);
			setKey(tail, rootElementId);

			while (itemIterator.hasNext()) {
				CoPathItem coPathItem = itemIterator.next();

				String coElementName = coPathItem.getCoElementName();
				String coElementId = coPathItem.getCoElementId();
				
				Property property = tail.getInstanceProperty(coElementName);
				Type propertyType = property.getType();
				
				// A pager level has no key of its own, so the path steps through its items list
				// and the id goes on the new item.
				if (CoSdoTypeHelper.isPagerType(propertyType)) {
					DataObject child = tail.createDataObject(property);
					Property itemsProperty = CoSdoTypeHelper.getItemsProperty(propertyType);
					tail = child.createDataObject(itemsProperty);
				} else {
					tail = tail.createDataObject(property);
				}

				setKey(tail, coElementId);
			}
			
			// process the last item
			CoPathItem lastItem = coPathItems.get(coPathItems.size() - 1);
			processLastItem(restCallMethod, co, tail, lastItem);
			return co;
		} catch (IOException e) {
			throw new StepException(e, e.getMessage());
		}
	}

	protected void processLastItem(String restCallMethod, DataObject co, DataObject tail, CoPathItem lastItem)
			throws StepException, IOException {
		// The delete is logged so the change summary records it. The key is set again afterwards
		// so the deleted node still carries the id from the URL.
		if ("DELETE".equals(restCallMethod)) {
			co.getChangeSummary().beginLogging();
			tail.delete();
			co.getChangeSummary().endLogging();
			setKey(tail, lastItem.getCoElementId());
		} else if (lastItem.getCoElementId() == null) {
			// A PUT must address an existing element by id, so a PUT without an id in the last
			// segment is rejected.
			if ("PUT".equals(restCallMethod)) {
				throw new StepException("SIP-50211");
			}
			
			// POST or adding an element to pager?
			DataObject current = tail;
			// The placeholder created by the walk is replaced by the parsed body. Its containment
			// property is read before detach(), because detaching clears it.
			Property containmentProperty = current.getContainmentProperty();

			tail = tail.getContainer();
			current.detach();
			
			// Logging starts before the body is attached, so the new object, and each child it brings,
			// is recorded as created in the change summary.
			co.getChangeSummary().beginLogging();
			SdoFromBodyHelper bodyHelper = new SdoFromBodyHelper(stepContext);
			DataObject bodyObject = bodyHelper.parseBody(stepContext.getHttpRequest(), current.getType());
			attachCreated(tail, containmentProperty, bodyObject);
			co.getChangeSummary().endLogging();
		} else {
			// For JSON, PUT copies every property that is set in the body, while other methods
			// build the change summary from the JSON content itself. For any content type other
			// than JSON, the body is loaded as SDO XML.
			if (ContentTypeHelper.ContentType.JSON.equals(ContentTypeHelper.getRequestContentType(stepContext.getHttpRequest()))) {
				if ("PUT".equals(restCallMethod)) {
					createChangeSummary(co, tail);
				} else {
					JsonObject jsonBody = getJsonBody();
					ChangeSummaryHelper.setChangeSummary(stepContext.getHelperContext(), co, tail, jsonBody);
				}
			} else {
				XMLHelper xmlHelper = stepContext.getHelperContext().getXMLHelper();
				XMLDocument xmlDocument = xmlHelper.load(stepContext.getHttpRequest().getInputStream());
				DataObject bodyObject = xmlDocument.getRootObject();
				
				co.getChangeSummary().beginLogging();
				updateObject(bodyObject, tail);
				co.getChangeSummary().endLogging();
			}
		}
	}

	/**
	 * Attaches a new object, and then each of its children (the items of its child pagers, its
	 * single children) one by one: the change summary records as created only an object attached
	 * while it logs, not what that object already holds.
	 */
	private static void attachCreated(DataObject container, Property property, DataObject created) {
		Map<Property, List<DataObject>> children = new LinkedHashMap<>();
		for (Property childProperty : (List<Property>) created.getInstanceProperties()) {
			Type childType = childProperty.getType();
			if (childProperty.isContainment() && created.isSet(childProperty)
					&& (CoSdoTypeHelper.isPagerType(childType) || CoSdoTypeHelper.isChildType(childType))) {
				children.put(childProperty, childProperty.isMany() ? new ArrayList<>(created.getList(childProperty))
						: Collections.singletonList(created.getDataObject(childProperty)));
				created.unset(childProperty);
			}
		}
		// if it's something like /rowrate the type of parameter is list of <current.getType()> and we
		// should do not get it, but create.
		// But properties with column-inheritance and relationship base entity objects do not have
		// property as list so handle it correctly.
		if (property.isMany()) {
			container.getList(property).add(created);
		} else {
			container.set(property, created);
		}
		children.forEach((childProperty, objects) -> objects.forEach(child -> attachCreated(created, childProperty, child)));
	}

	/**
	 * The root type is looked up as Root, then Lookup, then Relationship, and the first match
	 * wins. With none of them, SIP-50200 is thrown.
	 */
	private Type getType(String rootElementName, TypeHelper typeHelper) throws StepException {
		Type type = typeHelper.getType("urn:co-ors.informatica.mdm", rootElementName + ".Root");
		if (type == null) {
			type = typeHelper.getType("urn:co-ors.informatica.mdm", rootElementName + ".Lookup");
		}
		if (type == null) {
			type = typeHelper.getType("urn:co-ors.informatica.mdm", rootElementName + ".Relationship");
		}
		if (type == null) {
			throw new StepException("SIP-50200");
		}
		return type;
	}

	void createChangeSummary(DataObject co, DataObject current) throws StepException {
		DataObject bodyObject;
		try {
			bodyObject = new SdoFromBodyHelper(stepContext).parseBody(stepContext.getHttpRequest(), current.getType());
		} catch (IOException e) {
			throw new StepException(e, e.getLocalizedMessage());
		}
		co.getChangeSummary().beginLogging();
		updateObject(bodyObject, current);
		co.getChangeSummary().endLogging();
	}

	/**
	 * A null id leaves the object untouched. The rowid is copied only when the parsed key has one,
	 * but the key itself is always set.
	 */
	private void setKey(DataObject tail, String rootElementId) {
		if (rootElementId != null) {
			Key key = StepHelper.parseKey(stepContext.getRepository(), rootElementId);
			if (key.getRowid() != null) {
				tail.setString("rowidObject", key.getRowid());
			}
			tail.set("key", key);
		}
	}

	JsonObject getJsonBody() throws StepException {
		try (InputStreamReader inputStreamReader = new InputStreamReader(stepContext.getHttpRequest().getInputStream(), StandardCharsets.UTF_8)) {
			// A body that is not a JSON object makes getAsJsonObject throw IllegalStateException,
			// which is reported as a StepException here.
			return new JsonParser().parse(inputStreamReader).getAsJsonObject();
		} catch (IOException | IllegalStateException e) {
			throw new StepException(e, e.getMessage());
		}
	}

	/**
	 * Only properties set in the source overwrite the target, so values left out of the body keep
	 * their current state.
	 */
	private static void updateObject(DataObject sourceObject, DataObject targetObject) {
		List<Property> instanceProperties = targetObject.getInstanceProperties();
		for (Property instanceProperty : instanceProperties) {
			// TODO Could we forget/lost some one-side relationship here and what to do with lists?
			if (sourceObject.isSet(instanceProperty)) {
				targetObject.set(instanceProperty, sourceObject.get(instanceProperty));
			}
		}
	}

}
