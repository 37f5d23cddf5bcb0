/*
 * Builds an in-memory repository whose system query group holds two queries and compares it with
 * an empty repository through ReposSystemComparator. The test expects the difference to list only
 * the group and its RBO_-named query. It also expects the source repository to still hold both
 * queries afterwards.
 */
package com.quanotro.mrm.repository.change;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataAccessObject;

/**
 * Compares the system objects of a repository with an empty one.
 */
class ReposSystemComparatorTest {

    @Test
    void systemQueryGroupIsComparedOnItsRboQueriesAndKeepsTheOthers() {
        MrmRepository repository = new MrmRepository();
        MrmQueryGroup group = new MrmQueryGroup();
        // "GRP1" is the row id that query() links each query to through setQueryGroupRowId.
        ReposQueryGroupDataAccessObject groupObject = new ReposQueryGroupDataAccessObject("GRP1");
        groupObject.setGroupName(MrmQueryGroup.SYSTEM_GROUP);
        group.setQueryGroup(groupObject);
        repository.getQueryGroups().add(group);
        group.getQueries().add(query("QRY1", "RBO_REL_TYPE"));
        group.getQueries().add(query("QRY2", "Query for MTIP of Party"));

        RepositoryChanges changes = new ReposSystemComparator().compare(repository, new MrmRepository());

        List<String> uids = new ArrayList<String>();
        for (RepositoryObject object : changes.getDifference()) {
            // A global uid is a sequence of path segments; they are joined with "/" and sorted so
            // that the assertion does not depend on the order of the difference.
            uids.add(String.join("/", object.getGlobalUid()));
        }
        uids.sort(null);
        assertEquals(List.of("Queries/!!MRMQueryGroup", "Queries/!!MRMQueryGroup/RBO_REL_TYPE"), uids);
        // The comparison must leave the non-RBO query in the source group, so the group still has
        // both queries.
        assertEquals(2, repository.findQueryGroupByName(MrmQueryGroup.SYSTEM_GROUP).getQueries().size());
    }

    private static MrmQuery query(String rowid, String name) {
        ReposQuery2DataAccessObject queryObject = new ReposQuery2DataAccessObject(rowid);
        queryObject.setName(name);
        queryObject.setQueryGroupRowId("GRP1");
        MrmQuery query = new MrmQuery();
        query.setQuery(queryObject);
        return query;
    }
}
