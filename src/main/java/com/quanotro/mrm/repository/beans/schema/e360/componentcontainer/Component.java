/*
 * Wraps one component element inside a Container and exposes its name and its optional view and be
 * values. It builds a global UID below the parent container and can derive the component instance
 * it refers to from its type and configuration.
 */
package com.quanotro.mrm.repository.beans.schema.e360.componentcontainer;

import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.ComponentTypeElement;
import com.quanotro.mrm.repository.beans.schema.ComponentInstanceId;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class Component extends XmlObject<ComponentTypeElement, Container> {

    public Component() {
        this(new ComponentTypeElement());
    }

    public Component(ComponentTypeElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        final String[] parentUid = getParent().getGlobalUid(repository);
        // Trimming keeps surrounding whitespace out of the UID segment, and a null name becomes an
        // empty segment.
        return HubObject.appendGlobalUid(parentUid, "Comnponents", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_COMPONENTCONTAINER_COMPONENT;
    }

    public Optional<String> getView() {
        return Optional.ofNullable(getDataObject().getView());
    }

    public Optional<String> getBe() {
        return Optional.ofNullable(getDataObject().getBe());
    }

    /**
     * Both type and configuration must be non-blank; type "Form" with a blank configuration
     * returns null, so callers must check the result.
     */
    public ComponentInstanceId getReferencedComponentId() {
        String type = getDataObject().getType();
        String configuration = getDataObject().getConfiguration();
        if (StringUtils.isNotBlank(type) && StringUtils.isNotBlank(configuration)) {
            return ComponentInstanceId.create(type, configuration);
        }
        return null;
    }
}
