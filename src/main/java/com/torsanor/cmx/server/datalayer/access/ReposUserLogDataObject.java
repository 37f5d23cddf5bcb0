package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the USER_LOG data object type (user log entries). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposUserLogDataObject extends DataObject {
}
