/*
 * Wraps one ESNodeElement, exposing its name and URL, and derives a global UID under the owning
 * ESCluster.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.infrastructureconfig.ESNodeElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

/**
 * Repository wrapper for ESNodeElement Elements
 */
public class ESNode extends XmlObject<ESNodeElement, ESCluster> {

    public ESNode() {
        this(new ESNodeElement());
    }

    public ESNode(ESNodeElement esNodeElement) {
        super(esNodeElement);
    }
    
    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public String getUrl() {
        return getDataObject().getUrl();
    }
    
    public void setUrl(String url) {
        getDataObject().setUrl(url);
    }
    
    public URL getURL() throws MalformedURLException {
        // Parses the stored string on each call; an unparsable value surfaces as
        // MalformedURLException.
        return new URL(getUrl());
    }
    
    @Override
    public String[] getGlobalUid(MrmRepository repo) {
        // A parent is required; a name of " n1 " is trimmed to "n1" and appended after the "ES
        // Nodes" group, and a null name becomes an empty string.
        String[] parentUid = this.getParent().getGlobalUid(repo);
        return HubObject.appendGlobalUid(parentUid, "ES Nodes", StringUtils.trimToEmpty(getDataObject().getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.ES_NODE;
    }
    
    public void setName(String name) {
        getDataObject().setName(name);
    }

}
