/*
 * Wraps a SAM resource that groups other resources and exposes its members as one comma-separated
 * property named "resources". Reads build a sorted list of the member uids, and writes resolve
 * each listed name and replace the member list. Every other property is delegated to the
 * descriptor, which acts on the resource's data object.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SamResourceGroupProxy implements MrmPropertyAccess, Serializable
{
    MrmSamResource m_res;
    
    public SamResourceGroupProxy(MrmSamResource res)
    {
        m_res = res;
    }
    
    public SamResourceGroupProxy()
    {
        // A fresh resource gets a new data access object, so delegated properties have a target to
        // read and write.
        m_res = new MrmSamResource();
        m_res.setDataObject(new ReposSamResourceDataAccessObject());
    }
    
    public Object getProperty(MrmPropertyDescriptor propDef,
        MrmRepository repos)
    {
        if(propDef.getName().equals("resources")) {
            ArrayList<String> uidList = new ArrayList<String>();
            // Each member's data object is cast to ReposSamResourceDataObject to reach its uid.
            Iterator<MrmSamResource> resIterator = m_res.getContainedResources().iterator();
            while(resIterator.hasNext()){
                MrmSamResource resource = resIterator.next();
                uidList.add(((ReposSamResourceDataObject)resource.getDataObject()).getUid());           
            }

            // Sorting makes the text stable whatever the stored order; members with uids "b" and
            // "a" give "a,b".
            Collections.sort(uidList);
            StringBuffer buf = new StringBuffer();
            for (Iterator<String> i = uidList.iterator(); i.hasNext();) {
                String uid =  i.next();
                buf.append(uid);
                if (i.hasNext()) buf.append(',');
            }
            return buf.toString();
        } else {
            return propDef.get(m_res.getDataObject(), repos);
        }
    }
    
    public void setProperty(MrmPropertyDescriptor propDef,
        Object val, MrmRepository repos)
        throws MrmIntrospectionException
    {
        if(propDef.getName().equals("resources")) {
            // Null and all-blank text both clear the members, so an empty string gives the group
            // no resources.
            if(val == null) {
                m_res.clearResources();
                return; 
            }
    
            if (!(val instanceof String))
                throw new IllegalArgumentException(
                    "String is required for property 'Resources'");
            String text = (String)val;        
            text = text.trim();
            if (text.length() == 0) {
                m_res.clearResources();
                return;
            }
    
            // The split uses the untrimmed original, and single entries are never trimmed, so "a,
            // b" looks up " b" with its leading space.
            String[] resourceNames = ((String)val).split(",");
            List<MrmSamResource> list = new ArrayList<MrmSamResource>();
            for (int index = 0; index < resourceNames.length; index++) {
                String resName = resourceNames[index];
                MrmSamResource res = repos.findSamResourceByUid(resName);
                // A uid with no resource is still accepted when its type is PACKAGE and a table
                // with that object name exists. That entry adds nothing to the list, and any other
                // unknown uid aborts the whole set.
                if(res == null) { // try to look up through table name
                    boolean error = true;
                    QuanotroObjectType type= QuanotroObjectType.getQuanotroObjectType(resName);
                    if(type.equals(QuanotroObjectType.PACKAGE)) {
                        String objName = QuanotroObjectType.getQuanotroObjectName(resName);
                        MrmTable table = repos.findTableByName(objName);                        
                        if(table != null)
                            error = false;                        
                    }
                    if(error) 
                        throw new MrmIntrospectionException("sam.resourceNotFound",
                        resName);
                }
                if(res != null)
                    list.add(res);
            }
            // Members are replaced only after every name has resolved, so a failing name leaves
            // the existing members untouched.
            m_res.clearResources();
            m_res.addAllResources(list);
            
        } else {
            propDef.set(m_res.getDataObject(), val, repos);
        }
    }
    
    public MrmSamResource getWrappedObject()
    {
        return m_res;
    }

}
