/*
 * Base for component instances whose stored config bytes are parsed into subclass state. The
 * constructor tags the data object with the component type, and both setDataObject and
 * setConfigData hand non-empty config bytes to loadConfig. Attach and detach do nothing here.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

public abstract class ComponentInstance extends MrmComponentInstance {

    private static final long serialVersionUID = 1L;

    /**
     * These type names are the cases ComponentInstanceFactory switches on.
     */
    public static final String START_PAGE = "StartPage";
    public static final String EXTRA_PAGE = "ExtraPages";
    public static final String ROOT_CO = "RootCo";
    public static final String CONTAINER_CO_VIEW = "ContainerCoView";

    protected ComponentInstance(String componentType) {
        getDataObject().setTypeName(componentType);
    }

    @Override
    protected void attach(MrmRepository repos) {
    }

    @Override
    protected void detach() {
        // Nothing to do here
    }

    @Override
    public void setDataObject(DataObject dataObject) {
        super.setDataObject(dataObject);
        // A null data object, or null or empty config, skips loadConfig and leaves previously
        // loaded state as it was.
        if (getDataObject() != null) {
            byte[] data = getDataObject().getConfigData();
            if (data != null && data.length > 0) {
                loadConfig(data);
            }
        }
    }

    @Override
    public void setConfigData(byte[] data) {
        // The bytes reach the base class first, whether or not loadConfig then runs.
        super.setConfigData(data);
        if (data != null && data.length > 0) {
            loadConfig(data);
        }
    }

    /**
     * Refresh portions of this object from the configuration data. Note that this method is called for objects attached
     * and detached.
     */
    protected abstract void loadConfig(byte[] data);

}
