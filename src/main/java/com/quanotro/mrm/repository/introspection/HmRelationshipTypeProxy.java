/*
 * Adapts an HmRelationshipType to generic property access. Its relationships are exposed as one
 * "Hierarchies" string, built from hierarchy and relationship object names, and start and end
 * dates are handled as timestamps. getProperty builds the string from the repository's lookups,
 * and setProperty parses the same format back into new relationship rows. All other properties
 * pass through the descriptor to the inner data object.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.hm.HmUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The Class HmRelationshipTypeProxy is used as a wrapper around the HmRelationshipType
 * collection class for introspection purposes. We use it here
 * so we can get access to complex collection data by mapping it to String
 */
public class HmRelationshipTypeProxy implements MrmPropertyAccess, Serializable {
    
    /** The relationship type to be wrapped. */
    HmRelationshipType relationshipType;
    
    /**
     * Instantiates a new HM relationship type proxy.
     */
    public HmRelationshipTypeProxy() {
        // A new wrapper gets a fresh data access object, so ordinary properties can be set on it
        // immediately.
        relationshipType = new HmRelationshipType();
        relationshipType.setRelationshipType(new ReposHmRelationshipTypeDataAccessObject());
        // start and end dates begin unset
        relationshipType.getRelationshipType().setRelStartDate(null);
        relationshipType.getRelationshipType().setRelEndDate(null);
    }

    /**
     * Instantiates a new HM relationship type proxy.
     *
     * @param relationshipType the relationship type to wrap.
     */
    public HmRelationshipTypeProxy(HmRelationshipType relationshipType) {
        this.relationshipType = relationshipType;
    }
    
    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.introspection.MrmPropertyAccess#getProperty(com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor
     * , com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        // The result is a comma-joined list of "hierarchy|relationshipObject" pairs, for example
        // "H1|RO1,H2|RO2". Relationships whose row is not a master sandbox object, as judged by
        // HmUtil, are skipped.
        if (propDef.getName().equals("Hierarchies")) {
            StringBuffer buf = new StringBuffer();
            List relationships = relationshipType.getRelationships();
            Iterator it = relationships.iterator();
            while (it.hasNext()) {
                ReposHmRelationshipDataObject dataObject = (ReposHmRelationshipDataObject) it.next();
                //only relationships of the master sandbox are listed
                if(HmUtil.isMasterSandboxObject(repos, dataObject)){
	                HmHierarchy hierarchy = repos.findHmHierarchyById(dataObject.getRowidHierarchy());
	                HmRelationshipObject relObject = repos.findHmRelationshipObjectById(dataObject.getRowidRelationshipObject());
	                // A separator goes in only when something is already written. This keeps
	                // skipped relationships from producing empty entries or a leading comma.
	                if(buf.length()>0){
	                    buf.append(',');
	                }
	                buf.append(hierarchy.getName()).append("|").append(relObject.getQuanotroObjectName(repos));
                }
            }
            return buf.toString();
        }
        
        Object val = propDef.get(relationshipType.getRelationshipType(), repos);
        if (val != null && (propDef.getName().equals("relStartDate") || propDef.getName().equals("relEndDate"))) {
            // Date properties are stored as Timestamp, which setProperty ensures by converting any
            // Date. Zeroing nanos drops the whole fractional second, so 12:00:00.123 reads as
            // 12:00:00.
            Timestamp timestamp=(Timestamp) val;
            timestamp.setNanos(0);
        }
        return val;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.introspection.MrmPropertyAccess#setProperty(com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor
     * , java.lang.Object, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        
        // Unlike an empty foreign key list, an empty hierarchy list is refused. Null or blank
        // input throws, so a type cannot be left with no relationships this way.
        if (propDef.getName().equals("Hierarchies")) {
            
            if (val == null) {
                throw new IllegalArgumentException("Value is required for property 'Hierarchies'");
            }
            
            if (!(val instanceof String)) {
                throw new IllegalArgumentException("String is required for property 'Hierarchies'");
            }
            
            String text = (String)val;
            text = text.trim();
            if (text.length() == 0) {
                throw new IllegalArgumentException("Value is required for property 'Hierarchies'");
            }
                        
            String[] propertyValues = ((String) val).split(",");
            List list = new ArrayList();
            for (int i = 0; i < propertyValues.length; i++) {
                // split takes a regular expression in which a bare | means alternation. Quoting it
                // makes "H1|RO1" split into "H1" and "RO1".
                String regexp=Pattern.quote("|");
                String[] values=propertyValues[i].split(regexp);
                String hierarchyName=values[0];
                String relObjectName=values[1];
                
                HmHierarchy hierarchy = repos.findHmHierarchyByName(hierarchyName);
                if (hierarchy == null) {
                    throw new IllegalArgumentException("Hierarchy '" + hierarchyName + "' is not found");
                }
                
                HmRelationshipObject relObject = repos.findHmRelationshipObjectByQuanotroObjectName(relObjectName);
                if (relObject == null) {
                    throw new IllegalArgumentException("HierarchyRelationship object '" + relObjectName + "' is not found");
                }
                
                // Each pair becomes a new relationship row that holds only the hierarchy and
                // relationship object row ids.
                ReposHmRelationshipDataObject relationship = new ReposHmRelationshipDataAccessObject();
                relationship.setRowidHierarchy(hierarchy.getRowid());
                relationship.setRowidRelationshipObject(relObject.getRowid());
                list.add(relationship);
            }
            // The existing relationships are replaced only after every pair has resolved, so a
            // lookup failure leaves them intact.
            relationshipType.getRelationships().clear();
            relationshipType.getRelationships().addAll(list);
            
        }
        else if(propDef.getName().equals("relStartDate") || propDef.getName().equals("relEndDate")) {
        	// Incoming dates may be any Date, such as java.util.Date. They are rewrapped as
        	// Timestamp at the same millisecond so the getter's cast holds, and null clears the
        	// date.
        	Date dateVal = (Date)val;
    		if (dateVal != null) {
    			Timestamp timestamp = new Timestamp(dateVal.getTime());
    			propDef.set(relationshipType.getRelationshipType(), timestamp, repos);
    		} else {
    			propDef.set(relationshipType.getRelationshipType(), null, repos);
    		}
	    } else {
            propDef.set(relationshipType.getRelationshipType(), val, repos);
        }
    }
    
    /**
     * Method getWrappedObject.
     *
     * @return HmRelationshipType the wrapped object
     */
    public HmRelationshipType getWrappedObject() { 
        return relationshipType; 
    }
    
}
