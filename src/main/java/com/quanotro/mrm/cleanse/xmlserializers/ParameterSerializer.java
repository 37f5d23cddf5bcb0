package com.quanotro.mrm.cleanse.xmlserializers;

import com.torsanor.util.XmlUtil;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.cleanse.api.Parameter;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * IO support for {@link Parameter}.
 */
public class ParameterSerializer {
	
//**************************************************************************/
//* Constructors
//**************************************************************************/

	public ParameterSerializer() {
	}

//**************************************************************************/
//* Public methods
//**************************************************************************/

	/**
	 * Deserializes a {@link Parameter}.
	 * 
	 * @param parameterElement the <code>parameter</code> element
	 * @return {@link Parameter}
	 */
    public Parameter fromXml(
        Element parameterElement) {

        // Name and type are mandatory and the lookup fails if either is missing; description may
        // be null.
        String name =
            DOMUtil.getAttributeRequired(
                parameterElement, "name");
        String description =
            DOMUtil.getAttribute(
                parameterElement, "description");
        String type =
            DOMUtil.getAttributeRequired(
                parameterElement, "type");

        Parameter parameter = new Parameter();
        
        parameter.setName(name);
        parameter.setDescription(description);
        parameter.setType(type);
        
        return parameter;
    }
    
    /**
	 * Serializes a {@link Parameter} as an XML element.
	 * 
	 * @param parameter {@link Parameter} to
     *        be serialized
	 * @return the <code>parameter</code> element
	 * @throws ParserConfigurationException
	 */
    public Element toXml(Parameter parameter)
        throws ParserConfigurationException {

        // Builds a new document for a single parameter; the element belongs to that document.
        return toXml(XmlUtil.newDocument(), parameter);
    }

    /**
	 * Serializes a {@link Parameter} as an XML element.
	 * 
     * @param document document to be used to create the XML element.
	 * @param parameter {@link Parameter} to
     *        be serialized
	 * @return the <code>parameter</code> element
	 */
    public Element toXml(
        Document document,
        Parameter parameter) {
        
        String name =
            parameter.getName();
        String description =
            parameter.getDescription();
        String type =
            parameter.getType();

        Element parameterElement =
            document.createElement("parameter");
        
        // Attribute names here must match those read in fromXml for a round trip to work.
        DOMUtil.setAttribute(parameterElement, "name", name);
        DOMUtil.setAttribute(parameterElement, "description", description);
        DOMUtil.setAttribute(parameterElement, "type", type);
        
        return parameterElement;
    }
}
