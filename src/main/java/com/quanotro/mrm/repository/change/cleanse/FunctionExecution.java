/*
 * Validates and applies cleanse-function changes against the in-memory repository and the
 * repository database. validateObject runs its checks in a fixed order, and each failing check
 * adds a ChangeError to the context and returns false at once. checkFunction chooses a check by
 * the function's type code, and graph checks call back into checkFunction for condition
 * components. The static helpers run in this order: delete a function's body (condition functions
 * first, then graph rows), prune stale parameters, save the function through CleanseUtil, and drop
 * dependents' graph links whose parameter ids no longer exist.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionParameterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.introspection.CleanseFunctionBody;
import com.quanotro.mrm.repository.introspection.CleanseFunctionProxy;
import com.quanotro.mrm.repository.introspection.FunctionTravler;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Shared validation and database helpers for cleanse-function changes; subclasses such as
 * ModifyCleanseFunctionExecution supply apply and call the static helpers.
 */
public class FunctionExecution extends ChangeExecution {

    /**
     * Used by executeUpdate to log each SQL statement at debug level.
     */
    private static Logger g_log = Logger.getLogger(FunctionExecution.class);

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {

        // The base-class checks run first; if they fail, this method adds no errors of its own.
        if (!super.validateObject(context, change, proxy))
            return false;

        // Every change reaching this method must implement FunctionChange, or the cast throws
        // ClassCastException.
        FunctionChange fc = (FunctionChange) change;

        String name = fc.getName();
        String libraryName = fc.getLibraryName();
        MrmRepository repository = context.getRepository();

        // The kind of change is chosen by concrete class. Any change that is not an add falls into
        // the existence check below, which requires the function to exist.
        boolean isAdd = change instanceof AddCleanseFunction;
        boolean isModify = change instanceof ModifyCleanseFunction;
        boolean isDelete = change instanceof DeleteCleanseFunction;

        // Only add and modify carry a CleanseFunctionProxy; a delete skips the description check.
        if (isAdd || isModify) {
            CleanseFunctionProxy cleanseFunctionProxy = (CleanseFunctionProxy) proxy;
            Function function = cleanseFunctionProxy.getFunction();
            if (ValidationUtil.stringContainsRestrictedCharacter(function.getDescription())) {
                createRestrictedCharacterError(context, change, function.getDescription());
                return false;
            }
        }

        // The library must resolve before the body checks, because checkFunction needs it to
        // accept java functions.
        MrmCleanseLibrary functionLibrary = repository.findCleanseLibraryByName(libraryName);
        if (functionLibrary == null) {

            ChangeError error = new ChangeError();
            error.setActionId(change.getChangeId());
            error.setErrorId("cleanseLibraryNotExists");
            error.getParameters().add(libraryName);

            context.getErrors().add(error);

            return false;
        }

        // Only the property named "body" is checked, and its value must be a CleanseFunctionBody.
        // If the change has no such property, no body check runs.
        Property[] props = ExecutionUtil.getProperties(change);
        for (int index = 0; index < props.length; index++) {
            if (props[index].getName().equals("body")) {
                CleanseFunctionBody body = (CleanseFunctionBody) props[index].getValue();

                if (!checkFunction(context, change, functionLibrary, body.getFunction()))
                    return false;
            }
        }

        // The function is looked up inside the resolved library only. The result decides the add
        // rule and the existence rule, and the delete check reuses it.
        MrmCleanseFunction function = repository.findCleanseFunctionByName(name, functionLibrary);
        boolean foundObject = (function != null);

        /* Add specific object validation */
        if (isAdd) {

            if (foundObject) {
                ChangeError error = new ChangeError();
                error.setActionId(change.getChangeId());
                error.setErrorId("functionAlreadyExist");
                error.setLevel(3);

                error.getParameters().add(name);
                context.getErrors().add(error);

                return false;
            }
        } else {
            /* We expect the objects exist */
            if (!foundObject) {
                ChangeError error = new ChangeError();
                error.setActionId(change.getChangeId());
                error.setErrorId("functionNotExist");
                error.setLevel(3);

                error.getParameters().add(name);
                context.getErrors().add(error);

                return false;
            }
        }

        /* Delete specific object validation */

        if (isDelete) {
            // A delete is refused while ChangeUtil.isFunctionInUse finds the function referenced
            // across all of the repository's libraries.
            if (ChangeUtil.isFunctionInUse(repository.getCleanseLibraries(), function)) {
                ChangeError error = new ChangeError();
                error.setActionId(change.getChangeId());
                error.setErrorId("functionInUse");

                error.getParameters().add(name);
                context.getErrors().add(error);

                return false;
            }
        }

        return true;
    }

    /* Validation methods */

    private static boolean checkFunction(ExecutionContext ctx, Change change, MrmCleanseLibrary cleanseLibrary,
            Function function) {
        // Unlike the errors in validateObject, this one sets no action id; the change id goes in
        // its parameters instead.
        if (function == null) {
            ChangeError error = new ChangeError();
            error.setErrorId("cleanse.invalidFunctionBody");
            error.getParameters().add(change.getChangeId());

            ctx.getErrors().add(error);
            return false;
        }

        // Graph and list functions share one check. A regexp function always passes, because
        // checkRegularExpressionFunction returns true.
        if ("graph".equals(function.getTypeCode()))
            return checkGraphListFunction(ctx, change, function);

        if ("list".equals(function.getTypeCode()))
            return checkGraphListFunction(ctx, change, function);

        if ("regexp".equals(function.getTypeCode()))
            return checkRegularExpressionFunction(ctx, change, function);

        // A java function is valid only when the library is non-null and its type code is
        // javaClass or wsdl. Otherwise the method returns false without recording an error. For
        // example, a condition component typed java reaches here with a null library from
        // checkGraphListFunction and fails.
        if ("java".equals(function.getTypeCode()))
            return cleanseLibrary != null
                   && (cleanseLibrary.getFunctionLibrary().getTypeCode().equals("javaClass") || cleanseLibrary
                           .getFunctionLibrary().getTypeCode().equals("wsdl"));

        if ("constant".equals(function.getTypeCode()))
            return true;

        // This name test runs after the type-code tests, so a recognised type code wins. A
        // "!!Conditions." function with any other type code gets the graph/list check.
        if (function.getName().startsWith("!!Conditions.")) {
            return checkGraphListFunction(ctx, change, function);
        }

        // Reached for any other type code; the error carries both the change id and the
        // unrecognised code.
        ChangeError error = new ChangeError();
        error.setErrorId("cleanse.invalidFunctionType");
        error.getParameters().add(change.getChangeId());
        error.getParameters().add(function.getTypeCode());
        ctx.getErrors().add(error);

        return false;
    }

    /**
     * Adds the generic invalid-body error used by most failures in checkGraphListFunction.
     */
    private static void createError(ExecutionContext ctx, Change change) {
        ChangeError error = new ChangeError();
        error.setErrorId("cleanse.invalidFunctionBody");
        error.getParameters().add(change.getChangeId());
        ctx.getErrors().add(error);
    }

    /**
     * Checks three stages in order and stops at the first failure: list items, then case values,
     * then the data graph's components.
     */
    private static boolean checkGraphListFunction(ExecutionContext ctx, Change change, Function function) {
        MrmRepository repos = ctx.getRepository();
        //Validate standard & case list items:
        for (Iterator listItems = function.getCleanseItemList().iterator(); listItems.hasNext();) {
            ReposCleanseListItemDataObject listItem = (ReposCleanseListItemDataObject) listItems.next();
            // Null and empty are rejected separately but give the same error. For example, an
            // expression style of "" passes the null test and fails the length test.
            if (listItem.getExpressionStyle() == null) {
                createError(ctx, change);
                return false;
            }

            if (listItem.getExpressionStyle().length() == 0) {
                createError(ctx, change);
                return false;
            }

            if (listItem.getMatchString() == null) {
                createError(ctx, change);
                return false;
            }

            if (listItem.getMatchString().length() == 0) {
                createError(ctx, change);
                return false;
            }
        }

        //Validate case values:
        for (Iterator caseValues = function.getCaseValues().iterator(); caseValues.hasNext();) {
            ReposCleanseCaseValueDataObject caseValue = (ReposCleanseCaseValueDataObject) caseValues.next();
            if (caseValue.getCaseValue() == null) {
                ChangeError error = new ChangeError();
                error.setErrorId("cleanse.caseValueMissing");

                ctx.getErrors().add(error);

                return false;
            }

            // Each case value is a key into the condition-graph map. A missing key, or a key
            // mapped to null, gives conditionNotFoundForCase naming that case value.
            if (function.getConditionGraphs().get(caseValue.getCaseValue()) == null) {
                ChangeError error = new ChangeError();
                error.setErrorId("cleanse.conditionNotFoundForCase");
                error.getParameters().add(caseValue.getCaseValue());

                ctx.getErrors().add(error);

                return false;
            }
        }

        //Validate graph:
        if (function.getDataGraph() != null) {
            // FunctionTravler walks the function's items, and only GraphComponent items are
            // checked here; any other kind of item is skipped.
            for (Iterator travler = new FunctionTravler(function); travler.hasNext();) {
                Object item = travler.next();
                if (item instanceof GraphComponent) {
                    GraphComponent gc = (GraphComponent) item;
                    if (gc.getRowid() == null) {
                        createError(ctx, change);
                        return false;
                    }

                    if (gc.getFunction() == null) {
                        createError(ctx, change);
                        return false;
                    }

                    String funcFullName = gc.getFunction().getName();
                    // Condition components are rechecked through checkFunction with a null
                    // library. That call can come back here for nested conditions, so the
                    // recursion is as deep as the condition nesting.
                    if (funcFullName.startsWith("!!Conditions.")) {
                        if (!checkFunction(ctx, change, null, gc.getFunction()))
                            return false;

                    } else {
                        // Any other component must name a function that CleanseUtil can find in
                        // the repository by its full name.
                        Function func = CleanseUtil.findFunctionByFullName(repos, funcFullName);
                        if (func == null) {
                            ChangeError error = new ChangeError();
                            error.setErrorId("cleanse.functionNotFound");
                            error.getParameters().add(funcFullName);

                            ctx.getErrors().add(error);

                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns true for every input, so regexp functions get no checks beyond the shared ones.
     */
    private static boolean checkRegularExpressionFunction(ExecutionContext ctx, Change change, Function function) {
        return true;
    }

    /* Execution methods */

    /*
     * Expect the changed values already applied to function!
     */
    public static void updateFunction(ConnectionData connd, Function function) throws Exception {
        //Remove not exist parameters:
        Set<String> parameters = new HashSet<String>();
        // Keeps the trimmed rowids of inputs and outputs that are not new and have a rowid. Any
        // stored parameter whose rowid is not collected here is deleted below.
        for (FunctionParameter fp : (List<FunctionParameter>) function.getInputs()) {
            if (!fp.isNew()) {
                if (fp.getRowid() != null) {
                    parameters.add(StringUtils.trim(fp.getRowid()));
                }
            }
        }

        for (FunctionParameter fp : (List<FunctionParameter>) function.getOutputs()) {
            if (!fp.isNew()) {
                if (fp.getRowid() != null) {
                    parameters.add(StringUtils.trim(fp.getRowid()));
                }
            }
        }

        // Opened on the same connection data that deleteFunctionBody and saveFunction use.
        DataAccessManager dam = new DataAccessManager(connd);

        // The whole body, including condition functions, is removed before saveFunction writes it
        // again from the in-memory Function.
        deleteFunctionBody(connd, function);

        QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION", function.getRowid());
        // Loads every stored parameter row that belongs to this function.
        List parametersOld = dam.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_PARAMETER, criteria);

        for (Iterator it = parametersOld.iterator(); it.hasNext();) {
            ReposCleanseFunctionParameterDataObject oldParameter = (ReposCleanseFunctionParameterDataObject) it.next();
            // Both sides are trimmed, so a stored rowid padded with spaces still matches a kept
            // one. For example, "P1  " matches "P1". Each unmatched row is committed as a separate
            // delete.
            if (!parameters.contains(StringUtils.trim(oldParameter.getRowid()))) {
                oldParameter.markAsDeleted();
                dam.commit(oldParameter);
            }
        }

        // Writes the function, with its changed values, after the old body and the stale
        // parameters are gone.
        CleanseUtil.saveFunction(connd, function);
    }

    /*
     * Delete function from database.
     */
    public static void deleteFunction(Connection conn, String rowidFunction) throws Exception {

        // The body goes first, which also deletes condition functions recursively.
        deleteFunctionBody(conn, rowidFunction);

        String sql = "";

        // These four deletes remove links attached to graph components that call this function,
        // and links attached to its parameters. This happens before the parameter and function
        // rows they point at are deleted.
        sql = "DELETE FROM C_REPOS_CL_GRAPH_LINK WHERE SRC_ROWID_CL_GRAPH_COMPONENT IN (SELECT ROWID_CL_GRAPH_COMPONENT FROM C_REPOS_CL_GRAPH_COMPONENT WHERE ROWID_CL_FUNCTION = ?)";
        executeUpdate(conn, sql, rowidFunction);

        sql = "DELETE FROM C_REPOS_CL_GRAPH_LINK WHERE TGT_ROWID_CL_GRAPH_COMPONENT IN (SELECT ROWID_CL_GRAPH_COMPONENT FROM C_REPOS_CL_GRAPH_COMPONENT WHERE ROWID_CL_FUNCTION = ?)";
        executeUpdate(conn, sql, rowidFunction);

        sql = "DELETE FROM C_REPOS_CL_GRAPH_LINK WHERE SRC_ROWID_CL_PARAM IN (SELECT ROWID_CL_PARAM FROM C_REPOS_CL_PARAM WHERE ROWID_CL_FUNCTION = ?)";
        executeUpdate(conn, sql, rowidFunction);

        sql = "DELETE FROM C_REPOS_CL_GRAPH_LINK WHERE TGT_ROWID_CL_PARAM IN (SELECT ROWID_CL_PARAM FROM C_REPOS_CL_PARAM WHERE ROWID_CL_FUNCTION = ?)";
        executeUpdate(conn, sql, rowidFunction);

        sql = "DELETE FROM C_REPOS_CL_PARAM WHERE ROWID_CL_FUNCTION = ?";
        executeUpdate(conn, sql, rowidFunction);

        sql = "DELETE FROM C_REPOS_CL_FUNCTION WHERE ROWID_CL_FUNCTION = ?";
        executeUpdate(conn, sql, rowidFunction);
    }

    /**
     * Every statement passed in has exactly one placeholder, which is bound to the rowid. The
     * statement is closed even when the update throws.
     */
    private static void executeUpdate(Connection conn, String sql, String rowid) throws SQLException {
        g_log.debug(sql);
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setString(1, rowid);
            stmt.executeUpdate();
        } finally {
            DBUtil.closeQuietly(stmt);
        }
    }

    /*
     * Delete function body, including its condition functions.
     */
    public static void deleteFunctionBody(Connection conn, String rowidFunction) throws Exception {

        //Delete conditions:
        List<String> conditions = getConditions(conn, rowidFunction);
        // Conditions must be found before the graph rows below are deleted, because getConditions
        // joins through this function's graph and components. deleteFunction calls back into this
        // method, so nested conditions are removed depth-first.
        for (String conditionRowid : conditions) {
            deleteFunction(conn, conditionRowid);
        }

        String sql = "";

        sql = "DELETE FROM C_REPOS_CL_CASE_VALUE WHERE ROWID_CL_FUNCTION = ?";
        executeUpdate(conn, sql, rowidFunction);

        sql = "DELETE FROM C_REPOS_CL_CLIST_ITEM WHERE ROWID_CL_FUNCTION = ?";
        executeUpdate(conn, sql, rowidFunction);

        //SRC link:
        sql = "DELETE FROM C_REPOS_CL_GRAPH_LINK WHERE SRC_ROWID_CL_GRAPH_COMPONENT IN (SELECT ROWID_CL_GRAPH_COMPONENT FROM C_REPOS_CL_GRAPH_COMPONENT WHERE ROWID_CL_GRAPH IN ( SELECT ROWID_CL_GRAPH FROM C_REPOS_CL_GRAPH WHERE ROWID_CL_FUNCTION = ?))";
        executeUpdate(conn, sql, rowidFunction);

        //TGT link:
        sql = "DELETE FROM C_REPOS_CL_GRAPH_LINK WHERE TGT_ROWID_CL_GRAPH_COMPONENT IN (SELECT ROWID_CL_GRAPH_COMPONENT FROM C_REPOS_CL_GRAPH_COMPONENT WHERE ROWID_CL_GRAPH IN ( SELECT ROWID_CL_GRAPH FROM C_REPOS_CL_GRAPH WHERE ROWID_CL_FUNCTION = ?))";
        // Links whose target is a component of this function's graph.
        executeUpdate(conn, sql, rowidFunction);

        //Sub links
        sql = " DELETE FROM C_REPOS_CL_GRAPH_LINK WHERE"
              + " ROWID_CL_GRAPH IN (SELECT ROWID_CL_GRAPH FROM C_REPOS_CL_GRAPH WHERE ROWID_CL_FUNCTION = ?)";

        // Links tied directly to this function's graph by ROWID_CL_GRAPH. All links go before the
        // components, and the components go before the graph.
        executeUpdate(conn, sql, rowidFunction);

        sql = "DELETE FROM C_REPOS_CL_GRAPH_COMPONENT WHERE ROWID_CL_GRAPH IN (SELECT ROWID_CL_GRAPH FROM C_REPOS_CL_GRAPH WHERE ROWID_CL_FUNCTION = ?)";
        executeUpdate(conn, sql, rowidFunction);

        sql = "DELETE FROM C_REPOS_CL_GRAPH WHERE ROWID_CL_FUNCTION = ?";
        executeUpdate(conn, sql, rowidFunction);

    }

    /**
     * Returns the trimmed rowids of functions whose type code is 'condition' and that are used by
     * components in this function's graph. The list is empty when there are none.
     */
    private static List<String> getConditions(Connection conn, String rowidFunction) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sql = "";
            sql += "select F.ROWID_CL_FUNCTION";
            sql += " from C_REPOS_CL_GRAPH G, C_REPOS_CL_GRAPH_COMPONENT C, C_REPOS_CL_FUNCTION F";
            sql += " WHERE (G.ROWID_CL_GRAPH=C.ROWID_CL_GRAPH) and (G.ROWID_CL_FUNCTION = ?)";
            sql += " and (C.ROWID_CL_FUNCTION=F.ROWID_CL_FUNCTION) and (F.CL_FUNCTION_TYPE_CODE='condition')";

            stmt = conn.prepareStatement(sql);
            stmt.setString(1, rowidFunction);
            rs = stmt.executeQuery();

            ArrayList<String> conditions = new ArrayList<String>();
            while (rs.next()) {
                String id = StringUtils.trim(rs.getString(1));
                conditions.add(id);
            }

            return conditions;

        } finally {
            // Both the result set and the statement are closed on every exit path.
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(stmt);
        }
    }

    /*
     * Delete function body using a connection obtained from the connection data.
     */
    public static void deleteFunctionBody(ConnectionData connd, Function function) throws Exception {

        // The connection is handed back through endDatabaseConnectionQuietly even when the delete
        // throws. The null check covers the case where no connection was obtained.
        Connection conn = connd.getDatabaseConnection();
        try {
            deleteFunctionBody(conn, function.getRowid());
        } finally {
            if (conn != null)
                connd.endDatabaseConnectionQuietly(conn);
        }
    }

    public static void fixDependents(ExecutionContext context, Function function) throws Exception {

        // Unlike updateFunction, this takes every current input and output, new ones included. A
        // null rowid is stored as a null entry.
        Set<String> functionParameterRowids = new HashSet<String>();
        for (FunctionParameter parameter : (List<FunctionParameter>) function.getInputs()) {
            functionParameterRowids.add(StringUtils.trim(parameter.getRowid()));
        }

        for (FunctionParameter parameter : (List<FunctionParameter>) function.getOutputs()) {
            functionParameterRowids.add(StringUtils.trim(parameter.getRowid()));
        }

        MrmRepository repos = context.getRepository();
        // Only functions that ChangeUtil reports as owners of this function have their graph links
        // checked.
        List<MrmCleanseFunction> dependents = ChangeUtil.getOwnerFunctions(repos.getCleanseLibraries(), function);
        for (MrmCleanseFunction dependent : dependents) {
            removeLinks(context, function, dependent.getFunction(), functionParameterRowids);
        }

    }

    /**
     * Matches by trimmed rowid through ChangeUtil.trimEqual. A missing component, or a component
     * without a function, never matches.
     */
    private static boolean isSameFunction(GraphComponent gc, Function function) {
        if (gc == null)
            return false;

        if (gc.getFunction() == null)
            return false;

        return ChangeUtil.trimEqual(gc.getFunction().getRowid(), function.getRowid());

    }

    /**
     * Only graph-type functions that have a data graph can hold links to the changed function; all
     * others return at once.
     */
    private static void removeLinks(ExecutionContext context, Function changedFunction, Function function,
            Set<String> functionParameterRowids) throws Exception {

        if (!function.getTypeCode().equals("graph"))
            return;

        if (function.getDataGraph() == null)
            return;

        List<GraphLink> bustedLinks = new ArrayList<GraphLink>();
        // A link is broken when either end attaches to the changed function through a parameter id
        // that is not in the set. For example, with the set {P1, P2}, a link whose source is the
        // changed function at parameter P3 is broken.
        for (Object item : function.getDataGraph().getLinks()) {
            boolean busted = false;

            GraphLink link = (GraphLink) item;
            if (isSameFunction(link.getSourceFunction(), changedFunction)) {
                if (!functionParameterRowids.contains(StringUtils.trim(link.getSourceParameterId()))) {
                    busted = true;
                }
            }

            if (isSameFunction(link.getTargetFunction(), changedFunction)) {
                if (!functionParameterRowids.contains(StringUtils.trim(link.getTargetParameterId()))) {
                    busted = true;
                }
            }

            if (busted) {
                bustedLinks.add(link);
                link.setDeleted(true);
            }
        }

        // When applying to the database, broken links stay in the list flagged as deleted and the
        // dependent is saved. Otherwise they are removed from the in-memory graph.
        if (!bustedLinks.isEmpty()) {
            if (context.isApplyToDatabase()) {
                CleanseUtil.saveFunction(context.getConnectionData(), function);
            } else {
                function.getDataGraph().getLinks().removeAll(bustedLinks);
            }
        }
    }

}
