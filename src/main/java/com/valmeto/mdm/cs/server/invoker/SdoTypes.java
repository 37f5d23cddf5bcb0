/*
 * Declares a factory for SDO data objects in one namespace, created by type name or by class.
 */
package com.valmeto.mdm.cs.server.invoker;

import commonj.sdo.DataObject;

public interface SdoTypes {
    String getNamespace();

    DataObject createObject(String typeName);

    <T> T create(String typeName);

    <T> T create(Class<T> type);
}
