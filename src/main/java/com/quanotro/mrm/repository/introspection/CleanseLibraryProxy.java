/*
 * Exposes a cleanse function library to property introspection. It treats two property names
 * specially and passes every other one to its descriptor against the held library data object.
 * "jarBytes" moves the library's jar between the repository's byte map, keyed by library name, and
 * Base64 text. "properties" moves a comma-separated name=value string between this object and the
 * Properties of the repository library with the same name. When the repository has no such
 * library, it falls back to the locally stored string.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.util.base64.Base64;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;

/**
 * MrmPropertyAccess implementation for Cleanse Library.
 */
public class CleanseLibraryProxy implements MrmPropertyAccess, Serializable {
    //
    // instance data
    // 

    ReposCleanseFunctionLibraryDataObject m_lib = new ReposCleanseFunctionLibraryDataAccessObject();
    //contains comma separated list of name = value pairs
    //will be used to create Properties object
    String properties = null;

    //
    // interface MrmPropertyAccess
    // 

    /** {@inheritDoc} */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if ("jarBytes".equals(propDef.getName())) {
            // Absent and zero-length bytes both read as null rather than as empty text.
            byte[] bytes = repos.getJarBytesForLibrary().get(m_lib.getName());
            String text = null;
            if (bytes != null && bytes.length > 0) {
                text = Base64.encodeBytes(bytes);
            }
            return text;
        } else if ("properties".equals(propDef.getName())) {
            MrmCleanseLibrary lib = repos.findCleanseLibraryByName(m_lib.getName());
            if (lib == null) {
                return properties;
            }
            Properties propertiesMap = lib.getFunctionLibrary().getProperties();
            String text = null;
            if (propertiesMap != null) {
                StringBuffer textBuffer = new StringBuffer();
                // Pairs follow the key iteration order of Properties rather than the order in
                // which the string was given; a library without properties reads as null.
                Iterator iter = propertiesMap.keySet().iterator();
                while(iter.hasNext()) {
                    String propertyName = (String) iter.next();
                    String propertyValue = propertiesMap.getProperty(propertyName);
                    textBuffer.append(propertyName).append("=").append(propertyValue);
                    if (iter.hasNext()) {
                        textBuffer.append(",");
                    }
                }
                text = textBuffer.toString();
            }
            return text;
        }
        return propDef.get(m_lib, repos);
    }

    /** {@inheritDoc} */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        if ("jarBytes".equals(propDef.getName())) {
            String text = (String) val;
            byte[] bytes = null;
            // Null or empty text leaves any stored bytes in place rather than removing them.
            if (text != null && text.length() > 0) {
                bytes = Base64.decode(text);
                repos.getJarBytesForLibrary().put(m_lib.getName(), bytes);
            }
        } else if ("properties".equals(propDef.getName())) {
            // The string is kept even when no library of that name exists, so a later read returns
            // it.
            properties = (String) val;            
            MrmCleanseLibrary lib = repos.findCleanseLibraryByName(m_lib.getName());            
            if (lib != null) {
                lib.getFunctionLibrary().setProperties(getProperties());
            }
        } else {
            propDef.set(m_lib, val, repos);
        }
    }

    //
    // class methods
    // 

    public void setLibraryDataObject(ReposCleanseFunctionLibraryDataObject lib) {
        m_lib = lib;
    }

    public ReposCleanseFunctionLibraryDataObject getLibraryDataObject() {
        return m_lib;
    }

    public Properties getProperties() {        
        Properties res = new Properties();        
        // Each comma-separated pair is split at its first "=" only: "a=1,b=x=y,c" gives a="1",
        // b="x=y" and c="". Null or empty text gives empty Properties.
        if (properties != null && properties.length() > 0) 
        {
            String[] propertyPairs = properties.split(",");
            for (int i=0; i<propertyPairs.length; i++) {
                String[] propertyNameValue = propertyPairs[i].split("=", 2);
                String propertyName = propertyNameValue[0];
                String propertyValue = propertyNameValue.length > 1 ? propertyNameValue[1] : "";
                res.setProperty(propertyName, propertyValue);
            }
        }
        return res;        
    }
    
    public void setProperties(String properties) {
        this.properties = properties;
    }
}
