/*
 * Exposes a MetaFilterValue role set through the generic property interface and adds a string
 * "value" property to those handled by AbstractRoleSetProxy. getProperty and setProperty handle
 * "value" themselves (and "name" on write) and pass every other name to the superclass. The type
 * name is "DataFilterValue", which differs from the class name, and createDataObjectDef publishes
 * the inherited descriptors plus one for "value".
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * MetaFilterValueProxy is a basic proxy for simplified access to role sets of filter values
 */
public class MetaFilterValueProxy extends AbstractRoleSetProxy<MetaFilterValue> {

    private static final long serialVersionUID = -1961648832469430589L;
	public static final String VALUE = "value";
	
    public MetaFilterValueProxy() {
        this( new MetaFilterValue() );
    }
	
    public MetaFilterValueProxy(MetaFilterValue filterValue) {
        super(filterValue, "DataFilterValue");
    }

	@Override 
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch ( propDef.getName() ) {
		case VALUE:
			return getRoleSet().getDataObject().getValue();
		default:
			return super.getProperty(propDef,repos);
		}
	}

	@Override 
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch ( propDef.getName() ) {
		case VALUE:
			// A non-String val throws ClassCastException, and null is stored as null.
			getRoleSet().getDataObject().setValue( (String) val);
			break;
		// Writes of "name" go directly to the data object, while reads of "name" are answered by
		// the superclass.
		case "name":
			getRoleSet().getDataObject().setName( (String) val);
			break;
		default:
			super.setProperty(propDef, val,repos);
		}
	}

    /**
     * Copies the superclass descriptors and appends one virtual "value" descriptor; for example,
     * two inherited entries give a three-element array with "value" at index 2.
     */
    private static MrmPropertyDescriptor[] getFilterProperties() {
    	MrmPropertyDescriptor[] simpleProperties = AbstractRoleSetProxy.getProperties( );
		MrmPropertyDescriptor[] descriptors = new MrmPropertyDescriptor[simpleProperties.length + 1];
		System.arraycopy(simpleProperties, 0,descriptors,0,simpleProperties.length);
        descriptors[simpleProperties.length] = MrmIntrospector.createVirtualProperty(VALUE,String.class);
        return descriptors;
    }


    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(MetaFilterValueProxy.class, "DataFilterValue", getFilterProperties());
    }

}
