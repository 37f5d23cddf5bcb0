package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the OBJECT_ROLE data object type (roles granted on objects). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposObjectRoleDataObject extends DataObject {
}
