package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.ObjectFactory;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskTemplateElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * JAXB wrapper for top-level task-template object
 * 
 */
public class TaskTemplate
        extends XmlObject<TaskTemplateElement, TaskConfig> {

    private static final long serialVersionUID = 7310795455663070386L;

    public TaskTemplate() {
        super(new TaskTemplateElement());
    }

    private static TaskTemplateElement createTaskTemplateElement(String taskTemplateBody) throws JAXBException, SAXException {
        Unmarshaller unmarshaller = TaskConfig.JAXB_CONTEXT.createUnmarshaller();
        unmarshaller.setSchema(getSchema());
        // The body is validated against the task configuration schema while parsing, so an invalid
        // template fails here with an exception rather than producing a partial element.
        @SuppressWarnings("unchecked")
        JAXBElement<TaskTemplateElement> jaxbElement =
                (JAXBElement<TaskTemplateElement>) unmarshaller.unmarshal(new SAXSource(createSecureReader(),
                        new InputSource(new StringReader(taskTemplateBody))));
        return jaxbElement.getValue();
    }

    // XML reader that resolves no external entities or DTDs
    private static XMLReader createSecureReader() throws SAXException {
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        parserFactory.setNamespaceAware(true);
        try {
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return parserFactory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    /**
     * The template is detached from its parent before its element is replaced and reattached
     * afterwards, so the parent's JAXB list holds the new element rather than the old one. The
     * body is parsed first, so if parsing fails the template stays attached with its old element.
     */
    public void setBody(String body) throws JAXBException, SAXException {
        TaskTemplateElement element = createTaskTemplateElement(body);
        TaskConfig parent = getParent();
        if (parent != null) {
            parent.removeTaskTemplate(this);
        }
        setDataObject(element);
        if (parent != null) {
            parent.addTaskTemplate(this);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.XmlObject#getGlobalUid(com.quanotro.mrm.repository.beans.
     * MrmRepository)
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Task Templates", StringUtils.trimToEmpty(getName()));
    }

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.XmlObject#getQuanotroObjectType(com.quanotro.mrm.repository.beans.
     * MrmRepository)
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TASK_TEMPLATE;
    }

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.XmlObject#getName()
     */
    @Override
    public String getName() {
        return getDataObject().getName();
    }

    /**
     * Get body of the template.
     *
     * @return body
     *
     * @throws JAXBException if occurred while marshaling this template
     * @throws IOException if occurred while marshaling this template
     */
    public String getBody() throws JAXBException, SAXException, IOException {
        Marshaller marshaller = TaskConfig.JAXB_CONTEXT.createMarshaller();
        ObjectFactory objectFactory = new ObjectFactory();
        JAXBElement<TaskTemplateElement> requestElement = objectFactory.createTaskTemplate(getDataObject());
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
            marshaller.marshal(requestElement, baos);
            // The marshaller writes UTF-8, its default encoding.
            return baos.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * The schema is loaded from the classpath on every call.
     */
    private static Schema getSchema() throws SAXException {
        SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        return schemaFactory.newSchema(XmlConfig.class.getResource("/xsd/task-configuration.xsd"));
    }

    public void setName(String name) {
        getDataObject().setName(name);

    }

    public String getPriority() {
        return getDataObject().getPriority();
    }

}
