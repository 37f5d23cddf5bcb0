/*
 * Converts an SDO data object tree into a Jackson ObjectNode and, for properties the change
 * summary marks as changed, adds a "$original" object holding their previous values. traverseSdo
 * recurses into contained objects and list elements, carrying a flag that says an ancestor was
 * newly created; changes inside such a subtree get no "$original" entry. Changed properties are
 * gathered during the walk, and their originals are written after all current values, since array
 * originals append nulls to the current arrays.
 */
package com.valmeto.mdm.cs.server.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.fasterxml.jackson.databind.node.ValueNode;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.quanotro.common.xml.sdo.SDOUtils;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.StringUtils;

public class SdoToJsonHelper2 {

	/**
	 * A shared instance, used here only as a factory for JSON nodes.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Only static methods are offered, so no instance can be created.
	 */
	private SdoToJsonHelper2() {
	}

	public static ObjectNode toJson(DataObject output) {
		// The walk starts as not created, so changes are reported until a created child is
		// reached.
		return traverseSdo(output, false);
	}

	private static ObjectNode traverseSdo(DataObject sdo, boolean prevCreated) {
		ObjectNode jsonObject = mapper.createObjectNode();
		List<Property> modified = new LinkedList<>();

		List<Property> instanceProperties = sdo.getInstanceProperties();
		for (Property property : instanceProperties) {

			if (property.getName().equals("changeSummary")) {
				continue;
			}
			boolean changed = isChangedProperty(sdo, property);
			boolean thisCreated = SDOUtils.isChildCreated(sdo, property);
			// Because & binds tighter, this is prevCreated | (thisCreated & changed): a created
			// ancestor marks the whole subtree, and a created child counts only when its property
			// is also changed.
			boolean nextCreated = prevCreated | thisCreated & changed;

			if (!sdo.isSet(property)) {

				ChangeSummary changeSummary = sdo.getChangeSummary();
				ChangeSummary.Setting setting = changeSummary != null ?
						changeSummary.getOldValue(sdo, property) : null;
				// A cleared property (unset but with an old value) is written as null if changed,
				// except pager arrays, which write nothing; without an old value, only pager
				// arrays other than "sourceSystem" appear, as empty arrays.
				if(setting != null) {
					if (property.isMany() && (sdo instanceof Pager)) {
						// Unset array of a pager: nothing to report
					} else if (changed) {
						addProperty(jsonObject, property.getName(), null);
					}
				} else {
					if (property.isMany() && (sdo instanceof Pager)) {
						if(!StringUtils.equals("sourceSystem", property.getName())) {
							jsonObject.withArray(property.getName());
						}
					}
				}
			} else if (property.isMany()) {
				toJsonArray(sdo, jsonObject, property, nextCreated);
			} else if (property.isContainment()) {
				toJsonObject(sdo, jsonObject, property, nextCreated);
			} else {
				toJsonProperty(sdo, jsonObject, property, nextCreated);
			}
			// Nothing is collected inside a created subtree, so no "$original" is written below a
			// created object.
			if (changed && !prevCreated) {
				modified.add(property);
			}
		}
		for (Property modifiedProperty : modified) {
			processOriginalObject(sdo, jsonObject, modifiedProperty);
		}
		return jsonObject;
	}

	/**
	 * Adds the original value of the property, taken from the changeSummary
	 * oldValue, to the $original object of the JsonObject.
	 */
	private static void processOriginalObject(DataObject sdo, ObjectNode jsonObject, Property property) {
		// modified only holds properties that isChangedProperty accepted, and that requires a
		// change summary, so one is present here.
		ChangeSummary.Setting oldValue = sdo.getChangeSummary().getOldValue(sdo, property);
		if (property.isMany()) {
			List oldList = oldValue != null ? (List)oldValue.getValue() : null;
			addOriginalArray(jsonObject, getOriginalObject(jsonObject), property.getName(), oldList, sdo.getList(property));
		} else if (property.isContainment()) {
			if (oldValue != null && oldValue.isSet()) {
				DataObject oldValueObj = (DataObject) oldValue.getValue();
				// with() returns the existing child under "$original" or creates it; only the old
				// value's set, single-valued, non-containment fields are copied into it.
				ObjectNode childObject = getOriginalObject(jsonObject).with(property.getName());
				for (Property childProperty : (List<Property>) oldValueObj.getInstanceProperties()) {
					if (!childProperty.isMany() && !childProperty.isContainment()) {
						if (oldValueObj.isSet(childProperty)) {
							addProperty(childObject, childProperty.getName(), oldValueObj.get(childProperty));
						}
					}
				}
			} else {
				addProperty(getOriginalObject(jsonObject), property.getName(), null);
			}
		} else {
			addProperty(getOriginalObject(jsonObject), property.getName(), oldValue != null ?
					oldValue.getValue() : null);
		}
	}

	/**
	 * Aligns "$original" with the current list: an element matched by rowidObject gets an empty
	 * object, a new one gets null, and each leftover original is appended as {"rowidObject": id}
	 * while a null is appended to the current array. Example: current [A, C] and original [A, B]
	 * give original [{}, null, {"rowidObject": B}] and current [A, C, null].
	 */
	private static void addOriginalArray(ObjectNode object, ObjectNode originalObject, String name, List originalList,
			List list) {
		ArrayNode origArray = mapper.createArrayNode();
		// unmatched entities from original array
		ArrayList unmatchedOriginalList = originalList != null ? new ArrayList<>(originalList) : new ArrayList<>();
		for (Object element : list) {
			Object orig = findByRowId(unmatchedOriginalList, element);
			if(orig != null) {
				origArray.add(mapper.createObjectNode());
				// Removing the match lets an original pair with at most one current element.
				unmatchedOriginalList.remove(orig);
			} else {
				origArray.add(NullNode.getInstance()); // mark unmatched element in current array
			}
		}
		for (Object unmatchedOriginal : unmatchedOriginalList) {
			ObjectNode deleted = mapper.createObjectNode();
			deleted.put("rowidObject", (String) getObjectId(unmatchedOriginal));
			origArray.add(deleted); // add original element that has no match in current array
			// Reuses the array already written for this property, or puts a new one in place of a
			// missing or null value when the property was unset.
			ArrayNode currArray = object.get(name) instanceof ArrayNode ? (ArrayNode) object.get(name)
					: object.putArray(name); // add 'null' values to current array for missing elements
			currArray.add(NullNode.getInstance());
		}
		if (origArray.size() > 0) {
			originalObject.set(name, origArray);
		}

	}

	/**
	 * The first match wins; Objects.equals treats two null ids as equal.
	 */
	private static Object findByRowId(List<?> originalList, Object object) {
		Object value = null;
		if(originalList != null && !originalList.isEmpty()) {
			Object objectId = getObjectId(object);
			for (Iterator<?> it = originalList.iterator(); it.hasNext();) {
				Object element = it.next();
				if(Objects.equals(objectId, getObjectId(element))) {
					value = element;
					break;
				}
			}
		}
		return value;
	}

	private static Object getObjectId(Object object) {
		Object value = null;
		if(object instanceof DataObject) {
			value = ((DataObject) object).getString("rowidObject");
		} else {
			value = object;
		}
		return value;
	}

	private static ObjectNode getOriginalObject(ObjectNode jsonObject) {
		// Creates "$original" on first use and returns the same node for later properties.
		return jsonObject.with("$original");
	}

	/**
	 * Any primitive or list property.
	 */
	private static void toJsonProperty(DataObject sdo, ObjectNode jsonObject, Property property, boolean created) {
		Object value = sdo.get(property);
		if (value instanceof List) {
			toJsonArray(jsonObject, property, (List<?>) value, created);
		} else {
			addProperty(jsonObject, property.getName(), value);
		}
	}

	/**
	 * BigInteger and BigDecimal are checked before Number, so they are written as text, while
	 * other numbers keep their node type through build. Dates become xsd:dateTime text in the
	 * default time zone, ChangeSummary values are skipped, and other types go through
	 * String.valueOf.
	 */
	private static void addProperty(ObjectNode jsonObject, String propertyName, Object value) {
		if (value == null) {
			jsonObject.putNull(propertyName);
		} else if (value instanceof Boolean) {
			jsonObject.put(propertyName, (Boolean) value);
		} else if (value instanceof BigInteger) {
			jsonObject.put(propertyName, value.toString());
		} else if (value instanceof BigDecimal) {
			jsonObject.put(propertyName, value.toString());
		} else if (value instanceof Number) {
			setNumeric(jsonObject, propertyName, (Number)value);
		} else if (value instanceof Date) {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime((Date)value);
			jsonObject.put(propertyName, DatatypeConverter.printDateTime(calendar));
		} else if (value instanceof String) {
			jsonObject.put(propertyName, (String) value);
		} else if(!(value instanceof ChangeSummary)){
			jsonObject.put(propertyName, String.valueOf(value));
		}
	}

	private static void setNumeric(ObjectNode jsonObject, String propertyName, Number number) {
		jsonObject.set(propertyName, build(number));
	}

	/**
	 * Picks the node type that matches the boxed class; an unlisted Number subclass is parsed from
	 * its text as a double, so an AtomicLong of 5 becomes 5.0.
	 */
	private static ValueNode build(Number number) {
		if(number == null) {
			return NullNode.getInstance();
		} else if(number instanceof Integer) {
			return mapper.getNodeFactory().numberNode((Integer) number);
		} else if(number instanceof Long) {
			return mapper.getNodeFactory().numberNode((Long) number);
		} else if(number instanceof Short) {
			return mapper.getNodeFactory().numberNode((Short) number);
		} else if(number instanceof BigInteger) {
			return mapper.getNodeFactory().numberNode((BigInteger) number);
		} else if(number instanceof BigDecimal) {
			return mapper.getNodeFactory().numberNode((BigDecimal) number);
		} else if(number instanceof Double) {
			return mapper.getNodeFactory().numberNode((Double) number);
		} else if(number instanceof Float) {
			return mapper.getNodeFactory().numberNode((Float) number);
		} else if(number instanceof Byte) {
			return mapper.getNodeFactory().numberNode((Byte) number);
		} else {
			return mapper.getNodeFactory().numberNode(Double.parseDouble(number.toString()));
		}
	}

	private static void toJsonObject(DataObject sdo, ObjectNode jsonObject, Property property, boolean created) {
		// A null contained value writes no key.
		if (sdo.get(property) != null) {
			jsonObject.set(property.getName(), traverseSdo(sdo.getDataObject(property), created));
		}
	}

	private static void toJsonArray(DataObject sdo, ObjectNode jsonObject, Property property, boolean created) {
		List<?> list = sdo.getList(property);
		toJsonArray(jsonObject, property, list, created);
	}

	private static void toJsonArray(ObjectNode jsonObject, Property property, List<?> list, boolean created) {
		// withArray returns the array already under this name or creates one, so the key exists
		// even for an empty list; elements that are not data objects, strings or numbers are
		// dropped.
		ArrayNode jsonArray = jsonObject.withArray(property.getName());
		for (Object o : list) {
			if (o instanceof DataObject) {
				jsonArray.add(traverseSdo((DataObject) o, created));
			} else if (o instanceof String) {
				jsonArray.add(new TextNode((String) o));
			} else if (o instanceof Number) {
				// Here BigInteger and BigDecimal elements become numeric nodes, not text.
				jsonArray.add(build((Number)o));
			}
		}
	}

	/**
	 * There is no change when the change summary is missing, when the value is a Pager, when the
	 * property's type is in the "urn:cs-rest.informatica.mdm" namespace, or for a single-valued
	 * property of a Pager; otherwise SDOUtils decides.
	 */
	private static boolean isChangedProperty(DataObject sdo, Property property) {
		if (sdo.getChangeSummary() != null && !(sdo.get(property) instanceof Pager) && !"urn:cs-rest.informatica.mdm"
				.equals(property.getType().getURI()) && !(sdo instanceof Pager && !property.isMany())) {
			return SDOUtils.isChildChanged(sdo, property);
		}
		return false;
	}
}
