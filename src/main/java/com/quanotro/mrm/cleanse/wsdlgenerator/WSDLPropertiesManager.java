package com.quanotro.mrm.cleanse.wsdlgenerator;

import com.torsanor.util.AppProperties;
import com.torsanor.util.ListUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.TypedProps;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Manager for the properties that are the content of the WSDL generation. Typically these will be a set of names and
 * descriptions that is used to provide an alternative to the default values provided for discovered name spaces.
 */

public class WSDLPropertiesManager {
    private boolean hasProperties = false;

    private String endPoint;

    private boolean hasEndPoint = false;

    private HashMap<String, String> nameMap = new HashMap<String, String>(10);

    private HashMap<String, String> descMap;

    protected static final Logger log = Logger.getLogger(WSDLPropertiesManager.class);

    /**
     * Constructor which takes the function name to work out the file name to use to retrieve the property file.
     * 
     * @param propFileName
     */
    public WSDLPropertiesManager(String propFileName) {
        log.info("initializaing property manager for " + propFileName);
        getWorkAndTargetFiles(propFileName);
    }

    /**
     * Figure out the configurations target file name.
     * 
     * @param functionName
     */
    private void getWorkAndTargetFiles(String functionName) {
        Properties props = null;
        String libDir = AppProperties.getInstance().getProperty("cmx.home");
        if (libDir == null) {
            log.warn("Couldn't find property cmx.home for function '" + functionName + "'");
        }
        // When cmx.home is unset the path starts with "null/lib/", the file is not found, and
        // defaults are used; configFileName itself is never null.
        String configFileName = libDir + "/lib/" + functionName;
        log.debug("Initializing from config file:" + configFileName);
        if (configFileName != null) {
            File configFile = new File(configFileName);
            // A missing or unreadable file leaves hasProperties false, so every lookup falls back
            // to the given names.
            if (configFile.exists() && configFile.canRead()) {
                log.debug("Reading properties from config file:" + configFileName);
                try {
                    FileInputStream fi = new FileInputStream(configFile);
                    props = new Properties();
                    props.load(fi);
                    // hasProperties is set before parsing, so it stays true even if
                    // processProperties throws.
                    hasProperties = true;
                    log.info("Found properties, will process");
                    processProperties(props);
                    // The stream is closed only on success; it stays open if load or processing
                    // throws.
                    fi.close();
                } catch (FileNotFoundException e) {
                    log.info("No properties file Found using defaults");
                } catch (IOException e) {
                    throw SipRuntimeException.create("SIP-18403", new String[] {
                        configFileName, e.getLocalizedMessage()}, null, e);
                }
            }
        }
    }

    /**
     * Process the properties file into the name and or descriptions.
     * 
     * @param props
     *            - the properties to process.
     */
    private void processProperties(Properties props) {
        TypedProps properties = new TypedProps(props);
        descMap = new HashMap<String, String>(10);

        Set<String> propSet = properties.keySet();

        for (String key : propSet) {
            log.info("Key is " + key);
            // endPointOverride is the one reserved key; every other key maps a parameter name to a
            // name and description pair.
            if (key.equals("endPointOverride")) {
                endPoint = properties.getString("endPointOverride");
                if (endPoint != null) {
                    hasEndPoint = true;
                    log.info("Endpoint for service is " + endPoint);
                }
            } else {
                String tempValue = properties.getString(key);
                if (tempValue != null) {
                    List<String> list = ListUtil.parseList(tempValue);

                    @SuppressWarnings("unused")
                    int size = list.size();

                    // Each value parses to a name, then an optional description; a value with only
                    // a name gets no description.
                    nameMap.put(key, list.get(0));
                    descMap.put(key, size > 1 ? list.get(1) : null);
                }
            }

        }
    }

    /**
     * Create the parameter list from the set of CLEANSE parameters.
     * 
     * @param func
     *            - The CLEANSE function handle.
     * @param parms
     *            - The parameters for the function
     * @param uniqueDisplayNames
     *            - The display names to be used when looking up name properties.
     */
    public void createInputs(CleanseFunctionDescriptor func, Parameter[] parms, String[] uniqueDisplayNames) {
        for (int i = 0; i < parms.length; i++) {
            // uniqueDisplayNames must be at least as long as parms, matched by index.
            Parameter p = createParameter(parms[i], uniqueDisplayNames[i]);
            if (p != null) {
                func.addInput(p);
            }
        }
    }

    /**
     * Create the parameter list from the set of CLEANSE parameters.
     * 
     * @param func
     *            - The CLEANSE function handle.
     * @param parms
     *            - The parameters for the function
     */
    public void createOutputs(CleanseFunctionDescriptor func, Parameter[] parms, String[] uniqueDisplayNames) {
        for (int i = 0; i < parms.length; i++) {
            Parameter p = createParameter(parms[i], uniqueDisplayNames[i]);
            if (p != null) {
                func.addOutput(p);
            }
        }
    }

    /**
     * @param name
     * @return the mapped name, or the given name if there is no mapping
     */
    public String getName(String name) {
        String retName = nameMap.get(name);
        if (retName == null) {
            return name;
        }
        return retName;
    }

    /**
     * Create the parameter using the supplied text as the name to match the input.
     * 
     * @param inParm
     * @param uniqueDisplayName
     * @return the renamed parameter if a name property exists, otherwise the input parameter
     */
    public Parameter createParameter(Parameter inParm, String uniqueDisplayName) {
        // descMap exists only when properties were loaded, which hasProperties guards here.
        if (hasProperties && nameMap.containsKey(uniqueDisplayName)) {
            return new Parameter(nameMap.get(uniqueDisplayName), inParm.getType(), descMap.get(uniqueDisplayName));
        } else {
            // Unmapped names are recorded as identity mappings, so later getName and subName calls
            // return the parameter's own name.
            nameMap.put(uniqueDisplayName, inParm.getName());
            return inParm;
        }
    }

    public String subName(String name) {
        String repName = nameMap.get(name);
        if (repName == null) {
            return name;
        }
        return repName;
    }

    /**
     * @return true if properties are found.
     */
    public final boolean hasProperties() {
        return hasProperties;
    }

    /**
     * @param inDate
     *            - the date to set on the calendar.
     * @return a calendar set to the given date
     */
    public final static Calendar getCalendar(Date inDate) {
        Calendar tCal = Calendar.getInstance();
        tCal.setTime(inDate);
        return tCal;
    }

}
