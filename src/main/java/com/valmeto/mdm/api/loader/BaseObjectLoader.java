package com.valmeto.mdm.api.loader;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.backfill.BackfillTaskUtil;
import com.valmeto.mdm.backfill.BackfillTasksProcessor;
import com.valmeto.mdm.backfill.BackfillTasksProcessorForWriteApiImpl;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.SQLException;
import java.util.List;

/**
 * The data loading delegate is responsible for loading BaseObjects from input scope and given parameters scope.
 * The actual loading is done by a {@link DataLoader} chosen by the {@link DataLoaderFactory};
 * backfill requests are processed for each loaded BO.
 */
public class BaseObjectLoader {

    /**
     * One storage per loader instance; every DataLoader made by the factory and the default
     * backfill processor share it.
     */
    private final DealaStorage dealaStorage = new DealaStorage();

    private final MrmRepository mrmRepository;
    private DataLoaderFactory dataLoaderFactory = new DataLoaderFactoryImpl();
    private BackfillTasksProcessor backfillTasksProcessor;
    /**
     * Only reported through the getter; loaders read the lock flag from SifApiInput instead.
     */
    private boolean lockBeforeLoad = false;

    /**
     * Creates a {@code BaseObjectLoader} loading data by {@code Deala}
     * while {@code MrmRepository} is required for processing backfill tasks.
     *
     * @param mrmRepository represents compound repository
     */
    public BaseObjectLoader(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
        // The default backfill processor is bound to this loader's storage; replacing it through
        // the setter drops that binding.
        this.backfillTasksProcessor = new BackfillTasksProcessorForWriteApiImpl(dealaStorage, mrmRepository);
    }

    public boolean isLockBeforeLoad() {
        return lockBeforeLoad;
    }

    /**
     * Sets whether the loader should make an exclusive lock for each loaded BO.
     *
     * @param lockBeforeLoad {@code true} if each BO should to be locked before to load.
     * @see Deala#lock (Collection, String, Long)
     */
    public void setLockBeforeLoad(boolean lockBeforeLoad) {
        this.lockBeforeLoad = lockBeforeLoad;
    }

    public DataLoaderFactory getDataLoaderFactory() {
        return dataLoaderFactory;
    }

    /**
     * This method allows to override the default {@link DataLoaderFactory} to specify another loader which will be returned by
     * {@link DataLoaderFactory#getDataLoader(DealaStorage, SifApiInput)} and used for {@link #getBaseObjects(Deala, SifApiInput, MrmBaseObject, String, String)}
     *
     * @param dataLoaderFactory custom loaders factory
     */
    public void setDataLoaderFactory(DataLoaderFactory dataLoaderFactory) {
        this.dataLoaderFactory = dataLoaderFactory;
    }

    /**
     * Loads BaseObjects of the specified BaseObject {@code bo} by the loader matching the {@code input}.
     *
     * @param deala    interface to perform all DBA operations
     * @param input    wrapper of specific API input parameters and scope
     * @param bo       base object to be loaded with all BoDto nodes
     * @param userName {@code String} name of user who performs a load
     * @return the list of loaded BOs
     */
    public List<BaseObjectRow> getBaseObjects(Deala deala, SifApiInput input, MrmBaseObject bo, String moduleName, String userName)
            throws DataAccessException {
        // A fresh loader is made per call, so its Deala, BO and module name are set right before
        // loading and are not shared between calls.
        DataLoader dataLoader = dataLoaderFactory.getDataLoader(dealaStorage, input);
        dataLoader.setDeala(deala);
        dataLoader.setBo(bo);
        dataLoader.setModuleName(moduleName);

        List<BaseObjectRow> rows = null;
        try {
            // SQLException is rethrown as DataAccessException with the same message;
            // CmxLockException passes through unchanged.
            rows = dataLoader.loadBaseObjects(input);
        } catch (SQLException e) {
            throw new DataAccessException(e, e.getLocalizedMessage());
        }
        // Guarded against a null result even though the DataLoader contract promises a non-null
        // list.
        if (rows != null) {
            // Backfill requests run for every loaded row, in load order, after the whole load has
            // finished.
            for (BaseObjectRow row : rows) {
                processBackfillRequests(deala, bo, row, userName, input.getBackfillUsageType());
            }
        }
        // May return null if a custom loader breaks the non-null contract.
        return rows;
    }

    private void processBackfillRequests(Deala deala, MrmBaseObject bo, BaseObjectRow row, String userName, BackfillUsageType usageType)
            throws DataAccessException {
        BackfillTaskUtil.processBackfillRequests(deala, backfillTasksProcessor, bo, row, userName, usageType);
    }

    /**
     * Overrides the default {@code BackfillTasksProcessor} to use a particular implementation.
     *
     * @param backfillTasksProcessor new usable instance of task processor
     */
    public void setBackfillTasksProcessor(BackfillTasksProcessor backfillTasksProcessor) {
        this.backfillTasksProcessor = backfillTasksProcessor;
    }

    public DealaStorage getDealaStorage() {
        return dealaStorage;
    }

    public MrmRepository getMrmRepository() {
        return mrmRepository;
    }
}
