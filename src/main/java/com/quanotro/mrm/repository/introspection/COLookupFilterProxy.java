/*
 * Adds one string property, field, to the filterable properties of a COLookupFilter, whose
 * LookupFilterElement data object holds the value. getProperty and setProperty handle field and
 * pass every other name to AbstractFilterableProxy. createDataObjectDef appends the field
 * descriptor after the inherited filterable descriptors and registers the result under
 * "LookupFilter".
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LookupFilterElement;
import com.quanotro.mrm.repository.beans.schema.COLookupFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

/**
 * Implementation proxy for the <code>LookupFilter</code> configuration model
 * element.
 */
public class COLookupFilterProxy extends
		AbstractFilterableProxy<LookupFilterElement, COLookupFilter> implements
		MrmPropertyAccess, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the other property-name constants in this package, this one is public, so code
	 * outside the class can refer to it.
	 */
	public static final String FIELD = "field";

	public COLookupFilterProxy() {
		this(new COLookupFilter());
	}

	public COLookupFilterProxy(COLookupFilter coLookupFilter) {
		super("LookupFilter", coLookupFilter);
	}

	public COLookupFilter getLookupFilter() {
		// Returns the inherited filterable field, which is the COLookupFilter given to the
		// constructor.
		return filterable;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef,
			MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case FIELD:
			return filterable.getDataObject().getField();
		default:
			return super.getProperty(propDef, repos);
		}
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val,
			MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case FIELD:
			// The value must be a String (or null); any other type fails the cast.
			filterable.getDataObject().setField((String) val);
			break;
		default:
			super.setProperty(propDef, val, repos);
		}
	}

	public static DataObjectDef createDataObjectDef() {
		MrmPropertyDescriptor[] base = AbstractFilterableProxy
				.filterableProperties();
		// One slot is added after the base descriptors; for example, three filterable descriptors
		// give four entries, with field at index 3.
		MrmPropertyDescriptor[] descriptors = new MrmPropertyDescriptor[base.length + 1];
		System.arraycopy(base, 0, descriptors, 0, base.length);
		descriptors[base.length] = createVirtualProperty(FIELD, String.class);
		return new DataObjectDef(COLookupFilterProxy.class, "LookupFilter",
				descriptors);
	}
}
