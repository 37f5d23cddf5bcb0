package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the DATA_GROUP_REL data object type (relations of data groups). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposDataGroupRelDataObject extends DataObject {
}
