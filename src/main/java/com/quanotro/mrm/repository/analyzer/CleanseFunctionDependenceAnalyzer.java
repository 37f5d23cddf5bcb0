/*
 * Computes, as global UID strings, which repository objects depend on a cleanse function and which
 * objects it relies on. Dependents come from two places: the functions that ChangeUtil reports as
 * owners of it, and the cleanse transformations in the transformation configuration that name it
 * as "library|function". Supporters are the function's library, when that is not a system object,
 * and the functions used in its data graph. recAddSuporters turns each graph function into a UID
 * and descends through condition graphs. Each helper adds to the one result set passed down to it,
 * so duplicates collapse.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CleanseFunctionDependenceAnalyzer implements Analyzer<MrmCleanseFunction> {

    /**
     * Get the dependence set of change, They are the UIDs of the dependent objects
     */
    public Set<String> getDependents(AnalyzerContext context, MrmCleanseFunction cf) {  
        MrmRepository repos = context.getRepository();
        Set<String> set = new HashSet<String>();
        List<MrmCleanseFunction> funcs = ChangeUtil.getOwnerFunctions(repos.getCleanseLibraries(),cf);
        
        for (MrmCleanseFunction mcf : funcs) {
            // Mapping Function is not used by Cleanse Functions
            if (!mcf.getFunction().getLibrary().getName().equalsIgnoreCase("Mapping")) {
                set.add(GlobalUidUtil.getUidString(repos, mcf));
            }
        }

        // With no transformation configuration, only owner functions are returned. The five group
        // lists are merged so that a single recursive walk covers every group kind.
        TransformationConfig transformationConfig = repos.getTransformationConfig();
        if (transformationConfig != null) {
            List<AbstractCVGroup> cvGroups = new ArrayList<AbstractCVGroup>();
            cvGroups.addAll(transformationConfig.getCo2COs());
            cvGroups.addAll(transformationConfig.getCo2Views());
            cvGroups.addAll(transformationConfig.getView2COs());
            cvGroups.addAll(transformationConfig.getBe2XMLs());
            cvGroups.addAll(transformationConfig.getXml2BEs());
            addTransformationsFromGroups(repos, set, cvGroups, cf);
        }
        
        // Never null; an empty set means nothing depends on the function.
        return set;
    }

    /**
     * @param repos
     * @param set result set
     * @param groups
     * @param cf
     */
    private void addTransformationsFromGroups(MrmRepository repos, Set<String> set, List<AbstractCVGroup> groups,
            MrmCleanseFunction cf) {
        // Depth-first: each group's own transformations are handled first, then its nested groups,
        // and recursion stops at groups with no children.
        for (AbstractCVGroup group : groups) {
            addTransformations(repos, set, group.getTransformations(), cf);
            addTransformationsFromGroups(repos, set, group.getGroups(), cf);
        }
    }
    /**
     * @param repos
     * @param set result set
     * @param transformations
     * @param cf
     */
    private void addTransformations(MrmRepository repos, Set<String> set, List<CVTransformation> transformations,
            MrmCleanseFunction cf) {
        for (CVTransformation transformation : transformations) {
            if ("cleanse".equals(transformation.getType())) {
                // The pipe is escaped because split takes a regex. For example, "MyLib|Trim" gives
                // ["MyLib", "Trim"], which matches only when cf's library name is "MyLib" and its
                // function name is "Trim", both compared case-sensitively. Values that do not
                // split into exactly two parts are ignored.
                String[] functionName = transformation.getFunction().split("\\|");
                if (functionName.length == 2) {
                    if (functionName[0].equals(cf.getFunction().getLibrary().getName())
                            && functionName[1].equals(cf.getFunction().getName())) {
                        set.add(GlobalUidUtil.toString(transformation.getGlobalUid(repos)));
                    }
                }
                
            }
        }
    }

    public Set<String> getSupporters(AnalyzerContext context, MrmCleanseFunction cf) {
        MrmRepository repos = context.getRepository();
        Set<String> set = new HashSet<String>();

        Function function = cf.getFunction();
        // A system library is left out, so only user-defined libraries count as supporters.
        if (!ChangeUtil.isSystemObject(context.getRepository(), function.getLibrary())) {
            String libUid = GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, function.getLibrary()));
            set.add(libUid);
        }

        // The data graph of a system function is still walked when its library is "Mapping"
        // (case-insensitive), so the mappings it uses are reported.
        if (!ChangeUtil.isSystemObject(context.getRepository(), function) ||
            function.getLibrary().getName().equalsIgnoreCase("Mapping")) {
            DataGraph dataGraph = function.getDataGraph();
            if (dataGraph != null) {
                for (Iterator<GraphComponent> itr = dataGraph.getGraphComponents().iterator(); itr.hasNext();) {
                    GraphComponent component = itr.next();
                    Function targetFunction = component.getFunction();
                    recAddSuporters(targetFunction, set, repos);
                }
            }
        }

        return set;
    }

    /**
     * Chooses one case per graph function. A system function that is neither a mapping nor a
     * condition adds nothing. A mapping function adds the mapping found by the function's row id.
     * A condition function adds nothing for itself, but it recurses into every component of each
     * of its condition graphs. Any other function adds its own UID and is not expanded further, so
     * recursion continues only through conditions.
     */
    private void recAddSuporters(Function targetFunction, Set<String> set, MrmRepository repos) {
        boolean isMappingFunction = targetFunction.getLibrary().getName().equalsIgnoreCase("Mapping");
    
        boolean isCondition = targetFunction.getLibrary().getName().equalsIgnoreCase("!!Conditions");
        
        // Library names are compared case-insensitively here, so "mapping" and "!!conditions" also
        // match.
        if (ChangeUtil.isSystemObject(repos, targetFunction) && !isMappingFunction && !isCondition) {
            return;
        } else if(isMappingFunction){
            MrmMapping mapping = repos.findMappingByCleanseFuncId(targetFunction.getRowid());
            set.add(GlobalUidUtil.getUidString(repos, mapping));
        } else if(isCondition) {
            for (Iterator<DataGraph> dataGraphIt = targetFunction.getConditionGraphs().values().iterator(); dataGraphIt.hasNext();) {
                DataGraph dGraph = dataGraphIt.next();
                for (Iterator<GraphComponent> compIt = dGraph.getGraphComponents().iterator(); compIt.hasNext();) {
                    GraphComponent comp = compIt.next();
                    Function func = comp.getFunction();
                    recAddSuporters(func, set, repos);                              
                 }
            }
        } else {
            String uid = GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, targetFunction));
            set.add(uid);
            
        }
    }


}
