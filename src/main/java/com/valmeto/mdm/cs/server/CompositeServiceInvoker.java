/*
 * Runs composite-service requests. The wrapper entry point sets a per-thread BESContext,
 * authenticates the caller and builds a step context. It then checks that the client's repository
 * version matches the server's, unwraps the SDO request and passes it to the StepContext overload,
 * which turns StepException into CompositeServiceException. process first looks for a processor
 * registered for the concrete request class. Otherwise it matches the type name to a generic
 * entity service, rewrites the request into that service's type, runs it and rewrites the result
 * into a type-specific return object.
 */
package com.valmeto.mdm.cs.server;

import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.api.DataObjectWrapper;
import com.valmeto.mdm.cs.server.invoker.ExceptionHandler;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.invoker.StepContextFactory;
import com.valmeto.mdm.cs.server.invoker.StepContextImpl;
import com.valmeto.mdm.cs.services.AbstractProcessor;
import com.valmeto.mdm.cs.services.ProcessorFactory;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.cs.steps.RequestTS;
import com.valmeto.mdm.cs.steps.TransformValidationException;
import com.valmeto.mdm.sdo.co.base.DaaSChange;
import com.valmeto.mdm.sdo.cs.base.CsRequest;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.sdo.SDOTypeVersion;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.mrm.AuthenticateResponse;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.XMLHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import mdm.informatica.cs_ors.DaaSChangeEntity;
import mdm.informatica.cs_ors.DaaSImportEntity;
import mdm.informatica.cs_ors.DaaSUpdateEntity;
import mdm.informatica.cs_ors.ReadEntity;
import mdm.informatica.cs_ors.SearchEntity;
import mdm.informatica.cs_ors.WriteEntity;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;

public class CompositeServiceInvoker
        extends CompositeServiceAdapter {

    private static final Logger LOGGER = Logger.getLogger(CompositeServiceInvoker.class);
    /**
     * Maps each type-name prefix to the generic entity request class it is served by; a type name
     * such as "ReadPerson" matches only when the rest ("Person") is a business-entity name in the
     * repository.
     */
    private static final Map<String, Class> RWS_SERVICE_PREFIXES = new HashMap<String, Class>() {{
        put("Read", ReadEntity.class);
        put("Write", WriteEntity.class);
        put("Search", SearchEntity.class);
    }};
    
    /**
     * DaaS prefixes are matched only after every RWS prefix fails, and the rest of the type name
     * must name an XML-to-BE transformation rather than a business entity.
     */
    private static final Map<String, Class> DAAS_SERVICE_PREFIXES = new HashMap<String, Class>() {{
        put("DaaSImport", DaaSImportEntity.class);
        put("DaaSUpdate", DaaSUpdateEntity.class);
    }};

    public DataObjectWrapper invoke(CallContext ctx, DataObjectWrapper requestWrapper) throws CompositeServiceException {
        try {
            if (requestWrapper == null) {
                throw new SipRuntimeException("SIP-50018");
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format("Invoking Composite Service with Request Type %s. %s",
                        requestWrapper.getTypeName(), ctx));
            }

            // The context is keyed by request type name and lives in thread-local state until the
            // finally block clears it, on both success and failure.
            BESContext.setContext( new BESContext(requestWrapper.getTypeName()) );
            AuthenticateResponse authenticateResponse = authenticate(ctx);

            // A caller that sends no username takes the one returned by authentication, so later
            // steps always see a user.
            if (ctx.getUsername() == null) {
                ctx.setUsername(authenticateResponse.getUsername());
            }
            final StepContextImpl stepContext = StepContextFactory.createStepContextForEjb(ctx);
            SDOHelperContext helperContext = (SDOHelperContext) stepContext.getHelperContext();

            // Runs before the request is unwrapped, because unwrapping uses the server's types; a
            // mismatch fails with SIP-50020 carrying both versions, and a null client version
            // fails whenever the server reports one.
            checkReposVersion(helperContext, ctx.getReposVersion());
            final DataObject request = requestWrapper.getDataObject(helperContext);
            DataObject response = invoke(stepContext, request);
            // The response reuses the request's helper context and its compression choice.
            return new DataObjectWrapper( helperContext, response, requestWrapper.needCompressData() );

        } catch (SipException e) {
            LOGGER.error(e.getMessage(), e);
	    throw createCompositeServiceException(requestWrapper.getTypeName(), e);
        } finally {
            SAManager.resetThreadLocals();
            BESContext.clearContext();
        }
    }

    /**
     * Used both by the wrapper entry point and by callers that already hold a step context; those
     * callers skip authentication and the version check.
     */
    public DataObject invoke(StepContext stepContext, DataObject request) throws CompositeServiceException {
        HelperContext helperContext = stepContext.getHelperContext();
        try {
            dumpObject(helperContext, request);
            DataObject response = process(stepContext, request);
            dumpObject(helperContext, response);
            return response;
        } catch (StepException e) {
            LOGGER.error(e.getMessage(), e);
            // Error details are dumped at debug level before the exception is converted, using the
            // request type name.
            if (e.getDetails() != null) {
                dumpObject(helperContext, e.getDetails());
            }
            throw createCompositeServiceException(request.getType().getName(), e, helperContext);
        }
    }

    /**
     * Serializes an SDO object to XML for debug logging only; serialization errors are logged and
     * swallowed, so logging can never fail a request.
     */
    private static void dumpObject(final HelperContext helperContext , final DataObject dataObject) {
        if (LOGGER.isDebugEnabled()) {
            try {
                final String xml = helperContext.getXMLHelper().save(dataObject, dataObject.getType().getURI(), dataObject.getType().getName());
                LOGGER.debug(xml);
            } catch (RuntimeException e) {
                LOGGER.debug("Can't dump SDO XML: " + e.getLocalizedMessage(), e);
            }
        }
    }

    private void checkReposVersion(SDOHelperContext helperContext, String clientVersion) throws SipException {
        String serverVersion = new SDOTypeVersion(helperContext).getVersion();
        if (!serverVersion.equals(clientVersion)) {
            throw new SipException("SIP-50020", new Object[] { clientVersion, serverVersion }, null, null);
        }
    }

    protected DataObject process(StepContext stepContext, DataObject request) throws StepException {
        String typeName = request.getType().getName();

        // Only CsRequest instances can be dispatched; anything else fails with SIP-50005 before
        // the try block, so the exception handler does not see it.
        if (!(request instanceof CsRequest)) {
            throw new SipRuntimeException("SIP-50005", new Object[] { typeName, CsRequest.class.getName() });
        }

        CsRequest csRequest = (CsRequest) request;
        
        try {
            Class<? extends CsRequest> requestClass = csRequest.getClass();

            Optional<AbstractProcessor> processor = ProcessorFactory.create(requestClass, stepContext);
            if (processor.isPresent()) {
                try {
                    // Each processor call is wrapped in RequestTS init and clear, so per-request
                    // state never leaks to the next call on the same thread.
                    RequestTS.init();
                    return (DataObject) processor.get().process(csRequest, null);
                } finally {
                    RequestTS.clear();
                }
            }
            Class serviceClass = null;
            String beName = null;
            String prefix = null;
            service:
            for (Map.Entry<String, Class> entry: RWS_SERVICE_PREFIXES.entrySet()) {
                prefix = entry.getKey();
                if (typeName.startsWith(prefix)) {
                    // removeStart strips the matched prefix, e.g. "WritePerson" with prefix
                    // "Write" gives "Person", which must be a known business-entity name.
                    final Set<String> beNames = COUtil.allBeNames(stepContext.getMrmRepository());
                    final String s = StringUtils.removeStart(typeName, prefix);
                    if (beNames.contains(s)) {
                        serviceClass = entry.getValue();   
                        beName = s;
                        // On a match, the loop exits with prefix, serviceClass and beName all set;
                        // later steps rely on prefix still holding the matched key.
                        break service;
                    }  
                }
            }
            final Map<String,Object> params = new HashMap<>();
            if (serviceClass == null) {
                for (Map.Entry<String, Class> entry: DAAS_SERVICE_PREFIXES.entrySet()) {
                    prefix = entry.getKey();
                    if (typeName.startsWith(prefix)) {
                        MrmRepository mrmRepository = stepContext.getMrmRepository();
                        List<String> xml2beNames = mrmRepository.getTransformationConfig().getXml2BEs().
                            stream().map(AbstractCVGroup::getName).collect(Collectors.toList()
                            );
                        final String s = StringUtils.removeStart(typeName, prefix);
                        if (xml2beNames.contains(s)) {
                            serviceClass = entry.getValue();
                            beName = s;
                            // Only the DaaS path adds a parameter: the transformation name goes in
                            // as "xml2be" so the generic DaaS processor knows which transformation
                            // to apply.
                            params.put("xml2be", s);
                            break;
                        }
                    }
                }
            }
            if (serviceClass != null) {
                final XMLHelper xmlHelper = stepContext.getHelperContext().getXMLHelper();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                xmlHelper.save(request, request.getType().getURI(), request.getType().getName(), baos);
                byte[] bytes = baos.toByteArray();
                
                // copy the request by saving it to XML and loading it back
                DataObject copy = xmlHelper.load(new ByteArrayInputStream(bytes)).getRootObject();
                
                String uri =  "urn:cs-ors.informatica.mdm";
                DataFactory dataFactory=stepContext.getHelperContext().getDataFactory();
                // Builds the generic request type from the prefix, e.g. "Read" gives "ReadEntity",
                // whose parameters type is "ReadEntityParameters".
                DataObject req = transform(copy, prefix + "Entity", uri, dataFactory);

                // params is non-empty only on the DaaS path; a single "xml2be" entry becomes one
                // property on the parameters object.
                for (Map.Entry<String, Object> entry: params.entrySet()) {
                    // A request without parameters gets an empty "parameters" object created here.
                    DataObject reqParams = req.getDataObject("parameters");
                    if (reqParams == null) {
                        reqParams = dataFactory.create(uri, prefix + "Entity" + "Parameters");
                        req.setDataObject("parameters", reqParams);
                    }
                    reqParams.set(entry.getKey(), entry.getValue());
                }
                // The second lookup is keyed by the generic entity class, not by the original
                // request class.
                processor = ProcessorFactory.create(serviceClass, stepContext);
                if (processor.isPresent()) {
                    DataObject res;
                    try {
                        RequestTS.init();
                        res = (DataObject) processor.get().process((CsRequest)req, null);
                    } finally {
                        RequestTS.clear();
                    }
                    // The generic result is rewritten into the type the caller expects, e.g.
                    // prefix "Read" and beName "Person" give "ReadPersonReturn".
                    return transform(res, prefix + beName + "Return", uri, dataFactory);
                }
            }
            // Reached when no class-specific processor exists, no prefix matches, or the matched
            // entity class has no processor; the catch below handles it like any other failure.
            throw new StepException("Unknown request: " + request);
        } catch (StepException | RuntimeException | SipException | IOException e) {
            LOGGER.error("Error in service execution", e);
            // Every failure, including the unknown-request case, goes through a
            // TransformValidationException handler with the original request and step context.
            ExceptionHandler exceptionHandler = new TransformValidationException();
            try {
                DataObject rDo = (DataObject) csRequest;
                exceptionHandler.handleException(e, rDo, stepContext);
            } catch (RuntimeException re) {
                LOGGER.error("Error in exception handler", re);
                // A failure inside the handler itself becomes SIP-50013 carrying the handler
                // error's text.
                throw new SipRuntimeException("SIP-50013", (Object) re.toString(), (Object) null);
            }
        }
        // Reached only when the handler returns normally instead of throwing.
        return null;
    }

    /**
     * Builds a new object of type targetName in namespace uri and copies "object" and the non-null
     * values of "parameters" into it; a DaaSChange object is rebuilt as a DaaSChangeEntity holding
     * its before and after states.
     */
    private DataObject transform(DataObject sourceObject, String targetName, String uri, DataFactory dataFactory) {
        DataObject req = dataFactory.create(uri, targetName);
        DataObject object = sourceObject.getDataObject("object");
        if (object instanceof DaaSChange) {
                        DataObject dataObject
                                = dataFactory.create(DaaSChangeEntity.class);
                        dataObject.setDataObject("before", object.getDataObject("before"));
                        dataObject.setDataObject("after", object.getDataObject("after"));
                        object = dataObject;
                    }
        if (object != null) {
            req.setDataObject("object", object);
        }
        final DataObject parameters = sourceObject.getDataObject("parameters");
        if (parameters != null) {
            // Parameters are copied value by value into the target's own "<targetName>Parameters"
            // type, so the source and target parameter types may differ as long as property names
            // match.
            DataObject reqParams = dataFactory.create(uri, targetName + "Parameters");
           
           List<Property> properties = parameters.getInstanceProperties();
            for(Property property:properties) {
                Object value=parameters.get(property);
                if(value!=null)
                    reqParams.set(property.getName(), value);
            }
            req.setDataObject("parameters", reqParams);            
        }
        return req;
    }
}
