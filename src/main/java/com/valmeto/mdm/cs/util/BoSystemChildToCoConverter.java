/*
 * Converter base that, after the shared record conversion, copies mapped system fields onto the
 * data object. For composite elements it also fills the single-valued children.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.BesDataHelper;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Map;
import java.util.Set;

abstract class BoSystemChildToCoConverter extends RecordToCoConverterBase {
	protected BoSystemChildToCoConverter(Repository repository, boolean convertSystemFields, Simple simple) {
		super(repository, convertSystemFields, simple);
	}

	/**
	 * systemFields maps a property name (key) to a record field name (value), and processField
	 * skips record fields that are absent.
	 */
	protected void extraProcessing(Record record, Set<String> projection, DataObject object, Map<String, String> systemFields) {
		for (Map.Entry<String, String> entry : systemFields.entrySet()) {
			processField(record.getField(entry.getValue()), object, entry.getKey());
		}
		if (isComposite) {
			setFieldsForOneChildren(object, record, (Composite)simple, projection);
		}
	}

	/**
	 * The raw value is converted to the property's type with BesDataHelper.toPropertyValue before
	 * it is set. A null field leaves the property untouched.
	 */
	protected void processField(Field field, DataObject object, String propertyName) {
		if (field != null) {
			Property prop = object.getType().getProperty(propertyName);
			final Object value = BesDataHelper.toPropertyValue(repository.getHelperContext().getDataHelper(), prop, field.getValue());
			object.set(prop, value);
		}
	}

	/**
	 * A field is always added when system fields are converted or when it is a required system
	 * field. Otherwise a non-empty projection decides, and an empty projection admits every
	 * non-system field.
	 */
	protected boolean shouldBeAdded(com.valmeto.mdm.cs.server.invoker.Field field,
			Set<String> projection, Set<String> requiredSystemFields) {
		if ( !convertSystemFields && (!requiredSystemFields.contains(field.getName()))) {
		    if (!projection.isEmpty()) {
		        return projection.contains(field.getName());
		    }

		    return !field.isSystem();
		    
		}

		return true;
	}

}
