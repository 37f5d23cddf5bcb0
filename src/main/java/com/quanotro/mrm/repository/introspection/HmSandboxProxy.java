package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * The Class HmSandboxProxy is used as a wrapper around the Sandbox
 * collection class for introspection purposes. We use it here
 * so we can get access to complex collection data. Mapping it to String
 *
 */
public class HmSandboxProxy implements MrmPropertyAccess, Serializable{
    
    /** The sandbox to wrap. */
    HmSandbox sandbox;
    
    /**
     * Instantiates a new HM sandbox proxy.
     */
    public HmSandboxProxy() {
        sandbox = new HmSandbox();
        sandbox.setSandbox(new ReposHmSandboxDataAccessObject());
    }

    /**
     * Instantiates a new HM sandbox proxy.
     *
     * @param sandbox sandbox object
     */
    public HmSandboxProxy(HmSandbox sandbox) {
        this.sandbox=sandbox;
    }
    
    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.introspection.MrmPropertyAccess#getProperty(com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor
     * , com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        // The name is read from the sandbox wrapper, not through the descriptor.
        if ("name".equals(propDef.getName())) {
            return sandbox.getName();
        }
        
        //if rowidParent then return Name
        if (propDef.getName().equals("rowidParent")) {
            // rowidParent is stored as a row id and returned as the parent sandbox's name;
            // setProperty takes a name and turns it back into the id.
            String id=(String) propDef.get(sandbox.getSandbox(), repos); 
            HmSandbox parent = id == null ? null : repos.findHmSandboxById(id);
            return parent == null ? null : parent.getName();
        }
        return propDef.get(sandbox.getSandbox(), repos);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.introspection.MrmPropertyAccess#setProperty(com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor
     * , java.lang.Object, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        if ("name".equals(propDef.getName())) {
            sandbox.getSandbox().setName((String)val);
            
        }else if (propDef.getName().equals("rowidParent")) {
            if (!(val instanceof String)) {
                throw new IllegalArgumentException("String is required for property 'rowidParent'");
            }
            String name = (String)val;
            // Lookup is by name, so the caller must pass the parent's name and not its row id.
            HmSandbox parent = repos.findHmSandboxByName(name);
            if (parent == null) {
                throw new IllegalArgumentException("Sanxbox '" + name + "' is not found");
            }
            sandbox.getSandbox().setRowidParent(parent.getRowid());
            
        } else {
            propDef.set(sandbox.getSandbox(), val, repos);
        }
    }
    
    /**
     * Method getWrappedObject.
     * @return HmSandbox
     */
    public HmSandbox getWrappedObject() {
        return sandbox;
    }

}
