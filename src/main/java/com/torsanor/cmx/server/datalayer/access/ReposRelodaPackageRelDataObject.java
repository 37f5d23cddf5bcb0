package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the PACKAGE_REL data object type (relations between roles and packages). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposRelodaPackageRelDataObject extends DataObject {
}
