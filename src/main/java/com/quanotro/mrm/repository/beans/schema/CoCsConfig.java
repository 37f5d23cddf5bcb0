/*
 * Base class for a repository configuration record of one type, backed by a
 * ReposCoCsConfigDataObject whose type string comes from the subclass constructor and also serves
 * as the name. setDataObject swaps in a loaded data object and, when it carries non-empty bytes,
 * passes them to the subclass's loadConfig to parse. attach and detach do nothing at this level.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;

/**
 * CO Composite Service Configuration.
 */
public abstract class CoCsConfig extends HubObject {
    private static final long serialVersionUID = -4140364923606687492L;

    public static final String COMPOSITE_OBJECTS_CONFIG = "COMPOSITE_OBJECTS";
    public static final String WRITE_CO_CONFIG = "WRITE_CO";
    public static final String SEARCHABLE_CO_CONFIG = "SEARCHABLE_CO";
    public static final String CUSTOM_XML_SCHEMA = "CUSTOM_XML_SCHEMA";
    public static final String COMPOSITE_VIEW_CONFIG = "CO_VIEWS";
    public static final String TRANSFORMATIONS = "TRANSFORMATIONS";
    public static final String TASKS = "TASKS";
    public static final String EXTENSIONS = "EXTENSIONS";
    public static final String DB_RESOURCE_BUNDLES = "DB_RESOURCE_BUNDLES";
    public static final String BES_METADATA_BUNDLE = "BES_METADATA_BUNDLE";
    public static final String INFRASTRUCTURE = "INFRASTRUCTURE";
    public static final String DOMAIN_CONFIGURATION = "DOMAIN";

    /**
     * Starts as a fresh access object so the constructor can record the type before any data is
     * loaded.
     */
    private ReposCoCsConfigDataObject csConfigDataObject = new ReposCoCsConfigDataAccessObject();

    protected CoCsConfig(String configType) {
        csConfigDataObject.setType(configType);
    }

    public String getConfigType() {
        return csConfigDataObject.getType();
    }

    @Override
    public String getName() {
        return getConfigType();
    }

    @Override
    protected void attach(MrmRepository mrmRepository) {
    }

    @Override
    protected void detach() {
    }

    @Override
    protected String getRowid() {
        return csConfigDataObject.getRowId();
    }

    @Override
    public ReposCoCsConfigDataObject getDataObject() {
        return csConfigDataObject;
    }

    @Override
    public void setDataObject(DataObject dataObject) throws DataAccessException {
        // The argument must be a ReposCoCsConfigDataObject or the cast throws ClassCastException;
        // null is stored as is and skips loading.
        csConfigDataObject = (ReposCoCsConfigDataObject) dataObject;
        if (csConfigDataObject != null) {
            byte[] data = csConfigDataObject.getData();
            // Null or zero-length data skips loadConfig, so the subclass keeps whatever state it
            // already had.
            if (data != null && data.length > 0) {
                loadConfig(data);
            }
        }
    }

    /**
     * Receives the raw stored bytes; any DataAccessException it throws propagates out of
     * setDataObject.
     */
    protected abstract void loadConfig(byte[] csConfigData) throws DataAccessException;

}
