/*
 * Maps a component type name to a new instance: the four named types get their specific
 * subclasses, and any other name gets the generic MrmComponentInstance.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ContainerCoView;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ExtraPage;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.StartPage;

public class ComponentInstanceFactory {

    public static MrmComponentInstance create(String type) {
        // Switching on a null string throws NullPointerException; matching is exact and
        // case-sensitive.
        switch (type) {
            case ComponentInstance.ROOT_CO:
                return new com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo();
            case ComponentInstance.CONTAINER_CO_VIEW:
                return new ContainerCoView();
            case ComponentInstance.START_PAGE:
                return new StartPage();
            case ComponentInstance.EXTRA_PAGE:
                return new ExtraPage();
            default:
                // Unknown types still get an instance rather than null.
                return new MrmComponentInstance();
        }
    }
}
