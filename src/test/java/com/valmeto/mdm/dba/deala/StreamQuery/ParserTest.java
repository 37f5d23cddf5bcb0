/*
 * Exercises the stream query language from text to SQL. Parser.parse turns query text into a
 * parsed query, SqlTranslator.analyze turns that into a tree of SqlQuery objects, and each
 * SqlQuery renders SQL for a database type. Translation depends on row relationships registered
 * with Deala, so those are set up once before any test runs. The tests check the printed parse,
 * how one-to-one children become left joins of the head query while the xref child gets its own
 * query, how stop marks prune children, and that malformed text fails with one error code.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.DBType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.Tree;

/**
 * Runs the stream query parser through its command-line entry, and turns parsed stream queries
 * into the SQL that the stream reader runs, as StreamDeala.queryStream does.
 */
class ParserTest {

    /**
     * Selects C_ADDRESS base object rows through a subquery on a block parameter. It has no child
     * braces, so the children come from the registered relationships.
     */
    private static final String QUERY = "BaseObjectRow[C_ADDRESS] WHERE ROWID_OBJECT IN "
        + "(SELECT ROWID_OBJECT FROM T$XREF WHERE BLOCK=?) ORDER BY ROWID_OBJECT";

    @BeforeAll
    static void registerRows() throws Exception {
        // The row classes register their relationships when loaded; the leaf rows are registered
        // without relationships, as at server start.
        Class.forName(BaseObjectRow.class.getName());
        Class.forName(XrefRow.class.getName());
        // Registering with null leaves CtlRow, VctRow, PctlRow and VxrRow as leaves in the
        // translated SQL.
        Deala.registerRelationship(CtlRow.class, null);
        Deala.registerRelationship(VctRow.class, null);
        Deala.registerRelationship(PctlRow.class, null);
        Deala.registerRelationship(VxrRow.class, null);
    }

    @Test
    void mainPrintsParsedQuery() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is swapped for a buffer so the query that main prints can be compared.
        // The finally block restores it even if main throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Parser.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }

        // In the printed WHERE text the spaces are removed, while ORDER BY keeps them, so the
        // expected string must match that exactly.
        assertEquals("BaseObjectRow[C_ADDRESS]{|XrefRow}\n"
            + "WHERE ROWID_OBJECTIN(SELECTROWID_OBJECTFROMT$XREFWHEREBLOCK=?)\n"
            + "ORDER BY ROWID_OBJECT", out.toString(StandardCharsets.UTF_8).trim());
    }

    @Test
    void translatesOneToOneChildrenToJoinsAndXrefToChildQuery() throws Exception {
        // analyze returns a tree whose head is the main query. Iterating it visits each query,
        // here the head and one child.
        Tree<SqlQuery> queries = new SqlTranslator(Parser.parse(QUERY)).analyze();
        List<SqlQuery> all = new ArrayList<SqlQuery>();
        for (SqlQuery query : queries) {
            all.add(query);
        }

        assertEquals(2, all.size());
        // Oracle output carries optimizer hints for the ordered nested-loop joins. The three
        // one-to-one children are LEFT JOINed on ROWID_OBJECT, so a base row that lacks them still
        // comes back.
        assertEquals("SELECT /*+ ORDERED USE_INDEX( BaseObjectRow ) USE_NL( BaseObjectRow CtlRow ) "
            + "USE_INDEX( CtlRow ) USE_NL( BaseObjectRow VctRow ) USE_INDEX( VctRow ) "
            + "USE_NL( BaseObjectRow PctlRow ) USE_INDEX( PctlRow ) */ "
            + "BaseObjectRow.*,CtlRow.*,VctRow.*,PctlRow.*\n"
            + "FROM C_ADDRESS BaseObjectRow\n"
            + "  LEFT JOIN C_ADDRESS_CTL CtlRow ON ((CtlRow.ROWID_OBJECT=BaseObjectRow.ROWID_OBJECT))\n"
            + "  LEFT JOIN C_ADDRESS_VCT VctRow ON ((VctRow.ROWID_OBJECT=BaseObjectRow.ROWID_OBJECT))\n"
            + "  LEFT JOIN C_ADDRESS_PCTL PctlRow ON ((PctlRow.ROWID_OBJECT=BaseObjectRow.ROWID_OBJECT))\n"
            + "WHERE BaseObjectRow.ROWID_OBJECT IN ( SELECT ROWID_OBJECT FROM T$XREF WHERE BLOCK=?)\n"
            + "ORDER BY BaseObjectRow.ROWID_OBJECT", queries.getHead().getSql(DBType.ORACLE));
        // The xref query reads the base table again with the same WHERE and ORDER BY, so its rows
        // come in the head query's order. Xref rows are inner-joined and VxrRow is left-joined,
        // and DB2 output has no hint comment.
        assertEquals("SELECT XrefRow.*,VxrRow.*\n"
            + "FROM C_ADDRESS BaseObjectRow\n"
            + "  JOIN C_ADDRESS_XREF XrefRow ON ((BaseObjectRow.ROWID_OBJECT IS NOT NULL) "
            + "AND (XrefRow.ROWID_OBJECT=BaseObjectRow.ROWID_OBJECT))\n"
            + "  LEFT JOIN C_ADDRESS_VXR VxrRow ON ((XrefRow.ROWID_XREF IS NOT NULL) "
            + "AND (VxrRow.ROWID_XREF=XrefRow.ROWID_XREF))\n"
            + "WHERE BaseObjectRow.ROWID_OBJECT IN ( SELECT ROWID_OBJECT FROM T$XREF WHERE BLOCK=?)\n"
            + "ORDER BY BaseObjectRow.ROWID_OBJECT", all.get(1).getSql(DBType.DB2));
        // The material join is the XrefRow join, not the BaseObjectRow through which it is
        // reached.
        assertEquals("XrefRow", all.get(1).findMaterialJoin().m_alias);
    }

    @Test
    void stopMarksLeaveChildrenOut() throws Exception {
        // "|" before the name drops the child, "|" after it joins the child but not its own children.
        Tree<SqlQuery> queries = new SqlTranslator(
            Parser.parse("BaseObjectRow[C_PARTY] {|XrefRow}{CtlRow|}{|VctRow}{|PctlRow}")).analyze();

        // With XrefRow dropped, no child query is left.
        assertTrue(queries.getChildTrees().isEmpty());
        // Only CtlRow is joined, because the leading bars drop VctRow and PctlRow.
        assertEquals("SELECT BaseObjectRow.*,CtlRow.*\n"
            + "FROM C_PARTY BaseObjectRow\n"
            + "  LEFT JOIN C_PARTY_CTL CtlRow ON ((BaseObjectRow.ROWID_OBJECT IS NOT NULL) "
            + "AND (CtlRow.ROWID_OBJECT=BaseObjectRow.ROWID_OBJECT))", queries.getHead().getSql(DBType.DB2));
    }

    @Test
    void malformedQueriesAreRejected() {
        // The cases are an unclosed table bracket, a row class without a bracketed table followed
        // by WHERE or by ORDER BY with DESC, an unclosed child brace, and a table with no row
        // class.
        String[] malformed = {
            "BaseObjectRow[C_ADDRESS WHERE ROWID_OBJECT=?",
            "BaseObjectRow WHERE BLOCK=1",
            "BaseObjectRow ORDER BY ROWID_OBJECT DESC",
            "BaseObjectRow {XrefRow",
            "[C_ADDRESS]",
        };
        for (String query : malformed) {
            // Each text must fail inside parse and carry the same error code. The query is passed
            // as the assertion message so a failure names the case.
            StreamQueryException e = assertThrows(StreamQueryException.class, () -> Parser.parse(query), query);
            assertEquals("SIP-01019", e.getErrorCode(), query);
        }
    }
}
