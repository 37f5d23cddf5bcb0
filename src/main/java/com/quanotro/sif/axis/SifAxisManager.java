package com.quanotro.sif.axis;

import com.torsanor.cmx.server.messaging.DataChangeMessengerBase;
import com.torsanor.cmx.server.messaging.DataChangeMessengerTypeEnum;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.sif.message.QuanotroRequestFault;
import com.quanotro.sif.server.RequestRegistration;
import com.quanotro.sif.server.ServiceRegistration;

import javax.xml.namespace.QName;

import org.apache.axis.deployment.wsdd.WSDDService;
import org.apache.axis.management.ServiceAdmin;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Does all registration of services with Axis
 */

public class SifAxisManager
{
  // fields
  private static Logger         log = Logger.getLogger(SifAxisManager.class);
  /**
   * Created eagerly at class load, so getInstance always returns this one instance without
   * locking.
   */
  private static SifAxisManager instance = new SifAxisManager();
  
  public static SifAxisManager getInstance()
  {
    return instance;
  }

  // Private constructor to prevent instantiation
  private SifAxisManager()
  {
  }
  
  /**
   * Deploys Axis services for the service specified by serviceReg. Axis deployment
   * involves first building a WSDD document describing the services and then actually 
   * deploying services with the Axis client or server engine.
   * @param serviceReg
   */

  public void deployService(ServiceRegistration serviceReg)
  {
    try
    {
      Document document = DOMUtil.newDocument();

      org.w3c.dom.Element service = document.createElementNS("http://xml.apache.org/axis/wsdd/", "service");
      document.appendChild(service);

      service.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:java", 
        "http://xml.apache.org/axis/wsdd/providers/java");
      // Binds the "ns" prefix to the service namespace; the type mappings below write qnames as
      // "ns:" plus the class name and depend on this binding.
      service.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:ns", serviceReg.getNamespace());

      service.setAttribute("name", serviceReg.getServiceName());
      service.setAttribute("style", "document");

      addParameter(service, "allowedMethods", "*");
      addParameter(service, "className", serviceReg.getServiceClass());
      addParameter(service, "wsdlServiceElement", serviceReg.getServiceName());
      addParameter(service, "wsdlServicePort", "Soap");
      addParameter(service, "castorMappingFile", "quanotro-castor-mapping.xml");

      appendChild(service, "wsdlFile", "quanotro-empty.wsdl");
      appendChild(service, "namespace", serviceReg.getNamespace());

      registerTypeMapping(service, QuanotroRequestFault.class);

      RequestRegistration[] requestReg = RequestRegistration.getAllRequestRegistrationsForService(serviceReg);
      // A service with no registered requests still deploys, with only the fault type mapped.
      if (requestReg != null) {
        for (int i = 0; i < requestReg.length; i++)
        {
          registerTypeMapping(service, requestReg[i].getRequestClass());
          registerTypeMapping(service, requestReg[i].getResponseClass());
        }
      }

      // Worker nodes build and validate the descriptor but never deploy it, so errors in the
      // document still surface on every node type.
      if (!(DataChangeMessengerBase.getInstance().getType().equals(DataChangeMessengerTypeEnum.worker)))
      {
        ServiceAdmin.deployService(new WSDDService(service));
      }
    }
    catch (Exception e) {
      // Any failure while building or deploying, including a bad registration, is rethrown as one
      // runtime exception naming the service.
      throw SipRuntimeException.createNotExternalized("Failure registering Castor type serializers.", 
        serviceReg.getServiceName() + ": " + serviceReg, e);
    }

  }

  /**
   * Registers a type mapping for cls. Axis uses type mappings to determine which
   * serializers/deserializers to use when translating between objects and SOAP
   * messages.
   * 
   * @param service
   * @param cls
   */

  private void registerTypeMapping(org.w3c.dom.Element service, Class cls)
  {
    org.w3c.dom.Element tm = service.getOwnerDocument().createElementNS("http://xml.apache.org/axis/wsdd/", 
      "typeMapping");
    service.appendChild(tm);

    String clsName = cls.getName();

    // Strips the package to get the simple name, for example "a.b.Foo" gives "ns:Foo"; two
    // registered classes with the same simple name would share one qname.
    int i = clsName.lastIndexOf(".");

    if (i > 0)
    {
      clsName = clsName.substring(i + 1);
    }

    tm.setAttribute("qname", "ns:" + clsName);
    tm.setAttribute("type", "java:" + cls.getName());
    tm.setAttribute("serializer", "com.quanotro.sif.axis.encoding.castor.CastorSerializerFactory");
    tm.setAttribute("deserializer", "com.quanotro.sif.axis.encoding.castor.CastorDeserializerFactory");
    // An empty encoding style goes with the document style set on the service, so no SOAP encoding
    // is applied.
    tm.setAttribute("encodingStyle", "");
  }

  /**
   * Adds a parameter element to the element denoted by service
   * @param service
   * @param name
   * @param value
   */
  
  private void addParameter(org.w3c.dom.Element service, String name, String value)
  {
    org.w3c.dom.Element child = appendChild(service, "parameter");
    child.setAttribute("name", name);
    child.setAttribute("value", value);
  }

  /**
   * Creates a new, namespace-qualified WSDD element and appends it to parent. 
   * @param parent
   * @param childName
   * @return
   */

  public org.w3c.dom.Element appendChild(org.w3c.dom.Element parent, String childName)
  {
    // Every element is created in the WSDD namespace; Axis reads only elements in that namespace
    // as deployment descriptors.
    org.w3c.dom.Element child = parent.getOwnerDocument().createElementNS("http://xml.apache.org/axis/wsdd/", childName);
    parent.appendChild(child);
    return child;
  }
  
  /**
   * Creates a new, namespace-qualified WSDD element containing data and appends it
   * to parent.
   * @param parent
   * @param childName
   * @param data
   * @return
   */

  public org.w3c.dom.Element appendChild(org.w3c.dom.Element parent, String childName, String data)
  {
    org.w3c.dom.Element child = appendChild(parent, childName);
    org.w3c.dom.Text text = parent.getOwnerDocument().createTextNode(data);
    child.appendChild(text);
    return child;
  }

  /**
   * Undeploy Axis services denoted by serviceName
   * @param serviceName
   */

  public void undeployService(String serviceName)
  {
    ServiceAdmin.undeployService(new QName(serviceName));
  }
}
