/*
 * Mapping whose target is a BE, stored in a JAXB transform-config element. The accessors read and
 * write the element's BE name, XML type and namespace, source and service flag, and the
 * repository-facing getSource and getTarget report the source and the BE name as the two ends of
 * the mapping.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.XML2BEElement;
import com.quanotro.sif.message.QuanotroObjectType;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

/**
 * XML2BE - communication between cs and be
 * Mapping configuration.
 * 
 */
public class XML2BE extends CVMapping<XML2BEElement> {

    private static final long serialVersionUID = -6336764004366335410L;

    public XML2BE() {
        this(new XML2BEElement());
    }

    public XML2BE(XML2BEElement dataObject) {
        super(dataObject);
    }

    public String getBeName() {
        return getDataObject().getBe();
    }

    public void setBeName(String beName) {
        getDataObject().setBe(beName);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // The path sits under the parent's "XML to BE Mappings" group, with the trimmed name as
        // the last segment.
        return HubObject.appendGlobalUid(parentUid, "XML to BE Mappings", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TRANSFORMATION_XML2BE;
    }

    public String getType() {
        return getDataObject().getType();
    }

    public String getUri() {
        return getDataObject().getUri();
    }

    public QName getXmlType() {
        QName tmp = null;
        // A QName is formed only when both namespace and local type are non-blank; otherwise the
        // type falls back to xsd:anyType, so uri "urn:a" with a blank type gives anyType.
        if (StringUtils.isNotBlank(getUri()) && StringUtils.isNotBlank(getType())) {
            tmp = new QName(getUri(), getType());
        } else {
            tmp = new QName("http://www.w3.org/2001/XMLSchema", "anyType");
        }
        return tmp;
    }

    public void setType(String type) {
        getDataObject().setType(type);
    }

    public void setUri(String uri) {
        getDataObject().setUri(uri);
    }

    public void setExposeAsService(boolean exposeAsService) {
        getDataObject().setExposeAsService(exposeAsService);
    }

    public boolean isExposeAsService() {
        return getDataObject().isExposeAsService();
    }

    public String getSource() {
        return getDataObject().getSource();
    }

    public void setSource(String source) {
        getDataObject().setSource(source);
    }

    @Override
    public String getSource(MrmRepository repository) {
        return getSource();
    }

    @Override
    public String getTarget(MrmRepository repository) {
        return getBeName();
    }

}
