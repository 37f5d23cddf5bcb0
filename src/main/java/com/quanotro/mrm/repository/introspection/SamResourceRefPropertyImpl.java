/*
 * Maps a bean property that stores a SAM resource id to one that is read and written by resource
 * uid. set requires the uid to name an existing object and a secured resource, then writes the
 * resource's id. check only consults the secured-resource lookup.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

public class SamResourceRefPropertyImpl extends CustomProperty {
	PropertyDescriptor m_prop;
	public SamResourceRefPropertyImpl(String name, PropertyDescriptor prop) {
		super(UberUtil.toLowerCamelCase(name));
		m_prop = prop;
	}
	public Object get(Object obj, MrmRepository repos) {
		try {
			String resourceId = (String)m_prop.getReadMethod().invoke(obj);
			if (resourceId == null) return null;
			MrmSamResource resource = repos.findSamResourceById(resourceId);
			// The stored id is turned back into the uid, so reading returns the same form that set
			// accepts.
			return ((ReposSamResourceDataObject)resource.getDataObject()).getUid();
		}
		catch (Exception x) {
			return null;
		}
	}
	public Class getPropertyType() {
		return String.class;
	}
	public void set(Object obj, Object val, MrmRepository repos)
	throws MrmIntrospectionException {
		String resourceId = null;
		if (val != null) {
			if (!(val instanceof String)) throw new TypeUnexpectedException("String",
					m_name);
			String resourceName = (String)val;
            // Names ending in ".*" skip the object-existence check and go straight to the
            // secured-resource lookup.
            if(!resourceName.endsWith(".*")) {
                Object res = repos.findObjectByQuanotroObjectUid(resourceName);        
                if (res == null)
                {
                    MrmIntrospectionException x
                        = new MrmIntrospectionException("sam.objectNotFound", resourceName);
                    throw x;
                }
            }
			// An object that exists but has no SAM resource gets its own error key,
			// "sam.objectIsNotSecured", which keeps it apart from "sam.objectNotFound".
			MrmSamResource resource = repos.findSamResourceByUid(resourceName);
			if (resource == null) {
				MrmIntrospectionException x
				 	= new MrmIntrospectionException("sam.objectIsNotSecured", resourceName);
				throw x;
			}
			resourceId = resource.getId();
		}
		try {
			m_prop.getWriteMethod().invoke(obj, resourceId);
		}
		catch (Exception x) {
			throw new IllegalArgumentException();
		}
	}
	/**
	 * check skips the object lookup that set makes, so it can return true for a uid that set later
	 * rejects with "sam.objectNotFound".
	 */
	public boolean check(Object val, MrmRepository repos) {
		if (val != null) {
			if (!(val instanceof String)) return false;
			String resourceName = (String)val;
			MrmSamResource resource = repos.findSamResourceByUid(resourceName);
			if (resource == null) return false;
		}
		return true;
	}  
}
