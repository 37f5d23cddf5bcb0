/*
 * Checks two repository validations on minimal in-memory repositories. One checks that a named
 * entity is found among the configured entity roots; the other checks that a BES query without its
 * JSON is flagged. Each failure is read back by its error id.
 */
package com.quanotro.mrm.repository.internal.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.repository.CheckQuery;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataAccessObject;

/**
 * The entity a DaaS provider names is checked on an ORS with entities and no views, as a new ORS
 * has them.
 */
class CheckExtensionsTest {

    @Test
    void entityOfProviderIsFoundOrReportedWithoutViews() {
        MrmRepository repository = new MrmRepository();
        COConfig entities = new COConfig();
        CORoot person = new CORoot();
        person.setName("RstPerson");
        entities.addCoRoot(person);
        repository.addCoCsConfig(entities);

        List<ValidationError> errors = new ArrayList<>();
        // validateBE adds to the caller's list, and both calls share it. A size of one after the
        // second call therefore also shows that the first call added nothing.
        CheckExtensions.validateBE(errors, repository, "RstPerson");
        assertTrue(errors.isEmpty(), String.valueOf(errors));
        CheckExtensions.validateBE(errors, repository, "Nobody");
        assertEquals(1, errors.size());
        assertEquals("SIP-MV-20003", errors.get(0).getErrorId());
    }

    @Test
    void besQueryWithoutJsonIsReportedAsInvalid() {
        MrmQuery query = new MrmQuery();
        // The query object is given only a name, so it carries no JSON.
        query.setQuery(new ReposQuery2DataAccessObject());
        query.getQuery().setName("RstPersonSearch");

        List<ValidationError> errors = new ArrayList<>();
        // An empty repository is enough here; exactly one error, SIP-MV-10801, is expected.
        new CheckQuery().validateBesQuery(errors, new MrmRepository(), query);
        assertEquals(1, errors.size());
        assertEquals("SIP-MV-10801", errors.get(0).getErrorId());
    }
}
