/*
 * Declares path-based lookup of configuration elements, views and entities. It also gives access
 * to one SDO type factory per namespace family, the underlying repository and the helper context.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.helper.HelperContext;

public interface Repository {
    <T extends Element> T getCoElement(String path);

    <T extends View> T getViewElement(String path);

    Entity getEntityElement(String path);

    SdoTypes getCustomTypes();

    SdoTypes getCoOrsTypes();

    SdoTypes getCsOrsTypes();

    SdoTypes getCoBaseTypes();

    SdoTypes getCsBaseTypes();

    SdoTypes getTaskBaseTypes();

    SdoTypes getCsRestTypes();

    SdoTypes getCoMetaTypes();

    MrmRepository getMrmRepository();

    HelperContext getHelperContext();

}
