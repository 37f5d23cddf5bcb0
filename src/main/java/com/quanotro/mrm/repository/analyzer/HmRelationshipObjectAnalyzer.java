/*
 * Computes, for a relationship object, the global uid strings of the objects linked to it, so
 * related objects can be found in both directions. Both methods cast the value to
 * HmRelationshipObject, query the repository from the context and gather uid strings in a HashSet,
 * so repeats collapse. The relationship types found for the object are returned as dependents and
 * again among the supporters. The supporters also include its table, some of that table's user
 * foreign keys and its relationship date columns.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Relationship Object depends on: Relationship Type.
 * 
 * Supporters- RelationshipObject depends on the tables that are specified by the relationship object
 * 
 */
public class HmRelationshipObjectAnalyzer implements Analyzer {

    /**
     * Returns one uid string per relationship type that the repository links to the object; an
     * empty list from the repository gives an empty set.
     */
    @Override
    public Set getDependents(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        HmRelationshipObject relationshipObject = (HmRelationshipObject) value;

        List relTypes = repository.findHmRelationshipTypesByRelationshipObject(relationshipObject);

        for (Iterator it = relTypes.iterator(); it.hasNext();) {
            HmRelationshipType type = (HmRelationshipType) it.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, type)));
        }

        return set;
    }

    @Override
    public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        HmRelationshipObject relationshipObject = (HmRelationshipObject) value;

        // The object's rowid table is added as a supporter and is also the source of the foreign
        // keys and date columns looked up below.
        MrmTable table = repository.findTableById(relationshipObject.getRowidTable());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, table)));

        // add relationship type as supporter
        List relTypes = repository.findHmRelationshipTypesByRelationshipObject(relationshipObject);

        for (Iterator it = relTypes.iterator(); it.hasNext();) {
            HmRelationshipType type = (HmRelationshipType) it.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, type)));
        }

        // add foreign key as supporter
        List<MrmForeignKey> foreignKeys = repository.findUserForeignKeyByTableId(relationshipObject.getRowidTable());
        for (Iterator<MrmForeignKey> iter = foreignKeys.iterator(); iter.hasNext();) {
            MrmForeignKey foreignKey = iter.next();
            // A foreign key counts only when HmUtil.isHmForeignKey accepts it and
            // isHmEntityObjectForeignKey rejects it; any other user foreign key on the table is
            // skipped.
            if (HmUtil.isHmForeignKey(repository, foreignKey) && !HmUtil.isHmEntityObjectForeignKey(repository, foreignKey)) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, foreignKey)));
            }
        }

        // add rel start /end time columns as supporters
        MrmColumn relStartDateCol = table.findColumnByName("REL_START_DATE");
        // Both date columns are optional: a table without a column of exactly that name adds
        // nothing for it.
        if (relStartDateCol != null) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relStartDateCol)));
        }
        MrmColumn relEndDateCol = table.findColumnByName("REL_END_DATE");
        if (relEndDateCol != null) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relEndDateCol)));
        }

        return set;
    }
}
