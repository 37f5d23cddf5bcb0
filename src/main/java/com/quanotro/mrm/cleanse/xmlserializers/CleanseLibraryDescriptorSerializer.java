/*
 * Converts a cleanse library descriptor to and from a cleanseLibraryDescriptor element that holds
 * name, description, majorVersion, minorVersion and dynamic attributes. Its function descriptors
 * sit directly under that element with no wrapper container. Each one is delegated to a shared
 * CleanseFunctionDescriptorSerializer, which in turn delegates parameters to ParameterSerializer.
 * Reading sets the attributes first and then appends functions in document order. Writing emits
 * the attributes and then each function in list order, so a round trip keeps both the values and
 * the function order.
 */
package com.quanotro.mrm.cleanse.xmlserializers;

import com.torsanor.util.XmlUtil;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;

import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * IO support for {@link CleanseLibraryDescriptor}.
 */
public class CleanseLibraryDescriptorSerializer {

    /**
     * One function serializer, and through it one parameter serializer, is reused for every
     * function in both directions.
     */
    private CleanseFunctionDescriptorSerializer functionSerializer = new CleanseFunctionDescriptorSerializer();
	
//**************************************************************************/
//* Constructors
//**************************************************************************/

	public CleanseLibraryDescriptorSerializer() {
	}

//**************************************************************************/
//* Public methods
//**************************************************************************/

	/**
	 * Deserializes a {@link CleanseLibraryDescriptor}.
	 * 
	 * @param cleanseLibraryDescriptorElement the <code>cleanseLibraryDescriptor</code> element
	 * @return {@link CleanseLibraryDescriptor}
	 */
    public CleanseLibraryDescriptor fromXml(
    		Element cleanseLibraryDescriptorElement) {
    	String name =
            DOMUtil.getAttributeRequired(
                cleanseLibraryDescriptorElement, "name");
        String description =
            DOMUtil.getAttribute(
                cleanseLibraryDescriptorElement, "description");
        // The version attributes fall back to the default passed here, 0, and dynamic falls back
        // to false; toXml passes all three values to setAttribute, so these defaults matter mainly
        // for elements produced elsewhere.
        int majorVersion =
            DOMUtil.getIntegerAttribute(
                cleanseLibraryDescriptorElement, "majorVersion", 0);
        int minorVersion =
            DOMUtil.getIntegerAttribute(
                cleanseLibraryDescriptorElement, "minorVersion", 0);
        boolean dynamic =
            DOMUtil.getBooleanAttribute(
                cleanseLibraryDescriptorElement, "dynamic", false);
        
        CleanseLibraryDescriptor cleanseLibraryDescriptor = new CleanseLibraryDescriptor();

        cleanseLibraryDescriptor.setName(name);
        cleanseLibraryDescriptor.setDescription(description);
        cleanseLibraryDescriptor.setMajorVersion(majorVersion);
        cleanseLibraryDescriptor.setMinorVersion(minorVersion);
        cleanseLibraryDescriptor.setDynamic(dynamic);

        // Functions are added into the list returned by getFunctionDescriptors, so the loop relies
        // on that getter returning the descriptor's own list.
        List cleanseFunctionDescriptors =
            cleanseLibraryDescriptor.getFunctionDescriptors();
        // Children named cleanseFunctionDescriptor are read with no wrapper element between them
        // and the library; a library with none gives an empty loop and adds no functions.
        Element[] cleanseFunctionDescriptorElements =
            DOMUtil.getChildren(cleanseLibraryDescriptorElement, "cleanseFunctionDescriptor");
        for (int i = 0; i < cleanseFunctionDescriptorElements.length; i++) {
            cleanseFunctionDescriptors.add(
                this.functionSerializer.fromXml(cleanseFunctionDescriptorElements[i]));
        }
        return cleanseLibraryDescriptor;
    }
    
    /**
	 * Serializes a {@link CleanseLibraryDescriptor} as an XML element.
	 * 
	 * @param cleanseLibraryDescriptor {@link CleanseLibraryDescriptor} to
     *        serialize
	 * @return the <code>cleanseLibraryDescriptor</code> element
	 * @throws ParserConfigurationException
	 */
    public Element toXml(CleanseLibraryDescriptor cleanseLibraryDescriptor)
        throws ParserConfigurationException {
        
        // A fresh document is made on each call and used only to create the returned element,
        // which is not attached to it here.
        return toXml(XmlUtil.newDocument(), cleanseLibraryDescriptor);
    }

    /**
	 * Serializes an {@link CleanseLibraryDescriptor} as a XML element.
	 * 
     * @param document document to be used to create the XML element.
	 * @param cleanseLibraryDescriptor {@link CleanseLibraryDescriptor} to
     *        serialize
	 * @return the <code>cleanseLibraryDescriptor</code> element
	 */
    public Element toXml(
        Document document,
        CleanseLibraryDescriptor cleanseLibraryDescriptor) {
        String name =
            cleanseLibraryDescriptor.getName();
        String description =
            cleanseLibraryDescriptor.getDescription();
        int majorVersion =
            cleanseLibraryDescriptor.getMajorVersion();
        int minorVersion =
            cleanseLibraryDescriptor.getMinorVersion();
        boolean dynamic =
            cleanseLibraryDescriptor.isDynamic();

        // The same document creates the library element and is passed down to every function and
        // parameter element, because DOM refuses to append nodes owned by another document.
        Element cleanseLibraryDescriptorElement =
            document.createElement("cleanseLibraryDescriptor");
        
        DOMUtil.setAttribute(cleanseLibraryDescriptorElement, "name", name);
        DOMUtil.setAttribute(cleanseLibraryDescriptorElement, "description", description);
        DOMUtil.setAttribute(cleanseLibraryDescriptorElement, "majorVersion", majorVersion);
        DOMUtil.setAttribute(cleanseLibraryDescriptorElement, "minorVersion", minorVersion);
        DOMUtil.setAttribute(cleanseLibraryDescriptorElement, "dynamic", dynamic);
            
        // Functions are appended in list iteration order; each item is cast to
        // CleanseFunctionDescriptor, so any other object in the list raises a ClassCastException.
        for (Iterator iter =
                cleanseLibraryDescriptor.getFunctionDescriptors().iterator();
            iter.hasNext();) {

            CleanseFunctionDescriptor cleanseFunctionDescriptor =
                (CleanseFunctionDescriptor) iter.next();
            cleanseLibraryDescriptorElement.appendChild(
                this.functionSerializer.toXml(document, cleanseFunctionDescriptor));
        }
        
		return cleanseLibraryDescriptorElement;
    }
}
