/*
 * Wraps a COField whose FieldElement data object holds eight field attributes, and exposes them as
 * virtual properties on top of the filterable properties from AbstractFilterableProxy. getProperty
 * and setProperty switch on the name and read or write the data object through the inherited
 * filterable field. Unknown names are passed to the superclass. createDataObjectDef builds the
 * descriptor array with the base filterable descriptors first and the eight field descriptors
 * after them. A name added to one switch must also get a descriptor there.
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FieldElement;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * This class wraps the generated JAXB class <code>FieldElement</code> so that
 * it works within the context of the MRM Repository Object Model.
 * 
 * @see COField
 */
public class COFieldProxy extends
		AbstractFilterableProxy<FieldElement, COField> implements
		MrmPropertyAccess, Serializable {

	private static final long serialVersionUID = 1741392560083671959L;

	/**
	 * These constants are shared by both switches and by createDataObjectDef, so a renamed
	 * property only needs to change in one place.
	 */
	private static final String NAME = "name";
	private static final String COLUMN = "column";
	private static final String TYPE = "type";
	private static final String URI = "uri";
	private static final String LABEL = "label";
	private static final String READ_ONLY = "readOnly";
	private static final String REQUIRED = "required";
	private static final String DISPLAY_FORMAT = "displayFormat";

	public COFieldProxy() {
		this(new COField());
	}

	/**
	 * Create a new COFieldProxy during introspector initialization.
	 * 
	 * @param coField
	 */
	public COFieldProxy(COField coField) {
		super("Field", coField);
	}

	/**
	 * Returns the inherited filterable field, which is the COField given to the constructor.
	 */
	public COField getCoField() {
		return filterable;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef,
			MrmRepository repos) throws PropertyNotFound {

		switch (propDef.getName()) {
		case NAME:
			return filterable.getDataObject().getName();
		case LABEL:
			return filterable.getDataObject().getLabel();
		case COLUMN:
			return filterable.getDataObject().getColumn();
		case TYPE:
			// type and uri are trimmed to null when read, so a whitespace-only value such as "  "
			// comes back as null and " x " comes back as "x".
			return StringUtils.trimToNull(filterable.getDataObject().getType());
		case URI:
			return StringUtils.trimToNull(filterable.getDataObject().getUri());
		case READ_ONLY:
			// Both boolean flags are returned boxed as Boolean, which matches their descriptor
			// type.
			return filterable.getDataObject().isReadOnly();
		case REQUIRED:
			return filterable.getDataObject().isRequired();
		case DISPLAY_FORMAT:
			return filterable.getDataObject().getDisplayFormat();
		default:
			return super.getProperty(propDef, repos);
		}

	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val,
			MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			filterable.getDataObject().setName((String) val);
			break;
		case LABEL:
			filterable.getDataObject().setLabel((String) val);
			break;
		case COLUMN:
			filterable.getDataObject().setColumn((String) val);
			break;
		case TYPE:
			// Writes apply the same trimming as reads, so an empty or blank type or uri is stored
			// as null rather than as an empty string.
			filterable.getDataObject().setType(
					StringUtils.trimToNull((String) val));
			break;
		case URI:
			filterable.getDataObject().setUri(StringUtils.trimToNull((String)val));
			break;
		case READ_ONLY:
			// Both flags expect a Boolean value; a value of another type fails the cast.
			filterable.getDataObject().setReadOnly((Boolean) val);
			break;
		case REQUIRED:
			filterable.getDataObject().setRequired((Boolean) val);
			break;
		case DISPLAY_FORMAT:
			filterable.getDataObject().setDisplayFormat((String) val);
			break;
		default:
			super.setProperty(propDef, val, repos);
		}

	}

	public static DataObjectDef createDataObjectDef() {
		MrmPropertyDescriptor[] base = filterableProperties();
		// The array holds the base descriptors plus eight slots. For example, three filterable
		// descriptors give eleven entries, with name at index 3 through displayFormat at 10. Label
		// is placed second to last, not where its switch case sits.
		MrmPropertyDescriptor[] descriptors = new MrmPropertyDescriptor[base.length + 8];
		System.arraycopy(base, 0, descriptors, 0, base.length);
		descriptors[base.length + 0] = createVirtualProperty(NAME,
				String.class);
		descriptors[base.length + 1] = createVirtualProperty(COLUMN,
				String.class);
		descriptors[base.length + 2] = createVirtualProperty(TYPE, String.class);
		descriptors[base.length + 3] = createVirtualProperty(URI, String.class);
		descriptors[base.length + 4] = createVirtualProperty(READ_ONLY,
				Boolean.class);
		descriptors[base.length + 5] = createVirtualProperty(REQUIRED,
				Boolean.class);
		descriptors[base.length + 6] = createVirtualProperty(LABEL,
				String.class);
		descriptors[base.length + 7] = createVirtualProperty(DISPLAY_FORMAT,
				String.class);
		return new DataObjectDef(COFieldProxy.class, "Field", descriptors);

	}

}
