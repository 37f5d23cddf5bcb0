package com.valmeto.mdm.backfill;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.List;

/**
 * Holds shared, immutable task state; subclasses provide getName and execute.
 */
public abstract class AbstractBackfillTask implements BackfillTask {

    /**
     * MRM Repository
     */
    protected final MrmRepository mrmRepository;
    
    /**
     * Object type/MrmBaseObject
     */
    protected final MrmBaseObject bo;
    
    /**
     * Loaded base object rows
     */
    protected final List<BaseObjectRow> loadedBoRows;

    /**
     * User name, used for runtime messages
     */
    protected final String userName;
    
    /**
     * Class constructor
     * @param mrmRepository MRM Repository
     * @param bo  Object type/MrmBaseObject
     * @param loadedBoRows loaded BaseObjectRow instances
     * @param userName User name, used for runtime messages
     */
    public AbstractBackfillTask(MrmRepository mrmRepository, MrmBaseObject bo, List<BaseObjectRow> loadedBoRows,
            String userName) {
        super();
        this.mrmRepository = mrmRepository;
        this.bo = bo;
        // The list is stored by reference, so any later change by the caller is seen by the task.
        this.loadedBoRows = loadedBoRows;
        this.userName = userName;
    }

}
