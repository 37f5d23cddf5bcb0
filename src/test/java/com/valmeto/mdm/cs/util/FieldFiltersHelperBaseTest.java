/*
 * Sets a NOT_IN filter listing one timestamp on a Date field of a composite object, then checks
 * that isFilterPassed rejects a value equal to that timestamp.
 */
package com.valmeto.mdm.cs.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.valmeto.mdm.cs.server.invoker.FieldImpl;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * In-memory checks of a record value against a field's configured filter.
 */
class FieldFiltersHelperBaseTest {

    @Test
    void dateListedInNotInFilterIsRejected() throws Exception {
        // The value is parsed by the same helper and from the same text as the filter entry, so
        // both sides are the same instant.
        Date excluded = FieldFiltersHelperBase.parseDate("2020-01-02T03:04:00Z");
        CORoot root = new CORoot();
        root.setName("Party");
        root.setHubObject("C_PARTY");
        COField coField = new COField();
        coField.setName("birthDate");
        coField.setColumn("BIRTH_DATE");
        coField.setType("Date");
        coField.setFilterOperator(FilterOperatorElement.NOT_IN);
        coField.setFilterValues(Collections.singletonList("2020-01-02T03:04:00Z"));
        root.addCoField(coField);

        assertFalse(FieldFiltersHelperBase.isFilterPassed(new FieldImpl(coField, false, false), excluded));
    }
}
