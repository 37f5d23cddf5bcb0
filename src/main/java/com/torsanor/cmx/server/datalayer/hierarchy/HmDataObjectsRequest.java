package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Identifies a set of HM Data Objects to be refreshed.
 * Used to retrieve a set of HM DataObjects from the database.
 */
public class HmDataObjectsRequest extends SipRequest {
    // the repom should not be serialized and passed across the wire.
    private transient ReposHmConfig hmConfig = null;
    /**
     * The config is transient, so only this uid survives serialization and is the way to find the
     * config again on the other side.
     */
    private String hmConfigUid = null;

    /**
     * Entities and relationships are kept in separate maps, keyed by their own class's package.
     */
    private PackageDataObjectMap entPackageMap = new PackageDataObjectMap();
    private PackageDataObjectMap relPackageMap = new PackageDataObjectMap();
    
    
    public PackageDataObjectMap getEntityPackageMap(){
    	return entPackageMap;
    }
    public PackageDataObjectMap getRelationshipPackageMap(){
    	return relPackageMap;
    }

    public String getHmConfigUid() {
        return hmConfigUid;
    }
    
    /**
     * Defaults to the time this request was created, not the time it is used.
     */
    private Date effectiveDate=new Date();
    /** 
     * Constructor
     */
    public HmDataObjectsRequest(ReposHmConfig reposHmConfig) {
        hmConfig = reposHmConfig;
        hmConfigUid = hmConfig.getUid();
    }

    /**
     * Add relationships to be refreshed.  For each relationship in the collection,
     * each of the relationships two coordinates need to be refreshed.
     */
    public void addEntitiesForRels(Collection relationships, boolean refreshRels)
    throws DataAccessException {
        // if the relationship is null
        if (relationships == null) {
            return;
        }
        
        // for all the nodes
        Iterator objIt = relationships.iterator();
        while (objIt.hasNext()) {
            HmRelationship curObj = (HmRelationship) objIt.next();
            
            addEntity(curObj.getIdClassPairBo1(hmConfig));
            addEntity(curObj.getIdClassPairBo2(hmConfig));
            // Add the relationship to be refreshed in the map
            if (refreshRels)
                addRelationship(HmIdClassPair.getInstance(curObj));
        }
    }

    /** 
     * Add entities to be refreshed.
     */
    public void addEntities(Collection entities)
    throws DataAccessException {
        if (entities == null) {
            return;
        }

        Iterator objIt = entities.iterator();
        while (objIt.hasNext()) {
            // Each element is passed through getInstance before it is stored, rather than the
            // caller's object itself.
            addEntity(HmIdClassPair.getInstance((HmIdClassPair) objIt.next()));
        }
    }

    /**
     * Add relationships to be refreshed into data object request.
     * @param relationships the collection of relationships to add
     * @throws DataAccessException
     */
    public void addRelationships(Collection relationships)
    throws DataAccessException {
        if (relationships == null) {
            return;
        }

        Iterator objIt = relationships.iterator();
        while (objIt.hasNext()) {
            addRelationship(HmIdClassPair.getInstance((HmIdClassPair) objIt.next()));
        }
    }

    /**
     * Fails with DataAccessException when the class rowid is not an entity type in this config, so
     * a relationship rowid cannot slip into the entity map.
     */
    void addEntity(HmIdClassPair idClassPair)
    throws DataAccessException {
        // Add the entity to be refreshed in the map
        String rowidHmClass = idClassPair.getRowidHmClass();
        ReposBoClass boClass = hmConfig.getBoClass(rowidHmClass);
        if (boClass == null)
        	throw new DataAccessException("No Entity Type configured with Rowid " + rowidHmClass);
        entPackageMap.add(idClassPair, boClass);
    }

    /**
     * The relationship counterpart of addEntity; the rowid must name a relationship type.
     */
    private void addRelationship(HmIdClassPair idClassPair)
    throws DataAccessException {
        // Add the relationship to be refreshed in the map of relationships to refresh
        String rowidHmClass = idClassPair.getRowidHmClass();
        ReposRelationshipType relType = hmConfig.getRelationshipType(rowidHmClass);
        if (relType == null)
        	throw new DataAccessException("No Relationship Type configured with Rowid " + rowidHmClass);
        relPackageMap.add(idClassPair, relType);
    }

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

    public String toString() {
        return "HmDataObjectsRequests: " +
            "Entities=" + getEntityPackageMap().toString() +
            ", Relationships=" + getRelationshipPackageMap().toString();
    }

}
