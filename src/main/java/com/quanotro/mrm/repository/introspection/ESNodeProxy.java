/*
 * Exposes an ESNode to the introspection layer as two string properties, name and url, read and
 * written directly through the node's getters and setters. The constants serve both as descriptor
 * names in createDataObjectDef and as switch labels in both accessors, so they must stay in step.
 * Any other name raises PropertyNotFound.
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.quanotro.mrm.repository.beans.schema.ESNode;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class ESNodeProxy implements MrmPropertyAccess, Serializable
{
    private static final long serialVersionUID = 1L;

    public static final String URL           = "url";
    public static final String NAME          = "name";

    public static DataObjectDef createDataObjectDef()
    {
        // The descriptors registered here are the only names the two switches below accept.
        return new DataObjectDef( ESNodeProxy.class, "ESNode", new MrmPropertyDescriptor[] {
                createVirtualProperty( NAME, String.class ),
                createVirtualProperty( URL, String.class )
        } );
    }

    private ESNode esNode;

    public ESNodeProxy() {
        this( new ESNode() );
    }
    public ESNodeProxy( ESNode esNode )
    {
        this.esNode = esNode;
    }

    public ESNode getEsNode()
    {
        return esNode;
    }

    @Override
    public Object getProperty( MrmPropertyDescriptor propDef, MrmRepository repository )
            throws PropertyNotFound
    {
        // Matching is exact and case-sensitive, so "URL" raises PropertyNotFound.
        switch( propDef.getName() )
        {
            case NAME:
                return esNode.getName();
            case URL:
                return esNode.getUrl();

            default:
                throw new PropertyNotFound( "ESNode", propDef.getName() );
        }
    }

    @Override
    public void setProperty( MrmPropertyDescriptor propDef, Object val, MrmRepository repository )
            throws MrmIntrospectionException
    {
        switch( propDef.getName() )
        {
            case URL:
                // A non-string value fails the cast with ClassCastException before the node is
                // changed.
                esNode.setUrl( (String) val );
                break;

            case NAME:
                esNode.setName( (String) val );
                break;

            default:
                throw new PropertyNotFound( "ESNode", propDef.getName() );
        }
    }
}
