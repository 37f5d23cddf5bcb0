/*
 * Relates an HM hierarchy to relationship types and relationship objects. Dependents are the
 * relationship types used by relationship rows bound to this hierarchy. Supporters are every HM
 * relationship object in the master sandbox, with no filter on the hierarchy.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dependents: associated HmRelationshipTypes
 * Supporters: HmRelObjects
 *
 */
public class HmHierarchyAnalyzer implements Analyzer{

    /**
     * Rows are matched on the trimmed hierarchy rowid, and each match resolves its relationship
     * type from the trimmed type rowid. Several rows sharing one type add a single UID.
     */
    @Override
    public Set getDependents(AnalyzerContext context, final Object value) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        HmHierarchy hierarchy = (HmHierarchy)value;
        //get all rel types bounded to this hierarchy
        for(ReposHmRelationshipDataObject dataObject : repository.getHmRelationships()){
            if(dataObject.getRowidHierarchy().trim().equals(hierarchy.getRowid())){
                HmRelationshipType type = repository.findHmRelationshipTypeById(dataObject.getRowidRelType().trim());
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, type)));
            }
        }
        return set;
    }

    /**
     * Relationship objects are kept only when HmUtil.isMasterSandboxObject accepts them,
     * independent of the hierarchy passed in.
     */
    @Override
    public Set getSupporters(AnalyzerContext context, final Object value) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();

        List<HmRelationshipObject> relationshipObjects = repository.getHmRelationshipObjects();
        //add all master sandbox hm rel objects as supporters
        for(HmRelationshipObject relObject : relationshipObjects){
           if(HmUtil.isMasterSandboxObject(repository, relObject)){
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relObject)));
            }
        }
        return set;
    }
}
