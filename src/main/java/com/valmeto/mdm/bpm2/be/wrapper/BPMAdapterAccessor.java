package com.valmeto.mdm.bpm2.be.wrapper;

import com.valmeto.mdm.bpm.BPMAdapterException;
import com.valmeto.mdm.bpm.interfaces.IBPMAdapter;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.task.IDDTaskDefReader;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * Gives access to an adapter of the older BPM interface for calls made for data-director
 * applications: a call naming an application is only let through when that application has an
 * active configuration.
 */
class BPMAdapterAccessor {

    private final IBPMAdapter adapter;
    private final IDDTaskDefReader taskDefReader;

    /**
     * Creates the accessor.
     *
     * @param adapter the adapter of the older interface
     * @param taskDefReader the reader of the data-director application configurations
     */
    BPMAdapterAccessor(IBPMAdapter adapter, IDDTaskDefReader taskDefReader) {
        this.adapter = adapter;
        this.taskDefReader = taskDefReader;
    }

    /**
     * Initializes the adapter.
     *
     * @param properties the connection properties
     * @throws BPMAdapterException if the adapter cannot be initialized
     */
    void initialize(Properties properties) throws BPMAdapterException {
        adapter.initialize(properties);
    }

    /**
     * Returns the adapter for a call.
     *
     * @param context the caller's context
     * @return the adapter
     * @throws BPMAdapterException if the context names an application without an active
     *             configuration
     */
    IBPMAdapter getAdapter(BEApplicationContext context) throws BPMAdapterException {
        // A null context or a blank application name passes without a check.
        String applicationName = context == null ? null : context.getApplicationName();
        if (StringUtils.isNotBlank(applicationName) && !taskDefReader.isActiveApplication(applicationName)) {
            throw new BPMAdapterException("No active configuration for application " + applicationName);
        }
        // Every caller gets the same adapter instance.
        return adapter;
    }
}
