/*
 * Adapts an ExternalCall bean to string-keyed property access, so that generic introspection code
 * can read and write five properties: name, SOAP service, SOAP operation, business entities and
 * service phases. The three scalar properties pass straight through to the bean. The two list
 * properties are converted between the bean's element lists and a ValueList whose Value entries
 * carry each element's name. createDataObjectDef publishes virtual descriptors under the same
 * constant names that the getter and setter switch on, so a property added in one place must be
 * added in all three.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.BusinessEntityElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.ExternalCallElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.ServicePhaseElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.ServicePhaseNameElement;
import com.quanotro.mrm.repository.beans.schema.ExternalCall;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.Value;
import com.quanotro.mrm.repository.beans.schema.ValueList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExternalCallProxy
    implements MrmPropertyAccess, Serializable {
  private static final long serialVersionUID = -4894257585278600202L;

  /**
   * Property keys. Each one must match both a descriptor built in getExternalCallProperties and a
   * case in the getProperty and setProperty switches.
   */
  public static final String NAME = "name";
  public static final String SOAP_SERVICE = "soapService";
  public static final String SOAP_OPERATION = "soapOperation";
  public static final String BUSINESS_ENTITIES = "businessEntities";
  public static final String SERVICE_PHASES = "servicePhases";

  /**
   * The wrapped bean. Every read and write goes through it, and getExternalCall returns this same
   * instance, so edits made through the proxy are visible to whoever holds the bean.
   */
  private ExternalCall externalCall;

  public ExternalCallProxy() {
    // Starts from an empty bean backed by a new ExternalCallElement, so a proxy built this way can
    // be filled entirely through setProperty.
    this(new ExternalCall(new ExternalCallElement()));
  }

  public ExternalCallProxy(ExternalCall externalCall) {
    this.externalCall = externalCall;
  }

  public ExternalCall getExternalCall() {
    return externalCall;
  }

  public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos)
      throws PropertyNotFound {
    // A name that matches no case falls out of the switch and reaches the PropertyNotFound throw
    // below.
    switch(propDef.getName()) {
      case NAME : return externalCall.getName();
      case SOAP_SERVICE : return externalCall.getSoapService();
      case SOAP_OPERATION : return externalCall.getSoapOperation();
      case BUSINESS_ENTITIES : 
        // List properties come back as a newly built ValueList of new Value objects, so editing
        // the returned list does not change the bean; callers must use setProperty to change it.
        return be2ValueList(externalCall.getDataObject().getBusinessEntity());
      case SERVICE_PHASES :
        return event2ValueList(externalCall.getDataObject().getServicePhase());
    }
    throw new PropertyNotFound("ExternalCall", propDef.getName());
  }

  /**
   * Builds one Value per service phase, in list order. A null list gives an empty ValueList, never
   * null.
   */
  private ValueList event2ValueList(List<ServicePhaseElement> phaseElements) {
    ValueList valueList = new ValueList();
    if (phaseElements != null) {
      for (ServicePhaseElement phaseElement : phaseElements) {
        // getName().value() gives the phase name as text; valueList2events turns that text back
        // into the phase name with fromValue.
        valueList.getListValues().add(new Value(phaseElement.getName().value()));
      }
    }
    return valueList;
  }
  /**
   * Builds one Value per business entity, holding the entity's name unchanged. A null list gives
   * an empty ValueList.
   */
  private ValueList be2ValueList(List<BusinessEntityElement> businessEntity) {
    ValueList valueList = new ValueList();
    if (businessEntity != null) {
      for (BusinessEntityElement businessEntityElement : businessEntity) {
        valueList.getListValues().add(new Value(businessEntityElement.getName()));
      }
    }
    return valueList;
  }

  public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
      throws MrmIntrospectionException {
    // val is cast to the type the property expects (String or ValueList), so passing a value of
    // another type fails with a ClassCastException.
    switch(propDef.getName()) {
      case NAME : externalCall.setName((String)val); break;
      case SOAP_SERVICE : externalCall.setSoapService((String)val); break;
      case SOAP_OPERATION : externalCall.setSoapOperation((String)val); break;
      case BUSINESS_ENTITIES : {
        // Replaces the list rather than merging. Setting [A, B] on a call that holds [C] leaves
        // exactly [A, B], and a null ValueList leaves the list empty.
        externalCall.getDataObject().getBusinessEntity().clear();
        externalCall.getDataObject().getBusinessEntity().
            addAll(valueList2be((ValueList)val));
        break;
      }
      case SERVICE_PHASES : {
        // Uses the same replace semantics as business entities; each value's text must be a valid
        // phase name for the conversion to succeed.
        externalCall.getDataObject().getServicePhase().clear();
        externalCall.getDataObject().getServicePhase().
            addAll(valueList2events((ValueList)val));
        break;
      }
      default : throw new PropertyNotFound("ExternalCall", propDef.getName());
    }
  }

  /**
   * Builds one new BusinessEntityElement per Value, using getStringValue as its name. A null
   * ValueList yields an empty list, which the setter then installs in place of the old one.
   */
  private List<BusinessEntityElement> valueList2be(ValueList val) {
    ArrayList<BusinessEntityElement> businessEntityElements = new ArrayList<BusinessEntityElement>();
    if (val != null) {
      for (Value value : val.getListValues()) {
        BusinessEntityElement e = new BusinessEntityElement();
        e.setName(value.getStringValue());
        businessEntityElements.add(e);
      }
    }
    return businessEntityElements;
  }

  private List<ServicePhaseElement> valueList2events(ValueList val) {
    ArrayList<ServicePhaseElement> phaseElements = new ArrayList<ServicePhaseElement>();
    if (val != null) {
      for (Value value : val.getListValues()) {
        ServicePhaseElement e = new ServicePhaseElement();
        // This is the inverse of the value() call in event2ValueList, so phase names read out
        // through getProperty can be written back unchanged.
        e.setName(ServicePhaseNameElement.fromValue(value.getStringValue()));
        phaseElements.add(e);
      }
    }
    return phaseElements;
  }

  private static MrmPropertyDescriptor[] getExternalCallProperties() { 
    // Holds three String properties and two ValueList properties; the array length has to grow if
    // another property is added.
    MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[5];
    props[0] = MrmIntrospector.createVirtualProperty(NAME, String.class);
    props[1] = MrmIntrospector.createVirtualProperty(SOAP_SERVICE, String.class);
    props[2] = MrmIntrospector.createVirtualProperty(SOAP_OPERATION, String.class);
    props[3] = MrmIntrospector.createVirtualProperty(BUSINESS_ENTITIES, ValueList.class);
    props[4] = MrmIntrospector.createVirtualProperty(SERVICE_PHASES, ValueList.class);
    return props;
  }

  /**
   * Registers the proxy class under the type name "ExternalCall", which is the same name used in
   * its PropertyNotFound messages.
   */
  public static MrmIntrospector.DataObjectDef createDataObjectDef() {
    return new MrmIntrospector.DataObjectDef(ExternalCallProxy.class, "ExternalCall", getExternalCallProperties());
  }
}
