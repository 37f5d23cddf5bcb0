/*
 * Builds an XsdRepository from XSD resources on the classpath and from schemas generated out of
 * the MrmRepository. loadXsdRepository runs a fixed order: the static schemas first, then WSDL
 * schemas from the extensions config, then the generated CO ORS, the custom and the CS ORS
 * schemas. Each later step reads schemas that earlier steps stored on the repository and passes
 * them on as imports. Generation and parse failures are logged and stored as error strings on the
 * repository instead of being thrown, while a read failure raises IORuntimeException.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.util.XmlUtil;
import com.quanotro.common.io.IORuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.xml.XmlSchema;
import com.quanotro.common.xml.XmlSchemaModel;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.common.xml.sdo.XmlSchemaLoader;
import com.quanotro.mrm.repository.util.XsdUtil;

import commonj.sdo.Type;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.wsdl.WSDLException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* loads the XSD schemas into an XsdRepository */
public class XsdRepositoryLoader {
	/**
	 * Target namespaces given to the loaded or generated schemas; the CS ORS and CO ORS ones are
	 * also handed to their generators.
	 */
	public final static String URN_CS_BASE_INFORMATICA_MDM = "urn:cs-base.informatica.mdm";
	public final static String URN_CO_BASE_INFORMATICA_MDM = "urn:co-base.informatica.mdm";
	public final static String URN_CS_ORS_INFORMATICA_MDM = "urn:cs-ors.informatica.mdm";
	public final static String URN_CO_ORS_INFORMATICA_MDM = "urn:co-ors.informatica.mdm";
	public final static String URN_CS_REST_INFORMATICA_MDM = "urn:cs-rest.informatica.mdm";
	public final static String URN_CO_TYPES_INFORMATICA_MDM = "urn:co-types.informatica.mdm";
	public final static String URN_CO_META_INFORMATICA_MDM = "urn:co-meta.informatica.mdm";
	public final static String URN_TASK_BASE_INFORMATICA_MDM = "urn:task-base.informatica.mdm";

	private static final Logger LOGGER = Logger.getLogger(XsdRepositoryLoader.class);

	/**
	 * When true, the CS ORS schema is generated instead of taken from the static resource, and the
	 * flag is also passed to CoOrsSchemaGenerator; the no-argument constructor sets it to true.
	 */
	private boolean generateCsOrsSpecific;

	public XsdRepositoryLoader(boolean generateCsOrsSpecific) {
		this.generateCsOrsSpecific = generateCsOrsSpecific;
	}

	public XsdRepositoryLoader() {
		this(true);
	}

	/**
	 * Reads through the thread's context class loader rather than this class's own loader, and
	 * try-with-resources closes the stream. An IOException is wrapped in the unchecked
	 * IORuntimeException with code SIP-09120 and the resource name.
	 */
	private static String getXsdText(String resource) {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		try (InputStream stream = classLoader.getResourceAsStream(resource)) {
			return IOUtil.readToString(stream);
		}
		catch (IOException e) {
			throw new IORuntimeException("SIP-09120", resource, "Can't load XSD.", e);
		}
	}

	/**
	 * The resource is the classpath path, while schemaLocation is the bare file name that other
	 * schemas use to refer to this one.
	 */
	private static XmlSchema loadSchema(String resource, String schemaLocation, String namespace) {
		String xsd = getXsdText(resource);
		return new XmlSchema(xsd, schemaLocation, namespace);
	}

	public XsdRepository loadXsdRepository(MrmRepository mrmRepository) {
		long start = System.currentTimeMillis();

		XsdRepository xsdRepository = new XsdRepository();
		xsdRepository.setSdoSchemas(loadSdoSchemas());

		XmlSchema csRestSchema = loadCsRestSchema();
		xsdRepository.setCsRestSchema(csRestSchema);

		XmlSchema csBaseSchema = loadCsBaseSchema();
		xsdRepository.setCsBaseSchema(csBaseSchema);

		XmlSchema coBaseSchema = loadCoBaseSchema();
		// co-base is given cs-rest and cs-base as its imports, so both must be loaded before it.
		coBaseSchema.setImportedSchemas(Arrays.asList(csRestSchema, csBaseSchema));
		xsdRepository.setCoBaseSchema(coBaseSchema);

		XmlSchema coTypesSchema = loadCoTypesSchema();
		xsdRepository.setCoTypesSchema(coTypesSchema);

		XmlSchema coMetaSchema = loadCoMetaSchema();
		xsdRepository.setCoMetaSchema(coMetaSchema);

		XmlSchema taskBaseSchema = loadTaskBaseSchema();
		xsdRepository.setTaskBaseSchema(taskBaseSchema);

		// WSDL schemas must come before CO ORS, whose import list copies the SOAP schemas at that
		// moment.
		loadWSDLSchemas(mrmRepository, xsdRepository);

		// CO ORS comes before the custom schema, which imports it, and the custom schema comes
		// before CS ORS, which imports both.
		loadCoOrsSchema(mrmRepository, xsdRepository);

		loadCustomSchema(mrmRepository, xsdRepository);

		loadCsOrsSchema(mrmRepository, xsdRepository);

		long end = System.currentTimeMillis();
		LOGGER.info("XSD Repository loaded in " + (end - start) + "ms.");

		return xsdRepository;
	}

	/* loads the schemas from the WSDLs of the extensions config */
	private static void loadWSDLSchemas(MrmRepository mrmRepository, XsdRepository xsdRepository){
		ExtensionsConfig extensionsConfig = mrmRepository.getExtensionsConfig();
		// Without an extensions config, no SOAP schemas or SOAP errors are added.
		if(extensionsConfig != null) {
			List<WSDL> wsdls = extensionsConfig.getWSDLs();
			for (WSDL wsdl : wsdls) {
				// Each WSDL has its own try, so one failing WSDL is logged and its message
				// collected in soapSchemaError while the rest still load.
				try {
					Collection<XmlSchema> xmlSchemas = wsdl.getXmlSchemas();
					xsdRepository.getSoapSchemas().addAll(xmlSchemas);
				}
				catch (WSDLException | TransformerException e) {
					LOGGER.error("Can't load schemas from WSDL '"+wsdl.getName()+"'", e);
					xsdRepository.getSoapSchemaError().add(e.getLocalizedMessage());
				}
			}
		}
	}

	/* loads custom schema */
	private static void loadCustomSchema(MrmRepository mrmRepository, XsdRepository xsdRepository) {
		// Runs only when a custom XSD is present; its schemaLocation is always the fixed name
		// custom.xsd.
		if(mrmRepository.getCustomCosXsd() != null) {
			String customXsd = mrmRepository.getCustomCosXsd().getXsd();
			String customNamespace = mrmRepository.getCustomCosXsd().getNamespace();
			XmlSchema customSchema = new XmlSchema(customXsd, "custom.xsd", customNamespace);
			customSchema.setImportedSchemas(Arrays.asList(
					xsdRepository.getCsRestSchema(),
					xsdRepository.getCsBaseSchema(),
					xsdRepository.getCoBaseSchema(),
					xsdRepository.getCoTypesSchema(),
					xsdRepository.getCoOrsSchema()
			));
			xsdRepository.setCustomSchema(customSchema);

			String customError = null;
			try {
				// Building the schema model here only checks that the custom schema parses; the
				// model itself is discarded. On success the stored error is set to null.
				XsdUtil.createSchemaModel(xsdRepository);
			} catch(RuntimeException e) {
				LOGGER.error("Can't parse custom schema.", e);
				customError = e.getLocalizedMessage();
			}

			xsdRepository.setCustomSchemaError(customError);
		}
	}

	// cs-ors.xsd
	private void loadCsOrsSchema(MrmRepository mrmRepository, XsdRepository xsdRepository) {
		// The static cs-ors.xsd is kept when the flag is false; when it is true, its XSD is still
		// used to define the SDO types the generator works from.
		XmlSchema csOrsSchema = loadSchema("xsd/cs-ors.xsd", "cs-ors.xsd", URN_CS_ORS_INFORMATICA_MDM);
		List<XmlSchema> importedSchemas = new ArrayList<>();
		importedSchemas.addAll(Arrays.asList(
				xsdRepository.getCsRestSchema(),
				xsdRepository.getCsBaseSchema(),
				xsdRepository.getCoBaseSchema(),
				xsdRepository.getCoTypesSchema(),
				xsdRepository.getCoOrsSchema(),
				xsdRepository.getCustomSchema(),
				xsdRepository.getCoMetaSchema(),
				xsdRepository.getTaskBaseSchema()
		));
		// SOAP schemas follow the eight fixed imports in the list.
		importedSchemas.addAll(xsdRepository.getSoapSchemas());

		String csOrsError = null;
		if(generateCsOrsSpecific) {
			String csOrsXsd = null;
			try {
				// A separate, named SDO helper context is reset and filled with all imports before
				// the static cs-ors XSD is defined in it, so that its types can resolve references
				// into those imports.
				SDOHelperContext oldSDOHelperContext = new SDOHelperContext("~cs~ors~generator~");
				oldSDOHelperContext.reset();
				XmlSchemaLoader xmlSchemaLoader = new XmlSchemaLoader(oldSDOHelperContext);
				xmlSchemaLoader.loadSchemas(importedSchemas);
				List<Type> types = oldSDOHelperContext.getXSDHelper().define(csOrsSchema.getXsd());

				XmlSchemaModel schemaModel = XsdUtil.createSchemaModel(xsdRepository);
				CsOrsSchemaGenerator generator = new CsOrsSchemaGenerator(mrmRepository, URN_CS_ORS_INFORMATICA_MDM, types);
				csOrsXsd = generator.generateSchema(xsdRepository.getSchemaLocations(), schemaModel);
			} catch (RuntimeException e) {
				LOGGER.error("Can't generate CS ORS schema.", e);
				csOrsError = e.getLocalizedMessage();
			}
			// If generation threw, csOrsXsd is still null here, and the schema is built with that
			// XSD while the error message is stored beside it.
			csOrsSchema = new XmlSchema(csOrsXsd, "cs-ors.xsd", URN_CS_ORS_INFORMATICA_MDM);
		}

		xsdRepository.setCsOrsSchema(csOrsSchema);
		// The same import list serves both the static and the generated variant.
		csOrsSchema.setImportedSchemas(importedSchemas);
		xsdRepository.setCsOrsSchemaError(csOrsError);
	}

	/* created using  CoOrsSchemaGenerator class */
	private void loadCoOrsSchema(MrmRepository mrmRepository, XsdRepository xsdRepository) {
		// Both stay null on success or failure respectively, and both are stored, so a failed
		// generation leaves an XmlSchema with a null XSD plus an error text.
		String coOrsXsd = null;
		String coOrsError = null;
		try {
			// The model reflects only what the repository holds at this point: the static schemas
			// and SOAP schemas, without custom or CS ORS.
			XmlSchemaModel schemaModel = XsdUtil.createSchemaModel(xsdRepository);
			CoOrsSchemaGenerator generator =  new CoOrsSchemaGenerator(mrmRepository, URN_CO_ORS_INFORMATICA_MDM, generateCsOrsSpecific);
			coOrsXsd = generator.generateSchema(xsdRepository.getSchemaLocations(), schemaModel);
		} catch (RuntimeException e) {
			LOGGER.error("Can't generate CO ORS schema.", e);
			coOrsError = e.getLocalizedMessage();
		}

		XmlSchema coOrsSchema = new XmlSchema(coOrsXsd, "co-ors.xsd", URN_CO_ORS_INFORMATICA_MDM);

		// CO ORS imports the four base schemas and the SOAP schemas, but not co-meta or task-base.
		List<XmlSchema> importedSchemas = new ArrayList<>();
		importedSchemas.addAll(Arrays.asList(
				xsdRepository.getCsRestSchema(),
				xsdRepository.getCsBaseSchema(),
				xsdRepository.getCoBaseSchema(),
				xsdRepository.getCoTypesSchema()
		));
		importedSchemas.addAll(xsdRepository.getSoapSchemas());
		coOrsSchema.setImportedSchemas(importedSchemas);
		xsdRepository.setCoOrsSchema(coOrsSchema);
		xsdRepository.setCoOrsSchemaError(coOrsError);
	}

	/**
	 * Every call rereads the resource and returns a new XmlSchema with no imports set.
	 */
	public static XmlSchema loadCsBaseSchema() {
		return loadSchema("xsd/cs-base.xsd", "cs-base.xsd", URN_CS_BASE_INFORMATICA_MDM);
	}

	public static XmlSchema loadCsRestSchema() {
		return loadSchema("xsd/cs-rest.xsd", "cs-rest.xsd", URN_CS_REST_INFORMATICA_MDM);
	}

	private static XmlSchema loadCoTypesSchema() {
		return loadSchema("xsd/co-types.xsd", "co-types.xsd", URN_CO_TYPES_INFORMATICA_MDM);
	}

	public static XmlSchema loadCoMetaSchema() {
		return loadSchema("xsd/co-meta.xsd", "co-meta.xsd", URN_CO_META_INFORMATICA_MDM);
	}

	public static List<XmlSchema> loadSdoSchemas() {
		XmlSchema datagraph = loadSchema("xsd/datagraph.xsd", "datagraph.xsd", "commonj.sdo");
		XmlSchema sdoModel = loadSchema("xsd/sdoModel.xsd", "sdoModel.xsd", "commonj.sdo");
		Document datagraphDoc = DOMUtil.createDocument(datagraph.getXsd(), false, true);
		Document sdoModelDoc = DOMUtil.createDocument(sdoModel.getXsd(), false, true);

		// replace include datagraph with datagraph
		NodeList includes = sdoModelDoc.getDocumentElement().getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "include");
		for (int i = 0; i < includes.getLength(); i++) {
			Element include = (Element) includes.item(i);
			if (StringUtils.equals(include.getAttribute("schemaLocation"), "datagraph.xsd")) {
				Element[] elements = DOMUtil.getChildren(datagraphDoc.getDocumentElement());
				for (Element element : elements) {
					Node importNode = sdoModelDoc.importNode(element, true);
					sdoModelDoc.getDocumentElement().insertBefore(importNode, include);
				}
				include.getParentNode().removeChild(include);
				// Stops after the first matching include; the NodeList is live, so removing an
				// element shifts later indexes.
				break;
			}
		}

		String xml;
		try {
			xml = XmlUtil.transformXmlToString(sdoModelDoc);
		} catch (TransformerException e) {
			// The checked TransformerException is rethrown unchecked with the same message.
			throw new RuntimeException(e.getMessage(), e);
		}

		// The merged document keeps sdoModel's location and namespace, and sdoXML and sdoJava are
		// loaded unchanged, giving three schemas.
		return Arrays.asList(
				new XmlSchema(xml, sdoModel.getSchemaLocation(), sdoModel.getNamespace()),
				loadSchema("xsd/sdoXML.xsd", "sdoXML.xsd", "commonj.sdo/xml"),
				loadSchema("xsd/sdoJava.xsd", "sdoJava.xsd", "commonj.sdo/java")
		);
	}

	// simplified interface
	public static XmlSchema getCoBaseSchema() {
		// Loads fresh copies of co-base and its two imports, independent of any repository.
		XmlSchema coBaseSchema = loadCoBaseSchema();
		coBaseSchema.setImportedSchemas(Arrays.asList(
				loadCsRestSchema(),
				loadCsBaseSchema()
		));
		return coBaseSchema;
	}

	public static XmlSchema loadCoBaseSchema() {
		return loadSchema("xsd/co-base.xsd", "co-base.xsd", URN_CO_BASE_INFORMATICA_MDM);
	}

	public static XmlSchema loadTaskBaseSchema() {
		return loadSchema("xsd/task-base.xsd", "task-base.xsd", URN_TASK_BASE_INFORMATICA_MDM);
	}
}
