/*
 * Command-line entry point. It loads the server settings, parses the flags into fields, and hands
 * them to one SeedManager operation chosen by -i: views, triggers, localization, or a full seed
 * import otherwise. readArguments must run before any operation, because each operation reads the
 * fields it sets. The process exits with 0 on success and with 1 after logging an exception from
 * the operation. An exception while loading settings or parsing arguments leaves main without
 * calling System.exit.
 */
package com.valmeto.mdm.tool.seed.importdata;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.jdbc.constants.SupportedAuthenticationKeys;
import com.valmeto.mdm.tool.seed.ExportImportUtils;
import com.valmeto.mdm.tool.seed.SeedManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class ImportUtil  {
	static final Logger log = Logger.getLogger(ImportUtil.class);
	
	String databaseUrl;
	String schema;
	String user;
	String password;
	String locale;
	/**
	 * After readArguments this holds "Y" or "N".
	 */
	String proxy;
	
	boolean cleanSchema;
	URL dump;
	String importType = null;
	
	/**
	 * The Kerberos key when a principal is given; otherwise the user-name and password key.
	 */
	String  dbAuthMethod;

	String krbConfigPath = null;
	String krbKeytabPath = null;
	String krbPrincipal  = null;
	
	public static void main(String[] args) throws Exception {
		log.info("start");
		loadServerSettings();
		
		ImportUtil importUtil = new ImportUtil();
		importUtil.readArguments(args);
		try {
			// Any -i value other than these three, or no -i at all, runs the seed import.
			if ("views".equals(importUtil.importType)) {
				importUtil.ImportViews();
			} else if ("triggers".equals(importUtil.importType)) {
			    importUtil.importTriggers();
		    } else if ("localization".equals(importUtil.importType)) {
				importUtil.localization();
			} else {
				importUtil.importSeed();
			}
			System.exit(0);
		} catch (Exception x) {
			log.error("error",x);
			System.exit(1);
		}
	}
	
	/**
	 * Loads the hub's settings as the server does, those on the class path and then their copy
	 * under cmx.home, which names the hub's key store that the administrator's password is
	 * encrypted with.
	 */
	static void loadServerSettings() throws IOException {
		AppProperties settings = AppProperties.getInstance();
		settings.setPropertiesResourceName("resources/cmxserver.properties");
		settings.load();
		File copy = new File(settings.getProperty("cmx.home", ""), "resources/cmxserver.properties");
		if (copy.canRead()) {
			settings.setPropertiesFileName(copy.getPath());
			settings.load();
		}
	}
	
	void importTriggers() throws Exception {
	    SeedManager.importTriggers(dump, databaseUrl, schema, user, password, getDefaultLocale(locale), proxy, 
	    		dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
	}
	
	void ImportViews() throws Exception {
		SeedManager.importViews(dump, databaseUrl, schema, user, password, 
				getDefaultLocale(locale), proxy, 
				dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
	}
	
	void localization() throws Exception {
		SeedManager.localizeDatabase(dump, databaseUrl, schema, user, password, 
				getDefaultLocale(locale), proxy, 
				dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
	}
	
	void readArguments(String[] args) throws Exception{
		
		List<String> argList = new ArrayList<String>(Arrays.asList(args)); 
		
		cleanSchema = false;
		// -c takes no value; its presence alone turns schema cleaning on.
		if (argList.contains("-c")) {
			cleanSchema = true;
		}
		
		databaseUrl = ExportImportUtils.getParameter(argList, "-d");
		schema = ExportImportUtils.getParameter(argList, "-s");
		user = ExportImportUtils.getParameter(argList, "-u");
		password = ExportImportUtils.getParameter(argList, "-p");
		
		String type = ExportImportUtils.getParameter(argList, "-t");
		locale = ExportImportUtils.getParameter(argList, "-l");
		String file = ExportImportUtils.getParameter(argList, "-f");
		
		// This matters only when no -f file is given: -t MASTER, in any case, picks the master
		// seed, and any other value or none picks getOrsSeedUrl.
		boolean isMaster = type == null? false : "MASTER".equalsIgnoreCase(type); 
		importType = ExportImportUtils.getParameter(argList, "-i");
		proxy = ExportImportUtils.getParameter(argList, "-r");
		
		krbConfigPath = ExportImportUtils.getParameter(argList, "-krbConf");
		krbKeytabPath = ExportImportUtils.getParameter(argList, "-krbKeytab");
		krbPrincipal  = ExportImportUtils.getParameter(argList, "-krbPrinc");
		
		// An empty -krbPrinc is treated like a missing one.
		if ((krbPrincipal != null) && (!krbPrincipal.isEmpty())) {
			dbAuthMethod = SupportedAuthenticationKeys.INSTANCE.getKerberosKey();
		} else {
			dbAuthMethod = SupportedAuthenticationKeys.INSTANCE.getUsernamePasswordKey();
		}
		
		// Only a missing -r or exactly "y" gives "Y". Any other value gives "N", including a
		// capital Y: -r Y yields "N".
		if (proxy != null && !proxy.equals("y")) {
			proxy = new String("N");
		} else {
			proxy = new String("Y");
		}
		
		dump = null;
		if (file != null) {
			// A -f path becomes a file URL and overrides the seed chosen by -t.
			dump = new File(file).toURI().toURL();
		} else {
			dump = isMaster? SeedManager.getMasterSeedUrl() : SeedManager.getOrsSeedUrl();
		}
	}
	
	void importSeed() throws Exception {
			
			SeedManager.importDatabase(dump,databaseUrl,schema,user,password,cleanSchema,
					getDefaultLocale(locale), 
					proxy, 
					dbAuthMethod, krbConfigPath, krbKeytabPath, krbPrincipal);
	}
	
	static String getDefaultLocale(String locale) {
		// When -l is missing, this falls back to Locale.US's text, en_US.
		return locale != null ? locale : Locale.US.toString();
	}

}
