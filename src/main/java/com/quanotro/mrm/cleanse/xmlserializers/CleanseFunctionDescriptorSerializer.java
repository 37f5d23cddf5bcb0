/*
 * Converts a cleanse function descriptor to and from a DOM element named
 * cleanseFunctionDescriptor, which holds name and description attributes plus inputParameters and
 * outputParameters containers. Each parameter element inside a container is handed to the shared
 * ParameterSerializer, so the layout of a single parameter is defined there. Reading fills the
 * descriptor's input and output lists in document order. Writing emits both containers in the same
 * order, even when they are empty, which is what the reader's lookup of each container expects.
 */
package com.quanotro.mrm.cleanse.xmlserializers;

import com.torsanor.util.XmlUtil;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;

import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * IO support for {@link CleanseFunctionDescriptor}.
 */
public class CleanseFunctionDescriptorSerializer {
    
    /**
     * One ParameterSerializer is created per instance and reused for every input and output
     * parameter, when reading and when writing.
     */
    private ParameterSerializer parameterSerializer = new ParameterSerializer();
	
//**************************************************************************/
//* Constructors
//**************************************************************************/

	public CleanseFunctionDescriptorSerializer() {
	}

//**************************************************************************/
//* Public methods
//**************************************************************************/

	/**
	 * Deserializes a {@link CleanseFunctionDescriptor}.
	 * 
	 * @param cleanseFunctionDescriptorElement the <code>cleanseFunctionDescriptor</code> element
	 * @return {@link CleanseFunctionDescriptor}
	 */
    public CleanseFunctionDescriptor fromXml(
        Element cleanseFunctionDescriptorElement) {

        // The name goes through the Required lookup while description uses the plain one, so only
        // name is treated as mandatory here.
        String name =
            DOMUtil.getAttributeRequired(
                cleanseFunctionDescriptorElement, "name");
        String description =
            DOMUtil.getAttribute(
                cleanseFunctionDescriptorElement, "description");

        CleanseFunctionDescriptor cleanseFunctionDescriptor =
            new CleanseFunctionDescriptor();
        
        cleanseFunctionDescriptor.setName(name);
        cleanseFunctionDescriptor.setDescription(description);

        // get list of inputs
        Element inputParametersElement =
            DOMUtil.getFirstChildRequired(
                cleanseFunctionDescriptorElement, "inputParameters");
        // Parameters are added straight into the list returned by getInputs, so the loop relies on
        // that getter handing out the descriptor's own list.
        List parameters =
            cleanseFunctionDescriptor.getInputs();
        // Only children named parameter are collected; an empty inputParameters container gives
        // zero iterations and adds nothing.
        Element[] inputParameterElements =
            DOMUtil.getChildren(inputParametersElement, "parameter");
        for (int i = 0; i < inputParameterElements.length; i++) {
            parameters.add(
                this.parameterSerializer.fromXml(
                    inputParameterElements[i]));
        }

        // get list of outputs
        Element outputParametersElement =
            DOMUtil.getFirstChildRequired(
                cleanseFunctionDescriptorElement, "outputParameters");
        // The same local is reused for the output list; outputs come from their own container, so
        // the two lists never mix.
        parameters =
            cleanseFunctionDescriptor.getOutputs();
        Element[] outputParameterElements =
            DOMUtil.getChildren(outputParametersElement, "parameter");
        for (int i = 0; i < outputParameterElements.length; i++) {
            parameters.add(
                this.parameterSerializer.fromXml(
                    outputParameterElements[i]));
        }
        
        return cleanseFunctionDescriptor;
    }
    
    /**
	 * Serializes a {@link CleanseFunctionDescriptor} as an XML element.
	 * 
	 * @param cleanseFunctionDescriptor {@link CleanseFunctionDescriptor} to
     *        serialize
	 * @return the <code>cleanseFunctionDescriptor</code> element
	 * @throws ParserConfigurationException
	 */
    public Element toXml(CleanseFunctionDescriptor cleanseFunctionDescriptor)
        throws ParserConfigurationException {
        
        // Convenience overload: a fresh document is created on each call and used only to create
        // the returned element, which this code does not attach to that document.
        return toXml(XmlUtil.newDocument(), cleanseFunctionDescriptor);
    }

    /**
	 * Serializes a {@link CleanseFunctionDescriptor} as an XML element.
	 * 
     * @param document document to be used to create the XML element.
	 * @param cleanseFunctionDescriptor {@link CleanseFunctionDescriptor} to
     *        serialize
	 * @return the <code>cleanseFunctionDescriptor</code> element
	 */
    public Element toXml(
        Document document,
        CleanseFunctionDescriptor cleanseFunctionDescriptor) {
        
        String name =
            cleanseFunctionDescriptor.getName();
        String description =
            cleanseFunctionDescriptor.getDescription();

        // Every child element, including each parameter element built by ParameterSerializer, is
        // created with this same document, since DOM refuses to append a node owned by a different
        // document.
        Element cleanseFunctionDescriptorElement =
            document.createElement("cleanseFunctionDescriptor");
        
        DOMUtil.setAttribute(cleanseFunctionDescriptorElement, "name", name);
        DOMUtil.setAttribute(
            cleanseFunctionDescriptorElement, "description", description);
            
        // add list of inputs
        Element inputParametersElement =
            document.createElement("inputParameters");
        // Parameters are written in the list's iteration order, which the reader restores as list
        // order; each item is cast to Parameter, so any other object in the list raises a
        // ClassCastException.
        for (Iterator iter =
                cleanseFunctionDescriptor.getInputs().iterator();
            iter.hasNext();) {

            Parameter parameter =
                (Parameter) iter.next();
            inputParametersElement.appendChild(
                this.parameterSerializer.toXml(document, parameter));
        }
        // The inputParameters container is appended even when it has no children, matching
        // fromXml, which looks it up with the Required variant.
        cleanseFunctionDescriptorElement.appendChild(
            inputParametersElement);

        // add list of outputs
        Element outputParametersElement =
            document.createElement("outputParameters");
        for (Iterator iter =
                cleanseFunctionDescriptor.getOutputs().iterator();
            iter.hasNext();) {

            Parameter parameter =
                (Parameter) iter.next();
            outputParametersElement.appendChild(
                this.parameterSerializer.toXml(document, parameter));
        }
        // The output container is appended after the input container and, likewise, even when it
        // is empty.
        cleanseFunctionDescriptorElement.appendChild(
            outputParametersElement);
        
		return cleanseFunctionDescriptorElement;
    }
}
