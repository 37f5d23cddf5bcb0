package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

/**
 * This is a base class of for all complex metamanager changes
 * which have properties
 */

public abstract class ChangeWithProperties extends BasicChange
    
    implements XmlPropertySupport
    {
        /**
         * Placeholder for the properties
         */
        
        Property[] m_props = new Property[0];     
        
        /**
         * The live array is returned, so a caller writing into it changes this change's properties
         * directly.
         */
        public Property[] getProperties()
            {
                return m_props;
            }
        
        /**
         * Sets properties values. For internal use only.
         *
         * @param props properties values
         */
        
        public void setProperties(
            Property[] props)
            {
                // Stores the given array itself and does not copy it; a null array makes the loops
                // in this class fail.
                m_props = props ;
            }         
        
        /**
         * @return the list of property names as a comma separated string 
         */
        
        protected String getPropertyNames()
            {
                // Only an opening bracket is written, with no closing one; two properties "a" and
                // "b" give "[a,b".
                StringBuffer buf = new StringBuffer();
                buf.append("[") ;
                // With no properties the result is just "[".
                for (int t=0; t < m_props.length; t++)
                    {
                        if (t > 0)
                            {
                                buf.append(",") ;
                            }
                        buf.append(m_props[t].getName()) ;
                    }
                return buf.toString() ;
            }
        
        /**
         * @return the list of property values as a comma separated string
         */
        
        protected String getPropertyValues()
            {
                // Values go through StringBuffer.append(Object), so a null value appears as
                // "null", and the closing bracket is not written.
                StringBuffer buf = new StringBuffer();
                buf.append("[") ;
                for (int t=0; t < m_props.length; t++)
                    {
                        if (t > 0)
                            {
                                buf.append(",") ;
                            }
                        buf.append(m_props[t].getValue()) ;
                    }
                return buf.toString() ;
            }
        
        /**
         * Returns value of the property. The property is selected by its name.  The
         * (String.equals()) method is used to compare names.
         *
         * @param name  name of the property
         *
         * @return value of the property
         */
        
        @Override
        public Object getProperty(
            final String name)
            {
                // Unlike getPropertyObject, the lookup here is left to the introspector.
                return MrmIntrospector.getPropertyValue(m_props, name);
            }
        
        /**
         * Returns property object. The property is selected by its name.  The
         * (String.equals()) method is used to compare names.
         *
         * @param name  name of the property
         * 
         * @return the property
         */
        
        @Override
        public Property getPropertyObject(
            String name)
            {
                // The first match wins. A property whose name is null makes the equals call fail;
                // a null argument never matches.
                for (int s = 0; s < m_props.length; s++)
                    {
                        Property property = m_props[s];
                        if (property.getName().equals(name))
                            {
                                return property;
                            }
                    }
                return null;
            }
        
        /**
         * Adds a new property
         * 
         * @param prop property to add
         */
        
        public void addProperty(
            Property prop)
            {
                // Only the name and value are copied from prop, so any other state of the given
                // object is not kept. Callers may not rely on getting the same instance back.
                m_props = PropertyUtil.setValue(m_props, prop.getName(), prop.getValue()) ;
            }
        
        /**
         * Sets property value. The property is identified by its name. If property
         * does not exist, then it is added.
         *
         * @param name  name of the property
         * @param val   value of the property
         */
        
        @Override
        public void setProperty(
            final String name,
            final Object val)
            {
                // Goes through setProperties, so a subclass that overrides it also sees this
                // update.
                Property[] props = m_props;
                props = PropertyUtil.setValue(props, name, val);
                setProperties(props);
            }         
        
        /**
         * Removes property from the set of properties. The property is identified by
         * its name.
         *
         * @param name   name of the property
         */
        
        public void removeProperty(
            final String name)
            {
                // A null name is ignored silently and does not reach PropertyUtil.
                if (name != null)
                    {
                        m_props = PropertyUtil.removeProperty(m_props, name);
                    }
            }
        
    }
