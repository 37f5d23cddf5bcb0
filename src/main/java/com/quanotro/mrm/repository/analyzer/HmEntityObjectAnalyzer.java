/*
 * Relates an HM entity object to the HM entity types found for it through
 * findHmEntityTypesByEntityObject. Those types are listed as dependents and also as supporters.
 * The supporters additionally include the object's table and the user foreign keys of that table
 * that HmUtil accepts as entity-object keys.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dependents: associated HmEntityTypes 
 * Supporters: Table for HmObject, HmEntityTypes, hm entity object foreign keys of that table
 * 
 */
public class HmEntityObjectAnalyzer implements Analyzer {

    /**
     * Each entity type returned for the object becomes a dependent. An object with no types yields
     * an empty set.
     */
    @Override
    public Set<String> getDependents(AnalyzerContext context,  final Object value) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        HmEntityObject entityObject = (HmEntityObject) value;
        List<HmEntityType> entityTypes = repository.findHmEntityTypesByEntityObject(entityObject);
        for (HmEntityType entityType : entityTypes) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityType)));
        }
        return set;
    }

    /**
     * The same entity types appear here and in getDependents, so the two results overlap.
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, final Object value) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        HmEntityObject entityObject = (HmEntityObject) value;
        MrmTable table = repository.findTableById(entityObject.getRowidTable());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, table)));
        List<HmEntityType> entityTypes = repository.findHmEntityTypesByEntityObject(entityObject);
        for (HmEntityType entityType : entityTypes) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityType)));
        }
        //hm entity object foreign keys of the table
        List<MrmForeignKey> foreignKeys = repository.findUserForeignKeyByTableId(entityObject.getRowidTable());
        for (MrmForeignKey foreignKey : foreignKeys) {
            // Only user foreign keys that pass isHmEntityObjectForeignKey count. Other keys on the
            // same table are ignored.
            if (HmUtil.isHmEntityObjectForeignKey(repository,foreignKey)) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, foreignKey)));
            }
        }
        return set;
    }
}
