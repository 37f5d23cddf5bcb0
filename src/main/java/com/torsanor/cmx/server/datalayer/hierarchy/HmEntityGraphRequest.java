/*
 * Gathers the parameters of an entity-graph query on top of the hierarchy and relationship-type
 * filters kept by HmRelsRequest: a set of entity coordinates, traversal limits, record states and
 * entity filter criteria. Each coordinate goes into a set, and any entity that must also be
 * reloaded is added to a companion HmDataObjectsRequest built on the same configuration. That
 * request throws DataAccessException for an entity whose class has no configured BO class.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.hm.EntityFilterCriteria;
import com.quanotro.sif.server.FilterCriteriaWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Identifies a request to retrieve relationships from the database.
 * Always defines a set of entity coordinates, and optionally a set of hierarchies to search, and optionally
 * a collection of relationship types to retrieve.
 */
public class HmEntityGraphRequest extends HmRelsRequest {
    /**
     * Distinct entity pairs the graph is built around; duplicates collapse under the pairs'
     * equals.
     */
    private Set coordinates = new HashSet();
    /**
     * The main constructor creates this with the same config, so every addEntity call resolves
     * classes against it.
     */
    private HmDataObjectsRequest entityRefresh = null;
    /**
     * Null until setRecordStates; the array is stored by reference, so later changes by the caller
     * show through.
     */
    private int[] recordStates = null;
    /**
     * The three numeric limits stay 0 until setLimits, which both constructors call with the
     * caller's values, unchecked.
     */
    private int limDepth = 0;
    private int limTotalRels = 0;
    private int limListNodeThreshold = 0;
    private boolean limSoftLimit = true;
    private boolean countLeafRels = true;
    /**
     * Assigned from a raw Map, so its key and value types are not checked on set; null until
     * setEntityFilterCriteriaMap is called.
     */
    private Map<EntityFilterCriteria, FilterCriteriaWrapper> entityFilterCriteriaMap;
    /**
     * Starts empty and has no setter, so parameters can only be added through the list the getter
     * returns.
     */
    private List<Parameter> entityFilterCriteriaParameters = new ArrayList<Parameter>();
    
	public void setEntityFilterCriteriaMap(Map entityFilterCriteriaMap) {
		this.entityFilterCriteriaMap = entityFilterCriteriaMap;
	}
	Map<EntityFilterCriteria, FilterCriteriaWrapper> getEntityFilterCriteriaMap(){
		return entityFilterCriteriaMap;
	}
	
	   List<Parameter> getEntityFilterCriteriaParameters(){
	        return entityFilterCriteriaParameters;
	    }
	public HmEntityGraphRequest(ReposHmConfig reposHmConfig,
			                     Collection hierarchies, Collection relTypes, boolean filterCurrentDate,
			                     int depth, int totalRels, int listNodeThreshold, boolean softLimit) {
		super(reposHmConfig, hierarchies, relTypes, filterCurrentDate);
		entityRefresh = new HmDataObjectsRequest(reposHmConfig);
		setLimits(depth, totalRels, listNodeThreshold, softLimit);
	}
	public HmEntityGraphRequest(ReposHmConfig reposHmConfig, int depth, int totalRels, int listNodeThreshold, boolean softLimit) {
	        // Passes null hierarchies and relationship types, and true for filterCurrentDate, to
	        // the full constructor.
	        this(reposHmConfig, null, null, true, depth, totalRels, listNodeThreshold, softLimit);
	}
	
	/**
	 * Additional coordinates (entities) to add.
	 */
	public void addCoordinates(Collection entities, boolean refreshEntities) throws DataAccessException {
		if (entities == null) {
			return;
		}
		for (Iterator entIt = entities.iterator(); entIt.hasNext();) {
			HmIdClassPair curEnt = HmIdClassPair.getInstance((HmIdClassPair) entIt.next());
			coordinates.add(curEnt);
			// The coordinate is added before addEntity runs, so if addEntity throws for an
			// unconfigured class, the coordinate stays in the set and the exception ends the loop.
			if (refreshEntities) {
				entityRefresh.addEntity(curEnt);
			}
		}
	}

	/**
	 * Additional relationships whose two nodes should be added
	 */
	public void addCoordinates(Collection rels) throws DataAccessException {
		if (rels == null) {
			return;
		}
		for (Iterator relIt = rels.iterator(); relIt.hasNext();) {
			// Elements must be HmRelationship. Both nodes become coordinates and are always queued
			// for refresh, unlike the two-argument overload, where refresh is optional.
			HmRelationship curRel = (HmRelationship) relIt.next();
			
			HmIdClassPair tempObj = curRel.getParent(getHmConfig());
			coordinates.add(tempObj);
			entityRefresh.addEntity(tempObj);

			tempObj = curRel.getChild(getHmConfig());
			coordinates.add(tempObj);
			entityRefresh.addEntity(tempObj);
		}
	}

	public void setLimits(int depth, int totalRels, int listNodeThreshold,
			boolean softLimit) {
		limDepth = depth;
		limTotalRels = totalRels;
		limListNodeThreshold = listNodeThreshold;
		limSoftLimit = softLimit;
	}

	public Set getCoordinates() {
		return coordinates;
	}

	public HmDataObjectsRequest getEntityRefreshRequest() {
		return entityRefresh;
	}

    public int getDepthLimit() { return limDepth; }
    public int getTotalRelsLimit() { return limTotalRels; }
    public int getListNodeThreshold() { return limListNodeThreshold; }
    public boolean isSoftLimit() { return limSoftLimit; }

    public void setCountLeafRels(boolean flag) { countLeafRels = flag; }
    boolean countLeafRels() { return countLeafRels; }

    /**
     * Specifies the record states to retrieve.
     * @param recordStates
     */
    public void setRecordStates(int[] recordStates) { this.recordStates = recordStates; }
    int[] getRecordStates() { return recordStates; }
    
    /**
     * Return the String representation of the object.
     * @return The String representation of the object.
     */
    public String toString() {
        // Joins the superclass text, the limits, the coordinate set and the refresh request's
        // entity and relationship maps into one line.
        StringBuffer result = new StringBuffer("Entity-Graph Request: ");
        result.append(super.toString());
        result.append(", Num Hops=").append(getDepthLimit());
        result.append(", Max Rels=").append(getTotalRelsLimit());
        result.append(", List Node Threshold=").append(getListNodeThreshold());
        result.append(", Soft Limit=").append(isSoftLimit());
        result.append(", Coordinates=").append(getCoordinates());
        result.append(", Refresh Entities: ").append(getEntityRefreshRequest());
        return result.toString();
    }

}
