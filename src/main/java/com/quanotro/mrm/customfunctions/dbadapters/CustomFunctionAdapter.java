/*
 * Loads custom GUI function definitions and their name/value properties from the repository
 * through DataAccessManager, and instantiates each function's class either from the classpath or
 * from jar bytes stored with its definition. Both getCustomFunctions overloads work in two passes:
 * first they build a descriptor for each function row whose class can be instantiated, keyed by
 * trimmed function id; then they attach each property row to the matching descriptor's Properties.
 * The typed overload also filters rows by type and adds class name and jar bytes for client
 * functions. getProperties and getCustomFunction(connData, id) each query a single function by its
 * ROWID_CUST_FUNCTION value.
 */
package com.quanotro.mrm.customfunctions.dbadapters;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionPropertyDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaWithParameters;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.customfunctions.api.CustomFunction;
import com.quanotro.mrm.customfunctions.beans.CustomFunctionDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A Data Access Object (DAO) class for access to the Quanotro Master Reference
 * Model custom function tables. It contains methods for reading from the tables
 * in the repository and instantiating objects of class CustomFunction
 * ({@linkplain com.quanotro.mrm.customfunctions.api.CustomFunction})
 */

public class CustomFunctionAdapter
{
    /**
     * getCustomFunction reports every load or instantiation failure here and then returns null, so
     * callers see only a missing descriptor.
     */
    private static final Logger log = Logger.getLogger(CustomFunctionAdapter.class);

	/**
	 * Returns a List of CustomFunctionDescriptor, one per function row whose class loads and
	 * instantiates, in the order the rows are loaded. Unlike the typed overload, it sets no
	 * execution type, class name or jar bytes.
	 */
	public static List getCustomFunctions(ConnectionData connData) throws DataAccessException {

		// create a new DataAccessManager
		DataAccessManager dbManager = new DataAccessManager(connData);
		// Maps each trimmed function id to its descriptor and is used only to route property rows
		// in the second pass. If two rows have the same id after trimming, the later one replaces
		// the earlier in the map, while both stay in the list.
		Map functionMap = new HashMap();
		List functions = new ArrayList();

		List iterator = dbManager.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION);

		for (int i=0; i<iterator.size(); i++) {

			ReposCustomGuiFunctionDataObject obj = (ReposCustomGuiFunctionDataObject)iterator.get(i);
			// The plugin class is instantiated only to read its button text and icon; a null
			// result skips the row.
			CustomFunction func = getCustomFunction(obj);

			if (func != null) {
				CustomFunctionDescriptor desc = new CustomFunctionDescriptor();
			
				// Ids are trimmed here and again on property rows, so a padded "F1  " and "F1"
				// match each other.
				desc.setId(obj.getFunctionId().trim());
				desc.setActionName(func.getActionText());
				desc.setActionIcon(func.getGuiIcon());
				desc.setFunctionName(obj.getName());
				desc.setFunctionDescription(obj.getDescription());
				functions.add(desc);
				functionMap.put(desc.getId(), desc);
			}
		}

		// This pass must run after the map is filled. It loads the property rows of every
		// function, not only of the functions kept.
		iterator = dbManager.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY);

		for (int i=0; i<iterator.size(); i++) {

			ReposCustomGuiFunctionPropertyDataObject obj = (ReposCustomGuiFunctionPropertyDataObject)iterator.get(i);
			String id = obj.getFunctionId().trim();
			String name = obj.getName();
			String value = obj.getValue();
			CustomFunctionDescriptor desc = (CustomFunctionDescriptor)functionMap.get(id);
			
			// functions whose class could not be loaded have no descriptor
			if (desc != null) {
				Properties props = desc.getProperties();
				// setProperty overwrites, so a name repeated for one function keeps the last value
				// in load order. A null name or value makes Properties throw NullPointerException.
				props.setProperty(name, value);
			}
		}

		return functions;
	}
	
	/**
	 * Same two-pass load as the overload above, but it keeps only rows whose type contains the
	 * given type string.
	 */
	public static List getCustomFunctions(ConnectionData connData, String type) throws DataAccessException {

        // create a new DataAccessManager
        DataAccessManager dbManager = new DataAccessManager(connData);
        Map functionMap = new HashMap();
        List functions = new ArrayList();

        List iterator = dbManager.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION);

        for (int i=0; i<iterator.size(); i++){

            ReposCustomGuiFunctionDataObject obj = (ReposCustomGuiFunctionDataObject)iterator.get(i);
            
            String functionType = obj.getType();
            
            // This is a substring test, so type "S" matches a row whose type is "C,S". A null row
            // type throws NullPointerException.
            if (functionType.indexOf(type) != -1) {	// found in list.
	            CustomFunction func = getCustomFunction(obj);
	
	            if (func != null){
	                CustomFunctionDescriptor desc = new CustomFunctionDescriptor();
	            
	                desc.setId(obj.getFunctionId().trim());
	                desc.setActionName(func.getActionText());
	                desc.setActionIcon(func.getGuiIcon());
	                desc.setFunctionName(obj.getName());
	                desc.setFunctionDescription(obj.getDescription());
	                desc.setExecutionType(func.getExecutionType());
	                // Server functions leave class name and jar bytes unset on the descriptor.
	                if (func.getExecutionType() == CustomFunction.CLIENT_FUNCTION) {
	                	
	                	// client type functions need class and jar info.
	                	
	                	desc.setClassName(obj.getClassName());	            
	                    desc.setJarBytes(obj.getJarFile());	            
	                }
	            
	                functions.add(desc);
	                functionMap.put(desc.getId(), desc);
	            }
            }
        }

        // As in the first overload, property rows of functions that were filtered out or failed to
        // load find no descriptor and are skipped.
        iterator = dbManager.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY);

        for (int i=0; i<iterator.size(); i++) {

            ReposCustomGuiFunctionPropertyDataObject obj = (ReposCustomGuiFunctionPropertyDataObject)iterator.get(i);
            String id = obj.getFunctionId().trim();
            String name = obj.getName();
            String value = obj.getValue();
            
            CustomFunctionDescriptor desc = (CustomFunctionDescriptor)functionMap.get(id);
            
            if (desc != null) {
            	Properties props = desc.getProperties();
            	props.setProperty(name, value);
            }
        }

        return functions;
    }
	
	/**
	 * Returns the raw repository row for one function, not an instance; pass it to
	 * getCustomFunction(obj) to instantiate it.
	 */
	public static ReposCustomGuiFunctionDataObject getCustomFunction(ConnectionData connData, String functionId) throws DataAccessException {
	 
		QueryCriteriaWithParameters crit = new QueryCriteriaWithParameters(
			new Pair("ROWID_CUST_FUNCTION", functionId));
		DataAccessManager dbManager = new DataAccessManager(connData);
	  
	  	return dbManager.loadDataObject(DataObjectType.CUSTOM_GUI_FUNCTION, crit);
	}
	
	/**
	 * Queries only the property rows of one function and returns an empty Properties object if
	 * there are none.
	 */
	public static Properties getProperties(ConnectionData connData, String functionId) throws DataAccessException {
		
		// create a new DataAccessManager
		DataAccessManager dbManager = new DataAccessManager(connData);
		          
		QueryCriteriaWithParameters propertyCrit = new QueryCriteriaWithParameters(
			new Pair("ROWID_CUST_FUNCTION", functionId));
		List propertyIterator = dbManager.loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY, propertyCrit);
		
		Properties props = new Properties();
		
		for (int j=0; j<propertyIterator.size(); j++) {
			
			ReposCustomGuiFunctionPropertyDataObject propObj =
				(ReposCustomGuiFunctionPropertyDataObject)propertyIterator.get(j);
			String name = propObj.getName();
			String value = propObj.getValue();
			
			// put on Properties throws NullPointerException for a null name or value.
			props.put(name, value);
		}
		
		return props;
	}
	
	/**
	 * Gets an instance of the custom function described by the given data object
	 * 
	 * @param obj  The repository data object of the custom function
	 * 
	 * @return An instance of the function as a CustomFunction object, or null
	 *         if it cannot be loaded
	 */
	public static CustomFunction getCustomFunction(ReposCustomGuiFunctionDataObject obj) {
	
		// Null jar bytes select classpath loading; otherwise the class must be inside the stored
		// jar or visible to the parent loader.
		byte[] bytes = obj.getJarFile();
		String className = obj.getClassName();
		
		Class theClass = null;
		
		try {
			
			// no jar stored...load the class from the classpath
			if (bytes == null) {
				
				// Passing true runs the class's static initializers during loading.
				theClass = Class.forName(className, true,
	                            Thread.currentThread().getContextClassLoader());
			} 
			
			// load the class from the stored jar
			else {
			
				try {
					// URLClassLoader reads from URLs, so the bytes go to a temp file first. Each
					// call creates a new file, kept until the JVM exits, and a new loader, so
					// loading the same function twice yields two distinct Class objects.
					File tmpFile = File.createTempFile("jarfile", null);
					tmpFile.deleteOnExit();
					FileOutputStream fos = new FileOutputStream(tmpFile);
					fos.write(bytes);
					fos.flush();
					
					URL tmpURL = tmpFile.toURL();
					fos.close();
					URL[] urls = new URL[1];
					urls[0] = tmpURL;
					// Loading delegates to the context loader first, so a class of the same name
					// on the parent's path wins over the jar's copy.
					URLClassLoader loader = new URLClassLoader(urls, Thread.currentThread().getContextClassLoader());
					theClass = loader.loadClass(className);
				
				} catch( IOException e ) {
					log.error("Problem creating class loader for java library.", e);
					return null;
				}
			}
			
			try {
				// Needs an accessible no-argument constructor. Any exception here is logged
				// without its stack trace and yields null.
				Object object = theClass.newInstance();
			
				if (!(object instanceof CustomFunction)) {
					log.error("Class '" + className + "' is not an instance of '" + CustomFunction.class.getName() + "'");
					return null;
				}
			
				return (CustomFunction)object;
				
			} catch (Exception e) {
				log.error("Unable to instantiate custom function class '" + className +"'");
				return null;
			}
		} catch (ClassNotFoundException cnfe) {
			log.error("Unable to load class '" + className +"'", cnfe);
			return null;
		}
	}
 }
