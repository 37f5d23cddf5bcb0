/*
 * Builds an XML schema model from a repository's SDO and plain XSD schemas through the shared
 * XmlSchemaModelFactory.
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.common.xml.EmptyXmlSchemaModel;
import com.quanotro.common.xml.XmlSchemaModel;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XsdRepository;
import com.quanotro.mrm.repository.internal.validation.repository.XmlSchemaModelFactory;

public class XsdUtil {

	private XsdUtil() {
	}

	public static XmlSchemaModel createSchemaModel(MrmRepository mrmRepository) {
		// The repository must be non-null, but its XSD repository may be null.
		return createSchemaModel(mrmRepository.getXsdRepository());
	}

	public static XmlSchemaModel createSchemaModel(XsdRepository xsdRepository) {
		XmlSchemaModelFactory schemaModelFactory = XmlSchemaModelFactory.getInstance();
		// A missing XSD repository yields the shared empty model rather than null, so callers can
		// use the result without checking.
		return xsdRepository != null ? schemaModelFactory.create(xsdRepository.getSdoSchemas(), xsdRepository.getSchemas()) : EmptyXmlSchemaModel.INSTANCE;
	}
}
