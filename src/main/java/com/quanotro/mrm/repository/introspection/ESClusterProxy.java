/*
 * Wraps an ESCluster so it can be registered with the introspection layer under the type name
 * "ESCluster" with an empty descriptor list. Both accessors contain only a default branch, so
 * every property name raises PropertyNotFound. The cluster itself is reached through getEsCluster.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class ESClusterProxy implements MrmPropertyAccess, Serializable
{
    private static final long serialVersionUID = 1L;

    public static DataObjectDef createDataObjectDef()
    {
        return new DataObjectDef( ESClusterProxy.class, "ESCluster", new MrmPropertyDescriptor[0] );
    }

    private ESCluster esCluster;

    /**
     * Starts from a new, empty ESCluster.
     */
    public ESClusterProxy() {
        this( new ESCluster() );
    }
    public ESClusterProxy( ESCluster esCluster )
    {
        this.esCluster = esCluster;
    }

    public ESCluster getEsCluster()
    {
        return esCluster;
    }

    @Override
    public Object getProperty( MrmPropertyDescriptor propDef, MrmRepository repository )
            throws PropertyNotFound
    {
        // Only a default branch exists here, so any case added later also needs a matching
        // descriptor in createDataObjectDef.
        switch( propDef.getName() )
        {

            default:
                throw new PropertyNotFound( "ESCluster", propDef.getName() );

        }
    }

    @Override
    public void setProperty( MrmPropertyDescriptor propDef, Object val, MrmRepository repository )
            throws MrmIntrospectionException
    {
        switch( propDef.getName() )
        {

            default:
                throw new PropertyNotFound( "ESCluster", propDef.getName() );
        }
    }
}
