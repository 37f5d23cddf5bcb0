package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the DATABASE_ROLE data object type (database roles). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposDatabaseRoleDataObject extends DataObject {
}
