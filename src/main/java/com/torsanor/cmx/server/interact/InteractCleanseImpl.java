/*
 * Serves cleanse requests: it runs staging-table cleanse jobs (synchronously, asynchronously, or
 * as one distributed worker), evaluates a single cleanse function over an input map, reads the
 * descriptor of a library JAR sent as bytes, returns version text, and builds SSA match keys. The
 * cleanse entry points build a DataCleanser or FunctionEvaluator over the global libraries from
 * LibrariesManager.INSTANCE. The evaluation methods find the target Function by scanning libraries
 * loaded through LibraryAdapter, evaluate it into a fresh outputs map, then reshape that map. The
 * only instance state is a synchronized map that caches ConnectionData by database id, filled
 * lazily by testCleanse. Failures are logged, then rethrown as CleanseException with SIP codes,
 * with repository and data-access errors kept as the cause.
 */
package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.admin.cleanse.JarLibraryException;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.cleanse.DataCleanser;
import com.torsanor.cmx.server.datalayer.cleanse.distributed.DistCleanseParams;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.em.CleanseServerProperty;
import com.torsanor.util.AppProperties;
import com.torsanor.util.I18N;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.common.io.IORuntimeException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.cleanse.runtime.FunctionEvaluator;
import com.quanotro.mrm.match.SSAData;
import com.quanotro.mrm.match.SSAMeta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

public class InteractCleanseImpl implements InteractCleanse {

  private static final Logger log = Logger.getLogger(InteractCleanseImpl.class);
  /**
   * Entries are added only by getConnectionData and never removed in this class, so the
   * ConnectionData stored for an id is reused by every later request with that id.
   */
  private Map<String, ConnectionData> connectionDataMap = Collections.synchronizedMap(new HashMap<String, ConnectionData>());

  /**
   * Returns true when the cleanse has been run or launched; every failure is thrown rather than
   * reported as false.
   */
  @Override
  public boolean executeCleanse(ConnectionData connectionData, String stagingTableRowId, String tableObjectRowId, String runSynch,
      String jobGroupControlRowId, String jobGroupItemRowId, String serverURL, int serverThreadCount, String rowidJobControl)
      throws CleanseException {
    log.debug("Launching cleanse on " + serverURL);
    DataCleanser dataCleanser = null;
    try {
      // Catches Throwable, so errors and runtime exceptions raised while building the cleanser
      // also become a CleanseException (SIP-11141) with the original as cause.
      dataCleanser = new DataCleanser(connectionData, stagingTableRowId, tableObjectRowId, LibrariesManager.INSTANCE.getGlobalLibraries(),
          jobGroupControlRowId, jobGroupItemRowId, serverURL, serverThreadCount, rowidJobControl);
    } catch (Throwable thr) {
      log.error("Exception initializing cleanse.", thr);
      throw new CleanseException("SIP-11141", null, "Exception initializing clease - DataCleanser", thr);
    }
    try {
      log.debug("runSynch: *" + runSynch + "*");
      // Only the text "true", in any case, selects the synchronous path; for example "True" calls
      // cleanData, while null, "yes" or "" call cleanDataAsynchronously.
      if ("TRUE".equalsIgnoreCase(runSynch)) {
        log.debug("Run cleanse synchronously");
        dataCleanser.cleanData();
      } else {
        log.debug("Run cleanse asynchronously");
        dataCleanser.cleanDataAsynchronously();
      }
      // On the asynchronous path, true only means the run was started, not that it finished.
      return true;
    } catch (CleanseException exc) {
      log.error("Failure executing cleanse.", exc);
      throw exc;
    }
  }

  /**
   * Runs one worker's share of a distributed cleanse: the cleanser gets no job group ids, the
   * managing server URL and the global job id. cleanDataDist works through dcParams, and the
   * result is dcParams.getMap(), so results travel back through the parameter object.
   */
  public Map executeDistCleanse(DistCleanseParams dcParams) throws CleanseException {
    log.debug("Launching an instance of Distcleanse");
    try {
      DataCleanser dataCleanser = new DataCleanser(dcParams.getConnectionData(), dcParams.getStagingTableRowId(), dcParams
          .getTableObjectRowId(), LibrariesManager.INSTANCE.getGlobalLibraries(), null, null, dcParams.getManagingServerURL(), dcParams
          .getServerThreadCount(), dcParams.getGlobalJobId());
      if (log.isInfoEnabled()) {
        log.info("CL_SEQ_START for this worker is " + dcParams.getClSeqStart() + " CL_SEQ_START is " + dcParams.getClSeqEnd());
      }
      dataCleanser.cleanDataDist(dcParams);
      log.debug("Ending an instance of Distcleanse");
    } catch (CleanseException exc) {
      log.error("Failure executing cleanse.", exc);
      // Any cleanse failure is rewrapped under SIP-11091, with the original exception kept as
      // cause.
      throw new CleanseException("SIP-11091", null, null, exc);
    }
    return dcParams.getMap();
  }

  @Override
  public Map<String, Object> executeCleanseRow(ConnectionData connectionData, String landingTableRowId, String stagingTableRowId,
      Map<String, Object> inputs) throws CleanseException {
    log.debug("Executing cleanse row");
    try {
      FunctionEvaluator evaluator = new FunctionEvaluator(connectionData, LibrariesManager.INSTANCE.getGlobalLibraries());
      // The evaluator reads the connection from this context under the key "connectionData".
      Map context = new HashMap();
      context.put("connectionData", connectionData);
      Map<String, Object> outputs = new HashMap();

      // get the mapping for this staging table
      MappingAdapter mappingAdapter = new MappingAdapter();
      LibraryAdapter libraryAdapter = new LibraryAdapter();
      Mapping mapping = mappingAdapter.getMappingForStagingTable(connectionData, stagingTableRowId);
      // A staging table with no mapping stops the call with SIP-11073, which carries the staging
      // table rowid.
      if (mapping == null) {
        throw new CleanseException("SIP-11073", stagingTableRowId, "Couldn't find mapping for staging table '" + stagingTableRowId + "'",
            null);
      }
      // need to load the function from the library

      Function function = null;
      List libraries = libraryAdapter.loadLibraries(connectionData);
      // Scans every function of every library without stopping early, so if several functions
      // share the mapping's function rowid, the last one found is used.
      for (Iterator iterator = libraries.iterator(); iterator.hasNext();) {
        FunctionLibrary library = (FunctionLibrary) iterator.next();
        for (Iterator iterator2 = library.getFunctions().iterator(); iterator2.hasNext();) {
          Function function2 = (Function) iterator2.next();
          if (function2.getRowid().equals(mapping.getFunctionRowid())) {
            function = function2;
          }
        }
      }

      if (function == null) {
        throw new CleanseException("SIP-11076", new Object[] { mapping.getFunctionRowid(), mapping.getName() },
            "Couldn't find mapping function '" + mapping.getFunctionRowid() + "' for mapping '" + mapping.getName() + "'", null);
      }
      // evaluate writes its results into outputs, which is returned as is, with no flattening or
      // repeat handling.
      evaluator.evaluate(function, context, inputs, outputs);
      return outputs;
    } catch (CleanseException exc) {
      log.error("Failure executing cleanse.", exc);
      throw exc;
    } catch (ReposException exc) {
      log.error("Failure executing cleanse.", exc);
      throw new CleanseException("SIP-11065", null, "Failure executing cleanse.", exc);
    }
  }

  /**
   * Looks the function up by library name and function name, and returns an array of output maps
   * so that repeated results come back as separate rows.
   */
  @Override
  public Map<String, Object>[] testCleanseByName(ConnectionData connectionData, String libraryName, String functionName,
      Map<String, Object> inputs) throws CleanseException {
    log.debug("Executing test cleanse By Name");
    try {
      FunctionEvaluator evaluator = new FunctionEvaluator(connectionData, LibrariesManager.INSTANCE.getGlobalLibraries());
      Map context = new HashMap();
      Map<String, Object> outputs = new HashMap();
      context.put("connectionData", connectionData);
      // Only this entry point sets callAllowsRepeats, which lets the evaluator produce the
      // SIP_REPEAT_n outputs split apart below.
      context.put("callAllowsRepeats", true);
      LibraryAdapter libraryAdapter = new LibraryAdapter();
      // load the function up and include its configuration information
      List libraries = libraryAdapter.loadLibraries(connectionData);
      Function function = null;
      for (Iterator iterator = libraries.iterator(); iterator.hasNext();) {
        FunctionLibrary library = (FunctionLibrary) iterator.next();
        // Only libraries whose name equals libraryName exactly are searched; within them, the last
        // function named functionName wins.
        if (library.getName().equals(libraryName)) {
          for (Iterator iterator2 = library.getFunctions().iterator(); iterator2.hasNext();) {
            Function function2 = (Function) iterator2.next();
            if (function2.getName().equals(functionName)) {
              function = function2;
            }
          }
        }
      }
      if (function == null) {
        throw new CleanseException("SIP-11099", functionName, "Couldn't find function '" + functionName + "'", null);
      }
      // evaluate function
      evaluator.evaluate(function, context, inputs, outputs);
      // This step is required for flattening input/outtup for REPEATING_OBJECTS. Because in new model, both inputs and
      // outputs tree look like following -
      //
      // EVERYTHING
      // +> name1 = value1
      // +> name2 = value2
      // +> EVERYTHING1
      // +>name3 = value3
      // +> name4 = value4
      //
      // which at runtime is passed as List of Maps where each element key is one of the row from REPEATING_OBJECT
      // tree. So essentially outputs.get("EVERYTHING_BACK") value is ArrayList of HashMap. All subsequent runtime
      // processing comes in to picture by making this value acting as List of Maps.

      if (outputs.containsKey("EVERYTHING_BACK") && !inputs.containsKey("EVERYTHING")) {
        // Flattening runs only when the output holds EVERYTHING_BACK and the caller passed no
        // EVERYTHING input. Entries from every row map are merged into one map, so a key found in
        // several rows keeps the last row's value; for example, rows {a=1} and {a=2, b=3} give
        // {a=2, b=3}.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // The cast requires EVERYTHING_BACK to be an ArrayList of maps; any other value type
        // throws ClassCastException.
        ArrayList<Map<String, Object>> t = (ArrayList<Map<String, Object>>) outputs.get("EVERYTHING_BACK");
        for (Map<String, Object> temp : t) {
          for (Map.Entry<String, Object> entry : temp.entrySet()) {
            resultMap.put(entry.getKey(), entry.getValue());
          }
        }
        // Clearing first means the result holds only the merged row entries; other top-level
        // output keys, including EVERYTHING_BACK itself, are dropped.
        outputs.clear();
        outputs.putAll(resultMap);
      }

      Map[] outputsArray;
      // With repeats, the array starts with the whole outputs map, followed by SIP_REPEAT_1,
      // SIP_REPEAT_2 and so on up to the first missing number. For example, keys _1 and _2 give
      // three maps; if _3 is absent, _4 is ignored. The first map still contains the SIP_REPEAT_n
      // entries.
      if (null != outputs.get("SIP_REPEAT_1")) {
        ArrayList MapArray = new ArrayList();
        MapArray.add(outputs);
        Map repeat = null;
        int count = 1;
        // Starts again at SIP_REPEAT_1, which the check above already found non-null, so at least
        // one repeat map is added.
        while (null != (repeat = (Map) outputs.get("SIP_REPEAT_" + count))) {
          MapArray.add(repeat);
          count++;
        }
        outputsArray = new Map[MapArray.size()];
        // The array is presized to the list size, so toArray fills and returns that same array.
        outputsArray = (Map[]) MapArray.toArray(outputsArray);
        return outputsArray;
      } else {
        // With no SIP_REPEAT_1, the result is a one-element array holding outputs.
        outputsArray = new Map[] { outputs };
        return outputsArray;
      }
    } catch (CleanseException exc) {
      log.error("Failure executing cleanse.", exc);
      throw exc;
    } catch (ReposException exc) {
      log.error("Failure executing cleanse.", exc);
      throw new CleanseException("SIP-11065", null, "Failure executing cleanse.", exc);
    }
  }

  /**
   * Builds or reuses a connection from the given parameters, finds the function by rowid across
   * all libraries, and returns a single output map without any repeat splitting.
   */
  @Override
  public Map<String, Object> testCleanse(String databaseTypeStr, String databaseHost, String databaseServer, String databaseName,
      String port, String databaseUrl, String databaseId, Properties connectionProperties, String userName, String password,
      String functionRowid, Map<String, Object> inputs) throws CleanseException {

    log.debug("Executing test cleanse");
    try {
      // The type string is converted before the cache lookup, so it is parsed even when a cached
      // connection makes it unnecessary.
      DatabaseType databaseType = DatabaseType.mapFromDatabaseRepresentation(databaseTypeStr);

      // Connections are cached by databaseId; the other connection arguments only matter on the
      // first call for that id.
      ConnectionData connectionData = getConnectionData(databaseType, databaseHost, databaseServer, databaseName, port, databaseUrl,
          databaseId, connectionProperties, userName, password);

      FunctionEvaluator evaluator = new FunctionEvaluator(connectionData, LibrariesManager.INSTANCE.getGlobalLibraries());
      Map context = new HashMap();
      Map outputs = new HashMap();
      context.put("connectionData", connectionData);
      LibraryAdapter libraryAdapter = new LibraryAdapter();
      // load the function up and include its configuration information
      List libraries = libraryAdapter.loadLibraries(connectionData);
      Function function = null;
      for (Iterator iterator = libraries.iterator(); iterator.hasNext();) {
        FunctionLibrary library = (FunctionLibrary) iterator.next();
        for (Iterator iterator2 = library.getFunctions().iterator(); iterator2.hasNext();) {
          Function function2 = (Function) iterator2.next();
          if (function2.getRowid().equals(functionRowid)) {
            function = function2;
          }
        }
      }
      // A rowid that matches no function in any library gives SIP-11079, which carries the rowid.
      if (function == null) {
        throw new CleanseException("SIP-11079", functionRowid, "Couldn't find function '" + functionRowid + "'", null);
      }
      // evaluate function
      evaluator.evaluate(function, context, inputs, outputs);
      // This step is required for flattening input/outtup for REPEATING_OBJECTS. Because in new model, both inputs and
      // outputs tree look like following -
      //
      // EVERYTHING
      // +> name1 = value1
      // +> name2 = value2
      // +> EVERYTHING1
      // +>name3 = value3
      // +> name4 = value4
      //
      // which at runtime is passed as List of Maps where each element key is one of the row from REPEATING_OBJECT
      // tree. So essentially outputs.get("EVERYTHING_BACK") value is ArrayList of HashMap. All subsequent runtime
      // processing comes in to picture by making this value acting as List of Maps.

      if (outputs.containsKey("EVERYTHING_BACK") && !inputs.containsKey("EVERYTHING")) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        ArrayList<Map<String, Object>> t = (ArrayList<Map<String, Object>>) outputs.get("EVERYTHING_BACK");
        for (Map<String, Object> temp : t) {
          for (Map.Entry<String, Object> entry : temp.entrySet()) {
            resultMap.put(entry.getKey(), entry.getValue());
          }
        }
        outputs.clear();
        outputs.putAll(resultMap);
      }

      // May be the flattened map built above, or the evaluator's raw outputs.
      return outputs;
    } catch (CleanseException exc) {
      log.error("Failure executing cleanse.", exc);
      throw exc;
    } catch (DataAccessException exc) {
      log.error("Failure executing cleanse.", exc);
      throw new CleanseException("SIP-11065", null, "Failure executing cleanse.", exc);
    } catch (ReposException exc) {
      log.error("Failure executing cleanse.", exc);
      throw new CleanseException("SIP-11065", null, "Failure executing cleanse.", exc);
    }
  }

  /**
   * Returns the cached ConnectionData for databaseId, or creates one through
   * InteractUtil.createConnectionDataWithEncryptedPassword and stores it. Because HashMap allows a
   * null key, all requests with a null id share one entry.
   */
  private ConnectionData getConnectionData(DatabaseType databaseType, String databaseHost, String databaseServer,
      String databaseName, String port, String databaseUrl, String databaseId, Properties connectionProperties, String userName,
      String password) throws DataAccessException {
    log.debug("getConnectionData from the map for database id=" + databaseId);
    /*
     * use the same unique SIP id to cache connections for repetitive requests
     */
    ConnectionData connectionData = connectionDataMap.get(databaseId);
    if (connectionData == null) {
      log.debug("connection data is not found, create one and put it into map");
      connectionData = InteractUtil.createConnectionDataWithEncryptedPassword(databaseType, databaseHost, databaseServer, databaseName,
          port, databaseUrl, databaseId, connectionProperties, userName, password);
      connectionDataMap.put(databaseId, connectionData);
    }

    log.debug("about to return connection data " + connectionData);
    return connectionData;
  }

  @Override
  public CleanseLibraryDescriptor getLibraryDescriptorFromJar(String databaseTypeStr, String databaseHost, String databaseServer,
      String databaseName, String port, String databaseUrl, String databaseId, Properties connectionProperties, String userName,
      String password, Properties properties, byte[] jarBytes) throws Exception {

    try {
      // 1. create a temporary file based on the jar byte array
      // 2. get class name from the cleanselibrary.properties file
      // 3. create the instance of the class and get descriptor

      File file = File.createTempFile("jar", null);

      // The bytes are written and the stream closed before JarFile opens the temp file, so the JAR
      // reader sees the complete content.
      FileOutputStream outputStream = new FileOutputStream(file);
      outputStream.write(jarBytes);
      outputStream.flush();
      outputStream.close();

      JarFile jarFile = new JarFile(file);
      ZipEntry zipEntry = jarFile.getEntry("META-INF/cleanselibrary.properties");
      // A JAR without META-INF/cleanselibrary.properties is rejected before any class loading.
      if (zipEntry == null) {
        throw new JarLibraryException("This JAR file doesn't contain a cleanse library descriptor");
      }

      Properties jarProperties = new Properties();
      InputStream stream = jarFile.getInputStream(zipEntry);
      jarProperties.load(stream);

      // This property names the class to instantiate; without it, nothing can be loaded.
      String className = jarProperties.getProperty("Quanotro-Cleanse-Library-Class");
      if (className == null) {
        throw new JarLibraryException("This JAR file doesn't contain a valid Quanotro Cleanse Library");
      }

      try {
        FileInputStream stream2 = new FileInputStream(file);
        byte[] array = new byte[(int) file.length()];
        if (stream2.read(array) == -1) {
          throw new JarLibraryException("Unexpected EOF when reading the temp file.");
        }
        stream2.close();

        URL url = file.toURL();
        Class theClass;

        log.debug(this.getClass().getClassLoader());
        // The loader reads classes from the temp JAR and delegates to the thread's context class
        // loader first, so the loaded class can resolve CleanseLibrary and other server classes.
        URLClassLoader urlClassLoader = new URLClassLoader(new URL[] { url }, Thread.currentThread().getContextClassLoader());
        theClass = urlClassLoader.loadClass(className);

        // newInstance needs an accessible no-argument constructor; a class that does not implement
        // CleanseLibrary throws ClassCastException, which none of the handlers here catch.
        CleanseLibrary library = (CleanseLibrary) theClass.newInstance();
        try {
          // The library is initialized with the caller's properties before its descriptor is read;
          // any exception from either step is logged and turned into a JarLibraryException that
          // includes its message.
          library.initialize(properties);
          return library.getLibraryDescriptor();
        } catch (Exception e) {
          log.error("Can't initialize the Cleanse Library class '" + className + "'", e);
          throw new JarLibraryException("Can't initialize the Cleanse Library class '" + className + "': " + e.getMessage());
        }
      } catch (ClassNotFoundException e) {
        // Reflection failures become JarLibraryException with localized messages that include the
        // class name; instantiation and access failures share one message key.
        throw new JarLibraryException(I18N.stringf("cf_cant_find_cleanse_library_class", className), e);
      } catch (InstantiationException e) {
        throw new JarLibraryException(I18N.stringf("cf_cant_instantiate_cleanse_library_class", className), e);
      } catch (IllegalAccessException e) {
        throw new JarLibraryException(I18N.stringf("cf_cant_instantiate_cleanse_library_class", className), e);
      }
    } catch (IOException e) {
      // Any IOException, from creating the temp file, opening the JAR or reading the properties,
      // is reported as an invalid JAR file.
      throw new JarLibraryException(I18N.string("cf_not_valid_jar_file"), e);
    }
  }

  @Override
  public CleanseLibraryDescriptor getLibraryDescriptor(final String databaseTypeStr, final String databaseHost, final String databaseServer,
      final String databaseName, final String port, final String databaseUrl, final String databaseId,
      final Properties connectionProperties, final String userName, final String password, final String libraryId) throws Exception {
    // Delegates entirely to LibrariesManager, passing every argument through unchanged.
    return LibrariesManager.INSTANCE.getLibraryDescriptor(databaseTypeStr, databaseHost, databaseServer, databaseName, port, databaseUrl,
        databaseId, connectionProperties, userName, password, libraryId);
  }

  @Override
  public String getVersionInfo() {
    // Reads conf/versionInfo.xml under the cmx.home property. It returns the text from the first
    // line containing <ProductVersion>, starting at that tag, through the end of the file, with
    // lines joined by the platform separator. It returns null if cmx.home is unset or the file
    // cannot be read.
    File versionFile = null;
    try {
      log.debug("In getVersionInfo");
      String versionInfoFile = "conf/versionInfo.xml";
      final String cmxHome = AppProperties.getInstance().getProperty("cmx.home");
      log.debug("In getVersionInfo File name: " + cmxHome + "/" + versionInfoFile);
      versionFile = new File(cmxHome + "/" + versionInfoFile);
      String versionInfo = null;
      // The path is built even when cmxHome is null, but this check then skips reading and the
      // method returns null.
      if (cmxHome != null && versionFile.canRead()) {

        InputStreamReader stream = null;
        final String lineSeparator = System.getProperty("line.separator");
        try {
          stream = new InputStreamReader(new FileInputStream(versionFile), "UTF-8");
          final BufferedReader bufferedReader = new BufferedReader(stream);
          String line;
          final StringBuffer buffer = new StringBuffer();
          boolean startAppending = false;
          while ((line = bufferedReader.readLine()) != null) {
            // Once the tag is seen, startAppending stays true for every later line. For example, a
            // line "<Info><ProductVersion>9" is appended starting at "<ProductVersion>9", and all
            // following lines are appended whole unless they also contain the tag. A file with no
            // tag yields an empty string.
            if (line.indexOf("<ProductVersion>") != -1) {
              line = line.substring(line.indexOf("<ProductVersion>"));
              log.debug("In getVersionInfo ProductVersionline: " + line);
              startAppending = true;
            }
            if (startAppending == true) {
              buffer.append(line);
              buffer.append(lineSeparator);
            }
          }
          versionInfo = buffer.toString();
        } catch (final IOException e) {
          // A read failure becomes an unchecked IORuntimeException (SIP-09120) that carries the
          // file's absolute path.
          throw new IORuntimeException("SIP-09120", versionFile.getAbsolutePath(), null, e);
        } finally {
          // The reader is closed in finally; a failure to close is only logged at debug level and
          // does not replace the result.
          if (stream != null) {
            try {
              stream.close();
            } catch (final IOException e) {
              if (log.isDebugEnabled()) {
                log.debug("Problem closing InputStream: " + stream, e);
              }
            }
          }
        }
        log.debug("In getVersionInfo Result: " + versionInfo);
      }

      return versionInfo;
    } finally {
      if (versionFile != null) {
        versionFile = null;
      }
    }

  }

  @Override
  public List getCleanseServerProperties() throws Exception {
    // Delegates to CleanseServerProperty; the returned list is passed through as is.
    return CleanseServerProperty.getCleanseServerProperties();
  }

  @Override
  public String[] generateSSAKeys(AbstractConnectionData data, ReposTable table, final String strpRecord, final String population,
      final String rowidRecord, final int insertInd) throws SipException {
    // Uses the table's primary key as the base object rowid; data must be a ConnectionData,
    // otherwise the cast throws ClassCastException.
    return doGenerateSSAKeys((ConnectionData) data, strpRecord, population, rowidRecord, table.getPrimaryKey());
  }

  /**
   * @param data ConnectionData
   * @param strpRecord String
   * @param population String
   * @param rowidRecord String
   * @param rowidBaseObject String
   * @return String[]
   */
  public String[] doGenerateSSAKeys(ConnectionData data, String strpRecord, String population, String rowidRecord, String rowidBaseObject)
      throws SipException {
    // The SSA metadata is looked up by base object rowid; a base object with no key column fails
    // with SIP-16286, which names the object.
    SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(data, rowidBaseObject);
    if (mmeta.getKeyColumn() == null) {
      throw new SipException("SIP-16286", new Object[] {
        mmeta.getBOName()
      }, null, null);
    }
    final SSAData sd = new SSAData(mmeta);
    sd.setSSAData(strpRecord);

    // Population is set only when it is non-null; otherwise SSAData keeps whatever population it
    // already holds.
    if (population != null) {
      sd.setPopulation(population);
    }

    sd.setRowid(new StringBuilder(rowidRecord));
    // generateKeys returns how many keys it produced, and the result is cut to that count; for
    // example, a count of 3 returns the first three entries of getKeys(). Arrays.copyOf pads with
    // nulls if the count exceeds the array length.
    int keyCount = sd.generateKeys(null);
    log.debug("Generated " + keyCount + " keys");
    return Arrays.copyOf(sd.getKeys(), keyCount);

  }

}
