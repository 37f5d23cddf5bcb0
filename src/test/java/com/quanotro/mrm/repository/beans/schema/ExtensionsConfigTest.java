/*
 * Builds an extensions configuration with a WSDL, a SOAP service naming that WSDL, an external
 * call bound to one business entity and one service phase, and a DaaS provider. generateConfig
 * then turns it into its data object. A second, empty configuration takes that data object through
 * setDataObject. The test checks that no XML errors were recorded and that each element is found
 * by name with its values. It also checks that an external call is found only for the phase and
 * entity it was configured with.
 */
package com.quanotro.mrm.repository.beans.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.BusinessEntityElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.ExternalCallElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.ServicePhaseElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.ServicePhaseNameElement;
import com.valmeto.mdm.spi.externalcall.ServicePhase;

/**
 * The extensions configuration is written as the XML of its row and read back from it, both
 * checked against its schema, as the change lists store it and the repository loader reads it.
 */
class ExtensionsConfigTest {

    @Test
    void configurationIsStoredAndReadBack() throws Exception {
        ExtensionsConfig config = new ExtensionsConfig();
        WSDL wsdl = new WSDL();
        wsdl.setName("PersonCheck");
        // A minimal WSDL; the check below compares this content as a whole string.
        wsdl.setContent("<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\"/>");
        config.addWSDL(wsdl);
        SOAPService service = new SOAPService();
        service.setName("PersonCheck");
        // The service refers to the WSDL by name, just as the call and the provider refer to the
        // service.
        service.setWsdl("PersonCheck");
        service.setEndpointAddress("http://127.0.0.1:9800/PersonCheck");
        config.addSoapService(service);
        ExternalCallElement callElement = new ExternalCallElement();
        BusinessEntityElement entity = new BusinessEntityElement();
        entity.setName("RstPerson");
        callElement.getBusinessEntity().add(entity);
        ServicePhaseElement phase = new ServicePhaseElement();
        phase.setName(ServicePhaseNameElement.WRITE_CO_BEFORE_VALIDATE);
        callElement.getServicePhase().add(phase);
        // The entity and phase set on the element are what findExternalCall matches on after
        // reading back.
        ExternalCall call = new ExternalCall(callElement);
        call.setName("CheckRstPerson");
        call.setSoapService("PersonCheck");
        call.setSoapOperation("checkPerson");
        config.addExternalCall(call);
        DaaSProvider provider = new DaaSProvider();
        provider.setName("DirectorySearch");
        provider.setType("SEARCH");
        provider.setSoapService("PersonCheck");
        config.addDaaSProvider(provider);
        // Runs after every add, so the data object handed over below holds all four elements.
        config.generateConfig();

        ExtensionsConfig read = new ExtensionsConfig();
        read.setDataObject(config.getDataObject());

        // The errors themselves are the failure message, so a failing run shows them.
        assertTrue(read.getXmlErrors().isEmpty(), String.valueOf(read.getXmlErrors()));
        assertEquals(service.getEndpointAddress(), read.findSOAPService("PersonCheck").get().getEndpointAddress());
        assertEquals(wsdl.getContent(), read.findWSDL("PersonCheck").get().getContent());
        assertEquals("SEARCH", read.findDaaSProvider("DirectorySearch").get().getType());
        // Matching needs both phase and entity. The two checks below each change one of them and
        // must find nothing.
        assertEquals(Arrays.asList("CheckRstPerson"), read.findExternalCall(ServicePhase.WRITE_CO_BEFORE_VALIDATE,
                "RstPerson").stream().map(ExternalCall::getName).collect(Collectors.toList()));
        assertTrue(read.findExternalCall(ServicePhase.WRITE_CO_AFTER_VALIDATE, "RstPerson").isEmpty());
        assertTrue(read.findExternalCall(ServicePhase.WRITE_CO_BEFORE_VALIDATE, "OtherEntity").isEmpty());
    }
}
