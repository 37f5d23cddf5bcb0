package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the DATA_GROUP data object type (data groups). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposDataGroupDataObject extends DataObject {
}
