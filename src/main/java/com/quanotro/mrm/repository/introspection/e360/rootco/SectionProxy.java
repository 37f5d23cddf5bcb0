/*
 * Presents a Section's data object as the two properties name and colspan for generic property
 * access. The switch constants are shared by the accessors and by the descriptors that
 * createDataObjectDef publishes under "RootCoSection". colspan is an Integer here, while
 * FieldProxy declares and casts its colspan as a String.
 */
package com.quanotro.mrm.repository.introspection.e360.rootco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.PropertyNotFound;

import java.io.Serializable;

public class SectionProxy implements MrmPropertyAccess, Serializable {
    private static final long serialVersionUID = 1L;

    private final static String NAME = "name";
    private final static String COLSPAN = "colspan";

    /**
     * Accessed only through getDataObject(), so that data object must exist before any property
     * call.
     */
    private Section section;

    public SectionProxy() {
        section = new Section();
    }

    /**
     * Wraps the given Section without copying it.
     */
    public SectionProxy(Section section) {
        this.section = section;
    }

    public Section getSection() {
        return section;
    }

    /**
     * Any name other than the two constants throws PropertyNotFound naming "RootCoSection".
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
        case NAME:
            return getSection().getDataObject().getName();
        case COLSPAN:
            return getSection().getDataObject().getColspan();
        default:
            throw new PropertyNotFound("RootCoSection", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        switch (propDef.getName()) {
        case NAME:
            getSection().getDataObject().setName((String) val);
            break; 
        case COLSPAN:
            // Casts to Integer, so a String such as "2" throws ClassCastException. Callers must
            // supply numbers here, unlike for a field's colspan.
            getSection().getDataObject().setColspan((Integer) val);
            break; 
        default:
            throw new PropertyNotFound("RootCoSection", propDef.getName());
        }
    }

    /**
     * The declared classes, String and Integer, match the casts in setProperty.
     */
    private static MrmPropertyDescriptor[] getRootCoSectionProperties() {
        return new MrmPropertyDescriptor[] {
        		MrmIntrospector.createVirtualProperty(NAME, String.class),
                MrmIntrospector.createVirtualProperty(COLSPAN, Integer.class)
        };
    }

    public static DataObjectDef createDataObjectDef() {
        return new DataObjectDef(SectionProxy.class, "RootCoSection", getRootCoSectionProperties());
    }

}
