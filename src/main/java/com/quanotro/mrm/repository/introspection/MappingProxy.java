/*
 * Exposes a cleanse mapping as named properties; its body is a cleanse function in the "Mapping"
 * function library that shares the mapping's name. Reading the body builds it from that function
 * through CleanseFunctionProxy. Writing the body edits the existing function, or a new one with a
 * temporary key, links the mapping to the function's rowid, and rebuilds the column mappings by
 * matching parameter names to source and target columns. Other properties go to the descriptor
 * against the mapping's data object, with line breaks in the SQL where clause flattened.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataAccessObject;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.Iterator;

public class MappingProxy implements MrmPropertyAccess,Serializable {

    MrmMapping m_mapping;
    /**
     * Function built by the last setBody. It is null until then and is renamed with the mapping
     * when the name changes.
     */
    Function m_function;

    public MappingProxy() {
        m_mapping = new MrmMapping();
        m_mapping.setMapping(new ReposCleanseMappingDataAccessObject());
    }

    public MappingProxy(MrmMapping mapping) {
        m_mapping = mapping;
    }

    /**
     * Reads the body from the same-named function in the Mapping library on every call; nothing is
     * cached here.
     */
    CleanseFunctionBody getBody(MrmRepository repos) {
        FunctionLibrary library = repos.findFunctionLibraryByName("Mapping");
        Function function = repos.findFunctionByName(m_mapping.getName(), library);
        CleanseFunctionProxy functionProxy = new CleanseFunctionProxy(function);
        return functionProxy.getBody();
    }

    /**
     * The old function is found through the mapping stored in the repository under this mapping's
     * name, so an edit updates that function. A temporary key is assigned only when none is found.
     */
    void setBody(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        CleanseFunctionProxy functionProxy = new CleanseFunctionProxy();
        MrmCleanseFunction oldFunc = null;
        if (m_mapping.getMapping().getName() != null) {
            MrmMapping mapping = repos.findMappingByName(m_mapping.getName());
            if (mapping != null) {
                oldFunc = repos.findCleanseFunctionById(mapping.getFunctionId());
                if (oldFunc != null) {
                    functionProxy.setFunction(oldFunc.getFunction());
                }
            }
        }       
        // The descriptor applies the body value to the function proxy, which then supplies the
        // function used below.
        functionProxy.setProperty(propDef, val, repos);
        m_function = functionProxy.getFunction();
        if (m_mapping.getMapping().getName() != null) {
            m_function.setName(m_mapping.getName());
        }
        FunctionLibrary library = repos.findFunctionLibraryByName("Mapping");
        m_function.setLibrary(library);
        if (oldFunc == null) {
            m_function.setRowid(ChangeUtil.genTempKey());
        }

        m_mapping.getMapping().setFunctionRowid(m_function.getRowid()); // set function id

        //
        // Generate column mappings
        //
        m_mapping.getColumnMappings().clear();
        // Both tables must exist, because their columns are searched without a null check.
        MrmTable sourceTable = repos.findTableById(m_mapping.getSourceTableId());
        MrmTable targetTable = repos.findTableById(m_mapping.getTargetTableId());
        // Inputs pair with source columns and outputs with target columns by equal name. Each map
        // key is a column rowid and each value a parameter rowid, and a parameter with no matching
        // column gets no entry.
        for (Iterator ioIt = m_function.getInputs().iterator(); ioIt.hasNext();) {
            FunctionParameter parameter = (FunctionParameter) ioIt.next();
            MrmColumn column = sourceTable.findColumnByName(parameter.getName());
            if (column != null) {
                m_mapping.getColumnMappings().put(
                                                  column.getRowid(), // src column id
                                                  parameter.getRowid()); // function input id
            }
        }
        for (Iterator ioIt = m_function.getOutputs().iterator(); ioIt.hasNext();) {
            FunctionParameter parameter = (FunctionParameter) ioIt.next();
            MrmColumn column = targetTable.findColumnByName(parameter.getName());
            if (column != null) {
                m_mapping.getColumnMappings().put(
                                                  column.getRowid(), // trg column id
                                                  parameter.getRowid()); // function output id
            }
        }
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if ("body".equals(propDef.getName()))
            return getBody(repos);
        else if("sqlWhereClause".equals(propDef.getName())) {
        	Object val = propDef.get(m_mapping.getMapping(), repos);
        	String sql = (String)val;
        	if(sql != null)
        		sql = sql.replace('\n', ' ');
        	return sql;
        }
        else {
        	return propDef.get(m_mapping.getMapping(), repos);
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        if ("name".equals(propDef.getName())) {
            m_mapping.getMapping().setName((String) val);
            // Keeps an already built function's name in step with the mapping.
            if (m_function != null)
                m_function.setName(m_mapping.getName()); 
        }
        else if ("body".equals(propDef.getName()))
            setBody(propDef, val, repos);
        else
            propDef.set(m_mapping.getMapping(), val, repos);
    }

    public MrmMapping getMapping() {
        return m_mapping;
    }

    public Function getFunction() {
        return m_function;
    }
}
