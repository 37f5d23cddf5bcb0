package com.quanotro.mrm.cleanse.wsdlgenerator;

import com.torsanor.cmx.server.interact.LibrariesManager;
import com.torsanor.util.AppProperties;
import com.torsanor.util.CommandExecuter;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.util.OutputFile;
import com.sun.tools.javac.Main;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.axis2.util.CommandLineOptionParser;
import org.apache.axis2.wsdl.codegen.CodeGenerationEngine;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WSDLGenerator {
	private String uri;

	private String workFile;

	private String targetFile;

	private String serviceOrig;

	private String capService;

	private String port;

	private String pkgName = null;

	private String filePkgName = null;

	private String jarName;
	
	private String libraryName;

	private String FORCE_ARRAY_CHECK = "cmx.cleanse.wsdl.force.array.check";

	private int mVersion;

	private final String LIBRARYTEXT = "LIBRARY-CLASS-NAME";

	private final String MINORLIBRARYVERSION = "MINOR-LIBRARY-VERSION";

	protected final static Logger log = Logger.getLogger(WSDLGenerator.class);


	//
	// Constructors
	//
	/**
	 * Class used to build the WSDL Java Jar file from the WSDL.
	 * It will compile the library
	 * 
	 * @param library
	 */
	public WSDLGenerator(FunctionLibrary library) {
		uri = library.getWsdlUri();
		libraryName = library.getName();
		getWorkAndTargetFiles();
		serviceOrig = library.getWsdlService();
		// The service name is capitalised to match the stub class name produced by the code
		// generator, e.g. "foo" becomes "FooStub".
		capService = serviceOrig.substring(0, 1).toUpperCase()
				+ serviceOrig.substring(1);
		port = library.getWsdlPort();
		// targetFile already ends with "/", so the jar path contains a doubled slash, e.g.
		// "home/lib//quanotro-cleanse-foo.jar".
		jarName = targetFile + "/quanotro-cleanse-" + serviceOrig + ".jar";
		mVersion = library.getMinorVersion();
	}

	/**
	 * Retrieval of properties related to the home and work directory for the
	 * compilation, jars etc.
	 */

	private void getWorkAndTargetFiles() {

		String workingFilesLocation = AppProperties.getInstance().getProperty(
				"cmx.server.datalayer.cleanse.working_files.location");

		if (workingFilesLocation == null) {
			log
					.warn("Couldn't find property cmx.server.datalayer.cleanse.working_files.location for library '"
							+ libraryName + "'");
		}
		// When the property is missing the path starts with the text "null", because string
		// concatenation renders a null reference that way; only a warning is logged.
		workFile = workingFilesLocation + "/wsdlworkspace";
		String libDir = AppProperties.getInstance().getProperty("cmx.home");

		if (libDir == null) {
			log.warn("Couldn't find property cmx.home for library '"
					+ libraryName + "'");
		}
		// As with the work directory, a missing cmx.home yields a path beginning "null/lib/".
		targetFile = libDir + "/lib/";
	}

	/**
	 * Cleanup hook for the work directory; currently the work files are kept.
	 */
	private void checkAndDeleteWorkFiles() {
	}

	/**
	 * Routine to increment the version prior to re-creation of a Library
	 * 
	 * @throws CleanseException
	 */
	public void createWSDLLibrary() throws CleanseException {
		// The version is raised before the build so the new package name and the manifest
		// MINOR-LIBRARY-VERSION both differ from the jar already in use.
		mVersion++;
		createWSDLLibraryInternal();
		checkAndDeleteWorkFiles();
	}

	/**
	 * Code that will create the entire library with code generation, compilation etc.
	 * @param minorVersion
	 * 				version 
	 * @throws CleanseException
	 */
	public void createWSDLLibrary(int minorVersion) throws CleanseException {
		// The given minor version is used as is; the package name and manifest are derived from
		// it.
		mVersion = minorVersion;
		createWSDLLibraryInternal();
		checkAndDeleteWorkFiles();
	}

	/**
	 * All the logic for creating the library from the inception creation to the jar output
	 * @throws CleanseException
	 * 			any problem in the process
	 */
	private void createWSDLLibraryInternal() throws CleanseException {
		// Build the filePKgname

		pkgName = "com.quanotro." + serviceOrig.toLowerCase() + mVersion;
		// The minor version is part of the package, e.g. service "Foo" at version 3 gives
		// com.quanotro.foo3 and directory com/quanotro/foo3, so each rebuild generates classes
		// that cannot collide with an already loaded older version.
		filePkgName = "com/quanotro/" + serviceOrig.toLowerCase() + mVersion;
		// classPath
		String classPath;
		String tempJarName;
		String stubClassName;
		classPath = targetFile + "quanotro-cleanse-genericwsdl.jar";
		// File System format...

		tempJarName = workFile + "/" + filePkgName + "/" + capService
				+ "Stub.jar";

		stubClassName = pkgName + "." + capService + "Stub";
		// Create files and Put those files in JAR
		makeCode(uri);
		//Clean up after the WSDL2Java translator
		File folder = new File(workFile + "/" + filePkgName + "/");
		File[] sourceFiles = folder.listFiles();
		// Each generated Stub source is rewritten when the WSDL's first soapAction attribute is
		// empty, before any compile, so the compiled stub never calls setAction.
		for (File file : sourceFiles) {
			// rewrite the stub if the soapAction WSDL attribute is empty
			if (file.isFile() && file.getName().endsWith("Stub.java")
					&& isSoapActionEmpty()) {
				cleanSoapAction(file);
			}
		}
			
		List<String> compilefiles = new ArrayList<String>();
		for (File file : sourceFiles) {
			// use arraylist to hold compilefiles so that we can add the generated classes that axis needs to run

			if (file.isFile() && file.getName().endsWith(".java")) {
				compilefiles.add(file.getAbsolutePath());
			} 
		}
		//compile class (Need Libraiers for Stub here)
		compileCode(classPath, compilefiles);
		// Create another temporary jarFile for the Stub
		makeJar(tempJarName);
		// This will load the class with all the little support routines

		Class adapterClass = loadClass(tempJarName, stubClassName);
		// Instantiate class in the class list
		ArrayList<WSDLFunction> wsdlArray;
		wsdlArray = createFunctions(adapterClass);
		// Create program
		String prgName = workFile + "/" + filePkgName + "/" + serviceOrig
				+ "Library.java";

		// Generate Code, could be made to be based on XML
		try {
			generateCode(wsdlArray, prgName, workFile + "/" + filePkgName + "/"
					+ capService + "Stub.java");
		} catch (CleanseException e) {
			String[] errs = { prgName, e.toString() };
			throw new CleanseException("SIP-11122", errs, null, e);
		} catch (SipException e) {
			String[] errs = { prgName, e.toString() };
			throw new CleanseException("SIP-11138", errs, null, e);
		}

		// Compile program with complete Datatype support
		// uses ":" or ";" for concatinating classpath depending on OS
		String classConnector = ":";
		CommandExecuter cE = new CommandExecuter();
		if (cE.isWindows()) {
			classConnector = ";";
		}
		//Find the source files in the directory
		folder = new File(workFile + "/" + filePkgName + "/");
		// The directory is listed again because generateCode has added the Library source and the
		// first makeJar added a jar since the earlier listing.
		sourceFiles = folder.listFiles();
		compilefiles.clear();
		for (File file : sourceFiles) {
			//Remove the temporary jars
			if(file.isFile() && file.getName().endsWith(".jar")){
				// Stub jars from the previous pass are deleted before the next makeJar writes a
				// jar of the same name.
				file.delete();
			}
			//All java files except the Library file
			if (file.isFile() && file.getName().endsWith(".java") && !file.getName().contains("Library.java")) {
				compilefiles.add(file.getAbsolutePath());
			} 
		}
		
		//compile class 
		compileCode(classPath, compilefiles);
		// Create another temporary jarFile for the Stub
		tempJarName = workFile + "/" + filePkgName + "/" + capService
				+ "Stub.jar";
		makeJar(tempJarName);
		// Loading the rebuilt stub jar checks that the stub class loads from it.
		loadClass(tempJarName, stubClassName);

		//
		// Compile total program with supporting jars for SDA and Cleanse and Stub
		//

		classPath = targetFile + "quanotro-cleanse-genericwsdl.jar" + classConnector + tempJarName;

		// The final compile takes the library source alone, with the generic WSDL jar and the
		// freshly built stub jar joined by the platform separator, e.g.
		// "lib/quanotro-cleanse-genericwsdl.jar:work/wsdlworkspace/com/quanotro/foo3/FooStub.jar"
		// on Unix.
		compileCode(prgName, classPath);
		// The library jar is written last and into the cmx.home lib directory, so it only replaces
		// the previous jar after every compile step has succeeded.
		makeJar(jarName);
	}


	/**
	 * Adds all the standard code to build the JAVA file for the generated Adapter
	 * @param bw OutputFile
	 * @param wsdlArray
	 * @throws SipException 
	 */
	private void addStandardCode(OutputFile bw, ArrayList<WSDLFunction> wsdlArray) throws SipException {

		// Add header of standard code

		 bw.writeToOutfile("package "+pkgName+";");
		bw.writeToOutfile("import java.math.BigInteger;");
		bw.writeToOutfile("import java.rmi.RemoteException;");
		bw.writeToOutfile("import java.util.ArrayList;");
		bw.writeToOutfile("import java.util.HashMap;");
		bw.writeToOutfile("import java.util.Map;");
		bw.writeToOutfile("import java.util.Properties;");
		bw.writeToOutfile("import org.apache.axis2.transport.http.HTTPConstants;");
		bw.writeToOutfile("import org.apache.axis2.AxisFault;");
		bw.writeToOutfile("import org.apache.axis2.Constants;");
		bw.writeToOutfile("import org.apache.log4j.Logger;");
		bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.CleanseException;");
		bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.CleanseFunction;");
		bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;");
		bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.CleanseLibrary;");
		bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;");
		bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.Parameter;");
		bw.writeToOutfile("import com.quanotro.mrm.cleanse.api.ParameterTypes;");
		bw.writeToOutfile("import com.quanotro.mrm.cleanse.wsdlgenerator.WSDLPropertiesManager;");
		bw.writeToOutfile("import org.apache.axis2.context.ConfigurationContext;");
		bw.writeToOutfile("import org.apache.axis2.context.ConfigurationContextFactory;");
		bw.writeToOutfile("import org.apache.commons.httpclient.HttpClient;");
		bw.writeToOutfile("import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;");


		bw.writeToOutfile("public class " + serviceOrig
				+ "Library implements CleanseLibrary{");
		// Cleanse Libraries Specific Items
		bw.writeToOutfile("private Properties properties;");
		bw.writeToOutfile("private CleanseLibraryDescriptor lib;");
		bw.writeToOutfile("private HashMap WSDLFunctions = null;");
		for (WSDLFunction wf : wsdlArray) {
			bw.writeToOutfile("RealFunction " + wf.getFunctionName() + " = new "
					+ wf.getFunctionName() + "();");
		}

		bw.writeToOutfile("private WSDLFunction[] functionList = {");
		// The first array element is prefixed with a space and every later one with a comma,
		// giving a valid array initialiser for any number of functions, including none.
		char commaOrSpace = ' ';
		for (WSDLFunction wf : wsdlArray) {
			bw.writeToOutfile(commaOrSpace + "new WSDLFunction("
					+ wf.getFunctionName() + ")");
			commaOrSpace = ',';
		}
		bw.writeToOutfile("};");
		// The uri, service and port values are embedded inside Java string literals as they stand,
		// so a double quote or backslash in them would break compilation of the generated source.
		bw.writeToOutfile("private static final String uri = \"" + uri + "\";");
		bw.writeToOutfile("private static final String service = \""
				+ serviceOrig + "\";");

		bw.writeToOutfile("private static final String port = \"" + port
				+ "\";");
		bw.writeToOutfile("private static final Logger log = "
				+ "Logger.getLogger(" + serviceOrig + "Library.class);");
		bw.writeToOutfile("private ConfigurationContext configContext;");
		// WSDL/Cleanse Libraries mappings
		bw.writeToOutfile("public CleanseLibraryDescriptor getLibraryDescriptor() {");
		
		bw.writeToOutfile("return lib;");
		bw.writeToOutfile("}");
		// Routine For Initialization
		bw.writeToOutfile("public void initialize(Properties properties) throws CleanseException {");
		bw.writeToOutfile("log.info(\"In " + serviceOrig
				+ "Library initialization\");");
		bw.writeToOutfile("this.properties = properties;");
		// Set Routines
		bw.writeToOutfile("WSDLFunctions = new HashMap(10);");
		bw
				.writeToOutfile("lib = new CleanseLibraryDescriptor();");
		bw
				.writeToOutfile("lib.setName(\"" + serviceOrig + "\");");
		bw.writeToOutfile("lib.setDynamic(true);");
		bw.writeToOutfile("lib.setMajorVersion(1);");

		// The generated library reports the same minor version that goes into its package name and
		// jar manifest.
		bw.writeToOutfile("lib.setMinorVersion(" + mVersion + ");");
		bw.writeToOutfile("String libDescr = \"Adapter for interfacing to WSDL "
				+ uri + " service " + serviceOrig + " port " + port + "\";");
		bw.writeToOutfile("lib.setDescription(libDescr);");
	
		//create the HttpClient
		bw.writeToOutfile("//create the HttpClient");
		bw.writeToOutfile("MultiThreadedHttpConnectionManager multiThreadedHttpConnectionManager = new MultiThreadedHttpConnectionManager();");
		// The shared multi-threaded connection manager allows up to 20 concurrent connections per
		// host for all functions of this library.
		bw.writeToOutfile("multiThreadedHttpConnectionManager.getParams().setDefaultMaxConnectionsPerHost(20);");
		bw.writeToOutfile("HttpClient httpClient = new HttpClient(multiThreadedHttpConnectionManager);");

		
		bw.writeToOutfile("try {");
		bw.writeToOutfile("configContext = ConfigurationContextFactory.createConfigurationContextFromFileSystem(null , null);");

		bw.writeToOutfile("} catch (AxisFault e) {");
		bw.writeToOutfile("log.debug(\"Axis Fault was \"+ e.getMessage());");
		bw.writeToOutfile("String err[] = { \"Axis Fault\", uri,service,port, e.getMessage()};");
		bw.writeToOutfile("throw new CleanseException(\"SIP-11121\", err, null, e);");
		bw.writeToOutfile("}");
		
		
		// Axis2 reuses this cached HttpClient for every call made with this configuration context.
		bw.writeToOutfile("configContext.setProperty(HTTPConstants.CACHED_HTTP_CLIENT, httpClient);");

		// Disable the SOAP action header
		bw.writeToOutfile("configContext.setProperty(Constants.Configuration.DISABLE_SOAP_ACTION, Boolean.TRUE);");

		// initFunction runs last because it adds descriptors to lib and functions to the map, both
		// of which are created earlier in initialize.
		bw.writeToOutfile("initFunction(WSDLFunctions, properties);");
		bw.writeToOutfile("}");

		// Function lookup
		bw
				.writeToOutfile("public CleanseFunction getCleanseFunction(String functionName) {");
		bw
				.writeToOutfile("CleanseFunction res=null;");
		bw.writeToOutfile("if(WSDLFunctions!=null){");
		bw
				.writeToOutfile("res=(CleanseFunction)WSDLFunctions.get(functionName);");
		bw
				.writeToOutfile("}");
		bw
				.writeToOutfile("return res;");
		bw.writeToOutfile("}");
		// Function Initialization
		bw
				.writeToOutfile("private void initFunction(HashMap allFunctions, Properties properties) throws CleanseException {");
		bw
				.writeToOutfile("CleanseFunctionDescriptor functionDescriptor;");
		bw.writeToOutfile("for (int k =0; k< functionList.length; k++) {");
		bw.writeToOutfile("functionList[k].initRealFunction(properties);");
		bw
				.writeToOutfile("functionDescriptor = functionList[k].getFunctionDescriptor();");
		bw
				.writeToOutfile("lib.addFunctionDescriptor(functionDescriptor);");
		// Functions are keyed by descriptor name; a duplicate name replaces the earlier entry in
		// the map while both descriptors stay in lib.
		bw
				.writeToOutfile("allFunctions.put(functionDescriptor.getName(), functionList[k]);");
		bw.writeToOutfile("}");

		bw.writeToOutfile("}");

		bw.writeToOutfile("public void shutdown(){");

		bw.writeToOutfile("log.info(\"In " + " shutdown for "
				+ serviceOrig + "Library \");");
		bw.writeToOutfile("}");

		bw.writeToOutfile("class WSDLFunction implements CleanseFunction{");
		bw.writeToOutfile("RealFunction func;");
		bw.writeToOutfile("public WSDLFunction(RealFunction function){");
		bw.writeToOutfile("func = function;");
		bw.writeToOutfile("}");
		bw.writeToOutfile("public void cleanse(Map context, Map input, Map output)");
		bw.writeToOutfile("throws CleanseException {");
		bw.writeToOutfile("func.cleanse(context, input, output);");
		bw.writeToOutfile("}");
		
		bw
				.writeToOutfile("public CleanseFunctionDescriptor getFunctionDescriptor(){");
		bw.writeToOutfile("return func.getFunctionDescriptor();");
		bw.writeToOutfile("}");
		
		bw
		.writeToOutfile("public void initRealFunction(Properties properties) throws CleanseException {");
	bw.writeToOutfile("\tfunc.initRealFunction(properties);");
	bw.writeToOutfile("}");
		
		bw.writeToOutfile("}");

		bw.writeToOutfile("public interface RealFunction {");
		bw.writeToOutfile("CleanseFunctionDescriptor getFunctionDescriptor();");
		bw
				.writeToOutfile("void cleanse(Map context, Map input, Map output) throws CleanseException;");
		bw.writeToOutfile("void initRealFunction(Properties properties) throws CleanseException;");
		bw.writeToOutfile("}");
	}
	/**
	 * Generates the entire java library as a single file. In the future would be cool to have as
	 * string functions in XML.
	 * @param wsdlArray
	 * @param programFileName
	 * @param stubFileName
	 * @throws CleanseException
	 * @throws SipException 
	 */
	private void generateCode(ArrayList<WSDLFunction> wsdlArray,
			String programFileName,String stubFileName) throws CleanseException, SipException {

		OutputFile bw = new OutputFile(programFileName);
		addStandardCode(bw,wsdlArray);

		for (WSDLFunction wf : wsdlArray) {

			log.debug("Function is " + wf.getFunctionName());
			// Property file name
			String propertyFileName = targetFile + "/" + serviceOrig + "_"
					+ wf.getFunctionName() + ".properties.new";
			// A ".properties.new" file is written per function next to the jar, with the endpoint
			// override commented out; the generated code is given the name without ".new".
			OutputFile pf = new OutputFile(propertyFileName);
			pf.writeToOutfile("#endPointOverride =");

			wf.printInputs();
			wf.printOutputs();
			// The WSDL is fetched and parsed again for every function, since the result is not
			// cached.
			boolean isSoapActionEmpty = isSoapActionEmpty();
			try {
				wf.generateCode(bw, pf, serviceOrig + "_" + wf.getFunctionName()
						+ ".properties", stubFileName, isSoapActionEmpty);
			} catch (Exception e) {
				e.printStackTrace();

				throw new CleanseException("SIP-11134", wf.getFunctionName(),
						"Error generating code", e);
	
			}
			pf.closeOutfile();
		}

		// This closes the Library class opened in addStandardCode, after all per-function code has
		// been appended.
		bw.writeToOutfile("}");
		bw.closeOutfile();
	}
	/**
	 * Function to be used to make sure if soapAction is empty.
	 * @return
	 */
	private boolean isSoapActionEmpty() {
		boolean retVal = false;
		try {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory
					.newInstance();
			// Namespace awareness is off, so the XPath expressions below match on prefixed names
			// without namespace binding.
			domFactory.setNamespaceAware(false);
			// do not resolve external entities of the WSDL
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			domFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			// The WSDL is parsed from its URI each call; any failure here or below is logged and
			// the method returns false.
			Document doc = builder.parse(uri);
			String xpathToSrch = "//*/service[@name='" + serviceOrig + "']";
			log.debug("Retrieving soapAction from WSDL, attempt to find service node with name=:" + serviceOrig);
			XPath xpath = XPathFactory.newInstance().newXPath();
			XPathExpression expr = xpath.compile(xpathToSrch);
			// get the serviceNode by serviceName
			Node serviceNode = (Node) expr.evaluate(doc, XPathConstants.NODE);

			if (serviceNode != null) {
				log.debug("Retrieving soapAction from WSDL, serviceNode:" + serviceNode.getNodeName());
				// get the portNode by serviceName and portName and binding exists
				xpathToSrch = "//*/port[@name='" + port
						+ "' and @binding]";
				expr = xpath.compile(xpathToSrch);
				// get the portNode by serviceName and portNode
				Node portNode = (Node) expr.evaluate(serviceNode,
						XPathConstants.NODE);
				if (portNode != null) {
					// get binding from portNode
					String bindingToSrch = WSDLGenerator
							.getAttributeValueByAttrName(portNode, "binding");
					// delete namespace
					bindingToSrch = StringUtil.removeNameSpace(bindingToSrch);
					log.debug("Retrieving soapAction from WSDL, portNode:" + portNode.getNodeName());
					// get the binding node from serviceNode and port and
					// portName
					xpathToSrch = "//*/binding[@name='" + bindingToSrch + "']";
					expr = xpath.compile(xpathToSrch);
					// get the bindingNode by bindingName, if bindingName exists
					Node bindingNode = (Node) expr.evaluate(portNode,
							XPathConstants.NODE);
					if (bindingNode != null) {
						// Find the node which has soapAction as the one of the
						// attribute
						xpathToSrch = "//operation/*[@soapAction]";
						expr = xpath.compile(xpathToSrch);
						// Find the operationNode by bindingName which has
						// soapAction as the one of the attributes
						Node operationNode = (Node) expr.evaluate(bindingNode,
								XPathConstants.NODE);
						if (operationNode != null) {
							log.debug("Retrieving soapAction from WSDL, operationNode:" + operationNode.getNodeName());
							if (operationNode != null) {
								String soapAction = WSDLGenerator
										.getAttributeValueByAttrName(
												operationNode, "soapAction");
								log.debug("Retrieving soapAction from WSDL, soapAction:" + soapAction);
								retVal = "".equals(soapAction);
							}
						}
						else {
							log.debug("Retrieving soapAction from WSDL, could not find operationNode");							
						}
					}
					else {
						log.debug("Retrieving soapAction from WSDL, could not find bindingNode");
					}
				}
				else {
					log.debug("Retrieving soapAction from WSDL, could not find portNode");
				}
			}
			else {
				log.debug("Retrieving soapAction from WSDL, could not find serviceNode");				
			}
		} catch (Exception e) {
			log.error(e);  //for now, do nothing if something is wrong
		}
		return retVal;
	}
	/**
	 * If soapAction is empty, we need to run a subroutine to change it in the generated files.
	 * @param stubFile
	 */
	private void cleanSoapAction(File stubFile){
		try{
		String newStubFileName = stubFile.getName().replace("Stub", "StubNew");
		File newStubFile = new File(stubFile.getParent() +"/"+newStubFileName);
		BufferedReader stubReader = new BufferedReader(new FileReader(stubFile));
		BufferedWriter stubWriter = new BufferedWriter(new FileWriter(newStubFile));
		String line = "";
		while(line != null){
			line = stubReader.readLine();
			if(line != null){
				// Each line that sets the action on the operation client is replaced whole by a
				// line setting an empty SOAP action on the operation.
				if(line.contains("_operationClient.getOptions().setAction(")){
					stubWriter.write("_operationClient.getOperationContext().getAxisOperation().setSoapAction(\"\");\n");
				} else{
					stubWriter.write(line+"\n");
				}
			}
		}
		stubWriter.flush();
		stubWriter.close();
		stubReader.close();
		// The original stub is deleted and the rewritten copy renamed into its place, so the later
		// file listings see one Stub source under the original name.
		stubFile.delete();
		newStubFile.renameTo(stubFile);
		} catch(Exception e){
			
		}
	}
	/**
	 * extract the attribute value from node by attribute name
	 */
	public static String getAttributeValueByAttrName(Node node,
			String atrributeName) {
		NamedNodeMap attrs = node.getAttributes();
		if (attrs != null) {
			Node attr = attrs.getNamedItem(atrributeName);
			if (attr != null) {
				return attr.getNodeValue();
			}
		}
		// An absent attribute and attributes on a node without any both give "", so callers cannot
		// tell them from an attribute that is present but empty.
		return "";
	}


	/**
	 * Utility method that will load the class from the Jar file using class
	 * loaders.
	 * 
	 * @param jarName
	 * @param className
	 * @throws CleanseException
	 *             : Generic Exception, written in the log though for more
	 *             detail
	 */
	@SuppressWarnings("unchecked")
	private Class loadClass(String jarName, String className)
			throws CleanseException {

		File fName = new File(jarName);

		if (!fName.exists()) {
			throw new CleanseException("SIP-11123", jarName, null, null);
		}

		URL url[] = new URL[1];
		try {

			url[0] = fName.toURL();
		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		}
		ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
		URLClassLoader cl = new URLClassLoader(url, Thread.currentThread()
				.getContextClassLoader());
		// The new loader is the thread's context class loader while the class is loaded; the
		// previous loader is restored afterwards.
		Thread.currentThread().setContextClassLoader(cl);
		Class libraryClass = null;

		try {

			libraryClass = Thread.currentThread().getContextClassLoader()
					.loadClass(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			String[] errs = { jarName, className };
			throw new CleanseException("SIP-11124", errs, null, e);
		} finally {
			Thread.currentThread().setContextClassLoader(previousLoader);
		}
		return libraryClass;
	}

	/**
	 * The class we're dealing with has a bunch of functions. Here, we create an
	 * Arraylist of wsdl functions that has funcitions that are related to the
	 * defined functions in the class.
	 * 
	 * @param ca
	 * @return Arraylist of WSDLFunction(internal)
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<WSDLFunction> createFunctions(Class ca) {

		ArrayList<WSDLFunction> wsdlArray = new ArrayList<WSDLFunction>();
		Method[] meth = ca.getDeclaredMethods();
		// Array checking can be switched on per service with a property such as
		// cmx.cleanse.wsdl.force.array.check.Foo; the default is false.
		boolean forceArrayCheck = AppProperties.getInstance().getBooleanProperty(FORCE_ARRAY_CHECK + "." + serviceOrig, false);
		for (Method m : meth) {
			// We don't care about anything that's not public.
			// remember 1 is PUBLIC
			if ((m.getModifiers() & 1) == 1) {

				log.debug(" #### Function to be implemented: " + m.getName()
						+ " " + m.toGenericString() + "check array " + forceArrayCheck);
				wsdlArray.add(new WSDLFunction(ca, m, forceArrayCheck));
				log.debug(" #######################################################################");
			}
		}

		// Coming here means we got the functional array
		return wsdlArray;

	}

	/**
	 * Makes a Jar file of the compiled classes in the work package directory
	 * 
	 * @param jarName
	 * @throws CleanseException
	 */
	private void makeJar(String jarName) throws CleanseException {

		String inPath;
		inPath = workFile + "/" + filePkgName;
		// Create JarFile //
		BufferedOutputStream bo = null;

		JarOutputStream jo;
		try {
			bo = new BufferedOutputStream(new FileOutputStream(jarName));

		} catch (FileNotFoundException e) {

			e.printStackTrace();
			throw new CleanseException("SIP-11125", jarName, null, e);
		}
		jo = null;
		try {
			jo = new JarOutputStream(bo);
		} catch (IOException e) {

			e.printStackTrace();
		}

		// Here we will get to work by going into the directory specified, an
		// adding in stuff.
		File f = new File(inPath);

		// Only .class files go into the jar, so sources and earlier jars in the package directory
		// are left out.
		List<File> files = getFile(f, new ClassFileFilter());
		for (File next : files) {
			putFileInJar(next, jo);

		}
		// Create Manifest and write it to the file
		JarEntry je = new JarEntry("META-INF/MANIFEST.MF");
		try {
			jo.putNextEntry(je);
		} catch (IOException e) {
			throw new CleanseException("SIP-11126", je.getName(), null, e);
		}
		Manifest man = new Manifest();
		try {
			Attributes atr = man.getMainAttributes();
			atr.put(Attributes.Name.MANIFEST_VERSION, "1.0");
			atr.putValue("my-underpants", "red");
			// LIBRARY-CLASS-NAME and MINOR-LIBRARY-VERSION are read back by getClassNameFromJar
			// and incorrectVersion.
			atr.putValue(LIBRARYTEXT, pkgName + "." + serviceOrig + "Library");
			atr.putValue(MINORLIBRARYVERSION, String.valueOf(mVersion));
			man.write(jo);
		} catch (IOException e) {
		}
		try {
			jo.close();
		} catch (IOException e) {
			throw new CleanseException("SIP-11128", (String) null, null, e);
		}

		try {
			bo.close();
		} catch (IOException e) {
			throw new CleanseException("SIP-11129", (String) null, null, e);
		}
	}

	/**
	 * utility to put a file into the jar
	 * 
	 * @param f
	 * @param jo
	 * @throws CleanseException
	 */
	private void putFileInJar(File f, JarOutputStream jo)
			throws CleanseException {
		// Trying to mimic	refName = /path/contents
		String act = f.getPath();
		// Entries are named by package path and file name, so class files of the package directory
		// are placed flat under it, e.g. "com/quanotro/foo3/FooStub.class".
		String refName = filePkgName + "/" + f.getName();
		// Create File InputStream

		BufferedInputStream bi = null;

		try {
			bi = new BufferedInputStream(new FileInputStream(act));
		} catch (FileNotFoundException e) {
			throw new CleanseException("SIP-11130", act, null, e);
		}

		// Create Jar entry

		JarEntry je = new JarEntry(refName);
		try {
			jo.putNextEntry(je);
		} catch (IOException e) {

			throw new CleanseException("SIP-11131", je.getName(), null, e);
		}

		// The file is copied in 1024-byte chunks; read returns -1 at end of file.
		byte buf[] = new byte[1024];
		int anz;
		try {
			while ((anz = bi.read(buf)) != -1) {
				jo.write(buf, 0, anz);
			}
		} catch (IOException e) {

			throw new CleanseException("SIP-11132", (String) null, null, e);
		}

		try {
			bi.close();
		} catch (IOException e) {

			throw new CleanseException("SIP-11133", (String) null, null, e);
		}

	}

	/**
	 * Collects the files of the directory that the filter accepts.
	 * 
	 * @param dir
	 * @param filter
	 * @return list of files
	 */
	public List<File> getFile(File dir, FileFilter filter) {
		if (!dir.isDirectory()) {
			throw new IllegalArgumentException("Not a directory");
		}

		return handleDirectory(filter, dir);

	}

	/**
	 * This is the handler for the getfile routine.
	 * 
	 * @param filter
	 * @param f
	 * @return list of files
	 */
	private List<File> handleDirectory(FileFilter filter, File f) {

		List<File> result = new ArrayList<File>();

		File[] files = f.listFiles();

		// listFiles returns null when the directory cannot be read, which would throw here.
		for (int i = 0; i < files.length; i++) {

			if (files[i].isDirectory()) {

				handleDirectory(filter, files[i]);

			} else {

				if (filter.accept(files[i])) {

					result.add(files[i]);

				}

			}

		}

		return result;

	}

	class ClassFileFilter implements FileFilter {

		@Override
		public boolean accept(File f) {

			return f.getName().toLowerCase().endsWith(".class");

		}

	}

	/**
	 * Utility call to the java compiler Note: Every character in the next
	 * string is significant, all dashes etc.
	 * 
	 * @param fileToCompile
	 *            doesn't have to end in .java
	 * @param classPath
	 * @throws CleanseException
	 *             for all exceptions, written in the log for more detail
	 */
	private void compileCode(String fileToCompile, String classPath)
			throws CleanseException {
		// The javac arguments are the source file first, then debug info and the classpath.
		String[] comCommand = { fileToCompile, "-g", "-classpath", classPath };

		int retValue = Main.compile(comCommand);
		log.info("#*# RetValue from Compile is " + retValue);
		// javac returns 0 on success; any positive result is reported as a compile failure.
		if (retValue > 0) {
			log.error("Failed to compile " + comCommand[0] + " "
					+ comCommand[1] + " " + comCommand[2] + " "
					+ comCommand[3]);
			throw new CleanseException("SIP-11134", comCommand[0] + " "
					+ comCommand[1] + " " + comCommand[2] + " "
					+ comCommand[3], null, null);
		}
	}

	/**
	 * Compile function that allows for multiple java files to be compiled for a build
	 * @param classPath
	 * @param files
	 * @throws CleanseException
	 */
	private void compileCode(String classPath, List<String> files)
			throws CleanseException {
		// The array holds every source file followed by three option slots, e.g. two files give a
		// length of 5.
		String[] comCommand = new String[files.size() + 3];
		for (int i = 0; i < files.size(); i++) {
			comCommand[i] = files.get(i);
		}
		comCommand[files.size()] = "-g";
		comCommand[files.size() + 1] = "-classpath";
		comCommand[files.size() + 2] = classPath;
		int retValue = Main.compile(comCommand);
		log.info("#*# RetValue from Compile is " + retValue);
		if (retValue > 0) {
			// Only the first four arguments are logged, which may be source names rather than the
			// options when several files are compiled.
			log.error("Failed to compile " + comCommand[0] + " "
					+ comCommand[1] + " " + comCommand[2] + " "
					+ comCommand[3]);
			throw new CleanseException("SIP-11134", comCommand[0] + " "
					+ comCommand[1] + " " + comCommand[2] + " "
					+ comCommand[3], null, null);
		}
	}

	/**
	 * This routine / section calls the Code Generation engine. We pass it the
	 * options. Note: There are many more options than -or, -p is the generated
	 * package, the others are generated outputs and code parameters,
	 * 
	 * @param uri
	 *            the WSDL location
	 * @throws CleanseException
	 *             all exceptions, written in the log for more detail
	 */
	private void makeCode(String uri) throws CleanseException {
		String appName;
		appName = AppProperties.getInstance().getProperty(
				"cmx.appserver.type");
		log.debug("The appserver is '" + appName + "'");
		// The code generator writes sync-style client code for one service and port into the work
		// directory, overwriting existing files and skipping build.xml and WSDL copies.
		String[] options = { "-o", workFile + "/", "-p", pkgName, "-s", "-pn",
				port, "-sn", serviceOrig, "-f", "-or", "--noBuildXML",
				"--noWSDL", "-uri", uri, };

		try {

			CommandLineOptionParser commandLineOptionParser = new CommandLineOptionParser(
					options);
			CodeGenerationEngine cEngine = new CodeGenerationEngine(
					commandLineOptionParser);
			cEngine.generate();
		} catch (Exception e) {
			throw new CleanseException("SIP-11135", (String) null, null, e);
		}

	}

	//
	// public methods
	//

	/**
	 * query method that returns the name of the library Jar file depending on
	 * circumstances.
	 * 
	 * @return jar file Validation method only, will return the jarname used in
	 *         the creating process
	 */
	public String getJarName() {
		return jarName;
	}

	/**
	 * Returns the fully qualified method for the library based on the static
	 * package name present or picking it up from the manifest
	 * 
	 * @throws CleanseException
	 *             : If something with the construction of the file
	 */
	public String getLibraryClassName() throws CleanseException {
		if (pkgName == null) {
			return getClassNameFromJar();
		} else {
			return pkgName + "." + serviceOrig + "Library";
		}
	}

	/**
	 * query method for retrieving the derived library name.
	 * 
	 * @return library name
	 */
	public String getLibraryName() {
		return libraryName;
	}


	/**
	 * Simple test that given the expected Jar file name, returns true if the
	 * jar exists, false if not.
	 * 
	 * @return boolean
	 */
	private boolean jarExists() {
		File fName = new File(jarName);
		if (fName.exists()) {
			return true;
		}
		return false;
	}
	/**
	 * gets the class file from the Jar manifest
	 * @return full qualified java class
	 * @throws CleanseException
	 *             exceptions from file access.
	 */
	private String getClassNameFromJar() throws CleanseException {

		File fName = new File(jarName);
		try {

			JarFile jarf = new JarFile(fName);

			Manifest man = jarf.getManifest();

			Attributes attributes = man.getMainAttributes();

			// Returns null when the manifest has no LIBRARY-CLASS-NAME attribute.
			return (attributes.getValue(LIBRARYTEXT));

		} catch (IOException e) {
			throw new CleanseException("SIP-11136", jarName, null, e);
		}

	}
	/**
	 * Method that reads the Jar manifest to see if version is the same as the desired version.
	 * @return true if incorrect version false if correct version
	 * @throws CleanseException
	 */
	private boolean incorrectVersion() throws CleanseException {
		File fName = new File(jarName);
		try {

			JarFile jarf = new JarFile(fName);

			Manifest man = jarf.getManifest();

			Attributes attributes = man.getMainAttributes();
			String minorVersionStr = (attributes.getValue(MINORLIBRARYVERSION));
			Integer.parseInt(minorVersionStr);
			// A manifest without MINOR-LIBRARY-VERSION makes parseInt throw NumberFormatException,
			// which is not converted to a CleanseException.
			if (mVersion != Integer.parseInt(minorVersionStr)) {
				log.info("Non Matching version in Jar file " + minorVersionStr
						+ " minor was " + mVersion);
				return true;
			}
			log.info("Matching version in Jar file " + minorVersionStr
					+ " minor was " + mVersion);

			return false;

		} catch (IOException e) {
			throw new CleanseException("SIP-11137", jarName, null, e);
		}

	}

	/**
	 * If the jar file that they are expecting isn't there at all, or if it's
	 * the wrong version, rebuild it. Then return the instance of the cleansed
	 * library. The information is passed in as the arguments. If we decide to
	 * change things, like what to create an instance of, just change what happens here
	 * 
	 * @param properties
	 *            Properties passed to the library
	 * @return Library Returns instance of this library
	 * @throws CleanseException
	 *             Exception from loadClass
	 */
	public CleanseLibrary getCleanseLibrary(Properties properties)
			throws CleanseException {

		// The jar is rebuilt at the current minor version, not an incremented one, when it is
		// missing or its manifest records a different minor version; the short-circuit means the
		// manifest is only read when the jar file exists.
		if (!jarExists() || incorrectVersion()) {
			createWSDLLibrary(mVersion);

		}

		//
		// Get the back a connection to the library instance. We know exactly where it is
		//

		return LibrariesManager.loadCleanseLibraryFromJar(jarName,getLibraryClassName(),properties);

	}
}
