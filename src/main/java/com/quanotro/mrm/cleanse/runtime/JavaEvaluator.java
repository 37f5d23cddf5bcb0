package com.quanotro.mrm.cleanse.runtime;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.AppProperties;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseFunction;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.api.tools.CleanseBatchFunction;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.wsdlgenerator.WSDLGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Resolves a Function to its CleanseFunction, caching in three tiers. The first is the
 * per-instance local map. The second is the shared globalLibraries map, used for wsdl libraries.
 * The third is ServerCache, keyed by rowid. localCache is a plain HashMap, so one instance should
 * not be shared across threads.
 */
public class JavaEvaluator {

  private static final Logger log = Logger.getLogger(JavaEvaluator.class);

  private ConnectionData m_connectionData;
  private LibraryAdapter m_libraryAdapter = new LibraryAdapter();
  private Map<String, CleanseLibrary> globalLibraries = null;
  // both libraries and functions are cached
  private Map localCache = new HashMap(); 

  /**
   * Constructor.
   * Localize connection data
   * 
   * @param connectionData the connection data
   * @param libraries the cleanse libraries
   */
  public JavaEvaluator(ConnectionData connectionData, Map<String, CleanseLibrary> libraries) {
    m_connectionData = connectionData;
    // The libraries map is kept by reference, not copied. wsdl libraries built here are put into
    // it, so other evaluators sharing the same map see them.
    globalLibraries = libraries;
   } 



  /**
   * Evaluates function (AKA activity) to convert one data value into another.
   * 
   * @param function the function being evaluated
   * @param context the invocation context
   * @param inputs the input map containing values to convert
   * @param outputs the output map to place converted values
   * 
   * @throws CleanseException if a problem is encountered
   */
  public void evaluate(Function function, Map context, Map inputs, Map outputs) throws CleanseException {
    // Resolve the function before touching outputs, so a lookup failure leaves the outputs map
    // unchanged.
    CleanseFunction cleanseFunction = getCleanseFunction(function);
    List list = function.getOutputs();
    
    // put every output in to the map with a null value, even if nothing changes the value
    
    for (int i = 0; i < list.size(); i++) {
        FunctionParameter parameter = (FunctionParameter)list.get(i);
        // Pre-seeding guarantees every declared output key exists afterwards. An output the
        // function never sets stays null rather than being absent.
        outputs.put(parameter.getName(), null);
      }
    
    // call function
    cleanseFunction.cleanse(context, inputs, outputs);
  }


  /**
   * Evaluates function (AKA activity).
   * 
   * @param function the function being evaluated
   * @param context the invocation context
   * @param fileWithDataToClean the temporary file with data to cleanse
   * @param fileWithCleanData the temporary file where clean data should be written for return
   * @param fileWithRejectedData the temporary file where rejected data should be written for return
   * 
   * @throws CleanseException if a problem is encountered
   */
  public void evaluateBatch(Function function, Map context, File fileWithDataToClean,
      File fileWithCleanData, File fileWithRejectedData) throws CleanseException {
    CleanseFunction cleanseFunction = getCleanseFunction(function);
    // call function
    if (cleanseFunction instanceof CleanseBatchFunction) {
      CleanseBatchFunction batch = (CleanseBatchFunction) cleanseFunction;
      batch.cleanseBatch(context, fileWithDataToClean, fileWithCleanData, fileWithRejectedData);
    } else {
      // Only functions implementing CleanseBatchFunction support file-based batch mode. Any other
      // type is rejected, with its class name in the error.
      throw new CleanseException("SIP-11094", cleanseFunction.getClass().getName(), null, null);
    }
  }

  /**
   * Find binary for library. Initialize binary using representation in database.
   * 
   * @param library the library for which the binary should be found
   * 
   * @return the binary for the library
   * 
   * @throws CleanseException if a problem is encountered
   */
  private CleanseLibrary findBinaryforLibrary(FunctionLibrary library) throws CleanseException {
    // Check if library is already cached
  CleanseLibrary checkCache = getCleanseLibraryFromCache(library);
  // A hit here can come from localCache, globalLibraries or ServerCache. In every case the library
  // is returned without calling initialize again.
  if (checkCache != null){
    return checkCache;
  }
  
    CleanseLibrary cleanseLibrary = null;
    String libraryClass = library.getClassName();

    // Only the exact lowercase type code "wsdl" takes this branch. Any other code is treated as a
    // java library.
    if (library.getTypeCode().equals("wsdl")) {
    	// first check is it already in our master table
    	
    	cleanseLibrary = globalLibraries.get(libraryClass);
    	
    	// This is checked again here because another evaluator may have generated the same wsdl
    	// library after the cache check above.
    	if (cleanseLibrary != null) {
    		// return existing wsdl binaries.
    		return cleanseLibrary;
    	}

      WSDLGenerator wsdlGen = new WSDLGenerator(library);
      cleanseLibrary = wsdlGen.getCleanseLibrary(library.getProperties());
      //cache the wsdl library globally so that it's used by other users who share the same binary
      globalLibraries.put(libraryClass, cleanseLibrary);
      
      // wsdl libraries are returned without further initialization
      return cleanseLibrary;
    } else {
      // Check if jar file contains the class
      byte[] jarBytes = null;
      try {
        jarBytes = m_libraryAdapter.getLibraryJarFile(m_connectionData, library.getRowid());
      } catch (DataAccessException exc) {
        log.error("Unable to retrieve jar file content.", exc);
        throw new CleanseException("SIP-11082", library.getName(), null, null);
      }
      Class theClass = null;

      // No jar is stored for this library, so the class must already be on the context class
      // loader's path.
      if (jarBytes == null) {
        // Nope - try current class loader
        try {
          theClass = Class.forName(libraryClass, true,Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException exc) {
          log.error("Unable to load class '" + libraryClass + "'", exc);
          throw new CleanseException("SIP-11083", new Object[] {libraryClass, library.getName()},null, null);
        }
      } else {
        // Yes - load the jar into class loader
        log.debug("Generating the jar file");
        String workingFilesLocation = AppProperties.getInstance().getProperty("cmx.server.datalayer.cleanse.working_files.location");
        File directory = null;
        // If the configured location is set, it must already exist and be a directory. Only the
        // per-database subdirectory beneath it is created here.
        if (workingFilesLocation != null){
          File locationFile = new File (workingFilesLocation);  //first check if the location specified exists
          if (!locationFile.exists()){
            throw new CleanseException("SIP-11099", workingFilesLocation,
                "Directory for logging '"+workingFilesLocation+"' doesn't exist.", null );                                    
          } else if (!locationFile.isDirectory()){
            throw new CleanseException("SIP-11100", workingFilesLocation,
                "Path for logging '"+workingFilesLocation+"' is not a directory.", null );                      
          } else {                                       
            //location exists and is a directory, then we will open the appropriate catalog within this directory
            directory = new File(workingFilesLocation, m_connectionData.getDatabaseName());
          }
        } else { 
          //no location where working files are stored was specified, then just create the subdirectory in current directory 
          // Try to create the directory with the name associated with the connection. Use relative name for that
          directory = new File(m_connectionData.getDatabaseName());                  
        }
        // The mkdir result is ignored. If the directory can't be created, the write below fails
        // and is reported as SIP-11084.
        directory.mkdir();                      
        try {
          // The file name is per library rowid, so reloading the same library overwrites its
          // previous jar instead of piling up files.
          File file = new File(directory+"/jarfile_" + library.getRowid() + ".tmp");
          log.info("The jar file name: " + file.getName());
          // Any earlier copy is removed first, so the class loader reads the bytes just fetched
          // from the database.
          file.delete();
          log.info("The jar file name: " + file.getName() + " was deleted");
          FileOutputStream stream = new FileOutputStream(file);
          stream.write(jarBytes);
          stream.flush();
          stream.close();
          log.info("Wrote jar file name: " + file.getName());

          // load the class from the written jar file
          URLClassLoader classLoader = new URLClassLoader(new URL[] { file.toURL() }, Thread.currentThread().getContextClassLoader());
          theClass = classLoader.loadClass(libraryClass);
          log.info("Class loaded");
        } catch (IOException exc) {
          log.error("Problem creating class loader for java library.", exc);
          throw new CleanseException("SIP-11084", library.getName(), null, null);
        } catch (ClassNotFoundException exc) {
          throw new CleanseException("SIP-11083", new Object[] {libraryClass, library.getName()}, null, null);
        }
      }

      // Create library
      try {
        log.info("Will try creating new class instance");        
        // The library class must have an accessible no-argument constructor. Otherwise this fails
        // with SIP-11085.
        cleanseLibrary = (CleanseLibrary) theClass.newInstance();
        log.info("Created new class instance");        
      } catch (InstantiationException exc) {
        log.error("Unable to create library instance", exc);
        throw new CleanseException("SIP-11085", new Object[] {libraryClass, library.getName()},null, null);        
      } catch (IllegalAccessException exc) {
        log.error("Unable to create library instance", exc);
        throw new CleanseException("SIP-11085", new Object[] {libraryClass, library.getName()}, null, null);
      }
    }

    // Initialize library
    cleanseLibrary.initialize(library.getProperties());

    return cleanseLibrary;  
  }

  /**
   * Get cached library.
   * 
   * @param library the library whose binary is being retrieved
   * 
   * @return the cached library
   * 
   * @throws CleanseException if a problem is encountered
   */
  private CleanseLibrary getCleanseLibrary(FunctionLibrary library) throws CleanseException {
    // use the id for the library instance
    String id = library.getRowid();
    CleanseLibrary cleanseLibrary = null;
    
    // Check cache
    String cacheComponentName = "JavaEvaluator.getCleanseLibrary";
    String cacheKey = id;
    
    CleanseLibrary checkCache = getCleanseLibraryFromCache(library);
    if (checkCache != null){
        // Cache hit
        return checkCache;
    } 
    
    // Lock on the logger so that only one library is loaded at a time.
    synchronized (log) {
      // Cache miss - find binary
      cleanseLibrary = findBinaryforLibrary(library);
    }
    
    // cache it locally
    localCache.put("L" + id, cleanseLibrary);
    
    // put it in the server cache
    ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK,cacheComponentName,
        m_connectionData, cacheKey, cleanseLibrary);
    
    return cleanseLibrary;
  }

  
  /**
   * Get cached library.
   * 
   * @param library the library whose binary is being retrieved
   * 
   * @return the cached library, or null if it is not cached
   * 
   * @throws CleanseException if a problem is encountered
   */
  private CleanseLibrary getCleanseLibraryFromCache(FunctionLibrary library) throws CleanseException {
    // use the id for the library instance
    String id = library.getRowid();
    CleanseLibrary cleanseLibrary = null;

    String libraryClass = library.getClassName();

    //look if it's local
    cleanseLibrary =  (CleanseLibrary) localCache.get("L" + id);
    if (cleanseLibrary != null) {
      return cleanseLibrary;
    }
    
    //next, check if it's global (i.e. among precreated wsdl instances)
    if ( globalLibraries != null) {
        cleanseLibrary = globalLibraries.get(libraryClass); 
        if (cleanseLibrary != null) {
            return cleanseLibrary;
        }
    } else {
        log.warn("globalLibraries is null for some weird reason, this should not happen");
    }
    
    
    // Check cache
    String cacheComponentName = "JavaEvaluator.getCleanseLibrary";
    String cacheKey = id;
    CleanseLibrary cachedData =
        (CleanseLibrary)ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, m_connectionData, cacheKey);
    // A server-cache hit is not copied into localCache, so later calls query ServerCache again.
    if (cachedData != null) {
        // Cache hit
        return cachedData;
    }
    return null;
  }
  
  /**
   * Get cached function.
   * 
   * @param function the function that should be found
   * 
   * @return the cached function
   * 
   * @throws CleanseException if a problem is encountered
   */
  private CleanseFunction getCleanseFunction(Function function) throws CleanseException {
    // The rowid is the only key. Functions in different libraries with the same rowid would share
    // one cache entry.
    String id = function.getRowid(); //used as a part of key in caches
    CleanseFunction cachedFunction = null;
    
    // look if it's local
    cachedFunction = (CleanseFunction) localCache.get("F" + id);
    if (cachedFunction != null) {
      return cachedFunction;
    }
    
    // Check cache
    String cacheComponentName = "JavaEvaluator.getCleanseFunction";
    String cacheKey = id;
    cachedFunction = (CleanseFunction) ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName,
      m_connectionData, cacheKey);
    if (cachedFunction != null) {
      // Cache hit
      this.localCache.put( "F" + id, cachedFunction);
      return cachedFunction;
    } 

    // Cache miss - find binary
    CleanseFunction cleanseFunction = null;
    FunctionLibrary library = function.getLibrary();
    CleanseLibrary cleanseLibrary = getCleanseLibrary(library);
    cleanseFunction = cleanseLibrary.getCleanseFunction(function.getName());
    // The library returned null for this name, meaning it has no function by that name.
    if (cleanseFunction == null) {
      throw new CleanseException("SIP-11086", new Object[] {function.getName(), library.getName()}, null, null);
    }

    // put it in caches
    ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK,cacheComponentName,
        m_connectionData, cacheKey, cleanseFunction);

    this.localCache.put( "F" + id, cleanseFunction);
    return cleanseFunction;
  }
}
