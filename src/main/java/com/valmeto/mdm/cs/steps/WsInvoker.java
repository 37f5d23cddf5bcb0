/*
 * Sends a DOM document to a named web-service operation and returns the response document.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.spi.cs.StepException;

import javax.wsdl.WSDLException;
import javax.xml.soap.SOAPException;

import org.w3c.dom.Document;

public interface WsInvoker {

    Document invoke(String operName, Document inputDocument) throws SOAPException, StepException, WSDLException;

}
