/*
 * Adapts an HmRelationshipObject to the generic get/set property calls made through an
 * MrmPropertyDescriptor, so its values can be read and written as plain values. Two properties are
 * translated against the MrmRepository. rowidSandbox is exchanged as a sandbox name rather than a
 * row id. relObjectFks is exchanged as a comma-separated list of foreign key object names rather
 * than a list of key rows. Every other property is passed straight to the descriptor against the
 * inner data object that getRelationshipObject returns.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The Class HmRelationshipObjectProxy is used as a wrapper around the HmRelationshipObject
 * collection class for introspection purposes. We use it here
 * so we can get access to complex collection data.
 *
 */
public class HmRelationshipObjectProxy implements MrmPropertyAccess, Serializable{
    
    /** The object to be wrapped. */
    HmRelationshipObject relationshipObject;
    
    /**
     * Instantiates a new HmRelationshipObjectProxy proxy.
     */
    public HmRelationshipObjectProxy() {
        // A new wrapper gets an empty data access object at once, so later setProperty calls on
        // ordinary properties have a target to write into.
        relationshipObject = new HmRelationshipObject();
        relationshipObject.setRelationshipObject(new ReposHmRelationshipObjectDataAccessObject());
    }

    /**
     * Instantiates a new HM relationship object proxy.
     *
     * @param relationshipObject the relationship object to wrap.
     */
    public HmRelationshipObjectProxy(HmRelationshipObject relationshipObject) {
        this.relationshipObject=relationshipObject;
    }
    
    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.introspection.MrmPropertyAccess#getProperty(com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor
     * , com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    /**
     * Method getProperty.
     * @param propDef MrmPropertyDescriptor
     * @param repos MrmRepository
     * @return Object
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        //if rowidSandbox then return Name with the proper format
        if (propDef.getName().equals("rowidSandbox")) {
            // The stored value is a sandbox row id. A null id or an id the repository cannot find
            // both yield null rather than an exception.
            Object value = propDef.get(relationshipObject.getRelationshipObject(), repos);
            HmSandbox sandBox = value == null ? null : repos.findHmSandboxById((String) value);
            return sandBox == null ? null : sandBox.getName();
        }
        
        //if relObjectFks then return FK's with the proper format
        if (propDef.getName().equals("relObjectFks")) {
            StringBuffer buf = new StringBuffer();
            List<ReposHmRelObjectFksDataObject> list = relationshipObject.getRelObjectFks();
            
            // Ordering by seq makes the output follow the stored sequence, not list position. For
            // example, keys with seq 2 and 1 are listed as the seq-1 key first, matching the
            // numbering setProperty assigns.
            Collections.sort(list, new Comparator<ReposHmRelObjectFksDataObject>() {
                
                /*
                 * (non-Javadoc)
                 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
                 */
                public int compare(ReposHmRelObjectFksDataObject source, ReposHmRelObjectFksDataObject target) {
                    return source.getSeq().compareTo(target.getSeq());
                }
            });
            
            for (ReposHmRelObjectFksDataObject ii : list) {
                MrmForeignKey foreignKey=repos.findForeignKeyById(ii.getRowidKeyConstraint());
                // Each key's row id is resolved through the repository to its object name, and
                // every name is followed by a comma.
                buf.append(foreignKey.getQuanotroObjectName(repos)).append(',');
            }
            // chop removes the final trailing comma, so "FK_A,FK_B," becomes "FK_A,FK_B". An empty
            // list yields "".
            return StringUtils.chop(buf.toString());
        }
        
        //if none of the above, just return the value as it is
        return propDef.get(relationshipObject.getRelationshipObject(), repos);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.introspection.MrmPropertyAccess#setProperty(com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor
     * , java.lang.Object, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    /**
     * Method setProperty.
     * @param propDef MrmPropertyDescriptor
     * @param val Object
     * @param repos MrmRepository
     * @throws MrmIntrospectionException
     */
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
                
        // The caller passes a sandbox name, and it must name an existing sandbox. Only that
        // sandbox's row id is stored.
        if (propDef.getName().equals("rowidSandbox")) {
            if (!(val instanceof String)) {
                throw new IllegalArgumentException("String is required for property 'rowidSandbox'");
            }
            String name = (String)val;
            HmSandbox sandbox = repos.findHmSandboxByName(name);
            if (sandbox == null) {
                throw new IllegalArgumentException("Sandbox '" + name + "' is not found");
            }
            relationshipObject.getRelationshipObject().setRowidSandbox(sandbox.getRowid());
                        
        } else if (propDef.getName().equals("relObjectFks")) {
            
            // A null value, or text that is blank after trimming, empties the foreign key list
            // instead of failing.
            if (val == null) {
                relationshipObject.getRelObjectFks().clear();
                return;
            }
            if (!(val instanceof String)) {
                throw new IllegalArgumentException("String is required for property 'relObjectFks'");
            }
            
            String text = (String)val;
            text = text.trim();
            if (text.length() == 0) {
                relationshipObject.getRelObjectFks().clear();
                return;
            }
            
            // The split uses the original value, not the trimmed text. Each piece must match a
            // foreign key object name exactly.
            String[] relObjectNames = ((String) val).split(",");
            List<ReposHmRelObjectFksDataObject> list = new ArrayList<ReposHmRelObjectFksDataObject>();
            for (int i = 0; i < relObjectNames.length; i++) {
                String name = relObjectNames[i];
                MrmForeignKey foreignKey = repos.findForeignKeyByQuanotroObjectName(name);
                if (foreignKey == null) {
                    // This throws before the current list is touched, so a single unknown name
                    // leaves the existing foreign keys unchanged.
                    throw new IllegalArgumentException("ForeignKey '" + name + "' is not found");
                }
                ReposHmRelObjectFksDataObject relObjectFk = new ReposHmRelObjectFksDataAccessObject();
                relObjectFk.setRowidKeyConstraint(foreignKey.getRowid());
                relObjectFk.setRowidTable(foreignKey.getParentTableRowId());
                // Sequences are numbered from 1 in input order, so "FK_A,FK_B" stores seq 1 and 2.
                // The getter sorts on these values, so a round trip keeps the order.
                relObjectFk.setSeq(i + 1);
                list.add(relObjectFk);
            }
            // The old entries are replaced only after every name has resolved, so the collection
            // is never left half-built.
            relationshipObject.getRelObjectFks().clear();
            relationshipObject.getRelObjectFks().addAll(list);
        } else {
            // Ordinary properties are written directly on the inner data object.
            propDef.set(relationshipObject.getRelationshipObject(), val, repos);
        }
        
    }
    
    /**
     * Method getWrappedObject.
     * @return HmRelationshipObject
     */
    public HmRelationshipObject getWrappedObject() {
        return relationshipObject;
    }
    
}
