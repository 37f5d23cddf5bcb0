/*
 * Builds, once per ORS id, a composite workflow adapter and a composite assignable-user provider,
 * and caches them in a static map that every factory instance shares. On the first request for an
 * ORS id, getDataHolder asks the SIF client to describe the current workflow engine.
 * createDataHolder then loads the primary engine's adapter class by name, wraps it if it uses the
 * older bpm interface, initializes it with properties built from the engine metadata, and derives
 * a user provider from it. The same steps run for an optional secondary engine. Both results are
 * combined into CompositeBPMAdapter and CompositeAssignableUserProvider, and later calls for that
 * ORS id read the cached holder without contacting the server.
 */
package com.torsanor.cmx.server.datalayer.repository.workflow;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.assignableuser.AssignableUserProvider;
import com.valmeto.mdm.assignableuser.AssignableUserProviderBusinessEntity;
import com.valmeto.mdm.bpm.common.BPMTaskService;
import com.valmeto.mdm.bpm.common.SifClient;
import com.valmeto.mdm.bpm.enumeration.BPMEnginePropertiesEnum;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.wrapper.OldAssignableUsersProviderWrapper;
import com.valmeto.mdm.bpm2.be.wrapper.OldBPMAdapterWrapper;
import com.valmeto.mdm.bpm2.interfaces.IBPMAdapter;
import com.valmeto.mdm.cs.server.invoker.DummySifImpl;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.metadata.MetaDataPrimaryWorkflowEngine;
import com.quanotro.sif.message.metadata.MetaDataWorkflowEngine;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectRequest;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectResponse;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class BPMAdapterFactory {

    /**
     * Mutable pair holding the composite adapter and the composite user provider for one ORS id.
     * Both stay null when createDataHolder receives null engine metadata, so the public getters
     * then return null.
     */
    private static class DataHolder {
        private IBPMAdapter ibpmAdapter;
        private AssignableUserProvider assignableUserProvider;
        DataHolder() {
        }
        public IBPMAdapter getIbpmAdapter() {
            return ibpmAdapter;
        }
        public void setIbpmAdapter(IBPMAdapter ibpmAdapter) {
            this.ibpmAdapter = ibpmAdapter;
        }
        public AssignableUserProvider getAssignableUserProvider() {
            return assignableUserProvider;
        }
        public void setAssignableUserProvider(AssignableUserProvider assignableUserProvider) {
            this.assignableUserProvider = assignableUserProvider;
        }
    }

    private final String orsId;
    private final SifClient sifClient;
    // adapters and user providers shared across factory instances, keyed by ORS id
    private static final ConcurrentHashMap<String, DataHolder> dataHolderByOrsMap = new ConcurrentHashMap<>();

    public BPMAdapterFactory(String orsId, SifClient sif) {
        this.orsId = orsId;
        this.sifClient = sif;
    }

    public IBPMAdapter getIBPMAdapter() {
        return getDataHolder().getIbpmAdapter();
    }
    
    /**
     * @return the user provider
     */
    public AssignableUserProvider getAssignableUserProvider() {
        return getDataHolder().getAssignableUserProvider();
    }

    private DataHolder getDataHolder() {
        // Lazy per-ORS initialisation. If two threads miss the cache together, both describe the
        // engine and build adapters, but putIfAbsent keeps only the first holder, and the second
        // read returns that stored holder.
        DataHolder dataHolder = dataHolderByOrsMap.get(orsId);
        if ( dataHolder == null ) {
            initWorkflowEngineMeta();
            dataHolder = dataHolderByOrsMap.get(orsId);
        }
        return dataHolder;
    }
    
    private void initWorkflowEngineMeta() {
        DescribeQuanotroObjectRequest request = new DescribeQuanotroObjectRequest();
        // Requests metadata for a single workflow-engine uid. The first object of the response is
        // taken as the primary engine, so an empty list throws IndexOutOfBoundsException and a
        // different metadata type throws ClassCastException.
        request.getUids().add( QuanotroObjectType.WORKFLOW_ENGINE.makeUid( "[CURRENT]" ) );
        request.setOrsId( orsId );
        DescribeQuanotroObjectResponse response = sifClient.call( request );
        MetaDataPrimaryWorkflowEngine metaData = (MetaDataPrimaryWorkflowEngine) response.getMetaDataObjectList().get( 0 );
        // putIfAbsent leaves an existing holder in place, so a holder built concurrently wins and
        // this one is discarded.
        dataHolderByOrsMap.putIfAbsent( orsId, createDataHolder( metaData ) );
    }

    private DataHolder createDataHolder(MetaDataPrimaryWorkflowEngine metaData) {
        DataHolder dataHolder = new DataHolder();
        try {
            if (metaData != null) {
                AssignableUserProvider primaryUserProvider = null;
                AssignableUserProvider secondaryUserProvider = null;

                // rawAdapter is the instance before any wrapping. Both it and the wrapped adapter
                // are passed on, so the user provider can be taken from either one.
                Object rawAdapter = getAdapter(metaData);
                IBPMAdapter primaryAdapter = wrapAdapter(metaData, rawAdapter);
                
                primaryUserProvider = getAssignableUsersProvider(rawAdapter, primaryAdapter);

                IBPMAdapter secondaryAdapter = null;
                MetaDataWorkflowEngine secondaryMetaData = metaData.getSecondaryMetaDataWorkflowEngine( );
                if ( secondaryMetaData != null ) {
                    rawAdapter = getAdapter(secondaryMetaData );
                    secondaryAdapter = wrapAdapter(secondaryMetaData, rawAdapter);
                    secondaryUserProvider = getAssignableUsersProvider(rawAdapter, secondaryAdapter);
                }

                // secondaryAdapter and secondaryUserProvider stay null when no secondary engine is
                // configured. CompositeBPMAdapter accepts a null secondary and then serves task
                // lists from the primary alone.
                IBPMAdapter compositeAdapter = new CompositeBPMAdapter(primaryAdapter, secondaryAdapter);
                AssignableUserProvider assignableUserProvider = new CompositeAssignableUserProvider(primaryUserProvider, secondaryUserProvider);
                dataHolder.setIbpmAdapter( compositeAdapter );
                dataHolder.setAssignableUserProvider( assignableUserProvider );
            }
            return dataHolder;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | BPMAdapterException e) {
            // Reflection and adapter initialisation failures surface as an unchecked
            // IllegalStateException that keeps the original cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Obtains the user provider in order of:
     * 1) if the raw adapter implements the old provider interface, it is wrapped as a new provider;
     * 2) otherwise, if the wrapped adapter implements the old provider interface, it is wrapped as a new provider;
     * 3) otherwise the business entity provider is used.
     * 
     * @param rawAdapter new versioned or old cs interfaces
     * @param ibpmAdapter wrapped model-facing implementation
     * @return wrapped older provider, or the business entity provider
     */
    private AssignableUserProvider getAssignableUsersProvider(Object rawAdapter, IBPMAdapter ibpmAdapter) {
        AssignableUserProvider userProvider;
        if (rawAdapter instanceof com.infa.mdm.quanotro.adapter.AssignableUserProvider) {
            userProvider = new OldAssignableUsersProviderWrapper((com.infa.mdm.quanotro.adapter.AssignableUserProvider) rawAdapter);
        } else if (ibpmAdapter instanceof com.infa.mdm.quanotro.adapter.AssignableUserProvider) {
            userProvider = new OldAssignableUsersProviderWrapper( (com.infa.mdm.quanotro.adapter.AssignableUserProvider) ibpmAdapter);
        } else {
            userProvider = new AssignableUserProviderBusinessEntity();
        }
        return userProvider;
    }

    /**
     * Instantiates the class named in the metadata through its accessible no-argument constructor.
     * ClassNotFoundException, InstantiationException and IllegalAccessException propagate to
     * createDataHolder.
     */
    Object getAdapter(MetaDataWorkflowEngine metaData) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        String adapterClassName = metaData.getAdapterClassName( );
        Class<?> adapterClass = Class.forName( adapterClassName );
        return adapterClass.newInstance( );
    }

    private IBPMAdapter wrapAdapter(MetaDataWorkflowEngine metaData, Object adapter) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, BPMAdapterException {
        IBPMAdapter bpmAdapter = null;
        // Adapters of the older bpm interface go through makeWrapper, so that the cast to the bpm2
        // IBPMAdapter below succeeds. An object of neither type fails at that cast with
        // ClassCastException.
        if (adapter instanceof com.valmeto.mdm.bpm.interfaces.IBPMAdapter ) {
            adapter = makeWrapper((com.valmeto.mdm.bpm.interfaces.IBPMAdapter ) adapter);
        }
        Properties extProperties = new Properties( );
        // The task service stored under "quanotro.bpm.service" uses a SifClient that forwards each
        // request to a new DummySifImpl and rethrows its checked StepException as a
        // RuntimeException.
        extProperties.put("quanotro.bpm.service", new BPMTaskService( new SifClient() {
            @Override
            public <T extends QuanotroResponse> T call( QuanotroRequest quanotroRequest ) {
                try {
                    return new DummySifImpl().call( quanotroRequest );
                } catch (StepException e) {
                    throw new  RuntimeException( e );
                }
            }
        }) );
        Properties properties = toProperties(metaData, extProperties);
        bpmAdapter = (IBPMAdapter) adapter;
        // This is the only place the inner adapters are initialised, because
        // CompositeBPMAdapter.initialize does nothing.
        bpmAdapter.initialize(properties);
        return bpmAdapter;
    }
    
	/**
     * Creates wrapper bean.
	 */
    protected Object makeWrapper( com.valmeto.mdm.bpm.interfaces.IBPMAdapter adapter ) throws BPMAdapterException {
        // A subclass may override this method, but whatever it returns must implement the bpm2
        // IBPMAdapter, since wrapAdapter casts it.
        OldBPMAdapterWrapper wrapper = new OldBPMAdapterWrapper();
        wrapper.setOldAdapter( adapter );
        return wrapper;
    }		

    /**
     * Only non-null metadata fields become properties, keyed by the enum constant names. For
     * example, a null port leaves PORT absent rather than set to an empty value.
     */
    private static Properties toProperties(MetaDataWorkflowEngine metaData, Properties extProperties) {
        Properties properties = new Properties();
        if (metaData.getHost( ) != null) {
            properties.setProperty(BPMEnginePropertiesEnum.HOST.name(), metaData.getHost( ));
        }
        if (metaData.getPort( ) != null) {
            properties.setProperty(BPMEnginePropertiesEnum.PORT.name(), metaData.getPort( ));
        }
        if (metaData.getUsername( ) != null) {
            properties.setProperty(BPMEnginePropertiesEnum.USERNAME.name(), metaData.getUsername( ));
        }
        if (metaData.getPassword( ) != null) {
            properties.setProperty(BPMEnginePropertiesEnum.PASSWORD.name(), metaData.getPassword( ));
        }
        if (metaData.getProtocol( ) != null) {
            properties.setProperty(BPMEnginePropertiesEnum.PROTOCOL.name(), metaData.getProtocol( ));
        }
        // tenant comes from the application-wide property activevos.tenant.name rather than from
        // engine metadata, so the primary and secondary engines receive the same value.
        String tenantName = AppProperties.getInstance().getProperty("activevos.tenant.name");
        if(tenantName != null) {
        	properties.setProperty("tenant", tenantName);
        }
        // Extension properties are copied last, so any key they share with the metadata entries
        // replaces that entry.
        if(extProperties != null)
            properties.putAll(extProperties);
        return properties;
    }
}
