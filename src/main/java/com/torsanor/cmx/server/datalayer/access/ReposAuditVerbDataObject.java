package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the AUDIT_VERB data object type (audited verbs). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposAuditVerbDataObject extends DataObject {
}
