package com.quanotro.mrm.cleanse.wsdlgenerator;

import com.torsanor.util.AppProperties;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.OutputFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * WSDLFunction encapsulates all the information that is required to generate
 * a cleanse extension function, for a single wsdl generated class such as
 * resolveAddress_Req
 */

public class  WSDLFunction {
    protected static final Logger log = Logger.getLogger(WSDLFunction.class);
    /**
     * Counts only lines written through writeLine; lines sent straight to bw.writeToOutfile are
     * not counted.
     */
    private int linecount = 0;
    private int uniqueInputnameCounter = 0;
    private int uniqueOutputnameCounter = 0;
    /**
     * Stub class whose canonical name generateCode writes into the generated cleanse method to
     * declare and construct the caller object.
     */
    Class funcClass;
    /**
     * The stub operation: its name names the generated class and the remote call, its parameter
     * types seed inputMap and headerMap, its return type seeds outputMap, and its declared
     * exceptions become catch clauses.
     */
    Method funcMethod;
    /**
     * True while a generated for loop opened for an array node is still unclosed; shared by
     * addHeader, addCleanseCode and addNonArrayCleanseCode, and cleared wherever the matching
     * closing brace is written.
     */
    boolean loopForArray = false;
    boolean nestedArray = false;
    /**
     * Set by addNonArrayCleanseCode when it opens the per-row loop over rowsToProcess; the result
     * sections of both emitters test it to decide whether that loop must be closed and per-row
     * output collected.
     */
    boolean multiCalls = false;
    boolean multiArrayInstanceCall = false;
    /**
     * Starts as the constructor argument; checkForceArray returns it, and checkArray sets it to
     * false on every path except a single array field, so its value depends on whether loadMeta
     * has already run.
     */
    boolean forceArray = false;
    
    /**
     * Nodes reached from the first stub parameter, keyed by internal unique name. Insertion order
     * is kept and a node is stored before its children are visited, so a parent normally precedes
     * its children when the emitters walk this map and declare objects before setting their
     * fields.
     */
    LinkedHashMap<String, FunctionDetails> inputMap = new LinkedHashMap<String, FunctionDetails>();
    /**
     * Same structure as inputMap for the second and later stub parameters; addHeader turns these
     * into code, and generateCode lists them ahead of inputMap in the parameter arrays.
     */
    LinkedHashMap<String, FunctionDetails> headerMap = new LinkedHashMap<String, FunctionDetails>();
    /**
     * Nodes reached from the return type through getters, rooted at the key Res; only primitive
     * nodes become output parameters.
     */
    LinkedHashMap<String, FunctionDetails> outputMap = new LinkedHashMap<String, FunctionDetails>();
    /**
     * One node per stub parameter, keyed Req0, Req1 and so on, each with a null parent; naming
     * uses its keys to recognise top-level parents, and the call builders list its entries as
     * arguments in key order.
     */
    LinkedHashMap<String, FunctionDetails> functionInputs = new LinkedHashMap<String, FunctionDetails>();
    
    /**
     * Constructor which must be provided with a java reflection Class and Method which will be processed
     * 
     * @param c Class calss which has been obtained by reflection
     * @param m Method to process
     * @param forceArray check If function is being forced as array
     */
    public WSDLFunction (Class c, Method m, boolean forceArray) {
        funcClass = c;
        funcMethod = m;
        this.forceArray = forceArray;
        // Both trees are built before any display name is chosen, because the naming passes read
        // functionInputs, which processInputParams fills, and count children through the finished
        // maps.
        processInputParams (m);
        processOutputParams (m);
        // With the property unset or false, names come from the node's own or its parent's
        // original name; when true, they come from the ancestor chain with noise words stripped.
        // Outputs are named before inputs and headers, and uniqueness is checked only inside the
        // map being named, so the same display name can appear in two different maps.
        if (!AppProperties.getInstance().getBooleanProperty("cmx.server.generate.wsdl.use.noisefilters.togenerate.paramnames",
                false)) {
            // we will not try to unify the names of inputs using class stack information..
            allocateDisplayName(outputMap);
            allocateDisplayName(inputMap);
            allocateDisplayName(headerMap);
        }else {
            allocateDisplayNameByRemovingNoise(outputMap);
            allocateDisplayNameByRemovingNoise(inputMap);
            allocateDisplayNameByRemovingNoise(headerMap);
        }
    }


    /**
     * Create the input arguments which will be displayed in the Extended Functions Builder
     * This is necessary because most of the names that are provided within the wsdl generated classes
     * are Arg# or Req#
     * @param useMap Provide the inputs or outputs that need to have user defined names allocated
     */
    private void allocateDisplayName (Map<String, FunctionDetails> useMap) {
        // Walks the map in insertion order, so an earlier node keeps a plain name and a later node
        // with the same name gets a numbered suffix from checkUnique. Only primitives and objects
        // without a public constructor receive a display name; other objects are skipped and never
        // listed as parameters.
        Iterator it = useMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, FunctionDetails> pairs = (Map.Entry<String, FunctionDetails>)it.next();
            FunctionDetails fd = pairs.getValue();
            if (fd.isPrimitive()) {
                FunctionDetails parent = fd.getParent();
                // A primitive with no parent is only logged and gets no display name in this pass.
                if (parent == null) {
                    // something weird is here root must be Res
                    log.warn("Something weird is going on we have a primitive with no parent " + fd.getOriginalName());
                }else if (parent.getOriginalName().equals("Res") || this.functionInputs.containsKey(parent.getOriginalName())) {
                    // straight input
                    String dName = checkUnique (fd.getOriginalName(), useMap);
                    // A primitive directly under the Res root or directly under a stub parameter
                    // such as Req0 takes its own original name, e.g. a field set by setCity
                    // becomes City.
                    fd.setDisplayName(dName);
                }else {
                    // Deeper primitives use the parent's original name when the parent reports a
                    // single child in this map: an object Phone whose only field is Number shows
                    // as Phone, while an object Address with Street and City shows Street and
                    // City.
                    int numberOfChildren = parent.getNumberOfChildren(useMap);
                    if (numberOfChildren == 1) {
                        // use parent name if there is only a single child
                        String dName = checkUnique (parent.getOriginalName(), useMap);
                        fd.setDisplayName(dName);
                    }else {
                        // lines with more than one child should use their own name
                        String dName = checkUnique (fd.getOriginalName(), useMap);
                        fd.setDisplayName(dName);
                    }
                }
            }else {
                // not a prinitive 
                if (!fd.hasConstructor()) {
                    // there are no constructors available can create input
                    String dName = checkUnique (fd.getOriginalName(), useMap);
                    // Objects without a public constructor are picked from an option list rather
                    // than built, so each one becomes a single input named after the node itself.
                    fd.setDisplayName(dName);
                }
            }
        }
    }

    
    /**
     * Same walk and filters as allocateDisplayName, but every name is built by generateUniqueName
     * from the ancestor chain, reduced by cleanDuplicateNamePattern and made unique by
     * checkUnique; the single-child test still runs, but both of its branches build the same name.
     */
    private void allocateDisplayNameByRemovingNoise (Map<String, FunctionDetails> useMap) {
        Iterator it = useMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, FunctionDetails> pairs = (Map.Entry<String, FunctionDetails>)it.next();
            FunctionDetails fd = pairs.getValue();
            if (fd.isPrimitive()) {
                FunctionDetails parent = fd.getParent();
                if (parent == null) {
                    // something weird is here root must be Res
                    log.warn("Something weird is going on we have a primitive with no parent " + fd.getOriginalName());
                }else if (parent.getOriginalName().equals("Res") || this.functionInputs.containsKey(parent.getOriginalName())) {
                    // straight input
                    String dName = checkUnique (cleanDuplicateNamePattern(this.generateUniqueName(fd)), useMap);
                    // For an output node whose internal unique name is Res_Status,
                    // generateUniqueName gives ResStatus (the Res root adds its own name),
                    // cleanDuplicateNamePattern keeps the words Res and Status, and checkUnique
                    // returns ResStatus unless a primitive in this map already shows it.
                    fd.setDisplayName(dName);
                }else {
                    int numberOfChildren = parent.getNumberOfChildren(useMap);
                    if (numberOfChildren == 1) {
                        String dName = checkUnique (cleanDuplicateNamePattern(this.generateUniqueName(fd)), useMap);
                        fd.setDisplayName(dName);
                    }else {
                        String dName = checkUnique (cleanDuplicateNamePattern(this.generateUniqueName(fd)), useMap);
                        fd.setDisplayName(dName);
                    }
                }
            }else {
                // not a prinitive 
                if (!fd.hasConstructor()) {
                    // there are no constructors available can create input
                    String dName = checkUnique (cleanDuplicateNamePattern(this.generateUniqueName(fd)), useMap);
                    // Constructor-less objects go through the same name builder as primitives in
                    // this variant.
                    fd.setDisplayName(dName);
                }
            }
        }
    }

    /**
     * Search recursively up the parent stack to generate a Friendly layer
     * @param fd FunctionDetails 
     * @return the unique name based on stack parents 
     */
    private String generateUniqueName(FunctionDetails fd){
        // Starts from the node's cleaned internal name and climbs its parents, prepending each
        // ancestor's cleaned name unless that name already occurs in the name built so far. The
        // climb stops at the top, or at a parent that is a stub parameter, so Req0 never enters an
        // input name. Output chains do reach the Res root, whose name cleans back to Res because
        // the stripped text would be empty.
        String displayName = this.cleanNoiseWords(fd.getInternalUniqueName()); 
        FunctionDetails current = fd;
        while (true){
            FunctionDetails parent = current.getParent();
            if (parent != null && !this.functionInputs.containsKey(parent.getOriginalName())){
                String temp = cleanNoiseWords(parent.getInternalUniqueName());
                // The ancestor name is the pattern and the name built so far is the text searched,
                // so a parent Address is skipped for AddressCity while a grandparent Customer is
                // prepended, giving CustomerAddressCity.
                if (!this.namePatternExist(displayName,temp)){
                    displayName = temp+displayName;    
                }
                current = parent;
            }else{
                break;
            }
        }
        return displayName;
    }


     /**
      * Remove noise words from Name to be used as a display name
      * @param name input string
      * @return name removed of noise words
      */
    private String cleanNoiseWords(String name){
        // The first pass deletes Req or Arg followed by one digit, plus underscores and hyphens,
        // so Req0_Street becomes Street; only one digit is taken, so Req12 leaves the 2 behind.
        String regex = "(Req\\d)|(Arg\\d)|(_|-)";
        String cleanedName = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(name); 
        String firstClean =  matcher.replaceAll("");
        // Response is listed first, so at a position where it matches it is removed whole rather
        // than only its first three letters.
        regex = "(Response)|(Res)";
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(firstClean); 
        cleanedName =  matcher.replaceAll("");
        // If cleaning leaves fewer than three characters, the untouched input is returned: Arg0_Id
        // cleans to Id, so the caller gets Arg0_Id back.
        if ((cleanedName.isEmpty()) || (cleanedName.length()<3)){
                return name;
        }
        return cleanedName;
    }

    /**
     * Keep only the capitalised words of the name, each one once, in order of first appearance.
     * @param name The name to be cleaned
     * @return duplicate pattern removed output
     */
    private String cleanDuplicateNamePattern(String name) {
        // Collects each capital letter followed by lower-case letters, in order, skipping words
        // already taken; anything else, such as digits, underscores, all-capital runs or a leading
        // lower-case word, is dropped. ResAddressAddressCity gives ResAddressCity, and CityID
        // gives City.
        List<String> duplicates = new ArrayList<String>();
        String cleansedname = "";
        String regex = "([A-Z][a-z]+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(name);
        while (matcher.find()) {
            String temp = matcher.group();
            if (!duplicates.contains(temp)) {
                cleansedname += temp;
                duplicates.add(temp);
            }
        }
        return cleansedname;
    }
    
   /**
     * Look for the presence of a name pattern in a name
     * @param name 
     * @param expression system defined
     * @return  true if exists , false if not
     */
    private boolean namePatternExist(String name,String expression){
        // The expression is compiled as a regular expression rather than taken literally, and find
        // accepts a match anywhere in the name, so Address is found inside BillingAddressCity.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(name);
         if (matcher.find()){
            return true;
        }          
        return false;    
    }
    
    /**
     * Scan the input map or output map for existence of the parameter 
     * @param pName Parameter name to be checked for uniquness
     * @param useMap Input or output map to be searched
     * @return true if Unique
     */
    private boolean checkMapForUniqueDisplay (String pName, Map<String, FunctionDetails> useMap){
        // Compares only primitive entries that already have a display name; objects, and nodes not
        // yet named in the current pass, never count as a clash. Each call scans the whole map.
        Iterator it = useMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, FunctionDetails> pairs = (Map.Entry<String, FunctionDetails>)it.next();
            FunctionDetails fd = pairs.getValue();
            if (fd.getDisplayName() != null && fd.isPrimitive()){
                if (fd.getDisplayName().equals(pName)) {
                    log.info("found duplicate for " + pName);
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Ensure that the parameter name is unique within the map
     * @param pName Paramenter name to check
     * @param useMap The map to search for duplicates
     * @return The unique name allocated
     */
    private  String checkUnique(String pName, Map<String, FunctionDetails> useMap) {
        // Tries the name as given, then appends _0, _1 and so on to the original until no
        // primitive in the map shows it; with two earlier City entries (City and City_0), a third
        // becomes City_1. Suffixes never stack, because each attempt starts from originalName.
        String originalName = pName;
        int count = 0;
        while (!checkMapForUniqueDisplay(pName,useMap)) {
            pName = originalName + "_"+count;
            count ++;
        }
        return pName;
    }
    
    /**
     * Entry point for recurssive procssing of output parmaters
     * @param m Method being processed
     */
    private void processOutputParams (Method m) {
        Class retType = m.getReturnType();
        // The root is stored under the key and name Res with no parent; the Res test in
        // allocateDisplayName and the Res_ prefix on the keys of direct children both depend on
        // this literal.
        processOutputParams (retType,"Res",outputMap,null);

    }
    /**
     * Return Function/Method Name 
     * @return Method anme
     */
    public String getFunctionName () {
        // This name becomes the generated class name, the remote call and the properties headings,
        // and it is the text searched for in the stub file.
        return funcMethod.getName();
    }
    /**
     * Return Function/Method Exception Names
     * @return Method Exceptions
     */
    private List<String> getFunctionException () {
        List<String> exceptionNames = new ArrayList<String>();
        for (Class clazz:funcMethod.getExceptionTypes()) {
            // Keeps the text after the last dot of each declared exception class name, so
            // a.b.ServiceFault yields ServiceFault; the emitters write one catch clause per entry
            // using that short name.
            exceptionNames.add(clazz.getName().substring(clazz.getName().lastIndexOf(".")+1));
        }
        return exceptionNames;
    }
    /**
     * Debug Feature, does nothing for routine operation
     */
    public void printInputs () {
        // Logs at debug level only, so nothing appears unless debug logging is enabled for this
        // class.
        for (Map.Entry<String,FunctionDetails> entry:inputMap.entrySet()) {
            log.debug("Inputs: "+entry.getKey()+" -> "+entry.getValue());
        }
    }
    /**
     * Debug Feature, does nothing for routine operation
     */
    public void printOutputs () {
        for (Map.Entry<String,FunctionDetails> entry:outputMap.entrySet()) {
            log.debug("Outputs: "+entry.getKey()+" -> "+entry.getValue());
        }
    }

    /**
     * Generate the Cleanse code required to invoke this function
     * @param bw FIle writer
     * @param pf Properties writer
     * @throws SipException 
     * @throws Exception When Opening Files
     */
    public void generateCode (OutputFile bw, OutputFile pf,String propFileName,String stubFileName,boolean isSoapActionEmpty) throws SipException, Exception {
        // Writes the generated class in order: the constructor and an initRealFunction that
        // registers inputs and outputs with a WSDLPropertiesManager, then the cleanse method that
        // calls the stub, then getFunctionDescriptor. Along the way it writes input and output
        // entries to the properties output and edits the stub source file on disk.
        bw.writeToOutfile("class "+getFunctionName ()+" implements RealFunction{");
        bw.writeToOutfile("	CleanseFunctionDescriptor function = null;");
        // Each generated function owns a manager created from propFileName; later generated lines
        // pass unique display names to its createInputs, createOutputs and getName calls.
        bw.writeToOutfile("private WSDLPropertiesManager manager = new WSDLPropertiesManager(\""+propFileName+"\");");
        bw.writeToOutfile("	public " + getFunctionName ()+"(){");
        bw.writeToOutfile("		function = new CleanseFunctionDescriptor();");
        bw.writeToOutfile("		}");
        bw.writeToOutfile("	public void initRealFunction(Properties properties) throws CleanseException{");
        writeLine (bw, "		function.setName(\""+getFunctionName ()+"\");");
        writeLine (bw, "		if (log.isDebugEnabled()){");
        writeLine (bw, "			log.debug(\"Function name in init "+getFunctionName ()+"\");");
        writeLine (bw, "		}");
        writeLine (bw, "		function.setDescription(\""+ getFunctionName () +"\");");
        pf.writeToOutfile ("#");
        pf.writeToOutfile ("# Inputs for "+ getFunctionName ());
        pf.writeToOutfile ("#");
        // commaOrSpace puts a space before the first array element and a comma before each later
        // one, so the emitted initializer has no leading or trailing comma; it is reset before
        // each of the four arrays.
        char commaOrSpace = ' ';
        bw.writeToOutfile ("		Parameter[] inParms = {");
        // Header parameters are written before request inputs, and the uniqueDisplayNames array
        // below walks the two maps in the same order.
        for (Map.Entry<String,FunctionDetails> entry:headerMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            // A primitive becomes a Parameter built from its display name, type and unique name,
            // plus a properties line of the form unique = display , unique.
            if (fd.isPrimitive()) {
                bw.writeToOutfile (commaOrSpace+"new Parameter(\""+
                        fd.getDisplayName()+"\","+fd.getParameterType()+",\""+
                        fd.getDisplayUniqueName()+"\")");
                commaOrSpace=',';
                pf.writeToOutfile (fd.getDisplayUniqueName()+ " = "+
                        fd.getDisplayName()+ " , "+fd.getDisplayUniqueName()); 
            }
            // A constructor-less object becomes a Parameter whose third argument is its option
            // description, and its properties line ends with that description instead of the
            // unique name.
            if (!fd.hasConstructor()) {
                bw.writeToOutfile (commaOrSpace+"new Parameter(\""+fd.getDisplayName()+"\","+fd.getParameterType()+ ",\""+
                        fd.getOptionDescription() + "\")");
                commaOrSpace = ',';
                pf.writeToOutfile (fd.getDisplayUniqueName()+ " = " + fd.getDisplayName() + " , " + fd.getOptionDescription());
            }
                
        }
        // Request inputs follow the headers under the same two rules.
        for (Map.Entry<String,FunctionDetails> entry:inputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.isPrimitive()) {
                bw.writeToOutfile (commaOrSpace+"new Parameter(\""+
                        fd.getDisplayName()+"\","+fd.getParameterType()+",\""+
                        fd.getDisplayUniqueName()+"\")");
                commaOrSpace=',';
                pf.writeToOutfile (fd.getDisplayUniqueName()+ " = "+
                        fd.getDisplayName()+ " , "+fd.getDisplayUniqueName()); 
            }
            if (!fd.hasConstructor()) {
                bw.writeToOutfile (commaOrSpace+"new Parameter(\""+fd.getDisplayName()+"\","+fd.getParameterType()+ ",\""+
                        fd.getOptionDescription() + "\")");
                commaOrSpace = ',';
                pf.writeToOutfile (fd.getDisplayUniqueName()+ " = " + fd.getDisplayName() + " , " + fd.getOptionDescription());
            }
                
        }
        bw.writeToOutfile ("		};");
        // write unique to internal file names so that the function and the file underlying data can be kept
        // separate from each other, there for we generate a unique character string for letting them know what is what
        commaOrSpace = ' ';
        // Lists the unique name of every header and input node that is primitive or has no public
        // constructor, in map order.
        bw.writeToOutfile ("		String[] uniqueDisplayNames = new String[] {");
        for (Map.Entry<String,FunctionDetails> entry:headerMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.isPrimitive() || !fd.hasConstructor()) {
                bw.writeToOutfile (commaOrSpace+"\""+fd.getDisplayUniqueName()+"\"");
                commaOrSpace = ',';
            }
                
        }
        for (Map.Entry<String,FunctionDetails> entry:inputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.isPrimitive() || !fd.hasConstructor()) {
                bw.writeToOutfile (commaOrSpace+"\""+fd.getDisplayUniqueName()+"\"");
                commaOrSpace = ',';
            }
                
        }
        bw.writeToOutfile ("		};");
        
        // Passes the descriptor, the input parameters and their unique names to the manager inside
        // initRealFunction.
        writeLine (bw,"manager.createInputs(function, inParms, uniqueDisplayNames);");

        // Outputs 
        pf.writeToOutfile ("#");
        pf.writeToOutfile ("# Outputs for "+ getFunctionName ());
        pf.writeToOutfile ("#");
        // Only primitive output nodes are listed; objects and constructor-less output types never
        // appear as output parameters.
        bw.writeToOutfile ("		Parameter[] outParms = {");
        commaOrSpace = ' ';
        for (Map.Entry<String,FunctionDetails> entry:outputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.isPrimitive()) {
                bw.writeToOutfile (commaOrSpace+"new Parameter(\""+
                        fd.getDisplayName()+"\","+fd.getParameterType()+",\""+
                        fd.getDisplayUniqueName()+"\")");
                commaOrSpace=',';
                pf.writeToOutfile (fd.getDisplayUniqueName()+ " = "+
                        fd.getDisplayName()+ " , "+fd.getDisplayUniqueName()); 
            }
        }
        bw.writeToOutfile ("		};");
        commaOrSpace = ' ';
        // Reuses the uniqueDisplayNames variable declared for the inputs and assigns it a new
        // array for the outputs.
        bw.writeToOutfile ("		uniqueDisplayNames = new String[] {");
        for (Map.Entry<String,FunctionDetails> entry:outputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.isPrimitive()) {
                bw.writeToOutfile (commaOrSpace+"\""+fd.getDisplayUniqueName()+"\"");
                commaOrSpace = ',';
            }
                
        }
        bw.writeToOutfile ("		};");
        
        writeLine (bw,"manager.createOutputs(function, outParms, uniqueDisplayNames);");
        
        
        // Closes the generated initRealFunction.
        bw.writeToOutfile ("}");
       
        
        
       
        
        
        // Begins the generated cleanse method; startTime, numberOfCalls and totalCallTime feed the
        // average-time log line written after the body.
        bw.writeToOutfile (" 	public void cleanse(Map context, Map input, Map output) throws CleanseException {");
        bw.writeToOutfile("// Start cleanse timer");
        bw.writeToOutfile("long startTime = System.currentTimeMillis();");
        bw.writeToOutfile("long numberOfCalls = 0;");
        bw.writeToOutfile("long totalCallTime = 0;");
        // caller is declared before the try so that the body written by addCleanseCode or
        // addNonArrayCleanseCode after the catch can still use it; that catch always throws, so
        // caller is definitely assigned afterwards.
        bw.writeToOutfile(funcClass.getCanonicalName()+" caller;");
        bw.writeToOutfile ("try {");
        // configContext, uri, service, port and log are used by name only; the generated code
        // needs them in scope of the generated class.
        bw.writeToOutfile("caller  = new "+funcClass.getCanonicalName()+"(configContext);");
        // The debug lines read six HTTP transport options from the stub's service client before
        // and after the two settings below, so a debug log shows their effect.
        bw.writeToOutfile ("log.debug(\"Chunked before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CHUNKED));");

        bw.writeToOutfile ("log.debug(\"reuse before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.REUSE_HTTP_CLIENT));");
        bw.writeToOutfile ("log.debug(\"multithread before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.MULTITHREAD_HTTP_CONNECTION_MANAGER));");
        bw.writeToOutfile ("log.debug(\"connection timeout before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CONNECTION_TIMEOUT));");
        bw.writeToOutfile ("log.debug(\"socket timeout before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.SO_TIMEOUT));");
        bw.writeToOutfile ("log.debug(\"cached httpClient before is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CACHED_HTTP_CLIENT));");
        // The generated call turns off chunked transfer and sets the socket read timeout, in
        // milliseconds, on the service client's options.
        bw.writeToOutfile("caller._getServiceClient().getOptions().setProperty(HTTPConstants.CHUNKED, false);");
        bw.writeToOutfile("caller._getServiceClient().getOptions().setProperty(HTTPConstants.SO_TIMEOUT, 60000);"); // 1 minute
        bw.writeToOutfile ("log.debug(\"Chunked after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CHUNKED));");
        bw.writeToOutfile ("log.debug(\"reuse after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.REUSE_HTTP_CLIENT));");
        bw.writeToOutfile ("log.debug(\"multithread after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.MULTITHREAD_HTTP_CONNECTION_MANAGER));");
        bw.writeToOutfile ("log.debug(\"connectontimeout after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CONNECTION_TIMEOUT));");
        bw.writeToOutfile ("log.debug(\"socket timeout after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.SO_TIMEOUT));");
        bw.writeToOutfile ("log.debug(\"cached httpClient after is \"+ caller._getServiceClient().getOptions().getProperty(HTTPConstants.CACHED_HTTP_CLIENT));");
        /* Rewrite the stub so that an empty SOAP action is sent for this function when requested */
        
        try {
            // Runs in the generator, not in the generated code: it copies the stub source to a
            // file whose name has Stub replaced by StubNew, changing at most one line, then
            // deletes the original and renames the copy into its place.
            String newStubFileName =  stubFileName.replace("Stub", "StubNew");
            File stubFile = new File(stubFileName);
            File newStubFile = new File(newStubFileName);

            BufferedReader stubReader = new BufferedReader(new FileReader(stubFile));
            BufferedWriter stubWriter = new BufferedWriter(new FileWriter(newStubFile));
            String line = "";
            boolean foundFunction = false;
            boolean foundSetOperation = false;
            // readLine returns null at end of file, which ends the loop; each copied line is
            // written with a newline, whatever line ending the original used.
            while(line!=null){
                line = stubReader.readLine();
                if(line != null){
                    // Lines are copied unchanged up to and including the first line that mentions
                    // the function name; only after that point can a setAction line be replaced.
                    if(!foundFunction){
                        if(line.contains(getFunctionName())){
                            foundFunction = true;
                        }
                        stubWriter.write(line + "\n");
                    }else if(!foundSetOperation && isSoapActionEmpty){
                        if(line.contains("_operationClient.getOptions().setAction(")){
                            stubWriter.write("_operationClient.getOperationContext().getAxisOperation().setSoapAction(\"\");\n");
                            foundSetOperation = true;
                        }else{
                            stubWriter.write(line + "\n");
                        }
                    }else{
                        stubWriter.write(line + "\n");
                    }
                }
            }
            stubWriter.flush();
            stubWriter.close();
            stubReader.close();
            stubFile.delete();
            newStubFile.renameTo(stubFile);
        } catch (Exception e) {
        }
        
        
        
        // Closes the try opened before the caller was created: a fault while building or
        // configuring the caller is wrapped in a CleanseException carrying the fault message, uri,
        // service and port.
        bw.writeToOutfile ("} catch (AxisFault e) {");
        bw.writeToOutfile ("log.debug(\"Axis Fault was \"+ e.getMessage());");
        bw.writeToOutfile ("String err[] = { \"Axis Fault\",uri,service,port, e.getMessage()};");
        bw.writeToOutfile ("throw new CleanseException(\"SIP-11121\", err, null, e);");
        bw.writeToOutfile ("}");
        
       //Adding code to identify if we need a loop for an array 
        try {    
            // loadMeta chooses the body: true selects the array-aware layout, false the per-row
            // layout; an exception from either is logged and rethrown to the caller of
            // generateCode.
            if (loadMeta(this.funcMethod)){
                    log.info("Generating Array Code");
                    addCleanseCode(bw);
            }else{
                    log.info("Generating non Array Code");        
                    addNonArrayCleanseCode(bw);
            }
        } catch (Exception e) {
            log.error(e);
            throw e;
        }
        // Time is measured from the start of cleanse, so the logged figure is whole-invocation
        // time divided by numberOfCalls.
        bw.writeToOutfile("totalCallTime += (System.currentTimeMillis() - startTime );");
        bw.writeToOutfile("log.info(\"Average time per call to"+getFunctionName()+" is \"+ (totalCallTime / numberOfCalls) + \"ms Total number of calls is \" + numberOfCalls);");
        bw.writeToOutfile ("	}"); 
        // The generated getFunctionDescriptor returns the descriptor filled in by
        // initRealFunction.
        bw.writeToOutfile ("	public CleanseFunctionDescriptor getFunctionDescriptor() {");
        bw.writeToOutfile ("		return function;");
        bw.writeToOutfile ("	}");
        bw.writeToOutfile ("}");
    }
    
    /**
     * Add the required Code to call the Generated cleanse function if cleanse function has input array
     * @param bw File Writer
     * @throws SipException If there is a processing Error
     */
    private void addCleanseCode (OutputFile bw) throws SipException {
     
        

        
        // The generated preamble accepts either one row in input or a list of row maps under
        // EVERYTHING. A single row is wrapped in a one-item list; for a list, input starts as its
        // first row. The caller's output map is kept as origOutput and output points at a fresh
        // map, so bulk results can be gathered and stored back under EVERYTHING_BACK.
        writeLine(bw, "int rowsToProcess = 1;");
        writeLine(bw, "// check to see if we have a single map or a bulk invocation call.");
        writeLine(bw, "ArrayList<Map<String, Object>> multiRows = (ArrayList<Map<String, Object>>)input.get(\"EVERYTHING\");");
        writeLine (bw, "ArrayList<Map<String, Object>> outRows = null;"); 
        writeLine(bw, "Map origOutput = output;");
        writeLine(bw, "output = new HashMap<String, Object>();");
        writeLine(bw, "if (multiRows == null){");
        writeLine(bw, "	multiRows = new ArrayList<Map<String, Object>>();");
        writeLine(bw, "	outRows = new ArrayList<Map<String, Object>>(rowsToProcess);");
        writeLine(bw, "	multiRows.add(input);");
        writeLine(bw, "	//single object");
        writeLine(bw, "} else {");
        writeLine(bw, "	rowsToProcess = multiRows.size();" );
        writeLine (bw, "	// create ArrayList for the output to be placed in");
        writeLine(bw, "	outRows = new ArrayList<Map<String, Object>>(rowsToProcess);");
        writeLine(bw, "  if(rowsToProcess >= 1) {");
        writeLine(bw, "	    input = multiRows.get(0);"); // Can be made as default handling for single invocation
        writeLine(bw, "  }");
        writeLine(bw, "	if(output==null){");
        writeLine(bw, "		output = new HashMap<String, Object>();");
        writeLine(bw, "}");
        writeLine(bw, "}");
        // Need to process the Headers now
        
        addHeader (bw);
        writeLine (bw,"// declare and set all inputs");
        
        // This local shadows the field of the same name for the rest of the method. It marks an
        // open inner single-pass loop, and nestedfdRoot holds the parent whose children are
        // written inside that loop; the two are set together.
        boolean nestedArray = false;
        FunctionDetails nestedfdRoot = null;
        for (Map.Entry<String,FunctionDetails> entry:inputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            
            // An entry with a different parent means the inner loop's children are done, so its
            // closing brace is written before anything else for this entry.
            if (nestedArray && !nestedfdRoot.equals(fd.getParent())) {
                writeLine (bw,"	}");
                nestedArray = false;
            }
            // Objects that can be built are declared and allocated. The first array object opens
            // the outer loop over rowsToProcess, which re-reads input from each bulk row; a later
            // array object opens an inner loop of one pass.
            if (!fd.isPrimitive() && fd.hasConstructor()){
                writeLine (bw,fd.getClassString()+" "+fd.getInNameRaw()+fd.getInputAllocationString()+";");
                if (fd.isArray()) {
                    if (!loopForArray) {
                        writeLine (bw,"for (int row = 0; row < rowsToProcess; row++){");
                        writeLine(bw, "	if (multiRows != null){");
                        writeLine (bw,"		input = multiRows.get(row);");
                        writeLine(bw, "	}");
                        loopForArray = true;
                    }else {
                        writeLine (bw,"for (int i = 0; i < 1; i++){");
                        nestedfdRoot = fd.getParent();
                        nestedArray = true;
                    }
                    writeLine (bw,fd.getInNameInstance(nestedArray)+fd.getInputDeclarationArray()+";");
                }
            }
            if (fd.isPrimitive()) {
                // Each primitive is read from the current row under the manager's name for its
                // unique display name, and its setter is called only when a value is present, so a
                // missing value leaves the field unset.
                writeLine (bw," Object "+fd.getInNameRaw()+"_obj"+" = input.get(manager.getName(\""+fd.getDisplayUniqueName()+"\"));");
                writeLine (bw," if ("+fd.getInNameRaw()+ "_obj"+ " != null ) {");
                FunctionDetails parentfd = fd.getParent();
                String setMethodName="";
                if(fd.isArray())
                {
                    // Array-valued primitives under an array parent use the node's own setter;
                    // otherwise the setter is set plus the original name, with argument text from
                    // getCastStringOfParent.
                    if(fd.isParentArray())
                    {
                        setMethodName=fd.getSetMethodName();
                        writeLine (bw,parentfd.getInNameInstance(false)+"."+ setMethodName +"("+fd.getCastString(fd.getInNameRaw()+ "_obj")+");");
                    }
                    else
                    {
                        setMethodName="set"+fd.getOriginalName();
                        String cast=fd.getCastStringOfParent(fd.getInNameRaw(),setMethodName);
                        // Cast text starting with [ describes an array type after that bracket:
                        // for [String[] the code declares String[] arr_ plus the raw input name as
                        // new String[1], puts the converted value in slot 0 and passes the array
                        // to the setter. The element type is the text between the leading [ and
                        // the next [.
                        if(cast.startsWith("["))
                        {
                            writeLine(bw,cast.substring(1)+" arr_"+fd.getInNameRaw()+" = new "+cast.substring(1,cast.substring(1).indexOf("[")+1)+"[1] ;");
                            writeLine (bw," arr_"+fd.getInNameRaw()+"[0] = "+fd.getCastString(fd.getInNameRaw()+ "_obj") +";");
                            writeLine (bw,parentfd.getInNameInstance(false)+"."+ setMethodName +"("+ "arr_"+fd.getInNameRaw()+");");
                        }
                        else
                        {
                        writeLine (bw,parentfd.getInNameInstance(false)+"."+ setMethodName +"("+cast+");");
                        }
                    }
                }
                else
                {
                    setMethodName=fd.getSetMethodName();
                    writeLine (bw,parentfd.getInNameInstance(false)+"."+ setMethodName +"("+fd.getCastString(fd.getInNameRaw()+ "_obj")+");");
                }
                writeLine (bw,"}");
                // When the child's setter name starts with the parent's setter name plus _type, as
                // with setCode and setCode_type, an else branch is added that sets the parent to
                // null on the grandparent when the value is missing.
                FunctionDetails grandParent = parentfd.getParent();
                if(grandParent != null && fd.getSetMethodName().startsWith(parentfd.getSetMethodName()+"_"+"type"))
                {
                    writeLine (bw,"else {");
                    writeLine (bw,grandParent.getInNameInstance(false)+"."+ parentfd.getSetMethodName() +"(null);");
                    writeLine (bw,"}");
                    
                }
          }else {
                // A built object with a parent is attached right after it is declared; its fields
                // come later in the map and are set on the same instance afterwards.
                if (fd.getParent() != null && fd.hasConstructor()) {
                    FunctionDetails parentfd = fd.getParent();
                    writeLine (bw,parentfd.getInNameInstance(false)+"."+ fd.getSetMethodName() +"("+fd.getInNameInstance(nestedArray)+");");
                }
                // A constructor-less object gets its option-selection code from getOptionToCode.
                if (!fd.hasConstructor()) {
                    writeLine(bw,fd.getOptionToCode(false));
                }
            }
        }
        // All input loops are closed before the call, and loopForArray is cleared so that the
        // output section can open its own loop.
        if (loopForArray){
            if (nestedArray) {
                // end of enclosing loop have to match for loops
                writeLine(bw,"}");
                nestedArray = false;
            }
            // end of the starting loop
            writeLine(bw,"}");
            loopForArray = false;
        }
        writeLine (bw,"// declare all outputs");
        for (Map.Entry<String,FunctionDetails> entry:outputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            // Every output node, object or primitive, gets a local variable with its allocation
            // text; the call result is assigned to out_res, which is written as a literal name.
            writeLine (bw,fd.getClassString() + " "+fd.getOutNameRaw()+fd.getOutputAllocationString()+";");

        }
        
        // The emitted call is tried up to three times. Only a fault whose message is exactly Read
        // timed out, on an attempt other than the last, continues the loop; any other fault, or a
        // timeout on the third attempt, is thrown as a CleanseException. The finally block cleans
        // up the transport after every attempt, and break ends the loop after a success.
        bw.writeToOutfile ("// allow each call to try three times");
        bw.writeToOutfile ("int retryCount = 3;");
        bw.writeToOutfile ("for (int j=0; j < retryCount; j++) {");
        bw.writeToOutfile ("try {");
        bw.writeToOutfile ("// make the call");
        bw.writeToOutfile ("log.debug(\"Making the call to function\");");
        bw.writeToOutfile ("out_res = caller."+ getFunctionName ()+ "(");
        
        char spaceOrComma = ' ';
        // Only entries with no parent are passed, which is every functionInputs entry, in Req0,
        // Req1 order; the names are the raw input names used in the declarations above.
        for (Map.Entry<String,FunctionDetails> entry:functionInputs.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.getParent() == null) {
                bw.writeToOutfile (spaceOrComma + fd.getInNameRaw()+"");
                spaceOrComma = ',';
            }
        }
        bw.writeToOutfile (");");
        bw.writeToOutfile ("} catch (AxisFault e) {");
        bw.writeToOutfile ("log.debug(\"Axis Fault was \"+ e.getMessage());");
        bw.writeToOutfile ("if ((j != (retryCount - 1)) && (e.getMessage() != null) && e.getMessage().equals(\"Read timed out\")) {");
        bw.writeToOutfile ("log.warn(\"Got a read time out error retrying, count is \"+j);");
        bw.writeToOutfile ("continue;");
        bw.writeToOutfile ("}");
        bw.writeToOutfile ("String err[] = { \"Axis Fault\",uri,service,port, e.getMessage()};");
        bw.writeToOutfile ("throw new CleanseException(\"SIP-11121\", err, null, e);");
        bw.writeToOutfile ("}");
        
        // One catch per exception the stub method declares, each wrapped in a CleanseException
        // labelled Remote Exception.
        for (String exception : this.getFunctionException()) {
            bw.writeToOutfile ("catch ("+exception+" e) {");
            bw.writeToOutfile ("String err[] = { \"Remote Exception\", uri,service,port,  e.getLocalizedMessage()};");
            bw.writeToOutfile ("throw new CleanseException(\"SIP-11121\", err, null, e);");
            bw.writeToOutfile ("}");
        }
        
        bw.writeToOutfile ("finally {");
        bw.writeToOutfile ("try {");
        bw.writeToOutfile ("caller._getServiceClient().cleanupTransport();");
        bw.writeToOutfile ("} catch (AxisFault e) {");
        bw.writeToOutfile ("String err[] = { \"Axis Fault\",uri,service,port, e.getMessage()};");
        bw.writeToOutfile ("throw new CleanseException(\"SIP-11121\", err, null, e);");
        bw.writeToOutfile ("} // close catch");
        bw.writeToOutfile ("} // close finally");
        bw.writeToOutfile ("// if we get to here we have processed with no exception");
        bw.writeToOutfile ("// we should break the loop");
        bw.writeToOutfile ("break;");
        bw.writeToOutfile ("} // end of for loop");
        
        
        
        writeLine(bw,"// process the result");
        // rootParent records which parent opened the inner loop, so that loop closes when a node
        // with another parent arrives. The first output node under an array parent opens a loop
        // over rowsToProcess. Each node is read through its parent's getter inside a null check on
        // the parent, and primitives are converted by getCastFromString and put in output under
        // the manager's name for their unique display name.
        FunctionDetails rootParent = null;
        for (Map.Entry<String,FunctionDetails> entry:outputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.getParent() != null ) {
                FunctionDetails fdParent = fd.getParent();
                if (rootParent != null && !rootParent.equals(fdParent) && nestedArray) {
                    // close the enclosing loop
                    writeLine(bw,"}");
                    nestedArray = false;
                }
                if (fdParent.isArray() && !loopForArray) {
                    // starting a loop
                    loopForArray = true;
                    writeLine (bw,"for (int k = 0; k < rowsToProcess ; k++){");
                }
                writeLine(bw,"if ("+ fdParent.getOutNameRaw() + " != null ) {");
                writeLine(bw, fd.getOutNameRaw() + " = "+fdParent.getOutNameInstance(loopForArray)+"."+fd.getGetMethodName()+"();");
                if (fd.isPrimitive()) {
                    // An array primitive opens a single-pass inner loop; while it is open, false
                    // is passed to getOutNameInstance instead of loopForArray.
                    if (fd.isArray() && !nestedArray){
                        // then we have an Array and write out we need to loop around it.
                        writeLine(bw, "for (int q = 0; q <  1 ; q++){");
                        nestedArray = true;
                        rootParent = fdParent;

                    } 
                    // When isNullCheck returns false, the put is wrapped in its own null test on
                    // the output variable.
                    if (!fd.isNullCheck()) {
                        writeLine(bw, "if (" + fd.getOutNameRaw() + " != null){");
                    }
                    writeLine (bw,"output.put(manager.getName(\"" + fd.getDisplayUniqueName() + "\"),"+fd.getCastFromString(fd.getOutNameInstance(nestedArray?false:loopForArray))+");");
                    if (!fd.isNullCheck()) {
                        writeLine(bw, "}");
                    }
                }
                writeLine(bw,"}");
            }
        }
        // With an array loop open, each pass appends output to outRows and starts a new map, the
        // loop is closed and numberOfCalls counted, any open per-row loop is closed, and outRows
        // is stored under EVERYTHING_BACK. With only the per-row loop open, the row is appended
        // and counted inside that loop before it closes. Otherwise the single output map is
        // appended and stored, and counted inside the multiRows check.
        if (nestedArray) {
            // we have been doing a nested loop so close it.
            writeLine(bw,"}");
            nestedArray = false;
        }
        if (loopForArray) {
            // We have finished the current array so close it
            writeLine(bw,"if (multiRows != null){");
            writeLine(bw,"	// add the new output row to the arraylist for return");
            writeLine (bw,"outRows.add(output);");
            writeLine (bw,"// create new storage for next record");
            writeLine (bw,"output = new HashMap<String, Object>();");
            writeLine(bw, "}");
            writeLine (bw,"}");
            writeLine (bw,"numberOfCalls ++;");
            if (multiCalls) {
                writeLine (bw,"}  // end of for loop");
                multiCalls = false;
            }
            //finally at the end add the batch processing
            writeLine(bw,"	if (multiRows != null){");
            writeLine(bw,"			origOutput.put(\"EVERYTHING_BACK\", outRows);");
            writeLine(bw,"}");
            
            loopForArray = false;
        }else if (multiCalls) {
            // end of loop
            writeLine(bw,"    outRows.add(output);");
            writeLine(bw,"    output = new HashMap<String, Object>();");
            writeLine (bw,"numberOfCalls ++;");
            writeLine (bw,"}  // end of for loop");
            // if last of Multiple calls... encapsulate everything with results and denote as Good
            writeLine(bw,"if (multiRows != null){");
            writeLine(bw,"    origOutput.put(\"EVERYTHING_BACK\", outRows);");
            writeLine(bw,"}");
            multiCalls = false;
        }else { 
            writeLine(bw,"if (multiRows != null){");
            writeLine(bw,"	// add the new output row to the arraylist for return");
            writeLine(bw,"    outRows.add(output);");
            writeLine(bw,"    origOutput.put(\"EVERYTHING_BACK\", outRows);");
            writeLine (bw,"numberOfCalls ++;");
            writeLine(bw,"}");
        }
    }
    /**
     * Add the required Code to call the Generated cleanse function if cleanse function does not have an input array
     * @param bw File Writer
     * @throws SipException If there is a processing Error
     */
     private void addNonArrayCleanseCode (OutputFile bw) throws SipException {

        // Writes the same single-or-bulk preamble as addCleanseCode.
        writeLine(bw, "int rowsToProcess = 1;");

        writeLine(bw, "// check to see if we have a single map or a bulk invocation call.");
        writeLine(bw, "ArrayList<Map<String, Object>> multiRows = (ArrayList<Map<String, Object>>)input.get(\"EVERYTHING\");");
        writeLine(bw, "ArrayList<Map<String, Object>> outRows = null;");
        writeLine(bw, "Map origOutput = output;");
        writeLine(bw, "output = new HashMap<String, Object>();");
        writeLine(bw, "if (multiRows == null){");
        writeLine(bw, "	multiRows = new ArrayList<Map<String, Object>>();");
        writeLine(bw, "	outRows = new ArrayList<Map<String, Object>>(rowsToProcess);");
        writeLine(bw, "	multiRows.add(input);");
        writeLine(bw, "	//single object");
        writeLine(bw, "} else {");
        writeLine(bw, "	rowsToProcess = multiRows.size();" );
        writeLine (bw, "	// create ArrayList for the output to be placed in");
        writeLine(bw, "	outRows = new ArrayList<Map<String, Object>>(rowsToProcess);");
        writeLine(bw, "  if(rowsToProcess >= 1) {");
        writeLine(bw, "	    input = multiRows.get(0);"); // Can be made as default handling for single invocation
        writeLine(bw, "  }");
        writeLine(bw, "	if(output==null){");
        writeLine(bw, "		output = new HashMap<String, Object>();");
        writeLine(bw, "}");
        writeLine(bw, "}");
        // arrayParentFd is the array object whose single-pass loop is open; an entry that does not
        // descend from it closes that loop first.
        FunctionDetails arrayParentFd = null;
        addHeader (bw); 
        writeLine (bw,"// declare and set all inputs");
        for (Map.Entry<String,FunctionDetails> entry:inputMap.entrySet()) {
            
            FunctionDetails fd = entry.getValue();            
            if(arrayParentFd != null && !areFromSameRoot(arrayParentFd, fd) && loopForArray)
            {
                writeLine (bw,"	}");
                loopForArray = false;
            }             
            // The first buildable object opens the per-row loop: its declaration is written once
            // outside, and inside the loop input is set to the row and the object is allocated
            // again, so each row starts from a fresh instance. The loop stays open through the
            // call and result code and is closed in the ending section.
            if (!fd.isPrimitive() && fd.hasConstructor()){
                writeLine (bw,fd.getClassString()+" "+fd.getInNameRaw()+fd.getInputAllocationString()+";");
                if(!multiCalls)
                {
                    writeLine (bw," for (int multi = 0; multi < rowsToProcess; multi++){");
                    writeLine (bw,"      input = multiRows.get(multi);");
                    writeLine (bw,fd.getInNameRaw()+fd.getInputAllocationString()+";");
                    multiCalls=true;
                }
                // Only one single-pass array loop is open at a time; later array objects are
                // declared inside it without opening another.
                if (fd.isArray()) {
                    if(!loopForArray)
                    {
                        writeLine (bw,"for (int i = 0; i < 1; i++){");
                        loopForArray = true;
                        arrayParentFd = fd;
                        
                    }
                    writeLine (bw,fd.getInNameInstance(true)+fd.getInputDeclarationArray()+";");
                }
            }
            if (fd.isPrimitive()) {

                // Primitive handling matches addCleanseCode, except that every instance expression
                // is requested with true.
                writeLine (bw," Object "+fd.getInNameRaw()+"_obj"+" = input.get(manager.getName(\""+fd.getDisplayUniqueName()+"\"));");
                writeLine (bw," if ("+fd.getInNameRaw()+ "_obj"+ " != null ) {");
                FunctionDetails parentfd = fd.getParent();
                String setMethodName="";
                if(fd.isArray())
                {
                    if(fd.isParentArray())
                    {
                        setMethodName=fd.getSetMethodName();
                        writeLine (bw,parentfd.getInNameInstance(true)+"."+ setMethodName +"("+fd.getCastString(fd.getInNameRaw()+ "_obj")+");");
                    }
                    else
                    {
                        setMethodName="set"+fd.getOriginalName();
                        String cast=fd.getCastStringOfParent(fd.getInNameRaw(),setMethodName);
                        if(cast.startsWith("["))
                        {
                            writeLine(bw,cast.substring(1)+" arr_"+fd.getInNameRaw()+" = new "+cast.substring(1,cast.substring(1).indexOf("[")+1)+"[1] ;");
                            writeLine (bw," arr_"+fd.getInNameRaw()+"[0] = "+fd.getCastString(fd.getInNameRaw()+ "_obj") +";");
                            writeLine (bw,parentfd.getInNameInstance(true)+"."+ setMethodName +"("+ "arr_"+fd.getInNameRaw()+");" );
                        }
                        else
                        {
                        writeLine (bw,parentfd.getInNameInstance(true)+"."+ setMethodName +"("+cast+");" );
                        }                        
                    }
                }
                else
                {
                    setMethodName=fd.getSetMethodName();
                    writeLine (bw,parentfd.getInNameInstance(true)+"."+ setMethodName +"("+fd.getCastString(fd.getInNameRaw()+ "_obj")+");");
                }
                writeLine (bw,"}");
                FunctionDetails grandParent = parentfd.getParent();
                if(grandParent != null && fd.getSetMethodName().startsWith(parentfd.getSetMethodName()+"_"+"type"))
                {
                    writeLine (bw,"else {");
                    writeLine (bw,grandParent.getInNameInstance(true)+"."+ parentfd.getSetMethodName() +"(null);");
                    writeLine (bw,"}");
                    
                }
            }
            else {
                if (fd.getParent() != null && fd.hasConstructor()) {
                    FunctionDetails parentfd = fd.getParent();
                    writeLine (bw,parentfd.getInNameInstance(true)+"."+ fd.getSetMethodName() +"("+fd.getInNameInstance(true)+");");
                }
                if (!fd.hasConstructor()) {
                    writeLine(bw,fd.getOptionToCode(true));
                }
            }

            
        }
        // Closes the array loop before the call, so the call sits inside the per-row loop but
        // outside the array loop.
        if(loopForArray)
        {
            writeLine (bw,"}");
            loopForArray = false;
        }        
        
        
        writeLine (bw,"// declare all outputs");
        // The output declarations, retry loop and catch clauses are the same text that
        // addCleanseCode writes.
        for (Map.Entry<String,FunctionDetails> entry:outputMap.entrySet()) {

            
            FunctionDetails fd = entry.getValue();
            writeLine (bw,fd.getClassString() + " "+fd.getOutNameRaw()+fd.getOutputAllocationString()+";");
            
        }
        
        bw.writeToOutfile ("// allow each call to try three times");
        bw.writeToOutfile ("int retryCount = 3;");
        bw.writeToOutfile ("for (int j=0; j < retryCount; j++) {");
        bw.writeToOutfile ("try {");
        bw.writeToOutfile ("// make the call");
        bw.writeToOutfile ("log.debug(\"Making the call to function\");");
        bw.writeToOutfile ("out_res = caller."+ getFunctionName ()+ "(");
        
        char spaceOrComma = ' ';
        for (Map.Entry<String,FunctionDetails> entry:functionInputs.entrySet()) {
            FunctionDetails fd = entry.getValue();
            if (fd.getParent() == null) {
                bw.writeToOutfile (spaceOrComma + fd.getInNameRaw()+"");
                spaceOrComma = ',';
            }
        }
        bw.writeToOutfile (");");
        bw.writeToOutfile ("} catch (AxisFault e) {");
        bw.writeToOutfile ("log.debug(\"Axis Fault was \"+ e.getMessage());");
        bw.writeToOutfile ("if ((j != (retryCount - 1)) && (e.getMessage() != null) && e.getMessage().equals(\"Read timed out\")) {");
        bw.writeToOutfile ("log.warn(\"Got a read time out error retrying, count is \"+j);");
        bw.writeToOutfile ("continue;");
        bw.writeToOutfile ("}");
        bw.writeToOutfile ("String err[] = { \"Axis Fault\",uri,service,port, e.getMessage()};");
        bw.writeToOutfile ("throw new CleanseException(\"SIP-11121\", err, null, e);");
        bw.writeToOutfile ("}");
        
        for (String exception : this.getFunctionException()) {
            bw.writeToOutfile ("catch ("+exception+" e) {");
            bw.writeToOutfile ("String err[] = { \"Remote Exception\", uri,service,port,  e.getLocalizedMessage()};");
            bw.writeToOutfile ("throw new CleanseException(\"SIP-11121\", err, null, e);");
            bw.writeToOutfile ("}");
        }
        
        bw.writeToOutfile ("finally {");
        bw.writeToOutfile ("try {");
        bw.writeToOutfile ("caller._getServiceClient().cleanupTransport();");
        bw.writeToOutfile ("} catch (AxisFault e) {");
        bw.writeToOutfile ("String err[] = { \"Axis Fault\",uri,service,port, e.getMessage()};");
        bw.writeToOutfile ("throw new CleanseException(\"SIP-11121\", err, null, e);");
        bw.writeToOutfile ("} // close catch");
        bw.writeToOutfile ("} // close finally");
        bw.writeToOutfile ("// if we get to here we have processed with no exception");
        bw.writeToOutfile ("// we should break the loop");
        bw.writeToOutfile ("break;");
        bw.writeToOutfile ("} // end of for loop");
        
        	
        
        
        writeLine(bw,"// process the result");
        // arrayRoot is the array parent that opened the single-pass output loop; a node not
        // descended from it closes the loop before being read.
        FunctionDetails arrayRoot = null;
        for (Map.Entry<String,FunctionDetails> entry:outputMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            
            if (fd.getParent() != null ) {
                FunctionDetails fdParent = fd.getParent();
                if(loopForArray && arrayRoot != null && !areFromSameRoot(arrayRoot, fd)){
                    writeLine (bw,"}");
                    loopForArray = false;
                }
                if(fdParent.isArray() && !loopForArray)
                {
                    loopForArray = true;
                    arrayRoot = fdParent;
                    writeLine (bw,"for (int k = 0; k < 1; k++){");
                }                
                writeLine(bw,"if ("+ fdParent.getOutNameRaw() + " != null ) {");
                writeLine(bw, fd.getOutNameRaw() + " = "+fdParent.getOutNameInstance(loopForArray)+"."+fd.getGetMethodName()+"();");

                
                if (fd.isPrimitive()) {
                    if (!fd.isNullCheck()) {
                        writeLine(bw, "if (" + fd.getOutNameRaw() + " != null){");
                    }
                    // Here the instance expression always gets the current loopForArray value, as
                    // no inner loop is used for outputs.
                    writeLine (bw,"output.put(manager.getName(\"" + fd.getDisplayUniqueName() + "\"),"+fd.getCastFromString(fd.getOutNameInstance(loopForArray))+");");
                    if (!fd.isNullCheck()) {
                        writeLine(bw, "}");
                    }
                }
                writeLine(bw,"}");
            }
        }
        // Endings follow the three cases of addCleanseCode; when an object input opened the
        // per-row loop, multiCalls is true and that loop is closed here after each row's output is
        // stored.
        if(loopForArray)
        {
            writeLine (bw,"}");
            writeLine(bw,"if (multiRows != null){");
            writeLine(bw,"	// add the new output row to the arraylist for return");
            writeLine (bw,"outRows.add(output);");
            writeLine (bw,"// create new storage for next record");
            writeLine (bw,"output = new HashMap<String, Object>();");
            writeLine(bw, "}");            
            writeLine (bw,"numberOfCalls ++;");
            if (multiCalls) {
                writeLine (bw,"}  // end of for loop");
                multiCalls = false;
            }
            writeLine(bw,"	if (multiRows != null){");
            writeLine(bw,"			origOutput.put(\"EVERYTHING_BACK\", outRows);");
            writeLine(bw,"}");            
            loopForArray = false;
        }else if(multiCalls)
        {
            writeLine(bw,"    outRows.add(output);");
            writeLine(bw,"    output = new HashMap<String, Object>();");        
            writeLine (bw,"numberOfCalls ++;");
            writeLine (bw,"}  // end of for loop");
            writeLine(bw,"if (multiRows != null){");
            writeLine(bw,"    origOutput.put(\"EVERYTHING_BACK\", outRows);");
            writeLine(bw,"}");           
            multiCalls = false;
            
        }
        else
        {
            writeLine(bw,"if (multiRows != null){");
            writeLine(bw,"	// add the new output row to the arraylist for return");
            writeLine(bw,"    outRows.add(output);");
            writeLine(bw,"    origOutput.put(\"EVERYTHING_BACK\", outRows);");
            writeLine (bw,"numberOfCalls ++;");
            writeLine(bw,"}");            
        }
}
     /**
      * Check To See if two classes are from same root
      * @param rootFunction Cross Check
      * @param object Cross Check
      * @return True If Paretn's are Same 
      */
    private boolean areFromSameRoot(FunctionDetails rootFunction,FunctionDetails object )
    {
        // Climbs object's ancestors and returns true as soon as one equals rootFunction; reaching
        // a node with no parent returns false. For City under Address under Req0, City is from the
        // same root as Address or Req0, but not as City itself.
        if(object.getParent() !=null){
            if(object.getParent().equals(rootFunction))
                return true;
            else
                return areFromSameRoot(rootFunction, object.getParent());
        }
        return false;
    }
    /**
     * Add top Level Header to Cleanse.
     * Method will be called once from addCleanse or addNonArrayCleanse
     * @param bw Output writer
     * @throws SipException 
     */
    private void addHeader(OutputFile bw) throws SipException {
       // Resets input to the first row, so header values are taken from it. The method shares
       // loopForArray with the emitters and clears it after closing its own array loop, so the
       // input section that follows starts with no loop open.
       writeLine (bw,"      input = multiRows.get(0);");
       for (Map.Entry<String,FunctionDetails> entry:headerMap.entrySet()) {
            FunctionDetails fd = entry.getValue();
            // Buildable objects are declared and allocated; the first array object opens a
            // single-pass loop, and later ones are declared inside it.
            if (!fd.isPrimitive() && fd.hasConstructor()) {
                writeLine (bw,fd.getClassString()+" "+fd.getInNameRaw()+fd.getInputAllocationString()+";");
                if (fd.isArray()) {
                    if (!loopForArray) {
                        writeLine (bw,"for (int i = 0; i < 1; i++){");
                        loopForArray = true;
                    }
                    writeLine (bw,fd.getInNameInstance(true)+fd.getInputDeclarationArray()+";");
                }
            }
            // Primitives and options are emitted as in the input sections, with every instance
            // expression requested with true.
            if (fd.isPrimitive()) {
                writeLine (bw," Object "+fd.getInNameRaw()+"_obj"+" = input.get(manager.getName(\""+fd.getDisplayUniqueName()+"\"));");
                writeLine (bw," if ("+fd.getInNameRaw()+ "_obj"+ " != null ) {");
                FunctionDetails parentfd = fd.getParent();
                String setMethodName="";
                if(fd.isArray())
                {
                    if(fd.isParentArray())
                    {
                        setMethodName=fd.getSetMethodName();
                        writeLine (bw,parentfd.getInNameInstance(true)+"."+ setMethodName +"("+fd.getCastString(fd.getInNameRaw()+ "_obj")+");");
                    }
                    else
                    {
                        setMethodName="set"+fd.getOriginalName();
                        String cast=fd.getCastStringOfParent(fd.getInNameRaw(),setMethodName);
                        if(cast.startsWith("["))
                        {
                            writeLine(bw,cast.substring(1)+" arr_"+fd.getInNameRaw()+" = new "+cast.substring(1,cast.substring(1).indexOf("[")+1)+"[1] ;");
                            writeLine (bw," arr_"+fd.getInNameRaw()+"[0] = "+fd.getCastString(fd.getInNameRaw()+ "_obj") +";");
                            writeLine (bw,parentfd.getInNameInstance(true)+"."+ setMethodName +"("+ "arr_"+fd.getInNameRaw()+");" );
                        }
                        else
                        {
                        writeLine (bw,parentfd.getInNameInstance(true)+"."+ setMethodName +"("+cast+");" );
                        }                        
                    }
                }
                else
                {
                    setMethodName=fd.getSetMethodName();
                    writeLine (bw,parentfd.getInNameInstance(true)+"."+ setMethodName +"("+fd.getCastString(fd.getInNameRaw()+ "_obj")+");");
                }
                writeLine (bw,"}");
                FunctionDetails grandParent = parentfd.getParent();
                if(grandParent != null && fd.getSetMethodName().startsWith(parentfd.getSetMethodName()+"_"+"type"))
                {
                    writeLine (bw,"else {");
                    writeLine (bw,grandParent.getInNameInstance(true)+"."+ parentfd.getSetMethodName() +"(null);");
                    writeLine (bw,"}");
                    
                }
            }
            else {
                if (fd.getParent() != null && fd.hasConstructor()) {
                    FunctionDetails parentfd = fd.getParent();
                    writeLine (bw,parentfd.getInNameInstance(true)+"."+ fd.getSetMethodName() +"("+fd.getInNameInstance(true)+");");
                }
                if (!fd.hasConstructor()) {                    
                    writeLine(bw,fd.getOptionToCode(true));
                }
            }
        }
       if(loopForArray)
       {
           writeLine (bw,"}");
           loopForArray = false;
       }           
    }
    
     /**
     * Entry point for processing the Function Inputs
     * @param m Method being processed
     */
    private void processInputParams (Method m) {
        // More than one parameter only logs an error, and processing continues: the first
        // parameter goes to inputMap and the rest to headerMap, each named Req plus its position.
        Class[] parmC = m.getParameterTypes();
        if (parmC.length > 1) {
            log.error("Only 1 parameter should ever be available for Request parent something is wrong");
        }
        // Each parameter is also recorded in functionInputs, which the naming passes and the call
        // builders read.
        for (int i = 0 ; i < parmC.length ; i++) {
            // if we have multiple parents the 1st should be main requirement, others should go in header
            log.debug("--- Top Input Parm is "+parmC[i]);
            // place the function inputs onto separate map for display purposes
            functionInputs.put("Req"+i, new FunctionDetails("Req"+i,"Req"+i, parmC[i], null));
            if (i == 0) {
                processInputParams(parmC[i],"Req"+i, inputMap, null);
            }else{
                processInputParams(parmC[i],"Req"+i, headerMap, null);
            }
        }
    }
    /**
     * Worker function for recursively generating a tree of function calls for input
     * @param cl Class for processing
     * @param paramName Method-Name for paramter
     * @param useMap Which map have we been given to find history
     * @param parent Who is passing the class to us
     */
    private void processInputParams (Class cl, String paramName, Map useMap, FunctionDetails parent) {
        // The key joins at most the grandparent's, the parent's and this node's original names
        // with underscores: City under Address under Req0 gives Req0_Address_City, and Line under
        // City gives Address_City_Line, so two branches can produce the same key.
        String uniqueName = paramName;
        if (parent != null) {
            FunctionDetails grandParent = parent.getParent();
            if (grandParent != null) {
                uniqueName = grandParent.getOriginalName()+"_"+
                             parent.getOriginalName() +"_" +paramName;
            }else{
                uniqueName = parent.getOriginalName()+"_"+paramName;
            }
        }
        FunctionDetails cur = new FunctionDetails (uniqueName, paramName, cl, parent);
        // A repeated key replaces the earlier node but keeps its original position in the
        // LinkedHashMap; the node is stored before its children are visited.
        useMap.put(uniqueName, cur);
        if (cur.isPrimitive()) {
            log.debug("Inp Name '"+cur.getInternalUniqueName()+"' '"+cur.getClassString()+"'");
        }else {
            log.debug("Inp Not primitive Name '"+cur.getInternalUniqueName()+"' "+cur.getClassString());
            // Recursion stops when this object's class matches its parent's or grandparent's
            // class; the node itself is still recorded in the map, but its fields are not
            // explored.
            if (parent != null) {
                if (parent.getClassString().equals(cur.getClassString())){ 
                    log.debug("Inp Stopping endless tail chasing of class containing refernce from parent");
                    log.debug("Inp Self Reference '"+cur.getInternalUniqueName()+"' "+cur.getClassString()+" from "+parent.getInternalUniqueName());
                    return;
                }
                if (parent.getParent() != null) {
                    if (parent.getParent().getClassString().equals(cur.getClassString())) {
                        log.debug("Inp Stopping endless tail chasing of class containing reference from Grandparent");
                        log.debug("Inp Self Reference '"+cur.getInternalUniqueName()+"' "+cur.getClassString()+" from "+parent.getInternalUniqueName());
                        return;
                    }
                }
            }

            processInputClass(cur, useMap);
        }
    }
   /**
     * Process a Class , have to find out {@code} cl's methods, extract the paramter name and processs them
     * This is the specialised call for inputs and we use the setter method to extract the parameter names
     * @param func FunctionDetails holding the class we will process
     * @param useMap Which map are we operating on
     */
    private void processInputClass (FunctionDetails func, Map useMap) {
        // For an array, the component class is inspected, since its setters describe one element.
        Class cl = func.getStoredClass();
        String prefix = "set";
        if (cl.isArray()) {
            log.debug("*-** This class "+cl.toString()+ " is an Array its component is "+cl.getComponentType());
            cl = cl.getComponentType();
        }
        // find the public methods beginning with prefix
        int count = processMethod(cl,prefix,func, useMap);
        // Only a class with no public declared setters is checked for public constructors. When it
        // declares none, it is marked constructor-less, and each public field whose type is the
        // class itself becomes a selection option, which fits classes exposing their allowed
        // values as constants.
        if (count == 0) {
            // 1 more check for constructor
            int consCount = 0;
            Constructor[] c = cl.getDeclaredConstructors();
            for (Constructor cons: c) {
                if ((cons.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC) {
                    log.debug("*-*** Constructor "+cons);
                    consCount ++;
                }
            }
            if (consCount == 0) {
                log.debug("*-* This class "+cl.toString()+" is being set as having no constructor");
                func.setNoConstructor();
                Object[] t = null;
                Field[] f = cl.getDeclaredFields();
                for (Field field:f) {
                    if ((field.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC &&
                        field.getType() == cl) {
                        log.debug("*-*-** Field "+field+" class '"+field.getType()+"' "+field.getName());
                        func.addSelectionOption(field.getName());
                    }
                }
            }
        }
    }
    /**
     * Work routine for extracting method names and calling the next stage of who to process
     * @param cl Class containing method
     * @param prefix Method name prefix
     * @param func FunctionDetails which we will use to hold the class
     * @return count of number of methods processed 
     */
    private int processMethod (Class cl,String prefix, FunctionDetails func, Map useMap) {
        // Only methods the class itself declares are seen, not inherited ones. The first three
        // characters are cut off, so the prefix must be three letters long: setCity yields City.
        // The count tells processInputClass whether any setter was found.
        Method[] m = cl.getDeclaredMethods();
        int count = 0;
        for (Method meth:m) {
            if ( ((meth.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC) &&
                 (meth.getName().startsWith(prefix) && !meth.getName().equals("getOMElement") && !meth.getName().equals("getPullParser"))) {
                    
                String tName = meth.getName().substring(3);
                
                log.info(" prefix Name from method is "+tName+" method is "+meth.toString()+" func is "+func);
                processInputMethod(meth, tName, useMap, func);
                count++;
            }
        }
        return count;
    }
    /**
     * Work routine for handling the method calls on the cleanse function call
     * @param meth Method to process
     * @param parent Function containing the information
     */
    private void processInputMethod (Method meth, String tName, Map inputMap, FunctionDetails parent) {
        // Only the first parameter type is followed; more parameters are logged as an error.
        Class[] parmC = meth.getParameterTypes();
        if (parmC.length > 1) {
            log.error("More than one parameter on class call cannot handle");
        }
        log.info ("+++ Method name is '"+tName+"' class is '"+parmC[0]+"' parent is '"+parent+"'");
        processInputParams(parmC[0], tName, inputMap, parent);
        
    }
      /**
     * Worker Routine for processing output paramters from the function
     * @param cl Class for Processing
     * @param paramName Ensuring Unique Names
     * @param useMap Which map are we operating on
     * @param parent Parent Function
     */
    private void processOutputParams    (Class cl, String paramName, Map useMap, FunctionDetails parent) {
        // Mirrors the input builder for outputs: the same key rule gives Res_Address and
        // Res_Address_City, the node is stored before its children, and recursion stops at a class
        // equal to the parent's or grandparent's.
        String uniqueName = paramName;
        if (parent != null) {
            FunctionDetails grandParent = parent.getParent();
            if (grandParent != null) {
                uniqueName = grandParent.getOriginalName()+"_"+
                             parent.getOriginalName() +"_" +paramName;
            }else{
                uniqueName = parent.getOriginalName()+"_"+paramName;
            }
        }
        FunctionDetails cur = new FunctionDetails (uniqueName, paramName, cl, parent);
        useMap.put(uniqueName, cur);
        if (cur.isPrimitive()) {
            log.debug(" Name '"+cur.getInternalUniqueName()+"' '"+cur.getClassString()+"'");
        }else {
            log.debug(" Not primitive Name '"+cur.getInternalUniqueName()+"' "+cur.getClassString());
            if (parent != null) {
                log.debug("Cur = "+cur.getClassString()+ " Par = "+parent.getClassString());
                if (parent.getClassString().equals(cur.getClassString())) {
                    log.debug("Stopping endless tail chasing of class containing refernce from parent");
                    log.debug("Self Reference '"+cur.getInternalUniqueName()+"' "+cur.getClassString()+" from "+parent.getInternalUniqueName());
                    return;
                }
                if (parent.getParent() != null) {
                    log.debug("Cur = "+cur.getClassString()+"Gpr = "+parent.getParent().getClassString());
                    if (parent.getParent().getClassString().equals(cur.getClassString())) {
                        log.debug("Stopping endless tail chasing of class containing reference from Grandparent");
                        log.debug("Self Reference '"+cur.getInternalUniqueName()+"' "+cur.getClassString()+" from "+parent.getInternalUniqueName());
                        return;
                    }
                }
            }
            processOutputClass (cur.getStoredClass(), useMap, cur);
        }
        
    }
    /**
     * Process a Class , have to find out {@code} cl's methods, extract the paramter name and processs them
     * This is the specialised call for outputs and we use the getter methods.
     * @param cl Class we will process
     * @param useMap Which map are we operating on
     * @param parent Parent Function
     */
    private void processOutputClass (Class cl,Map useMap,FunctionDetails parent) {
        // An array return type is replaced by its component type; then each public declared getter
        // except getOMElement, getPullParser and getExtraElement is followed, with the name after
        // get as its parameter name and its return type as the child class.
        if (cl.isArray()) {
            log.debug("This class "+cl.toString()+ " is an Array its component is "+cl.getComponentType());
            cl = cl.getComponentType();
        }
        String prefix = "get";
        Method[] m = cl.getDeclaredMethods();
        for (Method meth:m) {
            if ( ((meth.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC) &&
                 (meth.getName().startsWith(prefix) && !meth.getName().equals("getOMElement") && !meth.getName().equals("getPullParser") && !meth.getName().equals("getExtraElement") )) {
                log.debug(" getter "+meth.toString()+" name "+ meth.getName().substring(3));
                // find the return type
                processOutputParams(meth.getReturnType(),meth.getName().substring(3),useMap, parent);
            }
        }
    }
    
     /**
     * Debug feature
     * @param m Method we have been provided
     */
    private void processMethod (Method m) {
        // Logs the return type and each parameter type through reportClass.
        Class retC = m.getReturnType();
        reportClass(retC);
        Class[] parmC = m.getParameterTypes();
        for (Class c:parmC) {
            reportClass(c);
        }
    }
   /**
     * Debug feature
     * @param c Class we have been provided
     */
    private void reportClass(Class c) {
        log.debug("Class:" + c.getCanonicalName());
        // getPackage can return null, as for primitive or array classes, and a placeholder is
        // logged instead.
        Package p = c.getPackage();
        log.debug("Package: " + (p != null ? p.getName() : "-- No Package --"));
        printMembers(c.getConstructors(), "Constuctors");
        printMembers(c.getFields(),       "Fields");
        printMembers(c.getDeclaredMethods(), "Declared Methods");
        printClasses(c);
    }
    /**
     * Debug feature
     * @param mbrs 
     * @param s 
     */
    private void printMembers(Member[] mbrs, String s) {
        // Fields and constructors are logged as given, and methods only when public; the empty
        // marker is logged when the array is empty, not when every method is filtered out.
        log.debug(s);
        for (Member mbr : mbrs) {
            if (mbr instanceof Field){
                log.debug("  " + ((Field)mbr).toGenericString());
            }else if (mbr instanceof Constructor) {
                log.debug("  " +((Constructor)mbr).toGenericString());
            }else if (mbr instanceof Method) {
                Method meth = (Method)mbr;
                int mod = meth.getModifiers();
                if ((mod & Modifier.PUBLIC) == Modifier.PUBLIC){
                    log.debug("  " + ((Method)mbr).toGenericString());
                }
            }
        }
        if (mbrs.length == 0)
            log.debug("  -- No --" + s);
    }
    /**
     * Debug feature
     * @param c 
     */
    private void printClasses(Class<?> c) {
        log.debug("Classes:");
        // getClasses lists public member classes and interfaces, including inherited ones.
        Class<?>[] clss = c.getClasses();
            for (Class<?> cls : clss)
                log.debug("  " + cls.getCanonicalName());
        if (clss.length == 0)
            log.debug("  -- No member interfaces, classes, or enums --");
    }

     /**
     * Write routine to be used with the output writing
     * @param bw File writer to write out to disk
     * @throws SipException used for the cleanse framework
     */
    private void writeLine (OutputFile bw,String text) throws SipException {
        // Each emitter line written through here is counted in linecount.
        bw.writeToOutfile (text);
        linecount ++;
    }



    protected boolean loadMeta( Method m) 
                            throws ClassNotFoundException {

    	// Looks for a parameter whose simple class name equals the method name ignoring case, such
    	// as a ResolveAddress parameter of resolveAddress; with none, the non-array path is
    	// chosen. Only the first match is examined, since every branch after it returns.
    	Class<?>[] parameterTypes = m.getParameterTypes();
    	for (Class<?> input : parameterTypes) {
    		if (input.getSimpleName().equalsIgnoreCase(m.getName())){
   
    			log.info("Method : "+m.getName());
    			log.info("Input type "+input.getSimpleName());
    			boolean checkForceArray=false;
    			List<Field> tempList = Arrays.asList(input.getDeclaredFields());
    			
    			ArrayList<Field> evaluationList = new ArrayList<Field>();
    			for(Field f : tempList)
    			{
    				log.info("Adding field to evaluation : "+f.getName());
    				evaluationList.add(f);
    			}
    			// QName fields and primitive or String fields are dropped, leaving the
    			// object-typed fields; with a QName, a String and one body object, one field
    			// remains and checkArray decides.
    			for(Field f : input.getDeclaredFields())
    			{
    				
    				if(f.getType().getName().equals("javax.xml.namespace.QName"))
    				{
    					evaluationList.remove(f);
    				}
    				else if(f.getType().isPrimitive() || f.getType().getName().equals("java.lang.String"))
    				{
    					log.info("type is primitive" + f.getType().getName()+"removing from evaluation");
    					evaluationList.remove(f);
    				}
    			}
    			// More than two remaining object fields hand the decision to checkForceArray, and
    			// so to the forceArray flag; two or fewer go to checkArray.
    			checkForceArray = (evaluationList.size()>2);
    			if(checkForceArray)
    			{
    				return checkForceArray(evaluationList, m.getReturnType());    				
    			}
                     return checkArray(evaluationList);
                    }
    			}
    			
	return false;
			    		
    }
    public boolean checkForceArray(List<Field> evaluationList, Class<?> returnType)
    {
    		// Ignores both arguments and returns the flag given to the constructor, unless an
    		// earlier checkArray call has set it to false.
    		return forceArray;
    }

    	
    		
    	public boolean checkArray (List<Field> evaluationList) {

                    // Returns true at once when the list holds a single array-typed field.
                    // Otherwise the first field whose type declares more than two fields ends the
                    // check with false; for smaller types, any object field of array type gives
                    // true. Every path except the first clears forceArray, and an empty list gives
                    // false; a Body type with fields String code and Item[] items gives true.
                    for(Field f : evaluationList)
                    {
                            Class inputType = f.getType();
                            if(evaluationList.size()==1 && inputType.isArray())
                            {
                                    return true;
                            }
                            else if(inputType.getDeclaredFields().length > 2){
                                    log.info("checkArray : false "+f.getName());
                                    forceArray = false;
                                    return false;
                            }
                            else{
                                    for(Field inf : inputType.getDeclaredFields() ) {
                            if(!inf.getType().isPrimitive() && !inf.getType().getName().equals("java.lang.String")) {
                                    log.info("checkArray : field name "+ inf.getName() );
                                    Class realInput=inf.getType();
                                    if( realInput.isArray() )
                                    {
                                             log.info("checkArray : field name "+inf.getName() + " is an array");
                                            forceArray = false;
                                             return true;
                                    }
                    }
                            else
                            {
                                    log.info("checkArray : native encountered "+ inf.getName() );
                            }
                    }
                            }

                    }
                    forceArray = false;
                    return false;
            
    	}
   
    /**
     * Logs the return type and returns true only when it declares at most two fields and one of
     * its non-primitive, non-String fields is an array; with more than two fields it prints a
     * message to standard output and returns false.
     */
    public boolean checkOutput(Class<?> returnType) {
        log.info("Output return type is : "+returnType.getName());
   // if more then two nested inputs ignore.
            if(returnType.getDeclaredFields().length > 2){
                    System.out.println("No Array Support ");
                    return false;
            }
            else{
                    for(Field f : returnType.getDeclaredFields()){               
                            if(!f.getType().isPrimitive()&& !f.getType().getName().equals("java.lang.String"))    {
                                    log.info("Output field is : "+ f.getName()+" is an array "+f.getType().isArray() );
                                    if(f.getType().isArray()){
                                            return true;
                                    }

                            }
                    }

            }
            return false;
    }

 }
