package com.quanotro.mrm.repository.loader;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.tool.seed.SeedManager;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Loads metedata for JdbcMD
 */
public final class SchemaMetaDataLoader {
    
    /** instance of log4j Logger for this class */
    private static final Logger LOG = Logger.getLogger(SchemaMetaDataLoader.class);
    
    /** lock object to be used for synchronization */
    private static final Object LOCK = new Object();
    
    /** The location of the schema file */
    public static final String RBO_SCHEMA_LOC = "/com/quanotro/mrm/repository/rbometa.xml";
    
    /** Private constructor, only static methods. */
    private SchemaMetaDataLoader() {
        
    }
    
    /**
     * Gets the schema meta data.
     * @param loadRBOs Loading additional RBO records.
     * @return Returns a SchemaMetaData object.
     * @throws ReposException Thrown if the schema file could not be loaded.
     */
    public static SchemaMetaData loadSchemaDecree(boolean loadRBOs) throws ReposException {
        // loading internal metadata
        SchemaMetaData schemaMetaData = null;
        try {
            // The bundled metadata is the baseline; if it fails to load, the whole call fails.
            schemaMetaData = SeedManager.loadMetadata();
        } catch (Exception e) {
            throw new ReposException(e, "Load metadata exception");
        }
        // The bundled RBO resource is the default, and an RBOmeta.xml under cmx.home replaces it
        // when present.
        InputStream externalRboSipmetaStream = SchemaMetaDataLoader.class.getResourceAsStream(RBO_SCHEMA_LOC);
        
        // loading external metadata
        String homedir = AppProperties.getInstance().getProperty("cmx.home");
        File externalSipmetaFile = new File(homedir, "resources/cmx_ors.zip");
        if (externalSipmetaFile.exists() && externalSipmetaFile.isFile()) {
            SchemaMetaData externalSchemaMetaData = null;
            try {
                externalSchemaMetaData = SeedManager.loadMetadata(
                        externalSipmetaFile.toURI().toURL());
                Timestamp tmExternal = externalSchemaMetaData.getTimestamp();
                Timestamp tmInternal = schemaMetaData.getTimestamp();
                // The external metadata replaces the bundled one only if it is strictly newer. If
                // the bundled metadata has no timestamp, it is kept.
                if (tmInternal != null && tmExternal.after(tmInternal)) {
                    schemaMetaData = externalSchemaMetaData;
                }
            } catch (Exception e) {
                // ignored, the internal metadata is kept
            }
        }
        if (loadRBOs) {
            synchronized (LOCK) {
                File externalRboSipmetaFile = new File(homedir, "resources/RBOmeta.xml");
                if (externalRboSipmetaFile.exists() && externalRboSipmetaFile.isFile()) {
                    try {
                        // The stream opened earlier from the bundled resource is replaced here
                        // without being closed.
                        externalRboSipmetaStream = new FileInputStream(externalRboSipmetaFile);
                    } catch (FileNotFoundException e) {
                        // do nothing
                    }
                }
            }
        } else {
            // No RBO records are added when loadRBOs is false.
            externalRboSipmetaStream = null;
        }
        try {
            if (externalRboSipmetaStream != null) {
                SchemaMetaData rboDecree = MetaDataLoader.loadFromXml(externalRboSipmetaStream);
                // RBO definitions are merged into whichever metadata was chosen above.
                schemaMetaData.add(rboDecree);
            }
            return schemaMetaData;
        } catch (Exception x) {
            LOG.error("Unable to load seed_metadata.xml", x);
            throw new ReposException(x, "Unable to load seed_metadata.xml due to: " + x.getMessage());
        }
    }
}
