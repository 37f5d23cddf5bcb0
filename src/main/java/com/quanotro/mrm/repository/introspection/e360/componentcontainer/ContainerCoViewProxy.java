/*
 * Binds the shared name-only container proxy to ContainerCoView beans, using "ContainerCoView"
 * both as the error label and as the registered definition's type name.
 */
package com.quanotro.mrm.repository.introspection.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ContainerCoView;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;

public class ContainerCoViewProxy extends ComponentContainerProxy<ContainerCoView> {

    /**
     * Delegates with a new empty bean, so the no-argument form never holds null.
     */
    public ContainerCoViewProxy() {
        this(new ContainerCoView());
    }

    public ContainerCoViewProxy(ContainerCoView containerCoView) {
        super(containerCoView, "ContainerCoView");
    }

    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(ContainerCoViewProxy.class, "ContainerCoView", getComponentContainerProperties());
    }

}
