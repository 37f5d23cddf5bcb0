/*
 * Loads ssa_poc.properties from the working directory once, on the first getInstance call, and
 * answers key lookups from it; a load failure is logged with the file's absolute path and
 * rethrown.
 */
package com.quanotro.mrm.match;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Settings {
	private static Settings singleton;

	private static final Logger log = Logger.getLogger(Settings.class);

	private Properties prop;

	private Settings(){
		
	}

	private void load() throws Exception {
	
		String fileName = "ssa_poc.properties";
		File f = null;
		try {

			f = new File(fileName);
			FileInputStream fis = new FileInputStream( f );

			prop = new Properties();
			prop.load(fis);
		} catch (Exception ex) {
			log.error("Unable to load settings from "+ (f == null ? fileName : f.getAbsolutePath()), ex);
			throw ex;
		}
		log.info("Settings loaded successfully from ["+f.getAbsolutePath()+"]");
	}
	
	String getSetting( String key ){
		// Returns null when the key is absent from the file.
		return prop.getProperty(key);
	}

	/**
	 * Later calls return the existing instance without rereading the file.
	 */
	public static Settings getInstance() throws Exception {
		if (singleton == null) {
			singleton = new Settings();
			singleton.load();
		}
		return singleton;
	}
}
