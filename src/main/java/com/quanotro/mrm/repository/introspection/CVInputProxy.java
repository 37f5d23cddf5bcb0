/*
 * Adapts a CVInput bean to the introspection property interface by delegating every read and write
 * to CVInOutProxy with the type label "CVInput" beside the property name. The repository argument
 * is not used. createDataObjectDef registers this class under the same label with the inherited
 * property list.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 *  Proxy for CVInput
 */
public class CVInputProxy
    extends CVInOutProxy
{
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument form wraps a fresh, empty CVInput.
     */
    public CVInputProxy()
    {
        super(new CVInput());
    }

    public CVInputProxy(CVInput cVInput)
    {
        super(cVInput);
    }
    
    public CVInput getCVInput()
    {
        return (CVInput)cVInOut;
    }

    public Object getProperty(MrmPropertyDescriptor propDef,
            MrmRepository repos_) throws PropertyNotFound
    {
        return super.getProperty(propDef.getName(),"CVInput");
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val,
            MrmRepository repos_) throws MrmIntrospectionException
    {
        super.setProperty(propDef.getName(),"CVInput",val);
    }

    public static MrmIntrospector.DataObjectDef createDataObjectDef()
    {
        return new MrmIntrospector.DataObjectDef(CVInputProxy.class,"CVInput",getProperties());
    }
}
