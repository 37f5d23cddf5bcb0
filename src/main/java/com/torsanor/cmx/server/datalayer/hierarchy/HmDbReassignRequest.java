/*
 * Holds the inputs for reassigning every relationship in the database from one entity to another:
 * the hierarchy configuration, the source and target entity pairs, and the relationships to
 * refresh. The constructor fills every field, and package-private getters expose them.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Specifies a request to reassign all relationships in the database from one entity to another.
 */
public class HmDbReassignRequest extends SipRequest {
    private ReposHmConfig hmConfig = null;
    private HmIdClassPair fromEnt = null;
    private HmIdClassPair toEnt = null;
    /**
     * A set, so relationship pairs that are equal under the equals of the instances getInstance
     * returns are kept once.
     */
    private Set refreshRels = new HashSet();

    /**
     * Constructor for request.
     */
    public HmDbReassignRequest(ReposHmConfig reposHmConfig,
            HmIdClassPair fromEntity, HmIdClassPair toEntity,
            Collection refreshRelationships) {
        hmConfig = reposHmConfig;
        fromEnt = HmIdClassPair.getInstance(fromEntity);
        toEnt = HmIdClassPair.getInstance(toEntity);
        // A null collection is accepted and leaves the set empty, so toString then reports 0
        // relationships.
        if (refreshRelationships != null) {
            for (Iterator relIt = refreshRelationships.iterator(); relIt.hasNext();) {
                HmIdClassPair curRel = (HmIdClassPair) relIt.next();
                refreshRels.add(HmIdClassPair.getInstance(curRel));
            }
        }
    }

    ReposHmConfig getHmConfig() {
        return hmConfig;
    }

    HmIdClassPair getFromEntity() {
        return fromEnt;
    }

    HmIdClassPair getToEntity() {
        return toEnt;
    }

    Set getRefreshRels() {
        return refreshRels;
    }

    public String toString() {
        return "Request to reassign All Rels in DB: " +
            "From " + getFromEntity().toString() +
            ", To " + getToEntity() +
            ", Refresh " + getRefreshRels().size() +
            " relationships";
    }
}
