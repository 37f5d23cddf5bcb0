/*
 * Replaces each item of a Pager with the full composite record read through the step invoker by
 * the item's rowid. enrich first decides whether any read is needed. For each item it then builds
 * a filter from either the output filter or a copy of the search filter, stamps the rowid key,
 * fills in record states and builds ReadEntity parameters. The read runs either inline or as a
 * task on a shared static thread pool. In pooled mode a CountDownLatch sized to the item count
 * makes enrich wait for every task, and results are collected in item order before being written
 * back into the Pager.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.services.ReadEntityProcessor;
import com.valmeto.mdm.cs.steps.pager.PagerItemAccess;
import com.valmeto.mdm.cs.util.ReadOneCache;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.HubStateIndicator;

import commonj.sdo.DataObject;
import commonj.sdo.helper.CopyHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mdm.informatica.cs_ors.ReadEntity;
import mdm.informatica.cs_ors.ReadEntityParameters;
import mdm.informatica.cs_ors.ReadEntityReturn;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * Enriches the items of a Pager: for each item the complete composite object is read by its rowid
 * and set back into the item, so that the Pager carries the full records.
 * Reading is done in a thread pool when there are enough items.
 */
public class EnrichCOPager {

    private static final Logger LOGGER = Logger.getLogger(EnrichCOPager.class);

    public static final String FIXED_THREAD_POOL_SIZE_PROP = "cmx.server.enrichcopager.thread_pool";
    public static final String MIN_PAGER_ITEMS_FOR_MULTIPLE_THREADS_PROP = "cmx.server.enrichcopager.min_rec_for_multithreading";

    /**
     * Multi-thread config parameters
     */
    protected static final int FIXED_THREAD_POOL_SIZE = AppProperties.getInstance().getIntProperty(FIXED_THREAD_POOL_SIZE_PROP, 30);
    /**
     * Both values are read once at class load. With the defaults (pool 30, threshold 2), any pager
     * with two or more items goes to the pool and a single item is read inline.
     */
    protected static final int MIN_PAGER_ITEMS_FOR_MULTIPLE_THREADS = AppProperties.getInstance().getIntProperty(MIN_PAGER_ITEMS_FOR_MULTIPLE_THREADS_PROP, 2);

    private StepContext stepContext;

    /**
     * One pool shared by every instance and every call, sized at class load; the pool-size
     * property is not read again afterwards.
     */
    public static ExecutorService dataObjectRetrievalService;
    static {
        // Initializations for multi-threading
        dataObjectRetrievalService = Executors.newFixedThreadPool(FIXED_THREAD_POOL_SIZE);
    }

    @Deprecated
    public EnrichCOPager(){

    }

    public EnrichCOPager(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * Returns true when the search filter asks for more than the root. It is false for a null
     * filter and for a root node with no child nodes and depth at most 1; a root with no children
     * and depth 2 gives true, as does any root with a child node.
     */
    static boolean shouldCallReadCO(CoFilter coFilter) {
        if (null == coFilter) {
            return false;
        }
        CoFilterNode filterNode = coFilter.getObject();
        return !(CollectionUtils.isEmpty(filterNode.getObject()) && filterNode.getDepth() <= 1);
    }

    /**
     * A read is also needed whenever lookups must be resolved, whatever the filters say.
     */
    static boolean shouldCallReadCO(EnrichPagerParams params) {
        return params.isResolveLookups();
    }

    public void enrich(Pager pager, EnrichPagerParams enrichPagerParams) throws StepException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(FIXED_THREAD_POOL_SIZE_PROP + ": " + FIXED_THREAD_POOL_SIZE);
            LOGGER.debug(MIN_PAGER_ITEMS_FOR_MULTIPLE_THREADS_PROP + ": " + MIN_PAGER_ITEMS_FOR_MULTIPLE_THREADS);
        }
        CoFilter outputFilter = enrichPagerParams.getOutputFilter();
        CoFilter coFilter = enrichPagerParams.getCoFilter();
        // Any one of three reasons triggers the reads: an output filter, a search filter reaching
        // below the root, or lookup resolution. When none holds, the Pager is left exactly as it
        // came in.
        boolean callReadCO = null != outputFilter || shouldCallReadCO(coFilter) || shouldCallReadCO(enrichPagerParams);

        if (callReadCO) {
            DataObject pageDataObject = (DataObject)pager;
            List<DataObject> enrichedItems = new ArrayList<>();
            PagerItemAccess pagerItemAccess = PagerItemAccess.getPagerItemAccess(pageDataObject);
            List<DataObject> pagerItems = pagerItemAccess.getPagerItems(pageDataObject);
            // Sized to the item count because in pooled mode each item gets exactly one task and
            // each task counts down once in its finally block; in inline mode the latch is never
            // awaited.
            CountDownLatch latch = new CountDownLatch(pagerItems.size());
            int i = 0;
            // Tasks are kept in submission order so that their results line up with the pager
            // items.
            List<DataObjectRetrievalTask> workers = new ArrayList<>();
            boolean multiThreaded = isMultiThreaded(pagerItems);

            if (multiThreaded) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("EnrichCOPager running in multi-threaded mode");
                }
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("EnrichCOPager running in single-threaded mode");
                }
            }
            // One cache for the whole call, handed to every item's read, including reads that run
            // on pool threads.
            ReadOneCache readOneCache = new ReadOneCache(stepContext);
            for (DataObject pagerItem : pagerItems) {
                i++;
                BaseObject baseObject = (BaseObject) pagerItemAccess.getBaseObject(pagerItem);
                String rowidObject = baseObject.getRowidObject();
                CoFilter readCoFilter;
                // Copied for each item because the key and record state are written into the
                // filter below; a shared filter would carry the previous item's rowid. The copy is
                // made only when no output filter is given.
                CoFilter coFilterCopy = null == outputFilter ? copyCoFilter(stepContext, coFilter) : null;
               
                // The output filter is converted into a new filter on every item, so it needs no
                // copy before the key is stamped.
                if (null == outputFilter) {  
                    readCoFilter = coFilterCopy;
                } else {
                    // use the output filter to retrieve full CO
                    readCoFilter = new TransformCoFilter(stepContext).convert(outputFilter);
                }
                
                // stamp rowid specified in Pager 
                readCoFilter.getObject().setKey(getRecordKey(stepContext, rowidObject));
                
                // When the filter names no record state, the root reads pending and active
                // records, and child nodes without a state inherit that list. A state already set
                // on the root is kept, and then the children are not touched.
                if (readCoFilter.getObject().getRecordState() == null || readCoFilter.getObject().getRecordState().isEmpty()) {
                    readCoFilter.getObject().setRecordState(Arrays.asList(HubStateIndicator.PENDING.getName(), HubStateIndicator.ACTIVE.getName()));
                    setChildrenRecordState(stepContext, readCoFilter.getObject(), readCoFilter.getObject().getName());
                }
                // System fields are always read when an output filter is used, whatever the
                // readSystemFields flag says.
                ReadEntityParameters readEntityParameters = buildReadCoParams(readCoFilter, enrichPagerParams.getEffectiveDate(),
                        enrichPagerParams.isReadSystemFields()|| null != outputFilter, enrichPagerParams.getDefaultPageSize(), enrichPagerParams.isResolveLookups());
                // Hands the reader the pre-loaded record for this rowid; that is null when there
                // is no map or the map has no entry for the rowid.
                ReadEntityProcessor.Config config = enrichPagerParams.getPreLoaded() != null ?
                        new ReadEntityProcessor.Config(enrichPagerParams.getPreLoaded().get(baseObject.getRowidObject()), readOneCache) :
                        new ReadEntityProcessor.Config(null, readOneCache);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Getting rowidObject: " + rowidObject);
                }

                // The task runs on a pool thread; its result is read only after the latch opens.
                if (multiThreaded) {
                    DataObjectRetrievalTask dataObjectRetrievalTask = new DataObjectRetrievalTask(latch,
                            "DataObjectRetrievalTask " + i + " on rowid: " + rowidObject, stepContext,
                            config, pagerItemAccess, pagerItem, readEntityParameters);
                    dataObjectRetrievalService.execute(dataObjectRetrievalTask);
                    workers.add(dataObjectRetrievalTask);
                } else {
                    DataObject compositeObject;
                    try {
                        compositeObject = (DataObject) readCo(stepContext, readEntityParameters, config);
                    } catch(StepException e) {
                        // on SIP-50105 fall back to a record that carries only the rowid
                        if("SIP-50105".equals(e.getErrorCode())) {
                            String rootName = readCoFilter.getObject().getName();
                            compositeObject = SearchCO.createRowIdOnlyRecord(stepContext, rootName, rowidObject);
                        } else {
                            throw e;
                        }
                    }
                    // Inline mode adds each enriched item as soon as it is read, so the list keeps
                    // the pager's order.
                    enrichedItems.add(pagerItemAccess.setBusinessEntity(pagerItem, compositeObject));
                }
            }

            if (multiThreaded) {
                try {
                    // Blocks until every task has counted down, whether it succeeded or not. An
                    // interrupt becomes a StepException before setPagerItems is reached.
                    latch.await();
                } catch (InterruptedException e) {
                    LOGGER.error("InterruptedException while waiting for latch ", e);
                    throw new StepException(e) ;
                }
                // getResult rethrows a task's failure, so the first failed item in pager order
                // aborts the whole enrich.
                for (DataObjectRetrievalTask worker : workers) {
                    enrichedItems.add(worker.getResult());
                }
            }
            // Replaces the item list with the enriched items, in the same order as the original
            // items.
            pagerItemAccess.setPagerItems(pageDataObject, enrichedItems);
        }
    }

    /**
     * Recursively gives the child filter nodes that have no record state the record state of their parent.
     */
    private void setChildrenRecordState(StepContext stepContext, CoFilterNode node, String path) {
        // Only children that the repository resolves as COChild under the dotted path get a state
        // and are descended into; root "Person" with node "Address" is looked up as
        // "Person.Address". Other nodes are skipped together with their subtrees.
        List filterNodes = node.getObject();
        for (Object objFilterNode : filterNodes) {
            CoFilterNode filterNode = (CoFilterNode) objFilterNode;
            XmlObject<?, ?> child = COUtil.findBEField(stepContext.getMrmRepository(), path + '.' + filterNode.getName());
            if (child instanceof COChild) {
                if (filterNode.getRecordState() == null || filterNode.getRecordState().isEmpty()) {
                    filterNode.setRecordState(node.getRecordState());
                }
                setChildrenRecordState(stepContext, filterNode, path + '.' + filterNode.getName());
            }    
        }
    }

    /**
     * Make copy of coFilter and return a new instance.
     * 
     * @param stepCtx  step context
     * @param coFilter  given coFilter
     * @return newly created coFilter 
     */
    private CoFilter copyCoFilter(StepContext stepCtx, CoFilter coFilter) {
        CoFilter coFilterCopy;
        // Only the root filter node is deep-copied, by the SDO CopyHelper, into a fresh CoFilter;
        // other properties of the source CoFilter are not carried over.
        coFilterCopy = stepCtx.getRepository().getCsBaseTypes().create(CoFilter.class);
        CopyHelper copyHelper = stepCtx.getRepository().getHelperContext().getCopyHelper();
        coFilterCopy.setObject((CoFilterNode) copyHelper.copy((DataObject) coFilter.getObject()));
        return coFilterCopy;
    }

    /**
     * Needs both enough items and a pool larger than one. With threshold 2 and pool 30, one item
     * gives false and five give true; a configured pool size of 1 keeps every call inline.
     */
    private boolean isMultiThreaded(List<DataObject> pagerItems) {
        if (pagerItems.size() >= MIN_PAGER_ITEMS_FOR_MULTIPLE_THREADS
                && FIXED_THREAD_POOL_SIZE > 1) {
            return true;
        }
        return false;
    }

    /**
     * Reads one item's record on a pool thread, carrying the caller's security context across. It
     * keeps either the result or the StepException for enrich to collect after the latch opens.
     */
    private class DataObjectRetrievalTask implements Runnable {

        private final Boolean accessAllowed;
		private final ConnectionData connectionData;
		private final UserProfile userProfile;
		private final SecurityCredential securityCredential;
        private final ReadEntityProcessor.Config config;
		private String taskName;
        private StepContext stepCtx;
        private ReadEntityParameters readEntityParameters;
        private CountDownLatch latch;
        private DataObject result;
        private DataObject pagerItem;
        private PagerItemAccess pagerItemAccess;
        private Exception stepException;

        DataObjectRetrievalTask(CountDownLatch latch, String taskName, StepContext stepCtx, ReadEntityProcessor.Config config,
                PagerItemAccess pagerItemAccess, DataObject pagerItem, ReadEntityParameters readEntityParameters) {
            this.latch = latch;
            this.taskName = taskName;
            this.stepCtx = stepCtx;
            this.readEntityParameters = readEntityParameters;
            this.pagerItemAccess = pagerItemAccess;
            this.pagerItem = pagerItem;
            this.config = config;

            // Captured on the submitting thread because these values are thread-local and a pool
            // thread would not otherwise see the caller's access flag, connection, profile and
            // credential.
            accessAllowed = SAManager.getThreadLocalAccessAllowed();
			connectionData = SAManager.getThreadLocalConnectionData();
			userProfile = SAManager.getThreadLocalUserProfile();
			securityCredential = SAManager.getThreadLocalSecurityCredential();
        }

        @Override
        public void run() {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Executing " + taskName + " with "
                        + Thread.currentThread().getName() + "====");
            }
            try {
                // Installs the captured context before the read so the invoker runs with the
                // caller's identity.
                SAManager.setThreadLocalAccessAllowed(accessAllowed);
				SAManager.setThreadLocalConnectionData(connectionData);
				SAManager.setThreadLocalUserProfile(userProfile);
				SAManager.setThreadLocalSecurityCredential(securityCredential);

                DataObject compositeObject = (DataObject) readCo(stepCtx, readEntityParameters, config);
                result = pagerItemAccess.setBusinessEntity(pagerItem, compositeObject);
            } catch (StepException e) {
                LOGGER.error("StepException in DataObjectRetrievalTask thread: "
                        + e.getMessage(), e);
                stepException = e;
            } finally {
                // Counting down in finally means enrich's wait always ends, even when the read
                // throws something other than StepException. The thread-locals are cleared so the
                // pooled thread does not carry this caller's identity into its next task.
                latch.countDown();

                SAManager.setThreadLocalAccessAllowed(null);
				SAManager.setThreadLocalConnectionData(null);
				SAManager.setThreadLocalUserProfile(null);
				SAManager.setThreadLocalSecurityCredential(null);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Ending " + taskName);
            }
        }

        /**
         * A null result means the task failed. Its StepException is rethrown, and any other
         * failure, which run does not catch, becomes a generic StepException.
         */
        public DataObject getResult() throws StepException {
            if (null == result) {
                //rethrow the exception to caller if there is one
                if(stepException instanceof StepException) {
                    throw (StepException)stepException;
                }
                throw new StepException("Unexpected error in the EnrichCOPager thread. Check log files for details");
            }
            return result;
        }
    }

    /**
     * Wraps the parameters in a ReadEntity request, runs it through the step invoker with the
     * given config and returns the composite object from the reply.
     */
    private static CompositeObjectBase readCo(StepContext stepCtx, ReadEntityParameters readEntityParameters, ReadEntityProcessor.Config config) throws StepException {
        SDOFactory sdoFactory = new SDOFactory(stepCtx.getHelperContext());
        ReadEntity readEntity = sdoFactory.create(ReadEntity.class);
        readEntity.setParameters(readEntityParameters);

        ReadEntityReturn readEntityReturn = (ReadEntityReturn)
                stepCtx.getInvoker().invoke(readEntity, config);

        return readEntityReturn.getObject();
    }

    /**
     * Works on a copy of the filter, so the caller's filter keeps its pager. A first record above
     * 1 is reset to 1, so 21 becomes 1, while 0 or 1 stay as they are.
     */
    ReadEntityParameters buildReadCoParams(CoFilter coFilter, Date effectiveDate, boolean readSystemFields, BigInteger defaultPageSize, boolean resolveLookups) {
        SDOFactory sdoFactory = new SDOFactory(stepContext.getHelperContext());
        ReadEntityParameters readEntityParameters = sdoFactory.create(ReadEntityParameters.class);
        readEntityParameters.setEffectiveDate(effectiveDate);
        readEntityParameters.setReadSystemFields(readSystemFields);
        readEntityParameters.setDefaultPageSize(defaultPageSize);
        readEntityParameters.setResolveLookups(resolveLookups);
        coFilter = (CoFilter) stepContext.getHelperContext().getCopyHelper().copy((DataObject) coFilter);
        CoFilterNode coFilterNode = coFilter.getObject();
        if (null != coFilterNode && null != coFilterNode.getPager() && coFilterNode.getPager().getFirstRecord() > 1) {
                coFilterNode.getPager().setFirstRecord(1);
        }
        readEntityParameters.setCoFilter(coFilter);
        return readEntityParameters;
    }

    /**
     * The rowid is trimmed before it is set, so "101  " becomes "101".
     */
    private static Key getRecordKey(StepContext stepCtx, String rowidObject) {
        Key key;
        key = (Key)(stepCtx.getRepository().getCsBaseTypes().createObject("Key"));
        key.setRowid(rowidObject.trim());

        return key;
    }
}
