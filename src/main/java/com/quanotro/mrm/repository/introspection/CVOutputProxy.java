/*
 * Adapts a CVOutput bean to the introspection property interface by delegating every read and
 * write to CVInOutProxy with the type label "CVOutput" beside the property name. The repository
 * argument is not used. createDataObjectDef registers this class under the same label with the
 * inherited property list.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 *  Proxy for CVOutput
 */
public class CVOutputProxy
    extends CVInOutProxy
{
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument form wraps a fresh, empty CVOutput.
     */
    public CVOutputProxy()
    {
        super(new CVOutput());
    }

    public CVOutputProxy(CVOutput cVOutput)
    {
        super(cVOutput);
    }
    
    public CVOutput getCVOutput()
    {
        return (CVOutput)cVInOut;
    }

    public Object getProperty(MrmPropertyDescriptor propDef,
            MrmRepository repos_) throws PropertyNotFound
    {
        return super.getProperty(propDef.getName(),"CVOutput");
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val,
            MrmRepository repos_) throws MrmIntrospectionException
    {
        super.setProperty(propDef.getName(),"CVOutput",val);
    }

    public static MrmIntrospector.DataObjectDef createDataObjectDef()
    {
        return new MrmIntrospector.DataObjectDef(CVOutputProxy.class,"CVOutput",getProperties());
    }
}
