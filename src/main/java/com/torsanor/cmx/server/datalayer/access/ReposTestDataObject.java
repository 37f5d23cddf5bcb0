package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the TEST data object type (test records). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposTestDataObject extends DataObject {
}
