/*
 * Presents one SOAP service entry of the extensions configuration as a repository object. Every
 * getter and setter reads or writes the wrapped SOAPServiceElement directly, with nothing in
 * between. The global uid extends the parent's uid with the category "SOAP Services" and the
 * trimmed service name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.SOAPServiceElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class SOAPService extends XmlObject<SOAPServiceElement, ExtensionsConfig>
{
    private static final long serialVersionUID = -2690446943966195332L;
    
    /**
     * Starts from a new, empty element so the setters have something to write into.
     */
    public SOAPService()
    {
        this(new SOAPServiceElement());
    }
    
    public SOAPService(SOAPServiceElement dataObject)
    {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The parent's uid comes first, then the category and the name. trimToEmpty turns a null
        // name into "" and strips surrounding whitespace, so " Orders " and "Orders" give the same
        // uid.
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "SOAP Services", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.EXT_SOAP_SERVICE;
    }
    @Override
    public String getName()
    {
        // The name is returned untrimmed; only getGlobalUid trims it.
        return getDataObject().getName();
    }
    public String getWsdl()
    {
        return getDataObject().getWsdl();
    }

    public String getNamespace()
    {
        return getDataObject().getNamespace();
    }
    
    public String getEndpointAddress()
    {
        return getDataObject().getEndpointAddress();
    }

    public String getPortName()
    {
        return getDataObject().getPortName();
    }

    public String getServiceName()
    {
        return getDataObject().getServiceName();
    }
    public void setName(String name)
    {
        // Renaming changes any uid computed afterwards, because getGlobalUid reads the name on
        // each call.
        getDataObject().setName(name);
    }
    public void setNamespace(String namespace)
    {
        getDataObject().setNamespace(namespace);
    }

    public void setEndpointAddress(String endpointAddress)
    {
        getDataObject().setEndpointAddress(endpointAddress);
    }

    public void setPortName(String portName)
    {
        getDataObject().setPortName(portName);
    }

    public void setServiceName(String serviceName)
    {
        getDataObject().setServiceName(serviceName);
    }

    public void setWsdl(String wsdl)
    {
        getDataObject().setWsdl(wsdl);
    }
    public String getSoapHeader()
    {
        return getDataObject().getSoapHeader();
    }
    public void setSoapHeader(String soapHeader)
    {
        getDataObject().setSoapHeader(soapHeader);
    }
}
