package com.valmeto.mdm.cs.server.soap;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.quanotro.common.xml.dom.DOMUtil;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.deployment.wsdd.WSDDException;
import org.apache.axis.deployment.wsdd.WSDDService;
import org.apache.axis.management.ServiceAdmin;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Supports deploying web-services for Composite Services into the Axis engine.<br/>
 * Binds web-services to a particular ORS.<br/>
 * Deploys a service for each ORS on start-up and when a repository changes.
 *
 * <br/><br/>
 * Here is an example of wsdd for CS SOAP service.
 * <pre>
 * {@code
 * <service name="BEServices/admin" style="document" provider="Handler">
 *     <parameter name="handlerClass" value="com.valmeto.mdm.cs.server.soap.SdoProvider"/>
 *     <parameter name="className" value="com.valmeto.mdm.cs.server.soap.CsWebService"/>
 *     <wsdlFile>cs-empty.wsdl</wsdlFile>
 *     <namespace>urn:cs-soap.informatica.mdm</namespace>
 * </service>
 * }
 * </pre>
 */
public class CsAxisManager {

    private static final Logger LOGGER = Logger.getLogger(CsAxisManager.class);
    public static final String URN_CS_SOAP_INFORMATICA_MDM = "urn:cs-soap.informatica.mdm";
    public static final String BE_SERVICES = "BEServices";
    private static CsAxisManager instance = new CsAxisManager();

    public static CsAxisManager getInstance() {
        return instance;
    }

    private CsAxisManager() {
    }

    /**
     * Deploy a service for each non-master database.
     */
    public void deployServices() {
        try {
            for (ReposDatabase database : ReposDatabase.getAllDatabases().values()) {
                if (!database.isMasterDatabase()) {
                    String orsId = database.getDatabaseId();
                    try {
                        deployService(orsId);
                    } catch (WSDDException e) {
                        LOGGER.error("Can't deploy CS SOAP for " + orsId, e);
                    }
                }
            }
        } catch (ReposException e) {
            LOGGER.error("Can't deploy CS SOAP", e);
        }
    }

    /**
     * Deploys a service with the following structure (example):
     *
     * <pre>
     * {@code
     * <service name="BEServices/admin" style="document" provider="Handler">
     *     <parameter name="handlerClass" value="com.valmeto.mdm.cs.server.soap.SdoProvider"/>
     *     <parameter name="className" value="com.valmeto.mdm.cs.server.soap.CsWebService"/>
     *     <wsdlFile>cs-empty.wsdl</wsdlFile>
     *     <namespace>urn:cs-soap.informatica.mdm</namespace>
     * </service>
     * }
     * </pre>
     * @param orsId ORS the service is bound to
     * @throws WSDDException if the service description is invalid
     */
    public void deployService(String orsId) throws WSDDException {
        LOGGER.info("Deploying CS SOAP services for " + orsId);
        Document doc = DOMUtil.newDocument();

        Element service = doc.createElementNS("http://xml.apache.org/axis/wsdd/", "service");
        doc.appendChild(service);

        // The name "BEServices/<orsId>" must match SdoProvider's pattern and the name
        // CsSoapDeployer undeploys.
        service.setAttribute("name", new StringBuilder(BE_SERVICES).append("/").append(orsId).toString());
        service.setAttribute("style", "document");

        service.setAttribute("provider", "Handler");

        // SDO provider
        addParameter(service, "handlerClass", SdoProvider.class.getName());
        addParameter(service, "className", CsWebService.class.getName());
        appendChild(service, "wsdlFile", "cs-empty.wsdl");

        appendChild(service, "namespace", URN_CS_SOAP_INFORMATICA_MDM);

        // Checked after the document is built but before deploying; with no engine running, the
        // call only logs and returns, so the ORS stays undeployed until a later call.
        try {
            ServiceAdmin.getEngine();
        } catch (AxisFault e) {
            // engine is not yet started
            LOGGER.warn("Axis Engine is not yet started. Try later");
            return;
        }

        WSDDService wsddService = new WSDDService(service);
        ServiceAdmin.deployService(wsddService);
    }

    private void addParameter(Element service, String name, String value) {
        Element p = appendChild(service, "parameter");
        p.setAttribute("name", name);
        p.setAttribute("value", value);
    }

    public Element appendChild(Node parent, String name) {
        // Every element is created in the WSDD namespace; elements outside it would not be read as
        // a service description.
        Element child = parent.getOwnerDocument().createElementNS("http://xml.apache.org/axis/wsdd/", name);
        parent.appendChild(child);
        return child;
    }

    public Element appendChild(Node parent, String name, String value) {
        Element child = appendChild(parent, name);
        Text text = parent.getOwnerDocument().createTextNode(value);
        child.appendChild(text);
        return child;
    }

    /**
     * The name must be the full "BEServices/<orsId>" form used at deploy time.
     */
    public void undeployService(String serviceName) {
        ServiceAdmin.undeployService(new QName(serviceName));
    }

}
