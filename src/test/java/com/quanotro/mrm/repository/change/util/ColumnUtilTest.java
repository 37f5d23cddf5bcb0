/*
 * Creates the base object C_F83_PERSON in the test database and loads its repository. It adds CITY
 * to the base table through ColumnUtil.createColumn, then applies an AddColumn for the
 * cross-reference table through ColumnUtil.addColumn. The cross-reference column's parent rowid
 * must equal the base column's rowid.
 */
package com.quanotro.mrm.repository.change.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.column.AddColumn;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.valmeto.mdm.util.MetaDataUtils;

/**
 * A column that a change adds to a base object's cross-reference table is linked to the base
 * object's column of the same name.
 */
class ColumnUtilTest {

    @Test
    void columnAddedToAChildTableGetsItsParentColumn() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        AbstractConnectionData conn = (AbstractConnectionData) TestDatabases.createBaseObject("C_F83_PERSON");
        MrmRepository repository = MetaDataUtils.getMrmRepository(conn);
        ExecutionContext context = new ExecutionContext(conn, repository);
        // The base column gets all three properties; the change gets only the type and length,
        // because its column name comes from the id.
        Property[] city = {new Property("columnName", "CITY"), new Property("dataType", "VARCHAR"),
            new Property("dataLength", 100)};
        ColumnUtil.createColumn(context, repository.findTableByName("C_F83_PERSON"), city);
        AddColumn change = new AddColumn();
        // The id names the table and the column after "COLUMN.", joined as "table|column".
        change.setId("COLUMN.C_F83_PERSON_XREF|CITY");
        change.setProperties(new Property[] {city[1], city[2]});

        ColumnUtil.addColumn(context, change, false);

        // The base column must already exist, which is why createColumn runs before addColumn.
        assertEquals(repository.findTableByName("C_F83_PERSON").findColumnByName("CITY").getRowid(),
                repository.findTableByName("C_F83_PERSON_XREF").findColumnByName("CITY").getColumn().getParentColumnRowId());
    }
}
