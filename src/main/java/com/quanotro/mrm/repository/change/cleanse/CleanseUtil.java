/*
 * Utility methods that resolve cleanse functions, graph components and parameters within a
 * repository or a data graph, and save a function together with its graph links and cleanse list
 * items. The name lookups walk the repository's libraries and their functions in order and return
 * the first match, or null when nothing matches. getFunctionFullName builds the dotted full name
 * that findFunctionByFullName parses, doubling any dot inside the library name so the two methods
 * round-trip. saveFunction calls the library adapter first, then fills in link parameter ids and
 * writes the function's cleanse list items through the cleanse list adapter.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.cleanse.dbadapters.CleanseListAdapter;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CleanseUtil {
    
    private static Logger g_log = Logger.getLogger(UberUtil.getThisClass());

    /**
     * Finds the function definition by function full name.
     * Full name is composed from function library and function names, 
     * delimited by one dot. The ".." sequence stands for the dot, that can
     * be used inside the function library name.
     * 
     * @param repos repository
     * @param fullName full function name, e.g. abc..rs.XX1
     * @return {@link Function} object if found, otherwise return <code>null</code> 
     */
    public static Function findFunctionByFullName(MrmRepository repos, String fullName) {
        if (fullName == null) {
            return null;
        }
        // Each ".." becomes a newline, so the first remaining dot is the library/function
        // separator; for "abc..rs.XX1" the text becomes "abc\nrs.XX1", the dot is found at index
        // 6, and the library "abc\nrs" is turned back into "abc.rs" with function "XX1".
        fullName = fullName.replace("..", "\n");
        int idxFirstDot = fullName.indexOf('.');
        // No single dot means there is no function part, so the name cannot be resolved.
        if (idxFirstDot < 0) {
            return null;
        }
        String libName = fullName.substring(0, idxFirstDot);
        libName = libName.replace('\n', '.');
        String functionName = fullName.substring(idxFirstDot + 1);

        FunctionLibrary lib = repos.findFunctionLibraryByName(libName);
        if (lib == null) {
            return null;
        }
        Function func = repos.findFunctionByName(functionName, lib);
        if (func == null) {
            return null;
        }
        return func;
    }

    /**
     * Inverse of findFunctionByFullName: library "abc.rs" and function "XX1" give "abc..rs.XX1".
     * Dots in the function name are not doubled.
     */
    public static String getFunctionFullName(Function func) {
        String funcName = func.getName();
        String libName = func.getLibrary().getName();
        libName = libName.replace(".", "..");
        return libName + "." + funcName;
    }
    public static void saveFunction(ConnectionData connd, Function function) throws DataAccessException, ReposException {
        LibraryAdapter libraryAdapter = new LibraryAdapter();
        DataGraph graph = function.getDataGraph();
        // The adapter saves the function and its graph before the link ids below are filled in;
        // those ids are set only on the in-memory link objects.
        libraryAdapter.saveFunction(connd, function, graph);
        if(graph != null) {
            for (Iterator linkIterator = graph.getLinks().iterator(); linkIterator.hasNext();) {
                GraphLink link = (GraphLink)linkIterator.next();
                // A link with no source parameter id is matched by name against the graph
                // function's inputs. There is no break, so if several inputs share the name, the
                // last one's row id wins.
                if(link.getSourceParameterId() == null) {
                    for (Iterator paramIterator = graph.getFunction().getInputs().iterator(); paramIterator.hasNext();) {
                        FunctionParameter param = (FunctionParameter)paramIterator.next();
                        if(param.getName().equals(link.getSourceParameterName())) {
                            link.setSourceParameterId(param.getRowid());
                        }
                    }
                }
                // Targets are resolved the same way, but against the graph function's outputs.
                if(link.getTargetParameterId() == null) {
                    for (Iterator paramIterator = graph.getFunction().getOutputs().iterator(); paramIterator.hasNext();) {
                        FunctionParameter param = (FunctionParameter)paramIterator.next();
                        if(param.getName().equals(link.getTargetParameterName())) {
                            link.setTargetParameterId(param.getRowid());
                        }
                    }
                }
            }
        }
        CleanseListAdapter cleanseListAdapter = new CleanseListAdapter();
        List<ReposCleanseListItemDataAccessObject> cleanseItemList = function.getCleanseItemList();
        Map<String, ReposCleanseListItemDataAccessObject> cleanseItemMap = new HashMap<String, ReposCleanseListItemDataAccessObject>();
        for(ReposCleanseListItemDataAccessObject dataObject: cleanseItemList) {
            // Each item is forced to insert and keyed to this function's row id, so the items are
            // written as new rows under the function.
            dataObject.forceInsert();
            dataObject.setPrimaryKey(function.getRowid());
            // Items are de-duplicated by upper-cased full primary key, so keys differing only in
            // case count as one and the first item in list order is kept. A null item list would
            // fail at the loop.
            if(!cleanseItemMap.containsKey(dataObject.getFullPrimaryKey().toUpperCase())) {
                cleanseItemMap.put(dataObject.getFullPrimaryKey().toUpperCase(), dataObject);
            }
        }        
        // Only the de-duplicated items are saved, in HashMap order.
        cleanseListAdapter.saveCleanseListItems(connd, cleanseItemMap.values());        
    }

    /**
     * Finds component and parameter (in the given data graph) by component id and parameter name,
     * and whether it is an input\output parameter
     * 
     * @param graph The data graph to search
     * @param paramFullName Component id . Parameter name
     * @param isInput TRUE if search for input parameter and FALSE if for output parameter
     * @return array of graph component, its function and the parameter if found. In case of not found object or invalid parameter name returns NULL
     */
    public static Object[] findComponentAndParameter(DataGraph graph, String paramFullName, boolean isInput) {
        if (paramFullName == null) {
            return null;
        }
        Object[] result = new Object[3];
        // The name must split into exactly two parts: "C1.in" gives component "C1" and parameter
        // "in". "C1." splits to one part because trailing empty strings are dropped, so it returns
        // null. ".in" gives an empty component id.
        String[] path = paramFullName.split("\\.");
        if (path.length != 2) {
            return null;
        }
        String componentId = path[0];
        String paramName = path[1];

        GraphComponent gc = null;
        Function compFunc = null;
        // An empty component id means the graph's own function. Otherwise the component is matched
        // by row id, and if none matches, compFunc stays null and the method returns null.
        if (componentId.length() != 0) {
            for (Iterator componentIterator = graph.getGraphComponents().iterator(); componentIterator.hasNext();) {
                GraphComponent component = (GraphComponent)componentIterator.next();
                if(component.getRowid().equals(componentId)) {
                    gc = component;
                    compFunc = gc.getFunction();
                    break;
                }
            }
        } else {
            compFunc = graph.getFunction();
        }
        if (compFunc == null) {
            return null;
        }

        List params = null;
        // For the graph's own function, isInput selects its inputs. For a component, the sides are
        // swapped: isInput selects the component function's outputs.
        if (gc == null) {
            params = isInput ? compFunc.getInputs() : compFunc.getOutputs();
        } else {
            params = isInput ? compFunc.getOutputs() : compFunc.getInputs();
        }
        FunctionParameter matchedParam = null;
        for (Iterator paramIterator = params.iterator(); paramIterator.hasNext();) {
            FunctionParameter param = (FunctionParameter)paramIterator.next();
            if(param.getName().equals(paramName)) {
                 matchedParam = param;
                 break;
            }
        }
        if (matchedParam == null) {
            return null;
        }
        // The first slot is null when the parameter belongs to the graph's own function rather
        // than to a component.
        result[0] = gc;
        result[1] = compFunc;
        result[2] = matchedParam;

        return result;
    }
    
    /**
     * Checks every function in every library, calling findParameterById with true and then false,
     * and returns the first parameter found. If nothing is found, functionParameter ends as null.
     */
    public static FunctionParameter findParameterById(MrmRepository mrmRepository, String parameterId) {
    	FunctionParameter functionParameter = null;
    	List<MrmCleanseLibrary> libraries = mrmRepository.getCleanseLibraries();
		for (MrmCleanseLibrary mrmCleanseLibrary : libraries) {
			List<MrmCleanseFunction> functions = mrmCleanseLibrary.getFunctions();
			for (MrmCleanseFunction mrmCleanseFunction : functions) {
				Function function = mrmCleanseFunction.getFunction();
		    	functionParameter = function.findParameterById(parameterId, true);
		    	if (functionParameter != null) {
		    		return functionParameter;
		    	}
		    	functionParameter = function.findParameterById(parameterId, false);
		    	if (functionParameter != null) {
		    		return functionParameter;
		    	}
			}
		}
    	return functionParameter;
    }
    
    /**
     * Uses the same search order as findParameterById, but returns the repository wrapper of the
     * first function holding the parameter, or null.
     */
    public static MrmCleanseFunction findFunctionByParameterId(MrmRepository mrmRepository,
			String parameterId) {

		List<MrmCleanseLibrary> libraries = mrmRepository
				.getCleanseLibraries();
		for (MrmCleanseLibrary mrmCleanseLibrary : libraries) {
			List<MrmCleanseFunction> functions = mrmCleanseLibrary
					.getFunctions();
			for (MrmCleanseFunction mrmCleanseFunction : functions) {
				Function function = mrmCleanseFunction.getFunction();
				if ( (function.findParameterById(parameterId, true) != null)
						|| (function.findParameterById(parameterId, false) != null)) {
					return mrmCleanseFunction;
				}
			}
		}
		return null;
	}
    
    /**
     * Uses the one-argument findParameterById on each component's function and returns the first
     * component that matches. It returns null when the function has no data graph or no component
     * matches.
     */
    public static GraphComponent getComponentByParameterId(Function function, String paramId) {
    	GraphComponent graphComponentToReturn = null;
    	if (function.getDataGraph() != null) {
			List<GraphComponent> components = function.getDataGraph().getGraphComponents();
			for (GraphComponent graphComponent : components) {
				if(graphComponent.getFunction().findParameterById(paramId) != null) {
					graphComponentToReturn = graphComponent;
					break;
				}
			}
		}
    	return graphComponentToReturn;
    }
}
