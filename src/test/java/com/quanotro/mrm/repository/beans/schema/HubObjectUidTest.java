/*
 * Before each test, builds an in-memory repository with base objects C_PARTY and C_ADDRESS and two
 * foreign keys from C_ADDRESS to C_PARTY. One key covers PARTY_ID alone; the other covers PARTY_ID
 * and PARTY_TYPE. The tests turn columns, base objects and foreign keys into object UIDs and
 * global UIDs. They check that the repository lookups and GlobalUidUtil return the same instances,
 * and that names without a known type prefix find nothing. They also check that a serialized base
 * object still lists its columns as children and that two unsaved columns with one name are equal.
 * The helpers link beans by rowid.
 */
package com.quanotro.mrm.repository.beans.schema;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;

/**
 * Builds object UIDs and global UIDs of repository beans and reads them back through the
 * repository's lookups, on a repository with two base objects joined by foreign keys.
 */
class HubObjectUidTest {

    /**
     * Rebuilt before each test, so a test may change these without affecting the others.
     */
    private MrmRepository repository;
    private MrmBaseObject party;
    private MrmBaseObject address;
    private MrmForeignKey partyKey;
    private MrmForeignKey partyAndTypeKey;

    @BeforeEach
    void buildRepository() {
        repository = new MrmRepository();
        // Rowids such as SVR1.P1 are what the foreign key helper refers to; the table and column
        // names are what appear in the UIDs.
        party = baseObject("SVR1.PARTY", "C_PARTY");
        column(party, "SVR1.P1", "ROWID_OBJECT", 1);
        column(party, "SVR1.P2", "PARTY_TYPE", 2);
        address = baseObject("SVR1.ADDR", "C_ADDRESS");
        column(address, "SVR1.A1", "PARTY_ID", 1);
        column(address, "SVR1.A2", "PARTY_TYPE", 2);
        repository.addTableToRepository(party);
        repository.addTableToRepository(address);
        // partyKey's single column pair is also the first pair of partyAndTypeKey. The lookups
        // must therefore tell the keys apart by all of their columns.
        partyKey = foreignKey("SVR1.FK1", "SVR1.A1", "SVR1.P1");
        partyAndTypeKey = foreignKey("SVR1.FK2", "SVR1.A1", "SVR1.P1", "SVR1.A2", "SVR1.P2");
        // Added ahead of partyKey, so a lookup by partyKey's UID first meets a key that shares its
        // first column pair.
        repository.getForeignKeys().add(partyAndTypeKey);
        repository.getForeignKeys().add(partyKey);
    }

    @Test
    void relationshipUidsResolveToTheirOwnForeignKey() {
        String uid = partyKey.getQuanotroObjectUid(repository);
        String twoColumnUid = partyAndTypeKey.getQuanotroObjectUid(repository);

        // The type RELATIONSHIP, then the child table with its columns, then the parent table with
        // its columns. The columns are comma-joined in the pair order given to foreignKey.
        assertEquals("RELATIONSHIP.C_ADDRESS(PARTY_ID).C_PARTY(ROWID_OBJECT)", uid);
        assertEquals("RELATIONSHIP.C_ADDRESS(PARTY_ID,PARTY_TYPE).C_PARTY(ROWID_OBJECT,PARTY_TYPE)", twoColumnUid);
        assertSame(partyKey, repository.findObjectByQuanotroObjectUid(uid));
        assertSame(partyAndTypeKey, repository.findObjectByQuanotroObjectUid(twoColumnUid));
        // The name is also the form that composite object constraints are parsed from.
        assertArrayEquals(new String[] {"C_ADDRESS", "PARTY_ID", "C_PARTY", "ROWID_OBJECT"},
                COUtil.parseConstrain(partyKey.getQuanotroObjectName(repository)));
    }

    @Test
    void relationshipGlobalUidKeepsTheWholeNameAndResolves() {
        String[] globalUid = partyKey.getGlobalUid(repository);

        // A path made of the Base Objects folder, the child table, its Relationships folder, and
        // then the UID without its RELATIONSHIP prefix.
        assertArrayEquals(new String[] {"Base Objects", "C_ADDRESS", "Relationships",
            "C_ADDRESS(PARTY_ID).C_PARTY(ROWID_OBJECT)"}, globalUid);
        assertSame(partyKey, GlobalUidUtil.getObject(repository, globalUid));
        // toString joins the path into one string, and getObject resolves it from either form.
        assertSame(partyKey, GlobalUidUtil.getObject(repository, GlobalUidUtil.toString(globalUid)));
    }

    @Test
    void columnAndBaseObjectUidsResolveAndUntypedNamesDoNot() {
        MrmColumn partyId = repository.findColumnById("SVR1.A1");

        // A column UID joins table and column with a bar, while a relationship UID uses dots and
        // parentheses.
        assertEquals("COLUMN.C_ADDRESS|PARTY_ID", partyId.getQuanotroObjectUid(repository));
        assertSame(partyId, repository.findObjectByQuanotroObjectUid("COLUMN.C_ADDRESS|PARTY_ID"));
        assertSame(partyId, GlobalUidUtil.getObject(repository, partyId.getGlobalUid(repository)));
        assertSame(party, repository.findObjectByQuanotroObjectUid(party.getQuanotroObjectUid(repository)));
        // A bare table name has no type prefix, and NO_SUCH_TYPE is not a type, so both lookups
        // give null.
        assertNull(repository.findObjectByQuanotroObjectUid("C_PARTY"));
        assertNull(repository.findObjectByQuanotroObjectUid("NO_SUCH_TYPE.C_PARTY"));
    }

    @Test
    void deserializedBaseObjectStillListsItsChildren() throws Exception {
        // Not added to the repository, so only the base object and its own column are serialized.
        MrmBaseObject customer = baseObject("SVR1.CUST", "C_CUSTOMER");
        column(customer, "SVR1.C1", "ROWID_OBJECT", 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(customer);
        }
        MrmBaseObject copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (MrmBaseObject) in.readObject();
        }

        // contains works by equals, so the copy's child list must hold the deserialized column or
        // one equal to it.
        assertTrue(copy.getChildObjects().contains(copy.getColumns().get(0)));
    }

    @Test
    void unsavedColumnsWithTheSameNameAreEqual() {
        // Built with the no-argument constructor and given only a name, so the two columns share
        // nothing but that name.
        ReposColumnDataAccessObject first = new ReposColumnDataAccessObject();
        first.setColumnName("PARTY_TYPE");
        ReposColumnDataAccessObject second = new ReposColumnDataAccessObject();
        second.setColumnName("PARTY_TYPE");
        MrmColumn firstColumn = new MrmColumn();
        firstColumn.setColumn(first);
        MrmColumn secondColumn = new MrmColumn();
        secondColumn.setColumn(second);

        assertEquals(firstColumn, secondColumn);
    }

    private static MrmBaseObject baseObject(String rowid, String name) {
        ReposTableDataAccessObject table = new ReposTableDataAccessObject(DataObjectType.TABLE, rowid);
        table.setTableName(name);
        table.setType(1);
        MrmBaseObject baseObject = new MrmBaseObject();
        baseObject.setTable(table);
        return baseObject;
    }

    /**
     * Links the column to its table through the table's rowid and adds it to the table's column
     * list; sequence gives the column's position.
     */
    private static void column(MrmTable table, String rowid, String name, int sequence) {
        ReposColumnDataAccessObject column = new ReposColumnDataAccessObject(DataObjectType.COLUMN, rowid);
        column.setColumnName(name);
        column.setOwningTableRowId(table.getRowid());
        column.setSequence(sequence);
        MrmColumn mrmColumn = new MrmColumn();
        mrmColumn.setColumn(column);
        table.getColumns().add(mrmColumn);
    }

    /** A foreign key from C_ADDRESS to C_PARTY over pairs of child and parent column rowids. */
    private static MrmForeignKey foreignKey(String rowid, String... columnPairs) {
        ReposKeyConstraintDataAccessObject constraint = new ReposKeyConstraintDataAccessObject();
        constraint.setRowId(rowid);
        // Every key built here runs from C_ADDRESS (SVR1.ADDR) to C_PARTY (SVR1.PARTY); only the
        // rowid and the columns vary.
        constraint.setKeyConstraintName("FK_" + rowid);
        constraint.setConstraintTableRowId("SVR1.ADDR");
        constraint.setParentTableRowId("SVR1.PARTY");
        MrmForeignKey key = new MrmForeignKey();
        key.setKeyConstraint(constraint);
        // Reads the varargs two at a time: the even index is the child column rowid and the odd
        // index is the parent's. Sequences count from 1, so the pair starting at i=2 gets sequence
        // 2. An odd count would read past the end and throw.
        for (int i = 0; i < columnPairs.length; i += 2) {
            ReposKeyConstraintColumnDataAccessObject column =
                    new ReposKeyConstraintColumnDataAccessObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
            column.setConstraintColumnRowId(columnPairs[i]);
            column.setParentColumnRowId(columnPairs[i + 1]);
            column.setColumnSequence(i / 2 + 1);
            key.getKeyConstraintColumns().add(column);
        }
        return key;
    }
}
