/*
 * Commits a new hierarchy node object and a new relationship object through their repository
 * wrappers, with a null connection and an in-memory MrmRepository. It then checks that each data
 * object is no longer new and is found in the repository by its primary key.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataAccessObject;

/**
 * New hierarchy objects committed to an in-memory repository are added to it, so a later commit
 * updates them there.
 */
class ReposHmRepositoryCommitTest {

    @Test
    void aNewNodeObjectIsAddedToTheRepository() throws Exception {
        MrmRepository repository = new MrmRepository();
        ReposHmNodeObjectDataAccessObject data = new ReposHmNodeObjectDataAccessObject();
        new ReposNodeObject(data).commit(null, repository);

        assertFalse(data.isNew());
        assertNotNull(repository.findHmEntityObjectById(data.getPrimaryKey()));
        // assertSame means the repository must hold this very data object, not a copy, so later
        // changes to it are seen there.
        assertSame(data, repository.findHmEntityObjectById(data.getPrimaryKey()).getDataObject());
    }

    @Test
    void aNewRelationshipObjectIsAddedToTheRepository() throws Exception {
        MrmRepository repository = new MrmRepository();
        ReposHmRelationshipObjectDataAccessObject data = new ReposHmRelationshipObjectDataAccessObject();
        new ReposRelationshipObject(data).commit(null, repository);

        assertFalse(data.isNew());
        assertNotNull(repository.findHmRelationshipObjectById(data.getPrimaryKey()));
        // Same check for relationships, through findHmRelationshipObjectById.
        assertSame(data, repository.findHmRelationshipObjectById(data.getPrimaryKey()).getDataObject());
    }
}
