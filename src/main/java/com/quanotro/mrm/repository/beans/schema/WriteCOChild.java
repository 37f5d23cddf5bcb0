/*
 * Child node of a Write CO tree, placed below a root or another child and carrying delete and
 * identifying strategies. Besides the tree handling from the base class, it can replace its
 * settings from an XML fragment and render them back: setBody unmarshals a fragment validated
 * against the Write CO schema and swaps it in as the data object while keeping the current
 * children and name, and getBody marshals a copy of the data object without its children. The
 * strategy getters read into that data object and return null when a strategy block is absent.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.valmeto.mdm.cs.jaxb.writeco.ByUniqueColumnStrategyElement;
import com.valmeto.mdm.cs.jaxb.writeco.DeleteStrategyTypeElement;
import com.valmeto.mdm.cs.jaxb.writeco.NoRowsStrategyElement;
import com.valmeto.mdm.cs.jaxb.writeco.ObjectFactory;
import com.valmeto.mdm.cs.jaxb.writeco.OneRowStrategyElement;
import com.valmeto.mdm.cs.jaxb.writeco.WriteChildElement;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.util.JAXBSource;

import org.apache.commons.lang.StringUtils;

/**
 * Define a Write CO Child.
 */
public class WriteCOChild extends WriteCOAbstract<WriteChildElement, WriteCOAbstract<?, ?>> {

    private static final long serialVersionUID = 1L;

    public WriteCOChild() {
        this(new WriteChildElement());
    }

    public WriteCOChild(WriteChildElement dataObject) {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // The path is the parent's path plus the "Children" group and the trimmed name, so deeper
        // children get longer paths.
        return HubObject.appendGlobalUid(parentUid, "Children", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.WRITE_CO_CHILD;
    }

    public void setBody(String body) {
        JAXBElement<WriteChildElement> bodyElement;
        try {
            Unmarshaller unmarshaller = WriteCOConfig.JAXB_CONTEXT.createUnmarshaller();
            // Validating against the Write CO XSD makes a fragment that does not fit the schema
            // fail here with SIP-50110.
            unmarshaller.setSchema(WriteCOConfig.getSchema());
            StringReader reader = new StringReader(body);
            bodyElement = (JAXBElement<WriteChildElement>) unmarshaller.unmarshal(reader);
        } catch (JAXBException e) {
            throw new SipRuntimeException("SIP-50110", e.toString(), (Object) null);
        }
        // The current children and name are captured before the swap, so the fragment supplies
        // only the other settings; any name or children it contains are discarded.
        List<WriteChildElement> writeChildren = getDataObject().getWriteChild();

        String name = getDataObject().getName();

        /*
         * this is required because setDataObject() called can't be called on
         * the object because it may or the parent's list is a composite
         * collection and this causes a problem
         */
        WriteCOAbstract<?, ?> parent = (WriteCOAbstract<?, ?>) getParent();
        // Removing and re-adding makes the parent's element list drop the old data object and take
        // the new one; the child ends up last in the parent's lists.
        if (parent != null)
            parent.removeWriteChild(this);
        setDataObject(bodyElement.getValue());
        if (parent != null)
            parent.addWriteChild(this);
        // replace the list of children with the list of children we have in
        // the object.
        getDataObject().getWriteChild().clear();
        // The captured list belongs to the old element, so its entries are copied into the new
        // element's own list.
        getDataObject().getWriteChild().addAll(writeChildren);
        getDataObject().setName(name);
    }

    public String getBody() {
        StringWriter writer = new StringWriter();

        try {

            JAXBContext jaxbContext = WriteCOConfig.JAXB_CONTEXT;
            ObjectFactory objectFactory = new ObjectFactory();
            JAXBElement<WriteChildElement> childElement = objectFactory.createWriteChild(getDataObject());
            JAXBSource source = new JAXBSource(jaxbContext, childElement);
            // Marshalling through a JAXBSource and unmarshalling again gives a separate copy of
            // the data object.
            JAXBElement<WriteChildElement> cloneElement = jaxbContext.createUnmarshaller().unmarshal(source,
                    WriteChildElement.class);
            // The children are cleared on the clone only; doing this on the
            // real object would detach the children from the parent.
            cloneElement.getValue().getWriteChild().clear();
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.marshal(cloneElement, writer);
        } catch (JAXBException e) {
            throw new SipRuntimeException("SIP-50115", e.toString(), (Object) null);
        }
        return writer.toString();
    }

    public DeleteStrategyTypeElement getDeleteStrategyType() {
        // Null when there is no delete strategy; otherwise its type, which may itself be null.
        return getDataObject().getDeleteStrategy() != null ? getDataObject().getDeleteStrategy().getType() : null;
    }

    public ByUniqueColumnStrategyElement getByUniqueColumnStrategy() {
        return getDataObject().getIdentifyingStrategy() != null ? getDataObject().getIdentifyingStrategy()
                .getByUniqueColumn() : null;
    }

    public NoRowsStrategyElement getIdentifyNoRows() {
        return getDataObject().getIdentifyingStrategy() != null ? getDataObject().getIdentifyingStrategy().getNoRows()
                : null;
    }

    public OneRowStrategyElement getIdentifyOneRow() {
        return getDataObject().getIdentifyingStrategy() != null ? getDataObject().getIdentifyingStrategy().getOneRow()
                : null;
    }

}
