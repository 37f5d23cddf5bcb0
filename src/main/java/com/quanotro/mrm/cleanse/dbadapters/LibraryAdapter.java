/*
 * Loads, caches and persists cleanse function libraries with their functions, parameters, data
 * graphs (components and links) and condition case values, working either directly on repository
 * tables through DataAccessManager and JDBC or on an in-memory MrmRepository model. Loading builds
 * library and function beans keyed by trimmed rowid, then attaches properties, parameters, graphs,
 * components, links and case values in that order, because each step looks up objects built by
 * earlier ones. Saving runs the other way: saveLibrary calls saveFunction per function, which
 * commits parameters before saveGraph so new rowids reach links before they are written, and
 * saveGraph goes back into saveFunction for condition functions. The MrmRepository overloads
 * rebuild model objects, give new items rowids and recreate security resources for replaced
 * functions. The static helpers align a mapping function's output parameters with a staging
 * table's columns.
 */
package com.quanotro.mrm.cleanse.dbadapters;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryPropertyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionParameterDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionParameterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphComponentDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphLinkDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphLinkDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.cleanse.QueryCriteriaCleanseFunction;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaCustomCleanseFunctions;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.NumUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.appserver.AppServerType;
import com.torsanor.util.appserver.LocalExecution;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.InComparison;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.beans.comparators.FunctionParameterComparator;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.change.cleanse.CleanseUtil;
import com.quanotro.mrm.repository.change.sam.SamUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.RawRepository;
import com.quanotro.mrm.repository.util.RepositoryBlob;
import com.quanotro.mrm.repository.util.RepositoryDataRetriever;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class LibraryAdapter {

    private static Logger log = Logger.getLogger(LibraryAdapter.class);

    /**
     * Shared by getConstantValue and getConstantString, so a date constant is written and read
     * back with one pattern: year/month/day, then 24-hour time to the second. Being an instance
     * field, each adapter instance has its own formatter.
     */
    private SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Returns the functions named by cleanse-function UIDs, keyed by a UID rebuilt from each
     * loaded function's library name and function name. Libraries are loaded first by segment 0 of
     * each UID, so createFunctionMap can attach every function to its library; functions are then
     * loaded by the extracted names. Null or empty input returns an empty map without touching the
     * database, and a UID whose function isn't found simply has no entry in the result.
     */
    public Map<String, Function> getCleanseFunctions(ConnectionData connData,
                                                     Collection<String> uids)
            throws DataAccessException {
        Map<String, Function> result = new HashMap<String, Function>();
        // fill in the Map
        if (uids == null || uids.isEmpty()) {
            return result;
        }
        // extract lists of pure function names and lib names
        List<String> libFuncNames =
            QuanotroObjectType.getQuanotroObjectNames(uids, QuanotroObjectType.CLEANSE_FUNCTION);
        Set<String> libNames = new HashSet<String>();
        for (String uid : uids) {
            // Segment 0 of each UID is used as the library name; the set collapses duplicates, so
            // each library appears once in the IN list even when many of its functions are
            // requested.
            libNames.add(QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0));
        }
        DataAccessManager mgr = new DataAccessManager(connData);
        QueryCriteria qc = new QueryCriteriaSimple(new InComparison("FUNCTION_LIB_NAME", libNames, true));
        Map<String, FunctionLibrary> libs =
                createLibraryMap(mgr.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY, qc));
        // The function query reuses the same manager and takes the names extracted above; the
        // library map must already hold every owning library, because createInstance appends each
        // function to its library's list.
        qc = new QueryCriteriaCleanseFunction(libFuncNames);
        Map<String, Function> funcs =
                createFunctionMap(mgr.loadDataObjects(DataObjectType.CLEANSE_FUNCTION, qc), libs);
        for (Function func : funcs.values()) {
            // create UID in order to lookup a Function to copy
            String uid =
                QuanotroObjectType.CLEANSE_FUNCTION.makeUid(func.getLibrary().getName(), func.getName());
            result.put(uid, func);
        }
        return result;
    }

    /**
     * Convenience overload for callers without a repository model.
     */
    public List<FunctionLibrary> loadLibraries(ConnectionData connectionData)
            throws ReposException {
        return loadLibraries(connectionData, null);
    }

    /**
     * Builds a RepositoryDataRetriever over the connection and delegates to the retriever
     * overload.
     */
    public List<FunctionLibrary> loadLibraries(ConnectionData connectionData, MrmRepository repos)
            throws ReposException {
        RepositoryDataRetriever retriever = new RepositoryDataRetriever(connectionData);
        return loadLibraries(retriever, null);
    }

    /**
     * Returns every cleanse library fully assembled. For a database retriever with no repository
     * model it first tries the server cache; on a miss it reads eight object types in bulk,
     * stitches them together in memory by trimmed rowid, and may store the result in the cache.
     * For any other retriever it deserializes one FunctionLibrary per blob stored under
     * CleanseFunctionLibraries. Data-access failures on the database path become a ReposException.
     */
    public List<FunctionLibrary> loadLibraries(RepositoryDataRetriever retriever, MrmRepository repos)
            throws ReposException {
        // check the cache first
        String cacheComponentName = "LibraryAdapter.cleanseLibraries";
        String cacheKey = "cleanseLibs";
        // The cache is consulted only for a database retriever with no model; the cache type,
        // component name and key must match the autonomousPut below or cached lists are never
        // found.
        if (retriever.isDatabase() && repos == null) {
            List cachedData =
                (List)ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName,
                                                       retriever.getConnectionData(), cacheKey);
            if (cachedData != null) {
                // A hit returns the cached list as it is, and none of the table reads or assembly
                // below runs.
                return cachedData;
            }
        }

        if (retriever.isDatabase()) {
            try {
                // All eight tables are read in full before any assembly, so the later loops
                // resolve every cross-reference purely through in-memory maps keyed by rowid,
                // without further queries.
                List libraryDataObjects =
                    retriever.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY);
                List<ReposCleanseFunctionLibraryPropertyDataObject> libraryPropertyDataObjects =
                    (List<ReposCleanseFunctionLibraryPropertyDataObject>)retriever.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY);
                List functionDataObjects =
                    retriever.loadDataObjects(DataObjectType.CLEANSE_FUNCTION);
                List<ReposCleanseFunctionParameterDataObject> functionParametersDataObjects =
                    (List<ReposCleanseFunctionParameterDataObject>)retriever.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_PARAMETER);
                List<ReposCleanseGraphDataObject> graphDataObjects =
                    (List<ReposCleanseGraphDataObject>)retriever.loadDataObjects(DataObjectType.CLEANSE_GRAPH);
                List<ReposCleanseGraphComponentDataObject> graphComponentDataObjects =
                    (List<ReposCleanseGraphComponentDataObject>)retriever.loadDataObjects(DataObjectType.CLEANSE_GRAPH_COMPONENT);
                List<ReposCleanseGraphLinkDataObject> graphLinkDataObjects =
                    (List<ReposCleanseGraphLinkDataObject>)retriever.loadDataObjects(DataObjectType.CLEANSE_GRAPH_LINK);
                List<ReposCleanseCaseValueDataObject> caseValueDataObjects =
                    (List<ReposCleanseCaseValueDataObject>)retriever.loadDataObjects(DataObjectType.CLEANSE_CASE_VALUE);

                // Libraries are built first because createFunctionMap adds each function to its
                // library's function list, which the sorting loop and the returned libraries rely
                // on.
                Map<String, FunctionLibrary> libraries = createLibraryMap(libraryDataObjects);
                Map<String, Function> functions =
                    createFunctionMap(functionDataObjects, libraries);
                // Rowid-keyed lookup tables filled below: graphs by graph rowid, components by
                // component rowid, and raw parameter data objects by parameter rowid; link
                // resolution reads its endpoints from these.
                Map graphs = new HashMap();
                Map components = new HashMap();
                Map functionParameters = new HashMap();

                // add the properties to the libraries
                for (ReposCleanseFunctionLibraryPropertyDataObject propertyObject :
                     libraryPropertyDataObjects) {
                    // Rowids are trimmed before lookup because every map key here is a trimmed
                    // rowid; a property whose library rowid matches no loaded library fails with a
                    // NullPointerException on the next line.
                    String libraryId = propertyObject.getLibraryRowid().trim();
                    String name = propertyObject.getName();
                    String value = propertyObject.getValue();
                    FunctionLibrary library = libraries.get(libraryId);
                    library.getProperties().setProperty(name, value);
                }

                // add the parameters to their functions
                for (ReposCleanseFunctionParameterDataObject parameterObject :
                     functionParametersDataObjects) {
                    // Each parameter row becomes a bean marked not dirty, so a save straight after
                    // loading writes nothing for it unless it is changed afterwards.
                    FunctionParameter parameter = new FunctionParameter();
                    parameter.setRowid(parameterObject.getRowid().trim());
                    parameter.setName(parameterObject.getName());
                    parameter.setDescription(parameterObject.getDescription());
                    parameter.setTypeCode(parameterObject.getTypeCode());
                    parameter.setSequenceNumber(NumUtil.intValue(parameterObject.getSequenceNumber()));
                    parameter.setDirty(false);

                    // The input indicator picks the list: a value BooleanUtil treats as true puts
                    // the parameter in the function's inputs, any other value in its outputs.
                    boolean input =
                        BooleanUtil.isTrue(parameterObject.getInputIndicator());
                    String functionId =
                        parameterObject.getFunctionRowid().trim();
                    Function function = functions.get(functionId);
                    if (input) {
                        function.getInputs().add(parameter);
                    } else {
                        function.getOutputs().add(parameter);
                    }

                    // The raw data object is kept rather than the bean because link resolution
                    // needs both the parameter's name and the rowid of the function that owns it.
                    functionParameters.put(parameterObject.getRowid().trim(),
                                           parameterObject);
                }

                // sort the inputs and ouputs
                Comparator parameterComparator =
                    new FunctionParameterComparator();
                for (FunctionLibrary library : libraries.values()) {
                    for (Function function : library.getFunctions()) {
                        Collections.sort(function.getInputs(),
                                         parameterComparator);
                        Collections.sort(function.getOutputs(),
                                         parameterComparator);
                    }
                }

                // The list already holds the library objects themselves, so graphs, components and
                // case values attached later in this method are visible through it.
                List list = new ArrayList();
                list.addAll(libraries.values());

                // add the graphs
                for (ReposCleanseGraphDataObject graphObject :
                     graphDataObjects) {
                    // Graphs, components and links are all created with dirty set to false, so an
                    // untouched load followed by a save rewrites none of them.
                    DataGraph graph = new DataGraph();
                    graph.setRowid(graphObject.getRowid().trim());
                    graph.setInputX(NumUtil.intValue(graphObject.getInputDisplayX()));
                    graph.setInputY(NumUtil.intValue(graphObject.getInputDisplayY()));
                    graph.setOutputX(NumUtil.intValue(graphObject.getOutputDisplayX()));
                    graph.setOutputY(NumUtil.intValue(graphObject.getOutputDisplayY()));
                    graph.setDirty(false);

                    String functionId =
                        graphObject.getFunctionRowid().trim();
                    Function function = functions.get(functionId);
                    // Only a function whose type code is graph takes the graph as its own data
                    // graph; graphs of other functions, such as condition branches, stay reachable
                    // through the graphs map and the case values attached below.
                    if (function.getTypeCode().equals("graph")) {
                        function.setDataGraph(graph);
                    }
                    graph.setFunction(function);

                    graphs.put(graph.getRowid(), graph);
                }

                // add the graph components to their graphs
                for (ReposCleanseGraphComponentDataObject componentObject :
                     graphComponentDataObjects) {
                    // Components need their function already loaded because the constant handling
                    // below reads the function's type code and its first output parameter.
                    GraphComponent component = new GraphComponent();
                    component.setRowid(componentObject.getRowid().trim());
                    String constantString =
                        componentObject.getConstantValue();
                    component.setX(NumUtil.intValue(componentObject.getDisplayX()));
                    component.setY(NumUtil.intValue(componentObject.getDisplayY()));

                    String functionId =
                        componentObject.getFunctionRowid().trim();
                    Function function = functions.get(functionId);
                    component.setFunction(function);

                    // load the constant values
                    if (function.getTypeCode().equals("constant") &&
                        function.getOutputs() != null &&
                        function.getOutputs().size() > 0) {
                        String constantType =
                            ((FunctionParameter)function.getOutputs().get(0)).getTypeCode();
                        Object constantValue =
                            getConstantValue(constantString, constantType);
                        component.setConstantType(constantType);
                        component.setConstantValue(constantValue);
                    }

                    // a null displayState char is legal
                    component.setDisplayState(componentObject.getDisplayState().charAt(0));
                    if (component.getDisplayState() == '\0') {
                        component.setDisplayState(' ');
                    }

                    component.setLoggingIndicator(BooleanUtil.isTrue(componentObject.getLoggingIndicator()));

                    // The component's graph must already be in the graphs map, which is why graphs
                    // are loaded before components; components are appended in table order.
                    String graphId = componentObject.getGraphRowid().trim();
                    DataGraph graph = (DataGraph)graphs.get(graphId);
                    graph.getGraphComponents().add(component);

                    component.setDirty(false);
                    components.put(component.getRowid(), component);
                }

                // add the graph links to their graphs
                for (ReposCleanseGraphLinkDataObject linkObject :
                     graphLinkDataObjects) {
                    GraphLink link = new GraphLink();
                    link.setRowid(linkObject.getRowid().trim());

                    // A link end with no stored component rowid keeps a null component, which
                    // marks it as attached to the graph's own boundary rather than to a component
                    // inside it.
                    String sourceId = linkObject.getSourceComponentRowId();
                    GraphComponent sourceComponent = null;
                    if (sourceId != null) {
                        sourceId = sourceId.trim();
                        sourceComponent =
                                (GraphComponent)components.get(sourceId);
                    }
                    link.setSourceFunction(sourceComponent);

                    String targetId = linkObject.getTargetComponentRowId();
                    GraphComponent targetComponent = null;
                    if (targetId != null) {
                        targetId = targetId.trim();
                        targetComponent =
                                (GraphComponent)components.get(targetId);
                    }
                    link.setTargetFunction(targetComponent);

                    // The source parameter id is stored even when no parameter row has that id;
                    // the parameter, function and library names are filled only when the id
                    // resolves, taking the function from the parameter's owning rowid.
                    String sourceOutputId =
                        linkObject.getSourceOutputRowId().trim();
                    link.setSourceParameterId(sourceOutputId);
                    ReposCleanseFunctionParameterDataObject sourceParameter =
                        (ReposCleanseFunctionParameterDataObject)functionParameters.get(sourceOutputId);
                    if (sourceParameter != null) {

                        link.setSourceParameterName(sourceParameter.getName());

                        String functionId =
                            sourceParameter.getFunctionRowid().trim();
                        Function function = functions.get(functionId);
                        link.setSourceFunctionName(function.getName());
                        link.setSourceLibraryName(function.getLibrary().getName());
                    }
                    // in constant dataGraph, sourceParameter == null

                    String targetInputId =
                        linkObject.getTargetInputRowId().trim();
                    link.setTargetParameterId(targetInputId);
                    ReposCleanseFunctionParameterDataObject targetParameter =
                        (ReposCleanseFunctionParameterDataObject)functionParameters.get(targetInputId);
                    if (targetParameter != null) {
                        link.setTargetParameterName(targetParameter.getName());

                        String functionId =
                            targetParameter.getFunctionRowid().trim();
                        Function function = functions.get(functionId);
                        link.setTargetFunctionName(function.getName());
                        link.setTargetLibraryName(function.getLibrary().getName());

                    }
                    // in constant dataGraph, targetParameter == null

                    String graphId = linkObject.getGraphRowid().trim();
                    DataGraph graph = (DataGraph)graphs.get(graphId);
                    link.setDirty(false);
                    graph.getLinks().add(link);
                }

                // add the case values to the respective functions and graphs
                // if the default has made it, make sure that the functions
                // have default values
                for (ReposCleanseCaseValueDataObject caseValueObject :
                     caseValueDataObjects) {
                    // Each case value row names a condition function, a branch value and the graph
                    // run for that value; the row is kept on the function and the graph is mapped
                    // under the value, so a second row with the same value for one function
                    // replaces the earlier graph in the map.
                    String functionRowid =
                        caseValueObject.getFunctionRowid().trim();
                    String value = caseValueObject.getCaseValue();
                    String graphRowid =
                        caseValueObject.getGraphRowid().trim();
                    boolean defaultValue =
                        BooleanUtil.isTrue(caseValueObject.getDefaultValueIndicator());

                    Function function = functions.get(functionRowid);
                    function.getCaseValues().add(caseValueObject);
                    DataGraph graph = (DataGraph)graphs.get(graphRowid);
                    function.getConditionGraphs().put(value, graph);
                    // When several rows of one function are flagged default, the last one read
                    // wins.
                    if (defaultValue) {
                        function.setDefaultConditionValue(value);
                    }
                }

                // Condition functions still without a default take the first key their condition
                // graph map yields; with no case values at all the default stays null. Which key
                // is first depends on the map type Function uses.
                for (Function function : functions.values()) {
                    if (function.getTypeCode().equals("condition") &&
                        function.getDefaultConditionValue() == null) {
                        Iterator graphKeyIterator =
                            function.getConditionGraphs().keySet().iterator();
                        if (graphKeyIterator.hasNext()) {
                            function.setDefaultConditionValue((String)graphKeyIterator.next());
                        }
                    }
                }

                // The list is cached only when the local execution type name differs from the
                // application server's name; otherwise every call rebuilds it from the tables.
                if (!LocalExecution.getTypeName().equals(AppServerType.getInstance().getAppServerName())) {
                    ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                                                               cacheComponentName, retriever.getConnectionData(),
                                                               cacheKey, list);
                }
                return list;
            } catch (DataAccessException exc) {
                // Nothing is cached on failure; the ReposException carries the retriever's
                // description for the log.
                throw new ReposException(exc,
                                         "Couldn't load the cleanse libraries.",
                                         log, retriever.toString());
            }
        }//if isDatabase
        else {
            // Non-database repositories keep each library as one Java-serialized FunctionLibrary
            // per blob, in the form saveAllLibraries writes.
            List<RepositoryBlob> blobsList = retriever.loadBlobs("CleanseFunctionLibraries");
            List<FunctionLibrary> list = new ArrayList<FunctionLibrary>(blobsList.size());
            for (RepositoryBlob repositoryBlob : blobsList) {
                try {
                    ByteArrayInputStream bais =
                        new ByteArrayInputStream(repositoryBlob.getBytes());
                    ObjectInputStream in = new ObjectInputStream(bais);
                    FunctionLibrary lib = (FunctionLibrary)in.readObject();
                    list.add(lib);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return list;
        } //not database, raw repos
    }

    /**
     * Removes condition functions that no graph component references, together with their
     * parameters, the graph links that start from those parameters, and the graph rows of those
     * functions. The pass repeats while it deletes any parameter, graph or function row.
     * Statements are prepared lazily on first use, reused across rows and passes, and closed in
     * the finally block together with the connection, which goes back through the same
     * ConnectionData.
     */
    private static void deleteOrphanedConditions(ConnectionData connectionData)
        throws DataAccessException {
        Connection connection = null;
        PreparedStatement selectFuncRowidSt = null;
        PreparedStatement deleteGraphCompSt = null;
        PreparedStatement deleteFuncSt = null;
        PreparedStatement deleteClParam = null;
        PreparedStatement graphLinkStatement = null;
        PreparedStatement deleteGraphLinkStatement = null;
        ResultSet funcRowidSet = null;
        try {
            connection = connectionData.getDatabaseConnection();
            // Each pass re-runs the orphan query against the current table contents, so rows
            // deleted by the previous pass are reflected in what it finds.
            while (true) {
                int count = 0;
                // totalDeleted counts parameter, graph and function rows deleted in the current
                // pass only; link deletes are not counted.
                int totalDeleted = 0;
                if (selectFuncRowidSt == null) {
                    selectFuncRowidSt =
                            connection.prepareStatement("SELECT ROWID_CL_FUNCTION FROM C_REPOS_CL_FUNCTION WHERE CL_FUNCTION_TYPE_CODE = 'condition' AND ROWID_CL_FUNCTION NOT IN (SELECT ROWID_CL_FUNCTION FROM C_REPOS_CL_GRAPH_COMPONENT) ");
                }
                funcRowidSet = selectFuncRowidSt.executeQuery();
                while (funcRowidSet.next()) {
                    String funcRowid =
                        funcRowidSet.getString("ROWID_CL_FUNCTION").trim();
                    if (graphLinkStatement == null)
                        graphLinkStatement =
                                connection.prepareStatement("SELECT ROWID_CL_PARAM FROM C_REPOS_CL_PARAM WHERE ROWID_CL_FUNCTION=?");
                    graphLinkStatement.setString(1, funcRowid);
                    ResultSet graphLinkQuery =
                        graphLinkStatement.executeQuery();
                    // Links starting at each parameter of the orphan are deleted before the
                    // parameter rows themselves.
                    while (graphLinkQuery.next()) {
                        String graphLinkRowid =
                            graphLinkQuery.getString("ROWID_CL_PARAM").trim();
                        if (deleteGraphLinkStatement == null)
                            deleteGraphLinkStatement =
                                    connection.prepareStatement("DELETE FROM C_REPOS_CL_GRAPH_LINK where SRC_ROWID_CL_PARAM = ?");
                        deleteGraphLinkStatement.setString(1,
                                                           graphLinkRowid);
                        deleteGraphLinkStatement.executeUpdate();
                    }
                    if (deleteClParam == null)
                        deleteClParam =
                                connection.prepareStatement("DELETE FROM C_REPOS_CL_PARAM WHERE ROWID_CL_FUNCTION=?");
                    deleteClParam.setString(1, funcRowid);
                    count = deleteClParam.executeUpdate();
                    totalDeleted += count;
                    log.debug("Deleted from C_REPOS_CL_PARAM ROWID_CL_FUNCTION=" +
                              funcRowid);

                    if (deleteGraphCompSt == null) {
                        deleteGraphCompSt =
                                connection.prepareStatement("DELETE FROM C_REPOS_CL_GRAPH WHERE ROWID_CL_FUNCTION=?");
                    }
                    deleteGraphCompSt.setString(1, funcRowid);
                    count = deleteGraphCompSt.executeUpdate();
                    totalDeleted += count;

                    log.debug("Deleted from C_REPOS_CL_GRAPH ROWID_CL_FUNCTION=" +
                              funcRowid);

                    if (deleteFuncSt == null) {
                        deleteFuncSt =
                                connection.prepareStatement("DELETE FROM C_REPOS_CL_FUNCTION WHERE ROWID_CL_FUNCTION=?");
                    }
                    deleteFuncSt.setString(1, funcRowid);
                    count = deleteFuncSt.executeUpdate();
                    totalDeleted += count;

                    log.debug("Deleted from C_REPOS_CL_FUNCTION ROWID_CL_FUNCTION=" +
                              funcRowid);
                }
                // Stops once a whole pass deletes no parameter, graph or function row; with no
                // orphans the first pass already ends the loop.
                if (totalDeleted <= 0)
                    break;
            }
        } catch (SQLException exc) {
            throw new DataAccessException(exc,
                                          "Error while updating JAR BLOB");
        } finally {
            // Closing in finally releases every statement even when a delete throws; statements
            // never prepared are still null here.
            DBUtil.closeQuietly(null, selectFuncRowidSt, funcRowidSet);
            DBUtil.closeQuietly(deleteGraphCompSt);
            DBUtil.closeQuietly(deleteFuncSt);
            DBUtil.closeQuietly(deleteClParam);
            DBUtil.closeQuietly(deleteGraphLinkStatement);
            DBUtil.closeQuietly(graphLinkStatement);

            if (connection != null) {
                try {
                    connectionData.endDatabaseConnection(connection);
                } catch (SQLException exc) {
                    throw new DataAccessException(exc,
                                                  "Error while closing connection");
                }
            }
        }
    }

    /**
     * Turns a stored constant string into a typed value by parameter type code: string is
     * unescaped, boolean goes through Boolean.valueOf, date through the shared formatter, float
     * through the common NumUtil parser, integer becomes a Long. A null string, a parse failure or
     * an unknown type code gives null instead of an exception; for example ("abc", "integer")
     * gives null and ("~~x", "string") gives "~x".
     */
    private Object getConstantValue(String string, String type) {

        if (string == null) {
            return null;
        }

        if (type.equals("string")) {
            return unescapeString(string);
        } else if (type.equals("boolean")) {
            return Boolean.valueOf(string);
        } else if (type.equals("date")) {
            try {
                return dateFormat.parse(string);
            } catch (ParseException exc) {
            }
        } else if (type.equals("float")) {
            try {
                return com.quanotro.common.util.NumUtil.parseDouble(string);
            } catch (NumberFormatException exc) {
            }
        } else if (type.equals("integer")) {
            try {
                return new Long(string);
            } catch (NumberFormatException exc) {
            }
        }

        return null;
    }

    /**
     * Inverse of getConstantValue, used by saveGraph: strings are tilde-escaped, booleans and
     * longs use toString, dates the shared formatter, doubles the common NumUtil localize. Any
     * other value type, an Integer for instance, is stored as null.
     */
    private String getConstantString(Object object) {

        if (object == null) {
            return null;
        }

        if (object instanceof String) {
            return escapeString((String)object);
        } else if (object instanceof Boolean) {
            return object.toString();
        } else if (object instanceof Date) {
            return dateFormat.format((Date)object);
        } else if (object instanceof Double) {
            return com.quanotro.common.util.NumUtil.localize((Double)object);
        } else if (object instanceof Long) {
            return object.toString();
        }

        return null;
    }

    /**
     * Escapes so a stored string constant is never empty and a leading tilde is unambiguous: ""
     * becomes "~", "~a" becomes "~~a", "abc" stays "abc". unescapeString reverses each case,
     * turning "~" into "" and "~~a" into "~a".
     */
    private String escapeString(String string) {
        if (string.startsWith("~")) {
            return "~" + string;
        } else if (string.equals("")) {
            return "~";
        } else {
            return string;
        }
    }

    /**
     * Strips exactly one leading tilde; strings without one come back unchanged, so "a~b"
     * round-trips as itself.
     */
    private String unescapeString(String string) {
        if (string.startsWith("~")) {
            return string.substring(1);
        } else {
            return string;
        }
    }

    /**
     * Writes one library and everything beneath it to the database. A deleted library is marked
     * deleted and committed, orphaned conditions are purged, and nothing else is saved. Otherwise
     * a changed library is committed, after renaming security resources when its name changed;
     * then each function goes through saveFunction, and finally the stored property rows are
     * reconciled with the bean's Properties.
     */
    public void saveLibrary(ConnectionData connectionData,
                            FunctionLibrary library)
            throws DataAccessException, ReposException {
        DataAccessManager dataAccessManager =
            new DataAccessManager(connectionData);
        if (library.isDeleted()) {
            QueryCriteria criteria =
                new QueryCriteriaByRowId("ROWID_CL_FUNCTION_LIB",
                                         library.getRowid());
            ReposCleanseFunctionLibraryDataObject libraryObject =
                (ReposCleanseFunctionLibraryDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION_LIBRARY,
                                                                                        criteria);
            libraryObject.markAsDeleted();
            dataAccessManager.commit(libraryObject);
            // The purge runs after the library delete is committed, so condition functions left
            // unreferenced by it are removed in the same call.
            deleteOrphanedConditions(connectionData);
            return;
        }

        if (library.hasChanged()) {
            ReposCleanseFunctionLibraryDataObject libraryObject =
                library.getDataObject();
            // Need to update the names in the SAM table if they change.
            ReposCleanseFunctionLibraryDataObject oldLibraryObject =
                (ReposCleanseFunctionLibraryDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION_LIBRARY,
                                                                                        new QueryCriteriaByRowId("ROWID_CL_FUNCTION_LIB",
                                                                                                                 libraryObject.getRowid()));

            // The stored row is reread by rowid to learn the name before this save; only when it
            // differs are the library resource and every function resource renamed from the old
            // library-qualified name to the new one.
            if (oldLibraryObject != null &&
                !oldLibraryObject.getName().equals(libraryObject.getName())) {
                ReposSamResource.renameSamResource(connectionData,
                                                   QuanotroObjectType.CLEANSE_LIBRARY,
                                                   oldLibraryObject.getName(),
                                                   libraryObject.getName());

                // We also need to fix all the children
                for (Function function : library.getFunctions()) {
                    // For a new function there is no stored row, so the old name used below comes
                    // from a freshly created data object instead of the database.
                    ReposCleanseFunctionDataObject functionObject;
                    if (function.isNew()) {
                        functionObject =
                                (ReposCleanseFunctionDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_FUNCTION);
                        functionObject.setLibraryRowid(function.getLibrary().getRowid());
                    } else {
                        QueryCriteria criteria =
                            new QueryCriteriaByRowId("ROWID_CL_FUNCTION",
                                                     function.getRowid());
                        functionObject =
                                (ReposCleanseFunctionDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION,
                                                                                                 criteria);
                    }
                    // The old resource name pairs the old library name with the stored function
                    // name and the new one pairs the current library and function names, so a
                    // function renamed together with its library is moved in one rename.
                    String oldQuanotroName =
                        QuanotroObjectType.makeQuanotroObjectName(oldLibraryObject.getName(),
                                                                  functionObject.getName());
                    String newQuanotroName =
                        QuanotroObjectType.makeQuanotroObjectName(function.getLibrary().getName(),
                                                                  function.getName());
                    ReposSamResource.renameSamResource(connectionData,
                                                       QuanotroObjectType.CLEANSE_FUNCTION,
                                                       oldQuanotroName,
                                                       newQuanotroName);
                }
            }

            // The commit happens after the renames; the bean is then marked clean and persisted,
            // so a repeated save skips this block until something changes again.
            dataAccessManager.commit(libraryObject);
            library.setDirty(false);
            library.setNew(false);
        }

        // Functions are saved one at a time, each with its own DataAccessManager inside
        // saveFunction, and deleted ones are removed from the library's list through the iterator
        // so the bean matches the database afterwards.
        for (Iterator iterator = library.getFunctions().iterator();
             iterator.hasNext(); ) {
            Function function = (Function)iterator.next();
            saveFunction(connectionData, function);
            if (function.isDeleted()) {
                iterator.remove();
            }
        }

        // Properties are reconciled by name: stored rows whose name remains are updated only when
        // the value differs, stored rows whose name is gone are deleted, and names left over are
        // inserted. For example, stored {a=1, b=2} against bean {a=3, c=4} updates a, deletes b
        // and inserts c.
        Properties properties = library.getProperties();
        QueryCriteria criteria =
            new QueryCriteriaByRowId("ROWID_CL_FUNCTION_LIB",
                                     library.getRowid());
        List propertyObjects =
            dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY,
                                              criteria);

        List names = new ArrayList(properties.keySet());
        for (Iterator iterator = propertyObjects.iterator();
             iterator.hasNext(); ) {
            ReposCleanseFunctionLibraryPropertyDataObject propertyObject =
                (ReposCleanseFunctionLibraryPropertyDataObject)iterator.next();
            String name = propertyObject.getName();
            if (names.contains(name)) {
                String value1 = propertyObject.getValue();
                String value2 = properties.getProperty(name);
                if (!value1.equals(value2)) {
                    propertyObject.setValue(value2);
                    dataAccessManager.commit(propertyObject);
                }
                names.remove(name);
            } else {
                propertyObject.markAsDeleted();
                dataAccessManager.commit(propertyObject);
            }
        }

        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            ReposCleanseFunctionLibraryPropertyDataObject propertyObject =
                (ReposCleanseFunctionLibraryPropertyDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY);
            propertyObject.setLibraryRowid(library.getRowid());
            propertyObject.setName(name);
            propertyObject.setValue(properties.getProperty(name));
            dataAccessManager.commit(propertyObject);
        }
    }

    /**
     * Replaces a library in the repository model instead of the database. For an existing library
     * the old model entry is found by rowid (ReposException if absent), the security resources of
     * its functions are removed with their names remembered, and the entry is dropped; a new
     * MrmCleanseLibrary wrapping the bean is then added, and resources are recreated for the
     * remembered function names.
     */
    public void saveLibrary(FunctionLibrary newLibrary, MrmRepository mrmRepository) throws ReposException {
        Set<String> oldMrmFunctionsWithResource = new HashSet<String>();

        if (!newLibrary.isNew()) {
            // first find the one to remove (by ID)
            MrmCleanseLibrary oldCleanseLibrary = mrmRepository.findCleanseLibraryById(newLibrary.getRowid());
            if (oldCleanseLibrary == null) {
                throw new ReposException("Cannot find in the repository the library named " + newLibrary.getName());
            }
            // remove all resources for functions of this library
            for (MrmCleanseFunction function : oldCleanseLibrary.getFunctions()) {
                MrmSamResource oldMrmSamResource = mrmRepository.findSamResourceByUid(function.getQuanotroObjectUid(mrmRepository));
                if (oldMrmSamResource != null) {
                    oldMrmFunctionsWithResource.add(function.getName());
                    mrmRepository.getSamResources().remove(oldMrmSamResource);
                }
            }
            mrmRepository.getCleanseLibraries().remove(oldCleanseLibrary);
        }
        MrmCleanseLibrary newCleanseLibrary = getHubObject(newLibrary);
        mrmRepository.getCleanseLibraries().add(newCleanseLibrary);
        // create new resources for the functions that had resources before
        for (String name : oldMrmFunctionsWithResource) {
            // find new function by name
            MrmCleanseFunction newFunction = newCleanseLibrary.findFunctionByName(name);
            try {
                MrmSamResource newMrmSamResource =
                    SamUtil.createResource(mrmRepository, ChangeUtil.generateNewRowId(), ChangeUtil.generateNewRowId(),
                                           newFunction);
                mrmRepository.getSamResources().add(newMrmSamResource);
            }catch (DataAccessException e) {
            }
        }
    }


    /**
     * Wraps the bean in a new model object; what the MrmCleanseLibrary constructor copies is up to
     * that class.
     */
    private MrmCleanseLibrary getHubObject(FunctionLibrary newLibrary) {
        return new MrmCleanseLibrary(newLibrary);
    }

    /**
     * Applies one function's changes to the repository model. The owning library is found by name
     * (ReposException if absent); getHubObject rebinds or creates the model function and
     * normalizes the bean tree. A deleted function is removed from the library; otherwise the old
     * entry and its security resource are removed, bean-deleted parameters are dropped from the
     * model function, the function is re-added, and a removed resource is recreated with role
     * privileges repointed to it.
     */
    public void saveFunction(ConnectionData connectionData,
                             Function function, MrmRepository mrmRepository)
            throws DataAccessException, ReposException {

        // first find the library: to attach it
        MrmCleanseLibrary mrmCleanseLibrary = mrmRepository.findCleanseLibraryByName(function.getLibrary().getName());

        if (mrmCleanseLibrary == null) {
            throw new ReposException("Cannot find cleanse library in repository, lib name=" +
                                     function.getLibrary().getName());
        }

        String oldQuanotroName = null;
        String oldQuanotroUid = null;
        MrmCleanseFunction oldMrmCleanseFunction = null;
        MrmSamResource oldMrmSamResource = null;

        // if not new - find the existing function
        if (!function.isNew()) {
            // first find the one to remove (by ID)
            oldMrmCleanseFunction = mrmRepository.findCleanseFunctionById(function.getRowid());
            if (oldMrmCleanseFunction != null) {
                oldQuanotroName =
                        oldMrmCleanseFunction.getQuanotroObjectName(mrmRepository);
                oldQuanotroUid = oldMrmCleanseFunction.getQuanotroObjectUid(mrmRepository);
            }
        }

        MrmCleanseFunction mrmCleanseFunction =
            getHubObject(mrmCleanseLibrary, function, mrmRepository);

        //remove function
        if (function.isDeleted()) {
            // Removal uses the object getHubObject returned, which for an existing function is the
            // entry the library found by rowid.
            mrmCleanseLibrary.getFunctions().remove(mrmCleanseFunction);
        } else {
            if (oldMrmCleanseFunction != null) {
                oldMrmSamResource = mrmRepository.findSamResourceByUid(oldQuanotroUid);
                if (oldMrmSamResource != null) {
                    boolean success =
                        mrmRepository.getSamResources().remove(oldMrmSamResource);
                    if (!success) {
                        log.warn("Sam resource for " + oldQuanotroName +
                                 " was found but could not be removed!!!");
                    }
                } else {
                    log.warn("Cannot find sam resource for " +
                             oldQuanotroName + " object!!!");
                }

                // The old entry is removed and the updated one appended, so the function ends up
                // at the end of the library's function list.
                mrmCleanseLibrary.getFunctions().remove(oldMrmCleanseFunction);
            }

            // update the function's parameters (used in graphs)
            mrmCleanseFunction =
                    updateParameters(function, mrmCleanseFunction);

            //attach function to library.
            mrmCleanseLibrary.getFunctions().add(mrmCleanseFunction);

            // if the updated function had a resource - recreate the resource
            if (oldMrmSamResource != null) {
                // The recreated resource has new rowids, so every role privilege whose trimmed
                // resource id equals the old resource's id is repointed; otherwise roles would
                // keep pointing at a resource no longer in the model.
                MrmSamResource newMrmSamResource =
                    SamUtil.createResource(mrmRepository, ChangeUtil.generateNewRowId(),
                                           ChangeUtil.generateNewRowId(),
                                           mrmCleanseFunction);
                mrmRepository.getSamResources().add(newMrmSamResource);
                //find roles referencing old resource and change!
                for (MrmSamRole role : mrmRepository.getSamRoles()) {
                    for (ReposSamRolePrivsDataObject priv :
                         role.getResourcesReadOnly()) {
                        if (priv.getSamResourceRowId().trim().equals(oldMrmSamResource.getId())) {
                            priv.setSamResourceRowId(newMrmSamResource.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes from the model function's inputs and outputs each parameter whose same-named
     * counterpart is flagged deleted in the bean, then drops the bean's data graph links that name
     * a removed parameter at either end. Returns the model function it was given.
     */
    private MrmCleanseFunction updateParameters(Function oldFunction,
                                                MrmCleanseFunction mrmCleanseFunction) {
        ArrayList<FunctionParameter> removedParams =
            updateParameters(oldFunction.getInputs(),
                             mrmCleanseFunction.getFunction().getInputs());
        // clear links to these params
        removeLinks(oldFunction, removedParams);

        removedParams =
                updateParameters(oldFunction.getOutputs(), mrmCleanseFunction.getFunction().getOutputs());
        // clear links to these params
        removeLinks(oldFunction, removedParams);

        return mrmCleanseFunction;
    }

    /**
     * Links are matched by parameter name alone against both ends, whichever components they join;
     * matches are gathered first and removed afterwards so the link list isn't changed while being
     * iterated. A function without a data graph is left alone.
     */
    private void removeLinks(Function function,
                             ArrayList<FunctionParameter> removedParams) {
        if (function.getDataGraph() != null) {
            List<GraphLink> graphLinks = function.getDataGraph().getLinks();
            ArrayList<GraphLink> linksToRemove =
                new ArrayList<GraphLink>(graphLinks.size());
            for (FunctionParameter param : removedParams) {
                for (GraphLink graphLink : graphLinks) {
                    if (param.getName().equals(graphLink.getSourceParameterName()) ||
                        param.getName().equals(graphLink.getTargetParameterName()))
                        linksToRemove.add(graphLink);
                }
            }
            for (GraphLink graphLinkToRemove : linksToRemove)
                graphLinks.remove(graphLinkToRemove);
        }
    }

    /**
     * For each deleted parameter in origList, the first same-named parameter in listToChange is
     * removed; names absent from listToChange are ignored. For example, origList [a (deleted), b]
     * and listToChange [a, b] leaves [b] and returns [a].
     */
    private ArrayList<FunctionParameter> updateParameters(List<FunctionParameter> origList,
                                                          List<FunctionParameter> listToChange) {
        ArrayList<FunctionParameter> listToRemove =
            new ArrayList<FunctionParameter>(listToChange.size());
        for (FunctionParameter fParameter : origList) {
            if (fParameter.isDeleted()) {
                for (Object aListToChange : listToChange) {
                    FunctionParameter paramToDel =
                        (FunctionParameter)aListToChange;
                    if (fParameter.getName().equals(paramToDel.getName())) {
                        // delete it
                        listToRemove.add(paramToDel);
                        break;
                    }
                }
            }
        }
        for (FunctionParameter functionParameter : listToRemove)
            listToChange.remove(functionParameter);
        return listToRemove;
    }

    /**
     * An existing function must be found in the library by rowid, else ReposException; its model
     * object then takes the new bean. A new function always receives a freshly generated rowid
     * before wrapping, even if it already had one. In both cases the bean tree is then normalized
     * with no enclosing component.
     */
    private MrmCleanseFunction getHubObject(MrmCleanseLibrary mrmCleanseLibrary,
                                            Function function,
                                            MrmRepository repository) throws ReposException {
        MrmCleanseFunction mrmCleanseFunction;
        if (!function.isNew()) {
            mrmCleanseFunction = mrmCleanseLibrary.findFunctionById(function.getRowid());
            if (mrmCleanseFunction == null)
                throw new ReposException("Cannot find clease function in repository, cleanse lib name=" +
                                         mrmCleanseLibrary.getName() + " function name=" + function.getName());
            //replace totally
            mrmCleanseFunction.setFunction(function);

        } else {
            // if new function - it's new resource too
            function.setRowid(ChangeUtil.generateNewRowId());
            mrmCleanseFunction = new MrmCleanseFunction(function);
        }
        handleFunctionRecursivelly(function, repository, null);

        return mrmCleanseFunction;
    }

    /**
     * Prepares a function bean tree for the model: assigns rowids to new items lacking one, clears
     * case values so handleConditionGraphs can rebuild them, processes condition graphs and then
     * the data graph (both recurse into component functions), and finally drops deleted parameters
     * and the links naming them. The component argument is the graph component using this
     * function, or null at the top level; link ends with no component receive it.
     */
    private void
    handleFunctionRecursivelly(Function function, MrmRepository repository,
                               GraphComponent componentTheFuctionsBelongs) {

        if (function.isNew() && function.getRowid() == null)
            function.setRowid(ChangeUtil.generateNewRowId());

        // Cleared here because handleConditionGraphs adds one freshly built case value object per
        // surviving branch.
        if (function.getCaseValues() != null) {
            // we erase content and completelly recreate it here for condition functions.
            function.getCaseValues().clear();
        }
        if (function.getCleanseItemList() != null) {
        }
        // we add values to condition graph -- so if this is a condition graph handle it. In such condition graph we handle components
        // recursivelly.
        if (function.getConditionGraphs() != null)
            handleConditionGraphs(function, repository,
                                  componentTheFuctionsBelongs);

        // we handle normal graph.
        handleDataGraph(function, repository, componentTheFuctionsBelongs);

        // handle the function's deleted parameters
        handleParameters(function);


    }

    /**
     * Collects deleted inputs, removes links naming them and drops them from the inputs list, then
     * does the same for outputs. The list is cleared between the two passes so the output pass
     * doesn't also act on deleted inputs.
     */
    private void handleParameters(Function function) {
        // if any of function parameters is deleted - we should also remove all links to it

        ArrayList<FunctionParameter> deletedParams =
            new ArrayList<FunctionParameter>(30);
        for (FunctionParameter functionParameter : (List<FunctionParameter>)function.getInputs()) {
            if (functionParameter.isDeleted())
                deletedParams.add(functionParameter);
        }
        removeLinks(function, deletedParams);
        // remove parameters from function
        function.getInputs().removeAll(deletedParams);

        deletedParams.clear();
        for (FunctionParameter functionParameter : (List<FunctionParameter>)function.getOutputs()) {
            if (functionParameter.isDeleted())
                deletedParams.add(functionParameter);
        }
        removeLinks(function, deletedParams);
        // remove parameters from function
        function.getOutputs().removeAll(deletedParams);
    }


    /**
     * Replaces the function's data graph components and links with filtered lists: deleted
     * components and links are dropped, surviving ones get rowids and completed endpoint names.
     * For a function without a data graph, the component step returns null, the link step returns
     * null at once, and nothing is set.
     */
    public void
    handleDataGraph(Function function, MrmRepository repository,
                    GraphComponent componentTheFuctionsBelongs) {
        //components can have subgraphs
        List<GraphComponent> graphComponents =
            getFunctionGraphComponents(function, repository);
        if (function.getDataGraph() != null)
            function.getDataGraph().setGraphComponents(graphComponents);

        // link source - either function it self (constants) or component
        // others are always components
        List<GraphLink> graphLinks =
            handleDataGraphLinks(function.getDataGraph(), repository,
                                 componentTheFuctionsBelongs);
        if (function.getDataGraph() != null)
            function.getDataGraph().setLinks(graphLinks);
    }

    /**
     * For each branch graph not flagged deleted, ensures rowids, builds a new case value tying the
     * graph's function, the branch value and the graph together, then completes link names and
     * recurses into the branch's components. Deleted branches are collected and removed through
     * the map's entry set view, which removes those mappings from the function's condition graph
     * map itself.
     */
    private void handleConditionGraphs(Function function,
                                       MrmRepository repository,
                                       GraphComponent componentTheFuctionsBelongs) {
        // get graphs and for each do
        Set<Map.Entry<String, DataGraph>> entriesSet =
            function.getConditionGraphs().entrySet();
        Set<Map.Entry<String, DataGraph>> entriesSetToDelete =
            new HashSet<Map.Entry<String, DataGraph>>(entriesSet.size());

        for (Map.Entry<String, DataGraph> entry : entriesSet) {
            String key = entry.getKey();
            DataGraph dataGraph = entry.getValue();
            if (!dataGraph.isDeleted()) {
                // get function and create case value
                Function dgFunction = dataGraph.getFunction();
                if (dataGraph.isNew() && dataGraph.getRowid() == null)
                    dataGraph.setRowid(ChangeUtil.generateNewRowId());
                if (dgFunction.isNew() && dgFunction.getRowid() == null)
                    dgFunction.setRowid(ChangeUtil.generateNewRowId());

                ReposCleanseCaseValueDataObject caseValueDataObject =
                    new ReposCleanseCaseValueDataAccessObject();
                caseValueDataObject.setCaseValue(key);
                // The indicator is set from whether this branch value equals the default condition
                // value of the graph's function, converted by BooleanUtil.asInteger.
                caseValueDataObject.setDefaultValueIndicator(BooleanUtil.asInteger(key.equals(dgFunction.getDefaultConditionValue())));
                caseValueDataObject.setFunctionRowid(dgFunction.getRowid());
                // Each rebuild assigns a new primary key, so case value identity doesn't carry
                // over from one save to the next.
                caseValueDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
                // The case value points at the condition graph it selects.
                caseValueDataObject.setGraphRowid(dataGraph.getRowid());

                // add case value to function
                dgFunction.getCaseValues().add(caseValueDataObject);
                // and now we wish to add components to data graph
                handleDataGraphLinks(dataGraph, repository,
                                     componentTheFuctionsBelongs);
                // Components are processed after links; each surviving component's function is
                // normalized recursively with that component as context.
                handleConditionGraphComponent(dataGraph, repository);
            } else {
                //remove graph from list of condition functions
                entriesSetToDelete.add(entry);
            }
        }
        entriesSet.removeAll(entriesSetToDelete);
    }


    /**
     * Works in place on the branch graph: deleted components are removed from its own list
     * afterwards, and each remaining one gets a rowid if new and has its function processed
     * recursively with the component as context.
     */
    private void handleConditionGraphComponent(DataGraph dataGraph,
                                               MrmRepository repository) {
        List<GraphComponent> graphComponents =
            dataGraph.getGraphComponents();
        List<GraphComponent> graphComponentsToDelete =
            new ArrayList<GraphComponent>(graphComponents.size());

        for (GraphComponent graphComponent : graphComponents) {
            if (!graphComponent.isDeleted()) {
                if (graphComponent.isNew() &&
                    graphComponent.getRowid() == null)
                    graphComponent.setRowid(ChangeUtil.generateNewRowId());
                handleFunctionRecursivelly(graphComponent.getFunction(),
                                           repository, graphComponent);
            } else {
                // remove component
                graphComponentsToDelete.add(graphComponent);
            }
        }
        graphComponents.removeAll(graphComponentsToDelete);

    }

    /**
     * Returns the graph's non-deleted links with missing endpoint data filled in, and removes
     * deleted links from the graph's own list. For an end lacking a parameter name, library name,
     * function name or component, the parameter id is first looked up across the repository; if no
     * repository function owns it, the end's component function, or the graph's own function when
     * the end has no component, is searched. A null graph gives null; a graph without a link list
     * gives an empty list.
     */
    private static List<GraphLink> handleDataGraphLinks(DataGraph dataGraph,
                                                        MrmRepository repository,
                                                        GraphComponent componentTheFuctionsBelongs) {
        if (dataGraph == null)
            return null;

        List<GraphLink> graphLinks = dataGraph.getLinks();
        ArrayList<GraphLink> dataGraphLinksToReturn;
        ArrayList<GraphLink> dataGraphLinksToRemove;
        if (graphLinks == null) {
            dataGraphLinksToReturn = new ArrayList<GraphLink>(0);
            dataGraphLinksToRemove = new ArrayList<GraphLink>(0);
        } else {
            dataGraphLinksToReturn =
                    new ArrayList<GraphLink>(graphLinks.size());
            dataGraphLinksToRemove =
                    new ArrayList<GraphLink>(graphLinks.size());

            for (GraphLink graphLink : graphLinks) {
                if (graphLink.isDeleted()) {
                    dataGraphLinksToRemove.add(graphLink);
                } else { // process link if it's NOT deleted
                    // Every new link gets a generated rowid here, replacing any rowid it already
                    // had.
                    if (graphLink.isNew())
                        graphLink.setRowid(ChangeUtil.generateNewRowId());
                    // set function names
                    if (graphLink.getSourceParameterName() == null ||
                        graphLink.getSourceLibraryName() == null ||
                        graphLink.getSourceFunctionName() == null ||
                        graphLink.getSourceFunction() == null) {
                        // use the source param ID to get the missing info
                        String paramId =
                            graphLink.getSourceParameterId();
                        // The repository lookup by parameter id finds the owning function wherever
                        // it lives; a missing component at this end is then set to the component
                        // that uses the current function, which is null at the top level.
                        MrmCleanseFunction cleanseFunction =
                            CleanseUtil.findFunctionByParameterId(repository, paramId);
                        // we have cleanse function
                        if (cleanseFunction != null) {
                            Function paramFunction =
                                cleanseFunction.getFunction();

                            if (graphLink.getSourceLibraryName() == null)
                                graphLink.setSourceLibraryName(paramFunction.getLibrary().getName());
                            if (graphLink.getSourceFunctionName() == null)
                                graphLink.setSourceFunctionName(paramFunction.getName());
                            FunctionParameter fp =
                                paramFunction.findParameterById(paramId);
                            if (fp != null &&
                                !UberUtil.safeEqual(fp.getName(),
                                              graphLink.getSourceParameterName()))
                                graphLink.setSourceParameterName(fp.getName());
                            if (graphLink.getSourceFunction() == null)
                                graphLink.setSourceFunction(componentTheFuctionsBelongs);
                        } else {
                            // With no owning function in the repository, the id is searched in the
                            // end's component function, or in the graph's function for an end on
                            // the graph boundary. The flag passed to findParameterById is true
                            // exactly when the source has no component.
                            Function function =
                                graphLink.getSourceFunction() != null ?
                                graphLink.getSourceFunction().getFunction() :
                                dataGraph.getFunction();

                            if (function != null) { // if it's the same function where the link is attached - source params SOMETIMES have NULL for function
                                if (graphLink.getSourceLibraryName() == null)
                                    graphLink.setSourceLibraryName(function.getLibrary().getName());
                                if (graphLink.getSourceFunctionName() == null)
                                    graphLink.setSourceFunctionName(function.getName());
                                FunctionParameter fp =
                                    function.findParameterById(paramId,
                                                               graphLink.getSourceFunction() ==
                                                               null);
                                if (fp != null &&
                                    !UberUtil.safeEqual(graphLink.getSourceParameterName(),
                                                  fp.getName()))
                                    graphLink.setSourceParameterName(fp.getName());
                                else
                                    log.error("Cannot find parameter by parameter ID ("
                                              + paramId +
                                              ") in function " + function.getName() +
                                              " among OUTPUT parameters!");
                                if (graphLink.getSourceFunction() == null)
                                    graphLink.setSourceFunction(componentTheFuctionsBelongs);
                            }
                        }
                    }
                    //set target functions names...
                    if (graphLink.getTargetParameterName() == null ||
                        graphLink.getTargetLibraryName() == null ||
                        graphLink.getTargetFunctionName() == null ||
                        graphLink.getTargetFunction() == null) {

                        // Target ends are completed the same way as source ends, starting from the
                        // target parameter id.
                        String paramId =
                            graphLink.getTargetParameterId();
                        MrmCleanseFunction cleanseFunction =
                            CleanseUtil.findFunctionByParameterId(repository, paramId);
                        if (cleanseFunction != null) {
                            Function paramFunction =
                                cleanseFunction.getFunction();
                            if (graphLink.getTargetLibraryName() == null)
                                graphLink.setTargetLibraryName(paramFunction.getLibrary().getName());
                            if (graphLink.getTargetFunctionName() == null)
                                graphLink.setTargetFunctionName(paramFunction.getName());
                            FunctionParameter fp =
                                paramFunction.findParameterById(paramId);
                            if (fp != null &&
                                !UberUtil.safeEqual(fp.getName(),
                                              graphLink.getTargetParameterName()))
                                graphLink.setTargetParameterName(fp.getName());
                            if (graphLink.getTargetFunction() == null)
                                graphLink.setTargetFunction(componentTheFuctionsBelongs);
                        } else {
                            Function function =
                                graphLink.getTargetFunction() != null ?
                                graphLink.getTargetFunction().getFunction() :
                                dataGraph.getFunction();
                            if (function != null) {
                                if (graphLink.getTargetLibraryName() == null)
                                    graphLink.setTargetLibraryName(function.getLibrary().getName());
                                if (graphLink.getTargetFunctionName() == null)
                                    graphLink.setTargetFunctionName(function.getName());
                                // we look by parameter ID in target funcion
                                FunctionParameter fp =
                                    function.findParameterById(paramId,
                                                               graphLink.getTargetFunction() !=
                                                               null);
                                if (fp != null &&
                                    !UberUtil.safeEqual(graphLink.getTargetParameterName(),
                                                  fp.getName()))
                                    graphLink.setTargetParameterName(fp.getName());
                                else
                                    log.error("Cannot find parameter name by parameter ID(" +
                                              paramId + ") in function " +
                                              function.getName() +
                                              " among INPUT parameters!");
                                if (graphLink.getTargetFunction() == null)
                                    graphLink.setTargetFunction(componentTheFuctionsBelongs);
                            }
                        }
                    }
                    dataGraphLinksToReturn.add(graphLink);
                }
            }
            // apply parameter name changes of this graph's function to links in the graphs of its owner functions
            renameParentComponentLinkParameterNameIfChanged(repository,
                                                            dataGraph);

        }
        //remove deleted links
        for (GraphLink aDataGraphLinksToRemove : dataGraphLinksToRemove) {
            // Removal runs after the loop to avoid changing the list during iteration; when the
            // graph has no link list the removal list is empty, so the null list is never
            // dereferenced here.
            graphLinks.remove(aDataGraphLinksToRemove);
        }
        return dataGraphLinksToReturn;

    }

    /**
     * Finds the functions whose graphs use this graph's function, and in each owner's data graph
     * refreshes parameter names on link ends attached to a component of this function. An end is
     * renamed when one of this function's inputs or outputs has the end's parameter id as rowid
     * but a different name; for example, an end with id P1 and name city becomes town once the
     * parameter with rowid P1 is named town.
     */
    private static void renameParentComponentLinkParameterNameIfChanged(MrmRepository repository,
                                                                       DataGraph dataGraph) {
        Function dgFfunction = dataGraph.getFunction();
        List<MrmCleanseFunction> dependents =
            ChangeUtil.getOwnerFunctions(repository.getCleanseLibraries(),
                                         dgFfunction);

        for (MrmCleanseFunction mrmCleanseFunction : dependents) {
            // main condition - rowid of FUNCTION must match !!!
            Function parentFunc = mrmCleanseFunction.getFunction();
            // Owners without a data graph of their own have no links to refresh and are skipped.
            if (parentFunc.getDataGraph() != null) {
                for (Object linkObject : parentFunc.getDataGraph().getLinks()) {
                    GraphLink link = (GraphLink)linkObject;
                    if (isSameFunction(link.getSourceFunction(),
                                       dgFfunction)) {
                        List<FunctionParameter> fgInputs =
                            dgFfunction.getInputs();
                        for (FunctionParameter dgInpFunctionParameter :
                             fgInputs) {
                            if (dgInpFunctionParameter.getRowid().equals(link.getSourceParameterId()) &&
                                !UberUtil.safeEqual(dgInpFunctionParameter.getName(),
                                              link.getSourceParameterName()))
                                link.setSourceParameterName(dgInpFunctionParameter.getName());
                        }
                        List<FunctionParameter> fgOutputs =
                            dgFfunction.getOutputs();
                        for (FunctionParameter dgOutFunctionParameter :
                             fgOutputs) {
                            if (dgOutFunctionParameter.getRowid().equals(link.getSourceParameterId()) &&
                                !UberUtil.safeEqual(dgOutFunctionParameter.getName(),
                                              link.getSourceParameterName()))
                                link.setSourceParameterName(dgOutFunctionParameter.getName());
                        }

                    }

                    if (isSameFunction(link.getTargetFunction(),
                                       dgFfunction)) {
                        List<FunctionParameter> fgInputs =
                            dgFfunction.getInputs();
                        for (FunctionParameter dgInpFunctionParameter :
                             fgInputs) {
                            if (dgInpFunctionParameter.getRowid().equals(link.getTargetParameterId()) &&
                                !UberUtil.safeEqual(dgInpFunctionParameter.getName(),
                                              link.getTargetParameterName()))
                                link.setTargetParameterName(dgInpFunctionParameter.getName());
                        }

                        List<FunctionParameter> fgOutputs =
                            dgFfunction.getOutputs();
                        for (FunctionParameter dgOutFunctionParameter :
                             fgOutputs) {
                            if (dgOutFunctionParameter.getRowid().equals(link.getTargetParameterId()) &&
                                !UberUtil.safeEqual(dgOutFunctionParameter.getName(),
                                              link.getTargetParameterName()))
                                link.setTargetParameterName(dgOutFunctionParameter.getName());
                        }
                    }

                }
            }

        }
    }


    /**
     * Compares by rowid through ChangeUtil.trimEqual, so padded and unpadded forms of one rowid
     * match; a link end without a component, or a component without a function, never matches.
     */
    private static boolean isSameFunction(GraphComponent gc,
                                          Function function) {
        if (gc == null) // can be null - for root function, where links have NULLs instead of source/target components
            return false;
        if (gc.getFunction() == null)
            return false;
        return ChangeUtil.trimEqual(gc.getFunction().getRowid(),
                                      function.getRowid());
    }

    /**
     * Returns the data graph's surviving components in order, assigning rowids to new components
     * and to their new functions and recursing into each component function with the component as
     * context; deleted components are also removed from the graph's own list. Returns null when
     * the function has no data graph.
     */
    private List<GraphComponent> getFunctionGraphComponents(Function function,
                                                            MrmRepository repository) {
        ArrayList<GraphComponent> graphComponentsToReturn = null;
        ArrayList<GraphComponent> graphComponentsToDelete =
            new ArrayList<GraphComponent>();

        if (function.getDataGraph() != null) {
            List<GraphComponent> graphComponents =
                function.getDataGraph().getGraphComponents();
            if (graphComponents == null) {
                graphComponentsToReturn = new ArrayList<GraphComponent>(0);
            } else {
                graphComponentsToReturn =
                        new ArrayList<GraphComponent>(graphComponents.size());

                for (GraphComponent graphComponent : graphComponents) {
                    if (!graphComponent.isDeleted()) {
                        if (graphComponent.isNew() &&
                            graphComponent.getRowid() == null)
                            graphComponent.setRowid(ChangeUtil.generateNewRowId());

                        Function graphComponentFunction =
                            graphComponent.getFunction();
                        if (graphComponentFunction.isNew() &&
                            graphComponentFunction.getRowid() == null)
                            graphComponentFunction.setRowid(ChangeUtil.generateNewRowId());

                        graphComponentsToReturn.add(graphComponent);

                        handleFunctionRecursivelly(graphComponentFunction,
                                                   repository,
                                                   graphComponent);

                    } else {
                        graphComponentsToDelete.add(graphComponent);
                    }
                }
            }
            //cleanup, remove deleted components
            graphComponents.removeAll(graphComponentsToDelete);
        }

        return graphComponentsToReturn;
    }

    /**
     * Saves a function that isn't used by a component of an enclosing graph, so no outer links are
     * rewritten.
     */
    public void saveFunction(ConnectionData connectionData,
                             Function function)
            throws DataAccessException, ReposException {
        // The cast selects the DataGraph overload; an uncast null would be ambiguous between it
        // and the MrmRepository overload.
        saveFunction(connectionData, function, (DataGraph)null);
    }

    /**
     * Writes one function to the database in a fixed order: the function row or its deletion,
     * input deletes and saves, output deletes and saves, its data graph, and for condition
     * functions the case values and branch graphs. New parameters only get database rowids on
     * commit, so links referring to them are rewritten before saveGraph writes those links.
     * includingGraph is the graph whose component uses this function, whose links may point at its
     * parameters.
     */
    public void saveFunction(ConnectionData connectionData,
                             Function function, DataGraph includingGraph)
            throws DataAccessException, ReposException {
        DataAccessManager dataAccessManager =
            new DataAccessManager(connectionData);
        // A deleted function is only marked and committed here; its parameters and graphs aren't
        // touched in this method, and the orphan purge runs afterwards.
        if (function.isDeleted()) {
            QueryCriteria criteria =
                new QueryCriteriaByRowId("ROWID_CL_FUNCTION",
                                         function.getRowid());
            ReposCleanseFunctionDataObject functionObject =
                (ReposCleanseFunctionDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION,
                                                                                 criteria);
            functionObject.markAsDeleted();
            dataAccessManager.commit(functionObject);
            deleteOrphanedConditions(connectionData);
            return;
        }

        if (function.hasChanged()) {
            ReposCleanseFunctionDataObject functionObject = null;
            if (function.isNew()) {
                functionObject =
                        (ReposCleanseFunctionDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_FUNCTION);
                functionObject.setLibraryRowid(function.getLibrary().getRowid());
            } else {
                QueryCriteria criteria =
                    new QueryCriteriaByRowId("ROWID_CL_FUNCTION",
                                             function.getRowid());
                functionObject =
                        (ReposCleanseFunctionDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION,
                                                                                         criteria);
            }
            // Both names use the current library name, so only a change of function name triggers
            // a resource rename here; for a new function the old name comes from the freshly
            // created object.
            String oldQuanotroName =
                QuanotroObjectType.makeQuanotroObjectName(function.getLibrary().getName(),
                                                          functionObject.getName());
            String newQuanotroName =
                QuanotroObjectType.makeQuanotroObjectName(function.getLibrary().getName(),
                                                          function.getName());
            if (!oldQuanotroName.equals(newQuanotroName))
                ReposSamResource.renameSamResource(connectionData,
                                                   QuanotroObjectType.CLEANSE_FUNCTION,
                                                   oldQuanotroName,
                                                   newQuanotroName);

            functionObject.setName(function.getName());
            functionObject.setDescription(function.getDescription());
            functionObject.setTypeCode(function.getTypeCode());
            functionObject.setSourceRegexp(function.getSourceRegexp());
            functionObject.setTargetRegexp(function.getTargetRegexp());

            dataAccessManager.commit(functionObject);
            // A new function takes the rowid assigned on commit, which its new parameters need as
            // their function rowid below.
            if (function.isNew())
                function.setRowid(functionObject.getRowid());
            function.setDirty(false);
            function.setNew(false);

        }

        log.debug("Doing input deletes if any exists");
        // Deleted inputs are removed from the database in their own pass but stay in the bean's
        // inputs list; a deleted input whose stored row isn't found is skipped.
        List<FunctionParameter> pList = function.getInputs();
        for (FunctionParameter p : pList) {
            if (p.isDeleted()) {
                log.debug("Delete input Parameter " + p.getName());
                QueryCriteria criteria =
                    new QueryCriteriaByRowId("ROWID_CL_PARAM", p.getRowid());
                ReposCleanseFunctionParameterDataObject parameterObject =
                    (ReposCleanseFunctionParameterDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER,
                                                                                              criteria);
                if (parameterObject != null) {
                    log.debug("FOUND it, will really delete it, Delete output Parameter " +
                              p.getName());
                    parameterObject.markAsDeleted();
                    dataAccessManager.commit(parameterObject);
                }
            }
        }

        for (Iterator iterator = function.getInputs().iterator();
             iterator.hasNext(); ) {
            FunctionParameter parameter = (FunctionParameter)iterator.next();
            // if deleted - don't save parameter
            if (parameter.isDeleted()) {
                continue;
            }
            if (parameter.hasChanged()) {
                ReposCleanseFunctionParameterDataObject parameterObject =
                    null;
                if (parameter.isNew()) {
                    parameterObject =
                            (ReposCleanseFunctionParameterDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER);
                    // New inputs point at the function's rowid, which is why the function row is
                    // committed first; input indicator 1 marks an input and 0 an output, matching
                    // how loadLibraries sorts them.
                    parameterObject.setFunctionRowid(function.getRowid());
                    parameterObject.setInputIndicator(1);
                } else {
                    QueryCriteria criteria =
                        new QueryCriteriaByRowId("ROWID_CL_PARAM",
                                                 parameter.getRowid());
                    parameterObject =
                            (ReposCleanseFunctionParameterDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER,
                                                                                                      criteria);
                }
                parameterObject.setName(parameter.getName());
                parameterObject.setDescription(parameter.getDescription());
                parameterObject.setTypeCode(parameter.getTypeCode());
                parameterObject.setSequenceNumber(parameter.getSequenceNumber());

                log.debug("parameterObject.getPrimaryKey()=" +
                          parameterObject.getPrimaryKey() +
                          ",parameterObject.getFunctionRowid()=" +
                          parameterObject.getFunctionRowid() +
                          ",parameterObject.getName()=" +
                          parameterObject.getName() +
                          ",parameterObject.getInputIndicator()=" +
                          parameterObject.getInputIndicator());
                dataAccessManager.commit(parameterObject);
                if (parameter.isNew()) {
                    // The temporary rowid is swapped for the committed one, and every link still
                    // holding the temporary id is rewritten so saveGraph stores the real id.
                    String oldRowId = parameter.getRowid();
                    parameter.setRowid(parameterObject.getRowid());
                    // fix graph links and condition function graph links
                    // remember to set new IDs to links.... BEFORE store components....
                    DataGraph graph = function.getDataGraph();
                    if (graph != null) {
                        for (Object graphLinkObject : graph.getLinks()) {
                            GraphLink link = (GraphLink)graphLinkObject;
                            // Inside the function's own graph, an input parameter is the source of
                            // boundary links, those with no source component.
                            if (link.getSourceFunction() == null &&
                                link.getSourceParameterId() != null &&
                                link.getSourceParameterId().equals(oldRowId)) {
                                link.setSourceParameterId(parameterObject.getRowid());
                            }
                        }
                    }

                    // Condition branch graphs refer to the function's inputs the same way, so
                    // their boundary links are rewritten too.
                    for (Object conditionGraphObject :
                         function.getConditionGraphs().values()) {
                        DataGraph conditionGraph =
                            (DataGraph)conditionGraphObject;
                        for (Object graphLinkObject :
                             conditionGraph.getLinks()) {
                            GraphLink link = (GraphLink)graphLinkObject;
                            if (link.getSourceFunction() == null &&
                                link.getSourceParameterId() != null &&
                                link.getSourceParameterId().equals(oldRowId)) {
                                link.setSourceParameterId(parameterObject.getRowid());
                            }
                        }
                    }

                    // In the enclosing graph this input is a link target, reached through a
                    // component whose function is this very bean, compared by identity.
                    if (includingGraph != null) {
                        for (Object graphLinkObject :
                             includingGraph.getLinks()) {
                            GraphLink link = (GraphLink)graphLinkObject;
                            if (link.getTargetFunction() != null &&
                                link.getTargetFunction().getFunction() ==
                                function && link.getTargetParameterId() !=
                                null &&
                                link.getTargetParameterId().equals(oldRowId)) {
                                link.setTargetParameterId(parameterObject.getRowid());
                            }
                        }
                    }

                }
                parameter.setDirty(false);
                parameter.setNew(false);
            }
        }

        log.debug("Doing output deletes if any exists");
        List<FunctionParameter> pOutList = function.getOutputs();
        for (FunctionParameter p : pOutList) {
            if (p.isDeleted()) {
                log.debug("Delete output Parameter " + p.getName());
                QueryCriteria criteria =
                    new QueryCriteriaByRowId("ROWID_CL_PARAM", p.getRowid());
                ReposCleanseFunctionParameterDataObject parameterObject =
                    (ReposCleanseFunctionParameterDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER,
                                                                                              criteria);
                if (parameterObject != null) {
                    log.debug("FOUND it, will really delete it, Delete output Parameter " +
                              p.getName());
                    parameterObject.markAsDeleted();
                    dataAccessManager.commit(parameterObject);
                }
            }
        }

        for (Iterator iterator = function.getOutputs().iterator();
             iterator.hasNext(); ) {
            FunctionParameter parameter = (FunctionParameter)iterator.next();
            // don't save deleted parameters
            if (parameter.isDeleted()) {
                continue;
            }
            if (parameter.hasChanged()) {
                ReposCleanseFunctionParameterDataObject parameterObject =
                    null;
                if (parameter.isNew()) {
                    parameterObject =
                            (ReposCleanseFunctionParameterDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER);
                    parameterObject.setFunctionRowid(function.getRowid());
                    parameterObject.setInputIndicator(0);
                } else {
                    QueryCriteria criteria =
                        new QueryCriteriaByRowId("ROWID_CL_PARAM",
                                                 parameter.getRowid());
                    parameterObject =
                            (ReposCleanseFunctionParameterDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_FUNCTION_PARAMETER,
                                                                                                      criteria);
                }
                parameterObject.setName(parameter.getName());
                parameterObject.setDescription(parameter.getDescription());
                parameterObject.setTypeCode(parameter.getTypeCode());
                parameterObject.setSequenceNumber(parameter.getSequenceNumber());

                dataAccessManager.commit(parameterObject);
                if (parameter.isNew()) {
                    String oldRowId = parameter.getRowid();
                    parameter.setRowid(parameterObject.getRowid());

                    // fix graph links and condition function graph links
                    // remember to set new IDs to links.... BEFORE store components....
                    DataGraph graph = function.getDataGraph();
                    if (graph != null) {
                        for (Object graphLinkObject : graph.getLinks()) {
                            GraphLink link = (GraphLink)graphLinkObject;
                            // For an output the roles flip: inside the function's graphs it is the
                            // target of boundary links, and in the enclosing graph it is the
                            // source end on this function's component.
                            if (link.getTargetFunction() == null &&
                                link.getTargetParameterId() != null &&
                                link.getTargetParameterId().equals(oldRowId)) {
                                link.setTargetParameterId(parameterObject.getRowid());
                            }
                        }
                    }

                    for (Object conditionGraphObject :
                         function.getConditionGraphs().values()) {
                        DataGraph conditionGraph =
                            (DataGraph)conditionGraphObject;
                        for (Object graphLinkObject :
                             conditionGraph.getLinks()) {
                            GraphLink link = (GraphLink)graphLinkObject;
                            if (link.getTargetFunction() == null &&
                                link.getTargetParameterId() != null &&
                                link.getTargetParameterId().equals(oldRowId)) {
                                link.setTargetParameterId(parameterObject.getRowid());
                            }
                        }
                    }

                    if (includingGraph != null) {
                        for (Object graphLinkObject :
                             includingGraph.getLinks()) {
                            GraphLink link = (GraphLink)graphLinkObject;
                            if (link.getSourceFunction() != null &&
                                link.getSourceFunction().getFunction() ==
                                function && link.getSourceParameterId() !=
                                null &&
                                link.getSourceParameterId().equals(oldRowId)) {
                                link.setSourceParameterId(parameterObject.getRowid());
                            }
                        }
                    }
                }
                parameter.setDirty(false);
                parameter.setNew(false);
            }
        }

        // The graph is saved only after all parameter rowids are final, so its links are written
        // with database ids.
        DataGraph graph = function.getDataGraph();
        if (graph != null) {
            saveGraph(connectionData, graph);
        }

        // Reconciles stored case values and branch graphs with the bean's condition graph map.
        // values and valuesByGraph index the stored case value rows by value and by trimmed graph
        // rowid; graphsToDelete starts with every stored graph of this function and loses each
        // graph still in use. Whatever remains in values and graphsToDelete at the end is deleted.
        if (function.getTypeCode().equals("condition")) {
            QueryCriteria criteria =
                new QueryCriteriaByRowId("ROWID_CL_FUNCTION",
                                         function.getRowid());
            List caseValueObjects =
                dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_CASE_VALUE,
                                                  criteria);
            Map values = new HashMap();
            Map valuesByGraph = new HashMap();
            Set graphsToDelete = new HashSet();

            for (Iterator iterator = caseValueObjects.iterator();
                 iterator.hasNext(); ) {
                ReposCleanseCaseValueDataObject valueObject =
                    (ReposCleanseCaseValueDataObject)iterator.next();
                String value = valueObject.getCaseValue();
                String graphId = valueObject.getGraphRowid().trim();
                values.put(value, valueObject);
                valuesByGraph.put(graphId, valueObject);
            }

            List graphObjects =
                dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_GRAPH,
                                                  criteria);
            for (Iterator iterator = graphObjects.iterator();
                 iterator.hasNext(); ) {
                ReposCleanseGraphDataObject graphObject =
                    (ReposCleanseGraphDataObject)iterator.next();
                String graphId = graphObject.getRowid().trim();
                graphsToDelete.add(graphId);
            }

            // Without a default, the first key iterated becomes the default; if the default branch
            // itself is deleted the default is cleared, and the next surviving key takes its
            // place.
            String defaultValue = function.getDefaultConditionValue();
            Map graphs = function.getConditionGraphs();
            for (Iterator iterator = graphs.keySet().iterator();
                 iterator.hasNext(); ) {
                String value = (String)iterator.next();
                if (defaultValue == null) {
                    defaultValue = value;
                }
                boolean isDefaultValue = value.equals(defaultValue);

                DataGraph conditionGraph =
                    (DataGraph)graphs.get(value);
                String graphId = conditionGraph.getRowid();
                boolean graphDeleted = conditionGraph.isDeleted();


                // A deleted branch loses its case value row and leaves the bean's map through the
                // key iterator; saveGraph below then marks the graph row itself deleted.
                if (graphDeleted) {
                    ReposCleanseCaseValueDataObject valueObject =
                        (ReposCleanseCaseValueDataObject)values.get(value);
                    if (valueObject != null) {
                        valueObject.markAsDeleted();
                        dataAccessManager.commit(valueObject);
                        values.remove(value);
                        valuesByGraph.remove(graphId);
                        graphsToDelete.remove(graphId);
                    }

                    if (isDefaultValue) {
                        defaultValue = null;
                    }
                    iterator.remove();
                }

                // Saving the branch graph before its case value gives a new graph its database
                // rowid, which the case value must store.
                saveGraph(connectionData, conditionGraph);
                graphId = conditionGraph.getRowid();

                if (!graphDeleted) {
                    ReposCleanseCaseValueDataObject valueObject =
                        (ReposCleanseCaseValueDataObject)values.get(value);
                    // No row exists for this value: a stored row pointing at this graph under
                    // another value is deleted and a new row is created. For example, a stored row
                    // (A, G1) with bean branch B on G1 deletes (A, G1) and creates (B, G1).
                    if (valueObject == null) {
                        valueObject =
                                (ReposCleanseCaseValueDataObject)valuesByGraph.get(graphId);
                        if (valueObject != null) {
                            valueObject.markAsDeleted();
                            dataAccessManager.commit(valueObject);
                            valuesByGraph.remove(graphId);
                            values.remove(valueObject.getCaseValue());
                            graphsToDelete.remove(graphId);
                        }
                        valueObject =
                                (ReposCleanseCaseValueDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_CASE_VALUE);
                        valueObject.setFunctionRowid(function.getRowid());
                        valueObject.setCaseValue(value);
                        valueObject.setGraphRowid(graphId);
                    } else if (!valueObject.getGraphRowid().trim().equals(conditionGraph.getRowid())) {
                        valueObject.setGraphRowid(conditionGraph.getRowid());
                        valuesByGraph.remove(graphId);
                        graphsToDelete.remove(graphId);
                        values.remove(value);
                    } else {
                        valuesByGraph.remove(graphId);
                        graphsToDelete.remove(graphId);
                        values.remove(value);
                    }

                    // Every surviving row is committed with its default flag, so moving the
                    // default from one value to another updates both rows.
                    valueObject.setDefaultValueIndicator(BooleanUtil.asInteger(isDefaultValue));
                    dataAccessManager.commit(valueObject);
                }
            }

            // Rows still in values belong to values no longer present in the bean's map and are
            // deleted.
            for (Iterator iterator = values.values().iterator();
                 iterator.hasNext(); ) {
                ReposCleanseCaseValueDataObject valueObject =
                    (ReposCleanseCaseValueDataObject)iterator.next();
                valueObject.markAsDeleted();
                dataAccessManager.commit(valueObject);
            }

            // Graphs still listed are stored graphs of this function that no case value claimed
            // during the reconciliation; each is loaded by rowid and deleted.
            for (Iterator iterator = graphsToDelete.iterator();
                 iterator.hasNext(); ) {
                String graphId = (String)iterator.next();

                QueryCriteria graphCriteria =
                    new QueryCriteriaByRowId("ROWID_CL_GRAPH", graphId);
                ReposCleanseGraphDataObject graphObject =
                    (ReposCleanseGraphDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH,
                                                                                  graphCriteria);
                graphObject.markAsDeleted();
                dataAccessManager.commit(graphObject);
                valuesByGraph.remove(graphId);
            }
        }
    }

    /**
     * Writes a graph, then its components, then its links. A deleted graph is only marked deleted,
     * followed by the orphan purge. Otherwise a changed graph is committed first so new components
     * and links can store its rowid; condition functions used by components are saved before their
     * component rows; deleted components and links are removed from the database and from the bean
     * lists.
     */
    public void saveGraph(ConnectionData connectionData, DataGraph graph)
            throws DataAccessException, ReposException {
        DataAccessManager dataAccessManager =
            new DataAccessManager(connectionData);
        if (graph.isDeleted()) {
            QueryCriteria criteria =
                new QueryCriteriaByRowId("ROWID_CL_GRAPH", graph.getRowid());
            ReposCleanseGraphDataObject graphObject =
                (ReposCleanseGraphDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH,
                                                                              criteria);
            graphObject.markAsDeleted();
            dataAccessManager.commit(graphObject);
            deleteOrphanedConditions(connectionData);
            return;
        }

        // An unchanged graph isn't rewritten, but its components and links are still visited
        // below.
        if (graph.hasChanged()) {
            ReposCleanseGraphDataObject graphObject = null;
            if (graph.isNew()) {
                graphObject =
                        (ReposCleanseGraphDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_GRAPH);
                graphObject.setFunctionRowid(graph.getFunction().getRowid());
            } else {
                QueryCriteria criteria =
                    new QueryCriteriaByRowId("ROWID_CL_GRAPH",
                                             graph.getRowid());
                graphObject =
                        (ReposCleanseGraphDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH,
                                                                                      criteria);
            }
            graphObject.setInputDisplayX(graph.getInputX());
            graphObject.setInputDisplayY(graph.getInputY());
            graphObject.setOutputDisplayX(graph.getOutputX());
            graphObject.setOutputDisplayY(graph.getOutputY());
            dataAccessManager.commit(graphObject);
            if (graph.isNew())
                graph.setRowid(graphObject.getRowid());
            graph.setDirty(false);
            graph.setNew(false);
        }

        for (Iterator iterator = graph.getGraphComponents().iterator();
             iterator.hasNext(); ) {
            GraphComponent component = (GraphComponent)iterator.next();
            Function function = component.getFunction();
            // Condition functions are saved or deleted along with the component that uses them; a
            // never-stored condition under a deleted component has no row to delete and is
            // skipped.
            if (function.getTypeCode().equals("condition")) {
                if (component.isDeleted()) {
                    function.setDeleted(true);
                    if (!function.isNew()) {
                        saveFunction(connectionData, function);
                    }
                } else {

                    // Passing this graph lets saveFunction rewrite this graph's links to the
                    // condition's new parameter rowids before the links are saved below.
                    saveFunction(connectionData, function, graph);
                }
            }

            // A deleted component whose row can't be found is still dropped from the bean list.
            if (component.isDeleted()) {
                QueryCriteria criteria =
                    new QueryCriteriaByRowId("ROWID_CL_GRAPH_COMPONENT",
                                             component.getRowid());
                ReposCleanseGraphComponentDataObject componentObject =
                    (ReposCleanseGraphComponentDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH_COMPONENT,
                                                                                           criteria);
                if (componentObject != null) {
                    componentObject.markAsDeleted();
                    dataAccessManager.commit(componentObject);
                }
                iterator.remove();
                continue;
            }

            if (component.hasChanged()) {
                ReposCleanseGraphComponentDataObject componentObject =
                    null;
                if (component.isNew()) {
                    componentObject =
                            (ReposCleanseGraphComponentDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_GRAPH_COMPONENT);
                    componentObject.setGraphRowid(graph.getRowid());
                } else {
                    QueryCriteria criteria =
                        new QueryCriteriaByRowId("ROWID_CL_GRAPH_COMPONENT",
                                                 component.getRowid());
                    componentObject =
                            (ReposCleanseGraphComponentDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH_COMPONENT,
                                                                                                   criteria);
                }
                // The function rowid is read after the condition save above, so a new condition
                // function contributes its committed rowid.
                componentObject.setFunctionRowid(component.getFunction().getRowid());
                componentObject.setDisplayX(component.getX());
                componentObject.setDisplayY(component.getY());
                // Constants are stored through getConstantString, so string constants are
                // tilde-escaped and a component without a constant value stores null.
                componentObject.setConstantValue(getConstantString(component.getConstantValue()));
                // The display character is stored as a one-character string; loadLibraries reads
                // back its first character.
                componentObject.setDisplayState(String.valueOf(component.getDisplayState()));
                componentObject.setLoggingIndicator(BooleanUtil.asInteger(component.getLoggingIndicator()));
                dataAccessManager.commit(componentObject);

                if (component.isNew())
                    component.setRowid(componentObject.getRowid());
                component.setDirty(false);
                component.setNew(false);
            }
        }

        // Links are written after components so that new components already have rowids; a
        // boundary end with no component is stored with a null component rowid.
        for (Iterator iterator = graph.getLinks().iterator();
             iterator.hasNext(); ) {
            GraphLink link = (GraphLink)iterator.next();

            if (link.isDeleted()) {
                QueryCriteria criteria =
                    new QueryCriteriaByRowId("ROWID_CL_GRAPH_LINK",
                                             link.getRowid());
                ReposCleanseGraphLinkDataObject linkObject =
                    (ReposCleanseGraphLinkDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH_LINK,
                                                                                      criteria);
                linkObject.markAsDeleted();
                dataAccessManager.commit(linkObject);
                iterator.remove();
                continue;
            }

            if (link.hasChanged()) {
                ReposCleanseGraphLinkDataObject linkObject = null;
                if (link.isNew()) {
                    linkObject =
                            (ReposCleanseGraphLinkDataObject)dataAccessManager.createDataObject(DataObjectType.CLEANSE_GRAPH_LINK);
                    linkObject.setGraphRowid(graph.getRowid());
                } else {
                    QueryCriteria criteria =
                        new QueryCriteriaByRowId("ROWID_CL_GRAPH_LINK",
                                                 link.getRowid());
                    linkObject =
                            (ReposCleanseGraphLinkDataObject)dataAccessManager.loadDataObject(DataObjectType.CLEANSE_GRAPH_LINK,
                                                                                              criteria);
                }

                GraphComponent sourceComponent = link.getSourceFunction();
                if (sourceComponent == null) {
                    linkObject.setSourceComponentRowId(null);
                } else {
                    linkObject.setSourceComponentRowId(sourceComponent.getRowid());
                }
                linkObject.setSourceOutputRowId(link.getSourceParameterId());

                GraphComponent targetComponent =
                    link.getTargetFunction();
                if (targetComponent == null) {
                    linkObject.setTargetComponentRowId(null);
                } else {
                    linkObject.setTargetComponentRowId(targetComponent.getRowid());
                }
                linkObject.setTargetInputRowId(link.getTargetParameterId());
                dataAccessManager.commit(linkObject);

                if (link.isNew())
                    link.setRowid(linkObject.getRowid());
                link.setDirty(false);
                link.setNew(false);
            }
        }
    }

    /**
     * Serializes each model library's FunctionLibrary into a blob for a raw repository. Functions
     * in the model library whose name is missing from the bean library are appended to the bean
     * first, so the blob carries them. Each blob gets a new rowid and the CleanseFunctionLibraries
     * table name that loadLibraries reads; a library that fails to serialize is printed and left
     * out, and all blobs go to putBlobs in one call.
     */
    public void saveAllLibraries(RawRepository rawRepos, boolean deepClone,
                                 List<MrmCleanseLibrary> cleanseLibraries) {
        List<RepositoryBlob> blobsList =
            new ArrayList<RepositoryBlob>(cleanseLibraries.size());
        for (MrmCleanseLibrary library : cleanseLibraries) {
            FunctionLibrary lib = library.getFunctionLibrary();
            for (MrmCleanseFunction mrmFunction : library.getFunctions()) {
                boolean needToBeAdded = true;
                for (Function function : lib.getFunctions()) {
                    if (function.getName().equals(mrmFunction.getName())) {
                        needToBeAdded = false;
                        break;
                    }
                }
                if (needToBeAdded)
                    lib.getFunctions().add(mrmFunction.getFunction());
            }
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(baos);
                out.writeObject(lib);
                out.close();
                RepositoryBlob blob = new RepositoryBlob();
                blob.setId(ChangeUtil.generateNewRowId());
                blob.setTable("CleanseFunctionLibraries");
                blob.setBytes(baos.toByteArray());
                blobsList.add(blob);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        rawRepos.putBlobs(blobsList);

    }

    /**
     * Deletes a function and what it owns through data access objects built from rowids, without
     * loading them first: its data graph links, every stored link starting from one of its
     * parameters, its outputs and inputs, its condition branch graphs (recursing into condition
     * functions their components use), its data graph components (recursing likewise), the data
     * graph, and finally the function row.
     */
    private void deleteFunctionInner(DataAccessManager dataAccessManager,
                                     Function function) throws DataAccessException {
        DataGraph dataGraph = function.getDataGraph();

        // delete links
        if (dataGraph != null) {
            for (Object link : function.getDataGraph().getLinks()) {
                GraphLink gl = (GraphLink)link;
                ReposCleanseGraphLinkDataAccessObject linkObject =
                        new ReposCleanseGraphLinkDataAccessObject(gl.getRowid());
                linkObject.markAsDeleted();
                dataAccessManager.commit(linkObject);
            }
        }
        // All stored graph links are loaded once; deleteParameterIfRelated removes matches from
        // this shared list, so each later parameter scans only links not yet deleted.
        List<ReposCleanseGraphLinkDataAccessObject> cleanseGraphLink =
            dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_GRAPH_LINK);

        // delete outputs
        for (Object output : function.getOutputs()) {
            FunctionParameter fp = (FunctionParameter)output;
            ReposCleanseFunctionParameterDataAccessObject outputObject =
                new ReposCleanseFunctionParameterDataAccessObject(fp.getRowid());
            deleteParameterIfRelated(dataAccessManager,
                                     cleanseGraphLink.iterator(),
                                     outputObject.getPrimaryKey());

            outputObject.markAsDeleted();
            dataAccessManager.commit(outputObject);
        }

        // delete inputs
        for (Object input : function.getInputs()) {
            FunctionParameter fp = (FunctionParameter)input;
            ReposCleanseFunctionParameterDataAccessObject inputObject =
                new ReposCleanseFunctionParameterDataAccessObject(fp.getRowid());
            deleteParameterIfRelated(dataAccessManager,
                                     cleanseGraphLink.iterator(),
                                     inputObject.getPrimaryKey());
            inputObject.markAsDeleted();
            dataAccessManager.commit(inputObject);
        }

        // delete condition graphs and  functions these graphs' components refer to
        if (function.getConditionGraphs() != null) {
            for (Object conditionGraphObject :
                 function.getConditionGraphs().values()) {
                DataGraph innerDataGraph =
                    (DataGraph)conditionGraphObject;
                for (GraphComponent graphComponent :
                     innerDataGraph.getGraphComponents()) {
                    Function innerFunction = graphComponent.getFunction();
                    if (innerFunction != null &&
                        "condition".equals(innerFunction.getTypeCode())) {
                        deleteFunctionInner(dataAccessManager,
                                            innerFunction);
                    }
                }
                ReposCleanseGraphDataAccessObject graph =
                    new ReposCleanseGraphDataAccessObject(innerDataGraph.getRowid());
                graph.markAsDeleted();
                dataAccessManager.commit(graph);
            }
        }

        // delete dataGraph, its components and functions its components refer to
        if (dataGraph != null) {
            for (GraphComponent gc : dataGraph.getGraphComponents()) {
                Function innerFunction = gc.getFunction();
                if ("condition".equals(innerFunction.getTypeCode())) {
                    deleteFunctionInner(dataAccessManager, innerFunction);
                }
                ReposCleanseGraphComponentDataAccessObject componentObject =
                    new ReposCleanseGraphComponentDataAccessObject(gc.getRowid());
                componentObject.markAsDeleted();
                dataAccessManager.commit(componentObject);
            }

            ReposCleanseGraphDataAccessObject graph =
                new ReposCleanseGraphDataAccessObject(dataGraph.getRowid());
            graph.markAsDeleted();
            dataAccessManager.commit(graph);
        }

        //finally delete our function
        ReposCleanseFunctionDataAccessObject functionObject =
            new ReposCleanseFunctionDataAccessObject(function.getRowid());
        functionObject.markAsDeleted();
        dataAccessManager.commit(functionObject);
    }

    /**
     * Deletes every link whose trimmed source parameter rowid equals the key and removes it from
     * the backing list through the iterator; only the source end is compared.
     */
    private void
    deleteParameterIfRelated(DataAccessManager dataAccessManager,
                             Iterator<ReposCleanseGraphLinkDataAccessObject> cleanseIterator,
                             String primaryKey) throws DataAccessException {
        while (cleanseIterator.hasNext()) {
            ReposCleanseGraphLinkDataAccessObject reposCleanseGraphLinkDataAccessObject =
                cleanseIterator.next();

            if (reposCleanseGraphLinkDataAccessObject.getSourceOutputRowId().trim().equals(primaryKey)) {
                reposCleanseGraphLinkDataAccessObject.markAsDeleted();
                dataAccessManager.commit(reposCleanseGraphLinkDataAccessObject);
                cleanseIterator.remove();
            }
        }
    }


    /**
     * Looks the function up by rowid in the given repository model and deletes it with everything
     * deleteFunctionInner covers.
     */
    public void deleteFunction(MrmRepository repos,
                               ConnectionData connectionData,
                               String functionId) throws DataAccessException {
        DataAccessManager dataAccessManager =
            new DataAccessManager(connectionData);

        Function function = repos.findFunctionById(functionId);
        deleteFunctionInner(dataAccessManager, function);
    }

    /**
     * Loads the repository model for the connection first; a ReposException is logged and rethrown
     * as a DataAccessException without a message.
     */
    public void deleteFunction(ConnectionData connectionData,
                               String functionId) throws DataAccessException {
        MrmRepository repos = null;
        try {
            repos = MetaDataUtils.getMrmRepository(connectionData);
        } catch (ReposException e) {
            log.error(e);
            throw new DataAccessException(e, null);
        }
        deleteFunction(repos, connectionData, functionId);
    }

    public byte[] getLibraryJarFile(ConnectionData connectionData,
                                    String libraryId)
            throws DataAccessException {
        RepositoryDataRetriever retriever =
            new RepositoryDataRetriever(connectionData);
        return getLibraryJarFile(retriever, libraryId);
    }

    /**
     * Without connection data the jar comes from the retriever's blob store; otherwise it is read
     * from the EXTERNAL_LIBRARY_JAR column of the library row. Returns null when no row matches or
     * the column is null.
     */
    public byte[] getLibraryJarFile(RepositoryDataRetriever retriver,
                                    String libraryId)
            throws DataAccessException {


        if (retriver.getConnectionData() == null) {
            return retriver.findBlob("C_REPOS_CL_FUNCTION_LIB", libraryId);
        } else {
            Connection connection = null;
            try {
                connection =
                        retriver.getConnectionData().getDatabaseConnection();
                byte[] array = null;
                try (PreparedStatement statement =
                    connection.prepareStatement("SELECT EXTERNAL_LIBRARY_JAR"
                                                + " FROM C_REPOS_CL_FUNCTION_LIB"
                                                +
                                                " WHERE ROWID_CL_FUNCTION_LIB"
                                                + " = ?")) {
                    // The id is passed through StringUtil.pad with width 14 before binding, the
                    // same as in saveLibraryJarFile.
                    statement.setString(1, StringUtil.pad(libraryId, 14));
                    try (ResultSet set = statement.executeQuery()) {
                        if (set.next()) {
                            Blob blob = set.getBlob(1);
                            if (blob != null) {
                                // The whole blob is read into one array; its length is cast to
                                // int, so the blob must fit in a single Java array.
                                array =
                                        blob.getBytes(1L, (int)blob.length());
                            }
                        }
                    }
                }
                return array;
            } catch (SQLException exc) {
                throw new DataAccessException(exc,
                                              "Error while retrieving JAR BLOB");
            } finally {
                if (connection != null) {
                    try {
                        retriver.getConnectionData().endDatabaseConnection(connection);
                    } catch (SQLException exc) {
                        throw new DataAccessException(exc,
                                                      "Error while closing connection");
                    }
                }
            }
        }


    }

    /**
     * Replaces the jar bytes of one library row. On Oracle the column is first reset to an empty
     * blob, then the row is selected FOR UPDATE and the bytes are written through the returned
     * blob; on other databases a plain UPDATE binds the bytes. Both paths throw
     * DataAccessException when no row matches the id.
     */
    public void saveLibraryJarFile(ConnectionData connectionData,
                                   String libraryId, byte[] bytes)
            throws DataAccessException {

        Connection connection = null;

        try {
            connection = connectionData.getDatabaseConnection();
            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                try (PreparedStatement statement =
                    connection.prepareStatement("UPDATE C_REPOS_CL_FUNCTION_LIB"
                                                +
                                                " SET EXTERNAL_LIBRARY_JAR = EMPTY_BLOB()"
                                                +
                                                " WHERE ROWID_CL_FUNCTION_LIB = ?")) {
                    statement.setString(1, StringUtil.pad(libraryId, 14));
                    statement.executeUpdate();
                }

                boolean found = false;
                try (PreparedStatement statement1 =
                    connection.prepareStatement("SELECT EXTERNAL_LIBRARY_JAR "
                                                +
                                                " FROM C_REPOS_CL_FUNCTION_LIB"
                                                +
                                                " WHERE ROWID_CL_FUNCTION_LIB = ? FOR UPDATE")) {
                    statement1.setString(1, StringUtil.pad(libraryId, 14));
                    try (ResultSet set = statement1.executeQuery()) {
                        if (set.next()) {
                            found = true;
                            Blob blob = set.getBlob(1);
                            // Truncating before writing removes any bytes beyond the new length.
                            blob.truncate(0L);
                            blob.setBytes(1L, bytes);
                        }
                    }
                }
                if (!found) {
                    throw new DataAccessException(null,
                                                  "Couldn't find JAR BLOB to update");
                }
            } else {
                PreparedStatement statement =
                    connection.prepareStatement("UPDATE C_REPOS_CL_FUNCTION_LIB"
                                                +
                                                " SET EXTERNAL_LIBRARY_JAR = ?"
                                                +
                                                " WHERE ROWID_CL_FUNCTION_LIB = ?");
                statement.setBytes(1, bytes);
                statement.setString(2, StringUtil.pad(libraryId, 14));
                int result = statement.executeUpdate();
                statement.close();

                // Exactly one updated row is required; zero rows, an unknown id, fails the same
                // way as several.
                if (result != 1) {
                    throw new DataAccessException(null,
                                                  "Couldn't find JAR BLOB to update");
                }
            }
        } catch (SQLException exc) {
            throw new DataAccessException(exc,
                                          "Error while updating JAR BLOB");
        } finally {
            if (connection != null) {
                try {
                    connectionData.endDatabaseConnection(connection);
                } catch (SQLException exc) {
                    throw new DataAccessException(exc,
                                                  "Error while closing connection");
                }
            }
        }

    }

    /**
     * Lighter load that reads only library and function rows and uses no cache; since no
     * parameters, graphs or case values are read here, the functions carry only what
     * createInstance sets on them.
     */
    public List loadLibrariesWithFunctions(ConnectionData connectionData)
            throws ReposException {
        try {
            DataAccessManager dataAccessManager =
                new DataAccessManager(connectionData);
            List libraryDataObjects =
                dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY);
            List functionDataObjects =
                dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_FUNCTION);

            Map<String, FunctionLibrary> libraries =
                createLibraryMap(libraryDataObjects);
            Map<String, Function> functions =
                createFunctionMap(functionDataObjects, libraries);

            // sort the inputs and ouputs
            Comparator parameterComparator =
                new FunctionParameterComparator();
            for (Iterator iterator = libraries.values().iterator();
                 iterator.hasNext(); ) {
                FunctionLibrary library = (FunctionLibrary)iterator.next();
                for (Function function : library.getFunctions()) {
                    Collections.sort(function.getInputs(),
                                     parameterComparator);
                    Collections.sort(function.getOutputs(),
                                     parameterComparator);
                }
            }

            List<FunctionLibrary> list = new ArrayList<FunctionLibrary>();
            list.addAll(libraries.values());

            // make sure that the condition functions have default values
            for (Function function : functions.values()) {
                if (function.getTypeCode().equals("condition") &&
                    function.getDefaultConditionValue() == null) {
                    Iterator graphKeyIterator =
                        function.getConditionGraphs().keySet().iterator();
                    if (graphKeyIterator.hasNext()) {
                        function.setDefaultConditionValue((String)graphKeyIterator.next());
                    }
                }
            }

            return list;
        } catch (DataAccessException exc) {
            throw new ReposException(exc,
                                     "Couldn't load the cleanse libraries.",
                                     log, connectionData.toString());
        }
    }

    /**
     * Loads all libraries so each function can be attached, then only the functions returned by
     * the custom-functions query; the result keeps the query's order because createFunctionMap
     * uses a LinkedHashMap.
     */
    public List getCustomCleanseFunctions(ConnectionData connData)
            throws DataAccessException {
        DataAccessManager manager = new DataAccessManager(connData);
        Map<String, FunctionLibrary> libs =
            createLibraryMap(manager.loadDataObjects(DataObjectType.CLEANSE_FUNCTION_LIBRARY));
        List funcDataObjects =
            manager.loadDataObjects(DataObjectType.CLEANSE_FUNCTION,
                                    new QueryCriteriaCustomCleanseFunctions());
        return new ArrayList<Function>(createFunctionMap(funcDataObjects,
                                                         libs).values());
    }

    /**
     * Builds beans for function rows keyed by trimmed rowid, in input order. Every function's
     * trimmed library rowid must be a key of the libraries map, because createInstance appends the
     * function to that library; a null list gives an empty map.
     */
    private Map<String, Function> createFunctionMap(List functionDataObjects,
                                                    Map libraries) {
        Map<String, Function> functions = new LinkedHashMap<String, Function>();
        if (functionDataObjects == null) {
            return functions;
        }

        for (Object functionDataObject : functionDataObjects) {
            ReposCleanseFunctionDataObject funcDataObj =
                (ReposCleanseFunctionDataObject)functionDataObject;
            Function func = createInstance(funcDataObj, libraries);
            functions.put(func.getRowid(), func);
        }
        return functions;
    }

    /**
     * Libraries are keyed by the rowid FunctionLibrary reports for its data object, while later
     * lookups use trimmed ids, so the two forms must agree; a null list gives an empty map.
     */
    private Map<String, FunctionLibrary> createLibraryMap(List<ReposCleanseFunctionLibraryDataObject> libraryDataObjects) {
        Map<String, FunctionLibrary> libraries =
            new HashMap<String, FunctionLibrary>();
        if (libraryDataObjects == null) {
            return libraries;
        }

        for (ReposCleanseFunctionLibraryDataObject libDataObj :
             libraryDataObjects) {
            FunctionLibrary library = createInstance(libDataObj);
            libraries.put(library.getRowid(), library);
        }

        return libraries;
    }

    /**
     * The bean wraps the data object itself and starts clean.
     */
    private FunctionLibrary
    createInstance(ReposCleanseFunctionLibraryDataObject libraryObject) {
        FunctionLibrary library = new FunctionLibrary();
        library.setDataObject(libraryObject);
        library.setDirty(false);
        return library;
    }

    /**
     * Copies the row's fields into a clean bean and appends it to its library's function list; a
     * library rowid without a matching library makes the append throw a NullPointerException.
     */
    private Function
    createInstance(ReposCleanseFunctionDataObject funcDataObj, Map libraries) {
        Function func = new Function();
        func.setRowid(funcDataObj.getRowid().trim());
        func.setName(funcDataObj.getName());
        func.setDescription(funcDataObj.getDescription());
        func.setTypeCode(funcDataObj.getTypeCode());
        func.setSourceRegexp(funcDataObj.getSourceRegexp());
        func.setTargetRegexp(funcDataObj.getTargetRegexp());
        func.setDirty(false);
        FunctionLibrary library =
            (FunctionLibrary)libraries.get(funcDataObj.getLibraryRowid().trim());
        func.setLibrary(library);
        library.getFunctions().add(func);
        return func;
    }

    /**
     * For a staging table with a mapping, loads all libraries, finds the mapping function by rowid
     * in the Mapping library, aligns its outputs with the table's columns, and saves the function
     * to the database only when something changed. A table without a mapping is left alone.
     */
    public static void
    syncFuncParamsToStagingTable(ConnectionData conn,
                                 ReposStagingTable stagingTable) throws ReposException,
                                                                        DataAccessException {
        Mapping mapping =
                new MappingAdapter().getMappingForStagingTable(conn,
                                                               stagingTable.getPrimaryKey());
        if (mapping == null) {
            return;
        }

        LibraryAdapter libAdapter = new LibraryAdapter();
        Function func =
            getMappingFunction(libAdapter.loadLibraries(conn),
                               mapping.getFunctionRowid());

        if (synchronizeParameters(stagingTable, func.getOutputs())) {
            libAdapter.saveFunction(conn, func);
        }
    }

    /**
     * Model variant: also returns early when the model has no mapping of that name, and saves a
     * changed function into the repository model instead of the database.
     */
    public static void
    syncFuncParamsToStagingTable(ConnectionData conn,
                                 ReposStagingTable stagingTable,
                                 MrmRepository repos) throws ReposException,
                                                             DataAccessException {
        Mapping mapping =
                new MappingAdapter().getMappingForStagingTable(conn,
                                                               stagingTable.getPrimaryKey());
        if (mapping == null) {
            return;
        }
        MrmMapping mrmMapping = repos.findMappingByName(mapping.getName());
        if (mrmMapping == null) {
            return;
        }


        LibraryAdapter libAdapter = new LibraryAdapter();
        Function func =
            getMappingFunction(libAdapter.loadLibraries(conn),
                               mapping.getFunctionRowid());

        if (synchronizeParameters(stagingTable, func.getOutputs())) {
            libAdapter.saveFunction(conn, func, repos);
        }
    }

    /**
     * Finds the library named exactly Mapping; returns null when none exists.
     */
    public static FunctionLibrary getMappingLibrary(List<FunctionLibrary> libs) {
        for (FunctionLibrary lib : libs) {
            if ("Mapping".equals(lib.getName())) {
                return lib;
            }
        }
        return null;
    }

    /**
     * Rowids are compared exactly and loaded rowids are trimmed, so the caller's rowid must be
     * trimmed too; a missing Mapping library or function gives null.
     */
    public static Function getMappingFunction(List libs, String rowidFunc) {

        FunctionLibrary lib =
            getMappingLibrary((List<FunctionLibrary>)libs);
        if (lib == null) {
            return null;
        }

        for (Function function : lib.getFunctions()) {
            if (function.getRowid().equals(rowidFunc)) {
                return function;
            }
        }
        return null;
    }

    /**
     * Makes a function's parameter list mirror a table's columns, excluding SRC_ROWID and ROWID,
     * in display sequence order: parameters whose type no longer matches are flagged deleted,
     * missing columns get new parameters, misplaced parameters are swapped into place, surplus
     * ones at the end are flagged deleted, and sequence numbers are rewritten from 0. Flagged
     * parameters stay in the caller's list, new ones are appended. Returns true when parameters
     * were added, moved or trimmed.
     */
    public static boolean
    synchronizeParameters(ReposTable table,
                          List<FunctionParameter> parameters) {
        boolean modified = false;
        boolean renumber = true;

        List<ReposColumn> columns = new ArrayList<ReposColumn>();
        List<FunctionParameter> parameters2 =
            new ArrayList<FunctionParameter>();
        for (ReposColumn column : table.getColumns()) {
            // always skip SRC_ROWID and ROWID
            if (!column.getPhysicalName().equals("SRC_ROWID") &&
                !column.getPhysicalName().equals("ROWID")) {
                columns.add(column);
            }
        }
        for (FunctionParameter parameter : parameters) {
            if (!parameter.isDeleted()) {
                parameters2.add(parameter);
            }
        }

        // sort by display sequence
        Comparator<ReposColumn> columnComparator =
            (column1, column2) -> column1.getDisplaySequence() - column2.getDisplaySequence();
        Comparator<FunctionParameter> parameterComparator =
            new FunctionParameterComparator();

        Collections.sort(columns, columnComparator);
        Collections.sort(parameters2, parameterComparator);

        // New parameters get temporary rowids from the current time plus the column's index, so
        // with base 1000 the column at index 3 gets rowid 1003; saveFunction replaces these with
        // committed rowids.
        long baseRowid = System.currentTimeMillis();

        // delete the parameters whose type no longer matches their column
        for (ReposColumn column : columns) {
            // A parameter whose type code differs from its column's mapped type is flagged deleted
            // and dropped from the working list, so the next loop treats the column as missing and
            // creates a fresh parameter of the right type.
            int j = findParameterPosition(parameters2, column.getPhysicalName());
            if (j != -1) {
                FunctionParameter parameter =
                    parameters2.get(j);
                String typeCode = getTypeCode(column);
                if (!typeCode.equals(parameter.getTypeCode())) {
                    parameter.setDeleted(true);
                    parameters2.remove(j);
                }
            }
        }

        // find columns added or moved on the table rearrange
        // the list accordingly
        for (int i = 0; i < columns.size(); i++) {
            ReposColumn column = columns.get(i);
            int j =
                findParameterPosition(parameters2, column.getPhysicalName());
            if (j == -1) {
                modified = true;
                renumber = true;

                FunctionParameter parameter = new FunctionParameter();
                parameter.setRowid(String.valueOf(baseRowid + i));
                parameter.setNew(true);
                parameter.setName(column.getPhysicalName());
                parameter.setTypeCode(getTypeCode(column));
                parameters2.add(i, parameter);
                parameters.add(parameter);
            } else if (j > i) {
                modified = true;

                FunctionParameter parameter1 =
                    parameters2.get(i);
                FunctionParameter parameter2 =
                    parameters2.get(j);
                int swap = parameter1.getSequenceNumber();
                parameter1.setSequenceNumber(parameter2.getSequenceNumber());
                parameter2.setSequenceNumber(swap);
                parameters2.set(i, parameter2);
                parameters2.set(j, parameter1);
            }
        }

        // delete parameters on the end of the list if there are
        // parameter rows without columns
        while (columns.size() < parameters2.size()) {
            modified = true;

            FunctionParameter parameter =
                parameters2.get(columns.size());

            parameter.setDeleted(true);
            parameters2.remove(columns.size());
        }

        // Sequence numbers become contiguous from 0 across live parameters, then the caller's
        // list, flagged-deleted entries included, is re-sorted with the comparator.
        if (renumber) {
            for (int i = 0; i < parameters2.size(); i++) {
                FunctionParameter parameter =
                    parameters2.get(i);
                parameter.setSequenceNumber(i);
            }
            Collections.sort(parameters, parameterComparator);
        }

        return modified;
    }

    /**
     * Linear search by exact name; returns the index of the first match or -1.
     */
    private static int
    findParameterPosition(List<FunctionParameter> parameters, String name) {
        for (int i = 0; i < parameters.size(); i++) {
            FunctionParameter parameter = parameters.get(i);
            if (parameter.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps a column's data type to a parameter type code. Integer is tested before numeric, so a
     * type that satisfies both becomes integer, and timestamps count as dates; any other type
     * gives null.
     */
    private static String getTypeCode(ReposColumn column) {
        DataType type = column.getDataType();
        if (type.isString()) {
            return "string";
        } else if (type.isInteger()) {
            return "integer";
        } else if (type.isDate() || type.isTimestamp()) {
            return "date";
        } else if (type.isNumeric()) {
            return "float";
        } else {
            return null;
        }
    }

    /**
     * Returns the same object unless deepClone is set, in which case duplicateAsExisting supplies
     * the copy; null stays null.
     */
    private DataObject cloneDataObject(DataObject dataObject,
                                       boolean deepClone) {
        if (dataObject == null) {
            return null;
        }
        DataObject clone = dataObject;
        if (deepClone) {
            clone = (DataObject)dataObject.duplicateAsExisting();
        }
        return clone;
    }
}
