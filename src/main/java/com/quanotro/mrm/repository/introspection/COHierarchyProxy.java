/*
 * Exposes five string properties of a COHierarchy: name, label, root, description and searchType.
 * Reads use COHierarchy's own getters, while writes go straight to its data object. Any other name
 * raises PropertyNotFound under the type name "Hierarchy", since there is no superclass fallback.
 * createDataObjectDef declares all five properties as String.
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.HierarchySearchEnumElement;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

/**
 * Proxy for the property access of a co hierarchy.
 * 
 * @see COHierarchy
 */
public class COHierarchyProxy implements MrmPropertyAccess, Serializable {
	private static final long serialVersionUID = 207833709820227309L;

	private static final String NAME = "name";
	private static final String LABEL = "label";
	private static final String ROOT = "root";
	private static final String DESCRIPTION = "description";
	private static final String SEARCH_TYPE = "searchType";

	/**
	 * The wrapped hierarchy; the no-argument constructor supplies an empty COHierarchy.
	 */
	private COHierarchy coHierarchy;

	public COHierarchyProxy() {
		this(new COHierarchy());
	}

	/**
	 * Create a new COHierarchyProxy during introspector initialization.
	 */
	public COHierarchyProxy(COHierarchy coHierarchy) {
		this.coHierarchy = coHierarchy;
	}

	public COHierarchy getCoHierarchy() {
		return coHierarchy;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef,
			MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case NAME:
			return getCoHierarchy().getName();
		case LABEL:
			return getCoHierarchy().getLabel();
		case ROOT:
			return getCoHierarchy().getRoot();
		case DESCRIPTION:
			return getCoHierarchy().getDescription();
		case SEARCH_TYPE:
			// Returns whatever getSearchType yields, although the descriptor declares this
			// property as a String.
			return getCoHierarchy().getSearchType();
		default:
			throw new PropertyNotFound("Hierarchy", propDef.getName());
		}
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val,
			MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			getCoHierarchy().getDataObject().setName((String) val);
			break;
		case LABEL:
			getCoHierarchy().getDataObject().setLabel((String) val);
			break;
		case ROOT:
			getCoHierarchy().getDataObject().setRoot((String) val);
			break;
		case DESCRIPTION:
			getCoHierarchy().getDataObject().setDescription((String) val);
			break;
		case SEARCH_TYPE:
			// The incoming string is trimmed and upper-cased before the enum lookup, so " abc " is
			// looked up as "ABC". A null value throws a NullPointerException at trim, before
			// fromValue is reached.
			getCoHierarchy()
					.getDataObject()
					.setSearchType(
							HierarchySearchEnumElement.fromValue(((String) val)
									.trim().toUpperCase()));
			break;
		default:
			throw new PropertyNotFound("Hierarchy", propDef.getName());
		}
	}

	public static DataObjectDef createDataObjectDef() {
		// The descriptors are listed in the same order as the switch cases; each is a virtual
		// String property.
		return new DataObjectDef(COHierarchyProxy.class, "Hierarchy",
				new MrmPropertyDescriptor[] {
						createVirtualProperty(NAME, String.class),
						createVirtualProperty(LABEL, String.class),
						createVirtualProperty(ROOT, String.class),
						createVirtualProperty(DESCRIPTION, String.class),
						createVirtualProperty(SEARCH_TYPE, String.class), });

	}

}
