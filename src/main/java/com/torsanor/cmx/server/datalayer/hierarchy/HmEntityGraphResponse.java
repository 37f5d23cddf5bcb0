/*
 * Holds the result of an entity graph traversal and trims relationships that cannot be backed by
 * the entities in the result. The constructor takes the per-entity traversal info and the
 * total-graph flag from the graph, and records the keys of the entities that were originally
 * requested. validateRelationships walks the inherited relationship collection and drops each
 * relationship whose parent or child has no version valid during the relationship's period. For
 * each drop it lowers the relation counts of both endpoints through removeFromEntityInfo, which
 * also prunes traversed entities left with no relations unless they were requested.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.sif.server.mrm.GetEffectivePeriodsProcessor;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HmEntityGraphResponse extends HmDataObjectsResponse {

    private boolean totalGraphReturned = true;
    private Map<String, HmEntityInfo> entitiesInfo = null;
    /**
     * Global unique keys (the "E:" or "R:" key form built by HmIdClassPair) of the requested
     * entities, checked by removeFromEntityInfo so requested entities survive pruning.
     */
    private Set<String> requestedEntities = new HashSet<String>();

    /**
     * Stores the graph's entity info map itself, so relation-count changes made here act on the
     * map the graph returned.
     */
    public HmEntityGraphResponse(EntityGraph entityGraph, Set<HmIdClassPair> requestedEnt) {
        this.entitiesInfo = entityGraph.getEntitiesInfo();
        this.totalGraphReturned = entityGraph.isTotalGraphReturned();
        for (HmIdClassPair hmIdClassPair : requestedEnt) {
            requestedEntities.add(hmIdClassPair.getGlobalUniqueKey());
        }
    }

    public boolean isTotalGraphReturned() {
        return this.totalGraphReturned;
    }

    public Map getEntitiesInfo() {
        return this.entitiesInfo;
    }

    public String toString() {
        return "Entity Graph Response: " + super.toString() + ", Num Entity Info="
        + getEntitiesInfo().size();
    }

    /**
     * A relationship is kept only when both its parent key and its child key appear in the
     * entities map, and each has at least one version whose effective period overlaps the
     * relationship's. The child is not checked once the parent has already failed.
     */
    public void validateRelationships() throws DataAccessException {
        Iterator relIt = this.relationships.iterator();
        while (relIt.hasNext()) {
            HmRelationship rel = (HmRelationship) relIt.next();
            String parent = rel.getParent(reposHmConfig).getGlobalUniqueKey();
            String child = rel.getChild(reposHmConfig).getGlobalUniqueKey();
            boolean toBeRemoved = false;
            if (this.entities.containsKey(parent)) {
                toBeRemoved = !this.findEntityForEfectiveDateInList(this.entities.get(parent), rel.getEffectiveStartDate(),
                        rel.getEffectiveEndDate());
            } else {
                toBeRemoved = true;
            }
            if (!toBeRemoved) {
                if (this.entities.containsKey(child)) {
                    toBeRemoved = !this.findEntityForEfectiveDateInList(this.entities.get(child), rel.getEffectiveStartDate(),
                            rel.getEffectiveEndDate());
                } else {
                    toBeRemoved = true;
                }
            }
            // Removing through the iterator is what allows the collection to shrink during the
            // walk. Both endpoints are decremented even when one of them was missing from the
            // entities map. removeFromEntityInfo ignores keys that have no info entry.
            if (toBeRemoved) {
                relIt.remove();
                addToTotalRecords(-1);
                removeFromEntityInfo(parent);
                removeFromEntityInfo(child);
            }
        }
    }

    /**
     * Periods are closed intervals, and a null start or end stands for an open bound. Example: a
     * relationship from day 10 to day 20 matches an entity from day 20 with no end, because 20 <=
     * 20 and the open end is >= 10. An entity from day 21 to day 30 does not match.
     */
    private boolean findEntityForEfectiveDateInList(List<HmEntity> entitiesList, Date startDate, Date endDate) {
        boolean found = false;
        Date relStartDate = (startDate == null ? GetEffectivePeriodsProcessor.MIN_POSSIBLE_DATE : startDate);
        Date relEndDate = (endDate == null ? GetEffectivePeriodsProcessor.MAX_POSSIBLE_DATE : endDate);
        for (HmEntity hmEntity : entitiesList) {
            Date entStartDate = (hmEntity.getEffectiveStartDate() == null ? GetEffectivePeriodsProcessor.MIN_POSSIBLE_DATE : hmEntity
                    .getEffectiveStartDate());
            Date entEndDate = (hmEntity.getEffectiveEndDate() == null ? GetEffectivePeriodsProcessor.MAX_POSSIBLE_DATE : hmEntity
                    .getEffectiveEndDate());
            if ((entStartDate.compareTo(relEndDate) <= 0) && (entEndDate.compareTo(relStartDate) >= 0)) {
                return true;
            }
        }
        return found;
    }

    // If numRelations becomes 0 then we should actually remove the Entity along
    // with the Entity Info...
    protected void removeFromEntityInfo(String infoId) {
        if (this.entitiesInfo.containsKey(infoId)) {
            HmEntityInfo info = this.entitiesInfo.get(infoId);
            info.decrementNumRelationshions();
            // An entity that was part of the original request is kept even when its relation count
            // reaches zero. Only entities reached through traversal are pruned; entities that were
            // never traversed have no relation count and are kept.
            if ( info.isTraversed() && (info.getNumRelations() <= 0) && (!this.requestedEntities.contains(infoId)) ) {
                this.entitiesInfo.remove(infoId);
                this.entities.remove(infoId);
            }
        }
    }

    /**
     * Entries for untraversed entities keep their count unchanged, because incrementNumRelations
     * only counts traversed entities. Keys with no info entry are ignored.
     */
    protected void addToEntityInfo(String infoId) {
        if (this.entitiesInfo.containsKey(infoId)) {
            HmEntityInfo info = this.entitiesInfo.get(infoId);
            info.incrementNumRelations();
        }
    }

}
