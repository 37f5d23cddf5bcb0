/*
 * Loads cleanse function libraries and keeps the initialized ones in a shared registry keyed by
 * class name, alongside the properties each was registered with. Libraries are loaded from a JAR
 * through a dedicated URLClassLoader, or from the context class loader. For a library row stored
 * in the database, getLibraryDescriptor chooses a path by type code: a generated WSDL library is
 * rebuilt and registered, and a Java library with stored JAR bytes goes through
 * getLibraryDescriptorFromJar. Any other Java library is loaded as a class and, when already
 * registered, re-initialized with merged properties. Properties are merged only for classes
 * registered first through initializeGlobalLibrary. shutdownGlobalLibraries calls shutdown on
 * every registered library.
 */
package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.cleanse.JarLibraryException;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.em.CleanseServerProperty;
import com.torsanor.util.I18N;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.wsdlgenerator.WSDLGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

public class LibrariesManager {
	private static final Logger LOGGER = Logger.getLogger(LibrariesManager.class);
   /**
    * Registry of initialized libraries keyed by class name. It is filled by
    * initializeGlobalLibrary and loadWSDLLibrary and read by getLibraryDescriptor.
    */
   private Map<String, CleanseLibrary> globalLibraries = Collections.synchronizedMap(new HashMap<String, CleanseLibrary>(  ));
   /**
    * Holds the Properties object given to initializeGlobalLibrary for each class name.
    * getLibraryDescriptor merges into that same object, so those changes persist here.
    */
   private Map globalLibraryProperties = Collections.synchronizedMap(new HashMap(  ));

   /**
    * Set to "CLEANSE" only when startCache itself initializes ServerCache; otherwise it stays
    * null.
    */
   private String serverCache;
    
   /**
    * Shared instance used by callers of this manager.
    */
   public static final LibrariesManager INSTANCE = new LibrariesManager();
    
   public Map<String, CleanseLibrary> getGlobalLibraries()
   {
      // Returns the live registry map, not a copy, so changes made by callers affect every user of
      // this manager.
      return this.globalLibraries;
   }

   //Sets up the server cache if it is not initialized yet
   void startCache()
   {
      // When the cache is already initialized, nothing here changes.
      if (!ServerCache.isInitialized()) {
         serverCache = "CLEANSE";
         ServerCache.initialize(serverCache);
      }
   }
    
   /**
    * Writes jarBytes to a temp file and opens it as a JarFile. It then reads the library class
    * name from the Quanotro-Cleanse-Library-Class property in META-INF/cleanselibrary.properties.
    * Finally it instantiates and initializes that class and returns its descriptor. The instance
    * is not added to the registry. A JAR without the descriptor entry or property fails with
    * JarLibraryException.
    */
   public CleanseLibraryDescriptor getLibraryDescriptorFromJar(String strDatabaseType, String databaseHost, String databaseServer,String databaseName, String port, String connectionURLAsString, String connectionID,Properties connectionProperties, String userName, String password, Properties inProperties, byte[] jarBytes)
   throws Exception
   {
	   try {
           File jarFile = File.createTempFile("jar", null);
           FileOutputStream fos = new FileOutputStream(jarFile);
           fos.write(jarBytes);
           fos.flush(  );
           fos.close(  );
           JarFile zFile = new JarFile(jarFile);
           ZipEntry descriptorZipEntry = zFile.getEntry("META-INF/cleanselibrary.properties");
           if (descriptorZipEntry == null) {
        	   throw new JarLibraryException("This JAR file doesn't contain a cleanse library descriptor");
           }
           Properties libraryProperties = new Properties(  );
           InputStream is = zFile.getInputStream(descriptorZipEntry);
           libraryProperties.load(is);
           String libraryClassName = libraryProperties.getProperty("Quanotro-Cleanse-Library-Class");
           if (libraryClassName == null)
           {
        	   throw new JarLibraryException("This JAR file doesn't contain a valid Quanotro Cleanse Library");
           }
           try
           {
        	   FileInputStream fin = new FileInputStream(jarFile);
        	   byte[] tempBytes = new byte[(int)jarFile.length(  )];
        	   int bytesread = fin.read(tempBytes);
               if (bytesread == -1)
               {
                  throw new JarLibraryException("Unexpected EOF when reading the temp file.");
               }
               fin.close(  );
               // The JAR must be addressed by URL, because URLClassLoader accepts only URLs.
               URL url = jarFile.toURL(  );
               
               LOGGER.debug(this.getClass().getClassLoader());
               // The parent is the thread's context loader, so classes the parent can see are
               // resolved there first. Only the library's own classes come from the temp JAR.
               URLClassLoader jarClassLoader = new URLClassLoader(new URL[] { url }, Thread.currentThread().getContextClassLoader());
               Class cleanseLibraryImpl = jarClassLoader.loadClass(libraryClassName);
               // newInstance needs an accessible no-argument constructor. Failures map to the
               // cf_cant_instantiate message below.
               CleanseLibrary cleanseLibrary = (CleanseLibrary)cleanseLibraryImpl.newInstance();
               try {
                  cleanseLibrary.initialize(inProperties);
                  return cleanseLibrary.getLibraryDescriptor(  );
               }
               catch (Exception exc) {
            	   LOGGER.error("Can't initialize the Cleanse Library class '" + libraryClassName + "'", exc);
                  // Only the message of the initialization failure is kept. The full stack trace
                  // goes to the log line above.
                  throw new JarLibraryException("Can't initialize the Cleanse Library class '" + libraryClassName + "': " + exc.getMessage(  ));
               }
           }
           catch (ClassNotFoundException ex) {
            	throw new JarLibraryException(I18N.stringf("cf_cant_find_cleanse_library_class", libraryClassName), ex);
           }
           catch (InstantiationException ex) {
        	   throw new JarLibraryException(I18N.stringf("cf_cant_instantiate_cleanse_library_class", libraryClassName), ex);
           }
           catch (IllegalAccessException ex) {
        	   throw new JarLibraryException(I18N.stringf("cf_cant_instantiate_cleanse_library_class", libraryClassName), ex);
           }
           
       }
       catch (IOException exc) {
    	   // An IOException anywhere in this method is reported as an invalid JAR file.
    	   throw new JarLibraryException(I18N.string("cf_not_valid_jar_file"), exc);
       }
   }
    
   /**
    * Generates the WSDL library JAR, loads it with null properties and registers it under the
    * FunctionLibrary's class name. Any earlier entry for that name is replaced. No properties are
    * stored for it, so later calls never merge properties for a WSDL library.
    */
   private void loadWSDLLibrary (FunctionLibrary in) throws CleanseException{   	
   		WSDLGenerator wsdlGen = new WSDLGenerator(in);
   		wsdlGen.createWSDLLibrary();
		CleanseLibrary clibrary = loadCleanseLibraryFromJar(wsdlGen.getJarName(), wsdlGen.getLibraryClassName(), null); 
		globalLibraries.put(in.getClassName(),clibrary);
		LOGGER.info("After WSDL Generation");
   }

   /*    
    *  Retrieves the descriptor of a cleanse library stored in the database
    */
      
   public CleanseLibraryDescriptor  getLibraryDescriptor( String strDatabaseType,String databaseHost,String databaseServer, String databaseName, String port, String connectionURLAsString, String connectionID, Properties connectionProperties,  String userName, String password, String libraryID) throws Exception
   {
      try
      {
    	 // Decrypts the password to connect, loads every library row and keeps the one whose rowid
    	 // equals libraryID. The loop does not stop at a match, so the last matching row wins. It
    	 // returns null when no row matches or the type code is neither "wsdl" nor "javaClass".
    	 DatabaseType databaseType = DatabaseType.mapFromDatabaseRepresentation(strDatabaseType);
         ConnectionData connection = InteractUtil.createConnectionDataWithEncryptedPassword(databaseType, databaseHost, databaseServer, databaseName, port, connectionURLAsString, connectionID, connectionProperties, userName, password);
         LibraryAdapter libAdapter = new LibraryAdapter();
         List libraries = libAdapter.loadLibraries(connection);
         Iterator it = libraries.iterator(  );
         FunctionLibrary lib = null;
         while (it.hasNext(  ))
         {
        	 FunctionLibrary libToCompare = (FunctionLibrary)it.next(  );
        	 if (libToCompare.getRowid().equals(libraryID))
        	 {
        		 lib = libToCompare;
        	 }
         }
         if (lib == null)  // couldn't find library
         {
        	 LOGGER.error("Couldn't find library '" + libraryID + "'");
        	 return null;
         }
         if (lib.getTypeCode().equals("wsdl"))
         {
        	 LOGGER.info("Rebuilding generated WSDL Library '" + lib.getName() + "('" + libraryID + "')");
        	 // The WSDL library is rebuilt on every call. Its descriptor is then read from the
        	 // registry entry that loadWSDLLibrary just stored.
        	 loadWSDLLibrary(lib);
        	 CleanseLibrary cleanseLibrary = globalLibraries.get(lib.getClassName());
        	 return cleanseLibrary.getLibraryDescriptor(  );
         }
         if (!lib.getTypeCode().equals("javaClass"))
         {
      	    LOGGER.error("Library '" + lib.getName() + "('" + libraryID + "') is not a java library");
         	return null;
         }
         Properties inProperties = lib.getProperties(  );
         // Stored JAR bytes take precedence, and getLibraryDescriptorFromJar then handles loading.
         // Only when no bytes are stored is the class looked up by name.
         byte[] jarBytes = libAdapter.getLibraryJarFile(connection, libraryID);
         if (jarBytes != null)
         {
           return this.getLibraryDescriptorFromJar(strDatabaseType, databaseHost, databaseServer, databaseName, port, connectionURLAsString, connectionID, connectionProperties, userName, password, inProperties, jarBytes);
         }
              
         String libraryClassName = lib.getClassName(  );
         try
         {
        	 CleanseLibrary cleanseLibrary = globalLibraries.get(libraryClassName);
             if (cleanseLibrary == null)
             {
            	 // A class found this way is instantiated fresh and is not added to the registry.
            	 Class cleanseLibraryImpl = Thread.currentThread().getContextClassLoader().loadClass(libraryClassName);
            	 cleanseLibrary = (CleanseLibrary)cleanseLibraryImpl.newInstance();
             }
             else  // library is already set up.  Merge properties and get the descriptor
             {
                // The Properties stored by initializeGlobalLibrary are changed in place, and
                // values from the row win on clashing keys. For example, stored {a=1, b=2} plus
                // row {b=3} gives {a=1, b=3}, and the registry now keeps b=3 for later calls.
                Properties mergedProperties = (Properties)globalLibraryProperties.get(libraryClassName);
                if (mergedProperties != null)
                {
               	   mergedProperties.putAll(inProperties);
               	   inProperties = mergedProperties;
                }
             }
             try
             {
                // For a registered class this re-initializes the shared instance that other users
                // of the registry also hold.
                cleanseLibrary.initialize(inProperties);
                return cleanseLibrary.getLibraryDescriptor(  );
             }
             catch (Exception exc)
             {
            	 LOGGER.error("Can't initialize the Cleanse Library class '" + libraryClassName + "'", exc);
            	 throw new JarLibraryException("Can't initialize the Cleanse Library class '" + libraryClassName + "': " + exc.getMessage(  ));
             }
         }
         catch (ClassNotFoundException ex)
         {
        	 throw new JarLibraryException(I18N.stringf("cf_cant_find_cleanse_library_class", libraryClassName), ex);
         }
         catch (InstantiationException ex)
         {
        	 throw new JarLibraryException(I18N.stringf("cf_cant_instantiate_cleanse_library_class", libraryClassName), ex);
         }
         catch (IllegalAccessException ex)
         {
        	 throw new JarLibraryException(I18N.stringf("cf_cant_instantiate_cleanse_library_class", libraryClassName), ex);
         }
      }
      catch (IOException exc)
      {
    	  // Maps any IOException raised in the block, including one from the database access, to
    	  // the invalid-JAR message.
    	  throw new JarLibraryException(I18N.string("cf_not_valid_jar_file"), exc);
      }
   }

   /**
    * Static loader shared by initializeGlobalLibrary and loadWSDLLibrary. A missing JAR file fails
    * with SIP-11114. A class that is not a CleanseLibrary fails with SIP-11090, and a class that
    * cannot be found fails with SIP-11089. Every other failure becomes SIP-11091, carrying the
    * class name and the cause's message.
    */
   public static CleanseLibrary loadCleanseLibraryFromJar(String inJarName, String inLibraryclassName, Properties inProperties)
   throws CleanseException
   {
	   LOGGER.info("Loading " + inLibraryclassName + " from " + inJarName + " with " + inProperties);
	   
	   CleanseLibrary library = null;
	   ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
	   try
       {
		   File fName = new File(inJarName);
		   if (!fName.exists()) {
			   LOGGER.error("jar file " + inJarName + " does not exist");
			   throw new CleanseException("SIP-11114", inJarName, null, null);
		   }
		   URL[] url = new URL[1];
		   url[0] = fName.toURL();
		   
		   // Explicitly set the context class loader...
		   URLClassLoader cl = new URLClassLoader(url, Thread.currentThread().getContextClassLoader());
		   // The new loader is the calling thread's context class loader while the library is
		   // loaded and initialized; the previous loader is restored afterwards.
		   Thread.currentThread().setContextClassLoader(cl);
    	   // At this point the context loader is the new URLClassLoader, so the class is resolved
    	   // through the JAR as well as its parents.
    	   Class library_class = Thread.currentThread().getContextClassLoader().loadClass(inLibraryclassName);
    	   Object obj = library_class.newInstance();
    	   // Checking the type before the cast reports a non-library class as SIP-11090 rather
    	   // than as a ClassCastException.
    	   if(obj instanceof CleanseLibrary)
    	   {
    		   library = (CleanseLibrary)obj;
    		   try
    		   {
    			   // inProperties may be null; loadWSDLLibrary passes null.
    			   library.initialize(inProperties);
    		   }
    		   catch (Exception exc)
    		   {
    			   LOGGER.error("Can't initialize the Cleanse Library class '" + inLibraryclassName + "'", exc);
    			   throw new CleanseException("SIP-11091", new Object[] {inLibraryclassName, exc.getLocalizedMessage()}, null, null);
    		   }
    	   }
    	   else
    	   {
    		   LOGGER.error("Class '" + inLibraryclassName + "' is not a Cleanse Library implementation");
    		   throw new CleanseException("SIP-11090", inLibraryclassName, null, null);
    	   }
       }
       catch (CleanseException exc)
       {
    	   // Rethrowing here keeps the SIP codes raised above from being rewrapped as SIP-11091 by
    	   // the Throwable catch.
    	   throw exc;
       }
       catch (ClassNotFoundException exc)
       {
    	   LOGGER.error("Can't find Cleanse Library class '" + inLibraryclassName + "'",exc);
    	   throw new CleanseException("SIP-11089",inLibraryclassName,null,exc);
       }
       catch (IllegalAccessException exc)
       {
    	   LOGGER.error("Can't initialize the Cleanse Library class '" + inLibraryclassName + "'", exc);
		   throw new CleanseException("SIP-11091", new Object[] {inLibraryclassName, exc.getLocalizedMessage()}, null, null);
       }
       catch (InstantiationException exc)
       {
       	   LOGGER.error("Can't initialize the Cleanse Library class '" + inLibraryclassName + "'", exc);
    	   throw new CleanseException("SIP-11091", new Object[] {inLibraryclassName, exc.getLocalizedMessage()}, null, null);
       }
       catch (Throwable exc)
       {
       	   LOGGER.error("Can't initialize the Cleanse Library class '" + inLibraryclassName + "'", exc);
    	   throw new CleanseException("SIP-11091", new Object[] {inLibraryclassName, exc.getLocalizedMessage()}, null, null);
       }
       
       finally
       {
    	   // Restoring the previous loader runs on every exit, so the calling thread never keeps
    	   // the JAR's loader.
    	   Thread.currentThread().setContextClassLoader(previousLoader);
       }
       
      return library;
   }
   
   /**
    * Registers the loaded library and its properties under the same class name, replacing any
    * earlier pair. The stored Properties object is later merged into by getLibraryDescriptor.
    */
   public void initializeGlobalLibrary(String jarName, String libraryClassName, Properties inProperties) throws CleanseException
   {
      CleanseLibrary library = LibrariesManager.loadCleanseLibraryFromJar(jarName, libraryClassName, inProperties);
      globalLibraries.put(libraryClassName, library);
      globalLibraryProperties.put(libraryClassName, inProperties);
   }
   
   /**
    * Calls shutdown on each registered library but leaves the entries in the registry. A
    * CleanseException from one library propagates at once, and the libraries after it are not shut
    * down.
    */
   public void shutdownGlobalLibraries() throws CleanseException
   {
      Set entries = globalLibraries.entrySet();
      Iterator it = entries.iterator();
      while(it.hasNext())
      {
         Map.Entry me = (Map.Entry)it.next();
         CleanseLibrary library = (CleanseLibrary)me.getValue();
         library.shutdown();
      }
   }
   
   public List getCleanseServerProperties()
   {
      return CleanseServerProperty.getCleanseServerProperties();
   }
   
   
}
