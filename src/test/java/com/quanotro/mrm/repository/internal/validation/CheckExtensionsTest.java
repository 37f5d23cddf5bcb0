package com.quanotro.mrm.repository.internal.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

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
        CheckExtensions.validateBE(errors, repository, "RstPerson");
        assertTrue(errors.isEmpty(), String.valueOf(errors));
        CheckExtensions.validateBE(errors, repository, "Nobody");
        assertEquals(1, errors.size());
        assertEquals("SIP-MV-20003", errors.get(0).getErrorId());
    }
}
