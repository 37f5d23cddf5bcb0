/*
 * Binds the shared name-only container proxy to ExtraPage beans under the label "ExtraPages", the
 * same string used in the constructor's error label and in the registered definition.
 */
package com.quanotro.mrm.repository.introspection.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ExtraPage;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;

public class ExtraPageProxy extends ComponentContainerProxy<ExtraPage> {

    public ExtraPageProxy() {
        this(new ExtraPage());
    }

    /**
     * Keep this label equal to the one in createDataObjectDef so that errors name the registered
     * type.
     */
    public ExtraPageProxy(ExtraPage extraPage) {
        super(extraPage, "ExtraPages");
    }

    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(ExtraPageProxy.class, "ExtraPages", getComponentContainerProperties());
    }
}
