/*
 * Wraps a SearchableCOConfig for the property interface while exposing no properties at all. Its
 * definition is registered as "SearchableCOConfiguration" with an empty property list, and every
 * get or set throws PropertyNotFound. Code that needs the configuration reaches it through
 * getSearchableCOConfig.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;

import java.io.Serializable;

public class SearchableCOConfigProxy implements MrmPropertyAccess, Serializable {
    private static final long serialVersionUID = 1L;
    
    private SearchableCOConfig searchableCOConfig;
    
    public SearchableCOConfigProxy() {
        this(new SearchableCOConfig());
    }
    
    public SearchableCOConfigProxy(SearchableCOConfig searchableCOConfig) {
        this.searchableCOConfig = searchableCOConfig;
    }
    
    public SearchableCOConfig getSearchableCOConfig() {
        return searchableCOConfig;
    }
    
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef,
            MrmRepository repository) throws PropertyNotFound {
        // No name is ever accepted, which matches the empty property list registered for this
        // type.
        throw new PropertyNotFound("SearchableCOConfiguration", propDef.getName());
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val,
            MrmRepository repository) throws MrmIntrospectionException {
        throw new PropertyNotFound("SearchableCOConfiguration", propDef.getName());
    }

    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // The type name used here is the same one both methods report in PropertyNotFound.
        return new MrmIntrospector.DataObjectDef(SearchableCOConfigProxy.class, 
            "SearchableCOConfiguration", MrmIntrospector.NO_PROPERTIES);
    }
}
