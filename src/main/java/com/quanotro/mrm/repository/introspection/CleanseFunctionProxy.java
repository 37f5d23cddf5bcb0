/*
 * Exposes a cleanse function to property introspection as two properties, its name and its body.
 * Reading the body builds a detached copy of the function's graphs. In that copy each component
 * carries only a function name, components are renumbered in coordinate order, and links name
 * their ends by "componentRowid.parameterName" paths. Writing a body runs the reverse. It
 * renumbers parameters, keeps the rowids of parameters whose names match the held function's, and
 * copies the new content into the held function, or adopts the new function when none is held. It
 * then couples the result, swapping name-only holders for repository functions and resolving link
 * paths back to parameters. m_func is the state both directions share.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataObject;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.cleanse.CleanseUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * MrmPropertyAccess implementation for Cleanse Function.
 */
public class CleanseFunctionProxy implements MrmPropertyAccess, Serializable {

    private static Logger g_log = Logger.getLogger(CleanseFunctionProxy.class);

    //
    // instance data
    // 

    Function m_func;

    //
    // constructor
    // 

    public CleanseFunctionProxy() {
    }

    /**
     * The function passed here is the one that getName and getBody read and that setBody updates
     * in place; the no-argument constructor leaves it null until setFunction or setBody supplies
     * one.
     */
    public CleanseFunctionProxy(Function func) {
        m_func = func;
    }

    //
    // interface MrmPropertyAccess
    // 

    /** {@inheritDoc} */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        // Only the property names "name" and "body" are handled; any other descriptor reads as
        // null.
        if ("name".equals(propDef.getName())) {
            return getName();
        } else if ("body".equals(propDef.getName())) {
            return getBody();
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        // Names other than "name" and "body" are ignored; "name" has no effect, and "body" must
        // hold a CleanseFunctionBody or the cast fails.
        if ("name".equals(propDef.getName())) {
            setName((String) val);
        } else if ("body".equals(propDef.getName())) {
            setBody((CleanseFunctionBody) val, repos);
        }
    }

    //
    // cleanse function specific methods
    //

    public CleanseFunctionBody getBody() {
        // Requires a held function; the body wraps a freshly built copy, so its graphs, components
        // and links are new objects rather than m_func's own.
        return new CleanseFunctionBody(decouple(m_func));
    }

    // break the inter connections in the function 
    // rowids of the object pulled from repository are preserved so parm's rowids can be used to
    // as identifier.
    // dependency it uses : function <0..* --> 1> GraphComponent <1..1 --> function>
    private Function decouple(Function f) {
        // Copies the function's own fields, rowid included, then sorts case values by their text
        // so the copy's order is stable; each condition graph keeps its map key and, like the data
        // graph, is rebuilt anchored to the new function instead of the source.
        Function function = new Function();
        function.setLibrary(f.getLibrary());
        function.setDefaultConditionValue(f.getDefaultConditionValue());
        function.setDescription(f.getDescription());
        function.setDeleted(f.isDeleted());
        function.setNew(f.isNew());
        function.setDirty(f.isDirty());
        function.setName(f.getName());
        function.setRowid(f.getRowid());
        function.setSourceRegexp(f.getSourceRegexp());
        function.setTargetRegexp(f.getTargetRegexp());
        function.setTypeCode(f.getTypeCode());
        function.getCaseValues().addAll(f.getCaseValues());
        sortCaseValues(function.getCaseValues());
        for (Object object : f.getConditionGraphs().entrySet()) {
            Map.Entry graphEntry = (Map.Entry) object;
            DataGraph graph = (DataGraph) graphEntry.getValue();
            function.getConditionGraphs().put(graphEntry.getKey(), decouple(function, graph));
        }
        function.setDataGraph(decouple(function, f.getDataGraph())); //preserve the graph structure
        // Cleanse items and parameters are not rebuilt: the copy holds the same objects, added by
        // reference, which keep their repository rowids so parameters stay identifiable.
        function.getCleanseItemList().addAll(f.getCleanseItemList());
        function.getInputs().addAll(f.getInputs());
        function.getOutputs().addAll(f.getOutputs());
        return function;
    }

    /**
     * Null graphs pass through as null. Components are copied with their original rowids, recorded
     * in componentMap under those rowids, then sorted and renumbered 0, 1, 2 and so on. Links are
     * copied last, so each endpoint is found by its old rowid but gets a path built from its new
     * number. Example: components stored as "A" at (10,5) and "B" at (2,3) become "1" and "0", and
     * a link from A's parameter "out" gets source id "1.out".
     */
    private DataGraph decouple(Function function, DataGraph g) {
        if (g == null) {
            return null;
        }
        DataGraph graph = new DataGraph();
        graph.setRowid(g.getRowid());
        graph.setNew(g.isNew());
        graph.setFunction(function);
        graph.setInputX(g.getInputX());
        graph.setInputY(g.getInputY());
        graph.setOutputX(g.getOutputX());
        graph.setOutputY(g.getOutputY());
        graph.setDeleted(g.isDeleted());
        graph.setDirty(g.isDirty());
        //deep copy the graph structure but anchor it to the new clean function.
        Map<String, GraphComponent> componentMap = new HashMap<String, GraphComponent>();
        for (GraphComponent c : g.getGraphComponents()) {
            GraphComponent component = decoupleGraphComponent(c);
            // Keyed before renumbering because the source links still refer to the original
            // rowids.
            componentMap.put(component.getRowid(), component);
            graph.getGraphComponents().add(component);
        }
        sortGraphComponents(graph.getGraphComponents());
        for (int j = 0; j < graph.getGraphComponents().size(); j++) {
            GraphComponent jj = graph.getGraphComponents().get(j);
            // Sequential numbers make each parameter path depend on layout position rather than on
            // stored rowids; couple resolves these paths to find the components again.
            jj.setRowid(String.valueOf(j));
        }
        for (Object object : g.getLinks()) {
            GraphLink l = (GraphLink) object;
            graph.getLinks().add(decoupleGraphLink(componentMap, l));
        }
        return graph;
    }

    /**
     * Copies the component's fields but forces deleted to false. Its function becomes a holder
     * carrying the full name from CleanseUtil.getFunctionFullName. A nested condition
     * ("!!Conditions.Condition") is copied whole through decouple, so its own graphs travel with
     * it. Any other function is referenced by name alone and is looked up again when the body is
     * coupled.
     */
    private GraphComponent decoupleGraphComponent(GraphComponent c) {
        GraphComponent component = new GraphComponent();
        component.setCondition(c.getCondition());
        component.setConstantType(c.getConstantType());
        component.setRowid(c.getRowid());
        component.setConstantValue(c.getConstantValue());
        component.setDeleted(c.isDeleted());
        component.setDirty(c.isDirty());
        component.setDisplayState(c.getDisplayState());
        component.setLoggingIndicator(c.getLoggingIndicator());
        component.setDeleted(false);
        component.setNew(c.isNew());
        component.setType(c.getType());
        component.setX(c.getX());
        component.setY(c.getY());
        if (c.getFunction() != null) {
            String name = c.getFunction().getName();
            name = CleanseUtil.getFunctionFullName(c.getFunction());
            if (name.equals("!!Conditions.Condition")) {
                // Recursively handle condition;
                Function functionHolder = decouple(c.getFunction());
                functionHolder.setName(name);
                component.setFunction(functionHolder);
            } else {
                //refer to actual function by name only
                Function functionHolder = new Function();
                functionHolder.setName(name);
                component.setFunction(functionHolder);
            }
        }
        return component;
    }

    /**
     * A null endpoint, or one whose rowid is not in componentMap, leaves that end without a
     * component, and its path then reduces to ".parameterName". The source and target parameter
     * ids are overwritten with these paths, which couple later turns back into real parameter
     * rowids.
     */
    private GraphLink decoupleGraphLink(Map<String, GraphComponent> componentMap, GraphLink l) {
        GraphLink link = new GraphLink();
        link.setDeleted(l.isDeleted());
        link.setDirty(l.isDirty());
        link.setDeleted(false);
        link.setNew(l.isNew());
        link.setRowid(l.getRowid());
        GraphComponent sourceC = l.getSourceFunction();
        GraphComponent targetC = l.getTargetFunction();
        if (sourceC != null) {
            link.setSourceFunction(componentMap.get(sourceC.getRowid()));
        }
        if (targetC != null) {
            link.setTargetFunction(componentMap.get(targetC.getRowid()));
        }
        link.setSourceFunctionName(l.getSourceFunctionName());
        link.setSourceLibraryName(l.getSourceLibraryName());
        link.setSourceParameterName(l.getSourceParameterName());
        link.setTargetFunctionName(l.getTargetFunctionName());
        link.setTargetLibraryName(l.getTargetLibraryName());
        link.setTargetParameterName(l.getTargetParameterName());
        //identify the link ends by component rowid and parameter name.
        String source = getParameterPath(link.getSourceFunction(), link.getSourceParameterName());
        link.setSourceParameterId(source);
        String target = getParameterPath(link.getTargetFunction(), link.getTargetParameterName());
        link.setTargetParameterId(target);
        return link;
    }

    private Function decoupleGraphFunction(Function f) {
        if (f == null) {
            return null;
        }
        Function function = new Function();
        function.setLibrary(f.getLibrary());
        function.setDefaultConditionValue(f.getDefaultConditionValue());
        function.setDeleted(f.isDeleted());
        function.setNew(f.isNew());
        function.setDirty(f.isDirty());
        function.setName(f.getName());
        function.setRowid(f.getRowid());
        function.setSourceRegexp(f.getSourceRegexp());
        function.setTargetRegexp(f.getTargetRegexp());
        function.getCaseValues().addAll(f.getCaseValues());
        sortCaseValues(function.getCaseValues());
        return function;
    }

    /**
     * Orders by x, then y, then function name, so renumbering comes out the same however the
     * components were stored; a tie on both coordinates reads each component's function name, so
     * such components need a function.
     */
    private void sortGraphComponents(List<GraphComponent> components) {
        Collections.sort(components, new Comparator<GraphComponent>() {

            @Override
            public int compare(GraphComponent o1, GraphComponent o2) {
                if (o1.getX() != o2.getX()) {
                    return o1.getX() - o2.getX();
                } else if (o1.getY() != o2.getY()) {
                    return o1.getY() - o2.getY();
                } else {
                    String libName1 = o1.getFunction().getName();
                    String libName2 = o2.getFunction().getName();
                    int compare = libName1.compareTo(libName2);
                    if (compare != 0) {
                        return compare;
                    } else {
                        compare = o1.getFunction().getName().compareTo(o2.getFunction().getName());
                        return compare;
                    }
                }
            }

        });
    }

    /**
     * Compares case value text directly, so every case value needs non-null text.
     */
    private void sortCaseValues(List<ReposCleanseCaseValueDataObject> values) {
        Collections.sort(values, new Comparator<ReposCleanseCaseValueDataObject>() {

            @Override
            public int compare(ReposCleanseCaseValueDataObject o1, ReposCleanseCaseValueDataObject o2) {
                return o1.getCaseValue().compareTo(o2.getCaseValue());
            }

        });
    }

    //parameter path is componentid.parameterName 
    //without a component the path is just .parameterName
    private String getParameterPath(GraphComponent comp, String parmName) {
        // Example: a component renumbered "2" and parameter "in" give "2.in"; with no component
        // the path is ".in".
        String path = "." + parmName;
        if (comp != null) {
            path = comp.getRowid() + path;
        }
        return path;
    }

    /**
     * When two parameters share a name, the later one replaces the earlier in the map.
     */
    private static Map<String, FunctionParameter> getParametersByName(List list) {
        Map<String, FunctionParameter> parameterByName = new HashMap<String, FunctionParameter>();
        for (Object i : list) {
            FunctionParameter fp = (FunctionParameter) i;
            parameterByName.put(fp.getName(), fp);
        }
        return parameterByName;
    }

    /**
     * Works on the result of UberUtil.clone, not on the passed body. Every FunctionParameter met
     * by FunctionTravler first gets a sequential rowid and is marked new. Inputs and outputs whose
     * names match a parameter of the held function then take over that parameter's rowid and are
     * marked dirty instead of new. Example: with old input "a" at rowid "R7" and new inputs "a"
     * and "b", "a" ends with "R7", not new and dirty, while "b" keeps its sequential number and
     * stays new.
     */
    private void setBody(CleanseFunctionBody body, MrmRepository repos) throws MrmIntrospectionException {
        // note that we use FunctionTravler to give every parm a sequential rowid
        body = (CleanseFunctionBody) UberUtil.clone(body);
        int count = 0;
        Function newFunc = body.getFunction();
        Iterator i = new FunctionTravler(newFunc);
        while (i.hasNext()) {
            Object ii = i.next();
            if (ii instanceof FunctionParameter) {
                FunctionParameter fp = (FunctionParameter) ii;
                fp.setDeleted(false);
                fp.setNew(true);
                fp.setRowid(String.valueOf(count++));
            }
        }
        newFunc.setDeleted(false);
        newFunc.setNew(true);
        // With a held function, its identity, rowid, name and library stay, and only the listed
        // content is replaced from the new body; without one, the new function is adopted as it
        // is.
        if (m_func != null) {
            Function oldFunc = m_func;
            Map<String, FunctionParameter> paramsInputOld = getParametersByName(oldFunc.getInputs());
            Map<String, FunctionParameter> paramsOutputOld = getParametersByName(oldFunc.getOutputs());
            for (FunctionParameter fp : (List<FunctionParameter>) newFunc.getInputs()) {
                FunctionParameter fpOld = paramsInputOld.get(fp.getName());
                if (fpOld != null) {
                    fp.setRowid(fpOld.getRowid());
                    fp.setNew(false);
                    fp.setDirty(true);
                } else {
                    fp.setNew(true);
                }
            }
            for (FunctionParameter fp : (List<FunctionParameter>) newFunc.getOutputs()) {
                FunctionParameter fpOld = paramsOutputOld.get(fp.getName());
                if (fpOld != null) {
                    fp.setRowid(fpOld.getRowid());
                    fp.setNew(false);
                    fp.setDirty(true);
                } else {
                    fp.setNew(true);
                }
            }
            oldFunc.getInputs().clear();
            oldFunc.getInputs().addAll(newFunc.getInputs());
            oldFunc.getOutputs().clear();
            oldFunc.getOutputs().addAll(newFunc.getOutputs());
            oldFunc.setCleanseItemList(newFunc.getCleanseItemList());
            oldFunc.setConditionGraphs(newFunc.getConditionGraphs());
            oldFunc.getCaseValues().clear();
            oldFunc.getCaseValues().addAll(newFunc.getCaseValues());
            oldFunc.setDataGraph(newFunc.getDataGraph());
            oldFunc.setDefaultConditionValue(newFunc.getDefaultConditionValue());
            oldFunc.setDescription(newFunc.getDescription());
            oldFunc.setSourceRegexp(newFunc.getSourceRegexp());
            oldFunc.setTargetRegexp(newFunc.getTargetRegexp());
        } else {
            m_func = newFunc;
        }
        // Coupling runs on m_func after the content swap, so the graphs end up anchored to the
        // held function.
        couple(m_func, repos);
    }

    //wire up a de-coupled function by :
    // 1. linking the graphComponent to the real function.
    // 2. associate the parameter identified by the coordinates
    // 3. correctly link the graph component
    // as we addressed the component by its coordinates, this can correctly preserve the connection among them.
    private void couple(Function func, MrmRepository repos) throws MrmIntrospectionException {
        // Each case value must have a condition graph stored under its exact text, or
        // IllegalArgumentException is thrown; condition graphs with no matching case value are not
        // visited here. Each visited graph is re-anchored to func and coupled.
        if (func.getDataGraph() != null) {
            DataGraph graph = func.getDataGraph();
            graph.setFunction(func);
            couple(graph, repos);
        }
        Iterator i = func.getCaseValues().iterator();
        while (i.hasNext()) {
            ReposCleanseCaseValueDataObject ii = (ReposCleanseCaseValueDataObject) i.next();
            DataGraph graph = (DataGraph) func.getConditionGraphs().get(ii.getCaseValue());
            if (graph == null) {
                throw new IllegalArgumentException();
            }
            graph.setDeleted(false);
            graph.setNew(true);
            graph.setFunction(func);
            couple(graph, repos);
        }
    }

    /**
     * Marks the graph, its components and its links new and not deleted. Each component must carry
     * a function holder. A condition holder is turned back into a condition function of the
     * "!!Conditions" library and coupled recursively. Any other holder is replaced by the
     * repository function with that full name, failing with cleanse.functionNotFound when none
     * exists. Links are bound only after this loop has handled every component.
     */
    private void couple(DataGraph graph, MrmRepository repos) throws MrmIntrospectionException {
        if (graph == null) {
            return;
        }
        graph.setDeleted(false);
        graph.setNew(true);
        {
            //create graph component references  
            Iterator j = graph.getGraphComponents().iterator();
            while (j.hasNext()) {
                GraphComponent gc = (GraphComponent) j.next();
                gc.setDeleted(false);
                gc.setNew(true);
                Function compFunc = gc.getFunction();
                if (compFunc == null) {
                    throw new IllegalArgumentException();
                }
                String funcFullName = compFunc.getName();
                // Matches the full name that decoupleGraphComponent gives condition holders.
                if (funcFullName.equals("!!Conditions.Condition")) {
                    compFunc.setTypeCode("condition");
                    compFunc.setName("Condition");
                    compFunc.setLibrary(repos.findFunctionLibraryByName("!!Conditions"));
                    couple(compFunc, repos);
                    compFunc.setDeleted(false);
                    compFunc.setNew(true);
                } else {
                    Function realFunc = CleanseUtil.findFunctionByFullName(repos, funcFullName);
                    if (realFunc == null) {
                        throw new MrmIntrospectionException("cleanse.functionNotFound", funcFullName);
                    }
                    gc.setFunction(realFunc);
                }
                // A constant type survives only on components whose function has type code
                // "constant"; otherwise the constant type and value are both cleared, and the
                // warning names the held function, which for a nested condition is the outer one.
                if (gc.getConstantType() != null && !"constant".equals(gc.getFunction().getTypeCode())) {
                    String msg = String.format("constant type of graph component %s in function %s is invalid. reset to null",
                             gc.getRowid(), m_func.getName());
                    g_log.warn(msg);
                    gc.setConstantType(null);
                    gc.setConstantValue(null);
                }
            }
            //Bind the components with links
            Iterator linkIter = graph.getLinks().iterator();
            while (linkIter.hasNext()) {
                GraphLink link = (GraphLink) linkIter.next();
                // Each end's "componentRowid.parameterName" path is resolved to a result whose
                // index 0 holds the component and index 2 the parameter; the parameter's rowid and
                // name then replace the path. A path that matches nothing aborts coupling with
                // IllegalArgumentException.
                Object[] compAndParam = CleanseUtil.findComponentAndParameter(
                        graph,
                        link.getSourceParameterId(),
                        true);
                if (compAndParam == null) {
                    throw new IllegalArgumentException(link.getSourceParameterId());
                }
                GraphComponent gc = (GraphComponent) compAndParam[0];
                FunctionParameter fp = (FunctionParameter) compAndParam[2];
                link.setSourceFunction(gc);
                link.setSourceParameterId(fp.getRowid());
                link.setSourceParameterName(fp.getName());

                compAndParam = CleanseUtil.findComponentAndParameter(
                        graph,
                        link.getTargetParameterId(),
                        false);
                if (compAndParam == null) {
                    // The target's message adds the held function's name after the path.
                    String txt = link.getTargetParameterId();
                    txt += " @ " + m_func.getName();
                    throw new IllegalArgumentException(txt);
                }
                gc = (GraphComponent) compAndParam[0];
                fp = (FunctionParameter) compAndParam[2];
                link.setTargetFunction(gc);
                link.setTargetParameterId(fp.getRowid());
                link.setTargetParameterName(fp.getName());
                link.setDeleted(false);
                link.setNew(true);
            }
        }
    }

    /**
     * Requires a held function.
     */
    public String getName() {
        return m_func.getName();
    }

    public void setName(String name) {
        // the name comes from the wrapped function and is not changed here
    }

    public void setFunction(Function func) {
        m_func = func;
    }

    public Function getFunction() {
        return m_func;
    }

    //
    // class methods
    // 

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
