/*
 * Adapts a MetaNodeFilter to the generic property interface with two string properties, "name" and
 * "node", both read from and written to the filter's data object. The switch statements and the
 * descriptor list in createDataObjectDef must name the same properties. Any other name raises
 * PropertyNotFound under the type name "NodeFilter".
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

public class MetaNodeFilterProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = -1961648832469430589L;
	private static final String NAME = "name";
    public static final String NODE = "node";

	/**
	 * Both getProperty and setProperty reach the values through this filter's getDataObject().
	 */
	private MetaNodeFilter dataFilter;
	
    public MetaNodeFilterProxy() {
        this( new MetaNodeFilter() );
    }
	
    public MetaNodeFilterProxy(MetaNodeFilter dataFilter) {
        this.dataFilter = dataFilter;
    }
	
	public MetaNodeFilter getDataFilter() {
		return dataFilter;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch ( propDef.getName() ) {
		case NAME:
			return dataFilter.getDataObject().getName();
		case NODE:
			return dataFilter.getDataObject().getNode();
		default:
			throw new PropertyNotFound("NodeFilter",propDef.getName());
		}
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch ( propDef.getName() ) {
		case NAME:
			// A non-String val throws ClassCastException here, and null is stored as null.
			dataFilter.getDataObject().setName( (String) val);
			break;
		case NODE:
			dataFilter.getDataObject().setNode( (String) val);
			break;
		default:
			// Unknown names fail on write just as they do on read, with the same type name.
			throw new PropertyNotFound("NodeFilter",propDef.getName());
		}
	}

    /**
     * Lists the same two names that the switches accept: name, then node.
     */
    private static MrmPropertyDescriptor[] getProperties() {
        return new MrmPropertyDescriptor[] {
            MrmIntrospector.createVirtualProperty(NAME, String.class),
            MrmIntrospector.createVirtualProperty(NODE, String.class)
        };
    }

    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(MetaNodeFilterProxy.class, "NodeFilter", getProperties());
    }

}
