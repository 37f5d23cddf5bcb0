/*
 * Binds the shared name-only container proxy to StartPage beans, using "StartPage" both as the
 * error label and as the registered definition's type name.
 */
package com.quanotro.mrm.repository.introspection.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.StartPage;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;

public class StartPageProxy extends ComponentContainerProxy<StartPage> {

    /**
     * Delegates with a new empty StartPage, so the base never receives null from this constructor.
     */
    public StartPageProxy() {
        this(new StartPage());
    }

    public StartPageProxy(StartPage startPage) {
        super(startPage, "StartPage");
    }

    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(StartPageProxy.class, "StartPage", getComponentContainerProperties());
    }
}
