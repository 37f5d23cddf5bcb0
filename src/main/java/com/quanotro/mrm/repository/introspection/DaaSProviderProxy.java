/*
 * Lets the introspection layer read and write a DaaSProvider through named virtual properties
 * rather than its own accessors. Each string constant is both a switch label in getProperty and
 * setProperty and a descriptor name registered by createDataObjectDef. A new property therefore
 * needs a constant, a descriptor and a case in both switches. Most properties are plain strings,
 * but requiredFields is translated between the provider's list of RequiredField entries and a
 * ValueList of names. Unknown names end in PropertyNotFound.
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.DaaSProviderElement;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.Value;
import com.quanotro.mrm.repository.beans.schema.ValueList;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DaaSProviderProxy implements MrmPropertyAccess, Serializable {

	private static final long serialVersionUID = -4894257585278600202L;

	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String SYSTEM_NAME = "systemName";
	public static final String SOAP_SERVICE  = "soapService";
	public static final String SOAP_OPERATION = "soapOperation";
	public static final String BE_2_XML = "be2xml";
	public static final String XML_2_BE = "xml2be";
	public static final String BE = "be";
	public static final String REQUIRED_FIELDS = "requiredFields";
	public static final String SCORE_FIELD = "scoreField";
	public static final String LABEL_FORMAT = "labelFormat";	
	/**
	 * The wrapped provider: every read and write here goes through it, and getDaasProvider returns
	 * this same instance.
	 */
	private DaaSProvider daasProvider;

	public DaaSProviderProxy() {
		// The no-argument form wraps a provider built on a fresh, empty DaaSProviderElement.
		this(new DaaSProvider(new DaaSProviderElement()));
	}
	
	public DaaSProviderProxy(DaaSProvider daasProvider) {
		this.daasProvider = daasProvider;
	}
	
	public DaaSProvider getDaasProvider() {
		return daasProvider;
	}
	
	@Override
	public Object getProperty(MrmPropertyDescriptor propDef,
			MrmRepository repository) throws PropertyNotFound {

		// Matching is by exact, case-sensitive name against the constants above.
		switch (propDef.getName()) {
	    case NAME:
	        return daasProvider.getName();

	    case TYPE:
            return daasProvider.getType();

        case SYSTEM_NAME:
            return daasProvider.getSystemName();

        case SOAP_SERVICE:
            return daasProvider.getSoapService();

        case SOAP_OPERATION:
            return daasProvider.getSoapOperation();

        case BE_2_XML:
            return daasProvider.getBE2XML();

        case XML_2_BE:
            return daasProvider.getXML2BE();

        case BE:
            return daasProvider.getBE();

        case REQUIRED_FIELDS:
            // A new ValueList is built on each call, so changing the returned list does not alter
            // the provider. Changes must come back through setProperty.
            return toValueList(daasProvider.getDataObject().getRequiredField());

        case SCORE_FIELD:
            return daasProvider.getScoreField();

        case LABEL_FORMAT:
            return daasProvider.getLabelFormat();
	    	
	    default:
	        throw new PropertyNotFound( "DaaSProvider", propDef.getName() );
		}
	}

	/**
	 * Each RequiredField contributes one Value holding its name, in list order. A null list yields
	 * an empty ValueList.
	 */
	private ValueList toValueList(List<DaaSProviderElement.RequiredField> requiredField) {
		ValueList valueList = new ValueList();
		if (requiredField != null) {
			for (DaaSProviderElement.RequiredField field : requiredField) {
				valueList.getListValues().add(new Value(field.getName()));
			}
		}
		return valueList;
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val,
			MrmRepository repository) throws MrmIntrospectionException {

		switch (propDef.getName()) {
		case NAME:
            // Values are cast to String, so a value of any other type fails with
            // ClassCastException.
            daasProvider.setName((String) val);
            break;

		case TYPE:
            daasProvider.setType((String) val);
            break;

        case SYSTEM_NAME:
            daasProvider.setSystemName((String) val);
            break;

        case SOAP_SERVICE:
            daasProvider.setSoapService((String) val);
            break;

        case SOAP_OPERATION:
            daasProvider.setSoapOperation((String) val);
            break;

        case BE_2_XML:
            daasProvider.setBE2XML((String) val);
            break;

        case XML_2_BE:
            daasProvider.setXML2BE((String) val);
            break;

        case BE:
            daasProvider.setBE((String) val);
            break;

        case REQUIRED_FIELDS:
            // Clearing first makes the write a full replacement: setting ["a","b"] over ["x"]
            // leaves exactly a and b. A null ValueList leaves the list empty.
            daasProvider.getDataObject().getRequiredField().clear();

            daasProvider.getDataObject().getRequiredField().addAll(fromValueList((ValueList)val));

            break;
            
        case SCORE_FIELD:
        	daasProvider.setScoreField((String) val);
        	break;
        	
        case LABEL_FORMAT:
        	daasProvider.setLabelFormat((String) val);
        	break;
            
        default:
            throw new PropertyNotFound("DaaSProvider", propDef.getName());
		}

	}

	/**
	 * Builds one new RequiredField per Value, named from its string value, keeping order.
	 */
	private List<DaaSProviderElement.RequiredField> fromValueList(ValueList val) {
		ArrayList<DaaSProviderElement.RequiredField> requiredFields = new ArrayList<DaaSProviderElement.RequiredField>();
		if (val != null) {
			for(Value value: val.getListValues()) {
				DaaSProviderElement.RequiredField e = new DaaSProviderElement.RequiredField();
				e.setName(value.getStringValue());
				requiredFields.add(e);
			}
		}
		return requiredFields;
	}

	/**
	 * Each descriptor's type must match what getProperty returns for that name: String everywhere
	 * except requiredFields, which is a ValueList.
	 */
	private static MrmPropertyDescriptor[] getDaaSProviderProperties() {

		return new MrmPropertyDescriptor[] {
				createVirtualProperty(NAME, String.class),
				createVirtualProperty(TYPE, String.class),
				createVirtualProperty(SYSTEM_NAME, String.class),
				createVirtualProperty(SOAP_SERVICE, String.class),
				createVirtualProperty(SOAP_OPERATION, String.class),
				createVirtualProperty(BE_2_XML, String.class),
				createVirtualProperty(XML_2_BE, String.class),
				createVirtualProperty(BE, String.class),
				createVirtualProperty(REQUIRED_FIELDS, ValueList.class),
				createVirtualProperty(SCORE_FIELD, String.class),
				createVirtualProperty(LABEL_FORMAT, String.class)
		};
	}
	
	/**
	 * Registers this proxy class under the type name "DaaSProvider" with the descriptors above.
	 */
	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef( DaaSProviderProxy.class, "DaaSProvider", getDaaSProviderProperties() );
	}
}
