/*
 * Builds an in-memory repository with two base objects and drives query SQL through three steps:
 * add-query validation, column descriptor derivation and the package view writer. Each result is
 * checked against exact expected text. The validate helper runs QueryExecution.validateObject on
 * an AddQuery change and flattens the context's errors into strings. The viewDdl helper assembles
 * a query group, a query stored as out-of-order SQL segments and a package that points at it, then
 * captures the single DDL statement CreateTable.createPhysicalView issues. Every helper call
 * builds a fresh repository, so tests share no state.
 */
package com.quanotro.mrm.repository.change.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.FakeConnectionData;
import com.quanotro.sql.parser.ParseException;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

/**
 * Runs query SQL through the change-list steps that parse it: validating an added query against
 * the repository, working out the package columns of a query, and writing the package view for
 * each database.
 */
class QueryUtilTest {

    @Test
    void validateAddQueryChecksColumnsTablesAndFunctions() throws Exception {
        // The join pulls in C_ADDRESS, so it can serve as the primary table. COUNT(*) is accepted
        // as a function, where UPPER in the last case is not.
        assertTrue(validate("SELECT P.ROWID_OBJECT, P.FIRST_NAME, A.CITY, COUNT(*) N FROM C_PARTY P "
            + "LEFT OUTER JOIN C_ADDRESS A ON A.ROWID_OBJECT = P.ROWID_OBJECT", "C_ADDRESS").isEmpty());

        // C_PARTY in this repository has only ROWID_OBJECT, FIRST_NAME and LAST_NAME, so
        // MIDDLE_NAME yields one error whose parameters are the column, the table and the action.
        assertEquals(Arrays.asList("generalTable/columnNotFound[MIDDLE_NAME, C_PARTY, addQuery]"),
            validate("SELECT P.ROWID_OBJECT, P.MIDDLE_NAME FROM C_PARTY P", "C_PARTY"));
        // The primary table has to appear in the query, and C_ADDRESS is absent here. The first
        // error parameter is expected to be empty.
        assertEquals(Arrays.asList("generalQuery/primaryTableNameIsNotInQuery[, C_ADDRESS, addQuery]"),
            validate("SELECT P.ROWID_OBJECT FROM C_PARTY P", "C_ADDRESS"));
        // This error carries a null action id, which is why the expected string starts with
        // "null/".
        assertEquals(Arrays.asList("null/generalQuery.invalidFunctionInQuery[UPPER]"),
            validate("SELECT P.ROWID_OBJECT, UPPER(P.FIRST_NAME) U FROM C_PARTY P", "C_PARTY"));
    }

    @Test
    void unqualifiedColumnsResolveToTheirTable() throws Exception {
        // ROWID_OBJECT exists in both tables, but only C_PARTY is in the FROM clause, so the
        // unqualified names are expected to resolve there.
        assertTrue(validate("SELECT ROWID_OBJECT, FIRST_NAME FROM C_PARTY P", "C_PARTY").isEmpty());

        List<QueryColumnDescriptor> columns = QueryUtil.getQueryColumnDescriptors(null, repository(),
            "SELECT FIRST_NAME FROM C_PARTY P");
        assertEquals("FIRST_NAME", columns.get(0).getMrmColumn().getName());
    }

    @Test
    void malformedQuerySqlFailsWithTheSql() {
        String sql = "SELECT P.ROWID_OBJECT FROM C_PARTY P WHERE";
        // The trailing WHERE has no condition. The failure leaves validate as a RuntimeException
        // whose message quotes the full SQL.
        RuntimeException e = assertThrows(RuntimeException.class, () -> validate(sql, "C_PARTY"));
        assertEquals("Invalid query '" + sql + "'", e.getMessage());
    }

    @Test
    void queryColumnDescriptorsTakeTypesFromRepositoryColumns() {
        // The first argument is null here, and types and lengths are expected to come from the
        // repository's columns.
        List<QueryColumnDescriptor> columns = QueryUtil.getQueryColumnDescriptors(null, repository(),
            "SELECT P.ROWID_OBJECT, P.FIRST_NAME || ' ' || P.LAST_NAME FULL_NAME, 'ABC' FLAG, 7 SEVEN, "
            + "COUNT(*) CNT, MAX(P.LAST_NAME) LAST FROM C_PARTY P");

        // Each descriptor is flattened to "position physicalName dataType length directMapping
        // parent", so the whole list compares in one assertion.
        List<String> described = new ArrayList<String>();
        for (QueryColumnDescriptor column : columns) {
            MrmColumn parent = column.getMrmColumn();
            described.add(column.getPosition() + " " + column.getPhysicalName() + " " + column.getDataType() + " "
                + column.getLength() + " " + column.isDirectMapping() + " " + (parent == null ? null : parent.getName()));
        }
        // Only a bare column maps directly. The concatenation takes VARCHAR with length 50 + 1 +
        // 40 = 91 (FIRST_NAME, the one-character literal, LAST_NAME) and its first column as
        // parent. The literal 'ABC' gives VARCHAR 3, and the number and COUNT give INT 0 with no
        // parent. MAX keeps LAST_NAME's VARCHAR 40 and its parent.
        assertEquals(Arrays.asList(
            "1 ROWID_OBJECT " + DataType.CHAR + " 14 true ROWID_OBJECT",
            "2 FULL_NAME " + DataType.VARCHAR + " 91 false FIRST_NAME",
            "3 FLAG " + DataType.VARCHAR + " 3 false null",
            "4 SEVEN " + DataType.INT + " 0 false null",
            "5 CNT " + DataType.INT + " 0 false null",
            "6 LAST " + DataType.VARCHAR + " 40 false LAST_NAME"), described);
    }

    @Test
    void packageViewIsWrittenForEachDatabase() throws Exception {
        String sql = "SELECT P.ROWID_OBJECT, P.FIRST_NAME || ' ' || P.LAST_NAME AS FULL_NAME FROM C_PARTY P "
            + "ORDER BY P.LAST_NAME";

        // Oracle keeps the query as written apart from adding ASC to the ORDER BY. DB2 wraps it in
        // SELECT * FROM (...). SQL Server adds TOP 100 PERCENT and writes the || concatenation as
        // +.
        assertEquals("CREATE VIEW PKG_PARTY AS SELECT P.ROWID_OBJECT, P.FIRST_NAME || ' ' || P.LAST_NAME "
            + "AS FULL_NAME FROM C_PARTY P ORDER BY P.LAST_NAME ASC", viewDdl(DatabaseType.ORACLE, sql));
        assertEquals("CREATE VIEW PKG_PARTY AS SELECT * FROM (SELECT P.ROWID_OBJECT, P.FIRST_NAME || ' ' "
            + "|| P.LAST_NAME AS FULL_NAME FROM C_PARTY P ORDER BY P.LAST_NAME ASC)", viewDdl(DatabaseType.DB2, sql));
        assertEquals("CREATE VIEW PKG_PARTY AS SELECT TOP 100 PERCENT P.ROWID_OBJECT, P.FIRST_NAME + ' ' + "
            + "P.LAST_NAME AS FULL_NAME FROM C_PARTY P ORDER BY P.LAST_NAME ASC", viewDdl(DatabaseType.SQLSERVER, sql));
    }

    @Test
    void packageViewOfMalformedQueryFailsWithParseException() {
        // The comma right before FROM makes the stored SQL unparseable.
        DataAccessException e = assertThrows(DataAccessException.class,
            () -> viewDdl(DatabaseType.ORACLE, "SELECT P.ROWID_OBJECT, FROM C_PARTY P"));
        // Unlike validate, the view writer reports the failure as a DataAccessException whose
        // cause is the parser's ParseException; the cause is printed if the check fails.
        assertTrue(e.getCause() instanceof ParseException, String.valueOf(e.getCause()));
    }

    /**
     * Validates the adding of a query with the given SQL and primary table, and returns the errors
     * recorded as "action/error[parameters]".
     */
    private static List<String> validate(String sql, String primaryTable) throws Exception {
        ExecutionContext context = new ExecutionContext(new FakeConnectionData(), repository());
        AddQuery change = new AddQuery();
        change.setId("QUERY.Party Queries|PARTY_NAMES");
        change.setProperties(new Property[] {new Property("sql", sql), new Property("primaryTableRowId", primaryTable)});

        // validateObject both records errors in the context and returns a flag. The assertion
        // below requires the two to agree, so a false result without errors, or errors with a true
        // result, fails every caller.
        boolean valid = new QueryExecution().validateObject(context, change, new QueryDataObjectProxy());

        List<String> errors = new ArrayList<String>();
        for (ChangeError error : context.getErrors()) {
            // Parameters are appended in their own string form, which the expected values show as
            // bracketed and comma-separated.
            errors.add(error.getActionId() + "/" + error.getErrorId() + error.getParameters());
        }
        assertEquals(errors.isEmpty(), valid);
        return errors;
    }

    /**
     * Writes the view of a package whose query has the given SQL, stored in two segments, and
     * returns the DDL the change would run.
     */
    private static String viewDdl(DatabaseType databaseType, String sql) throws DataAccessException {
        MrmRepository repository = repository();
        MrmQueryGroup group = new MrmQueryGroup();
        ReposQueryGroupDataAccessObject groupObject = new ReposQueryGroupDataAccessObject("GRP1");
        groupObject.setGroupName("Party Queries");
        group.setQueryGroup(groupObject);
        repository.getQueryGroups().add(group);

        MrmQuery query = new MrmQuery();
        ReposQuery2DataAccessObject queryObject = new ReposQuery2DataAccessObject("QRY1");
        queryObject.setName("PARTY_NAMES");
        query.setQuery(queryObject);
        // The SQL is cut just before " FROM " and stored as two segments added in reverse order,
        // sequence 2 first. For example, "SELECT P.ROWID_OBJECT FROM C_PARTY P" becomes segment 1
        // "SELECT P.ROWID_OBJECT" and segment 2 " FROM C_PARTY P". The expected DDL reads in the
        // original order, so segments are expected to be joined by sequence, not list position.
        // The SQL has to contain " FROM ": indexOf would give -1 and substring would throw.
        int split = sql.indexOf(" FROM ");
        query.getQuerySql().add(segment(2, sql.substring(split)));
        query.getQuerySql().add(segment(1, sql.substring(0, split)));
        group.getQueries().add(query);

        MrmPackage mrmPackage = new MrmPackage();
        ReposTableDataAccessObject packageTable = new ReposTableDataAccessObject("PKG1");
        packageTable.setTableName("PKG_PARTY");
        // The package's query id is padded with trailing spaces while the query's own id is
        // "QRY1". The view can only contain this query if the padded id still finds it.
        packageTable.setPackageQueryRowId("QRY1    ");
        mrmPackage.setTable(packageTable);

        JdbcConnectionData connectionData = new JdbcConnectionData("dbhost", "orcl", "CMX_ORS", databaseType, null,
            null, true, "CMX_ORS", null, new Properties(), null);
        final List<String> ddl = new ArrayList<String>();
        // executeDdl is overridden to collect the text instead of running it, so no database is
        // used.
        ExecutionContext context = new ExecutionContext(connectionData, repository) {
            @Override
            public void executeDdl(String ddlText) {
                ddl.add(ddlText);
            }
        };
        CreateTable.createPhysicalView(context, mrmPackage);
        // Exactly one statement is expected for the view.
        assertEquals(1, ddl.size());
        return ddl.get(0);
    }

    private static ReposQuerySqlDataAccessObject segment(int sequence, String text) {
        // Every segment carries the query id "QRY1", tying it to the query built in viewDdl.
        ReposQuerySqlDataAccessObject segment = new ReposQuerySqlDataAccessObject("QRY1");
        segment.setSqlSeq(sequence);
        segment.setSqlDetail(text);
        return segment;
    }

    /**
     * A repository holding the base objects C_PARTY and C_ADDRESS.
     */
    private static MrmRepository repository() {
        MrmBaseObject party = new MrmBaseObject();
        ReposTableDataAccessObject table = new ReposTableDataAccessObject("TBL1");
        table.setTableName("C_PARTY");
        table.setType(1);
        party.setTable(table);
        // These lengths drive the expected descriptor lengths: 14 for ROWID_OBJECT, 50 and 40 for
        // the name columns.
        party.getColumns().add(column("COL1", "ROWID_OBJECT", "CHAR", 14));
        party.getColumns().add(column("COL2", "FIRST_NAME", "VARCHAR", 50));
        party.getColumns().add(column("COL3", "LAST_NAME", "VARCHAR", 40));
        MrmBaseObject address = new MrmBaseObject();
        table = new ReposTableDataAccessObject("TBL2");
        table.setTableName("C_ADDRESS");
        table.setType(1);
        address.setTable(table);
        // C_ADDRESS also has ROWID_OBJECT, which lets the join condition name it on both sides and
        // makes the unqualified-column case ambiguous without the FROM clause.
        address.getColumns().add(column("COL4", "ROWID_OBJECT", "CHAR", 14));
        address.getColumns().add(column("COL5", "CITY", "VARCHAR", 60));
        MrmRepository repository = new MrmRepository();
        repository.addTableToRepository(party);
        repository.addTableToRepository(address);
        return repository;
    }

    private static MrmColumn column(String rowid, String name, String dataType, int length) {
        ReposColumnDataAccessObject columnObject = new ReposColumnDataAccessObject(rowid);
        columnObject.setColumnName(name);
        columnObject.setDisplayName(name);
        columnObject.setDataType(dataType);
        columnObject.setDataLength(length);
        MrmColumn column = new MrmColumn();
        column.setColumn(columnObject);
        return column;
    }
}
