package com.valmeto.mdm.dba.deala;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.torsanor.cmx.server.datalayer.TableType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Keeps rows of one table in the storage by their primary key values, as Deala does while it
 * reads rows for a merge or unmerge.
 */
class DealaStorageTest {

    @Test
    void matchPairsWhoseKeyValuesRunTogetherAlikeStayApart() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:dealastorage")) {
            Deala deala = new Deala(conn);
            MrmTable table = new MrmTable();
            table.getTable().setTableName("C_PARTY_MTCH");
            // keys.get(0) and keys.get(1) below need this table to have at least two primary key
            // columns.
            table.getTable().setType(TableType.MATCHED.getId());

            // record 1 matched with record 23, and record 12 matched with record 3
            List<String> keys = new ArrayList<String>(deala.getPrimaryKeyColumnNames(table));
            Row first = new Row();
            first.set(keys.get(0), "1");
            first.set(keys.get(1), "23");
            Row second = new Row();
            second.set(keys.get(0), "12");
            second.set(keys.get(1), "3");

            DealaStorage storage = new DealaStorage();
            storage.putRow(deala, table, first);
            storage.putRow(deala, table, second);

            // The pairs 1,23 and 12,3 both run together to "123". Each pair must still find its
            // own row, so the storage key has to keep the values apart.
            assertSame(first, storage.getRow(Row.class, "C_PARTY_MTCH", "1", "23"));
            assertSame(second, storage.getRow(Row.class, "C_PARTY_MTCH", "12", "3"));
        }
    }
}
