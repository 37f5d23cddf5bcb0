/*
 * Exposes five string properties of a wrapped CVTransformation by name, so generic introspection
 * code can read and write them. getProperty and setProperty compare the descriptor's name against
 * the shared constants in turn and call the matching bean accessor. An unmatched name throws
 * PropertyNotFound tagged "CVTransformation". createDataObjectDef declares the same five names as
 * String virtual properties, so the three lists must stay in step. The repository argument is
 * ignored.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVTransformationElement;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Proxy for CVTransformation
 */
public class CVTransformationProxy
    implements MrmPropertyAccess, Serializable
{ 
	private static final long serialVersionUID = 1L;

	/**
	 * These constants are shared by getProperty, setProperty and createDataObjectDef, which keeps
	 * the declared names and the handled names identical.
	 */
	private static final String NAME = "name";

    private static final String TYPE = "type";

    private static final String FUNCTION = "function";

    private static final String STATUS_OUTPUT = "statusOutput";

    private static final String STATUS_SUCCESS = "statusSuccess";

    // data objects
    private CVTransformation cVTransformation;

    public CVTransformationProxy()
    {
        // The default bean is built around a new, empty CVTransformationElement.
        this(new CVTransformation(new CVTransformationElement()));
    }

    public CVTransformationProxy(CVTransformation cVTransformation)
    {
        this.cVTransformation = cVTransformation;
    }
    
    public CVTransformation getCVTransformation()
    {
        return cVTransformation;
    }

    /**
     * Property getter.  
     * 
     * @return the property value
     * @throws PropertyNotFound
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound
    {
        String name = propDef.getName();
        // Matching uses case-sensitive equals, so a descriptor named "Name" falls through to
        // PropertyNotFound.
        if(name.equals(NAME)) {
            return cVTransformation.getName();
        }
        if(name.equals(TYPE)) {
            return cVTransformation.getType();
        }
        if(name.equals(FUNCTION)) {
            return cVTransformation.getFunction();
        }
        if (name.equals(STATUS_OUTPUT)) {
            return cVTransformation.getStatusOutput();
        }
        if (name.equals(STATUS_SUCCESS)) {
            return cVTransformation.getStatusSuccess();
        }
        // Reached only when no constant matched, for example a descriptor named "status".
        throw new PropertyNotFound("CVTransformation",propDef.getName());
    }

    /**
     * Property setter
     */
    public void setProperty(MrmPropertyDescriptor propDef,Object val,MrmRepository repos)
    throws MrmIntrospectionException
    {
        String name = propDef.getName();
        if(name.equals(NAME)) {
            // Each branch casts the value to String, so a non-String value throws
            // ClassCastException before the bean is changed.
            cVTransformation.setName((String)val);
            return;
        }
        if(name.equals(TYPE)) {
            cVTransformation.setType((String)val);
            return;
        }
        if(name.equals(FUNCTION)) {
            cVTransformation.setFunction((String)val);
            return;
        }
        if(name.equals(STATUS_OUTPUT)) {
            cVTransformation.setStatusOutput((String)val);
            return;
        }
        if(name.equals(STATUS_SUCCESS)) { 
              cVTransformation.setStatusSuccess((String)val);
            return;
        }
        // Unknown names fail the same way as in getProperty.
        throw new PropertyNotFound("CVTransformation",propDef.getName());
     }

    /**
     * @return DataObjectDef - meta data for this class
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef()
    {
        // Each descriptor here needs a matching branch in both getProperty and setProperty, or
        // introspection would offer a property that throws PropertyNotFound.
        return new MrmIntrospector.DataObjectDef(
            CVTransformationProxy.class,
            "CVTransformation",
            new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME,String.class),
                MrmIntrospector.createVirtualProperty(TYPE,String.class),
                MrmIntrospector.createVirtualProperty(FUNCTION,String.class),
                MrmIntrospector.createVirtualProperty(STATUS_OUTPUT,String.class),
                MrmIntrospector.createVirtualProperty(STATUS_SUCCESS,String.class)
        });
    }
}
