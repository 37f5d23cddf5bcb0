/*
 * Converts an SDO data object tree into a Gson JSON object and, for properties the change summary
 * marks as changed, adds a "$original" object holding their earlier values. traverseSdo recurses
 * into contained objects and list elements, carrying down whether an ancestor was newly created.
 * Changed properties are gathered during the walk, and their originals are written only after all
 * current values, because array originals append nulls to the current arrays.
 */
package com.valmeto.mdm.cs.server.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.quanotro.common.xml.sdo.SDOUtils;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;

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

/**
 * Prepares JSON Object representation of SDO Message. Creates a $original subobject for
 * changed fields.
 */

public class SdoToJsonHelper {

	/**
	 * When null, isLookup tests the data object's own type; otherwise it resolves a separate
	 * lookup type through this context.
	 */
	private HelperContext helperContext;

	/**
	 * When true, fields of created objects count as changed (lookups excepted), and changes under
	 * a created ancestor still get "$original" entries.
	 */
	private boolean addFieldsOfCreatedOrDeletedObjectsToOriginal;

	public SdoToJsonHelper(HelperContext helperContext,
			boolean addFieldsOfCreatedOrDeletedObjectsToOriginal) {
		this.helperContext = helperContext;
		this.addFieldsOfCreatedOrDeletedObjectsToOriginal = addFieldsOfCreatedOrDeletedObjectsToOriginal;
	}

	public SdoToJsonHelper(HelperContext helperContext) {
		this(helperContext, false);
	}

	public SdoToJsonHelper() {
		this(null, false);
	}

	/**
	 * Uses no helper context and leaves changes inside created objects out of "$original".
	 */
	public static JsonObject toJson(DataObject output) {
		return new SdoToJsonHelper().toJsonObject(output);
	}

	public JsonObject toJsonObject(DataObject output) {
		// A newly created root marks the whole walk as created, so no "$original" entries appear
		// anywhere unless the flag is set.
		return traverseSdo(output, SDOUtils.isCreated(output));
	}

	private JsonObject traverseSdo(DataObject sdo, boolean prevCreated) {
		JsonObject jsonObject = new JsonObject();
		List<Property> modified = new LinkedList<>();

		boolean isLookup = isLookup(sdo);
		List<Property> instanceProperties = sdo.getInstanceProperties();
		for (Property property : instanceProperties) {

			if (property.getName().equals("changeSummary")) {
				continue;
			}
			boolean changed = isChangedProperty(sdo, property);
			boolean thisCreated = SDOUtils.isChildCreated(sdo, property);
			// & binds tighter than |, so this is prevCreated | (thisCreated & changed): a created
			// ancestor marks the whole subtree, and a created child counts only when its property
			// is also changed.
			boolean nextCreated = prevCreated | thisCreated & changed;

			// A cleared property (unset but with an old value) is written as null if changed,
			// except pager arrays, which write nothing; without an old value, only pager arrays
			// other than "sourceSystem" appear, as empty arrays.
			if (!sdo.isSet(property)) {

				ChangeSummary changeSummary = sdo.getChangeSummary();
				ChangeSummary.Setting setting = changeSummary != null ?
						changeSummary.getOldValue(sdo, property) : null;
				if(setting != null) {
					if (property.isMany() && (sdo instanceof Pager)) {
						// Unset array of a pager: nothing to report
					} else if (changed) {
						addProperty(jsonObject, property.getName(), null);
					}
				} else {
					if (property.isMany() && (sdo instanceof Pager)) {
						if(!StringUtils.equals("sourceSystem", property.getName())) {
							jsonObject.add(property.getName(), new JsonArray());
						}
					}
				}
			} else if (property.isMany()) {
				toJsonArray(sdo, jsonObject, property, nextCreated);
			} else if (property.isContainment()) {
				toJsonObject(sdo, jsonObject, property, nextCreated);
			} else {
				toJsonProperty(sdo, jsonObject, property, nextCreated);
				// Fields of created objects count as changed, except for lookups
				changed |= prevCreated && addFieldsOfCreatedOrDeletedObjectsToOriginal && !isLookup;
			}
			// Example: with prevCreated true and the flag false, nothing is collected, so this
			// object gets no "$original".
			if (changed && (!prevCreated || addFieldsOfCreatedOrDeletedObjectsToOriginal)) {
				modified.add(property);
			}
		}
		// Runs after the loop so that every current value, including arrays that addOriginalArray
		// may pad with nulls, is already written.
		for (Property modifiedProperty : modified) {
			processOriginalObject(sdo, jsonObject, modifiedProperty);
		}
		return jsonObject;
	}

	private boolean isLookup(DataObject sdo) {
		Type type = sdo.getType();
		if (helperContext != null) {
			String typeName = type.getName();
			// Keep only the part before the first dot
			int dotIndex = typeName.indexOf('.');
			// Example: "Customer.Address" resolves "Customer.Lookup"; a name with no dot, or one
			// starting with a dot, is used whole. An unknown type yields null and means not a
			// lookup.
			if (dotIndex > 0) {
				typeName = typeName.substring(0, dotIndex);
			}
			type = helperContext.getTypeHelper().getType("urn:co-ors.informatica.mdm", typeName +
					".Lookup");
		}
		return type != null && CoSdoTypeHelper.isLookUpType(type);
	}

	/**
	 * Adds the original value of the property, taken from the changeSummary
	 * oldValue, to the $original object of the JsonObject.
	 */
	private static void processOriginalObject(DataObject sdo, JsonObject jsonObject, Property property) {
		ChangeSummary.Setting oldValue = sdo.getChangeSummary().getOldValue(sdo, property);
		if (property.isMany()) {
			// With no old setting the original list counts as empty, so every current element is
			// marked as unmatched.
			List oldList = oldValue != null ? (List)oldValue.getValue() : null;
			addOriginalArray(jsonObject, getOriginalObject(jsonObject), property.getName(), oldList, sdo.getList(property));
		} else if (property.isContainment()) {
			if (oldValue != null && oldValue.isSet()) {
				DataObject oldValueObj = (DataObject) oldValue.getValue();
				JsonObject childObject = new JsonObject();
				// Only set, single-valued, non-containment fields of the old object are copied;
				// its nested objects and lists are left out.
				for (Property childProperty : (List<Property>) oldValueObj.getInstanceProperties()) {
					if (!childProperty.isMany() && !childProperty.isContainment()) {
						if (oldValueObj.isSet(childProperty)) {
							addProperty(childObject, childProperty.getName(), oldValueObj.get(childProperty));
						}
					}
				}
				getOriginalObject(jsonObject).add(property.getName(), childObject);
					
			} else {
				addProperty(getOriginalObject(jsonObject), property.getName(), null);
			}
		} else {
			addProperty(getOriginalObject(jsonObject), property.getName(), oldValue != null ?
					oldValue.getValue() : null);
		}
	}

	/**
	 * Aligns "$original" with the current list: a matched element gets an empty object, a new one
	 * gets null, and each original left unmatched is appended as {"rowidObject": id} while a null
	 * is appended to the current array so both lengths match. Example: current [A, C] and original
	 * [A, B] give $original [{}, null, {"rowidObject": B}] and current [A, C, null].
	 */
	private static void addOriginalArray(JsonObject object, JsonObject originalObject, String name, List originalList,
			List list) {
		JsonArray origArray = new JsonArray();
		// unmatched entities from original array
		ArrayList unmatchedOriginalList = originalList != null ? new ArrayList<>(originalList) : new ArrayList<>();
		for (Object element : list) {
			Object orig = findByRowId(unmatchedOriginalList, element);
			if(orig != null) {
				origArray.add(new JsonObject());
				// Removing the match lets each original pair with at most one current element.
				unmatchedOriginalList.remove(orig);
			} else {
				origArray.add(JsonNull.INSTANCE); // mark unmatched element in current array
			}
		}
		for (Object unmatchedOriginal : unmatchedOriginalList) {
			JsonObject deleted = new JsonObject();
			deleted.addProperty("rowidObject", (String) getObjectId(unmatchedOriginal));
			origArray.add(deleted); // add original element that has no match in current array
			// If the property was unset, its value is null or absent, and a new array takes its
			// place.
			JsonArray currArray = object.get(name) instanceof JsonArray ? object.getAsJsonArray(name) : null; // add 'null' values to current array for missing elements
			if(currArray == null) {
				currArray = new JsonArray();
				object.add(name, currArray);
			}
			currArray.add(JsonNull.INSTANCE);
		}
		// The caller has already created "$original", so it exists even when this array stays
		// empty and is not added.
		if (origArray.size() > 0) {
			originalObject.add(name, origArray);
		}

	}

	/**
	 * The first equal id wins; Objects.equals lets a null rowidObject match another null one.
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

	private static JsonObject getOriginalObject(JsonObject jsonObject) {
		JsonObject originalObject = jsonObject.getAsJsonObject("$original");
		if(originalObject == null) {
			originalObject = new JsonObject();
			jsonObject.add("$original", originalObject);
		}
		return originalObject;
	}

	/**
	 * Any primitive or list property.
	 */
	private void toJsonProperty(DataObject sdo, JsonObject jsonObject, Property property, boolean created) {
		Object value = sdo.get(property);
		if (value instanceof List) {
			toJsonArray(jsonObject, property, (List<?>) value, created);
		} else {
			addProperty(jsonObject, property.getName(), value);
		}
	}

	/**
	 * BigInteger and BigDecimal are written as strings, keeping exact digits such as
	 * "12345678901234567890". Dates become xsd:dateTime text in the default time zone,
	 * ChangeSummary values write nothing, and other types go through String.valueOf.
	 */
	private static void addProperty(JsonObject jsonObject, String propertyName, Object value) {
		if (value == null) {
			jsonObject.add(propertyName, JsonNull.INSTANCE);
		} else if (value instanceof Boolean) {
			jsonObject.addProperty(propertyName, (Boolean) value);
		} else if (value instanceof BigInteger) {
			jsonObject.addProperty(propertyName, value.toString());
		} else if (value instanceof BigDecimal) {
			jsonObject.addProperty(propertyName, value.toString());
		} else if (value instanceof Number) {
			jsonObject.addProperty(propertyName, (Number)value);
		} else if (value instanceof Date) {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime((Date)value);
			jsonObject.addProperty(propertyName, DatatypeConverter.printDateTime(calendar));
		} else if (value instanceof String) {
			jsonObject.addProperty(propertyName, (String) value);
		} else if(!(value instanceof ChangeSummary)){
			jsonObject.addProperty(propertyName, String.valueOf(value));
		}
	}

	/**
	 * A null contained value writes no key.
	 */
	private void toJsonObject(DataObject sdo, JsonObject jsonObject, Property property, boolean created) {
		if (sdo.get(property) != null) {
			jsonObject.add(property.getName(), traverseSdo(sdo.getDataObject(property), created));
		}
	}

	private void toJsonArray(DataObject sdo, JsonObject jsonObject, Property property, boolean created) {
		List<?> list = sdo.getList(property);
		toJsonArray(jsonObject, property, list, created);
	}

	/**
	 * Elements that are not data objects, strings or numbers are dropped, and the key is written
	 * even for an empty list.
	 */
	private void toJsonArray(JsonObject jsonObject, Property property, List<?> list, boolean created) {
		JsonArray jsonArray = new JsonArray();
		for (Object o : list) {
			if (o instanceof DataObject) {
				jsonArray.add(traverseSdo((DataObject) o, created));
			} else if (o instanceof String) {
				jsonArray.add(new JsonPrimitive((String) o));
			} else if (o instanceof Number) {
				jsonArray.add(new JsonPrimitive((Number)o));
			}
		}
		jsonObject.add(property.getName(), jsonArray);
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
