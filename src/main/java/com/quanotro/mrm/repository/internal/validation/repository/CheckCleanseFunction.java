/*
 * Validates cleanse function libraries across the whole repository in three passes over the same
 * libraries. The first pass indexes each function's data graph by function row id and records
 * which functions are used by components in data graphs or condition graphs, while a map links
 * each mapping to its function row id. The second pass checks duplicate library names, restricted
 * characters, graph function structure, mapping outputs against staging columns and condition
 * function rules, while setting three flags shared across all libraries. The last step reports
 * condition functions that no component references.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Validates cleanse function libraries and their functions.
 */
public class CheckCleanseFunction extends RepositoryChecklet {
    public static final String CHECKLET_ID = "CheckCleanseFunction";

    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        // The same library list is iterated again by the second and third passes.
        List libs = repos.getCleanseLibraries();
        // Keyed by the trimmed function row id of each mapping; when two mappings name the same
        // function, the one later in the list wins.
        Map<String, MrmMapping> mapFunctionMapping = new HashMap<String, MrmMapping>();

        // keep track of graphs, link and parameters exists in graphs
        boolean hasComponent = false;
        // Each flag is set once any library shows a graph with components, a graph with links, or
        // a function with parameters; all three must be set to avoid error 11108.
        boolean hasLink = false;
        boolean hasParam = false;
        // Despite the name, keys are function row ids and values are their data graphs; the first
        // graph stored for an id is kept.
        Map<String, DataGraph> functionIdByGraphId = new HashMap<String, DataGraph>();
        // Only the presence of a key is used later; if several components reference one function,
        // the last one seen replaces the others.
        Map<String, GraphComponent> compByFuncId = new HashMap<String, GraphComponent>();

        // collect graphs and the components referencing each function
        for (MrmCleanseLibrary cleanseLibrary : repos.getCleanseLibraries()) {
            for (MrmCleanseFunction cleanseFunction : cleanseLibrary.getFunctions()) {
                for (DataGraph conditionGraph : (Collection<DataGraph>) cleanseFunction.getFunction()
                        .getConditionGraphs().values()) {
                    for (GraphComponent conditionComponent : conditionGraph.getGraphComponents()) {
                        // Condition graph components count as usages only when the referenced
                        // function has type code "condition".
                        if (conditionComponent.getFunction() != null
                                && UberUtil.safeEqual("condition", conditionComponent.getFunction()
                                        .getTypeCode())) {
                            compByFuncId.put(conditionComponent.getFunction().getRowid(), conditionComponent);
                        }
                    }
                }
                DataGraph graph = cleanseFunction.getFunction().getDataGraph();
                if (graph == null) {
                    // may be a condition/table function
                    continue;
                }
                Function func = graph.getFunction();
                String funcId = func.getRowid();
                // A function id already seen in an earlier library is reported with 11106 only
                // when its type code is "graph"; other duplicates are ignored and the first graph
                // stays indexed.
                if (functionIdByGraphId.get(funcId) != null) {
                    if ("graph".equals(func.getTypeCode())) {
                        // graph function may not be in more than one library
                        ValidationError error = createError(errors, 11106);
                        error.getParameters().add(func.getRowid());
                    }
                } else {
                    functionIdByGraphId.put(funcId, graph);
                }

                // Every component of every data graph counts as a usage, whatever its function's
                // type.
                for (GraphComponent component : graph.getGraphComponents()) {
                    if (component.getFunction() != null) {
                        compByFuncId.put(component.getFunction().getRowid(), component);
                    }
                }
            }
        }

        for (MrmMapping mapping : repos.getMappings()) {
            mapFunctionMapping.put(mapping.getMapping().getFunctionRowid().trim(), mapping);
        }

        // cleanse libraries cannot have duplicate names
        Set<String> libNames = new HashSet<String>();

        Iterator libIterator = libs.iterator();
        while (libIterator.hasNext()) {
            MrmCleanseLibrary lib = (MrmCleanseLibrary) libIterator.next();

            String libName = lib.getName();
            // Null names are skipped; Set.add returns false on a repeat, so names "A","B","A","A"
            // yield two 11111 errors, one per repeat.
            if (libName != null && !libNames.add(libName)) {
                // the constructor adds the error to the list
                new ValidationError("SIP-MV-11111", CHECKLET_ID, new Object[] { libName }, errors);
            }

            // check name and description of library
            String libUid = lib.getQuanotroObjectUid(repos);
            ReposCleanseFunctionLibraryDataObject dataObject = (ReposCleanseFunctionLibraryDataObject) lib
                    .getDataObject();
            ValidationUtil.checkRestrictedCharacter(CHECKLET_ID, errors, libUid, dataObject.getName());
            ValidationUtil.checkRestrictedCharacter(CHECKLET_ID, errors, libUid, dataObject.getDescription());
            List<Function> functions = lib.getFunctionLibrary().getFunctions();
            for (Function func : functions) {
                // Any function of any type with at least one input or output sets the parameter
                // flag.
                if (!hasParam && (func.getInputs().size() + func.getOutputs().size()) > 0) {
                    hasParam = true;
                }
                // The library uid and function name are joined by a dot, so "L" and "trim" give
                // "L.trim", and this uid goes with each restricted-character check.
                String functionUid = libUid + "." + func.getName();
                // check name and description of function
                ValidationUtil.checkRestrictedCharacter(CHECKLET_ID, errors, functionUid, func.getName());
                ValidationUtil.checkRestrictedCharacter(CHECKLET_ID, errors, functionUid, func.getDescription());
                if ("graph".equals(func.getTypeCode())) {
                    validateGraphFunction(errors, func);
                    // Only graph functions can set the component and link flags.
                    if (!hasComponent && func.getDataGraph() != null
                            && func.getDataGraph().getGraphComponents().size() > 0) {
                        hasComponent = true;
                    }
                    if (!hasLink && func.getDataGraph() != null && func.getDataGraph().getLinks().size() > 0) {
                        hasLink = true;
                    }
                    // Only the library named exactly "Mapping" is checked against mappings: each
                    // of its graph functions must be referenced by a mapping, and every output
                    // parameter must name a column of that mapping's target table.
                    if ("Mapping".equals(lib.getName())) {
                        MrmMapping mapping = mapFunctionMapping.get(func.getRowid());
                        if (mapping == null) {
                            // no mapping referencing the function
                            ValidationError error = createError(errors, 11109);
                            error.getParameters().add(func.getName());
                        } else {
                            // The target table is looked up by id and each output is matched to a
                            // column by name, giving one 11112 error per unmatched output.
                            MrmTable stagingTable = repos.findTableById(mapping.getTargetTableId());
                            for (Object o : func.getOutputs()) {
                                FunctionParameter fp = (FunctionParameter) o;
                                if (stagingTable.findColumnByName(fp.getName()) == null) {
                                    // output parameter has no matching staging table column;
                                    // the constructor adds the error to the list
                                    new ValidationError("SIP-MV-11112", CHECKLET_ID, new Object[] { fp.getName(),
                                            stagingTable.getName(), mapping.getName() }, errors);
                                }
                            }
                        }
                    }
                }
                // A condition function needs at least one condition graph, at least one case value
                // flagged as default, and at least one output; each failed test adds its own
                // error.
                if ("condition".equals(func.getTypeCode())) {
                    if (func.getConditionGraphs().size() < 1) {
                        ValidationError error = createError(errors, 11104);
                        error.getParameters().add(func.getRowid());
                    }
                    boolean foundDefault = false;
                    for (Iterator caseIterator = func.getCaseValues().iterator(); caseIterator.hasNext();) {
                        ReposCleanseCaseValueDataObject caseValue = (ReposCleanseCaseValueDataObject) caseIterator
                                .next();
                        if (BooleanUtil.isTrue(caseValue.getDefaultValueIndicator())) {
                            foundDefault = true;
                        }
                    }
                    if (!foundDefault) {
                        ValidationError error = createError(errors, 11105);
                        error.getParameters().add(func.getRowid());
                    }
                    if (func.getOutputs().isEmpty()) {
                        ValidationError error = createError(errors, 11110);
                        error.getParameters().add(func.getRowid());
                    }
                }
            }
        }

        // Evaluated once for the whole repository, so a repository with no cleanse libraries
        // leaves all three flags false and gets a single 11108 error.
        if (!(hasComponent && hasLink && hasParam)) {
            // no graph function has components, no graph has links, or no function has parameters
            createError(errors, 11108);
        }
        // condition functions must be used by a component
        for (Iterator iterator = libs.iterator(); iterator.hasNext();) {
            MrmCleanseLibrary lib = (MrmCleanseLibrary) iterator.next();
            List funcs = lib.getFunctionLibrary().getFunctions();
            for (Iterator iterator2 = funcs.iterator(); iterator2.hasNext();) {
                Function func = (Function) iterator2.next();
                // Functions referenced by any data graph or condition graph component pass; the
                // lookup uses the same row id key the first pass stored.
                if ("condition".equals(func.getTypeCode()) && compByFuncId.get(func.getRowid()) == null) {
                    // function is not in any component
                    ValidationError error = createError(errors, 11107);
                    error.getParameters().add(func.getRowid());
                }
            }
        }

        return errors;
    }

    /**
     * Each test stands alone, so a graph function with no inputs, no outputs and no data graph
     * receives three errors, 11101, 11102 and 11103; the link checks run only when a graph exists.
     */
    void validateGraphFunction(List errors, Function func) {
        if (func.getInputs().size() < 1) {
            // function should have at least one input
            ValidationError error = createError(errors, 11101);
            error.getParameters().add(func.getName());
        }
        if (func.getOutputs().size() < 1) {
            // function should have at least one output
            ValidationError error = createError(errors, 11102);
            error.getParameters().add(func.getName());
        }
        if (func.getDataGraph() == null) {
            // no data graph
            ValidationError error = createError(errors, 11103);
            error.getParameters().add(func.getName());
        } else {
            for (GraphLink link : func.getDataGraph().getLinks()) {
                // A link end without a resolved function is accepted only when its stored name
                // equals this function's own name; each bad end adds an 11113 error, so one link
                // can add two.
                if (link.getSourceFunction() == null
                        && !UberUtil.safeEqual(link.getSourceFunctionName(), func.getName())) {
                    // invalid link source function
                    ValidationError error = createError(errors, 11113);
                    error.getParameters().add(func.getName());
                    error.getParameters().add(link.getRowid());
                }
                if (link.getTargetFunction() == null
                        && !UberUtil.safeEqual(link.getTargetFunctionName(), func.getName())) {
                    // invalid link target function
                    ValidationError error = createError(errors, 11113);
                    error.getParameters().add(func.getName());
                    error.getParameters().add(link.getRowid());
                }
            }
        }
    }

    /**
     * Prefixes the code with "SIP-MV-", sets this checklet's id and appends the error to the list
     * before returning it so callers can add parameters.
     */
    private ValidationError createError(List errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_CLEANSE_CHECKLETS;
    }
}
