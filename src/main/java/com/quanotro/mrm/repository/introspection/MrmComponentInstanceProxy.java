/*
 * Exposes an MrmComponentInstance as three string properties: instance name, type name and
 * configuration data. The instance holds configuration data as bytes, so getProperty decodes them
 * into a String and setProperty encodes the String back, both with the platform default charset.
 * mrmObjectType only labels PropertyNotFound errors. The protected constructor lets a subclass
 * report its own type name while starting from an empty instance.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

public class MrmComponentInstanceProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = -1961648832469430588L;

    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String CONFIG_DATA = "config_data";

    /**
     * The type name reported in PropertyNotFound; it is "ComponentInstance" unless a subclass
     * passes another name.
     */
    private String mrmObjectType;
    private MrmComponentInstance componentInstance;

    public MrmComponentInstanceProxy() {
        mrmObjectType = "ComponentInstance";
        this.componentInstance = new MrmComponentInstance();
    }
    
    /**
     * For subclasses: sets the error label and always starts from a new, empty instance.
     */
    protected MrmComponentInstanceProxy(String mrmObjectType) {
        this.mrmObjectType = mrmObjectType;
        this.componentInstance = new MrmComponentInstance();
    }
    
    public MrmComponentInstanceProxy(MrmComponentInstance componentInstance) {
        mrmObjectType = "ComponentInstance";
        this.componentInstance = componentInstance;
    }

	public MrmComponentInstance getMrmComponentInstance() {
		return componentInstance;
	}

    @Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch ( propDef.getName() ) {
		case NAME:
			return componentInstance.getInstanceName();
		case TYPE:
			return componentInstance.getTypeName();
		case CONFIG_DATA:
			// Null bytes map to null rather than an empty string; for example, bytes 104,105
			// decode to "hi" under any ASCII-compatible default charset.
			return componentInstance.getConfigData() != null ? new String(componentInstance.getConfigData()) : null;    
		default:
		    // The message uses mrmObjectType, so a subclass's errors carry its own type name.
		    throw new PropertyNotFound(mrmObjectType, propDef.getName());
		}
	}

    @Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch ( propDef.getName() ) {
		case NAME:
		    componentInstance.setInstanceName( (String) val);
			break;
		case TYPE:
		    componentInstance.setTypeName( (String) val);
			break;
		case CONFIG_DATA:
		    // Null clears the stored bytes, and a non-String val throws ClassCastException before
		    // anything is stored.
		    componentInstance.setConfigData( val != null ? ((String) val).getBytes() : null );
			break;
		default:
		    throw new PropertyNotFound(mrmObjectType, propDef.getName());
		}
	}

    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // Descriptors are built inline and are the same three names as the switches. config_data
        // is declared as String even though the instance stores it as bytes.
        return new MrmIntrospector.DataObjectDef(MrmComponentInstanceProxy.class, "ComponentInstance", new  MrmPropertyDescriptor[] {
            MrmIntrospector.createVirtualProperty(NAME, String.class),
            MrmIntrospector.createVirtualProperty(TYPE, String.class),
            MrmIntrospector.createVirtualProperty(CONFIG_DATA, String.class)
        });
    }
}
