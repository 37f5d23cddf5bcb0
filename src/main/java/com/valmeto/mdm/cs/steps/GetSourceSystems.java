package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.invoker.ViewRoot;
import com.valmeto.mdm.cs.steps.provider.GetSourceSystemProviderParams;
import com.valmeto.mdm.cs.steps.provider.GetSourceSystemsProvider;
import com.valmeto.mdm.cs.steps.provider.XrefDao;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.AggregateList;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.RecordStateList;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Returns best versions of columns from source systems.
 *
 */
public class GetSourceSystems {

    /**
     * Builds the provider from a freshly loaded repository on its own connection, so each call
     * sees the current ORS schema.
     */
    static class ProviderFactory {

        public GetSourceSystemsProvider create(Repository repository, GetSourceSystemProviderParams params, StepContext stepContext) throws StepException {

            // Loads the repository of the ORS again instead of using the one from the step context.
            try {
                ConnectionData ds = ReposDatabase.getDatabaseById(params.getOrsId(), false).getConnection();

                MrmRepository mrmRepository = new RepositoryLoader().loadRepository(ds, true, true, false, false);
                GetSourceSystemsProvider provider = new GetSourceSystemsProvider(repository, mrmRepository, params);
                provider.setAuthenticator(params.getAuthenticator());
                XrefDao xrefDao = new XrefDao();
                xrefDao.setConnectionData(ds);
                xrefDao.setMrmRepository(mrmRepository);
                xrefDao.setParams(params);
                xrefDao.setStepContext(stepContext);
                provider.setXrefDao(xrefDao);
                return provider;
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
                throw new StepException(e);
            }
        }
    }

    /* 
     * Factory to create an instance of the provider.
     * There is a default instance of the factory, but a custom one can be set via setFactory().
     */
    private ProviderFactory factory = new ProviderFactory();
    
    private final static Logger LOGGER = Logger.getLogger(GetSourceSystems.class);
    
    private StepContext stepContext;
    
    public GetSourceSystems(StepContext context) {
      this.stepContext = context;
    }
    
    
    public void setFactory(ProviderFactory factory) {
        this.factory = factory;
    }

    /**
     * The read operation returns a composite object containing columns from source systems.
     * The composite object starts from the root node specified in the CO Filter.
     *
     * @param params the request parameters
     * @return response as a composite object
     * @throws com.valmeto.mdm.spi.cs.StepException in case of invalid request (eg, incorrect aggregates)
     *  
     */
    public CompositeObjectBase get(GetSourceSystemsParams params) throws StepException {

        // Both parameter lists must be non-null; an empty list falls back to a default value.
        Set<HubStateIndicator> recordStates = getRecordStateParam(params.getRecordStateList());
        Set<GetSourceSystemsProvider.Aggregate> aggregates = getAggregateParam(params.getAggregateList());

        // Filter to cull result. And also a base CO.
        CoFilter coFilter = params.getCoFilter();

        boolean contributorsOnly = params.isContributorsOnly();
        boolean describe = params.isDescribe();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("Invoked with coFilter %s, aggregates %s, contributorsOnly %s, describe %s, recordStates %s",
                    coFilter, aggregates, contributorsOnly, describe, recordStates));
        }

        Repository repo = stepContext.getRepository();
        // Root CO from a CoFilter should match the one in metadata
        // Get RowId of the root from cofilter.
        CoFilterNode coFilterNode = coFilter.getObject();
        String coRootName = coFilterNode.getName();
        CoRoot root = (CoRoot) repo.getCoElement(coRootName);

        // A name that resolves to a view is rejected with its own error, because source systems
        // are read only from composite objects.
        if (root == null) {
            // In case if filter refers to VIEW object
            ViewRoot vroot = (ViewRoot) repo.getViewElement(coRootName);
            if (vroot != null) {
                throw new StepException("SIP-50139", new Object[] {coRootName});
            }
        }

        if (root == null) {
            throw new StepException("SIP-50131", new Object[] { coRootName });
        }

        // Validation also changes the filter, setting depth 1 on leaves that have no depth, before
        // it is passed to the provider.
        validateCoFilter(coFilterNode, true);

        GetSourceSystemProviderParams pparams = new GetSourceSystemProviderParams();
        pparams.setRoot(root);
        pparams.setRootRowId(coFilterNode.getKey().getRowid());
        pparams.setCoFilterNode(coFilterNode);
        pparams.setAggregates(aggregates);
        pparams.setRecordStates(recordStates);
        pparams.setDescribe(describe);
        pparams.setContributorsOnly(contributorsOnly);
        pparams.setOrsId(stepContext.getOrsId());
        pparams.setAuthenticator(new ReadAuthenticator(stepContext));

        // Instantiate a new GetSourceSystemsProvider for every call.
        GetSourceSystemsProvider provider = factory.create(repo, pparams, stepContext);


        try {
            CompositeObjectBase result = provider.read();
            LOGGER.debug(result + " is returned from provider");
            return result;
        } catch (DataAccessException e) {
            LOGGER.error(e.getMessage(), e);
            throw new StepException(e);
        }
    }

    /**
     * Validates coFilter: the root needs a key, and a leaf node without depth gets depth 1.
     *
     * @param cofilter
     * @param root
     * @throws StepException
     */
    private void validateCoFilter(CoFilterNode cofilter, boolean root) throws StepException {

        // Only the root node must carry a key; its rowid becomes the root row id of the read.
        if (root && cofilter.getKey() == null) {
            throw new StepException("Not valid CoFilter");
        }

        List<CoFilterNode> children = cofilter.getObject();
        for (CoFilterNode child : children) {
            validateCoFilter(child, false);
        }

        // Children are visited before this check, so every leaf in the tree gets the default
        // depth.
        if (children.isEmpty() && cofilter.getDepth() == 0) {
            cofilter.setDepth(1);
        }
    }

    /**
     * Returns an enum-type aggregate types from a set of Strings.
     *
     * @param value as a list containing aggregate types.
     * @return Set of Aggregate object
     */
    private static Set<GetSourceSystemsProvider.Aggregate> getAggregateParam(AggregateList value) throws StepException {
        List<?> aggregate = value.getAggregate();

        try {
            Set<GetSourceSystemsProvider.Aggregate> aggregates = new HashSet<GetSourceSystemsProvider.Aggregate>(aggregate.size());
            for (Object key : aggregate) {
                // Names must match the enum constants exactly; an unknown name raises
                // IllegalArgumentException, which is reported as a bad parameter.
                aggregates.add(GetSourceSystemsProvider.Aggregate.valueOf(key.toString()));
            }

            if (!aggregates.isEmpty()) {
                return aggregates;
            } else {
                // No aggregates requested means ENTITY only.
                return Collections.singleton(GetSourceSystemsProvider.Aggregate.ENTITY);
            }
        } catch (IllegalArgumentException e) {
            String message = String.format("Parameter %s has incorrect value %s", "aggregate", value);
            LOGGER.debug(message, e);
            throw new StepException(message);
        }
    }

    /**
     * Returns recordStates enum types from a set of Strings.
     *
     * @param value from request as a list containing recordStates types.
     * @return Set of recordStates objects
     * @throws StepException
     */
    private static Set<HubStateIndicator> getRecordStateParam(RecordStateList value) throws StepException {
        List<?> recordState = value.getRecordState();

        try {
            Set<HubStateIndicator> recordStates = new HashSet<HubStateIndicator>(recordState.size());
            for (Object key : recordState) {
                recordStates.add(HubStateIndicator.valueOf(key.toString()));
            }

            if (!recordStates.isEmpty()) {
                return recordStates;
            } else {
                // No record states requested means ACTIVE only.
                return Collections.singleton(HubStateIndicator.ACTIVE);
            }
        } catch (IllegalArgumentException e) {
            String message = String.format("Parameter %s has incorrect value %s", "recordStates", value);
            LOGGER.debug(message, e);
            throw new StepException(message);
        }
    }

    // Allows access when the user has READ on both the base object and its XREF.
    private static class ReadAuthenticator implements GetSourceSystemsProvider.Authenticator {
        private StepContext stepContext;

        ReadAuthenticator(StepContext stepContext) {
            this.stepContext = stepContext;
        }

        @Override
        public boolean isAccessAllowed(Simple entity) {
            String baseObjectName = entity.getHubObject().getUid().getName();
            List<String> uidList = Arrays.asList(
                    QuanotroObjectType.BASE_OBJECT.makeUid(baseObjectName),
                    QuanotroObjectType.XREF.makeUid(baseObjectName));
            // Both the base object uid and the XREF uid must hold READ; lacking either one denies
            // access.
            return stepContext.hasAllPrivileges(uidList, Collections.singleton(PrivilegeType.READ));
        }
    }
}
