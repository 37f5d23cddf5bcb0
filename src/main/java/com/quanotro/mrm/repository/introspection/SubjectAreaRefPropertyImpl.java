/*
 * Wraps a bean property that stores a subject area row ID so callers see and supply the subject
 * area's object name instead. get reads the raw ID through the bean's read method and resolves it
 * with findSubjectAreaById. set turns a name into a UID with
 * QuanotroObjectType.SUBJECT_AREA.makeUid, looks the object up and writes its row ID, and check
 * runs the same lookup without writing. The property is registered under the given name converted
 * by UberUtil.toLowerCamelCase.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.beans.PropertyDescriptor;

/**
 * The subject area reference property wrapper.
 *
 */
public class SubjectAreaRefPropertyImpl extends CustomProperty {

    /**
     * Descriptor for the underlying ID property; its read and write methods are invoked
     * reflectively on the target object.
     */
    PropertyDescriptor m_prop;

    public SubjectAreaRefPropertyImpl(String name, PropertyDescriptor prop) {
        super(UberUtil.toLowerCamelCase(name));
        m_prop = prop;
    }

    @Override
    public Object get(Object obj, MrmRepository repos) {
        // Any failure, including a subject area that is not found (NullPointerException), yields
        // null.
        try {
            String subjectAreaId = (String) m_prop.getReadMethod().invoke(obj);
            if (subjectAreaId == null) {
                return null;
            }
            DSSubjectArea subjectArea = repos.findSubjectAreaById(subjectAreaId);
            // The stored ID is resolved, and the object name that set() accepts ("dsi|name") is
            // returned.
            return subjectArea.getQuanotroObjectName(repos);
        } catch (Exception x) {
            return null;
        }
    }

    @Override
    public Class getPropertyType() {
        return String.class;
    }

    @Override
    public void set(Object obj, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        // Stays null when val is null, so a null value clears the stored reference.
        String subjectAreaId = null;
        
        if (val != null) {
            if( val instanceof String) {
                String subjectAreaName = (String)val;
                
                // Find the subjectArea via sid
                DSSubjectArea subjectArea = (DSSubjectArea)repos.findObjectByQuanotroObjectUid(QuanotroObjectType.SUBJECT_AREA.makeUid(subjectAreaName));
                // An unknown name raises MrmIntrospectionException with the key
                // "sam.objectNotFound" and the name as its argument.
                if (subjectArea == null) {
                    MrmIntrospectionException x = new MrmIntrospectionException("sam.objectNotFound", subjectAreaName);
                    throw x;
                }
    
                subjectAreaId = subjectArea.getRowid();
            } else {
                // Non-String values fail with TypeUnexpectedException rather than
                // ClassCastException.
                throw new TypeUnexpectedException("String", m_name);
            }
        }
        
        try {
            // Any reflection failure, including an exception thrown by the write method itself, is
            // rethrown as an IllegalArgumentException with no message.
            m_prop.getWriteMethod().invoke(obj, subjectAreaId);
        } catch (Exception x) {
            throw new IllegalArgumentException();
        }
    }

	@Override
	public boolean check(Object val, MrmRepository repos) {
		
        // Null is accepted, as in set; a String passes only if an object with the matching subject
        // area UID exists, and any other type fails.
        if(val != null) {
            if(val instanceof String) {
                String resourceName = (String)val;
                QuanotroObjectProvider hubObject = repos.findObjectByQuanotroObjectUid(QuanotroObjectType.SUBJECT_AREA.makeUid(resourceName));
                if (hubObject == null) {
                  return false;
                }
            } else {
                return false;
            }
        }
        
		return true;
	}

}
