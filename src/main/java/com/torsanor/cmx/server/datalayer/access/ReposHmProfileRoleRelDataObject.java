package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the HM_PROFILE_ROLE_REL data object type (relations between hierarchy profiles and roles). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposHmProfileRoleRelDataObject extends DataObject {
}
