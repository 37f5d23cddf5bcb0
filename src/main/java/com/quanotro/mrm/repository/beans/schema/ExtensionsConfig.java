/*
 * Holds the extensions configuration root element and four wrapper lists (WSDLs, SOAP services,
 * DaaS providers, external calls) that mirror its child element lists. loadConfig replaces the
 * root element and rebuilds the lists. The add and remove methods update a wrapper list and the
 * matching element list together, and generateConfig passes the root element on for writing. Name
 * lookups return the first match as an Optional, and findExternalCall selects calls by service
 * phase and business entity.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.DaaSProviderElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.ExtensionsConfigurationElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.ExternalCallElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.ObjectFactory;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.SOAPServiceElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.WSDLElement;
import com.google.common.base.Optional;
import com.valmeto.mdm.spi.externalcall.ServicePhase;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * XmlConfig wrapper for the Extensions configuration.
 */

public class ExtensionsConfig extends XmlConfig<ExtensionsConfigurationElement> {
    
    private static final long serialVersionUID = 7280085568190239273L;

    /**
     * Returned directly by getGlobalUid, so every instance shares this one array.
     */
    private static final String[] GLOBAL_UID = {"CO CS Configs", "ExtConfiguration"};

    /**
     * Starts as an empty element, so the add methods work before loadConfig runs; generateConfig
     * writes out whatever element this holds.
     */
    private ExtensionsConfigurationElement extensionsConfiguration = new ExtensionsConfigurationElement();
    
    private List<WSDL> WSDLs = new ArrayList<WSDL>();
    
    private List<SOAPService> soapServices = new ArrayList<SOAPService>();
    
    private List<DaaSProvider> daasProviders = new ArrayList<DaaSProvider>();
    
    private List<ExternalCall> externalCalls = new ArrayList<ExternalCall>();
    
    /**
     * Built once from the generated ObjectFactory and passed to the superclass by the constructor.
     */
    public static final transient JAXBContext JAXB_CONTEXT;
    
    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
        }
        catch (JAXBException e) {
            // Thrown from a static initializer, this becomes an ExceptionInInitializerError and
            // the class cannot be used.
            throw new IllegalStateException(e);
        }
    }
    
    public ExtensionsConfig() {
        super("EXTENSIONS", JAXB_CONTEXT);
    }
    
    @Override
    public String[] getGlobalUid(MrmRepository repo) {
        return GLOBAL_UID;
    }

    @Override
    public Collection<Object> getChildObjects() {
        // A live composite view over the four lists in this order, so children added later show up
        // without rebuilding it.
        return new CompositeCollection(new Collection[] { WSDLs, soapServices, daasProviders, externalCalls
        });
    }
    
    @Override
    public void loadConfig(ExtensionsConfigurationElement rootElement) {
        // Each list is cleared before it is refilled, so a reload does not duplicate wrappers; for
        // a null root only the element is replaced and the wrapper lists keep their contents.
        if (rootElement != null) {
            this.extensionsConfiguration = rootElement;
            
            WSDLs.clear();
            for(WSDLElement element : extensionsConfiguration.getWsdl()) {
                WSDLs.add(createWSDL(element));
            }
            
            soapServices.clear();
            for (SOAPServiceElement service : extensionsConfiguration.getSoapService()) {
                soapServices.add(createSOAPService(service));
            }
            
            daasProviders.clear();
            for(DaaSProviderElement element : extensionsConfiguration.getDaasProvider()) {
                daasProviders.add(createDaaSProvider(element));
            }
            
            externalCalls.clear();
            for (ExternalCallElement element : extensionsConfiguration.getExternalCall()) {
                externalCalls.add(createExternalCall(element));
            }
            
        } else {
            this.extensionsConfiguration = new ExtensionsConfigurationElement();
        }

    }
    
    private ExternalCall createExternalCall(ExternalCallElement externalCallElement) {
        // Each create helper links the wrapper to this config before giving it its data object.
        ExternalCall externalCall = new ExternalCall();
        externalCall.setParent(this);
        externalCall.setDataObject(externalCallElement);
        
        return externalCall;
    }
    
    private DaaSProvider createDaaSProvider(DaaSProviderElement element) {
        DaaSProvider daasProvider = new DaaSProvider();
        daasProvider.setParent(this);
        daasProvider.setDataObject(element);
        
        return daasProvider;
    }

    @Override
    protected String getSchemaPath() {
        return "/xsd/extensions-configuration.xsd";
    }
    
    @Override
    public void generateConfig() throws DataAccessException {
        // The root element is wrapped as a JAXBElement by the ObjectFactory before being passed to
        // the inherited generateConfig.
        generateConfig(new ObjectFactory().createExtensionsConfiguration(
                extensionsConfiguration));
    }

    private WSDL createWSDL(WSDLElement element) {
        WSDL wsdl = new WSDL();
        wsdl.setParent(this);
        wsdl.setDataObject(element);
        return wsdl;
    }
    
    private SOAPService createSOAPService(SOAPServiceElement service) {
        
        SOAPService soapService = new SOAPService();
        soapService.setParent(this);
        soapService.setDataObject(service);
        
        return soapService;
    }

    public void addWSDL(WSDL wsdl) {
        // ArrayList.add always returns true, so on every call the wrapper is attached and its
        // element is appended to the XML list.
        if (WSDLs.add(wsdl)) {
            wsdl.setParent(this);
            extensionsConfiguration.getWsdl().add(wsdl.getDataObject());
        }
    }
    
    public void addSoapService(SOAPService service) {
        if (soapServices.add(service)) {
            service.setParent(this);
            extensionsConfiguration.getSoapService().add(service.getDataObject());
        }
    }
    
    public void addDaaSProvider(DaaSProvider daasProvider) {
        if(daasProviders.add(daasProvider)) {
            daasProvider.setParent(this);
            extensionsConfiguration.getDaasProvider().add(daasProvider.getDataObject());
        }
    }
    
    public void addExternalCall(ExternalCall externalCall) {
        if (externalCalls.add(externalCall)) {
            externalCall.setParent(this);
            extensionsConfiguration.getExternalCall().add(externalCall.getDataObject());
        }
    }

    public void removeWSDL(WSDL wsdl) {
        // Only a wrapper that was in the list has its parent cleared and its element removed from
        // the XML list; both removals use equals.
        if (WSDLs.remove(wsdl)) {
            wsdl.setParent(null);
            extensionsConfiguration.getWsdl().remove(wsdl.getDataObject());
        }
    }

    public void removeSoapService(SOAPService service) {
        if (soapServices.remove(service)) {
            service.setParent(null);
            extensionsConfiguration.getSoapService().remove(service.getDataObject());
        }
    }
    
    public void removeDaaSProvider(DaaSProvider daasProvider) {
        if (daasProviders.remove(daasProvider)) {
            daasProvider.setParent(null);
            extensionsConfiguration.getDaasProvider().remove(daasProvider.getDataObject());
        }
    }
    
    public void removeExternalCall(ExternalCall externalCall) {
        if(externalCalls.remove(externalCall)) {
            externalCall.setParent(null);
            extensionsConfiguration.getExternalCall().remove(externalCall.getDataObject());
        }
    }
    
    public Optional<SOAPService> findSOAPService(String name) {
        for (SOAPService soapService : soapServices) {
            // Linear scan that returns the first wrapper with a matching name; StringUtils.equals
            // treats two nulls as equal.
            if (StringUtils.equals(soapService.getName(), name)) {
                return Optional.of(soapService);
            }
        }
        return Optional.absent();
    }
    
    public Optional<DaaSProvider> findDaaSProvider(String name) {
        for (DaaSProvider daasProvider : daasProviders) {
            if (StringUtils.equals(daasProvider.getName(), name)) {
                return Optional.of(daasProvider);
            }
        }
        return Optional.absent();
    }

    public List<WSDL> getWSDLs() {
        // Returns the live list; changing it directly skips the element-list updates that addWSDL
        // and removeWSDL make.
        return WSDLs;
    }
    
    public List<SOAPService> getSoapServices() {
        return soapServices;
    }
    
    public List<DaaSProvider> getDaasProviders() {
        return daasProviders;
    }

    public List<ExternalCall> getExternalCalls() {
        return externalCalls;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.EXTENSIONS_CONFIGURATION;
    }
    
    public List<ExternalCall> findExternalCall(ServicePhase servicePhase, String businessEntity) {
        List<ExternalCall> result = new ArrayList<ExternalCall>();
        for(ExternalCall externalCall : externalCalls) {
            // The call must list this phase's string value among its phases.
            boolean hasPhase = externalCall.getServicePhases().contains(servicePhase.value());
            List<String> entities = externalCall.getBusinessEntities();
            // A call with no business entities applies to every entity; for example, entities []
            // and [Customer] both match "Customer", and [Product] does not.
            boolean hasEntity = entities.isEmpty() || entities.contains(businessEntity);
            if (hasPhase && hasEntity) {
                result.add(externalCall);
            }
        }
        // A new list on each call, in the order of externalCalls; empty when nothing matches.
        return result;
    }
    
    public Optional<WSDL> findWSDL(String name) {
        for (WSDL wsdl : WSDLs) {
            // Same first-match rule as the other finders; a null name matches a WSDL whose name is
            // null.
            if(StringUtils.equals(name, wsdl.getName())) {
                return Optional.of(wsdl);
            }
        }                
        return Optional.absent();
    }

}
